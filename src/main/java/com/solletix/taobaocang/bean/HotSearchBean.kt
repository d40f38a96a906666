/*
 * Holds one hot-search entry and shows it as a flow-layout tag that is always clickable.
 */
package com.solletix.taobaocang.bean

import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.widget.view.flowlayout.BaseTag

data class HotSearchBean(
        val searchId: String,
        val searchName: String,
        val searchNameEng: String,
        val type: Int
) : BaseTag {
    /**
     * Falls back to searchNameEng when EmptyUtils reports searchName as empty.
     */
    override fun getTagName(): String {
        return if (EmptyUtils.isNotEmpty(searchName)) searchName else searchNameEng
    }

    override fun clickEnable() = true
}
