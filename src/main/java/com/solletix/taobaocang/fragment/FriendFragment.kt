/*
 * Shows a paged friend list for one integer type, which the factory stores in the arguments,
 * onPrepare reads back, and each request sends as isVip. The view setup connects a RecyclerView
 * adapter that has load-more to a pull-to-refresh layout. Delayed loading and pull-to-refresh both
 * call getListData(true), and reaching the list's end calls getListData(false). Each response
 * appends rows, advances pageIndex and sets the load-more state, and a refresh also passes counts
 * to the hosting MyFriendActivity tabs.
 */
package com.solletix.taobaocang.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.solletix.taobaocang.R
import com.solletix.taobaocang.activity.MyFriendActivity
import com.solletix.taobaocang.adapter.MyFriendAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.bean.Friend
import com.solletix.taobaocang.bean.MyFriend
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils

import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_rv.*

class FriendFragment : BaseFragment(){

    // Stays 0 when the arguments carry no type.
    private var type = 0

    private var dataList:ArrayList<Friend>? = ArrayList()
    private var dataAdapter:MyFriendAdapter? = null
    private var disposable: Disposable? = null
    // The next page to request, counted from 1, is reset to 1 by a refresh and incremented only
    // after a non-empty page arrives.
    private var pageIndex = 1
    private val pageSize = 20

    override fun onPrepare() {
        super.onPrepare()
        type = arguments?.getInt(KEY_TYPE) ?: 0
    }

    companion object {
        private const val KEY_TYPE = "type"

        /**
         * Putting type into the arguments Bundle lets onPrepare read it back, while a fragment
         * built with the plain constructor keeps type 0.
         */
        fun instance(type:Int):FriendFragment{
            val tabFragment = FriendFragment()
            val arg = Bundle()
            arg.putInt(KEY_TYPE, type)
            tabFragment.arguments = arg
            return tabFragment
        }
    }

    override fun initData() {

    }

    override fun initViewAndEvent() {

        iv_empty_img.setImageResource(R.mipmap.tip_order)
        tv_empty_hint.text = ""
        loadLayout.loading()

        rv_list?.layoutManager = LinearLayoutManager(context)

        // The adapter is built over dataList itself, so clearing or appending to dataList changes
        // the rows it shows.
        dataAdapter = MyFriendAdapter(dataList!!)
        if (dataAdapter != null) {
            dataAdapter!!.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                val obj: Friend? = dataList?.get(position)
            })
        }

        dataAdapter?.setLoadView()
        // Load-more requests the current pageIndex without clearing, so new rows are appended
        // after the earlier pages.
        dataAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { getListData(false) }, rv_list)
        rv_list.adapter = dataAdapter

        refreshLayout.init()
        refreshLayout.setOnRefreshListener { onRefreshData() }
    }

    override fun delayload() {
        onRefreshData()
    }

    fun onRefreshData() {
        getListData(true)
    }

    fun getListData(isRefresh:Boolean) {
        // 如果是刷新操作，则重置页面
        if (isRefresh) {
            pageIndex = 1
            dataList?.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        // Disposing the previous subscription stops an earlier request from delivering its page
        // after a newer request has started.
        if (disposable != null) {
            disposable!!.dispose()
        }
        val params = HashMap<String, Int>()
        params.put("pageIndex", pageIndex)
        params.put("pageSize", pageSize)
        params.put("isVip", type)
        HttpApi.start().getMyFriends(params)
                .sMain(this)
                .send4(
                        {
                            t, status, response ->
                            if (EmptyUtils.checkHttpResult(t, status)) {
                                val list = t?.data?.list
                                if (list != null && list.size > 0) {
                                    dataList?.addAll(list)
                                    dataAdapter?.setNewData(dataList)
                                    // A short page ends load-more, so with pageSize 20 a page of
                                    // 13 rows ends it while a page of 20 leaves it open.
                                    if (list.size < pageSize) {
                                        dataAdapter?.loadMoreEnd()
                                    } else {
                                        dataAdapter?.loadMoreComplete()
                                    }
                                    pageIndex++
                                } else {
                                    dataAdapter?.loadMoreEnd()
                                }
                            } else if (!isRefresh) {
                                // Only a failed load-more marks the footer as failed, whereas a
                                // failed refresh falls through to the empty check below.
                                dataAdapter?.loadMoreFail()
                            }

                            if (isRefresh) {
                                // This runs after every refresh, including a failed one, where a
                                // null data gives all three counts as 0.
                                updateTab(t?.data)
                            }
                            // The check covers the whole accumulated list rather than this page,
                            // so a failed load-more after earlier pages keeps the rows visible.
                            if (EmptyUtils.isEmpty(dataList)) {
                                loadLayout.showError(R.mipmap.tip_order, "")
                            } else {
                                loadLayout.hide()
                            }

                            refreshLayout.hide()

                        },
                        { dis ->
                            this.disposable = dis
                        }
                )
    }

    private fun updateTab(bean: MyFriend?) {
        val activity = activity
        // Counts are forwarded only when the host is MyFriendActivity, and any other host ignores
        // them.
        if(activity != null && activity is MyFriendActivity) {
            activity.changeTab(bean?.allUserCount ?: 0, bean?.vipUserCount ?: 0, bean?.blackUserCount ?: 0)
        }

    }

    override fun getResId():Int = R.layout.fragment_rv
}
