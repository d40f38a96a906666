/*
 * Builds one chip per BaseTag and places the chips left to right, starting a new row when the next
 * chip would pass the content width. onMeasure and onLayout run the same wrapping walk with the
 * same 8 dp gap, so the measured size matches the positions laid out. A change to the rule in one
 * must be made in the other. Tag clicks report the chip's child index as it was when the chip was
 * added.
 */
package com.solletix.taobaocang.widget.view.flowlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletix.taobaocang.R;

import java.util.List;

/**
 * Lays tags out in rows, wrapping to a new row when one is full. Each tag is a LinearLayout
 * holding one TextView, whose view tag is the item's clickEnable value.
 */
public class WrapTextLayout extends ViewGroup {
    private final int space;
    private OnTagClickListener tagClickListener;

    public WrapTextLayout(Context context) {
        this(context, null);
    }

    public WrapTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = dp(8);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public void addTags(List<? extends BaseTag> tags) {
        if (tags == null) return;
        for (BaseTag tag : tags) {
            // The index is captured now, so tags added by later calls continue the numbering, and
            // removing views does not renumber existing listeners; after removeAllViews the
            // numbering starts at 0 again.
            final int position = getChildCount();
            LinearLayout linearTag = new LinearLayout(getContext());
            linearTag.setBackgroundResource(R.drawable.s_wrap_tag);
            linearTag.setPadding(dp(12), dp(6), dp(12), dp(6));
            TextView textTag = new TextView(getContext());
            textTag.setText(tag.getTagName());
            textTag.setTextSize(13);
            textTag.setTag(tag.clickEnable());
            textTag.setTextColor(tag.clickEnable() ? Color.BLACK : Color.LTGRAY);
            linearTag.addView(textTag);
            // Disabled tags get no click listener, so taps on them never reach tagClickListener.
            if (tag.clickEnable()) {
                linearTag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) tagClickListener.tagClick(position);
                    }
                });
            }
            addView(linearTag);
        }
    }

    public void clearData() {
        removeAllViews();
    }

    public void removeALLTag() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width a row may fill; the spec's size is used whatever its mode.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > 0 test puts a chip wider than a whole row on a row of its own, instead of
            // first opening an empty row.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + space;
                rowHeight = 0;
            }
            // x keeps a trailing gap after each chip, which widest then subtracts: chips of 60 and
            // 80 px with an 8 px gap give x = 156 and widest = 148.
            x += w + space;
            widest = Math.max(widest, x - space);
            rowHeight = Math.max(rowHeight, h);
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        // Height is the last row's top plus its tallest chip plus padding; with no visible chips
        // it is only the padding.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + space;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + space;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    public interface OnTagClickListener {
        void tagClick(int position);
    }
}
