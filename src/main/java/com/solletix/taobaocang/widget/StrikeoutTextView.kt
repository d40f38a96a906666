/*
 * Text view whose text is always drawn with a strikethrough; each of its three constructors sets
 * the paint flag.
 */
package com.solletix.taobaocang.widget

import android.content.Context
import android.graphics.Paint
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

class StrikeoutTextView : AppCompatTextView {
    constructor(context: Context) : super(context, null) {
        addStrikeout()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addStrikeout()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addStrikeout()
    }
    private fun addStrikeout() {
        if (paint != null) {
            // This assignment sets the flags to exactly STRIKE_THRU_TEXT_FLAG, so any flags the
            // paint held before are cleared.
            paint.flags=Paint.STRIKE_THRU_TEXT_FLAG //中划线
        }
    }
}
