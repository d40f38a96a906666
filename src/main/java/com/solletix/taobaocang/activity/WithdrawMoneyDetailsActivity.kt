/*
 * Shows the details of one withdrawal record. initParms reads the record id and a type flag from
 * the launch bundle, and initViewAndEvent shows the loading state and sets the account label.
 * initData then requests the detail by that id and either fills the views through setUiData or
 * switches the loading layout to its error state. initData depends on initParms having set
 * depositDetailId first.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.WithdrawMoneyDetailsBean
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import kotlinx.android.synthetic.main.activity_withdraw_money_details.*
import java.text.SimpleDateFormat

class WithdrawMoneyDetailsActivity : BaseActivity(){

    override fun getResId(): Int {
        return R.layout.activity_withdraw_money_details
    }

    var depositDetailId: String? = null
    var type: String? = null
    var moneyDetailsBean: WithdrawMoneyDetailsBean? = null

    override fun initParms(parms: Bundle?) {
        // The `!!` throws if the activity was started without a bundle.
        depositDetailId = parms!!.getString("depositDetailId")
        type = parms.getString("type")
    }

    override fun initViewAndEvent() {
        loadLayout.loading()

        tv_title.text = "提现详情"
        iv_left.clickWithTrigger { finish() }
        // Type "1" labels the account row as a payee name. Any other value, including null, labels
        // it as a receiving account.
        if ("1" == type) {
            tv_account_name.text = "收款人"
        } else {
            tv_account_name.text = "收款账户"
        }
    }

    override fun initData() {
        // When depositDetailId is null, `return` leaves initData before any request is made, so
        // the loading indicator stays on screen.
        HttpApi.start().getDrawRecordDetail(depositDetailId ?: return)
                .sMain(this)
                .send({
                    loadLayout.hide()

                    moneyDetailsBean = it.data

                    // A null or empty bean shows error state 1 instead of details.
                    if (EmptyUtils.isNotEmpty(moneyDetailsBean)) {
                        setUiData(moneyDetailsBean!!)
                    } else {
                        loadLayout.error(1)
                    }
                })
    }

    private fun setUiData(moneyDetailsBean: WithdrawMoneyDetailsBean) {
        // Appending "" after toString() turns a null field into the text "null" rather than
        // failing.
        tv_to_bank_name.text = moneyDetailsBean.bankAccount.toString() + ""
        tv_money.text = moneyDetailsBean.drawAmount.toString() + ""
        tv_state.text = moneyDetailsBean.statusStr.toString() + ""
        // The failure-reason row is shown only when content is non-empty, and hidden otherwise.
        if (EmptyUtils.isNotEmpty(moneyDetailsBean.content)){
            ll_fial.visible()
            tv_fial_cause.text = moneyDetailsBean.content.toString()+""
        }else{
            ll_fial.gone()
        }
        tv_withdraw_money.text = "¥"+moneyDetailsBean.drawAmount.toString()+""
        tv_service_charge.text = "¥"+moneyDetailsBean.poundage.toString()+""
        // The formatter uses the device's default locale and time zone.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
        tv_time.text = formatter.format(moneyDetailsBean.createTime).toString()+""
        tv_receive_name.text = moneyDetailsBean.collectionAccount.toString()+""
        tv_withdraw_id.text = moneyDetailsBean.depositNo.toString()+""

    }

}
