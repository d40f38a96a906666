/*
 * Runs a product filter panel whose four child pages (brands, categories, price and discount
 * ranges, labels) sit in a ViewPager driven by four header buttons, with the current choices shown
 * as chips from `productTab` in a horizontal grid. Child pages report choices through the
 * `ProductInterface` callbacks, which add or remove `TabLabel` chips and update the price,
 * discount and id-list state. Tapping a chip goes the other way: it tells the owning child page to
 * clear that choice. Every change ends in `updataGoodsNumber`, which refreshes the header dots and
 * rebuilds a query map to fetch the matching goods count. The chip list and id lists are the
 * constructor's own list objects, changed in place, so whoever passed them in sees every change.
 */
package com.solletix.taobaocang.fragment

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.StaggeredGridLayoutManager
import com.solletix.taobaocang.P_interface.ProductInterface
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.TabLabelAdapter
import com.solletix.taobaocang.adapter.ViewPagerFragmentAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.isNotEmpty
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.joinToString
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send2
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.BrandData
import com.solletix.taobaocang.bean.HotBrandBean
import com.solletix.taobaocang.bean.LabelAck
import com.solletix.taobaocang.bean.SortCategoryBean
import com.solletix.taobaocang.bean.TabLabel
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_pop_all_category.*

class PopAllCategoryFragment(var categoryList: List<SortCategoryBean>? = ArrayList(), var hotBrandList: MutableList<HotBrandBean>? = ArrayList(), var brandList: MutableList<BrandData>? = ArrayList(),
                             var startSellPrice:String, var endSellPrice:String, var startDiscount:String, var endDiscount:String, var productTab: MutableList<TabLabel>?,
                             var secCategoryIdStrs:ArrayList<String>, var productBrandIdStrs:ArrayList<String>, var mLabelList: MutableList<LabelAck>?)
    : BaseFragment(), ProductInterface {

    // Child pages are kept as fields so chip removal, reset and late-arriving server data can be
    // pushed into them directly.
    private var brandFragment: BrandFragment? = null
    private var categoryFragment: SortCategoryFragment? = null
    private var popPriceFragment: PopPriceFragment? = null
    private var popLabelFragment: PopLabelFragment? = null
    private val mFragments: ArrayList<Fragment> = ArrayList()
    private var tabLabelAdapter: TabLabelAdapter? = null
    // Set by `checkDot`: true whenever at least one chip of any known type exists.
    var isFiltrate = false
    // Sent as the `sex` query parameter only when non-empty and not "0".
    var sex: String = ""

    override fun getResId(): Int {
        return R.layout.fragment_pop_all_category
    }

    // Builds the child pages first so the chip click handler below can reach them through the
    // fragment fields.
    override fun initViewAndEvent() {
        initClick()
        initFragments()
        // Two rows laid out horizontally, so chips fill columns left to right.
        tab_rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        tabLabelAdapter = TabLabelAdapter(productTab)
        tab_rv.adapter = tabLabelAdapter
        // Each branch undoes one chip type: it clears the matching child state, removes the chip
        // from `productTab`, then redraws; the count is refreshed once at the end.
        tabLabelAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = tabLabelAdapter?.getItem(position)
            // Types "1" and "5" both come from `seletedBrand`, so both also drop the chip id from
            // the brand id list.
            if ("1" == item?.type || "5" == item?.type) {
                brandFragment?.deleteLabelState(item)
                productTab?.apply {
                    this.filter { item?.type == "1" || item?.type == "5" }.find { it.id == item?.id }?.let { this.remove(it) }
                }
                productBrandIdStrs?.remove(item?.id)
                tabLabelAdapter?.notifyDataSetChanged()
            } else if ("2" == item?.type) {
                categoryFragment?.deleteLabelState(item!!)
                productTab?.apply {
                    this.filter { item?.type == "2" }.find { it.id == item?.id }?.let { this.remove(it) }
                }
                tabLabelAdapter?.notifyDataSetChanged()
            } else if ("6" == item?.type) {
                categoryFragment?.deleteFristLabel(item!!)
                productTab?.apply {
                    this.filter { item?.type == "6" }.find { it.name == item?.name }?.let { this.remove(it) }
                }
                tabLabelAdapter?.notifyDataSetChanged()
            } else if ("7" == item?.type) {
                // Removing the price chip blanks both bounds, which `updataGoodsNumber` then
                // leaves out of the query.
                startSellPrice = ""
                endSellPrice = ""
                popPriceFragment?.resetData("7")
                productTab?.apply {
                    this.find { it.type == "7" }?.let { this.remove(it) }
                }
                tabLabelAdapter?.notifyDataSetChanged()
            } else if ("8" == item?.type) {
                // "1" and "10" are the discount defaults that `updataGoodsNumber` skips, so this
                // removes the discount filter.
                startDiscount = "1"
                endDiscount = "10"
                popPriceFragment?.resetData("8")
                productTab?.apply {
                    this.find { it.type == "8" }?.let { this.remove(it) }
                }
                tabLabelAdapter?.notifyDataSetChanged()
            } else if ("4" == item?.type) {
                // Label chips carry no id, so the matching `LabelAck` is found by its label text
                // and unselected before the label page redraws.
                val find = mLabelList?.find { it?.label == item?.name }
                find?.isSeleted = false
                productTab?.apply {
                    this.filter { item?.type == "4" }.find { it.name == item?.name }?.let { this.remove(it) }
                }
                popLabelFragment?.update()
                tabLabelAdapter?.notifyDataSetChanged()
            }
            updataGoodsNumber()
        }
    }

    // Each header button jumps to one ViewPager page in the order the pages are added in
    // `initFragments`.
    private fun initClick() {
        product_rl.clickWithTrigger(200) {
            viewPager.currentItem = 0
        }
        brand_rl.clickWithTrigger(200) {
            viewPager.currentItem = 1
        }
        range_rl.clickWithTrigger(200) {
            viewPager.currentItem = 2
        }
        sort_rl.clickWithTrigger(200) {
            viewPager.currentItem = 3
        }
        iv_close.clickWithTrigger(200) {
            dialogFragment?.dismiss()
        }
        tv_reset.clickWithTrigger {
            resetData()
        }
        // Apply only closes the dialog; the chosen state already lives in the shared lists and
        // fields.
        tv_apply.clickWithTrigger {
            dialogFragment.dismiss()
        }
    }

    // Each list is fetched only when the constructor gave it empty, and the result is pushed into
    // the child page created earlier.
    override fun initData() {
        if (EmptyUtils.isEmpty(brandList)) {
            HttpApi.start().queryAllBrands().sMain(this).send3 { data, resultCode, errorMsg ->
                if (EmptyUtils.checkHttpResult(data, resultCode)) {
                    brandList = data?.data
                    brandFragment?.setBrandData(brandList)
                }
                // Only the brand request hides the loading layout, whether or not the result check
                // passed.
                loadLayout.hide()
            }
        }

        if (EmptyUtils.isEmpty(categoryList)) {
            HttpApi.start().queryAllCategorys().sMain(this).send {
                categoryList = it.data
                categoryFragment?.setData(categoryList)
            }
        }
        if(EmptyUtils.isEmpty(mLabelList)){
            HttpApi.start().queryLabels().sMain(this).send {
                mLabelList = it.data
                popLabelFragment?.refreshData(mLabelList)
            }
        }
        // Computes an initial count from whatever state the constructor supplied.
        updataGoodsNumber()
    }

    // Page order here (brand, category, price, label) must match the header buttons in `initClick`
    // and the tab views in `updataSelectedView`.
    private fun initFragments() {
        mFragments.clear()
        brandFragment = BrandFragment(hotBrandList, brandList, this,true)
        categoryFragment = SortCategoryFragment(categoryList, this)
        popPriceFragment = PopPriceFragment(startSellPrice, endSellPrice, startDiscount, endDiscount, this)
        popLabelFragment = PopLabelFragment(mLabelList, this)
        mFragments.add(brandFragment!!)
        mFragments.add(categoryFragment!!)
        mFragments.add(popPriceFragment!!)
        mFragments.add(popLabelFragment!!)
        viewPager.adapter = ViewPagerFragmentAdapter(childFragmentManager, mFragments)
        // With four pages this keeps every child alive, so the fragment fields always point at
        // pages that still hold their state.
        viewPager.offscreenPageLimit = 4
        viewPager.setCurrentItem(0, false)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {

            }

            // Tab highlighting follows scrolling rather than page selection, so the header updates
            // while a swipe is still in progress.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                updataSelectedView(position)
                brandFragment?.completeCenterHint()
            }

            override fun onPageSelected(position: Int) {

            }
        })
    }

    // Clears all four tab highlights and then sets one; any position outside 0–3 leaves none
    // highlighted.
    fun updataSelectedView(selectedPosition: Int) {
        tv_tab1.isSelected = false
        tv_tab2.isSelected = false
        tv_tab3.isSelected = false
        tv_tab4.isSelected = false
        when (selectedPosition) {
            0 -> tv_tab1.isSelected = true
            1 -> tv_tab2.isSelected = true
            2 -> tv_tab3.isSelected = true
            3 -> tv_tab4.isSelected = true
        }
    }

    // The chip stores `type` as given, so brand chips may be type "1" or "5"; unselecting removes
    // the first chip with the same name, whatever its type.
    override fun seletedBrand(name: String, brandId: String, seleted: Boolean, type: String) {
        if (seleted) {
            val tab = TabLabel(name, type, brandId)
            productTab?.add(tab)
            productBrandIdStrs.add(brandId)
            // The first argument is true for every type except "1".
            brandFragment?.addOrDeleteState(!"1".equals(type), true, name)
        } else {
            productBrandIdStrs.remove(brandId)
            productTab?.apply { this.find { it.name == name }?.let { this.remove(it) } }
            brandFragment?.addOrDeleteState(!"1".equals(type), false, name)
        }
        tabLabelAdapter?.notifyDataSetChanged()
        updataGoodsNumber()
    }

    // Category chips are always type "2" and keep the second-level id as their id; unselecting
    // matches by name only.
    override fun seletedClassify(name: String, secCategoryId: String, seleted: Boolean) {
        if (!seleted) {
            (productTab ?: return).find { it.name == name }?.let {
                productTab?.remove(it)
            }
        } else {
            val tab = TabLabel(name, "2", secCategoryId)
            if (EmptyUtils.isNotEmpty(tab)) {
                productTab?.add(tab)
            }
        }
        tabLabelAdapter?.notifyDataSetChanged()
        updataGoodsNumber()
    }

    // Price (type "7") and discount (type "8") share this path; `data` is the chip text and
    // `start`/`end` are the raw bounds.
    override fun seletedRange(data: String, type: String, start: String, end: String) {
        if ("7" == type) {
            startSellPrice = start
            // The 价格不限 end value becomes an empty string so the price ceiling is left out of the
            // query.
            endSellPrice = if (end == "价格不限") "" else end
        } else if ("8" == type) {
            startDiscount = start
            endDiscount = end
        }
        // At most one chip per range type: an existing one is renamed or removed, otherwise one is
        // added.
        productTab?.apply {
            this.find { it.type == type }?.let {
                // A full range means no filter: price from "0" to 价格不限, or discount text "1折-全价";
                // for example start "0" with end 价格不限 removes the price chip or never adds one.
                if ((start == "0" && end == "价格不限") || data == "1折-全价") {
                    productTab?.remove(it)
                } else {
                    it.name = data
                }
                tabLabelAdapter?.notifyDataSetChanged()
                updataGoodsNumber()
            } ?: let {
                if (!((start == "0" && end == "价格不限") || data == "1折-全价")) {
                    val productRangeBean = TabLabel(data, type, "")
                    productTab?.add(productRangeBean)
                }
                tabLabelAdapter?.notifyDataSetChanged()
                updataGoodsNumber()
            }
        }
    }

    // Label chips are type "4" with an empty id; the query reads selection from `mLabelList`, not
    // from these chips.
    override fun seletedLabel(name: String, seleted: Boolean) {
        if (seleted) {
            productTab?.add(TabLabel(name, "4", ""))
        } else {
            productTab?.apply { this.find { it.name == name }?.let { this.remove(it) } }
        }
        tabLabelAdapter?.notifyDataSetChanged()
        updataGoodsNumber()
    }
    /**
     * 全部id
     * */
    override fun seletedAllClassify(name: String, seleted: Boolean) {
        // Type "6" chips have an empty id and are later removed by name, so two chips with equal
        // names cannot be told apart.
        if (seleted){
            val productTab1 = TabLabel(name, "6", "")
            productTab?.add(productTab1)
        }else{
            productTab?.apply { this.find { it.name == name }?.let { this.remove(it) } }
        }
        tabLabelAdapter?.notifyDataSetChanged()
        updataGoodsNumber()
    }

    // Holds the in-flight count request so a newer call can cancel it before starting its own.
    private var disposable: Disposable? = null

    // Rebuilds the whole query from current state on every call instead of patching it, so the map
    // never keeps a stale parameter.
    private fun updataGoodsNumber() {
        // Disposing the previous request keeps an older, slower count from overwriting the text
        // after a newer one.
        disposable?.apply {
            disposable?.dispose()
        }
        checkDot()
        val map = HashMap<String, String>()
        if (sex.isNotEmpty() && "0" != sex) {
            map.put("sex", sex)
        }
        if (productBrandIdStrs.isNotEmpty()) {
            val joinToString = productBrandIdStrs.joinToString(",")
            map.put("productBrandIdStrs", joinToString)
        }
        // `secCategoryIdStrs` is rebuilt from the category tree's selection flags each time, not
        // from the chips.
        if(categoryList!=null) {
            secCategoryIdStrs.clear()
            for (category in categoryList!!) {
                // The first entry of each category decides the branch below; a category with an
                // empty secCategory list is skipped.
                if(category.secCategory.isEmpty() || EmptyUtils.isEmpty(category.secCategory[0].secName)){
                    continue
                }
                if (category.secCategory[0].secName.contains("全部") && category.secCategory[0].isSeleted) {//控件点了全部，数据应该是一把传给后台的
                    for (sec in category.secCategory) {
                        // Entries whose id is empty or "0" are skipped in both branches.
                        if (sec.secCategoryIds.isNotEmpty() && "0"!=sec.secCategoryIds) {
                            secCategoryIdStrs.add(sec.secCategoryIds!!)
                        }
                    }
                } else {
                    for (sec in category.secCategory) {
                        if (sec.isSeleted) {
                            if (sec.secCategoryIds.isNotEmpty() && "0"!=sec.secCategoryIds) {
                                secCategoryIdStrs.add(sec.secCategoryIds!!)
                            }
                        }
                    }
                }
            }
            if (secCategoryIdStrs.isNotEmpty()) {
                val joinToString = secCategoryIdStrs.joinToString(",")
                map.put("secCategoryIdStrs", joinToString)
            }
        }
        // Discounts travel on a 0–1 scale with two decimals: startDiscount "8" becomes 8/10 =
        // "0.80"; "1" and "10" (also "1.0" and "10.0") are treated as no bound.
        if (EmptyUtils.isNotEmpty(startDiscount) && "1" != startDiscount && "1.0" != startDiscount) {
            map.put("startDiscount", String.format("%.2f", startDiscount!!.toFloat() / 10))
        }
        if (EmptyUtils.isNotEmpty(endDiscount) && "10" != endDiscount && "10.0" != endDiscount) {
            map.put("endDiscount", String.format("%.2f", endDiscount!!.toFloat() / 10))
        }
        // Prices are rounded to whole numbers, so "99.5" is sent as "100"; "0" and "999999" count
        // as no bound.
        if (EmptyUtils.isNotEmpty(startSellPrice) && "0" != startSellPrice) {
            map.put("startSellPrice", String.format("%.0f", startSellPrice!!.toFloat()))
        }
        if (EmptyUtils.isNotEmpty(endSellPrice) && "999999" != endSellPrice) {
            map.put("endSellPrice", String.format("%.0f", endSellPrice!!.toFloat()))
        }

        // Builds a comma-joined list of selected labels, skipping "全部" and blanks; selected "A"
        // and "B" give "A,B," which is trimmed to "A,B".
        if(EmptyUtils.isNotEmpty(mLabelList)){
            var label = ""
            mLabelList?.apply {
                this.forEach {
                    if(!it.label.equals("全部") && it.isSeleted && it.label.isNotEmpty()){
                        label = label+it.label + ","
                    }
                }
            }
            if(label.isNotEmpty()){
                map.put("label",label.substringBeforeLast(","))
            }
        }

        // The first callback writes the count into `tv_count`, and the second receives the
        // request's Disposable for the next call to cancel.
        HttpApi.start().getGoodsPopCount("http://api.shop.example/api_store/product/queryProductsCount", map).sMain(this).send2({
            tv_count.text = "共"+it.count+"个商品"
        }){
            disposable = it
        }
    }


    // Clears chips and brand ids, resets every child page, and restores the price and discount
    // defaults that the query builder skips.
    private fun resetData() {
        productTab?.clear()
        productBrandIdStrs.clear()
        tabLabelAdapter?.notifyDataSetChanged()
        brandFragment?.resetData()
        categoryFragment?.resetData()
        startSellPrice = ""
        endSellPrice =  ""
        // Discount returns to "1" to "10", the same pair removing a type "8" chip sets.
        startDiscount = "1"
        endDiscount = "10"
        popPriceFragment?.resetData("3")
        popLabelFragment?.resetData()
        updataGoodsNumber()
    }

    // Counts chips per header group to show or hide that group's dot: brand types "1"/"5",
    // category "2"/"6", range "3"/"7"/"8", and label "4".
    private fun checkDot() {
        if (productTab == null) return
        var count1 = 0
        var count2 = 0
        var count3 = 0
        var count4 = 0
        productTab?.forEach {
            when (it.type) {
                "1", "5"-> count1++
                "2", "6" -> count2++
                "3", "7", "8" -> count3++
                "4"->count4++
            }
        }
        if (count1 != 0) {
            dot1.visible()
        } else {
            dot1.invisible()
        }
        if (count2 != 0) {
            dot2.visible()
        } else {
            dot2.invisible()
        }
        if (count3 != 0) {
            dot3.visible()
        } else {
            dot3.invisible()
        }
        if (count4 != 0) {
            dot4.visible()
        } else {
            dot4.invisible()
        }

        // Any other chip type adds to no group, so it neither shows a dot nor sets this flag.
        isFiltrate = (count1 != 0 || count2 != 0 || count3!=0 || count4!=0)
    }
}
