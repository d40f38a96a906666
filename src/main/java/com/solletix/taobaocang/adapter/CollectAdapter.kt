/*
 * Binds favourited Products into adapter_collect rows. Each row gets a 90×120 dp image, a brand
 * name, a product name, a member price and a sell price prefixed with "¥". Two badges are shown or
 * hidden per item. Taps on btnDelete and content go to the host as child clicks.
 */
package com.solletix.taobaocang.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlideQnDefaultGoods
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils

class CollectAdapter(dataList: List<Products>) : BaseQuickAdapter<Products, BaseViewHolder>(R.layout.adapter_collect, dataList) {

    override fun convert(helper: BaseViewHolder?, item: Products) {
        val img = item.mainPicAddress
        (helper?.getView<View>(R.id.img) as ImageView).whitGlideQnDefaultGoods(img, DensityUtils.dp2px(90f), DensityUtils.dp2px(120f))
        // The English brand name wins when present; otherwise productBrandName is used. The
        // product name falls back the other way, from productName to productEngName.
        val name: String = if (EmptyUtils.isNotEmpty(item.productBrandNameEng)) item.productBrandNameEng else item.productBrandName
        val cname: String = if (EmptyUtils.isNotEmpty(item.productName)) item.productName else item.productEngName
        val memberPriceText: String = item.memberPrice.toString()
        val sellPriceText: String = "¥" + item.sellPrice
        // addOnClickListener only registers the views; the host's item child click listener
        // decides what delete and content taps do.
        helper!!.setText(R.id.bname, name).setText(R.id.product_name, cname).setText(R.id.after, memberPriceText).setText(R.id.before, sellPriceText).addOnClickListener(R.id.btnDelete).addOnClickListener(R.id.content)
        val tv_mark = helper.getView<TextView>(R.id.tv_list_optimization)//优品角标
        // Only the value 1 shows the badge. Both branches set visibility, so a recycled row can't
        // keep the previous item's badge.
        if (item.isPriority == 1) {
            tv_mark?.visible()
        } else {
            tv_mark?.gone()
        }

        val iv_mark = helper.getView<ImageView>(R.id.iv_self_support)//自营角标
        // brandType is compared as the string "1", not as a number.
        if (item.brandType == "1") {
            iv_mark?.visible()
        } else {
            iv_mark?.gone()
        }
    }
}
