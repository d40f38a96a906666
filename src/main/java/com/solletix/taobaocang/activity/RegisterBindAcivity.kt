/*
 * Binds a phone number to an account identified by an `openId` passed in from the previous screen,
 * after an SMS code check. The phone field, the code field and a country-code picker feed
 * `doBind`, which posts everything to `wxBindPhone`. Server codes -2 and -3 open hint dialogs, and
 * the -2 dialog can retry the bind with `type=1`. The country list is fetched once and shown in a
 * sliding panel with sticky letter headers and a side letter bar. A pick there arrives back as an
 * EventBus `CountryCodeEvent`, which updates `mCountryCode` and the check marks.
 */
package com.solletix.taobaocang.activity

import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gavin.com.library.PowerfulStickyDecoration
import com.gavin.com.library.listener.PowerGroupListener
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.CountryCodeOuterAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.toastCenter
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.CountryCodeAck
import com.solletix.taobaocang.bean.UserInfoBean
import com.solletix.taobaocang.bean.event.CountryCodeEvent
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.manager.AppManager
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.net.HttpObserver
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.DeviceUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.RUtils
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.slidinguppanel.SlidingUpPanelLayout
import com.solletix.taobaocang.widget.view.SideBar

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_register_bind.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterBindAcivity : BaseActivity(), TextWatcher {
   /**
    * Call code sent in every request; it stays "0086" until a `CountryCodeEvent` replaces it.
    */
   var mCountryCode: String = "0086"
    override fun onPrepare() {
        setSystemUiBlack(true)
        // Registration is what lets `onSeletedCountryCode` receive picks made in the country list.
        registerEventBus()
    }

    override fun initParms(parms: Bundle?) {
        // The value is read as a serializable and cast to a nullable String, so a missing extra
        // leaves `openId` null and `doBind` omits the `openid` key.
        openId = parms?.getSerializable("openId") as String?

    }

    override fun initViewAndEvent() {
        tv_title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tv_title.text = "绑定手机号"
        iv_left.clickWithTrigger {
            finish()
        }
        tv_verification_code.clickWithTrigger(1500) {
            val map = mapOf("phone" to et_phone.toText(), "countryCode" to mCountryCode, "type" to "8")
            // The countdown starts in the callback given to `send`, after the request for a type-8
            // code with the current phone and country code.
            HttpApi.sendValidCodeV3(map).sMain().send {
                val observable = Observable.interval(0, 1, TimeUnit.SECONDS)
                // `interval(0, 1s)` emits 0, 1, 2… starting immediately, `take(60)` keeps 60 ticks
                // and the map turns them into 60, 59 … 1, so the label runs from "60 S" down to "1
                // S".
                observable.sMain().take(60).map {
                    it ->
                    60L - it
                }.subscribe(object : Observer<Long> {

                    override fun onNext(t: Long) {
                        tv_verification_code.text = "$t S获取验证码"
                    }

                    override fun onComplete() {
                        tv_verification_code.text = "获取验证码"
                        tv_verification_code.isEnabled = true
                    }

                    // This runs before the first tick, so the button is disabled and the toast
                    // shown as soon as the countdown is subscribed.
                    override fun onSubscribe(d: Disposable) {
                        toastCenter("短信验证码已发送")
                        tv_verification_code.isEnabled = false
                    }

                    // An error in the timer stream takes the same path as normal completion, so
                    // the button is re-enabled instead of staying disabled.
                    override fun onError(e: Throwable) {
                        onComplete()
                    }
                })
            }
            // This event is sent right after the request is started, without waiting for its
            // result.
            BurialPointManager.send("Log-BindGetSecuritycode")
        }
        bt_register.clickWithTrigger {
            doBind(false)
            BurialPointManager.send("Log-Bind")
        }

        tv_location.clickWithTrigger {
            // `dataList` doubles as a loaded flag: it is null until `showBottomDialog` runs, so
            // the first tap fetches the list and later taps only reopen the panel.
            if (EmptyUtils.isEmpty(dataList)) {
                showLaodingDialog()
                HttpApi.start().queryCountryCallCodes().sMain(this@RegisterBindAcivity).send {
                    // If the server returns an empty list, `dataList` stays null, the loading
                    // dialog is still hidden, and the next tap fetches again.
                    if (EmptyUtils.isNotEmpty(it.data?.list)) {
                        showBottomDialog(it.data?.list!!)
                    }
                    hideLoadingDialog()
                }
            } else {
               sliding_layout.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
            }
        }
        et_code.addTextChangedListener(this)
        et_phone.addTextChangedListener(this)


        // The panel starts hidden, so it appears only when the location label opens it.
        sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        sliding_layout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {

            override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
                // The state is compared by name, so a panel that collapses is immediately hidden.
                if ("COLLAPSED" == newState.toString()) {
                    sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
                }
            }

            override fun onPanelSlide(panel: View, slideOffset: Float) {

            }
        })

        sliding_layout.setFadeOnClickListener { sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN }
        BurialPointManager.send("Log-InBind")
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is requested 200 ms after each resume, focused on the phone field.
        Observable.timer(200, TimeUnit.MILLISECONDS).sMain(this).subscribe {
            DeviceUtils.showSoftInputFromWindow(this@RegisterBindAcivity, et_phone)
        }
    }


    /**
     * 显示绑定提示弹出框
     *
     * @param type 1为手机号已注册账户，2为手机号已关联其它微信
     */
    fun showHintDialog(type: Int) {
        // Type values other than 1 and 2 show nothing.
        when (type) {
            1 -> {
                hintDialog = HintDialog(mActivity, "该手机号已注册账户，将自动关联该账户？", "放弃绑定", "立即绑定" ,
                        object : DialogLRClickListener {
                            override fun onRightClick() {
                                // Confirming re-runs the bind with `isBind = true`, which adds
                                // `type=1` to the request.
                                doBind(true)
                            }

                            override fun onLeftClick() {}
                        })
                hintDialog?.tv_cancel?.setTextColor(RUtils.getColor(R.color.text_gray2))
                hintDialog?.show()
            }
            2 -> {
                hintDialog = HintDialog(mActivity, "", "该手机号已关联其它微信，请更换手机号或用该手机号直接登录", "好的",
                        object : CompleteListener {
                            override fun complete() {
                                hintDialog?.dismiss()
                            }
                        })
                hintDialog?.show()
            }
        }
    }

    /**
     * Holds the last dialog created so its buttons and callback can reach it.
     */
    private var hintDialog: HintDialog? = null
    var openId: String? = null
    /**
     * Builds the bind request from the two fields, `mCountryCode`, the stored push id (empty
     * string by default) and, when present, `openId`. It then routes the result through
     * `interceptToast` or `onSuccess`.
     */
    private fun doBind(isBind: Boolean) {
        var pushId = SPUtils.get(mActivity, "push_id", "") as String

        val map = HashMap<String, String>()
        map["phone"] = et_phone.toText()
        map["countryCode"] = mCountryCode
        map["deviceCode"] = pushId
        if (EmptyUtils.isNotEmpty(openId)) {
            map["openid"] = openId!!
        }
        if (isBind) {
            map["type"] = "1"
        }
        map["validCode"] = et_code.toText()
        HttpApi.start().wxBindPhone(map)
                .sMain(this@RegisterBindAcivity)
                .subscribe(object : HttpObserver<BaseResponse<UserInfoBean>>() {
                    // Codes -2 and -3 open the matching hint dialog and return true. Every other
                    // code returns false.
                    override fun interceptToast(code: Int, msg: String): Boolean {


                        if (code == -2) {
                            showHintDialog(1)
                            return true
                        } else if (code == -3) {
                            showHintDialog(2)
                            return true
                        }

                        return false

                    }

                    override fun onSuccess(result: BaseResponse<UserInfoBean>) {
                        UserMannager.setUser(result.data)
                        // The same push id sent as `deviceCode` is registered as the device token
                        // before the screen moves on.
                        HttpApi.start().bindDeviceId(mapOf("deviceToken" to pushId)).sMain(this@RegisterBindAcivity).send {
                            // Navigation waits a further 200 ms. First-time users go to
                            // invite-code binding, others close `LoginAcivity` and go home. This
                            // screen finishes in both cases.
                            Observable.timer(200, TimeUnit.MILLISECONDS).sMain(this@RegisterBindAcivity).subscribe {
                                //是否需要绑定邀请码，
                                if (result.data != null && result.data!!.firstLogin) {
                                    ToActivity.to(BindInviteCodeAcivity::class.java)
                                } else {
                                    AppManager.getAppManager().finishActivity(LoginAcivity::class.java)
                                    ToActivity.toHome()
                                }
                                BurialPointManager.send("Log-BindSuccessfully")
                                finish()
                            }

                        }

                    }

                })

    }


    /**
     * Both fields share this watcher, but the check only looks at the code field, so phone edits
     * just re-evaluate the same condition.
     */
    override fun afterTextChanged(s: Editable?) {
        checkInputData()
    }

    fun checkInputData() {
        // A code of "123" keeps the button disabled, while "1234" or longer enables it.
        bt_register.isEnabled = (et_code.text.length >= 4)
    }

    override fun getResId(): Int = R.layout.activity_register_bind

    override fun initData() {
    }

    var dataList: List<CountryCodeAck>? = null

    private var countryCodeOuterAdapter: CountryCodeOuterAdapter? = null

    private var mRecyclerView: RecyclerView? = null

    private var sideBar: SideBar? = null

    private var iv_back: ImageView? = null

    /**
     * Wires up the views inside the sliding panel, the letter bar and sticky group headers for the
     * fetched list. It marks the default code, attaches the adapter and opens the panel to its
     * anchor point.
     */
    fun showBottomDialog(list: List<CountryCodeAck>) {
        dataList = list
        mRecyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView

        sideBar = f(R.id.friend_sider_bar) as SideBar
        iv_back = f(R.id.iv_back) as ImageView
        iv_back?.setOnClickListener { sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN }
        // "常" is listed first so the bar can jump to the common-regions group, whose `shortName`
        // is "常".
        sideBar?.setB(arrayOf("常", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
                "K", "L", "M", "N", "O", "P", "Q", "R",
                "S", "T", "U", "V", "W", "X", "Y",
                "Z"))
        sideBar?.setTextView(findViewById<View>(R.id.friend_byn) as TextView)
        val manager = LinearLayoutManager(this)
        manager!!.orientation = OrientationHelper.VERTICAL
        manager.setReverseLayout(false)
        mRecyclerView?.setLayoutManager(manager)


        val decoration = PowerfulStickyDecoration.Builder
                .init(object : PowerGroupListener {
                    override fun getGroupName(position: Int): String {
                        // The raw "常" key is shown as the header text "常用地区", and every other
                        // group shows its own `shortName`.
                        return if (list[position].shortName.equals("常")) {
                            "常用地区"
                        } else {
                            list[position].shortName
                        }
                        //获取组名，用于判断是否是同一组
                    }

                    override fun getGroupView(position: Int): View {
                        //获取自定定义的组View
                        val view = layoutInflater.inflate(R.layout.item_country, null, false)
                        (view.findViewById<View>(R.id.tv) as TextView).text = getGroupName(position)
                        return view
                    }
                })
                .setGroupHeight(DensityUtils.dp2px(30f)) //设置高度
                .build()
        mRecyclerView?.addItemDecoration(decoration)

        // Every entry whose call code is "0086" is pre-checked to match the default
        // `mCountryCode`; other entries keep whatever `isCheck` they came with.
        for (countryCodeAck in list) {
            for (bean in countryCodeAck.codeList) {
                if (bean.callCode.equals(
                        "0086")) {
                    bean.isCheck = true
                }
            }
        }
        // The list is cast, not copied, so the adapter and `dataList` share the same objects and
        // the check updates in `onSeletedCountryCode` reach it.
        countryCodeOuterAdapter = CountryCodeOuterAdapter(list as MutableList<CountryCodeAck>)
        mRecyclerView?.setAdapter(countryCodeOuterAdapter)

        sideBar?.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {

            // Scrolls to the first group whose `shortName` contains the touched letter, for
            // example touching "B" jumps to the first group containing "B". If no group matches,
            // the list does not move.
            override fun onTouchingLetterChanged(s: String) {
                var position = -1
                for (i in list.indices) {
                    val name = list[i].shortName
                    if (name.contains(s)) {
                        position = i
                        break
                    }
                }
                if (position != -1) {
                    manager!!.scrollToPositionWithOffset(position, 0)
                    manager.stackFromEnd = true
                }
            }

        })
       sliding_layout.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
    }

    /**
     * Delivered on the main thread, so the view updates below are safe to make directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSeletedCountryCode(event: CountryCodeEvent) {
        // The panel view is checked first so a delivery that finds it missing just skips hiding
        // it.
        if (sliding_layout != null) {
            sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN

        }
        mCountryCode = event.code.toString()
        // The first two characters are dropped, so a code of "0044" shows as "+44".
        tv_location.text = '+'+mCountryCode.substring(2)
        // Exactly the entries equal to the new code are checked and all others cleared, then the
        // adapter redraws. Before the list has been loaded, only the code and the label change.
        if (!EmptyUtils.isEmpty(dataList)) {
            dataList?.forEach {
                for (bean in it.codeList) {
                    if (event.code.equals(bean.callCode)) {
                        bean.isCheck = true
                    } else {
                        bean.isCheck = false
                    }
                }
            }
            countryCodeOuterAdapter?.let {
                countryCodeOuterAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
