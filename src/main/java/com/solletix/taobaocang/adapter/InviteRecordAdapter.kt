/*
 * Renders a card-sending record. Its status name picks a colour and decides whether the copy-link
 * and cancel buttons show. The recipient phone appears only when set, and the status line is built
 * as HTML. The two buttons are registered as child clicks, so the screen's child-click listener
 * handles them by position.
 */
package com.solletix.taobaocang.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.toHtml
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.CardRecordBean
import com.solletix.taobaocang.utils.AppUtils
import com.solletix.taobaocang.utils.EmptyUtils

class InviteRecordAdapter(data: MutableList<CardRecordBean>?) :
    BaseQuickAdapter<CardRecordBean, BaseViewHolder>(R.layout.adapter_invite_record, data) {
    override fun convert(helper: BaseViewHolder, item: CardRecordBean) {

        val statusName = item.statusName
        val copyLink = helper.getView<View>(R.id.tv_copy_link)
        val cancelSend = helper.getView<View>(R.id.tv_cancel_send)
        // Grey is the default and is kept for the cancelled status and any unrecognised status.
        var color = "#929292"
        when (statusName) {
            "未领取" -> {
                visible(copyLink)
                visible(cancelSend)
                color = "#E01B1B"
            }
            "已领取" -> {
                gone(copyLink)
                gone(cancelSend)
                color = "#34BA69"
            }
            "已取消" -> {
                gone(copyLink)
                gone(cancelSend)
            }
            else -> {
                gone(copyLink)
                gone(cancelSend)
            }
        }
        val useName = helper.getView<TextView>(R.id.tv_use_name)
        // The recipient line is hidden when usedUserPhone is empty, so a recycled row drops an
        // earlier recipient.
        if (EmptyUtils.isNotEmpty(item.usedUserPhone)) {
            useName.text = "领取人：${item.usedUserPhone}"
            visible(useName)
        } else {
            gone(useName)
        }
        helper.setText(
            R.id.tv_record_time,
            AppUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", item.createTime)
        )
            .setText(R.id.tv_record_title, item.remark)
            .addOnClickListener(R.id.tv_copy_link)
            .addOnClickListener(R.id.tv_cancel_send)
        val status = helper.getView<TextView>(R.id.tv_state)
        // The colour is placed in a font tag and converted with toHtml, so only the status name is
        // coloured, not the label before it.
        status.text = "状态：<font color=\"$color\"> ${statusName}</font>".toHtml()
    }
}
