/*
 * Shows the details of one order: it takes the order id from the launch bundle or, failing that,
 * from the `orderId` query parameter of the launching link. It then fetches the order once and
 * fills the screen from the result in `initUI`. While the request runs, the loading layout stays
 * in its loading state; it is hidden on success or switched to an error state. `initUI` first
 * hides every order action and then shows only those that fit the order's status and origin.
 * Confirming receipt calls `initData` again, so `initUI` must be safe to run more than once on the
 * same views.
 */
package com.solletix.taobaocang.activity

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.OrderListItemAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlideAnimal1
import com.solletix.taobaocang.bean.Goods
import com.solletix.taobaocang.bean.OrderInfoBean
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.App
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.utils.AppUtils
import com.solletix.taobaocang.utils.CommonUtils
import com.solletix.taobaocang.utils.DeviceUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail

class OrderInfoActivity : BaseActivity() {
    /**
     * Stays null until `initParms` or the link fallback sets it. `initData` sends no request while
     * it is empty, and it is sent to the server under the key `orderDetailId`.
     */
    private var orderId: String? = null
    /**
     * Created on the first load that has goods. Later loads pass new goods into this same adapter
     * instead of building another one.
     */
    var orderListItemAdapter: OrderListItemAdapter? = null
    override fun getResId(): Int {
        // Layout resource that holds every view id looked up in this class.
        return R.layout.activity_order_rinfo
    }

    override fun initParms(parms: Bundle?) {
        // A link brings no bundle: the deep-link fallback in initViewAndEvent reads the id then.
        orderId = parms?.getString("orderId")
    }

    override fun initViewAndEvent() {
        // The loading state shown here is ended only by `initData`: `hide()` on a usable result,
        // or `error(...)` when the check fails or the id is missing.
        findViewById<LoadingLayout>(R.id.loadLayout).loading()
        // The link query is read only when the bundle gave no id. If neither source has one,
        // `orderId` stays null and `initData` shows the empty-id error.
        if (EmptyUtils.isEmpty(orderId)) {
            var intent = intent
            var uri = intent.data
            if (uri != null) {
                orderId = uri.getQueryParameter("orderId")
            }
        }
        var titleTv = findViewById<TextView>(R.id.tv_title)
        titleTv.text="订单详情"
        // The back arrow just closes this screen.
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger {
            finish()
        }
        // The address block is always shown here without its right arrow, and no click handler is
        // set on it in this class.
        val addressRl = findViewById<RelativeLayout>(R.id.rl_address_content)
        addressRl.visible()
        val arrowIv = findViewById<ImageView>(R.id.address_right_iv)
        arrowIv.gone()
    }

    override fun initData() {
        if (EmptyUtils.isNotEmpty(orderId)) {
            // The `!!` holds because of the emptiness check just above. `sMain(this)` binds the
            // request to this activity, and the result arrives in the `send3` callback.
            HttpApi.start().queryMyOrderDetailById(mapOf("orderDetailId" to orderId!!)).sMain(this).send3 { t, i, s ->
                if (EmptyUtils.checkHttpResult(t, i)) {
                    // If the result check passes but `data` is empty, only a toast appears and the
                    // loading layout is not hidden.
                    if (EmptyUtils.isNotEmpty(t?.data)) {
                        initUI(t?.data)
                        findViewById<LoadingLayout>(R.id.loadLayout).hide()
                    } else {
                        toast("服务器返回异常")
                    }
                } else {
                    // The failed-result case uses error code 2 and the empty-id case below uses 3,
                    // so the two states stay distinct.
                    findViewById<LoadingLayout>(R.id.loadLayout).error(2)
                }

            }
        } else {
            toast("订单号为空")
            findViewById<LoadingLayout>(R.id.loadLayout).error(3)
        }
    }

    /**
     * 初始化UI
     */
    private fun initUI(data: OrderInfoBean?) {
        //初始化顶部订单状态
        val orderPayTv = findViewById<TextView>(R.id.order_pay)
        // The action buttons are hidden before the status branches run, so a reload after a status
        // change never keeps an earlier button. Each branch below shows only what it needs.
        orderPayTv.gone()
        val orderReceivingTv = findViewById<TextView>(R.id.order_receiving)
        orderReceivingTv.gone()

        val orderLogisticsTv = findViewById<TextView>(R.id.order_logistics)
        orderLogisticsTv.gone()

        val orderDeleteTv = findViewById<TextView>(R.id.order_delete)
        orderDeleteTv.gone()


        val orderServiceTv = findViewById<TextView>(R.id.order_service)
        // The customer-service button is shown for every status; its click handler is set near the
        // end of this method.
        orderServiceTv.visible()

        //初始化商品列表
        val goodsList = data?.goodsList
        // With no goods, the list is left as it was, including any items from an earlier load.
        if (EmptyUtils.isNotEmpty(goodsList)) {
            // On first use, the list gets a one-column vertical staggered layout and an adapter
            // over a mutable copy of the goods.
            if (EmptyUtils.isEmpty(orderListItemAdapter)) {
                findViewById<RecyclerView>(R.id.rv_list).layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                orderListItemAdapter = OrderListItemAdapter(goodsList!!.toMutableList())
                findViewById<RecyclerView>(R.id.rv_list).adapter = orderListItemAdapter

                // The item-click listener is registered only when the adapter is created. It
                // closes over this call's `goodsList` and `data`, and reloads through `setNewData`
                // do not re-register it.
                if (!"2".equals(data!!.productType)) {
                    orderListItemAdapter?.setOnItemClickListener { adapter, view, position ->
                        var goods: Goods = goodsList[position]
                        // Any `productStatus` other than 1 only shows a toast. Otherwise
                        // `productType` picks the target: 2 opens a web detail page for the goods
                        // id, 3 opens the lading-bill detail with arguments 1 and an empty string,
                        // and anything else opens the normal goods detail.
                        if (goods.productStatus != 1) {
                            toast("商品已下架")
                        } else {
                            if (data.productType == 2) {
                                val generalUrl = "http://shop.example/share/details?productId=" + goods.goodsId
                                ToActivity.toh5(generalUrl)
                            } else if (data.productType == 3) {
                                ToActivity.toLadingBillDetails(goods.goodsId.toString(),1,"")
                            } else {
                                ToActivity.toGoodsDetail(goods.goodsId.toString())
                            }
                        }
                    }
                }

            } else {
                // On a reload, the existing adapter receives the new goods list.
                orderListItemAdapter?.setNewData(goodsList)
            }
        }
        //初始化收货人信息
        findViewById<TextView>(R.id.address_name).text = data?.receiverName
        findViewById<TextView>(R.id.address_phone).text = data?.receiverPhone
        findViewById<TextView>(R.id.address_detail).text = data?.receiverAddress

        // For example, a `totalCount` of 3 gives the text 订单汇总 (3件).
        findViewById<TextView>(R.id.item_count).text = "订单汇总 (${data?.totalCount}件)"

        // The payment row is hidden when `payType` is empty or the product type is 3. Otherwise
        // codes "1" and "3" show 支付宝 (Alipay), codes "2", "4" and "5" show 微信 (WeChat), and any
        // other code shows an empty label.
        if (EmptyUtils.isEmpty(data?.payType) || (data != null && data.productType == 3)) {
            val payType = findViewById<RelativeLayout>(R.id.rl_pay_type)
            payType.gone()
        } else {
            val payType = findViewById<RelativeLayout>(R.id.rl_pay_type)
            payType.visible()
            findViewById<TextView>(R.id.tv_pay_channel).text = when (data?.payType) {
                "1" -> {
                    "支付宝"
                }
                "2" -> {
                    "微信"
                }
                "3" -> {
                    "支付宝"
                }
                "4" -> {
                    "微信"
                }
                "5" -> {
                    "微信"
                }
                else -> {
                    ""
                }
            }
        }

        // The discount row needs both `deductType` and `deductFeeCny`, and it stays hidden when
        // the fee parses to zero. A `deductType` of "1" is labelled 云朵 and anything else 优惠券; a
        // fee of "5.5" shows as -¥5.5.
        if (EmptyUtils.isNotEmpty(data?.deductType) && EmptyUtils.isNotEmpty(data?.deductFeeCny)) {
            if (data != null && data.deductFeeCny?.toFloat() == 0.0f) {
                val reductionRl = findViewById<RelativeLayout>(R.id.rl_reduction)
                reductionRl.gone()
            } else {
                val reductionRl = findViewById<RelativeLayout>(R.id.rl_reduction)
                reductionRl.visible()
                val reductionName = findViewById<TextView>(R.id.tv_reduction_name)
                reductionName.text = if ("1".equals(data?.deductType)) "云朵" else "优惠券"
                findViewById<TextView>(R.id.tv_reduction).text = "-¥${data?.deductFeeCny}"

            }

        } else {
            val reductionRl = findViewById<RelativeLayout>(R.id.rl_reduction)
            reductionRl.gone()
        }

        //税费
        if (EmptyUtils.isEmpty(data?.tax)) {
            val taxRl = findViewById<RelativeLayout>(R.id.rl_tax)
            taxRl.gone()
        } else {
            // The sign of the tax picks the row. Zero hides it. A negative value shows the
            // exemption label with its absolute value, so "-12.5" shows -¥12.5. A positive value
            // shows the plain 税费 label, so "8" shows ¥8.0 because the Float is printed directly.
            var tax = data?.tax?.toFloat() ?: 0f
            if (tax == 0f) {
                val taxRl = findViewById<RelativeLayout>(R.id.rl_tax)
                taxRl.gone()
            } else if (tax < 0) {
                val taxRl = findViewById<RelativeLayout>(R.id.rl_tax)
                taxRl.visible()
                val taxNameTv = findViewById<TextView>(R.id.tv_tax_name)
                taxNameTv.text = "税费减免(港澳免税)"
                val taxTv = findViewById<TextView>(R.id.tv_tax)
                taxTv.text = "-¥${Math.abs(tax)}"
            } else {
                val taxRl = findViewById<RelativeLayout>(R.id.rl_tax)
                taxRl.visible()
                val taxNameTv = findViewById<TextView>(R.id.tv_tax_name)
                taxNameTv.text = "税费"
                val taxTv = findViewById<TextView>(R.id.tv_tax)
                taxTv.text = "¥${Math.abs(tax)}"
            }
        }

        if (EmptyUtils.isEmpty(data?.tax)) {
            var tax = data?.tax?.toFloatOrNull() ?: 0f
            if (tax == 0f) {
                val taxRl = findViewById<RelativeLayout>(R.id.rl_tax)
                taxRl.gone()
            }
        }

        //黑卡折扣
        if (EmptyUtils.isNotEmpty(data?.orderBlackCardVo) && EmptyUtils.isNotEmpty(data?.orderBlackCardVo?.totalFee)) {
            val rl_black_card = findViewById<RelativeLayout>(R.id.rl_black_card)
            rl_black_card.visible()
            findViewById<TextView>(R.id.tv_black_card_price).text = "¥${data?.orderBlackCardVo?.totalFee}"
        } else {
            val rl_black_card = findViewById<RelativeLayout>(R.id.rl_black_card)
            rl_black_card.gone()
        }


        // The tracing banner shows only when `bindUrl` is set. Tapping it opens that URL in a web
        // page titled 商品溯源.
        if (EmptyUtils.isNotEmpty(data?.bindUrl)) {
            findViewById<ImageView>(R.id.iv_watch_tracing).visible()
            findViewById<ImageView>(R.id.iv_watch_tracing).whitGlideAnimal1(R.mipmap.ad_order)
            findViewById<ImageView>(R.id.iv_watch_tracing).clickWithTrigger {
                data?.bindUrl?.let {
                    ToActivity.toh5(it, "商品溯源")
                }
            }
        } else {
            findViewById<ImageView>(R.id.iv_watch_tracing).gone()
        }


        //订单汇总
        findViewById<TextView>(R.id.tv_total_fee).text = "¥${data?.totalProductAfterDiscountFee}"
        //运费
        if (EmptyUtils.isNotEmpty(data?.totalDeliverFee)) {
            // The delivery fee is always printed with two decimals, so "6" shows ¥6.00. A missing
            // fee shows ¥0.00 directly.
            findViewById<TextView>(R.id.tv_deliver_fee).text = "¥${String.format("%.2f", data?.totalDeliverFee?.toFloat())}"
        } else {
            findViewById<TextView>(R.id.tv_deliver_fee).text = "¥0.00"
        }

        findViewById<TextView>(R.id.total).text = "¥${data?.totalFee}"


        findViewById<TextView>(R.id.order_number).text = data?.orderCode.toString()
        // `createTime` is passed to `AppUtils.transferLongToDate` with the pattern year.month.day
        // hour:minute.
        findViewById<TextView>(R.id.order_time).text = AppUtils.transferLongToDate("yyyy.MM.dd HH:mm", data?.createTime)


        //订单状态
        when (data?.status) {
            // Status 0 means awaiting payment. The pay button appears only for orders whose
            // `orderFrom` is "1".
            0 -> {
                findViewById<RelativeLayout>(R.id.rl_state_bg).setBackgroundResource(R.mipmap.order_details1)
                findViewById<TextView>(R.id.order_state).text = "等待付款"
                findViewById<TextView>(R.id.order_hint).text = "请在下单后15分钟内完成支付"
                if ("1".equals(data?.orderFrom)) {
                    findViewById<TextView>(R.id.order_pay).visible()
                    findViewById<TextView>(R.id.order_pay).clickWithTrigger {
                        // The goods name is passed only when `type` is "1", and then it is taken
                        // from the first item. `PayActivity` also receives the order id as a
                        // string and the total fee, and a tracking event is sent after the
                        // navigation call.
                        val goodsName = if (data!!.type == "1") data!!.goodsList!![0].productName else ""
                        ToActivity.to(
                            PayActivity::class.java,
                            "goodsName" to goodsName,
                            "pay_order_id" to data!!.orderId.toString(),
                            "pay_money" to data!!.totalFee
                        )
                        BurialPointManager.send("order_immediate_payment")
                    }
                }
            }
            1 -> {
                findViewById<RelativeLayout>(R.id.rl_state_bg).setBackgroundResource(R.mipmap.order_details3)
                findViewById<TextView>(R.id.order_state).text = "待发货"
                findViewById<TextView>(R.id.order_hint).text = "等待商家发货"
            }
            // Statuses 2, 7 and 3 all get the logistics button. Only 2 gets the awaiting-receipt
            // header; 7 and 3 show the completed header with the hint hidden.
            2, 7,3 -> {
                if (data?.status == 2) {
                    findViewById<RelativeLayout>(R.id.rl_state_bg).setBackgroundResource(R.mipmap.order_details4)
                    findViewById<TextView>(R.id.order_state).text = "待收货"
                    findViewById<TextView>(R.id.order_hint).text = "发货30天后自动确认收货"
                } else {
                    findViewById<RelativeLayout>(R.id.rl_state_bg).setBackgroundResource(R.mipmap.order_details5)
                    findViewById<TextView>(R.id.order_state).text = "订单已完成"
                    findViewById<TextView>(R.id.order_hint).gone()

                }
                orderLogisticsTv.visible()
                orderLogisticsTv.clickWithTrigger {
                    ToActivity.toLogisticsDetial(data!!.orderDetailId.toString())
                }


                // Confirming receipt is offered only for status 2 orders whose `orderFrom` is "1".
                if (data?.status == 2 && "1".equals(data!!.orderFrom)) {
                    orderReceivingTv.visible()
                    orderReceivingTv.clickWithTrigger {
                        HintDialog(mActivity, "确定已经收到商品？", "取消", "确定", object : DialogLRClickListener {
                            override fun onRightClick() {
                                // The `send` callback shows a toast and calls `initData`, which
                                // reloads the order and runs `initUI` again. The button reset at
                                // its top then drops the confirm button if the status has changed.
                                HttpApi.start().confirmOrderById(data!!.orderDetailId.toString()).sMain(this@OrderInfoActivity).send {
                                    toast("确认成功")
                                    initData()
                                }

                            }

                            // The cancel button of the dialog does nothing here.
                            override fun onLeftClick() {

                            }
                        }).show()

                    }
                }
            }
            // Statuses 4, 6 and 10 show `cancelReason` behind a refund or exception prefix when it
            // is present, and an empty hint otherwise.
            4 -> {
                findViewById<RelativeLayout>(R.id.rl_state_bg).setBackgroundResource(R.mipmap.order_details6)
                findViewById<TextView>(R.id.order_state).text = "订单已退款"
                findViewById<TextView>(R.id.order_hint).text = if (EmptyUtils.isNotEmpty(data!!.cancelReason)) "退款原因：" + data!!.cancelReason else ""
            }
            // Statuses 5 and 8 set no hint text. A status outside the listed values leaves the
            // header background and texts unchanged.
            5 -> {
                findViewById<RelativeLayout>(R.id.rl_state_bg).setBackgroundResource(R.mipmap.order_details7)
                findViewById<TextView>(R.id.order_state).text = "订单已取消"
            }
            6 -> {
                findViewById<RelativeLayout>(R.id.rl_state_bg).setBackgroundResource(R.mipmap.order_details6)
                findViewById<TextView>(R.id.order_state).text = "订单异常"
                findViewById<TextView>(R.id.order_hint).text = if (EmptyUtils.isNotEmpty(data!!.cancelReason)) "异常原因：" + data!!.cancelReason else ""
            }
            8 -> {
                findViewById<RelativeLayout>(R.id.rl_state_bg).setBackgroundResource(R.mipmap.order_details7)
                findViewById<TextView>(R.id.order_state).text = "订单已关闭"
            }
            9 -> {
                findViewById<RelativeLayout>(R.id.rl_state_bg).setBackgroundResource(R.mipmap.order_details2)
                findViewById<TextView>(R.id.order_state).text = "待确认"
                findViewById<TextView>(R.id.order_hint).text = "等待商家确认中"
            }
            10 -> {
                findViewById<RelativeLayout>(R.id.rl_state_bg).setBackgroundResource(R.mipmap.order_details6)
                findViewById<TextView>(R.id.order_state).text = "订单待退款"
                findViewById<TextView>(R.id.order_hint).text = if (EmptyUtils.isNotEmpty(data!!.cancelReason)) "退款原因：" + data!!.cancelReason else ""
            }
        }

        //联系客服
        findViewById<TextView>(R.id.order_service).clickWithTrigger {
            // The brand falls back to the English name when the Chinese one is empty. The product
            // card sent to customer service uses the first item's picture, the order code, the
            // item count, the total fee and a link built from `orderDetailId`.
            val orderBrandName = if (EmptyUtils.isNotEmpty(data?.productBrandName)) data?.productBrandName else data?.productBrandNameEng
            val source = ConsultSource("", "订单详情", "订单详情A")
            source.productDetail = (ProductDetail.Builder()
                .setPicture(data?.goodsList?.get(0)?.mainPicAddress)
                .setShow(1)
                .setAlwaysSend(true)
                .setDesc("订单号：" + data?.orderCode + " \n 数量：共 " + data?.totalCount + "件商品")
                .setTitle(orderBrandName.toString())
                .setNote("¥" + data?.totalFee)
                .setUrl(CommonUtils.crateOrderDetailsLink(data?.orderDetailId))
                .build())
            // `App.doCustomService` receives the prepared `ConsultSource`.
            App.doCustomService(source)
        }


        findViewById<TextView>(R.id.tv_copy).clickWithTrigger {
            // The order code, not the detail id, is what gets copied to the clipboard.
            DeviceUtils.copyToClipboard(mActivity, data?.orderCode)
            toast("订单号复制成功")

        }

        //已退款或已取消的订单可删除
        if (data?.status == 4 || data?.status == 5) {
            // Only statuses 4 and 5 show the delete button; every other status hides it in the
            // else branch.
            findViewById<TextView>(R.id.order_delete).visible()
            findViewById<TextView>(R.id.order_delete).setOnClickListener {
                HintDialog(mActivity, "确定删除订单？", "取消", "删除", object : DialogLRClickListener {
                    override fun onRightClick() {
                        // After the delete call's `send` callback runs, the screen closes and then
                        // the success toast is shown.
                        HttpApi.start().deleteOrderById(data!!.orderDetailId.toString()).sMain(this@OrderInfoActivity).send { t ->
                            finish()
                            toast("删除成功")
                        }

                    }

                    // As with receipt confirmation, the dialog's cancel button does nothing here.
                    override fun onLeftClick() {

                    }
                }).show()

            }
        } else {
            findViewById<TextView>(R.id.order_delete).gone()
        }


    }
}
