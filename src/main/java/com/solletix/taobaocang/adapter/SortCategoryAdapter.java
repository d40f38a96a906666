/*
 * Displays each SortCategoryBean as a product_item section: getFirstName as the header and a
 * two-column grid of its getSecCategory entries, shown through SortProductCommodityAdapter.
 * updateData replaces the list. The shared ProductInterface goes into every nested grid, so every
 * selection reaches one receiver.
 */
package com.solletix.taobaocang.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.P_interface.ProductInterface;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.SortCategoryBean;

import java.util.List;

public class SortCategoryAdapter extends BaseQuickAdapter<SortCategoryBean, BaseViewHolder> {
    private List<SortCategoryBean> categoryInfos;

    public SortCategoryAdapter(List<SortCategoryBean> categoryInfos, ProductInterface productInterface) {
        super(R.layout.product_item, categoryInfos);
        this.categoryInfos = categoryInfos;
        this.productInterface = productInterface;
    }

    private final ProductInterface productInterface;


    /**
     * Shows the new list: the base adapter takes it too, and redraws.
     */
    public void updateData(List<SortCategoryBean> data) {
        this.categoryInfos = data;
        setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SortCategoryBean item) {
        helper.setText(R.id.menu_text, item.getFirstName());
        RecyclerView recyclerView = helper.getView(R.id.commodity_ry);
        // Each bind builds a new manager and nested adapter; selection survives because it is
        // stored on the SecCategory items.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        SortProductCommodityAdapter productCommodityAdapter =
                new SortProductCommodityAdapter(item.getSecCategory(), productInterface);
        // The inner grid takes no focus, so it cannot pull the outer list's scroll position toward
        // itself.
        recyclerView.setFocusable(false);
        // Nested scrolling is off so only the outer list scrolls; the grid shows all of its cells.
        recyclerView.setNestedScrollingEnabled(false);
        // Declares the grid's size fixed regardless of its content changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(productCommodityAdapter);

    }

}
