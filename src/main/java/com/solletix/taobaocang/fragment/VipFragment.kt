/*
 * Builds the membership tab: a pull-to-refresh two-column product grid whose header shows the
 * user's card, savings and coin totals, a gift-package entry, pages of member rights, coupons, ads
 * and a small product ranking. initViewAndEvent creates the goods adapter first and then inflates
 * the header into it and wires the header views. Each onResume calls onRefreshData, which rebuilds
 * the rights pages when the user type changed, recolors the header for black-card or other users,
 * and starts the requests whose callbacks fill each header section. The product grid is paged by
 * getListData, which moves pageOffset forward by pageSize after every non-empty page. A
 * first-visit guide overlay, driven by a stored flag, holds back the ad, coupon and gift-package
 * loading until the guide reports it is no longer shown.
 */
package com.solletix.taobaocang.fragment

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solletix.taobaocang.BuildConfig
import com.solletix.taobaocang.R
import com.solletix.taobaocang.activity.ObtainGiftTypeActivity
import com.solletix.taobaocang.activity.VipCurrencyFunctionActivity
import com.solletix.taobaocang.adapter.FragmentPagerTabAdapter
import com.solletix.taobaocang.adapter.GoodsListAdapter
import com.solletix.taobaocang.adapter.ViewsPagerAdapater
import com.solletix.taobaocang.adapter.VipCouponAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.f
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.send5
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.show
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visibility
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlide
import com.solletix.taobaocang.base.whitGlideAnimal1
import com.solletix.taobaocang.bean.AdvertBean
import com.solletix.taobaocang.bean.CardTypeBean
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.bean.ProvinceData
import com.solletix.taobaocang.bean.TopicParameterBean
import com.solletix.taobaocang.bean.event.RefreashVipEvent
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.AdvertinsingUtils
import com.solletix.taobaocang.utils.Constants
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.HtmlToActivity
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.WormDotsIndicator
import com.solletix.taobaocang.widget.guideview.EasyGuideLayer
import com.solletix.taobaocang.widget.guideview.GuideItem
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout
import com.luck.picture.lib.tools.ScreenUtils
import io.reactivex.disposables.Disposable
import kotlin.math.min
import kotlin.properties.Delegates
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import q.rorbin.badgeview.DisplayUtil

/**
 * Header view references are nullable because they are only assigned in initHeader after the
 * header layout is inflated; every later use goes through safe calls.
 */
class VipFragment : BaseFragment() {


    private var tv_user_name: TextView? = null
    private var tv_vip_end_time: TextView? = null
    private var tv_saving_money_num: TextView? = null
    private var tv_saving_money: TextView? = null
    private var iv_saving_money_arrow: ImageView? = null
    private var tv_vip_currency_num: TextView? = null
    private var tv_vip_currency: TextView? = null
    private var iv_vip_currency_arrow: ImageView? = null
    private var cl_saving_money_num: ConstraintLayout? = null
    private var cl_currency_num: ConstraintLayout? = null
    private var iv_vip_card: ImageView? = null
    private var tv_goods_more: TextView? = null
    private var tv_coupon_title: View? = null
    private var vpAdapter: ViewsPagerAdapater? = null
    private var vpAdapter2: ViewsPagerAdapater? = null
    private var vpAdapter3: ViewsPagerAdapater? = null
    private var iv_advertising: ImageView? = null
    private var iv_advertising22: ImageView? = null
    private var rv_coupon: RecyclerView? = null
    private var couponAdapter: VipCouponAdapter? = null
    private var ll_ad: LinearLayout? = null
    private var line_coupon: View? = null
    private var line_ad: View? = null
    private var line_package: View? = null
    private var line_province1: View? = null
    private var line_province2: View? = null
    private var ll_package: View? = null
    private var iv_open_gif: ImageView? = null
    private var fl_list_title: FrameLayout? = null
    private var fl_privilege_title: View? = null
    private var ll_black_title: LinearLayout? = null
    private var ll_province: LinearLayout? = null
    private var tv_province_name: TextView? = null
    private var ll_black_privilege: LinearLayout? = null
    private var tv_rv_name: TextView? = null
    var rightsViewPager: ViewPager? = null
    var vp_vip_and_black: ViewPager? = null
    var dots_indicator: WormDotsIndicator? = null
    var dots_indicator3: WormDotsIndicator? = null
    /**
     * The same list instance is handed to VipCouponAdapter, so updateCouponsList refills it in
     * place instead of replacing it, otherwise the adapter would keep showing the old list.
     */
    private var couponList = arrayListOf<Coupon>()
    /**
     * Holds the subscription of the latest product-page request; getListData disposes it before
     * starting the next one so two page responses cannot both append.
     */
    private var disposable: Disposable? = null
    /**
     * Both topic values are overwritten by every getCoinInfo response, including with null when
     * the response carries none.
     */
    private var deliveryTopicInfo: TopicParameterBean? = null
    private var taxTopicInfo: TopicParameterBean? = null
    private var currentUserPhone: String = ""
    private var currentUserType: String = ""//用于判断用户类型是否变化
    /**
     * Replaced on each getCoinInfo response (outside the first-visit guide) and passed to
     * ObtainGiftTypeActivity when the user holds more than one gift in total.
     */
    private var appUserCards = arrayListOf<CardTypeBean>();

    //广告
    private var dataListAvert = arrayListOf<AdvertBean>()
    /**
     * Used both as the requested page length and as the end-of-list test: a page with fewer than
     * 50 items tells the adapter there is nothing more to load.
     */
    private val pageSize = 50
    /**
     * Start index of the next page: reset to 0 on refresh and raised by pageSize after each
     * non-empty page, e.g. 0, then 50, then 100 after two full pages.
     */
    private var pageOffset: Int = 0
    /**
     * Shared with GoodsListAdapter; refresh clears it and each loaded page is appended to it.
     */
    internal var dataList: MutableList<Products>? = ArrayList()
    /**
     * Mirrors the stored KEY_FIRST_VIP flag; while true, ads, coupons and gift counts are not
     * loaded so the guide can run first.
     */
    private var isFirst: Boolean = false
    /**
     * Set to false when a product is opened, so the next onResume skips reloading the grid;
     * onRefreshData then sets it back to true for later resumes.
     */
    private var isRefresh: Boolean = true
    private var dataAdapter: GoodsListAdapter? = null
    var magic_indicator: MagicIndicator? = null
    /**
     * Gift counts per card type 1, 2 and 3 taken from getCoinInfo; only types present in the
     * response are overwritten, so a type missing from a later response keeps its earlier count.
     */
    private var totalGifCount1 = 0
    private var totalGifCount2 = 0
    private var totalGifCount3 = 0//至尊


    /**
     * Tracking labels indexed by rights position 0 to 11, in the same order as the twelve items
     * set up in initMyRights; toMemberBenefitsBlack reads it.
     */
    internal var privilege1 = arrayOf(
        "黑卡专享价",
        "专享商品",
        "会员日",
        "商品优惠券",
        "黑卡专场秒杀",
        "双倍云朵",
        "新品体验",
        "开卡礼包",
        "极速退款",
        "专属客服",
        "正品保障",
        "小程序专属店铺"
    )

    /**
     * Tracking labels for the four non-black rights at positions 0 to 3, read by toMemberBenefits.
     */
    internal var privilege2 = arrayOf(
        "首笔特惠购",
        "邀请有礼",
        "邀请返利",
        "云朵抵扣"
    )

    /**
     * Pager page lists; initMyRights clears all three before refilling, since it runs again
     * whenever the user type changes.
     */
    private var black_rights: ArrayList<View> = ArrayList()
    private var vip_rights: ArrayList<View> = ArrayList()
    private var contentViews = ArrayList<View>()

    override fun getResId(): Int {
        return R.layout.fragment_vip
    }

    /**
     * Reloads everything each time the tab becomes visible, which is also how changes made on
     * other screens (login, card purchase) reach this header.
     */
    override fun onResume() {
        super.onResume()
        onRefreshData()
    }

    /**
     * Registration lets onSelectorTime receive RefreashVipEvent.
     */
    override fun onPrepare() {
        registerEventBus()
    }

    /**
     * Hides the refresh spinner so a request still running when the screen leaves does not leave
     * it spinning on return.
     */
    override fun onStop() {
        super.onStop()
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).hide()
    }

    /**
     * initList must run before initHeader: the header is added to dataAdapter, which initList
     * creates; with the adapter still null the header would be dropped silently by the safe call.
     */
    override fun initViewAndEvent() {
        view!!.findViewById<LoadingLayout>(R.id.loadLayout).loading()
        initList()
        initHeader()


    }

    /**
     * The stored flag defaults to true, so the guide shows on the first visit; the 500 ms delay
     * lets the header lay out, because showGuideView skips any target whose width or height is
     * still 0.
     */
    override fun initData() {
        isFirst = SPUtils.get(context, KEY_FIRST_VIP, true) as Boolean
        if (isFirst) {
            if (UserMannager.isBlackCard()) {
                ll_black_privilege?.postDelayed({ showGuideView(true) }, 500)
            } else {
                ll_black_title?.postDelayed({ showGuideView(false) }, 500)
            }
        }
    }

    /**
     * Builds up to three highlight items for the guide layer; a target with zero size is left out,
     * and with no items at all the layer dismisses itself. When the shown listener reports false,
     * the flag is stored as false and the loads that were held back (ads, coin info with gift
     * counts, coupons) run.
     */
    private fun showGuideView(isBlack: Boolean) {
        activity?.let { activity ->
            val context: Context = activity

            val space = ScreenUtils.dip2px(context, 20f) //间距

            val margin = ScreenUtils.dip2px(context, 8f) //高低差

            val radius = ScreenUtils.dip2px(context, 32f)//圆角

            var guideItem1: GuideItem? = null
            var guideItem2: GuideItem? = null
            var guideItem3: GuideItem? = null

            // takeIf drops the savings block if it has not been measured yet, so the guide never
            // highlights a zero-size rectangle.
            cl_saving_money_num?.takeIf { it.width != 0 }?.let {
                guideItem1 = GuideItem.newInstance(it, space, margin).setLayout(R.layout.guide_vip_1)
                    .setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL).setCornerRadius(radius)
            }

            cl_currency_num?.takeIf { it.width != 0 }?.let {
                guideItem2 = GuideItem.newInstance(it, space, margin).setLayout(R.layout.guide_vip_2)
                    .setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL).setCornerRadius(radius)
            }

            // The third item targets whichever block refreshVipState made visible: the black-card
            // privilege block for black-card users, otherwise the black-card title block.
            if (isBlack) {
                ll_black_privilege?.takeIf { it.height != 0 }?.let {
                    guideItem3 = GuideItem.newInstance(it, 0, 0, ScreenUtils.dip2px(context, 8f), 0)
                        .setLayout(R.layout.guide_vip_3).setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                        .setCornerRadius(radius)
                }

            } else {
                ll_black_title?.takeIf { it.height != 0 }?.let {
                    guideItem3 = GuideItem.newInstance(it, 0, 0, ScreenUtils.dip2px(context, 8f), 0)
                        .setLayout(R.layout.guide_vip_3).setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                        .setCornerRadius(radius)
                }
            }


            EasyGuideLayer.with(activity)
                .apply {
                    guideItem1?.let {
                        addItem(it)
                    }
                    guideItem2?.let {
                        addItem(it)
                    }
                    guideItem3?.let {
                        addItem(it)
                    }
                }
                .setDismissOnClickOutside(true)
                .setDismissIfNoItems(true)
                .setOnGuideShownListener { shown ->
                    if (!shown) {
                        // Clearing the flag before the loads matters: getCoinInfo only parses gift
                        // counts when isFirst is false.
                        isFirst = false
                        SPUtils.put(this@VipFragment.context, KEY_FIRST_VIP, false)
                        getAdvert()
                        getCoinInfo()
                        getCoupon()
                    }
                }.show(activity)
        }
    }


    /**
     * Sets up pull-to-refresh, the two-column grid with load-more paging, and the scroll tracking
     * behind titleAlpha.
     */
    private fun initList() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).init(200)
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // A pull-to-refresh brings the list back to the top, so the accumulated scroll offset
            // and alpha restart from zero.
            scrollY = 0
            titleAlpha = 0f
            onRefreshData()
        }
        val rv_list = view!!.findViewById<RecyclerView>(R.id.rv_list)
        rv_list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        dataAdapter = GoodsListAdapter(dataList)
        dataAdapter?.setOnItemClickListener { _, _, position ->
            isRefresh = false
            val id = dataList?.get(position)?.productId
            ToActivity.toGoodsDetail(id)
            BurialPointManager.send("Vip-Blackgoods")
        }
        dataAdapter?.setLoadView()
        // Load-more appends the next page by calling getListData with false, which keeps
        // pageOffset and the current items.
        dataAdapter?.setOnLoadMoreListener({ getListData(false) }, view!!.findViewById(R.id.rv_list))
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = dataAdapter
        val itemAnimator = view!!.findViewById<RecyclerView>(R.id.rv_list).itemAnimator
        (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // 48 dp in pixels, e.g. 144 px on a 3x screen, used as the divisor for titleAlpha.
        titleHeight = DisplayUtil.dp2px(mActivity, 48f)

        // scrollY sums every dy, and titleAlpha = min(1, scrollY * 0.5 / titleHeight); with
        // titleHeight 144 px, 144 px of scroll gives 0.5 and 288 px or more gives 1. At rest at
        // the top the alpha is forced back to 0, while scrollY itself is only reset by
        // pull-to-refresh.
        view!!.findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!recyclerView.canScrollVertically(-1)) {
                    titleAlpha = 0f
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY += dy
                titleAlpha = min(1f, (scrollY * 0.5f / titleHeight))
            }
        })

    }

    /** title高度，用于计算titleAlpha **/
    var titleHeight = 0

    /**
     * 滚动距离 0 <TitleAlpha< 1
     */
    var scrollY = 0

    private var titleAlpha: Float by Delegates.observable(0f) { _, _, _ ->

    }

    /**
     * Inflates the header, attaches it to the goods adapter, stores every header view used later,
     * and wires the click handlers; pager and indicator views must be assigned before
     * initMagicIndicator and initMyRights use them.
     */
    private fun initHeader() {

        val headerView = View.inflate(mActivity, R.layout.header_vip, null)
        dataAdapter?.addHeaderView(headerView)

        iv_vip_card = headerView.f<ImageView>(R.id.iv_vip_card)
        tv_user_name = headerView.f<TextView>(R.id.tv_user_name)
        tv_vip_end_time = headerView.f<TextView>(R.id.tv_vip_end_time)
        tv_saving_money_num = headerView.f<TextView>(R.id.tv_saving_money_num)
        tv_saving_money = headerView.f<TextView>(R.id.tv_saving_money)
        iv_saving_money_arrow = headerView.f<ImageView>(R.id.iv_saving_money_arrow)
        tv_vip_currency_num = headerView.f<TextView>(R.id.tv_vip_currency_num)
        tv_vip_currency = headerView.f<TextView>(R.id.tv_vip_currency)
        iv_vip_currency_arrow = headerView.f<ImageView>(R.id.iv_vip_currency_arrow)
        cl_saving_money_num = headerView.f<ConstraintLayout>(R.id.cl_saving_money_num)
        cl_currency_num = headerView.f<ConstraintLayout>(R.id.cl_currency_num)
        fl_list_title = headerView.f<FrameLayout>(R.id.fl_list_title)

        // The savings number, label and arrow share one rule: logged-out users go to login,
        // black-card users open the savings web page with their token, user type, app version and
        // user id, everyone else opens the black-card page.
        tv_saving_money_num?.clickWithTrigger {
            if (!UserMannager.isLogin()) {
                ToActivity.toLogin()
                return@clickWithTrigger
            }
            if (UserMannager.isBlackCard()) {
                HtmlToActivity.toH5(
                    Constants.URL_MY_SAVE,
                    "token" to UserMannager.getToken(),
                    "userType" to UserMannager.getUserType(),
                    "headerBarSize" to "${BuildConfig.VERSION_NAME}",
                    "userId" to UserMannager.getUserId()
                )
            } else {
                HtmlToActivity.toH5(Constants.URL_BLACK_CARD)
            }
        }
        tv_saving_money?.clickWithTrigger {
            if (!UserMannager.isLogin()) {
                ToActivity.toLogin()
                return@clickWithTrigger
            }
            if (UserMannager.isBlackCard()) {
                HtmlToActivity.toH5(
                    Constants.URL_MY_SAVE,
                    "token" to UserMannager.getToken(),
                    "userType" to UserMannager.getUserType(),
                    "headerBarSize" to "${BuildConfig.VERSION_NAME}",
                    "userId" to UserMannager.getUserId()
                )
            } else {
                HtmlToActivity.toH5(Constants.URL_BLACK_CARD)
            }
        }
        iv_saving_money_arrow?.clickWithTrigger {
            if (!UserMannager.isLogin()) {
                ToActivity.toLogin()
                return@clickWithTrigger
            }
            if (UserMannager.isBlackCard()) {
                HtmlToActivity.toH5(
                    Constants.URL_MY_SAVE,
                    "token" to UserMannager.getToken(),
                    "userType" to UserMannager.getUserType(),
                    "headerBarSize" to "${BuildConfig.VERSION_NAME}",
                    "userId" to UserMannager.getUserId()
                )
            } else {
                HtmlToActivity.toH5(Constants.URL_BLACK_CARD)
            }
        }

        // The coin number, label and arrow share one rule: logged-out users go to login,
        // black-card users open VipCurrencyFunctionActivity, everyone else opens the black-card
        // page.
        tv_vip_currency_num?.clickWithTrigger {
            if (!UserMannager.isLogin()) {
                ToActivity.toLogin()
                return@clickWithTrigger
            }
            if (UserMannager.isBlackCard()) {
                ToActivity.to(VipCurrencyFunctionActivity::class.java)
            } else {
                HtmlToActivity.toH5(Constants.URL_BLACK_CARD)
            }

        }
        tv_vip_currency?.clickWithTrigger {
            if (!UserMannager.isLogin()) {
                ToActivity.toLogin()
                return@clickWithTrigger
            }
            if (UserMannager.isBlackCard()) {
                ToActivity.to(VipCurrencyFunctionActivity::class.java)
            } else {
                HtmlToActivity.toH5(Constants.URL_BLACK_CARD)
            }
        }
        iv_vip_currency_arrow?.clickWithTrigger {
            if (!UserMannager.isLogin()) {
                ToActivity.toLogin()
                return@clickWithTrigger
            }
            if (UserMannager.isBlackCard()) {
                ToActivity.to(VipCurrencyFunctionActivity::class.java)

            } else {
                HtmlToActivity.toH5(Constants.URL_BLACK_CARD)
            }
        }

        ll_package = headerView.f(R.id.ll_package)
        iv_open_gif = headerView.f<ImageView>(R.id.iv_open_gif)
        line_package = headerView.f(R.id.line_package)
        iv_advertising = headerView.f<ImageView>(R.id.iv_advertising)
        iv_advertising22 = headerView.f<ImageView>(R.id.iv_advertising22)


        rightsViewPager = headerView.f<ViewPager>(R.id.rightsViewPager)
        vp_vip_and_black = headerView.f<ViewPager>(R.id.vp_vip_and_black)
        dots_indicator = headerView.f<WormDotsIndicator>(R.id.dots_indicator)
        dots_indicator3 = headerView.f<WormDotsIndicator>(R.id.dots_indicator3)
        magic_indicator = headerView.f<MagicIndicator>(R.id.magic_indicator)
        // Needs magic_indicator and vp_vip_and_black assigned just above; magic_indicator is
        // dereferenced with !! inside.
        initMagicIndicator()

        // With more than one gift in total the user picks a card type in ObtainGiftTypeActivity;
        // otherwise the gift list opens for the first type with a count, checked in order 1, 2, 3,
        // e.g. counts (0, 1, 0) give cardType "2", and all zero gives an empty cardType.
        ll_package?.clickWithTrigger {

            if (totalGifCount1 + totalGifCount2 + totalGifCount3 > 1) {
                ToActivity.to(
                    ObtainGiftTypeActivity::class.java,
                    "appUserCards" to appUserCards
                )
            } else {
                val token = UserMannager.getUser()?.token
                val cardType = if (totalGifCount1 > 0) {
                    "1"
                } else if (totalGifCount2 > 0) {
                    "2"
                } else if (totalGifCount3 > 0) {
                    "3"
                } else {
                    ""
                }
                ToActivity.toh5("http://web.shop.example/giftList/?cardType=$cardType")
            }

        }

        ll_black_privilege = headerView.f<LinearLayout>(R.id.ll_black_privilege)
        fl_privilege_title = headerView.f<View>(R.id.fl_privilege_title)
        ll_black_title = headerView.f<LinearLayout>(R.id.ll_black_title)
        // Must follow the pager and indicator lookups above, because initMyRights attaches
        // adapters to rightsViewPager and vp_vip_and_black and binds both dot indicators.
        initMyRights()

        tv_coupon_title = headerView.f<View>(R.id.tv_coupon_title)
        rv_coupon = headerView.f<RecyclerView>(R.id.rv_coupon)
        line_coupon = headerView.f<View>(R.id.line_coupon)
        ll_ad = headerView.f<LinearLayout>(R.id.ll_ad)
        line_ad = headerView.f<View>(R.id.line_ad)
        tv_rv_name = headerView.f(R.id.tv_rv_name)
        tv_goods_more = headerView.f(R.id.tv_goods_more)
        tv_goods_more?.clickWithTrigger {
            ToActivity.toGoodsList(true)
            BurialPointManager.send("Vip-Blackmore")
        }
        rv_coupon?.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
        couponAdapter = VipCouponAdapter(couponList)
        // Only coupons with an empty cpCode are claimed on tap; taps on any other coupon do
        // nothing.
        couponAdapter!!.itemClickListener = { coupon, position ->
            val cpCode = coupon.cpCode
            if (EmptyUtils.isEmpty(cpCode)) {
                receiveCoupon(coupon, position)
                BurialPointManager.send("Vip-Coupons", coupon.cpName)
            }
        }
        rv_coupon?.adapter = couponAdapter

        tv_province_name = headerView.f<TextView>(R.id.tv_province_name)
        ll_province = headerView.f<LinearLayout>(R.id.ll_province)
        line_province1 = headerView.f<View>(R.id.line_province1)
        line_province2 = headerView.f<View>(R.id.line_province2)
    }


    /**
     * Builds three pages of four rights each; positions 0 to 11 map to a page slot through
     * position % 4. Black-card users get these pages in rightsViewPager with dots_indicator. Other
     * users get an outer pager with two pages: first the four non-black rights, then a container
     * holding an inner pager of the same three pages, tracked by dots_indicator3.
     */
    private fun initMyRights() {
        black_rights.clear()
        vip_rights.clear()
        contentViews.clear()

        val itemRights1 = View.inflate(mActivity, R.layout.my_rights, null)
        val itemRights2 = View.inflate(mActivity, R.layout.my_rights, null)
        val itemRights3 = View.inflate(mActivity, R.layout.my_rights, null)
        setMyRightsItemData(itemRights1, 0, R.mipmap.icon1, "黑卡专享价", "全场1折起")
        setMyRightsItemData(itemRights1, 1, R.mipmap.icon2, "专享商品", "黑卡独享")
        setMyRightsItemData(itemRights1, 2, R.mipmap.icon3, "会员日", "会员专属活动")
        setMyRightsItemData(itemRights1, 3, R.mipmap.icon4, "商品优惠券", "每月省千元")
        setMyRightsItemData(itemRights2, 4, R.mipmap.icon7, "黑卡专场秒杀", "黑卡独享")
        setMyRightsItemData(itemRights2, 5, R.mipmap.icon8, "双倍云朵", "双倍积分收益")
        setMyRightsItemData(itemRights2, 6, R.mipmap.icon9, "新品体验", "新品体验机会")
        setMyRightsItemData(itemRights2, 7, R.mipmap.icon10, "开卡礼包", "多种礼包组合")
        setMyRightsItemData(itemRights3, 8, R.mipmap.icon11, "极速退款", "极速退款")
        setMyRightsItemData(itemRights3, 9, R.mipmap.icon12, "专属客服", "尊享VIP服务")
        setMyRightsItemData(itemRights3, 10, R.mipmap.icon13, "正品保障", "假一赔十")
        setMyRightsItemData(itemRights3, 11, R.mipmap.icon14, "小程序专属店铺", "年赚10万＋")

        if (UserMannager.isBlackCard()) {
            black_rights.add(itemRights1)
            black_rights.add(itemRights2)
            black_rights.add(itemRights3)
            vpAdapter = ViewsPagerAdapater(black_rights)
            rightsViewPager?.adapter = vpAdapter
            dots_indicator?.setViewPager(rightsViewPager)
        } else {
            vip_rights.add(itemRights1)
            vip_rights.add(itemRights2)
            vip_rights.add(itemRights3)
            //vip状态
            val vipLayout = LinearLayout(mActivity)
            val vipParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            vipParams.gravity = Gravity.CENTER
            vipLayout.orientation = LinearLayout.VERTICAL
            vipLayout.layoutParams = vipParams

            val vipViewPager = ViewPager(mActivity)

            vipLayout.addView(vipViewPager)

            vpAdapter2 = ViewsPagerAdapater(vip_rights)
            vipViewPager.adapter = vpAdapter2
            dots_indicator3?.setViewPager(vipViewPager)

            // isBlack = false sends taps on these four items to toMemberBenefits, whose label
            // array has exactly indexes 0 to 3.
            val black_rights_bg =
                android.view.View.inflate(mActivity, R.layout.my_rights, null)
            setMyRightsItemData(
                black_rights_bg,
                0,
                R.mipmap.un_icon1,
                "首笔特惠购",
                "黑卡专享价",
                isBlack = false
            )
            setMyRightsItemData(
                black_rights_bg,
                1,
                R.mipmap.un_icon2,
                "邀请有礼",
                "云朵当钱花",
                isBlack = false
            )
            setMyRightsItemData(
                black_rights_bg,
                2,
                R.mipmap.un_icon3,
                "邀请返利",
                "终身返利",
                isBlack = false
            )
            setMyRightsItemData(
                black_rights_bg,
                3,
                R.mipmap.un_icon4,
                "云朵抵扣",
                "云朵当钱花",
                isBlack = false
            )


            // Page order must match the tab titles in initMagicIndicator, since a tab index is
            // used directly as the page index.
            contentViews.add(black_rights_bg)
            contentViews.add(vipLayout)

            vpAdapter3 = ViewsPagerAdapater(contentViews)
            vp_vip_and_black?.adapter = vpAdapter3
            /**
             * 改变底部小圆点
             */
            vp_vip_and_black?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) {
                }

                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                }

                // dots_indicator3 follows the inner pager, which lives only on page 1, so it is
                // hidden while page 0 is shown.
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        dots_indicator3?.invisible()
                    } else {
                        dots_indicator3?.visible()

                    }
                }
            })
        }


    }

    /**
     * Fills one of the four slots of a rights page: position % 4 picks the slot's view ids, while
     * the full position goes to the click handler as the index into privilege1 or privilege2. For
     * example position 9 fills slot 1 of the third page, and a tap calls toMemberBenefitsBlack(9),
     * which sends privilege1[9].
     */
    private fun setMyRightsItemData(
        view: View,
        position: Int,
        iv: Int,
        tvName: String,
        tvHint: String,
        clickable: Boolean = true,
        isBlack: Boolean = true
    ) {
        var tv_right_name: TextView? = null
        var tv_right_hint: TextView? = null
        var ll_rights: LinearLayout? = null
        var iv_rights: ImageView? = null

        when (position % 4) {
            0 -> {
                ll_rights = view.findViewById<LinearLayout>(R.id.ll_rights1)
                iv_rights = view.findViewById<ImageView>(R.id.iv_rights1)
                tv_right_name = view.findViewById<TextView>(R.id.tv_right_name1)
                tv_right_hint = view.findViewById<TextView>(R.id.tv_right_hint1)
            }
            1 -> {
                ll_rights = view.findViewById<LinearLayout>(R.id.ll_rights2)
                iv_rights = view.findViewById<ImageView>(R.id.iv_rights2)
                tv_right_name = view.findViewById<TextView>(R.id.tv_right_name2)
                tv_right_hint = view.findViewById<TextView>(R.id.tv_right_hint2)
            }
            2 -> {
                ll_rights = view.findViewById<LinearLayout>(R.id.ll_rights3)
                iv_rights = view.findViewById<ImageView>(R.id.iv_rights3)
                tv_right_name = view.findViewById<TextView>(R.id.tv_right_name3)
                tv_right_hint = view.findViewById<TextView>(R.id.tv_right_hint3)
            }
            3 -> {
                ll_rights = view.findViewById<LinearLayout>(R.id.ll_rights4)
                iv_rights = view.findViewById<ImageView>(R.id.iv_rights4)
                tv_right_name = view.findViewById<TextView>(R.id.tv_right_name4)
                tv_right_hint = view.findViewById<TextView>(R.id.tv_right_hint4)
            }
        }
        // With clickable false the slot is also disabled, so it shows as inactive as well as
        // ignoring taps.
        ll_rights?.isClickable = clickable
        ll_rights?.isEnabled = clickable
        ll_rights?.clickWithTrigger {
            if (isBlack) {
                toMemberBenefitsBlack(position)
            } else {
                toMemberBenefits(position)
            }

        }
        iv_rights?.setImageResource(iv)
        tv_right_name?.text = tvName
        tv_right_hint?.text = tvHint
    }


    /**
     * position must be 0 to 11 here, matching the privilege1 entries.
     */
    private fun toMemberBenefitsBlack(position: Int) {
        ToActivity.toMemberBenefits(position)
        BurialPointManager.send("Vip-Privilege", privilege1[position])
    }

    /**
     * position must be 0 to 3 here, matching the privilege2 entries.
     */
    private fun toMemberBenefits(position: Int) {
        ToActivity.toMemberVip(position)
        BurialPointManager.send("Vip-Privilege", privilege2[position])
    }

    /**
     * Switches the header between the black-card and the regular look: card image, end-time
     * visibility, which privilege block is shown, list title, arrow images and text colors. If the
     * fragment has no context, both colors stay 0, which Android treats as fully transparent.
     */
    private fun refreshVipState() {
        val userInfo = UserMannager.getUser()
        val isBlackCard = UserMannager.isBlackCard()
        tv_user_name?.text = userInfo?.name
        tv_vip_end_time?.visibility(isBlackCard)
        ll_black_privilege?.visibility(isBlackCard)
        ll_black_title?.visibility(!isBlackCard)
        var color1 = 0
        var color2 = 0
        if (UserMannager.isBlackCard()) {
            iv_vip_card?.whitGlide(R.mipmap.black_card)
            tv_vip_end_time?.text = userInfo?.endTime()
            tv_rv_name?.text = "黑卡专享商品"
            iv_saving_money_arrow?.whitGlide(R.mipmap.ic_arrow_gold)
            iv_vip_currency_arrow?.whitGlide(R.mipmap.ic_arrow_gold)

            context?.let {
                color1 = ContextCompat.getColor(it, R.color.yellowish_start)
                color2 = ContextCompat.getColor(it, R.color.yellowish_gray)
            }
        } else {
            iv_vip_card?.whitGlide(R.mipmap.vip_card)
            tv_rv_name?.text = "推荐商品"
            iv_saving_money_arrow?.whitGlide(R.mipmap.ic_arrow_gray)
            iv_vip_currency_arrow?.whitGlide(R.mipmap.ic_arrow_gray)
            context?.let {
                color1 = ContextCompat.getColor(it, R.color.text_gray5)
                color2 = ContextCompat.getColor(it, R.color.text_grey)
            }
        }

        tv_user_name?.setTextColor(color1)
        tv_vip_end_time?.setTextColor(color1)
        tv_saving_money?.setTextColor(color2)
        tv_saving_money_num?.setTextColor(color1)
        tv_vip_currency?.setTextColor(color2)
        tv_vip_currency_num?.setTextColor(color1)
    }

    /**
     * Runs on every resume and pull-to-refresh. It rebuilds the rights pages only when the user
     * type differs from the one recorded by getCoinInfo; currentUserType starts empty, so the
     * first refresh always rebuilds them.
     */
    private fun onRefreshData() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).show()
        val userInfo = UserMannager.getUser()
        if (userInfo?.userType != currentUserType) {
            initMyRights()
        }
        refreshVipState()
        getCoinInfo()
        getProvinceData()
        // While the first-visit guide is pending, ads and coupons wait; the guide's dismissal
        // loads them.
        if (!isFirst) {
            getAdvert()
            getCoupon()
        }

        // After returning from a product detail page the grid keeps its items and only the spinner
        // is hidden.
        if (isRefresh) {
            getListData(true)
        } else {
            isRefresh = true
            view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).hide()
        }

    }

    /**
     * 获取商品省钱榜/VIP 商品省钱榜
     */
    private fun getProvinceData() {
        // Black-card users never see the ranking; for others it is hidden too when the response
        // list is empty.
        if (UserMannager.isBlackCard()) {
            goneProvince()
        } else {
            HttpApi.start().getChartProductsByLike().sMain(this).send {
                if (EmptyUtils.isNotEmpty(it.data?.list)) {
                    setProvinceLayout(it.data?.list!!)
                } else {
                    goneProvince()
                }
            }
        }
    }

    private fun goneProvince() {
        tv_province_name?.gone()
        line_province1?.gone()
        line_province2?.gone()
        ll_province?.gone()
    }

    /**
     * Lays out at most two rows of three items; items past the sixth are ignored. For example 5
     * items fill all three slots of row 1 and the first two slots of row 2, and the third slot of
     * row 2 keeps its layout defaults.
     */
    private fun setProvinceLayout(data: ArrayList<ProvinceData>) {
        ll_province?.removeAllViews()
        tv_province_name?.visible()
        ll_province?.visible()
        line_province1?.visible()
        line_province2?.visible()

        val rowLayout1 = View.inflate(mActivity, R.layout.province_item, null)
        ll_province?.addView(rowLayout1)
        var rowLayout2: View? = null
        if (data.size > 3) {
            rowLayout2 = View.inflate(mActivity, R.layout.province_item, null)
            ll_province?.addView(rowLayout2)
        }

        data.forEachIndexed { index, itemData ->
            val itemIndex = index % 3
            if (index <= 2) {
                setProvinceItemData(rowLayout1, itemIndex, itemData)
            } else if (index <= 5) {
                // This return leaves setProvinceLayout itself, because forEachIndexed is inline;
                // the second row always exists once index reaches 3, since that needs more than
                // three items.
                if (rowLayout2 == null) return
                setProvinceItemData(rowLayout2, itemIndex, itemData)
            }
        }
    }

    /**
     * Binds one ranking product into slot 0, 1 or 2 of a row; any other position value matches no
     * branch, so every view stays null and nothing is bound.
     */
    private fun setProvinceItemData(view: View, position: Int, itemProvince: ProvinceData) {
        var ll_goods: LinearLayout? = null
        var ll_label: LinearLayout? = null
        var iv_goods: ImageView? = null
        var tv_goods_name: TextView? = null
        var tv_goods_vip_price: TextView? = null
        var tv_black_price: TextView? = null

        when (position % 4) {
            0 -> {
                ll_goods = view.f<LinearLayout>(R.id.ll_goods1)
                ll_label = view.f<LinearLayout>(R.id.ll_label)
                iv_goods = view.f<ImageView>(R.id.iv_goods1)
                tv_goods_name = view.f<TextView>(R.id.tv_goods_name1)
                tv_goods_vip_price = view.f<TextView>(R.id.tv_goods_vip_price1)
                tv_black_price = view.f<TextView>(R.id.tv_black_price1)
            }
            1 -> {
                ll_goods = view.f<LinearLayout>(R.id.ll_goods2)
                ll_label = view.f<LinearLayout>(R.id.ll_labe2)
                iv_goods = view.f<ImageView>(R.id.iv_goods2)
                tv_goods_name = view.f<TextView>(R.id.tv_goods_name2)
                tv_goods_vip_price = view.f<TextView>(R.id.tv_goods_vip_price2)
                tv_black_price = view.f<TextView>(R.id.tv_black_price2)
            }
            2 -> {
                ll_goods = view.f<LinearLayout>(R.id.ll_goods3)
                ll_label = view.f<LinearLayout>(R.id.ll_labe3)
                iv_goods = view.f<ImageView>(R.id.iv_goods3)
                tv_goods_name = view.f<TextView>(R.id.tv_goods_name3)
                tv_goods_vip_price = view.f<TextView>(R.id.tv_goods_vip_price3)
                tv_black_price = view.f<TextView>(R.id.tv_black_price3)
            }
        }

        ll_label?.visible()

        ll_goods?.clickWithTrigger {
            itemProvince.openProductDetail()
            BurialPointManager.send("Vip-Moneyranking", itemProvince.productName)
        }

        iv_goods?.whitGlideAnimal1(itemProvince.mainPicAddress)
        tv_goods_name?.text = itemProvince.productName
        // Shows the VIP price and, in the second text, the product's blackVipSave value, each with
        // a yuan sign.
        tv_goods_vip_price?.text = "VIP会员 ¥${itemProvince.vipPrice}"
        tv_black_price?.text = "¥${itemProvince.blackVipSave}"

    }

    /**
     * Fills the savings total and coin count, and outside the first-visit guide also the gift
     * counts, gift image and package visibility. The user phone and type below are recorded right
     * after the request is started, not in its callback, so onRefreshData's type comparison uses
     * the user at request time.
     */
    private fun getCoinInfo() {
        HttpApi.start().getTotalSpareFee().sMain(this).send {
            if (EmptyUtils.isNotEmpty(it.data?.totalSpareFee)) {
                //¥: 多小一倍
                val priceStr = SpannableString("¥${it.data?.totalSpareFee}")
                // Shrinks only the first character, the yuan sign, to half size, e.g. "¥12.5"
                // shows a small "¥" before a full-size "12.5".
                priceStr.setSpan(
                    RelativeSizeSpan(0.5f),
                    0,
                    1,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tv_saving_money_num?.text = priceStr
                if (EmptyUtils.isNotEmpty(it.data?.fee)) {
                    // "%.0f" rounds to a whole number, e.g. a fee of 12.6 shows as "13".
                    tv_vip_currency_num?.text = "${String.format("%.0f", it.data?.fee?.toFloat())}"

                } else {
                    tv_vip_currency_num?.text = "0"
                }
                if (!isFirst) {
                    appUserCards = it.data?.appUserCards ?: arrayListOf<CardTypeBean>()

                    for (card in appUserCards) {
                        when (card.cardType) {
                            1 -> {
                                totalGifCount1 = card.giftCount
                            }
                            2 -> {
                                totalGifCount2 = card.giftCount
                            }
                            3 -> {
                                totalGifCount3 = card.giftCount//至尊
                            }
                        }
                    }

                    // The package entry shows only when some gift count is non-zero; a type 3 gift
                    // chooses the ad_zhizun image, any other non-zero case the ad_yueka image.
                    val showGif = totalGifCount1 + totalGifCount2 + totalGifCount3 != 0
                    if (showGif) {
                        when {
                            totalGifCount3 > 0 -> {
                                iv_open_gif?.whitGlideAnimal1(R.mipmap.ad_zhizun)
                            }
                            else -> {
                                iv_open_gif?.whitGlideAnimal1(R.mipmap.ad_yueka)
                            }
                        }
                    }
                    ll_package?.visibility(showGif)
                    line_package?.visibility(showGif)
                }

            } else {
                // An empty savings total hides the gift package entry and its line even outside
                // the guide.
                ll_package?.visibility(false)
                line_package?.visibility(false)
            }

            deliveryTopicInfo = it.data?.deliveryTopicInfo
            taxTopicInfo = it.data?.taxTopicInfo
        }
        val userInfo = UserMannager.getUser()
        currentUserPhone = userInfo?.phone ?: ""
        currentUserType = userInfo?.userType ?: ""
    }


    /**
     * 获取优惠券
     */
    private fun getCoupon() {
        // Asks for coupons at position 2; the failure callback passes null, which empties the list
        // and hides the whole coupon section.
        HttpApi.start().getHomeCoupon(mapOf("position" to 2)).sMain(this)
            .send5({ result ->
                updateCouponsList(result.data)
            }, {
                updateCouponsList(null)
            })
    }

    /**
     * The title, list and divider are shown only when at least one coupon remains after refilling.
     */
    private fun updateCouponsList(coupons: ArrayList<Coupon>?) {
        //更新列表数据
        couponList.clear()
        if (!coupons.isNullOrEmpty()) {
            couponList.addAll(coupons)
        }
        couponAdapter?.notifyDataSetChanged()
        val isShow = !couponList.isEmpty()
        tv_coupon_title?.visibility(isShow)
        rv_coupon?.visibility(isShow)
        line_coupon?.visibility(isShow)
    }

    /**
     * 领取优惠券
     */
    private fun receiveCoupon(coupon: Coupon, position: Int) {
        // A missing batch number is sent as an empty string. On success the coupon's canGetNum
        // becomes the returned number, or 0 when the response has none, and the adapter redraws.
        val batchNumber = coupon.cpBatchNumber ?: ""
        HttpApi.start().receiveCoupon(
            mapOf(
                "cpBatchNumbers" to batchNumber,
                "position" to "2"
            )
        ).sMain(this)
            .send {
                toast("领取成功")
                coupon.canGetNum = it.data ?: 0
                couponAdapter?.notifyDataSetChanged()
            }
    }

    /**
     * Set while routing positional ads in getAdvert; they decide whether each of the two ad images
     * is shown.
     */
    var isHaveAd1 = false
    var isHaveAd2 = false

    /**
     * 获取黑卡会员广告
     */
    private fun getAdvert() {
        // Makes two independent requests. The first clears ll_ad and adds one image per returned
        // advert, hiding the block when the list is empty; a result that fails checkHttpResult
        // leaves the block cleared with its visibility unchanged. The second routes each returned
        // ad by its own position value: 18 goes to iv_advertising, 22 or 24 to iv_advertising22.
        HttpApi.start().getVipAdverts().sMain(this).send { result ->
            ll_ad?.removeAllViews()
            if (EmptyUtils.checkHttpResult(result)) {
                if (EmptyUtils.isNotEmpty(result.data)) {
                    dataListAvert = result.data!!
                    for (bean in dataListAvert) {
                        //处理图片广告
                        val imageView = ImageView(mActivity)
                        AdvertinsingUtils.setImgAdvertinsing(bean, imageView)
                        ll_ad?.addView(imageView)
                    }
                    ll_ad?.visible()
                    line_ad?.visible()
                } else {
                    ll_ad?.gone()
                    line_ad?.gone()
                }
            }
        }
        // Reset before the request so an ad kind absent from the new response ends up hidden.
        isHaveAd1 = false
        isHaveAd2 = false
        val map = HashMap<String, String>()
        if (UserMannager.isLifelong()) {
            map.put("position", "18")
        } else if (!UserMannager.isBlackCard()) {
            map.put("position", "18")
        } else {
            map.put("position", "18")
        }

        val observable = HttpApi.start().getAdvertByPostionV2(map)
        observable.sMain()
            .send({
                val data = it.data
                if (EmptyUtils.isNotEmpty(data) && data != null) {
                    for (bean in data) {
                        if (bean.position == 18) {
                            isHaveAd1 = true
                            AdvertinsingUtils.setImgAdvertinsing(bean, iv_advertising!!)
                        } else if (bean.position == 22 || bean.position == 24) {
                            isHaveAd2 = true
                            AdvertinsingUtils.setImgAdvertinsing(bean, iv_advertising22!!)
                        }
                    }
                }
                iv_advertising?.visibility(isHaveAd1)
                iv_advertising22?.visibility(isHaveAd2)

            })

    }


    /**
     * 商品列表
     */
    fun getListData(isRefresh: Boolean) {
        // A refresh starts again at offset 0 and clears the grid first. Each non-empty page is
        // appended and moves the offset by pageSize; a full page of 50 keeps load-more active, a
        // shorter or empty page ends it. Example: 50 items leave offset 50 and more to load; a
        // following 20 items leave offset 100 and stop load-more.
        if (isRefresh) {
            pageOffset = 0
            dataList?.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        // Disposing here drops the callback of any earlier page request still running, so a slow
        // old page cannot append after a refresh.
        disposable?.dispose()

        val param = HashMap<String, String>()
        param.put("pageOffset", pageOffset.toString())
        param.put("pageSize", pageSize.toString())

        HttpApi.start().getVipProducts(param).sMain(this).send4({ response, code, _ ->
            if (EmptyUtils.checkHttpResult(response, code)) {
                val data = response?.data
                if (data != null && data.size > 0) {
                    dataList?.addAll(data)
                    dataAdapter?.setNewData(dataList)

                    if (data.size < pageSize) {
                        dataAdapter?.loadMoreEnd()
                    } else {
                        dataAdapter?.loadMoreComplete()
                    }
                    pageOffset += pageSize
                } else {
                    dataAdapter?.loadMoreEnd()
                }
            } else if (!isRefresh) {
                // Only a failed load-more shows the adapter's retry state; a failed refresh just
                // hides the spinners below.
                dataAdapter?.loadMoreFail()
            }
            // The list title stays invisible rather than gone while the grid is empty, so the
            // header keeps its space.
            if (EmptyUtils.isNotEmpty(dataList)) {
                fl_list_title?.visible()
            } else {
                fl_list_title?.invisible()
            }
            view!!.findViewById<LoadingLayout>(R.id.loadLayout).hide()
            view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).hide()
        }, { obs ->
            disposable = obs
        })

    }


    /**
     * Two tabs drive vp_vip_and_black: tapping a tab selects the page with the same index, and
     * ViewPagerHelper keeps the tab highlight in step with swipes.
     */
    private fun initMagicIndicator() {
        val commonNavigatorAdapter = FragmentPagerTabAdapter(
            arrayListOf("我的特权", "黑卡特权")
        ) { index ->
            vp_vip_and_black?.setCurrentItem(index)


        }
        magic_indicator!!.setBackgroundColor(Color.parseColor("#FFFFFF"))
        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.adapter = commonNavigatorAdapter
        magic_indicator?.navigator = commonNavigator
        ViewPagerHelper.bind(magic_indicator, vp_vip_and_black)
    }

    /**
     * Subscribed on the main thread for RefreashVipEvent; the body takes no action on the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectorTime(event: RefreashVipEvent) {
    }

    companion object {
        /**
         * Preference key for the first-visit guide; initData reads it with a default of true and
         * showGuideView stores false.
         */
        private const val KEY_FIRST_VIP = "KEY_FIRST_VIP"
        private const val TAG = "--VipFragment--"
    }
}
