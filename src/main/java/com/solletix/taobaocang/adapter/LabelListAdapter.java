/*
 * Binds label beans to rows showing the label text. The text view's selected state is taken from
 * the bean, so selection styling follows the data; no click handling is set here.
 */
package com.solletix.taobaocang.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.LabelAck;

import java.util.List;

public class LabelListAdapter extends BaseQuickAdapter<LabelAck, BaseViewHolder> {

    public LabelListAdapter(List<LabelAck> mDataList) {
        super(R.layout.adapter_label_list, mDataList);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final LabelAck item) {
        TextView list_name = helper.getView(R.id.list_name);
        list_name.setText(item.getLabel());
        list_name.setSelected(item.isSeleted());
    }
}
