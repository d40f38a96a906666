/*
 * Shows one row per sign-in day, with a day label and the reward text and icon that the SignDay
 * bean supplies.
 */
package com.solletix.taobaocang.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.bean.SignDay

/**
 *  签到适配器
 */
class SignDayAdapter(data: ArrayList<SignDay>) : BaseAdapter<SignDay>(R.layout.item_sign_day, data) {
    override fun convert(helper: BaseViewHolder, item: SignDay) {
        // Day 3, for example, is shown as 第3天.
        helper.setText(R.id.tvDay, "第${item.day}天")
                .setText(R.id.tvReward,item.getReword())
                .setImageResource(R.id.ivIcon,item.getIcon())
    }
}
