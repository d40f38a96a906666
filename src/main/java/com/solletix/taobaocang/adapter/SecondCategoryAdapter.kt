/*
 * Renders each SecondCategory as a section with its name, a comma-joined summary of its selected
 * third-level names, and a three-column grid of ThirdCategory children. When a section has more
 * than six children, the first six go in the main grid and the rest go in a second grid. That
 * second grid sits inside a collapsible layout that the "more" row opens. Child selections pass
 * through a wrapping listener, which refreshes the summary and then forwards to the outer
 * selectedListener. clearSelected resets every section and child, then rebinds the list.
 */
package com.solletix.taobaocang.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.SecondCategory
import com.solletix.taobaocang.bean.ThirdCategory

import net.cachapa.expandablelayout.ExpandableLayout

class SecondCategoryAdapter(val context: Context, data: ArrayList<SecondCategory>, val selectedListener: CategorySelectedListener) :
        BaseAdapter<SecondCategory>(R.layout.item_pop_category, data) {

    override fun convert(helper: BaseViewHolder, item: SecondCategory) {
        helper.setText(R.id.tvTitle, item.categoryName)
                .setText(R.id.tvSelected, (item.selected(null)).joinToString(","))

        val viewMore = helper.getView<LinearLayout>(R.id.llMore)
        val ivArrow = helper.getView<ImageView>(R.id.ivArrow)
        val rvChild = helper.getView<RecyclerView>(R.id.rvChild)
        val rvChildOver = helper.getView<RecyclerView>(R.id.rvChild2)
        val expandableLayout = helper.getView<ExpandableLayout>(R.id.expand)
        // The layout is collapsed without animation on every bind, because a recycled row may
        // still be expanded from an earlier item.
        expandableLayout.collapse(false)

        val subList = item.subList
        val showList = ArrayList<ThirdCategory>()

        // 二级类目选择的监听
        val selectedThirdCategoryListener = object : CategorySelectedListener {
            override fun selected(thirdCategory: ThirdCategory) {
                // The summary is rebuilt from item.selected with the chosen child before the outer
                // listener is told; at bind time the same call is made with null.
                helper.setText(R.id.tvSelected, (item.selected(thirdCategory)).joinToString(","))
                selectedListener.selected(thirdCategory)
            }
        }

        // For example, 8 children give 6 in rvChild and 2 in rvChild2. With 6 or fewer, all of
        // them go in rvChild, and the more row is only made invisible, so it still takes up its
        // space.
        if (subList.size > 6) {
            // 类别列表有多个，就需要设置更多的控件
            viewMore.visible()
            expandableLayout.visible()
            showList.addAll(subList.subList(0, 6))
            val gm = GridLayoutManager(context, 3)
            rvChildOver.layoutManager = gm
            val adapter = ThirdCategoryAdapter(context, selectedThirdCategoryListener, subList.subList(6, subList.size))
            rvChildOver.adapter = adapter
            viewMore.setOnClickListener {
                if (expandableLayout.isExpanded) {
                    expandableLayout.collapse()
                    // The arrow turns back to 0 degrees when collapsing and to 180 degrees when
                    // expanding, over 300 ms.
                    ivArrow.animate().rotationBy(0.5f).setDuration(300).rotation(0f).start()
                } else {
                    expandableLayout.expand()
                    ivArrow.animate().rotationBy(0.5f).setDuration(300).rotation(180f).start()
                }
            }
        } else {
            viewMore.invisible()
            expandableLayout.gone()
            showList.addAll(subList)
        }
        val gm = GridLayoutManager(context, 3)
        rvChild.layoutManager = gm
        val adapter = ThirdCategoryAdapter(context, selectedThirdCategoryListener, showList)
        rvChild.adapter = adapter
    }

    fun clearSelected() {
        val list = data
        list.forEach {
            it.clearSelected()
            it.subList?.forEach {
                it.isSeleted = false
            }
        }
        notifyDataSetChanged()
    }
}
