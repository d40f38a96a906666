/*
 * Builds a home screen: a RecyclerView of recommended items whose header holds a banner, a notice
 * marquee, a four-column nav grid, three ad rows and two rows of hot tiles. initViewAndEvent wires
 * the list and then the header, and initData calls refresh, which fires six independent requests
 * whose callbacks each fill one header part or the list. Vertical scroll is summed into scrollY
 * and drives titleOriginalStyle, whose observer restyles the search bar and status bar only when
 * the value flips. A one-second timer ticks the countdown tiles kept in seckillViews, and a tile
 * timeout or a RefreshHotEvent reloads the hot rows. hasBanner and hasMsg decide whether banner
 * autoplay and marquee rolling are started or stopped on resume, pause and hide.
 */
package com.solletix.taobaocang.fragment

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.gson.Gson
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.HomeNavAdapter
import com.solletix.taobaocang.adapter.HomeRvAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.f
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.visibility
import com.solletix.taobaocang.bean.AdvertBean
import com.solletix.taobaocang.bean.BannerBean
import com.solletix.taobaocang.bean.HomeHot
import com.solletix.taobaocang.bean.HomeNavItem
import com.solletix.taobaocang.bean.RecommendListBean
import com.solletix.taobaocang.bean.event.RefreshHotEvent
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.AdvertinsingUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.RUtils
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.GlideImageLoader
import com.solletix.taobaocang.widget.guideview.EasyGuideLayer
import com.solletix.taobaocang.widget.guideview.GuideItem
import com.solletix.taobaocang.widget.hot.BaseHotView
import com.solletix.taobaocang.widget.hot.FourImageHotView
import com.solletix.taobaocang.widget.hot.OneImageFullWidthHotView
import com.solletix.taobaocang.widget.hot.OneImageHalfWidthHotView
import com.solletix.taobaocang.widget.hot.TimeOutListener
import com.solletix.taobaocang.widget.hot.TwoImageHotView
import com.luck.picture.lib.tools.ScreenUtils
import com.marquee.dingrui.marqueeviewlib.MarqueeView
import com.socks.library.KLog
import com.youth.banner.Banner
import com.youth.banner.Transformer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.sample_fragment.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import q.rorbin.badgeview.DisplayUtil

class HomeFragment : BaseFragment(), TimeOutListener {

    /**
     * Only ever written to false in this class, when the guide layer is dismissed.
     */
    private var isFirst = false
    /**
     * Number of list items loaded so far, used as the offset of the next load-more request; after
     * two full pages it is 20.
     */
    private var pageOffset = 0

    private var navAdapter: HomeNavAdapter? = null
    /**
     * Backing list handed to HomeNavAdapter once; getNav refills it in place instead of replacing
     * it.
     */
    private val navList = arrayListOf<HomeNavItem>()

    /**
     * The list request currently in flight, disposed at the start of every loadList call.
     */
    private var disposable: Disposable? = null

    /**
     * Items asked for per page; a page shorter than this tells the adapter there is nothing more
     * to load.
     */
    private val pageSize = 10

    /**
     * Header views stay null until initHeader inflates home_header, which is why every access to
     * them goes through ?.
     */
    private var banner: Banner? = null
    private var iv_ccic: ImageView? = null
    private var cl_notice: View? = null
    private var tv_notice: MarqueeView? = null
    private var rv_nav: RecyclerView? = null
    private var ll_ad_1: LinearLayout? = null
    private var ll_ad_2: LinearLayout? = null
    private var ad_line_3: View? = null
    private var ll_ad_3: LinearLayout? = null
    private var llHotRow1: LinearLayout? = null
    private var llHotRow2: LinearLayout? = null

    /**
     * Sum of every dy reported by onScrolled, in pixels; pull-to-refresh resets it to 0 because
     * the list reloads from the top.
     */
    var scrollY = 0
    /**
     * The observer calls updateTitleStyle only when the value actually changes, so the assignment
     * made on every scroll event does not restyle the bar each frame.
     */
    private var titleOriginalStyle by Delegates.observable(true) { _, old, new ->
        if (new != old) {
            updateTitleStyle(new)
        }
    }

    companion object {
        /**
         * Preference key set to false once the guide layer has been dismissed.
         */
        private const val KEY_FIRST_HOME = "KEY_FIRST_HOME"
        private const val TAG = "--HomeFragment--"
    }

    override fun initViewAndEvent() {
        //要求可以全屏
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // initList must run before initHeader: the header is attached to rvAdapter, which initList
        // creates, and with the order swapped the ?. call would skip adding the header.
        initList()
        initHeader()

        view_search.setOnClickListener {
            ToActivity.toSearch()
            BurialPointManager.send("Home-Search")
        }

        refreshLayout.init()
        // A refresh restores the top-of-list title style at once, before new data arrives.
        refreshLayout.setOnRefreshListener {
            scrollY = 0
            titleOriginalStyle = true
            refresh()
        }

    }

    /**
     * Data behind rvAdapter; a refresh replaces it with the new page and load-more appends to it.
     */
    var dataList: ArrayList<RecommendListBean>? = arrayListOf<RecommendListBean>()

    private fun initList() {
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When the list can no longer scroll up it is at the top, so the original style is
                // forced whatever the summed scrollY says.
                if (!recyclerView.canScrollVertically(-1)) {
                    titleOriginalStyle = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY += dy
                // For example, scrolls of 15 then 10 give scrollY 25, which is not below 20, so
                // the bar switches to the white style.
                titleOriginalStyle = scrollY < 20
            }
        })

        rvAdapter = HomeRvAdapter(dataList!!)
        // Each load-more request asks for the next page starting at pageOffset.
        rvAdapter?.setOnLoadMoreListener({
            loadList(false)
        })

        rv_list.layoutManager = LinearLayoutManager(context)
        rv_list.adapter = rvAdapter

    }

    private fun initHeader() {
        // Header views are looked up in the inflated layout, not in the fragment's own layout, so
        // only this header holds them.
        val view = View.inflate(mActivity, R.layout.home_header, null)
        banner = view.f(R.id.banner)
        iv_ccic = view.f(R.id.iv_ccic)
        cl_notice = view.f(R.id.cl_notice)
        tv_notice = view.f(R.id.tv_notice)
        rv_nav = view.f(R.id.rv_nav)
        ll_ad_1 = view.f(R.id.ll_ad_1)
        ll_ad_2 = view.f(R.id.ll_ad_2)
        ad_line_3 = view.f(R.id.ad_line_3)
        ll_ad_3 = view.f(R.id.ll_ad_3)
        llHotRow1 = view.f(R.id.llHotRow1)
        llHotRow2 = view.f(R.id.llHotRow2)


        navAdapter = HomeNavAdapter(navList)
        rv_nav?.apply {
            isFocusable = false
            // Four icons per row, so eight nav items fill two rows.
            layoutManager = GridLayoutManager(context, 4)
            adapter = navAdapter
        }

        initBanner()

        // The whole header scrolls with the list as its first item.
        rvAdapter?.addHeaderView(view)
    }


    private fun initBanner() {
        // Slides advance every 3000 ms; a click opens either a topic screen or a scheme or web
        // page and logs the banner name.
        banner?.apply {
            setBannerStyle(1)
            setImageLoader(GlideImageLoader())
            setBannerAnimation(Transformer.Default)
            isAutoPlay(true)
            setDelayTime(3000)
            setIndicatorGravity(6)
            setOnBannerListener { i ->
                if (i >= 0 && bannerData.size > i) {
                    val b = bannerData[i]
                    if (b.topicId != 0) {//是专题，跳转专题
                        ToActivity.toTopic(b.topicId.toString(), b.name.toString(), b.picAddress.toString())
                    } else {//不是专题，跳转外部链接
                        ToActivity.toSchemeOrH5(b.jumpPageUrl)
                    }
                    BurialPointManager.send("Home-Banner", b.name)
                }
            }
        }
    }

    /**
     * Only ever set to true, on a non-empty banner response, and then gates autoplay start and
     * stop.
     */
    var hasBanner = false
    var bannerData = arrayListOf<BannerBean>()
    /**
     * True while the last notice response had non-empty text, and gates rolling of the marquee.
     */
    var hasMsg = false

    var rvAdapter: HomeRvAdapter? = null

    /**
     * For true the bar is transparent with white text, layout stays stable full-screen and the
     * status bar turns transparent on API 21 and up; for false the bar is white with gray text and
     * the light-status-bar flag is set. cl_search is marked selected in the white style.
     */
    fun updateTitleStyle(isOriginal: Boolean) {
        val decorView = activity?.window?.decorView
        cl_search.isSelected = !isOriginal
        if (isOriginal) {//原有样式
            cl_search.setBackgroundColor(Color.TRANSPARENT)
            view_search.setBackgroundColor(RUtils.getColor(R.color.search_bg))
            iv_search.setImageResource(R.mipmap.search)
            tv_search.setTextColor(Color.WHITE)
            decorView?.apply {
                systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                activity?.window?.statusBarColor = Color.TRANSPARENT
            }
        } else {
            cl_search.setBackgroundColor(Color.WHITE)
            view_search.setBackgroundColor(RUtils.getColor(R.color.search_bg_1))
            iv_search.setImageResource(R.mipmap.search_hui)
            tv_search.setTextColor(RUtils.getColor(R.color.gray2))
            decorView?.apply {
                systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    override fun getResId(): Int {
        return R.layout.sample_fragment
    }

    override fun initData() {
        refresh()
    }

    /**
     * Hiding or showing the fragment pauses or resumes the banner and marquee, but only where
     * content was loaded.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hasMsg) {
            if (hidden) {
                tv_notice?.stopRoll()
            } else {
                tv_notice?.continueRoll()
            }
        }

        if (hasBanner) {
            if (hidden) {
                banner?.stopAutoPlay()
            } else {
                banner?.startAutoPlay()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (hasBanner) {
            banner?.startAutoPlay()
        }

        if (hasMsg) {
            tv_notice?.continueRoll()
        }
    }

    override fun onPause() {
        super.onPause()
        if (hasBanner) {
            banner?.stopAutoPlay()
        }

        if (hasMsg) {
            tv_notice?.stopRoll()
        }
    }

    private fun showGuideView() {
        // Four steps anchored to guide1 to guide4 share an 8 dp spacing and a 32 dp corner radius
        // converted to pixels for this screen.
        activity?.let {
            val space = ScreenUtils.dip2px(it, 8f)
            val leftrightPadding = ScreenUtils.dip2px(it, 8f)
            val radius = ScreenUtils.dip2px(it, 32f)

            val guideItems = arrayListOf(
                    GuideItem.newInstance(guide1, space, leftrightPadding)
                            .setLayout(R.layout.guide_home_1)
                            .setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                            .setCornerRadius(radius),
                    GuideItem.newInstance(guide2)
                            .setLayout(R.layout.guide_home_2)
                            .setGravity(Gravity.TOP or Gravity.LEFT)
                            .setCornerRadius(radius),
                    GuideItem.newInstance(guide3)
                            .setLayout(R.layout.guide_home_3)
                            .setGravity(Gravity.TOP)
                            .setCornerRadius(radius),
                    GuideItem.newInstance(guide4)
                            .setLayout(R.layout.guide_home_4)
                            .setGravity(Gravity.TOP or Gravity.LEFT)
                            .setCornerRadius(radius)
            )

            EasyGuideLayer.with(it)
                    .apply {
                        guideItems.forEach {
                            addItem(it)
                        }
                    }
                    .setDismissOnClickOutside(true)
                    .setDismissIfNoItems(true)
                    .setOnGuideShownListener { show ->
                        if (!show) {
                            isFirst = false
                            SPUtils.put(context, KEY_FIRST_HOME, false)
                            homeGuide.gone()
                        }
                    }
                    .show(it)
        }
    }

    private fun refresh() {
        // The six requests are independent and may finish in any order; loadList(true) replaces
        // the list rather than appending to it.
        getBanner()
        getNotice()
        getAd()
        getNav()
        getHot()
        loadList(true)
    }

    private fun getBanner() {

        HttpApi.start()
                .getbanner()
                .sMain(this)
                .send {
                    // A null or empty response leaves the previous banner images and data
                    // untouched.
                    val datas = it.data
                    if (datas != null && datas.isNotEmpty()) {
                        hasBanner = true
                        bannerData.clear()
                        bannerData.addAll(datas)
                        // URLs keep the order of bannerData, so the click index i maps straight to
                        // bannerData[i].
                        val bannerUrl = bannerData.map {
                            it.picAddress
                        }

                        banner?.setImages(bannerUrl)
                                ?.start()
                    }
                }
    }

    private fun getNotice() {
        HttpApi.start()
                .getNotice()
                .sMain(this)
                .send {
                    tv_notice?.let { homeNoticeV ->
                        val data = it.data
                        val appIndexTips = data?.appIndexTips

                        // TextUtils.isEmpty is true for both null and an empty string, so a
                        // missing data object also stops the marquee.
                        if (TextUtils.isEmpty(appIndexTips)) {
                            hasMsg = false
                            homeNoticeV.stopRoll()
                        } else {
                            hasMsg = true
                            homeNoticeV.setContent(appIndexTips)
                            homeNoticeV.continueRoll()
                        }

                        cl_notice?.let { v ->
                            v.visibility(hasMsg)

                        }
                    }
                }
    }

    private fun getNav() {
        HttpApi.start()
                .getHomeNav()
                .sMain(this)
                .send {
                    val datas = it.data
                    if (datas != null && datas.isNotEmpty()) {
                        // Only the first entry's icon list is used; any further entries are
                        // ignored.
                        val items = datas[0].iconList
                        if (items != null && items.isNotEmpty()) {
                            val json = Gson().toJson(items)
                            // The icon list is serialized with Gson and compared to the last
                            // applied JSON, so an unchanged response, such as the same icons
                            // returned twice, does not reset the adapter.
                            if (!preNav.equals(json)) {
                                navList.clear()
                                navList.addAll(items)
                                navAdapter?.setNewData(navList)
                                preNav = json
                            }
                        }
                    }
                }
    }

    /**
     * JSON of the icon list last shown in the nav grid.
     */
    private var preNav = ""

    private fun getAd() {
        val params = hashMapOf<String, String>()
        // All four ad positions come back in one request, sent as a comma-separated list.
        params["position"] = "4,13,16,17"

        HttpApi.start()
                .getAdvertByPostionV2(params)
                .sMain(this)
                .send {
                    var data = it.data

                    // Rows are cleared on every response so repeated refreshes do not stack extra
                    // images.
                    ll_ad_1?.removeAllViews()
                    ll_ad_2?.removeAllViews()
                    ll_ad_3?.removeAllViews()

                    var contain4 = false
                    var contain13 = false
                    var contain17 = false

                    if (EmptyUtils.isNotEmpty(data)) {
                        // Only the first ad found for each position is used.
                        val ad_4 = data!!.firstOrNull { it.position == 4 }
                        ad_4?.let { a ->
                            addAd(ll_ad_1, a)
                            contain4 = true
                        }

                        val ad_13 = data.firstOrNull { it.position == 13 }
                        ad_13?.let { a ->
                            addAd(ll_ad_2, a)
                            contain13 = true
                        }

                        // position 16 shares the second ad row with position 13
                        val ad_16 = data.firstOrNull { it.position == 16 }
                        ad_16?.let { a ->
                            addAd(ll_ad_2, a)
                            // When both 13 and 16 are present the second row holds two images, 13
                            // first; either one alone is enough to show the row.
                            contain13 = true
                        }


                        val ad_17 = data.firstOrNull { it.position == 17 }
                        ad_17?.let { a ->
                            addAd(ll_ad_3, a)
                            contain17 = true
                        }

                    }

                    ll_ad_1?.visibility(contain4)
                    ll_ad_2?.visibility(contain13)
                    ll_ad_3?.visibility(contain17)
                    // The divider line is shown and hidden together with the third ad row.
                    ad_line_3?.visibility(contain17)
                }
    }

    private fun addAd(parentView: android.widget.LinearLayout?, ad: AdvertBean) {
        // One ImageView per ad is created and filled by AdvertinsingUtils before being added to
        // the row.
        val imageView = android.widget.ImageView(mActivity)
        AdvertinsingUtils.setImgAdvertinsing(ad, imageView)
        parentView?.addView(imageView)
    }

    private fun getHot() {
        KLog.d(TAG, "getHot")
        HttpApi.start()
                .getGridAdvert()
                .sMain(this)
                .send3 { response, code, _ ->
                    if (EmptyUtils.checkHttpResult(response, code)) {
                        val list = response?.data?.list
                        handleHot(list)
                    }
                }
    }

    private fun handleHot(list: ArrayList<HomeHot>?) {
        // The timer is stopped and the countdown list cleared first, so tiles from the previous
        // layout stop ticking before new ones are built.
        releaseTimer()
        seckillViews.clear()
        if (list != null && list.isNotEmpty()) {

            val row1 = ArrayList<HomeHot>(2)
            val row2 = ArrayList<HomeHot>(2)

            for (it in list) {
                // Positions 1 and 2 form the top row and all others the second; for positions 1, 2
                // and 3 the top row gets two half-width tiles and the second row one full-width
                // tile.
                if (it.position <= 2) {
                    row1.add(it)
                } else {
                    row2.add(it)
                }
            }

            setRowHot(llHotRow1, row1)
            setRowHot(llHotRow2, row2)

            // The timer is started only when there is at least one tile.
            startTimer()
        } else {
            llHotRow1?.gone()
            llHotRow2?.gone()
        }
    }

    private fun setRowHot(parentView: android.widget.LinearLayout?, list: ArrayList<HomeHot>) {
        // The whole body is skipped when the fragment has no context, leaving the row as it was.
        context?.let {
            val size = list.size

            if (size == 0) {
                parentView?.gone()
                return
            } else {
                parentView?.visible()
            }

            parentView?.removeAllViews()

            // One tile gets weight 2 and fills the row; otherwise only the first two items are
            // shown, each at weight 1 with a 1 dp divider between them.
            if (size == 1) {
                addHotView(it, parentView, list[0], 2)
            } else {
                addHotView(it, parentView, list[0], 1)

                val line = View(it)
                line.setBackgroundColor(ContextCompat.getColor(it, R.color.line))

                val layoutParams = android.widget.LinearLayout.LayoutParams(
                        DisplayUtil.dp2px(it, 1f), android.widget.LinearLayout.LayoutParams.MATCH_PARENT)

                parentView?.addView(line, layoutParams)

                addHotView(it, parentView, list[1], 1)
            }

        }

    }

    private fun addHotView(context: Context, parentView: android.widget.LinearLayout?, homeHot: HomeHot, weight: Int) {
        // Weight 2 picks the four-image tile when picAddress is empty, otherwise the full-width
        // single image; weight 1 picks the two-image tile or the half-width single image.
        if (weight == 2) {
            val view = if (TextUtils.isEmpty(homeHot.picAddress)) {
                FourImageHotView(context)
            } else {
                OneImageFullWidthHotView(context)
            }
            // Width 0 with a weight lets the LinearLayout split the row width by weight.
            val layoutParams = android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.MATCH_PARENT)
            layoutParams.weight = 2f
            parentView?.addView(view, layoutParams)
            view?.setData(homeHot)
            // Tiles that need a countdown report expiry to this fragment and are ticked by the
            // timer.
            if (homeHot.isNeedCountdown) {
                view?.setTimeOutListener(this)
                seckillViews.add(view)
            }
        } else {
            val view = if (TextUtils.isEmpty(homeHot.picAddress)) {
                TwoImageHotView(context)
            } else {
                OneImageHalfWidthHotView(context)
            }
            val layoutParams = android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.MATCH_PARENT)
            layoutParams.weight = 1f
            parentView?.addView(view, layoutParams)
            view?.setData(homeHot)
            if (homeHot.isNeedCountdown) {
                view?.setTimeOutListener(this)
                seckillViews.add(view)
            }
        }
    }

    private fun loadList(isRefresh: Boolean) {
        // For example, a refresh returning 10 items sets pageOffset to 10 and completes load-more;
        // the next load-more at offset 10 returns 4 items, appends them, ends load-more and sets
        // pageOffset to 14.
        val offset = if (isRefresh) 0 else pageOffset

        // Any earlier list request still in flight is dropped first, so a late page cannot be
        // appended after a pull-to-refresh has started.
        disposable?.dispose()

        HttpApi.start()
                .getHomeSpecial(pageSize, offset)
                .sMain(this)
                .send4({ response, code, _ ->
                    if (EmptyUtils.checkHttpResult(response, code)) {
                        val data = response?.data
                        if (data != null && data.size > 0) {

                            if (isRefresh) {
                                // The refresh page becomes the new data list, and pageOffset is
                                // reset before the page size is added below.
                                dataList = data
                                pageOffset = 0
                            } else {
                                dataList?.addAll(data)
                            }
                            rvAdapter?.setNewData(dataList)
                            if (data.size < pageSize) {
                                rvAdapter?.loadMoreEnd()
                            } else {
                                rvAdapter?.loadMoreComplete()
                            }
                            pageOffset += data.size
                        } else {
                            // An empty page ends load-more, on refresh as well as on paging.
                            rvAdapter?.loadMoreEnd()
                        }
                    } else if (!isRefresh) {
                        // A failed refresh does not mark load-more failed; both spinners are
                        // hidden whatever the result.
                        rvAdapter?.loadMoreFail()
                    }
                    loadLayout.hide()
                    refreshLayout.hide()
                }, { dis ->
                    disposable = dis
                })
    }


    /**
     * Drives the countdown ticks; null whenever no timer is running.
     */
    private var timer: Disposable? = null

    private fun startTimer() {
        releaseTimer()
        // The first tick fires at once, then one per second, and each is delivered on the main
        // thread because it updates views.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateHotView()
                }, {
                    // errors are ignored
                })
    }

    /**
     * Tiles currently showing a countdown; handleHot rebuilds the list and timeout removes an
     * expired tile from it.
     */
    private var seckillViews = arrayListOf<BaseHotView>();

    private fun updateHotView() {
        seckillViews.forEach {
            it.setTime()
        }
    }


    private fun releaseTimer() {
        // The reference is set to null afterwards, so calling this again is a no-op.
        if (timer != null) {
            if (!timer!!.isDisposed) {
                timer!!.dispose()
            }
            timer = null
        }
    }

    override fun timeout(baseHotView: BaseHotView) {
        KLog.d(TAG, "timeout")
        // The expired tile is dropped so it is no longer ticked, then the hot rows are reloaded
        // from the server.
        if (seckillViews.contains(baseHotView)) {
            seckillViews.remove(baseHotView)
        }
        getHot()
    }

    override fun onDestroyView() {
        // The timer is stopped before the views are destroyed, so no tick touches a destroyed
        // tile.
        releaseTimer()
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshHot(event: RefreshHotEvent) {
        getHot()
    }

    override fun onStop() {
        super.onStop()
        // Hides the refresh spinner when the fragment stops, so it does not stay spinning on
        // return.
        refreshLayout.hide()
    }

    override fun onPrepare() {
        super.onPrepare()
        // Registration lets refreshHot receive RefreshHotEvent.
        registerEventBus()
    }
}
