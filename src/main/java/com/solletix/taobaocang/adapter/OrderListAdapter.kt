/*
 * Binds order rows for a list that runs in one of two modes, chosen by isChoose. In choose mode
 * every action button is hidden and only order_send is shown and clickable. Otherwise every action
 * button registers a child click, is first hidden, and is then shown again according to status and
 * orderFrom. Each row with goods also builds a nested goods list with OrderListItemAdapter, where
 * tapping any item opens the order detail. isChoose is a var, so a change takes effect on the next
 * bind.
 */
package com.solletix.taobaocang.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.OrderListBean
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.OrderUtils
import com.solletix.taobaocang.utils.ToActivity

class OrderListAdapter(list: List<OrderListBean>, var isChoose: Boolean = false) : BaseQuickAdapter<OrderListBean, BaseViewHolder>(R.layout.adapter_order_list, list) {

    override fun convert(helper: BaseViewHolder, item: OrderListBean) {
        val status = item.status
        helper.setText(R.id.tv_status, OrderUtils.setStatus(status))
                .setText(R.id.tv_num_unit, "共${item.totalCount}件商品 合计¥")
                .setText(R.id.tv_total_price, item.totalFee.toString())
        // createTime() is a method on OrderListBean here, not a property.
        helper.setText(R.id.tv_order_time, item.createTime())
        val btPay = helper.getView<TextView>(R.id.bt_pay)
        val btReceiving = helper.getView<TextView>(R.id.bt_receiving)
        val btLogistics = helper.getView<TextView>(R.id.bt_logistics)
        val btOrderDelete = helper.getView<TextView>(R.id.bt_order_delete)
        val orderService = helper.getView<TextView>(R.id.order_service)
        val orderSend = helper.getView<TextView>(R.id.order_send)
        // Choose mode hides the five action views, including order_service, and exposes only the
        // send button.
        if (isChoose) {
            setGone(btPay, btReceiving, btLogistics, btOrderDelete, orderService)

            visible(orderSend)
            helper.addOnClickListener(R.id.order_send)
        } else {
            helper.addOnClickListener(R.id.bt_pay)
                    .addOnClickListener(R.id.bt_receiving)
                    .addOnClickListener(R.id.bt_logistics)
                    .addOnClickListener(R.id.order_service)
                    .addOnClickListener(R.id.bt_order_delete)
            // Reset to hidden first so a recycled holder never keeps buttons from another status.
            // order_send is hidden too, since it belongs only to choose mode.
            setGone(btPay, btReceiving, btLogistics, btOrderDelete, orderSend)
            // Status 0 shows pay only when orderFrom is "1". Status 2 shows logistics, plus
            // receiving for orderFrom "1". Statuses 3 and 7 show logistics, and 4 and 5 show
            // delete. Statuses 1, 6 and any unlisted value show no buttons.
            when (status) {
                0 -> {
                    // orderFrom is compared as a string with the literal first, so a null
                    // orderFrom simply fails the check.
                    if ("1" == item.orderFrom) {
                        setVisible(btPay)
                    }
                }
                1 -> {

                }
                2 -> {
                    if ("1" == item.orderFrom) {
                        setVisible(btLogistics, btReceiving)
                    } else {
                        setVisible(btLogistics)
                    }
                }
                3 -> {
                    setVisible(btLogistics)
                }
                4 -> {
                    setVisible(btOrderDelete)
                }
                5 -> {
                    setVisible(btOrderDelete)
                }
                6 -> {

                }
                7 -> {
                    setVisible(btLogistics)
                }
            }
        }
        val goodsList = item.goodsList
        // The nested list is configured only when the order has goods.
        if (EmptyUtils.isNotEmpty(goodsList)) {
            val rvGoods = helper.getView<RecyclerView>(R.id.rv_goods)
            // A single-column vertical staggered grid, which behaves as a plain vertical list. A
            // new layout manager and adapter are created on every bind.
            rvGoods.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            val adapter = OrderListItemAdapter(goodsList)
            rvGoods.adapter = adapter
            // Any goods item opens the same order detail, identified by orderDetailId converted to
            // text.
            adapter.setOnItemClickListener { _, _, _ ->
                ToActivity.toOrderDetial(item.orderDetailId.toString())
            }
        }

    }

    /**
     * Applies the visible extension to each view passed.
     */
    private fun setVisible(vararg views: View) {
        views.forEach {
            visible(it)
        }
    }

    /**
     * Applies the gone extension to each view passed.
     */
    private fun setGone(vararg views: View) {
        views.forEach {
            gone(it)
        }
    }
}
