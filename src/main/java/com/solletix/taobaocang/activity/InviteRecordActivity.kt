/*
 * Shows a paged, refreshable list of records with load-more, and lets each row cancel its share or
 * copy its link. getListData is the only loader: a refresh resets the offset, each call drops the
 * previous request, and each successful non-empty page moves the offset on by one page size.
 */
package com.solletix.taobaocang.activity

import android.support.v7.widget.LinearLayoutManager

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.InviteRecordAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.checkEmptyVisibility
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.bean.CardRecordBean
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DeviceUtils
import com.solletix.taobaocang.utils.EmptyUtils

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_rv.*

import java.util.ArrayList
import java.util.HashMap

class InviteRecordActivity : BaseActivity() {
    private var dataAdapter: InviteRecordAdapter? = null
    private var disposable: Disposable? = null
    private val pageSize = 20
    /**
     * Row offset sent as pageOffset. It is reset to 0 on refresh and moved on by pageSize after
     * each non-empty successful page, so it counts rows, not pages.
     */
    private var pageOffset = 0
    var dataList = ArrayList<CardRecordBean>()
    override fun getResId(): Int {
        return R.layout.activity_rv
    }

    override fun initViewAndEvent() {
        tv_title.text = "赠送记录"
        iv_left.clickWithTrigger { finish() }
        iv_empty_img.setImageResource(R.mipmap.tip_order)
        tv_empty_hint.text = "暂时还没有此类记录"

        rv_list.layoutManager = LinearLayoutManager(mActivity)
        dataAdapter = InviteRecordAdapter(dataList)
        rv_list.adapter = dataAdapter
        // Position i indexes dataList, the same list last handed to the adapter through
        // setNewData.
        dataAdapter?.setOnItemChildClickListener { adapter, view, i ->
            val bean = dataList.get(i)
            when (view.id) {
                R.id.tv_cancel_send -> {
                    HttpApi.start().cancelCardShare(bean.recordId)
                        .sMain(this)
                        .send {
                            // Reloads from offset 0 instead of changing the row locally.
                            getListData(true)
                        }
                }
                R.id.tv_copy_link -> {
                    DeviceUtils.copyLink(this, bean.shareCardUrl)
                    toast("复制链接成功")
                }
            }
        }
        refreshLayout.init()
        refreshLayout.setOnRefreshListener {
            getListData(true)
        }
        dataAdapter?.setLoadView()
        dataAdapter?.setOnLoadMoreListener({ getListData(false) }, rv_list)

    }

    override fun initData() {


        getListData(true)
    }

    fun getListData(isRefresh: Boolean) {
        if (isRefresh) {
            pageOffset = 0
        }
        // Disposes the request still in flight so an earlier, slower response is not delivered
        // after this one. The new Disposable comes back through send4's second callback.
        disposable?.dispose()
        var map = HashMap<String, String>()
        map["pageOffset"] = pageOffset.toString()
        map["pageSize"] = pageSize.toString()
        HttpApi.start().getUserRebateList(map)
            .sMain(this)
            .send4({ response, errorCode, errorMsg ->

                if (EmptyUtils.checkHttpResult(response, errorCode)) {
                    val list = response?.data
                    if (list != null && list.size > 0) {
                        // A refresh takes the returned list as the new backing list, and a
                        // load-more appends to it.
                        if (isRefresh) {
                            dataList = list
                        } else {
                            dataList.addAll(list)
                        }
                        dataAdapter?.setNewData(dataList)

                        // A short page means there are no more rows. Example with pageSize 20: a
                        // first page of 20 calls loadMoreComplete and sets the offset to 20. A
                        // second page of 7 is appended, calls loadMoreEnd, and the offset becomes
                        // 40.
                        if (list.size < pageSize) {
                            dataAdapter?.loadMoreEnd()
                        } else {
                            dataAdapter?.loadMoreComplete()
                        }
                        pageOffset += pageSize

                    } else {
                        // An empty page ends load-more and leaves the offset unchanged.
                        dataAdapter?.loadMoreEnd()
                    }
                    checkEmptyVisibility(empty_layout, dataList)
                    loadLayout.hide()
                } else {
                    loadLayout.error(1)
                    // Only a load-more has a footer waiting to be marked as failed.
                    if (!isRefresh) {
                        dataAdapter?.loadMoreFail()
                    }
                }
                // Runs after both success and failure, so the refresh indicator stops either way.
                refreshLayout.hide()
            }, { dis ->
                disposable = dis
            })

    }

}
