/*
 * Shows, adds or changes the user's withdrawal bank account. initData loads the saved deposit
 * info, and setUIState then shows either a read-only summary with a change button or the edit
 * form. The code button checks the form, asks the server to send an SMS code, then runs a 60
 * second countdown on the button. Every edit re-runs checkInputData to enable the submit button,
 * and submitting posts the form fields plus the code, with the saved depositId when an account
 * already exists.
 */
package com.solletix.taobaocang.activity

import android.text.Editable
import android.text.TextWatcher
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toastCenter
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.BankAccountBaen
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DeviceUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.StringUtil
import com.solletix.taobaocang.widget.text.FilterChinese
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_withdraw_account.*
import java.util.concurrent.TimeUnit

class WithdrawAccountActivity:BaseActivity(),TextWatcher{

    /**
     * Null until the getDepositInfo request succeeds; the change button and submit both read it to
     * find the first saved deposit.
     */
    var bankAccountBaen: BankAccountBaen? = null
    override fun getResId(): Int {
        return R.layout.activity_withdraw_account
    }

    override fun initViewAndEvent() {
        // The loading view stays up until initData's success callback hides it.
        loadLayout.loading()
        tv_title.text = "提现账户"
        iv_left.clickWithTrigger {
            finish()
        }
        tv_right.text = "更改"
        // Stays hidden until setUIState finds a saved account.
        tv_right.gone()
        tv_right.clickWithTrigger {
            // Copies the first saved deposit into the form so the user edits the current values
            // instead of retyping them; only index 0 is ever used.
            if(EmptyUtils.isNotEmpty(bankAccountBaen)&&EmptyUtils.isNotEmpty(bankAccountBaen!!.depositList)) {
                val deposit = bankAccountBaen!!.depositList[0]
                et_collection_name.setText(deposit.collectionAccount)
                et_collection_number.setText(deposit.bankAccount)
                et_bank_name.setText(deposit.collectionBank)
                et_bank_branch_name.setText(deposit.collectionBankBranch)
            }
            DeviceUtils.showSoftInputFromWindow(mActivity,et_collection_name)
            ll_suucess.gone()
            ll_edit.visible()
            tv_right.gone()
        }
        // Stays disabled until checkInputData sees enough input.
        bt_send.isEnabled = false
        // Masks the phone as its first 3 characters, "****" and its last 4, e.g. 13812345678
        // becomes 138****5678.
        tv_hint.text = "点击“获取验证码”我们将向您的注册手机" + UserMannager.getUser()?.phone?.substring(0,3) +"****" + UserMannager.getUser()?.phone?.substring((UserMannager.getUser()?.phone ?: return).length - 4)+"发送一条短信验证码"
        tv_verification_code.clickWithTrigger(1500) {
            val phone = UserMannager.getUser()?.phone
            // The form must pass checkData before a code is sent, so field errors are shown first.
            if (!checkData()) {
                return@clickWithTrigger
            }
            if (phone == null) return@clickWithTrigger
            val countryCode = UserMannager.getUser()?.countryCode ?: ""

            // The block runs only when the send request succeeds, so the countdown starts only
            // after the server accepts it.
            send(HttpApi.sendValidCodeV3(
                mapOf(
                    "phone" to phone,
                    "countryCode" to countryCode,
                    "type" to "7"
                )
            ).sMain()) {
                // 60 second countdown before the code can be requested again
                val observable = Observable.interval(0, 1, TimeUnit.SECONDS)

                // interval emits 0, 1, 2... each second; take(60) keeps 60 ticks and map turns
                // them into 60 down to 1, after which onComplete restores the label.
                observable.sMain()
                    .take(60)
                    .map { t -> 60 - t }
                    .subscribe(object : Observer<Long> {
                        override fun onNext(t: Long) {
                            tv_verification_code.text = t.toString() + " S" + "获取验证码"
                        }

                        override fun onComplete() {
                            tv_verification_code.text = "获取验证码"
                            tv_verification_code.isEnabled = true
                        }

                        // An error is handled like completion, so the button is re-enabled and not
                        // left stuck.
                        override fun onError(e: Throwable) {
                            onComplete()
                        }

                        // Runs before the first tick, so the button is disabled and the toast
                        // shown at once.
                        override fun onSubscribe(d: Disposable) {
                            toastCenter("短信验证码已发送")
                            tv_verification_code.isEnabled = false
                        }
                    })
            }
        }

        // All five fields share this activity as watcher, so any edit re-runs checkInputData.
        et_collection_name.addTextChangedListener(this)
        et_collection_number.addTextChangedListener(this)
        et_bank_name.addTextChangedListener(this)
        et_bank_branch_name.addTextChangedListener(this)
        et_code.addTextChangedListener(this)

        bt_send.clickWithTrigger {
            if (checkData()){
                val hashMap = HashMap<String, String>()
                // depositId is sent only when an account was loaded; without it the request
                // carries just the form fields and the code.
                if (EmptyUtils.isNotEmpty(bankAccountBaen?.depositList)){//更改
                    hashMap.put("depositId", bankAccountBaen?.depositList?.get(0)?.depositId.toString())
                }
                hashMap.put("collectionAccount",et_collection_name.toText())
                hashMap.put("collectionBank",et_bank_name.toText())
                hashMap.put("collectionBankBranch",et_bank_branch_name.toText())
                hashMap.put("bankAccount",et_collection_number.toText())
                hashMap.put("smsCode",et_code.toText())
                // On success the activity closes; on failure it stays open with the entered data.
                send(HttpApi.start().addPlatformCurrencyDeposit(hashMap).sMain(this)){
                    toast("更改成功")
                    finish()
                }
            }
        }
        et_collection_name.filters = arrayOf(FilterChinese())
        et_bank_name.filters = arrayOf(FilterChinese())
        et_bank_branch_name.filters = arrayOf(FilterChinese())
    }



    override fun initData() {
        // The returned data is stored before setUIState runs, so later clicks see the same account
        // shown on screen.
        send(HttpApi.start().getDepositInfo().sMain(this)){
            loadLayout.hide()
            bankAccountBaen = it.data
            setUIState(bankAccountBaen)
        }
    }

    private fun setUIState(bankAccountBaen: BankAccountBaen?) {
        // Summary mode needs a first deposit with a non-empty bankAccount; anything less,
        // including null data, opens the edit form with the keyboard.
        if(EmptyUtils.isNotEmpty(bankAccountBaen)&&EmptyUtils.isNotEmpty(bankAccountBaen?.depositList)&&EmptyUtils.isNotEmpty(bankAccountBaen?.depositList?.get(0)?.bankAccount)){
            val deposit = bankAccountBaen?.depositList?.get(0)
            ll_suucess.visible()
            ll_edit.gone()
            tv_receive_name.text = deposit?.collectionAccount
            tv_receive_number.text =deposit?.bankAccount
            tv_bank_name.text = deposit?.collectionBank
            tv_bank_branch_name.text = deposit?.collectionBankBranch
            tv_right.visible()
        }
        else{
            ll_suucess.gone()
            ll_edit.visible()
            DeviceUtils.showSoftInputFromWindow(mActivity,et_collection_name)
        }
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Only the after-change hook is used; the other two callbacks are empty.
     */
    override fun afterTextChanged(s: Editable?) {
        checkInputData()
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false; the account
     * must be 6 to 20 characters inclusive, so 5 fails and 20 passes. The code field is not
     * checked here, so the code request can use this before any code is entered.
     */
    fun checkData():Boolean{
        if(et_collection_name.text.length<=0){
            toast("收款名称不能为空")
            return false
        }
        if (et_collection_number.text.length<6||et_collection_number.text.length>20){
            toast("收款账号长度需在6-20位之间")
            return false
        }
        if (et_bank_name.text.length<=0){
            toast("请输入正确的开户银行")
            return false
        }
        if (et_bank_branch_name.text.length<=0){
            toast("请输入正确的支行名称")
            return false
        }
        if (!StringUtil.isAllChinese(et_collection_name.toText())){
            toast("收款名称仅能为中文")
            return false
        }

        return true
    }

    fun checkInputData(){
        // Submit is enabled once the code has at least 4 characters, the name is not empty and the
        // account has at least 6; full validation still runs in checkData on click.
        bt_send.isEnabled = et_code.text.length>=4&&et_collection_name.text.length>0&&et_collection_number.text.length>=6&&et_bank_name.text.length>=0&&et_bank_branch_name.text.length>=0
    }
}
