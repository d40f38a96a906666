/*
 * Binds SecCategoryData cells that show a name and a selected state. A tap flips the flag stored
 * on the item and sends the name and new state to one of two ProductInterface callbacks, chosen by
 * the item's id. The whole grid is then redrawn.
 */
package com.solletix.taobaocang.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.P_interface.ProductInterface;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.SecCategoryData;
import com.solletix.taobaocang.utils.EmptyUtils;

import java.util.List;

public class ReturnProductCommodityAdapter extends BaseQuickAdapter<SecCategoryData, BaseViewHolder> {
    private List<SecCategoryData> secCategory;

    public ReturnProductCommodityAdapter(List<SecCategoryData> secCategory, ProductInterface productInterface) {
        super(R.layout.product_commodity, secCategory);
        this.secCategory = secCategory;
        this.productInterface = productInterface;
    }

    private final ProductInterface productInterface;

    @Override
    protected void convert(BaseViewHolder helper, final SecCategoryData item) {

        String name = item.getSecCategoryName();
        TextView textView = helper.getView(R.id.text_name);
        textView.setText(name);
        textView.setSelected(item.isSeleted());
        helper.setOnClickListener(R.id.text_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String seletedName = item.getSecCategoryName();
                // The state is read before the toggle; both callbacks receive its inverse, the
                // state just set.
                boolean nowseleted = item.isSeleted();
                item.setSeleted(!nowseleted);
                // An empty id or the string "0" goes to seletedAllClassify, which takes no id.
                // Example: id "0" calls seletedAllClassify(name, true) on a first tap, while id
                // "35" calls seletedClassify(name, "35", true).
                if (EmptyUtils.Companion.isEmpty(item.getSecCategoryId()) || "0".equals(item.getSecCategoryId())) {
                    productInterface.seletedAllClassify(seletedName, !nowseleted);
                } else {
                    productInterface.seletedClassify(seletedName, item.getSecCategoryId(), !nowseleted);
                }
                // Refreshes every cell so the selected look follows each item's flag.
                notifyDataSetChanged();
            }
        });
    }
}
