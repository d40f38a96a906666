/*
 * Binds store product rows that show a check mark for bulk management, a sold-out label, sorted
 * sizes, the brand and product name, cost, sell price and profit. Setting isShowMannage redraws
 * every row, so all check marks appear or vanish together. Each item's isCheck flag picks the
 * checked or unchecked image. Taps on the picture, the delete button and the bag layout go to the
 * adapter's child-click listener, where the owning screen handles them.
 */
package com.solletix.taobaocang.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.visibility
import com.solletix.taobaocang.base.whitGlideQnDefaultGoods
import com.solletix.taobaocang.bean.StroeProductBean
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.SizeSortUtils

class StandDetailItemAdapter(data: List<StroeProductBean>) : BaseQuickAdapter<StroeProductBean, BaseViewHolder>(R.layout.adapter_stand_detial_item, data) {
    /**
     * Both sizes are converted to pixels once per adapter and reused for every row.
     */
    val w = DensityUtils.dp2px(90f)
    val h = DensityUtils.dp2px(120f)
    var isShowMannage = false
        set(value) {
            field = value
            // Redraws the rows so that each convert call reads the new flag.
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: StroeProductBean) {
        val check = helper.getView<ImageView>(R.id.iv_check)
        visibility(check, isShowMannage)
        check.setImageResource(if (item.isCheck) R.mipmap.select_on else R.mipmap.select_off)
        val stockNone = helper.getView<TextView>(R.id.tv_sell_out)
        // storeNum is compared as text, so only the exact string "0" shows the sold-out label.
        visibility(stockNone, "0" == item.storeNum)
        val sizes = if (EmptyUtils.isNotEmpty(item.sizes)) {
            SizeSortUtils.sortStr(item.sizes,"#\\*").joinToString ("    ")
        } else ""
        val infoName = if (EmptyUtils.isNotEmpty(item.productBrandName)) "" + item.productBrandName else ""
        // Brand and product name are joined with no separator. A blank brand leaves just the
        // product name.
        val pName = if (EmptyUtils.isNotEmpty(item.productName)) infoName + item.productName else infoName

        helper.addOnClickListener(R.id.iv_pic)
                .addOnClickListener(R.id.btnDelete)
                .addOnClickListener(R.id.bag_llayout)
                .setText(R.id.tv_brand, pName)
                .setText(R.id.tv_size, sizes)
                .setText(R.id.tv_price_info, "成本价： ¥" + item.costPriceCny +"  含运费¥"+item.deliveryFeeCny)
                .setText(R.id.tv_price_info, "成本价: ¥" + item.costPriceCny + " (含运费)")
                .setText(R.id.tv_price, "¥" + item.storeSellPriceCny)
                .setText(R.id.tv_add_price, "¥" + item.profit)
         val pic = helper.getView<ImageView>(R.id.pic)
        whitGlideQnDefaultGoods(pic, item.productMainPic,w,h)

    }

}
