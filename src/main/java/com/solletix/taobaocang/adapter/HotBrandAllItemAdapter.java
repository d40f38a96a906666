/*
 * Shows brands as toggleable rows whose text view reflects the bean's selected flag. Tapping a row
 * flips that flag, reports the brand name, id and new state to the ProductInterface, and redraws
 * the list.
 */
package com.solletix.taobaocang.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.P_interface.ProductInterface;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.HotBrandBean;

import java.util.List;

public class HotBrandAllItemAdapter extends BaseQuickAdapter<HotBrandBean, BaseViewHolder> {
    private final ProductInterface productInterface;

    List<HotBrandBean> bandListBean;

    public HotBrandAllItemAdapter(List<HotBrandBean> data, ProductInterface productInterface) {
        super(R.layout.product_commodity, data);
        this.bandListBean = data;
        this.productInterface = productInterface;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HotBrandBean item) {

        String name = item.getName();

        TextView text_name = helper.getView(R.id.text_name);
        text_name.setText(name);
        // setSelected drives any selected-state styling of the text view, so the bean's flag alone
        // decides how the row looks.
        text_name.setSelected(item.isSeleted());
        helper.setText(R.id.text_name, item.getName());

        helper.setOnClickListener(R.id.brands_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String brandName = item.getName();
                // The old value is read before flipping, so the same negated value is both stored
                // on the bean and reported.
                boolean seleted = item.isSeleted();
                item.setSeleted(!seleted);
                productInterface.seletedBrand(brandName, item.getBrandId(), !seleted, "5");
                // Rebinds every row so the toggled text view picks up its new selected state.
                notifyDataSetChanged();
            }
        });
    }
}
