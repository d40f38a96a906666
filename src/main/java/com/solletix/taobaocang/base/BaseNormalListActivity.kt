/*
 * Shows a single-page RecyclerView list whose rows come from a subclass's adapter and loadData,
 * and each result replaces the whole list instead of appending to it. getListData disposes the
 * request registered by setSubscribe before calling loadData. It runs on every onResume and on a
 * click on the error view. The subclass's request reports back through loadFinished, which refills
 * dataList and notifies the adapter.
 */
package com.solletix.taobaocang.base

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout

import io.reactivex.disposables.Disposable

abstract class BaseNormalListActivity<T> : BaseActivity() {
    private lateinit var rv_list: RecyclerView
    lateinit var loadLayout: LoadingLayout
    lateinit var dataAdapter: BaseAdapter<T>
    var dataList = ArrayList<T>()
    /**
     * Latest request from setSubscribe, disposed before the next load begins.
     */
    private var disposable: Disposable? = null
    /**
     * Set in onDestroy so the scroll listener stops calling Glide.with on a destroyed activity.
     */
    private var destroy = false
    override fun getResId(): Int {
        return R.layout.activity_rv_normal
    }

    override fun initData() {
    }

    override fun initViewAndEvent() {
        rv_list = f(R.id.rv_list)
        loadLayout = f(R.id.loadLayout)
        // Clicking the error view retries the load.
        loadLayout.setCustomErrorViewLayoutClickListenler { getListData() }
        dataAdapter = createAdapter()
        val dataAdapter: BaseAdapter<T> = this.dataAdapter
        dataAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position -> itemClicked(view, position) }
        rv_list.init(dataAdapter)
        // Pauses Glide image requests while scrolling and resumes them when the list is idle.
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!destroy) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(this@BaseNormalListActivity).resumeRequests()
                    } else {
                        Glide.with(this@BaseNormalListActivity).pauseRequests()
                    }
                }
            }
        })
    }

    open fun itemClicked(view: View, position: Int) {

    }

    abstract fun createAdapter(): BaseAdapter<T>
    abstract fun loadData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        destroy = false
    }

    override fun onResume() {
        super.onResume()
        // Reloads the full list on each resume.
        getListData()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroy = true
    }

    fun setRvBackground(colorId: Int) {
        rv_list.setBackgroundColor(ContextCompat.getColor(this, colorId))
    }

    fun getListData() {
        if (null != disposable && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        loadData()
    }

    /**
     * The list is cleared before the result is checked, so a rejected response leaves it empty and
     * shows the error state. An accepted response with null or empty data gives an empty list to
     * the empty-view check. The adapter is notified in both cases so the rows shown match
     * dataList.
     */
    fun loadFinished(result: BaseResponse<ArrayList<T>>?, code: Int, msg: String?) {
        dataList.clear()
        if (EmptyUtils.checkHttpResult(result, code)) {
            result?.data?.let {
                if (it.isNotEmpty()) dataList.addAll(it)
            }
            loadLayout.hide()
            val empty_layout = findViewById<LinearLayout>(R.id.empty_layout)
            empty_layout.checkEmptyVisibility(dataList)
        } else {
            loadError()
        }
        dataAdapter.notifyDataSetChanged()
    }

    fun loadError() {
        loadLayout.error(1)
    }

    fun setSubscribe(d: Disposable) {
        disposable = d
    }
}
