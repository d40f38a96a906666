/*
 * Shows category data in a vertical RecyclerView and lets callers clear the selections held in
 * each CategoryData's secCategoryDataList entries. The fragment changes isSeleted flags and then
 * notifies the adapter. deleteLabelState and deleteFristLabel match a label against
 * secCategoryName in the same way, and each returns after the first hit.
 */
package com.solletix.taobaocang.fragment

import android.support.v7.widget.LinearLayoutManager

import com.solletix.taobaocang.P_interface.ProductInterface
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.ReturnProductAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.bean.CategoryData
import com.solletix.taobaocang.bean.TabLabel
import kotlinx.android.synthetic.main.fragment_category_sort.*

class PopCategoryFragment(var categoryDataList: List<CategoryData>, var productInterface: ProductInterface) : BaseFragment() {
    // Null until initViewAndEvent runs, so earlier calls change the flags without a refresh.
    var returnProductAdapter: ReturnProductAdapter? = null
    override fun getResId(): Int {
        return R.layout.fragment_category_sort
    }

    override fun initData() {


    }

    override fun initViewAndEvent() {
        rv_list.layoutManager = LinearLayoutManager(mActivity)
        returnProductAdapter = ReturnProductAdapter(categoryDataList, productInterface)
        rv_list.adapter = returnProductAdapter
    }

    fun deleteLabelState(label: TabLabel) {

        for (i in categoryDataList) {
            for (j in i.secCategoryDataList) {
                // Only the first match across all groups is cleared, so a same-named entry under a
                // later group keeps its flag.
                if (j.secCategoryName == label.name) {
                    j.isSeleted = false
                    returnProductAdapter?.notifyDataSetChanged()
                    return
                }
            }
        }

    }

    // Clears every second-level flag; the adapter is notified once per entry and again at the end,
    // so an empty list still gets one refresh.
    fun resetData() {

        for (i in categoryDataList) {
            for (j in i.secCategoryDataList) {
                j.isSeleted = false
                returnProductAdapter?.notifyDataSetChanged()
            }
        }
        returnProductAdapter?.notifyDataSetChanged()
    }

    fun deleteFristLabel(label: TabLabel) {
        for (i in categoryDataList) {
            for (j in i.secCategoryDataList) {
                if (j.secCategoryName == label.name) {
                    j.isSeleted = false
                    returnProductAdapter?.notifyDataSetChanged()
                    return
                }
            }
        }

    }

}
