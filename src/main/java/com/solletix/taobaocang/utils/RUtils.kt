/*
 * Reads colours, drawables and resources through the application instance, so code without a
 * Context can use them.
 */
package com.solletix.taobaocang.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.solletix.taobaocang.App

/** Resources of the app without a Context at hand. */
object RUtils {
    @JvmStatic
    fun getColor(id: Int): Int = ContextCompat.getColor(App.getInstance(), id)

    /**
     * A missing drawable throws instead of returning null.
     */
    fun getDrawable(id: Int): Drawable = ContextCompat.getDrawable(App.getInstance(), id)!!

    fun getResources(): Resources = App.getInstance().resources
}
