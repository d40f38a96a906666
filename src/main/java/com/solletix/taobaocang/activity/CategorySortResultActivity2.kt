/*
 * Shows a paginated two-column product list for one category or search, narrowed by brand and
 * category ids passed in the launch extras, with sort tabs, a filter popup and a multi-select mode
 * for adding products to the store. initParms reads the extras and seeds the default id sets.
 * initViewAndEvent wires the views. initData fetches the filter options and the first page. Every
 * sort or filter change writes shared fields (sortKey, sortBy, the price bounds, the id sets),
 * then calls onRefreshData, and getListData builds its request entirely from those fields.
 * Selection lives in each product's isSeleted flag and in addIds, which checkAllCount and
 * updateAllCount rebuild; a matching AddStoreEvent resets the selection and reloads the list.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

import com.solletix.taobaocang.App
import com.solletix.taobaocang.P_interface.CancelListener
import com.solletix.taobaocang.P_interface.ChangeBooleanStateListener
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.GoodsListAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.joinToString
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.show
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toastCenter
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.AddStoreEvent
import com.solletix.taobaocang.bean.BrandData
import com.solletix.taobaocang.bean.ListFilterBean
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.bean.TrirdItem
import com.solletix.taobaocang.fragment.PopFilter2Fragment
import com.solletix.taobaocang.manager.AddStoreGoodsMannager
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.StoreManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.GlobalPopUtils
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.SortOptionListener

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_category_result_2.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CategorySortResultActivity2 : BaseActivity() {

    /**
     * Holds the most recently created filter fragment; the popup's complete callback reads the
     * user's choices back from this instance.
     */
    var popAllCategoryFragment: PopFilter2Fragment? = null
    private var disposable: Disposable? = null
    private var dataAdapter: GoodsListAdapter? = null
    /**
     * Passed to AddStoreGoodsMannager.add and compared in onSelectorTime, so this screen reacts
     * only to add events tagged with this value.
     */
    private val eventID = 4
    /**
     * Guards showFilterPop so a second tap cannot open another popup while one is shown; either
     * popup callback clears it.
     */
    private var isShowFilterPop = false
    private var searchName: String? = null
    private var brandIds: String? = null
    private var categoryIds: String? = null
    /**
     * Stays null until queryBrandsAndCategories responds, and showFilterPop refuses to open while
     * it is null.
     */
    private var popFilterData: ListFilterBean? = null
    var isFiltrate: Boolean = false
    var itemList: ArrayList<TrirdItem> = ArrayList()
    private var isScreen: Boolean = false
    private var isStore: Boolean = false

    override fun initParms(parms: Bundle?) {
        // The !! throws if the activity was started without extras; searchName becomes the title.
        searchName = parms!!.getString("searchName")
        brandIds = parms.getString("brandIds", "")
        categoryIds = parms.getString("categoryIds", "")
        // itemList keeps its empty default unless the extra is present.
        if (parms.getSerializable("itemList") != null) {
            itemList = parms.getSerializable("itemList") as ArrayList<TrirdItem>
        }
        isStore = parms.getBoolean("isStore")
        isScreen = parms.getBoolean("isScreen")
        // A comma list such as "3,7" becomes {"3","7"}; these default sets are used by getListData
        // only while the matching user selection from the popup is empty.
        if (EmptyUtils.isNotEmpty(brandIds)) {
            productBrandIdStrsDefault = HashSet(brandIds!!.split(","))
        }
        if (EmptyUtils.isNotEmpty(categoryIds)) {
            secCategoryIdStrsDefault = HashSet(categoryIds!!.split(","))
        }
    }

    override fun onPrepare() {
        registerEventBus()
    }

    override fun getResId(): Int {
        return R.layout.activity_category_result_2
    }

    override fun initViewAndEvent() {

        // The loading view stays until the first list response hides it in getListData.
        loadLayout.loading()

        iv_empty_img.setImageResource(R.mipmap.tip_search)
        tv_empty_hint.text = "没有相关商品"

        tv_title.text = searchName


        iv_left.clickWithTrigger {
            finish()
        }
        // Starts selected to match the initial sortKey of -1, which the sort option at index 0
        // also sets.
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
        sortOptionLayout.setSelectedListener(object : SortOptionListener {

            // Index 0 sets sortKey -1 and any other index sets sortKey 0, both descending;
            // restoreData runs first so the price and discount tab states are cleared.
            override fun selected(index: Int) {
                restoreData()
                if (index == 0) {
                    sortBy = "desc"
                    tv_new.text = "综合"
                    sortKey = -1
                } else {
                    tv_new.text = "新品"
                    sortKey = 0
                    sortBy = "desc"
                }
                onRefreshData()
            }

            // The arrow icon depends on both the expanded state and whether an option is chosen,
            // giving four icon cases.
            override fun expandChanged(expand: Boolean, hasSelected: Boolean) {
                if (expand) {
                    iv_new.setImageResource(if (hasSelected) R.mipmap.open_on2 else R.mipmap.open_cannot2)
                } else {
                    iv_new.setImageResource(if (hasSelected) R.mipmap.open_on else R.mipmap.open_cannot)
                }
                tv_new.isSelected = hasSelected
            }
        })

        rv_list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The adapter is built on the same dataList instance that getListData clears and appends
        // to.
        dataAdapter = GoodsListAdapter(dataList)
        // The position indexes straight into dataList, which the adapter displays.
        dataAdapter?.setOnItemClickListener { adapter, view, position ->
            ToActivity.toGoodsDetail(dataList?.get(position)?.productId)
        }


        dataAdapter?.setLoadView()

        // Load-more requests the next page, using pageOffset as advanced by the previous
        // successful response.
        dataAdapter?.setOnLoadMoreListener({
            getListData(false)
        }, rv_list)
        rv_list.adapter = dataAdapter

        refreshLayout.init()
        refreshLayout.setOnRefreshListener { onRefreshData() }

        initStoreInfo()

        // Store mode opens selection right away, the same way a fab click does: fabIsOpen flips
        // from false to true.
        if (isStore) {
            fabIsOpen = !fabIsOpen
            dataAdapter?.isShowCheck = fabIsOpen
            fab.gone()
            ll_add_shop.visible()
        }

        // When isScreen is set, the filter tab is hidden, so showFilterPop cannot be reached from
        // it.
        if (isScreen) {
            ll_f_tab4.gone()
        } else {
            ll_f_tab4.visible()
        }

        BurialPointManager.send("Sort-List")

    }

    /**
     * Starts two independent requests: the filter options for the popup and the first page of
     * products. Each is sent with the same launch ids.
     */
    override fun initData() {
        val param = HashMap<String, Any>()
        if (EmptyUtils.isNotEmpty(categoryIds)) {
            param["thirdCategoryIds"] = categoryIds ?: ""
        }
        if (EmptyUtils.isNotEmpty(brandIds)) {
            param["productBrandIds"] = brandIds ?: ""
        }
        if (EmptyUtils.isNotEmpty(itemList)) {
            param["categoryBrandPairsList"] = itemList
        }
        // Only success is handled here; until it arrives, the filter tab shows a toast instead of
        // the popup.
        HttpApi.start().queryBrandsAndCategories(param).sMain(this).send {
            popFilterData = it.data
        }

        getListData(true, true)
        StoreManager.instance().update()
    }

    /**
     * Shows the pull-refresh indicator, then reloads from page 1 with the current sort and filter
     * fields.
     */
    private fun onRefreshData() {
        refreshLayout.show()
        getListData(true)
    }

    /**
     * Page numbers start at 1 and advance only after a non-empty page.
     */
    private var pageOffset = 1
    private val pageSize = 20

    /**
     * The handlers in this class set sortKey to -1 (restoreData and sort option 0), 0 (other sort
     * options), 1 (price tab) or 2 (discount tab).
     */
    private var sortKey = -1
    private var sortBy = "desc"
    internal var dataList: MutableList<Products>? = mutableListOf()
    var brandList: MutableList<BrandData>? = mutableListOf()
    var sexs: HashSet<String> = HashSet()
    var startSellPrice: String = ""
    var endSellPrice: String = ""
    var productBrandIdStrsDefault: HashSet<String> = HashSet()
    var secCategoryIdStrsDefault: HashSet<String> = HashSet()
    /**
     * The user's selections from the filter popup; when non-empty they take precedence over the
     * default sets above.
     */
    var productBrandIdStrs: HashSet<String> = HashSet()
    var brandNames: HashSet<String> = HashSet()
    var categoryNames: HashSet<String> = HashSet()
    var secCategoryIdStrs: HashSet<String> = HashSet()

    /**
     * A refresh resets to page 1 and clears the list before the request, so the response only ever
     * appends.
     */
    fun getListData(isRefresh: Boolean, isFrist: Boolean = false) {
        if (isRefresh) {
            pageOffset = 1
            dataList?.clear()
            dataAdapter?.notifyDataSetChanged()
        }

        // Cancels any request still in flight, so a late response from an earlier sort or filter
        // cannot append to the new list.
        disposable?.dispose()
        val param = HashMap<String, Any>()
        param["pageIndex"] = pageOffset.toString()
        param["pageSize"] = pageSize.toString()
        if (isStore) {
            param["isStore"] = "0"
        }
        param["sortKey"] = sortKey.toString()
        if (EmptyUtils.isNotEmpty(sortBy)) {
            param["sortBy"] = sortBy
        }
        if (EmptyUtils.isNotEmpty(sexs)) {
            param["sexs"] = sexs.joinToString(",")
        }

        // User brand ids win over the launch defaults. With a user set of {5} and defaults of
        // {3,7}, the request sends "5".
        if (EmptyUtils.isNotEmpty(productBrandIdStrs)) {
            val productBrandIdStrs = productBrandIdStrs.joinToString(",")
            param["productBrandIds"] = productBrandIdStrs
        } else if (EmptyUtils.isNotEmpty(productBrandIdStrsDefault)) {
            val productBrandIdStrs = productBrandIdStrsDefault.joinToString(",")
            param["productBrandIds"] = productBrandIdStrs
        }


        if (EmptyUtils.isNotEmpty(secCategoryIdStrs)) {
            val secCategoryIdStrs = secCategoryIdStrs.joinToString(",")
            param["thirdCategoryIds"] = secCategoryIdStrs
        } else if (EmptyUtils.isNotEmpty(secCategoryIdStrsDefault)) {
            val secCategoryIdStrs = secCategoryIdStrsDefault.joinToString(",")
            param["thirdCategoryIds"] = secCategoryIdStrs
        }

        // A reversed range is swapped in the fields themselves: start "200" and end "50" become
        // "50" and "200", and the popup later opens with the swapped values. toFloat throws on
        // non-numeric text.
        if (EmptyUtils.isNotEmpty(startSellPrice) && EmptyUtils.isNotEmpty(endSellPrice)) {
            if (startSellPrice.toFloat() > endSellPrice.toFloat()) {
                val tmp = startSellPrice
                startSellPrice = endSellPrice
                endSellPrice = tmp
            }
        }
        // "0" as a minimum and "999999" as a maximum are treated as no bound and are not sent;
        // other values are rounded by "%.0f", so "19.6" is sent as "20".
        if (EmptyUtils.isNotEmpty(startSellPrice) && startSellPrice != "0") {
            val startPrice = "%.0f".format(startSellPrice.toFloat())
            param["minPrice"] = startPrice

        }
        if (EmptyUtils.isNotEmpty(endSellPrice) && endSellPrice != "999999") {
            val endPrice = "%.0f".format(endSellPrice.toFloat())
            param["maxPrice"] = endPrice

        }

        if (EmptyUtils.isNotEmpty(itemList)) {
            param["categoryBrandPairsList"] = itemList
        }

        // The second lambda stores the subscription, so the next call can dispose it.
        HttpApi.start().searchProductsByType(param).sMain(this).send4({ t, code, _ ->
            if (EmptyUtils.checkHttpResult(t, code)) {
                val products = t?.data
                // When select-all is active, newly loaded items are checked too, so the select-all
                // state still covers the whole list.
                if (products != null && products.size > 0) {
                    dataList?.addAll(products)
                    if (isCheckAllShop) checkAllCount(isCheckAllShop)
                    dataAdapter?.setNewData(dataList)
                    // A short page ends paging. For example, 13 items against a page size of 20
                    // calls loadMoreEnd, while pageOffset still advances.
                    if (products.size < pageSize) {
                        dataAdapter?.loadMoreEnd()
                    } else {
                        dataAdapter?.loadMoreComplete()
                    }
                    pageOffset++
                } else {
                    dataAdapter?.loadMoreEnd()
                }

                // Recomputes addIds and the select-all icon from the item flags after each
                // successful response.
                updateAllCount()
            } else {
                dataAdapter?.loadMoreFail()
            }
            // The empty view depends on the whole list, not on this page, so a failed load-more
            // keeps the items already shown.
            if (EmptyUtils.isNotEmpty(dataList)) {
                loadLayout.hide()
                refreshLayout.hide()
                ll_serach_empty.gone()
                ll_content.visible()
                empty_layout.gone()
            } else {
                refreshLayout.hide()
                empty_layout.visible()
                loadLayout.hide()
            }
        }, { disposable = it })

    }

    /**
     * fabIsOpen is flipped rather than set by the fab, store mode and cancel paths, so each relies
     * on the previous state being the opposite.
     */
    private var fabIsOpen = false
    private var isCheckAllShop = false
    /**
     * Product ids queued for adding to the store; checkAllCount and updateAllCount each rebuild it
     * from scratch.
     */
    private val addIds = ArrayList<String>()
    private var addStoreGoodsMannager: AddStoreGoodsMannager? = null

    private fun initStoreInfo() {
        // While scrolling, the fab fades to half opacity and slides 50dp sideways; when scrolling
        // stops, it animates back over 500ms.
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        fab.animate().alpha(1f).translationX(0f).setDuration(500).start()
                    }
                    else -> fab.animate().alpha(0.5f).translationX(DensityUtils.dp2px(50f).toFloat()).setDuration(500).start()
                }
            }
        })

        // Stores the adapter's check state, but updateAllCount then recomputes isCheckAllShop from
        // the items, and that result wins.
        dataAdapter?.setChangeBooleanStateListener(object : ChangeBooleanStateListener {
            override fun changeState(isCheck: Boolean) {
                this@CategorySortResultActivity2.isCheckAllShop = isCheck
                updateAllCount()
            }

        })
        addStoreGoodsMannager = AddStoreGoodsMannager.getInstance()
        fab.setOnClickListener {
            // An empty saved token leads to login and a non-black-card user to the VIP page; only
            // after both checks pass does the selection mode open.
            val tokenId = SPUtils.get(App.getInstance(), "sp_token", "") as String
            if (EmptyUtils.isEmpty(tokenId)) {
                ToActivity.toLogin()
                return@setOnClickListener
            }
            if (!UserMannager.isBlackCard()) {
                ToActivity.openVIP()
                return@setOnClickListener
            }

            if (EmptyUtils.isNotEmpty(dataAdapter)) {
                fabIsOpen = !fabIsOpen
                dataAdapter?.isShowCheck = fabIsOpen
                fab.gone()
                ll_add_shop.visible()
            }
            BurialPointManager.send("add_commodity")

        }
        // Flips select-all, applies it to every item not already in the store, and redraws the
        // list so the checkboxes match.
        iv_check_all.setOnClickListener {
            if (EmptyUtils.isNotEmpty(dataAdapter)) {
                isCheckAllShop = !isCheckAllShop
                iv_check_all.setImageResource(if (isCheckAllShop) R.mipmap.select_on else R.mipmap.select_off)
                checkAllCount(isCheckAllShop)
                dataAdapter?.notifyDataSetChanged()
            }
        }

        // Unchecks every item not in the store and empties addIds through checkAllCount(false),
        // then hides the add bar and brings the fab back.
        bt_shop_cancel.setOnClickListener {
            iv_check_all.setImageResource(R.mipmap.select_off)
            isCheckAllShop = false
            checkAllCount(isCheckAllShop)
            ll_add_shop.gone()
            fab.visible()
            fabIsOpen = !fabIsOpen
            dataAdapter?.isShowCheck = fabIsOpen
        }
        bt_shop_add.setOnClickListener {
            // addStoreGoodsMannager is assigned earlier in initStoreInfo; onSelectorTime handles
            // the AddStoreEvent that carries this eventID.
            addStoreGoodsMannager!!.add(addIds, eventID)

        }
    }

    /**
     * Events whose fragmentId differs are ignored. On a match, selection mode closes, all checks
     * are cleared and page 1 reloads, so the added items can show their new store state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectorTime(event: AddStoreEvent) {
        if (event.fragmentId == eventID) {
            addIds.clear()
            fabIsOpen = false
            dataAdapter?.isShowCheck = fabIsOpen
            fab.visible()
            ll_add_shop.gone()
            isCheckAllShop = false
            iv_check_all.setImageResource(R.mipmap.select_off)
            checkAllCount(isCheckAllShop)
            onRefreshData()
            "商品加入店铺成功".toast()
        }
    }


    /**
     * Items with isStore == 1 are skipped, so they keep their flag and never enter addIds. With
     * three items, one of them in the store, checking all gives a count of 2.
     */
    private fun checkAllCount(isCheck: Boolean) {
        addIds.clear()
        if (dataList!!.isNotEmpty()) {
            for (productsBeanX in dataList!!) {
                if (productsBeanX.isStore == 1) {
                    continue
                }
                productsBeanX.isSeleted = isCheck
                if (isCheck) {
                    addIds.add(productsBeanX.productId)
                }
            }
        }
        tv_add_count.text = "已选" + addIds.size + "件"
    }

    /**
     * isCheckAllShop ends true only if every item not in the store is selected. With A selected, B
     * in the store and C unselected, addIds is [A] and the flag is false. An empty list leaves the
     * flag unchanged.
     */
    private fun updateAllCount() {
        addIds.clear()

        if (EmptyUtils.isNotEmpty(dataList)) {
            isCheckAllShop = true
            for (productsBeanX in dataList!!) {
                if (productsBeanX.isSeleted) {
                    addIds.add(productsBeanX.productId)
                } else {
                    if (productsBeanX.isStore != 1)
                        isCheckAllShop = false
                }
            }
        }
        // With nothing selected the icon shows off even if the flag stayed true, for example when
        // every item is already in the store.
        if (addIds.size == 0)
            iv_check_all.setImageResource(R.mipmap.select_off)
        else
            iv_check_all.setImageResource(if (isCheckAllShop) R.mipmap.select_on else R.mipmap.select_off)
        tv_add_count.text = "已选" + addIds.size + "件"
    }

    /**
     * 重置排序状态
     */
    private fun restoreData() {
        // Clears the visual state of the price and discount tabs and re-enables both. The empty
        // sortBy would be left out of the request, but every caller sets a new sortBy before
        // reloading.
        tv_price.isSelected = false
        iv_price_arrow.setImageResource(R.mipmap.price_hui)
        ll_f_tab1.isEnabled = true
        ll_f_tab3.isEnabled = true
        tv_discount.isSelected = false
        sortBy = ""
        sortKey = -1
    }

    /**
     * Type 1 opens or closes the sort option list, 2 sorts by price, 3 by discount, and 4 opens
     * the filter popup.
     */
    private fun changeChooseType(type: Int) {
        when (type) {
            1 -> sortOptionLayout.toggleSortOption()
            2 -> {
                // Captured before restoreData resets sortKey to -1, because it tells whether price
                // sorting was already active.
                val oldSortKey = sortKey
                restoreData()
                closeSortOptionLayout()
                tv_price.isSelected = true
                iv_price_arrow.visible()

                // Repeated price taps alternate through the arrow tag: the first tap is asc with
                // tag 1, the second desc with tag 2, then asc again. Coming from any other sort,
                // the first tap is always asc.
                if (oldSortKey == 1) {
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
                // Disabled while discount sorting is active so a second tap does not reload;
                // restoreData enables it again.
                ll_f_tab3.isEnabled = false
                sortBy = "asc"
                sortKey = 2
                tv_discount.isSelected = true
                onRefreshData()
            }
            4 -> showFilterPop()
        }
    }

    private fun closeSortOptionLayout() {
        sortOptionLayout?.cancelSelect()
    }

    /**
     * 展示筛选框
     */
    private fun showFilterPop() {
        // The local copy lets the non-null check apply to the constructor call below.
        val filterData = popFilterData
        if (filterData == null) {
            "内容正在加载中请稍候".toastCenter()
            return
        }
        if (isShowFilterPop) {
            return
        }
        isShowFilterPop = true

        // The popup opens with the current price bounds and user id sets; the complete callback
        // copies the edited values back into these fields.
        popAllCategoryFragment = PopFilter2Fragment(filterData, startSellPrice, endSellPrice, secCategoryIdStrs, productBrandIdStrs)
        GlobalPopUtils.showFragment(mActivity, popAllCategoryFragment, object : CompleteListener {
            override fun complete() {
                isShowFilterPop = false
                startSellPrice = popAllCategoryFragment!!.startSellPrice
                endSellPrice = popAllCategoryFragment!!.endSellPrice
                secCategoryIdStrs = popAllCategoryFragment!!.secCategoryIdStrs
                // The !! throws if the fragment's brand set is null.
                productBrandIdStrs = popAllCategoryFragment!!.productBrandIdStrs!!
                sexs = popAllCategoryFragment!!.sexs
                itemList = popAllCategoryFragment!!.itemList
                brandNames = popAllCategoryFragment!!.brandNames
                categoryNames = popAllCategoryFragment!!.categoryNames
                isFiltrate = popAllCategoryFragment!!.checkFiltrate()

                // Only the filter tab's look changes with checkFiltrate; the tag is set to 2 in
                // both branches.
                if (isFiltrate) {
                    tv_filtrate.isSelected = true
                    iv_filtrate.setTag(2)
                    iv_filtrate.setImageResource(R.mipmap.screen_choose)
                } else {
                    tv_filtrate.isSelected = false
                    iv_filtrate.setTag(2)
                    iv_filtrate.setImageResource(R.mipmap.screen)
                }
                onRefreshData()
            }

        }, object : CancelListener {
            override fun cancel() {
                isShowFilterPop = false
            }

        })

        // These are assigned on the same fragment instance after it is handed to showFragment.
        popAllCategoryFragment?.sexs = sexs
        popAllCategoryFragment?.brandNames = brandNames
        popAllCategoryFragment?.categoryNames = categoryNames
        popAllCategoryFragment?.productBrandIdStrsDefault = productBrandIdStrsDefault
        popAllCategoryFragment?.secCategoryIdStrsDefault = secCategoryIdStrsDefault
        popAllCategoryFragment?.itemList = itemList
    }

    override fun onStop() {
        super.onStop()
        // Ends any pending load-more state on the adapter when the activity stops.
        dataAdapter?.loadMoreComplete()
    }
}
