/*
 * Lists the second-level categories of one selected AllCategoryBean vertically, with
 * pull-to-refresh off. setData refills the same list the adapter was built on and passes it back
 * to the adapter, so it can be called again each time the selection changes.
 */
package com.solletix.taobaocang.fragment

import android.support.v7.widget.LinearLayoutManager

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.CategoryRightAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.bean.AllCategoryBean
import com.solletix.taobaocang.bean.SecondCategory
import kotlinx.android.synthetic.main.fragment_rv.*

/**
 * 2级类型
 */

class CategoryRightFragment : BaseFragment() {
    override fun getResId() = R.layout.fragment_rv

    private var dataAdapter: CategoryRightAdapter? = null
    internal var dataList = ArrayList<SecondCategory>()

    // Scrolls to the top first so a new category starts at its first entry. A null or empty
    // subList leaves the list empty. The safe call on rv_list lets this run when the view is not
    // available.
    fun setData(categoryBean: AllCategoryBean) {
        rv_list?.scrollToPosition(0)
        dataList.clear()
        categoryBean.subList?.let {
            if (!it.isEmpty()) dataList.addAll(it)
        }
        dataAdapter?.setNewData(dataList)
    }

    override fun initViewAndEvent() {
        rv_list.layoutManager = LinearLayoutManager(mActivity)
        dataAdapter = CategoryRightAdapter(dataList)
        rv_list.adapter = dataAdapter
        refreshLayout.isEnabled = false
    }

    override fun initData() {

    }

    override fun delayload() {
    }

}
