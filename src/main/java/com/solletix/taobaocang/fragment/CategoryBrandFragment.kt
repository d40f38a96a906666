/*
 * Shows all brands in a vertical list with sticky letter headers and a letter side bar for jumping
 * to a brand. initViewAndEvent wires the layout manager, adapter and side bar to the shared
 * brandsList. initData then calls onRefreash, which requests brands only while that list is empty.
 * On success it feeds the adapter, the side bar letters and a rebuilt header decoration. The
 * isLoading flag stops a second request from starting while one is in flight.
 */
package com.solletix.taobaocang.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.gavin.com.library.PowerfulStickyDecoration
import com.gavin.com.library.listener.PowerGroupListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.BrandItemAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.BrandData
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.net.HttpObserver
import com.solletix.taobaocang.utils.EmptyUtils
import kotlinx.android.synthetic.main.fragment_brand.*

/**
 * 品牌分类
 */

class CategoryBrandFragment : BaseFragment() {

    var returnProductAdapter: BrandItemAdapter? = null
    // Kept so updateDecoration can remove the previous decoration before it adds a new one.
    private var decoration: PowerfulStickyDecoration? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var isLoading = false
    // Read by the adapter, the side bar lookup and the header decoration, and replaced as a whole
    // by the server's list when a fetch succeeds.
    var brandsList: ArrayList<BrandData>? = ArrayList()
    override fun getResId() = R.layout.fragment_brand

    override fun initViewAndEvent() {
        loadLayout.loading()

        mLinearLayoutManager = LinearLayoutManager(mActivity)
        rv_list.layoutManager = mLinearLayoutManager

        returnProductAdapter = BrandItemAdapter(brandsList)
        sider_bar
                .setTextView(tv_letter_overlay)
        rv_list.adapter = returnProductAdapter
        // Scans the whole list for brands whose shortName equals the touched letter and scrolls
        // each match to the top. The loop does not stop at the first match, so with matches at
        // positions 3 and 4 the list ends at position 4.
        sider_bar.setOnTouchingLetterChangedListener { s ->

            for (i in 0 until (brandsList?.size ?: throw NullPointerException())) {
                if (brandsList?.get(i)?.shortName.equals(s)) {
                    mLinearLayoutManager?.scrollToPositionWithOffset(i, 0)
                }
            }
        }
    }


    override fun initData() {
        onRefreash()
    }

    fun onRefreash() {
        if (isLoading) return
        isLoading = true
        // Only an empty list starts a request, so brands already loaded are not fetched again.
        if (EmptyUtils.isEmpty(brandsList)) {
            HttpApi.start().queryAllBrands()
                    .sMain(this)
                    .subscribe(object : HttpObserver<BaseResponse<ArrayList<BrandData>>>() {
                        override fun onSuccess(response: BaseResponse<ArrayList<BrandData>>) {
                            brandsList = response.data
                            if (EmptyUtils.isNotEmpty(brandsList)) {
                                returnProductAdapter?.setNewData(brandsList)
                                // The side bar gets one entry per brand, namely its shortName, in
                                // list order.
                                var ss = brandsList?.map { it.shortName }?.toTypedArray()
                                if (EmptyUtils.isNotEmpty(ss)) {
                                    sider_bar.setDataArray(ss)
                                    sider_bar.visible()
                                } else {
                                    sider_bar.invisible()
                                }

                                updateDecoration()
                            }
                            // Both the success and the error path hide the loading view and clear
                            // isLoading, so a later onRefreash can run again.
                            loadLayout.hide()
                            isLoading = false
                        }

                        override fun onError(e: Throwable) {
                            loadLayout.hide()
                            isLoading = false
                        }
                    })
        }
    }

    private fun updateDecoration() {
        // Removing the old decoration first keeps repeated calls from drawing the headers twice.
        if (decoration != null) {
            rv_list.removeItemDecoration(decoration!!)
        }
        val decoration = PowerfulStickyDecoration.Builder.init(object : PowerGroupListener {
            // The group name is the brand's shortName at that position. A position past the end of
            // the list, or a null name, gives an empty string.
            override fun getGroupName(position: Int): String {
                return if (EmptyUtils.isNotEmpty(brandsList) && position < (brandsList
                                ?: throw NullPointerException()).size)
                    brandsList?.get(position)?.shortName ?: ""
                else
                    ""
            }

            // Each header is a newly inflated item_group view whose text is that position's group
            // name.
            override fun getGroupView(position: Int): View {
                val view = layoutInflater.inflate(R.layout.item_group, null, false)
                val tv = view.findViewById<TextView>(R.id.tv)
                tv.text = getGroupName(position)
                return view
            }
        }).build()
        rv_list.addItemDecoration(decoration)
        this.decoration = decoration
    }

    // The safe call skips endChoose when the side bar view is not available. It runs on both
    // resume and pause.
    fun completeCenterHint() {
        sider_bar?.endChoose()
    }


    override fun onResume() {
        completeCenterHint()
        super.onResume()
    }

    override fun onPause() {
        completeCenterHint()
        super.onPause()
    }

}
