package com.solletix.taobaocang.utils

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewConfiguration

object DensityUtils {
    private val metrics get() = Resources.getSystem().displayMetrics

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    fun getScreenWidth(): Int = metrics.widthPixels

    fun getScreenHeight(): Int = metrics.heightPixels

    /** True when the device draws soft navigation keys (no hardware menu key). */
    fun hasNavigationBar(ctx: Context): Boolean = !ViewConfiguration.get(ctx).hasPermanentMenuKey()

    fun getNavigationBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** Height left on screen below [v]: a drop-down pop-up anchored under it fills exactly that. */
    fun getPopLayoutHeight(v: View): Int {
        val loc = IntArray(2)
        v.getLocationOnScreen(loc)
        return getScreenHeight() - loc[1] - v.height
    }
}
