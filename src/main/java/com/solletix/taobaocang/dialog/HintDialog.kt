/*
 * The private constructor inflates the layout and fills the title and message. Each public
 * constructor then wires the buttons, which gives three forms: one button, two buttons with no
 * title, or two buttons with a title. show() re-applies centring and full width every time it is
 * called.
 */
package com.solletix.taobaocang.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.R

/**
 * Centred hint with a title (hidden when empty), a message and either one button
 * (CompleteListener) or a left and a right button (DialogLRClickListener). Any button closes it
 * after its callback.
 */
class HintDialog private constructor(context: Context, title: String?, msg: String?) : Dialog(context, R.style.common_dialog) {
    var tv_title: TextView? = null
    var tv_hint: TextView? = null
    var tv_cancel: TextView? = null
    var tv_sure: TextView? = null

    init {
        setContentView(R.layout.dialog_hint)
        tv_title = findViewById(R.id.tv_title)
        tv_hint = findViewById(R.id.tv_hint)
        tv_cancel = findViewById(R.id.tv_cancel)
        tv_sure = findViewById(R.id.tv_sure)
        tv_title?.text = title
        // A null or empty title hides the title row, which is how the untitled two-button form
        // drops it.
        tv_title?.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        tv_hint?.text = msg
    }

    constructor(context: Context, title: String?, msg: String?, btnText: String?, listener: CompleteListener) : this(context, title, msg) {
        // Only the sure button remains; its callback runs before dismiss, while the dialog is
        // still on screen.
        tv_cancel?.visibility = View.GONE
        tv_sure?.text = btnText
        tv_sure?.setOnClickListener {
            listener.complete()
            dismiss()
        }
    }

    constructor(context: Context, msg: String?, leftText: String?, rightText: String?, listener: DialogLRClickListener) :
            this(context, "", msg, leftText, rightText, listener)

    constructor(context: Context, title: String?, msg: String?, leftText: String?, rightText: String?, listener: DialogLRClickListener) : this(context, title, msg) {
        tv_cancel?.text = leftText
        tv_sure?.text = rightText
        tv_cancel?.setOnClickListener {
            listener.onLeftClick()
            dismiss()
        }
        tv_sure?.setOnClickListener {
            listener.onRightClick()
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // The params are changed in place and then assigned back, because the assignment is what
        // makes the window apply them.
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.decorView.setPadding(0, 0, 0, 0)
        window!!.attributes = lp
    }
}
