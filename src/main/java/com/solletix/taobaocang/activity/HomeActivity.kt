package com.solletix.taobaocang.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import com.solletix.taobaocang.App
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.addFragment
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.hideFragment
import com.solletix.taobaocang.base.isNotEmpty
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.send5
import com.solletix.taobaocang.base.send6
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.bean.ServiceDataBean
import com.solletix.taobaocang.bean.event.JpushEvent
import com.solletix.taobaocang.bean.event.SchemeBean
import com.solletix.taobaocang.bean.event.ServiceRead
import com.solletix.taobaocang.dialog.CouponDialog
import com.solletix.taobaocang.dialog.ImagePopDialog
import com.solletix.taobaocang.fragment.BagFragment
import com.solletix.taobaocang.fragment.Category3Fragment
import com.solletix.taobaocang.fragment.HomeFragment
import com.solletix.taobaocang.fragment.MeFragment
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.AdvertinsingUtils
import com.solletix.taobaocang.utils.BottomNavigationViewHelper
import com.solletix.taobaocang.utils.DateUtils
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ToActivity
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import com.socks.library.KLog
import kotlinx.android.synthetic.main.activity_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class HomeActivity : BaseActivity() {

    var homeFragment: HomeFragment?=null
    var categoryFragment: Category3Fragment?=null
    var bagFragment: Fragment?=null
    var meFragment: Fragment?=null

    var currentFragment: Fragment?=null
    var cuurentPosition = -1
    var badgeView: Badge?=null
    var couponDialog: Dialog? = null
    public var index=-1

    companion object{
        private const val TAG = "--HomeActivity--"
    }

    override fun onPrepare() {
        //禁止滑动结束
        setmEnableSlidr(false)
        registerEventBus()
        // Without the extra, the index defaults to the home tab, 0.
        index = intent?.getIntExtra("EXTRA_INT", 0) ?: 0
        KLog.d(TAG, "onPrepare $index")
    }

    override fun onResume() {
        super.onResume()
        KLog.d(TAG, "onResume")
    }

    override fun getResId() = R.layout.activity_home

    override fun initViewAndEvent() {
        /*
         * 注意：这里的Index从0开始，首页为0，以此类推
         */
        val joinUri = intent.data
        if(joinUri!=null){
            try {
                // A non-numeric "index" is ignored, and the value from the EXTRA_INT extra
                // (default 0) is kept.
                joinUri.getQueryParameter("index")?.let {
                    index = it.toInt()
                }
            } catch (e: Exception) {
            }
        }
        initNav()
        initFragments()
        Unicorn.toggleNotification(false)
        addUnreadCountChangeListener(true)
        BurialPointManager.send("Home-In")
    }

    private fun addUnreadCountChangeListener(flag: Boolean) {
        // The flag is passed straight to Unicorn, and true is used on start.
        Unicorn.addUnreadCountChangeListener(listener, flag)
    }

    fun homeFragmentLoadComplated() {
    }

    fun meFragmentLoadComplated() {
    }

    fun vipFragmentLoadComplated() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initFragments() {
        homeFragment = HomeFragment()
        categoryFragment = Category3Fragment()
        bagFragment = BagFragment()
        meFragment = MeFragment()

        // Only tabs 0 to 3 have fragments, so any other index falls back to the home tab.
        if (index < 0 || index > 3) {
            nav_bnve.currentItem = 0
        } else {
            nav_bnve.currentItem = index
        }
    }

    private fun initNav() {
        nav_bnve.itemIconTintList = null
        nav_bnve.enableShiftingMode(false)//取消位移动画
        nav_bnve.enableItemShiftingMode(false)
        nav_bnve.setOnNavigationItemSelectedListener { item -> changeLayout(item) }
        BottomNavigationViewHelper.setImageSize(nav_bnve, DensityUtils.dp2px(25f), DensityUtils.dp2px(25f))
    }

    /**
     * Returning true lets the nav view mark the item as selected.
     */
    private fun changeLayout(item: MenuItem): Boolean {
        val position = nav_bnve.getMenuItemPosition(item)
        sendBurialPoint(position)
        changeFragment(position)
        return true
    }


    private fun addBadgeAt(position: Int): Badge { // add badge

        val badge = QBadgeView(this).setBadgeText(" ")
                .setBadgeTextSize(12.0f, false)
                .setGravityOffset(14.0f, 4.0f, true)
                .bindTarget(nav_bnve.getBottomNavigationItemView(position))
                .setOnDragStateChangedListener { dragState, badge, targetView ->
                    if (Badge.OnDragStateChangedListener.STATE_SUCCEED == dragState) {
                        // Clearing the reference after a successful drag makes the next unread
                        // count create a fresh badge.
                        badgeView = null
                    }
                }
        return badge
    }

    private val listener = object : UnreadCountChangeListener {
        override fun onUnreadCountChange(count: Int) {
            if (count > 0) {
                // The old sticky event is removed before a new one is posted, so late subscribers
                // receive only the latest count.
                EventBus.getDefault().removeStickyEvent(ServiceDataBean::class.java)
                if (badgeView == null) {
                    // The badge is bound to the last nav item, 我的 (position 3), and reused for
                    // later counts.
                    badgeView = addBadgeAt(3)
                } else {
                    badgeView?.setBadgeText(" ")
                }
                val msg = Unicorn.queryLastMessage()
                if (EmptyUtils.isNotEmpty(msg.content)) {
                    // Subscribers always get a non-null message, with "" when the last message has
                    // no content.
                    EventBus.getDefault().postSticky(ServiceDataBean(count, msg.content))
                } else {
                    EventBus.getDefault().postSticky(ServiceDataBean(count, ""))
                }
            } else {
                if (badgeView != null) {
                    badgeView?.hide(true)
                }
                // A zero or negative count posts 0, which clears any earlier count held by sticky
                // subscribers.
                EventBus.getDefault().postSticky(ServiceDataBean(0, ""))
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectorTime(event: ServiceRead) {
        if (badgeView == null)
            return
        else
            badgeView?.hide(true)
    }

    /**
     * Selecting the tab that is already showing does nothing. Otherwise the shown fragment is
     * hidden before the new one is added, so only one stays visible.
     */
    fun changeFragment(position: Int) {

        // return if sure select current option
        if (position == cuurentPosition) {
            return
        }

        // hide current fragment
        if (null != currentFragment) {
            hideFragment(this, currentFragment!!)
        }

        when (position) {
            0 -> {
                addFragment(this@HomeActivity, homeFragment!!, frame_Layout.id)
                currentFragment = homeFragment
                BurialPointManager.send("Home-EnterIn")
            }
            1 -> {
                addFragment(this@HomeActivity, categoryFragment!!, frame_Layout.id)
                categoryFragment?.onRefreshData()
                currentFragment = categoryFragment
                BurialPointManager.send("Sort-Enter")
            }

            2 -> {
                addFragment(this@HomeActivity, bagFragment!!, frame_Layout.id)
                currentFragment = bagFragment
                BurialPointManager.send("ShopBag-Enter")
            }

            3 -> {
                addFragment(this@HomeActivity, meFragment!!, frame_Layout.id)
                currentFragment = meFragment
                BurialPointManager.send("Me-Enter")
            }
        }
        val actionBarColor: Int
        val screenBrightnessMode: Int
        val decorView = window?.decorView

        if(position==0){
            // The elvis binds tighter than "<", so a null scroll counts as 0. A home page scrolled
            // less than 20 gets a transparent status bar drawn over the content, while any other
            // tab or scroll uses light status bar icons.
            if(homeFragment?.scrollY ?: 0 <20){
                screenBrightnessMode = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                actionBarColor = Color.TRANSPARENT
                decorView?.systemUiVisibility = screenBrightnessMode
                // statusBarColor exists only from API 21 on.
                if (Build.VERSION.SDK_INT >= 21)
                    window?.statusBarColor = actionBarColor
            }else{
                decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }else{
            decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // This is updated only after the switch, so the early return above compares against the
        // tab actually shown.
        cuurentPosition = position
    }

    override fun initData() {
        getAdvertPop()
        HttpApi.start().resetLoginTime().sMain(this).send6 {}
        App.updateUserInfo()
    }

    private fun getCoupon(){
        // An empty coupon list and a failed request both fall through to the home pop.
        HttpApi.start().getHomeCoupon(mapOf("position" to 1)).sMain(this).send5 ({
            val coupons = it.data
            if (coupons == null || coupons.isEmpty()) {
                getHomePop()
            } else {
                showCoupons(coupons)
            }
        }, {
            getHomePop()
        })
    }

    private fun showCoupons(coupons: ArrayList<Coupon>) {
        couponDialog = CouponDialog(mActivity, coupons, View.OnClickListener {
            receiveCoupon(coupons)
        })
        couponDialog?.show()
    }

    private fun receiveCoupon(coupons: ArrayList<Coupon>) {
        // The batch numbers are joined with commas and the trailing one is dropped, so batches A
        // and B give "A,B".
        var ids = ""
        for (coupon in coupons) {
            ids += coupon.cpBatchNumber + ","
        }
        if (ids.isNotEmpty()) {
            ids = ids.substring(0, ids.length - 1)
        }
        HttpApi.start().receiveCoupon(mapOf("cpBatchNumbers" to ids, "position" to "1")).sMain(this).send {
            toast("领取成功")
            couponDialog?.dismiss()
        }
    }


    /**
     * When the home pop has no data, the chain falls through to the advert pop.
     */
    private fun getHomePop(){
        HashMap<String, String>().let {

            HttpApi.start().getHomePop(it).sMain(this).send3 {response, code, msg ->

                if (EmptyUtils.isNotEmpty(response?.data)) {
                    ImagePopDialog(mActivity, response?.data?.advertImageUrl, response?.data?.advertJumpUrl).let { dialog ->
                        dialog.show()
                        dialog.findViewById<ImageView>(R.id.iv_pop).clickWithTrigger {
                            dialog.dismiss()
                            response?.data?.advertJumpUrl?.let {
                                ToActivity.toScheme(it)
                            }
                        }
                    }
                }else{
                    getAdvertPop()
                }
            }
        }
    }

    private fun getAdvertPop() {
        val time =  SPUtils[mActivity, "alertDayTime2", 0L]as Long
        val timeSpan = DateUtils.getTimeStamp()
        // The advert pop is skipped while DateUtils.equation reports less than 1 between the
        // stored time and now. The time starts at 0 when nothing is stored yet.
        if (DateUtils.equation(time, timeSpan) <1) {
            return
        }
        HttpApi.start().getAdvertByPostionV2(HashMap<String, String>().apply {
            put("position", "20")
        }).sMain(this).send {
            if (EmptyUtils.isNotEmpty(it.data)) {
                ImagePopDialog(mActivity, it.data?.get(0)?.advertImageUrl, it.data?.get(0)?.advertJumpUrl).let {dialog->
                    dialog.show()
                    // The first advert in the list is the one shown, and its image click dismisses
                    // the dialog.
                    AdvertinsingUtils.setImgAdvertinsing(it.data?.get(0)!!, dialog.findViewById<ImageView>(R.id.iv_pop)){dialog.dismiss()}

                }
            }
            // 记录本次请求时间
            SPUtils.put(mActivity, "alertDayTime2", timeSpan)
        }
    }

    /**
     * Being sticky, a push event posted before this activity registered is still delivered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun event(event: JpushEvent) {
        val extras = event.getExtrasJson()
        KLog.d("push--","event--$extras")
        val orderNo = extras.optString("orderId")
        val url = extras.optString("url")
        when(extras.optString("type")){
            //签到
            "1"->{
               ToActivity.to(MyGJCoinActivity::class.java)
            }
            //订单详情页（待付款、待发货，待查收，待填写评价）
            "3"->{
               ToActivity.toOrderDetial(orderNo)
            }
            //根据url跳转（连接）
            "4"->{
                if(EmptyUtils.isNotEmpty(url) && url.startsWith("taohuocang://post")){ ToActivity.toScheme(url) }
            }
            //订单列表
            "5"->{ ToActivity.toOrder(0) }

        }
        // The sticky event is removed after handling so that re-registration does not replay it.
        EventBus.getDefault().removeStickyEvent(JpushEvent::class.java)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onJumpSchemeBean(event: SchemeBean) {
        if (EmptyUtils.isNotEmpty(event.url)) {
            ToActivity.toScheme(event.url)
        }
        // The sticky event is removed here too, so the scheme is opened only once.
        EventBus.getDefault().removeStickyEvent(SchemeBean::class.java)
    }

    private fun sendBurialPoint(position: Int) {
    }


    override fun onNewIntent(intent: Intent?) {
        val action = intent?.getStringExtra("action")
        var joinUri = intent?.data
        var pos: String? = action
        // The "action" extra takes precedence; the uri's "index" query is read only when no action
        // is given. A missing query becomes "", which matches no branch.
        if (pos == null && joinUri != null) {
            try {
                pos = joinUri.getQueryParameter("index") ?: ""
            } catch(e: Exception) { }
        }
        if (pos != null) {
            when (pos) {
                "0"-> {
                    nav_bnve.currentItem=0
                }
                "1"-> {
                    nav_bnve.currentItem=1
                }
                "2"-> {
                    nav_bnve.currentItem=2
                }
                "3"-> {
                    nav_bnve.currentItem=3
                }
                "4"-> {
                    nav_bnve.currentItem=4
                }
                "5"-> {
                    nav_bnve.currentItem=0
                }
                "8"-> {
                    nav_bnve.currentItem=0
                }

            }
        }
    }


    /**
     * super is not called, so no fragment state is saved and a recreated activity starts from the
     * fragments built in initFragments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用super，不保存页面状态
    }

    private var lastClickTime: Long = 0
    override fun onBackPressed() {
        // A second back press within 2000 ms of the first goes to the desktop; otherwise the press
        // is only recorded and a hint is shown.
        if ((System.currentTimeMillis() - lastClickTime) < 2000) {
            ToActivity.toDesktop()
        } else {
            lastClickTime = System.currentTimeMillis()
            toast("再次点击退出程序")
        }
    }

}
