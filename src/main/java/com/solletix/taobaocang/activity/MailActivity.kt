/*
 * Lists notices in a one-column list with pull-to-refresh and load-more, and every reload fetches
 * the whole list from queryNoticeList. Reloads run on each onResume, on refresh and on load-more,
 * and each reply replaces dataList and the adapter data and closes the loading views. Tapping a
 * row's delete button removes the notice on the server and then its row. Tapping its content marks
 * it read, opens its order when it has one and sets the local state to 2.
 */
package com.solletix.taobaocang.activity

import android.support.v7.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.NoticeAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.checkEmptyVisibility
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.bean.NoticeAck
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.activity_rv.*

class MailActivity : BaseActivity() {

    private var dataAdapter: NoticeAdapter? = null
    // Starts empty so the adapter can be built with dataList!!; each reload replaces it with the
    // server list.
    private var dataList: List<NoticeAck>? = ArrayList()

    override fun getResId(): Int {
        return R.layout.activity_rv
    }

    override fun initViewAndEvent() {
        loadLayout.loading()

        tv_title.text = "通知"
        iv_left.clickWithTrigger {
            finish()
        }
        iv_empty_img.setImageResource(R.mipmap.tip_order)
        tv_empty_hint.text = "暂时没有通知哦~"
        // A staggered grid with a single span lays the rows out as a plain vertical list.
        rv_list.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        dataAdapter = NoticeAdapter(dataList!!)
        dataAdapter?.setLoadView()
        // Load-more runs the same full reload, and that reload ends with loadMoreEnd, so no second
        // page is asked for.
        dataAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { getListData() }, rv_list)
        dataAdapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btnDelete -> removeMessage(position)
                R.id.content -> openMessage(position)
            }
        })
        rv_list.adapter = dataAdapter

        refreshLayout.init()
        refreshLayout.setOnRefreshListener { getListData() }
    }

    // The row is removed only after the server replies, at the position taken when it was clicked.
    private fun removeMessage(position: Int) {
        val bean = dataList?.get(position)
        HttpApi.start().deleteNotice(bean?.id.toString())
            .sMain(this)
            .send {
                dataAdapter?.remove(position)
            }
    }

    private fun openMessage(position: Int) {
        val bean = dataList?.get(position)
        HttpApi.start().readNotice(bean?.id.toString())
            .sMain(this)
            .send {
                if (EmptyUtils.isNotEmpty(bean?.orderId)) {
                    ToActivity.toOrderDetial(bean?.orderId!!)
                }
                // Changes only the shown bean and redraws that one row, so it appears read without
                // a reload.
                bean?.state = 2
                dataAdapter?.notifyItemChanged(position)
            }
    }

    // Loading here rather than in initData refetches the list whenever the screen comes back, e.g.
    // after viewing an order.
    override fun onResume() {
        super.onResume()
        getListData()
    }

    private fun getListData() {
        HttpApi.start().queryNoticeList()
            .sMain(this)
            .send {
                this.dataList = it.data
                dataAdapter?.setNewData(dataList)
                refreshLayout.hide()
                dataAdapter?.loadMoreEnd()
                loadLayout.hide()
                empty_layout.checkEmptyVisibility(dataList)
            }
    }


    override fun initData() {

    }

}
