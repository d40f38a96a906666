/*
 * Shows the shipping details of one ordered item: the first product in the order, the delivery
 * companies and the tracking list. The order id comes from the launch bundle or, failing that,
 * from the launching URI, and both requests send it as "orderDetailId". initData starts the two
 * requests at once. Only the company request moves the loading layout out of its loading state,
 * while the tracking request just fills the adapter that initViewAndEvent created.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.LogisticsCompanyAdapter
import com.solletix.taobaocang.adapter.LogisticsInfoAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.whitGlideQnDefaultGoods
import com.solletix.taobaocang.bean.LogisticsAck
import com.solletix.taobaocang.bean.OrderInfoBean
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import kotlinx.android.synthetic.main.activity_logistics_detail.*

class LogisticsDetailActivity : BaseActivity() {
    private var logisticsInfoAdapter: LogisticsInfoAdapter? = null
    private var orderId: String? = null
    // Starts empty so the tracking adapter can be built before any reply arrives; replies go to
    // setNewData and are not stored here.
    private var arrayList: List<LogisticsAck> = ArrayList()

    override fun initParms(parms: Bundle?) {
        // When there is no bundle or it holds no "orderId" the field stays null and
        // the deep-link query parameter is tried in initViewAndEvent.
        orderId = parms?.getString("orderId")
    }

    override fun getResId(): Int {
        return R.layout.activity_logistics_detail
    }

    override fun initViewAndEvent() {
        loadLayout.loading()
        // Reads the query parameter of the launching URI, e.g. one ending "?orderId=42" gives
        // "42"; with neither source, getCompanyInfo reports the empty id.
        if (EmptyUtils.isEmpty(orderId)) {
            val uri = intent.data
            if (uri != null) {
                orderId = uri.getQueryParameter("orderId")
            }
        }

        tv_title.text = "物流详情"
        iv_left.clickWithTrigger {
            finish()
        }

        rv_list.layoutManager = LinearLayoutManager(mActivity)
        logisticsInfoAdapter = LogisticsInfoAdapter(arrayList)
        rv_list.adapter = logisticsInfoAdapter

        // Only the layout manager is set here; initCompanyData attaches the adapter once the order
        // detail arrives.
        rvLogisticsCompany.layoutManager = LinearLayoutManager(this)
    }

    // The two replies may arrive in either order, and only getCompanyInfo hides or errors the
    // loading layout.
    override fun initData() {
        getCompanyInfo()
        getDeliveryInfo()
    }

    //查询物流信息
    private fun getDeliveryInfo() {
        if (EmptyUtils.isNotEmpty(orderId)) {
            HttpApi.start().getOrderDelivery(mapOf("orderDetailId" to orderId!!))
                .sMain(this)
                .send {
                    // An empty or missing list keeps the adapter's current rows instead of
                    // clearing them.
                    if (EmptyUtils.isNotEmpty(it.data?.list)) {
                        logisticsInfoAdapter?.setNewData(it.data?.list)
                    }
                }
        }
    }

    //查询物流公司信息
    private fun getCompanyInfo() {
        if (EmptyUtils.isNotEmpty(orderId)) {
            HttpApi.start().queryMyOrderDetailById(mapOf("orderDetailId" to orderId!!))
                .sMain(this)
                .send3 { response, code, _ ->
                    if (EmptyUtils.checkHttpResult(response, code)) {
                        val orderInfobean = response?.data
                        if (EmptyUtils.isNotEmpty(orderInfobean)) {
                            initCompanyData(orderInfobean!!)
                            loadLayout.hide()
                        } else {
                            toast("服务器返回异常")
                        }
                    } else {
                        loadLayout.error(2)
                    }
                }
        } else {
            // With no id no request is sent, so error state 3 is what stays on screen.
            toast("订单号为空")
            loadLayout.error(3)
        }
    }

    private fun initCompanyData(orderInfobean: OrderInfoBean) {
        if (EmptyUtils.isNotEmpty(orderInfobean.goodsList)) {
            // Only the first entry of goodsList is shown, even when the order holds several goods.
            val goods = orderInfobean.goodsList[0]

            pic.whitGlideQnDefaultGoods(goods.mainPicAddress, DensityUtils.dp2px(90f), DensityUtils.dp2px(120f))
            brand.text = goods.productName
            count_num.text = "x ${goods.num}"
            size_count.text = goods.productSize.toString()
            price.text = "¥ ${goods.productSellPrice}"
        }
        // With a null deliveryTradeList no adapter is set, so the company list stays blank.
        if (orderInfobean.deliveryTradeList != null) {
            rvLogisticsCompany.adapter = LogisticsCompanyAdapter(this, orderInfobean.deliveryTradeList)
        }
    }

}
