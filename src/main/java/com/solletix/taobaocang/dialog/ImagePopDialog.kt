/*
 * Glide starts loading the image as soon as the dialog is constructed, before show() is called, so
 * the picture may already be there when it appears; the close button is the only click wired here.
 */
package com.solletix.taobaocang.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.solletix.taobaocang.R

/**
 * Pop-up advert: the image (iv_pop, whose click the caller sets) and a close button. jumpUrl is
 * where the caller sends a tap on the image.
 */
class ImagePopDialog(context: Context, imageUrl: String?, val jumpUrl: String?) : Dialog(context, R.style.common_dialog) {
    init {
        setContentView(R.layout.dialog_image_pop)
        Glide.with(context).load(imageUrl).into(findViewById<ImageView>(R.id.iv_pop))
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
    }
}
