/*
 * Binds Friend items to a friend row. It loads the avatar with default_head_shop as the fallback
 * image, then shows the formatted phone, createTime as "yyyy-MM-dd HH:mm", the formatted fee and
 * the role icon.
 */
package com.solletix.taobaocang.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.whitGlideWithHolder
import com.solletix.taobaocang.bean.Friend
import com.solletix.taobaocang.utils.DateUtils

class MyFriendAdapter(dataList: ArrayList<Friend>) : BaseAdapter<Friend>(R.layout.item_my_friend, dataList) {

    override fun convert(helper: BaseViewHolder, item: Friend) {
        val ivAvatar = helper.getView<ImageView>(R.id.ivAvatar)
        // The avatar load is skipped when the layout has no ivAvatar view.
        if (ivAvatar!=null)
        whitGlideWithHolder(ivAvatar,item.headPic,R.mipmap.default_head_shop)
        helper.setText(R.id.tvName, item.formatPhone)
                .setText(R.id.tvTime, DateUtils.formatDate(item.createTime,"yyyy-MM-dd HH:mm"))
                .setText(R.id.tvCount, item.formatFee)
                .setImageResource(R.id.ivType, item.roleIcon)
    }
}
