/*
 * Draws an on/off switch itself: the checked state, toggled by taps through CompoundButton or set
 * by setChecked, picks the track color and the end the thumb sits at, and onMeasure asks for 50 by
 * 30 dp unless the parent's spec rules otherwise.
 */
package com.solletix.taobaocang.widget.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round thumb; a tap toggles it.
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // With no button drawable, onDraw is the only painting, so no default indicator shows over
        // the track.
        setButtonDrawable(null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws at once so the new color and thumb side appear even when the state is set from
        // code.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize keeps 50 by 30 dp where the spec allows it; at density 2 that is 100 by 60
        // px.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the height, so both track ends are half circles; the thumb is
        // inset by h/15, e.g. h = 60 gives r = 30 and a thumb radius of 26.
        float h = getHeight(), r = h / 2, inset = h / 15;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(isChecked() ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The thumb center sits r in from the right edge when checked and r in from the left when
        // not, filling the rounded end.
        canvas.drawCircle(isChecked() ? getWidth() - r : r, r, r - inset, paint);
    }
}
