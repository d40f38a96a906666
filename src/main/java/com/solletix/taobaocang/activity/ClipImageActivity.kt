/*
 * Lets the user crop an image file given by path in one of two crop views, chosen by the "type"
 * extra. The crop is saved as a JPEG in the cache directory, and that file's path goes back to the
 * caller as the "path" result extra. For type "2", the crop must first decode as a QR code whose
 * text contains "wechat". Otherwise a toast is shown and the screen stays open.
 */
package com.solletix.taobaocang.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import kotlinx.android.synthetic.main.activity_clip_image.*
import java.io.File
import java.io.IOException
import java.io.OutputStream

class ClipImageActivity : BaseActivity(), View.OnClickListener {
    /**
     * "1" selects clipViewLayout1 and any other value selects clipViewLayout2.
     */
    private var type: String = "1"
    private var path: String = ""
    private var file: File? = null

    override fun getResId() = R.layout.activity_clip_image

    override fun initParms(parms: Bundle?) {
        // Both extras default to an empty string when absent, but a null bundle throws here.
        type = parms!!.getString("type", "")
        path = parms.getString("path", "")
    }

    override fun initData() {
    }

    override fun initViewAndEvent() {
        btn_cancel.setOnClickListener(this)
        bt_ok.setOnClickListener(this)
        file = File(path)
    }

    /**
     * The image is loaded in onResume, so it is set again each time the screen returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        val uri = Uri.fromFile(file)
        if ("1" == type) {
            clipViewLayout1.visible()
            clipViewLayout2.gone()
            clipViewLayout1.setImageSrc(uri)
        } else {
            clipViewLayout2.visible()
            clipViewLayout1.gone()
            clipViewLayout2.setImageSrc(uri)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_ok -> generateUriAndReturn()
            R.id.btn_cancel -> finish()
        }
    }

    private fun generateUriAndReturn() {
        val bm = if ("1" == type) {
            clipViewLayout1.clip()
        } else {
            clipViewLayout2.clip()
        }
        // A null crop leaves the screen open and returns nothing.
        if (null == bm) return
        //识别二维码
        if ("2" == type) {
            if (checkQRCode(bm)) {
                return
            }
        }
        // The timestamp gives each crop its own file name in the cache directory.
        val imgFile = File(cacheDir, "cropped_" + System.currentTimeMillis() + ".jpg")
        val imgUri = Uri.fromFile(imgFile)
        //保存图片
        if (null != imgUri) {
            var out: OutputStream? = null
            try {
                out = contentResolver.openOutputStream(imgUri)
                if (null != out) {
                    bm.compress(Bitmap.CompressFormat.JPEG, 90, out)
                }
            } catch (e: IOException) {
            } finally {
                try {
                    out?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            val intent = Intent()
            // The caller gets the absolute path of the cropped file.
            intent.putExtra("path", imgFile.absolutePath)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun checkQRCode(bitmap: Bitmap): Boolean {
        val qr = QRCodeDecoder.syncDecodeQRCode(bitmap)
        if (null == qr) {
            toast("请上传包含二维码的图片")
            // true means stop: generateUriAndReturn returns without saving, after the toast tells
            // the user why.
            return true
        }
        if (!qr.contains("wechat")) {
            toast("识别失败")
            return true
        }
        return false
    }
}
