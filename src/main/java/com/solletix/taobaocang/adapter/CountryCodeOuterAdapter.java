/*
 * Renders grouped country-code data: each outer row holds a nested vertical RecyclerView. That
 * inner list is driven by a CountryCodeAdapter in full-row mode (type 1) over the group's
 * codeList.
 */
package com.solletix.taobaocang.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.CountryCodeAck;

import java.util.List;

public class CountryCodeOuterAdapter extends BaseQuickAdapter<CountryCodeAck, BaseViewHolder> {

    public CountryCodeOuterAdapter(List<CountryCodeAck> mDataList) {
        super(R.layout.brand_all, mDataList);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CountryCodeAck item) {
        RecyclerView brand_recycler = helper.getView(R.id.brands_all);
        // A new layout manager and inner adapter are created on every bind, so a recycled outer
        // row always shows the current group's codes rather than those of the group it showed
        // before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        brand_recycler.setLayoutManager(layoutManager);
        CountryCodeAdapter mCountryCodeAdapter = new CountryCodeAdapter(mContext, item.codeList,1);
        brand_recycler.setAdapter(mCountryCodeAdapter);
    }

}
