/*
 * Binds each Label to a grid cell whose TextView selected state mirrors the label's isSelected
 * flag.
 */
package com.solletix.taobaocang.dialog

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.bean.Label

class LabelAdapter(var dataList: ArrayList<Label>) : BaseAdapter<Label>(R.layout.item_label, dataList){
    override fun convert(helper: BaseViewHolder, item: Label) {
        val tvTag = helper.itemView as TextView?
        if (tvTag != null) {
            tvTag.isSelected = item.isSelected
            tvTag.text = item.tagName
            // Clicks write the toggled state back into the Label, which is where getSelectedLabels
            // reads it from. The listener is reset on every bind, so a recycled view acts on its
            // current item.
            tvTag.setOnClickListener {
                tvTag.isSelected = !tvTag.isSelected
                item.isSelected = tvTag.isSelected
            }
        }
    }

    fun getSelectedLabels() : List<Label>{
        // Returns a new list in dataList order, empty when nothing is selected.
        return dataList.filter { it.isSelected }
    }
}
