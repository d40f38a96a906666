/*
 * Binds ThirdCategory cells that show a name and a selected state. A tap flips the item's own
 * selected flag, reports the name, the id and the new state through seletedClassify, then redraws
 * every cell. The flag lives on the item, so it stays after rebinding and after rows are rebuilt
 * by the parent adapter.
 */
package com.solletix.taobaocang.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.P_interface.ProductInterface;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.base.ExtensionKt;
import com.solletix.taobaocang.bean.ThirdCategory;

import java.util.HashSet;
import java.util.List;

public class ReturnCategoryItemAdapter extends BaseQuickAdapter<ThirdCategory, BaseViewHolder> {
    private List<ThirdCategory> secCategory;

    public ReturnCategoryItemAdapter(List<ThirdCategory> secCategory, ProductInterface productInterface) {
        super(R.layout.adapter_item, secCategory);
        this.secCategory = secCategory;
        this.productInterface = productInterface;
    }

    private final ProductInterface productInterface;

    @Override
    protected void convert(BaseViewHolder helper, final ThirdCategory item) {
        String name = item.getCategoryName();
        TextView textView = helper.getView(R.id.text_name);
        textView.setText(name);
        textView.setSelected(item.isSeleted());
        helper.setOnClickListener(R.id.text_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String seletedName = item.getCategoryName();
                // The old state is captured before toggling, so the callback is given its inverse,
                // which is the state just set.
                boolean nowseleted = item.isSeleted();
                item.setSeleted(!nowseleted);
                // The single category id goes into a raw set and through ExtensionKt.joinToString
                // with a comma separator and an empty prefix and suffix, which gives the callback
                // a string id.
                HashSet set = new HashSet();
                set.add(item.getCategoryId());
                productInterface.seletedClassify(seletedName, ExtensionKt.joinToString(set, ",", "", ""), !nowseleted);
                // Redraws all cells so each one's selected look matches its flag.
                notifyDataSetChanged();
            }
        });
    }
}
