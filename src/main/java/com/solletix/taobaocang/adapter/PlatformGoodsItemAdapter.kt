/*
 * Binds store products in a draggable list that has two modes, switched by isShowMannage. In
 * management mode each row shows a check mark and hides its edit button and tool bar. In normal
 * mode each row can open or close its own tool bar through the item's isSettingVisible flag. Both
 * switches call notifyDataSetChanged, so convert rebinds every row. Clicks on the modify, delete,
 * up/down, stand and warning views are registered for the adapter's child-click listener.
 */
package com.solletix.taobaocang.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.visibility
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlideQnDefaultGoods
import com.solletix.taobaocang.bean.StroeProductBean
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.RUtils
import com.solletix.taobaocang.utils.SizeSortUtils
import com.solletix.taobaocang.utils.StringUtil

class PlatformGoodsItemAdapter(list: List<StroeProductBean>) : BaseItemDraggableAdapter<StroeProductBean, BaseViewHolder>
(R.layout.adapter_platform_goods_item, list) {

    /**
     * 是否显示管理视图
     */
    var isShowMannage: Boolean = false
        set(value) {
            field = value
            // Every row's check mark and tool visibility depend on this flag, so the whole list is
            // rebound when it changes.
            notifyDataSetChanged()
        }

    /**
     * The image target size is computed in pixels once per adapter and shared by every row.
     */
    val w = DensityUtils.dp2px(90f)
    val h = DensityUtils.dp2px(120f)

    override fun convert(helper: BaseViewHolder, item: StroeProductBean) {

        val ivCheck = helper.getView<ImageView>(R.id.iv_check)
        ivCheck.visibility(isShowMannage)
        ivCheck.setImageResource(if (item.isCheck) R.mipmap.select_on else R.mipmap.select_off)

        val tvStandSellOut = helper.getView<TextView>(R.id.tv_sell_out)
        // The sold-out label shows only when storeNum is exactly the string "0"; any other value,
        // null included, hides it.
        tvStandSellOut.visibility("0" == item.storeNum)

        val size = item.sizes

        val formatSize: String
        if (EmptyUtils.isNotEmpty(size)) {
            // The sizes string goes to SizeSortUtils.sortStr with the pattern "#\\*", and the
            // result is joined with four spaces; an empty value leaves the size text blank.
            formatSize = SizeSortUtils.sortStr(size, "#\\*").joinToString("    ")
        } else {
            formatSize = ""
        }

        // 上架/下架
        val tvDown = helper.getView<TextView>(R.id.tv_down)
        // Status 1 counts as listed, so the button shows the take-down icon and the text "下架". Any
        // other status shows the put-up icon and "上架".
        val drawable = if (item.status == 1) R.mipmap.shop_goods_down else R.mipmap.shop_goods_up
        tvDown.setCompoundDrawablesWithIntrinsicBounds(RUtils.getDrawable(drawable), null, null, null)
        tvDown.compoundDrawablePadding = 5

        var title = ""

        val brandName = item.productBrandName
        if (EmptyUtils.isNotEmpty(brandName)) {
            title += item.productBrandName
        }
        // The title is the brand name followed directly by the product name, with nothing between
        // them; either part is skipped when it is empty.
        title += if (EmptyUtils.isNotEmpty(item.productName)) item.productName else ""
        helper.addOnClickListener(R.id.tv_modify)
                .addOnClickListener(R.id.tv_delete)
                .addOnClickListener(R.id.tv_down)
                .addOnClickListener(R.id.tv_stand)
                .addOnClickListener(R.id.iv_warning)
                .setText(R.id.tv_down, if (item.status == 1) "下架" else "上架")
                .setText(R.id.tv_brand, title)
                .setText(R.id.tv_size, formatSize)
                .setText(R.id.tv_price_info, "成本价： ¥${item.costPriceCny}  含运费¥${item.deliveryFeeCny}")
                .setText(R.id.tv_price_info, "成本价: ¥${item.costPriceCny} (含运费)")
                .setText(R.id.tv_selling_price, "¥${StringUtil.formatPrice(item.storeSellPriceCny)}")
                .setText(R.id.tv_add_price, "¥${StringUtil.formatPrice(item.profit)}")
                .setVisible(R.id.iv_warning, item.priceStatus == 1)


        val ivProductImage = helper.getView<ImageView>(R.id.pic)
        ivProductImage.whitGlideQnDefaultGoods(item.productMainPic, w, h)

        // 展示设置菜单, 管理状态不显示这些视图
        val llSettings = helper.getView<View>(R.id.ll_tools)
        val ivEdit: ImageView = helper.getView(R.id.iv_edit)
        if (isShowMannage) {
            ivEdit.gone()  // 编辑
            llSettings.gone()      // 删除、上下架
        } else {
            // 初始化
            llSettings.visibility(item.isSettingVisible)
            ivEdit.visible()
            ivEdit.setImageResource(if (item.isSettingVisible) R.mipmap.shop_goods_collapse else R.mipmap.shop_goods_more)
            // The click flips only this item's flag and then rebinds all rows. The flag is kept on
            // the bean, so the open tool bar and the arrow icon carry over when the view is
            // recycled.
            ivEdit.setOnClickListener {
                item.isSettingVisible = !item.isSettingVisible
                notifyDataSetChanged()
            }
        }
    }
}
