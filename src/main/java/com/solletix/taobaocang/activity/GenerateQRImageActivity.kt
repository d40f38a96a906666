/*
 * Draws the share link from the extras as a square QR code and keeps the bitmap in qrBitmap. A
 * subclass can use that bitmap in initData, because BaseActivity calls initData after
 * initViewAndEvent.
 */
package com.solletix.taobaocang.activity

import android.graphics.Bitmap
import android.os.Bundle
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.QRUtils
import kotlinx.android.synthetic.main.activity_qr_image.*

/**
 * The QR code of a card's share link, for the friend to scan and take the card.
 */
open class GenerateQRImageActivity : BaseActivity() {
    var shareCardUrl = ""
    var qrBitmap: Bitmap? = null

    override fun initParms(parms: Bundle?) {
        // A missing bundle or a missing extra gives an empty link.
        shareCardUrl = parms?.getString("shareCardUrl", "") ?: ""
    }

    override fun getResId(): Int = R.layout.activity_qr_image

    override fun initViewAndEvent() {
        tv_title.text = "二维码"
        iv_left.clickWithTrigger { finish() }
        // 240 dp converted to pixels and used for both sides, for example 720 px on a 3.0-density
        // display.
        val size = DensityUtils.dp2px(240f)
        qrBitmap = QRUtils.generateBitmap(shareCardUrl, size, size)
        iv_qr.setImageBitmap(qrBitmap)
    }

    // Nothing to load here; subclasses override this.
    override fun initData() {
    }
}
