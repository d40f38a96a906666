/*
 * Shows the user's followed products as a paged list with pull-to-refresh, load-more, opening a
 * product's detail and deleting a follow. A refresh (from onResume, a pull or a delete) resets
 * pageOffset to zero and empties the list; load-more keeps it and asks for the next page. Each
 * request cancels the one still pending, and a successful page advances pageOffset by pageSize.
 * dataList, the adapter's contents and pageOffset must stay in step, so the list is changed only
 * inside getListData and through the adapter.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.CollectAdapter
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
import com.solletix.taobaocang.bean.Products
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_rv.*

import java.util.HashMap

class CollectActivity : BaseActivity() {
    var dataList: MutableList<Products>? = mutableListOf()
    lateinit var dataAdapter: CollectAdapter
    private val pageSize = 20
    /**
     * Start of the next page to request: after two full pages it is 40.
     */
    private var pageOffset = 0
    private var disposable: Disposable? = null
    override fun getResId(): Int = R.layout.activity_rv

    override fun initData() {
    }

    override fun initViewAndEvent() {

        loadLayout.loading()
        tv_title.text = "我的收藏"
        iv_left.clickWithTrigger { finish() }
        tv_empty_hint.text = "暂时没有收藏的商品哟～"
        dataAdapter = CollectAdapter(dataList!!).apply {
            setLoadView()
            setOnLoadMoreListener({ getListData(false) }, rv_list)
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.content -> ToActivity.toGoodsDetail(dataList?.get(position)?.productId)
                    R.id.btnDelete -> {
                        // The row is removed only after the server confirms, then the list reloads
                        // from offset zero so paging matches the shorter list.
                        HttpApi.start().cancelFollow(dataList?.get(position)?.followId!!)
                            .sMain(this@CollectActivity).send {
                                remove(position)
                                onRefreshData()
                                toast("删除成功")
                            }
                    }
                }

            }
        }
        rv_list.init(dataAdapter)
        refreshLayout.init()
        refreshLayout.setOnRefreshListener {
            onRefreshData()
        }

    }

    /**
     * Reloads from the first page each time the screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        onRefreshData()

    }

    fun onRefreshData() {
        getListData(true)
    }

    fun getListData(isRefresh: Boolean) {
        if (isRefresh) {
            pageOffset = 0
            // Old rows are cleared at once, before the reply arrives.
            dataList?.clear()
            dataAdapter.notifyDataSetChanged()
        }

        // Cancelling the pending request stops an older page from arriving after a newer one.
        disposable?.dispose()
        var params = HashMap<String, String>()
        params["pageOffset"] = pageOffset.toString()
        params["pageSize"] = pageSize.toString()
        HttpApi.start().queryFollowProducts(params)
            .sMain().send4({ response, httpCode, msg ->
                if (EmptyUtils.checkHttpResult(response, httpCode)) {
                    val data = response?.data
                    if (data != null && data!!.size > 0) {
                        if (isRefresh) {
                            // On refresh the reply list replaces dataList, and setNewData below
                            // hands it to the adapter.
                            dataList = data
                        } else {
                            dataList?.addAll(data!!)
                        }
                        dataAdapter.setNewData(dataList)
                        // A short page means nothing is left: with pageSize 20, a reply of 12 ends
                        // load-more, while a reply of 20 allows another request.
                        if (data!!.size < pageSize) {
                            dataAdapter.loadMoreEnd()
                        } else {
                            dataAdapter.loadMoreComplete()
                        }
                        pageOffset += pageSize
                    } else {
                        // An empty or missing page also ends load-more.
                        dataAdapter.loadMoreEnd()
                    }
                    empty_layout.checkEmptyVisibility(dataList)
                    loadLayout.hide()

                } else {
                    loadLayout.error(1)
                    // Only a load-more request is marked as failed on the adapter.
                    if (!isRefresh) {
                        dataAdapter.loadMoreFail()
                    }
                }
                // The refresh spinner is hidden after every reply, whether it succeeded or failed.
                refreshLayout.hide()
            }) { disposable ->
                this@CollectActivity.disposable = disposable
            }


    }
}
