/*
 * Lists logistics entries with the company name and tracking number. The copy button places the
 * tracking number on the clipboard and confirms with a toast.
 */
package com.solletix.taobaocang.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.bean.LogisticsCompany
import com.solletix.taobaocang.utils.DeviceUtils

class LogisticsCompanyAdapter(
    val context: Context,
    data: ArrayList<LogisticsCompany>
) : BaseAdapter<LogisticsCompany>(
    R.layout.item_logistics_company, data
) {

    override fun convert(helper: BaseViewHolder, item: LogisticsCompany) {
        helper.setText(R.id.tvLogisticsCompany, "物流公司：${item.deliverCompanyName}")
            .setText(R.id.tvLogisticsNum, "物流单号：${item.deliveryCode}")

        // The listener is set again on every bind and captures the current item, so a recycled row
        // copies the code of the item it now shows.
        helper.getView<TextView>(R.id.tvCopy).clickWithTrigger {
            DeviceUtils.copyToClipboard(context, item.deliveryCode)
            toast("物流单号已复制到剪贴板")
        }
    }
}
