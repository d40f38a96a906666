/*
 * Shows one product's detail page. The product id and optional round id come from the launch
 * bundle, or from the intent URI when the bundle has no id. initData then sends requests for ads,
 * details, similar products, the WeChat tip, the size table, coupons and card info. initUiData
 * takes a GoodsInfoBean and fills a header view that sits above a RecyclerView of detail images,
 * then sets the bottom buttons from stock and the flash-sale state in killStatue. Size picks are
 * stored as indexes into sizeList and turned back into a ProductStock by matching size. Share,
 * poster, hint and size dialogs are created on first use and then reused.
 */
package com.solletix.taobaocang.activity

import android.graphics.Paint
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.solletix.taobaocang.P_interface.CilickFriendCircleCallback
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.ImageVAdapter
import com.solletix.taobaocang.adapter.PictureAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.bean.ProductStock
import com.solletix.taobaocang.bean.SizeTable
import com.solletix.taobaocang.bean.WechatTips
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.dialog.ShareGoodsDialog
import com.solletix.taobaocang.dialog.ShareGoodsPosterDialog
import com.solletix.taobaocang.dialog.SizeDialog
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.CountDownUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.widget.WormDotsIndicator
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout
import com.solletix.taobaocang.widget.view.flowlayout.WrapTextLayout
import java.util.ArrayList
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import com.solletix.taobaocang.App
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.utils.DeviceUtils
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail
import android.text.TextUtils
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlide
import com.solletix.taobaocang.utils.DateUtils
import com.solletix.taobaocang.utils.RUtils
import com.solletix.taobaocang.utils.StringUtil
import android.view.LayoutInflater
import com.solletix.taobaocang.base.whitGlideQN
import com.solletix.taobaocang.dialog.BottomDialog
import com.solletix.taobaocang.utils.DensityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.solletix.taobaocang.adapter.DetialGetCouponAdapter
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.toHtml
import com.solletix.taobaocang.bean.PurchaseItemBean
import com.solletix.taobaocang.bean.event.RefreashBagEvent
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.ToActivity
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import android.Manifest
import com.solletix.taobaocang.adapter.GoodsDetialguessAdapater
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.visibility
import com.solletix.taobaocang.bean.AdvertBean
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.GoodsGuessBean
import com.solletix.taobaocang.bean.ListBean
import com.solletix.taobaocang.utils.AdvertinsingUtils
import com.solletix.taobaocang.utils.JumpPermissionManagement
import com.luck.picture.lib.permissions.RxPermissions
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.view.animation.AccelerateDecelerateInterpolator
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.P_interface.OKBitmapListener
import com.solletix.taobaocang.P_interface.ShareClickListner3
import com.solletix.taobaocang.utils.CommonUtils
import com.solletix.taobaocang.utils.DoubleUtils
import com.solletix.taobaocang.utils.ImageUtils
import com.solletix.taobaocang.utils.ShareUtils

// Product detail screen: the advertising, same-product and coupon loading, the translation
// toggle, size and quantity selection, and the share and permission handling.
class GoodsDetailActivity : BaseActivity(){


    private var vp_goods_pics:ViewPager?=null
    private var vp_same:ViewPager?=null
    private var tv_size_name:TextView?=null //尺寸
    private var dots_indicator:WormDotsIndicator?=null
    private var tv_goods_vp_text:TextView?=null //viewpager 文本
    private var rl_product:RelativeLayout?=null //产品wrap
    private var tv_goods_img:TextView?=null //查看商品主图
    private var product_name:TextView?=null //产品名称
    private var product_desc:TextView?=null //商品描述
    private var rl_buy_black_card:RelativeLayout?=null //开通VIP5折购物wrap
    private var ll_vip_info:LinearLayout?=null //共省¥wrap
    private var tv_vip_money:TextView?=null //会员价格
    private var iv_black_vip:ImageView?=null //独家采集
    private var tv_open_card_hint2:TextView?=null //或有优惠卷可用
    private var translate:TextView?=null //英译中
    private var translate_ll:LinearLayout?=null //英译中switch
    private var cn_price:TextView?=null //人民币价格
    private var tv_discount:TextView?=null //单品折扣
    private var price_before:TextView?=null //原价
    private var price_before_left:TextView?=null //¥
    private var tv_open_card_hint:TextView?=null //开通VIP5折购物
    private var tv_save_money:TextView?=null //共省 ¥ 多少钱
    /**
     * Inline size tag row, filled from sizeList in initUiData. changeWrapItem and restoreData cast
     * each child to a LinearLayout whose first child is a TextView, so the tag layout must keep
     * that shape.
     */
    private var sizeLayout:WrapTextLayout?=null
    private var rl_product_num:RelativeLayout?=null //货号 视图
    private var tv_guess_you:TextView?=null //猜你喜欢 value
    private var tv_copy_desc4:TextView?=null //复制原厂货号
    private var ll_watch_size_chart:LinearLayout?=null //查看尺码表
    private var iv_time_icon:ImageView?=null //金卡皇冠优先购 icon
    private var tv_time_hour:TextView?=null //距开始或结束小时数
    private var tv_time_minute:TextView?=null //距开始或结束 分钟数
    private var tv_time_second:TextView?=null //距开始或结束 秒
    private var tv_day_unit:TextView?=null //天
    private var tv_save_hint:TextView?=null //购买后结余
    private var tv_gj_coin_deduction:TextView?=null //高街币抵用
    private var tv_optimization:TextView?=null
    private var rl_time:RelativeLayout?=null //金卡皇冠优先购wrap
    private var tv_time_day:TextView?=null //距开始或结束 天数
    private var tv_time_num:TextView?=null //距开始或结束 件数
    //秒杀部分布局
    private var tv_time_up_name:TextView?=null //金卡皇冠优先购text
    private var tv_time_price:TextView?=null //距开始或结束 价格
    private var tv_time_price_before:TextView?=null //距开始或结束 价格
    private var tv_time_unit1:TextView?=null
    private var tv_time_unit2:TextView?=null
    private var ll_coupon:LinearLayout?=null //优惠劵wrap
    private var rl_brand:RelativeLayout?=null //品牌 视图
    private var brand:TextView?=null //品牌
    private var rl_season:RelativeLayout?=null //季节 视图
    private var desc3:TextView?=null //品牌值
    private var rl_artical_num:RelativeLayout?=null //物料编号 视图
    private var desc4:TextView?=null //品牌厂号
    private var rl_color:RelativeLayout?=null //颜色 视图
    private var desc5:TextView?=null //品牌季节
    private var desc6:TextView?=null //品牌颜色
    private var desc8_rl:RelativeLayout?=null //编号wrap
    private var desc8:TextView?=null //该产品41码
    private var desc9_rl:RelativeLayout?=null //提醒wrap
    private var desc9:TextView?=null //请卖家联系我们
    // desc
    private var desc1:TextView?=null //品牌名称
    private var desc2:TextView?=null //品牌货号
    private var tv_tax:TextView?=null //包税
    private var ll_tax:LinearLayout?=null //20%退税wrap
    private var ll_logistics_explain:LinearLayout?=null //物流说明
    private var iv_self_support:ImageView?=null
    private var iv_tax:ImageView?=null //包税
    private var iv_genuine:ImageView?=null //正品保障
    private var iv_know_more:ImageView?=null
    private var line_iv_know_more:View?=null
    private var iv_advertising14:ImageView?=null //广告
    private var iv_advertising15:ImageView?=null //广告
    private var iv_advertising19:ImageView?=null //广告
    private var tv_send_origin:TextView?=null //发货地
    private var deliver_fee:TextView?=null //是否包邮
    private var ll_after_save:RelativeLayout?=null //购买后结余wrap
    //微信号
    var llWechatTip: LinearLayout? = null
    var ivWechatTip: ImageView? = null
    var tvWechatTip: TextView? = null
    var wechatTip:WechatTips?=null
    private var hintDialog:HintDialog?=null
    private var shareGoodsDialog:ShareGoodsDialog?=null
    private var shareGoodsPosterDialog:ShareGoodsPosterDialog?=null
    private var sizeDialog:SizeDialog?=null
    /**
     * Table rows and headers from the last getSizeTable response. showSizeDialog only builds its
     * dialog when the header list is non-empty and the rows are non-null.
     */
    private var sizeTableData:ArrayList<String>?=null
    private var sizeTableHeaderData:ArrayList<SizeTable.TableHeader>?=null
    /**
     * Set to true by the first getSizeTable response, even one with no data. It lets
     * showSizeDialog tell "not fetched yet" apart from "fetched but empty".
     */
    private var isSizeRequested=false
    /**
     * Replaced each time initUiData starts a positive countdown, and cancelled in onDestroy so its
     * finish callback cannot refetch details after the screen is gone.
     */
    var myCountDownTimer: CountDownUtils.InCountDownTimer? = null
    private var imageVAdapter: ImageVAdapter?=null
    private var mPictureAdapter: PictureAdapter?=null
    /**
     * After the first initUiData this holds the main picture followed by the comma-split
     * detailPicAddress entries. Its size drives the pager counter and picks the poster layout in
     * showPoster.
     */
    private var mHeadPicture: List<String>? = ArrayList() //头部的图片地址
    /**
     * Comma-split detailPics, shown as the RecyclerView items below the header. It stays an empty
     * list when the product has no detailPics.
     */
    private var mDetialPicture: List<String>? = ArrayList() //详情的图片地址
    /**
     * True by default, so the description starts in the English state until it is toggled.
     * true means product_desc currently shows the untranslated source text.
     */
    private var mbEnglish=true
    /**
     * Description text with "<br />" and "<br>" turned into newlines. The translate toggle
     * restores this text when switching back.
     */
    private var sourceText:String?=null
    /**
     * Holds the translated description returned by doTranslateToCn. Once set, later toggles reuse
     * it instead of requesting the translation again.
     */
    private var englishText:String?=null
    var goodsInfo: GoodsInfoBean? = null
    /**
     * Stocks from productStockList that have a non-empty size, kept in server order. Both tag
     * layouts receive this list through addTags, so a tag index is an index into this list.
     */
    private var sizeList = ArrayList<ProductStock>() // 尺码
    /**
     * Filled from goodsInfo.sex: "1" through "4" map to a label, and any other code leaves the
     * previous value.
     */
    private var sexStr=""
    var productId:String? =null
    /**
     * Kept non-null, so empty string means no round id.
     */
    //活动商品
    var productActiveId:String =""
    private var ll_no_time1:LinearLayout?=null //私信购买wrap
    private var ll_no_time2:RelativeLayout?=null //购买wrap
    /**
     * Reward value from the card-info response for card type "1". It is shown rounded to whole
     * units in tv_open_card_hint2.
     */
    var investPrice:String? =null
    private var tv_extra:TextView?=null //限时 单品折扣
    /**
     * 所有的优惠券
     */
    internal var couponList: ArrayList<Coupon> = ArrayList()
    /**
     * Reset to false at the start of getAdvert. isHaveAd1 tracks an ad for position 14 and
     * isHaveAd2 one for position 15, and each then decides whether that ImageView is shown.
     */
    var isHaveAd1 = false
    var isHaveAd2 = false
    var isHaveAd3 = false
    //菜单尺码选择下标
    private var sizeChooseInnerPosition : Int = -1
    //控制尺码是否选中的下标
    private var sizeChoosePosition : Int = -1
    /**
     * Counts countdown-triggered refetches. It starts at 1 and goes up on every countdown finish;
     * a refetch happens only while it is below 4.
     */
    private var requestGoodsDetailCount=1

    /**
     * Runs before the views are built. Resetting the counter here gives each new screen instance
     * its own budget of countdown refetches.
     */
    override fun onPrepare() {
        setSystemUiBlack(true)
        requestGoodsDetailCount=1
    }

    /**
     * A missing bundle or key gives an empty productId and an empty round id rather than null.
     */
    override fun initParms(parms: Bundle?) {
        productId=parms?.getString("productId") ?: ""
        productActiveId=parms?.getString("roundId","") ?: ""
    }

    /**
     * Falls back to the intent URI's productId and roundId query parameters only when the bundle
     * gave no product id. A missing parameter becomes empty. Android's getQueryParameter throws on
     * non-hierarchical URIs. The catch resets only the ids that are still empty, so a productId
     * already read survives a failure while reading roundId.
     */
    override fun initViewAndEvent() {
        if (EmptyUtils.isEmpty(productId)){
            val intent = intent
            var uri = intent.data
            if (uri != null) {
                try {
                    productId = uri.getQueryParameter("productId") ?: ""
                    productActiveId = uri.getQueryParameter("roundId") ?: ""
                }catch (e:Exception){
                    if (EmptyUtils.isEmpty(productId)){
                        productId = ""
                    }
                    if (EmptyUtils.isEmpty(productActiveId)){
                        productActiveId=""
                    }
                }
            }
        }
        // The loading state is shown here and stays until something else replaces it after the
        // detail response.
        findViewById<LoadingLayout>(R.id.loadLayout).loading()
        mPictureAdapter = PictureAdapter(this)
        // Because the pager loops, its page positions can run past the picture count, and the page
        // listener in initUiData uses a modulo for that reason.
        mPictureAdapter?.setInfiniteLoop(true)
        initClick()
        // This must come after initClick, which looks up price_before and tv_time_price_before.
        // Before that call both fields are null and the safe calls would skip the strike-through.
        price_before?.run {
            getPaint()?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG) //设置中划线
        }
        tv_time_price_before?.run {
            getPaint()?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG) //设置中划线
        }

        //埋点
        BurialPointManager.send("In-Open",productId)
    }

    /**
     * Binds the fixed bottom and top buttons, builds the image list with a header and a footer,
     * and copies every header and footer view into a field. initUiData and the dialogs rely on
     * these fields, so this must run before any data arrives.
     */
    private fun initClick() {
        // 返回上个页面
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger {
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

        // A single vertical column, so each detail picture takes the full width.
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        findViewById<RecyclerView>(R.id.rv_goods_imgs).layoutManager =
            staggeredGridLayoutManager
        imageVAdapter = ImageVAdapter(mHeadPicture)
        imageVAdapter?.preLoadNumber = 20 //预加载
        findViewById<RecyclerView>(R.id.rv_goods_imgs).adapter = imageVAdapter
        // Keeps up to 200 item views off screen, so scrolling back over detail pictures does not
        // rebind them.
        findViewById<RecyclerView>(R.id.rv_goods_imgs).setItemViewCacheSize(200)
        (findViewById<RecyclerView>(R.id.rv_goods_imgs).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // head view
        val headView = View.inflate(mActivity, R.layout.header_goods_detail, null)
        imageVAdapter?.addHeaderView(headView)
        // foot view
        val footView = View.inflate(mActivity, R.layout.footer_goods_detail, null)
        imageVAdapter?.addFooterView(footView)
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
        //领取优惠券
        ll_coupon?.clickWithTrigger { showCoupons() }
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
            DeviceUtils.copyToClipboard(this, desc4?.text.toString())
            toast("原厂货号复制成功")
        }
        //购买会员
        findViewById<TextView>(R.id.tv_bottom_buy_vip).clickWithTrigger { buyVip() }

        //立即购买
        findViewById<TextView>(R.id.tv_pay).clickWithTrigger { tab4OnClick(R.id.tv_pay) }

        //添加至购物车
        findViewById<TextView>(R.id.tv_add_to_bag).clickWithTrigger {
            if (sizeChoosePosition == -1) {
                showChooseGoodsInfo(2)
            } else {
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
        //收藏
        findViewById<LinearLayout>(R.id.ll_b_tab2).clickWithTrigger { tab4OnClick(R.id.ll_b_tab2) }

        //微信
        findViewById<LinearLayout>(R.id.ll_b_tab3).clickWithTrigger { }
        //英译中
        translate?.clickWithTrigger {
            if (EmptyUtils.isNotEmpty(goodsInfo)) {
                if (mbEnglish) {//应该进行翻译
                    doTranslateToCn()
                } else {
                    product_desc?.text = sourceText
                    translate?.text = "翻译为中文"
                    mbEnglish = true
                }
            }
        }
        iv_know_more?.clickWithTrigger { }
    }

    /**
     * Mirrors the add-to-bag handler in buy mode: with no inline size chosen it opens the chooser
     * in mode 1. Otherwise it resolves the chosen size to its first matching stock and goes
     * straight to doBuyGoods.
     */
    internal fun goodsNowBuy() {
        if (sizeChoosePosition == -1) {
            showChooseGoodsInfo(1)
        } else {
            val productStock = goodsInfo?.productStockList?.firstOrNull { it.size == sizeList[sizeChoosePosition].size }
            doBuyGoods(productStock)
        }
        BurialPointManager.send("In-BuyNow")
    }

    /**
     * Fills the header and bottom bar from one detail response. It can run more than once, because
     * a countdown finish refetches details. Pictures are set only on the first call, while text,
     * sizes, timer and buttons are rebuilt on every call.
     */
    internal fun initUiData(goodsInfo: GoodsInfoBean) {
        val list: MutableList<String> = ArrayList()
        // 图片只在首次加载时设置
        if (EmptyUtils.isEmpty(vp_goods_pics?.adapter)) {
            if (!TextUtils.isEmpty(goodsInfo.mainPicAddress)) {
                list.add(goodsInfo.mainPicAddress)
            }
            if (!TextUtils.isEmpty(goodsInfo.detailPicAddress)) {
                mHeadPicture = goodsInfo.detailPicAddress.split(",").toList()
                list.addAll(mHeadPicture!!.toMutableList())
            }
            if (!TextUtils.isEmpty(goodsInfo.detailPics)) {
                mDetialPicture = goodsInfo.detailPics.split(",").toList()
            }
            mHeadPicture = list
            mPictureAdapter?.setData(mHeadPicture)
            vp_goods_pics?.adapter = mPictureAdapter
            tv_goods_vp_text?.text = "1/" + mHeadPicture?.size
            vp_goods_pics?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // The modulo keeps the counter between 1 and the picture count. Example: with
                    // 3 pictures, page position 7 gives 7 % 3 = 1, so the counter shows "2/3".
                    tv_goods_vp_text?.text = ((position % mHeadPicture?.size!!) + 1).toString() + "/" + mHeadPicture?.size
                }

            })
        }
        // Outside the first-load block, so the detail picture list is handed to the adapter again
        // on every call.
        if (EmptyUtils.isNotEmpty(mDetialPicture)) {
            tv_goods_img?.visible()
            imageVAdapter?.setNewData(mDetialPicture)
        } else {
            tv_goods_img?.gone()
        }
        when (goodsInfo.sex) {
            "1" -> sexStr = "男士"
            "2" -> sexStr = "女士"
            "3" -> sexStr = "中性"
            "4" -> sexStr = "儿童"
        }
        price_before_left?.visible()
        cn_price?.visible()
        // Flash-sale layout: the timer banner is shown and both regular purchase wraps are hidden.
        // Otherwise the timer is hidden and only ll_no_time1 is shown.
        if (isKillInfo()) {
            rl_time?.visible()
            // Adopts the sale's activeId only when no round id came in at launch. Later
            // getGoodsDetialInfo calls then send it as activeProductId.
            if (EmptyUtils.isEmpty(productActiveId) && EmptyUtils.isNotEmpty(goodsInfo.killActiveProduct.activeId)) {
                productActiveId = goodsInfo.killActiveProduct.activeId
            }
            tv_time_price?.text = "¥" + goodsInfo.killActiveProduct.showProductCountPrice
            tv_time_price_before?.text = "¥" + goodsInfo.marketPrice
            // 秒杀中倒计时到结束，预告倒计时到开始
            val timeEndBack = if (isKill()) {
                tv_time_num?.text = "仅剩" + goodsInfo.storeNumber + "件"
                goodsInfo.killActive.timeEndBack
            } else {
                if (EmptyUtils.isNotEmpty(goodsInfo.killActiveProduct.limitNumber)) {
                    tv_time_num?.text = "限量" + goodsInfo.killActiveProduct.limitNumber + "件"
                    tv_time_num?.visible()
                } else {
                    tv_time_num?.gone()
                }
                goodsInfo.killActive.timeStartBack
            }
            // An empty or non-positive remaining time shows 00:00:00 with no day part, and no
            // timer is started, so no refetch follows.
            if (EmptyUtils.isNotEmpty(timeEndBack) && timeEndBack.toLong() > 0L) {
                myCountDownTimer = CountDownUtils.downHour(timeEndBack.toLong(), 1000L, { hour, minute, second ->
                    if (hour >= 24) {
                        tv_time_day?.text = (hour / 24).toString()
                        tv_day_unit?.visible()
                    } else {
                        tv_day_unit?.gone()
                        tv_time_day?.gone()
                    }
                    if (hour % 24 < 10) {
                        tv_time_hour?.text = "0" + hour % 24
                    } else {
                        tv_time_hour?.text = (hour % 24).toString()
                    }
                    if (minute < 10) {
                        tv_time_minute?.text = "0" + minute
                    } else {
                        tv_time_minute?.text = minute.toString()
                    }
                    if (second < 10) {
                        tv_time_second?.text = "0" + second
                    } else {
                        tv_time_second?.text = second.toString()
                    }
                }, {
                    // 倒计时结束后重新拉取详情，最多三次
                    if (requestGoodsDetailCount < 4) {
                        findViewById<LoadingLayout>(R.id.loadLayout).loading()
                        getGoodsDetialInfo()
                    }
                    requestGoodsDetailCount++
                })
                myCountDownTimer?.start()
            } else {
                tv_time_hour?.text = "00"
                tv_time_minute?.text = "00"
                tv_time_second?.text = "00"
                tv_day_unit?.gone()
                tv_time_day?.gone()
            }
            // Preview uses the green "to start" style (1); every other flash-sale state uses the
            // red "to end" style (2).
            if (isForeshow()) {
                setTimeLayoutUI(1)
            } else {
                setTimeLayoutUI(2)
            }
            ll_no_time1?.gone()
            ll_no_time2?.gone()
        } else {
            rl_time?.gone()
            ll_no_time1?.visible()
        }
        // A brandType of "1" shows the self-support badge; any other value hides it.
        if (goodsInfo.brandType == "1") {
            iv_self_support?.visible()
        } else {
            iv_self_support?.gone()
        }
        // The name prefers the Chinese product name and falls back to the English one. The brand
        // shows "English/Chinese" when both are present, otherwise whichever exists.
        val name = if (EmptyUtils.isEmpty(goodsInfo.productName)) goodsInfo.productEngName else goodsInfo.productName
        if (EmptyUtils.isEmpty(goodsInfo.brandName)) {
            brand?.text = goodsInfo.brandNameEng
        } else if (EmptyUtils.isEmpty(goodsInfo.brandNameEng)) {
            brand?.text = goodsInfo.brandName
        } else {
            brand?.text = goodsInfo.brandNameEng + "/" + goodsInfo.brandName
        }
        product_name?.text = name
        if (EmptyUtils.isNotEmpty(goodsInfo.productDescription)) {
            tv_extra?.text = goodsInfo.productDescription
            tv_extra?.visible()
        } else {
            tv_extra?.gone()
        }
        cn_price?.text = "¥" + goodsInfo.sellPrice
        price_before?.text = "¥" + goodsInfo.marketPrice
        if (EmptyUtils.isNotEmpty(goodsInfo.memberPrice)) {
            // The member price is shown rounded to whole units, for example "299.6" becomes "300".
            // When the member price is empty the previous text is kept.
            tv_vip_money?.text = "${String.format("%.0f", goodsInfo.memberPrice.toFloat())}"
        }
        // Discount is a fraction scaled by 10 and shown with one decimal, so "0.75" becomes
        // "7.5折".
        tv_discount?.text = String.format("%.1f", goodsInfo.discount.toFloat() * 10) + "折"
        // Maps the shipping-origin code to a delivery promise, with a generic overseas text for
        // unknown codes. Code 2 (domestic) also hides the tax row. Other codes leave the tax row's
        // visibility as it was.
        val sendOrigin = when (goodsInfo.sendOrigin) {
            1 -> "欧洲发货，预计14-19天送达"
            2 -> {
                ll_tax?.gone()
                "国内发货，预计2-7天送达"
            }
            3 -> "香港直邮，预计6-15天送达"
            4 -> "韩国发货，预计7-12天送达"
            6 -> "保税仓发货，预计2-7天送达"
            else -> "海外直邮，预计10-15个工作日送达"
        }
        tv_send_origin?.text = sendOrigin
        if (goodsInfo.isPriority == 1) {
            tv_optimization?.visible()
        } else {
            tv_optimization?.gone()
        }
        tv_save_hint?.text = goodsInfo.afterSaleTips
        if (EmptyUtils.isNotEmpty(goodsInfo.sizeName)) {
            tv_size_name?.text = goodsInfo.sizeName
        } else {
            tv_size_name?.text = "尺码"
        }
        // Both product types set the delivery fee and the tax text. A zero or negative
        // landDelivery shows "免运费", and an empty tax disables the tax row without changing its
        // text. Type "0" adds the Hong Kong/Macau tax note, enables the know-more image and shows
        // the genuine badge. Every other type keeps the badge's space (invisible rather than gone)
        // and hides translation and the size chart link.
        if (goodsInfo.productType == "0") {
            iv_know_more?.whitGlide(R.mipmap.guarantee_ccic)
            iv_know_more?.isEnabled = true
            if (EmptyUtils.isNotEmpty(goodsInfo.landDelivery)) {
                if (goodsInfo.landDelivery.toFloat() <= 0f) {
                    deliver_fee?.text = "免运费"
                } else {
                    deliver_fee?.text = "¥" + StringUtil.formatPrice(goodsInfo.landDelivery)
                }
            }
            if (EmptyUtils.isNotEmpty(goodsInfo.tax)) {
                ll_tax?.isEnabled = true
                if (goodsInfo.tax.toFloat() > 0f) {
                    tv_tax?.text = "预估¥" + String.format("%.2f", goodsInfo.tax.toFloat()) + ",港澳收货税费¥0.00"
                    ll_tax?.clickWithTrigger {
                        showTaxExplain()
                        BurialPointManager.send("In-Tax")
                    }
                } else {
                    tv_tax?.text = "商品售价已包税"
                    ll_tax?.clickWithTrigger {
                        showFreeTaxExplain()
                        BurialPointManager.send("In-Tax")
                    }
                }
            } else {
                ll_tax?.isEnabled = false
            }
            iv_genuine?.visible()
        } else {
            iv_genuine?.invisible()
            if (EmptyUtils.isNotEmpty(goodsInfo.landDelivery)) {
                if (goodsInfo.landDelivery.toFloat() <= 0f) {
                    deliver_fee?.text = "免运费"
                } else {
                    deliver_fee?.text = "¥" + StringUtil.formatPrice(goodsInfo.landDelivery)
                }
            }
            if (EmptyUtils.isNotEmpty(goodsInfo.tax)) {
                ll_tax?.isEnabled = true
                if (goodsInfo.tax.toFloat() > 0f) {
                    tv_tax?.text = "预估¥" + String.format("%.2f", goodsInfo.tax.toFloat())
                    ll_tax?.clickWithTrigger {
                        showTaxExplain()
                        BurialPointManager.send("In-Tax")
                    }
                } else {
                    tv_tax?.text = "商品售价已包税"
                    ll_tax?.clickWithTrigger {
                        showFreeTaxExplain()
                        BurialPointManager.send("In-Tax")
                    }
                }
            } else {
                ll_tax?.isEnabled = false
            }
            iv_know_more?.whitGlide(R.mipmap.guarantee_unccic)
            iv_know_more?.isEnabled = false
            translate?.gone()
            ll_watch_size_chart?.gone()
        }
        UserMannager.getUser()
        // desc
        desc1?.text = brand?.toText()
        if (EmptyUtils.isNotEmpty(goodsInfo.productName)) {
            desc2?.text = product_name?.toText()
            rl_product?.visible()
        } else {
            rl_product?.gone()
        }
        // A productId of 0 counts as absent and hides the product-number row.
        if (goodsInfo.productId != 0) {
            desc3?.text = goodsInfo.productId.toString()
            rl_product_num?.visible()
        } else {
            rl_product_num?.gone()
        }
        if (EmptyUtils.isNotEmpty(goodsInfo.productManufactureCode)) {
            desc4?.text = goodsInfo.productManufactureCode
            tv_copy_desc4?.visible()
            rl_artical_num?.visible()
        } else {
            tv_copy_desc4?.gone()
            rl_artical_num?.gone()
        }
        val season = if (EmptyUtils.isEmpty(goodsInfo.seasonCh)) goodsInfo.season else goodsInfo.seasonCh
        // Prefers the Chinese season. It hides the row for empty values, "ALL" in any letter case,
        // "全部" and "无". Example: "all" is hidden, while "FW" is shown.
        if (EmptyUtils.isNotEmpty(season) && season.toUpperCase() != "ALL" && season.toUpperCase() != "全部" && season != "无") {
            desc5?.text = season
            rl_season?.visible()
        } else {
            rl_season?.gone()
        }
        val color = if (EmptyUtils.isEmpty(goodsInfo.colorCh)) goodsInfo.color else goodsInfo.colorCh
        if (EmptyUtils.isNotEmpty(color)) {
            desc6?.text = color
            rl_color?.visible()
        } else {
            rl_color?.gone()
        }
        val material = if (EmptyUtils.isEmpty(goodsInfo.materialCh)) goodsInfo.material else goodsInfo.materialCh
        if (EmptyUtils.isNotEmpty(material)) {
            // A material value that starts with "[" is not shown, and the row is hidden instead.
            if (!material.startsWith("[") && !EmptyUtils.isEmpty(material)) {
                desc8?.text = material
                desc8_rl?.visible()
            } else {
                desc8_rl?.gone()
            }
        } else {
            desc8_rl?.gone()
        }
        // Joins only the dimensions that are non-zero. Example: length 30, width 0, height 10
        // gives "长*30高*10". With no dimensions the reminder row is hidden.
        var size = ""
        if (EmptyUtils.isNotEmpty(goodsInfo.length) && goodsInfo.length.toDouble() != 0.0) {
            size = "长*" + goodsInfo.length
        }
        if (EmptyUtils.isNotEmpty(goodsInfo.width) && goodsInfo.width.toDouble() != 0.0) {
            size = size + "宽*" + goodsInfo.width
        }
        if (EmptyUtils.isNotEmpty(goodsInfo.height) && goodsInfo.height.toDouble() != 0.0) {
            size = size + "高*" + goodsInfo.height
        }
        if (EmptyUtils.isNotEmpty(size)) {
            desc9?.text = size
            desc9_rl?.visible()
        } else {
            desc9_rl?.gone()
        }
        // Prefers the Chinese description and falls back to the English one. When neither has text
        // the whole translate area is hidden.
        sourceText = if (EmptyUtils.isEmpty(goodsInfo.descriptionCh)) goodsInfo.descriptionEng else goodsInfo.descriptionCh
        if (!StringUtil.isStringEmpty(sourceText)) {
            sourceText = sourceText?.replace(Regex("<br />"), "\n")
            sourceText = sourceText?.replace(Regex("<br>"), "\n")
            product_desc?.text = sourceText
            translate_ll?.visible()
        } else {
            translate_ll?.gone()
        }
        // Clears the inline choice and rebuilds sizeList on every call, because a refetch can
        // change stock. Each kept stock gets isForeshow copied from the current preview state.
        sizeChoosePosition = -1
        sizeList.clear()
        if (EmptyUtils.isNotEmpty(goodsInfo.productStockList)) {
            val foreshow = isForeshow()
            for (stock in goodsInfo.productStockList) {
                if (EmptyUtils.isNotEmpty(stock) && EmptyUtils.isNotEmpty(stock.size)) {
                    stock.isForeshow = foreshow
                    sizeList.add(stock)
                }
            }
        }
        if (sizeList.isNotEmpty()) {
            sizeLayout?.clearData()
            sizeLayout?.addTags(sizeList)
            if (sizeList.size == 1 && EmptyUtils.isEmpty(sizeList[0])) {
                sizeLayout?.gone()
            } else {
                sizeLayout?.visible()
            }
            // Stores the tapped index into sizeList for the add-to-bag and buy paths, then
            // recolours the inline tags.
            sizeLayout?.setTagClickListener { position ->
                sizeChoosePosition = position
                changeWrapItem(sizeLayout!!, position)
                BurialPointManager.send("In-ChooseSize")
            }
        } else {
            sizeLayout?.gone()
        }
        // 底部按钮状态
        if (goodsInfo.storeNumber > 0) {
            findViewById<TextView>(R.id.tv_sold_out).gone()
            findViewById<TextView>(R.id.tv_add_to_bag).gone()
            findViewById<TextView>(R.id.tv_pay).gone()
            findViewById<TextView>(R.id.tv_bottom_buy_vip).gone()
            if (isKillInfo()) {
                findViewById<TextView>(R.id.tv_pay).visible()
                if (isForeshow()) {
                    if (EmptyUtils.isNotEmpty(goodsInfo.killActive.activeStartTime)) {
                        // activeStartTime is parsed as a Long and shown as month, day and time
                        // followed by "开抢". An empty start time shows "等待开抢" instead.
                        findViewById<TextView>(R.id.tv_pay).text = DateUtils.formatDate(goodsInfo.killActive.activeStartTime.toLong(), "MM月dd日HH:mm:ss") + "开抢"
                    } else {
                        findViewById<TextView>(R.id.tv_pay).text = "等待开抢"
                    }
                    findViewById<TextView>(R.id.tv_pay).setTextColor(RUtils.getColor(R.color.text_kill_green))
                    findViewById<TextView>(R.id.tv_pay).setBackgroundResource(R.drawable.s_green_line_r)
                } else {
                    findViewById<TextView>(R.id.tv_pay).text = "马上抢"
                    findViewById<TextView>(R.id.tv_pay).setTextColor(RUtils.getColor(R.color.white))
                    findViewById<TextView>(R.id.tv_pay).setBackgroundResource(R.drawable.s_kill_red)
                }
            } else if (goodsInfo.isVip == 1) {
                findViewById<TextView>(R.id.tv_pay).text = "立即购买"
                findViewById<TextView>(R.id.tv_pay).setTextColor(RUtils.getColor(R.color.white))
                findViewById<TextView>(R.id.tv_pay).setBackgroundResource(R.drawable.s_black_r)
                findViewById<TextView>(R.id.tv_pay).visible()
                findViewById<TextView>(R.id.tv_add_to_bag).visible()
            } else {
                findViewById<TextView>(R.id.tv_pay).text = "立即购买"
                findViewById<TextView>(R.id.tv_pay).visible()
                findViewById<TextView>(R.id.tv_add_to_bag).visible()
                findViewById<TextView>(R.id.tv_pay).setTextColor(RUtils.getColor(R.color.white))
                findViewById<TextView>(R.id.tv_pay).setBackgroundResource(R.drawable.s_black_r)
            }
        } else {
            findViewById<TextView>(R.id.tv_sold_out).visible()
            findViewById<TextView>(R.id.tv_sold_out).setTextColor(RUtils.getColor(R.color.white))
            if (isKillInfo()) {
                if (isForeshow()) {
                    if (EmptyUtils.isNotEmpty(goodsInfo.killActive.activeStartTime)) {
                        findViewById<TextView>(R.id.tv_sold_out).text = DateUtils.formatDate(goodsInfo.killActive.activeStartTime.toLong(), "MM月dd日HH:mm:ss") + "开抢"
                    } else {
                        findViewById<TextView>(R.id.tv_sold_out).text = "等待开抢"
                    }
                    findViewById<TextView>(R.id.tv_sold_out).setTextColor(RUtils.getColor(R.color.text_kill_green))
                    findViewById<TextView>(R.id.tv_sold_out).setBackgroundResource(R.drawable.s_green_line_r)
                } else {
                    findViewById<TextView>(R.id.tv_sold_out).text = "已抢完"
                    findViewById<TextView>(R.id.tv_sold_out).setBackgroundResource(R.drawable.s_translate_pink_r)
                }
            } else {
                findViewById<TextView>(R.id.tv_sold_out).text = "已售罄"
                findViewById<TextView>(R.id.tv_sold_out).setBackgroundResource(R.drawable.s_gray_r)
            }
            findViewById<TextView>(R.id.tv_bottom_buy_vip).gone()
            findViewById<TextView>(R.id.tv_add_to_bag).gone()
            findViewById<TextView>(R.id.tv_pay).gone()
        }
    }

    /**
     * 是否是秒杀状态（killStatue 为 1 或 2）
     */
    private fun isKillInfo(): Boolean {
        // A null goodsInfo makes this and the two checks below return false, so before details
        // arrive the screen acts as a regular product.
        return goodsInfo?.killStatue == "1" || goodsInfo?.killStatue =="2";
    }

    /**
     * killStatue 为 1
     */
    fun isKill(): Boolean {
        return goodsInfo?.killStatue == "1"
    }

    /**
     * True only for killStatue "2", the preview state before a flash sale starts.
     */
    fun isForeshow(): Boolean {
        return goodsInfo?.killStatue == "2"
    }

    /**
     * Cancelling first stops the finish callback from refetching details after the screen is gone.
     */
    override fun onDestroy() {
        myCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Values other than 1 and 2 change nothing, which leaves the banner in its previous style.
     */
    private fun setTimeLayoutUI(type: Int) {
        when (type) {
            1 -> {
                //预告
                iv_time_icon?.setImageResource(R.mipmap.word_notice)
                rl_time?.setBackgroundResource(R.mipmap.bg_goods_notice)
                tv_time_num?.setTextColor(RUtils.getColor(R.color.text_kill_green))
                tv_time_up_name?.setTextColor(RUtils.getColor(R.color.text_kill_green))
                tv_time_up_name?.text = "距开始"
                tv_day_unit?.setTextColor(RUtils.getColor(R.color.text_kill_green))
                tv_time_unit1?.setTextColor(RUtils.getColor(R.color.text_kill_green))
                tv_time_unit2?.setTextColor(RUtils.getColor(R.color.text_kill_green))
                tv_time_day?.setBackgroundResource(R.drawable.s_kill_green)
                tv_time_hour?.setBackgroundResource(R.drawable.s_kill_green)
                tv_time_minute?.setBackgroundResource(R.drawable.s_kill_green)
                tv_time_second?.setBackgroundResource(R.drawable.s_kill_green)
            }
            2 -> {
                //秒杀进行中
                iv_time_icon?.setImageResource(R.mipmap.word_seckill)
                rl_time?.setBackgroundResource(R.mipmap.bg_time_kill)
                tv_time_num?.setTextColor(RUtils.getColor(R.color.text_kill_red))
                tv_day_unit?.setTextColor(RUtils.getColor(R.color.text_kill_red))
                tv_time_up_name?.setTextColor(RUtils.getColor(R.color.text_kill_red))
                tv_time_up_name?.text = "距结束"
                tv_time_unit1?.setTextColor(RUtils.getColor(R.color.text_kill_red))
                tv_time_unit2?.setTextColor(RUtils.getColor(R.color.text_kill_red))
                tv_time_day?.setBackgroundResource(R.drawable.s_kill_red)
                tv_time_hour?.setBackgroundResource(R.drawable.s_kill_red)
                tv_time_minute?.setBackgroundResource(R.drawable.s_kill_red)
                tv_time_second?.setBackgroundResource(R.drawable.s_kill_red)
            }
        }
    }

    //类型(1立即购买 2加入购物车)
    private fun showChooseGoodsInfo(type: Int) {
        // The sheet is built fresh on every call, and its choice lives in sizeChooseInnerPosition,
        // separate from the inline sizeChoosePosition. Its tag row is filled from the same
        // sizeList, so the indexes line up.
        sizeChooseInnerPosition = -1
        val productStockList = goodsInfo?.productStockList
        val dialog = BottomDialog(mActivity, isWrap = true, bottomShow = true)
        var inflate: View = LayoutInflater.from(mActivity).inflate(R.layout.dialog_choose_goods_info, null)
        //关闭
        val ivClose = inflate.findViewById<View>(R.id.iv_close)
        ivClose.clickWithTrigger {
            dialog.dismiss()
        }
        //立即购买或加入购物车
        val tv_submit = inflate.findViewById<View>(R.id.tv_submit)
        // Buy mode dismisses the sheet right after doBuyGoods. Add mode passes the sheet to
        // addBagGoods, which dismisses it only when the request succeeds.
        tv_submit.clickWithTrigger {
            if (type == 1) {
                if (sizeChooseInnerPosition != -1) {
                    val sizeStock = productStockList?.firstOrNull { it.size == sizeList[sizeChooseInnerPosition].size }
                    doBuyGoods(sizeStock)
                    dialog.dismiss()
                } else
                    toast("请选择商品规格")

                BurialPointManager.send("In-FrameBuyNow")
            } else {
                if (sizeChooseInnerPosition != -1) {
                    val sizeStock = productStockList?.firstOrNull { it.size == sizeList[sizeChooseInnerPosition].size }
                    addBagGoods(sizeStock,dialog)
                } else
                    toast("请选择商品规格")

                BurialPointManager.send("In-FrameAddBag")
            }

        }
        //商品图片
        val iv_pic = inflate.findViewById<ImageView>(R.id.iv_pic)
        whitGlideQN(iv_pic, goodsInfo?.mainPicAddress, DensityUtils.dp2px(120f), DensityUtils.dp2px(160f))
        //商品品牌
        val tv_brand = inflate.findViewById<TextView>(R.id.tv_brand)
        tv_brand.text = brand?.toText().toString()
        //价格
        val tv_price = inflate.findViewById<TextView>(R.id.tv_price)
        // Price order: the live flash-sale price first, then the member price in whole units for
        // black-card users, then the sell price.
        val sellPrice = if (isKill()) {
            goodsInfo?.killActiveProduct?.showProductCountPrice ?: ""//秒杀价
        } else if (UserMannager.isBlackCard()) {
            if (EmptyUtils.isEmpty(goodsInfo?.memberPrice)) goodsInfo?.sellPrice ?: "" else String.format("%.0f", goodsInfo!!.memberPrice.toFloat())//黑卡会员价
        } else {
            goodsInfo?.sellPrice ?: ""
        }
        tv_price.text = "¥$sellPrice"


        //商品数量
        val tvCount = inflate.findViewById<TextView>(R.id.tv_count)
        //减去
        val reduce = inflate.findViewById<ImageView>(R.id.reduce)
        val num = inflate.findViewById<TextView>(R.id.num)
        //增加
        val increase = inflate.findViewById<ImageView>(R.id.increase)
        //规格
        val sizeLayout = inflate.findViewById<WrapTextLayout>(R.id.alert_sizeLayout)
        sizeLayout?.addTags(sizeList)
        sizeLayout?.setTagClickListener(object : WrapTextLayout.OnTagClickListener {
            override fun tagClick(position: Int) {
                changeWrapItem(sizeLayout, num, position, tvCount, reduce, increase)
            }
        })
        //选择标题
        val tv_choose_hint = inflate.findViewById<TextView>(R.id.tv_choose_hint)
        tv_choose_hint?.text = "选择" + tv_size_name?.toText().toString()

        if (sizeList.size == 1 && EmptyUtils.isEmpty(sizeList[0])) {
            tv_choose_hint.gone()
            sizeLayout?.gone()
        } else {
            sizeLayout?.visible()
            tv_choose_hint.visible()
        }

        // A single size is chosen in advance: changeWrapItem sets its quantity to 1 and shows its
        // stock. With several sizes the label sums stock over every stock entry, for example 2, 0
        // and 5 gives "剩余 7 件".
        if (sizeList.size == 1) {
            changeWrapItem(sizeLayout!!, num, 0, tvCount, reduce, increase)
            val stock = productStockList?.get(0)
            setNumState(stock?.storeNumber ?: 1, 1, reduce, increase)
        } else {
            //总共剩余多少
            var sumNum = 0
            productStockList?.forEach { sumNum += it.storeNumber }
            tvCount.text = "剩余 $sumNum 件"
        }
        num.text = "1"

        // Flash-sale products get no quantity listeners, so the quantity stays at 1.
        if (!isKillInfo()) {//秒杀商品不能修改数量
            //点击减去
            reduce.clickWithTrigger(100) {
                // The quantity is stored on the matched ProductStock itself and never drops below
                // 1. changeWrapItem resets it to 1 whenever a size is picked.
                if (sizeChooseInnerPosition != -1) {
                    val sizeStock = productStockList?.firstOrNull { it.size == sizeList[sizeChooseInnerPosition].size }
                    if (sizeStock!!.count > 1) {
                        sizeStock.count = sizeStock.count - 1
                    } else if (sizeStock.count <= 1) {
                        sizeStock.count = 1
                    }
                    setNumState(sizeStock.storeNumber, sizeStock.count, reduce, increase)
                    num.text = sizeStock.count.toString()
                } else
                    toast("请选择商品规格")

                BurialPointManager.send("In-FrameNumber")
            }
            //点击增加
            increase.clickWithTrigger(100) {
                // A quantity of 0 is first raised to 1. It then grows only while below
                // storeNumber. Example: with stock 3 the taps give 2, then 3, then the "就剩这么多了"
                // toast.
                if (sizeChooseInnerPosition != -1) {
                    val sizeStock = productStockList?.firstOrNull { it.size == sizeList[sizeChooseInnerPosition].size }
                    if (sizeStock!!.count == 0) {
                        sizeStock.count = 1
                    }
                    if (sizeStock.storeNumber > sizeStock.count) {
                        sizeStock.count += 1
                    } else {
                        toast("就剩这么多了，赶紧抢购吧")
                    }
                    num.text = sizeStock.count.toString()
                    setNumState(sizeStock.storeNumber, sizeStock.count, reduce, increase)
                } else
                    toast("请选择商品规格")

                BurialPointManager.send("In-FrameNumber")
            }
        }

        dialog.setContentView(inflate)
        dialog.show()
    }

    /**
     * count is the stock and num the chosen quantity. Minus is grey at quantity 1, and plus is
     * grey once the quantity reaches the stock. Example: stock 3 with quantity 3 gives black minus
     * and grey plus. In flash sales both stay grey.
     */
    private fun setNumState(count: Int, num: Int, reduce: ImageView, increase: ImageView) {
        if (isKillInfo()) {
            reduce.setImageResource(R.mipmap.sym_reduce_ash)
            increase.setImageResource(R.mipmap.sym_plus_ash)
            return
        }
        if (count > num) {
            if (num == 1) {
                reduce.setImageResource(R.mipmap.sym_reduce_ash)
                increase.setImageResource(R.mipmap.sym_plus_black)
            } else {
                reduce.setImageResource(R.mipmap.sym_reduce_black)
                increase.setImageResource(R.mipmap.sym_plus_black)
            }
        } else {
            if (count == 1) {
                reduce.setImageResource(R.mipmap.sym_reduce_ash)
                increase.setImageResource(R.mipmap.sym_plus_ash)
            } else {
                reduce.setImageResource(R.mipmap.sym_reduce_black)
                increase.setImageResource(R.mipmap.sym_plus_ash)
            }
        }
    }

    /**
     * 跳转购买界面
     */
    internal fun doBuyGoods(productStock: ProductStock?) {
        val array = JsonArray()
        val data = PurchaseItemBean()
        // A quantity of 0 is raised to 1 on the stock object before it is written to the order
        // JSON and the summary.
        if (productStock != null && productStock.count == 0) {
            productStock.count = 1
        }
        // The order line sent on is a one-element JSON array holding num, productStockId and the
        // product id as "id".
        val json = JsonObject()
        json.addProperty("num", productStock?.count)
        json.addProperty("productStockId", productStock?.productStockId)
        json.addProperty("id", productId)
        array.add(json)
        val info = PurchaseItemBean.Data()
        // Name and brand are read from the header TextViews, so this must run after initUiData has
        // filled them.
        info.productName = product_name?.toText()
        info.brandName = brand?.toText()
        info.count = productStock?.count ?: 1
        info.size = productStock?.size
        info.picAddress = goodsInfo?.mainPicAddress
        info.productType = goodsInfo?.productType
        val sellPrice: String
        if (isKill()) {//是限时秒杀商品
            sellPrice = goodsInfo?.killActiveProduct?.showProductCountPrice ?: ""
            info.blackPrice = sellPrice
        } else {
            sellPrice = if (UserMannager.isBlackCard()) {
                // This uses whole units with rounding, so "199.5" becomes "200"; an empty member
                // price falls back to the sell price, as the size chooser shows it.
                if (EmptyUtils.isEmpty(goodsInfo?.memberPrice)) goodsInfo?.sellPrice ?: "" else String.format("%.0f", goodsInfo!!.memberPrice.toFloat())
            } else {
                goodsInfo?.sellPrice ?: ""
            }
            // A missing member price is sent as "0" in the summary.
            info.blackPrice = goodsInfo?.memberPrice ?: "0"
        }
        info.sellPrice = sellPrice
        info.rate = goodsInfo?.rate
        info.chartId = ""
        data.data.add(info)
        doBuy(array.toString(), data)
    }

    /**
     * 调立即购买界面
     */
    private fun doBuy(orderDetail: String, data: Serializable) {
        // activeId comes from the flash-sale activity id, or empty when there is none. goodsName
        // is filled only during a live flash sale.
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
    private fun addBagGoods(productStock: ProductStock?, dialog: BottomDialog? = null) {
        // Builds a "stockId,count" entry; a null stock counts as quantity 1. Example: stock 55
        // with quantity 2 gives "55,2". When the quantity is 0 or negative the first block adds
        // nothing, so the fallback below sends quantity 1.
        val ids = StringBuffer()
        if ((productStock?.count ?: 1) > 0) {
            if (ids.isNotEmpty()) {
                ids.append(";")
            }
            ids.append("${productStock?.productStockId},${productStock?.count}")
        }
        if (ids.length == 0) {
            //数量无效时按1件添加
            ids.append("${productStock?.productStockId},1")
        }
        //添加到购物袋
        HttpApi.start().addChart(productId!!, ids.toString(), 1).sMain(this).send({
            // On success the sheet closes, the inline tags lose their highlight and the inline
            // index resets. Other screens are told to refresh the bag through RefreashBagEvent.
            dialog?.dismiss()
            "添加到购物袋成功".toast()
            restoreData(sizeLayout!!)
            sizeChoosePosition = -1
            EventBus.getDefault().post(RefreashBagEvent())
        })
    }

    /**
     * 购买vip
     */
    private fun buyVip() {
        // Black-card users go to member benefits page 0; others are sent to the upgrade web page.
        if (UserMannager.isBlackCard()) {
            ToActivity.toMemberBenefits(0)
        } else {
            ToActivity.toh5("http://web.mall.example/upgradeBlackCard?cardType=1")
        }
    }

    /**
     * 物流说明
     */
    private fun showLogisticsExplain() {
        val dialog = BottomDialog(mActivity, true, true)
        val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_logistics_explain, null)
        val tv_tips: TextView = view.findViewById(R.id.tv_tips)
        val tv_dialog_send_origin: TextView = view.findViewById(R.id.tv_dialog_send_origin)
        val tv_outer_hint: TextView = view.findViewById(R.id.tv_outer_hint)
        // Reads the ship-origin text already shown by initUiData rather than goodsInfo. The
        // overseas hint is hidden only when that text contains "国内发货".
        if (tv_send_origin?.toText()?.contains("国内发货") == true) {
            tv_outer_hint.gone()
        } else {
            tv_outer_hint.visible()
        }
        if (goodsInfo != null) {
            if (EmptyUtils.isNotEmpty(goodsInfo?.tips)) {
                // The tips text is rendered as HTML, and it is left unchanged when empty.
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
        val dialog = BottomDialog(mActivity, true, true)
        val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_tax_explain, null)
        val tv_tax: TextView = view.findViewById(R.id.tv_tax)
        if (goodsInfo != null) {
            if (EmptyUtils.isNotEmpty(goodsInfo?.tax)) {
                // Formats the tax with two decimals, so "12.5" shows as "¥12.50".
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
        val dialog = BottomDialog(mActivity, true, true)
        val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_tax_free_explain, null)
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
        // No coupons means no dialog.
        if (couponList.isEmpty()) {
            return
        }
        val dialog = BottomDialog(mActivity, true, true)
        val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_goods_detial_coupon, null)
        view.findViewById<View>(R.id.tv_close).clickWithTrigger {
            dialog.dismiss()
        }
        val rv_coupon = view.findViewById<RecyclerView>(R.id.rv_coupon)
        val detialGetCouponAdapter = DetialGetCouponAdapter(couponList)
        detialGetCouponAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val coupon = adapter.data[position] as Coupon
            // Only coupons whose count equals surplus start a claim; taps on other coupons do
            // nothing.
            if (coupon.count == coupon.surplus) {
                getCoupons(coupon.id)
            }
        })
        rv_coupon.init(detialGetCouponAdapter)
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * The calls run in this order without waiting for each other. Card info is requested only for
     * non-black-card users when isKillInfo is false at this moment, and that check reads whatever
     * goodsInfo holds at that point.
     */
    override fun initData() {
        getAdvert()
        getGoodsDetialInfo()
        getSameProductsList()
        getWechatTips()
        getSizeTable()
        getCouponList()
        if (!UserMannager.isBlackCard() && !isKillInfo()) {
            getCardInfo()
        }
    }

    /**
     * 获取卡片信息
     */
    private fun getCardInfo() {
        // For each card of type "1" it stores the reward value and shows it in whole units, for
        // example "15.6" becomes "邀新更加省16元". With several such cards the last one wins.
        HttpApi.start().getCardInfo(mapOf("cardType" to "1")).sMain(this).send({
            if (EmptyUtils.isNotEmpty(it.data?.list)) {
                it.data?.list?.forEach { card ->
                    when (card.cardType) {
                        "1" -> {
                            investPrice = card.openearProfitValue
                            if (EmptyUtils.isNotEmpty(investPrice)) {
                                tv_open_card_hint2?.run {
                                    text = "邀新更加省${String.format("%.0f", investPrice?.toFloat())}元"
                                }
                            }
                        }
                    }
                }
            }
        })
    }

  private fun getAdvert() {
    isHaveAd1 = false
    isHaveAd2 = false
    isHaveAd3 = false

    val map: MutableMap<String, String> = hashMapOf()
    // Positions 14, 15 and 19 are fetched in one request. Only 14 and 15 are matched below.
    map["position"] = "14,15,19"
    HttpApi.start()
      .getAdvertByPostionV2(map)
      .sMain()
      .send { result: BaseResponse<ArrayList<AdvertBean>> ->
        val data = result.data
        if (EmptyUtils.isNotEmpty(data) && data != null) {
          for (bean in data) {
            if (bean.position == 14) {
              isHaveAd1 = true
              AdvertinsingUtils.setImgAdvertinsing(bean, iv_advertising14!!)
            } else if (bean.position == 15) {
              isHaveAd2 = true
              AdvertinsingUtils.setImgAdvertinsing(bean, iv_advertising15!!)
            }
          }
        }
        // Visibility is set after the loop, so a position missing from the response is hidden.
        iv_advertising14?.visibility(isHaveAd1)
        iv_advertising15?.visibility(isHaveAd2)
      }
  }

  private fun getSameProductsList() {
    HttpApi.start()
      .getSameProducts(
        hashMapOf<String, String>().apply {
          this["productId"] = productId.toString()
        }
      )
      .sMain()
      .send { response: BaseResponse<ArrayList<GoodsGuessBean>> ->
        val list = response.data
        if (EmptyUtils.isNotEmpty(list)) {
          // Caps the pager at the first 12 items. Example: 20 results show 12 with the indicator
          // attached, while 3 results keep the indicator invisible but still take up its space.
          val size = list?.size!!
          // show at most 12 items
          val temp_list: List<GoodsGuessBean>? = when {
            size > 12 -> {
              list.take(12)
            }
            else -> {
              list
            }
          }
          tv_guess_you?.visible()
          vp_same?.adapter = GoodsDetialguessAdapater(temp_list ?: ArrayList())
          vp_same?.visible()
          if (size < 4) {
            dots_indicator?.invisible()
          } else {
            dots_indicator?.setViewPager(vp_same)
          }
        } else {
          // An empty response hides both the section title and the pager.
          tv_guess_you?.gone()
          vp_same?.gone()
        }
      }
  }

  internal fun getGoodsDetialInfo() {
    HttpApi.start()
      .getProductById(
        hashMapOf<String, String>().apply {
          this["productId"] = productId.toString()
          // activeProductId is sent only when a round id is known, either from launch or adopted
          // from the sale in initUiData. The response is handled by GoodsDetailInfoCallback bound
          // to this screen.
          if (EmptyUtils.isNotEmpty(productActiveId)) {
            this["activeProductId"] = productActiveId.toString()
          }
        }
      )
      .sMain()
      .send3(GoodsDetailInfoCallback(this))
  }

  private fun getCouponList() {
    val map: MutableMap<String, Int> = hashMapOf()
    // An empty or null product id is sent as 0.
    map["productId"] = productId?.takeIf { it.isNotEmpty() }?.toInt() ?: 0
    HttpApi.start()
      .getCouponByProductId(map)
      .sMain()
      .send3 { response: BaseResponse<ListBean<Coupon>>?, e: Int, _ ->
        if (EmptyUtils.checkHttpResult(response, e)) {
          val list = response?.data?.list
          if (list != null && list.isNotEmpty()) {
            couponList.clear()
            couponList.addAll(list)
            ll_coupon?.visible()
          } else ll_coupon?.gone()
        }
      }
  }

  private fun doTranslateToCn() {
    // Requests only when no translation is cached and details are loaded. An empty source text
    // returns with no change. The loading dialog is hidden whatever the result. On failure the
    // English state is kept, so the next tap tries again.
    if (EmptyUtils.isEmpty(englishText) && goodsInfo != null) {
      if (TextUtils.isEmpty(this.sourceText)) {
        return
      }
      showLaodingDialog()
      HttpApi.start()
        .translate(sourceText!!)
        .sMain(this)
        .send3 { response: BaseResponse<String>?, e: Int, _ ->
          if (EmptyUtils.checkHttpResult(response)) {
            englishText = response?.data?.replace(Regex("<br />"), "\n")?.replace(Regex("<br>"), "\n")
            product_desc?.text = englishText
            translate?.text = "查看原文"
            mbEnglish = false
          }
          hideLoadingDialog()
        }
    } else {
      product_desc?.text = englishText
      translate?.text = "查看原文"
      mbEnglish = false
    }
  }

  /**
   * Sheet version of the tag picker. It stores the index, resets the shown quantity and the
   * stock's count to 1, shows that size's stock, recolours the tags and updates the quantity
   * buttons. A Boolean tag of false keeps the out-of-stock colour even when selected. Example:
   * tags [true, false, true] with position 2 give black, text_out, red.
   */
  internal fun changeWrapItem(

    sizeView: WrapTextLayout,

    tv: TextView,

    position: Int,

    tv_count: TextView,

    reduce: ImageView,

    increase: ImageView

  ) {
    sizeChooseInnerPosition = position
    val stock = goodsInfo?.productStockList?.firstOrNull {
      it.size == sizeList[sizeChooseInnerPosition].size
    }
    tv.text = "1"
    tv_count.text = "剩余 ${stock?.storeNumber} 件"
    stock?.count = 1
    val count = sizeView.childCount
    for (i in 0 until count) {
      (sizeView.getChildAt(i) as LinearLayout).run {
        this.isSelected = i == position
        (this.getChildAt(0) as TextView).run {
          val tag = tag
          if (tag is Boolean) {
            setTextColor(
              RUtils.getColor(
                when (tag) {
                  false -> R.color.text_out
                  else -> {
                    if (i == position) R.color.red else R.color.black
                  }
                }
              )
            )
          } else {
            setTextColor(
              RUtils.getColor(
                when (i == position) {
                  true -> R.color.red
                  else -> R.color.black
                }
              )
            )
          }
        }
      }
    }
    setNumState(stock?.storeNumber ?: 0, stock?.count ?: 0, reduce, increase)
  }

  /**
   * Inline version: the same colouring and selection, with no stock or quantity work.
   */
  private fun changeWrapItem(sizeView: WrapTextLayout, position: Int) {
    sizeChoosePosition = position
    val count = sizeView.childCount
    (0 until count).forEach {
      (sizeView.getChildAt(it) as LinearLayout).run {
        this.isSelected = it == position
        (this.getChildAt(0) as TextView).run {
          val tag = tag
          if (tag is Boolean) {
            setTextColor(
              RUtils.getColor(
                when (tag) {
                  false -> R.color.text_out
                  else -> {
                    if (it == position) R.color.red else R.color.black
                  }
                }
              )
            )
          } else {
            setTextColor(
              RUtils.getColor(
                when (it == position) {
                  true -> R.color.red
                  else -> R.color.black
                }
              )
            )
          }
        }
      }
    }
  }

  /**
   * Clears every selection. Tags marked false keep the out-of-stock colour, and the rest return to
   * black.
   */
  private fun restoreData(sizeView: WrapTextLayout) {
    val count = sizeView.childCount
    (0 until count).forEach {
      (sizeView.getChildAt(it) as LinearLayout).run {
        this.isSelected = false
        (this.getChildAt(0) as TextView).run {
          val tag = tag
          if (tag is Boolean) {
            setTextColor(
              RUtils.getColor(
                when (tag) {
                  false -> R.color.text_out
                  else -> R.color.black
                }
              )
            )
          } else {
            setTextColor(RUtils.getColor(R.color.black))
          }
        }
      }
    }
  }

  private fun showShareDialog() {
    // Does nothing until details are loaded, because the reward values come from goodsInfo.
    goodsInfo ?: return

    // The dialog and its listener are created once; later calls only refresh the two reward values
    // and show it again.
    if (shareGoodsDialog == null) {
      shareGoodsDialog = ShareGoodsDialog(this)
      shareGoodsDialog!!.setClickListener(object : ShareGoodsDialog.ClickListener {
        override fun clickedStrategy() {
          ToActivity.toh5("http://web.mall.example/share/make_money_strategy?isFullScreen=1", isFullScreen = true)
        }

        override fun clickedOpenCard() {
          ToActivity.toh5("http://web.mall.example/upgradeBlackCard?cardType=1", isFullScreen = true)
        }

        override fun clickedWechat() {
          doShare(1)
        }

        override fun clickedMoments() {
          doShare(2)
        }

        override fun clickedImage() {
          requestPermission()
        }
      })
    }
    // Example with a VIP reward of 5 and a card reward of 12: black-card users get (12, 0) and
    // everyone else gets (5, 12).
    var nc: Float = goodsInfo?.vipMemberShareMaxYd ?: 0f
    val cardMemberShareMaxYd: Float = goodsInfo?.cardMemberShareMaxYd ?: 0f
    var kc = 0f
    // black-card members get the card reward as the first value and nothing as the second
    if (UserMannager.isBlackCard()) {
      nc = cardMemberShareMaxYd
    } else {
      kc = cardMemberShareMaxYd
    }
    shareGoodsDialog!!
      .setData(
        nc,
        kc
      )
      .show()
  }

  private fun requestPermission() {
    // Asks for both storage permissions. A grant opens the poster; a refusal shows a hint pointing
    // to system settings; an error goes to PermissionErrorConsumer.
    addDisposable(
      RxPermissions(this)
        .request(
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        .subscribe({ rxResult ->
          if (rxResult) {
            showPoster()
          } else {
            JumpPermissionManagement.showHintDialog(
              this,
              "储存权限尚未开启，请前往设置中心手动开启"
            )
          }
        }, PermissionErrorConsumer)
    )
  }

    internal fun showHintDialog(){
        // Built once and reused. Its right button opens WeChat and its left button has no action
        // of its own.
        if(hintDialog == null) {
            hintDialog = HintDialog(this@GoodsDetailActivity, "复制成功，现在打开微信添加好友吧", "取消", "确定", object : DialogLRClickListener {
                override fun onRightClick() {
                    CommonUtils.openWechat(this@GoodsDetailActivity)
                }

                override fun onLeftClick() {

                }

            })
        }
        hintDialog?.show()
    }

    private fun getWechatTips() {
        // The response goes to WechatTipsResponseHandler, which is bound to this screen.
        send(sMain(HttpApi.start().getWechatTips(), this), WechatTipsResponseHandler(this))
    }

    private fun doShare(type: Int) {
        // Type 1 comes from the WeChat button and type 2 from the moments button. The main picture
        // becomes a bitmap first, then the link is shared with a text quoting the member price,
        // and the share is reported.
        ImageUtils.createBitmap2(this@GoodsDetailActivity, goodsInfo?.mainPicAddress, object : OKBitmapListener {
            override fun complete(btm: Bitmap?) {
                ShareUtils.doShareLink(getProductLink(), type, "我在中外云仓发现好货，推荐给你", brand?.toText() + " " + product_name?.toText() + " 黑卡价只要¥" + goodsInfo?.memberPrice, btm)
                shareReport()
            }
        })
    }

    private fun getProductLink(): String {
        // Query values are the product id, the current user's invite code, the flash-sale activity
        // id and the round id; any missing value becomes empty.
        return "http://web.mall.example/micromall/#/product_detail?productId=$productId&inviteCode=${UserMannager.user?.inviteCode ?: ""}&activeId=${goodsInfo?.killActive?.id ?: ""}&activeProductId=${productActiveId ?: ""}&appopen=false"
    }

    private fun getProductLinkWithUserId(): String {
        // Same link as getProductLink with the user id added, used for the customer-service
        // product card.
        return "http://web.mall.example/micromall/#/product_detail?productId=$productId&inviteCode=${UserMannager.user?.inviteCode ?: ""}&activeId=${goodsInfo?.killActive?.id ?: ""}&activeProductId=${productActiveId ?: ""}&userId=${UserMannager.user?.id ?: ""}&appopen=false"
    }

    private fun showPoster() {
        // No pictures means no poster.
        if(mHeadPicture.isNullOrEmpty()) {
            return
        }
        if (shareGoodsPosterDialog == null) {
            // The layout is fixed by the picture count when the dialog is first created: 1, 2 and
            // 3 pictures each have a layout, and 4 or more share the last one. The dialog is kept
            // afterwards, so the layout does not change later.
            val layout = when(mHeadPicture!!.size) {
                1 -> R.layout.dialog_share_goods_poster
                2 -> R.layout.dialog_share_goods_poster_2
                3 -> R.layout.dialog_share_goods_poster_3
                else -> R.layout.dialog_share_goods_poster_4
            }
            shareGoodsPosterDialog = ShareGoodsPosterDialog(this, layout)
            shareGoodsPosterDialog?.setClickListener(object : ShareClickListner3 {
                override fun cilickFriendCircle() {
                    // The poster is saved first and its file path is shared. An empty path skips
                    // sharing, but the share is still reported.
                    val url = saveImage();
                    if (!TextUtils.isEmpty(url)) {
                        ShareUtils.doShareImage(2, this@GoodsDetailActivity, url!!)
                    }
                    shareReport()
                }

                override fun cilickFriendList() {
                    val url = saveImage();
                    if (!TextUtils.isEmpty(url)) {
                        ShareUtils.doShareImage(1, this@GoodsDetailActivity, url!!)
                    }
                    shareReport()
                }
                override fun cilickQR() {

                }

                override fun cilickSaveImage() {
                    saveImage()
                    toast("保存成功")
                    shareReport()
                }
            })
        }
        val brandName = goodsInfo?.brandName
        val brandEngName = goodsInfo?.brandNameEng

        val noBrandName = TextUtils.isEmpty(brandName) && TextUtils.isEmpty(brandEngName)
        // Same rule as the header brand: "English/Chinese" when both exist, otherwise whichever is
        // present, and empty when neither is.
        val name = if(noBrandName){
            "";
        }else if(TextUtils.isEmpty(brandName)){
            brandEngName
        }else{
            if(TextUtils.isEmpty(brandEngName)){
                brandName
            }else{
                "$brandEngName/$brandName"
            }
        }
        var isKill = isKill()
        // A live flash sale shows its sale price; everything else shows the member price formatted
        // by DoubleUtils.
        val curPrice = if(isKill) goodsInfo?.killActiveProduct?.showProductCountPrice ?: "" else DoubleUtils.format(goodsInfo?.memberPrice).toString()
        // The product name falls back to the English name only when productName is null, not when
        // it is an empty string.
        shareGoodsPosterDialog?.setData(mHeadPicture!!, curPrice, "¥${DoubleUtils.format(goodsInfo?.marketPrice)}", name!!, goodsInfo?.productName ?: goodsInfo?.productEngName ?: "", getProductLink(),isKill)
        shareGoodsPosterDialog?.show()
    }

    private fun saveImage(): String? {
        // Returns an empty path when the poster dialog has no cached bitmap; otherwise it returns
        // the path from saveImageToGallery.
        var bitmap = shareGoodsPosterDialog?.cacheBitmap
        return if (bitmap == null) {
            ""
        } else ImageUtils.saveImageToGallery(bitmap, SaveImageCompleteListener)
    }

    /**
     * 分享上报
     */
    private fun shareReport(){
        // Every share route reports with shareType "4".
        send(sMain(HttpApi.start().shareSend(mapOf("shareType" to "4"))),CilickFriendCircleCallback)
    }

    private fun getSizeTable(isShowSizeDialog :Boolean = false) {
        // isShowSizeDialog is true only when called from showSizeDialog. By then isSizeRequested
        // is already true, so the reopen cannot loop back into another request.
        send(sMain(HttpApi.start().getSizeTable(mapOf("productId" to (productId ?: ""))), this), { t ->
            isSizeRequested = true
            sizeTableHeaderData = t.data?.titleList
            sizeTableData = t.data?.tableData
            if(isShowSizeDialog) showSizeDialog()
        })

    }

    private fun showSizeDialog() {
        // Three outcomes. With no details, nothing happens. With no table fetched yet, it fetches
        // and reopens. With table data, it shows SizeDialog, or else it opens the web size guide
        // for the category and sex.
        if(goodsInfo == null){
            return;
        }
        if(!isSizeRequested){
            getSizeTable(true)
            return;
        }
        if(sizeTableHeaderData != null && !sizeTableHeaderData!!.isEmpty() && sizeTableData != null){
            // The dialog's brand and table are set only when it is created, using the English
            // brand name when present.
            if (sizeDialog == null) {
                sizeDialog = SizeDialog(this@GoodsDetailActivity)
                var brandName: String
                if(TextUtils.isEmpty(goodsInfo?.brandNameEng)){
                    brandName = goodsInfo?.brandName ?: ""
                }else {
                    brandName = goodsInfo?.brandNameEng ?: ""
                }
                sizeDialog?.setData(brandName,sizeTableHeaderData!!,sizeTableData!!)
            }
            sizeDialog?.let {
                if(!it.isShowing){
                    it.show()
                }
            }
            return
        }
        ToActivity.toh5("http://web.mall.example/size_control.html?firstCategoryId=${goodsInfo?.firstCategoryId}&sex=${goodsInfo?.sex}")
    }

    //开始分享动画
    private fun startShareAnim(v: View){
        // Scales 1 → 0.8 → 1.2 → 1 on both axes over 4 seconds. After that it swings to 50 degrees
        // and back twice in 0.4 seconds, and ShareAnimatorListener receives the set's events.
        var animatorX = ObjectAnimator.ofFloat(v,"scaleX",1.0f,0.8f,1.2f,1.0f).setDuration(4000)
        animatorX.interpolator = AccelerateDecelerateInterpolator()
        var animatorY = ObjectAnimator.ofFloat(v,"scaleY",1.0f,0.8f,1.2f,1.0f).setDuration(4000)
        animatorY.interpolator = AccelerateDecelerateInterpolator()
        var animatorRot = ObjectAnimator.ofFloat(v,"rotation",0.0f,50.0f,0.0f,50.0f,0.0f).setDuration(400)
        animatorRot.interpolator = AccelerateDecelerateInterpolator()
        var animatorSet = AnimatorSet()
        animatorSet.play(animatorX).with(animatorY).before(animatorRot)
        animatorSet.addListener(ShareAnimatorListener())
        animatorSet.start()
    }

    override fun getResId() = R.layout.activity_goods_detail

    /**
     * 底部按钮：立即购买、收藏
     */
    private fun tab4OnClick(id: Int) {
        // A new listener object is created for each tap and called with the tapped view. Ids other
        // than these two are ignored.
        when (id) {
            R.id.tv_pay -> BuyButtonClickListener(this)(findViewById(id))
            R.id.ll_b_tab2 -> FollowButtonClickListener(this)(findViewById(id))
        }
    }

    /**
     * 领取优惠券，成功后刷新优惠券列表
     */
    private fun getCoupons(id: String?) {
        // A null coupon id is sent as empty, with position "3". On success the coupon list is
        // fetched again.
        HttpApi.start().receiveCoupon(mapOf("cpBatchNumbers" to (id ?: ""), "position" to "3")).sMain(this).send {
            toast("领取成功")
            getCouponList()
        }
    }
}
