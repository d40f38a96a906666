package com.solletix.taobaocang.activity

import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.ImageVAdapter
import com.solletix.taobaocang.adapter.PictureAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlide
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.bean.ProductStock
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.utils.CountDownUtils
import com.solletix.taobaocang.utils.DateUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.RUtils
import com.solletix.taobaocang.utils.StringUtil
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout
import com.solletix.taobaocang.widget.view.flowlayout.WrapTextLayout

class GoodsDetailActivity : BaseActivity() {

    private var productActiveId: String = ""
    private var myCountDownTimer: CountDownUtils.InCountDownTimer? = null
    internal var goodsInfo: GoodsInfoBean? = null

    private var vp_goods_pics: ViewPager? = null
    private var mHeadPicture: List<String>? = ArrayList()//头部的图片地址
    private var mDetialPicture: List<String>? = ArrayList()//详情的图片地址
    private val sizeList = ArrayList<ProductStock>()//尺寸列表
    private var sexStr = ""
    private var tv_goods_vp_text: TextView? = null
    private var rl_time: RelativeLayout? = null
    private var tv_time_num: TextView? = null
    private var tv_time_hour: TextView? = null
    private var tv_time_minute: TextView? = null
    private var tv_time_second: TextView? = null
    private var tv_day_unit: TextView? = null
    private var tv_time_day: TextView? = null
    private var tv_time_price: TextView? = null
    private var tv_time_price_before: TextView? = null
    private var tv_extra: TextView? = null
    private var tv_discount: TextView? = null
    private var brand: TextView? = null
    private var product_name: TextView? = null//商品名称
    private var cn_price: TextView? = null
    private var price_before: TextView? = null
    private var ll_tax: LinearLayout? = null
    private var ll_watch_size_chart: LinearLayout? = null
    private var iv_know_more: ImageView? = null
    private var tv_tax: TextView? = null
    private var deliver_fee: TextView? = null
    private var price_before_left: TextView? = null
    private var tv_vip_money: TextView? = null

    private var ll_no_time1: LinearLayout? = null
    private var ll_no_time2: RelativeLayout? = null
    private var iv_self_support: ImageView? = null
    private var tv_send_origin: TextView? = null//产地信息
    private var tv_optimization: TextView? = null
    private var tv_goods_img: TextView? = null//商品详情图片 列表
    private var tv_size_name: TextView? = null//尺码
    private var iv_genuine: ImageView? = null//品牌货品正品验货
    private var tv_save_hint: TextView? = null//温馨提示
    private var sizeLayout: WrapTextLayout? = null
    private var sizeChoosePosition = -1
    private var requestGoodsDetailCount = 1
    // desc
    private var desc1: TextView? = null
    private var desc2: TextView? = null
    private var desc3: TextView? = null
    private var desc4: TextView? = null
    private var tv_copy_desc4: TextView? = null//复制货号
    private var desc5: TextView? = null
    private var desc6: TextView? = null
    private var desc8: TextView? = null
    private var desc9: TextView? = null
    private var desc8_rl: RelativeLayout? = null
    private var desc9_rl: RelativeLayout? = null
    private var product_desc: TextView? = null
    private var rl_product: RelativeLayout? = null
    private var rl_product_num: RelativeLayout? = null
    private var rl_season: RelativeLayout? = null
    private var rl_color: RelativeLayout? = null
    private var rl_artical_num: RelativeLayout? = null
    private var sourceText: String? = null
    private var translate: TextView? = null
    private var translate_ll: LinearLayout? = null

    private var imageVAdapter: ImageVAdapter? = null
    private var mPictureAdapter: PictureAdapter? = null

    internal fun goodsNowBuy() {
        // -1 means no size is chosen. initUiData resets it to -1 on every refresh, so after a
        // reload the user has to pick a size again before buying.
        if (sizeChoosePosition == -1) {
            showChooseGoodsInfo(1)
        } else {
            // Look the stock up by size value instead of by index. sizeList drops entries with no
            // size, so its positions need not match productStockList.
            val productStock = goodsInfo?.productStockList?.firstOrNull { it.size == sizeList[sizeChoosePosition].size }
            doBuyGoods(productStock)
        }
        BurialPointManager.send("In-BuyNow")
    }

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
            // The head list is the main picture followed by the detail addresses. For example,
            // main "a" and detail "b,c" give ["a","b","c"] and the label "1/3".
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
                    // The modulo keeps the label within 1..size even when the pager reports a
                    // position past the picture count. With 3 pictures, position 4 shows "2/3".
                    tv_goods_vp_text?.text = ((position % mHeadPicture?.size!!) + 1).toString() + "/" + mHeadPicture?.size
                }

            })
        }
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
        if (isKillInfo()) {
            rl_time?.visible()
            // The server's activeId is taken only when no id is already held, so an id set earlier
            // wins.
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
            // timeEndBack must be numeric text, because toLong throws otherwise. Zero or negative
            // values skip the timer.
            if (EmptyUtils.isNotEmpty(timeEndBack) && timeEndBack.toLong() > 0L) {
                // hour can exceed 24 and is split into days and hours. For example, hour 50 shows
                // day "2" and hour "02".
                myCountDownTimer = CountDownUtils.downHour(timeEndBack.toLong(), 1000L, { hour, minute, second ->
                    if (hour >= 24) {
                        tv_time_day?.text = (hour / 24).toString()
                        tv_day_unit?.visible()
                    } else {
                        tv_day_unit?.gone()
                        tv_time_day?.gone()
                    }
                    // Hours, minutes and seconds are padded to two digits, so 7 shows as "07".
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
                // With no usable time the clock shows 00:00:00 and the day fields are hidden.
                tv_time_hour?.text = "00"
                tv_time_minute?.text = "00"
                tv_time_second?.text = "00"
                tv_day_unit?.gone()
                tv_time_day?.gone()
            }
            // setTimeLayoutUI(1) is the preview layout and setTimeLayoutUI(2) is the running-sale
            // layout. Both hide the no-time rows below.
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
        if (goodsInfo.brandType == "1") {
            iv_self_support?.visible()
        } else {
            iv_self_support?.gone()
        }
        // The Chinese name is preferred, with the English name as fallback.
        val name = if (EmptyUtils.isEmpty(goodsInfo.productName)) goodsInfo.productEngName else goodsInfo.productName
        // The brand shows "English/Chinese" when both exist, otherwise whichever one is present.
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
            // The member price is rounded to a whole number, so "199.5" shows as "200" because
            // %.0f rounds half up.
            tv_vip_money?.text = "${String.format("%.0f", goodsInfo.memberPrice.toFloat())}"
        }
        // discount is a fraction scaled to the 10-point scale. For example, "0.75" shows as
        // "7.5折".
        tv_discount?.text = String.format("%.1f", goodsInfo.discount.toFloat() * 10) + "折"
        val sendOrigin = when (goodsInfo.sendOrigin) {
            1 -> "欧洲发货，预计14-19天送达"
            // Origin 2 ships domestically, so the tax row is hidden for it.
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
        if (goodsInfo.isPriority() == 1) {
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
        // Only productType "0" enables the guarantee link, shows the genuine badge and adds the
        // Hong Kong/Macau tax note.
        if (goodsInfo.productType == "0") {
            iv_know_more?.whitGlide(R.mipmap.guarantee_ccic)
            iv_know_more?.isEnabled = true
            if (EmptyUtils.isNotEmpty(goodsInfo.landDelivery)) {
                // A fee of zero or less shows as free shipping. landDelivery must parse as a
                // float.
                if (goodsInfo.landDelivery.toFloat() <= 0f) {
                    deliver_fee?.text = "免运费"
                } else {
                    deliver_fee?.text = "¥" + StringUtil.formatPrice(goodsInfo.landDelivery)
                }
            }
            if (EmptyUtils.isNotEmpty(goodsInfo.tax)) {
                ll_tax?.isEnabled = true
                // A positive tax shows the estimate and opens the tax explanation. Zero or less
                // means the tax is included in the price and opens the tax-free explanation.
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
                    deliver_fee?.text = ""
                    "¥" + StringUtil.formatPrice(goodsInfo.landDelivery)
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
        // A productId of 0 is treated as absent and hides its row.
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
        // The Chinese season is preferred. The placeholders "ALL", "全部" and "无" hide the row, with
        // the first two compared case-insensitively.
        val season = if (EmptyUtils.isEmpty(goodsInfo.seasonCh)) goodsInfo.season else goodsInfo.seasonCh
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
            // A material value starting with "[" is not shown.
            if (!material.startsWith("[") && !EmptyUtils.isEmpty(material)) {
                desc8?.text = material
                desc8_rl?.visible()
            } else {
                desc8_rl?.gone()
            }
        } else {
            desc8_rl?.gone()
        }
        var size = ""
        // Each dimension is added only if it is present and non-zero, and must parse as a double.
        // For example, length 30, width 0 and height 10 give "长*30高*10".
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
        sourceText = if (EmptyUtils.isEmpty(goodsInfo.descriptionCh)) goodsInfo.descriptionEng else goodsInfo.descriptionCh
        // The description prefers Chinese over English. HTML line breaks "<br />" and "<br>"
        // become newlines before display.
        if (!StringUtil.isStringEmpty(sourceText)) {
            sourceText = sourceText?.replace(Regex("<br />"), "\n")
            sourceText = sourceText?.replace(Regex("<br>"), "\n")
            product_desc?.text = sourceText
            translate_ll?.visible()
        } else {
            translate_ll?.gone()
        }
        // The selection and size list are rebuilt on every call, so tags from a previous load
        // never remain.
        sizeChoosePosition = -1
        sizeList.clear()
        if (EmptyUtils.isNotEmpty(goodsInfo.productStockList)) {
            val foreshow = isForeshow()
            for (stock in goodsInfo.productStockList) {
                // Null stocks and stocks without a size are left out. Each kept stock is marked
                // with the current preview state.
                if (EmptyUtils.isNotEmpty(stock) && EmptyUtils.isNotEmpty(stock.size)) {
                    stock.setForeshow(foreshow)
                    sizeList.add(stock)
                }
            }
        }
        if (sizeList.isNotEmpty()) {
            sizeLayout?.clearData()
            sizeLayout?.addTags(sizeList)
            // A single empty entry hides the tag row instead of showing one blank tag.
            if (sizeList.size == 1 && EmptyUtils.isEmpty(sizeList[0])) {
                sizeLayout?.gone()
            } else {
                sizeLayout?.visible()
            }
            // The tapped position indexes sizeList, which goodsNowBuy relies on.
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
                // In a sale, only tv_pay is shown. In the preview state it shows the start time,
                // or "等待开抢" when none is given.
                findViewById<TextView>(R.id.tv_pay).visible()
                if (isForeshow()) {
                    if (EmptyUtils.isNotEmpty(goodsInfo.killActive.activeStartTime)) {
                        // activeStartTime must be numeric text, because it is parsed with toLong
                        // before formatting.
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
            } else if (goodsInfo.isVip() == 1) {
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
            // With no stock, only tv_sold_out is shown. Its text and style depend on the sale
            // state: the start time in preview, "已抢完" once a sale has sold out, and "已售罄" for
            // normal goods.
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

}
