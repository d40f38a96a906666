/*
 * Shows a paged RecyclerView list whose rows come from a subclass's adapter and loadData. refresh
 * and loadMore both go through getListData, which resets paging on refresh, disposes the request
 * registered by setSubscribe and then calls loadData. The subclass's request reports back through
 * loadFinished, which appends pages via updateAdapter, ends load-more on an empty page or shows an
 * error state. pageOffset, pageIndex and dataList are shared across these calls.
 */
package com.solletix.taobaocang.base

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solletix.taobaocang.R
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout
import com.solletix.taobaocang.widget.view.VpSwipeRefreshLayout

import io.reactivex.disposables.Disposable

abstract class BaseListActivity<T> : BaseActivity() {
    private lateinit var rv_list: RecyclerView
    private lateinit var refreshLayout: VpSwipeRefreshLayout
    lateinit var loadLayout: LoadingLayout
    lateinit var dataAdapter: BaseAdapter<T>
    /**
     * pageOffset grows by getPageSize and pageIndex by one after each non-empty page, so loadData
     * can use either paging style; refresh resets them to 0 and 1.
     */
    var pageOffset = 0
    var pageIndex = 1
    var dataList = ArrayList<T>()
    /**
     * Holds the latest request from setSubscribe so the next load can cancel it before starting.
     */
    private var disposable: Disposable? = null
    /**
     * Set in onDestroy so the scroll listener stops calling Glide.with, which rejects a destroyed
     * activity.
     */
    private var destroy = false
    override fun getResId(): Int {
        return R.layout.activity_rv
    }

    override fun initData() {
    }

    override fun initViewAndEvent() {
        rv_list = f(R.id.rv_list)
        refreshLayout = f(R.id.refreshLayout)
        loadLayout = f(R.id.loadLayout)
        dataAdapter = createAdapter()
        val dataAdapter: BaseAdapter<T> = this.dataAdapter
        // The load-more listener is installed only when enableLoadMore returns true, and it calls
        // loadMore as the list nears its end.
        if (enableLoadMore()) {
            dataAdapter.setLoadView()
            dataAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                //加载更多
                loadMore()
            }, rv_list)
        }
        dataAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position -> itemClicked(view, position) }
        dataAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position -> itemClicked(view, position) }
        rv_list.layoutManager = getLayoutManager()
        rv_list.adapter = this.dataAdapter

        // Pauses Glide image requests while the list scrolls and resumes them once it is idle.
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!destroy) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(this@BaseListActivity).resumeRequests()
                    } else {
                        Glide.with(this@BaseListActivity).pauseRequests()
                    }
                }
            }
        })
        this.dataAdapter.isLoadMoreEnable
        refreshLayout.setOnRefreshListener { //刷新
            refresh()
        }
    }

    open fun itemClicked(view: View, position: Int) {

    }

    open fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    abstract fun createAdapter(): BaseAdapter<T>
    abstract fun loadData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        destroy = false
    }

    override fun onResume() {
        super.onResume()
        // Every return to the foreground reloads from page 1 and discards pages already loaded.
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroy = true
    }

    fun setRvBackground(colorId: Int) {
        rv_list.setBackgroundColor(ContextCompat.getColor(this, colorId))
    }

    /**
     * On refresh the list is cleared and the adapter notified before loading, so stale rows
     * disappear at once. A pending request is disposed first so its late result cannot append to
     * the new list.
     */
    fun getListData(isRefresh: Boolean) {
        if (isRefresh) {
            pageOffset = 0
            pageIndex = 1
            dataList.clear()
            dataAdapter.notifyDataSetChanged()
        }
        if (null != disposable && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        loadData()
    }

    fun refresh() {
        getListData(true)
    }

    fun loadMore() {
        getListData(false)
    }

    open fun enableLoadMore(): Boolean {
        return true
    }

    open fun getPageSize(): Int {
        return 20
    }

    /**
     * An accepted non-empty page is appended. An accepted empty page ends load-more and updates
     * the empty view. A rejected response marks load-more as failed when rows already exist, and
     * otherwise shows the error state. refreshLayout.hide runs in every branch.
     */
    fun loadFinished(result: ArrayList<T>?, code: Int, msg: String?) {
        if (EmptyUtils.checkHttpListResult(result, code)) {
            if (result != null && result.size > 0) {
                updateAdapter(result)
            } else {
                dataAdapter.loadMoreEnd()
                val empty_layout: LinearLayout = findViewById(R.id.empty_layout)
                empty_layout.checkEmptyVisibility(dataList)
                loadLayout.hide()
            }
        } else {
            if (dataList.isNotEmpty()) {
                dataAdapter.loadMoreFail()
            } else {
                loadError()
            }
        }
        refreshLayout.hide()
    }

    fun loadError() {
        loadLayout.error(1)
    }

    fun setSubscribe(d: Disposable) {
        disposable = d
    }

    /**
     * With page size 20, a first page of 20 items calls loadMoreComplete and moves the offset to
     * 20 and the index to 2. A next page of 7 items calls loadMoreEnd and moves them to 40 and 3.
     * The offset grows by the page size, not by the item count.
     */
    fun updateAdapter(list: ArrayList<T>) {
        dataList!!.addAll(list)
        dataAdapter.setNewData(dataList)
        if (list.size < getPageSize()) {
            dataAdapter.loadMoreEnd()
        } else {
            dataAdapter.loadMoreComplete()
        }
        pageOffset += getPageSize()
        pageIndex += 1
        val empty_layout = findViewById<LinearLayout>(R.id.empty_layout)
        empty_layout.checkEmptyVisibility(dataList)
        loadLayout.hide()
    }
}
