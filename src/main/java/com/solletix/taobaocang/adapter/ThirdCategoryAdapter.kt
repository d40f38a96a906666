/*
 * Shows third-level categories as names that can be toggled. A tap flips both the item's flag and
 * the view's selected state, then reports the item to the listener.
 */
package com.solletix.taobaocang.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.bean.ThirdCategory

/**
 *  三级目录适配器
 */
class ThirdCategoryAdapter(val context: Context, val selectedListener: CategorySelectedListener, data: List<ThirdCategory>) : BaseAdapter<ThirdCategory>(R.layout.item_pop_category_child, data) {

    override fun convert(helper: BaseViewHolder, item: ThirdCategory) {
        var tvName = helper.getView<TextView>(R.id.tvName)
        tvName.text = item.categoryName
        tvName.isSelected = item.isSeleted
        // The listener is replaced on every bind, so it always acts on the item now in this row.
        // The view is updated directly and no notify call is made.
        tvName.setOnClickListener {
            val new = !item.isSeleted
            tvName.isSelected = new
            item.isSeleted = new
            selectedListener.selected(item)
        }

    }
}
