/*
 * Shows each AddPriceItemBean as a price option: the value, a unit and a background that marks
 * whether the item is checked.
 */
package com.solletix.taobaocang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.AddPriceItemBean;

import java.util.List;

public class SetSellingItemAdapter extends BaseQuickAdapter<AddPriceItemBean, BaseViewHolder> {
    public SetSellingItemAdapter(List<AddPriceItemBean> data) {
        super(R.layout.adapter_set_selling_price_item, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, AddPriceItemBean item) {
        // Type 1 shows raisePercent with "%"; any other type shows raiseAmount with "元". For
        // example, type 1 with raisePercent 10 shows "10" and "%". Adding "" makes a String, so
        // setText takes it as text.
        helper.setText(R.id.tv_price, item.getType()==1?item.getRaisePercent()+"":item.getRaiseAmount()+"")
                .setText(R.id.tv_unit, item.getType()==1?"%":"元")
                .setBackgroundRes(R.id.ll_item_bg, item.isCheck()?R.mipmap.choose_price:R.drawable.s_gray_line);
    }
}
