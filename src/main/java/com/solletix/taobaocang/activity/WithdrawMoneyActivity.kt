/*
 * Runs a withdrawal screen where the user types an amount and submits it against the first account
 * in the deposit info fetched from the server. Each resume refetches that info, shows the first
 * account's name and the explanation text, then rechecks the input. Edits to the amount also
 * recheck it, so the send button is enabled only while the amount parses and an account name is
 * shown. Sending checks the amount against the server minimum and the available amount read from
 * the start parameters, then opens a confirmation dialog whose right button posts the application.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toastImg
import com.solletix.taobaocang.bean.BankAccountBaen
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.text.FilterBigNum
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.dialog.WithdrawalConfirmationDialog
import kotlinx.android.synthetic.main.activity_withdraw_money.*

/*
提现操作
 */
class WithdrawMoneyActivity : BaseActivity() {

    // Replaced by each getAccountInfo response; while it is null the send click does nothing.
    var bankAccountBaen: BankAccountBaen? = null
    // Upper limit for the amount, kept as text; when it is null the over-limit check returns
    // before any dialog opens.
    var can_withdraw_money: String? = null


    override fun initParms(parms: Bundle?) {
        // The non-null assertion means a missing bundle throws here.
        can_withdraw_money = parms!!.getString("can_withdraw_money")
    }


    override fun getResId(): Int {
        return R.layout.activity_withdraw_money
    }

    override fun initData() {
    }

    override fun initViewAndEvent() {
        tv_title.text = "提现"
        iv_left.clickWithTrigger {
            finish()
        }
        // Only checkInput turns the button on.
        bt_send.isEnabled = false
        bt_send.clickWithTrigger {
            if (EmptyUtils.isNotEmpty(bankAccountBaen)) {
                if (EmptyUtils.isNotEmpty(bankAccountBaen?.depositList)) {
                    // Example: with drawMinAmount "10", an entry of "5" gives 5f < 10f, so the
                    // toast shows and no dialog opens; a null minimum compares against 0f.
                    if (et_money.toText().toFloat() < (bankAccountBaen?.drawMinAmount?.toFloat() ?: 0f)) {
                        toast("提现金额低于${bankAccountBaen?.drawMinAmount}时不可提现")
                        return@clickWithTrigger
                    } else if (et_money
                                    .toText().toFloat() > (can_withdraw_money ?: return@clickWithTrigger).toFloat()) {
                        toast("提现金额超限，请重新输入")
                        return@clickWithTrigger
                    }
                    // The dialog shows the amount, the first account's collectionAccount and the
                    // fee; only the right button submits.
                    WithdrawalConfirmationDialog(this@WithdrawMoneyActivity,
                            "¥" + et_money.toText(),
                            bankAccountBaen?.depositList?.get(0)!!
                                    .collectionAccount!!,
                            "¥" + bankAccountBaen?.drawPoundage,
                            object : DialogLRClickListener {
                                override fun onLeftClick() {

                                }

                                override fun onRightClick() {
                                    doApplyPlatformCurrencyDeposit()

                                }

                            }
                    ).show()
                }
            }
        }
        //可提现金额
        if (EmptyUtils.isNotEmpty(can_withdraw_money)) {
            tv_amount_of_withdrawal.text = "可提现金额:¥" + can_withdraw_money
        }

        // After returning from the account screen, onResume refetches the info, so a newly bound
        // account name appears.
        rl_extract.clickWithTrigger {
            ToActivity.to(WithdrawAccountActivity::class.java)
        }
        // Only afterTextChanged acts; the other two callbacks are required by the interface.
        et_money.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                checkInput()
            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }

        })
        //限制输出框输入
        et_money.filters = arrayOf(
                FilterBigNum(100000)
        )

    }

    private fun checkInput() {
        val toText = et_money.toText()
        // For example, "0." and "abc" both keep the button off: the first is excluded explicitly,
        // and the second gives null from toFloatOrNull.
        if (EmptyUtils.isNotEmpty(toText) && toText != "0." && toText.toFloatOrNull() != null) {
            val hasName = tv_account_name.toText()
            // getAccountInfo clears this name when no account is listed, so an empty name means
            // there is nothing to withdraw to.
            if (EmptyUtils.isNotEmpty(hasName)) {
                bt_send.isEnabled = true
                return
            }
        }
        bt_send.isEnabled = false
    }

    fun doApplyPlatformCurrencyDeposit() {
        val map = HashMap<String, String>()
        map.put("applyFee", et_money.toText())
        // Uses the first listed account, the same one shown in the dialog and in tv_account_name.
        map.put("depositId", bankAccountBaen?.depositList?.get(0)?.depositId.toString())

        HttpApi.start().applyPlatformCurrencyDeposit(map).sMain(this).send {
            // Only the success path shows this toast and closes the screen.
            toastImg("申请已提交", R.mipmap.success_toast)
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume keeps the account name and limits current after the user
        // changes accounts.
        getAccountInfo()
    }

    private fun getAccountInfo() {
        HttpApi.start().getDepositInfo().sMain(this).send {
            bankAccountBaen = it.data
            if (EmptyUtils.isNotEmpty(bankAccountBaen)) {
                if (EmptyUtils.isNotEmpty(bankAccountBaen?.depositList)) {
                    tv_account_name.text = bankAccountBaen?.depositList?.get(0)?.collectionAccount
                } else {
                    tv_account_name.text = ""
                }
            } else {
                tv_account_name.text = ""
            }

            tv_explain.text = bankAccountBaen?.drawIntroduction

            // A new account name does not fire the amount watcher, so the button state is
            // rechecked here.
            checkInput()
        }
    }
}
