/*
 * Builds the menu rows from Menu items: an icon, a label and a badge for unread messages. Row taps
 * are forwarded to the adapter's item click listener.
 */
package com.solletix.taobaocang.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.Menu
import com.solletix.taobaocang.widget.view.BadgeView

class MenuAdapter(dataList: ArrayList<Menu>) : BaseAdapter<Menu>(R.layout.item_my_menu, dataList) {

    override fun convert(helper: BaseViewHolder, item: Menu) {
        helper.setImageResource(R.id.ivMenuIcon, item.icon)
            .setText(R.id.tvMenuText, item.text)

        val tvMenuMsgCount = helper.getView<BadgeView>(R.id.tvMenuMsgCount)
        val msgCount = item.msgCount
        // Counts of zero or below hide the badge, and counts above 99 show an ellipsis. For
        // example, 120 shows "..." and 7 shows "7".
        if (msgCount < 1) {
            gone(tvMenuMsgCount)
        } else {
            visible(tvMenuMsgCount)
            tvMenuMsgCount.text = if (msgCount > 99) "..." else "$msgCount"
        }

        helper.itemView.clickWithTrigger {
            onItemClickListener?.run {
                // The reported position excludes header rows. With one header, the first menu row
                // at layout position 1 is reported as 0.
                setOnItemClick(it, helper.layoutPosition - headerLayoutCount)
            }
        }
    }
}
