/*
 * Reserves a gap around each RecyclerView item and fills it with a light gray color: a strip
 * spaceBottom tall below each item and strips half that wide at its left and right.
 */
package com.solletix.taobaocang.dialog.area;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LineAreaItemDecoration extends RecyclerView.ItemDecoration {

    private Paint linePaint;
    private float spaceBottom;

    public LineAreaItemDecoration(Context context, float spaceBottom) {
        this.spaceBottom = spaceBottom;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#f3f4f5"));
        linePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            // onDraw paints beneath the items, so only the parts outside a child or under its
            // transparent areas stay visible.
            c.drawRect(childAt.getLeft(), childAt.getBottom(), childAt.getRight(), childAt.getBottom() + spaceBottom, linePaint);
            c.drawRect(childAt.getRight(), childAt.getTop(), childAt.getRight() + spaceBottom/2, childAt.getBottom(), linePaint);
            c.drawRect(childAt.getLeft(), childAt.getTop(), childAt.getLeft() + spaceBottom/2, childAt.getBottom(), linePaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //为每一个item设置和分割线一样宽的间距
        outRect.bottom = (int)spaceBottom;
        // The cast binds before the division, so offsets use whole pixels: spaceBottom 7.5 gives
        // bottom 7 and sides 3 each, while onDraw paints 3.75-wide side strips.
        outRect.right = (int)spaceBottom/2;
        outRect.left = (int)spaceBottom/2;
    }


}
