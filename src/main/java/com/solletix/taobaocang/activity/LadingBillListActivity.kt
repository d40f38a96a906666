/*
 * Shows a two-column grid of lading bills fetched for the coupon id the caller passes in, with the
 * title chosen by card type. Launch extras set type and mertCouponCodeId; loadData sends the id
 * with the page size and index, and item clicks forward both to the details screen. A
 * RefreshLadingBillCount event only sets a flag, and the next onResume clears it and reloads, so
 * the list refreshes when the user comes back to this screen.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.LadingBillListAdapter
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.BaseListActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.bean.LadingBill
import com.solletix.taobaocang.bean.event.RefreshLadingBillCount
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.ToActivity

import kotlinx.android.synthetic.main.activity_lading_bill_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 提货券列表页面
 */
class LadingBillListActivity : BaseListActivity<LadingBill>() {

    /**
     * 卡类型
     * 2表示奢华卡，3表示钻石卡，其它表示尊贵卡
     */
    private var type = 1

    /**
     * Coupon id from EXTRA_STRING_1, empty when absent; loadData still sends it as "id", and item
     * clicks pass it on.
     */
    private var mertCouponCodeId = ""

    /**
     * 需要在onResume中刷新数据
     */
    private var isNeedRefreshInResume = false

    override fun onPrepare() {
        registerEventBus()
    }

    override fun initParms(parms: Bundle?) {
        super.initParms(parms)
        // A missing bundle or key falls back to 1, so the title becomes the default "尊贵" card.
        type = parms?.getInt("EXTRA_INT", 1) ?: 1
        mertCouponCodeId = parms?.getString("EXTRA_STRING_1") ?: ""
    }

    override fun onResume() {
        super.onResume()
        if (isNeedRefreshInResume) {
            // The flag is cleared before refresh, so several events received while away cause a
            // single reload.
            isNeedRefreshInResume = false
            refresh()
        }
    }

    override fun getResId(): Int = R.layout.activity_lading_bill_list

    override fun createAdapter(): BaseAdapter<LadingBill> = LadingBillListAdapter(dataList)

    override fun getLayoutManager(): StaggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

    /**
     * Load-more is off, so no further pages are requested as the user scrolls.
     */
    override fun enableLoadMore(): Boolean = false

    override fun initViewAndEvent() {
        super.initViewAndEvent()

        tv_title.text = when (type) {
            2 -> "奢华提货券"
            3 -> "钻石提货券"
            else -> "尊贵提货券"
        }

        iv_left.clickWithTrigger { finish() }
        findViewById<ImageView>(R.id.iv_empty_img).setImageResource(R.mipmap.tip_lading_bill)
        findViewById<TextView>(R.id.tv_empty_hint).text = "商品正在努力补货中，请耐心等待"
    }

    override fun loadData() {
        val params = hashMapOf("pageSize" to getPageSize().toString(), "pageIndex" to pageIndex.toString(), "id" to mertCouponCodeId)
        HttpApi.start().getLadingBillList(params).sMain()
                .send4({ response, code, msg ->
                    loadFinished(response?.data?.list, code, msg)
                }) {
                    setSubscribe(it)
                }
    }

    override fun itemClicked(view: View, position: Int) {
        // Guards against a position outside the current list, such as a click arriving after the
        // data changed.
        if (position in 0 until dataList.size) {
            ToActivity.toLadingBillDetails(dataList[position].productId, type, mertCouponCodeId)
        }
    }

    /**
     * Only marks the list as stale; the reload waits for onResume on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshLadingBillCount) {
        isNeedRefreshInResume = true
    }

}
