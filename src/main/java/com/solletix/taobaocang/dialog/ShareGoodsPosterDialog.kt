/*
 * The caller gives a layout that contains cl_poster, calls setData and shows the dialog. Each
 * share or save button first redraws the poster into cacheBitmap, then calls ShareClickListner3,
 * whose handler reads that bitmap. setData clears cacheBitmap, so a poster made from earlier data
 * is never handed on.
 */
package com.solletix.taobaocang.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.LayoutRes
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.solletix.taobaocang.P_interface.ShareClickListner3
import com.solletix.taobaocang.R
import com.solletix.taobaocang.utils.QRUtils

/**
 * Poster of a product (pictures, prices, names and a QR code of its link) over share buttons.
 * Before a share or save the poster view is drawn into cacheBitmap, which the caller saves.
 */
class ShareGoodsPosterDialog(activity: Activity, @LayoutRes layout: Int) : Dialog(activity, R.style.common_dialog) {
    var cacheBitmap: Bitmap? = null
    private var clickListener: ShareClickListner3? = null
    private val poster: View

    init {
        setContentView(layout)
        // Every layout passed in must contain cl_poster; a null from findViewById into this
        // non-null field makes the constructor throw.
        poster = findViewById(R.id.cl_poster)
        findViewById<View>(R.id.ll_wechat).setOnClickListener { render(); clickListener?.cilickFriendList() }
        findViewById<View>(R.id.ll_moments).setOnClickListener { render(); clickListener?.cilickFriendCircle() }
        findViewById<View>(R.id.ll_save).setOnClickListener { render(); clickListener?.cilickSaveImage() }
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    fun setClickListener(listener: ShareClickListner3) {
        clickListener = listener
    }

    fun setData(pictures: List<String>, curPrice: String, marketPrice: String, name: String, productName: String, link: String, isKill: Boolean) {
        cacheBitmap = null
        listOf(R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3, R.id.iv_pic4).forEachIndexed { i, id ->
            val iv = findViewById<ImageView>(id)
            // At most four pictures are shown. A picture view the layout lacks is skipped, and
            // when there are fewer pictures, the views left over keep whatever they held.
            if (iv != null && i < pictures.size) Glide.with(context).load(pictures[i]).into(iv)
        }
        findViewById<TextView>(R.id.tv_price).text = "¥$curPrice"
        findViewById<TextView>(R.id.tv_market_price).apply {
            text = marketPrice
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        findViewById<TextView>(R.id.tv_brand).text = name
        findViewById<TextView>(R.id.tv_name).text = productName
        findViewById<View>(R.id.tv_kill).visibility = if (isKill) View.VISIBLE else View.GONE
        // This is 120 dp in pixels, for example 360 px on a screen of density 3.0, used for both
        // sides of the QR bitmap.
        val size = (120 * context.resources.displayMetrics.density).toInt()
        findViewById<ImageView>(R.id.iv_qr).setImageBitmap(QRUtils.generateBitmap(link, size, size))
    }

    private fun render() {
        // createBitmap throws on a zero size, so a poster not yet laid out is skipped and
        // cacheBitmap keeps its value, which is null right after setData.
        if (poster.width == 0 || poster.height == 0) return
        val bitmap = Bitmap.createBitmap(poster.width, poster.height, Bitmap.Config.ARGB_8888)
        poster.draw(Canvas(bitmap))
        cacheBitmap = bitmap
    }

    override fun show() {
        super.show()
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
