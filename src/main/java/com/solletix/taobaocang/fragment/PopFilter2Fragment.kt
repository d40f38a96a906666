/*
 * Shows a filter panel for a product list, letting the user pick brands, categories, sex codes and
 * a price range, and shows a live count of matching products on the apply button. Brand selection
 * lives in two views of the same data: a grid of up to nine featured brands and a full grouped
 * list with a letter side bar on a second page. Every toggle updates shared id and name sets,
 * copies the `isSeleted` flag to the matching brand or category objects in `popFilterData`, and
 * then calls `refreshListCount`. That method turns the current sets and prices into a query map
 * and writes the returned count into `tv_apply`. The id sets passed to the constructor are changed
 * in place, so the caller's sets hold the final choice after the dialog closes.
 */
package com.solletix.taobaocang.fragment

import android.annotation.SuppressLint
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.gavin.com.library.PowerfulStickyDecoration
import com.gavin.com.library.listener.PowerGroupListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.P_interface.ProductInterface
import com.solletix.taobaocang.adapter.CategorySelectedListener
import com.solletix.taobaocang.adapter.PopBrandItemAdapter
import com.solletix.taobaocang.adapter.ReturnBrandHomeAdapter
import com.solletix.taobaocang.adapter.SecondCategoryAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.joinToString
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.Brand
import com.solletix.taobaocang.bean.ListFilterBean
import com.solletix.taobaocang.bean.ThirdCategory
import com.solletix.taobaocang.bean.TrirdItem
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.widget.view.SideBar
import kotlinx.android.synthetic.main.fragment_pop_filter2.*

class PopFilter2Fragment(popFilterData: ListFilterBean?, startSellPrice: String, endSellPrice: String, secCategoryIdStrs: HashSet<String>, productBrandIdStrs: HashSet<String>) : BaseFragment() {

    var categoryAdapter: SecondCategoryAdapter? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    var popBrandItemAdapter: PopBrandItemAdapter? = null
    var popBrandItemTextAdapter: ReturnBrandHomeAdapter? = null
    var popFilterData: ListFilterBean? = popFilterData
    var startSellPrice: String = startSellPrice
    var endSellPrice: String = endSellPrice
    // Constructor sets are kept by reference and changed in place, so the caller sees every add,
    // remove and clear.
    var secCategoryIdStrs: HashSet<String> = secCategoryIdStrs
    var productBrandIdStrs: HashSet<String> = productBrandIdStrs
    // Holds sex codes as strings; `setSexLayout` adds and removes them and `refreshListCount`
    // sends them comma-joined.
    var sexs = HashSet<String>()


    // Sent as `categoryBrandPairsList` only when the list is not empty.
    var itemList = ArrayList<TrirdItem>()
    var searchName: String? = ""
    var brandNames = HashSet<String>()
    var categoryNames = HashSet<String>()
    // Fallback brand ids, used by `refreshListCount` only while `productBrandIdStrs` is empty.
    var productBrandIdStrsDefault = HashSet<String>()
    // Fallback category ids, used the same way while `secCategoryIdStrs` is empty.
    var secCategoryIdStrsDefault = HashSet<String>()


    // Brands shown in the three-column grid; `getCurrentBrandList_2` may swap in `topBrandList`
    // itself, so toggling a grid item also changes that list's objects.
    var currentBrandList = ArrayList<Brand>()
    var currentCategoryList = ArrayList<ThirdCategory>()
    private var brandDecoration: PowerfulStickyDecoration? = null
    // Builds both brand adapters and the category adapter, wires the price fields and the side
    // bar, and decides whether the "all brands" link shows.
    override fun initViewAndEvent() {
        initClick()
        rv_brand.layoutManager = GridLayoutManager(context, 3)
        // Must run before the grid adapter is created, because it may replace `currentBrandList`
        // with a new list object that the adapter must receive.
        getCurrentBrandList_2()
        getCurrentCategoryList_2()
        popBrandItemAdapter = PopBrandItemAdapter(currentBrandList)
        rv_brand.adapter = popBrandItemAdapter
        popBrandItemAdapter?.setOnItemClickListener { adapter, view, position ->
            val brand = currentBrandList[position]
            // Uses the English brand name when present and the plain name otherwise; the same key
            // has to be removed when the brand is deselected.
            val brandNameEng = if (EmptyUtils.isNotEmpty(brand.brandNameEng)) brand.brandNameEng else brand.brandName
            if (brand.isSeleted) {
                brandNames.remove(brandNameEng)
                productBrandIdStrs.remove(brand.brandId)
                brand.isSeleted = false
            } else {
                brandNames.add(brandNameEng)
                productBrandIdStrs.add(brand.brandId)
                brand.isSeleted = true
            }
            // Copies the new flag to each group's brand with the same id, so the full list on the
            // second page shows the same choice as the grid.
            if (EmptyUtils.isNotEmpty(popFilterData)) {
                popFilterData?.brandList?.forEach { data ->
                    val brand1 = data.bandList.firstOrNull { it.brandId == brand.brandId }
                    if (EmptyUtils.isNotEmpty(brand1))
                        brand1?.isSeleted = brand.isSeleted
                }
                popBrandItemTextAdapter?.notifyDataSetChanged()
            }
            // The hint shows all selected names comma-joined, for example "A,B" after picking two
            // brands.
            tv_brand_hint.text = brandNames.joinToString(",")
            popBrandItemAdapter?.notifyDataSetChanged()
            // If a price field had focus, clearing it fires its focus listener, which runs
            // `checkPriceData` and so a count refresh of its own.
            hideInput()
            refreshListCount()
        }
        mLinearLayoutManager = LinearLayoutManager(mActivity)
        rv_list.layoutManager = mLinearLayoutManager
        popBrandItemTextAdapter = ReturnBrandHomeAdapter(popFilterData?.brandList!!, object : ProductInterface {
            override fun seletedLabel(name: String?, seleted: Boolean) {

            }

            override fun seletedRange(data: String?, type: String?, start: String?, end: String?) {
            }

            // Called by the full brand list; it updates the shared sets and marks the grid brand
            // with the same id, if the grid holds one, so both views agree.
            override fun seletedBrand(name: String, id: String, isSelected: Boolean, type: String) {
                if (isSelected) {
                    productBrandIdStrs.add(id)
                    brandNames.add(name)
                    currentBrandList.firstOrNull { it.brandId.equals(id) }?.let {
                        it.isSeleted = true
                    }
                } else {
                    brandNames.remove(name)
                    productBrandIdStrs.remove(id)
                    currentBrandList.firstOrNull { it.brandId.equals(id) }?.let {
                        it.isSeleted = false
                    }
                }
                tv_brand_hint.text = brandNames.joinToString(",")
                popBrandItemAdapter?.notifyDataSetChanged()
                hideInput()
                refreshListCount()
            }

            override fun seletedAllClassify(categoryName: String?, b: Boolean) {

            }

            override fun seletedClassify(name: String?, secCategoryId: String?, seleted: Boolean) {
            }
        })
        rv_list.adapter = popBrandItemTextAdapter
        rv_category.layoutManager = LinearLayoutManager(context)
        categoryAdapter = SecondCategoryAdapter(context!!, popFilterData?.categoryList ?: ArrayList(), object : CategorySelectedListener {
            // The adapter passes the category with its flag already set; an empty id is ignored,
            // and otherwise the id set is brought in line with the flag.
            override fun selected(thirdCategory: ThirdCategory) {
                if (EmptyUtils.isEmpty(thirdCategory.categoryId)) return
                if (thirdCategory.isSeleted) {
                    if (!secCategoryIdStrs.contains(thirdCategory.categoryId)) secCategoryIdStrs.add(thirdCategory.categoryId)
                } else {
                    if (secCategoryIdStrs.contains(thirdCategory.categoryId)) secCategoryIdStrs.remove(thirdCategory.categoryId)
                }
                if (EmptyUtils.isNotEmpty(popFilterData)) {
                    // Copies the flag to matching subcategories in every parent category of
                    // `popFilterData`.
                    popFilterData?.categoryList?.forEach { category ->
                        val category1 = category.subList.firstOrNull { it.categoryId == thirdCategory.categoryId }
                        if (EmptyUtils.isNotEmpty(category1))
                            category1?.isSeleted = thirdCategory.isSeleted
                    }
                }
                popBrandItemAdapter?.notifyDataSetChanged()
                hideInput()
                refreshListCount()
            }
        })
        rv_category.adapter = categoryAdapter
        // Losing focus is when a typed price is checked, ordered and turned into a count request.
        et_start_price.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                checkPriceData()
            }
        }
        et_start_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Keeps the field in step with each keystroke, including the text written by
                // `setText` in `checkPriceData`.
                startSellPrice = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        et_end_price.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                checkPriceData()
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
        sider_bar.setTextView(tv_letter_overlay)
        // The side bar gets one letter per group, taken from `shortName`; without groups it is
        // hidden but still keeps its space.
        val ss = popFilterData?.brandList?.map { it.shortName }?.toTypedArray()
        if (EmptyUtils.isNotEmpty(ss)) {
            sider_bar.setDataArray(ss)
            sider_bar.visible()
        } else sider_bar.invisible()
        sider_bar.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String?) {
                var i = 0
                // Walks every group and scrolls to each one whose `shortName` equals the touched
                // letter, so the last match sets the final position.
                val intValue = popFilterData?.brandList?.size!!
                while (i < intValue) {
                    val shortName = popFilterData?.brandList?.get(i)?.shortName
                    if (shortName.equals(s)) {
                        mLinearLayoutManager?.scrollToPositionWithOffset(i, 0)
                        mLinearLayoutManager?.stackFromEnd = true
                    }
                    i++
                }
            }
        })
        // The "all brands" link shows only when the grid holds nine brands, which is the cap
        // `getCurrentBrandList_2` uses when it builds its own list.
        if (currentBrandList.size < 9) tv_all_brand.gone() else tv_all_brand.visible()
    }

    // Takes `topBrandList` whole when it has items; otherwise it collects brands from the groups
    // in order until nine are held.
    private fun getCurrentBrandList_2() {
        currentBrandList.clear()
        if (EmptyUtils.isNotEmpty(popFilterData?.topBrandList)) {
            currentBrandList = popFilterData?.topBrandList!!
        } else {
            if (EmptyUtils.isNotEmpty(popFilterData?.brandList)) {
                for (data in popFilterData?.brandList!!) {
                    if (EmptyUtils.isNotEmpty(data.bandList))
                        for (brand in data.bandList) {
                            // Each inner loop stops at nine, so later groups add nothing once the
                            // cap is reached.
                            if (currentBrandList.size < 9) {
                                currentBrandList.add(brand)
                            } else
                                break
                        }
                }
            }
        }
    }

    // Same rule as the brand list: `topCategoryList` whole if it has items, otherwise the first
    // nine subcategories across the parent categories.
    private fun getCurrentCategoryList_2() {
        currentCategoryList.clear()
        if (EmptyUtils.isNotEmpty(popFilterData?.topCategoryList)) {
            currentCategoryList = popFilterData?.topCategoryList!!
        } else {
            if (EmptyUtils.isNotEmpty(popFilterData?.categoryList)) {
                for (category in popFilterData?.categoryList!!) {
                    if (EmptyUtils.isNotEmpty(category.subList))
                        for (category1 in category.subList) {
                            if (currentCategoryList.size < 9) {
                                currentCategoryList.add(category1)
                            } else
                                break
                        }
                }
            }
        }
    }

    private fun initClick() {
        iv_close.clickWithTrigger(200) {
            dialogFragment?.dismissNoComplete()
        }
        // Switches to the second page, which holds the full grouped brand list.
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
        // A selected preset clears both fields and refreshes the count. An unselected one writes
        // its bounds, here "" to "2000", and `checkPriceData` then selects the tab again.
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
                hideInput()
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
                hideInput()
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
        tab_sex1.clickWithTrigger {
            // Tab position and sent code differ for the first two tabs: tab 1 sends "2" and tab 2
            // sends "1". `restoreSexState` uses the reverse mapping, so both must change together.
            setSexLayout(1, "2")
        }
        tab_sex2.clickWithTrigger {
            setSexLayout(2, "1")
        }
        tab_sex3.clickWithTrigger {
            setSexLayout(3, "3")
        }
        tab_sex4.clickWithTrigger {
            setSexLayout(4, "4")
        }
        ll_f1.clickWithTrigger {
            hideInput()
        }
        tv_reset_brand.clickWithTrigger { clearBrand() }
        // After clearing all choices, `checkPriceData` with both prices empty deselects every
        // price tab and refreshes the count.
        tv_reset.clickWithTrigger {
            clearBrand()
            clearCategory()
            sexs.clear()
            setSexsFlase()
            et_start_price.setText("")
            et_end_price.setText("")
            checkPriceData()
        }
        tv_apply.clickWithTrigger {
            // Closes without copying anything, because the chosen ids already live in the shared
            // sets.
            dialogFragment.dismiss()
        }
    }

    // Clears category ids and names through the adapter; it does not reset the flags in
    // `popFilterData`.
    private fun clearCategory() {
        categoryAdapter?.clearSelected()
        secCategoryIdStrs.clear()
        categoryNames.clear()
    }

    private fun clearBrand() {
        productBrandIdStrs.clear()
        currentBrandList.forEach { it.isSeleted = false }
        brandNames.clear()
        tv_brand_hint.text = ""
        popBrandItemAdapter?.notifyDataSetChanged()
        // Resets the flags in every group too, so the full list shows nothing selected.
        popFilterData?.brandList?.forEach { it.bandList.forEach { it.isSeleted = false } }
        popBrandItemTextAdapter?.notifyDataSetChanged()
    }


    // Toggles the code in `sexs` and sets the tab to the new state, so a second tap removes it and
    // deselects the tab.
    private fun setSexLayout(pos: Int, sex: String) {
        val contains = sexs.contains(sex)
        if (contains) sexs.remove(sex) else sexs.add(sex)
        setChooseSex(pos, !contains)
        hideInput()
        refreshListCount()
    }

    private fun setChooseSex(pos: Int, contains: Boolean) {
        when (pos) {
            1 -> tab_sex1.isSelected = contains
            2 -> tab_sex2.isSelected = contains
            3 -> tab_sex3.isSelected = contains
            4 -> tab_sex4.isSelected = contains
        }
    }

    private fun setSexsFlase() {
        tab_sex1.isSelected = false
        tab_sex2.isSelected = false
        tab_sex3.isSelected = false
        tab_sex4.isSelected = false
    }

    override fun getResId(): Int {
        return R.layout.fragment_pop_filter2
    }

    /**
     * 隐藏键盘
     */
    private fun hideInput() {
        // Only the focused price field is unfocused, which fires its focus listener and so runs
        // `checkPriceData`.
        if (et_start_price != null && et_start_price.hasFocus()) {
            hideKeyboard(et_start_price.windowToken)
            et_start_price.clearFocus()
        } else if (et_end_price != null && et_end_price.hasFocus()) {
            hideKeyboard(et_end_price.windowToken)
            et_end_price.clearFocus()
        }
        // Moves focus to a separate view, so no price field keeps focus after the keyboard hides.
        v_requst?.requestFocusFromTouch()
    }

    @SuppressLint("SetTextI18n")
    private fun showLayout1() {
        // Goes back from the brand page to the main filter page, restoring the title and close
        // button.
        tv_title.text = "筛选"
        iv_back.gone()
        loadLayout2.gone()
        loadLayout.visible()
        iv_close.visible()
    }

    // True when either price bound, any brand name, any category name or any sex code is set.
    fun checkFiltrate(): Boolean {
        return EmptyUtils.isNotEmpty(startSellPrice) || EmptyUtils.isNotEmpty(endSellPrice)
                || EmptyUtils.isNotEmpty(brandNames) || EmptyUtils.isNotEmpty(categoryNames) || EmptyUtils.isNotEmpty(sexs)
    }

    @SuppressLint("SetTextI18n")
    private fun initAllBrandData() {
        loadLayout.gone()
        iv_close.gone()
        loadLayout2.visible()
        tv_title.text = "品牌"
        iv_back.visible()
        // Reloads the full list from `popFilterData` so it shows the flags set from the grid, then
        // rebuilds the sticky group headers.
        popBrandItemTextAdapter?.setNewData(popFilterData?.brandList)
        updateBrandDecoration()
    }

    // Applies the starting state: prices are checked and sent, and sex tabs and the brand hint are
    // rebuilt from the sets they were given.
    override fun initData() {
        checkPriceData()
        restoreSexState()
        restoreHint()
    }

    private fun restoreHint() {
        if (EmptyUtils.isNotEmpty(brandNames)) {
            tv_brand_hint.text = brandNames.joinToString(",")
        }
    }

    private fun restoreSexState() {
        sexs.forEach {
            when (it) {
                "1" -> setChooseSex(2, true)
                "2" -> setChooseSex(1, true)
                "3" -> setChooseSex(3, true)
                "4" -> setChooseSex(4, true)
            }
        }
    }

    private fun updateBrandDecoration() {
        // The old decoration is removed first, or headers from each rebuild would stack on the
        // list.
        if (brandDecoration != null)
            rv_list.removeItemDecoration(brandDecoration!!)
        brandDecoration = PowerfulStickyDecoration.Builder.init(object : PowerGroupListener {
            // The header text for a row is the `shortName` of the group at that position, or ""
            // when the data or the name is missing.
            override fun getGroupName(position: Int): String? {
                if (popFilterData != null) {
                    val data = popFilterData?.brandList?.get(position)
                    if (data != null) {
                        val shortName = data.shortName
                        if (shortName != null) {
                            return shortName
                        }
                    }
                }
                return ""
            }

            override fun getGroupView(position: Int): View? {
                val view: View = layoutInflater.inflate(R.layout.item_group, null, false)
                val tv = view.findViewById<View>(R.id.tv) as TextView
                tv.text = getGroupName(position)
                return view
            }
        }).build()
        rv_list.addItemDecoration(brandDecoration!!)
    }

    fun completeCenterHint() {
        // Ends the side bar's letter pick; the null check covers a layout that has not been built
        // yet.
        if (sider_bar != null)
            sider_bar.endChoose()
    }

    override fun onResume() {
        completeCenterHint()
        super.onResume()
    }

    override fun onPause() {
        completeCenterHint()
        super.onPause()
    }

    @SuppressLint("SetTextI18n")
    private fun checkPriceData() {
        // Works on local copies so the swap below can read both old values after one field has
        // been written.
        var startSellPrice = this.startSellPrice
        var endSellPrice = this.endSellPrice
        // An empty end price becomes -1, meaning no upper bound, so the swap below is skipped.
        // Both fields go through toFloat(), so a non-numeric entry throws here.
        val p2 = if (EmptyUtils.isNotEmpty(endSellPrice)) endSellPrice.toFloat() else -1f
        // Swaps the bounds when the maximum is lower, for example start "5000", end "2000" becomes
        // start "2000", end "5000".
        if (p2 != -1f && EmptyUtils.isNotEmpty(startSellPrice) && p2 < startSellPrice.toFloat()) {
            this.startSellPrice = endSellPrice
            this.endSellPrice = startSellPrice
        } else {
            this.startSellPrice = startSellPrice
            this.endSellPrice = endSellPrice
        }
        // Writing back fires the text watchers, which store the same values again in the fields.
        et_start_price.setText(this.startSellPrice)
        et_end_price.setText(this.endSellPrice)
        tab_price1.isSelected = false
        tab_price2.isSelected = false
        tab_price3.isSelected = false
        // A tab is selected only when the text matches its preset exactly, so "2000.0" to "5000"
        // selects no tab.
        if (this.startSellPrice == "" && this.endSellPrice == "2000")
            tab_price1.isSelected = true
        else if (this.startSellPrice == "2000" && this.endSellPrice == "5000")
            tab_price2.isSelected = true
        else if (this.startSellPrice == "5000" && this.endSellPrice == "")
            tab_price3.isSelected = true
        refreshListCount()
    }


    // Builds the count query from the current choices and writes the reply into the apply button's
    // label.
    private fun refreshListCount() {
        val map = HashMap<String, Any>()
        if (EmptyUtils.isNotEmpty(searchName)) map["searchText"] = searchName!!
        if (EmptyUtils.isNotEmpty(sexs)) map["sexs"] = sexs.joinToString(",")
        // Ids the user picked replace the default ids, which are sent only when no id was picked.
        if (EmptyUtils.isNotEmpty(productBrandIdStrs)) {
            map["productBrandIds"] = productBrandIdStrs.joinToString(",")
        } else if (EmptyUtils.isNotEmpty(productBrandIdStrsDefault)) map["productBrandIds"] = productBrandIdStrsDefault.joinToString(",")
        if (EmptyUtils.isNotEmpty(secCategoryIdStrs)) {
            val joinToString = secCategoryIdStrs.joinToString(",")
            if (EmptyUtils.isNotEmpty(joinToString)) map["thirdCategoryIds"] = joinToString
        } else if (EmptyUtils.isNotEmpty(secCategoryIdStrsDefault)) {
            val joinToString = secCategoryIdStrsDefault.joinToString(",")
            if (EmptyUtils.isNotEmpty(joinToString)) map["thirdCategoryIds"] = joinToString
        }
        if (EmptyUtils.isNotEmpty(startSellPrice)) {
            // Prices are rounded to whole numbers, for example "1999.6" is sent as "2000"; a value
            // that is not a number throws here.
            map["minPrice"] = String.format("%.0f", startSellPrice.toFloat())
        }
        if (EmptyUtils.isNotEmpty(endSellPrice)) {
            map["maxPrice"] = String.format("%.0f", endSellPrice.toFloat())
        }
        if (EmptyUtils.isNotEmpty(itemList)) map["categoryBrandPairsList"] = itemList

        HttpApi.start().queryCountProductList(map)
                .sMain(this)
                .send {
                    // A count above 9999 shows as "9999+", zero shows as 0, and any other count
                    // shows the reply text as sent; an empty reply leaves the label as it was.
                    val count = it.data?.toFloat()
                    if (count != null) {
                        when {
                            count > 9999 -> tv_apply.text = "确定(9999+件)"
                            (count == 0f) -> tv_apply.text = "确定(0件)"
                            else -> tv_apply.text = "确定(${it.data}件)"
                        }
                    }
                }
    }
}
