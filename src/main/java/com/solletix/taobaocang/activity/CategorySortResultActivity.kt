/*
 * Shows a paged, two-column product list for a category and brand selection, with sort tabs, a
 * filter popup and a multi-select mode for adding products to a store. Launch extras seed default
 * brand and category id sets, and initData fetches the filter options and the first page. Every
 * sort or filter change resets paging through onRefreshData into getListData, which builds its
 * request from the shared sort and filter fields. Selection state lives in dataList item flags,
 * addIds and isCheckAllShop, kept in step by checkAllCount, updateAllCount and the adapter's state
 * listener; an AddStoreEvent carrying this screen's eventID resets it after a successful add.
 */
package com.solletix.taobaocang.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import com.solletix.taobaocang.App
import com.solletix.taobaocang.P_interface.ChangeBooleanStateListener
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
import com.solletix.taobaocang.utils.EmptyUtils.Companion.isNotEmpty
import com.solletix.taobaocang.utils.GlobalPopUtils
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.SortOptionListener
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_category_result.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 分类排序结果页
 */
class CategorySortResultActivity : BaseActivity() {

    /**
     * Null until initViewAndEvent builds it, which is why it is reached through ?. everywhere.
     */
    private var dataAdapter: GoodsListAdapter? = null
    /**
     * Filled by the queryBrandsAndCategories response in initData; showFilterPop refuses to open
     * the popup while it is still null.
     */
    private var popFilterData: ListFilterBean? = null
    var isFiltrate = false
    /**
     * Set while the filter popup is open so a second tap cannot open another one; both popup
     * callbacks clear it.
     */
    private var isShowFilterPop: Boolean = false

    private var searchName: String? = null
    /**
     * Comma-separated ids from the launch extras; initParms splits them into
     * productBrandIdStrsDefault.
     */
    private var brandIds: String? = null
    private var categoryIds: String? = null
    var itemList: ArrayList<TrirdItem> = ArrayList()

    /**
     * When true the list opens straight in selection mode and every list request carries isStore.
     */
    private var isStore = false
    /**
     * When true the filter tab is hidden.
     */
    private var isScreen = false

    override fun getResId(): Int {
        return R.layout.activity_category_result
    }

    /**
     * The extras bundle is required: a null bundle throws here. Splitting into a hash set drops
     * duplicates, so "12,34,12" becomes {"12","34"}; blank id extras leave the default sets empty.
     */
    override fun initParms(parms: Bundle?) {
        searchName = parms!!.getString("searchName")
        brandIds = parms.getString("brandIds","")
        categoryIds = parms.getString("categoryIds","")
        if(parms.getSerializable("itemList") !=null){
            itemList = parms.getSerializable("itemList") as ArrayList<TrirdItem>
        }
        isStore = parms.getBoolean("isStore")
        isScreen = parms.getBoolean("isScreen")
        if(isNotEmpty(brandIds)){
            productBrandIdStrsDefault = brandIds!!.split(",").toHashSet()
        }

        if(isNotEmpty(categoryIds)){
            secCategoryIdStrsDefault = categoryIds!!.split(",").toHashSet()
        }
    }

    /**
     * Registering before the views are set up lets onSelectorTime receive AddStoreEvent for this
     * screen.
     */
    override fun onPrepare() {
        registerEventBus()
    }

    override fun initViewAndEvent() {
        loadLayout.loading()
        iv_empty_img.setImageResource(R.mipmap.tip_search)
        tv_empty_hint.text = "没有相关商品"
        iv_left.clickWithTrigger {
            finish()
        }
        flSearch.clickWithTrigger {
            ToActivity.toSearch(isStore)
        }
        //综合
        tv_new.isSelected = true
        ll_f_tab1.clickWithTrigger {//综合
            changeChooseType(1)
        }

        ll_f_tab2.clickWithTrigger {//价格
            changeChooseType(2)
        }
        ll_f_tab3.clickWithTrigger { //折扣排序
            changeChooseType(3)

        }

        ll_f_tab4.clickWithTrigger { //筛选弹框
            changeChooseType(4)
        }


        // Dropdown choice: index 0 sets sortKey -1 ("综合") and any other index sets 0 ("新品").
        // sortBy is set back to "desc" because restoreData has just emptied it.
        sortOptionLayout.setSelectedListener(object : SortOptionListener {
            override fun selected(index: Int) {
                restoreData()
                sortBy = "desc"

                sortKey = if(index==0){
                    tv_new.text = "综合"
                    -1
                }else {
                    tv_new.text = "新品"
                     0
                }

                onRefreshData()
            }

            // Picks one of four arrow images from the pair of open and hasSelected.
            override fun expandChanged(open: Boolean, hasSelected: Boolean) {
                if (open) {
                    iv_new.setImageResource(if (hasSelected) R.mipmap.open_on2 else R.mipmap.open_cannot2)
                } else {
                    iv_new.setImageResource(if (hasSelected) R.mipmap.open_on else R.mipmap.open_cannot)
                }
                tv_new.isSelected = hasSelected
            }
        })

        val gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv_list.layoutManager = gridLayoutManager
        dataAdapter = GoodsListAdapter(dataList)

        // The position indexes dataList, the same list the adapter was built with.
        dataAdapter?.setOnItemClickListener { _, view, i ->
            ToActivity.toGoodsDetail(dataList?.get(i)?.productId)
        }

        dataAdapter?.setLoadView()
        // Load-more appends the page at the current pageOffset without clearing the list.
        dataAdapter?.setOnLoadMoreListener({
            getListData(false)
        }, rv_list)

        rv_list.adapter = dataAdapter
        refreshLayout.init()
        refreshLayout.setOnRefreshListener {
            onRefreshData()
        }

        // Must run after dataAdapter is assigned, because it registers the state listener on the
        // adapter.
        initStoreInfo()

        // Launched for a store: fabIsOpen flips from false to true and the list enters selection
        // mode at once.
        if(isStore){
            fabIsOpen = !fabIsOpen
            dataAdapter?.isShowCheck = fabIsOpen
            fab.gone()
            ll_add_shop.visible()
        }
        if(isScreen){//隐藏筛选排序
            ll_f_tab4.gone()
        }else{
            ll_f_tab4.visible()
        }

        //埋点 进入排序结果
        BurialPointManager.send("Sort-List")
    }

    /**
     * The filter-option request uses the same launch ids as the list and runs alongside it, so
     * popFilterData may arrive after the first page.
     */
    override fun initData() {
        val params: MutableMap<String, Any> = HashMap()
        if (isNotEmpty(categoryIds)) {
            params["thirdCategoryIds"] = categoryIds?:""
        }
        if (isNotEmpty(brandIds)) {
            params["productBrandIds"] = brandIds?:""
        }

        if (isNotEmpty(itemList)) {
            params["categoryBrandPairsList"] = itemList
        }

        HttpApi.start().queryBrandsAndCategories(params)
                .sMain(this@CategorySortResultActivity)
                .send {
                    popFilterData = it.data

                }

        getListData(true,true)
        StoreManager.instance().update()
    }

    // 刷新数据
    private fun onRefreshData() {
        refreshLayout.show()
        getListData(true)
    }


    /**
     * One-based index of the next page to fetch; it only advances when a page returns rows.
     */
    private var pageOffset = 1
    private val pageSize = 20


    /**
     * -1 means "综合", 0 "新品", 1 price and 2 discount, as set by the tab handlers. An empty sortBy,
     * left by restoreData, is omitted from the request.
     */
    private var sortKey = -1
    private var sortBy = "desc"
    /**
     * Handle of the in-flight list request; getListData disposes it before starting another so an
     * older response cannot append to the list.
     */
    private var disposable: Disposable? = null

    internal var dataList: MutableList<Products>? = ArrayList()
    var sexs = HashSet<String>()
    var brandList: List<BrandData>? = ArrayList()
    var startSellPrice = ""
    var endSellPrice = ""
    /**
     * The *Default sets come from the launch extras. The plain sets come from the filter popup and
     * take precedence in the request whenever they are non-empty.
     */
    var productBrandIdStrsDefault = hashSetOf<String>()
    var secCategoryIdStrsDefault = hashSetOf<String>()
    var productBrandIdStrs = hashSetOf<String>()
    var secCategoryIdStrs = hashSetOf<String>()
    var brandNames = hashSetOf<String>()
    var categoryNames = hashSetOf<String>()
    var popAllCategoryFragment: PopFilter2Fragment? = null
    /**
     * A refresh clears the list and resets the page first; a load-more keeps both. Price bounds of
     * "0" and "999999" are treated as open ends and omitted, and the rest are rounded, e.g. "99.6"
     * is sent as "100".
     */
    @SuppressLint("SetTextI18n")
    fun getListData(isRefresh:Boolean, isFrist: Boolean = false) {

        if (isRefresh) {
            pageOffset = 1
            dataList?.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        // Cancels any earlier request, so the most recent call decides what is appended.
        if (disposable != null) {
            disposable?.dispose()
        }
        val maps = HashMap<String, Any>()
        maps["pageIndex"] = "$pageOffset"
        maps["pageSize"] = "$pageSize"

        if (isStore) {
            maps["isStore"] = "0"
        }

        maps["sortKey"] = "$sortKey"
        if (isNotEmpty(sortBy)) {
            maps["sortBy"] = sortBy
        }

        if (isNotEmpty(sexs)) {
            val sexstrIds = sexs.joinToString(",")
            maps["sexs"] = sexstrIds
        }

        // Brands picked in the filter popup replace the launch brands instead of adding to them;
        // categories below follow the same rule.
        if(isNotEmpty(productBrandIdStrs)){
            val productBrandIds = productBrandIdStrs.joinToString(",")
            maps["productBrandIds"] = productBrandIds
        }else if(isNotEmpty(productBrandIdStrsDefault)){
            val productBrandIds = productBrandIdStrsDefault.joinToString(",")
            maps["productBrandIds"] = productBrandIds
        }

        if(isNotEmpty(secCategoryIdStrs)){
            val thirdCategoryIds = secCategoryIdStrs.joinToString(",")
            maps["thirdCategoryIds"] = thirdCategoryIds
        }else if(isNotEmpty(secCategoryIdStrsDefault)){
            val thirdCategoryIds = secCategoryIdStrsDefault.joinToString(",")
            maps["thirdCategoryIds"] = thirdCategoryIds
        }

        // A reversed range is swapped in the fields themselves, e.g. start "500" and end "100"
        // become 100 and 500, so the popup also reopens with the ordered values.
        if (isNotEmpty(startSellPrice) && isNotEmpty(endSellPrice) && startSellPrice.toFloat() > endSellPrice.toFloat()) {
            val temp = startSellPrice
            startSellPrice = endSellPrice
            endSellPrice = temp
        }
        if (isNotEmpty(startSellPrice) && !startSellPrice.equals("0")) {
            maps["minPrice"] = String.format("%.0f", startSellPrice.toFloat())
        }

        if (isNotEmpty(endSellPrice) && !endSellPrice.equals("999999")) {
            maps["maxPrice"] = String.format("%.0f", endSellPrice.toFloat())
        }

        if (isNotEmpty(itemList)) {
            maps["categoryBrandPairsList"] = itemList
        }

        HttpApi.start()
                .searchProductsByType(maps)
                .sMain(this@CategorySortResultActivity)
                .send4({ response, errorCode, errorMsg ->
                    if (EmptyUtils.checkHttpResult(response,errorCode)) {
                        val results: List<Products>? = response?.getData()
                        if (results != null && results.size > 0) {
                            dataList?.addAll(results)
                            // With select-all on, the rows of a newly appended page get selected
                            // too, and their ids enter addIds.
                            if(isCheckAllShop){
                                checkAllCount(isCheckAllShop)
                            }
                            dataAdapter?.setNewData(dataList)
                            // A short page marks the end: 13 rows ends load-more, while a full 20
                            // rows leaves it open for the next page.
                            if (results.size < pageSize) {
                                dataAdapter?.loadMoreEnd()
                            } else {
                                dataAdapter?.loadMoreComplete()
                            }
                            pageOffset++
                        } else {
                            dataAdapter?.loadMoreEnd()
                        }
                        // Rebuilds addIds and the check-all icon from the item flags after the
                        // list changed.
                        updateAllCount()
                    } else if (!isRefresh) {
                        dataAdapter?.loadMoreFail()
                    }

                    // Chooses content or the empty view by the whole accumulated list, not by this
                    // page alone.
                    if(isNotEmpty(dataList)){
                        loadLayout.hide()
                        refreshLayout.hide()
                        ll_serach_empty.gone()
                        ll_content.visible()
                        empty_layout.gone()
                    }else {
                        refreshLayout.hide()
                        empty_layout.visible()
                        loadLayout.hide()
                    }
                }, {
                    disposable = it
                })
    }

    override fun onStop() {
        super.onStop()
        // Resets the load-more footer, so a load left running when the screen stops does not stay
        // shown as loading.
        dataAdapter?.loadMoreComplete()
    }

    //店铺 滚动监听
    private fun initStoreInfo() {
        // While the list scrolls, the add button fades to half opacity and slides 50dp right; it
        // returns when scrolling stops.
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.animate().alpha(1f).translationX(0f).setDuration(500).start()
                } else {
                    fab.animate().alpha(0.5f).translationX(DensityUtils.dp2px(50f).toFloat()).setDuration(500).start()
                }
            }
        })


        // The adapter reports a select-all state after an item toggle; updateAllCount then
        // recomputes it from the items whenever the list is not empty.
        dataAdapter?.setChangeBooleanStateListener(object:ChangeBooleanStateListener{
            override fun changeState(state: Boolean) {
                isCheckAllShop = state
                updateAllCount()
            }
        })

        addStoreGoodsMannager = AddStoreGoodsMannager.getInstance()
        // Checks run in order: no saved token opens login, a user without a black card goes to the
        // VIP page, and only then does selection mode open.
        fab.setOnClickListener {
            val token = SPUtils.get(App.getInstance(), "sp_token", "") as String
            if (EmptyUtils.isEmpty(token)) {
                ToActivity.toLogin()
                return@setOnClickListener
            }
            if (!UserMannager.isBlackCard()) {
                ToActivity.openVIP()
                return@setOnClickListener
            }
            if (isNotEmpty(dataAdapter)) {
                fabIsOpen = !fabIsOpen
                dataAdapter?.isShowCheck = fabIsOpen
                fab.gone()
                ll_add_shop.visible()
            }
            //埋点 加入店铺按钮
            BurialPointManager.send("add_commodity")
        }

        //全选事件
        iv_check_all.setOnClickListener {
            if (isNotEmpty(dataAdapter)) {
                // Toggles selection of every product not yet in a store and redraws all rows.
                isCheckAllShop = !isCheckAllShop
                iv_check_all.setImageResource(if (isCheckAllShop) R.mipmap.select_on else R.mipmap.select_off)
                checkAllCount(isCheckAllShop)
                dataAdapter?.notifyDataSetChanged()
            }
        }

        // Clears all selections and leaves selection mode; fabIsOpen is flipped back, the reverse
        // of the button that opened it.
        bt_shop_cancel.setOnClickListener {
            iv_check_all.setImageResource(R.mipmap.select_off)
            isCheckAllShop = false
            checkAllCount(false)
            ll_add_shop.gone()
            fab.visible()

            fabIsOpen = !fabIsOpen
            dataAdapter?.isShowCheck = fabIsOpen
        }

        // Sends the selected ids with this screen's eventID; success comes back through
        // onSelectorTime.
        bt_shop_add.setOnClickListener {
            addStoreGoodsMannager!!.add(addIds, eventID)
        }
    }

    /**
     * Tags AddStoreEvent so this screen only reacts to adds it started.
     */
    private val eventID = 4
    private var fabIsOpen = false
    private var isCheckAllShop = false
    private var addStoreGoodsMannager: AddStoreGoodsMannager? = null
    /**
     * Product ids currently selected; checkAllCount and updateAllCount each rebuild it from
     * scratch.
     */
    private val addIds = ArrayList<String>()

    // 商品加入店铺成功后重置选择状态并刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectorTime(event: AddStoreEvent) {
        // Events with another fragmentId are ignored. On a match the selection mode is reset and
        // the list reloaded, so products just added show their new store state.
        if (event.fragmentId == eventID) {
            addIds.clear()
            fabIsOpen = false
            dataAdapter?.isShowCheck = false
            fab.visible()
            ll_add_shop.gone()
            isCheckAllShop = false
            iv_check_all.setImageResource(R.mipmap.select_off)
            checkAllCount(isCheckAllShop)
            onRefreshData()

            toast("商品加入店铺成功")
        }
    }

    //全选后计数
    private fun checkAllCount(state: Boolean) {
        // Products with isStore == 1 are skipped, neither selected nor cleared. With three rows,
        // one of them already in the store and state true, two ids are collected and the label
        // reads "已选2件".
        addIds.clear()
        if (!dataList!!.isEmpty()) {
            dataList!!.forEach { products ->
                if (products.isStore != 1) {
                    products.isSeleted = state
                    if (state) {
                        addIds.add(products.productId)
                    }
                }
            }
        }
        tv_add_count.text = "已选" + addIds.size + "件"
    }

    //单个选中后改变全选状态
    private fun updateAllCount() {
        // Check-all stays true only if every product not already in the store is selected. A
        // selected product counts toward addIds whatever its isStore value.
        addIds.clear()
        if (isNotEmpty(dataList)) {
            isCheckAllShop = true
            dataList!!.forEach { products ->
                if (products.isSeleted) {
                    addIds.add(products.productId)
                } else if (products.isStore != 1){
                    isCheckAllShop = false
                }
            }
        }
        // With nothing selected the icon is off even when isCheckAllShop stayed true, for example
        // when every row is already in the store.
        if(addIds.size==0){
            iv_check_all.setImageResource(R.mipmap.select_off)
        }else{
            iv_check_all.setImageResource(if (isCheckAllShop) R.mipmap.select_on else R.mipmap.select_off)
        }

        tv_add_count.text = "已选" + addIds.size + "件"
    }

    /**
     * 还原UI和参数
     */
    private fun restoreData() {

        // Clears the price and discount tab visuals and re-enables both tabs; callers set the new
        // sortKey and sortBy after calling it.
        tv_price.isSelected = false
        iv_price_arrow.setImageResource(R.mipmap.price_hui)
        ll_f_tab1.isEnabled = true
        ll_f_tab3.isEnabled = true
        tv_discount.isSelected = false
        sortBy = ""
        sortKey = -1
    }

    @SuppressLint("SetTextI18n")
    private fun changeChooseType(index:Int) {
        when (index) {
            1 -> {
                sortOptionLayout.toggleSortOption()
            }
            2 -> {//价格
                // sortKey is captured before restoreData resets it to -1, so it still tells
                // whether price sorting was already active.
                val sortLocal = sortKey
                restoreData()
                closeSortOptionLayout()

                tv_price.isSelected = true
                iv_price_arrow.visible()
                if (sortLocal == 1) {//之前已是按价格排序，只切换升降
                    // The arrow's tag holds the direction: the first tap gives ascending with tag
                    // 1, the next descending with tag 2, then ascending again.
                    if (iv_price_arrow.tag != 1) {//改为从低到高
                        iv_price_arrow.tag = 1
                        sortBy = "asc"
                        iv_price_arrow.setImageResource(R.mipmap.price_shang)
                    } else {
                        sortBy = "desc"
                        iv_price_arrow.tag = 2
                        iv_price_arrow.setImageResource(R.mipmap.price_xia)
                    }
                } else {//从低到高
                    sortBy = "asc"
                    iv_price_arrow.tag = 1
                    iv_price_arrow.setImageResource(R.mipmap.price_shang)
                }

                sortKey = 1
                onRefreshData()
            }
            3 -> {//折扣排序
                restoreData()
                closeSortOptionLayout()
                // The discount tab is disabled once chosen, so repeated taps do nothing until
                // restoreData re-enables it.
                ll_f_tab3.isEnabled = false
                sortBy = "asc"

                tv_discount.isSelected = true

                sortKey = 2

                onRefreshData()
            }
            4 -> {  //筛选
                showFilterPop()
            }
        }
    }


    private fun closeSortOptionLayout(){
        // Clears the "综合"/"新品" selection when price or discount sorting takes over.
        sortOptionLayout?.apply {
            cancelSelect()
        }
    }


    private fun showFilterPop() {
        // Filter options come from the initData request; until they arrive the popup cannot be
        // built.
        if (popFilterData == null) {
            toastCenter("内容正在加载中请稍候")
            return
        }

        if (isShowFilterPop) {
            return
        }
        isShowFilterPop = true


    // The popup receives the current price range and the chosen category and brand sets; the other
    // filter fields are assigned to it after showFragment returns.
    popAllCategoryFragment = PopFilter2Fragment(popFilterData!!,startSellPrice,endSellPrice,secCategoryIdStrs,productBrandIdStrs)
        // The first callback is the confirm path: it copies every filter field back from the
        // popup, updates the filter icon and reloads page 1. The second only clears the open flag.
        GlobalPopUtils.showFragment(mActivity, popAllCategoryFragment, {
            isShowFilterPop = false
            startSellPrice = popAllCategoryFragment!!.startSellPrice
            endSellPrice = popAllCategoryFragment!!.endSellPrice
            secCategoryIdStrs = popAllCategoryFragment!!.secCategoryIdStrs
            productBrandIdStrs = popAllCategoryFragment!!.productBrandIdStrs!!
            sexs = popAllCategoryFragment!!.sexs
            itemList = popAllCategoryFragment!!.itemList
            brandNames = popAllCategoryFragment!!.brandNames
            categoryNames = popAllCategoryFragment!!.categoryNames
            // checkFiltrate decides whether the filter tab shows as active.
            isFiltrate = popAllCategoryFragment!!.checkFiltrate()
            if (isFiltrate) {
                tv_filtrate.isSelected = true
                iv_filtrate.setTag(2);
                iv_filtrate.setImageResource(R.mipmap.screen_choose)
            } else {
                tv_filtrate.isSelected = false
                iv_filtrate.setTag(2);
                iv_filtrate.setImageResource(R.mipmap.screen)
            }

            onRefreshData()
        }, {
            isShowFilterPop = false
        })

        popAllCategoryFragment?.sexs = sexs
        popAllCategoryFragment?.brandNames = brandNames
        popAllCategoryFragment?.categoryNames = categoryNames
        popAllCategoryFragment?.productBrandIdStrsDefault = productBrandIdStrsDefault
        popAllCategoryFragment?.secCategoryIdStrsDefault = secCategoryIdStrsDefault
        popAllCategoryFragment?.itemList = itemList

    }

}
