/*
 * Shows the same left-list, right-fragment category screen as Category2Fragment, but the left list
 * is dataList itself. A single brand entry is inserted among the fetched categories. onRefreshData
 * requests categories while dataList has fewer than 2 entries, and setLeftData rebuilds the list,
 * selects the first entry and shows its fragment. setRightData shows the brand fragment for
 * entries flagged isBrand, and for every other entry it fills the category fragment with that
 * entry's data.
 */
package com.solletix.taobaocang.fragment

import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.CategoryNavigationAdapter2
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.addFragment
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.hideFragment
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.bean.AllCategoryBean
import com.solletix.taobaocang.bean.SecondCategory
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.fragment_category2.*

class Category3Fragment : BaseFragment() {


    var categoryBrandFragment: CategoryBrandFragment? = null
    var categoryRightFragment: CategoryRightFragment? = null
    private var dataList: ArrayList<AllCategoryBean> = ArrayList()
    private var adapterLeft: CategoryNavigationAdapter2? = null
    var currentFragment: Fragment? = null
    // -1 means no fragment shown yet, so the first setRightData(0) after loading is not taken as a
    // repeat.
    var cuurentPosition = -1

    override fun initViewAndEvent() {
        loadLayout.loading()
        ll_search.clickWithTrigger() {
            ToActivity.toSearch()//跳转搜索界面
            BurialPointManager.send("Sort-Search")
        }

        rv_left.layoutManager = LinearLayoutManager(mActivity)
        adapterLeft = CategoryNavigationAdapter2(dataList)
        rv_left.adapter = adapterLeft
        adapterLeft!!.setOnItemClickListener { adapter, view, position ->
            dataList.forEachIndexed { index, bean ->
                bean.isSeleted = index == position
            }
            setRightData(position)
            adapterLeft?.notifyDataSetChanged()
        }
        categoryBrandFragment = CategoryBrandFragment()
        categoryRightFragment = CategoryRightFragment()
    }


    private fun setRightData(position: Int) {
        if (position == cuurentPosition)
            return

        // Rejects positions outside dataList, e.g. any position while the list is still empty.
        if (position <0 || position > dataList.size-1)
            return

        currentFragment?.let { hideFragment(currentFragment!!, frameLayout.id) }
        val data = dataList[position]
        if (data.isBrand){
            currentFragment = categoryBrandFragment
            categoryBrandFragment?.onRefreash()
            BurialPointManager.send("Sort-Brand")
        }else{
            categoryRightFragment?.setData(data)
            currentFragment = categoryRightFragment
            BurialPointManager.send("Sort-Classification", data.categoryName)
        }

        currentFragment?.let { addFragment(currentFragment!!, frameLayout.id) }
        cuurentPosition = position
    }


    fun onRefreshData() {
        // Requests again only while dataList holds fewer than 2 entries, e.g. after an empty
        // response left just the brand entry.
        if (dataList.size < 2) {
            HttpApi.start().getAllCategorys().sMain(this)
                .send {
                    setLeftData( it.data)
                    loadLayout.hide()
                }
        }

    }

    // Clears and refills dataList in place, so the adapter keeps showing the same list object.
    private fun setLeftData(data: ArrayList<AllCategoryBean>?) {
        dataList.clear()
        if (!data.isNullOrEmpty()){
            var hasAdd = false
            data?.forEach {
                // The brand entry goes right before the first category whose locationStatus is 0,
                // and only once; statuses [1, 0, 0] give A, brand, B, C. With no status 0, no
                // brand entry is added.
                if (it.locationStatus == 0 && !hasAdd){
                    dataList.add(AllCategoryBean("品牌", -1, false, true, ArrayList<SecondCategory>() ))
                    hasAdd = true
                }
                dataList.add(it)
            }
        }else{
            // With no categories, the list holds only the brand entry, so dataList[0] below exists
            // on both paths.
            dataList.add(AllCategoryBean("品牌", -1, false, true, ArrayList<SecondCategory>() ))
        }
        // Marks the first entry selected before the redraw, so the highlight matches the fragment
        // shown by setRightData(0).
        dataList[0].isSeleted = true
        this.adapterLeft?.setNewData(dataList)
        setRightData(0)
    }

    override fun getResId(): Int {
        return R.layout.fragment_category2
    }

    override fun initData() {
    }
}
