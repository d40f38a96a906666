/*
 * Renders one brand group as a row holding a nested vertical list of its brands. Each bind creates
 * a fresh LinearLayoutManager and a BrandItemDtailAdapter over item.bandList. Tapping a brand
 * opens CategorySortResultActivity2 with the brand's id and display name, then sends a
 * "Sort-Brandname" point with the same name through BurialPointManager.
 */
package com.solletix.taobaocang.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.activity.CategorySortResultActivity2
import com.solletix.taobaocang.bean.BrandData
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.EmptyUtils.Companion.isNotEmpty
import com.solletix.taobaocang.utils.ToActivity

class BrandItemAdapter(brandDataList: List<BrandData>?) : BaseQuickAdapter<BrandData, BaseViewHolder>(R.layout.brand_all, brandDataList) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: BrandData) {

        val brandsAll = helper.getView<RecyclerView>(R.id.brands_all)
        val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        layoutManager.orientation = OrientationHelper.VERTICAL
        brandsAll.layoutManager = layoutManager
        val brandItemDtailAdapter = BrandItemDtailAdapter(item.bandList)
        brandsAll.adapter = brandItemDtailAdapter
        // The listener captures this group's item, so position indexes the same bandList the
        // nested adapter was built from.
        brandItemDtailAdapter.setOnItemClickListener { _, _, position ->
            val brand = item.bandList[position]
            // The display name prefers brandName and falls back to brandNameEng. It is used both
            // as searchName and as the tracking value.
            val showName = if (isNotEmpty(brand.brandName)) brand.brandName else brand.brandNameEng
            ToActivity.to(CategorySortResultActivity2::class.java, "brandIds" to brand.brandId, "searchName" to showName)
            BurialPointManager.send("Sort-Brandname",showName)

        }

    }

}
