/*
 * Shows a paged list of settlement income records for one type, with that type's total amount in
 * the header. initViewAndEvent wires up the list, pull-to-refresh and load-more, and initData
 * loads the first page and the totals. Refresh and load-more both go through getListData, which
 * shares pageOffset and dataList between them: a refresh resets the offset to 0 and replaces the
 * list, while load-more appends to it. The offset advances by pageSize only after a non-empty
 * successful page, and each new request disposes the previous subscription.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.SettlementIncomeAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.bean.SettlementListBean
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_settlement_income.*

class SettlementIncomeActivity : BaseActivity() {
    private var dataAdapter: SettlementIncomeAdapter? = null
    private var disposable: Disposable? = null
    private var pageOffset = 0
    private val pageSize = 20
    override fun getResId(): Int = R.layout.activity_settlement_income
    private var dataList: ArrayList<SettlementListBean>? = java.util.ArrayList()
    var type: String? = null
    override fun initParms(parms: Bundle?) {
        // The `!!` requires the caller to pass a bundle; a missing "type" extra leaves type null.
        type = parms!!.getString("type")
    }

    override fun initViewAndEvent() {

        loadLayout.loading()
        // Only "1" selects the settled title and givenFee; any other value, null included, selects
        // the pending title and unGivenFee.
        if ("1" == type) {
            tv_title.text = "已结算收入"
        } else {
            tv_title.text = "待结算收入"
        }
        iv_left.clickWithTrigger {
            finish()
        }
        rv_list.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        dataAdapter = SettlementIncomeAdapter(dataList)
        rv_list.adapter = dataAdapter
        dataAdapter?.setLoadView()
        dataAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { getListData(false) }, rv_list)
        // Position i indexes dataList, the same list passed to the adapter through setNewData, so
        // rows and records line up.
        dataAdapter?.setOnItemClickListener { _, _, i ->
            ToActivity.toOrderDetial(dataList?.get(i)?.orderDetailId.toString())
        }
        rv_list.adapter = dataAdapter
        refreshLayout.init()
        refreshLayout.setOnRefreshListener {
            onRefreshData()
        }
    }

    private fun onRefreshData() {
        getListData(true)
    }

    override fun initData() {
        onRefreshData()
        HttpApi.start().getStoreCapitalInfo()
                .sMain(this).send {
                    if ("1" == type) {
                        tv_total_money.text = it.data?.givenFee
                    } else {
                        tv_total_money.text = it.data?.unGivenFee
                    }
                }
    }

    fun getListData(isRefresh: Boolean) {
        // With pageSize 20, a refresh requests pageOffset 0, and a full page then moves the next
        // load-more to pageOffset 20.
        if (isRefresh) pageOffset = 0
        // Disposing the earlier request stops a slower stale response from arriving after a newer
        // one and mixing pages.
        disposable?.dispose()
        val map = HashMap<String, String>()
        map["pageOffset"] = pageOffset.toString()
        map["pageSize"] = pageSize.toString()
        // A null type is sent as an empty string.
        map["type"] = type ?: ""
        HttpApi.start().getOrderProfitList(map)
                .sMain(this)
                .send4({ data, code, _ ->
                    if (EmptyUtils.checkHttpResult(data, code)) {
                        data?.data.let {
                            if (it != null && it.size > 0) {
                                if (isRefresh) {
                                    // A refresh swaps in the returned page itself as dataList, so
                                    // later appends go into that new list.
                                    dataList = it
                                } else {
                                    dataList?.addAll(it)
                                }
                                dataAdapter?.setNewData(dataList)
                                // a short page means there is nothing more to load
                                if (it.size < pageSize) {
                                    dataAdapter?.loadMoreEnd()
                                } else {
                                    dataAdapter?.loadMoreComplete()
                                }
                                // A failed or empty page leaves the offset alone, so a retry asks
                                // for the same page again.
                                this.pageOffset += this.pageSize
                            } else {
                                // An empty load-more page keeps the rows already shown and only
                                // stops further loading.
                                if (isRefresh) {
                                    dataList?.clear()
                                    dataAdapter?.setNewData(dataList)
                                }
                                dataAdapter?.loadMoreEnd()
                            }
                        }
                        loadLayout.hide()
                    } else {
                        loadLayout.error(1)
                        // Marking load-more as failed lets the adapter offer a retry instead of
                        // staying in its loading state.
                        if (!isRefresh) dataAdapter?.loadMoreFail()
                    }
                    // The refresh indicator is hidden on both success and failure.
                    refreshLayout.hide()
                }, { dis -> disposable = dis })
    }
}
