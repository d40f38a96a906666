/*
 * Checks whether WeChat is installed, copies text to the clipboard with a toast, and opens the
 * soft keyboard on an input field.
 */
package com.solletix.taobaocang.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.solletix.taobaocang.App
import com.solletix.taobaocang.base.toast

object DeviceUtils {
    /**
     * Asks the app's WeChat API object; ctx is not used, and while App.wxapi is null the answer is
     * false.
     */
    fun isInstallWechat(ctx: Context): Boolean = App.wxapi?.isWXAppInstalled == true

    /**
     * A null text is copied as an empty string.
     */
    fun copyToClipboard(ctx: Context, text: String?) {
        (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
        toast("已复制")
    }

    fun copyLink(ctx: Context, text: String?) {
        (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("link", text ?: ""))
        toast("链接已复制")
    }

    /** Focuses [et] and opens the soft keyboard for it. */
    @JvmStatic
    fun showSoftInputFromWindow(activity: Activity, et: EditText) {
        // A view that isn't focusable ignores requestFocus, so both flags are set first;
        // SHOW_IMPLICIT then asks the input method to show for the focused field.
        et.isFocusable = true
        et.isFocusableInTouchMode = true
        et.requestFocus()
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
    }
}
