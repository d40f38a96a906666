/*
 * Shows a paged, two-column product list for the brand, category or product IDs passed in the
 * launch bundle, with sort tabs and a filter popup. When noScreen is false, initData loads labels,
 * hot brands, brands and categories and marks the passed IDs as selected. For dataType 1 or 2 it
 * then starts the first page; in noScreen mode it skips those lookups and sends the IDs straight
 * to the query. getListData turns the shared filter fields into request parameters, appends each
 * page to dataList and advances pageOffset. A floating button opens a multi-select mode whose
 * chosen product IDs collect in addIds and go to AddStoreGoodsMannager, and the matching
 * AddStoreEvent resets that mode and reloads.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.solletix.taobaocang.App
import com.solletix.taobaocang.P_interface.CancelListener
import com.solletix.taobaocang.P_interface.ChangeBooleanStateListener
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.GoodsListAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.show
import com.solletix.taobaocang.base.checkEmptyVisibility
import com.solletix.taobaocang.base.isNotEmpty
import com.solletix.taobaocang.base.joinToString
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.bean.AddStoreEvent
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.BrandData
import com.solletix.taobaocang.bean.GoodsListBean
import com.solletix.taobaocang.bean.HotBrandBean
import com.solletix.taobaocang.bean.LabelAck
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.bean.SortCategoryBean
import com.solletix.taobaocang.bean.TabLabel
import com.solletix.taobaocang.fragment.PopAllCategoryFragment
import com.solletix.taobaocang.manager.AddStoreGoodsMannager
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.net.HttpObserver
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.GlobalPopUtils
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ToActivity

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_search_result.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchResultActivity : BaseActivity() {
    /**
     * Holds the subscription of the latest product query, set in onSubscribe, so the next
     * getListData call can dispose a request that is still running.
     */
    private var disposable: Disposable? = null
    private var dataAdapter: GoodsListAdapter? = null
    //更多筛选
    private var isShowFilterPop: Boolean = false
    /**
     * Built once, on the first opening of the filter popup, and reused by every later opening.
     */
    var popAllCategoryFragment: PopAllCategoryFragment? = null
    /**
     * Copied back from the popup when it completes and decides whether the filter icon shows its
     * active image.
     */
    var isFiltrate: Boolean = false
    override fun getResId(): Int {
        return R.layout.activity_search_result
    }
    /**
     * IDs from the bundle key "list"; whether they are brand, category or product IDs depends on
     * dataType.
     */
    private var selectedList: Array<String>? = null
    private var isStore: Boolean = false
    /**
     * Select-all state. The check-all icon toggles it, updateAllCount recomputes it, and while it
     * is true every newly loaded page is marked selected in onSuccess.
     */
    private var isCheckAllShop: Boolean = false
    /**
     * Flipped on each open or close of select mode and mirrored into the adapter's isShowCheck.
     */
    private var fabIsOpen: Boolean = false //fab状态
    private var addStoreGoodsMannager: AddStoreGoodsMannager? = null //加入店铺
    /**
     * Sent as "sortBy"; at 0 neither "sortBy" nor "sort" is added to the request.
     */
    private var sortType: Int = 0//0 无序 1价格排序 2折扣排序
    /**
     * Passed with each add request and compared in onSelectorTime, so only AddStoreEvents carrying
     * this id are handled here.
     */
    private val eventID = 3
    /**
     * initData clears and refills these lists in place instead of replacing them. The same objects
     * are passed to PopAllCategoryFragment when it is first built.
     */
    var mLabelList: MutableList<LabelAck>? = ArrayList()
    var categoryList: MutableList<SortCategoryBean>? = ArrayList()
    var hotBrandList: MutableList<HotBrandBean>? = ArrayList()
    var brandList: MutableList<BrandData>? = ArrayList()
    /**
     * The price and discount defaults are left out of the request: an empty or "0" start price, an
     * empty or "999999" end price, and discounts of "1"/"1.0" and "10"/"10.0".
     */
    var startSellPrice: String = ""
    var endSellPrice: String = ""
    var startDiscount: String = "1"
    var endDiscount: String = "10"
    /**
     * TabLabel entries hold a display name, a type ("1" brand, "2" category) and an id for each
     * preselected item found in initData.
     */
    var productTab: MutableList<TabLabel>? = ArrayList()
    /**
     * Joined with commas into request parameters; both lists are replaced by the popup's lists
     * when it completes.
     */
    var secCategoryIdStrs: ArrayList<String> = ArrayList()
    var productBrandIdStrs: ArrayList<String> = ArrayList()
    private var dataType: String = "1" //1品牌， 2分类  3为商品
    private var noScreen: Boolean = false
    private var priceType: Int = 0 //1升序 2降序
    private var discountType: Int = 0 //1升序 2降序
    /**
     * Only the first label load marks "全部" as selected.
     */
    var isFirstInit = true
    private val pageSize = 20 //每页数量
    /**
     * Offset of the next page's first item. It is reset to 0 on refresh and grows by pageSize only
     * after a non-empty page, so after two full pages it is 40.
     */
    private var pageOffset = 0 //每页初始索引
    /**
     * The same list object is given to the adapter and used for click lookups and selection
     * counting.
     */
    internal var dataList: MutableList<Products>? = ArrayList()
    /**
     * Left out of the request when empty or "0"; copied into the popup each time it opens.
     */
    var sex = "0"
    override fun initParms(parms: Bundle?) {
        // Requires a non-null bundle. If "list" is missing, selectedList stays null and the
        // noScreen ID parameters become empty strings.
        selectedList = parms!!.getStringArray("list")
        dataType = parms.getString("dataType", "1")
        isStore = parms.getBoolean("isStore")
        noScreen = parms.getBoolean("noScreen")
    }

    override fun onPrepare() {
        registerEventBus()
    }

    override fun initViewAndEvent() {
        // The loading view stays until the first query calls onSuccess or onError.
        loadLayout.loading()
        if (noScreen) {
            tv_title.text = "可用商品"
        }
        iv_left.clickWithTrigger {
            finish()
        }
        // The newest tab starts selected and disabled so a second tap cannot reload; clearFun
        // enables it again when another tab is chosen.
        ll_f_tab1.isEnabled = false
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
        // The filter indicator starts in its active style before any popup result exists.
        tv_filtrate.isSelected = true
        iv_filtrate.tag = 2
        iv_filtrate.setImageResource(R.mipmap.screen_choose)

        rv_list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        dataAdapter = GoodsListAdapter(dataList)
        // Looks up the tapped product by position in dataList, the list the adapter displays.
        dataAdapter?.setOnItemClickListener { _, _, position ->
            ToActivity.toGoodsDetail(dataList?.get(position)?.productId)
        }
        dataAdapter?.setLoadView()
        // Each load-more request fetches the next page at the current pageOffset without clearing.
        dataAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            getListData(false)
        }, rv_list)
        rv_list.adapter = dataAdapter
        refreshLayout.init()
        refreshLayout.setOnRefreshListener {
            onRefreshData()
        }
        initStoreInfo()//监听fab
        // Launching with isStore opens select mode at once: fabIsOpen goes from false to true, as
        // a fab tap would do.
        if (isStore) {
            fabIsOpen = !fabIsOpen
            dataAdapter?.isShowCheck = fabIsOpen
            fab!!.gone()
            ll_add_shop!!.visible()
        }

        if (noScreen) {
            ll_f_tab4.gone()
        }

    }

    override fun initData() {
        if (!noScreen) {
            // Prepends "全部" to the server labels, keeps earlier selections by matching label text,
            // and writes the result into mLabelList in place.
            HttpApi.start().queryLabels().sMain(this).send {
                val list = ArrayList<LabelAck>()
                val labelAck = LabelAck("全部")
                if (isFirstInit) {
                    labelAck.isSeleted = true
                    isFirstInit = false
                }
                list.add(labelAck)
                val data = it.data
                if (EmptyUtils.isNotEmpty(data)) {
                    data?.forEach {
                        list.add(LabelAck(it.label))
                    }
                }
                mLabelList?.forEach {
                    if (it.isSeleted) {
                        list.firstOrNull { labelAck: LabelAck -> labelAck.label == it.label }?.isSeleted = true
                    }
                }
                // With no server labels, "全部" is the only entry and is always selected.
                if (list.size == 1) {
                    list[0].isSeleted = true
                }
                mLabelList?.clear()
                mLabelList?.addAll(list)
            }
            if (EmptyUtils.isEmpty(hotBrandList)) {
                HttpApi.start().queryHotBrands().sMain(this).send {
                    //热门品牌
                    hotBrandList?.clear()
                    hotBrandList?.addAll(it.data.orEmpty())
                    if (dataType.equals("1")) {
                        hotBrandList?.forEach { hotBrandBean ->
                            if (selectedList?.contains(hotBrandBean.brandId) ?: false) {
                                hotBrandBean.isSeleted = true
                            }
                        }
                    }
                }
            }
            if (EmptyUtils.isEmpty(brandList)) {
                HttpApi.start().queryAllBrands().sMain(this).send {
                    //品牌列表
                    brandList?.clear()
                    brandList?.addAll(it.data.orEmpty())
                    if (dataType.equals("1")) {
                        brandList?.forEach {
                            (if (EmptyUtils.isNotEmpty(it.bandList)) it.bandList else it.brandList).forEach {

                                if (selectedList?.contains(it.brandId) ?: false) {
                                    it.isSeleted = true
                                    // The name and id fall back to the productBrand-prefixed
                                    // fields when the plain fields are empty.
                                    val brandNameStr = if (EmptyUtils.isNotEmpty(it.brandNameEng)) it.brandNameEng else it.productBrandNameEng
                                    val brandId = if (EmptyUtils.isNotEmpty(it.brandId)) it.brandId else it.productBrandId
                                    productTab?.add(TabLabel(brandNameStr, "1", brandId))
                                    productBrandIdStrs.add(brandId)
                                }
                            }
                        }
                        // Runs after productBrandIdStrs is filled, so the first brand query
                        // already carries the preselected IDs.
                        getListData(true)
                    }
                }
            }

            if (EmptyUtils.isEmpty(categoryList)) {
                //分类货架
                HttpApi.start().queryAllCategorys().sMain(this).send {
                    categoryList?.clear()
                    categoryList?.addAll(it.data.orEmpty())
                    if (dataType.equals("2")) {
                        if (!noScreen) {
                            categoryList?.forEach {
                                it.secCategory?.forEach {
                                    // With a null selectedList the elvis branch skips the item, so
                                    // nothing is marked.
                                    if (selectedList?.contains(it.secCategoryIds) ?: return@forEach) {
                                        it.isSeleted = true
                                        productTab?.add(TabLabel(it.secName, "2", it.secCategoryIds))
                                        secCategoryIdStrs.add(it.secCategoryIds)
                                    }
                                }
                            }
                            // The first category query starts only after secCategoryIdStrs holds
                            // the preselected IDs.
                            getListData(true)
                        }
                    }
                }
            }

        } else {
            // noScreen needs no lookups, because the query sends selectedList directly.
            getListData(true)
        }
    }

    /**
     * Shows the pull indicator, then reloads from the first page.
     */
    private fun onRefreshData() {
        refreshLayout.show()
        getListData(true)
    }

    fun getListData(isRefresh: Boolean) {
        // A refresh starts again at offset 0 with an empty list, and the adapter is notified so
        // old items vanish before the response.
        if (isRefresh) {
            pageOffset = 0
            dataList?.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        // Disposing the earlier request keeps its response from reaching the observer after a new
        // request has started.
        if (disposable != null) {
            disposable?.dispose()
        }
        val params = HashMap<String, String>()
        params["pageOffset"] = pageOffset.toString()
        params["pageSize"] = pageSize.toString()
        if (sex.isNotEmpty() && !sex.equals("0")) {
            params["sex"] = sex
        }
        // Price sort sends priceType and discount sort sends discountType; price ascending gives
        // sortBy=1 and sort=1.
        if (sortType != 0) {
            params["sortBy"] = sortType.toString()
            params["sort"] = if (sortType == 1) priceType.toString() else discountType.toString()
        }

        // In noScreen mode only selectedList is sent, under the key chosen by dataType, and the
        // filter fields are ignored.
        if (noScreen) {  //是否显示 筛选全部列表
            if (dataType.equals("1")) {      //品牌ID
                params["productBrandIdStrs"] = selectedList?.joinToString(",").orEmpty()
            }
            if (dataType.equals("2")) {       //分类ID
                params["secCategoryIdStrs"] = selectedList?.joinToString(",").orEmpty()
            }
            if (dataType.equals("3")) {      //商品ID
                params["productIds"] = selectedList?.joinToString(",").orEmpty()
            }
        } else {

            if (productBrandIdStrs.isNotEmpty()) {
                params["productBrandIdStrs"] = productBrandIdStrs.joinToString(",")
            }

            if (secCategoryIdStrs.isNotEmpty()) {
                params["secCategoryIdStrs"] = secCategoryIdStrs.joinToString(",")
            }

            // The discount is sent as a fraction with two decimals: "8" becomes 0.8 and is sent as
            // "0.80".
            if (EmptyUtils.isNotEmpty(startDiscount) && !startDiscount.equals("1") && !startDiscount.equals("1.0")) {        //开始折扣比例
                params["startDiscount"] = String.format("%.2f", startDiscount.toFloat() / 10f)
            }

            if (EmptyUtils.isNotEmpty(endDiscount) && !endDiscount.equals("10") && !endDiscount.equals("10.0")) {        // 结束折扣比例
                params["endDiscount"] = String.format("%.2f", endDiscount.toFloat() / 10f)
            }

            // Joins the selected labels other than "全部" and removes the trailing comma: A and B
            // give "A,B," and then "A,B".
            if (EmptyUtils.isNotEmpty(mLabelList)) {        //类型 标签
                var label = ""
                mLabelList?.forEach {
                    if (!it.label.equals("全部") && it.isSeleted && it.label.isNotEmpty()) {
                        label = label + it.label + ","
                    }
                }
                if (label.isNotEmpty()) {
                    params["label"] = label.substringBeforeLast(",")
                }
            }

            // Prices are rounded to whole numbers, so "12.6" is sent as "13".
            if (EmptyUtils.isNotEmpty(startSellPrice) && !startSellPrice.equals("0")) {        //开始售价
                params["startSellPrice"] = String.format("%.0f", startSellPrice.toFloat())
            }

            if (EmptyUtils.isNotEmpty(endSellPrice) && !endSellPrice.equals("999999")) {        //结束售价
                params["endSellPrice"] = String.format("%.0f", endSellPrice.toFloat())
            }

        }


        HttpApi.start().queryProducts(params).sMain(this).subscribe(object : HttpObserver<BaseResponse<GoodsListBean>>() {
            override fun onSuccess(result: BaseResponse<GoodsListBean> ) {
                val productsList = result.data?.productsList
                // A non-empty page is appended. When select-all is on, checkAllCount marks every
                // item again, new ones included. A page shorter than pageSize, such as 13 items,
                // ends load-more.
                if (productsList != null && productsList.size > 0) {
                    dataList?.addAll(productsList)
                    if (isCheckAllShop) {
                        checkAllCount(isCheckAllShop)
                    }
                    dataAdapter?.setNewData(dataList)
                    if (productsList.size < pageSize) {
                        dataAdapter?.loadMoreEnd()
                    } else {
                        dataAdapter?.loadMoreComplete()
                    }
                    pageOffset += pageSize
                } else {
                    dataAdapter?.loadMoreEnd()
                }
                // The empty view is judged on the whole accumulated list, not on this page.
                empty_layout.checkEmptyVisibility(dataList)
                loadLayout.hide()
                refreshLayout.hide()
                // Rebuilds addIds and the count label from the item flags after the list has
                // changed.
                updateAllCount()
            }

            // pageOffset is unchanged on failure, so a retried load-more asks for the same page.
            override fun onError(code: Int, msg: String?) {
                dataAdapter?.loadMoreFail()
                empty_layout.checkEmptyVisibility(dataList)
                loadLayout.hide()
                refreshLayout.hide()
            }

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }
        })
    }

    /**
     * 初始化店铺信息
     */
    private fun initStoreInfo() {
        // The fab fades to half opacity and slides 50dp to the side while the list scrolls, then
        // returns when scrolling stops.
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab!!.animate().alpha(1.0f).translationX(0f).setDuration(500).start()
                } else {
                    fab!!.animate().alpha(0.5f).translationX(DensityUtils.dp2px(50f).toFloat()).setDuration(500).start()
                }
            }
        })
        // updateAllCount recomputes isCheckAllShop from the item flags whenever dataList has
        // items, so the reported state only stands when the list is empty.
        dataAdapter?.setChangeBooleanStateListener(object : ChangeBooleanStateListener {
            override fun changeState(state: Boolean) {
                isCheckAllShop = state
                updateAllCount()
            }
        })
        addStoreGoodsMannager = AddStoreGoodsMannager.getInstance()
        // Without a token in "sp_token" this opens login, and without a black card it opens the
        // VIP page. Either way it returns before select mode opens or the "add_commodity" event is
        // sent.
        fab!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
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
                    fab!!.gone()
                    ll_add_shop!!.visible()
                }
                BurialPointManager.send("add_commodity")

            }
        })
        // Toggles select-all, marks or unmarks every item not already in the store, and redraws
        // the list so the checkboxes update.
        iv_check_all!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (EmptyUtils.isNotEmpty(dataAdapter)) {
                    isCheckAllShop = !isCheckAllShop
                    iv_check_all!!.setImageResource(if (isCheckAllShop) R.mipmap.select_on else R.mipmap.select_off)
                    checkAllCount(isCheckAllShop)
                    dataAdapter?.notifyDataSetChanged()
                }
            }
        })
        // Leaves select mode after clearing every selection. Flipping fabIsOpen assumes select
        // mode was open.
        bt_shop_cancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                iv_check_all!!.setImageResource(R.mipmap.select_off)
                isCheckAllShop = false
                checkAllCount(isCheckAllShop)
                ll_add_shop!!.gone()
                fab!!.visible()
                fabIsOpen = !fabIsOpen
                dataAdapter?.isShowCheck = fabIsOpen
            }
        })
        bt_shop_add!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The result comes back as an AddStoreEvent carrying eventID, handled in
                // onSelectorTime.
                addStoreGoodsMannager!!.add(addIds, eventID)
            }
        })
    }

    /**
     * After a successful add, this clears the selection, leaves select mode and reloads from the
     * first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectorTime(event: AddStoreEvent) {
        if (event.fragmentId == eventID) {
            addIds.clear()
            fabIsOpen = false
            dataAdapter?.isShowCheck = false
            fab!!.visible()
            ll_add_shop!!.gone()
            isCheckAllShop = false
            iv_check_all!!.setImageResource(R.mipmap.select_off)
            checkAllCount(isCheckAllShop)
            onRefreshData()
            "商品加入店铺成功".toast()
        }
    }

    /**
     * Product IDs to add to the store. checkAllCount and updateAllCount both rebuild it from
     * scratch.
     */
    private val addIds = ArrayList<String>()
    /**
     * Sets isSeleted on every item except those with isStore 1, which keep their flag, and
     * collects IDs only when state is true. With 5 items, 2 of them in the store, the label reads
     * "已选3件".
     */
    private fun checkAllCount(state: Boolean) {
        addIds.clear()
        if (!dataList!!.isEmpty()) {
            dataList!!.forEach {
                if (it.isStore == 1) {
                    //已在店铺内 不添加
                    return@forEach
                }
                it.isSeleted = state
                if (state) {
                    addIds.add(it.productId)
                }
            }
        }
        tv_add_count!!.text = "已选${addIds.size}件"
    }

    /**
     * isCheckAllShop stays true only if every item not in the store is selected. With an empty
     * dataList it keeps its old value and the icon shows unselected.
     */
    private fun updateAllCount() {
        addIds.clear()
        if (EmptyUtils.isNotEmpty(dataList)) {
            isCheckAllShop = true
            dataList!!.forEach {
                if (it.isSeleted) {
                    addIds.add(it.productId)
                } else {
                    if (it.isStore != 1) {
                        isCheckAllShop = false
                    }
                }
            }
        }
        if (addIds.size == 0) {
            iv_check_all!!.setImageResource(R.mipmap.select_off)
        } else {
            iv_check_all!!.setImageResource(if (isCheckAllShop) R.mipmap.select_on else R.mipmap.select_off)
        }
        tv_add_count!!.text = "已选${addIds.size}件"
    }

    /**
     * 1 上新 2 价格 3 优惠比例 4 更多筛选
     */
    private fun changeChooseType(type: Int) {
        // Resets the visuals of every tab and enables tabs 1 and 3. Tab 2 is never disabled, so
        // repeated taps can flip the price direction.
        val clearFun = {
            tv_new.isSelected = false
            tv_price.isSelected = false
            iv_price_arrow.setImageResource(R.mipmap.price_hui)
            ll_f_tab1.isEnabled = true
            ll_f_tab3.isEnabled = true
            tv_discount.isSelected = false
        }
        when (type) {
            1 -> {
                clearFun.invoke()
                ll_f_tab1.isEnabled = false
                sortType = 0
                tv_new.isSelected = true
                onRefreshData()
            }
            2 -> {
                // sortType is read before it is set to 1, to tell a first price tap from a repeat
                // one.
                val temp = sortType
                clearFun.invoke()
                tv_price.isSelected = true
                iv_price_arrow.visible()
                // A first price tap always sorts ascending; later taps flip by the arrow's tag,
                // giving 1, 2, 1 over three taps.
                if (temp == 1) {
                    if (iv_price_arrow.tag != 1) {
                        iv_price_arrow.tag = 1
                        priceType = 1
                        iv_price_arrow.setImageResource(R.mipmap.price_shang)
                    } else {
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
            3 -> {
                clearFun.invoke()
                // Discount sort is always ascending, and its tab stays disabled while active so a
                // repeat tap cannot reload.
                ll_f_tab3.isEnabled = false
                sortType = 2
                discountType = 1
                tv_discount.isSelected = true
                onRefreshData()
            }
            4 -> {
                showFilterPop()
            }
        }

    }

    //更多筛选
    private fun showFilterPop() {
        // Blocks a second popup while one is open; complete and cancel both clear the flag.
        if (isShowFilterPop) {
            return
        }
        isShowFilterPop = true
        if (popAllCategoryFragment == null) {
            // The current filter values are passed only when the popup is first built.
            popAllCategoryFragment = PopAllCategoryFragment(categoryList, hotBrandList, brandList, startSellPrice, endSellPrice, startDiscount, endDiscount, productTab, secCategoryIdStrs, productBrandIdStrs, mLabelList)
        }

        popAllCategoryFragment?.sex = sex
        // On completion, copies the popup's filters back, replacing the ID lists and mLabelList,
        // updates the filter icon and reloads from the first page.
        GlobalPopUtils.showFragment(mActivity, popAllCategoryFragment, object : CompleteListener {
            override fun complete() {
                isShowFilterPop = false
                startSellPrice = popAllCategoryFragment!!.startSellPrice
                endSellPrice = popAllCategoryFragment!!.endSellPrice
                startDiscount = popAllCategoryFragment!!.startDiscount
                endDiscount = popAllCategoryFragment!!.endDiscount
                secCategoryIdStrs = popAllCategoryFragment!!.secCategoryIdStrs
                productBrandIdStrs = popAllCategoryFragment!!.productBrandIdStrs
                isFiltrate = popAllCategoryFragment!!.isFiltrate
                mLabelList = popAllCategoryFragment!!.mLabelList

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
        }, object : CancelListener{
            override fun cancel() {
                isShowFilterPop = false
            }
        })

    }

    override fun onStop() {
        super.onStop()
        // Marks any pending load-more as finished when the screen stops.
        dataAdapter?.loadMoreComplete()
    }


}
