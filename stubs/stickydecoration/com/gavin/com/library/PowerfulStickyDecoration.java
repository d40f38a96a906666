// Stand-in for StickyDecoration (com.gavin.com.library), which no registry here serves: an item
// decoration that leaves room above the first row of each group and draws the group's header view
// there; the header of the topmost group sticks to the top until the next group pushes it up.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gavin.com.library.listener.PowerGroupListener;

import java.util.HashMap;
import java.util.Map;

public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {
    private final PowerGroupListener mListener;
    private int mGroupHeight;
    private final Map<String, View> mViews = new HashMap<>();

    private PowerfulStickyDecoration(PowerGroupListener listener, int groupHeight) {
        mListener = listener;
        mGroupHeight = groupHeight;
    }

    private boolean isFirstInGroup(int position) {
        String name = mListener.getGroupName(position);
        return name != null && (position == 0 || !name.equals(mListener.getGroupName(position - 1)));
    }

    /** The header view for position's group, measured to width x groupHeight. */
    private View groupView(int position, String name, int width) {
        View view = mViews.get(name);
        if (view == null) {
            view = mListener.getGroupView(position);
            if (view == null) return null;
            mViews.put(name, view);
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : unspecified,
                mGroupHeight > 0 ? View.MeasureSpec.makeMeasureSpec(mGroupHeight, View.MeasureSpec.EXACTLY) : unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Without a set height, headers are as tall as the first one measured at full width.
        if (mGroupHeight <= 0 && width > 0) mGroupHeight = view.getMeasuredHeight();
        return view;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !isFirstInGroup(position)) return;
        View header = mGroupHeight > 0 ? null : groupView(position, mListener.getGroupName(position),
                parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
        outRect.top = header == null ? mGroupHeight : header.getMeasuredHeight();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int width = parent.getWidth() - left - parent.getPaddingRight();
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || (i != 0 && !isFirstInGroup(position))) continue;
            String name = mListener.getGroupName(position);
            if (name == null) continue;
            View header = groupView(position, name, width);
            if (header == null) continue;
            int height = header.getMeasuredHeight();
            int bottom = i == 0 ? Math.max(height + parent.getPaddingTop(), child.getTop()) : child.getTop();
            // The last row of a group pushes the sticky header up as it scrolls out.
            if (position + 1 < itemCount && !name.equals(mListener.getGroupName(position + 1)) && child.getBottom() < bottom) {
                bottom = child.getBottom();
            }
            c.save();
            c.translate(left, bottom - height);
            header.draw(c);
            c.restore();
        }
    }

    public static class Builder {
        private final PowerGroupListener mListener;
        private int mGroupHeight;

        private Builder(PowerGroupListener listener) {
            mListener = listener;
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupHeight(int groupHeight) {
            mGroupHeight = groupHeight;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return new PowerfulStickyDecoration(mListener, mGroupHeight);
        }
    }
}
