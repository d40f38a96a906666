/*
 * Shows the detail of one capital record. The record id comes from the launch bundle, and the
 * detail request either fills the fields or shows an error state. A button opens the linked order.
 * The fetched record is kept in data, which the button handler reads, so the button does nothing
 * until a record has loaded.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.FinancialDetialsBean
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.activity_financial_details.*
import java.text.SimpleDateFormat

class FinancialDetailsActivity : BaseActivity() {
    override fun getResId(): Int {
        return R.layout.activity_financial_details
    }
    var capitalDetailId: String? = null
    override fun initParms(parms: Bundle?) {
        // The bundle must be non-null. A missing key leaves the id null, so initData sends no
        // request and the loader stays visible.
        capitalDetailId = parms!!.getString( "capitalDetailId")
    }

    override fun initViewAndEvent() {
        loadLayout.loading()
        tv_title.text = "收支详情"
        iv_left.clickWithTrigger { finish() }
        tv_send.clickWithTrigger(block = {
            if (EmptyUtils.isNotEmpty(data?.orderDetailId)) {
                data?.orderDetailId?.let {
                    ToActivity.toOrderDetial(it)
                }

            }
        })
    }
    var data: FinancialDetialsBean? = null

    override fun initData() {
        val map = hashMapOf<String, String>()
        capitalDetailId?.let { id ->
            map["capitalDetailId"] = id
            HttpApi.start().getCapitalRecordDetail(map).sMain(this).send {
                loadLayout.hide()
                data = it.data
                // An empty result leaves the fields unset and shows the loader's error view
                // instead.
                if (EmptyUtils.isNotEmpty(data)) {
                    setUiData(data!!)
                } else {
                    loadLayout.error(2)
                }
            }
        }
    }

    private fun setUiData(data: FinancialDetialsBean) {
        // serialType doubles as the sign: "-" with fee 12.50 shows 出账金额 and "-12.50", while any
        // other value is labelled 入账金额.
        tv_deal_type.text = if ("-" == data.serialType) "出账金额" else "入账金额"
        tv_money.text = "${data.serialType}${data.fee}"
        tv_type.text = "${data.serialTypeStr}"
        var df = SimpleDateFormat("yyyy-MM-dd HH:mm")

        tv_time.text = df.format(data.createTime)
        // The order row and its button appear only when an order code is present.
        if (EmptyUtils.isNotEmpty(data.orderCode)) {
            tv_order_id.text = data.orderCode
            rl_order.visible()
            tv_send.visible()
        } else {
            rl_order.gone()
            tv_send.gone()
        }
        tv_balance.text = "¥${data.capitalFee}"
    }
}
