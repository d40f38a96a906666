/*
 * Fills each withdrawal record row with its info, creation time, amount and status text; both the
 * list and its items may be null.
 */
package com.solletix.taobaocang.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.WithdrawRecordBean
import java.text.SimpleDateFormat

class WithdrawRecordAdapter(dataList: List<WithdrawRecordBean>?) : BaseQuickAdapter<WithdrawRecordBean?, BaseViewHolder>(R.layout.adapter_withdraw_record, dataList) {
    protected override fun convert(helper: BaseViewHolder, item: WithdrawRecordBean?) {
        // A new formatter is built on every bind, with minute precision, using the default locale
        // and time zone.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        helper.setText(R.id.tv_content,item?.drawInfo)
                .setText(R.id.tv_time_,format.format(item?.createTime))
                .setText(R.id.tv_number,item?.drawAmount.toString())
                .setText(R.id.tv_state,item?.statusStr.toString())
    }
}
