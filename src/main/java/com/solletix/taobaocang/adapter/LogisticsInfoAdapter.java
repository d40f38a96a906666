/*
 * Draws a logistics timeline in which each row shows a content line and its operation time. The
 * first row gets a distinct point marker, and the last row hides the connecting line.
 */
package com.solletix.taobaocang.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.LogisticsAck;

import java.util.List;

public class LogisticsInfoAdapter extends BaseQuickAdapter<LogisticsAck, BaseViewHolder> {

    public LogisticsInfoAdapter(List<LogisticsAck> mDataList) {
        super(R.layout.logistics_item, mDataList);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final LogisticsAck item) {
        helper.setText(R.id.tv_item_content, item.getContent())
                .setText(R.id.tv_item_time, item.getOptTime());
        ImageView iv_point = helper.getView(R.id.iv_point);
        // Position 0 uses the slide_right drawable; every later row uses the grey oval.
        if (helper.getPosition() == 0) {
            iv_point.setImageResource(R.drawable.slide_right);
        } else {
            iv_point.setImageResource(R.drawable.s_oval_gray);
        }
        // With three entries, positions 0 and 1 show the line and position 2 hides it. Both
        // branches set visibility so a recycled row does not keep a stale state.
        if (helper.getPosition() == getData().size() - 1) {
            helper.setVisible(R.id.line, false);
        } else {
            helper.setVisible(R.id.line, true);
        }
    }
}
