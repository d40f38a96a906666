/*
 * Draws a column of index labels spread evenly down the view's height and maps touches onto them.
 * dispatchTouchEvent turns the finger's y into a cell index. When that index changes, it stores
 * the index in choose, tells the listener, puts the label in the overlay TextView and redraws.
 * onDraw reads the same choose field to paint that cell red. Lifting or cancelling goes through
 * endChoose, which sets choose back to -1 so no cell is highlighted.
 */
package com.solletix.taobaocang.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical letter index bar. Touching or dragging over it reports the letter under the finger and
 * shows it in the optional overlay text view until the finger lifts.
 */
public class SideBar extends View {
    private String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Index of the highlighted label, or -1 for none; written by the touch handling and read by
     * onDraw.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textView;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setB(String[] b) {
        this.b = b;
        invalidate();
    }

    public void setDataArray(String[] data) {
        // A null array becomes an empty one, after which onDraw draws nothing and touches are
        // refused.
        setB(data == null ? new String[0] : data);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    /**
     * Clears the highlighted letter and hides the overlay.
     */
    public void endChoose() {
        choose = -1;
        if (textView != null) textView.setVisibility(View.INVISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (b.length == 0) return;
        // Each label gets an equal slice of the height; 27 labels in a 540-pixel view give
        // 20-pixel cells.
        float cell = (float) getHeight() / b.length;
        for (int i = 0; i < b.length; i++) {
            paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
            // Subtracting the mean of ascent and descent centres the glyphs vertically in the cell
            // instead of sitting them on its middle line.
            canvas.drawText(b[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (b.length == 0) return false;
        // Scales y to a cell index: y = 250 in a 540-pixel view with 27 labels gives (int) 12.5 =
        // 12, the thirteenth label. A finger dragged above or below the view gives an out-of-range
        // index, which the check below ignores.
        int c = (int) (event.getY() / getHeight() * b.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            endChoose();
            return true;
        }
        // Fires only when the finger enters a different cell, so dragging within one cell reports
        // its letter once.
        if (c != choose && c >= 0 && c < b.length) {
            choose = c;
            if (onTouchingLetterChangedListener != null)
                onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
            if (textView != null) {
                textView.setText(b[c]);
                textView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Consuming every event keeps the rest of the gesture, including the final up, coming to
        // this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
