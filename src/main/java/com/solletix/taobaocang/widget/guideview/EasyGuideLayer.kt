/*
 * Builds an overlay that dims the whole activity window and clears rounded holes over chosen
 * views, with a guide layout placed next to each. Items and flags are gathered through the chained
 * setters on the object from with(), and show() then adds a GuideLayerView over the decor view.
 * That view adds one child per item in list order, so child i and rects[i] both belong to
 * items[i]. onLayout works out each hole from the target view's window position and places the
 * child above or below it; onDraw paints the dim color and then erases the holes.
 */
package com.solletix.taobaocang.widget.guideview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.*
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Dims the activity and cuts a rounded hole around each item's view, with the item's guide
 * layout beside it. A tap dismisses it when setDismissOnClickOutside is on; the listener hears
 * true when it shows and false when it goes away.
 */
class EasyGuideLayer private constructor(private val activity: Activity) {
    /**
     * Kept in adding order; the index links each item to its child view and its hole in
     * GuideLayerView.
     */
    private val items = ArrayList<GuideItem>()
    private var dismissOnClickOutside = false
    private var dismissIfNoItems = false
    private var onGuideShownListener: ((Boolean) -> Unit)? = null

    fun addItem(item: GuideItem): EasyGuideLayer {
        items.add(item)
        return this
    }

    fun setDismissOnClickOutside(dismiss: Boolean): EasyGuideLayer {
        dismissOnClickOutside = dismiss
        return this
    }

    fun setDismissIfNoItems(dismiss: Boolean): EasyGuideLayer {
        dismissIfNoItems = dismiss
        return this
    }

    fun setOnGuideShownListener(listener: (Boolean) -> Unit): EasyGuideLayer {
        onGuideShownListener = listener
        return this
    }

    fun show(activity: Activity) {
        // With no items, the layer is still added as a dim screen with no holes unless
        // setDismissIfNoItems was turned on; in that case the listener hears false and nothing is
        // added.
        if (items.isEmpty() && dismissIfNoItems) {
            onGuideShownListener?.invoke(false)
            return
        }
        val parent = activity.window.decorView as ViewGroup
        // Children and holes are built once here from the items present at this moment.
        val layer = GuideLayerView(activity, items)
        // The listener is on the whole layer, so every tap lands here, one inside a hole included;
        // with dismissOnClickOutside off, taps are taken by the layer and it stays.
        layer.setOnClickListener {
            if (dismissOnClickOutside) {
                parent.removeView(layer)
                onGuideShownListener?.invoke(false)
            }
        }
        // Added last to the decor view, so it draws above the activity's content.
        parent.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        onGuideShownListener?.invoke(true)
    }

    @SuppressLint("ViewConstructor")
    private class GuideLayerView(context: Context, val items: List<GuideItem>) : ViewGroup(context) {
        /**
         * CLEAR turns every pixel the round rect covers transparent, cutting through the dim color
         * instead of painting over it.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        private val rects = items.map { RectF() }

        init {
            setWillNotDraw(false)
            // A software layer gives the view its own buffer, so CLEAR erases only this view's dim
            // color and the activity beneath shows through the hole.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            // A layout of 0 means none; an empty View is added instead so child indexes still
            // match item indexes.
            items.forEach { addView(if (it.layout != 0) LayoutInflater.from(context).inflate(it.layout, this, false) else View(context)) }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
            // AT_MOST lets each guide layout wrap its content, up to the size of the layer.
            for (i in 0 until childCount) getChildAt(i).measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST))
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            // Both locations are window coordinates; subtracting the layer's own gives the
            // target's place inside the layer, e.g. a view at (40, 300) with the layer at (0, 0)
            // and paddingLeft 10 starts the hole at x = 30.
            val own = IntArray(2).also { getLocationInWindow(it) }
            val loc = IntArray(2)
            items.forEachIndexed { i, item ->
                item.view.getLocationInWindow(loc)
                val rect = rects[i]
                rect.set((loc[0] - own[0] - item.paddingLeft).toFloat(), (loc[1] - own[1] - item.paddingTop).toFloat(),
                        (loc[0] - own[0] + item.view.width + item.paddingRight).toFloat(), (loc[1] - own[1] + item.view.height + item.paddingBottom).toFloat())
                val child = getChildAt(i)
                val w = child.measuredWidth
                val h = child.measuredHeight
                // Only CENTER_HORIZONTAL and RIGHT change alignment; any other horizontal gravity,
                // LEFT or none, lines the child's left edge up with the hole's left.
                val left = when (item.gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                    Gravity.CENTER_HORIZONTAL -> rect.centerX() - w / 2f
                    Gravity.RIGHT -> rect.right - w
                    else -> rect.left
                }.toInt()
                // Only TOP puts the child above the hole, its bottom margin px above it; any other
                // vertical gravity, the BOTTOM default included, puts it margin px below.
                val top = if (item.gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.TOP) rect.top.toInt() - item.margin - h
                else rect.bottom.toInt() + item.margin
                child.layout(left, top, left + w, top + h)
            }
        }

        override fun onDraw(canvas: Canvas) {
            // Fills the layer with black at alpha 0xB3 first; the holes can only be cleared out of
            // color already drawn.
            canvas.drawColor(Color.parseColor("#B3000000"))
            // Each hole uses its item's cornerRadius on both axes; 0 gives a square-cornered
            // rectangle.
            items.forEachIndexed { i, item ->
                canvas.drawRoundRect(rects[i], item.cornerRadius.toFloat(), item.cornerRadius.toFloat(), paint)
            }
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = EasyGuideLayer(activity)
    }
}
