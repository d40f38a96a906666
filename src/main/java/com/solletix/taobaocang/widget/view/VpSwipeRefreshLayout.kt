/*
 * Decides for each gesture whether the refresh layout may take over. Once a drag moves sideways by
 * more than the touch slop and by more than it moves vertically, the gesture is marked horizontal.
 * From then on, every move is left to the children. ACTION_DOWN records the start point and clears
 * the mark, and up or cancel clears it again.
 */
package com.solletix.taobaocang.widget.view

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

/** SwipeRefreshLayout that leaves mostly horizontal drags to a ViewPager (or banner) inside it. */
class VpSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var horizontal = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                horizontal = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (horizontal) return false
                val dx = Math.abs(ev.x - startX)
                // With a 16 px slop, a move 20 px across and 5 px down marks the gesture
                // horizontal; 10 px across does not.
                if (dx > touchSlop && dx > Math.abs(ev.y - startY)) {
                    horizontal = true
                    return false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> horizontal = false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
