/*
 * Shows search hint strings in a draggable list, one plain string per row.
 */
package com.solletix.taobaocang.adapter

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R

/**
 * 搜索提示的item填充数据适配器
 */
class SearchHintAdapter(sizeList: List<String>?) : BaseItemDraggableAdapter<String, BaseViewHolder>(R.layout.adapter_search_hint, sizeList) {

    private var selectedType: Int = 0
    internal var searchName: String = ""   // 关键字

    /**
     * Stores the keyword and the type, then replaces the list through the library's own
     * setNewData, which refreshes the rows. convert shows only the raw string.
     */
    fun setNewData(queryLightList: ArrayList<String>, searchName: String, selectedType: Int) {
        this.searchName = searchName
        this.selectedType = selectedType
        setNewData(queryLightList)
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.item_name, item)
    }

}
