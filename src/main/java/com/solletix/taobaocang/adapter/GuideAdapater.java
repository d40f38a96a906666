/*
 * ViewPager adapter over page views built by the caller. Each page view is added to the container
 * when shown, returned as its own key, and removed by position when destroyed.
 */
package com.solletix.taobaocang.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class GuideAdapater extends PagerAdapter {
    private ArrayList<View> datas;

    public GuideAdapater(ArrayList<View> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every entry must be an ImageView, or this cast throws when the page is instantiated.
        ImageView iv_item = (ImageView) datas.get(position);
        container.addView(iv_item);
        return iv_item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(datas.get(position));
    }
}
