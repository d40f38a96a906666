// Stand-in for BadgeView (q.rorbin.badgeview), which no registry here serves: a view laid over its
// target that draws a red rounded badge with white text at the target's top-right corner. With a
// drag listener the badge can be pulled off; released far enough away it is dismissed.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private String mText;
    private float mOffsetX;
    private float mOffsetY;
    private View mTarget;
    private OnDragStateChangedListener mDragListener;
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mDragging;
    private boolean mOutOfRange;
    private float mDragX;
    private float mDragY;
    private float mRestX;
    private float mRestY;

    public QBadgeView(Context context) {
        super(context);
        mBadgePaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, 11));
        mOffsetX = mOffsetY = px(TypedValue.COMPLEX_UNIT_DIP, 1);
    }

    private float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    @Override
    public Badge setBadgeText(String text) {
        mText = text;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue ? px(TypedValue.COMPLEX_UNIT_SP, size) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? px(TypedValue.COMPLEX_UNIT_DIP, offsetX) : offsetX;
        mOffsetY = isDpValue ? px(TypedValue.COMPLEX_UNIT_DIP, offsetY) : offsetY;
        invalidate();
        return this;
    }

    /** A ViewGroup target takes the badge as its top child; any other view is wrapped in a frame with it. */
    @Override
    public Badge bindTarget(View target) {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        mTarget = target;
        ViewGroup.LayoutParams match = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(this, match);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, match);
            frame.addView(this, match);
            parent.addView(frame, index, lp);
        }
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener l) {
        mDragListener = l;
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored in this stub, so the badge always just vanishes, while
        // BadgeView plays a burst animation when it is true.
        mText = null;
        mDragging = false;
        invalidate();
    }

    /** The badge's rectangle where it rests: a circle for short text, a pill for longer. */
    private void badgeRect() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float height = fm.descent - fm.ascent;
        float width = Math.max(height, mTextPaint.measureText(mText) + height / 2);
        float right = getWidth() - mOffsetX;
        mRect.set(right - width, mOffsetY, right, mOffsetY + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mText == null) return;
        badgeRect();
        if (mDragging) mRect.offset(mDragX - mRect.centerX(), mDragY - mRect.centerY());
        float radius = mRect.height() / 2;
        canvas.drawRoundRect(mRect, radius, radius, mBadgePaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(mText, mRect.centerX(), mRect.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint);
    }

    /** Touches off the badge fall through to the target. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDragListener == null || mText == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                badgeRect();
                float slop = mRect.height();
                if (event.getX() < mRect.left - slop || event.getX() > mRect.right + slop
                        || event.getY() < mRect.top - slop || event.getY() > mRect.bottom + slop) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                mDragging = true;
                mOutOfRange = false;
                mRestX = mDragX = event.getX();
                mRestY = mDragY = event.getY();
                mDragListener.onDragStateChanged(OnDragStateChangedListener.STATE_START, this, mTarget);
                break;
            case MotionEvent.ACTION_MOVE:
                mDragX = event.getX();
                mDragY = event.getY();
                mOutOfRange = Math.hypot(mDragX - mRestX, mDragY - mRestY) > mRect.height() * 3;
                mDragListener.onDragStateChanged(mOutOfRange ? OnDragStateChangedListener.STATE_DRAGGING_OUT_OF_RANGE : OnDragStateChangedListener.STATE_DRAGGING, this, mTarget);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dismissed = mOutOfRange && event.getActionMasked() == MotionEvent.ACTION_UP;
                mDragging = false;
                if (dismissed) hide(true);
                invalidate();
                mDragListener.onDragStateChanged(dismissed ? OnDragStateChangedListener.STATE_SUCCEED : OnDragStateChangedListener.STATE_CANCELED, this, mTarget);
                break;
        }
        return true;
    }
}
