/*
 * Runs the sign-in screen, where a phone number with an SMS code, or a WeChat authorization code
 * delivered over EventBus, both lead into doLogin. doLogin posts the login request and then routes
 * the user. The country-code picker is a sliding panel filled from the server on the first tap.
 * Its list is cached in dataList, and a pick comes back as a CountryCodeEvent that updates
 * mCountryCode. isDoingLogin and disposable keep only one login request running at a time.
 * registerEventBus in onPrepare must run for either @Subscribe handler to receive anything, and
 * analytics events go out through BurialPointManager at each user action.
 */
package com.solletix.taobaocang.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gavin.com.library.PowerfulStickyDecoration
import com.gavin.com.library.listener.PowerGroupListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.CountryCodeOuterAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toastCenter
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.CountryCodeAck
import com.solletix.taobaocang.bean.ListBean
import com.solletix.taobaocang.bean.UserInfoBean
import com.solletix.taobaocang.bean.event.CountryCodeEvent
import com.solletix.taobaocang.bean.event.WeChatLoginEvent
import com.solletix.taobaocang.manager.AppManager
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.SchememManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.net.HttpObserver
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.slidinguppanel.SlidingUpPanelLayout
import com.solletix.taobaocang.widget.view.SideBar
import com.socks.library.KLog
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class LoginAcivity : BaseActivity(), TextWatcher {

    /**
     * Time of the last WeChatLoginEvent seen; weChatLogin uses it to drop repeats that arrive
     * within one second.
     */
    private var lastSendTime = 0L
    /**
     * Time of the last back press that only showed the exit toast; a second press within 2000 ms
     * leaves the app.
     */
    private var lastClickTime = 0L
    /**
     * Subscription of the current login request; doLogin disposes it before starting another.
     */
    internal var disposable: Disposable? = null
    /**
     * Set while a login request is pending and cleared on every success, failure and early-return
     * path, so doLogin ignores taps and events in the meantime.
     */
    internal var isDoingLogin = false
    /**
     * Countdown subscription for the code button, kept so that a failed send can stop the
     * countdown.
     */
    internal var timerDisposable: Disposable? = null

    companion object {
        private const val TAG = "--LoginAcivity--"
    }

    override fun getResId(): Int {
        return R.layout.activity_login
    }

    override fun onPrepare() {
        setSystemUiBlack(true)
        setmEnableSlidr(false)
        // Without this registration neither onSeletedCountryCode nor weChatLogin would receive
        // events.
        registerEventBus()
    }

    override fun onResume() {
        super.onResume()
        // Clears any previous SMS code each time the screen returns. Because the text watcher is
        // attached, this also re-runs checkInputData and disables the login button.
        et_code.setText("")
    }

    override fun initViewAndEvent() {
        // Asks AppManager to finish HomeActivity, so the home screen does not stay beneath the
        // login screen.
        AppManager.getAppManager().finishActivity(HomeActivity::class.java)

        // Sends the code request and starts the 60-second countdown at the same moment; the
        // countdown does not wait for the server reply.
        tv_verification_code.clickWithTrigger(1500) {

            val map = mapOf("phone" to et_phone.toText(), "countryCode" to mCountryCode, "type" to "2")
            // On a failed send, the countdown is disposed and the button is reset by hand, because
            // disposing keeps onComplete from ever running.
            HttpApi.sendValidCodeV3(map).sMain().send3 { t: BaseResponse<Any>?, code: Int, _: String? -> if (!EmptyUtils.checkHttpResult(t, code)) { timerDisposable?.let { if (EmptyUtils.isNotEmpty(it)) it.dispose() }; tv_verification_code.text = "获取验证码"; tv_verification_code.isEnabled = true } }

            // interval(0, 1s) ticks 0, 1, ..., 59, and take(60) stops after sixty ticks. map turns
            // them into 60, 59, ..., 1, so the label shows "60 S后获取" first and "1 S后获取" last
            // before onComplete restores it.
            Observable.interval(0, 1, TimeUnit.SECONDS).sMain()
                    .take(60)
                    .map { 60 - it }//倒计时剩余秒数
                    .subscribe(object : Observer<Long> {
                        override fun onComplete() {
                            tv_verification_code.text = "获取验证码"
                            tv_verification_code.isEnabled = true
                        }

                        // Runs before the first tick, so the button is disabled and the toast
                        // shown at once; storing d lets the failure branch above cancel the
                        // countdown.
                        override fun onSubscribe(d: Disposable) {
                            timerDisposable = d
                            tv_verification_code.isEnabled = false
                            toastCenter("短信验证码已发送")
                        }

                        override fun onNext(value: Long) {
                            tv_verification_code.text = "$value S后获取"
                        }

                        override fun onError(e: Throwable) {
                            // An error is handled like completion, so the button is never left
                            // disabled.
                            onComplete()
                        }

                    })

            BurialPointManager.send("Log-GetSecuritycode")
        }

        // Toggles the agreement checkbox; login stays disabled until it is selected.
        ivAgree.setOnClickListener {
            it.isSelected = !it.isSelected
            checkInputData()
        }

        bt_login.clickWithTrigger {
            // An empty WeChat code makes doLogin send the phone number and SMS code instead.
            doLogin("")
            BurialPointManager.send("Log-Login")
        }

        iv_wechat_login.clickWithTrigger { WechatLoginClick(it) }


        // The country panel starts hidden and is only shown by tapping tv_location.
        sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN

        tv_location.clickWithTrigger {
            // The list is fetched only while dataList is empty; showBottomDialog stores it, so
            // later taps just anchor the panel open again.
            if (EmptyUtils.isEmpty(dataList)) {
                showLaodingDialog()
                HttpApi.start().queryCountryCallCodes().sMain(this).send3 { t: BaseResponse<ListBean<CountryCodeAck>>?, _: Int, _: String? ->
                    val data = t?.data?.let { it.list }
                    // On an empty or failed response no panel opens, but the loading dialog is
                    // still hidden.
                    if (EmptyUtils.isNotEmpty(data)) {
                        showBottomDialog(data!!)
                    }
                    hideLoadingDialog()
                }
            } else {
                sliding_layout.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
            }

            BurialPointManager.send("Log-Areacode")
        }

        et_code.addTextChangedListener(this)
        et_phone.addTextChangedListener(this)

        sliding_layout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {
            }

            override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
                //收起到折叠状态时直接隐藏
                if ("COLLAPSED" == newState.toString()) {
                    sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
                }
            }
        })
        // Tapping the faded area outside the panel hides it.
        sliding_layout.setFadeOnClickListener {
            sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        }

        agreement_layout.clickWithTrigger { AgreementClick(it) }
        BurialPointManager.send("Log-Open")
    }

    /**
     * Builds the login parameters from either a WeChat code or the phone form and posts them; an
     * empty weChatCode selects the phone form.
     */
    private fun doLogin(weChatCode: String) {
        // Drops the call while an earlier login is pending, for example a WeChat event that
        // arrives while a button login is still running.
        if (isDoingLogin) {
            return
        }

        showLaodingDialog()
        isDoingLogin = true
        // Cancels any leftover request before a new subscription replaces it.
        disposable?.dispose()

        // Read now so that it can be bound to the account once login succeeds.
        val pushId: String = SPUtils.get(mActivity, "push_id", "") as String
        val hashMap = HashMap<String, String>()
        // WeChat login sends type "3" with wxCode. Phone login sends type "2" with phone,
        // countryCode and validCode, and userSource "5" is added to both.
        if (EmptyUtils.isNotEmpty(weChatCode)) {
            hashMap["type"] = "3"
            hashMap["wxCode"] = weChatCode
        } else {
            hashMap["phone"] = et_phone.toText()
            hashMap["countryCode"] = mCountryCode.toString()
            hashMap["type"] = "2"
            hashMap["validCode"] = et_code.toText()
        }
        hashMap["userSource"] = "5"

        HttpApi.login(hashMap).sMain(this)
                .subscribe(object : HttpObserver<BaseResponse<UserInfoBean>>() {
                    override fun onSuccess(result: BaseResponse<UserInfoBean>) {
                        // If data is empty, or a phone is present without a token, processing
                        // stops with its own error toast and the loading state is reset.
                        if (EmptyUtils.isNotEmpty(result)) {
                            val data = result.data
                            if (EmptyUtils.isEmpty(data)) {
                                toast("登录异常1007，请联系客服")
                                hideLoadingDialog()
                                isDoingLogin = false
                                return
                            }
                            //已绑定手机号
                            if (EmptyUtils.isNotEmpty(data?.phone)) {
                                if (EmptyUtils.isEmpty(data?.token)) {
                                    toast("登录异常1008，请联系客服")
                                    hideLoadingDialog()
                                    isDoingLogin = false
                                    return
                                }
                                // The user is saved before the push id is bound and before any
                                // navigation.
                                UserMannager.setUser(result.data)

                                // Navigation waits for the bindDeviceId response, but the loading
                                // state below is reset right away rather than after that response.
                                HttpApi.start().bindDeviceId(mapOf("deviceToken" to pushId)).sMain(this@LoginAcivity).send {
                                    //如果有意图
                                    intent?.getStringExtra("EXTRA_STRING_1")?.let {
                                        //启动这个Activity
                                        SchememManager.start(this@LoginAcivity, it, intent) {
                                            // If the starting intent carries EXTRA_STRING_1,
                                            // SchememManager opens it and loginSuccess runs from
                                            // its callback; without that extra, loginSuccess runs
                                            // directly.
                                            loginSuccess(result.data?.firstLogin)
                                        }
                                        BurialPointManager.send("Log-LoginSuccessfully")
                                    }
                                            ?: loginSuccess(result.data?.firstLogin)
                                }
                            }
                            //没有绑定手机号，去确认登录页面
                            else {
                                // An account without a phone goes to RegisterBindAcivity carrying
                                // its openid, and this activity stays open.
                                ToActivity.to(RegisterBindAcivity::class.java, "openId" to data?.openid!!)
                            }
                        }

                        // Also reached when result is empty, so a success callback always clears
                        // the loading state.
                        hideLoadingDialog()
                        isDoingLogin = false
                    }

                    override fun interceptToast(code: Int, msg: String) = code == -1

                    // A failure clears the loading state as well, so the user can try again.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        hideLoadingDialog()
                        isDoingLogin = false
                    }

                    override fun onSubscribe(dis: Disposable) {
                        super.onSubscribe(dis)
                        // Kept so that the next doLogin can dispose this request.
                        disposable = dis
                    }
                })
    }

    /**
     * A first login (firstLogin == true) opens BindInviteCodeAcivity and keeps this screen; false
     * or null goes home and finishes it.
     */
    internal fun loginSuccess(firstLogin: Boolean?) {
        if (firstLogin == true) {
            ToActivity.to(BindInviteCodeAcivity::class.java)
        } else {
            ToActivity.toHome()
            finish()
        }
    }

    override fun afterTextChanged(s: Editable?) {
        checkInputData()
    }

    private fun checkInputData() {
        // Login is enabled only when the code has at least 4 characters and the agreement is
        // ticked. For example, a 3-digit code keeps it disabled whatever the phone field holds.
        bt_login.isEnabled = et_code.text.length >= 4 && ivAgree.isSelected
    }

    private var imageView: ImageView? = null
    private var sideBar: SideBar? = null
    private var mRecyclerView: RecyclerView? = null
    private var countryCodeOuterAdapter: CountryCodeOuterAdapter? = null
    /**
     * Country list cached by showBottomDialog; it is null until the first successful fetch.
     */
    internal var dataList: List<CountryCodeAck>? = null
    /**
     * Call code as sent to the server, in the form "0086"; the label shows it with the first two
     * characters removed.
     */
    internal var mCountryCode: String = "0086"


    /**
     * Back first hides an expanded or anchored country panel; only when no panel is open does the
     * press count toward the double-press exit.
     */
    override fun onBackPressed() {
        if (sliding_layout != null) {
            if (sliding_layout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
                return
            } else if (sliding_layout.panelState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
                return
            }
        }
        // For example, a press at 10000 ms sets lastClickTime. A second press at 11500 ms is 1500
        // ms later and leaves for the home screen, while one at 12500 ms only shows the toast
        // again.
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            ToActivity.toDesktop()
            val homeIntent = Intent(Intent.ACTION_MAIN)
            homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            homeIntent.addCategory(Intent.CATEGORY_HOME)
            startActivity(homeIntent)
        } else {
            lastClickTime = System.currentTimeMillis()
            toast("再次点击退出程序")
        }
    }


    /**
     * Binds the fetched list to the panel's RecyclerView with sticky group headers, a letter side
     * bar and a preselected 0086 entry, then anchors the panel open.
     */
    internal fun showBottomDialog(list: List<CountryCodeAck>) {
        dataList = list
        mRecyclerView = findViewById(R.id.recyclerView)
        sideBar = findViewById(R.id.friend_sider_bar)
        imageView = findViewById(R.id.image_view)
        imageView?.setOnClickListener {
            sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        }
        // Index letters for the side bar; "常" comes first, matching the group whose shortName is
        // "常".
        sideBar?.setB(arrayOf("常", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"))
        sideBar?.textView = findViewById(R.id.dialog)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        layoutManager.reverseLayout = false
        mRecyclerView?.layoutManager = layoutManager
        //使用封装后的 item 悬停
        val decoration = PowerfulStickyDecoration.Builder
                .init(object : PowerGroupListener {


                    override fun getGroupName(position: Int): String {
                        //获取群组名
                        val item = list[position]
                        // Group names are the entries' shortName values, with "常" displayed as
                        // "常用地区".
                        return if (item.shortName == "常") "常用地区" else item.shortName
                    }


                    override fun getGroupView(position: Int): View {
                        //获取自定定义的组 View
                        val view = layoutInflater.inflate(R.layout.item_country, null, false)
                        view.findViewById<TextView>(R.id.tv).text = getGroupName(position)
                        return view
                    }
                })
                .setGroupHeight(DensityUtils.dp2px(30f))
                .build()
        mRecyclerView?.addItemDecoration(decoration)

        //默认选中中国(0086)
        list.forEach { it.codeList.forEach { callCode -> if (callCode.callCode == "0086") callCode.isCheck = true } }
        // Every callCode equal to "0086" in any group is marked before the adapter is built, so
        // that entry appears checked on first display.
        countryCodeOuterAdapter = CountryCodeOuterAdapter(list)
        mRecyclerView?.adapter = countryCodeOuterAdapter
        // Scrolls to the first group whose shortName contains the touched letter; if no group
        // matches, the list does not move.
        sideBar?.setOnTouchingLetterChangedListener {
            for (index in list.indices) {
                if (list[index].shortName.contains(it)) {
                    layoutManager.scrollToPositionWithOffset(index, 0)//滚动到指定位置
                    layoutManager.stackFromEnd = true//关键实现顶部显示
                    break
                }

            }

        }
        sliding_layout.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
    }


    /**
     * Applies a code chosen in the picker: it hides the panel, stores the code and redraws the
     * list with only the matching entry checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSeletedCountryCode(event: CountryCodeEvent) {
        sliding_layout?.let { sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN }
        mCountryCode = event.code.toString()
        // Drops the first two characters for display, so "0086" becomes "+86".
        tv_location.text = "+" + mCountryCode.substring(2)
        //更新adapter
        dataList?.takeIf { !EmptyUtils.isEmpty(it) }?.let {
            // Each entry's isCheck becomes true only if it equals the event code, so the previous
            // choice is unchecked.
            it.forEach { callCode -> callCode.codeList.forEach { data -> data.isCheck = event.code == data.callCode } }
            countryCodeOuterAdapter?.notifyDataSetChanged()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun initData() {
    }

    /**
     * Receives the WeChat authorization code and logs in with it, dropping repeats that arrive
     * within a second.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun weChatLogin(event: WeChatLoginEvent) {
        KLog.d(TAG, "weChatLogin")
        if (EmptyUtils.isNotEmpty(event.code)) {
            // Every event refreshes lastSendTime, even a dropped one, so a burst stays suppressed
            // until events pause for more than 1000 ms. Events at 0, 800 and 1600 ms give a single
            // login, at 0 ms, because each gap is under a second.
            if (System.currentTimeMillis() - lastSendTime > 1000) {
                lastSendTime = System.currentTimeMillis()
                doLogin(event.code)
            } else {
                lastSendTime = System.currentTimeMillis()
            }
        } else {
            // An empty code only shows a toast and leaves lastSendTime unchanged.
            toast("微信登录失败1001")
        }


    }


}
