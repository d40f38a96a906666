/*
 * TextView styled entirely in code, with no attributes of its own, to show a short count as white
 * 10sp text centered on a red rounded shape.
 */
package com.solletix.taobaocang.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Small white count on a red pill.
 */
public class BadgeView extends AppCompatTextView {
    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        // The large corner radius rounds the short ends fully.
        bg.setCornerRadius(100);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        // 4 dp of side padding and none on top or bottom, so the text line sets the height.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        // The min width is four times the padding, 16 dp: at density 3 that is 48 px, so a single
        // digit still gets a wide enough badge.
        setMinWidth(pad * 4);
    }
}
