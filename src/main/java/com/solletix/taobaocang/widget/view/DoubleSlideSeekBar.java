/*
 * Maps values 1..10 linearly onto the width between two thumb radii, using xOf to draw and valueAt
 * to turn a touch x back into a value snapped to 0.5. low and big are the only state: setRange
 * clamps them for calls from code, and drags change them directly while keeping low no greater
 * than big. The listener is called only when a gesture ends, not while dragging.
 */
package com.solletix.taobaocang.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar over the discounts 1 to 10 in steps of 0.5, with a thumb for each end. Dragging a
 * thumb moves it (never past the other one), and on release the listener gets the range.
 */
public class DoubleSlideSeekBar extends View {
    private static final float MIN = 1f, MAX = 10f, STEP = 0.5f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    /**
     * Invariant MIN ≤ low ≤ big ≤ MAX, kept by setRange and by the clamps in the drag code.
     */
    private float low = MIN, big = MAX;
    private int dragging; // 0 none, 1 low thumb, 2 big thumb
    private onRangeListener onRangeListener;

    public DoubleSlideSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSlideSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRange(float low, float big) {
        this.low = Math.max(MIN, Math.min(low, MAX));
        // big is clamped against the already clamped low, so setRange(8, 3) gives low 8 and big 8.
        this.big = Math.max(this.low, Math.min(big, MAX));
        invalidate();
    }

    /**
     * Takes big first and low second and passes them to setRange as low, big; the ints widen to
     * floats.
     */
    public void updata(int big, int low) {
        setRange(low, big);
    }

    public void setOnRangeListener(onRangeListener listener) {
        this.onRangeListener = listener;
    }

    private float xOf(float value) {
        // E.g. width 220 and radius 10: value 1 sits at x 10, value 10 at x 210 and 5.5 at x 110.
        return radius + (getWidth() - 2 * radius) * (value - MIN) / (MAX - MIN);
    }

    private float valueAt(float x) {
        // Inverse of xOf, then rounded to the nearest 0.5 and clamped: with the same width, x 123
        // gives 6.085, snapped to 6.0.
        float v = MIN + (x - radius) / (getWidth() - 2 * radius) * (MAX - MIN);
        return Math.max(MIN, Math.min(MAX, Math.round(v / STEP) * STEP));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is five radii, room for the thumbs and a text line above them; the width is
        // whatever the parent gives.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 5), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track runs 1.5 radii above the bottom, and the labels are drawn 1.5 radii above the
        // track.
        float cy = getHeight() - radius * 1.5f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(MIN), cy, xOf(MAX), cy, paint);
        paint.setColor(Color.RED);
        canvas.drawLine(xOf(low), cy, xOf(big), cy, paint);
        for (float v : new float[]{low, big}) {
            paint.setColor(Color.RED);
            canvas.drawCircle(xOf(v), cy, radius, paint);
            paint.setColor(Color.DKGRAY);
            // MAX has a fixed label of its own; any other value is printed as a float with a
            // suffix, so 7 reads "7.0".
            canvas.drawText(v == MAX ? "全价" : v + "折", xOf(v), cy - radius * 1.5f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is picked, with ties going to low; when both thumbs are at the
                // same spot, a touch to their right takes big so the range can still widen
                // rightward.
                dragging = Math.abs(x - xOf(low)) <= Math.abs(x - xOf(big)) && !(low == big && x > xOf(big)) ? 1 : 2;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each thumb is clamped against the other, so a thumb pushed past the other stops
                // at the same value.
                if (dragging == 1) low = Math.min(valueAt(x), big);
                else if (dragging == 2) big = Math.max(valueAt(x), low);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                // Fires after a plain tap or a cancel as well, possibly with unchanged values.
                if (onRangeListener != null) onRangeListener.onRange(low, big);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface onRangeListener {
        void onRange(float low, float big);
    }
}
