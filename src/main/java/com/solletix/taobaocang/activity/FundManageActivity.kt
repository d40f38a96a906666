/*
 * Shows a store's fund amounts and sends taps on to the withdraw, income, detail, record and help
 * screens. Each onResume and each pull-to-refresh calls getFundInfo, which stores the latest
 * StoreCapitalInfoBean and capitalId, fills the three amount views and hides the loading and
 * refresh indicators. The click handlers read those two fields, so withdraw, detail and record
 * navigate only after a fetch has filled them; otherwise they show a toast asking for a refresh.
 * Withdrawal chains two requests, an authentication check and then a draw-date check, before it
 * opens WithdrawMoneyActivity.
 */
package com.solletix.taobaocang.activity

import android.support.v4.widget.SwipeRefreshLayout
import com.solletix.taobaocang.R
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.bean.StoreCapitalInfoBean
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.activity_fund_mannage.*

class FundManageActivity : BaseActivity() {
    // Null until a getStoreCapitalInfo response sets it; the withdraw flow passes its fee on.
    var capitalInfoBean: StoreCapitalInfoBean? = null
    // An empty string means not loaded yet, and the detail and record taps check for this.
    var capitalId: String = ""

    override fun getResId(): Int {
        return R.layout.activity_fund_mannage
    }

    override fun initData() {
    }

    override fun initViewAndEvent() {
        // Stays in the loading state until the first getFundInfo response calls hide.
        loadLayout.loading()
        tv_title.text = "资金管理"
        initClick()
        refreshLayout.init()
        refreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            getFundInfo()
        })
    }

    override fun onResume() {
        super.onResume()
        // Fetches on every resume, including the first one after creation, so initViewAndEvent
        // needs no fetch of its own.
        getFundInfo()
    }
    private fun initClick() {
        iv_left.clickWithTrigger {
            finish()
        }

        //立即提现
        tv_withdraw.clickWithTrigger {
            HttpApi.start().getStoreAuthenticationInfo().sMain(this).send {
                // Any status other than 1, including null data or a null status, counts as
                // unauthenticated.
                if (it.data?.status != 1) { //未认证，弹出dialog
                    showAuthenticationDialog()
                }else {
                    HttpApi.start().checkDrawDate().sMain(this).send {
                        //所有验证已通过，可进行提现操作
                        val bean = capitalInfoBean
                        if (bean != null) {
                            ToActivity.to(WithdrawMoneyActivity::class.java, Pair("can_withdraw_money", bean.fee))
                        }else {
                            toast("请刷新界面后再试")
                        }
                    }
                }
            }
        }
        //已结算收益
        ll_clsd_income.clickWithTrigger {
            ToActivity.to(SettlementIncomeActivity::class.java, Pair("type", "1"))
        }

        //未结算收益
        ll_no_settlement_income.clickWithTrigger {
            // The same screen as above; type "2" in place of "1" selects unsettled income.
            ToActivity.to(SettlementIncomeActivity::class.java, Pair("type", "2"))
        }

        //资金明细
        rl_detail.clickWithTrigger {
            if (EmptyUtils.isNotEmpty(capitalId)) {
                ToActivity.to(FinancialListActivity::class.java, Pair("capitalId", capitalId))
            }else {
                toast("请刷新界面后再试")
            }
        }

        //提现记录
        rl_record.clickWithTrigger {
            if (EmptyUtils.isNotEmpty(capitalId)) {
                ToActivity.to(WithdrawMoneyRecordActivity::class.java, Pair("type", "2"), Pair("capitalId", capitalId))
            }else {
                toast("请刷新界面后再试")
            }
        }

        //帮助中心
        rl_help.clickWithTrigger {
            ToActivity.toh5("http://web.storefront.example/q-and-a.html")
        }
    }

    fun showAuthenticationDialog(){
        val dialog = HintDialog(mActivity, "提现需要完成店铺认证，是否立即去认证？", "取消", "去认证", object : DialogLRClickListener {
            // Cancel does nothing, so the dialog only leads to StoreIdentificationActivity.
            override fun onLeftClick() {
            }

            override fun onRightClick() {
                ToActivity.to(StoreIdentificationActivity::class.java)
            }
        })
        dialog.show()
    }

    /**
     * 首先也是获取资金相关金额提示操作
     */
    private fun getFundInfo(){
        HttpApi.start().getStoreCapitalInfo().sMain(this).send {
            capitalInfoBean = it.data
            tv_use_money.text = capitalInfoBean?.fee
            //已结算收益
            tv_clsd_money.text = capitalInfoBean?.givenFee
            //未结算收益
            tv_no_settlement_money.text = capitalInfoBean?.unGivenFee
            // A missing bean or capitalId resets this to empty, which blocks the detail and record
            // taps again.
            capitalId = capitalInfoBean?.capitalId ?: ""
            loadLayout.hide()
            refreshLayout.hide()
        }
    }
}
