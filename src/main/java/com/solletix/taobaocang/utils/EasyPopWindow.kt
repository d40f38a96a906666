/*
 * Builder fields can be set in any order. create() makes the window and, with dark on, dims the
 * activity straight away; dismissing the popup sets the alpha back to 1.
 */
package com.solletix.taobaocang.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow

/** A PopupWindow made through a builder; with background dark on, the window behind dims while it shows. */
class EasyPopWindow private constructor(b: Builder) {
    val popupWindow = PopupWindow(b.view, b.width, b.height, b.focusable)

    init {
        // A background, even a transparent one, lets the window handle outside touches, so
        // together with isOutsideTouchable a touch outside dismisses it.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = true
        popupWindow.inputMethodMode = b.inputMode
        // Dimming needs an Activity's window; a Context that isn't an Activity skips it without
        // notice.
        val activity = b.context as? Activity
        if (b.dark && activity != null) {
            val lp = activity.window.attributes
            popupWindow.setOnDismissListener { lp.alpha = 1f; activity.window.attributes = lp }
            lp.alpha = 0.6f
            activity.window.attributes = lp
        }
    }

    fun dismiss() = popupWindow.dismiss()

    class Builder private constructor(val context: Context) {
        var view: View? = null
        // Width and height stay 0 unless size is called.
        var width = 0
        var height = 0
        var focusable = false
        var dark = false
        var inputMode = PopupWindow.INPUT_METHOD_FROM_FOCUSABLE

        fun size(w: Int, h: Int) = apply { width = w; height = h }
        fun setView(v: View) = apply { view = v }
        fun setFocusable(f: Boolean) = apply { focusable = f }
        fun enableBackgroundDark(d: Boolean) = apply { dark = d }
        fun setInputMethodMode(m: Int) = apply { inputMode = m }
        fun create() = EasyPopWindow(this)

        companion object {
            @JvmStatic
            fun preparePop(ctx: Context) = Builder(ctx)
        }
    }
}
