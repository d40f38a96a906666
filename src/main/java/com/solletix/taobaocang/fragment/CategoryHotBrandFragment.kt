/*
 * Shows hot brands in a three-column staggered grid and opens a sort result screen for the brand
 * that is tapped. onRefreash loads the list from the server only while hotBrandList is empty and
 * hands it to the adapter. Item clicks read the same list by position.
 */
package com.solletix.taobaocang.fragment

import android.support.v7.widget.StaggeredGridLayoutManager

import com.solletix.taobaocang.R
import com.solletix.taobaocang.activity.CategorySortResultActivity2
import com.solletix.taobaocang.adapter.HotBrandItemAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.bean.HotBrandBean
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.fragment_rv.*

/**
 * 热门品牌
 */

class CategoryHotBrandFragment : BaseFragment() {

    var hotAdapter: HotBrandItemAdapter? = null
    private var isLoading = false
    var hotBrandList: ArrayList<HotBrandBean>? = ArrayList()

    override fun getResId() = R.layout.fragment_rv


    override fun initViewAndEvent() {
        // Pull-to-refresh is turned off, so data comes only from the initial load.
        refreshLayout.isEnabled = false
        loadLayout.loading()
        rv_list.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        hotAdapter = HotBrandItemAdapter(hotBrandList)
        hotAdapter?.setOnItemClickListener { adapter, _, position ->

            val hotBrandBean = hotBrandList?.get(position)


            // Uses nameCh when EmptyUtils reports it non-empty and otherwise falls back to name.
            // The chosen name serves as both the searchName extra and the tracking event value.
            val brandName = if (EmptyUtils.isNotEmpty(hotBrandBean?.nameCh))hotBrandBean?.nameCh else hotBrandBean?.name
            ToActivity.to(CategorySortResultActivity2::class.java, "brandIds" to hotBrandBean?.brandId.toString(), "searchName" to (brandName?:""))
            BurialPointManager.send("Sort-Hotbrandname", brandName)
        }
        rv_list.adapter = hotAdapter

    }

    override fun initData() {
        onRefreash()
    }

    fun onRefreash() {
        if (isLoading) return
        isLoading = true
        if (EmptyUtils.isEmpty(hotBrandList)) {
            HttpApi.start().queryHotBrands()
                    .sMain(this)
                    .send3({ info, code, _ ->
                        if (EmptyUtils.checkHttpResult(info, code)) {
                            hotBrandList = info?.data
                            hotAdapter?.setNewData(hotBrandList)
                        }
                        loadLayout.hide()
                        isLoading = false
                    })
        }
    }


}
