/*
 * Shows the user's orders in a paged, pull-to-refresh list. Tapping an item's send control posts
 * that order as a product card through the MessageService chat API, then closes the screen.
 * initData runs the first refresh. Each getListData call fetches one page and appends it to
 * dataList, which is the same list the adapter was built on, and then advances pageIndex. The
 * adapter's load-more callback requests the pages after the first. The held Disposable lets each
 * new request cancel the one still in flight.
 */
package com.solletix.taobaocang.activity

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.OrderListAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.checkEmpty
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.bean.OrderListBean
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.msg.MessageService
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_choose_order.*

class ChooseOrderActivity : BaseActivity() {

    private var dataAdapter: OrderListAdapter? = null
    // Shared with the adapter: a refresh clears this list in place and each response appends to
    // it, so the adapter always shows exactly what has been loaded.
    private var dataList: MutableList<OrderListBean>? = ArrayList()
    private val pageSize = 20
    private var pageIndex = 1
    private var disposable: Disposable? = null
    // Picks the order filter sent to the server; nothing shown reassigns it, so getListData always
    // takes the 0 branch.
    private var status = 0;

    override fun getResId() = R.layout.activity_choose_order

    override fun initViewAndEvent() {
        iv_left.clickWithTrigger { finish() }
        tv_title.text = "我的订单"
        loadLayout.loading()
        rv_list
            ?.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        dataAdapter = OrderListAdapter(dataList!!, true)
        dataAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int) {
                // Position i indexes dataList directly, which lines up with the adapter because
                // both hold the same list.
                val bean = dataList?.get(i)
                when (view.id) {
                    R.id.order_send -> {
                        MessageService.sendProductMessage(
                                ProductDetail.Builder()
                                        .setPicture(bean?.goodsList?.get(0)?.mainPicAddress)
                                        .setDesc("订单号：${bean?.orderCode}\n"
                                                + "共 ${bean?.totalCount} 件商品")
                                        .setShow(1)
                                        .setTitle(bean?.goodsList?.get(0)?.productName)
                                        .setNote("¥${bean?.totalFee}")
                                        .setAlwaysSend(true) // 将商品消息添加到消息列表
                                        .build()
                        )

                        // The screen closes right after the message is sent, so one order is sent
                        // per visit.
                        finish()
                    }
                }
            }
        })
        dataAdapter?.setLoadView()

        dataAdapter?.setOnLoadMoreListener({
            getListData(false)
        }, rv_list)
        rv_list.adapter = dataAdapter
        refreshLayout.init()
        refreshLayout.setOnRefreshListener {
            onRefreshData()
        }

        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val topRowVerticalPosition = if (recyclerView.childCount == 0)
                    0
                else
                    recyclerView.getChildAt(0).top
                // Pull-to-refresh is enabled only when the first child's top is at 0 or the list
                // is empty, so swiping down mid-list scrolls instead of refreshing.
                refreshLayout.isEnabled = topRowVerticalPosition == 0
            }
        })
    }

    override fun initData() {
        onRefreshData()
    }

    fun onRefreshData() {
        getListData(true)
    }

    fun getListData(isRefresh: Boolean) {
        // A refresh restarts at page 1 and empties the shown list before the request, so the new
        // first page replaces the old rows instead of being appended.
        if (isRefresh) {
            pageIndex = 1
            dataList?.clear()
            dataAdapter?.notifyDataSetChanged()
        }

        // Cancelling the previous request keeps a late reply for an older page from being appended
        // after a refresh.
        if (disposable != null) {
            disposable?.dispose()
        }

        val map = HashMap<String, String>()
        map.put("pageIndex", pageIndex.toString())
        map.put("pageSize", pageSize.toString())
        // Each filter index becomes the server's status value; an index outside 0..6 adds no
        // status key.
        when (status) {
            0 -> {
                map.put("status", "")
            }
            1 -> {
                map.put("status", "0")
            }
            2 -> {
                map.put("status", "9")
            }
            3 -> {
                map.put("status", "1")
            }
            4 -> {
                map.put("status", "2")
            }
            5 -> {
                map.put("status", "4")
            }
            6 -> {
                map.put("status", "3")
            }
        }
        HttpApi.start()
                .queryMyOrderList(map)
                .sMain(this)
                .send4({ response, i, _ ->
                    if (EmptyUtils.checkHttpListResult(response, i)) {
                        val list = response?.data?.list
                        if (null != list && list!!.size > 0) {
                            dataList?.addAll(list!!)
                            dataAdapter?.setNewData(dataList)
                        }
                        // Example: with pageSize 20, pageIndex 3 and total 55, 60 >= 55 ends
                        // loading more; with total 61 it completes and page 4 can be requested. A
                        // missing total counts as 0 and also ends paging.
                        if (pageSize * pageIndex >= (response?.data?.total ?: 0)) {
                            dataAdapter?.loadMoreEnd()
                        } else {
                            dataAdapter?.loadMoreComplete()
                        }
                        // The page number advances after every accepted reply, even an empty one,
                        // so the next load-more asks for the following page.
                        pageIndex++
                    } else {
                        // When the result check fails, the load-more indicator is released and
                        // pageIndex stays the same, so the next load-more asks for that page
                        // again.
                        dataAdapter?.loadMoreComplete()
                    }
                    // Both branches end here: the empty view follows dataList and the refresh
                    // indicator is hidden.
                    loadLayout.checkEmpty(dataList)
                    refreshLayout.hide()
                }, { disposable = it })
    }
}
