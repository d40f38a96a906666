/*
 * Binds premium templates as rows showing "+" and either a percentage (type 1) or a yuan amount,
 * with a default-check icon. Taps on the check, modify and delete icons are routed to the
 * adapter's item-child click listener, so the owning screen decides what each one does.
 */
package com.solletix.taobaocang.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.AddPriceItemBean;

import java.util.List;

public class PremiumTemplateAdapter extends BaseItemDraggableAdapter<AddPriceItemBean, BaseViewHolder> {

    public PremiumTemplateAdapter(List<AddPriceItemBean> mDataList) {
        super(R.layout.adapter_premium_item, mDataList);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AddPriceItemBean item) {
        helper.setText(R.id.tv_data, "+" + (item.getType() == 1 ? item.getRaisePercent() + "%" : item.getRaiseAmount() + "元"))
                .setImageResource(R.id.iv_check, item.getIsDefault() == 1 ? R.mipmap.select_on : R.mipmap.select_off)
                .addOnClickListener(R.id.iv_check)
                .addOnClickListener(R.id.iv_modify)
                .addOnClickListener(R.id.iv_delete);
    }
}
