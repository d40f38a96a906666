/*
 * Pager tab title that fades from black to grey and shrinks as its page scrolls away, then
 * reverses both as its page scrolls in; the selected tab is also drawn bold.
 */
package com.solletix.taobaocang.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class TransitionPagerTitleView extends SimplePagerTitleView {
    /**
     * Scale reached at leavePercent 1, so the 16sp text shrinks to a 14sp-sized appearance.
     */
    private float mMinScale = 0.875f;

    public TransitionPagerTitleView(Context context) {
        super(context);
        setNormalColor(Color.parseColor("#4A4A4A"));
        setSelectedColor(Color.parseColor("#000000"));
        this.setTextSize(16);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor));
        // Falls linearly from 1 to mMinScale; leavePercent 0.5 gives 1 - 0.125 × 0.5 = 0.9375.
        setScaleX(1 + (mMinScale - 1) * leavePercent);
        setScaleY(1 + (mMinScale - 1) * leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor));
        // Mirror of onLeave: enterPercent 0 gives 0.875 and 1 gives full size.
        setScaleX(mMinScale + (1 - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1 - mMinScale) * enterPercent);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

}
