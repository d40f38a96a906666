/*
 * Configures the window once, in the constructor, so each subclass (the image chooser, share and
 * size sheets) only has to set its content; a tap outside cancels any of them.
 */
package com.solletix.taobaocang.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.solletix.taobaocang.R

/**
 * Full-width dialog, wrapping its content's height (isWrap) or filling the screen, and sliding
 * up from the bottom (bottomShow) or centred.
 */
open class BottomDialog(context: Context, isWrap: Boolean, bottomShow: Boolean) : Dialog(context, R.style.common_dialog) {
    init {
        window?.let {
            // Removing the decor view's padding lets MATCH_PARENT reach the screen edges; without
            // this, the decor view's padding would leave a margin around the sheet.
            it.decorView.setPadding(0, 0, 0, 0)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    if (isWrap) WindowManager.LayoutParams.WRAP_CONTENT else WindowManager.LayoutParams.MATCH_PARENT)
            it.setGravity(if (bottomShow) Gravity.BOTTOM else Gravity.CENTER)
            if (bottomShow) it.setWindowAnimations(R.style.BottomDialogAnim)
        }
        setCanceledOnTouchOutside(true)
    }
}
