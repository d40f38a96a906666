/*
 * Shows brand rows in a RecyclerView with sticky group headers and a letter side bar for jumping
 * between groups. The list passed to the constructor feeds the adapter, the header decoration
 * (header text is each row's shortName) and the side bar, so all three use the same row positions.
 * Selection lives in each inner brandList entry's isSeleted flag, which deleteLabelState and
 * resetData clear before refreshing the adapter. initViewAndEvent must run first for those
 * refreshes to reach the screen.
 */
package com.solletix.taobaocang.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.gavin.com.library.PowerfulStickyDecoration
import com.gavin.com.library.listener.PowerGroupListener
import com.solletix.taobaocang.P_interface.ProductInterface
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.ReturnBrandHomeAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.BrandData
import com.solletix.taobaocang.bean.TabLabel
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.widget.view.SideBar
import kotlinx.android.synthetic.main.fragment_brand.*

class PopBrandFragment(var brandDataList: List<BrandData>, var productInterface: ProductInterface) : BaseFragment() {
    // Null until initViewAndEvent runs, so earlier calls change the flags without redrawing
    // anything.
    var returnProductAdapter: ReturnBrandHomeAdapter? = null
    override fun getResId(): Int {
        return R.layout.fragment_brand
    }

    override fun initData() {

    }

    private var decoration: PowerfulStickyDecoration? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    override fun initViewAndEvent() {
        mLinearLayoutManager = LinearLayoutManager(mActivity)
        rv_list.layoutManager = mLinearLayoutManager
        returnProductAdapter = ReturnBrandHomeAdapter(brandDataList, productInterface)
        sider_bar.textView = tv_letter_overlay
        //设置分组监听
        decoration = PowerfulStickyDecoration.Builder.init(object : PowerGroupListener {

            // The decoration starts a new header wherever this value differs from the previous
            // row's; shortNames A, A, B give headers above rows 0 and 2.
            override fun getGroupName(position: Int): String {
                //获取组名，用于判断是否是同一组
                return brandDataList[position].shortName
            }

            // Builds a new header view from item_group on every call, with its tv text set to the
            // group name.
            override fun getGroupView(position: Int): View? {
                //获取自定定义的组View
                val view: View = layoutInflater.inflate(R.layout.item_group, null, false)
                (view.findViewById(R.id.tv) as TextView).text = getGroupName(position)
                return view
            }
        }).build()

        rv_list.addItemDecoration(decoration!!)
        rv_list.adapter = returnProductAdapter
        //侧边栏的分组名数组
        val array = brandDataList?.map { it.shortName }?.toTypedArray()
        if (EmptyUtils.isNotEmpty(array)) {
            sider_bar.setDataArray(array)
            sider_bar.visible()
        } else {
            sider_bar.invisible()
        }
        sider_bar.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String?) {

                val size = brandDataList.size
                // Every row whose shortName equals the touched letter triggers a scroll to the
                // top, and the last match is where the list stays; with rows 4 and 5 both B, row 5
                // ends at the top.
                for (i in 0 until size) {
                    if (brandDataList[i].shortName == s) {
                        mLinearLayoutManager?.scrollToPositionWithOffset(i, 0)
                    }
                }

            }
        })

    }

    // Clears only the first brand whose English product name or brand name equals the label, then
    // stops. Brands with both names empty are skipped.
    fun deleteLabelState(labelState: TabLabel) {

        for (i in brandDataList) {
            for (j in i.brandList) {
                if (EmptyUtils.isNotEmpty(j.productBrandNameEng) || EmptyUtils.isNotEmpty(j.brandNameEng)) {
                    if (EmptyUtils.isNotEmpty(j.productBrandNameEng) && j.productBrandNameEng == labelState.name) {
                        j.isSeleted = false
                        returnProductAdapter?.notifyDataSetChanged()
                        return
                    }
                    if (EmptyUtils.isNotEmpty(j.brandNameEng) && j.brandNameEng == labelState.name) {
                        j.isSeleted = false
                        returnProductAdapter?.notifyDataSetChanged()
                        return
                    }
                }

            }
        }
    }

    // Clears the flags in every group, then refreshes the list once.
    fun resetData() {
        for (data in brandDataList) {
            for (lists in data.brandList) {
                lists.isSeleted = false
            }
        }
        returnProductAdapter?.notifyDataSetChanged()
    }

    fun completeCenterHint() {
        // The synthetic sider_bar lookup yields null when the fragment has no view, and this check
        // covers that case.
        if (sider_bar != null) {
            sider_bar.endChoose()
        }

    }

    // Both lifecycle hooks call completeCenterHint before the superclass method.
    override fun onResume() {
        completeCenterHint()
        super.onResume()
    }

    override fun onPause() {
        completeCenterHint()
        super.onPause()
    }

}
