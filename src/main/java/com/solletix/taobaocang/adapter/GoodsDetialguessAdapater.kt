/*
 * Pages a list of GoodsGuessBean recommendations three to a page in a ViewPager. getCount works
 * out the page count. instantiateItem inflates a three-slot layout, adds it to the container and
 * fills each slot whose index lies inside the list through setItemData. It returns the view itself
 * as the page key, which isViewFromObject and destroyItem both rely on. Tapping a filled slot
 * opens that product's detail and sends a tracking event.
 */
package com.solletix.taobaocang.adapter

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.f
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlideQnDefaultGoods
import com.solletix.taobaocang.bean.GoodsGuessBean
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity

/**
 * 商品详情为你推荐
 *
 *
 */
class GoodsDetialguessAdapater(private val datas: List<GoodsGuessBean>) : PagerAdapter() {

    override fun getCount(): Int {
        // Ceiling of size/3 with a floor of one page: 7 items give 7/3 = 2 with remainder 1, so 3
        // pages; 0 to 3 items give 1 page, and an empty list yields one page with no slot filled.
        return if (3 >= datas.size) 1 else if (datas.size % 3 == 0) datas.size / 3 else datas.size / 3 + 1
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_three_goods, container, false)
        container.addView(view)
        // Page p covers items 3p, 3p+1 and 3p+2; on page 2 of a 7-item list only item 6 exists, so
        // only the first slot is filled.
        val pos1 = position * 3
        val pos2 = pos1 + 1
        val pos3 = pos1 + 2

        val size = datas.size
        if (pos1 < size) {
            setItemData(pos1, view, R.id.ll_same1, R.id.item_product_image1, R.id.brand1, R.id.before1, R.id.after1)
        }
        if (pos2 < size) {
            setItemData(pos2, view, R.id.ll_same2, R.id.item_product_image2, R.id.brand2, R.id.before2, R.id.after2)
        }
        if (pos3 < size) {
            setItemData(pos3, view, R.id.ll_same3, R.id.item_product_image3, R.id.brand3, R.id.before3, R.id.after3)
        }

        return view
    }

    private fun setItemData(itemPos: Int,
                            item: View,
                            llSameId: Int,
                            itemProductImageId: Int,
                            brandId: Int,
                            beforeId: Int,
                            afterId: Int) {
        val map = datas[itemPos]
        val llSame = item.f<View>(llSameId)
        // A slot is made visible only when it receives data; unfilled slots keep whatever
        // visibility the layout gives them.
        llSame.visible()
        val itemProductImage = item.f(itemProductImageId) as ImageView
        val brand = item.f(brandId) as TextView
        val before = item.f(beforeId) as TextView
        val after = item.f(afterId) as TextView

        // Prefers the English brand name and falls back to productBrandName when it is empty.
        val productBrandNameEng = if (EmptyUtils.isNotEmpty(map.productBrandNameEng)) map.productBrandNameEng else map.productBrandName

        itemProductImage.whitGlideQnDefaultGoods(
                map.mainPicAddress,
                DensityUtils.dp2px(120f),
                DensityUtils.dp2px(120f)
        )
        brand.text = productBrandNameEng
        before.text = "¥${map.sellPrice}"
        after.text = map.memberPrice.toString()
        llSame.clickWithTrigger {
            ToActivity.toGoodsDetail(map.productId.toString())
            BurialPointManager.send("In-SimilarGoods")
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the inflated view as the key, so identity comparison is enough
        // to match a page to its view.
        return view === obj
    }
}
