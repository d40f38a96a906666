/*
 * Shows a category screen with a navigation list on the left and one of three child fragments on
 * the right. onRefreshData fetches all categories and builds the navigation list: two fixed
 * entries (hot brands, then brands), followed by one entry per fetched category. It then selects
 * position 0. Clicking a navigation item marks it selected and calls setRightData, which hides the
 * current child fragment, picks the one for that position and adds it to frameLayout. The adapter
 * and child fragments are created in initViewAndEvent and stay null until it has run.
 */
package com.solletix.taobaocang.fragment

import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.CategoryNavigationAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.addFragment
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.hideFragment
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.bean.AllCategoryBean
import com.solletix.taobaocang.bean.CategoryNavBean
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.fragment_category2.*

class Category2Fragment : BaseFragment() {


    var categoryHotBrandFragment: CategoryHotBrandFragment? = null
    var categoryBrandFragment: CategoryBrandFragment? = null
    var categoryRightFragment: CategoryRightFragment? = null
    private var dataList: ArrayList<AllCategoryBean> = ArrayList()
    private var navList= mutableListOf<CategoryNavBean>()
    private var adapterLeft: CategoryNavigationAdapter? = null
    var currentFragment: Fragment? = null
    // Index of the item whose fragment is shown on the right; -1 means none yet, so the first
    // setRightData(0) is never skipped as a repeat.
    var cuurentPosition = -1

    override fun initViewAndEvent() {
        loadLayout.loading()
        ll_search.clickWithTrigger() {
            ToActivity.toSearch()//跳转搜索界面
            BurialPointManager.send("Sort-Search")
        }

        rv_left.layoutManager = LinearLayoutManager(mActivity)
        adapterLeft = CategoryNavigationAdapter(navList)
        rv_left.adapter = adapterLeft
        // Only the clicked item is marked selected, and the whole list is redrawn so the old
        // highlight clears.
        adapterLeft!!.setOnItemClickListener { adapter, view, position ->
            navList.forEachIndexed { index, bean ->
                bean.isSeleted = index == position
            }
            setRightData(position)
            adapterLeft?.notifyDataSetChanged()
        }
        categoryHotBrandFragment = CategoryHotBrandFragment()
        categoryBrandFragment = CategoryBrandFragment()
        categoryRightFragment = CategoryRightFragment()
    }


    private fun setRightData(position: Int) {
        // Re-clicking the item already shown does nothing, so its fragment is not hidden and added
        // again.
        if (position == cuurentPosition)
            return
        currentFragment?.let { hideFragment(currentFragment!!, frameLayout.id) }
        when (position){
        0 ->{
            currentFragment = categoryHotBrandFragment
            categoryHotBrandFragment?.onRefreash()
            BurialPointManager.send("Sort-Hotbrand")
        }
        1 ->{
            currentFragment = categoryBrandFragment
            categoryBrandFragment?.onRefreash()
            BurialPointManager.send("Sort-Brand")

        }else ->{
            // Positions 2 and up skip the two fixed entries, e.g. position 2 shows dataList[0] and
            // position 5 shows dataList[3].
            val data = dataList[position-2]
            categoryRightFragment?.setData(data)
            currentFragment = categoryRightFragment
            BurialPointManager.send("Sort-Classification", data.categoryName)
        }
    }
        currentFragment?.let { addFragment(currentFragment!!, frameLayout.id) }
        cuurentPosition = position
    }


    fun onRefreshData() {
        // The two fixed entries alone make 2, so 3 or more means categories were loaded and the
        // request is skipped.
        if (navList.size < 3) {
            HttpApi.start().getAllCategorys().sMain(this)
                .send {
                    if (EmptyUtils.isNotEmpty(it.data)) {
                        dataList = it.data ?: ArrayList()
                        navList.clear()
                        navList.add(CategoryNavBean("热门大牌", true) )
                        navList.add(CategoryNavBean("品牌", false))
                        it.data?.let {
                            for (bean in it){
                                navList.add(CategoryNavBean(bean.categoryName))
                            }
                        }
                        // The hot brands entry was added already selected, matching the fragment
                        // that setRightData(0) shows.
                        adapterLeft?.setNewData(navList)
                        setRightData(0)
                    }
                    // The loading view is hidden even when the response holds no categories.
                    loadLayout.hide()
                }
        }

    }


    override fun getResId(): Int {
        return R.layout.fragment_category2
    }

    override fun initData() {
    }
}
