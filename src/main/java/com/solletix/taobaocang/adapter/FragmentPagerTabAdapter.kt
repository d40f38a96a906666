/*
 * Feeds a CommonNavigator one title view per string in a private copy of the tab list. It also
 * supplies a red line indicator of fixed width. A tapped title reports its index to listener, and
 * updateTab swaps the titles and tells the navigator to rebuild.
 */
package com.solletix.taobaocang.adapter

import android.content.Context

import com.solletix.taobaocang.R
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.RUtils
import com.solletix.taobaocang.widget.TransitionPagerTitleView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class FragmentPagerTabAdapter(data: ArrayList<String>,var listener:(Int)->Unit): CommonNavigatorAdapter() {

    /**
     * A separate list, so changes to the caller's list have no effect until updateTab is called.
     */
    private val tabs = ArrayList<String>()

    /**
     * 指示器宽度
     */
    private var indicatorWidth = DensityUtils.dp2px(30f).toFloat()
    /**
     * 指示器高度
     */
    private var indicatorHeight = DensityUtils.dp2px(3f).toFloat()
    /**
     * 指示器颜色
     */
    private var indicatorColor = RUtils.getColor(R.color.red)

    init {
        tabs.clear()
        tabs.addAll(data)
    }

    override fun getCount(): Int = tabs.size

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val colorTransitionPagerTitleView = TransitionPagerTitleView(context)
        colorTransitionPagerTitleView.text = tabs[index]
        // The index is captured when the view is made. listener is read at tap time, so
        // reassigning it also changes what existing titles call.
        colorTransitionPagerTitleView.setOnClickListener { listener.invoke(index)}
        return colorTransitionPagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val mIndicator = LinePagerIndicator(context).apply {
            // MODE_EXACTLY makes the line exactly lineWidth, 30 dp, wide, whatever the title's
            // width.
            mode = LinePagerIndicator.MODE_EXACTLY
            lineWidth = indicatorWidth
            lineHeight = indicatorHeight
            setColors(indicatorColor)
        }
        return mIndicator
    }

    /**
     * 更新tab数据
     */
    fun updateTab(data: ArrayList<String>){
        // Clearing before adding replaces the titles rather than appending. notifyDataSetChanged
        // makes the navigator ask again for the count and title views.
        tabs.clear()
        tabs.addAll(data)
        notifyDataSetChanged()
    }
}
