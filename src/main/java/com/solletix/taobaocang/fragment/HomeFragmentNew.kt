/*
 * Shows a paged two-column product grid under a horizontal brand strip, with a popup for filtering
 * by price, discount and category. Brand taps and popup results are kept in fields that
 * getListData reads each time it builds a request, and every change goes through onRefreshData,
 * which resets paging and reloads. initData starts three requests: the brands, the first page and
 * the popup's filter data. The popup cannot open until that filter data has arrived. Each product
 * request disposes the one before it.
 */
package com.solletix.taobaocang.fragment

import android.support.v7.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.solletix.taobaocang.P_interface.CancelListener
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.GoodsListAdapter
import com.solletix.taobaocang.adapter.UpNewCategoryAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.checkEmptyVisibility
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.joinToString
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.show
import com.solletix.taobaocang.base.toastCenter
import com.solletix.taobaocang.bean.NewBrandItemBean
import com.solletix.taobaocang.bean.PopFilterBean
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.bean.TabLabel
import com.solletix.taobaocang.bean.TypeBean
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.GlobalPopUtils
import com.solletix.taobaocang.utils.ToActivity

import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_home_new.*

class HomeFragmentNew : BaseFragment() {

    private var brandsItemAdapter: UpNewCategoryAdapter? = null
    private var dataAdapter: GoodsListAdapter? = null
    // Replaced by the getBrands response; each bean's isSeleted flag holds whether that brand is
    // selected.
    internal var brandsList: ArrayList<NewBrandItemBean>? = arrayListOf()
    // Grows by pageSize after each non-empty page, so it is 40 after two full pages.
    private var pageOffset = 0
    private val pageSize = 20
    private var disposable: Disposable? = null
    internal var dataList = arrayListOf<Products>()
    var startSellPrice = ""
    var endSellPrice = ""
    // Discounts are on a 1–10 scale; "1" and "10" mean no bound and are left out of the request.
    var startDiscount = "1"
    var endDiscount = "10"
    var popFilterFragment: PopFilterFragment? = null
    private var popFilterData: PopFilterBean? = null
    private var isFiltrate = false
    // Blocks a second popup until complete or cancel clears it.
    private var isShowFilterPop = false
    private var productTab = arrayListOf<TabLabel>()
    private var secCategoryIdStrs = java.util.ArrayList<String>()

    // Toggled by the brand strip and also handed to the popup.
    private var productBrandIdStrs = java.util.ArrayList<String>()

    override fun initViewAndEvent() {
        BurialPointManager.send("Home-NewArrival")
        loadLayout.loading()
        rv_brand_list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        brandsItemAdapter = UpNewCategoryAdapter(brandsList)
        rv_brand_list.adapter = brandsItemAdapter
        // A tap flips the item's isSeleted flag and adds or removes its brand id, then redraws the
        // strip and reloads the first page. If the item or its id is null, the handler returns
        // before the redraw and reload.
        brandsItemAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = brandsList?.get(position)
            if (item?.isSeleted == true) {
                item?.isSeleted = false
                productBrandIdStrs.remove(item?.productBrandId ?: return@setOnItemClickListener)
            } else {
                item?.isSeleted = true
                productBrandIdStrs.add(item?.productBrandId ?: return@setOnItemClickListener)
            }
            brandsItemAdapter?.notifyDataSetChanged()
            onRefreshData()
        }
        rv_list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        dataAdapter = GoodsListAdapter(dataList)
        dataAdapter?.setOnItemClickListener { adapter, view, position ->
            ToActivity.toGoodsDetail(dataList[position].productId)
        }
        dataAdapter?.setLoadView()
        // Load-more fetches the page at the current offset without clearing, so results append.
        dataAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            getListData(false)
        }, rv_list)
        rv_list.adapter = dataAdapter
        refreshLayout.init()
        refreshLayout.setOnRefreshListener {
            onRefreshData()

        }
    }

    //刷新的时候
    private fun onRefreshData() {
        // Shows the refresh indicator also when the reload comes from a brand tap or the filter
        // popup.
        refreshLayout.show()
        getListData(true)
    }

    override fun initData() {
        getBrands()
        getListData(true)
        HttpApi.start().queryRecentPublishProductsFilterData()
                .sMain(this)
                .send {
                    popFilterData = it.data
                }
    }

    private fun getBrands() {
        HttpApi.start().queryRecentPublishProductsBrands("0", "100")
                .sMain(this)
                .send {
                    brandsList = it.data
                    // With exactly one brand the strip uses one row instead of two.
                    rv_brand_list.layoutManager = StaggeredGridLayoutManager(if (brandsList != null && brandsList?.size == 1) {
                        1
                    } else
                        2, StaggeredGridLayoutManager.HORIZONTAL)
                    brandsItemAdapter?.setNewData(brandsList)
                }
    }

    fun getListData(isRefresh: Boolean) {
        // Resets the offset and empties the list before the request, so old items vanish even if
        // it fails.
        if (isRefresh) {
            pageOffset = 0
            dataList.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        // Disposing the earlier request keeps a late reply for old filters from appending to the
        // new list.
        if (disposable != null) {
            disposable?.dispose()
        }
        val map = HashMap<String, String>()
        map["pageOffset"] = pageOffset.toString()
        map["pageSize"] = pageSize.toString()
        if (productBrandIdStrs.isNotEmpty()) {
            map["productBrandIdStrs"] = productBrandIdStrs.joinToString(",")
        }
        if (secCategoryIdStrs.isNotEmpty()) {
            map["secCategoryIdStrs"] = secCategoryIdStrs.joinToString(",")
        }
        // Sent as a fraction, e.g. "8" becomes "0.80"; "1" or "1.0" adds no lower bound.
        if (EmptyUtils.isNotEmpty(startDiscount)) {
            if ("1" != startDiscount && "1.0" != startDiscount) {
                map["startDiscount"] = String.format("%.2f", startDiscount.toFloat() / 10f)
            }
        }
        if (EmptyUtils.isNotEmpty(endDiscount)) {
            if ("10" != endDiscount && "10.0" != endDiscount) {
                map["endDiscount"] = String.format("%.2f", endDiscount.toFloat() / 10f)
            }
        }
        // 0 and 999999 count as open price bounds; other values are sent without decimals, e.g.
        // "120.0" becomes "120".
        if (EmptyUtils.isNotEmpty(startSellPrice) && "0" != startSellPrice) {
            map["startSellPrice"] = String.format("%.0f", startSellPrice.toFloat())
        }
        if (EmptyUtils.isNotEmpty(endSellPrice) && "999999" != endSellPrice) {
            map["endSellPrice"] = String.format("%.0f", endSellPrice.toFloat())
        }
        HttpApi.start().queryRecentPublishProducts(map)
                .sMain(this)
                .send4({ it, code, _ ->
                    if (EmptyUtils.checkHttpResult(it, code)) {
                        val products = it?.data
                        // A page shorter than pageSize ends load-more; with 20 items another page
                        // may follow. An empty page also ends it.
                        if (products?.isNotEmpty() == true) {
                            dataList.addAll(products)
                            dataAdapter?.setNewData(dataList)
                            if (products.size < pageSize) {
                                dataAdapter?.loadMoreEnd()
                            } else {
                                dataAdapter?.loadMoreComplete()
                            }
                            // Only advanced after a non-empty page, so a failed or empty fetch
                            // does not skip any items.
                            pageOffset += pageSize
                        } else {
                            dataAdapter?.loadMoreEnd();
                        }
                    } else {
                        // The offset is unchanged, so retrying load-more asks for the same page.
                        dataAdapter?.loadMoreFail()
                    }
                    // Runs on every outcome: updates the empty view and hides the loading and
                    // refresh indicators.
                    empty_layout.checkEmptyVisibility(dataList)
                    loadLayout.hide()
                    refreshLayout.hide()
                }, {
                    // Kept so the next getListData call can dispose this request.
                    disposable = it
                })

    }

    fun shouScreen() {
        // popFilterData comes from the request in initData and is null until that reply arrives.
        if (popFilterData == null) {
            toastCenter("内容正在加载中请稍候")
            return
        }
        if (isShowFilterPop) {
            return
        } else {
            isShowFilterPop = true
        }
        // Built once and then reused, so later openings show the popup's own kept state instead of
        // these fields.
        if (popFilterFragment == null) {
            popFilterFragment = PopFilterFragment(popFilterData!!, startSellPrice, endSellPrice, startDiscount, endDiscount, productTab, secCategoryIdStrs, productBrandIdStrs, null, TypeBean("new_fr"))

        }
        GlobalPopUtils.showFragment(mActivity, popFilterFragment, object : CompleteListener {
            override fun complete() {
                isShowFilterPop = false
                // Copies the popup's choices back before reloading; productBrandIdStrs is not
                // reassigned here.
                startSellPrice = popFilterFragment!!.startSellPrice
                endSellPrice = popFilterFragment!!.endSellPrice
                startDiscount = popFilterFragment!!.startDiscount
                endDiscount = popFilterFragment!!.endDiscount
                secCategoryIdStrs = popFilterFragment!!.secCategoryIdStrs
                isFiltrate = popFilterFragment!!.isFiltrate
                onRefreshData()

            }
        }, object : CancelListener {
            override fun cancel() {
                // Cancelling only clears the guard, so the current filters stay in effect.
                isShowFilterPop = false
            }
        })
    }


    override fun getResId() = R.layout.fragment_home_new
}
