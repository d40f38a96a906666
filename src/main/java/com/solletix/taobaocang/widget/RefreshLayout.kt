/*
 * Swipe-to-refresh container that stops intercepting a gesture once it turns mostly horizontal, so
 * children that scroll sideways keep receiving it. ACTION_DOWN records the start point, each
 * ACTION_MOVE compares the travelled distances against the system touch slop, and isChild keeps
 * that decision for the rest of the gesture.
 */
package com.solletix.taobaocang.widget

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

class RefreshLayout : SwipeRefreshLayout {
    private var startX = 0f
    private var startY = 0f
    private var touchSlop: Int = 0
    /**
     * Set once a gesture is judged horizontal, and cleared on down, up and cancel.
     */
    private var isChild = false

    constructor(context: Context):this(context,null) {


    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){

        setOverScrollMode(View.OVER_SCROLL_NEVER)

        val configuration = ViewConfiguration.get(context)
        //获取TouchSlop值
        touchSlop = configuration.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        when (ev.action) {
            MotionEvent.ACTION_DOWN ->{
                startX = ev.x
                startY = ev.y
                isChild = false
            }

            MotionEvent.ACTION_UP->
                isChild = false
            MotionEvent.ACTION_CANCEL -> isChild = false
            MotionEvent.ACTION_MOVE -> {
                if (isChild){
                    return false
                }

                val endX = ev.x
                val endY = ev.y
                val distanceX = abs(startX - endX)
                val distanceY = abs(startY - endY)
                // For example, a move of 30px across and 10px down with a slop of 16 passes both
                // tests, so this and every later move return false.
                if (distanceX > touchSlop &&
                        distanceX > distanceY ) {
                    isChild = true
                    return  false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
