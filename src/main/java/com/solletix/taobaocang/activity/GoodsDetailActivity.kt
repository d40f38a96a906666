package com.solletix.taobaocang.activity

import android.graphics.Paint
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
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

class GoodsDetailActivity : BaseActivity(){

    private var vp_goods_pics:ViewPager?=null
    private var vp_same:ViewPager?=null
    private var tv_size_name:TextView?=null
    private var dots_indicator:WormDotsIndicator?=null
    private var tv_goods_vp_text:TextView?=null
    private var rl_product:RelativeLayout?=null
    private var tv_goods_img:TextView?=null
    private var product_name:TextView?=null
    private var product_desc:TextView?=null
    private var rl_buy_black_card:RelativeLayout?=null
    private var ll_vip_info:LinearLayout?=null
    private var tv_vip_money:TextView?=null
    private var iv_black_vip:ImageView?=null
    private var tv_open_card_hint2:TextView?=null
    private var translate:TextView?=null
    private var translate_ll:LinearLayout?=null
    private var cn_price:TextView?=null
    private var tv_discount:TextView?=null
    private var price_before:TextView?=null
    private var price_before_left:TextView?=null
    private var tv_open_card_hint:TextView?=null
    private var tv_save_money:TextView?=null
    private var sizeLayout:WrapTextLayout?=null
    private var rl_product_num:RelativeLayout?=null
    private var tv_guess_you:TextView?=null
    private var tv_copy_desc4:TextView?=null
    private var ll_watch_size_chart:LinearLayout?=null
    private var iv_time_icon:ImageView?=null
    private var tv_time_hour:TextView?=null
    private var tv_time_minute:TextView?=null
    private var tv_time_second:TextView?=null
    private var tv_day_unit:TextView?=null
    private var tv_save_hint:TextView?=null
    private var tv_gj_coin_deduction:TextView?=null
    private var tv_optimization:TextView?=null
    private var rl_time:RelativeLayout?=null
    private var tv_time_day:TextView?=null
    private var tv_time_num:TextView?=null
    private var tv_time_up_name:TextView?=null
    private var tv_time_price:TextView?=null
    private var tv_time_price_before:TextView?=null
    private var tv_time_unit1:TextView?=null
    private var tv_time_unit2:TextView?=null
    private var ll_coupon:LinearLayout?=null
    private var rl_brand:RelativeLayout?=null
    private var brand:TextView?=null
    private var rl_season:RelativeLayout?=null
    private var desc3:TextView?=null
    private var rl_artical_num:RelativeLayout?=null
    private var desc4:TextView?=null
    private var rl_color:RelativeLayout?=null
    private var desc5:TextView?=null
    private var desc6:TextView?=null
    private var desc8_rl:RelativeLayout?=null
    private var desc8:TextView?=null
    private var desc9_rl:RelativeLayout?=null
    private var desc9:TextView?=null
    private var desc1:TextView?=null
    private var desc2:TextView?=null
    private var tv_tax:TextView?=null
    private var ll_tax:LinearLayout?=null
    private var ll_logistics_explain:LinearLayout?=null
    private var iv_self_support:ImageView?=null
    private var iv_tax:ImageView?=null
    private var iv_genuine:ImageView?=null
    private var iv_know_more:ImageView?=null
    private var line_iv_know_more:View?=null
    private var iv_advertising14:ImageView?=null
    private var iv_advertising15:ImageView?=null
    private var iv_advertising19:ImageView?=null
    private var tv_send_origin:TextView?=null
    private var deliver_fee:TextView?=null
    private var ll_after_save:RelativeLayout?=null
    private var llWechatTip:LinearLayout?=null
    private var ivWechatTip:ImageView?=null
    private var tvWechatTip:TextView?=null
    private var wechatTip:WechatTips?=null
    private var hintDialog:HintDialog?=null
    private var shareGoodsDialog:ShareGoodsDialog?=null
    private var shareGoodsPosterDialog:ShareGoodsPosterDialog?=null
    private var sizeDialog:SizeDialog?=null
    private var sizeTableData:ArrayList<String>?=null
    private var sizeTableHeaderData:ArrayList<SizeTable.TableHeader>?=null
    private var isSizeRequested=false
    var myCountDownTimer: CountDownUtils.InCountDownTimer? = null
    private var imageVAdapter: ImageVAdapter?=null
    private var mPictureAdapter: PictureAdapter?=null
    private var mHeadPicture: MutableList<String> = ArrayList()
    private var mDetialPicture: MutableList<String> = ArrayList()
    /**
     * True by default, so the description starts in the English state until it is toggled.
     */
    private var mbEnglish=true
    private var sourceText:String?=null
    private var englishText:String?=null
    private var goodsInfo: GoodsInfoBean? = null
    private var sizeList = ArrayList<ProductStock>()
    private var sexStr=""
    var productId:String? =null
    /**
     * Kept non-null, so empty string means no round id.
     */
    var productActiveId:String =""
    private var ll_no_time1:LinearLayout?=null
    private var ll_no_time2:RelativeLayout?=null
    var investPrice:String? =null

    private var tv_extra:TextView?=null
    private var couponList=ArrayList<Coupon>()
    /**
     * These ad flags start false and stay so unless set elsewhere in this class.
     */
    var isHaveAd1 = false
    var isHaveAd2 = false
    var isHaveAd3 = false

    //菜单尺码选择下标
    private var sizeChooseInnerPosition : Int = -1
    //控制尺码是否选中的下标
    private var sizeChoosePosition : Int = -1

    /**
     * Starts at one and is reset in onPrepare.
     */
    private var requestGoodsDetailCount=1
    override fun onPrepare() {
        setSystemUiBlack(true)
        // Reset on each preparation so the request counter starts again from one for this screen
        // instance.
        requestGoodsDetailCount=1
    }
    override fun initParms(parms: Bundle?) {
        // A missing key yields an empty string, not null, so the deep-link fallback in
        // initViewAndEvent still runs for it.
        productId=parms?.getString("productId") ?: ""
        // Without a round id this stays an empty string, never null, matching its non-null type.
        productActiveId=parms?.getString("roundId","") ?: ""
    }

    /**
     * When the bundle gave no product id, the id is read from the launching deep-link URI instead,
     * so both entry paths end with non-null strings.
     */
    override fun initViewAndEvent() {
        if (EmptyUtils.isEmpty(productId)){
            val intent = intent
            var uri = intent.data
            if (uri != null) {
                try {
                    // A missing query parameter falls back to an empty string rather than null, so
                    // later code can test emptiness alone.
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
        // Shows the loading state before any data is requested, so the page is not shown
        // half-filled.
        findViewById<LoadingLayout>(R.id.loadLayout).loading()
        mPictureAdapter = PictureAdapter(this)
        // The picture pager wraps around, so swiping past the last image returns to the first.
        mPictureAdapter?.setInfiniteLoop(true)
        initClick()
        price_before?.run {
            // setFlags replaces the paint's whole flag set with strike-through alone. This differs
            // from OR-ing the flag into the existing flags.
            getPaint()?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG) //设置中划线
        }
        // Same strike-through treatment for the time-limited original price. The run block is
        // skipped while the view is still null.
        tv_time_price_before?.run {
            getPaint()?.setFlags(Paint.STRIKE_THRU_TEXT_FLAG) //设置中划线
        }

        //埋点
        BurialPointManager.send("In-Open",productId)
    }

}
