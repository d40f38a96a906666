/*
 * Applies one icon size to every tab of the bar.
 */
package com.solletix.taobaocang.utils

import android.support.design.widget.BottomNavigationView

/** Sizes of the bottom tab bar's icons (px). */
object BottomNavigationViewHelper {
    fun setImageSize(nav: BottomNavigationView, w: Int, h: Int) {
        // The bar takes a single square size, so the larger side wins: 24 by 32 gives 32.
        nav.itemIconSize = Math.max(w, h)
    }
}
