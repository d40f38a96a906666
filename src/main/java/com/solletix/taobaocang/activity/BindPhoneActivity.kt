/*
 * Rebinds the account to a new phone number: the user enters a number, requests an SMS code, types
 * the code and submits. The country code comes from a sliding-up panel that fetches the country
 * list on first use, shows it with sticky group headers and a letter side bar, and sends the
 * chosen code back as a CountryCodeEvent. mCountryCode is read by both the code request and the
 * submit request. timerDisposable holds the 60-second countdown that keeps the get-code button
 * locked. A successful submit updates the cached user's phone and closes both ChangePhoneActivity
 * and this screen.
 */
package com.solletix.taobaocang.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gavin.com.library.PowerfulStickyDecoration
import com.gavin.com.library.listener.PowerGroupListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.CountryCodeOuterAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.send5
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toastCenter
import com.solletix.taobaocang.bean.CountryCodeAck
import com.solletix.taobaocang.bean.event.CountryCodeEvent
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.sample.string
import com.solletix.taobaocang.manager.AppManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.StringUtil
import com.solletix.taobaocang.widget.listener.SimpleTextWatcher
import com.solletix.taobaocang.widget.slidinguppanel.SlidingUpPanelLayout
import com.solletix.taobaocang.widget.view.SideBar

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_bind_phone.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BindPhoneActivity : BaseActivity() {

    /**
     * Country groups kept after the first fetch. While this is null or empty, selectCountryCode
     * asks the server again; once it is filled, the panel is only reopened.
     */
    private var dataList: List<CountryCodeAck>? = null

    private var mRecyclerView: RecyclerView? = null
    private var countryCodeOuterAdapter: CountryCodeOuterAdapter? = null

    private var sideBar: SideBar? = null
    private var imageView: ImageView? = null
    /**
     * Countdown subscription; closeTimer disposes it so a new code request does not leave two
     * countdowns writing to tvGetCode.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Starts at "0086" and is replaced by each CountryCodeEvent. It is sent as countryCode in the
     * code request and as regionCode in the bind request.
     */
    private var mCountryCode = "0086"
    override fun onPrepare() {
        super.onPrepare()
        // Registration is what lets onSeletedCountryCode receive CountryCodeEvent.
        registerEventBus();
    }

    override fun initViewAndEvent() {
        tv_title.text = "换绑手机号"
        iv_left.clickWithTrigger {
            onBackPressed()
        }
    }

    override fun initData() {
        // The panel starts hidden and is opened only by selectCountryCode or showBottomDialog.
        slidingLayout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN

        slidingLayout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {

            }

            override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
                // The state is compared by its name; a panel that collapses is hidden instead, so
                // it never rests in the collapsed position.
                if ("COLLAPSED" == newState.toString()) {

                    slidingLayout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
                }
            }
        })
        slidingLayout.setFadeOnClickListener {
            //按钮点击事件
            //隐藏面板
            slidingLayout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        }
        etCode.addTextChangedListener(object : SimpleTextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Submit is enabled from four characters on: "123" leaves it disabled and "1234"
                // enables it. A null text counts as length 0.
                btnSubmit.isEnabled = (s?.length ?: 0) >= 4
            }
        })
        tvGetCode.clickWithTrigger { _ ->
            val phone = etPhone.string()
            // Only emptiness is checked here; the number's format is left to the server.
            if (TextUtils.isEmpty(phone)) {
                "请输入手机号码".toast()
                return@clickWithTrigger
            }
            val map = mapOf("phone" to phone, "countryCode" to mCountryCode, "type" to "4")
            HttpApi.sendValidCodeV3(map).sMain().send3 { response, code, _ ->
                closeTimer()
                // On failure the button is restored at once, so the user can retry immediately.
                if (!EmptyUtils.checkHttpResult(response, code)) {
                    tvGetCode.text = "获取验证码"
                    tvGetCode.isEnabled = true
                } else {
                    // The button stays disabled during the countdown. interval emits 0, 1, 2 and
                    // so on, the first value at once, then one per second. take(60) stops after 60
                    // values, and map turns them into 60 down to 1. The label therefore runs from
                    // "60 S后获取" to "1 S后获取" before onComplete restores it.
                    tvGetCode.isEnabled = false
                    "短信验证码已发送".toastCenter()
                    //60s后重新回复可点击
                    Observable.interval(0, 1, TimeUnit.SECONDS)
                        .sMain()
                        .take(60)
                        .map { aLong ->
                            60 - aLong
                        }.subscribe(object : Observer<Long> {
                            override fun onNext(t: Long) {
                                tvGetCode.text = "$t S后获取"
                            }

                            override fun onComplete() {
                                tvGetCode.text = "获取验证码"
                                tvGetCode.isEnabled = true
                            }

                            override fun onSubscribe(d: Disposable) {
                                // Stored so that closeTimer can cancel this countdown.
                                timerDisposable = d
                            }

                            override fun onError(e: Throwable) {
                                // An error is handled like completion, so the button is re-enabled
                                // either way.
                                onComplete()
                            }

                        })
                }
            }
        }
        // The code label and the arrow both open the same picker.
        tvCountryCode.clickWithTrigger {
            selectCountryCode()
        }
        ivArrow.clickWithTrigger {
            selectCountryCode()
        }
        btnSubmit.clickWithTrigger {
            val phone = etPhone.string()
            val map = mapOf("regionCode" to mCountryCode, "phoneNum" to phone, "type" to "4", "verifyCode" to etCode.string())
            HttpApi.start().bindNewPhone(map).
                sMain().
                send5({
                    // The first lambda handles success: it shows the server message, stores the
                    // new phone on the cached user, closes ChangePhoneActivity through AppManager
                    // and then finishes this screen.
                    toast(it.msg)
                    UserMannager.user?.phone = phone
                    AppManager.getAppManager().finishActivity(ChangePhoneActivity::class.java)
                    finish()
                }, {})
        }
    }

    /**
     * Does nothing when no countdown exists. After a call the field is always null, so repeated
     * calls are harmless.
     */
    internal fun closeTimer() {
        if (timerDisposable != null) {
            if (!timerDisposable!!.isDisposed) timerDisposable!!.dispose()
            timerDisposable = null
        }
    }

    private fun selectCountryCode() {
        // Only the first open, or an open after an empty result, goes to the server. dataList is
        // filled inside showBottomDialog.
        if (EmptyUtils.isEmpty(dataList)) {
            showLaodingDialog()
            // The loading dialog is hidden whatever comes back. If the list is empty, no panel
            // appears and dataList stays empty, so the next tap fetches again.
            HttpApi.start().queryCountryCallCodes().sMain(this).send3 { response, arg2, msg ->
                if (EmptyUtils.isNotEmpty(response?.data?.list)) {
                    this@BindPhoneActivity.showBottomDialog(response?.data?.list!!)

                }
                hideLoadingDialog()

            }
        } else {
            slidingLayout.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
        }
    }

    /**
     * Caches the list, binds the panel's views, index bar, sticky headers and adapter, and then
     * opens the panel.
     */
    private fun showBottomDialog(list: List<CountryCodeAck>) {
        dataList = list
        mRecyclerView = findViewById(R.id.recyclerView) as RecyclerView
        sideBar = findViewById(R.id.friend_sider_bar) as SideBar
        //点击关闭
        imageView = findViewById(R.id.iv_close) as ImageView
        imageView?.setOnClickListener { slidingLayout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN }
        // Index letters. The first entry "常" matches groups whose shortName is "常", which are
        // shown under the header 常用地区.
        sideBar?.setB(arrayOf("常", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"))
        sideBar?.setTextView(findViewById(R.id.dialog) as TextView)
        val mLinearLayoutManager = LinearLayoutManager(this)
        mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mLinearLayoutManager.reverseLayout = false
        mRecyclerView?.layoutManager = mLinearLayoutManager

        val decoration = PowerfulStickyDecoration.Builder
                .init(object : PowerGroupListener {
                    // Neighbouring positions that return the same name share one sticky header, so
                    // each group name produces one floating title.
                    override fun getGroupName(position: Int): String {
                        //获取组名，用于判断是否是同一组
                        return if (list!![position].shortName == "常") "常用地区" else list!![position].shortName
                    }

                    override fun getGroupView(position: Int): View {
                        //获取自定定义的组View
                        val view = getLayoutInflater().inflate(R.layout.item_country, null, false)
                        (view.findViewById(R.id.tv) as TextView).text = getGroupName(position)//设置悬浮导航的标题t

                        return view
                    }
                })
                .setGroupHeight(DensityUtils.dp2px(30f))
                .build()
        mRecyclerView?.addItemDecoration(decoration)
        // Marks every entry whose callCode is "0086" as checked, matching the starting value of
        // mCountryCode.
        for (countryCodeAck in list) {
            for (bean in countryCodeAck.codeList) {
                //初始化选中
                if (bean.callCode.equals("0086")) bean.isCheck = true

            }

        }

        countryCodeOuterAdapter = CountryCodeOuterAdapter(list!!)

        mRecyclerView?.adapter = countryCodeOuterAdapter
        sideBar?.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                //该字母首次出现的位置 ,包含满足条件和不满足的条件的哪一个首次出现的位置
                var position = -1
                // Scans the groups for the first shortName that contains the touched letter. For
                // example, touching "C" jumps to the first such group with offset 0. If nothing
                // matches, position stays -1 and the list does not move.
                for (i in list.indices) {
                    if (list[i].shortName.contains(s)) {
                        position = i

                        break
                    }

                }
                if (position != -1) {
                    mLinearLayoutManager.scrollToPositionWithOffset(position, 0)
                    mLinearLayoutManager.stackFromEnd = true
                }


            }
        })
        // ANCHORED opens the panel at its anchor point rather than fully expanded.
        slidingLayout.panelState = SlidingUpPanelLayout.PanelState.ANCHORED

    }


    /**

     * 重新选择国家区号

     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSeletedCountryCode(event: CountryCodeEvent) {

        // Runs on the main thread. It hides the panel, stores the chosen code and shows it with a
        // "+" prefix after StringUtil formatting.
        if (slidingLayout != null) {
            slidingLayout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        }
        mCountryCode = event.code
        this.tvCountryCode.setText("+" + StringUtil.formatCountryCode(mCountryCode))
        // Every entry's flag is reset so that only entries whose callCode equals event.code stay
        // checked, and then the adapter is refreshed. This step is skipped if the list has never
        // been loaded.
        if (!EmptyUtils.isEmpty(dataList)) {
            for (countryCodeAck in dataList!!) {
                for (bean in countryCodeAck.codeList) {
                    bean.isCheck = if (event.code == bean.callCode) true else false
                }
            }
            countryCodeOuterAdapter?.notifyDataSetChanged()
        }
    }


    override fun onBackPressed() {
        // Back first closes the panel when it is expanded or anchored. Only when the panel is in
        // neither state does back leave the screen.
        if (slidingLayout != null && slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        } else if (slidingLayout != null && slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
            slidingLayout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Supplies the layout that the BaseActivity subclass is built on.
     */
    override fun getResId(): Int {
        return R.layout.activity_bind_phone
    }
}
