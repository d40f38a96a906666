/*
 * Shows product search results in a two-column staggered grid and pages them from the server with
 * a query map built from the sort tabs, the filter pop's choices and the brand and category ids in
 * the launch bundle. Sort tabs and the filter pop only update fields and then call onRefreshData,
 * which resets paging and refetches, while load-more appends the next page. When the first page is
 * empty, an empty view appears and, outside store mode, a recommended list whose header offers
 * customer service. A check mode, opened by the fab or at once in store mode, collects product ids
 * into addIds for the add manager, and a matching AddStoreEvent resets it.
 */
package com.solletix.taobaocang.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.App
import com.solletix.taobaocang.P_interface.CancelListener
import com.solletix.taobaocang.P_interface.ChangeBooleanStateListener
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.GoodsListAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.f
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.joinToString
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.show
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toastCenter
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.AddStoreEvent
import com.solletix.taobaocang.bean.BrandData
import com.solletix.taobaocang.bean.ListFilterBean
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.bean.event.ServiceSuccessEvent
import com.solletix.taobaocang.fragment.PopFilter2Fragment
import com.solletix.taobaocang.manager.AddStoreGoodsMannager
import com.solletix.taobaocang.manager.AppManager
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.GlobalPopUtils
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.SortOptionLayout
import com.solletix.taobaocang.widget.SortOptionListener
import com.qiyukf.unicorn.api.msg.MessageService
import com.qiyukf.unicorn.api.msg.UnicornMessageBuilder

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_search_result_2.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchResult2Activity : BaseActivity() {

    /**
     * Sent with every add request and compared in the AddStoreEvent handler, so add-result events
     * tagged with another id are ignored here.
     */
    private val eventID = 3
    /**
     * Set only by ServiceSuccessEvent; sendServiceName polls it before sending the search text.
     */
    private var serviceSuccess = false
    var isFiltrate = false
    /**
     * Blocks a second filter pop while one is open; both the complete and the cancel listener
     * clear it.
     */
    private var isShowFilterPop = false
    /**
     * Null until queryBrandsAndCategories answers; showFilterPop refuses to open before then.
     */
    private var popFilterData: ListFilterBean? = null
    var brandList: MutableList<BrandData>? = ArrayList()
    /**
     * Price bounds come back from the filter pop as strings and may be empty; getListData may swap
     * them.
     */
    var startSellPrice: String = ""
    var endSellPrice: String = ""
    /**
     * Defaults parsed from the launch bundle; getListData sends them only while the user's own set
     * for the same key is empty.
     */
    var productBrandIdStrsDefault: HashSet<String> = HashSet()
    var secCategoryIdStrsDefault: HashSet<String> = HashSet()
    var productBrandIdStrs: HashSet<String> = HashSet()
    var secCategoryIdStrs: HashSet<String> = HashSet()
    var popAllCategoryFragment: PopFilter2Fragment? = null
    private var isStore: Boolean = false
    /**
     * Server pages start at 1 and the value grows only after a non-empty page arrives.
     */
    private var pageOffset = 1
    private val pageSize = 20
    var brandNames: HashSet<String> = HashSet()
    var categoryNames: HashSet<String> = HashSet()
    /**
     * -1 when the first sort option is chosen, 0 for the other option, 1 for price and 2 for the
     * third tab.
     */
    private var sortKey: Int = -1
    private var sortBy = "desc"
    internal var dataList: MutableList<Products>? = ArrayList()
    private var dataAdapter: GoodsListAdapter? = null
    /**
     * Toggled, never set directly, when check mode opens or closes, and copied into the adapter's
     * isShowCheck.
     */
    private var fabIsOpen = false
    private var addStoreGoodsMannager: AddStoreGoodsMannager? = null
    var sexs: HashSet<String> = HashSet()
    private var pageOffsetRecommend = 0
    private val pageSizeRecommend = 20
    internal var dataListRecommend: ArrayList<Products> = ArrayList()
    private var dataAdapterRecommend: GoodsListAdapter? = null
    /**
     * Holds the current list request and is disposed at the start of every getListData call before
     * the new request is stored.
     */
    private var disposable: Disposable? = null
    private var serviceDisposable: Disposable? = null
    private var isCheckAllShop: Boolean = false
    /**
     * Rebuilt from scratch by checkAllCount and updateAllCount; bt_shop_add sends exactly this
     * list.
     */
    private val addIds = ArrayList<String>()
    private var categoryIds: String? = null
    private var searchName: String? = null
    private var brandIds: String? = null


    override fun getResId() = R.layout.activity_search_result_2

    /**
     * The bundle is required (parms!! throws without it). A brandIds value of "12,34" becomes the
     * default set {"12", "34"}; empty values leave the defaults empty.
     */
    override fun initParms(parms: Bundle?) {
        searchName = parms!!.getString("searchName")
        brandIds = parms.getString("brandIds", "")
        categoryIds = parms.getString("categoryIds", "")
        isStore = parms.getBoolean("isStore")
        if (EmptyUtils.isNotEmpty(brandIds)) {
            productBrandIdStrsDefault = brandIds!!.split(",").toHashSet()
        }
        if (EmptyUtils.isNotEmpty(categoryIds)) {
            secCategoryIdStrsDefault = categoryIds!!.split(",").toHashSet()
        }
    }

    override fun onPrepare() {
        registerEventBus()
    }

    override fun initViewAndEvent() {
        // The loading view stays until getListData's first response hides it.
        loadLayout.loading()
        iv_empty_img.setImageResource(R.mipmap.tip_search)
        tv_empty_hint.text = "没有相关商品"
        ll_search.clickWithTrigger {
            finishReturnData()
        }
        iv_left.clickWithTrigger {
            onBackPressed()
        }
        et_search_name.text = searchName
        tv_new.isSelected = true
        ll_f_tab1.clickWithTrigger {
            changeChooseType(1)
        }
        ll_f_tab2.clickWithTrigger {
            changeChooseType(2)
        }
        ll_f_tab3.clickWithTrigger {
            changeChooseType(3)
        }
        ll_f_tab4.clickWithTrigger {
            changeChooseType(4)
        }
        // Both options call restoreData first, so price and discount state is cleared, and both
        // sort descending; only sortKey and the label differ.
        sortOptionLayout.setSelectedListener(object : SortOptionListener {
            override fun selected(index: Int) {
                restoreData()
                if (index == 0) {
                    sortBy = "desc"
                    sortKey = -1
                    tv_new.text = "综合"
                } else {
                    sortBy = "desc"
                    sortKey = 0
                    tv_new.text = "新品"
                }
                onRefreshData()

            }

            // The arrow icon has four states: open or closed, each with or without a selection.
            override fun expandChanged(open: Boolean, hasSelected: Boolean) {
                if(open){
                    iv_new.setImageResource(if (hasSelected) R.mipmap.open_on2 else R.mipmap.open_cannot2)
                }else{
                    iv_new.setImageResource(if (hasSelected) R.mipmap.open_on else R.mipmap.open_cannot)
                }
                tv_new.isSelected = hasSelected
            }
        })
        rv_list.layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        dataAdapter = GoodsListAdapter(dataList)
        dataAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<out Any, out BaseViewHolder>, view: View, position: Int) {
                // The position indexes dataList directly, the same list the adapter was built on.
                val id = dataList?.get(position)?.productId
                ToActivity.toGoodsDetail(id)
            }
        }
        dataAdapter?.setLoadView()
        dataAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            // Load-more keeps the list and the current page number, so the next page is appended.
            override fun onLoadMoreRequested() {
                getListData(false)
            }
        }, rv_list)
        rv_list.adapter = dataAdapter
        with(refreshLayout) {
            init()
        }
        refreshLayout.setOnRefreshListener {
            onRefreshData()
        }
        initStoreInfo()
        // Store mode starts in check mode: fabIsOpen flips from its initial false to true and the
        // fab is replaced by the add bar.
        if (isStore) {
            fabIsOpen = !fabIsOpen
            dataAdapter?.isShowCheck = fabIsOpen
            fab.gone()
            ll_add_shop.visible()
        }
        BurialPointManager.send("Search-List")
    }

    private fun finishReturnData() {

        // Returns the search text with result code 6, both from the header search area and from
        // back outside store mode.
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString("searchName", searchName)
        intent.putExtras(bundle)
        setResult(6, intent)
        finish()
    }

    override fun onBackPressed() {
        // In store mode the search screen is closed too and nothing is returned.
        if (isStore) {
            AppManager.getAppManager().finishActivity(SearchActivity::class.java)
            finish()
        } else
            finishReturnData()
    }

    override fun initData() {
        // The filter-data request and the first page request start together; the filter pop stays
        // unavailable until the first one answers.
        val maps: MutableMap<String, Any> = HashMap()
        maps["searchText"] = searchName ?: ""
        if (EmptyUtils.isNotEmpty(categoryIds)) maps["thirdCategoryIds"] = categoryIds ?: ""
        if (EmptyUtils.isNotEmpty(brandIds)) maps["productBrandIds"] = brandIds ?: ""
        HttpApi.start().queryBrandsAndCategories(maps).sMain(this).send {
            popFilterData = it.data
        }
        getListData(true, true)
    }

    private fun onRefreshData() {
        // Shows the refresh indicator and reloads from page 1 with the current sort and filter
        // fields.
        refreshLayout.show()
        getListData(true)
    }

    /**
     * Builds the query from the fields as they are at call time, so callers set sort and filter
     * state first. isFrist only decides what an empty result shows: the empty view and
     * recommendations on the first load, a plain empty layout later.
     */
    fun getListData(isRefresh: Boolean, isFrist: Boolean = false) {
        if (isRefresh) {
            // A refresh clears the shown list at once, before the request returns.
            pageOffset = 1
            dataList?.clear()
            dataAdapter?.notifyDataSetChanged()
        }

        disposable?.dispose()
        val map: MutableMap<String, Any> = HashMap()
        map["pageIndex"] = pageOffset.toString()
        map["pageSize"] = pageSize.toString()
        map["searchText"] = searchName ?: ""
        map["sortKey"] = sortKey.toString()
        if (EmptyUtils.isNotEmpty(sortBy)) {
            map["sortBy"] = sortBy
        }
        if (EmptyUtils.isNotEmpty(sexs)) {
            map["sexs"] = sexs.joinToString(",")
        }
        // The user's filter set wins; the launch defaults are sent only while it is empty, and the
        // same holds for categories below.
        if (EmptyUtils.isNotEmpty(productBrandIdStrs)) {
            map["productBrandIds"] = productBrandIdStrs.joinToString(",")
        } else if (EmptyUtils.isNotEmpty(productBrandIdStrsDefault)) {
            map["productBrandIds"] = productBrandIdStrsDefault.joinToString(",")
        }
        if (EmptyUtils.isNotEmpty(secCategoryIdStrs)) {
            map["thirdCategoryIds"] = secCategoryIdStrs.joinToString(",")
        } else if (EmptyUtils.isNotEmpty(secCategoryIdStrsDefault)) {
            map["thirdCategoryIds"] = secCategoryIdStrsDefault.joinToString(",")
        }
        // If start is "500" and end is "100" the fields are swapped in place, so the pop also sees
        // them as 100 to 500 next time.
        if (EmptyUtils.isNotEmpty(startSellPrice) && EmptyUtils.isNotEmpty(endSellPrice) && startSellPrice.toFloat() > endSellPrice.toFloat()) {
            val s = startSellPrice
            startSellPrice = endSellPrice
            endSellPrice = s
        }
        // "0" and "999999" act as no bound and are not sent. Values are rounded to whole numbers,
        // so "99.6" is sent as "100".
        if (EmptyUtils.isNotEmpty(startSellPrice) && !startSellPrice.equals("0")) {
            map["minPrice"] = String.format("%.0f", (startSellPrice.toFloat()))
        }
        if (EmptyUtils.isNotEmpty(endSellPrice) && !endSellPrice.equals("999999")) {
            map["maxPrice"] = String.format("%.0f", (endSellPrice.toFloat()))
        }
        HttpApi.start().searchProductsByType(map).sMain(this).send4({ response, errorCode, msg ->
            if (EmptyUtils.checkHttpResult(response, errorCode)) {
                val data = response?.data
                // An empty data list on success ends load-more without advancing pageOffset.
                if (data != null && data.size > 0) {
                    dataList?.addAll(data)
                    // When select-all is active, newly loaded items are checked as well before the
                    // adapter sees them.
                    if (isCheckAllShop) checkAllCount(isCheckAllShop)
                    dataAdapter?.setNewData(dataList)
                    // A short page such as 13 of 20 means no more pages; a full page allows
                    // load-more and moves pageOffset to the next page.
                    if (data.size < pageSize) {
                        dataAdapter?.loadMoreEnd()
                    } else {
                        dataAdapter?.loadMoreComplete()
                    }
                    pageOffset++
                } else {
                    dataAdapter?.loadMoreEnd()
                }
                updateAllCount()
            } else {
                dataAdapter?.loadMoreFail()
            }
            // Three outcomes: any items at all show the content; an empty first load shows the
            // empty-search view; an empty later load shows the empty layout.
            if (EmptyUtils.isNotEmpty(dataList)) {
                loadLayout.hide()
                refreshLayout.hide()
                ll_serach_empty.gone()
                ll_content.visible()
                empty_layout.gone()
                // In store mode the category sort result screen is closed once results exist.
                if (isStore) AppManager.getAppManager().finishActivity(CategorySortResultActivity::class.java)
            } else if (isFrist) {
                ll_serach_empty.visible()
                ll_content.gone()
                if (isStore) {
                    tv_store_search_empty?.visible()
                    tv_store_search_empty?.text = "抱歉，没有找到“$searchName”相关商品"
                    loadLayout.hide()
                } else {
                    getRecommendListData()
                }
            } else {
                refreshLayout.hide()
                empty_layout.visible()
            }
        }) {
            disposable = it
        }
    }

    /**
     * Fetches one page of recently published products for the empty-search view, building the
     * adapter, header and click handling when the response arrives.
     */
    fun getRecommendListData() {
        val map = java.util.HashMap<String, String>()
        map["pageOffset"] = pageOffsetRecommend.toString()
        map["pageSize"] = pageSizeRecommend.toString()
        HttpApi.start().queryRecentPublishProducts(map).sMain(this).send3 { response, errorCode, msg ->
            if (EmptyUtils.checkHttpResult(response, errorCode)) {
                val data = response?.data
                // The adapter wraps dataListRecommend itself, so the header and items share one
                // list instance.
                dataAdapterRecommend = GoodsListAdapter(dataListRecommend)
                dataAdapterRecommend?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<out Any, out BaseViewHolder>, view: View, position: Int) {
                        // The guard skips clicks while the list is empty.
                        if (EmptyUtils.isNotEmpty(dataListRecommend)) {
                            val id = dataListRecommend?.get(position)?.productId
                            ToActivity.toGoodsDetail(id)
                        }
                    }
                }
                rv_recommend.layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
                rv_recommend.adapter = dataAdapterRecommend
                // The header holds the not-found hint, the recommendation title and the customer
                // service button.
                var view = View.inflate(mActivity, R.layout.search_empty_head, null)
                var tv_recommend = view.f(R.id.tv_empty_recommend) as TextView
                var tv_empty_hint1 = view.f(R.id.tv_empty_hint1) as TextView
                val tv_to_service = view.f(R.id.tv_to_service) as TextView
                dataAdapterRecommend?.addHeaderView(view)
                tv_empty_hint1.text = "抱歉，没有找到“" + searchName + "”相关商品"
                // The service button is hidden in store mode; elsewhere it opens customer service
                // and queues the search text to send.
                if (isStore) {
                    tv_to_service.gone()
                } else {
                    tv_to_service.visible()
                    tv_to_service.clickWithTrigger {
                        App.doCustomService()
                        sendServiceName()
                    }
                }
                if (data != null && data.size > 0) {
                    tv_recommend.visible()
                    dataListRecommend.addAll(data)
                    dataAdapterRecommend?.setNewData(dataListRecommend)
                } else tv_recommend.invisible()
                // Only one recommendation page is shown, so load-more ends right away.
                dataAdapterRecommend?.loadMoreEnd()
            }
            // Loading views are hidden whether the request succeeded or not.
            loadLayout.hide()
            refreshLayout.hide()
        }
    }

    // Retries every second until the customer service session is ready, then sends the search text
    internal fun sendServiceName() {
        val observable: Observable<Long> = Observable.timer(1000, TimeUnit.MILLISECONDS)
        val observerOnMainThread = observable.sMain()
        // Disposing the previous chain keeps a single retry loop alive even if the button is
        // tapped repeatedly.
        serviceDisposable?.dispose()
        serviceDisposable = observerOnMainThread.subscribe { if (serviceSuccess) MessageService.sendMessage(UnicornMessageBuilder.buildTextMessage(UnicornMessageBuilder.getSessionId(), searchName)) else sendServiceName() }
    }

    /**
     * Wires check mode: fab fading while scrolling, the opening checks, select-all, cancel and
     * add.
     */
    private fun initStoreInfo() {
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The fab fades to half opacity and slides 50dp aside during scrolling, and
                // returns after 500ms once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab!!.animate().alpha(1.0f).translationX(0f).setDuration(500).start()
                } else {
                    fab!!.animate().alpha(0.5f).translationX(DensityUtils.dp2px(50f).toFloat()).setDuration(500).start()
                }
            }
        })
        dataAdapter?.setChangeBooleanStateListener(object : ChangeBooleanStateListener {
            // updateAllCount recomputes isCheckAllShop from the items, so the adapter's value is
            // only a starting point.
            override fun changeState(state: Boolean) {
                isCheckAllShop = state
                updateAllCount()
            }
        })

        addStoreGoodsMannager = AddStoreGoodsMannager.getInstance()
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opening check mode needs a saved token, else login is opened, and
                // UserMannager.isBlackCard, else the VIP page is opened.
                val token = SPUtils.get(App.getInstance(), "sp_token", "") as String
                if (EmptyUtils.isEmpty(token)) {
                    ToActivity.toLogin()
                    return
                }

                if (!UserMannager.isBlackCard()) {
                    ToActivity.openVIP()
                    return
                }

                if (EmptyUtils.isNotEmpty(dataAdapter)) {
                    fabIsOpen = !fabIsOpen
                    dataAdapter?.isShowCheck = fabIsOpen
                    fab.gone()
                    ll_add_shop.visible()
                }
                BurialPointManager.send("add_commodity")
            }
        })
        iv_check_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (EmptyUtils.isNotEmpty(dataAdapter)) {
                    // Toggling marks or unmarks every item not already in the store, then redraws
                    // the list so check boxes follow.
                    isCheckAllShop = !isCheckAllShop
                    iv_check_all.setImageResource(if (isCheckAllShop) R.mipmap.select_on else R.mipmap.select_off)
                    checkAllCount(isCheckAllShop)
                    dataAdapter?.notifyDataSetChanged()
                }
            }
        })
        bt_shop_cancel.setOnClickListener(object : View.OnClickListener {
            // Cancel clears all selections and flips fabIsOpen back, closing check mode.
            override fun onClick(v: View) {
                iv_check_all.setImageResource(R.mipmap.select_off)
                isCheckAllShop = false
                checkAllCount(false)
                ll_add_shop.gone()
                fab.visible()
                fabIsOpen = !fabIsOpen
                dataAdapter?.isShowCheck = fabIsOpen
            }
        })
        bt_shop_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The result arrives later as an AddStoreEvent carrying eventID.
                addStoreGoodsMannager!!.add(addIds, eventID)
            }
        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectorTime(addStoreEvent: AddStoreEvent) {
        if (addStoreEvent.fragmentId == eventID) {
            addIds.clear()
            fabIsOpen = false
            dataAdapter?.isShowCheck = false
            fab.visible()
            ll_add_shop.gone()
            isCheckAllShop = false
            iv_check_all.setImageResource(R.mipmap.select_off)
            checkAllCount(false)
            onRefreshData()
            "商品加入店铺成功".toast()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectorTime(event: ServiceSuccessEvent) {
        serviceSuccess = true
    }

    /**
     * Sets every item's selection to state, skipping items with isStore 1, and records the ids
     * only when state is true; the count label always follows.
     */
    private fun checkAllCount(state: Boolean) {
        addIds.clear()
        if (!dataList!!.isEmpty()) {
            for (products in dataList!!) {
                if (products.isStore == 1) continue
                products.isSeleted = state
                if (state) addIds.add(products.productId)
            }
        }
        tv_add_count.text = "已选" + addIds.size + "件"
    }

    /**
     * Recounts from the items. With one stored and two selected items, addIds holds 2 and
     * select-all stays true; any unselected item with isStore other than 1 turns it false.
     */
    private fun updateAllCount() {
        addIds.clear()
        if (EmptyUtils.isNotEmpty(dataList)) {
            isCheckAllShop = true
            for (products in dataList!!) {
                if (products.isSeleted) addIds.add(products.productId)
                else if (products.isStore != 1) isCheckAllShop = false
            }
        }
        // The select-all icon stays off when nothing is selected, even if every item is already in
        // the store.
        if (addIds.size == 0) {
            iv_check_all.setImageResource(R.mipmap.select_off)
        } else {
            iv_check_all.setImageResource(if (isCheckAllShop) R.mipmap.select_on else R.mipmap.select_off)
        }
        tv_add_count.text = "已选" + addIds.size + "件"
    }

    /**
     * Clears price and discount highlighting and resets the sort; an empty sortBy is not sent by
     * getListData.
     */
    private fun restoreData() {
        tv_price.isSelected = false
        iv_price_arrow.setImageResource(R.mipmap.price_hui)
        ll_f_tab1.isEnabled = true
        ll_f_tab3.isEnabled = true
        tv_discount.isSelected = false
        sortBy = ""
        sortKey = -1
    }

    /**
     * Tabs 1 to 3 change the sort and tab 4 opens the filter pop; tabs 2 and 3 first reset other
     * sort state.
     */
    private fun changeChooseType(type: Int) {
        when (type) {
            1 -> {
                sortOptionLayout.toggleSortOption()
            }
            2 -> {
                // Captured before restoreData sets sortKey to -1, so a repeated tap on the price
                // tab can be detected.
                val previousSortKey = sortKey
                restoreData()
                closeSortOptionLayout()
                tv_price.isSelected = true
                iv_price_arrow.visible()
                if (previousSortKey == 1) {
                    // Repeated price taps alternate ascending (tag 1) and descending (tag 2);
                    // coming from another sort always starts ascending.
                    if (iv_price_arrow.tag != 1) {
                        iv_price_arrow.tag = 1
                        sortBy = "asc"
                        iv_price_arrow.setImageResource(R.mipmap.price_shang)
                    } else {
                        sortBy = "desc"
                        iv_price_arrow.tag = 2
                        iv_price_arrow.setImageResource(R.mipmap.price_xia)
                    }
                } else {
                    sortBy = "asc"
                    iv_price_arrow.tag = 1
                    iv_price_arrow.setImageResource(R.mipmap.price_shang)
                }
                sortKey = 1
                onRefreshData()
            }
            3 -> {
                restoreData()
                closeSortOptionLayout()
                // The discount tab is disabled while active, so tapping it again does nothing
                // until restoreData re-enables it.
                ll_f_tab3.isEnabled = false
                sortBy = "asc"
                sortKey = 2
                tv_discount.isSelected = true
                onRefreshData()

            }
            4 -> {
                showFilterPop()
            }
        }
    }

    private fun closeSortOptionLayout() {
        // Clears the selection in the sort option layout when price or discount sorting takes
        // over.
        val sortOptionLayout = findViewById<SortOptionLayout>(R.id.sortOptionLayout)
        sortOptionLayout?.cancelSelect()
    }

    private fun showFilterPop() {
        // Shows a wait hint until filter data has loaded.
        if (popFilterData == null) {
            "内容正在加载中请稍候".toastCenter()
            return
        }
        if (isShowFilterPop) {
            return
        }
        isShowFilterPop = true
        // The pop starts with the current sets and bounds; the complete listener copies its values
        // back into these fields.
        popAllCategoryFragment = PopFilter2Fragment(popFilterData!!, startSellPrice, endSellPrice, secCategoryIdStrs, productBrandIdStrs)
        popAllCategoryFragment?.sexs = sexs
        popAllCategoryFragment?.searchName = searchName
        popAllCategoryFragment?.brandNames = brandNames
        popAllCategoryFragment?.categoryNames = categoryNames
        popAllCategoryFragment?.productBrandIdStrsDefault = productBrandIdStrsDefault
        popAllCategoryFragment?.secCategoryIdStrsDefault = secCategoryIdStrsDefault
        GlobalPopUtils.showFragment(mActivity, popAllCategoryFragment, CompleteListener {
            isShowFilterPop = false
            startSellPrice = popAllCategoryFragment!!.startSellPrice
            endSellPrice = popAllCategoryFragment!!.endSellPrice
            secCategoryIdStrs = popAllCategoryFragment!!.secCategoryIdStrs
            productBrandIdStrs = popAllCategoryFragment!!.productBrandIdStrs!!
            sexs = popAllCategoryFragment!!.sexs
            brandNames = popAllCategoryFragment!!.brandNames
            categoryNames = popAllCategoryFragment!!.categoryNames
            // The filter icon and label follow whether the pop reports any filter as active.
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
        }, CancelListener {
            isShowFilterPop = false
        })
    }


    override fun onStop() {
        super.onStop()
        // Ends a load-more spinner still running when the screen stops.
        dataAdapter?.loadMoreComplete()
    }

    override fun onDestroy() {
        // Stops the customer service retry loop so it does not keep rescheduling after the screen
        // is gone.
        serviceDisposable?.dispose()
        super.onDestroy()
    }
}
