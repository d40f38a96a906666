package com.solletix.taobaocang.activity

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.DetialGetCouponAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.toHtml
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.bean.ProductStock
import com.solletix.taobaocang.bean.PurchaseItemBean
import com.solletix.taobaocang.bean.event.RefreashBagEvent
import com.solletix.taobaocang.dialog.BottomDialog
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.view.flowlayout.WrapTextLayout
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

class GoodsDetailActivity : BaseActivity() {
    private var productId: String? = null
    private var sizeChoosePosition = -1
    var investPrice: String? = null
    private var brand: TextView? = null
    private var product_name: TextView? = null
    internal var goodsInfo: GoodsInfoBean? = null
    private var tv_send_origin: TextView? = null
    private var tv_open_card_hint2: TextView? = null
    private var sizeLayout: WrapTextLayout? = null

    /**
     * 所有的优惠券
     */
    internal var couponList: ArrayList<Coupon> = ArrayList()

    /**
     * 跳转购买界面
     */
    internal fun doBuyGoods(productStock: ProductStock?) {
        val array = JsonArray()
        val data = PurchaseItemBean()
        // A stock count of 0 is sent as 1, so the order payload and the purchase summary never
        // carry a zero quantity. The stock object itself is changed, so the caller sees count 1
        // afterwards.
        if (productStock != null && productStock.count == 0) {
            productStock.count = 1
        }
        val json = JsonObject()
        json.addProperty("num", productStock?.count)
        json.addProperty("productStockId", productStock?.productStockId)
        json.addProperty("id", productId)
        array.add(json)
        val info = PurchaseItemBean.Data()
        info.productName = product_name?.toText()
        info.brandName = brand?.toText()
        info.count = productStock?.count ?: 1
        info.size = productStock?.size
        info.picAddress = goodsInfo?.mainPicAddress
        info.productType = goodsInfo?.productType
        val sellPrice: String
        // For a flash-sale item, the flash-sale price is used both as the displayed sell price and
        // as blackPrice. Member pricing does not apply.
        if (isKill()) {//是限时秒杀商品
            sellPrice = goodsInfo?.killActiveProduct?.showProductCountPrice ?: ""
            info.blackPrice = sellPrice
        } else {
            sellPrice = if (UserMannager.isBlackCard()) {
                // This uses whole units with rounding, so "199.5" becomes "200". It throws if
                // goodsInfo is null or memberPrice is not numeric.
                String.format("%.0f", goodsInfo!!.memberPrice.toFloat())
            } else {
                goodsInfo?.sellPrice ?: ""
            }
            // blackPrice falls back to "0" when the product info is not loaded.
            info.blackPrice = goodsInfo?.memberPrice ?: "0"
        }
        info.sellPrice = sellPrice
        info.rate = goodsInfo?.rate
        // An empty chartId marks this as a direct purchase rather than a checkout from the bag.
        info.chartId = ""
        data.data.add(info)
        doBuy(array.toString(), data)
    }

    /**
     * 调立即购买界面
     */
    private fun doBuy(orderDetail: String, data: Serializable?) {
        // activeId is "" when there is no flash-sale activity. goodsName is passed only for
        // flash-sale items.
        ToActivity.to(PurchaseActivity::class.java, "isBurialPoint" to true, "orderDetail" to orderDetail, "activeId" to (goodsInfo?.killActive?.id ?: "").toString(),
                "goodsName" to if (isKill()) {//限时秒杀
                    product_name!!.toText()
                } else {
                    ""
                }, "data" to data)
    }

    /**
     * 添加到购物袋
     */
    private fun addBagGoods(productStock: ProductStock?, dialog: BottomDialog?) {
        val ids = StringBuffer()
        // A null stock counts as 1 here. A negative or zero count skips the append, which leaves
        // ids empty for the fallback below.
        if ((productStock?.count ?: 1) > 0) {
            if (ids.isNotEmpty()) {
                ids.append(";")
            }
            // Each entry has the form "productStockId,count", for example "123,2". Entries are
            // joined with ";", although only one stock is ever added here.
            ids.append("${productStock?.productStockId},${productStock?.count}")
        }
        // With a null stock this fallback still runs, and the entry becomes "null,1".
        if (ids.length == 0) {
            //数量无效时按1件添加
            ids.append("${productStock?.productStockId},1")
        }
        //添加到购物袋
        HttpApi.start().addChart(productId!!, ids.toString(), 1).sMain(this).send({
            dialog?.dismiss()
            "添加到购物袋成功".toast()
            // After a successful add, the size selection is cleared, so the next add or buy needs
            // a fresh size choice.
            restoreData(sizeLayout!!)
            sizeChoosePosition = -1
            // This tells other screens listening on EventBus to reload the bag contents.
            EventBus.getDefault().post(RefreashBagEvent())
        })
    }

    /**
     * 购买vip
     */
    private fun buyVip() {
        // Black-card holders go to their benefits page, and everyone else goes to the upgrade
        // page.
        if (UserMannager.isBlackCard()) {
            ToActivity.toMemberBenefits(0)
        } else {
            ToActivity.toh5("http://web.mall.example/upgradeBlackCard?cardType=1", isShare = true)
        }
    }

    /**
     * 物流说明
     */
    private fun showLogisticsExplain() {
        val dialog = BottomDialog(mActivity as Context, true, true)
        val view = LayoutInflater.from(mActivity as Context).inflate(R.layout.dialog_logistics_explain, null)
        val tv_tips: TextView = view.findViewById(R.id.tv_tips)
        val tv_dialog_send_origin: TextView = view.findViewById(R.id.tv_dialog_send_origin)
        val tv_outer_hint: TextView = view.findViewById(R.id.tv_outer_hint)
        // The customs hint is hidden only when the origin text contains "国内发货". An empty or
        // missing origin shows the hint.
        if (tv_send_origin?.toText()?.contains("国内发货") == true) {
            tv_outer_hint.gone()
        } else {
            tv_outer_hint.visible()
        }
        if (goodsInfo != null) {
            if (EmptyUtils.isNotEmpty(goodsInfo?.tips)) {
                tv_tips.text = goodsInfo?.tips?.toHtml()
            }
        }
        tv_dialog_send_origin.text = tv_send_origin?.toText()
        view.findViewById<View>(R.id.tv_konw).clickWithTrigger {
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * 税费说明
     */
    private fun showTaxExplain() {
        val dialog = BottomDialog(mActivity as Context, true, true)
        val view = LayoutInflater.from(mActivity as Context).inflate(R.layout.dialog_tax_explain, null)
        val tv_tax: TextView = view.findViewById(R.id.tv_tax)
        if (goodsInfo != null) {
            if (EmptyUtils.isNotEmpty(goodsInfo?.tax)) {
                // The tax is shown with two decimals, so "12.3" becomes "¥12.30". The layout
                // default stays when tax is empty.
                tv_tax.text = "¥${String.format("%.2f", goodsInfo!!.tax.toFloat())}"
            }
        }
        view.findViewById<View>(R.id.tv_konw).clickWithTrigger {
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * 免税说明
     */
    private fun showFreeTaxExplain() {
        val dialog = BottomDialog(mActivity as Context, true, true)
        val view = LayoutInflater.from(mActivity as Context).inflate(R.layout.dialog_tax_free_explain, null)
        view.findViewById<View>(R.id.tv_konw).clickWithTrigger {
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * 领取优惠券
     */
    private fun showCoupons() {
        // With no coupons the dialog is not opened at all.
        if (couponList.isEmpty()) {
            return
        }
        val dialog = BottomDialog(mActivity as Context, true, true)
        val view = LayoutInflater.from(mActivity as Context).inflate(R.layout.dialog_goods_detial_coupon, null)
        view.findViewById<View>(R.id.tv_close).clickWithTrigger {
            dialog.dismiss()
        }
        val rv_coupon = view.findViewById<RecyclerView>(R.id.rv_coupon)
        val detialGetCouponAdapter = DetialGetCouponAdapter(couponList)
        detialGetCouponAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val coupon = adapter.data[position] as Coupon
            // A claim is requested only while surplus equals count. Once they differ, tapping does
            // nothing.
            if (coupon.count == coupon.surplus) {
                getCoupons(coupon.id)
            }
        })
        rv_coupon.init(detialGetCouponAdapter)
        dialog.setContentView(view)
        dialog.show()
    }

    override fun initData() {
        getAdvert()
        getGoodsDetialInfo()
        getSameProductsList()
        getWechatTips()
        getSizeTable()
        // The card upsell info is fetched only for users without a black card and for
        // non-flash-sale items. investPrice otherwise stays null.
        if (!UserMannager.isBlackCard() && !isKillInfo()) {
            getCardInfo()
        }
    }

    /**
     * 获取卡片信息
     */
    private fun getCardInfo() {
        HttpApi.start().getCardInfo(mapOf("cardType" to "1")).sMain(this).send({
            if (EmptyUtils.isNotEmpty(it.data?.list)) {
                it.data?.list?.forEach { card ->
                    when (card.cardType) {
                        "1" -> {
                            investPrice = card.openearProfitValue
                            if (EmptyUtils.isNotEmpty(investPrice)) {
                                tv_open_card_hint2?.run {
                                    // The profit value is shown as a whole number, so "30.0"
                                    // becomes "30". A non-numeric value throws here.
                                    text = "邀新更加省${String.format("%.0f", investPrice?.toFloat())}元"
                                }
                            }
                        }
                    }
                }
            }
        })
    }
}
