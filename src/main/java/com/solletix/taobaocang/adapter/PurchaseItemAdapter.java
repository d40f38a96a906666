/*
 * Plain RecyclerView adapter listing purchased products, whose holders look up the image and text
 * views once. Binding fills them from the bean at that position with the picture, product name,
 * size, count and, when enabled, the sell price. The showPrice flag is fixed at construction and
 * hides the price view for the whole list.
 */
package com.solletix.taobaocang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletix.taobaocang.R;
import com.solletix.taobaocang.base.ExtensionKt;
import com.solletix.taobaocang.bean.PurchaseItemBean;

import java.util.List;

public class PurchaseItemAdapter extends RecyclerView.Adapter<PurchaseItemAdapter.ViewHolder> {
    private Context mContext;
    private List<PurchaseItemBean.Data> list;
    /**
     * Defaults to true, and the two-argument constructor keeps that default by delegating.
     */
    private boolean showPrice = true;

    public PurchaseItemAdapter(Context mContext, List<PurchaseItemBean.Data> list) {
        this(mContext, list, true);
    }

    public PurchaseItemAdapter(Context mContext,List<PurchaseItemBean.Data> list,boolean showPrice) {
        this.mContext = mContext;
        this.list = list;
        this.showPrice = showPrice;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_order_product, viewGroup, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder orderProductAdapter, int i) {
        final PurchaseItemBean.Data  data = list.get(i);
        ExtensionKt.whitGlide(orderProductAdapter.pic,data.getPicAddress());
        orderProductAdapter.brand.setText(data.getProductName());
        // The size goes into the nums view, and the count gets a prefix; for example, count 2
        // reads "x 2".
        orderProductAdapter.sizeCount.setText(data.getSize());
        orderProductAdapter.count_num.setText("x "+data.getCount());
        // Visibility is set in both branches so a recycled holder never keeps the other state; for
        // example, a sell price of 99 reads "¥99".
        if (showPrice) {
            orderProductAdapter.price.setVisibility(View.VISIBLE);
            orderProductAdapter.price.setText("¥"+data.getSellPrice());
        } else {
            orderProductAdapter.price.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The list is read by reference, so it must not be null, and later changes only appear
        // after a notify call.
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so they do not stay with a product when the list changes.
        return i;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pic;
        TextView brand;
        TextView desc;
        TextView sizeCount;
        TextView price;
        TextView count_num;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            pic =  itemView.findViewById(R.id.cliv_product);
            brand =  itemView.findViewById(R.id.brand);
            desc =  itemView.findViewById(R.id.desc);
            sizeCount =  itemView.findViewById(R.id.nums);
            price =  itemView.findViewById(R.id.price);
            count_num =  itemView.findViewById(R.id.count_num);
        }
    }
}
