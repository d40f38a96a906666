/*
 * Binds one account record row, chaining four setText calls on the same holder. It shows the bank
 * number after a fixed prefix and the creation time as "yyyy-MM-dd HH:mm" followed by two spaces
 * and the status. It also shows withdrawApplyTotal through DoubleUtils.formatDecimal and the
 * deducted withdrawYunduoCount after another fixed prefix.
 */
package com.solletix.taobaocang.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.bean.AccountRecordItem
import com.solletix.taobaocang.utils.DateUtils
import com.solletix.taobaocang.utils.DoubleUtils

/**账户记录*/
@SuppressLint("SetTextI18n")
class AccountRecordAdapter(dataList: ArrayList<AccountRecordItem>) : BaseAdapter<AccountRecordItem>(R.layout.item_account_record,dataList) {

    override fun convert(helper: BaseViewHolder, item: AccountRecordItem) {
             helper.setText(R.id.tvAccount, "提现至${item.bankNum}")
                     .setText(R.id.tvTime,"${DateUtils.formatDate(item.createTime,"yyyy-MM-dd HH:mm")}  ${item.status}")
                     .setText(R.id.tvMoney, DoubleUtils.formatDecimal(item.withdrawApplyTotal))
                     .setText(R.id.tvClouds,"减扣云朵${item.withdrawYunduoCount}")
    }
}
