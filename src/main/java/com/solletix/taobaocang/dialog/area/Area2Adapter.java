/*
 * Binds city rows for the region picker: a checked city shows its check icon and a primary-colored
 * name, others a black name with the icon gone. moveToPosition scrolls a LinearLayoutManager so
 * that row n sits at the top.
 */
package com.solletix.taobaocang.dialog.area;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.utils.RUtils;

public class Area2Adapter extends BaseQuickAdapter<AreaBean.CityListBean, BaseViewHolder> {

    public Area2Adapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, AreaBean.CityListBean item) {

        ImageView iv_check = helper.getView(R.id.iv_check);
        if (item.isCheck()) {
            iv_check.setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tv_name, RUtils.getColor(R.color.colorPrimary));
        } else {
            helper.setTextColor(R.id.tv_name, RUtils.getColor(R.color.black));
            iv_check.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_name, item.cityName);
    }

    /**
     * Position 0 is left alone; otherwise the row is scrolled to with no offset and stackFromEnd
     * is turned on for the manager.
     */
    public void moveToPosition(LinearLayoutManager linearLayoutManager, int n) {
        if (n != 0) {
            linearLayoutManager.scrollToPositionWithOffset(n, 0);//定位到具体位置
            linearLayoutManager.setStackFromEnd(true);
        }
    }
}
