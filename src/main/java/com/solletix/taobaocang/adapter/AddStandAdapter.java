/*
 * Lists booth entries as a multi-choice list; each row shows a name and a check icon. Tapping a
 * row flips only that bean's isCheck flag and redraws just that row, so other selections stay as
 * they are.
 */
package com.solletix.taobaocang.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.AdvanceListBean;
import com.solletix.taobaocang.utils.EmptyUtils;

import java.util.List;

public class AddStandAdapter extends BaseItemDraggableAdapter<AdvanceListBean, BaseViewHolder> {

    public AddStandAdapter(List<AdvanceListBean> mDataList) {
        super(R.layout.adapter_add_price_item, mDataList);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AdvanceListBean item) {
        helper.setText(R.id.tv_data, item.getName())
                .setImageResource(R.id.iv_check, item.getIsCheck() ? R.mipmap.select_more_on : R.mipmap.select_more_off);

        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<AdvanceListBean> list = getData();
                if (EmptyUtils.Companion.isNotEmpty(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        AdvanceListBean advanceListBean = list.get(i);
                        // Here the holder position is used directly as the bean index, and the
                        // loop stops after the one toggle.
                        if (i == helper.getPosition()) {
                            advanceListBean.setIsCheck(!advanceListBean.getIsCheck());
                            break;
                        }
                    }
                }
                // Only this row's icon changed, so a single-item refresh is enough.
                notifyItemChanged(helper.getPosition());
            }
        });
    }
}
