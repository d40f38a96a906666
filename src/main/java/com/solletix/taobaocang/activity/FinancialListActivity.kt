/*
 * Shows a paged list of fund records for one capital account, filtered by a three-tab header (all,
 * order income, withdrawal). Tapping a tab, pulling to refresh or the first load all call
 * getListData with isRefresh true, which restarts at offset 0. Scrolling to the end calls it with
 * isRefresh false for the next page of the same tab. The fields currentIndex, pageOffset, dataList
 * and disposable carry state between these calls, and capitalId must be set by initParms before
 * any request.
 */
package com.solletix.taobaocang.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.FinancialDetialAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.checkEmptyVisibility
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.send4
import com.solletix.taobaocang.base.setLoadView
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.show
import com.solletix.taobaocang.bean.FinancialListBean
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_financial_list.*

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class FinancialListActivity : BaseActivity() {
    /**
     * Comes from the launch extras; initParms and getListData both force-unwrap, so a missing
     * bundle or id throws.
     */
    private var capitalId: String? = null
    //列表要查询的页签
    private var currentIndex = 0
    private var dataAdapter: FinancialDetialAdapter? = null
    private var disposable: Disposable? = null
    /**
     * Count of records already requested: 0 after a refresh, then 20, 40 and so on after each
     * non-empty page.
     */
    private var pageOffset = 0
    /**
     * Also the end marker: a page shorter than this stops further load-more.
     */
    private val pageSize = 20
    /**
     * Backing list for the adapter; a refreshed result replaces it wholesale, so item clicks read
     * this field by position.
     */
    private var dataList: MutableList<FinancialListBean>? = ArrayList()
    override fun getResId(): Int {
        return R.layout.activity_financial_list
    }

    override fun initParms(parms: Bundle?) {
        capitalId = parms!!.getString("capitalId")
    }

    override fun initViewAndEvent() {
        loadLayout.loading()
        tv_title.text = "资金明细"
        iv_empty_img.setImageResource(R.mipmap.tip_order)
        tv_empty_hint.text = "暂时还没有此类记录"
        iv_left.clickWithTrigger {
            finish()
        }
        initMagicIndicator()
        rv_list.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        dataAdapter = FinancialDetialAdapter(dataList)
        rv_list.adapter = dataAdapter
        dataAdapter?.setLoadView()
        // Load-more reuses currentIndex, so the next page keeps the active tab's filter.
        dataAdapter?.setOnLoadMoreListener({
            getListData(currentIndex, false)
        }, rv_list)
        dataAdapter?.setOnItemClickListener { adapter, view, position ->
            val capitalDetailId = dataList?.get(position)?.capitalDetailId.toString()
            ToActivity.to(FinancialDetailsActivity::class.java, "capitalDetailId" to capitalDetailId)
        }
        rv_list.adapter = dataAdapter
        refreshLayout.init()
        // Pull-to-refresh reloads the current tab from the first page.
        refreshLayout.setOnRefreshListener {
            onRefreshData()
        }
    }

    private fun onRefreshData() {
        getListData(currentIndex, true)
    }

    /**
     * currentIndex starts at 0, so the first load shows all records.
     */
    override fun initData() {
        onRefreshData()
    }

    /**
     * index is also the filter code: 0 sends no type, while 1 and 2 send type equal to the index.
     */
    fun getListData(index: Int, isRefresh: Boolean) {
        val map = HashMap<String, String>()
        if (isRefresh) {
            pageOffset = 0
            dataList?.clear()
            dataAdapter?.notifyDataSetChanged()
        }
        // Disposes the previous request so a slow earlier response cannot fill the list after a
        // tab switch.
        disposable?.dispose()
        // Stored before the request so a later load-more asks for this tab.
        currentIndex = index
        map["pageOffset"] = pageOffset.toString()
        map["pageSize"] = pageSize.toString()
        //            全部：0，订单收入：1，提现：2
        when (currentIndex) {
            1 -> {
                map["type"] = "1"
            }
            2 -> {
                map["type"] = "2"
            }
        }
        map["capitalId"] = capitalId!!
        HttpApi.start()
                .getMyPlatformCurrencyDetail(map)
                .sMain()
                .send4({ response, code, msg ->
                    if (EmptyUtils.checkHttpResult(response, code)) {
                        // A null or empty page ends paging and leaves pageOffset unchanged.
                        val list = response?.data
                        if (list != null && list.size > 0) {
                            if (isRefresh) {
                                dataList = list
                            } else {
                                dataList?.addAll(list)
                            }
                            dataAdapter?.setNewData(dataList)
                            // Example: with offset 20, a page of 7 ends load-more and offset still
                            // rises to 40.
                            if (list.size < pageSize) {
                                dataAdapter?.loadMoreEnd()
                            } else {
                                dataAdapter?.loadMoreComplete()
                            }
                            // Advances only after a non-empty page, so a failed load-more asks for
                            // the same page again.
                            pageOffset += pageSize
                        } else {
                            dataAdapter?.loadMoreEnd()
                        }
                        // Runs after the list is updated so the empty view matches the final data.
                        empty_layout.checkEmptyVisibility(dataList)
                    } else {
                        // On failure, only a load-more is marked failed; a refresh keeps the
                        // cleared list.
                        loadLayout.error(1)
                        if (!isRefresh) {
                            dataAdapter?.loadMoreFail()
                        }
                    }
                    loadLayout.hide()
                    refreshLayout.hide()
                }) {
                    // Keeps the handle given to this callback so the next getListData call can
                    // dispose it.
                    disposable = it
                }
    }

    private fun initMagicIndicator() {
        // Tab order must match the type codes 0, 1 and 2 used in getListData.
        val mTitleDataList = ArrayList<String>()
        mTitleDataList.add("全部")
        mTitleDataList.add("订单收入")
        mTitleDataList.add("提现")
        magic_indicator!!.setBackgroundColor(Color.parseColor("#FFFFFF"))
        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.isAdjustMode = true
        commonNavigator.scrollPivotX = 0.25f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitleDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = mTitleDataList[index]
                simplePagerTitleView.normalColor = Color.parseColor("#999999")
                simplePagerTitleView.selectedColor = Color.BLACK
                simplePagerTitleView.textSize = 14f
                // Shows the refresh indicator, marks this tab selected, then reloads its first
                // page.
                simplePagerTitleView.setOnClickListener {
                    refreshLayout.show()
                    magic_indicator!!.onPageSelected(index)
                    getListData(index, true)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.setColors(Color.parseColor("#ffffff"))
                return null
            }
        }
        magic_indicator!!.setNavigator(commonNavigator)
    }
}
