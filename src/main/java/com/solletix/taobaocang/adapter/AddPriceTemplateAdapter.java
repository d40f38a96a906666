/*
 * Shows price-raise templates as a single-choice list. Each row displays either a percentage or a
 * yuan amount next to a check icon. Tapping a row rewrites the isDefault flag of every bean so
 * that only the matched index keeps 1, then redraws the whole list.
 */
package com.solletix.taobaocang.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.AddPriceItemBean;
import com.solletix.taobaocang.utils.EmptyUtils;

import java.util.List;

public class AddPriceTemplateAdapter extends BaseItemDraggableAdapter<AddPriceItemBean, BaseViewHolder> {

    public AddPriceTemplateAdapter(List<AddPriceItemBean> mDataList) {
        super(R.layout.adapter_add_price_item, mDataList);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AddPriceItemBean item) {
        // Type 1 shows raisePercent with a percent sign, and any other type shows raiseAmount
        // followed by 元; for example, amount 5 reads "5元". The icon is the "on" image only when
        // isDefault is 1.
        helper.setText(R.id.tv_data, (item.getType() == 1 ? item.getRaisePercent() + "%" : item.getRaiseAmount() + "元"))
                .setImageResource(R.id.iv_check, item.getIsDefault() == 1 ? R.mipmap.select_on : R.mipmap.select_off);

        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<AddPriceItemBean> list = getData();
                if (EmptyUtils.Companion.isNotEmpty(list)) {
                    for(int i = 0; i < list.size(); i++) {
                        AddPriceItemBean addPriceItemBean = list.get(i);
                        // The bean index compared is the holder position minus one: tapping the
                        // holder at position 3 sets index 2 to 1 and every other bean to 0.
                        if (i == helper.getPosition() - 1) {
                            addPriceItemBean.setIsDefault(1);
                        } else {
                            addPriceItemBean.setIsDefault(0);
                        }
                    }
                }
                // A full refresh is needed because the previously default row, elsewhere in the
                // list, also changes its icon.
                notifyDataSetChanged();
            }
        });
    }
}
