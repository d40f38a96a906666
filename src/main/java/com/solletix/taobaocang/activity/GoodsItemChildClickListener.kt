/*
 * Routes taps on a goods row's child views to the activity: the warning icon, delete and shelf
 * buttons open a HintDialog whose listener does the work, while the stand and modify buttons call
 * the activity directly.
 */
package com.solletix.taobaocang.activity

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.dialog.HintDialog

class GoodsItemChildClickListener(val activity: StoreGoodsManagerActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        // The row's product is read by position from the activity's adapter; it is null when the
        // adapter or its data is null.
        val stroeProductBean = activity.dataAdapter?.data?.get(i)
        when (view.id) {
            //警惕按钮
            R.id.iv_warning -> HintDialog(activity.mActivity, "因为商品成本变动，系统已为您下架商品，您可修改价格后重新上架", "修改售价", "我知道了", AddPriceClickListener(this, stroeProductBean)).show()
            //标准规格
            R.id.tv_stand -> activity.getStandNomalItems("${stroeProductBean?.storeProductId}" + "")
            //修改
            R.id.tv_modify -> activity.getAddPriceList("${stroeProductBean?.storeProductId}" + "")
            R.id.tv_delete -> HintDialog(activity.mActivity, "确定要删除选中的所有商品吗？", "取消", "删除", DeleteGoodsClickListener(this, stroeProductBean)).show()
            // Status "1" offers take-down; any other status offers put-on-sale.
            R.id.tv_down -> if (activity.status == "1") {
                HintDialog(activity.mActivity, "确定下架该商品？", "取消", "下架", DownGoodsClickListener(this, stroeProductBean)).show()
            } else {
                HintDialog(activity.mActivity, "确定上架该商品？", "取消", "上架", UpGoodsClickListener(this, stroeProductBean)).show()
            }
        }
    }

}
