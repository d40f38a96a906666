/*
 * Shows how many coupons are held in each of three tiers (couponType 1, 2 and 3), and opens a
 * detail or list screen when a tier row is tapped. loadData fetches the counts. refreshCount sorts
 * the returned entries into the three tier fields, which the row click handlers read later. A
 * RefreshLadingBillCount event only sets a flag, and the reload happens on the next onResume.
 */
package com.solletix.taobaocang.activity

import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.LadingBillType
import com.solletix.taobaocang.bean.event.RefreshLadingBillCount
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout

import kotlinx.android.synthetic.main.activity_lading_bill_count.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LadingBillCountActivity : BaseActivity() {

    /**
     * Latest entries for couponType 2, 3 and 1. Each is null until loaded, or when the last
     * response had no such entry; in that case tapping the row does nothing.
     */
    private var luxurious: LadingBillType? = null
    private var diamonds: LadingBillType? = null
    private var honorable: LadingBillType? = null

    override fun getResId(): Int {
        return R.layout.activity_lading_bill_count
    }

    override fun onPrepare() {
        registerEventBus()
    }

    /**
     * Set by onEvent and consumed in onResume. It is cleared before reloading, so several events
     * received while away lead to one reload.
     */
    private var isNeedRefreshInResume = false

    override fun onResume() {
        super.onResume()
        if (isNeedRefreshInResume) {
            isNeedRefreshInResume = false
            loadData()
        }
    }

    override fun initViewAndEvent() {
        tv_title.text = "我的提货券"
        iv_left.clickWithTrigger {
            finish()
        }
        // Tapping the error view retries the same request.
        loadingLayout.setCustomErrorViewLayoutClickListenler(object :
            LoadingLayout.CustomErrorViewLayoutClickListenler {
            override fun customErrorClick(view: View?) {
                loadData()
            }
        })

        clHonorable.clickWithTrigger {
            toList(1, honorable)
        }

        clLuxurious.clickWithTrigger {
            toList(2, luxurious)
        }

        clDiamonds.clickWithTrigger {
            toList(3, diamonds)
        }
    }

    /**
     * Does nothing when the entry is missing or its mertCouponCodeId is empty. An entry with a
     * single product goes straight to the details screen with its productId as text. Otherwise the
     * list screen opens, and the earlier empty check is what backs the non-null assertion.
     */
    private fun toList(couponType: Int, couponCountBean: LadingBillType?) {
        couponCountBean ?: return

        val ladingBillId = couponCountBean.mertCouponCodeId
        if (TextUtils.isEmpty(ladingBillId)) {
            return
        }

        if (couponCountBean.isOnlyOneProduce()) {
            ToActivity.toLadingBillDetails(
                couponCountBean.productId.toString(),
                couponType,
                ladingBillId
            )
        } else {
            ToActivity.toLadingBillList(couponType, ladingBillId!!)
        }
    }

    override fun initData() {
        loadData()
    }


    private fun loadData() {
        loadingLayout.loading()
        // The count request sends no parameters.
        val params = mapOf<String, String>()
        HttpApi.start().getLadingBillCount(params)
                .sMain(this)
                .send3 { response, errorCode, errorMsg ->
                    if (EmptyUtils.checkHttpListResult(response, errorCode)) {
                        val arrayList = response?.data?.list
                        refreshCount(arrayList)
                    } else {
                        loadingLayout.error(0)
                    }
                    loadingLayout.hide()
                }
    }

    private fun refreshCount(arrayList: ArrayList<LadingBillType>?) {
        // Cleared first so a tier missing from this response is hidden instead of keeping its old
        // entry.
        honorable = null
        luxurious = null
        diamonds = null

        arrayList?.forEach {
            when {
                // If two entries share a couponType, the later one wins.
                it != null && 1 == it.couponType -> honorable = it
                it != null && 2 == it.couponType -> luxurious = it
                it != null && 3 == it.couponType -> diamonds = it
            }
        }

        clHonorable.isShow(tvHonorable, honorable)
        clLuxurious.isShow(tvLuxurious, luxurious)
        clDiamonds.isShow(tvDiamonds, diamonds)
    }

    private fun ConstraintLayout.isShow(
            countView: TextView,
            billType: LadingBillType?
    ) {
        // Example: cardAmount 0 hides the row, and cardAmount 3 shows it with the text x3.
        if (billType == null || billType.cardAmount < 1) {
            this.gone()
        } else {
            this.visible()
            countView.text = "x${billType.cardAmount}"
        }
    }

    /**
     * Marks the counts to be reloaded on the next resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshLadingBillCount) {
        this.isNeedRefreshInResume = true
    }
}
