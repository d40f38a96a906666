/*
 * Shows the store's mini-program code image and lets the user save it, share it as an image, or
 * share the shop itself. On setup, the store info held by StoreInfoMannager drives everything: the
 * code bitmap is loaded first, then the store logo, which getOvalBitmap clips to an oval and
 * addLogoToQRCode draws over the centre before the result goes into iv_code. The save and
 * image-share buttons first ask for the storage permissions, then work on whatever iv_code
 * currently shows. So they depend on the image load having finished.
 */
package com.solletix.taobaocang.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable

import com.solletix.taobaocang.R
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.P_interface.OKBitmapListener
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.manager.StoreInfoMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ImageUtils
import com.solletix.taobaocang.utils.JumpPermissionManagement
import com.solletix.taobaocang.utils.ShareUtils
import com.luck.picture.lib.permissions.RxPermissions

import kotlinx.android.synthetic.main.activity_store_small_app.*

class StoreSmallAppActivity : BaseActivity() {

    override fun getResId() = R.layout.activity_store_small_app


    // These values pick which branch requestPermission runs once storage permission is granted.
    companion object {
        private const val TYPE_SAVE = 1
        private const val TYPE_SHARE = 2
    }

    override fun initViewAndEvent() {
        iv_left.clickWithTrigger { finish() }
        tv_title.text= "小程序"

        tv_save_img.clickWithTrigger {
            requestPermission(TYPE_SAVE)
        }
        tv_share_img.clickWithTrigger {
            requestPermission(TYPE_SHARE)
        }
        // Shares the shop with its logo when storeLogoUrl is non-empty, otherwise with the default
        // shop head image. Nothing happens when storeInfoBean is null.
        tv_share.clickWithTrigger {
            val storeInfoBean = StoreInfoMannager.getInstance().storeInfoBean
            if (storeInfoBean != null) {
                if (EmptyUtils.isNotEmpty(storeInfoBean.storeLogoUrl)) {
                    ImageUtils.createBitmap(mActivity, storeInfoBean.storeLogoUrl, object :
                            OKBitmapListener {
                        override fun complete(bitmap: Bitmap) {
                            if (!EmptyUtils.isEmpty(storeInfoBean)) {
                                ShareUtils.sharedShop(
                                        storeInfoBean.storeName,
                                        storeInfoBean.id.toString(),
                                        storeInfoBean.microId ?: "", bitmap
                                )
                            }
                        }
                    })
                }else{
                    ImageUtils.createBitmap(mActivity, R.mipmap.default_head_shop, object :
                            OKBitmapListener {
                        override fun complete(bitmap: Bitmap) {
                            if (!EmptyUtils.isEmpty(storeInfoBean)) {
                                ShareUtils.sharedShop(
                                        storeInfoBean.storeName,
                                        storeInfoBean.id.toString(),
                                        storeInfoBean.microId ?: "", bitmap
                                )
                            }
                        }
                    })
                }
            }

        }

        // The logo is requested only after the code bitmap arrives, so both bitmaps exist when
        // they are combined. With an empty logo URL the plain code is shown. With an empty
        // storeWxCodeUrl, iv_code is left unchanged.
        val storeInfoBean = StoreInfoMannager.getInstance().storeInfoBean
        if (storeInfoBean != null) {
            name.text = storeInfoBean.storeName
            if (EmptyUtils.isNotEmpty(storeInfoBean.storeWxCodeUrl)) {
                ImageUtils.createBitmap(mActivity, storeInfoBean.storeWxCodeUrl, object : OKBitmapListener {
                    override fun complete(resource: Bitmap) {
                        if (EmptyUtils.isNotEmpty(storeInfoBean.storeLogoUrl)) {
                            ImageUtils.createBitmap(mActivity, storeInfoBean.storeLogoUrl, object : OKBitmapListener {
                                override fun complete(bitmap: Bitmap) {
                                    val bitmap1 = addLogoToQRCode(resource, getOvalBitmap(bitmap))
                                    iv_code.setImageBitmap(bitmap1)
                                }
                            })
                        }else{
                            iv_code.setImageBitmap(resource)
                        }
                    }
                })
            }
        }

    }

    // Holds the gallery path returned by saveImageToGallery for the latest image share.
    private var url: String? = null

    // Draws an opaque oval that fills the bitmap's bounds, then paints the bitmap with SRC_IN so
    // only pixels inside the oval survive. The corners become transparent, and a square logo ends
    // up as a circle.
    fun getOvalBitmap(bitmap:Bitmap): Bitmap {
        val output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())
        val rectF = RectF(rect)
        paint.setAntiAlias(true)
        canvas.drawARGB(0, 0, 0, 0) //画透明背景
        // Only the coverage of this oval matters. SRC_IN replaces its colour with the bitmap's
        // pixels.
        paint.setColor(-0xbdbdbe)
        canvas.drawOval(rectF, paint)
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * 以src为底图，在其中央绘制缩放后的logo，结果尺寸与src相同
     */
    private fun addLogoToQRCode(src: Bitmap?, logo: Bitmap?): Bitmap? {
        if (src == null || logo == null) {
            return src
        }
        val srcWidth = src.width
        val srcHeight = src.height
        val logoWidth = logo.width
        val logoHeight = logo.height
        // The factor makes the logo about srcWidth/2.23 wide whatever its size. For example, src
        // 430 and logo 200 give 430/2.23/200 ≈ 0.964, so the logo is drawn about 193 px wide.
        // Height uses the same factor, which keeps the aspect ratio.
        val sscale = srcWidth * 1.0f / 2.23f / logoWidth
        var bitmap: Bitmap? = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(bitmap!!)
            canvas.drawBitmap(src, 0f, 0f, null)

            // Scaling around the centre and then drawing the logo at its unscaled centred offset
            // keeps it centred. With src 430 and logo 200, logoL is 115, and the span 115..315
            // maps to roughly 118..311.
            canvas.scale(sscale, sscale, (srcWidth / 2).toFloat(), (srcHeight / 2).toFloat())
            val logoL = (srcWidth - logoWidth) / 2
            val logoT = (srcHeight - logoHeight) / 2
            canvas.drawBitmap(logo, logoL.toFloat(), logoT.toFloat(), null)

            canvas.save()
            canvas.restore()
        } catch (e: Exception) {
            bitmap = null
            e.printStackTrace()
        }
        return bitmap
    }

    // The request needs both read and write storage. The subscription is registered through
    // addDisposable, and errors are ignored.
    private fun requestPermission(type: Int) {
        addDisposable(RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({ aBoolean ->
                    if (aBoolean) {
                        if (type == TYPE_SAVE) {
                            ImageUtils.saveImageView(iv_code, object : CompleteListener {
                                override fun complete() {
                                    toast("保存成功")
                                }
                            })
                        } else if (type == TYPE_SHARE) {
                            // Shares the exact bitmap currently shown, including the centred logo.
                            val bitmap = (iv_code.drawable as BitmapDrawable).bitmap
                            url = ImageUtils.saveImageToGallery(bitmap, object : CompleteListener {
                                override fun complete() {

                                }
                            })

                            // The returned path is shared right after the save call returns,
                            // without waiting for its listener.
                            ShareUtils.sharedImage(mActivity, url as String)
                            // Reports the share to the server with shareType "5", and the response
                            // is ignored.
                            HttpApi.start().shareSend(mapOf("shareType" to "5")).sMain().send { }
                        }
                    } else {
                        // On denial, the user is told to enable storage permission in settings.
                        JumpPermissionManagement.showHintDialog(this, "储存权限尚未开启，请前往设置中心手动开启")
                    }
                }, { }))
    }


    // Nothing to load here, because all data setup happens in initViewAndEvent.
    override fun initData() {

    }
}
