/*
 * Shows the detail screen for one gift product and turns the user's size choice into an order
 * handed to LadingBillPurchaseActivity. initParms reads the product id, type and coupon id,
 * initClick builds the image list with a header view that holds every detail widget, and initData
 * requests the product and passes it to initUiData to fill that header. The header's size row and
 * the bottom choose dialog each keep their own selected index (sizeChoosePosition,
 * sizeChooseInnerPosition) into the shared sizeList. Both paths resolve a ProductStock by matching
 * sizes and end in doBuyGoods, which builds the JSON order line and the cached PurchaseItemBean.
 * initUiData relies on the header views that initClick has already looked up.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.ImageVAdapter
import com.solletix.taobaocang.adapter.PictureAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.toHtml
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlideQN
import com.solletix.taobaocang.bean.LadingBillGoodsInfoBean
import com.solletix.taobaocang.bean.ProductStock
import com.solletix.taobaocang.bean.PurchaseItemBean
import com.solletix.taobaocang.bean.SizeTable
import com.solletix.taobaocang.dialog.BottomDialog
import com.solletix.taobaocang.dialog.SizeDialog
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.DeviceUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.RUtils
import com.solletix.taobaocang.utils.StringUtil
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.view.flowlayout.WrapTextLayout

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_lading_bill_details.*

import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * Product detail screen reached with a product id, a type int and an optional coupon id, which
 * decides whether the buy bar appears.
 */
class LadingBillDetailsActivity : BaseActivity() {

    private var vp_goods_pics: ViewPager? = null
    private var iv_genuine: ImageView? = null
    private var tv_goods_vp_text: TextView? = null
    private var tvGoodsPrice: TextView? = null
    private var tvGoodsName: TextView? = null
    private var tvGoodsDesc: TextView? = null
    private var ll_logistics_explain: LinearLayout? = null
    private var tv_send_origin: TextView? = null
    private var ll_after_save: RelativeLayout? = null
    private var tv_save_hint: TextView? = null
    private var sizeLayout: WrapTextLayout? = null
    private var tv_size_name: TextView? = null
    private var ll_watch_size_chart: LinearLayout? = null
    private var rl_brand: RelativeLayout? = null
    private var desc1: TextView? = null
    private var rl_product: RelativeLayout? = null
    private var desc2: TextView? = null
    private var rl_product_num: RelativeLayout? = null
    private var desc3: TextView? = null
    private var rl_artical_num: RelativeLayout? = null
    private var desc4: TextView? = null
    private var tv_copy_desc4: TextView? = null
    private var rl_season: RelativeLayout? = null
    private var desc5: TextView? = null
    private var rl_color: RelativeLayout? = null
    private var desc6: TextView? = null
    private var desc8_rl: RelativeLayout? = null
    private var desc8: TextView? = null
    private var desc9_rl: RelativeLayout? = null
    private var desc9: TextView? = null
    private var imageVAdapter: ImageVAdapter? = null
    /**
     * Size chart header and rows, filled by getSizeTable and read only by showSizeDialog.
     */
    private var sizeTableHeaderData: java.util.ArrayList<SizeTable.TableHeader>? = null
    private var sizeTableData: java.util.ArrayList<String>? = null

    /**
     * Set once the size chart request has returned, so showSizeDialog requests it at most once per
     * successful response.
     */
    private var isSizeRequested = false
    /**
     * Empty means no buy bar (see initClick); otherwise it is forwarded to the purchase screen.
     */
    var mertCouponCodeId = ""
    var productId: String? = null
    var goodsInfo: LadingBillGoodsInfoBean? = null

    /**
     * Starts as an empty list for the adapter; initUiData replaces it with the full carousel list,
     * main picture first.
     */
    private var mHeadPicture: List<String>? = ArrayList()
    /**
     * Detail pictures shown as rows of the RecyclerView below the header.
     */
    private var mDetialPicture: List<String>? = ArrayList()
    private var mPictureAdapter: PictureAdapter? = null
    private var sizeDialog: SizeDialog? = null
    /**
     * Stocks that have a non-empty size, in server order; both size layouts and both selection
     * indices refer to positions in this list.
     */
    private var sizeList = ArrayList<ProductStock>()
    /**
     * -1 means nothing is selected yet; the submit button checks for this value.
     */
    private var sizeChooseInnerPosition: Int = -1// 选择弹窗中选中的尺码位置
    /**
     * -1 here makes goodsNowBuy open the choose dialog instead of buying directly.
     */
    private var sizeChoosePosition: Int = -1// sizeLayout选中位置
    var ladingBillType: Int = 0
    private var requestGoodsDetailCount = 1

    override fun onPrepare() {
        setSystemUiBlack(true)
        requestGoodsDetailCount = 1
    }

    /**
     * Missing extras fall back to an empty id, type 0 and an empty coupon id.
     */
    override fun initParms(parms: Bundle?) {
        productId = parms?.getString("productId") ?: ""
        ladingBillType = parms?.getInt("EXTRA_INT") ?: 0
        mertCouponCodeId = parms?.getString("EXTRA_STRING_1") ?: ""
    }

    override fun initViewAndEvent() {
        // The loading state stays until getGoodsDetialInfo either hides it or switches it to an
        // error.
        loadLayout.loading()
        mPictureAdapter = PictureAdapter(this)
        // With infinite looping the pager's page positions can run past the picture count, which
        // is why onPageSelected reduces them with a modulo.
        mPictureAdapter?.setInfiniteLoop(true)
        initClick()

        // 埋点
        BurialPointManager.send("In-Open", productId)
    }

    private var brandName = ""
    private var productName = ""
    /**
     * Builds the picture list and its header, binds every header widget into the fields above, and
     * wires the clicks.
     */
    private fun initClick() {
        iv_left.clickWithTrigger {
            finish()
            BurialPointManager.send("In-Back")
        }

        tv_title?.setText("礼包详情")
        // A one-column vertical staggered grid, so each detail picture takes the full width.
        val layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        this.rv_goods_imgs.layoutManager = layoutManager
        this.imageVAdapter = ImageVAdapter(mHeadPicture)
        this.imageVAdapter?.setPreLoadNumber(20)
        this.rv_goods_imgs.adapter = imageVAdapter
        this.rv_goods_imgs.setItemViewCacheSize(200)
        (rv_goods_imgs.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // The header is inflated with no parent and added to the adapter, so its widgets are found
        // through the header view rather than the activity layout.
        val headerBackCar = View.inflate(this.mActivity, R.layout.header_lading_bill_detail, null)
        imageVAdapter?.addHeaderView(headerBackCar)
        vp_goods_pics = headerBackCar.findViewById(R.id.vp_goods_pics)

        iv_genuine = headerBackCar.findViewById(R.id.iv_genuine)

        tv_goods_vp_text = headerBackCar.findViewById(R.id.tv_goods_vp_text)
        tvGoodsPrice = headerBackCar.findViewById(R.id.tvGoodsPrice)
        tvGoodsName = headerBackCar.findViewById(R.id.tvGoodsName)
        tvGoodsDesc = headerBackCar.findViewById(R.id.tvGoodsDesc)

        // 物流说明
        ll_logistics_explain = headerBackCar.findViewById(R.id.ll_logistics_explain)
        tv_send_origin = headerBackCar.findViewById(R.id.tv_send_origin)

        // 售后保障
        ll_after_save = headerBackCar.findViewById(R.id.ll_after_save)
        tv_save_hint = headerBackCar.findViewById(R.id.tv_save_hint)

        // 尺码
        sizeLayout = headerBackCar.findViewById(R.id.sizeLayout)
        tv_size_name = headerBackCar.findViewById(R.id.tv_size_name)
        ll_watch_size_chart = headerBackCar.findViewById(R.id.ll_watch_size_chart)

        // 商品详情
        rl_brand = headerBackCar.findViewById(R.id.rl_brand)
        desc1 = headerBackCar.findViewById(R.id.desc1)
        rl_product = headerBackCar.findViewById(R.id.rl_product)
        desc2 = headerBackCar.findViewById(R.id.desc2)
        rl_product_num = headerBackCar.findViewById(R.id.rl_product_num)
        desc3 = headerBackCar.findViewById(R.id.desc3)
        rl_artical_num = headerBackCar.findViewById(R.id.rl_artical_num)
        desc4 = headerBackCar.findViewById(R.id.desc4)
        tv_copy_desc4 = headerBackCar.findViewById(R.id.tv_copy_desc4)
        rl_season = headerBackCar.findViewById(R.id.rl_season)
        desc5 = headerBackCar.findViewById(R.id.desc5)
        rl_color = headerBackCar.findViewById(R.id.rl_color)
        desc6 = headerBackCar.findViewById(R.id.desc6)
        desc8_rl = headerBackCar.findViewById(R.id.desc8_rl)
        desc8 = headerBackCar.findViewById(R.id.desc8)
        desc9_rl = headerBackCar.findViewById(R.id.desc9_rl)
        desc9 = headerBackCar.findViewById(R.id.desc9)


        ll_logistics_explain!!.clickWithTrigger {
            showLogisticsExplain()
            // 埋点
            BurialPointManager.send("In-Delivery")
        }

        ll_watch_size_chart?.clickWithTrigger {
            showSizeDialog()
            // 埋点
            BurialPointManager.send("In-SizeChart")
        }

        tv_copy_desc4?.clickWithTrigger {
            DeviceUtils.copyToClipboard(this, desc4?.text.toString())
            toast("原厂货号复制成功")
        }

        // The buy bar and its click handler exist only when a coupon id came in with the intent.
        if (TextUtils.isEmpty(mertCouponCodeId)) {
            ll_pay.gone()
        } else {
            // 立即购买
            ll_pay.visible()
            tv_pay.clickWithTrigger {
                goodsNowBuy()
            }
        }
    }

    /**
     * Picks the stock to buy. With exactly one stock it is used directly, with no size needed. In
     * every other case, including a missing goodsInfo, the header selection is matched by size
     * against goodsInfo.stocks. For example, stocks S/M/L with M tapped gives sizeChoosePosition
     * 1, so sizeList[1].size "M" selects the M stock. If nothing is selected, the choose dialog
     * opens instead.
     */
    private fun goodsNowBuy() {
        if (goodsInfo?.stocks?.size != 1) {
            if (sizeChoosePosition == -1) {
                showChooseGoodsInfo()
            } else {
                var productStock: ProductStock? = null
                goodsInfo?.stocks?.let {
                    for (stock in it) {
                        // Matching by size value rather than by index is needed because sizeList
                        // skips stocks without a size, so its indices can differ from those of
                        // goodsInfo.stocks.
                        if (stock.size == sizeList[sizeChoosePosition].size) {
                            productStock = stock
                            break
                        }
                    }
                }
                doBuyGoods(productStock)
            }

            // 埋点
            BurialPointManager.send("In-BuyNow")
        } else {
            doBuyGoods(goodsInfo?.stocks?.get(0))
        }
    }

    /**
     * Fills the header from the response. Each part is shown or hidden depending on whether its
     * field has a value, and the size list and header selection are reset on every call.
     */
    fun initUiData(goodsInfo: LadingBillGoodsInfoBean) {
        val imgPics: MutableList<String> = ArrayList()
        // The carousel is built only while the pager has no adapter, so a later call keeps the
        // first set of pictures and the first page listener.
        if (EmptyUtils.isEmpty(vp_goods_pics?.adapter)) {
            if (!TextUtils.isEmpty(goodsInfo.mainPicAddress)) {
                imgPics.add(goodsInfo.mainPicAddress)
            }
            if (!TextUtils.isEmpty(goodsInfo.detailPicAddress)) {
                // Example: main "a.jpg" and detailPicAddress "b.jpg,c.jpg" give the carousel
                // [a.jpg, b.jpg, c.jpg] and the counter "1/3".
                mHeadPicture = goodsInfo.detailPicAddress.split(",").toList()
                imgPics.addAll(mHeadPicture!!.toMutableList())
            }
            if (!TextUtils.isEmpty(goodsInfo.detailPics)) {
                mDetialPicture = goodsInfo.detailPics.split(",").toList()
            }
            // 轮播图片
            this.mHeadPicture = imgPics
            mPictureAdapter?.setData(mHeadPicture)
            vp_goods_pics?.adapter = mPictureAdapter
            tv_goods_vp_text?.setText("1/" + mHeadPicture?.size)
            vp_goods_pics?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    tv_goods_vp_text?.let {
                        // Example with 3 pictures: looping position 4 shows "2/3" because 4 % 3 +
                        // 1 = 2.
                        it.text = "${(position % mHeadPicture!!.size) + 1}/${mHeadPicture?.size}"
                    }
                }
            })
        }

        // 商品介绍
        if (EmptyUtils.isNotEmpty(mDetialPicture)) {
            tv_goods_img?.visible()
            imageVAdapter?.setNewData(mDetialPicture)
        } else {
            tv_goods_img?.gone()
        }

        // 价格
        tvGoodsPrice?.text = "¥${StringUtil.formatPrice(goodsInfo.marketPrice)}"
        // English and local brand names are joined as "English/local" when both exist, and either
        // one alone is used as it is. For example "Abc" and "甲" give "Abc/甲". The result is also
        // reused by the choose dialog and the order bean.
        brandName = if (EmptyUtils.isEmpty(goodsInfo.productBrandName) && EmptyUtils.isEmpty(goodsInfo.productBrandNameEng)) ""
        else if (EmptyUtils.isEmpty(goodsInfo.productBrandNameEng)) {
            goodsInfo.productBrandName
        } else if (EmptyUtils.isEmpty(goodsInfo.productBrandName)) {
            goodsInfo.productBrandNameEng
        } else "${goodsInfo.productBrandNameEng}/${goodsInfo.productBrandName}"
        // Falls back to the English product name when the local name is empty.
        productName = if (EmptyUtils.isEmpty(goodsInfo.productName)) {
            goodsInfo.productEngName
        } else goodsInfo.productName

        tvGoodsName?.text = productName
        if (EmptyUtils.isNotEmpty(goodsInfo.productDescription)) {
            tvGoodsDesc?.setText(goodsInfo.productDescription)
            tvGoodsDesc?.visible()
        } else {
            tvGoodsDesc?.gone()
        }

        // 发货
        // 1：欧洲
        // 2：国内
        // 3：香港
        // 4：韩国
        // 6：保税仓
        val sendOrigin = when (goodsInfo.sendOrigin) {
            1 -> "欧洲发货，预计14-19天送达"
            2 -> "国内发货，预计2-7天送达"
            3 -> "香港直邮，预计6-15天送达"
            4 -> "韩国发货，预计7-12天送达"
            6 -> "保税仓发货，预计2-7天送达"
            else -> "海外直邮，预计10-15个工作日送达"
        }
        tv_send_origin?.setText(sendOrigin)

        // 售后保障
        tv_save_hint?.setText(goodsInfo.afterSaleTips)

        // 尺码
        if (EmptyUtils.isNotEmpty(goodsInfo.sizeName)) {
            tv_size_name?.setText(goodsInfo.sizeName)
        } else {
            tv_size_name?.setText("尺码")
        }

        // 商品详情
        desc1?.setText(brandName)

        if (EmptyUtils.isNotEmpty(productName)) {
            desc2?.setText(productName)
            rl_product?.visible()
        } else {
            rl_product?.gone()
        }

        if (goodsInfo.productId != 0) {
            // Shows the product id followed by "J" and pvValue, for example 1024 and 3 give "1024
            // J3".
            desc3?.setText("${goodsInfo.productId} J${goodsInfo.pvValue}")
            rl_product_num?.visible()
        } else {
            rl_product_num?.gone()
        }

        if (EmptyUtils.isNotEmpty(goodsInfo.productManufactureCode)) {
            desc4?.setText(goodsInfo.productManufactureCode)
            tv_copy_desc4?.visible()
            rl_artical_num?.visible()
        } else {
            tv_copy_desc4?.gone()
            rl_artical_num?.gone()
        }

        // The local season name is preferred. The row hides for "ALL" in any letter case, for "全部"
        // and for "无".
        var season: String? = if (EmptyUtils.isEmpty(goodsInfo.seasonCh)) goodsInfo.season else goodsInfo.seasonCh
        if (EmptyUtils.isNotEmpty(season)
                && season?.toUpperCase() != "ALL"
                && season?.toUpperCase() != "全部"
                && season != "无") {
            desc5?.setText(season)
            rl_season?.visible()
        } else {
            rl_season?.gone()
        }

        var color: String? = if (EmptyUtils.isEmpty(goodsInfo.colorCh)) goodsInfo.color else goodsInfo.colorCh
        if (EmptyUtils.isNotEmpty(color)) {
            desc6?.setText(color)
            rl_color?.visible()
        } else {
            rl_color?.gone()
        }


        var material: String? = if (EmptyUtils.isEmpty(goodsInfo.materialCh)) goodsInfo.material else goodsInfo.materialCh
        if (EmptyUtils.isNotEmpty(material)) {
            // Material values that start with "[" are hidden rather than shown as they are.
            if (material!!.startsWith("[") || EmptyUtils.isEmpty(material)) {
                desc8_rl?.gone()
            } else {
                desc8?.setText(material)
                desc8_rl?.visible()
            }
        } else {
            desc8_rl?.gone()
        }


        // Only non-zero dimensions are appended, with no separator. For example length "30", width
        // "0" and height "10" give "长*30高*10", and all zeros leave the string empty so the row
        // hides.
        var size: String? = ""
        if (EmptyUtils.isNotEmpty(goodsInfo.length) && goodsInfo.length.toDouble() != 0.0) {
            size += "长*" + goodsInfo.length
        }
        if (EmptyUtils.isNotEmpty(goodsInfo.width) && goodsInfo.width.toDouble() != 0.0) {
            size += "宽*" + goodsInfo.width
        }
        if (EmptyUtils.isNotEmpty(goodsInfo.height) && goodsInfo.height.toDouble() != 0.0) {
            size += "高*" + goodsInfo.height
        }

        if (EmptyUtils.isNotEmpty(size)) {
            desc9?.setText(size)
            desc9_rl?.visible()
        } else {
            desc9_rl?.gone()
        }

        // size
        sizeChoosePosition = -1
        sizeList.clear()
        if (EmptyUtils.isNotEmpty(goodsInfo.stocks)) {
            for (stock in goodsInfo.stocks) {
                if (EmptyUtils.isNotEmpty(stock) && EmptyUtils.isNotEmpty(stock.size)) {
                    // storeNumber is copied from num, and the choose dialog shows it as the
                    // remaining count.
                    stock.storeNumber = stock.num
                    sizeList.add(stock)
                }
            }
        }

        if (sizeList.isNotEmpty()) {
            sizeLayout?.clearData()
            sizeLayout?.addTags(sizeList)
            // A single empty stock counts as "no size choice", so the size row is hidden.
            if (sizeList.size == 1 && EmptyUtils.isEmpty(sizeList.get(0))) {
                sizeLayout?.gone()
            } else {
                sizeLayout?.visible()
            }
            sizeLayout?.setTagClickListener(object : WrapTextLayout.OnTagClickListener {
                override fun tagClick(position: Int) {
                    changeWrapItem(sizeLayout!!, position)
                    // 埋点
                    BurialPointManager.send("In-ChooseSize")
                }
            })
        } else {
            sizeLayout?.gone()
        }
    }

    /**
     * Opens the bottom choose dialog. It keeps its own selection, which starts at -1 each time the
     * dialog opens, and buys the matched stock on submit. Its size tags are built from the same
     * sizeList as the header.
     */
    private fun showChooseGoodsInfo() {
        sizeChooseInnerPosition = -1
        val stocks: java.util.ArrayList<ProductStock>? = goodsInfo?.stocks
        val dialog = BottomDialog(mActivity, true, true)
        val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_choose_goods_info, null)
        view.findViewById<View>(R.id.iv_close).clickWithTrigger {
            // 埋点
            BurialPointManager.send("In-FrameClose")
            dialog.dismiss()
        }
        val submit = view.findViewById<TextView>(R.id.tv_submit)
        submit.text = "立即领取"
        submit.clickWithTrigger {
            // Without a tapped or auto-selected size the dialog stays open and asks the user to
            // choose.
            if (sizeChooseInnerPosition != -1) {
                var productStock: ProductStock? = null
                stocks?.let {
                    for (stock in it) {
                        if (stock.size == sizeList[sizeChooseInnerPosition].size) {
                            productStock = stock
                            break
                        }
                    }
                }
                doBuyGoods(productStock)
                dialog.dismiss()
            } else {
                toast("请选择商品规格")
            }
            // 埋点
            BurialPointManager.send("In-FrameBuyNow")
        }
        val ivPic = view.findViewById<ImageView>(R.id.iv_pic)
        ivPic.whitGlideQN(goodsInfo?.mainPicAddress, DensityUtils.dp2px(120f), DensityUtils.dp2px(160f))

        view.findViewById<TextView>(2131296364).text = brandName

        view.findViewById<TextView>(2131297122).text = "¥${StringUtil.formatPrice(goodsInfo?.marketPrice)}"
        val tvCount = view.findViewById<TextView>(R.id.tvCount)
        val reduce = view.findViewById<ImageView>(R.id.reduce)
        val num = view.findViewById<TextView>(R.id.num)
        val increase = view.findViewById<ImageView>(R.id.increase)

        // Both quantity buttons stay disabled, so the quantity is always the "1" set below.
        reduce.setEnabled(false)
        increase.setEnabled(false)

        val sizeView = view.findViewById<WrapTextLayout>(R.id.alert_sizeLayout)
        sizeView?.addTags(sizeList)
        sizeView?.setTagClickListener(object : WrapTextLayout.OnTagClickListener {
            override fun tagClick(position: Int) {
                changeWrapItem(sizeView, num, position, tvCount, reduce, increase)
                // 埋点
                BurialPointManager.send("In-FrameSize")
            }

        })

        val tv_choose_hint = view.findViewById<TextView>(R.id.tv_choose_hint)
        tv_choose_hint?.let {
            // The hint reuses the header's size label, for example "选择尺码" when the product has no
            // sizeName.
            it.text = "选择" + tv_size_name?.toText()
        }

        if (sizeList.size == 1 && EmptyUtils.isEmpty(sizeList.get(0))) {
            tv_choose_hint?.gone()
            sizeView?.gone()
        } else {
            sizeView?.visible()
            tv_choose_hint?.visible()
        }

        // With one size it is selected at once, so submit works without a tap. Otherwise the count
        // shows the sum of storeNumber over all stocks, for example 3 + 2 gives "剩余 5 件".
        if (sizeList.size == 1) {
            changeWrapItem(sizeView, num, 0, tvCount, reduce, increase)
        } else {
            var total = 0
            stocks?.let {
                for (stock in it) {
                    total += stock.storeNumber
                }
            }
            tvCount.text = "剩余 $total 件"
        }
        num.text = "1"

        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Builds a one-line JSON order (quantity, stock id, product id) and a PurchaseItemBean
     * describing the same item, then opens the purchase screen. A null stock gives JSON null
     * values and a count of 1 in the bean.
     */
    private fun doBuyGoods(productStock: ProductStock?) {

        val productStockId: Int? = productStock?.productStockId
        val productId: String? = this.productId

        // A stored count of 0 is raised to 1 before it goes into the order.
        if (productStock?.count == 0) {
            productStock.count = 1
        }

        val jsonArray = JsonArray().apply {
            add(JsonObject().apply {
                addProperty("num", productStock?.count)
                addProperty("productStockId", productStockId)
                addProperty("id", productId)
            })
        }
        // 填充缓存订单
        val bean =
                PurchaseItemBean().apply {
                    data.add(PurchaseItemBean.Data().apply {
                        this.productName = this@LadingBillDetailsActivity.productName
                        this.brandName = this@LadingBillDetailsActivity.brandName
                        this.count = productStock?.count ?: 1
                        this.size = productStock?.size
                        this.size = productStock?.size
                        this.picAddress = goodsInfo?.mainPicAddress
                        this.productType = goodsInfo?.productType
                        // Black card users see the member price rounded to a whole number as the
                        // sell price, for example "199.5" gives "200". Other users see sellPrice,
                        // or an empty string when it is missing.
                        val marketPrice = if (UserMannager.isBlackCard())
                            String.format("%.0f", goodsInfo!!.memberPrice.toFloat())
                        else goodsInfo?.sellPrice ?: ""
                        val memberPrice = goodsInfo?.memberPrice ?: "0"
                        this.blackPrice = memberPrice
                        this.sellPrice = marketPrice
                        this.rate = goodsInfo?.rate
                        this.chartId = ""
                    })
                }
        doBuy(jsonArray.toString(), bean)
    }

    /**
     * Passes the order JSON, the item bean, the type and the coupon id on to
     * LadingBillPurchaseActivity.
     */
    private fun doBuy(orderDetail: String, data: Serializable) {
        ToActivity.to(LadingBillPurchaseActivity::class.java,
                "orderDetail" to orderDetail,
                "data" to data,
                "EXTRA_INT" to ladingBillType,
                "EXTRA_STRING_1" to mertCouponCodeId)
    }


    /**
     * Shows the shipping explanation dialog, copying the origin text that initUiData already put
     * in the header.
     */
    private fun showLogisticsExplain() {
        val dialog = BottomDialog(mActivity, true, true)
        val inflater = LayoutInflater.from(mActivity)
        val view = inflater.inflate(R.layout.dialog_logistics_explain, null)
        val tvTips = view.findViewById<TextView>(R.id.tv_tips)
        val tv_send_origin = view.findViewById<TextView>(R.id.tv_dialog_send_origin)
        val tv_outer_hint = view.findViewById<TextView>(R.id.tv_outer_hint)

        val sendOrigin = this.tv_send_origin?.toText()
        // Only the domestic origin text, sendOrigin 2 in initUiData, hides the overseas hint.
        if (sendOrigin?.contains("国内发货") == true) {
            tv_outer_hint.gone()
        } else {
            tv_outer_hint.visible()
        }

        if (goodsInfo != null && EmptyUtils.isNotEmpty(goodsInfo?.tips)) {
            // Tips are rendered as HTML; when they are empty the layout's own text stays.
            tvTips.setText(goodsInfo?.tips?.toHtml())
        }

        tv_send_origin.setText(this.tv_send_origin?.toText())

        view.findViewById<TextView>(R.id.tv_konw).clickWithTrigger {
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
    }

    override fun initData() {
        getGoodsDetialInfo()
    }

    /**
     * Loads the gift product by numeric id, where a null id becomes 0. On success it stores
     * goodsInfo, fills the UI and hides the loading view after 300 ms.
     */
    private fun getGoodsDetialInfo() {
        val map = HashMap<String, Int>()
        map["id"] = productId?.toInt() ?: 0
        HttpApi.start().getProductGiftById(map).sMain()
                .send3 { response, checkedCode, message ->
                    if (EmptyUtils.checkHttpResult(response, checkedCode)) {
                        // 显示数据界面
                        this@LadingBillDetailsActivity.goodsInfo = response?.data
                        goodsInfo?.let { initUiData(it) }
                        Observable.timer(300, TimeUnit.MILLISECONDS).sMain().subscribe {
                            loadLayout.hide()
                        }
                    } else {
                        val message = message ?: ""
                        // A failure message containing "下架" (delisted) shows a dedicated delisted
                        // error; any other failure shows the generic error state.
                        if (message.contains("下架")) {
                            loadLayout.showError(R.mipmap.tip_goods, "商品已下架")
                        } else loadLayout.error(1)
                    }
                }
    }

    /**
     * Selection handler for the choose dialog. It records the index, resets the shown quantity to
     * 1 and shows the matched stock's remaining count. It also sets that stock's count to 1, and
     * doBuyGoods later reads that value.
     */
    private fun changeWrapItem(
            sizeView: WrapTextLayout,
            tv: TextView,
            position: Int,
            tv_count: TextView,
            reduce: ImageView,
            increase: ImageView
    ) {
        sizeChooseInnerPosition = position
        val productStock: ProductStock? = goodsInfo?.stocks?.find {
            it.size == sizeList[sizeChooseInnerPosition].size
        }
        tv.text = "1"
        tv_count.text = "剩余 ${productStock?.storeNumber} 件"
        productStock?.count = 1


        // Each tag is taken as a LinearLayout whose first child is the TextView. A Boolean false
        // tag on that TextView always gives the sold-out color; otherwise the selected tag is red
        // and the others are black.
        for (i in 0 until sizeView.childCount) {
            val child = sizeView.getChildAt(i)
            val linearTag = child as LinearLayout
            linearTag.isSelected = i == position
            val textTag = linearTag.getChildAt(0) as TextView
            val isSoldOut = textTag.tag
            if (isSoldOut is Boolean && isSoldOut == false) {
                textTag.setTextColor(RUtils.getColor(R.color.text_out))
            } else textTag.setTextColor(if (i == position) RUtils.getColor(R.color.red) else RUtils.getColor(R.color.black))

        }

    }

    /**
     * Selection handler for the header size row. It only records sizeChoosePosition and restyles
     * the tags with the same color rules, leaving stock counts unchanged.
     */
    private fun changeWrapItem(sizeView: WrapTextLayout, position: Int) {
        sizeChoosePosition = position
        for (i in 0..sizeView.childCount - 1) {
            val child = sizeView.getChildAt(i)
            val linearTag = child as LinearLayout
            linearTag.isSelected = i == position

            val textTag = linearTag.getChildAt(0) as TextView
            val isSoldOut = textTag.tag
            if (isSoldOut is Boolean && isSoldOut == false) {
                textTag.setTextColor(RUtils.getColor(R.color.text_out))
            } else textTag.setTextColor(if (i == position) RUtils.getColor(R.color.red) else RUtils.getColor(R.color.black))
        }
    }

    /**
     * Fetches the size chart and caches it. When show is true the callback calls showSizeDialog
     * again, which now finds isSizeRequested set.
     */
    private fun getSizeTable(show: Boolean = false) {
        val map = mapOf("productId" to (productId ?: ""))
        HttpApi.start().getSizeTable(map).sMain(this).send {
            isSizeRequested = true
            sizeTableHeaderData = it.data?.titleList
            sizeTableData = it.data?.tableData
            if (show) {
                showSizeDialog()
            }
        }
    }

    /**
     * Does nothing before the product has loaded, and on its first use only starts the chart
     * request. A missing or empty chart opens a web size guide built from the category id and sex
     * instead. The dialog is created once with the English brand name preferred, and later calls
     * only show it again.
     */
    private fun showSizeDialog() {
        if (goodsInfo == null) {
            return
        }
        if (!isSizeRequested) {
            getSizeTable(true)
            return
        }

        if (sizeTableHeaderData == null
                || sizeTableHeaderData!!.isEmpty()
                || sizeTableData == null
        ) {
            ToActivity.toh5(
                "http://web.sizeguide.example/size_control.html?firstCategoryId=${goodsInfo?.firstCategoryId}" +
                        "&sex=${goodsInfo?.sex}"
            )
            return
        }

        if (sizeDialog == null) {
            sizeDialog = SizeDialog(this)

            val brandName: String = if (TextUtils.isEmpty(goodsInfo?.productBrandNameEng)) {
                goodsInfo?.productBrandName ?: ""
            } else goodsInfo?.productBrandNameEng!!
            sizeDialog?.setData(brandName, sizeTableHeaderData!!, sizeTableData!!)
        }
        if (!sizeDialog!!.isShowing) {
            sizeDialog!!.show()
        }
    }

    override fun getResId(): Int = R.layout.activity_lading_bill_details
}
