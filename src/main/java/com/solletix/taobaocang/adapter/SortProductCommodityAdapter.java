/*
 * Binds SecCategory cells that show a name and a selected state. A tap on a cell with a name flips
 * the flag stored on the item and sends the new state to one of two ProductInterface callbacks,
 * chosen by getSecCategoryIds. All cells are then redrawn.
 */
package com.solletix.taobaocang.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.P_interface.ProductInterface;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.SecCategory;
import com.solletix.taobaocang.utils.EmptyUtils;

import java.util.List;

public class SortProductCommodityAdapter extends BaseQuickAdapter<SecCategory, BaseViewHolder> {
    private List<SecCategory> secCategory;

    public SortProductCommodityAdapter(List<SecCategory> secCategory, ProductInterface productInterface) {
        super(R.layout.product_commodity, secCategory);
        this.secCategory = secCategory;
        this.productInterface = productInterface;
    }

    private final ProductInterface productInterface;

    @Override
    protected void convert(BaseViewHolder helper, final SecCategory item) {

        String name = item.getSecName();
        TextView textView = helper.getView(R.id.text_name);
        textView.setText(name);
        textView.setSelected(item.isSeleted());
        helper.setOnClickListener(R.id.text_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String seletedName = item.getSecName();
                // A cell with an empty name ignores taps completely: its flag is not changed, no
                // callback runs, and no redraw happens.
                if (EmptyUtils.Companion.isEmpty(seletedName)) {
                    return;
                }
                // Captured before the toggle; the callbacks get the inverse, which is the new
                // state.
                boolean nowseleted = item.isSeleted();
                item.setSeleted(!nowseleted);
                // An empty id string or "0" goes to seletedAllClassify without an id. Example: ids
                // "12" call seletedClassify(name, "12", newState).
                if (EmptyUtils.Companion.isEmpty(item.getSecCategoryIds())
                        || "0".equals(item.getSecCategoryIds())) {
                    productInterface.seletedAllClassify(seletedName, !nowseleted);
                } else {
                    productInterface.seletedClassify(seletedName, item.getSecCategoryIds(), !nowseleted);
                }
                notifyDataSetChanged();
            }
        });
    }
}
