/*
 * Lists tab labels, with each label's name as the row text.
 */
package com.solletix.taobaocang.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.TabLabel

/**
 *  标签列表
 */
class TabLabelAdapter(data: List<TabLabel>?) : BaseQuickAdapter<TabLabel, BaseViewHolder>(R.layout.adapter_tab_label, data) {
    override fun convert(helper: BaseViewHolder?, item: TabLabel?) {
        // A null item sets the text to null, which leaves the row blank.
        helper?.setText(R.id.text_name, item?.name)
    }
}
