package com.solletix.taobaocang.activity

import android.Manifest
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.GoodsDetialguessAdapater
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.visibility
import com.solletix.taobaocang.bean.AdvertBean
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.bean.GoodsGuessBean
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.bean.ListBean
import com.solletix.taobaocang.bean.ProductStock
import com.solletix.taobaocang.dialog.ShareGoodsDialog
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.AdvertinsingUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.JumpPermissionManagement
import com.solletix.taobaocang.utils.RUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.WormDotsIndicator
import com.solletix.taobaocang.widget.view.flowlayout.WrapTextLayout
import com.luck.picture.lib.permissions.RxPermissions

// Product detail screen: the advertising, same-product and coupon loading, the translation
// toggle, size and quantity selection, and the share and permission handling.
class GoodsDetailActivity : BaseActivity() {
  private var vp_same: ViewPager? = null
  private var dots_indicator: WormDotsIndicator? = null
  private var shareGoodsDialog: ShareGoodsDialog? = null
  var isHaveAd1 = false
  var isHaveAd2 = false
  private var isHaveAd3 = false
  private var iv_advertising14: ImageView? = null
  private var iv_advertising15: ImageView? = null

  private var ll_coupon: LinearLayout? = null
  internal var couponList = ArrayList<Coupon>()

  private var productId: String? = null

  private var productActiveId: String? = ""
  private var product_desc: TextView? = null
  private var translate: TextView? = null

  private var sourceText: String? = null
  private var englishText: String? = null

  private var tv_guess_you: TextView? = null

  private fun getAdvert() {
    // Flags are reset before each request so a slot that no longer has an advert is hidden when
    // the response arrives.
    isHaveAd1 = false
    isHaveAd2 = false
    isHaveAd3 = false

    val map: MutableMap<String, String> = hashMapOf()
    // One request covers positions 14, 15 and 19; only 14 and 15 have image views here, so entries
    // for 19 set no flag.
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
        // Runs even when data is empty or null, hiding both advert views in that case.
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
          // The "12" cap and the "< 4" dot check both use the full server size, not the trimmed
          // size; e.g. 20 items show 12 with dots, 3 items show 3 with no indicator.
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
            // Invisible rather than gone so the indicator keeps its space in the layout.
            dots_indicator?.invisible()
          } else {
            dots_indicator?.setViewPager(vp_same)
          }
        } else {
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
          // activeProductId is sent only for a non-empty active id, so plain product lookups omit
          // the key.
          if (EmptyUtils.isNotEmpty(productActiveId)) {
            this["activeProductId"] = productActiveId.toString()
          }
        }
      )
      .sMain()
      .send3(goodsDetialInfoCallback(this))
  }

  private fun getCouponList() {
    val map: MutableMap<String, Int> = hashMapOf()
    // A missing productId is sent as 0; a non-numeric one throws NumberFormatException from toInt.
    map["productId"] = productId?.toInt() ?: 0
    HttpApi.start()
      .getCouponByProductId(map)
      .sMain()
      .send3 { response: BaseResponse<ListBean<Coupon>>?, e: Int, _ ->
        if (EmptyUtils.checkHttpResult(response, e)) {
          val list = response?.data?.list
          if (list != null && list.isNotEmpty()) {
            // The list is replaced only when the response holds coupons; an empty result hides the
            // section but keeps the previous list contents.
            couponList.clear()
            couponList.addAll(list)
            ll_coupon?.visible()
          } else ll_coupon?.gone()
        }
      }
  }

  private var mbEnglish = true

  private fun doTranslateToCn() {
    // The translation is fetched once and cached in englishText; later toggles reuse it without a
    // network call.
    if (EmptyUtils.isEmpty(englishText) && goodsInfo != null) {
      // Without source text there is nothing to translate, so mbEnglish and the labels stay
      // unchanged.
      if (TextUtils.isEmpty(this.sourceText)) {
        return
      }
      showLaodingDialog()
      HttpApi.start()
        .translate(sourceText!!)
        .sMain(this)
        .send3 { response: BaseResponse<String>?, e: Int, _ ->
          if (EmptyUtils.checkHttpResult(response)) {
            // The service returns HTML line breaks; both "<br />" and "<br>" forms become newlines
            // so the TextView shows plain lines.
            englishText = response?.data?.replace(Regex("<br />"), "\n")?.replace(Regex("<br>"), "\n")
            product_desc?.text = englishText
            translate?.text = "查看原文"
            mbEnglish = false
          }
          // The loading dialog is hidden whether or not the result passed the check, so a failed
          // request never leaves it on screen.
          hideLoadingDialog()
        }
    } else {
      product_desc?.text = englishText
      translate?.text = "查看原文"
      mbEnglish = false
    }
  }

  internal var goodsInfo: GoodsInfoBean? = null

  private var sizeChooseInnerPosition = -1
  private var sizeChoosePosition = -1
  private var sizeList = ArrayList<ProductStock>()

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
      // Matches the stock entry by size rather than by index, so sizeList and productStockList may
      // be ordered differently; a position outside sizeList throws.
      it.size == sizeList[sizeChooseInnerPosition].size
    }
    // Choosing a size resets the quantity to 1, both on screen and in the matched stock entry, so
    // a count from a previous size is never carried over.
    tv.text = "1"
    tv_count.text = "剩余 ${stock?.storeNumber} 件"
    stock?.count = 1
    val count = sizeView.childCount
    for (i in 0 until count) {
      (sizeView.getChildAt(i) as LinearLayout).run {
        // Exactly one child ends up selected; every other child is cleared, so a stale selection
        // from an earlier tap never survives.
        this.isSelected = i == position
        (this.getChildAt(0) as TextView).run {
          val tag = tag
          // A Boolean tag marks availability: false keeps the out-of-stock colour even on the
          // selected item, while true or an untagged item follows selection (red for the chosen
          // one, black otherwise).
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
    // With no matching stock entry both values fall back to 0, so the quantity buttons are set as
    // if nothing is in stock.
    setNumState(stock?.storeNumber ?: 0, stock?.count ?: 0, reduce, increase)
  }

  /**
   * Same highlighting as the other overload but only records sizeChoosePosition; quantity and
   * stock labels are left untouched.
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
   * Clears every selection; items tagged false keep the out-of-stock colour and all others go back
   * to black.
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
    // Nothing is shown until product info has loaded, since the reward amounts come from it.
    goodsInfo ?: return

    // The dialog and its listener are built once and reused; only the amounts are refreshed on
    // each call.
    if (shareGoodsDialog == null) {
      shareGoodsDialog = ShareGoodsDialog(this)
      shareGoodsDialog!!.setClickListener(object : ShareGoodsDialog.ClickListener {
        override fun clickedStrategy() {
          ToActivity.toh5("http://web.mall.example/share/make_money_strategy?isFullScreen=1", transparent = true)
        }

        override fun clickedOpenCard() {
          ToActivity.toh5("http://web.mall.example/upgradeBlackCard?cardType=1", transparent = true)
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
        }, requestPermissionErrorConsumer)
    )
  }
}
