/*
 * Shows one tab of the user's order list as a paged RecyclerView with pull-to-refresh and
 * load-more, and lets each row delete, pay, track, confirm receipt or open customer service.
 * Loading starts in delayload through onRefreshData; both that path and the load-more listener go
 * through getListData. getListData builds the query from pageIndex, pageSize and the tab's status,
 * then appends each page to dataList. Successful delete and confirm calls reload the list from
 * page one. The response handler looks up views through view!!, so the fragment's view must still
 * exist when a response arrives.
 */
package com.solletix.taobaocang.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import com.solletix.taobaocang.App
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.activity.PayActivity
import com.solletix.taobaocang.adapter.OrderListAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.checkEmpty
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.bean.OrderListBean
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.CommonUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout
import com.solletix.taobaocang.widget.view.VpSwipeRefreshLayout
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail
import io.reactivex.disposables.Disposable

class OrderListFragment() : BaseFragment() {

    /** The tab's status is kept in the arguments, so a fragment that the system re-creates keeps its tab. */
    constructor(status: Int) : this() {
        arguments = Bundle().apply { putInt("status", status) }
    }

    /**
     * Falls back to 0 when there are no arguments, and getListData sends 0 as an empty status
     * value.
     */
    val status: Int get() = arguments?.getInt("status") ?: 0

    private var dataList: MutableList<OrderListBean>? = mutableListOf()
    private var dataAdapter: OrderListAdapter? = null

    private val pageSize = 20
    /**
     * Starts at 1 and is reset to 1 on refresh. It is only incremented after a response passes the
     * result check, so a failed page is requested again on the next load.
     */
    private var pageIndex = 1
    private var disposable : Disposable? = null //防止重复订阅进行的一些处理

    override fun initData() {
    }

    override fun getResId(): Int {
        return R.layout.fragment_rv
    }

    override fun initViewAndEvent() {
        // Shows the loading state before the first request. The response handler later calls
        // checkEmpty on this same layout.
        view!!.findViewById<LoadingLayout>(R.id.loadLayout).loading()
        view!!.findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        // The adapter is built on the same list instance that getListData clears and appends to.
        dataAdapter = OrderListAdapter(dataList!!)
        dataAdapter?.setOnItemChildClickListener { adapter, view, pos ->
            val bean = dataList?.get(pos)
            when (view.id) {
                R.id.bt_order_delete -> {
                    HintDialog(mActivity, "确定删除订单？", "取消", "删除", object : DialogLRClickListener {
                        override fun onRightClick() {
                            HttpApi.start().deleteOrderById(bean?.orderDetailId.toString()).sMain(this@OrderListFragment).send {
                                toast("删除成功")
                                // After the server confirms, the whole list is reloaded from page
                                // one rather than the row being removed locally.
                                onRefreshData()
                            }
                        }

                        override fun onLeftClick() {

                        }
                    }).show()
                }

                R.id.bt_pay -> {
                    // Only orders whose type is "1" pass the first item's product name. For
                    // example, type "1" with a first product named "A" sends "A", and any other
                    // type sends "".
                    val goodsName = if (bean?.type.equals("1"))
                        bean?.goodsList?.get(0)?.productName ?: ""
                    else
                        ""
                    ToActivity.to(PayActivity::class.java, "goodsName" to goodsName, "pay_order_id" to (bean?.orderId).toString(), "pay_money" to bean!!.totalFee)
                    BurialPointManager.send("order_immediate_payment")
                }

                R.id.bt_logistics -> {
                    ToActivity.toLogisticsDetial((bean?.orderDetailId).toString())
                }

                R.id.bt_receiving -> {
                    HintDialog(mActivity, "确定已经收到商品？", "取消", "确定", object : DialogLRClickListener {
                        override fun onRightClick() {
                            HttpApi.start().confirmOrderById(bean?.orderDetailId.toString()).sMain(this@OrderListFragment).send {
                                toast("确认成功")
                                onRefreshData()
                            }
                        }

                        override fun onLeftClick() {

                        }
                    }).show()
                }


                R.id.order_service -> {
                    // The consult card is built from the first entry of goodsList plus the order
                    // code, item count and total fee.
                    val source = ConsultSource("", "订单列表", "订单列表A")
                    source.productDetail = ProductDetail.Builder()
                        .setPicture(bean?.goodsList?.get(0)?.mainPicAddress)
                        .setDesc("订单号：" + bean?.orderCode + "\n" + "共 ${bean?.totalCount} 件商品")
                        .setShow(1)
                        .setUrl(CommonUtils.crateOrderDetailsLink(bean?.orderDetailId))
                        .setTitle(bean?.goodsList?.get(0)?.productName)
                        .setAlwaysSend(true)
                        .setNote("¥" + bean?.totalFee)
                        .build()
                    App.doCustomService(source)
                }
            }
        }
        dataAdapter?.setLoadView()
        // Load-more calls getListData without a refresh, so the current pageIndex is fetched and
        // appended.
        dataAdapter?.setOnLoadMoreListener({
            getListData(false)
        }, view!!.findViewById<RecyclerView>(R.id.rv_list))

        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = dataAdapter
        view!!.findViewById<VpSwipeRefreshLayout>(R.id.refreshLayout).init()
        view!!.findViewById<VpSwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                onRefreshData()
            }
        })
        //如果List被Scroll向上滑动 则禁止下拉刷新
        view!!.findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Takes the top edge of the first visible child, or 0 when the list has no
                // children, which leaves refresh enabled.
                val topRowVerticalPosition = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                view!!.findViewById<VpSwipeRefreshLayout>(R.id.refreshLayout).setEnabled(topRowVerticalPosition == 0)

            }
        })
    }

    override fun delayload() {
        onRefreshData()

    }

    fun onRefreshData() {
        getListData(true)
    }

    fun getListData(isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh restarts at page 1 and empties the list right away, so the old rows
            // disappear before the new ones arrive.
            pageIndex = 1
            dataList?.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        // Disposes the previous request's subscription so its response is not delivered after this
        // request starts.
        if (disposable != null) {
            disposable?.dispose()
        }

        val map = HashMap<String, String>()
        map.put("pageIndex", pageIndex.toString())
        map.put("pageSize", pageSize.toString())
        // tab index to server order status
        when(status){
            // A status outside 0 to 6 adds no "status" key at all.
            0-> map.put("status", "")
            1-> map.put("status", "0")
            2-> map.put("status", "9")
            3-> map.put("status", "1")
            4-> map.put("status", "2")
            5-> map.put("status", "4")
            6-> map.put("status", "3")
        }
        HttpApi.start().queryMyOrderList(map).sMain(this).send4({ response, code, message ->
            if(EmptyUtils.checkHttpListResult(response, code)) {
                // A missing or empty list adds nothing, so the adapter keeps the rows it already
                // has.
                if (response?.data?.list != null && response?.data?.list!!.size > 0) {
                    dataList?.addAll(response?.data?.list!!)
                    dataAdapter?.setNewData(dataList)
                }
                // With pageSize 20 and pageIndex 2, a total of 35 gives 40 >= 35 and ends
                // load-more, while a total of 45 keeps it open for page 3. A missing total counts
                // as 0, which ends paging.
                if (pageSize * pageIndex >= (response?.data?.total ?: 0)) {
                    dataAdapter?.loadMoreEnd()
                } else {
                    dataAdapter?.loadMoreComplete()
                }
                // The increment comes after the check, so the comparison above uses the page just
                // received.
                pageIndex++
            }else{
                // On a failed check the page is not advanced, and load-more is left ready to try
                // the same page again.
                dataAdapter?.loadMoreComplete()
            }
            // Runs on both success and failure, so the empty state and the refresh spinner update
            // either way.
            view!!.findViewById<LoadingLayout>(R.id.loadLayout).checkEmpty(dataList)
            view!!.findViewById<VpSwipeRefreshLayout>(R.id.refreshLayout).hide()

        }, {
            // The second callback hands back the subscription, which is kept so the next
            // getListData call can dispose it.
            disposable=it
        })


    }

}
