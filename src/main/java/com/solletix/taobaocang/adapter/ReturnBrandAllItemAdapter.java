/*
 * Binds each Brand to a product_commodity cell that shows a name, a selected state and a tick
 * icon. A tap flips that brand's selection and reports it to the ProductInterface. The shown text
 * comes from a fallback chain over four name fields, while the name and id sent to the callback
 * use their own fallbacks. The selected flag is stored on the Brand object itself, so it survives
 * rebinds and is seen by anything else holding the same list.
 */
package com.solletix.taobaocang.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.P_interface.ProductInterface;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.bean.Brand;
import com.solletix.taobaocang.utils.EmptyUtils;

import java.util.List;

public class ReturnBrandAllItemAdapter extends BaseQuickAdapter<Brand, BaseViewHolder> {

    public ReturnBrandAllItemAdapter(List<Brand> bandListBean, ProductInterface productInterface) {
        super(R.layout.product_commodity, bandListBean);
        this.bandListBean = bandListBean;
        this.productInterface = productInterface;
    }

    List<Brand> bandListBean;
    private final ProductInterface productInterface;

    @Override
    protected void convert(final BaseViewHolder helper, final Brand item) {

        String name = item.getProductBrandName();
        TextView textView = helper.getView(R.id.text_name);
        // The text set here is replaced below by the fallback name; only the selected state from
        // this step stays.
        textView.setText(name);
        textView.setSelected(item.isSeleted());

        // Example: with ProductBrandNameEng empty and BrandNameEng empty, namEng is empty, so the
        // next step tries BrandName, and falls back to BrandNameEng again only if BrandName is
        // empty too.
        String namEng = EmptyUtils.Companion.isNotEmpty(item.getProductBrandNameEng()) ? item.getProductBrandNameEng()
                : item.getBrandNameEng();
        if (EmptyUtils.Companion.isEmpty(namEng)) {
            namEng = EmptyUtils.Companion.isNotEmpty(item.getBrandName()) ? item.getBrandName() : item.getBrandNameEng();
        }
        // Unlike the shown name, this never falls back to BrandName: it takes ProductBrandNameEng
        // if present, else BrandNameEng.
        String seletedName = EmptyUtils.Companion.isEmpty(item.getProductBrandNameEng()) ? item.getBrandNameEng() : item.getProductBrandNameEng();

        helper.setText(R.id.text_name, namEng);

        String finalSeletedName = seletedName;
        helper.setOnClickListener(R.id.brands_item, v -> {
            item.setSeleted(!item.isSeleted());
            // The id uses the same preference, ProductBrandId before BrandId. The flag is read
            // after the toggle, so the callback gets the new state.
            productInterface.seletedBrand(finalSeletedName, EmptyUtils.Companion.isNotEmpty(item.getProductBrandId())?item.getProductBrandId(): item.getBrandId(), item.isSeleted(),"1");
            // A full redraw updates the tick and the selected look on every row, not only the
            // tapped one.
            notifyDataSetChanged();
        });
        helper.setVisible(R.id.iv_ok, item.isSeleted());
    }

}
