/*
 * Fills each invited-friend row with an avatar, a formatted phone, the registration time and a
 * cloud count. Every field is read through a safe call on a possibly null item.
 */
package com.solletix.taobaocang.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.whitGlideQN
import com.solletix.taobaocang.bean.InviteFriendBean
import com.solletix.taobaocang.utils.DateUtils
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.DoubleUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.StringUtil

class InviteFriendAdapter(list: MutableList<InviteFriendBean>) : BaseQuickAdapter<InviteFriendBean, BaseViewHolder>(
    R.layout.item_invited_friend, list
) {

    override fun convert(helper: BaseViewHolder, item: InviteFriendBean?) {

        // Without a headPic the avatar is cleared, so a recycled row does not keep an earlier
        // image.
        if (EmptyUtils.isNotEmpty(item?.headPic)) {
            helper.getView<ImageView>(R.id.ivAvatar).whitGlideQN(item?.headPic,DensityUtils.dp2px(48f),DensityUtils.dp2px(48f))
        } else {
            helper.getView<ImageView>(R.id.ivAvatar).setImageDrawable(null)
        }
        // Each setText returns the holder, which lets the phone, time and count bindings chain in
        // one expression.
        helper.setText(R.id.tvName, StringUtil.formatPhone(item?.phone))
            .setText(
                R.id.tvTime,
                DateUtils.formatDate(item?.registerTime ?: 0L, "yyyy-MM-dd HH:mm").toString()
            )
            .setText(
                R.id.tvClouds,
                DoubleUtils.format(item?.yunDuoCount).toString()
            )
    }
}
