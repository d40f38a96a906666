/*
 * Lists coupons waiting to be claimed, using the shared list screen from BaseNormalListActivity.
 * loadData asks getHomeCoupon for position 2, passes the result to loadFinished and registers the
 * subscription with setSubscribe. Tapping an item claims that coupon's batch, stores the count
 * from the response in canGetNum and redraws the list.
 */
package com.solletix.taobaocang.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.WaitReceiveCouponAdapter
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.BaseNormalListActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.net.HttpApi

class WaitReceiveCouponActivity: BaseNormalListActivity<Coupon>() {

    override fun createAdapter(): BaseAdapter<Coupon> = WaitReceiveCouponAdapter(dataList)

    override fun initViewAndEvent() {
        super.initViewAndEvent()
        setRvBackground(R.color.list_bg)
        loadLayout.loading()
        findViewById<TextView>(R.id.tv_title).text = "待领取优惠券"
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger {
            finish()
        }
        findViewById<ImageView>(R.id.iv_empty_img).setImageResource(R.mipmap.tip_cooper)
        findViewById<TextView>(R.id.tv_empty_hint).text = "优惠券空空如也"
    }

    override fun loadData() {
        HttpApi.start().getHomeCoupon(mapOf("position" to 2))
            .sMain()
            .send4({ it, statusCode, message ->
            loadFinished(it, statusCode, message)
        }) {
            setSubscribe(it)
        }
    }

    override fun itemClicked(view: View, position: Int) {
        // Ignores positions outside dataList, such as taps arriving after the list has shrunk.
        if (position < 0 || dataList.size <= position) return
        val coupon = dataList[position]
        // A coupon with no batch number is sent as an empty string instead of null.
        val ids = coupon.cpBatchNumber ?: ""
        HttpApi.start().receiveCoupon(mapOf("cpBatchNumbers" to ids,"position" to "2"))
            .sMain(this)
            .send {
            toast("领取成功")
            // A null count in the response is stored as 0.
            coupon.canGetNum = it.data ?: 0
            dataAdapter.notifyDataSetChanged()
        }
    }
}
