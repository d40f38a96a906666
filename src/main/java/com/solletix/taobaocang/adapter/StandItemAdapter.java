/*
 * Draggable list of AdvanceListBean entries, each shown in either a normal mode or a management
 * mode. setShowMannage changes the mode for every row and redraws. Taps on iv_delete, iv_modify
 * and the view with the numeric id are registered as child clicks, so they reach whatever
 * item-child-click listener is set on the base adapter.
 */
package com.solletix.taobaocang.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.AdvanceListBean;

import java.util.List;

public class StandItemAdapter extends BaseItemDraggableAdapter<AdvanceListBean, BaseViewHolder> {

    /**
     * Starts false, so rows first bind in normal mode.
     */
    private boolean isShowMannage;

    public void setShowMannage(boolean isShowMannage) {
        this.isShowMannage = isShowMannage;
        notifyDataSetChanged();
    }

    public StandItemAdapter(List<AdvanceListBean> data) {
        super(R.layout.adapter_stand_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AdvanceListBean item) {
        // The view with the numeric id shows only outside management mode, and ll_change only
        // inside it. The name and count are written into both layouts on every bind, so switching
        // modes needs only a redraw.
        helper.setVisible(2131296929, !isShowMannage)
                .setVisible(R.id.ll_change, isShowMannage)
                .addOnClickListener(R.id.iv_delete)
                .addOnClickListener(2131296929)
                .addOnClickListener(R.id.iv_modify)
                .setText(R.id.tv_stand_name, item.getName())
                .setText(R.id.tv_change_name, item.getName())
                .setText(R.id.tv_stand_count, item.getProductTotalNum()+"")
                .setText(R.id.tv_change_count, item.getProductTotalNum()+"");

    }

}
