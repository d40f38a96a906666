/*
 * Serves a fixed list of prebuilt Views as pager pages. Each page's key object is the View itself,
 * so isViewFromObject compares identity.
 */
package com.solletix.taobaocang.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewsPagerAdapater extends PagerAdapter {
    private ArrayList<View> datas;

    public ViewsPagerAdapater(ArrayList<View> datas) {
        this.datas = datas;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = datas.get(position);
        // The View is added as is; a View can have only one parent, so it must have been removed
        // before this page is made again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 删除页卡
        if (position >= datas.size()) {
            // Returns without removing anything when the position lies past the end of the list.
            return;
        }
        container.removeView(datas.get(position));
    }
}
