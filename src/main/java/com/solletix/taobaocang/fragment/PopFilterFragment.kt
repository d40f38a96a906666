/*
 * Shows a filter panel inside a dialog. A ViewPager holds an optional brand page, then category,
 * price/discount and label pages, with a two-row strip of chips for the active filters. The
 * sub-pages report choices through the ProductInterface callbacks. Each callback edits productTab
 * and the shared filter fields, then calls updataGoodsNumber, which rebuilds the request
 * parameters from that state and shows the matching product count. The constructor's lists are
 * mutated in place. The chip handlers call into the sub-pages, so initFragments must run before
 * any chip is tapped.
 */
package com.solletix.taobaocang.fragment

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.StaggeredGridLayoutManager
import com.solletix.taobaocang.P_interface.ProductInterface
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.TabLabelAdapter
import com.solletix.taobaocang.adapter.ViewPagerFragmentAdapter
import com.solletix.taobaocang.base.BaseFragment
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.isNotEmpty
import com.solletix.taobaocang.base.joinToString
import com.solletix.taobaocang.base.send2
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.CategoryData
import com.solletix.taobaocang.bean.LabelAck
import com.solletix.taobaocang.bean.PopFilterBean
import com.solletix.taobaocang.bean.TabLabel
import com.solletix.taobaocang.bean.TypeBean
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_pop_filter.view.*

class PopFilterFragment(
    var popFilterData: PopFilterBean?,
    var startSellPrice: String,
    var endSellPrice: String,
    var startDiscount: String,
    var endDiscount: String,
    var productTab: MutableList<TabLabel>?,
    var secCategoryIdStrs: ArrayList<String>,
    var productBrandIdStrs: ArrayList<String>?,
    var mLabelList: MutableList<LabelAck>?,
    var type: TypeBean?
) : BaseFragment(), ProductInterface {

    // Sub-pages created in initFragments. popBrandFragment stays null when there is no brand data,
    // so every call on it is null-safe.
    private var popBrandFragment: PopBrandFragment? = null
    private var popCategoryFragment: PopCategoryFragment? = null
    private var popPriceFragment: PopPriceFragment? = null
    private var popLabelFragment: PopLabelFragment? = null
    private var tabLabelAdapter: TabLabelAdapter? = null
    // Pages in ViewPager order: brand (only when brands exist), category, price, label. That makes
    // three or four pages.
    private val mFragments = ArrayList<Fragment>()
    // Added to the request only when it is non-empty and not "0".
    var sex: String = ""
    // Set by checkDot: true while productTab holds at least one chip of a counted type.
    var isFiltrate = false
    // Holds the Disposable passed to send2's second callback. It is disposed at the start of each
    // updataGoodsNumber, so an earlier count request is dropped before a new one starts.
    private var disposable: Disposable? = null
    // The default true never matters, because initViewAndEvent overwrites it before any header
    // click or page mapping can use it.
    private var isShowBrand = true

    override fun getResId(): Int {
        return R.layout.fragment_pop_filter

    }

    // Wires the header tabs and dialog buttons, builds the pages and the chip list, and requests
    // the first count. The chip tap handler undoes one filter by chip type, then recounts.
    override fun initViewAndEvent() {
        // isShowBrand is true when brandDataList is empty, for every type; otherwise it is false.
        // When true the header maps to pages as brand_rl to 0, range_rl to 1 and sort_rl to 2;
        // when false it maps to 1, 2 and 3, with product_rl always going to 0.
        isShowBrand = EmptyUtils.isEmpty(popFilterData?.brandDataList)
        getView()!!.product_rl.clickWithTrigger(200) {
            getView()!!.viewPager.currentItem = 0
        }
        getView()!!.brand_rl.clickWithTrigger(200) {
            getView()!!.viewPager.currentItem = if (!isShowBrand) 1 else 0
        }
        getView()!!.range_rl.clickWithTrigger(200) {
            getView()!!.viewPager.currentItem = if (isShowBrand) 1 else 2
        }
        getView()!!.sort_rl.clickWithTrigger(200) {
            getView()!!.viewPager.currentItem = if (isShowBrand) 2 else 3
        }
        // Close and apply both only dismiss the host dialog. The chosen filters remain in the
        // shared fields and lists.
        getView()!!.iv_close.clickWithTrigger(200) {
            dialogFragment?.dismiss()
        }
        getView()!!.tv_reset.clickWithTrigger(200) {
            resetData()
        }
        getView()!!.tv_apply.clickWithTrigger(200) {
            dialogFragment?.dismiss()
        }

        // Must run before the chip click handler can fire, since that handler calls into the
        // sub-pages this creates.
        initFragments()
        // Two rows scrolling sideways, so chips wrap into a horizontal two-line strip.
        getView()!!.tab_rv.layoutManager = StaggeredGridLayoutManager(2, OrientationHelper.HORIZONTAL)
        tabLabelAdapter = TabLabelAdapter(productTab)
        getView()!!.tab_rv.adapter = tabLabelAdapter
        tabLabelAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = tabLabelAdapter?.getItem(position)


            //去掉ProductBrandId和Brand
            if (item?.type == "1" || item?.type == "5") {
                popBrandFragment?.deleteLabelState(item!!)
                // The filter condition is already true in this branch, so this removes the first
                // chip in productTab whose id equals the tapped chip's id.
                productTab?.remove(productTab?.filter { item?.type == "1" || item?.type == "5" }?.find { it.id == item?.id })
                // Dropping the brand id here keeps it out of the next count request.
                productBrandIdStrs!!.remove(item?.id)


                tabLabelAdapter?.notifyDataSetChanged()
            } else if (item?.type == "2") {
                // secCategoryIdStrs is not edited here, because updataGoodsNumber rebuilds it from
                // the selection flags in categoryDataList.
                popCategoryFragment?.deleteLabelState(item!!)
                productTab?.remove(productTab?.filter { item?.type == "2" }?.find { it.id == item?.id })
                tabLabelAdapter?.notifyDataSetChanged()
            } else if (item?.type == "6") {
                // Whole-category chips are created with an empty id (see seletedAllClassify), so
                // they are matched by name instead.
                popCategoryFragment?.deleteFristLabel(item!!)
                productTab?.remove(productTab?.filter { item?.type == "6" }?.find { it.name == item?.name })
                tabLabelAdapter?.notifyDataSetChanged()
            } else if (item?.type == "7") {
                // Empty bounds are left out of the request, which means no price limit.
                startSellPrice = ""
                endSellPrice = ""
                popPriceFragment?.resetData("7")

                productTab?.find { it.type == "7" }?.apply {
                    productTab?.remove(this)
                }
                tabLabelAdapter?.notifyDataSetChanged()
            } else if (item?.type == "8") {
                // "1" and "10" are the discount values updataGoodsNumber treats as the full range
                // and omits.
                startDiscount = "1"
                endDiscount = "10"
                popPriceFragment?.resetData("8")
                productTab?.find { it.type == "8" }?.apply {
                    productTab?.remove(this)
                }
                tabLabelAdapter?.notifyDataSetChanged()
            } else if (item?.type == "4") {
                // Clearing the flag in mLabelList matters because that list, not productTab,
                // builds the label parameter.
                mLabelList?.find {
                    it.label == item?.name
                }?.isSeleted = false
                productTab?.remove(productTab?.filter { item?.type == "4" }?.find { it.name == item?.name })
                popLabelFragment?.update()
                tabLabelAdapter?.notifyDataSetChanged()
            }
            updataGoodsNumber()
        }
        // The initial call fills tv_count and the header dots as soon as the panel opens.
        updataGoodsNumber()
    }

    // Builds the page list and attaches it to the ViewPager. The header-to-page mapping in
    // initViewAndEvent and updataSelectedView depends on this order.
    private fun initFragments() {

        mFragments.clear()
        if (EmptyUtils.isNotEmpty(popFilterData?.brandDataList)) {
            popBrandFragment = PopBrandFragment(popFilterData?.brandDataList!!, this)
            mFragments.add(popBrandFragment!!)
        } else {
            // With no brand page, product_rl is hidden, since its click always goes to page 0.
            getView()!!.product_rl.gone()
        }
        // An empty category list is replaced with a fresh one, so the category page is always
        // built.
        if (EmptyUtils.isEmpty(popFilterData?.categoryDataList)) {
            popFilterData?.categoryDataList = ArrayList<CategoryData>()
        }
        popCategoryFragment = PopCategoryFragment(popFilterData?.categoryDataList!!, this)
        // The price page starts from the current bounds, so reopening the panel shows the earlier
        // choice.
        popPriceFragment = PopPriceFragment(startSellPrice, endSellPrice, startDiscount, endDiscount, this)
        popLabelFragment = PopLabelFragment(mLabelList, this)
        mFragments.add(popCategoryFragment!!)
        mFragments.add(popPriceFragment!!)
        mFragments.add(popLabelFragment!!)
        getView()!!.viewPager.adapter = ViewPagerFragmentAdapter(fragmentManager, mFragments)
        getView()!!.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            // The header highlight follows position on every scroll callback, not onPageSelected.
            // Position is the leftmost visible page while dragging.
            override fun onPageScrolled(position: Int, p1: Float, p2: Int) {
                updataSelectedView(position)

                popBrandFragment?.completeCenterHint()
            }

            override fun onPageSelected(p0: Int) {
            }

        })
        // There are at most four pages, so a limit of 3 keeps every page retained while another is
        // shown.
        getView()!!.viewPager.offscreenPageLimit = 3
    }

    // Rebuilds the whole request from the current state on each call, so callers only need to
    // update fields or flags first. checkDot runs first so the dots match productTab.
    private fun updataGoodsNumber() {
        disposable?.dispose()
        checkDot()
        val map = HashMap<String, String>()
        var postUrl = ""
        // type.type picks the endpoint. "topic_ac" sends topicId, "new_fr" sends no base
        // parameters, and anything else sends the search name and selected type.
        if ("topic_ac" == type?.type) {
            map["topicId"] = type?.id ?: ""
            postUrl = "http://api.shop.example/api_shop/topic/queryProductsByTopicIdCount"
        } else if ("new_fr" == type?.type) {
            postUrl = "http://api.shop.example/api_shop/product/queryRecentPublishProductsCount"
        } else {
            map["searchName"] = type?.searchName ?: ""
            map["type"] = type?.selectedType ?: ""
            postUrl = "http://api.shop.example/api_shop/product/searchProductsByTypeCount"
        }
        if (sex.isNotEmpty() && sex != "0") {
            map["sex"] = sex
        }
        //1.品牌  productBrandIdStrs
        if (EmptyUtils.isNotEmpty(productBrandIdStrs)) {
            productBrandIdStrs?.let {
                if (it.isNotEmpty()) {
                    map["productBrandIdStrs"] = it.joinToString(",")
                }
            }
        }
        //  2. 分类  secCategoryIdStrs
        popFilterData?.categoryDataList?.let {
            secCategoryIdStrs.clear()
            it.forEach {

                // Each category's first secondary entry is read as its "全部" (all) row; a category
                // whose first entry has an empty name is skipped entirely, and so is one with an
                // empty secCategoryDataList.
                if (it.secCategoryDataList.isEmpty()) return@forEach
                if (EmptyUtils.isEmpty(it.secCategoryDataList[0].secCategoryName)) return@forEach
                // When the leading "全部" row is selected, every id in that category is sent,
                // whether or not its row is selected. Example: rows "0" (全部, selected), "11", "12"
                // send 11 and 12.
                if (it.secCategoryDataList[0].secCategoryName.contains("全部") && it.secCategoryDataList[0].isSeleted) {

                    it.secCategoryDataList.forEach {
                        if (it.secCategoryId.isNotEmpty() && it.secCategoryId != "0") {
                            secCategoryIdStrs.add(it.secCategoryId)
                        }
                    }
                } else {
                    it.secCategoryDataList.forEach {
                        if (it.isSeleted && it.secCategoryId.isNotEmpty() && it.secCategoryId != "0") {
                            secCategoryIdStrs.add(it.secCategoryId)
                        }
                    }
                }
            }

            if (secCategoryIdStrs.isNotEmpty()) {
                // For example, ids 11, 12 and 35 produce "11,12,35".
                map["secCategoryIdStrs"] = secCategoryIdStrs.joinToString(",")
            }
        }

//        4. 区间   不传为全折  startDiscount    endDiscount
        if (EmptyUtils.isNotEmpty(startDiscount) && startDiscount != "1" && startDiscount != "1.0") {
            val minDiscount = String.format("%.2f", startDiscount.toFloat() / 10)
            map["startDiscount"] = minDiscount
        }
        // For example, an end of "7.5" becomes "0.75". "10" or "10.0" means full price and is
        // omitted.
        if (EmptyUtils.isNotEmpty(endDiscount) && endDiscount != "10" && endDiscount != "10.0") {
            val maxDiscount = String.format("%.2f", endDiscount.toFloat() / 10)
            map["endDiscount"] = maxDiscount
        }

//        5. 价格   不传为不限  startSellPrice    endSellPrice
        if (EmptyUtils.isNotEmpty(startSellPrice) && startSellPrice != "0") {
            // Prices are rounded to whole units, so "99.6" is sent as "100".
            val minPrice = String.format("%.0f", startSellPrice.toFloat())
            map["startSellPrice"] = minPrice
        }
        // An end of "999999" is treated as no upper limit, as is the empty value seletedRange
        // stores for "价格不限".
        if (EmptyUtils.isNotEmpty(endSellPrice) && endSellPrice != "999999") {
            val maxPrice = String.format("%.0f", endSellPrice.toFloat())
            map["endSellPrice"] = maxPrice
        }
//        7. 标签  label(标签文字)

        if (EmptyUtils.isNotEmpty(mLabelList)) {
            // Example: labels A and B selected give "A,B," and then "A,B" after the trailing comma
            // is cut. The "全部" entry is never sent.
            var strs = ""
            mLabelList?.let {
                it.forEach {
                    if (it.label == "全部") return@forEach
                    if (it.isSeleted && it.label.isNotEmpty()) {
                        strs += it.label + ","
                    }
                }
            }
            if (strs.isNotEmpty()) {
                strs = strs.substringBeforeLast(",")
                map["label"] = strs
            }
        }

        HttpApi.start().getGoodsPopCount(postUrl, map).sMain(this).send2({
            // The count shows as "共N个商品".
            view!!.tv_count.text = "共" + it.count + "个商品"
        }, {
            disposable = it
        })
    }


    // Clears every chip and restores each filter to its no-limit value, resets each sub-page, and
    // then recounts.
    private fun resetData() {
        productTab?.clear()
        // Brand ids are cleared only when the brand page exists, which is when isShowBrand is
        // false.
        if (!isShowBrand) {
            productBrandIdStrs?.clear()
        }
        tabLabelAdapter?.notifyDataSetChanged()
        if (EmptyUtils.isNotEmpty(popBrandFragment)) {
            popBrandFragment?.resetData()
        }
        popCategoryFragment?.resetData()
        startSellPrice = ""
        endSellPrice = ""
        startDiscount = "1"
        endDiscount = "10"
        // Passes "3", a type code that checkDot also counts as price.
        popPriceFragment?.resetData("3")
        popLabelFragment?.resetData()
        updataGoodsNumber()
    }

    override fun initData() {
    }

    // A brand type of "1" gives chip type "1", and any other type gives "5". On deselect, the
    // first chip with the same name is removed, whatever its type.
    override fun seletedBrand(name: String, brandId: String, seleted: Boolean, type: String) {
        if (seleted) {
            var labelType = "5"
            if (type == "1") {
                labelType = "1"
            }
            productTab?.apply {
                productTab?.add(TabLabel(name, labelType, brandId))
            }
            productBrandIdStrs!!.add(brandId)
        } else {
            productBrandIdStrs!!.remove(brandId)
            productTab?.remove(productTab?.find {
                it.name == name
            })
        }
        tabLabelAdapter?.notifyDataSetChanged()
        updataGoodsNumber()
    }

    // On deselect, the first chip with this name is removed. On select, a type "2" chip carrying
    // the secondary category id is added.
    override fun seletedClassify(name: String, secCategoryId: String, seleted: Boolean) {
        if (!seleted) {
            productTab ?: return
            val find = productTab!!.find {
                it.name == name
            }
            if (find != null) {
                productTab?.remove(find)
            }
        } else {
            val label = TabLabel(name, "2", secCategoryId)
            if (EmptyUtils.isNotEmpty(label)) {
                productTab?.add(label)
            }
        }
        tabLabelAdapter?.notifyDataSetChanged()
        updataGoodsNumber()
    }

    // Type "7" sets the price bounds and "8" sets the discount bounds. An existing chip of that
    // type is renamed, or removed when the range is back to its default. Otherwise a new chip is
    // added.
    override fun seletedRange(data: String, type: String, start: String, end: String) {
        if ("7" == type) {
            startSellPrice = start
            endSellPrice = if (end == "价格不限") "" else end
        } else if ("8" == type) {
            startDiscount = start
            endDiscount = end
        }

        productTab?.let {
            it.forEach {
                if (it.type == type) {
                    // Start "0" with end "价格不限", or data "1折-全价", is the default range and gets no
                    // chip.
                    if ((start == "0" && end == "价格不限") || data == "1折-全价") {
                        productTab?.remove(it)
                    } else {
                        it.name = data
                    }
                    tabLabelAdapter?.notifyDataSetChanged()
                    updataGoodsNumber()
                    // Returning right after the edit stops the forEach before it goes on over a
                    // list that may just have lost an element.
                    return
                }
            }

            productTab?.apply {
                if (!((start == "0" && end == "价格不限") || data == "1折-全价")) {
                    this.add(TabLabel(data, type, ""))
                }
            }
            tabLabelAdapter?.notifyDataSetChanged()
            updataGoodsNumber()
        }
    }

    // Label chips are type "4" with no id. On deselect, the first chip with the same name is
    // removed.
    override fun seletedLabel(name: String, seleted: Boolean) {
        if (seleted) {
            productTab?.apply {
                productTab?.add(TabLabel(name, "4", ""))
            }
        } else {
            productTab?.find {
                it.name == name
            }?.apply {
                productTab?.remove(this)
            }
        }
        tabLabelAdapter?.notifyDataSetChanged()
        updataGoodsNumber()
    }

    // The whole-category chip is type "6" with an empty id. This is why chip taps and deselects
    // match it by name.
    override fun seletedAllClassify(categoryName: String, seleted: Boolean) {
        if (seleted) {
            val label = TabLabel(categoryName, "6", "")
            productTab?.add(label)
        } else {
            productTab?.find {
                it.name == categoryName
            }?.apply {
                productTab?.remove(this)
            }
        }
        tabLabelAdapter?.notifyDataSetChanged()
        updataGoodsNumber()
    }

    // Maps a page index to its header text. Without a brand page, each index moves one header
    // right. Example: no brands, page 0 highlights tv_tab2. Index 3 exists only when brands exist.
    fun updataSelectedView(selectedPosition: Int) {
        getView()!!.tv_tab1.isSelected = false
        getView()!!.tv_tab2.isSelected = false
        getView()!!.tv_tab3.isSelected = false
        getView()!!.tv_tab4.isSelected = false
        when (selectedPosition) {
            0 -> if (isShowBrand) view!!.tv_tab2.isSelected = true else view!!.tv_tab1.isSelected = true
            1 -> if (isShowBrand) view!!.tv_tab3.isSelected = true else view!!.tv_tab2.isSelected = true
            2 -> if (isShowBrand) view!!.tv_tab4.isSelected = true else view!!.tv_tab3.isSelected = true
            3 -> view!!.tv_tab4.isSelected = true
        }
    }


    // Counts chips per header group and shows that group's dot when the count is non-zero.
    // invisible keeps the dot's space in the layout. When productTab is null, neither the dots nor
    // isFiltrate change.
    private fun checkDot() {
        var brandDot = 0
        var categoryDot = 0
        var priceDot = 0
        var labelDot = 0
        productTab?.let {
            for (tab in it) {
                when (tab.type) {
                    "1", "5" -> brandDot++
                    "2", "6" -> categoryDot++
                    "3", "7", "8" -> priceDot++
                    "4" -> labelDot++
                }
            }

            if (brandDot != 0) {
                getView()!!.dot1.visible()
            } else {
                getView()!!.dot1.invisible()
            }
            if (categoryDot != 0) {
                getView()!!.dot2.visible()
            } else {
                getView()!!.dot2.invisible()
            }
            if (priceDot != 0) {
                getView()!!.dot3.visible()
            } else {
                getView()!!.dot3.invisible()
            }
            if (labelDot != 0) {
                getView()!!.dot4.visible()
            } else {
                getView()!!.dot4.invisible()
            }
            isFiltrate = (brandDot != 0 || categoryDot != 0 || priceDot != 0 || labelDot != 0)
        }
    }

}
