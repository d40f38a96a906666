/*
 * Each setter returns the dialog, so a caller chains the setters its layout needs and then calls
 * show(). The text setters go through text(), which also controls whether the view is visible.
 */
package com.solletix.taobaocang.dialog

import android.app.Activity
import android.app.Dialog
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solletix.taobaocang.R

/**
 * Sign-in result or day-description card on the given layout; each setter fills the view of that
 * name when the layout has it, and the confirm button closes the card.
 */
class SignDialog(activity: Activity, @LayoutRes layout: Int) : Dialog(activity, R.style.common_dialog) {
    init {
        setContentView(layout)
        // With the safe call, a layout without tvConfirm still builds; that card simply has no
        // confirm button.
        findViewById<View>(R.id.tvConfirm)?.setOnClickListener { dismiss() }
    }

    private fun text(id: Int, text: String): SignDialog {
        findViewById<TextView>(id)?.apply {
            this.text = text
            // Empty text means GONE, so passing "" removes a line from the card, and a later
            // non-empty text brings it back.
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
        return this
    }

    /**
     * A String argument resolves to this overload rather than Dialog.setTitle(CharSequence), so
     * the text goes to tvTitle instead of the window title.
     */
    fun setTitle(title: String) = text(R.id.tvTitle, title)

    fun setTipTop(tip: String) = text(R.id.tvTipTop, tip)

    fun setTipCenter(tip: String) = text(R.id.tvTipCenter, tip)

    fun setTipBottom(tip: String) = text(R.id.tvTipBottom, tip)

    fun setConfirmBtnText(text: String) = text(R.id.tvConfirm, text)

    fun setTipTopTextColor(color: Int): SignDialog {
        findViewById<TextView>(R.id.tvTipTop)?.setTextColor(color)
        return this
    }

    fun setConfirmBtnTextColor(color: Int): SignDialog {
        findViewById<TextView>(R.id.tvConfirm)?.setTextColor(color)
        return this
    }

    fun setConfirmBtnBg(@DrawableRes res: Int): SignDialog {
        findViewById<View>(R.id.tvConfirm)?.setBackgroundResource(res)
        return this
    }

    fun setIcon(@DrawableRes res: Int): SignDialog {
        findViewById<ImageView>(R.id.ivIcon)?.setImageResource(res)
        return this
    }
}
