/*
 * Shows the user's pending gift packages for card types 1, 2 and 3, and opens a web page for the
 * chosen type. initParms takes the card list from the launch bundle. initViewAndEvent copies each
 * type's giftCount into its counter and shows that row only when the count is positive. Image
 * clicks go through obtainToH5, which checks the counter before toGifListH5 builds the page
 * address.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle

import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.CardTypeBean
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.activity_obtain_git_type.*

class ObtainGiftTypeActivity : BaseActivity() {
    // These are the counters for card types 1, 2 and 3. A counter stays 0 when its type is absent
    // from the list, so a click on that type ends in the toast.
    private var totalGifCount1 = 0
    private var totalGifCount2 = 0
    private var totalGifCount3 = 0
    private var appUserCards: ArrayList<CardTypeBean> = ArrayList()

    override fun initParms(parms: Bundle?) {
        appUserCards = parms?.getSerializable("appUserCards") as ArrayList<CardTypeBean>

    }

    override fun initViewAndEvent() {
        tv_title.text = "选择领取礼包类型"
        iv_left.clickWithTrigger {
            finish()
        }
        if (EmptyUtils.isNotEmpty(appUserCards)) {
            // Entries whose cardType is not 1, 2 or 3 are ignored. If a type appears twice, the
            // later giftCount replaces the counter, but a row already shown by an earlier positive
            // count stays visible.
            appUserCards.forEach {
                when (it.cardType) {
                    1 -> {
                        totalGifCount1 = it.giftCount
                        if (totalGifCount1 > 0) {
                            tv_card_num1.text = "待领取月卡黑卡礼包: $totalGifCount1 个"
                            tv_card_num1.visible()
                            iv_vip_card1.visible()
                        }
                    }
                    2 -> {
                        totalGifCount2 = it.giftCount
                        if (totalGifCount2 > 0) {
                            tv_card_num2.text = "待领取年卡黑卡礼包: $totalGifCount2 个"
                            tv_card_num2.visible()
                            iv_vip_card2.visible()
                        }
                    }
                    3 -> {
                        totalGifCount3 = it.giftCount
                        if (totalGifCount3 > 0) {
                            tv_card_num3.text = "待领取终身黑卡礼包: $totalGifCount3 个"
                            tv_card_num3.visible()
                            iv_vip_card3.visible()

                        }
                    }
                }
            }
        }

        // Listeners are attached even to hidden images. obtainToH5 rechecks the counter, so a
        // click with a zero count only shows a toast.
        iv_vip_card3.clickWithTrigger {
            obtainToH5(3)
        }
        iv_vip_card2.clickWithTrigger {
            obtainToH5(2)
        }
        iv_vip_card1.clickWithTrigger {
            obtainToH5(1)
        }
    }

    // Any type other than 1, 2 or 3 leaves count at 0 and falls through to the toast, e.g.
    // obtainToH5(4).
    private fun obtainToH5(type: Int) {
        var count = 0
        when (type) {
            1 -> {
                count = totalGifCount1
            }
            2 -> {
                count = totalGifCount2
            }
            3 -> {
                count = totalGifCount3
            }
        }
        if (count > 0) {
            toGifListH5(type)
        } else {
            toast("你没有当前礼包")
        }
    }

    private fun toGifListH5(type: Int) {
        // Only type 3 adds the current user's token to the query. With no user, the string
        // template writes the text "null" there.
        if(type==3){
            ToActivity.toh5("https://web.shop-h5.example/share/prizeList?token=${UserMannager.getUser()?.token}&cardType=$type")
        }else{
            ToActivity.toh5("http://web.shop-h5.example/giftList/?cardType=$type")
        }

    }

    override fun getResId(): Int {
        return R.layout.activity_obtain_git_type
    }

    override fun initData() {
    }


}
