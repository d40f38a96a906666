/*
 * Shows one gift product. initParms reads the product id and the goneOpen flag from the launch
 * bundle. initViewAndEvent builds a list whose header holds the main picture, name and price.
 * initData then requests the product and the gift price separately. When the product request
 * passes the check and returns data, initUiData fills the header and the detail picture list, and
 * the loading layer is hidden; a failed check shows the error state instead.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.ImageVAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.whitGlideQnDefaultGoods
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_gif_detial.*
import java.util.concurrent.TimeUnit

class GifDetialActivity : BaseActivity() {

    var productId: String? = null
    /**
     * Header views taken from the inflated header layout. They stay null until initViewAndEvent
     * runs, which is why initUiData uses safe calls on them.
     */
    var iv_goods: ImageView? = null
    var tv_name: TextView? = null
    var tv_price: TextView? = null
    private var imageVAdapter: ImageVAdapter? = null
    /**
     * Backing list for the adapter. It starts empty and is replaced in initUiData by the
     * comma-split detail picture addresses.
     */
    private var mPicList: List<String>? = ArrayList()
    /**
     * Set only from a product response that passes the check. The buy button tests it before
     * navigating.
     */
    private var goodsInfo: GoodsInfoBean? = null
    /**
     * 是否隐藏开通区域
     */
    var goneOpen: Boolean = false

    override fun initParms(parms: Bundle?) {
        productId = parms?.getString("productId")
        goneOpen = parms?.getBoolean("goneOpen", false) ?: false
    }

    override fun initViewAndEvent() {
        tv_title.text = "礼包详情"
        loadLayout.loading()
        rv_list.layoutManager = LinearLayoutManager(mActivity)
        imageVAdapter = ImageVAdapter(mPicList)
        rv_list.adapter = imageVAdapter
        val inflate = View.inflate(mActivity, R.layout.header_gif_detail, null)

        // The header views are looked up on the inflated view itself, not on the activity layout.
        imageVAdapter?.addHeaderView(inflate)
        iv_goods = inflate.findViewById(R.id.iv_goods)
        tv_name = inflate.findViewById(R.id.tv_name)
        tv_price = inflate.findViewById(R.id.tv_price)

        iv_left.clickWithTrigger {
            finish()
        }
        // The burial-point event is sent on every tap, even when goodsInfo is still empty and no
        // navigation happens.
        bt_buy.clickWithTrigger {
            if (EmptyUtils.isNotEmpty(goodsInfo)) {
                ToActivity.to(PayGifActivity::class.java, "goodsInfo" to goodsInfo!!)
            }
            BurialPointManager.send("Commodity_page_open")
        }

        if (goneOpen) {
            ll_open.visibility = View.GONE
        } else {
            ll_open.visibility = View.VISIBLE
        }
    }

    override fun getResId(): Int {
        return R.layout.activity_gif_detial
    }

    override fun initData() {
        var params: MutableMap<String, String> = HashMap()
        params["productId"] = productId.toString()
        // When no id was passed, productId.toString() sends the text "null".
        HttpApi.start().getProductById(params).sMain().send3({ baseResponse: BaseResponse<GoodsInfoBean>?, code: Int, error: String? ->
            if (EmptyUtils.checkHttpResult(baseResponse, code) ) {
                goodsInfo = baseResponse?.data
                if (goodsInfo != null) {
                    initUiData(goodsInfo!!)
                    // Hiding waits 300 ms and happens only when data is non-null, so a passing
                    // response with null data leaves the loading layer showing.
                    Observable.timer(300L, TimeUnit.MILLISECONDS)
                            .sMain(this)
                            .subscribe {
                                loadLayout.hide()
                            }
                }

            } else {
                loadLayout.error(1)
            }
        })

        // Runs independently of the product request. Any non-empty price data relabels the buy
        // button; an empty result keeps the label from the layout.
        HttpApi.start().getGiftProductPrice(HashMap()).sMain(this).send({ result->
            val data = result.data
            if (EmptyUtils.isNotEmpty(data)) {
                bt_buy.text = "点击领取"
            }
        })
    }

    private fun initUiData(goodsInfo: GoodsInfoBean) {
        var tempPicList: MutableList<String> = ArrayList()
        if (!TextUtils.isEmpty(goodsInfo.mainPicAddress)) {
            if (null != iv_goods) {
                iv_goods?.whitGlideQnDefaultGoods(goodsInfo.mainPicAddress, DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight())
            }
        }
        if (!TextUtils.isEmpty(goodsInfo.detailPicAddress)) {
            // For example, "a.jpg,b.jpg" yields two entries.
            mPicList = goodsInfo.detailPicAddress.split(",").toList()
            tempPicList.addAll(mPicList!!.toMutableList())
        }
        // mPicList becomes a mutable copy, which is empty when there are no detail pictures.
        mPicList = tempPicList
        // An empty list skips setNewData, so the adapter keeps whatever it showed before.
        if (EmptyUtils.isNotEmpty(mPicList)) {
            imageVAdapter?.setNewData(mPicList)
        }
        tv_price?.text = goodsInfo.sellPrice
        tv_name?.text = goodsInfo.productName
    }
}
