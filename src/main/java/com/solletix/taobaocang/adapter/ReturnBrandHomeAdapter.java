/*
 * Renders each BrandData group as a brand_all row that holds a nested vertical list of its brands,
 * shown through ReturnBrandAllItemAdapter. The same ProductInterface is passed into every nested
 * list, so taps from any group reach one callback.
 */
package com.solletix.taobaocang.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.P_interface.ProductInterface;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.Brand;
import com.solletix.taobaocang.bean.BrandData;
import com.solletix.taobaocang.utils.EmptyUtils;

import java.util.List;

public class ReturnBrandHomeAdapter extends BaseQuickAdapter<BrandData, BaseViewHolder> {
    private ProductInterface productInterface;

    public ReturnBrandHomeAdapter(List<BrandData> data, ProductInterface productInterface) {
        super(R.layout.brand_all, data);
        this.productInterface = productInterface;
    }


    @Override
    protected void convert(BaseViewHolder helper, BrandData item) {

        RecyclerView recyclerView = helper.getView(R.id.brands_all);
        // The constructor already sets a vertical orientation, so the next call repeats it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Uses getBrandList unless EmptyUtils finds it empty, in which case it uses getBandList.
        List<Brand> bandListBean = EmptyUtils.Companion.isEmpty(item.getBrandList()) ? item.getBandList() : item.getBrandList();
        // A new nested adapter is built on every bind, including when a recycled row is rebound.
        // Selection still persists because it is stored on the Brand objects, not in the adapter.
        ReturnBrandAllItemAdapter returnBrandAllItemAdapter =
                new ReturnBrandAllItemAdapter(bandListBean, productInterface);
        recyclerView.setAdapter(returnBrandAllItemAdapter);

    }
}
