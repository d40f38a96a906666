/*
 * Shows a filter panel for one topic's products where the user picks brands, second-level
 * categories and a price range, then shows how many products match. Chosen brand and category ids
 * go into the sets passed to the constructor, and display names go into brandNames and
 * categoryNames. Each brand's selected state lives on the shared Brand objects, so the nine-brand
 * grid and the grouped all-brands list are kept in step by flipping isSeleted in both places and
 * notifying both adapters. Every change ends in refreshListCount, which asks the server for the
 * match count and writes it on the apply button. initViewAndEvent wires views and adapters, and
 * initData then normalizes prices and restores the brand hint.
 */
package com.solletix.taobaocang.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.gavin.com.library.PowerfulStickyDecoration
import com.gavin.com.library.listener.PowerGroupListener
import com.solletix.taobaocang.P_interface.ProductInterface
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.CategorySelectedListener
import com.solletix.taobaocang.adapter.PopBrandItemAdapter
import com.solletix.taobaocang.adapter.PopCategoryItemAdapter
import com.solletix.taobaocang.adapter.ReturnBrandHomeAdapter
import com.solletix.taobaocang.adapter.ReturnCategoryAdapter
import com.solletix.taobaocang.adapter.SecondCategoryAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.joinToString
import com.solletix.taobaocang.base.send2
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.Brand
import com.solletix.taobaocang.bean.ListFilterBean
import com.solletix.taobaocang.bean.ThirdCategory
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils.Companion.isEmpty
import com.solletix.taobaocang.utils.EmptyUtils.Companion.isNotEmpty
import com.solletix.taobaocang.widget.view.SideBar

import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

import kotlinx.android.synthetic.main.fragment_pop_filter2.*

class PopFilter3Fragment(
    var topicId: String,//专场id
    var popFilterData: ListFilterBean?,//筛选json
    var startSellPrice: String,
    var endSellPrice: String,
    var secCategoryIdStrs: HashSet<String>,
    var productBrandIdStrs: HashSet<String>
) : BaseFragment(),CategorySelectedListener {
    // Kept so updateBrandDecoration can remove the previous sticky header before adding a new one;
    // otherwise each visit to the all-brands layout would stack another decoration.
    private  var brandDecoration: PowerfulStickyDecoration? = null
    // Held as a field because the side-bar listener scrolls rv_list through it to the group of the
    // touched letter.
    private var mLinearLayoutManager: LinearLayoutManager? = null
    //自然排序的品牌
    var currentBrandList = ArrayList<Brand>()
    //类目
    var currentCategoryList = ArrayList<ThirdCategory>()
    // Display names of selected brands: the English name when present, else brandName. Being a
    // set, two selected brands with the same name share one entry.
    var brandNames = HashSet<String>()
    // Names of selected categories, counted by checkFiltrate.
    var categoryNames = HashSet<String>()

    //品牌  类目的品牌和类目数据
    var popBrandItemAdapter: PopBrandItemAdapter? = null
    // Adapter for the grouped all-brands list in the second layout, built over
    // popFilterData.brandList.
    var popBrandItemTextAdapter: ReturnBrandHomeAdapter? = null
    var popCategoryAdapter: ReturnCategoryAdapter? = null   //类目的品牌
    var popCategoryItemAdapter: PopCategoryItemAdapter? = null //左侧类目
    // Category list in the main layout; tv_reset clears its selection through clearSelected.
    var categoryAdapter: SecondCategoryAdapter? = null

    // Builds the brand grid, the grouped brand list, the category list, the price fields and the
    // side bar, and wires their listeners.
    override fun initViewAndEvent() {
        initClick()
        ll_sex.gone()

        rv_brand.layoutManager = GridLayoutManager(context, 3)
        // Both flattened lists are filled before the brand adapter is created from
        // currentBrandList on the following lines.
        getCurrentBrandList_2()
        getCurrentCategoryList_2()
        popBrandItemAdapter = PopBrandItemAdapter(currentBrandList)
        rv_brand.adapter = popBrandItemAdapter
        // position indexes currentBrandList, the list the grid shows, so a tap toggles that
        // brand's id in productBrandIdStrs and its name in brandNames.
        popBrandItemAdapter?.setOnItemClickListener { adapter, view, position ->
            val itemEntity = currentBrandList[position]
            // Example: brandNameEng "Nike" with brandName "耐克" stores "Nike"; an empty
            // brandNameEng stores "耐克".
            var name = if (isNotEmpty(itemEntity.brandNameEng)) {
                itemEntity.brandNameEng
            } else {
                itemEntity.brandName
            }
            if (itemEntity.isSeleted) {
                brandNames.remove(name)
                productBrandIdStrs.remove(itemEntity.brandId)
                itemEntity.isSeleted = false
            } else {
                brandNames.add(name)
                productBrandIdStrs.add(itemEntity.brandId)
                itemEntity.isSeleted = true
            }
            // Mirrors the new state into every group of the grouped list, matched by brandId, so
            // the second layout shows the same selection.
            if (isNotEmpty(popFilterData)) {
                popFilterData?.let { data ->
                    data.brandList?.forEach {
                        val get = it.bandList.find { b ->
                            b.brandId == itemEntity.brandId
                        }
                        if (isNotEmpty(get)) {
                            get?.isSeleted = itemEntity.isSeleted
                        }
                    }
                }
                popBrandItemTextAdapter?.notifyDataSetChanged()
            }

            // The hint lists every selected brand name, comma-separated.
            tv_brand_hint.setText(brandNames.joinToString(","))

            popBrandItemAdapter?.notifyDataSetChanged()
            hideInput() //收缩键盘
            refreshListCount()
        }
        mLinearLayoutManager = LinearLayoutManager(mActivity)
        rv_list.layoutManager = mLinearLayoutManager
        //品牌分组

        popBrandItemTextAdapter = ReturnBrandHomeAdapter(
            popFilterData?.brandList!!,
            object : ProductInterface {
                override fun seletedAllClassify(categoryName: String, b: Boolean) {
                }

                override fun seletedLabel(name: String, seleted: Boolean) {
                }

                // s is the brand id. A brand outside the nine-item grid is not in
                // currentBrandList, so find returns null and only the sets change.
                override fun seletedBrand(name: String, s: String, isSelected: Boolean, type: String) {
                    //布局2选择品牌的事件
                    if (isSelected) {
                        productBrandIdStrs.add(s)
                        brandNames.add(name)
                        val currentBrandItem = currentBrandList.find { it.brandId == s }
                        currentBrandItem?.isSeleted = true

                    } else {
                        brandNames.remove(name)
                        productBrandIdStrs.remove(s)
                        val currentBrandItem = currentBrandList.find { it.brandId == s }
                        currentBrandItem?.isSeleted = false

                    }

                    tv_brand_hint.setText(brandNames.joinToString(","))

                    popBrandItemAdapter?.notifyDataSetChanged()
                    hideInput() //收缩键盘
                    refreshListCount()
                }

                override fun seletedRange(d: String, type: String, a: String, b: String) {
                }

                override fun seletedClassify(name: String, secCategoryId: String, seleted: Boolean) {
                }

            })

        rv_list.adapter = popBrandItemTextAdapter

        rv_category.layoutManager = LinearLayoutManager(context)
        //自然排序
        categoryAdapter = SecondCategoryAdapter(context!!, popFilterData?.categoryList
            ?: ArrayList(), object : CategorySelectedListener {
            override fun selected(categoryData: ThirdCategory) {
                // Entries without a categoryId are ignored.
                if (isEmpty(categoryData.categoryId)) return
                // The adapter has already flipped isSeleted when this runs, so the sets follow its
                // new value; a null isSeleted throws through !!.
                if (categoryData.isSeleted!!) {
                    if (!secCategoryIdStrs.contains(categoryData.categoryId)) {
                        secCategoryIdStrs.add(categoryData.categoryId)
                    }
                    categoryData.categoryName?.let { categoryNames.add(it) }
                } else {
                    if (secCategoryIdStrs.contains(categoryData.categoryId)) {
                        secCategoryIdStrs.remove(categoryData.categoryId)
                    }
                    categoryData.categoryName?.let { categoryNames.remove(it) }
                }
                // Copies the state to the matching item in every group's subList, matched by
                // categoryId.
                if (isNotEmpty(popFilterData)) {
                    popFilterData?.let { data ->
                        data.categoryList?.forEach { secItem ->
                            val get = secItem.subList.find {
                                it.categoryId == categoryData.categoryId
                            }
                            if (isNotEmpty(get)) {
                                get?.isSeleted = categoryData.isSeleted!!
                            }
                        }
                    }
                }
                popBrandItemAdapter?.notifyDataSetChanged()
                hideInput() //收缩键盘
                refreshListCount()
            }
        })
        rv_category.adapter = categoryAdapter
        // Requires popFilterData.categoryList to be non-null, as the !! throws otherwise.
        popCategoryAdapter =
            ReturnCategoryAdapter(popFilterData?.categoryList!!, object : ProductInterface {
                override fun seletedAllClassify(categoryName: String, b: Boolean) {

                }

                override fun seletedBrand(name: String, s: String, isSelected: Boolean, type: String) {
                }

                override fun seletedLabel(name: String, seleted: Boolean) {
                }

                override fun seletedRange(d: String, type: String, a: String, b: String) {
                }

                override fun seletedClassify(name: String, secCategoryId: String, isSelected: Boolean) {
                    if (isSelected) {
                        secCategoryIdStrs.add(secCategoryId)
                        categoryNames.add(name)
                        // Category items are matched by name here, not by id.
                        val currentCategoryItem = currentCategoryList.find { it.categoryName.equals(name) }
                        currentCategoryItem?.isSeleted = true

                    } else {
                        secCategoryIdStrs.remove(secCategoryId)
                        categoryNames.remove(name)
                        val currentCategoryItem = currentCategoryList.find { it.categoryName.equals(name) }
                        currentCategoryItem?.isSeleted = false
                    }
                    popCategoryItemAdapter?.notifyDataSetChanged()
                    hideInput() //收缩键盘
                    refreshListCount()
                }
            })
        //价格的输入框
        et_start_price.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) { //失去焦点
                if (!hasFocus) {
                    checkPriceData()
                }
            }
        }
        // Each edit copies the text into startSellPrice, so checkPriceData always reads the
        // field's latest value.
        et_start_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                startSellPrice = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_end_price.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) { //失去焦点
                if (!hasFocus) {
                    checkPriceData()
                }
            }
        }
        et_end_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                endSellPrice = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // The side bar shows the touched letter in tv_letter_overlay.
        sider_bar.setTextView(tv_letter_overlay)
        // One letter per brand group, taken from its shortName; with no groups the bar is hidden.
        val dataArray = popFilterData?.brandList?.map { it.shortName }?.toTypedArray()
        if (isNotEmpty(dataArray)) {
            sider_bar.setDataArray(dataArray)
            sider_bar.visible()
        } else {
            sider_bar.invisible()
        }
        sider_bar.setOnTouchingLetterChangedListener(object :
            SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String?) {
                //遍历获取选择字母所在的position

                for (i in 0 until popFilterData?.brandList?.size!!) {
                    // Every group is compared, so with duplicate shortNames the last match decides
                    // the final scroll position.
                    if (popFilterData?.brandList?.get(i)?.shortName.equals(s)) {
                        mLinearLayoutManager?.scrollToPositionWithOffset(i, 0)
                        mLinearLayoutManager?.setStackFromEnd(true)
                    }
                }
            }
        })
        // currentBrandList holds at most nine brands, so the link to all brands shows only when
        // the data had nine or more.
        if (currentBrandList.size < 9) {
            tv_all_brand.gone()
        } else {
            tv_all_brand.visible()
        }
    }

    // Copies brands from all groups in order into currentBrandList, up to nine. The return inside
    // the inline forEach leaves the whole function. Example: groups of 4, 4 and 3 give 4, then 8,
    // then one more from the third group, and the next brand returns.
    private fun getCurrentBrandList_2() {
        currentBrandList.clear()
        if (isNotEmpty(popFilterData?.brandList)) {
            popFilterData?.let {
                it.brandList?.forEach { category ->

                    if (isNotEmpty(category.bandList)) {
                        category.bandList.forEach { thirdCategory ->

                            if (currentBrandList.size < 9) {
                                currentBrandList.add(thirdCategory)
                            } else {
                                return
                            }

                        }
                    }
                }
            }
        }
    }
    /**
     * 将展示数据扁平化处理
     */
    private fun getCurrentCategoryList_2() {
        // Same nine-item flattening for categories, taken from each group's subList.
        currentCategoryList.clear()
        if (isNotEmpty(popFilterData?.categoryList)) {
            popFilterData?.let {
                it.categoryList?.forEach { category ->

                    if (isNotEmpty(category.subList)) {
                        category.subList.forEach { thirdCategory ->

                            if (currentCategoryList.size < 9) {
                                currentCategoryList.add(thirdCategory)
                            } else {
                                return
                            }

                        }
                    }
                }
            }
        }
    }

    override fun getResId(): Int {
        return R.layout.fragment_pop_filter2
    }

    // Wires the header, preset price tabs, reset and apply buttons.
    private fun initClick() {
        //点击关闭
        iv_close.clickWithTrigger(200) {
            // Closing uses dismissNoComplete, while tv_apply uses a plain dismiss.
            dialogFragment?.dismissNoComplete()
        }
        tv_all_brand.clickWithTrigger {
            hideInput()
            initAllBrandData()
        }
        iv_back.clickWithTrigger {
            showLayout1()
        }
        tv_confirm.clickWithTrigger {
            showLayout1()
        }
        // Tapping a selected preset clears both fields, and the text watchers reset the prices to
        // "". Otherwise it fills the preset, and checkPriceData selects the tab again by matching
        // the strings.
        tab_price1.clickWithTrigger {
            if (tab_price1.isSelected) {
                tab_price1.isSelected = false
                et_start_price.setText("")
                et_end_price.setText("")
                refreshListCount()
            } else {
                et_start_price.setText("")
                et_end_price.setText("2000")
                checkPriceData()
                hideInput() //收缩键盘
            }
        }
        tab_price2.clickWithTrigger {
            if (tab_price2.isSelected) {
                tab_price2.isSelected = false
                et_start_price.setText("")
                et_end_price.setText("")
                refreshListCount()
            } else {
                et_start_price.setText("2000")
                et_end_price.setText("5000")
                checkPriceData()
                hideInput() //收缩键盘
            }
        }
        tab_price3.clickWithTrigger {
            if (tab_price3.isSelected) {
                tab_price3.isSelected = false
                et_start_price.setText("")
                et_end_price.setText("")
                refreshListCount()
            } else {
                et_start_price.setText("5000")
                et_end_price.setText("")
                checkPriceData()
                hideInput()
            }
        }

        // Tapping the background hides the keyboard, which also clears field focus.
        ll_f1.clickWithTrigger {
            hideInput()
        }

        tv_reset_brand.clickWithTrigger {
            clearBrand()
        }

        // Clears brands, categories and both prices; checkPriceData then deselects every tab and
        // refreshes the count.
        tv_reset.clickWithTrigger {
            clearBrand()
            clearCategory()
            et_start_price.setText("")
            et_end_price.setText("")
            checkPriceData()
        }

        tv_apply.clickWithTrigger {
            dialogFragment.dismiss()
        }
    }

    // Clears the adapter's selection and both category sets.
    private fun clearCategory() {
        categoryAdapter?.clearSelected()
        secCategoryIdStrs.clear()
        categoryNames.clear()
    }

    // Clears selection flags in the grid list and in every grouped brand, then notifies both
    // adapters so neither view shows stale ticks.
    private fun clearBrand() {
        productBrandIdStrs.clear()
        currentBrandList.forEach {
            it.isSeleted = false
        }
        brandNames.clear()
        tv_brand_hint.setText("")
        popBrandItemAdapter?.notifyDataSetChanged()

        popFilterData?.let {
            it.brandList?.forEach { category ->
                category.bandList.forEach { brandItem ->
                    brandItem.isSeleted = false

                }
            }
        }
        popBrandItemTextAdapter?.notifyDataSetChanged()
    }

    /**
     * 隐藏键盘
     */
    private fun hideInput() {
        // Hides the keyboard for whichever field has focus. Clearing focus fires its focus
        // listener, so prices are checked and the count refreshed there too.
        if (et_start_price != null && et_start_price.hasFocus()) {
            hideKeyboard(et_start_price.windowToken)
            et_start_price.clearFocus()
        } else if (et_end_price != null && et_end_price.hasFocus()) {
            hideKeyboard(et_end_price.windowToken)
            et_end_price.clearFocus()
        }
        // Moving focus to v_requst keeps the price fields from regaining it.
        v_requst?.requestFocusFromTouch()
    }
    /**
     * 显示筛选布局
     */
    private fun showLayout1() {
        // Returns to the main filter layout; the close button is shown only there.
        tv_title.setText("筛选")
        iv_back.gone()
        loadLayout2.gone()
        loadLayout.visible()
        iv_close.visible() //筛选的布局二不显示关闭按钮
    }
    //是否有筛选操作(筛选价格)
    fun checkFiltrate(): Boolean {
        // True when either price or any brand or category name is set; the id sets are not
        // consulted.
        if (isNotEmpty(startSellPrice) || isNotEmpty(endSellPrice) || isNotEmpty(brandNames) || isNotEmpty(categoryNames)) {
            return true
        }
        return false
    }

    // Switches to the all-brands layout with back instead of close, reloads the full grouped list
    // and rebuilds its sticky headers.
    private fun initAllBrandData() {
        loadLayout.gone()
        iv_close.gone()
        loadLayout2.visible()
        tv_title.setText("品牌")
        iv_back.visible()

        popBrandItemTextAdapter?.setNewData(popFilterData?.brandList)
        updateBrandDecoration()
    }

    // Normalizes the prices passed in, which also selects a matching tab and fetches the first
    // count, then restores the brand hint.
    override fun initData() {
        checkPriceData()
        restoreHint()
    }

    /**
     * 恢复品牌等筛选的提示词
     */
    private fun restoreHint() {
        // Only a non-empty selection overwrites the hint text.
        if (isNotEmpty(brandNames)) {
            tv_brand_hint.setText(brandNames.joinToString(","))

        }
    }

    // Adjacent positions whose shortName is equal form one sticky group; a missing entry gives ""
    // as the group name.
    private fun updateBrandDecoration() {
        if (brandDecoration != null) {
            rv_list.removeItemDecoration(brandDecoration!!)
        }
        brandDecoration = PowerfulStickyDecoration.Builder
                .init(object : PowerGroupListener {
                    override fun getGroupName(position: Int): String? { //获取组名，用于判断是否是同一组
                        return popFilterData?.brandList?.get(position)?.shortName ?: ""
                    }

                    override fun getGroupView(position: Int): View? { //获取自定定义的组View
                        // A new header view is inflated on each call and labelled with that
                        // position's group name.
                        val view = layoutInflater.inflate(R.layout.item_group, null, false)
                        val tvName = view.findViewById<View>(R.id.tv) as TextView
                        tvName.text = getGroupName(position)
                        return view
                    }
                }).build()
        rv_list.addItemDecoration(brandDecoration!!)
    }

    // Ends any letter selection on the side bar; it runs on resume and on pause so the letter
    // overlay is cleared.
    fun completeCenterHint() {
        if (sider_bar != null) {
            sider_bar.endChoose()
        }
    }
    override fun onResume() {
        completeCenterHint()
        super.onResume()
    }
    override fun onPause() {
        completeCenterHint()
        super.onPause()
    }
    //校验价格
    private fun checkPriceData() {
        //校验并恢复状态
        var typePriceStart = startSellPrice
        // Works on copies because the final values are written back into the fields, whose
        // watchers update the same properties.
        var typePriceEnd = endSellPrice
        // An empty end price gives -1, which skips the swap check so toFloat() is never called on an
        // empty string; a non-numeric entry still throws NumberFormatException here.
        val typePriceBegin =
            if (isNotEmpty(typePriceEnd)) typePriceEnd.toFloat() else -1f
        // Example: start "500" and end "100" become start "100" and end "500"; equal or ordered
        // bounds are kept as entered.
        if (typePriceBegin != -1f && isNotEmpty(typePriceStart) && typePriceEnd.toFloat() < typePriceStart.toFloat()) {
            //买手手动输入的价格前面比后面还大
            startSellPrice = typePriceEnd
            endSellPrice = typePriceStart
        } else {
            startSellPrice = typePriceStart
            endSellPrice = typePriceEnd
        }
        // setText fires the text watchers, which store the same strings again.
        et_start_price.setText(startSellPrice) //重新设置价格
        et_end_price.setText(endSellPrice)


        // All tabs are cleared first, then a tab is selected only on an exact string match. For
        // example, "2000" and "5000" select tab_price2, but "2000.0" selects none.
        tab_price1.isSelected = false
        tab_price2.isSelected = false
        tab_price3.isSelected = false
        if (startSellPrice.equals("") && endSellPrice.equals("2000")) {
            tab_price1.isSelected = true
        } else if (startSellPrice.equals("2000") && endSellPrice.equals("5000")) {
            tab_price2.isSelected = true
        } else if (startSellPrice.equals("5000") && endSellPrice.equals("")) {
            tab_price3.isSelected = true
        }
        refreshListCount()
    }

    /**
     * 刷新商品数量
     */
    private var disposable: Disposable? = null
    // Builds query parameters only from non-empty values, so unset filters are left out instead of
    // being sent empty.
    private fun refreshListCount() {
        val map = HashMap<String, String>()
        if (isNotEmpty(topicId)) {
            map["topicId"] = topicId
        }

        if (isNotEmpty(productBrandIdStrs)) {
            // Ids are joined with commas; a HashSet gives no fixed order.
            map["productBrandIdStrs"] = productBrandIdStrs.joinToString(",")
        }
        if (isNotEmpty(secCategoryIdStrs)) {
            map["secCategoryIdStrs"] = secCategoryIdStrs.joinToString(",")
        }
        if (isNotEmpty(startSellPrice)) {
            // Prices are sent as whole numbers; for example, "1999.6" becomes "2000". Non-numeric
            // text throws NumberFormatException.
            val minPrice = String.format("%.0f", startSellPrice.toFloat())
            map["startSellPrice"] = minPrice
        }
        if (isNotEmpty(endSellPrice)) {
            val maxPrice = String.format("%.0f", endSellPrice.toFloat())
            map["endSellPrice"] = maxPrice
        }
        HttpApi.start().getGoodsPopCount("http://api.shop.example/api/topic/queryProductsByTopicIdCount", map)
            .sMain(this)
            .send2({
                // Example: 12000 shows "确定(9999+件)", 0 shows "确定(0件)", and 35 shows the float
                // count as "35.0".
                if (it.count > 9999) {
                    tv_apply.text = "确定" + "(" + "9999+" + "件)"
                } else if (it.count == 0f) {
                    tv_apply.text = "确定(0件)"
                } else {
                    tv_apply.text = "确定" + "(" + it.count + "件)"
                }

            },{
                // Stores the Disposable of the latest count request.
                disposable = it
            })
    }

    /**
     * 同步类目的选中状态并刷新数量
     */
    override fun selected(categoryData: ThirdCategory) {
        if (isEmpty(categoryData.categoryId)) return
        if (categoryData.isSeleted!!) {
            if (!secCategoryIdStrs.contains(categoryData.categoryId)) {
                secCategoryIdStrs.add(categoryData.categoryId)
            }
        } else {
            if (secCategoryIdStrs.contains(categoryData.categoryId)) {
                secCategoryIdStrs.remove(categoryData.categoryId)
            }
        }
        if (isNotEmpty(popFilterData)) {
            popFilterData?.let { data ->
                data.categoryList?.forEach { secItem ->
                    val get = secItem.subList.find {
                        it.categoryId == categoryData.categoryId
                    }
                    if (isNotEmpty(get)) {
                        get?.isSeleted = categoryData.isSeleted!!
                    }
                }
            }
        }
        popBrandItemAdapter?.notifyDataSetChanged()
        hideInput() //收缩键盘
        refreshListCount()
    }
}
