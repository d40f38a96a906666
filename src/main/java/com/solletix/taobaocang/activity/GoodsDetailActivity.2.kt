package com.solletix.taobaocang.activity

import android.support.v4.view.ViewPager
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.solletix.taobaocang.App
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.ImageVAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.bean.ProductStock
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.utils.DeviceUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.widget.WormDotsIndicator
import com.solletix.taobaocang.widget.view.flowlayout.WrapTextLayout
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail

class GoodsDetailActivity : BaseActivity() {

    /**
     * mHeadPicture is the list passed to ImageVAdapter, so changing its contents changes what the
     * adapter shows once the adapter is notified.
     */
    private val mHeadPicture = mutableListOf<String>() // 顶部标题
    private val sizeList = arrayListOf<ProductStock>() // 尺码

    private var rl_time: RelativeLayout? = null //金卡皇冠优先购wrap
    private var iv_time_icon: ImageView? = null //金卡皇冠优先购 icon
    private var tv_time_up_name: TextView? = null //金卡皇冠优先购text
    private var tv_time_hour: TextView? = null //距开始或结束小时数
    private var tv_time_day: TextView? = null //距开始或结束 天数
    private var tv_day_unit: TextView? = null //天
    private var tv_time_unit1: TextView? = null
    private var tv_time_minute: TextView? = null //距开始或结束 分钟数
    private var tv_time_unit2: TextView? = null
    private var tv_time_second: TextView? = null //距开始或结束 秒
    private var tv_time_price: TextView? = null //距开始或结束 价格
    private var tv_time_num: TextView? = null //距开始或结束 件数
    private var tv_time_price_before: TextView? = null //距开始或结束 价格
    private var rl_buy_black_card: RelativeLayout? = null   //开通VIP5折购物wrap
    private var tv_open_card_hint: TextView? = null   //开通VIP5折购物
    private var tv_open_card_hint2: TextView? = null   //或有优惠卷可用
    private var brand: TextView? = null //品牌
    private var rl_product: RelativeLayout? = null     //产品wrap
    private var product_name: TextView? = null //产品名称
    private var tv_extra: TextView? = null     //限时 单品折扣
    private var tv_vip_money: TextView? = null //会员价格
    private var tv_discount: TextView? = null //单品折扣
    private var tv_size_name: TextView? = null  //尺寸
    private var price_before_left: TextView? = null //¥
    private var cn_price: TextView? = null //人民币价格
    private var price_before: TextView? = null  //原价
    private var deliver_fee: TextView? = null //是否包邮
    private var tv_save_money: TextView? = null //共省 ¥ 多少钱
    private var ll_vip_info: LinearLayout? = null //共省¥wrap
    private var tv_send_origin: TextView? = null //发货地
    private var iv_genuine: ImageView? = null //正品保障
    private var ll_no_time1: LinearLayout? = null //私信购买wrap
    private var ll_no_time2: RelativeLayout? = null      //购买wrap
    private var iv_tax: ImageView? = null //包税
    private var tv_tax: TextView? = null //包税
    private var rl_brand: RelativeLayout? = null    //品牌 视图
    private var rl_product_num: RelativeLayout? = null   //货号 视图
    private var rl_artical_num: RelativeLayout? = null   //物料编号 视图
    private var rl_season: RelativeLayout? = null        //季节 视图
    private var rl_color: RelativeLayout? = null         //颜色 视图
    private var desc1: TextView? = null //品牌名称
    private var desc2: TextView? = null //品牌货号
    private var desc3: TextView? = null //品牌值
    private var desc4: TextView? = null //品牌厂号
    private var tv_copy_desc4: TextView? = null //复制原厂货号
    private var desc5: TextView? = null //品牌季节
    private var desc6: TextView? = null //品牌颜色
    private var desc8: TextView? = null    //该产品41码
    private var desc9: TextView? = null    //请卖家联系我们
    private var desc8_rl: RelativeLayout? = null      //编号wrap
    private var desc9_rl: RelativeLayout? = null      //提醒wrap
    private var product_desc: TextView? = null //商品描述
    private var ll_tax: LinearLayout? = null //20%退税wrap
    private var ll_coupon: LinearLayout? = null //优惠劵wrap
    private var ll_after_save: RelativeLayout? = null //购买后结余wrap
    private var ll_logistics_explain: LinearLayout? = null //物流说明
    private var ll_watch_size_chart: LinearLayout? = null //查看尺码表
    private var tv_save_hint: TextView? = null        //购买后结余
    private var tv_gj_coin_deduction: TextView? = null    //高街币抵用
    private var tv_goods_img: TextView? = null           //查看商品主图
    private var iv_self_support: ImageView? = null
    private var tv_optimization: TextView? = null
    private var iv_know_more: ImageView? = null
    private var line_iv_know_more: View? = null
    private var translate: TextView? = null //英译中
    private var translate_ll: LinearLayout? = null //英译中switch
    private var iv_black_vip: ImageView? = null //独家采集
    private var iv_advertising14: ImageView? = null //广告
    private var iv_advertising15: ImageView? = null //广告
    private var iv_advertising19: ImageView? = null //广告
    private var tv_guess_you: TextView? = null     //猜你喜欢 value
    private var tv_goods_vp_text: TextView? = null     //viewpager 文本
    private var vp_goods_pics: ViewPager? = null
    private var dots_indicator: WormDotsIndicator? = null
    private var vp_same: ViewPager? = null

    private var imageVAdapter: ImageVAdapter? = null

    //微信号
    var llWechatTip: LinearLayout? = null
    /**
     * goodsInfo is null until the product loads, and the click handlers here check it before using
     * it.
     */
    var goodsInfo: GoodsInfoBean? = null
    var ivWechatTip: ImageView? = null
    var tvWechatTip: TextView? = null

    /**
     * true means product_desc currently shows the untranslated source text.
     */
    private var mbEnglish = true
    private var sourceText: String? = null
    /**
     * This is an index into sizeList, with -1 meaning no size has been chosen.
     */
    private var sizeChoosePosition = -1
    private var sizeLayout: WrapTextLayout? = null

    private fun initClick() {
        // 返回上个页面
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger {
            // finish is called before the event is sent, and the send still runs because finish
            // does not stop this lambda.
            finish()
            BurialPointManager.send("In-Back")
        }
        // 分享（顶部）
        findViewById<ImageView>(R.id.iv_shard).clickWithTrigger {
            showShareDialog()
            BurialPointManager.send("In-Share")
        }
        //分享
        findViewById<LinearLayout>(R.id.ll_anim_share).clickWithTrigger {
            showShareDialog()
            BurialPointManager.send("In-Share")
        }
        //分享背景一闪
        startShareAnim(findViewById<ImageView>(R.id.iv_anim_share))

        // Casting the layout manager's itemAnimator to DefaultItemAnimator assumes the
        // RecyclerView's default animator; setting another animator would make that cast fail.
        // Disabling change animations prevents image items from flickering when they are notified.
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        // A single-span vertical staggered grid lays the images out as one column.
        findViewById<RecyclerView>(R.id.rv_goods_imgs).layoutManager =
            staggeredGridLayoutManager as RecyclerView.LayoutManager?
        imageVAdapter = ImageVAdapter(mHeadPicture)
        // preLoadNumber is set to 20 before the adapter is attached to the RecyclerView.
        imageVAdapter?.preLoadNumber = 20 //预加载
        findViewById<RecyclerView>(R.id.rv_goods_imgs).adapter = imageVAdapter
        // A large view cache keeps up to 200 off-screen items bound, so scrolling back does not
        // rebind images, at the cost of memory.
        findViewById<RecyclerView>(R.id.rv_goods_imgs).setItemViewCacheSize(200)
        (findViewById<RecyclerView>(R.id.rv_goods_imgs).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // head view
        val headView = View.inflate(mActivity, R.layout.header_goods_detail, null)
        // The header and footer are inflated with no parent and added to the adapter. Their child
        // views are found through headView and footView, not through the activity, because they
        // live inside the RecyclerView.
        imageVAdapter?.addHeaderView(headView)
        // foot view
        val footView = View.inflate(mActivity, R.layout.footer_goods_detail, null)
        imageVAdapter?.addFooterView(footView)
        // Every header view reference below is resolved here. Code that runs before initClick sees
        // these fields as null.
        vp_goods_pics = headView.findViewById(R.id.vp_goods_pics)
        ll_no_time1 = headView.findViewById(R.id.ll_no_time1)
        ll_no_time2 = headView.findViewById(R.id.ll_no_time2)
        //正品保障
        iv_genuine = headView.findViewById(R.id.iv_genuine)
        //金卡皇冠优先购wrap
        rl_time = headView.findViewById(R.id.rl_time)
        //金卡皇冠优先购 icon
        iv_time_icon = headView.findViewById(R.id.iv_time_icon)
        //金卡皇冠优先购text
        tv_time_up_name = headView.findViewById(R.id.tv_time_up_name)
        //距开始或结束小时数
        tv_time_hour = headView.findViewById(R.id.tv_time_hour)
        //距开始或结束天数
        tv_time_day = headView.findViewById(R.id.tv_time_day)
        tv_day_unit = headView.findViewById(R.id.tv_day_unit)
        tv_time_unit1 = headView.findViewById(R.id.tv_time_unit1)
        //距开始或结束分钟数
        tv_time_minute = headView.findViewById(R.id.tv_time_minute)
        tv_time_unit2 = headView.findViewById(R.id.tv_time_unit2)
        // 秒
        tv_time_second = headView.findViewById(R.id.tv_time_second)
        // 价格
        tv_time_price = headView.findViewById(R.id.tv_time_price)
        // 件数
        tv_time_num = headView.findViewById(R.id.tv_time_num)
        // 预售价格
        tv_time_price_before = headView.findViewById(R.id.tv_time_price_before)
        //开通VIP5折购物wrap
        rl_buy_black_card = headView.findViewById(R.id.rl_buy_black_card)
        tv_open_card_hint = headView.findViewById(R.id.tv_open_card_hint)
        tv_open_card_hint2 = headView.findViewById(R.id.tv_open_card_hint2)
        // 尺码的标签包装类
        sizeLayout = headView.findViewById(R.id.sizeLayout)
        //物流说明
        ll_logistics_explain = headView.findViewById(R.id.ll_logistics_explain)
        // 20%退税 wrap
        ll_tax = headView.findViewById(R.id.ll_tax)
        //优惠劵wrap
        ll_coupon = headView.findViewById(R.id.ll_coupon)
        //购买后结余wrap
        ll_after_save = headView.findViewById(R.id.ll_after_save)
        // 查看尺码表 wrap
        ll_watch_size_chart = headView.findViewById(R.id.ll_watch_size_chart)
        // 英译中 wrap
        translate_ll = headView.findViewById(R.id.translate_ll)
        // 品牌 wrap
        rl_brand = headView.findViewById(R.id.rl_brand)
        // 产品 wrap
        rl_product = headView.findViewById(R.id.rl_product)
        // 产品货号 wrap
        rl_product_num = headView.findViewById(R.id.rl_product_num)
        // 物料编号 wrap
        rl_artical_num = headView.findViewById(R.id.rl_artical_num)
        // 季节wrap
        rl_season = headView.findViewById(R.id.rl_season)
        // 颜色wrap
        rl_color = headView.findViewById(R.id.rl_color)
        //编号wrap
        desc8_rl = headView.findViewById(R.id.desc8_rl)
        //提醒wrap
        desc9_rl = headView.findViewById(R.id.desc9_rl)

        iv_know_more = headView.findViewById(R.id.iv_know_more)
        line_iv_know_more = headView.findViewById(R.id.line_iv_know_more)
        // 品牌名称
        brand = headView.findViewById(R.id.brand)
        // 产品名称
        product_name = headView.findViewById(R.id.product_name)
        // 限时价 单品折扣
        tv_extra = headView.findViewById(R.id.tv_extra)
        // 会员价格
        tv_vip_money = headView.findViewById(R.id.tv_vip_money)
        //单品折扣
        tv_discount = headView.findViewById(R.id.tv_discount)
        // 尺寸
        tv_size_name = headView.findViewById(R.id.tv_size_name)
        //价格单位¥(2)
        price_before_left = headView.findViewById(R.id.price_before_left)
        //现价
        cn_price = headView.findViewById(R.id.cn_price)
        //老价
        price_before = headView.findViewById(R.id.price_before)
        // 原价及是否包邮
        deliver_fee = headView.findViewById(R.id.deliver_fee)
        // 共省 ¥ 多少钱
        tv_save_money = headView.findViewById(R.id.tv_save_money)
        // 共省¥的 wrap
        ll_vip_info = headView.findViewById(R.id.ll_vip_info)
        //发货地
        tv_send_origin = headView.findViewById(R.id.tv_send_origin)
        //包税text wrap
        tv_tax = headView.findViewById(R.id.tv_tax)
        //包税 icon
        iv_tax = headView.findViewById(R.id.iv_tax)
        //购买后结余
        tv_save_hint = headView.findViewById(R.id.tv_save_hint)
        //品牌名称
        desc1 = headView.findViewById(R.id.desc1)
        //品牌编号
        desc2 = headView.findViewById(R.id.desc2)
        //品牌值
        desc3 = headView.findViewById(R.id.desc3)
        //品牌原厂货号
        desc4 = headView.findViewById(R.id.desc4)
        // 复制 复制原厂货号
        this.tv_copy_desc4 = headView.findViewById(R.id.tv_copy_desc4)
        //品牌季节
        desc5 = headView.findViewById(R.id.desc5)
        //品牌颜色
        desc6 = headView.findViewById(R.id.desc6)
        //该产品41码id
        desc8 = headView.findViewById(R.id.desc8)
        //请卖家联系wechat我们
        desc9 = headView.findViewById(R.id.desc9)
        //英译中
        translate = headView.findViewById(R.id.translate)
        // 商品描述
        product_desc = headView.findViewById(R.id.product_desc)
        //查看商品主图
        tv_goods_img = headView.findViewById(R.id.tv_goods_img)
        //viewpager 文本
        tv_goods_vp_text = headView.findViewById(R.id.tv_goods_vp_text)
        //高街币抵用
        tv_gj_coin_deduction = headView.findViewById(R.id.tv_gj_coin_deduction)
        //独家自营
        iv_self_support = headView.findViewById(R.id.iv_self_support)
        tv_optimization = headView.findViewById(R.id.tv_optimization)
        //独家采集
        iv_black_vip = headView.findViewById(R.id.iv_black_vip)
        //广告
        iv_advertising14 = headView.findViewById(R.id.iv_advertising14)
        //广告
        iv_advertising19 = headView.findViewById(R.id.iv_advertising19)

        llWechatTip = headView.findViewById(R.id.llWechatTip)
        ivWechatTip = headView.findViewById(R.id.ivWechatTip)
        tvWechatTip = headView.findViewById(R.id.tvWechatTip)

        //猜你喜欢 value
        tv_guess_you = footView.findViewById(R.id.tv_guess_you)
        //猜你喜欢 viewpager
        vp_same = footView.findViewById(R.id.vp_same)
        //猜你喜欢 viewpager indicator
        dots_indicator = footView.findViewById(R.id.dots_indicator)
        //底部广告
        iv_advertising15 = footView.findViewById(R.id.iv_advertising15)
        //物流说明
        ll_logistics_explain!!.clickWithTrigger {
            showLogisticsExplain()
            BurialPointManager.send("In-Delivery")
        }
        //查看尺码表
        ll_watch_size_chart?.clickWithTrigger {
            showSizeDialog()
            BurialPointManager.send("In-SizeChart")
        }
        //复制原厂货号
        tv_copy_desc4?.clickWithTrigger {
            // This copies whatever desc4 currently displays. If desc4 were null, the text would be
            // the string "null".
            DeviceUtils.copyToClipboard(this, desc4?.text.toString())
            toast("原厂货号复制成功")
        }
        //购买会员
        findViewById<TextView>(R.id.tv_bottom_buy_vip).clickWithTrigger { buyVip() }

        //立即购买
        findViewById<TextView>(R.id.tv_pay).clickWithTrigger { tab4OnClick(R.id.tv_pay) }

        //添加至购物车
        findViewById<TextView>(R.id.tv_add_to_bag).clickWithTrigger {
            // sizeChoosePosition stays -1 until a size is picked; in that case the size chooser
            // opens with mode 2 and nothing is added to the bag yet.
            if (sizeChoosePosition == -1) {
                showChooseGoodsInfo(2)
            } else {
                // The stock entry is looked up by matching the size text of the chosen sizeList
                // entry against goodsInfo's stock list, so sizeList and productStockList must
                // agree on size values. If no entry matches, or goodsInfo is null, addBagGoods
                // receives null.
                val bean: ProductStock? =
                    goodsInfo?.productStockList?.firstOrNull { productStock ->
                        productStock.size == sizeList[sizeChoosePosition].size
                    }
                addBagGoods(bean)
            }
            BurialPointManager.send("In-AddBag")
        }

        //商品已经售完
        findViewById<TextView>(R.id.tv_sold_out).clickWithTrigger {
            // Tapping the sold-out button only shows a toast in the foreshow or kill state; in any
            // other state the tap does nothing.
            when {
                isForeshow() -> {
                    toast("秒杀即将开始,请做好准备")
                }
                isKill() -> {
                    toast("来晚啦，商品已被秒完～")
                }
            }
        }
        //联系客服
        findViewById<ImageView>(R.id.ll_b_tab1).clickWithTrigger {
            // Customer service opens only once goodsInfo is loaded; the burial point is sent
            // either way.
            if (EmptyUtils.isNotEmpty(goodsInfo)) {
                val source = ConsultSource("", "商品详情", "商品详情A")
                source.productDetail = ProductDetail.Builder()
                    .setPicture(goodsInfo?.mainPicAddress)
                    .setDesc("商品货号：${goodsInfo?.productId}")
                    .setTitle(brand?.toText() + '_' + product_name?.toText())
                    .setShow(1)
                    .setUrl(getProductLinkWithUserId())
                    .setAlwaysSend(true) //每次咨询都发送该商品信息
                    .setNote("¥" + if (UserMannager.isBlackCard()) goodsInfo?.memberPrice else goodsInfo?.sellPrice)
                    .build()
                App.doCustomService(source)
            }
            BurialPointManager.send("In-Customer")
        }
        //购物车
        findViewById<LinearLayout>(R.id.ll_b_tab2).clickWithTrigger { tab4OnClick(R.id.ll_b_tab2) }

        //微信
        findViewById<LinearLayout>(R.id.ll_b_tab3).clickWithTrigger { }
        //英译中
        translate?.clickWithTrigger {
            // Translation and restore are ignored until goodsInfo has loaded.
            if (EmptyUtils.isNotEmpty(goodsInfo)) {
                // mbEnglish means the description is still in its source language. This branch
                // translates; the other branch restores sourceText, so sourceText must be captured
                // before the description is replaced.
                if (mbEnglish) {//应该进行翻译
                    doTranslateToCn()
                } else {
                    product_desc?.text = sourceText
                    translate?.text = "翻译为中文"
                    mbEnglish = true
                }
            }
        }
        // The know-more icon also has an empty action.
        iv_know_more?.clickWithTrigger { }
    }

}
