/*
 * Base for the app's dialogs: construction clears the decor padding, applies the window layout
 * through the overridable setParams, and makes the dialog cancelable by back press or outside
 * touch. A subclass can override setParams to inflate its own view and size the window. Otherwise
 * Builder gathers a Params and build passes it in for the default setParams to apply. show ignores
 * repeated calls while the dialog is visible.
 */
package com.solletix.taobaocang.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.solletix.taobaocang.R
import com.solletix.taobaocang.utils.DensityUtils

open class CommonDialog(activity: Activity, private var params: Params? = null,
                        val layoutId: Int = 0,
                        themeId:Int = R.style.CommonDialog
                            ) : Dialog(activity, themeId) {
    var activity: Activity

    init {
        // Assigned before createDialog because setParams overrides run from this constructor,
        // ahead of subclass property initializers, and inflate their views with activity.
        this.activity = activity
        createDialog()
    }

    private fun createDialog() {
    val window = window
    window?.decorView?.setPadding(0, 0, 0, 0)
    if (window != null) {
        setParams(window)
    }
    setCancelable(true)
    setCanceledOnTouchOutside(true)
}

    protected open fun setParams(window: Window) {
        // With no Params, as when a subclass is built with only an activity, this applies nothing.
        if (params != null) {
            this.setContentView(this.params!!.view)
            val lp = window.attributes
            lp.width = params!!.width
            lp.height = params!!.height
            lp.gravity = params!!.gravity
            lp.windowAnimations = params!!.anim
            window.attributes = lp
        }
    }

    class Params {
        var width: Int = 0
        var height: Int = 0
        var gravity: Int = 0
        var anim: Int = 0
        var view: View? = null

        /**
         * Defaults are full width, height wrapping content, centered, and animation 0.
         */
        init {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
    }

    class Builder(private val activity: Activity) {
        private val params = Params()

        fun setWidth(width: Int): Builder {
            params.width = width
            return this
        }

        fun setHorizontalMargin(margin: Int): Builder {
            // The margin is in dp and is taken from both sides. With margin 20 and dp2px(20f)
            // returning 60 on a 1080-pixel screen, the width becomes 960 pixels.
            params.width = DensityUtils.getScreenWidth() - 2 * DensityUtils.dp2px(margin.toFloat())
            return this
        }

        fun setHeight(height: Int): Builder {
            params.height = height
            return this
        }

        fun setGravity(gravity: Int): Builder {
            params.gravity = gravity
            return this
        }

        fun setAnim(anim: Int): Builder {
            params.anim = anim
            return this
        }

        fun setContentView(view: View): Builder {
            params.view = view
            return this
        }

        fun build(): CommonDialog {
            return CommonDialog(activity, params)
        }
    }

    override fun show() {
        if (!isShowing)
            super.show()
    }
}
