/*
 * Featured block with two product images, each with a price row. It works like the four-image
 * block, inflating hot_two_image and filling slots in product-list order through setProductData.
 */
package com.solletix.taobaocang.widget.hot

import android.content.Context
import android.graphics.Paint
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.HomeHot

/**
 * 两张商品图热品布局
 */
class TwoImageHotView : BaseHotView {
    private var iv1: ImageView? = null
    private var llPrice1: LinearLayout? = null
    private var tvPrice1: TextView? = null
    private var tvOriginPrice1: TextView? = null
    private var iv2: ImageView? = null
    private var llPrice2: LinearLayout? = null
    private var tvPrice2: TextView? = null
    private var tvOriginPrice2: TextView? = null

    constructor(context: Context) : super(context)

    override fun inflate() {
        inflate(context, R.layout.hot_two_image, this)
    }

    override fun initView() {
        super.initView()
        iv1 = findViewById(R.id.ivHot1)
        tvPrice1 = findViewById(R.id.tvPrice1)
        tvOriginPrice1 = findViewById(R.id.tvOriginPrice1)
        llPrice1 = findViewById(R.id.llPrice1)
        tvOriginPrice1?.let {
            // Replaces the paint's flags with strike-through alone, so the original price is
            // crossed out.
            it.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }
        iv2 = findViewById(R.id.ivHot2)
        tvPrice2 = findViewById(R.id.tvPrice2)
        tvOriginPrice2 = findViewById(R.id.tvOriginPrice2)
        llPrice2 = findViewById(R.id.llPrice2)
        tvOriginPrice2?.let {
            it.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    override fun bindData(homeHot: HomeHot) {

        val productList = homeHot.relateMap?.productList
        // A null list counts as empty. Only the first two products are used, and a slot with no
        // product keeps its previous content.
        val size = productList?.size ?: 0
        val isHot = homeHot.isHot()
        if (size > 0) {
            setProductData(productList!![0], iv1, llPrice1, tvPrice1, tvOriginPrice1, isHot!!)
        }
        if (size > 1) {
            setProductData(productList!![1], iv2, llPrice2, tvPrice2, tvOriginPrice2, isHot!!)
        }

    }

}
