/*
 * Shows a brand list grouped by short name, with an optional two-column hot-brand grid as a
 * header, a side letter bar for jumping to a group and sticky group titles drawn by a decoration.
 * The lists passed to the constructor feed the two adapters in initViewAndEvent. setBrandData
 * later swaps in a new grouped list, rebuilds the side bar letters and the decoration, and hides
 * the loading layout. The selection methods change isSeleted on the shared beans and notify the
 * adapter that shows them. The hot header counts as one extra adapter position only when
 * hotBrandList is non-empty and isAddHotList is false.
 */
package com.solletix.taobaocang.fragment

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView

import com.gavin.com.library.PowerfulStickyDecoration
import com.gavin.com.library.listener.PowerGroupListener
import com.solletix.taobaocang.P_interface.ProductInterface
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.HotBrandAllItemAdapter
import com.solletix.taobaocang.adapter.ReturnBrandHomeAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.BrandData
import com.solletix.taobaocang.bean.HotBrandBean
import com.solletix.taobaocang.bean.TabLabel
import com.solletix.taobaocang.utils.EmptyUtils.Companion.isEmpty
import com.solletix.taobaocang.utils.EmptyUtils.Companion.isNotEmpty
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout
import com.solletix.taobaocang.widget.view.SideBar
import kotlinx.android.synthetic.main.fragment_brand.*

@Suppress("DEPRECATION")
@SuppressLint("ValidFragment")
class BrandFragment(var hotBrandList: MutableList<HotBrandBean>?, var brandsList: MutableList<BrandData>?,var productInterface: ProductInterface,var isAddHotList:Boolean=false) : BaseFragment() {
    override fun getResId() = R.layout.fragment_brand
    override fun initData() {}

    // Kept so that side bar touches can scroll to an exact adapter position.
    private var mLinearLayoutManager: LinearLayoutManager? = null
    var returnProductAdapter:ReturnBrandHomeAdapter?=null
    private var headerView:View?=null
    // Held so that updateDecoration can remove the old decoration before adding a new one;
    // otherwise the group titles would be drawn more than once.
    private  var decoration:PowerfulStickyDecoration?=null
    var hotAdapter:HotBrandAllItemAdapter?=null

    @SuppressLint("NewApi")
    override fun initViewAndEvent() {

        // Without braces, this condition covers only the loading call below; setBrandData hides
        // the loading layout again once data arrives.
        if (isEmpty(brandsList))
        loadLayout.loading()
        mLinearLayoutManager= LinearLayoutManager(mActivity)
        rv_list.layoutManager=mLinearLayoutManager
        returnProductAdapter = ReturnBrandHomeAdapter(brandsList,productInterface)
        if (!isAddHotList) {
            // The hot grid header is built only when no hot adapter exists yet, so the fragment
            // owns at most one instance of it.
            if (isEmpty(hotAdapter)) {
                headerView = View.inflate(mActivity, R.layout.brand_all, null)
                var rv = headerView?.findViewById<RecyclerView>(R.id.brands_all)
                rv?.layoutManager = StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL)
                hotAdapter = HotBrandAllItemAdapter(hotBrandList,productInterface)
                rv?.adapter = hotAdapter
                returnProductAdapter?.addHeaderView(headerView)
            }
        }
        rv_list.adapter = returnProductAdapter
        sider_bar.setTextView(tv_letter_overlay)
        updateSideBar()
        sider_bar.setOnTouchingLetterChangedListener(object:SideBar.OnTouchingLetterChangedListener{
            override fun onTouchingLetterChanged(s:String) {
                // The hot label jumps to the top, where the hot header sits.
                if (s == "热") {
                    mLinearLayoutManager?.scrollToPositionWithOffset(0, 0)
                } else {
                    // The scan does not stop at a match, so if several groups share a short name,
                    // the last one decides the scroll target.
                    val intValue = brandsList!!.size
                    for (i in 0 until intValue) {
                        val shortName = brandsList?.get(i)?.shortName
                        if (shortName == s) {
                            // With the hot header shown, group i sits at adapter position i + 1;
                            // for example, group 3 scrolls to position 4.
                            if (!isEmpty(hotBrandList) && (!isAddHotList)) {
//                开始定位前加上其他头部个数
                                mLinearLayoutManager?.scrollToPositionWithOffset(i + 1, 0)
                            } else {
//                开始定位
                                mLinearLayoutManager?.scrollToPositionWithOffset(i, 0)
                            }
                        }
                    }
                }
            }

        })

        updateDecoration()
    }

    // Clears the selection on every brand whose English name, in either field, equals the label
    // name. The break stops after the first match within each group, but every group is still
    // checked. Matching hot brands are cleared as well.
    fun deleteLabelState(labelState: TabLabel) {
        //将字母分组中的item状态设置为false
        brandsList?.forEach {
            if (isNotEmpty(it.bandList))
            for (brand in it.bandList) {
                if (isNotEmpty(brand.productBrandNameEng) && brand.productBrandNameEng == labelState.name) {
                    brand.isSeleted = false
                    returnProductAdapter?.notifyDataSetChanged()
                    break
                }
                if (isNotEmpty(brand.brandNameEng) && brand.brandNameEng == labelState.name) {
                    brand.isSeleted = false
                    returnProductAdapter?.notifyDataSetChanged()
                    break
                }
            }
        }
//        将热门里状态设为false
        hotBrandList?.forEach {
            if(it.name==labelState.name){
                it.isSeleted=false
                hotAdapter?.notifyDataSetChanged()
            }
        }
    }

//    品牌进行过滤
    fun addOrDeleteState(isBrand: Boolean, state: Boolean,name:String) {
        // The return below is a non-local return out of the inline forEach, so only the first
        // letter-group brand with this name changes and the method ends there. In the hot branch,
        // find likewise updates only the first match.
        if (isBrand) {
            //将字母分组中的item状态设置为state
            brandsList?.forEach {
                if (isNotEmpty(it.bandList))
                    it.bandList.forEach {
                        if (isNotEmpty(it.brandNameEng)) {
                            if (it.brandNameEng == name) {
                                it.isSeleted = state
                                returnProductAdapter?.notifyDataSetChanged()
                                return
                            }
                        }
                    }
            }
        } else {
//        将热门里状态设为state
            hotBrandList?.find {
                return@find it.name == name
            }?.apply {
                this.isSeleted = state
                hotAdapter?.notifyDataSetChanged()
            }

        }

    }

    // Clears every selection in both lists, then notifies each adapter once. Unlike the methods
    // above, it iterates bandList without an emptiness check.
    fun resetData() {
        //将字母分组中的item状态设置为false
        brandsList?.forEach {
            it.bandList.forEach {
                it.isSeleted = false
            }
        }
//        将热门里状态设为false
        hotBrandList?.forEach {
            it.isSeleted = false
        }
        hotAdapter?.notifyDataSetChanged()
        returnProductAdapter?.notifyDataSetChanged()

    }

    // Replaces the list reference, so the touch listener and the group names read the new data.
    fun setBrandData(brandList: MutableList<BrandData>?) {
        this.brandsList=brandList
        returnProductAdapter?.setNewData(brandsList)
        updateSideBar()
        updateDecoration()
        loadLayout.hide()
    }

    // The letters follow the list order. If the list is empty, the bar is hidden with invisible,
    // not gone.
    private fun updateSideBar() {
        var array = ArrayList<String>()
        brandsList?.forEach {
            array.add(it.shortName)

        }

        if (isNotEmpty(array)) {
            sider_bar.setDataArray(array.toTypedArray())
            sider_bar.visible()
        }else{
            sider_bar.invisible()
        }
    }

    private fun updateDecoration() {
        if (decoration != null) {
            rv_list.removeItemDecoration(decoration!!)
        }
        decoration = PowerfulStickyDecoration.Builder.init(object : PowerGroupListener {
            override fun getGroupName(position: Int): String? {
                //获取组名，用于判断是否是同一组
                return if (position == 0 && isNotEmpty(hotBrandList) && (!isAddHotList)) {
                    "热门品牌"
                } else {
                    if (isNotEmpty(brandsList)) {
                        if (isNotEmpty(hotBrandList) && (!isAddHotList)) {
                            brandsList?.let {
                                return@getGroupName it[position - 1]?.shortName ?: ""
                            }
                            return@getGroupName ""
                        } else {
                            // Positions beyond the list get an empty group name; this bounds check
                            // exists only in the branch without the header.
                            if(position>=brandsList!!.size){
                                return ""
                            }else{
                                brandsList?.let {
                                    return@getGroupName it!![position]?.shortName ?: ""
                                }
                                return@getGroupName ""
                            }


                        }

                    } else {
                        return ""

                    }
                }

            }

            // A fresh title view is inflated on every call and labelled with the same name
            // getGroupName returns.
            override fun getGroupView(position: Int): View? {
                //获取自定定义的组View
                val view = layoutInflater.inflate(R.layout.item_group, null, false)
                val tv = view.findViewById<View>(R.id.tv) as TextView
                tv.text = getGroupName(position)
                return view
            }

        }).build()

        rv_list.addItemDecoration(decoration!!)
    }

    // The synthetic view may be null when no view exists, hence the check before ending the side
    // bar's current choice.
    fun completeCenterHint() {
        if (sider_bar != null) {
            sider_bar.endChoose()
        }
    }

    // The letter choice is ended on both resume and pause, so the overlay does not stay visible
    // across a lifecycle change.
    override fun onResume() {
        completeCenterHint()
        super.onResume()
    }

    override fun onPause() {
        completeCenterHint()
        super.onPause()
    }


}
