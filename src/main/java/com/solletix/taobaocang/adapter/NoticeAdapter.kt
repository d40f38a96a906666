/*
 * Binds notice rows. It formats createTime, fills the title and content, and registers child
 * clicks on the content area and the delete button.
 */
package com.solletix.taobaocang.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.visibility
import com.solletix.taobaocang.bean.NoticeAck

import java.text.SimpleDateFormat

class NoticeAdapter(data: List<NoticeAck>?) : BaseQuickAdapter<NoticeAck, BaseViewHolder>(R.layout.layout_item_notice, data) {

    override fun convert(helper: BaseViewHolder, item: NoticeAck) {
        // A new SimpleDateFormat is built on each bind, using the default locale and time zone.
        helper.setText(R.id.time, SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(item.createTime))
                .setText(R.id.title,item.title)
                .setText(R.id.tv_content,item.content)
                .addOnClickListener(R.id.content)
                .addOnClickListener(R.id.btnDelete)
        // The red marker is visible only when state is 1.
        visibility(helper.getView<View>(R.id.red),item.state==1)
    }

}
