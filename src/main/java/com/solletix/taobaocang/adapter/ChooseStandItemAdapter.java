/*
 * Binds each booth bean to a read-only row showing a check icon taken from isCheck and the name
 * followed by the product count; for example, name A with 12 products reads "A (12件商品)". No click
 * handling is set here, so selection changes have to come from outside the adapter.
 */
package com.solletix.taobaocang.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.AdvanceListBean;

import java.util.ArrayList;

public class ChooseStandItemAdapter extends BaseItemDraggableAdapter<AdvanceListBean, BaseViewHolder> {

    public ChooseStandItemAdapter(ArrayList<AdvanceListBean> mDataList) {
        super(R.layout.adapter_choose_stand_item, mDataList);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AdvanceListBean item) {
        helper.setImageResource(R.id.iv_check, item.getIsCheck() ? R.mipmap.select_more_on : R.mipmap.select_more_off)
                .setText(R.id.tv_data, item.getName() +
                        " (" + item.getProductTotalNum() + "件商品)");
    }
}
