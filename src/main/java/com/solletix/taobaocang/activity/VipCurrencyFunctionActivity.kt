/*
 * Loads the member's balance and two topic entries in one request once the views are bound, then
 * fills in the number and both topic tiles from the reply.
 */
package com.solletix.taobaocang.activity

import android.widget.ImageView
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.whitGlide
import com.solletix.taobaocang.bean.TopicParameterBean
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.activity_vip_currency_function.*

/**
 * 会员币: the black-card member's balance and what it is for, the delivery and the tax topics.
 */
class VipCurrencyFunctionActivity : BaseActivity() {

    override fun getResId(): Int = R.layout.activity_vip_currency_function

    override fun initViewAndEvent() {
        tv_title.text = "会员币"
        iv_left.clickWithTrigger { finish() }
    }

    override fun initData() {
        // Bound to this screen's lifecycle, so the reply is dropped if the screen is gone. On
        // failure, send toasts the server's message and leaves the views as laid out.
        HttpApi.start().getTotalSpareFee().sMain(this).send {
            // %.0f rounds to a whole number, so a fee of "12.6" shows 13, and a null or empty fee
            // shows 0. The fee must parse as a number, or toFloat throws.
            tv_currency_num.text = if (EmptyUtils.isNotEmpty(it.data?.fee)) String.format("%.0f", it.data?.fee?.toFloat()) else "0"
            showTopic(it.data?.deliveryTopicInfo, iv_delivery, tv_delivery)
            showTopic(it.data?.taxTopicInfo, iv_tax, tv_tax)
        }
    }

    // A missing topic leaves its picture and name as the layout has them and sets no click action.
    private fun showTopic(topic: TopicParameterBean?, iv: ImageView, tv: TextView) {
        if (topic == null) return
        iv.whitGlide(topic.picAddress)
        tv.text = topic.topicName
        iv.clickWithTrigger { ToActivity.toTopic(topic.topicId, topic.topicName, topic.picAddress) }
    }
}
