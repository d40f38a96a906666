/*
 * An ImageView that loads a picture from a content URI and renders the square in its centre into a
 * new bitmap.
 */
package com.solletix.taobaocang.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView

/**
 * Crop view of ClipImageActivity: shows the chosen picture filling the view and cuts out the
 * square in its middle.
 */
class ClipViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setImageSrc(uri: Uri) {
        // When the resolver gives a null stream, the view is left unchanged.
        context.contentResolver.openInputStream(uri)?.use { setImageBitmap(BitmapFactory.decodeStream(it)) }
    }

    /**
     * The middle square as shown on screen, or null while no picture is shown.
     */
    fun clip(): Bitmap? {
        if (drawable == null || width == 0 || height == 0) return null
        val side = Math.min(width, height)
        val bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Shifting the canvas puts the square's corner at the origin: a 1080 by 1400 view gives a
        // side of 1080 and a shift of 160 px up.
        canvas.translate(-(width - side) / 2f, -(height - side) / 2f)
        draw(canvas)
        return bitmap
    }
}
