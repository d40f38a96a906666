/*
 * Shows a paged, two-column product list for one topic or activity, with sort tabs, a filter popup
 * and a collapsing header image. The ids, header image and title come from intent extras, or from
 * the launching URI's query parameters when there is no topicId extra. Every list request is built
 * by getListData from the current sort and filter fields, so the tab handlers and the filter popup
 * first change those fields and then call onRefreshData. Filter options load separately through
 * getPopData, and transData turns them into the filterData the popup needs. The popup cannot open
 * until that has happened.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solletix.taobaocang.P_interface.CancelListener
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.GoodsListAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.checkEmptyVisibility
import com.solletix.taobaocang.base.click
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.toastCenter
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlideQNZhuanTi
import com.solletix.taobaocang.bean.Brand
import com.solletix.taobaocang.bean.BrandData
import com.solletix.taobaocang.bean.ListFilterBean
import com.solletix.taobaocang.bean.PopFilterBean
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.bean.SecondCategory
import com.solletix.taobaocang.bean.ThirdCategory
import com.solletix.taobaocang.fragment.PopFilter3Fragment
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.GlobalPopUtils
import com.solletix.taobaocang.utils.ToActivity
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_topic.*
import kotlin.math.abs

class TopicActivity : BaseActivity() {
    /**
     * Holds the subscription of the latest list request, and getListData disposes it before
     * starting the next one.
     */
    private var disposable: Disposable? = null
    private var topicId: String? = ""
    private var activityId: String? = ""
    private var pic: String? = ""
    private var brandName: String? = ""
    /**
     * Item offset of the next page: it is reset to 0 on refresh and grows by pageSize after each
     * non-empty page, so it runs 0, 20, 40.
     */
    private var pageOffset = 0
    private val pageSize = 20
    /**
     * 0 means newest, which sends no sort parameters; 1 means price and 2 means discount, and the
     * value is sent as sortBy.
     */
    private var sortType = 0
    private var priceType = 0//1-升序 2降序
    /**
     * Sent as sort when sortType is 2; this class only ever sets it to 1.
     */
    private var discountType = 1
    /**
     * The adapter is built on this same list, and getListData clears it and appends to it in
     * place.
     */
    internal var dataList: MutableList<Products>? = ArrayList<Products>()
    private var dataAdapter: GoodsListAdapter? = null
    //筛选--------------------------
    var popAllCategoryFragment: PopFilter3Fragment? = null
    /**
     * Price bounds are kept as text: an empty start or "0", and an empty end or "999999", send no
     * bound.
     */
    var startSellPrice: String = ""
    var endSellPrice: String = ""
    /**
     * Discount bounds use a 1 to 10 scale, and the defaults "1" and "10" send no parameter.
     */
    var startDiscount: String = "1"
    var endDiscount: String = "10"
    /**
     * These selections are handed to each new filter popup and copied back when it completes.
     */
    var categoryNames = HashSet<String>()
    var brandNames = HashSet<String>()
    /**
     * The id sets are sent joined by commas, for example {"3","7"} becomes "3,7".
     */
    private var productBrandIdStrs = HashSet<String>()
    private var secCategoryIdStrs = HashSet<String>()
    var filterData: ListFilterBean? = null
    /**
     * Stops a second popup from opening while one is already shown, and is cleared on complete or
     * cancel.
     */
    private var isShowFilterPop = false
    private var popFilterData: PopFilterBean? = null
    private var isFiltrate = false
    override fun initParms(parms: Bundle?) {
        topicId = intent.getStringExtra("topicId")
        activityId = intent.getStringExtra("activityId")
        pic = intent.getStringExtra("pic")
        brandName = intent.getStringExtra("brandName")
    }

    override fun getResId(): Int {
        return R.layout.activity_topic
    }

    override fun initViewAndEvent() {
        // The URI fallback runs only when the topicId extra is empty, and it then overwrites pic
        // and brandName even when those parameters are missing.
        if (EmptyUtils.isEmpty(topicId)) {
            val uri = intent.data
            if (uri != null) {
                val topicId2 = uri.getQueryParameter("topicId")
                val acId = uri.getQueryParameter("activityId")
                if (EmptyUtils.isNotEmpty(topicId2)) {
                    topicId = topicId2
                }
                if (EmptyUtils.isNotEmpty(acId)) {
                    activityId = acId
                }
                pic = uri.getQueryParameter("pidAddress")
                brandName = uri.getQueryParameter("brandName")
            }
        }
        loadLayout.loading()
        tv_title.text = brandName
        iv_left.click { finish() }
        iv_empty_img.setImageResource(R.mipmap.tip_search)
        tv_empty_hint.setText("没有相关商品")
        // Newest is the default sort, so its tab starts selected and disabled, and tapping the
        // active tab does nothing.
        ll_f_tab1.isEnabled = false
        tv_new.isSelected = true
        ll_f_tab1.clickWithTrigger { changeChooseType(1) }
        ll_f_tab2.clickWithTrigger { changeChooseType(2) }
        ll_f_tab3.clickWithTrigger { changeChooseType(3) }
        ll_f_tab4.clickWithTrigger { changeChooseType(4) }
        rv_list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        dataAdapter = GoodsListAdapter(dataList)
        dataAdapter?.setOnItemClickListener { adapter, view, i ->
            val productId = dataList?.get(i)?.productId
            ToActivity.toGoodsDetail(productId)
        }
        dataAdapter?.setLoadView()
        // Load-more appends the next page without clearing the list.
        dataAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            getListData(false)
        }, rv_list)
        rv_list.adapter = dataAdapter
        refreshLayout.init()
        refreshLayout.setOnRefreshListener { onRefreshData() }
        // Pull-to-refresh is allowed only while the list is empty or its first laid-out child sits
        // at the top.
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val topPosition = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                refreshLayout.isEnabled = topPosition == 0
            }
        })
        // This listener enables refresh only when the app bar is fully expanded (offset 0). It
        // also writes refreshLayout.isEnabled, so whichever listener fires last decides.
        abl_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (verticalOffset == 0) {
                    refreshLayout.isEnabled = true
                } else {
                    val offset = abs(verticalOffset)
                    val fullyCollapsed = offset >= appBarLayout!!.totalScrollRange
                    if (fullyCollapsed) {
                        // appbar_layout完全折叠
                        refreshLayout.isEnabled = false
                    } else {
                        // appbar_layout伸展或者折叠过程中
                        refreshLayout.isEnabled = false
                    }
                }
            }

        })
    }

    /**
     * Type 1 sorts by newest, 2 by price, 3 by discount, and 4 opens the filter popup instead of
     * changing the sort.
     */
    private fun changeChooseType(type: Int) {
        // 清除所有排序标签的选中状态
        fun resetToNormal() {
            tv_new.isSelected = false
            tv_price.isSelected = false
            iv_price_arrow.setImageResource(R.mipmap.price_hui)
            ll_f_tab1.isEnabled = true
            ll_f_tab3.isEnabled = true
            tv_discount.isSelected = false
        }
        when (type) {
            1 -> {
                resetToNormal()
                ll_f_tab1.isEnabled = false
                sortType = 0
                tv_new.isSelected = true
                onRefreshData()
            }
            2 -> {
                val oldSortType = sortType
                resetToNormal()
                tv_price.isSelected = true
                iv_price_arrow.visible()
                // The price tab is never disabled, so repeated taps reach this branch. Coming from
                // another sort, it picks ascending. While price is already active, the arrow tag
                // flips it: tag 1 goes to descending, and any other tag goes to ascending. For
                // example, taps give 1, then 2, then 1.
                if (oldSortType == 1) {//点击两次
                    if (iv_price_arrow.tag != 1) {//改成升序
                        iv_price_arrow.tag = 1
                        priceType = 1
                        iv_price_arrow.setImageResource(R.mipmap.price_shang)
                    } else {//改成降序
                        priceType = 2
                        iv_price_arrow.tag = 2
                        iv_price_arrow.setImageResource(R.mipmap.price_xia)
                    }
                } else {
                    priceType = 1
                    iv_price_arrow.tag = 1
                    iv_price_arrow.setImageResource(R.mipmap.price_shang)
                }
                sortType = 1
                onRefreshData()
            }
            // Discount sorting always sends sort=1.
            3 -> {
                resetToNormal()
                ll_f_tab3.isEnabled = false
                sortType = 2
                discountType = 1
                tv_discount.isSelected = true
                onRefreshData()
            }
            4 -> {//筛选
                showFilterPop()
            }
        }
    }

    /**
     * Three guards run in order: a toast while the raw filter data has not arrived, a silent
     * return if transData has not produced filterData, and a return if a popup is already open.
     */
    private fun showFilterPop() {
        if (popFilterData == null) {
            toastCenter("内容正在加载中请稍候")
            return
        }
        if (filterData == null) {
            return
        }
        if (isShowFilterPop) {
            return
        }
        isShowFilterPop = true
        // A fresh fragment is created on each open and seeded with the current selections, so
        // earlier choices reappear.
        popAllCategoryFragment = PopFilter3Fragment(topicId
                ?: "", filterData, startSellPrice, endSellPrice, secCategoryIdStrs, productBrandIdStrs)
        popAllCategoryFragment?.brandNames = brandNames
        popAllCategoryFragment?.categoryNames = categoryNames

        GlobalPopUtils.showFragment(mActivity, popAllCategoryFragment, object : CompleteListener {
            override fun complete() {
                // On completion the popup's selections replace this screen's, checkFiltrate
                // decides whether the filter icon shows as active, and the list reloads from the
                // first page. On cancel the old selections are kept and nothing reloads.
                isShowFilterPop = false
                //价格
                startSellPrice = popAllCategoryFragment!!.startSellPrice
                endSellPrice = popAllCategoryFragment!!.endSellPrice
                secCategoryIdStrs = popAllCategoryFragment!!.secCategoryIdStrs
                productBrandIdStrs = popAllCategoryFragment!!.productBrandIdStrs
                brandNames = popAllCategoryFragment!!.brandNames
                categoryNames = popAllCategoryFragment!!.categoryNames
                isFiltrate = popAllCategoryFragment!!.checkFiltrate()
                if (isFiltrate) {
                    tv_filtrate.isSelected = true
                    iv_filtrate.tag = 2
                    iv_filtrate.setImageResource(R.mipmap.screen_choose)
                } else {
                    tv_filtrate.isSelected = false
                    iv_filtrate.tag = 2
                    iv_filtrate.setImageResource(R.mipmap.screen)
                }
                onRefreshData()
            }
        }, object : CancelListener {
            override fun cancel() {
                isShowFilterPop = false
            }
        })

    }

    /**
     * Fills each brand's brandId, brandName and brandNameEng in place from its product-brand
     * fields. Brands are grouped into one BrandData per shortName, with an empty first list. Each
     * first-level category becomes a SecondCategory whose children are its second-level
     * categories, leaving out id "0".
     */
    private fun transData(popFilterData: PopFilterBean) {
        val brandData = ArrayList<BrandData>()
        popFilterData.brandDataList.forEach {
            it.brandList.forEach { it1 ->
                it1.brandId = it1.productBrandId
                it1.brandName = it1.productBrandName
                it1.brandNameEng = it1.productBrandNameEng
            }
            brandData.add(BrandData(ArrayList<Brand>(), it.brandList, it.shortName))
        }
        val secondCategories = ArrayList<SecondCategory>()
        popFilterData.categoryDataList.forEach {
            val thirdCategories = ArrayList<ThirdCategory>()
            it.secCategoryDataList.forEach { it1 ->
                if (it1.secCategoryId != "0") {
                    thirdCategories.add(ThirdCategory(it1.secCategoryName, "", ArrayList(), false, it1.secCategoryId))
                }
            }
            secondCategories.add(SecondCategory(it.firstCategoryName, thirdCategories))
        }

        // The first two arguments are passed as null.
        filterData = ListFilterBean(null, null, brandData, secondCategories)
    }

    private fun onRefreshData() {
        getListData(true)
    }

    /**
     * The header image is set from the launch value first, and then the list and the filter data
     * are requested independently.
     */
    override fun initData() {
        loadTopicImg(pic ?: "")
        getListData(true)
        getPopData()
    }

    /**
     * Reads iv_top's current width and height for the image request, and hides the view when there
     * is no picture.
     */
    private fun loadTopicImg(pic: String) {
        if (EmptyUtils.isNotEmpty(pic)) {
            val width = iv_top.width
            val height = iv_top.height
            iv_top.whitGlideQNZhuanTi(pic, width, height)
            iv_top.visible()
        } else {
            iv_top.gone()
        }
    }

    private fun getPopData() {
        val map = HashMap<String, String>()
        // topicId takes precedence; otherwise activityId is sent, or an empty string when it is
        // null, matching the key choice in getListData.
        if (EmptyUtils.isNotEmpty(topicId)) {
            map["topicId"] = topicId!!
        } else {
            map["activityId"] = activityId ?: ""
        }
        HttpApi.start().getTopicFilterData(map).sMain(this).send {
            popFilterData = it.data
            popFilterData?.let {
                this.transData(it)
            }
        }
    }

    fun getListData(isRefresh: Boolean) {
        // A refresh empties the list and redraws right away, before the request is made.
        if (isRefresh) {
            pageOffset = 0
            dataList?.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        disposable?.dispose()
        val map = HashMap<String, String>()
        if (EmptyUtils.isNotEmpty(topicId)) {
            map["topicId"] = topicId!!
        } else {
            map["activityId"] = activityId ?: ""
        }
        map["pageOffset"] = pageOffset.toString()
        map["pageSize"] = pageSize.toString()
        if (sortType != 0) {
            map["sortBy"] = sortType.toString()
            // Price sorting sends priceType, and discount sorting sends discountType.
            map["sort"] = if (sortType == 1) priceType.toString() else discountType.toString()//1-升序 2降序
        }
        if (productBrandIdStrs.isNotEmpty()) {
            val productBrandIds = productBrandIdStrs.joinToString(",")
            map["productBrandIdStrs"] = productBrandIds
        }
        if (secCategoryIdStrs.isNotEmpty()) {
            val secCategoryIds = secCategoryIdStrs.joinToString(",")
            map["secCategoryIdStrs"] = secCategoryIds
        }
        // Converts the 1 to 10 scale into a fraction with two decimals, so "8" becomes "0.80".
        if (EmptyUtils.isNotEmpty(startDiscount) && startDiscount != "1" && startDiscount != "1.0") {
            map["startDiscount"] = String.format("%.2f", (startDiscount.toFloat() / 10))
        }
        if (EmptyUtils.isNotEmpty(endDiscount) && endDiscount != "10" && endDiscount != "10.0") {
            map["endDiscount"] = String.format("%.2f", (endDiscount.toFloat() / 10))
        }
        if (EmptyUtils.isNotEmpty(startSellPrice) && startSellPrice != "0") {
            // Prices are sent as whole numbers, so "99.5" becomes "100".
            map["startSellPrice"] = String.format("%.0f", startSellPrice.toFloat())
        }
        if (EmptyUtils.isNotEmpty(endSellPrice) && endSellPrice != "999999") {
            map["endSellPrice"] = String.format("%.0f", endSellPrice.toFloat())
        }
        HttpApi.start().queryProductsByTopicId(map).sMain(this).send4({ t, code, msg ->
            if (EmptyUtils.checkHttpResult(t, code)) {
                val bean = t?.data
                with(bean) {
                    // The response may supply the header image and title, but only when none came
                    // from the launch.
                    if (EmptyUtils.isEmpty(pic)
                            && EmptyUtils.isNotEmpty(this?.picAddress)) {
                        loadTopicImg(this?.picAddress ?: "")
                    }
                    if (EmptyUtils.isEmpty(brandName)
                            && EmptyUtils.isNotEmpty(this?.name)) {
                        tv_title.text = this?.name
                    }
                    // A page with fewer than pageSize items ends load-more: 20 of 20 allows
                    // another page, while 13 ends it. An empty or null page also ends it.
                    if (this != null && productsList?.size ?: 0 > 0) {
                        dataList?.addAll(productsList)
                        dataAdapter?.setNewData(dataList)
                        if (productsList.size < pageSize) {
                            dataAdapter?.loadMoreEnd()
                        } else {
                            dataAdapter?.loadMoreComplete()
                        }
                        // The offset grows by pageSize rather than by the number of items
                        // received.
                        pageOffset += pageSize
                    } else {
                        dataAdapter?.loadMoreEnd()
                    }
                }

            } else if (!isRefresh) {
                dataAdapter?.loadMoreFail()
            }
            empty_layout.checkEmptyVisibility(dataList)
            loadLayout.hide()
            refreshLayout.hide()
        }, {
            disposable = it
        })

    }

    override fun onStop() {
        super.onStop()
        // Marks any load-more still in progress as complete when the activity stops.
        dataAdapter?.loadMoreComplete()
    }
}
