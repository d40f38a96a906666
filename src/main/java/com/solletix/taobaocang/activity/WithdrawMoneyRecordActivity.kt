/*
 * Shows a paged list of withdrawal records with pull-to-refresh and load-more. Both refresh and
 * load-more go through getListData, which sends capitalId, pageOffset and pageSize. The response
 * either replaces or extends dataList, and that list is then pushed to the adapter. pageOffset and
 * dataList are shared state across requests. disposable holds the in-flight request so that the
 * next call can cancel it. Tapping a row opens WithdrawMoneyDetailsActivity with that record's id
 * and a type value.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.WithdrawRecordAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.checkEmptyVisibility
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.bean.WithdrawRecordBean
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_rv.*

class WithdrawMoneyRecordActivity : BaseActivity(){

    override fun getResId(): Int {
        return R.layout.activity_rv
    }
    // capitalId filters the records requested, and type is passed on to the details screen.
    private var capitalId: String? = null
    private var type: String? = null

    override fun initParms(parms: Bundle?) {
        capitalId = parms!!.getString("capitalId")
        type = parms.getString("type")
    }

    // Holds the subscription of the latest request so the next getListData call can dispose it.
    private var disposable : Disposable?= null
    private var dataAdapter : WithdrawRecordAdapter?= null
    //每页请求条数
    private val pageSize = 20
    //分页偏移地址
    private var pageOffset = 0
    // This list is handed to the adapter at creation. A refresh replaces the reference with the
    // response list, which is why it is passed again through setNewData.
    private var dataList :MutableList<WithdrawRecordBean>? = ArrayList()

    override fun initViewAndEvent() {
        loadLayout.loading()

        tv_title.text = "提现记录"
        iv_left.clickWithTrigger { finish() }

        iv_empty_img.setImageResource(R.mipmap.tip_order)
        tv_empty_hint.text = "暂时还没有此类记录"
        rv_list.layoutManager = StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL)

        dataAdapter = WithdrawRecordAdapter(dataList)

        rv_list.adapter = dataAdapter

        dataAdapter?.setLoadView()
        // Load-more continues from the current pageOffset without resetting it.
        dataAdapter?.setOnLoadMoreListener({
            getListData(false)
        }, rv_list)

        dataAdapter?.setOnItemClickListener { adapter, view, position ->

            val depositDetailId = dataList?.get(position)?.depositDetailId
            // When type is null, the details screen receives "1" and labels the account as a
            // payee.
            val iType = type?:"1"

            // A null depositDetailId is sent as the string "null".
            ToActivity.to(
                    WithdrawMoneyDetailsActivity::class.java,
                    "depositDetailId" to depositDetailId.toString(),
                    "type" to iType
            )
        }
        rv_list.adapter = dataAdapter
        refreshLayout.init()
        refreshLayout.setOnRefreshListener { onRefreshData() }
    }

    private fun onRefreshData() {
        getListData(true)
    }

    override fun initData() {
        onRefreshData()
    }

    fun getListData(isRefresh: Boolean) {
        // A refresh restarts paging from offset 0.
        if (isRefresh) pageOffset = 0
        // Disposing the previous request keeps a late response from an older page from being
        // applied after this one.
        this.disposable?.dispose()

        val params = HashMap<String,String>()
        // A missing capitalId is sent as an empty string.
        params["capitalId"] = capitalId?:""
        params["pageOffset"] = pageOffset.toString()
        params["pageSize"] = pageSize.toString()

        HttpApi.start().getDrawRecordList(params)
                .sMain()
                .send4 (
                        { response, code, _ ->
                            if (EmptyUtils.checkHttpResult(response, code)) {
                                val data = response?.data
                                if (data != null && data.size > 0) {
                                    if (isRefresh) {
                                        dataList = data
                                    } else {
                                        dataList?.addAll(data)
                                    }

                                    dataAdapter?.setNewData(dataList as MutableList<WithdrawRecordBean?>?)

                                    // A short page ends paging. For example, 13 items is fewer
                                    // than 20, so loadMoreEnd is called, while a full page of 20
                                    // allows another load.
                                    if (data.size < pageSize) {
                                        dataAdapter?.loadMoreEnd()
                                    } else {
                                        dataAdapter?.loadMoreComplete()
                                    }

                                    // The offset grows by pageSize rather than by the item count,
                                    // so after two full pages it is 40.
                                    pageOffset += pageSize
                                } else {
                                    dataAdapter?.loadMoreEnd()
                                }

                                // The empty view's visibility is decided from the whole
                                // accumulated list, not just this page.
                                empty_layout.checkEmptyVisibility(dataList)

                                loadLayout.hide()
                            } else {
                                // A failed response shows the error state. The adapter's load-more
                                // footer is marked failed only when this was a load-more request.
                                loadLayout.error(1)
                                if (!isRefresh) {
                                    dataAdapter?.loadMoreFail()
                                }
                            }

                            // The pull-to-refresh indicator is stopped whatever the outcome.
                            refreshLayout.hide()
                        },
                        {
                            // Receives the new subscription at subscribe time, so a later call can
                            // cancel it.
                            disposable = it
                        }
                )
    }
}
