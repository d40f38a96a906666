/*
 * Drop-down list of search or booth options in which one row is highlighted, chosen by the index
 * held in slected.
 */
package com.solletix.taobaocang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solletix.taobaocang.R;

import java.util.List;

public class QueryDownSerchAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    /**
     * Values 0 and 1 pick rows by their fixed labels; any larger value picks the row at that
     * position.
     */
    private int slected = 0;

    public QueryDownSerchAdapter(List<String> data, int seletedItem) {
        super(R.layout.query_down_item,data);
        this.slected = seletedItem;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // With slected 0, rows reading "搜品牌" or "全部展位" are highlighted, and with 1, rows reading
        // "搜商品名称" or "无展位" are, wherever they sit in the list.
        if((slected==0 && ("搜品牌".equals(item)||"全部展位".equals(item))) || (slected==1 && ("搜商品名称".equals(item)||"无展位".equals(item)))){
            helper.setTextColor(R.id.text_name, mContext.getResources().getColor(R.color.colorPrimary))
                    .setVisible(R.id.selector_name,true);
        }else if(slected>1 && slected==helper.getPosition()){
            helper.setTextColor(R.id.text_name, mContext.getResources().getColor(R.color.colorPrimary))
                    .setVisible(R.id.selector_name,true);
        }else{
            // Every other row is reset because a recycled holder may still show a highlight.
            helper.setTextColor(R.id.text_name, mContext.getResources().getColor(R.color.black))
                    .setVisible(R.id.selector_name,false);
        }
        helper.setText(R.id.text_name,item);
    }
    public void setSlected(int item){
        // Rebinds all rows since both the old and the new highlighted row change.
        this.slected = item;
        notifyDataSetChanged();
    }
}
