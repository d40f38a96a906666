/*
 * Lists gift products two per row in a staggered grid, with pull-to-refresh and paged loading.
 * initData and pull-to-refresh call getListData(true), which resets the offset and the list. The
 * adapter's load-more callback calls getListData(false) to append the next page. Both paths share
 * dataList, pageOffset and the single stored request subscription. Tapping an item that has a
 * product id opens the gift detail screen.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.GifListAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.GifListBean
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_gif_list.*

class GifListActivity : BaseActivity() {
    // Sent as conditionType on every page request.
    var conditionType: String = ""

    var isRenew = false
    var dataAdapter: GifListAdapter? = null
    // Count of items already received. It advances by each page's actual size, not by pageSize.
    private var pageOffset = 0
    private val pageSize = 20
    // Subscription of the latest page request, stored through send4's second callback. It is
    // disposed before each new request starts.
    private var disposable: Disposable? = null
    var conversionCode: String = ""
    override fun initParms(parms: Bundle?) {
        conditionType = parms?.getString("conditionType", "") ?: ""
        conversionCode = parms?.getString("conversionCode", "") ?: ""
        isRenew = parms?.getBoolean("isRenew", false) ?: false
    }



    override fun initViewAndEvent() {
        tv_title.text = "选择好礼"
        iv_left.clickWithTrigger {
            finish()
        }
        loadLayout.loading()
        rv_list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // When isRenew is set, the adapter receives "5" instead of conditionType, while requests
        // still send conditionType.
        dataAdapter = GifListAdapter(dataList, if(isRenew) "5" else conditionType )
        dataAdapter?.setLoadView()
        dataAdapter?.setOnLoadMoreListener({ getListData(false) }, rv_list)
        rv_list.adapter = dataAdapter
        //下拉刷新
        refreshLayout.init()
        refreshLayout.setOnRefreshListener { onRefreshData() }
        // position indexes dataList directly.
        dataAdapter?.setOnItemClickListener { adapter, view, position ->
            val productId = dataList[position].productId
            if (EmptyUtils.isNotEmpty(productId)) {
                ToActivity.to(GifDetialActivity::class.java, "productId" to productId
                        , "conditionType" to conditionType
                        , "conversionCode" to conversionCode
                        , "isRenew" to isRenew)
            }
        }
    }

    private fun onRefreshData() {
        getListData(true)
    }

    // Filled only by getListData, which appends each received page and clears the list on refresh.
    var dataList = ArrayList<Products>()
    override fun initData() {
        getListData(true)
    }

    fun getListData(isRefresh: Boolean) {
        // A refresh restarts at offset 0 and empties the grid at once, so the grid stays blank
        // until the first page arrives.
        if (isRefresh) {
            pageOffset = 0
            dataList.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        disposable?.dispose()

        var params: MutableMap<String, String> = HashMap()
        // For example, after two full pages of 20, the next request sends pageOffset 40 and
        // pageSize 20.
        params["pageOffset"] = pageOffset.toString()
        params["pageSize"] = pageSize.toString()
        params["conditionType"] = conditionType.toString()

        HttpApi.start().getGiftProducts(params).sMain(this)
                .send4({ baseResponse: BaseResponse<GifListBean>?, code: Int, error: String? ->
                    if (EmptyUtils.checkHttpResult(baseResponse, code)) {
                        var productList = baseResponse?.data?.productList
                        if (productList != null && productList.size > 0) {
                            dataList.addAll(productList)
                            dataAdapter?.setNewData(dataList)
                            // A short page, say 7 items, means no more pages, so load-more ends. A
                            // full page of 20 lets the next scroll request more.
                            if(productList.size < pageSize) {
                                dataAdapter?.loadMoreEnd()
                            }else {
                                dataAdapter?.loadMoreComplete()
                            }
                            pageOffset += productList.size
                        } else {
                            // An empty page also ends paging, while a failed request does not
                            // change the offset.
                            dataAdapter?.loadMoreEnd()
                        }
                    } else if (!isRefresh) {
                        // Only a failed append marks load-more as failed. A failed refresh just
                        // leaves the list empty.
                        dataAdapter?.loadMoreFail()
                    }
                    // Both loading indicators are hidden at the end of the callback, whichever
                    // branch ran.
                    loadLayout.hide()
                    refreshLayout.hide()
                }, { d ->
                    disposable = d
                })
    }

    override fun getResId(): Int {
        return R.layout.activity_gif_list
    }

}
