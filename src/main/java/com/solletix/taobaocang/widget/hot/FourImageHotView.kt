/*
 * Featured block with four product images, each with a price row. It inflates hot_four_image,
 * finds the four slot views after the shared ones and fills the slots in list order through
 * setProductData.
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
 * 四张商品图热品布局
 */
class FourImageHotView : BaseHotView {
    private var iv1: ImageView? = null
    private var llPrice1: LinearLayout? = null
    private var tvPrice1: TextView? = null
    private var tvOriginPrice1: TextView? = null
    private var iv2: ImageView? = null
    private var llPrice2: LinearLayout? = null
    private var tvPrice2: TextView? = null
    private var tvOriginPrice2: TextView? = null
    private var iv3: ImageView? = null
    private var llPrice3: LinearLayout? = null
    private var tvPrice3: TextView? = null
    private var tvOriginPrice3: TextView? = null
    private var iv4: ImageView? = null
    private var llPrice4: LinearLayout? = null
    private var tvPrice4: TextView? = null
    private var tvOriginPrice4: TextView? = null

    /**
     * This is the only constructor, so the view is built from code rather than inflated from XML.
     */
    constructor(context: Context) : super(context)

    /**
     * Inflates into this view, so the base class's findViewById calls can reach the shared title
     * and countdown views.
     */
    override fun inflate() {
        inflate(context, R.layout.hot_four_image, this)
    }

    override fun initView() {
        super.initView()
        iv1 = findViewById(R.id.ivHot1)
        tvPrice1 = findViewById(R.id.tvPrice1)
        tvOriginPrice1 = findViewById(R.id.tvOriginPrice1)
        llPrice1 = findViewById(R.id.llPrice1)
        tvOriginPrice1?.let {
            // Assigning flags sets the paint's flags to strike-through alone, so the original
            // price is drawn crossed out.
            it.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }
        iv2 = findViewById(R.id.ivHot2)
        tvPrice2 = findViewById(R.id.tvPrice2)
        tvOriginPrice2 = findViewById(R.id.tvOriginPrice2)
        llPrice2 = findViewById(R.id.llPrice2)
        tvOriginPrice2?.let {
            it.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }
        iv3 = findViewById(R.id.ivHot3)
        tvPrice3 = findViewById(R.id.tvPrice3)
        tvOriginPrice3 = findViewById(R.id.tvOriginPrice3)
        llPrice3 = findViewById(R.id.llPrice3)
        tvOriginPrice3?.let {
            it.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }
        iv4 = findViewById(R.id.ivHot4)
        tvPrice4 = findViewById(R.id.tvPrice4)
        tvOriginPrice4 = findViewById(R.id.tvOriginPrice4)
        llPrice4 = findViewById(R.id.llPrice4)
        tvOriginPrice4?.let {
            it.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }

    }

    override fun bindData(homeHot: HomeHot) {
        // Fills only as many slots as there are products, at most four. With a list of two, slots
        // 3 and 4 keep whatever they showed before; a null list fills none.
        val productList = homeHot.relateMap?.productList
        val size = productList?.size ?: 0
        val isHot = homeHot.isHot()
        if (size > 0) {
            // isHot decides whether the price row is shown for each product.
            setProductData(productList!![0], iv1, llPrice1, tvPrice1, tvOriginPrice1, isHot!!)
        }
        if (size > 1) {
            setProductData(productList!![1], iv2, llPrice2, tvPrice2, tvOriginPrice2, isHot!!)
        }
        if (size > 2) {
            setProductData(productList!![2], iv3, llPrice3, tvPrice3, tvOriginPrice3, isHot!!)
        }
        if (size > 3) {
            setProductData(productList!![3], iv4, llPrice4, tvPrice4, tvOriginPrice4, isHot!!)
        }
    }

}
