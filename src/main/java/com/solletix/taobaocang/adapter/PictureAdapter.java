/*
 * Recycling pager adapter for product pictures that can act as a finite gallery or as an endless
 * carousel. setData must be called before the pager asks for its count, since getCount and the
 * position mapping read picList and the cached size. In loop mode the count is Integer.MAX_VALUE
 * and each pager position maps to a picture by modulo. Each page loads its picture at screen width
 * with a three-to-four height, and a tap opens PictureDetialActivity with a copy of the list and
 * the tapped index.
 */
package com.solletix.taobaocang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.PictureDetialActivity;
import com.solletix.taobaocang.base.ExtensionKt;
import com.solletix.taobaocang.utils.DensityUtils;
import com.solletix.taobaocang.widget.RecyclingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends RecyclingPagerAdapter {
    int w  = 0;
    int h  = 0;

    private Activity context;
    private List<String> picList;

    private boolean isInfiniteLoop;
    /**
     * Cached picture count used by the modulo mapping; it is set only in setData.
     */
    private int size;

    public PictureAdapter(Activity context) {
        this.context = context;
        this.isInfiniteLoop = false;
        w = DensityUtils.getScreenWidth();
        // The division happens first: a width of 1080 gives 360 * 4 = 1440, and 1082 also gives
        // 1440, so the height never exceeds four thirds of the width.
        h= w /3 * 4;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : picList.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // With looping on and 4 pictures, pager position 9 maps to index 1; size must be non-zero
        // whenever looping is on.
        return isInfiniteLoop ? position % size : position;
    }

    /**
     * @return this adapter
     */
    public PictureAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // getCount reads this flag on each call, so the pager has to be notified of a data change
        // after switching it.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A null view means there is nothing to recycle, so a new view is inflated and its holder
        // stored in the tag, letting later reuse skip the view lookup.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_product_detail_pic, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null or empty list falls back to an empty URL instead of indexing into it.
        String picUrl = picList!=null&&picList.size()>0?picList.get(getPosition(position)):"";
        ExtensionKt.whitGlideQnDefaultGoods(holder.imageView,picUrl,w,h);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is copied into an ArrayList because the string-list intent extra
                // requires that type.
                ArrayList<String> list = new ArrayList<>(picList);
                Intent intent = new Intent();
                intent.setClass(context, PictureDetialActivity.class);
                intent.putStringArrayListExtra("picList",list);
                // The index is reduced modulo the list size so that loop-mode positions map back
                // to a real picture; with 4 pictures, position 9 sends 1, and an empty list sends
                // 0.
                intent.putExtra("position", picList.isEmpty() ? 0 : position % picList.size());
                context.startActivity(intent);
            }
        });

        return view;
    }

    public void setData(List<String> proList) {
        this.picList = proList;
        // proList must not be null, because its size is read immediately.
        this.size = picList.size();
    }

    private static class ViewHolder {

        ImageView imageView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.cliv_product);
        }
    }

}
