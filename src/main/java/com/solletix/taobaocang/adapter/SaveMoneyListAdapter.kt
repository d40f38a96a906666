/*
 * Binds each SaveMoneyListBean to a savings-list row. The row shows the creation time formatted as
 * a date and time, the saved amount after a ¥ sign, the title, and a remark line that is optional.
 */
package com.solletix.taobaocang.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.event.SaveMoneyListBean
import com.solletix.taobaocang.utils.AppUtils
import com.solletix.taobaocang.utils.EmptyUtils

/**
 * 省钱列表适配器
 *
 */
class SaveMoneyListAdapter(data: List<SaveMoneyListBean>) : BaseQuickAdapter<SaveMoneyListBean, BaseViewHolder>(R.layout.adapter_save_money_item, data) {

    override fun convert(helper: BaseViewHolder, item: SaveMoneyListBean) {
        helper.setText(R.id.tv_save_money_date, AppUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss", item.createTime))  // 加入省钱行时间
                .setText(R.id.tv_save_money, "¥" + item.spareFee)  // 省钱金额
                .setText(R.id.tv_item_name, item.title.toString())  // 省钱名称

        val describe = helper.getView<TextView>(R.id.tv_describe)

        // Both branches set the visibility explicitly, because a recycled row may still hold the
        // previous item's state. An empty or null remark hides the line.
        if (EmptyUtils.isEmpty(item.remark)) {
            describe.gone()
        } else {
            describe.visible()
            describe.text = item.remark.toString()
        }
    }

}
