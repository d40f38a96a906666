/*
 * Shows brands with a "+count" badge. Selected brands get a red outline and the rest get a gray
 * one.
 */
package com.solletix.taobaocang.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.NewBrandItemBean

class UpNewCategoryAdapter(data: List<NewBrandItemBean>?) : BaseQuickAdapter<NewBrandItemBean, BaseViewHolder>(R.layout.item_brand_category, data) {

    override fun convert(helper: BaseViewHolder, data: NewBrandItemBean) {
        helper.setText(R.id.name, data.productBrandNameEng)
                .setText(R.id.count, "+" + data.num)
                .setBackgroundRes(R.id.bg, if (data.isSeleted) R.drawable.s_red_line_r else R.drawable.s_gray_line_r)
        // Setting the selected state on the name and count makes any selected-state styling in the
        // layout follow the same flag as the background.
        helper.getView<View>(R.id.name).isSelected = data.isSeleted
        helper.getView<View>(R.id.count).isSelected = data.isSeleted
    }
}
