/*
 * Binds each Goods in an order to one item_order_product row: it loads the main picture at a fixed
 * 90 by 120 dp size, then fills in the title, the quantity as "x n", the specification and the
 * price after a ¥ sign.
 */
package com.solletix.taobaocang.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.whitGlideQnDefaultGoods
import com.solletix.taobaocang.bean.Goods
import com.solletix.taobaocang.utils.DensityUtils

class OrderListItemAdapter(list : List<Goods>) :
        BaseQuickAdapter<Goods,BaseViewHolder>(R.layout.item_order_product,list) {


    override fun convert(helper: BaseViewHolder, item: Goods?) {
        val ivProduct = helper.getView<ImageView>(R.id.pic)

        // The 90 dp width and 120 dp height are converted to pixels before they go to the image
        // loader, so the request size follows the screen density.
        ivProduct.whitGlideQnDefaultGoods(item?.mainPicAddress, DensityUtils.dp2px(90F), DensityUtils.dp2px(120F))

        helper.setText(R.id.tvTitle,item?.productName)
                .setText(R.id.tvCount,"x ${item?.num}")
                .setText(R.id.tvSpecification,item?.productSize.toString())
                .setText(R.id.tvMoney,"¥ ${item?.productSellPrice}")
    }

}
