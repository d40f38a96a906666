/*
 * Withdrawal screen that turns a number of clouds into a cash payout request. On start it loads
 * the balance, fee rate, minimum and monthly quota into fields. Submitting runs a fixed chain:
 * checkForm validates the inputs and stores them, checkAccount asks the server about the account,
 * showConfirmDialog shows the cash and fee, getVerCode requests an SMS code, and submit sends the
 * request. Each step starts only from the previous step's callback. Until the balance query fills
 * quota it stays 0, so checkForm stops at its first check.
 */
package com.solletix.taobaocang.activity

import android.text.TextUtils
import android.text.InputFilter
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.isNotEmpty
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send5
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toastImg
import com.solletix.taobaocang.base.visibility
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.dialog.AccountPickUpConfirmDialog
import com.solletix.taobaocang.dialog.VerCodeDialog
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.sample.string
import com.solletix.taobaocang.utils.DoubleUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.listener.RxView
import com.solletix.taobaocang.widget.listener.SimpleTextWatcher
import kotlinx.android.synthetic.main.activity_account_pick_up.*
import java.math.BigDecimal
import java.util.HashMap

class AccountPickUpActivity : BaseActivity() {

    private var enableClouds = 0.0//可提现的总云朵数
    private var feeRatio = 0.0//手续费率
    private var quota = 0.0//额度
    /**
     * count, receiverAccount and receiverName are written only by checkForm and later read by
     * showConfirmDialog and submit, so those later steps depend on checkForm having run first.
     */
    private var count = ""
    private var receiverAccount = ""
    private var receiverName = ""
    private var minCount = 0//最小提现借几云朵

    private var verCodeDialog: VerCodeDialog? = null
    private var confirmDialog: AccountPickUpConfirmDialog? = null
    private var isSubmiting = false

    override fun getResId(): Int {
        return R.layout.activity_account_pick_up
    }

    override fun initData() {
        queryUserYunDuoInfo()
    }

    override fun initViewAndEvent() {
        tv_title.text = "提现"
        tv_right.text = "提现记录"
        tv_right.visible()

        iv_left.clickWithTrigger(block = { finish() })

        tv_right.clickWithTrigger(block = {
            ToActivity.to(AccountRecordActivity::class.java)
        })

        btnSubmit.clickWithTrigger(block = {
            checkForm()
        })

        etReceiverAccount.filters = arrayOf(InputFilter.LengthFilter(100))

        etReceiverName.filters = arrayOf(InputFilter.LengthFilter(20))

        etCount.addTextChangedListener(object : SimpleTextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The hint shows only while the count field is empty.
                tvCountHint.visibility((s?.length ?: 0) == 0)
            }
        })

        //三个输入框都不为空时提交按钮才可点击
        RxView.textChanges3(etCount, etReceiverAccount, etReceiverName) { t1, t2, t3 ->
            btnSubmit.isEnabled = isNotEmpty(t1) && isNotEmpty(t2) && isNotEmpty(t3)
        }
    }

    private fun queryUserYunDuoInfo(){
        HttpApi
                .start()
                .queryUserYunDuoInfo()
                .sMain(this)
                .send {
                    val data = it.data
                    // With no data every limit keeps its default, so quota stays 0 and checkForm
                    // refuses every attempt.
                    if(data==null){
                        return@send
                    }
                    enableClouds = data.availableWithdrawCount
                    feeRatio = data.withdrawRate
                    // A negative remaining amount is clamped to 0, so checkForm treats it as an
                    // exhausted quota.
                    quota = if(data.leftWithdrawAmount<=0) 0.0 else data.leftWithdrawAmount
                    minCount = data.minWithdrawAmount
                    tvEnableClouds.text = "可提现云朵：${DoubleUtils.format(enableClouds)} ，约等于¥${data.withdrawCash}"
                    tvTotalClouds.text = "云朵总数：${DoubleUtils.format(data.totalYunDuoCount)}"
                    tvFee.text = "提现将收取${DoubleUtils.format(feeRatio)}%的手续费"
                    tvQuota.text = "本月剩余提现额度：¥${DoubleUtils.format(quota)}"
                }
    }

    private fun checkForm(){
        /**
         * 检查数量
         */
        if(quota<=0){
            toast("当月提现金额已用完，下月再来吧～")
            return
        }

        count = etCount.string()
        if (TextUtils.isEmpty(count)) {
            toast("提现云朵数不能为0")
            return
        }
        // Rejects signs, decimal points and spaces, so the toInt calls below only ever see plain
        // digits.
        if(!TextUtils.isDigitsOnly(count)){
            toast("提现云朵数不能为0")
            return
        }
        // Catches inputs such as "0" or "000" that pass the digit check.
        if(count.toInt()==0){
            toast("提现云朵数不能为0")
            return
        }
        if(count.toInt()<minCount){
            toast("最少${minCount}云朵起提")
            return
        }
        if(count.toInt()>enableClouds){
            toast("提现云朵数已超限")
            return
        }
        // Ten clouds make one yuan: 250 clouds gives 25, which fails if the quota is 20.
        if(BigDecimal(count).divide(BigDecimal(10)).compareTo(BigDecimal(quota))>0){
            toast("提现金额已超当月可提现金额")
            return
        }

        receiverAccount = etReceiverAccount.string()
        if (TextUtils.isEmpty(receiverAccount)) {
            toast("提现账号输入有误")
            return
        }

        receiverName = etReceiverName.string()
        if (TextUtils.isEmpty(receiverName)) {
            toast("收款人姓名输入有误")
            return
        }

        checkAccount()

    }

    private fun checkAccount(){
        val params = HashMap<String, String>()
        params["bankNum"] = receiverAccount
        params["withdrawUserName"] = receiverName
        HttpApi
                .start()
                .checkAccount(params)
                .sMain()
                .send {
                    // The confirmation is shown only from the account check's send callback, after
                    // the server has replied.
                    showConfirmDialog()
                }
    }

    private fun showConfirmDialog() {
        // The dialog is created once and reused, and setData refreshes its contents on every call.
        if (confirmDialog == null) {
            confirmDialog = AccountPickUpConfirmDialog(this@AccountPickUpActivity)
            confirmDialog!!.setPositiveButton("确认提现")
        }
        val cashAccount = BigDecimal(count).divide(BigDecimal(10)).toString()
        // The fee is count × feeRatio / 1000, i.e. the cash amount times the percentage. For
        // example, 250 clouds at a 6% rate gives 1500 / 1000 = 1.5, truncated to "1.50".
        val feeAccount = BigDecimal(count).multiply(BigDecimal(feeRatio)).divide(BigDecimal(1000)).setScale(2, BigDecimal.ROUND_DOWN).toString()
        confirmDialog!!.setData(cashAccount,feeAccount,receiverAccount,receiverName)
                .setPositiveClickedListener {
                    getVerCode()
                }.show()
    }

    private fun getVerCode(){
        // Phone and country code are read here so that the code dialog can display the phone and
        // submit can send the same country code.
        val phone = UserMannager.user?.phone ?: ""
        val countryCode = UserMannager.user?.countryCode ?: ""
        HttpApi
                .sendValidCodeV3(
                        mapOf(
                                "phone" to (UserMannager.user?.phone ?: ""),
                                "countryCode" to (UserMannager.user?.countryCode ?: ""),
                                "type" to "16"
                        )
                )
                .sMain()
                .send {
                    // The confirm dialog is closed before the code dialog opens, so only one
                    // dialog is visible at a time.
                    confirmDialog?.dismiss()
                    showVerCodeDialog(phone,countryCode)
                }
    }

    private fun showVerCodeDialog(phone:String,countryCode:String) {
        if (verCodeDialog == null) {
            verCodeDialog = VerCodeDialog(this)
        }
        verCodeDialog!!
                .setData(phone)
                .setPositiveClickedListener {
                    // The entered verification code arrives as it and is submitted with the
                    // country code captured in getVerCode.
                    submit(it,countryCode)
                }
                .show()
    }

    private fun submit(verCode:String,countryCode:String){
        // Repeated taps are ignored while a request is in flight. Both the success and error
        // callbacks clear the flag, so the user can retry after a failure.
        if(isSubmiting)
            return
        isSubmiting = true
        val params = HashMap<String, String>()
        params["validateCode"] = verCode
        params["countryCode"] = countryCode
        // The raw cloud count is sent, not the derived cash amount.
        params["withdrawApplyTotal"] = count
        params["bankNum"] = receiverAccount
        params["withdrawUserName"] = receiverName
        HttpApi
                .start()
                .pickUp(params)
                .sMain()
                .send5 (
                        success = {
                            isSubmiting = false
                            toastImg("提现已申请", R.mipmap.success_toast)
                            finish()
                        },
                        error = {
                            isSubmiting = false
                        }
                )

    }
}
