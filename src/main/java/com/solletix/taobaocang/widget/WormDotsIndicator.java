/*
 * Draws one grey dot per page of the bound pager and a dark rounded bar over them. Scroll events
 * move the bar, and adapter changes remeasure the view. Before setViewPager, or without an
 * adapter, the count is 0 and nothing is drawn.
 */
package com.solletix.taobaocang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per page of the bound ViewPager; the current-page marker stretches like a worm
 * from one dot to the next while the pager scrolls.
 */
public class WormDotsIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Both are 6 dp in pixels, which is 12 px each at density 2.
     */
    private final float dot, gap;
    private ViewPager viewPager;
    /**
     * position is the left page of the current scroll, and offset is how far it has moved toward
     * the next page, from 0 to 1.
     */
    private int position;
    private float offset;

    public WormDotsIndicator(Context context) {
        this(context, null);
    }

    public WormDotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dot = 6 * density;
        gap = 6 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        position = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int p, float positionOffset, int positionOffsetPixels) {
                position = p;
                offset = positionOffset;
                invalidate();
            }
        });
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager vp, android.support.v4.view.PagerAdapter oldAdapter, android.support.v4.view.PagerAdapter newAdapter) {
                requestLayout();
            }
        });
        requestLayout();
        invalidate();
    }

    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        // The width is n dots plus n-1 gaps plus padding: 3 dots at density 2 make 60 px.
        setMeasuredDimension(resolveSize((int) (n * dot + Math.max(0, n - 1) * gap) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) dot + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) return;
        // The row is centred, and step is the distance from one dot's start to the next.
        float left = (getWidth() - (n * dot + (n - 1) * gap)) / 2f, top = (getHeight() - dot) / 2f, step = dot + gap;
        paint.setColor(Color.LTGRAY);
        for (int i = 0; i < n; i++) canvas.drawCircle(left + i * step + dot / 2, top + dot / 2, dot / 2, paint);
        // The head leads during the first half of the scroll and the tail catches up in the second.
        float start = left + position * step + (offset > 0.5f ? (offset - 0.5f) * 2 * step : 0);
        // With step 24 and dot 12: at offset 0.25 the bar is 24 px long from the current dot, at
        // 0.5 it reaches 36, the next dot's right edge, and at 0.75 its start has moved 12 px on.
        // At 1 it covers only the next dot.
        float end = left + position * step + dot + Math.min(offset * 2, 1f) * step;
        // On the last page there is no next dot, so the bar stays on the last one.
        if (position >= n - 1) end = left + position * step + dot;
        paint.setColor(Color.DKGRAY);
        rect.set(start, top, end, top + dot);
        canvas.drawRoundRect(rect, dot / 2, dot / 2, paint);
    }
}
