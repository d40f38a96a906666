/*
 * Shows each SecondCategory as a brand_all row whose nested three-column grid lists its subList
 * through ReturnCategoryItemAdapter, passing the shared ProductInterface down.
 */
package com.solletix.taobaocang.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.P_interface.ProductInterface;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.SecondCategory;

import java.util.List;

public class ReturnCategoryAdapter extends BaseQuickAdapter<SecondCategory, BaseViewHolder> {
    private ProductInterface productInterface;

    public ReturnCategoryAdapter(List<SecondCategory> bandListBean, ProductInterface productInterface) {
        super(R.layout.brand_all, bandListBean);
        this.productInterface = productInterface;
    }

    @Override
    protected void convert(BaseViewHolder helper, SecondCategory item) {
        RecyclerView recyclerView = helper.getView(R.id.brands_all);
        // A fresh grid manager and adapter are made on each bind. subList is handed over directly,
        // so selection toggles inside change the SecondCategory's own items.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        ReturnCategoryItemAdapter returnAllItemRecyclerViewAdapter = new ReturnCategoryItemAdapter(item.subList, productInterface);
        recyclerView.setAdapter(returnAllItemRecyclerViewAdapter);
    }
}
