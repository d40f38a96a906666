/*
 * Shows the user's four kinds of membership card, lets them use or give away each kind, and keeps
 * per-type counts in step with the screen. Each resume reloads the card list from the server;
 * initCardData copies each type's amount into the cardNum fields and decides whether the use
 * buttons show. Use and share clicks check the local count first, call the server, then lower that
 * count by one through minusCardNum, which rewrites all four count labels. Local decrements last
 * only until the next resume, when the server list overwrites the counts of every type it returns.
 */
package com.solletix.taobaocang.activity

import android.text.TextUtils
import android.view.View
import com.solletix.taobaocang.R
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.P_interface.ShareClickListner2
import com.solletix.taobaocang.P_interface.ShareClickListner4
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.CardNumBean
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DeviceUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ShareUtils
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.activity_card_bag.*

class CardBagActivity : BaseActivity(), View.OnClickListener {

    override fun getResId(): Int = R.layout.activity_card_bag

    override fun initData() {
    }

    override fun initViewAndEvent() {
        // The loading state stays up until initCardData hides it or onRefreshData shows an error
        // state.
        loadLayout.loading()
        tv_title.text = "我的会员卡"
        tv_right.text = "赠送记录"
        tv_right.visible()
        iv_left.clickWithTrigger { finish() }
        tv_right.clickWithTrigger { ToActivity.to(InviteRecordActivity::class.java) }

        tv_use1.setOnClickListener(this)
        tv_send1.setOnClickListener(this)

        tv_use2.setOnClickListener(this)
        tv_send2.setOnClickListener(this)

        tv_use3.setOnClickListener(this)
        tv_send3.setOnClickListener(this)

        tv_use4.setOnClickListener(this)
        tv_send4.setOnClickListener(this)
    }

    // Each kind of card is identified by an Int from 1 to 4, and every per-type helper below uses
    // the same number.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_use1 -> useCard(1)
            R.id.tv_use2 -> useCard(2)
            R.id.tv_use3 -> useCard(3)
            R.id.tv_use4 -> useCard(4)

            R.id.tv_send1 -> sendCard(1)
            R.id.tv_send2 -> sendCard(2)
            R.id.tv_send3 -> sendCard(3)
            R.id.tv_send4 -> sendCard(4)
        }
    }

    /**
     * 分享
     */
    private fun sendCard(type: Int) {
        // Any type other than 1–4 reads as 0 here, so it always ends in the no-card toast.
        if (getCardNum(type) > 0) {
            // Only type 1 gets the four-option dialog with the QR image entry; the other types get
            // a three-option dialog without it.
            if (1 == type) {
                ShareUtils.sharedDialog4(mActivity, object : ShareClickListner4 {
                    override fun cilickQRImage() {
                        sendUrl(type, 1)
                    }

                    override fun copyLink() {
                        sendUrl(type, 2)
                    }

                    override fun cilickFriendList() {
                        sendUrl(type, 3)
                    }

                    override fun cilickSaveImage() {
                        sendUrl(type, 4)
                    }
                })
            } else {
                ShareUtils.sharedDialog2(mActivity, object : ShareClickListner2 {
                    override fun copyLink() {
                        sendUrl(type, 2)
                    }

                    override fun cilickFriendList() {
                        sendUrl(type, 3)
                    }

                    override fun cilickSaveImage() {
                        sendUrl(type, 4)
                    }
                })
            }
        } else {
            toast("您没有可用的黑卡")
        }
    }

    // shareType matches the dialog callbacks: 1 QR image, 2 copy link, 3 share to friends, 4 save
    // image.
    private fun sendUrl(type: Int, shareType: Int) {
        val map = HashMap<String, Any>()
        map["cardType"] = type
        // Only type 1 sends methodType: the QR option sends 2 and every other option sends 1, so
        // type 1 with shareType 3 sends methodType 1, while type 2 sends cardType alone.
        if (1 == type) {//月卡分享需传递分享方式
            if (1 == shareType) {
                map["methodType"] = 2
            } else
                map["methodType"] = 1
        }
        HttpApi.start().getShareCardUrl(map).sMain(this@CardBagActivity).send {
            val shareCardUrl = it.data?.shareCardUrl
            when (shareType) {
                2 -> {//复制链接
                    DeviceUtils.copyLink(this@CardBagActivity, shareCardUrl)
                    toast("复制成功")
                    minusCardNum(type)
                }
                3 -> {//直接分享

                    // A null URL ends this branch before the count is lowered, so nothing is
                    // shared and nothing is deducted.
                    if (shareCardUrl == null) return@send
                    ShareUtils.doShareLink(shareCardUrl, 1, "中外云仓黑卡会员", "点击领取你的黑卡福利吧～")
                    minusCardNum(type)
                }
                1 -> {//二维码
                    if (shareCardUrl == null) return@send
                    // The QR branch opens the QR screen but never calls minusCardNum, so this
                    // screen's count stays unchanged until the next refresh.
                    ToActivity.to(GenerateQRImageActivity::class.java, "shareCardUrl" to shareCardUrl, "type" to "4")

                }
                4 -> {//保存二维码图片
                    val s = it.data?.shareCardUrl
                    if (EmptyUtils.isNotEmpty(s)) {
                        ToActivity.to(QRImageActivity::class.java, "shareCardUrl" to s!!)
                    } else {
                        toast("链接异常1009，请联系客服 ")
                    }
                    // This runs even when the URL is empty and only the error toast was shown.
                    minusCardNum(type)
                }
            }
        }
        // This request goes out on every sendUrl call, alongside the share-URL request and
        // whatever that request returns.
        HttpApi.start().shareSend(mapOf("shareType" to "3")).sMain().send {

        }
    }

    // Per-type card counts, filled from the server list and lowered locally after each use or
    // share.
    var cardNum1 = 0
    var cardNum2 = 0
    var cardNum3 = 0
    var cardNum4 = 0

    // Lowers the count for one type by one and redraws all four labels; an unknown type changes
    // nothing but still redraws.
    internal fun minusCardNum(type: Int) {
        when (type) {
            1 -> cardNum1--
            2 -> cardNum2--
            3 -> cardNum3--
            4 -> cardNum4--
        }
        updateCount()
    }

    private fun getCardNum(type: Int): Int {
        return when (type) {
            1 -> cardNum1
            2 -> cardNum2
            3 -> cardNum3
            4 -> cardNum4
            else -> 0
        }
    }

    /**
     * 使用卡
     */
    private fun useCard(type: Int) {
        // Name and content only fill the confirmation text; a type outside 1–4 leaves both empty.
        var name = ""
        var content = ""
        when (type) {
            1 -> {
                name = "月卡黑卡"
                content = "使用后您的黑卡到期时间将增加30天"
            }
            2 -> {
                name = "年卡黑卡"
                content = "使用后您的黑卡到期时间将增加365天"
            }
            3 -> {
                name = "至尊黑卡"
                content = "使用后您的黑卡将永久有效"
            }
            4 -> {
                name = "7天体验黑卡"
                content = "使用后您的黑卡到期时间将增加7天"
            }
        }

        if (getCardNum(type) > 0) {
            HintDialog(mActivity, "使用会员卡", "确定使用“" + name + "”会员卡，" + content, "取消", "确定", object : DialogLRClickListener {
                override fun onLeftClick() = Unit
                override fun onRightClick() {
                    // Takes the first server record whose cardType string equals the number, so
                    // its cardId is the card that gets used; datalist must already hold the result
                    // of onRefreshData.
                    val bean = datalist.filter { it.cardType == type.toString() }[0]
                    HttpApi.start().useOwnCard(mapOf("cardId" to bean.cardId)).sMain(this@CardBagActivity).send {
                        // After a type 3 card is used, all four use buttons are hidden, not just
                        // the type 3 button.
                        if (type == 3) useLayoutVisible(false)
                        minusCardNum(type)
                        toast("使用成功")
                    }
                }
            }).show()


        } else {
            toast("您没有可用的黑卡")
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume brings counts back in line with the server after leaving for
        // the QR or other screens.
        onRefreshData()
    }

    private fun onRefreshData() {
        HttpApi.start().getMyCards().sMain(this@CardBagActivity).send3 { response, error, msg ->
            if (EmptyUtils.checkHttpResult(response, error)) {
                val cardList = response?.data
                if (EmptyUtils.isNotEmpty(cardList)) {
                    datalist = cardList!!
                    initCardData(datalist)
                } else {
                    // An empty list and a failed request lead to different error states, 4 and 1.
                    loadLayout.error(4)
                }
            } else {
                loadLayout.error(1)
            }
        }
    }

    var datalist = ArrayList<CardNumBean>()

    // Only types present in the list are assigned, so a type missing from a later response keeps
    // its earlier count.
    private fun initCardData(datalist: ArrayList<CardNumBean>) {
        // The total decides the empty state: types 1 and 3 with amounts 2 and 0 give 2, which
        // shows the cards, while all zeros show error state 4.
        var cardTotal = 0
        datalist.forEach {
            cardTotal += it.cardAmount
            when (it.cardType) {
                "1" -> cardNum1 = it.cardAmount
                "2" -> cardNum2 = it.cardAmount
                "3" -> cardNum3 = it.cardAmount
                "4" -> cardNum4 = it.cardAmount
            }

        }
        if (cardTotal == 0)
            loadLayout.error(4)
        else {
            // With no stored user, the use buttons keep their current visibility.
            UserMannager.getUser()?.let {
                //有代理编码且分组类型不为1，或者终身会员时，不可使用
                if ((!TextUtils.isEmpty(it.pvAgencyCode) && it.pvAgencyGroupType != 1)|| UserMannager.isLifelong()) {
                    useLayoutVisible(false)
                }else{
                    useLayoutVisible(true)
                }
            }
            updateCount()
            loadLayout.hide()

        }
    }

    // Changes all four use buttons together; the give-away buttons are never touched.
    internal fun useLayoutVisible(vb: Boolean) {
        if (vb) {
            tv_use1.visible()
            tv_use2.visible()
            tv_use3.visible()
            tv_use4.visible()
        } else {
            tv_use1.gone()
            tv_use2.gone()
            tv_use3.gone()
            tv_use4.gone()
        }
    }

    // Rewrites every label from the fields, so any change to a count must be followed by this call
    // to show up.
    private fun updateCount() {
        tv_card_num1.text = "${cardNum1}张"
        tv_card_num2.text = "${cardNum2}张"
        tv_card_num3.text = "${cardNum3}张"
        tv_card_num4.text = "${cardNum4}张"
    }

}
