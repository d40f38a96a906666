/*
 * Shows the user's cloud total and a paged history of cloud records. On every resume and every
 * pull-to-refresh, two requests start: one fetches the capital id and then reloads the first
 * history page, and the other fills the total and permanent-validity texts and hides the loading
 * layout. Further pages are appended through the adapter's load-more callback, tracked by
 * pageOffset and pageSize. Before each list request, the previous subscription is disposed.
 * Pull-to-refresh is enabled only while the list and app bar sit at their top.
 */
package com.solletix.taobaocang.activity

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.FinancialDetialAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.FinancialListBean
import com.solletix.taobaocang.dialog.CommonDialog
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_my_gj_coin.*

import java.util.ArrayList
import java.util.HashMap

class MyGJCoinActivity : BaseActivity() {

    // 加载的偏移量
    private var pageOffset = 0

    // 每页数据
    private val pageSize = 20

    // 数据
    private var dataList: MutableList<FinancialListBean> = mutableListOf()

    // 适配器
    private var dataAdapter: FinancialDetialAdapter? = null

    // Rxjava管理器
    private var disposable: Disposable? = null

    private var ruleDialog: CommonDialog? = null

    /**
     * Comes from getUserCapitalInfo. While it is null, getListData sends no request.
     */
    private var requstCapitalId: String? = null

    override fun getResId(): Int = R.layout.activity_my_gj_coin

    override fun onDestroy() {
        if (ruleDialog != null) {
            ruleDialog?.dismiss()
        }
        ruleDialog = null
        super.onDestroy()
    }

    override fun initViewAndEvent() {
        // The loading state stays until queryUserYunDuoInfo answers or a valid list response
        // arrives.
        loadLayout.loading()
        tv_title.text = "我的云朵"
        tv_right.text = "帮助说明"
        tv_right.visible()
        initClick()
        tv_empty_hint.text = "暂时没有云朵记录哦~"
        iv_empty_img.setImageResource(R.mipmap.tip_order)
        rv_list.layoutManager = LinearLayoutManager(mActivity)
        dataAdapter = FinancialDetialAdapter(dataList)
        rv_list.adapter = dataAdapter
        dataAdapter?.setLoadView()
        // Load-more asks for the next page without resetting pageOffset.
        dataAdapter?.setOnLoadMoreListener({
            getListData(false)
        }, rv_list)
        rv_list.adapter = dataAdapter
        refreshLayout.init()
        refreshLayout.setOnRefreshListener {
            onRefreshData()
        }
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 仅当列表第一项顶部对齐时允许下拉刷新
                val firstChildTop = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                refreshLayout.isEnabled = firstChildTop == 0
            }
        })
        // An offset of 0 means the bar is fully expanded, and any collapse disables refresh. This
        // listener and the scroll listener write the same flag, so the latest event decides.
        abl_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset == 0) {
                refreshLayout.isEnabled = true
            } else if (Math.abs(verticalOffset) >= appBarLayout!!.totalScrollRange) {
                refreshLayout.isEnabled = false
            } else {
                refreshLayout.isEnabled = false
            }
        })
        val fontFace = Typeface.createFromAsset(resources.assets, "font/num_font.ttf")
        tv_all_coin?.typeface = fontFace
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume makes values changed on other screens show when the user
        // returns.
        getPlatformAward()
    }

    override fun initData() {

    }

    /**
     * 点击事件
     */

    private fun initClick() {
        iv_left.clickWithTrigger {
            finish()
        }
        tv_right.clickWithTrigger {
            ToActivity.toh5("http://web.shop.example/currency")
        }
        tvPickUp.clickWithTrigger {
            ToActivity.to(AccountPickUpActivity::class.java)
        }
    }

    private fun onRefreshData() {
        getPlatformAward()
    }

    private fun getPlatformAward() {
        HttpApi.start().getUserCapitalInfo()
                .sMain(this)
                .send(
                        {
                            requstCapitalId = it.data?.capitalId
                            // The list is only loaded after the capital id arrives, because the
                            // request below reads requstCapitalId and needs it to be set.
                            getListData(true)
                        }
                )
        HttpApi.start().queryUserYunDuoInfo().sMain(this)
                .send {
                    val award = it.data
                    // A null total shows as 0, and decimals are cut off by toInt.
                    tv_all_coin.text = (award?.totalYunDuoCount?.toInt() ?: 0).toString()
                    val count = award?.availableWithdrawCount?.toInt() ?: 0
                    if (count > 0) {
                        tvValidity.visible()
                        tvValidity.text = "${count}云朵永久有效"
                    } else {
                        // Invisible rather than hidden, so the layout keeps the text's space.
                        tvValidity.invisible()
                    }
                    loadLayout.hide()
                }
    }

    @SuppressLint("SetTextI18n")
    fun getListData(isRefresh: Boolean) {
        if (isRefresh) {
            pageOffset = 0
        }
        // Dropping the running request stops an older page from being added after a newer request,
        // such as a refresh, has started.
        disposable?.dispose()

        var map = HashMap<String, String>()
        map["pageOffset"] = pageOffset.toString()
        map["pageSize"] = pageSize.toString()
        // Without a capital id, the refresh spinner stops and the method returns before any
        // request.
        map["capitalId"] = requstCapitalId ?: run {
            refreshLayout.hide()
            return
        }
        HttpApi.start().getMyPlatformCurrencyDetail(map).sMain()
                .send4(
                        { data: BaseResponse<ArrayList<FinancialListBean>>?, code: Int, _: String? ->
                            run {
                                if (EmptyUtils.checkHttpResult(data, code)) {
                                    val dataList2: ArrayList<FinancialListBean>? = data?.data
                                    if (dataList2 != null && dataList2.size > 0) {
                                        // A refresh replaces the list with the first page, while
                                        // load-more appends to it.
                                        if (isRefresh) {
                                            dataList = dataList2
                                        } else {
                                            dataList?.addAll(dataList2)
                                        }
                                        dataAdapter?.setNewData(dataList)
                                        // A short page means nothing is left. For example, 12 rows
                                        // with a pageSize of 20 end load-more, while exactly 20
                                        // keep it open and move the offset by 20.
                                        if (dataList2.size < pageSize) {
                                            dataAdapter?.loadMoreEnd()
                                        } else {
                                            dataAdapter?.loadMoreComplete()
                                        }
                                        pageOffset += pageSize
                                    } else {
                                        // An empty page ends load-more and leaves pageOffset
                                        // unchanged.
                                        dataAdapter?.loadMoreEnd()
                                    }
                                    loadLayout.hide()
                                } else if (!isRefresh) {
                                    dataAdapter?.loadMoreFail()
                                }
                                // The refresh spinner stops on every response path, including
                                // failures.
                                refreshLayout.hide()
                            }
                        },
                        { // 保存订阅，便于下次请求前取消
                            // The subscription is kept so the next getListData call can dispose
                            // it.
                            disposable = it
                        })

    }
}
