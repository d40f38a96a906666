/*
 * Describes one target for EasyGuideLayer: the view, how far its hole reaches past each side and
 * the gap to the guide layout, all fixed at creation, plus layout, gravity and corner radius set
 * later through chained setters that return the same item.
 */
package com.solletix.taobaocang.widget.guideview

import android.support.annotation.LayoutRes
import android.view.Gravity
import android.view.View

/**
 * One highlighted view of a guide: the hole is the view's bounds grown by the paddings, and the
 * guide layout sits beside it on the side given by gravity, margin away.
 */
class GuideItem private constructor(val view: View, val paddingLeft: Int, val paddingTop: Int,
                                    val paddingRight: Int, val paddingBottom: Int, val margin: Int) {
    /**
     * 0 means no guide layout; EasyGuideLayer then adds an empty view for this item.
     */
    @LayoutRes
    var layout: Int = 0
        private set
    /**
     * The BOTTOM default puts the guide layout below the hole; only TOP moves it above.
     */
    var gravity: Int = Gravity.BOTTOM
        private set
    var cornerRadius: Int = 0
        private set

    fun setLayout(@LayoutRes layout: Int): GuideItem {
        this.layout = layout
        return this
    }

    fun setGravity(gravity: Int): GuideItem {
        this.gravity = gravity
        return this
    }

    fun setCornerRadius(radius: Int): GuideItem {
        this.cornerRadius = radius
        return this
    }

    companion object {
        fun newInstance(view: View) = GuideItem(view, 0, 0, 0, 0, 0)

        /**
         * space pads all four sides alike, e.g. space 8 grows the hole of a 100 by 40 view to 116
         * by 56.
         */
        fun newInstance(view: View, space: Int, margin: Int) = GuideItem(view, space, space, space, space, margin)

        /**
         * This form sets margin 0, so the guide layout touches the edge of the hole.
         */
        fun newInstance(view: View, left: Int, top: Int, right: Int, bottom: Int) = GuideItem(view, left, top, right, bottom, 0)
    }
}
