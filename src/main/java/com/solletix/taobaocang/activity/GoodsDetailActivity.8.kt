package com.solletix.taobaocang.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.P_interface.OKBitmapListener
import com.solletix.taobaocang.P_interface.ShareClickListner3
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.bean.SizeTable
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.dialog.ShareGoodsPosterDialog
import com.solletix.taobaocang.dialog.SizeDialog
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.CommonUtils
import com.solletix.taobaocang.utils.DoubleUtils
import com.solletix.taobaocang.utils.ImageUtils
import com.solletix.taobaocang.utils.ShareUtils
import com.solletix.taobaocang.utils.ToActivity

class GoodsDetailActivity :BaseActivity() {



    internal var goodsInfo: GoodsInfoBean ?= null
    private var productId: String? = null
    private var sizeTableHeaderData :ArrayList<SizeTable.TableHeader>? = null
    private var sizeTableData:ArrayList<String>? = null
    private var hintDialog: HintDialog? = null
    private var brand : TextView? = null
    private var product_name :TextView ?= null
    private var isSizeRequested = false
    private var sizeDialog :SizeDialog? =null

    //活动商品
    private var productActiveId: String? = ""

    private var mHeadPicture: List<String>? = ArrayList()
    private var shareGoodsPosterDialog: ShareGoodsPosterDialog? = null

    internal fun showHintDialog(){
        // The hint dialog is built once and reused on later calls.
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
        send(sMain(HttpApi.start().wechatTips, this), GetWechatTipsCallback(this))
    }


    private fun doShare(type: Int) {
        ImageUtils.createBitmap2(this@GoodsDetailActivity, goodsInfo?.mainPicAddress, object : OKBitmapListener {
            override fun complete(btm: Bitmap?) {
                // The share text joins the brand, the product name and the member price; a null
                // price is written into the text as "null".
                ShareUtils.doShareLink(getProductLink(), type, "我在中外云仓发现好货，推荐给你", brand?.toText() + " " + product_name?.toText() + " 黑卡价只要¥" + goodsInfo?.memberPrice, btm)
                shareReport()
            }
        })
    }



    private fun getProductLink(): String {
        // Missing values become empty query parameters, so the link keeps the same set of keys.
        return "http://web.mall.example/micromall/#/product_detail?productId=$productId&inviteCode=${UserMannager.user?.inviteCode ?: ""}&activeId=${goodsInfo?.killActive?.id ?: ""}&activeProductId=${productActiveId ?: ""}&appopen=false"
    }

    /**
     * Same as getProductLink, with the user id added before appopen.
     */
    private fun getProductLinkWithUserId(): String {
        return "http://web.mall.example/micromall/#/product_detail?productId=$productId&inviteCode=${UserMannager.user?.inviteCode ?: ""}&activeId=${goodsInfo?.killActive?.id ?: ""}&activeProductId=${productActiveId ?: ""}&userId=${UserMannager.user?.id ?: ""}&appopen=false"
    }
    private fun showPoster() {
        if(mHeadPicture.isNullOrEmpty()) {
            return
        }
        // The poster dialog is built once, and its layout is fixed by the picture count at that
        // first call; later calls only refresh its data with setData.
        if (shareGoodsPosterDialog == null) {
            // Only called when mHeadPicture holds at least one picture, so the size here is 1 or
            // more; four or more pictures share the same four-picture layout.
            val layout = when(mHeadPicture!!.size) {
                1 -> R.layout.dialog_share_goods_poster
                2 -> R.layout.dialog_share_goods_poster_2
                3 -> R.layout.dialog_share_goods_poster_3
                else -> R.layout.dialog_share_goods_poster_4
            }
            shareGoodsPosterDialog = ShareGoodsPosterDialog(this, layout)
            shareGoodsPosterDialog?.setClickListener(object : ShareClickListner3 {
                override fun cilickFriendCircle() {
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
                    // The toast and the report run even when there is no bitmap to save.
                    saveImage()
                    toast("保存成功")
                    shareReport()
                }
            })
        }
        val brandName = goodsInfo?.brandName
        val brandEngName = goodsInfo?.brandNameEng

        // True only when both brand names are empty; the poster name is then an empty string, so
        // the name!! below never throws.
        val containEng = TextUtils.isEmpty(brandName) && TextUtils.isEmpty(brandEngName)
        val name = if(containEng){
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
        // During a kill activity the poster shows the activity's display price, or an empty string
        // when it is missing; otherwise it shows the formatted member price.
        val curPrice = if(isKill) goodsInfo?.killActiveProduct?.showProductCountPrice ?: "" else DoubleUtils.format(goodsInfo?.memberPrice).toString()
        shareGoodsPosterDialog?.setData(mHeadPicture!!, curPrice, "¥${DoubleUtils.format(goodsInfo?.marketPrice)}", name!!, goodsInfo?.productName ?: goodsInfo?.productEngName ?: "", getProductLink(),isKill)
        shareGoodsPosterDialog?.show()
    }

    private fun saveImage(): String? {
        var bitmap = shareGoodsPosterDialog?.cacheBitmap
        // With no cached poster bitmap this returns an empty string, and the share callers then
        // skip sharing the image.
        return if (bitmap == null) {
            ""
        } else ImageUtils.saveImageToGallery(bitmap, CompleteListener { })
    }

    /**
     * 分享上报
     */
    private fun shareReport(){
        // Every share path reports with shareType "4", whatever channel was used.
        send(sMain(HttpApi.start().shareSend(mapOf("shareType" to "4"))),ShareReportCallback())
    }

    private fun getSizeTable(isShowSizeDialog :Boolean = false) {
        send(sMain(HttpApi.start().getSizeTable(mapOf("productId" to (productId ?: ""))), this), { t ->
            isSizeRequested = true
            sizeTableHeaderData = t.data?.titleList
            sizeTableData = t.data?.tableData
            if(isShowSizeDialog) showSizeDialog()
        })

    }

    private fun showSizeDialog() {
        if(goodsInfo == null){
            return;
        }
        // The first call only starts the size-table request, and its callback calls back here with
        // isSizeRequested set to true, so the request is not repeated.
        if(!isSizeRequested){
            getSizeTable(true)
            return;
        }
        // With no table headers or no table data, control falls through to the web size guide
        // built from the category and sex.
        if(sizeTableHeaderData != null && !sizeTableHeaderData!!.isEmpty() && sizeTableData != null){
            // The dialog is filled once; a size table returned by a later request does not reach a
            // dialog that already exists.
            if (sizeDialog == null) {
                sizeDialog = SizeDialog(this@GoodsDetailActivity)
                var brandName: String
                // The English brand name wins; the Chinese name is used only when the English one
                // is empty.
                if(TextUtils.isEmpty(goodsInfo?.brandNameEng)){
                    brandName = goodsInfo?.brandName ?: ""
                }else {
                    brandName = goodsInfo?.brandNameEng ?: ""
                }
                sizeDialog?.setData(brandName,sizeTableHeaderData!!,sizeTableData!!)
            }
            sizeDialog?.let {
                // Avoids calling show again on a dialog that is already visible.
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
        var animatorX = ObjectAnimator.ofFloat(v,"scaleX",1.0f,0.8f,1.2f,1.0f).setDuration(4000)
        animatorX.interpolator = AccelerateDecelerateInterpolator()
        var animatorY = ObjectAnimator.ofFloat(v,"scaleY",1.0f,0.8f,1.2f,1.0f).setDuration(4000)
        animatorY.interpolator = AccelerateDecelerateInterpolator()
        // Rotates out to 50 degrees and back twice, ending at 0 so the view is left unrotated.
        var animatorRot = ObjectAnimator.ofFloat(v,"rotation",0.0f,50.0f,0.0f,50.0f,0.0f).setDuration(400)
        animatorRot.interpolator = AccelerateDecelerateInterpolator()
        var animatorSet = AnimatorSet()
        // The two scale animators run together for 4000 ms, and the 400 ms rotation starts only
        // after they finish.
        animatorSet.play(animatorX).with(animatorY).before(animatorRot)
        animatorSet.addListener(ShareAnimatorListener())
        animatorSet.start()
    }

    override val resId: Int
        get() = R.layout.activity_goods_detail
}
