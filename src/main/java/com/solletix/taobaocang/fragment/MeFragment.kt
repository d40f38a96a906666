/*
 * initViewAndEvent wires each row to its screen once. The user block is never fetched here:
 * showUser reads it from UserMannager whenever the page becomes visible, whether by resuming or by
 * being shown again. initData loads nothing.
 */
package com.solletix.taobaocang.fragment

import com.solletix.taobaocang.R
import com.solletix.taobaocang.activity.AddressListActivity
import com.solletix.taobaocang.activity.CollectActivity
import com.solletix.taobaocang.activity.GifListActivity
import com.solletix.taobaocang.activity.LadingBillCountActivity
import com.solletix.taobaocang.activity.MailActivity
import com.solletix.taobaocang.activity.MyFriendActivity
import com.solletix.taobaocang.activity.SaveMoneyRecordActivity
import com.solletix.taobaocang.activity.SettingActivity
import com.solletix.taobaocang.activity.ShitsAcivity
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.whitGlideWithHolder
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.utils.StringUtil
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.fragment_me.*

/**
 * 我的: the stored user (picture, name, phone, card) and the way to each of the user's screens.
 */
class MeFragment : BaseFragment() {

    override fun getResId(): Int = R.layout.fragment_me

    override fun initViewAndEvent() {
        tv_setting.clickWithTrigger { ToActivity.to(SettingActivity::class.java) }
        tv_mail.clickWithTrigger { ToActivity.to(MailActivity::class.java) }
        // The card row is both a label and a link: showUser sets its text, and a tap opens the VIP
        // page whatever the card state.
        tv_card_state.clickWithTrigger { ToActivity.startOpenVipPage() }
        // The four order rows differ only in the value they pass to toOrder.
        tv_order_all.clickWithTrigger { ToActivity.toOrder(0) }
        tv_order_pay.clickWithTrigger { ToActivity.toOrder(1) }
        tv_order_send.clickWithTrigger { ToActivity.toOrder(3) }
        tv_order_receive.clickWithTrigger { ToActivity.toOrder(4) }
        tv_coupon.clickWithTrigger { ToActivity.toMyCoupon() }
        tv_wait_coupon.clickWithTrigger { ToActivity.toMyWaitReceiveCoupon() }
        tv_card_bag.clickWithTrigger { ToActivity.toMyCard() }
        tv_clouds.clickWithTrigger { ToActivity.toMyClouds() }
        tv_save_money.clickWithTrigger { ToActivity.to(SaveMoneyRecordActivity::class.java) }
        tv_lading_bill.clickWithTrigger { ToActivity.to(LadingBillCountActivity::class.java) }
        tv_gift.clickWithTrigger { ToActivity.to(GifListActivity::class.java) }
        tv_store.clickWithTrigger { ToActivity.toStroe() }
        tv_collect.clickWithTrigger { ToActivity.to(CollectActivity::class.java) }
        tv_friend.clickWithTrigger { ToActivity.to(MyFriendActivity::class.java) }
        tv_invite.clickWithTrigger { ToActivity.toInviteFriendListActivity() }
        tv_address.clickWithTrigger { ToActivity.to(AddressListActivity::class.java, "fromPurchase" to false) }
        tv_feedback.clickWithTrigger { ToActivity.to(ShitsAcivity::class.java) }
    }

    override fun initData() {
    }

    // Rereading on every resume means changes to the stored user made on screens opened from here
    // show on return.
    override fun onResume() {
        super.onResume()
        showUser()
    }

    // A fragment switched with hide and show gets no onResume, so becoming visible again also
    // refreshes the user.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) showUser()
    }

    // The user as last stored; HomeActivity has App.updateUserInfo refresh it from the server.
    private fun showUser() {
        val user = UserMannager.getUser()
        iv_head.whitGlideWithHolder(user?.headPic, R.mipmap.default_head_shop)
        // Every field goes through user?, so with no stored user the views receive nulls instead
        // of throwing.
        tv_name.text = user?.getNickname()
        tv_phone.text = StringUtil.formatPhone(user?.phone)
        // The card state comes from UserMannager.isBlackCard, not from the user object; only a
        // member sees the end time.
        tv_card_state.text = if (UserMannager.isBlackCard()) "黑卡会员 " + user?.endTime() else "开通黑卡会员"
    }
}
