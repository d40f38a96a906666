/*
 * Shows a list of SortCategoryBean in a RecyclerView through SortCategoryAdapter. The adapter gets
 * the same list objects, so changes made here to the isSeleted flag of secCategory items show
 * after notifyDataSetChanged. The adapter is only created in initViewAndEvent, so earlier calls
 * still change the data but refresh nothing.
 */
package com.solletix.taobaocang.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.solletix.taobaocang.P_interface.ProductInterface
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.SortCategoryAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.bean.SortCategoryBean
import com.solletix.taobaocang.bean.TabLabel
import kotlinx.android.synthetic.main.fragment_category_sort.*

class SortCategoryFragment(var categorysList: List<SortCategoryBean>?,
                           var productInterface: ProductInterface) :
    BaseFragment() {

    var returnProductAdapter: SortCategoryAdapter? = null
    override fun getResId(): Int = R.layout.fragment_category_sort

    override fun initViewAndEvent() {
        rv_list.layoutManager = LinearLayoutManager(mActivity)
        returnProductAdapter = SortCategoryAdapter(categorysList,productInterface)
        rv_list.adapter = returnProductAdapter
    }

    override fun initData() {
    }

    // Unselects the sub-category whose secName equals the label name.
    fun deleteLabelState(label: TabLabel) {
        categorysList?.forEach {
            it.secCategory.forEach {
                if (it.secName == label.name) {
                    it.isSeleted = false
                    returnProductAdapter?.notifyDataSetChanged()
                    // This return leaves the whole method from inside the inline forEach, so only
                    // the first match is cleared and other items with the same name stay selected.
                    return
                }
            }
        }
    }
    // Clears the selection of every sub-category in every category.
    fun resetData() {
        categorysList?.run {
            categorysList?.forEach {
                it.secCategory.forEach {
                    it.isSeleted = false
                    returnProductAdapter?.notifyDataSetChanged()
                }
            }
            returnProductAdapter?.notifyDataSetChanged()
        }
    }

    fun deleteFristLabel(label: TabLabel) {
        categorysList?.forEach {
            it.secCategory.forEach {
                if (it.secName == label.name) {
                    it.isSeleted = false
                    returnProductAdapter?.notifyDataSetChanged()
                    return
                }
            }
        }
    }

    // Replaces the list. The adapter is only told if it already exists; otherwise initViewAndEvent
    // picks up the new list later.
    fun setData(categoryList: List<SortCategoryBean>?) {
        categorysList = categoryList
        returnProductAdapter?.setNewData(categorysList)
    }
}
