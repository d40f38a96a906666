/*
 * Shows LabelAck items whose taps toggle a selection flag and report the label and its new state
 * through productInterface.seletedLabel. The fragment changes mLabelList directly and then
 * notifies the adapter. A leading entry whose label contains "全部" is dropped in initViewAndEvent
 * and again on every resume. refreshData swaps in a new list through setNewData.
 */
package com.solletix.taobaocang.fragment

import android.support.v7.widget.LinearLayoutManager

import com.solletix.taobaocang.P_interface.ProductInterface
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.LabelListAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.bean.LabelAck
import com.solletix.taobaocang.utils.EmptyUtils
import kotlinx.android.synthetic.main.fragment_label.*

class PopLabelFragment(var mLabelList: MutableList<LabelAck>?, var productInterface: ProductInterface) : BaseFragment() {
    var labelListAdapter: LabelListAdapter? = null
    override fun getResId(): Int {
        return R.layout.fragment_label
    }

    override fun initData() {


    }

    override fun initViewAndEvent() {
        rv_list.layoutManager = LinearLayoutManager(mActivity)
        labelListAdapter = LabelListAdapter(mLabelList)
        rv_list.adapter = labelListAdapter
        // Only index 0 is checked, so each pass removes at most one entry; ["全部", "A"] becomes
        // ["A"], and the next check finds nothing to drop.
        if (EmptyUtils.isNotEmpty(mLabelList) && mLabelList?.get(0)?.label?.contains("全部") == true) {
            mLabelList?.removeAt(0)
        }
        labelListAdapter?.setOnItemClickListener { adapter, view, position ->

            val label = labelListAdapter?.data?.get(position)
            if (label != null) label.isSeleted = !label.isSeleted
            // Redraws only the tapped row rather than the whole list.
            labelListAdapter?.notifyItemChanged(position)
            productInterface.seletedLabel(label!!.label, label.isSeleted)
        }
    }

    override fun onResume() {
        super.onResume()
        if (EmptyUtils.isNotEmpty(mLabelList) && mLabelList?.get(0)?.label?.contains("全部") == true) {
            mLabelList?.removeAt(0)
        }
        labelListAdapter?.notifyDataSetChanged()
    }

    fun update() {
        labelListAdapter?.notifyDataSetChanged()
    }

    // A null list is skipped, but the adapter is still notified.
    fun resetData() {
        mLabelList?.let {
            for (data in it) {
                data.isSeleted = false
            }
        }
        labelListAdapter?.notifyDataSetChanged()
    }

    // Replaces the held list, so later resetData and onResume calls act on the new one too.
    fun refreshData(mLabelList: MutableList<LabelAck>?) {
        this.mLabelList = mLabelList
        labelListAdapter?.setNewData(mLabelList)
    }
}
