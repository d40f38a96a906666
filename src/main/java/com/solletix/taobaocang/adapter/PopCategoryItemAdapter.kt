/*
 * Binds a ThirdCategory to a pop-up list row: it shows the category name and sets that text view's
 * selected state from isSeleted. A change to the flag shows up only after the row is bound again.
 */
package com.solletix.taobaocang.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.ThirdCategory

/**
 * 弹出框中的类目item填充数据适配器
 */
class PopCategoryItemAdapter(bandListBean: List<ThirdCategory>) : BaseQuickAdapter<ThirdCategory, BaseViewHolder>(R.layout.adapter_item, bandListBean) {

    override fun convert(helper: BaseViewHolder, item: ThirdCategory) {

        // 设置类目名称
        helper.setText(R.id.text_name, item.categoryName)
        helper.getView<TextView>(R.id.text_name).isSelected = item.isSeleted
    }
}
