/*
 * Recycles page views through a scrap stack that links destroyItem to instantiateItem.
 */
package com.solletix.taobaocang.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

/**
 * PagerAdapter that keeps the page views it destroys and hands one back to getView as
 * convertView, like a ListView adapter.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    /**
     * There is one shared pool, so any position can receive a view from any other page.
     */
    private final ArrayDeque<View> scrap = new ArrayDeque<>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll gives null when the pool is empty, and getView must then create a view. push and
        // poll both work on the head, so the last view destroyed is the first one reused.
        View view = getView(position, scrap.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrap.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
