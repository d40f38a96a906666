/*
 * Shows a paged list of invited friends fetched by getMyInviteFriends. Pull-to-refresh reloads
 * from offset 0, and the adapter's load-more fetches the next page. Each request sends type,
 * pageOffset and pageSize. Each response replaces or extends dataList and sets the adapter's
 * load-more state. It also switches between the empty view and the total count. Before each new
 * request, the one still in flight is disposed through the stored Disposable.
 */
package com.solletix.taobaocang.activity

import android.support.v7.widget.LinearLayoutManager
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.InviteFriendAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.InviteFriendBean
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_invite_friend.*

/**
 * 邀请好友
 */
class InviteFriendListActivity : BaseActivity() {
    //数据源
    private var dataList: MutableList<InviteFriendBean> = arrayListOf()
    //类型
    private var type = 27

    // Set by the subscribe callback of each request. getListData disposes it first, so a response
    // from an older request is no longer delivered.
    private var disposable: Disposable? = null
    private var dataAdapter: InviteFriendAdapter? = null

    //获取状态下页码
    private var pageOffset = 0
    //每页最多条数
    private val pageSize = 20

    override fun onPrepare() {
        super.onPrepare()
        // Falls back to 27, which matches the field's default. The value is sent as "type" in
        // every request.
        type = intent.getIntExtra("EXTRA_INT", 27)
    }

    override fun getResId(): Int = R.layout.activity_invite_friend

    override fun initViewAndEvent() {
        tv_title.text = "\u5df2\u9080\u8bf7\u597d\u53cb"
        iv_left.clickWithTrigger {
            finish()
        }
        iv_empty_img.setImageResource(R.mipmap.tip_order)
        tv_empty_hint.setText("")
        rv_list.layoutManager = LinearLayoutManager(mActivity)
        dataAdapter = InviteFriendAdapter(dataList)
        rv_list.adapter = dataAdapter
        dataAdapter?.setLoadView()
        // Load-more continues from the current pageOffset without resetting it.
        dataAdapter?.setOnLoadMoreListener({
            getListData(false)
        }, rv_list)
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
    }

    /**
     * 获取邀请好友列表
     */
    fun getListData(isRefresh: Boolean) {
        // A refresh restarts paging at offset 0.
        if (isRefresh) {
            pageOffset = 0
        }
        disposable?.dispose()
        var map = HashMap<String, Int>()
        map["type"] = type
        map["pageOffset"] = pageOffset
        map["pageSize"] = pageSize

        HttpApi.start().getMyInviteFriends(map)
                .sMain()
                .send4({ response,code,errorString->
                    if (EmptyUtils.checkHttpResult(response, code)) {
                        val list = response?.data?.list
                        if (list != null && list.size > 0) {
                            if (isRefresh) {
                                // On refresh the response list object becomes dataList, and later
                                // pages are appended into it.
                                dataList = list
                            } else {
                                dataList.addAll(list)
                            }
                            dataAdapter?.setNewData(dataList)

                            // A page shorter than pageSize marks the end. For example, 20 rows
                            // move the offset to 20 and call loadMoreComplete. A following page of
                            // 7 rows calls loadMoreEnd.
                            if (list.size < pageSize){
                                dataAdapter?.loadMoreEnd()
                            }else{
                                dataAdapter?.loadMoreComplete()
                            }

                            //累加页码
                            pageOffset += pageSize
                        } else {
                            // A null or empty page ends load-more without changing dataList or
                            // pageOffset.
                            dataAdapter?.loadMoreEnd()
                        }
                        loadLayout.hide()
                    } else {
                        // Shows the load error state. loadMoreFail is called only for paging
                        // requests, since a refresh has no load-more in progress.
                        loadLayout.error(1)
                        if (!isRefresh) dataAdapter?.loadMoreFail()
                    }
                    // The check uses the accumulated dataList, so items already shown stay visible
                    // after a later page fails.
                    if (EmptyUtils.isEmpty(dataList)) {
                        empty_layout.visible()
                        llTop.invalidate()
                    } else {
                        empty_layout.gone()
                        llTop.visible()
                        // Uses the server's total, or 0 when the response or its data is missing.
                        tvTotalCount.text=(response?.data?.total ?: 0).toString()
                    }
                    // Stops the refresh indicator after success, failure or an empty result.
                    refreshLayout.hide()
                }, { dis: Disposable ->
                    this.disposable = dis
                })
    }
}
