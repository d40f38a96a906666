/*
 * Watches the decor view's layout passes and compares each visible frame height with the last one
 * seen to report the keyboard opening or closing.
 */
package com.solletix.taobaocang.utils

import android.app.Activity
import android.graphics.Rect

/** Tells when the soft keyboard opens or closes, from the visible height of the window. */
class SoftKeyBoardListener private constructor(activity: Activity, private val listener: OnSoftKeyBoardChangeListener) {
    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    private var visibleHeight = 0

    init {
        val root = activity.window.decorView
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            root.getWindowVisibleDisplayFrame(r)
            val h = r.height()
            // The first pass sets the baseline, and a change of more than 200 px counts as the
            // keyboard: going from 1800 to 1000 calls keyBoardShow(800), and going back to 1800
            // calls keyBoardHide(800).
            if (visibleHeight == 0) visibleHeight = h
            else if (visibleHeight - h > 200) listener.keyBoardShow(visibleHeight - h).also { visibleHeight = h }
            else if (h - visibleHeight > 200) listener.keyBoardHide(h - visibleHeight).also { visibleHeight = h }
        }
    }

    companion object {
        @JvmStatic
        fun setListener(activity: Activity, l: OnSoftKeyBoardChangeListener) {
            // No reference is kept here; the layout listener on the decor view is what keeps the
            // instance alive.
            SoftKeyBoardListener(activity, l)
        }
    }
}
