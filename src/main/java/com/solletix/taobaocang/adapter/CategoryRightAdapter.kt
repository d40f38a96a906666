/*
 * Binds a list of second-level categories into two row layouts. Type 0 shows a category name above
 * a nested three-column grid of its third-level entries; type 1 shows a single image. Tapping a
 * grid cell opens CategorySortResultActivity2 with that entry's item list and sends a tracking
 * event. Tapping an image that has a bindUrl opens that URL through ToActivity.toScheme.
 */
package com.solletix.taobaocang.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.whitGlideAnimal1
import com.solletix.taobaocang.bean.SecondCategory
import com.solletix.taobaocang.bean.ThirdCategory
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.activity.CategorySortResultActivity2

class CategoryRightAdapter(brandDataList: ArrayList<SecondCategory>)
    : BaseMultiItemQuickAdapter<SecondCategory, BaseViewHolder>(brandDataList) {

    /**
     * Only view types 0 and 1 get a layout here, so each SecondCategory must report one of these
     * as its item type.
     */
    init {
        addItemType(0, R.layout.adapter_category_right)
        addItemType(1, R.layout.adapter_img)
    }

    override fun convert(helper: BaseViewHolder, item: SecondCategory) {
        when (helper.itemViewType) {
            0 -> {
                helper.setText(R.id.tv_category_sort_name, item.categoryName)
                // An empty subList is replaced with a fresh list, so the nested adapter and the
                // click lookup below read the same non-null list object.
                if (EmptyUtils.isEmpty(item.subList))
                    item.subList = ArrayList()
                val rv: RecyclerView = helper.getView(R.id.brands_all)
                // Three spans, orientation 1 (vertical).
                rv.layoutManager = StaggeredGridLayoutManager(3, 1)
                // A new nested adapter is built on every bind, so a recycled row never keeps the
                // previous category's entries.
                CategoryItemDtailAdapter(item.subList).apply {
                    rv.adapter = this
                    setOnItemClickListener { adapter, view, position ->
                        val get: ThirdCategory = item.subList[position]
                        if (EmptyUtils.isNotEmpty(get.itemList)) {
                            // Navigation happens only when the entry has items, but the tracking
                            // event below is sent either way.
                            ToActivity.to(CategorySortResultActivity2::class.java, "itemList" to get.itemList, "searchName" to get.categoryName)
                        }
                        BurialPointManager.send("Sort-Threelevel", get.categoryName)
                    }
                }
            }
            1 -> {
                val iv: ImageView = helper.getView(R.id.iv_icon)
                if (EmptyUtils.isNotEmpty(item.picAddress)) {
                    iv.whitGlideAnimal1(item.picAddress)
                    if (EmptyUtils.isNotEmpty(item.bindUrl)) {
                        iv.clickWithTrigger {
                            ToActivity.toScheme(item.bindUrl)
                        }
                    }
                } else iv.setImageBitmap(null)
            }
        }
    }
}
