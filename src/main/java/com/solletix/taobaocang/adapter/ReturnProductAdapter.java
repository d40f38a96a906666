/*
 * Displays each CategoryData as a product_item section: the first-level name as a header above a
 * two-column grid of its second-level entries, shown through ReturnProductCommodityAdapter.
 * updateData swaps the whole list. Every nested grid gets the same ProductInterface, so selections
 * from all sections go to one receiver.
 */
package com.solletix.taobaocang.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.P_interface.ProductInterface;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.CategoryData;

import java.util.List;

public class ReturnProductAdapter extends BaseQuickAdapter<CategoryData, BaseViewHolder> {
    private List<CategoryData> categoryInfos;

    public ReturnProductAdapter(List<CategoryData> categoryInfos, ProductInterface productInterface) {
        super(R.layout.product_item, categoryInfos);
        this.categoryInfos = categoryInfos;
        this.productInterface = productInterface;
    }

    private final ProductInterface productInterface;


    /**
     * Shows the new list: the base adapter takes it too, and redraws.
     */
    public void updateData(List<CategoryData> data) {
        this.categoryInfos = data;
        setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryData item) {
        helper.setText(R.id.menu_text, item.getFirstCategoryName());
        RecyclerView recyclerView = helper.getView(R.id.commodity_ry);
        // A new grid manager and nested adapter are created on each bind; a recycled section never
        // keeps the previous section's grid.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        ReturnProductCommodityAdapter productCommodityAdapter =
                new ReturnProductCommodityAdapter(item.getSecCategoryDataList(), productInterface);
        // Not focusable, so the inner grid does not take focus and make the outer list jump to it.
        recyclerView.setFocusable(false);
        // With nested scrolling off, scroll gestures go to the outer list and the grid lays out at
        // full height.
        recyclerView.setNestedScrollingEnabled(false);
        // Tells RecyclerView that the grid's size does not depend on adapter changes, so it can
        // skip some layout passes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(productCommodityAdapter);

    }

}
