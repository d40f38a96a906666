/*
 * Shows a paged two-column grid of products, fetched from one of two endpoints depending on
 * "type". Pull-to-refresh and initData call getListData(true), and the adapter's load-more
 * listener calls getListData(false). Both paths go through setListData, which replaces or extends
 * dataList, updates the load-more state and advances pageOffset. Only the latest subscription is
 * kept in disposable, and each new request disposes the previous one first.
 */
package com.solletix.taobaocang.activity

import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.GoodsListAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.checkEmptyVisibility
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.activity_rv.*

import io.reactivex.disposables.Disposable

class VipGoodsListActivity : BaseActivity() {

    /**
     * Only "1" selects the member-price endpoint and the first title; any other value, null
     * included, uses getVipProducts.
     */
    private var type: String? = null

    private var dataAdapter: GoodsListAdapter? = null
    private var disposable: Disposable? = null

    private val pageSize = 20
    /**
     * Rises by pageSize after each non-empty page and goes back to 0 on refresh, so two full pages
     * leave it at 40.
     */
    private var pageOffset = 0

    /**
     * On refresh it is swapped for the list from the response, and on load-more it is appended to,
     * so the adapter must be handed it again through setNewData.
     */
    private var dataList: MutableList<Products>? = ArrayList()

    override fun initParms(parms: Bundle?) {
        super.initParms(parms)
        // The !! throws if the activity is started without a Bundle.
        type = parms!!.getString("type")
    }

    override fun getResId(): Int = R.layout.activity_rv

    override fun initViewAndEvent() {
        tv_title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        loadLayout.loading()
        // The type check comes before the black-card check, so type "1" always gets the member
        // title whatever the card status.
        tv_title.text = when {
            "1" == type      -> "会员专享价"
            UserMannager.isBlackCard() -> "黑卡专享商品"
            else             -> "我的专属商品"
        }

        iv_left.clickWithTrigger {
            finish()
        }
        rv_list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        dataAdapter = GoodsListAdapter(dataList)

        rv_list.adapter = dataAdapter
        dataAdapter?.setLoadView()
        dataAdapter?.setOnLoadMoreListener({
            getListData(false)
        }, rv_list)
        // The product is read from dataList when the click happens, so positions follow the latest
        // list that setListData handed to the adapter.
        dataAdapter?.setOnItemClickListener { adapter, view, position ->
            val productId = dataList?.get(position)?.productId
            ToActivity.toGoodsDetail(productId)
        }

        rv_list.adapter = dataAdapter
        refreshLayout.init()
        refreshLayout.setOnRefreshListener { onRefreshData() }
    }

    private fun onRefreshData() {
        getListData(true)
    }


    override fun initData() {
        onRefreshData()
    }


    fun getListData(isRefresh: Boolean) {

        if (isRefresh) pageOffset = 0

        // Disposes the subscription stored by the previous call before a new request starts.
        disposable?.dispose()

        val map = HashMap<String, String>()
        map.put("pageOffset", pageOffset.toString())
        map.put("pageSize", pageSize.toString())

        if ("1" == type) {
            HttpApi.start().getMemberProducts(map)
                .sMain()
                .send4({ it, statusCode, message ->
                    if (EmptyUtils.checkHttpResult(it, statusCode)) {
                        setListData(it, isRefresh)
                    } else {
                        // On failure the load-more footer is marked as failed only for paging
                        // requests; on a refresh only the error and refresh states change.
                        loadLayout.error(1)
                        if (!isRefresh) {
                            dataAdapter?.loadMoreFail()
                        }
                        refreshLayout.hide()
                    }

                }) {
                    disposable = it
                }
        } else {
            HttpApi.start().getVipProducts(map)
                .sMain()
                .send4({ it, statusCode, message ->
                    if (EmptyUtils.checkHttpResult(it, statusCode)) {
                        setListData(it, isRefresh)
                    } else {
                        loadLayout.error(1)
                        if (!isRefresh) {
                            dataAdapter?.loadMoreFail()
                        }
                        refreshLayout.hide()
                    }

                }) {
                    disposable = it
                }
        }


    }

    /**
     * Example with pageSize 20: a page of 20 calls loadMoreComplete and moves the offset up by 20.
     * A page of 7 calls loadMoreEnd and also moves it up by 20. A null or empty page calls
     * loadMoreEnd, leaves the offset alone and keeps the old list, even on a refresh.
     */
    private fun setListData(it: BaseResponse<java.util.ArrayList<Products>>?, isRefresh: Boolean) {
        val data = it?.data
        if (data != null && data.size > 0) {
            if (isRefresh) {
                dataList = data
            } else {
                dataList?.addAll(data)
            }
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
        // Emptiness is judged on the whole list built so far, not on the last page alone.
        empty_layout.checkEmptyVisibility(dataList)
        loadLayout.hide()
        refreshLayout.hide()
    }

}
