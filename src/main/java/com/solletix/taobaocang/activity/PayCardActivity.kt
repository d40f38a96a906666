/*
 * Shows the black-card purchase screen and runs the payment. The screen holds the user's header, a
 * pager of membership rights, month and year card prices, recommended goods, and a choice between
 * Alipay and WeChat. Two string codes drive it: chooseCardType ("1" month, "2" year) and
 * payChannel ("1" Alipay, "2" WeChat). Both are read when goods are fetched and when the order is
 * placed. An optional JSON bundle can preselect the card type. Alipay results return from a worker
 * thread through mHandler, and WeChat results arrive as an EventBus PayResultEvent; both lead to
 * successTo.
 */
package com.solletix.taobaocang.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.solletix.taobaocang.App
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.GIfImgAdapter
import com.solletix.taobaocang.adapter.ViewsPagerAdapater
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.log
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toastImg
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlideQN
import com.solletix.taobaocang.bean.BuyBlackCarInfo
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.bean.PayResult
import com.solletix.taobaocang.bean.PayWechatBean
import com.solletix.taobaocang.bean.event.PayResultEvent
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.RUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.DrawableTextView
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout
import com.solletix.taobaocang.widget.view.nav.CircleImageView
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayCardActivity : BaseActivity() {
    /**
     * Raw JSON from the "bun_bean" extra, parsed in initData into BuyBlackCarInfo. It is null when
     * no bundle was passed and empty when the key is missing.
     */
    private var json:String?=null

    override fun initParms(parms: Bundle?) {
        json = parms?.getString("bun_bean", "");

    }

    /**
     * Backing list shared with dataAdapter. It starts empty, and getRecomendGoods later replaces
     * its content through setNewData.
     */
    private var dataList: MutableList<GoodsInfoBean> = mutableListOf()
    private var dataAdapter: GIfImgAdapter = GIfImgAdapter(dataList)

    override fun onPrepare() {
        // This registration is what lets onJumpSchemeBean receive WeChat payment results; without
        // it that handler would not be called.
        registerEventBus();

    }

    /**
     * Assigned in initMyRights, which initViewAndEvent calls before anything reads it.
     */
    private lateinit var vpAdapter: ViewsPagerAdapater
    override fun initViewAndEvent() {



        findViewById<TextView>(R.id.tv_title).setText("升级黑卡")

        val user = UserMannager.getUser()
        // For a null user or name, toString() turns the value into the text "null" instead of
        // leaving the field blank.
        findViewById<TextView>(R.id.tv_user_name).setText(user?.name.toString())
        if (EmptyUtils.isNotEmpty(user?.headPic)){
            // Loads the avatar sized to 60 dp converted to pixels. With no head picture, the
            // bundled default image is shown instead.
            whitGlideQN(findViewById(R.id.iv_head),user?.headPic,DensityUtils.dp2px(60f),
                DensityUtils.dp2px(60f))
        }else{
            findViewById<CircleImageView>(R.id.iv_head).setImageResource(R.mipmap.default_head_shop)
        }

        // Existing black-card holders see their end time; every other user sees the fixed VIP
        // label.
        if (UserMannager.isBlackCard()) {
            findViewById<TextView>(R.id.tv_join_time).setText(UserMannager.getUser()?.endTime())
        }else{
            findViewById<TextView>(R.id.tv_join_time).setText("VIP会员")
        }
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger {
            finish()
        }


        initMyRights()




        //支付方式
        findViewById<ImageView>(R.id.iv_alipay).isSelected = true
        // Alipay starts selected, which matches payChannel's initial value of "1".
        findViewById<LinearLayout>(R.id.ll_alipay).clickWithTrigger {
            changePayChannel("1")
        }
        findViewById<LinearLayout>(R.id.ll_wechat).clickWithTrigger {
            changePayChannel("2")
        }




        // Grid with 4 spans, vertical (orientation 1) and not reversed, so one row fits the four
        // items that getRecomendGoods requests.
        init(findViewById(R.id.rv_img), dataAdapter, GridLayoutManager(mActivity, 4, 1, false))

        findViewById<CardView>(R.id.cv_year).clickWithTrigger{
            // Switches only when the other card is currently chosen, so tapping the selected card
            // does not refetch goods or restyle anything.
            if ("2" != chooseCardType) {
                chooseYearCard()
            }
        }
        findViewById<CardView>(R.id.cv_month).clickWithTrigger{
            if ("1" != chooseCardType) {
                chooseMonthCard()
            }
        }
        // Only this handler passes 1000 to clickWithTrigger, spacing out repeated taps on the
        // order button. The tracking event is sent on every accepted tap, including when doPay
        // stops early because WeChat is missing.
        findViewById<LinearLayout>(R.id.purchase).clickWithTrigger(1000) {
            doPay()
            BurialPointManager.send("UpBlack-AccountNow")
        }
        BurialPointManager.send("UpBlack-AccountOpen")

    }

    /**
     * payChannel uses "1" for Alipay and "2" for WeChat. chooseCardType uses "1" for month and "2"
     * for year; it starts as year until initData may change it.
     */
    private var payChannel: String="1"
    private var chooseCardType: String="2"
    /**
     * Keeps the two channel icons mutually exclusive and payChannel in step with them. Codes other
     * than "1" and "2" change nothing.
     */
    private fun changePayChannel(i:String) {
        when(i){
            "1"->{
                findViewById<ImageView>(R.id.iv_alipay).isSelected = true
                findViewById<ImageView>(R.id.iv_wechat).isSelected = false
                payChannel = "1"
                }
            "2"->{findViewById<ImageView>(R.id.iv_alipay).isSelected = false
                findViewById<ImageView>(R.id.iv_wechat).isSelected = true
                payChannel = "2"
            }
        }
    }

    /**
     * Requests both card types in one call. A non-empty list fills the prices, loads recommended
     * goods and hides the loading layout; an empty or missing list puts the loading layout into
     * error state 1.
     */
    override fun initData() {
        HttpApi.start().getCardInfo(mapOf(Pair("cardType", "1,2")))
            .sMain(this)
            .send {
                if (EmptyUtils.isNotEmpty(it.data?.list)) {
                    it.data?.list?.forEach {
                        // Per-day price is the total divided by 365 for the year card or 30 for
                        // the month card. For example, a sellPrice of "365" on the year card shows
                        // "¥365" and "¥1.00/天". Other card types are skipped.
                        when (it.cardType) {
                            "2" -> {
                                findViewById<DrawableTextView>(R.id.tv_year_card_price).setText("¥" + it.sellPrice)
                                findViewById<DrawableTextView>(R.id.tv_year_day_money).setText("¥" + String.format(
                                    "%.2f",
                                    it.sellPrice.toFloat() / 365
                                ) + "/天")
                            }
                            "1" -> {
                                findViewById<DrawableTextView>(R.id.tv_month_card_price).setText("¥" + it.sellPrice)
                                findViewById<DrawableTextView>(R.id.tv_month_day_money).setText("¥" + String.format(
                                    "%.2f",
                                    it.sellPrice.toFloat() / 30
                                ) + "/天")
                            }
                        }

                    }

                    getRecomendGoods()
                    findViewById<LoadingLayout>(R.id.loadLayout).hide()
                } else {
                    findViewById<LoadingLayout>(R.id.loadLayout).error(1)
                }
            }
        // This preselection runs right after the request is started, not inside its callback, so
        // it does not wait for prices. Malformed JSON is swallowed and leaves temp null, and Gson
        // also returns null for null or empty input, so chooseCardType keeps its default.
        var temp: BuyBlackCarInfo?=null
        try {
            temp = Gson().fromJson(json, BuyBlackCarInfo::class.java)
        }catch (e:Exception){


        }
        if (null != temp && EmptyUtils.isNotEmpty(temp!!.chooseCardType)) {
            chooseCardType = temp!!.chooseCardType
            // Any value other than "2" is normalised to month, so inside this branch
            // chooseCardType always ends as "1" or "2".
            if ("2" == chooseCardType) {
                chooseYearCard()
            } else {
                chooseCardType = "1"
                chooseMonthCard()
            }
        }

    }



    /**
     * Holds the three pages of rights for the pager. initMyRights clears it first, so a repeated
     * call does not append duplicate pages.
     */
    private var black_rights = arrayListOf<View>()
    /**
     * Fills twelve rights, four per page. The position runs 0 to 11 across the three inflated
     * my_rights views, and setMyRightsItemData uses position % 4 to find each slot.
     */
    private fun initMyRights(){
        black_rights.clear()
        val view1 = View.inflate(mActivity, R.layout.my_rights, null)
        val view2 = View.inflate(mActivity, R.layout.my_rights, null)
        val view3 = View.inflate(mActivity, R.layout.my_rights, null)
        setMyRightsItemData(view1,0, R.mipmap.icon1, "黑卡专享价","全场1折起")
        setMyRightsItemData(view1,1, R.mipmap.icon2, "专享商品","黑卡独享")
        setMyRightsItemData(view1,2, R.mipmap.icon3, "会员日", "会员专属活动")
        setMyRightsItemData(view1,3,R.mipmap.icon4,"商品优惠券","每月省千元")
        setMyRightsItemData(view2,4, R.mipmap.icon7, "黑卡专场秒杀","黑卡独享")
        setMyRightsItemData(view2,5, R.mipmap.icon8,"双倍云朵","双倍积分收益")
        setMyRightsItemData(view2,6, R.mipmap.icon9,"新品体验", "新品体验机会")
        setMyRightsItemData(view2,7, R.mipmap.icon10,"开卡礼包", "多种礼包组合")
        setMyRightsItemData(view3,8, R.mipmap.icon11,"极速退款","极速退款")
        setMyRightsItemData(view3,9, R.mipmap.icon12,"专属客服","尊享VIP服务")
        setMyRightsItemData(view3,10, R.mipmap.icon13,"正品保障","假一赔十")
        setMyRightsItemData(view3,11, R.mipmap.icon14,"小程序专属店铺", "年赚10万＋")



        black_rights.add(view1)
        black_rights.add(view2)
        black_rights.add(view3)

        vpAdapter = ViewsPagerAdapater(black_rights)
        findViewById<ViewPager>(R.id.rightsViewPager)?.setAdapter(vpAdapter)
    }

    /**
     * Example: position 6 is placed on view2, and 6 % 4 = 2 picks the third slot (ll_rights3 and
     * its siblings). The click handler still passes the full 6 onward, so the benefits page
     * receives the overall index. A negative position gives a negative remainder, matches no
     * branch and leaves every view null, so nothing is set.
     */
    private fun setMyRightsItemData(
        view: View, position: Int, ivRes: Int, name: String, hint: String,clickable:Boolean=true,isBlack:Boolean=true) {
        var llRights :LinearLayout?=null
        var ivRights :ImageView?=null
        var tvRightName :TextView?=null
        var tvRightHint :TextView?=null

        when(position%4){
            0->{
                llRights =view.findViewById(R.id.ll_rights1)
                ivRights =view.findViewById(R.id.iv_rights1)
                tvRightName =view.findViewById(R.id.tv_right_name1)
                tvRightHint =view.findViewById(R.id.tv_right_hint1)
            }
            1->{
                llRights =view.findViewById(R.id.ll_rights2)
                ivRights =view.findViewById(R.id.iv_rights2)
                tvRightName =view.findViewById(R.id.tv_right_name2)
                tvRightHint =view.findViewById(R.id.tv_right_hint2)
            }
            2->{
                llRights =view.findViewById(R.id.ll_rights3)
                ivRights =view.findViewById(R.id.iv_rights3)
                tvRightName =view.findViewById(R.id.tv_right_name3)
                tvRightHint =view.findViewById(R.id.tv_right_hint3)
            }
            3->{
                llRights =view.findViewById(R.id.ll_rights4)
                ivRights =view.findViewById(R.id.iv_rights4)
                tvRightName =view.findViewById(R.id.tv_right_name4)
                tvRightHint =view.findViewById(R.id.tv_right_hint4)
            }
        }


        // clickable drives both the clickable and the enabled state. isBlack picks which benefits
        // page a tap opens. Every call in initMyRights uses the defaults (true, true).
        llRights?.isClickable = clickable
        llRights?.isEnabled = clickable
        llRights?.clickWithTrigger {
            if (isBlack) {
                toMemberBenefitsBlack(position)
            }else{
                toMemberBenefits(position)
            }
        }

        ivRights?.setImageResource(ivRes)
        tvRightName?.setText(name)
        tvRightHint?.setText(hint)
    }

    /**
     * Created on the main thread with the no-argument Handler constructor, so it is bound to the
     * main looper. handleMessage therefore runs on the main thread even though doAlipay posts from
     * a worker thread.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            // msg.what is not checked; obj must be the Map that payV2 returns. In the Alipay SDK,
            // resultStatus "9000" means paid. Any other status ends here with no message to the
            // user.
            val payResult = PayResult(msg.obj as Map<String, String>)
            val resultStatus = payResult.resultStatus
            log(payResult)
            log(resultStatus)
            if ("9000" == resultStatus) {
                successTo()
                BurialPointManager.send("Order-Success")
            }

        }
    }

    /**
     * Requests the first page of four items for the current chooseCardType, so it must run after
     * the card type is set. A missing or empty list hides the ll_activity section.
     */
    private fun getRecomendGoods() {
        var params = HashMap<String, String>()
        params.put("pageIndex", "0")
        params.put("pageSize", "4")
        params.put("queryType", "1")
        params.put("cardType", chooseCardType)
        HttpApi.start().getFreeGiftList(params).sMain(this).send {
            if (EmptyUtils.isNotEmpty(it.data?.list)) {
                if ((it.data?.list?.size ?: 0) > 0) {
                    dataAdapter.setNewData(it.data?.list)
                    findViewById<LinearLayout>(R.id.ll_activity).visible()
                } else {
                    findViewById<LinearLayout>(R.id.ll_activity).gone()
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_activity).gone()
            }
        }
    }

    /**
     * Updates the state first, then refetches goods so the list matches the month card, then
     * restyles. The month card gets the dark background and gradient text; the year card gets the
     * white background and plain text.
     */
    private fun chooseMonthCard() {
        chooseCardType = "1"
        findViewById<ImageView>(R.id.iv_choose_month).visible()
        findViewById<ImageView>(R.id.iv_choose_year).invisible()
        getRecomendGoods()
        findViewById<ConstraintLayout>(R.id.cl_month_bg).setBackgroundResource(R.drawable.s_black_r)
        findViewById<ConstraintLayout>(R.id.cl_year_bg).setBackgroundResource(R.drawable.s_white_r3)
        findViewById<DrawableTextView>(R.id.tv_month_card_price)
            .setTextDrawable(RUtils.getDrawable(R.drawable.s_gradient_card_text))

        findViewById<DrawableTextView>(R.id.tv_month_name)
            .setTextDrawable(RUtils.getDrawable(R.drawable.s_gradient_card_text))
        findViewById<DrawableTextView>(R.id.tv_month_day_money)
            .setTextDrawable(RUtils.getDrawable(R.drawable.s_gradient_card_text))
        findViewById<DrawableTextView>(R.id.tv_year_card_price)
            .setTextDrawable(RUtils.getDrawable(R.drawable.s_black_r))
        findViewById<DrawableTextView>(R.id.tv_year_day_money)
            .setTextDrawable(RUtils.getDrawable(R.drawable.s_black_r))
        findViewById<DrawableTextView>(R.id.tv_year_name)
            .setTextDrawable(RUtils.getDrawable(R.drawable.s_black_r))
    }

    /**
     * Mirror of chooseMonthCard for the year card. It sets chooseCardType, refetches goods, and
     * gives the year card the dark background and gradient text.
     */
    private fun chooseYearCard() {
        chooseCardType = "2"
        findViewById<ImageView>(R.id.iv_choose_month).invisible()
        findViewById<ImageView>(R.id.iv_choose_year).visible()
        getRecomendGoods()

        findViewById<ConstraintLayout>(R.id.cl_year_bg)
            .setBackgroundResource(R.drawable.s_black_r)
        findViewById<ConstraintLayout>(R.id.cl_month_bg)
            .setBackgroundResource(R.drawable.s_white_r3)
        findViewById<DrawableTextView>(R.id.tv_month_card_price)
            .setTextDrawable(RUtils.getDrawable(R.drawable.s_black_r))
        findViewById<DrawableTextView>(R.id.tv_year_card_price)
            .setTextDrawable(RUtils.getDrawable(R.drawable.s_gradient_card_text))

        findViewById<DrawableTextView>(R.id.tv_month_card_price)
            .setTextDrawable(RUtils.getDrawable(R.drawable.s_black_r))
        findViewById<DrawableTextView>(R.id.tv_month_name)
            .setTextDrawable(RUtils.getDrawable(R.drawable.s_black_r))
        findViewById<DrawableTextView>(R.id.tv_month_day_money)
            .setTextDrawable(RUtils.getDrawable(R.drawable.s_black_r))
        findViewById<DrawableTextView>(R.id.tv_year_card_price)
            .setTextDrawable(RUtils.getDrawable(R.drawable.s_gradient_card_text))
        findViewById<DrawableTextView>(R.id.tv_year_day_money)
            .setTextDrawable(RUtils.getDrawable(R.drawable.s_gradient_card_text))
        findViewById<DrawableTextView>(R.id.tv_year_name)
            .setTextDrawable(RUtils.getDrawable(R.drawable.s_gradient_card_text))
    }


    /**
     * Sends the chosen card type and pay channel to the server. The server returns what the SDK
     * needs: an Alipay sign string or a WeChat request bean. Nothing more happens if the response
     * data is null or empty.
     */
    private fun doPay() {
        val params = HashMap<String, String>()
        params.put("cardType", chooseCardType)
        params.put("payType", payChannel)
        //获取支付方式
        when (payChannel) {
            "1" -> {
                HttpApi.start().cardPaymentAlipay(params).sMain(this).send {
                    if (it.data != null && EmptyUtils.isNotEmpty(it.data!!)) {
                        doAlipay(it.data!!.aliPaySign)
                    }
                }
            }
            "2" -> {
                // This return exits doPay entirely, so no WeChat order is created when WeChat is
                // not installed.
                if (!App.getWxapi().isWXAppInstalled()) {
                    toast("您手机尚未安装微信，请安装后再试");
                    return;
                }
                HttpApi.start().cardH5PaymentWechat(params).sMain(this).send {
                    if (it.data != null && EmptyUtils.isNotEmpty(it.data!!)) {
                        doWechatPay(it.data)
                    }
                }

            }

        }
    }

    /**
     * Receives WeChat outcomes through EventBus on the main thread. A failure shows an image
     * toast; a success follows the same path as Alipay's "9000".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJumpSchemeBean(event: PayResultEvent) {
        if (event.successful) {
            successTo()
            BurialPointManager.send("Order-Success")
        } else {
            toastImg("支付失败", R.mipmap.toast_fial)
        }
    }

    /**
     * Waits 300 ms on the main thread. Then it opens the home screen, opens the gift-list page
     * with payState=1 and the chosen cardType, logs the upgrade and closes this screen.
     */
    private fun successTo() {
        Observable.timer(300, TimeUnit.MILLISECONDS)
            .sMain(this).subscribe {
                ToActivity.toHome()
                ToActivity.toh5("http://web.store.example/giftList/?payState=1&cardType="+chooseCardType);
                BurialPointManager.send("UpBlack-Success")
                finish()
            }
    }
    /**
     * payV2 blocks until the Alipay flow finishes, so it runs on its own thread and hands the
     * result to mHandler. The true argument asks the SDK to show its loading indicator.
     */
    private fun doAlipay(orderInfo:String) {
        val payRunnable = Runnable {
            val alipay = PayTask(mActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Every PayReq field is copied from the server response as is. A null argument would send a
     * request with empty fields.
     */
    private fun doWechatPay(sdk: PayWechatBean?) {
        val req = PayReq()
        req.appId = sdk?.appid
        req.partnerId = sdk?.partnerid
        req.prepayId = sdk?.prepayid
        req.packageValue = sdk?.`package`
        req.nonceStr = sdk?.noncestr
        req.timeStamp = sdk?.timestamp
        req.sign = sdk?.sign
        App.getWxapi().sendReq(req)
    }

    /**
     * 黑卡用户跳转，会员权益
     */
    private fun toMemberBenefitsBlack(position:Int) {
        ToActivity.toMemberBenefits(position)
    }

    /**
     * 普通用户跳转，会员vip
     */
    private fun toMemberBenefits(position:Int) {
        ToActivity.toMemberVip(position)
    }



    /**
     * Layout that every findViewById in this class searches.
     */
    override fun getResId(): Int {
        return R.layout.activity_pay_card

    }


}
