/*
 * ViewPager adapter over page views built by the caller. It loads each page's picture URL through
 * the Glide extension at the moment the page is instantiated, and removes the view by position
 * when it is destroyed.
 */
package com.solletix.taobaocang.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solletix.taobaocang.base.ExtensionKt;

import java.util.ArrayList;

public class PhotoDetailAdapater extends PagerAdapter {
    private ArrayList<View> datas;
    /**
     * Indexed by page position in parallel with datas, so it needs at least as many entries as
     * there are page views.
     */
    ArrayList<String> pic_list;

    public PhotoDetailAdapater(ArrayList<View> datas, ArrayList<String> pic_list) {
        this.datas = datas;
        this.pic_list = pic_list;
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
        ImageView iv_item = (ImageView) datas.get(position);
        // The image is loaded every time the page is instantiated, so a page that scrolls away and
        // comes back is loaded again.
        ExtensionKt.whitGlide(iv_item,pic_list.get(position));
        container.addView(iv_item);
        return iv_item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(datas.get(position));
    }
}
