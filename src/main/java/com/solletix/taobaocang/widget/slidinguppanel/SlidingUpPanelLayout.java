/*
 * Places and moves the second child over the first from a single number, slideOffset: onLayout
 * turns it into the panel's top through panelTop, and drawChild uses it for the dim over the
 * content. Touch runs in two stages: onInterceptTouchEvent decides on a move whether a vertical
 * drag belongs to the panel or to scrolling content inside it, and onTouchEvent then moves
 * slideOffset with the finger and, on release, snaps it to a state through setPanelState. Every
 * state change, the switch to DRAGGING included, goes through setState, which tells the listeners.
 */
package com.solletix.taobaocang.widget.slidinguppanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout of two children: the main content (first) and a panel (second) that slides up over it.
 * The panel is hidden, collapsed (at its peek height, 0 here), anchored (at ANCHOR_POINT of the
 * height) or expanded (full height); a vertical drag on the panel moves it and settles it on the
 * nearest state. While the panel is up, the content above it is dimmed and a tap there goes to
 * the fade click listener.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    /**
     * DRAGGING is set only from touch; setPanelState ignores it because it has no offset of its
     * own.
     */
    public enum PanelState {EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING}

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * Share of the layout height the panel covers when ANCHORED; it also sets the snap thresholds
     * on release.
     */
    private static final float ANCHOR_POINT = 0.7f;
    private PanelState state = PanelState.COLLAPSED;
    /** 0 = collapsed, 1 = expanded, negative = below the bottom edge. */
    private float slideOffset = 0f;
    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private View.OnClickListener fadeOnClickListener;
    /**
     * Scaled touch slop: movement below it neither starts a drag nor spoils a tap on the dimmed
     * area.
     */
    private final int touchSlop;
    /**
     * downY is where the gesture began and is measured against slop; lastY is the previous move
     * point, and the gap to it moves the panel.
     */
    private float downY, lastY;
    /**
     * dragging marks the gesture as claimed for the panel; downOnPanel marks that it began on the
     * panel while the panel was up.
     */
    private boolean dragging, downOnPanel;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        // null and DRAGGING are ignored, leaving offset and state as they were.
        if (newState == null || newState == PanelState.DRAGGING) return;
        // EXPANDED maps to 1, ANCHORED to 0.7, HIDDEN to -1 and COLLAPSED to 0; the panel moves at
        // the next layout.
        slideOffset = newState == PanelState.EXPANDED ? 1f : newState == PanelState.ANCHORED ? ANCHOR_POINT
                : newState == PanelState.HIDDEN ? -1f : 0f;
        // setState only notifies on a real change, but offset and layout are applied regardless,
        // so passing the current state still puts the panel back at that state's resting place.
        setState(newState);
        requestLayout();
        invalidate();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void setFadeOnClickListener(View.OnClickListener listener) {
        fadeOnClickListener = listener;
    }

    private void setState(PanelState newState) {
        if (newState == state) return;
        PanelState old = state;
        state = newState;
        // Iterating a copy lets a listener add listeners during the call without a
        // ConcurrentModificationException.
        for (PanelSlideListener l : new ArrayList<>(listeners)) l.onPanelStateChanged(getPanel(), old, newState);
    }

    private View getPanel() {
        // null with fewer than two children; panelUp and onLayout check for it.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int panelTop() {
        // Top is height times (1 - offset), with a negative offset counted as 0, plus a full
        // height when the offset is negative: with height 1000, offset 0.7 gives 300, 0 gives 1000
        // (panel just below the bottom edge) and -1 gives 2000.
        return Math.round(getHeight() - getHeight() * Math.max(slideOffset, 0f)) + (slideOffset < 0 ? getHeight() : 0);
    }

    private boolean panelUp() {
        // Collapsed (0) and hidden (negative) both count as down: no dim, no intercept, no fade
        // tap.
        return slideOffset > 0f && getPanel() != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        // Both children get exactly the layout's size, so the panel is full height and ANCHORED
        // shows its top 70%.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) getChildAt(0).layout(0, 0, r - l, b - t);
        View panel = getPanel();
        if (panel != null) {
            int top = panelTop();
            // The panel is laid out at full height from its top, so whatever reaches past the
            // layout's bottom is cut off.
            panel.layout(0, top, r - l, top + panel.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The child is drawn first, so the dim lies over the content but under the panel, which is
        // drawn after child 0.
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == getChildAt(0) && panelUp()) {
            canvas.save();
            // Clipping to the area above panelTop keeps the dim off the panel.
            canvas.clipRect(0, 0, getWidth(), panelTop());
            // Alpha grows with the offset up to 0x99 when fully expanded: offset 0.7 gives (int)
            // (153 × 0.7) = 107.
            canvas.drawColor(Color.argb((int) (0x99 * Math.min(slideOffset, 1f)), 0, 0, 0));
            canvas.restore();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each down starts a fresh gesture: not dragging, with its start point saved for
                // slop and move deltas.
                downY = lastY = ev.getY();
                dragging = false;
                downOnPanel = panelUp() && ev.getY() >= panelTop();
                // While the panel is up, a down on the dimmed area is taken so its tap can reach
                // the fade listener in onTouchEvent; a down on the panel, or any down while it is
                // down, goes to the children.
                return panelUp() && !downOnPanel;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A move on the panel turns into a drag once past slop: downward only if the
                // touched content inside the panel can't scroll up any further, upward only if the
                // panel is not yet expanded, so scrolling lists inside keep their own gestures.
                if (downOnPanel && Math.abs(dy) > touchSlop
                        && (dy > 0 ? !canScrollUp(getPanel(), ev.getX(), ev.getY() - panelTop()) : state != PanelState.EXPANDED)) {
                    dragging = true;
                    // lastY restarts here so the slop distance already covered doesn't make the
                    // panel jump.
                    lastY = ev.getY();
                    setState(PanelState.DRAGGING);
                }
                return dragging;
        }
        return false;
    }

    /**
     * Checks v, then follows the visible child under (x, y), topmost first, shifting the point
     * into each child's frame, and returns true if anything on that path can still scroll toward
     * its top.
     */
    private boolean canScrollUp(View v, float x, float y) {
        if (v.canScrollVertically(-1)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                if (c.getVisibility() == VISIBLE && x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom())
                    return canScrollUp(c, x - c.getLeft(), y - c.getTop());
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down makes the later moves and the up arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // When no child took the down, onInterceptTouchEvent isn't called for the later
                // moves, so the same drag test is run from here.
                if (!dragging) onInterceptTouchEvent(ev);
                if (dragging) {
                    // Moving the finger up lowers getY and so raises the offset, held to 0..1 so a
                    // drag can't hide the panel; e.g. height 1000, offset 0.5, finger up 100 px
                    // gives 0.6.
                    slideOffset = Math.min(1f, Math.max(0f, slideOffset - (ev.getY() - lastY) / getHeight()));
                    lastY = ev.getY();
                    // Each step reruns onLayout for the new panelTop and redraws the dim.
                    requestLayout();
                    invalidate();
                    for (PanelSlideListener l : new ArrayList<>(listeners)) l.onPanelSlide(getPanel(), slideOffset);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Snaps at the midpoints between states: below 0.35 COLLAPSED, below 0.85
                    // ANCHORED, else EXPANDED; e.g. releasing at 0.8 anchors.
                    setPanelState(slideOffset < ANCHOR_POINT / 2 ? PanelState.COLLAPSED
                            : slideOffset < (ANCHOR_POINT + 1) / 2 ? PanelState.ANCHORED : PanelState.EXPANDED);
                } else if (panelUp() && ev.getY() < panelTop() && Math.abs(ev.getY() - downY) < touchSlop && fadeOnClickListener != null) {
                    fadeOnClickListener.onClick(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancelled drag always settles at ANCHORED, wherever the panel was.
                    setPanelState(PanelState.ANCHORED);
                }
                return true;
        }
        return false;
    }
}
