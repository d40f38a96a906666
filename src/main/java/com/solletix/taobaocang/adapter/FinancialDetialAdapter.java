/*
 * Binds financial ledger entries to rows. Each row shows the creation time formatted as
 * "yyyy-MM-dd HH:mm", a description from serialTypeStr, and the title in the amount view.
 */
package com.solletix.taobaocang.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.FinancialListBean;
import com.solletix.taobaocang.utils.RUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class FinancialDetialAdapter extends BaseQuickAdapter<FinancialListBean, BaseViewHolder> {

    public FinancialDetialAdapter( List<FinancialListBean> data) {
        super(R.layout.item_coin,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FinancialListBean item) {
        String createTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(item.getCreateTime());
        // The amount view is black when serialType equals "+", and the red text colour for any
        // other value, including null, because the comparison starts from the literal.
        helper.setText(R.id.time,createTimeStr)
                .setTextColor(R.id.num,"+".equals(item.getSerialType())? Color.BLACK: RUtils.getColor(R.color.text_red))
                .setText(R.id.detail,item.getSerialTypeStr())
                .setText(R.id.num,item.getTitle());
    }
}
