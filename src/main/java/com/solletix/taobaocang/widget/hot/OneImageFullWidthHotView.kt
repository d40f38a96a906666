/*
 * Featured block showing one full-width image: it inflates hot_one_image_full_width and loads the
 * item's picAddress into that image through whitGlide, leaving products and prices unused.
 */
package com.solletix.taobaocang.widget.hot

import android.content.Context
import android.widget.ImageView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.whitGlide
import com.solletix.taobaocang.bean.HomeHot

/**
 * 一张填满热品图热品布局
 */
class OneImageFullWidthHotView : BaseHotView {
    private var iv1: ImageView? = null

    constructor(context: Context) : super(context)

    override fun inflate() {
        inflate(context, R.layout.hot_one_image_full_width, this)
    }

    override fun initView() {
        super.initView()
        iv1 = findViewById(R.id.ivHot1)
    }

    override fun bindData(homeHot: HomeHot) {
        iv1?.let {
            whitGlide(it, homeHot.picAddress)
        }
    }

}
