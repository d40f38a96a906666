/*
 * Shows the user's orders in seven tabs, each an OrderListFragment built with a status number from
 * 0 to 6. initViewAndEvent builds the tab strip first, then the fragments and the pager adapter,
 * and finally selects the starting tab from the index read in initParms. ViewPagerHelper binds the
 * titles and pages by position, so a swipe moves the indicator and a title tap moves the pager.
 * Page 5 holds fragment 6 and page 6 holds fragment 5, so a caller's index 5 is translated to page
 * 6.
 */
package com.solletix.taobaocang.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.ViewPagerFragmentAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.fragment.OrderListFragment
import com.solletix.taobaocang.utils.RUtils
import com.solletix.taobaocang.widget.view.indicator.ScaleTransitionPagerTitleView
import kotlinx.android.synthetic.main.activity_order.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class OrderActivity : BaseActivity() {

    private var index = 0
    override fun initParms(parms: Bundle?) {
        // No bundle (toOrder() passes none) or a missing "index" key falls back to 0, the first tab.
        index = parms?.getInt("index", 0) ?: 0
    }

    override fun initViewAndEvent() {
        iv_left.clickWithTrigger {
            finish()
        }
        tv_title.text = "我的订单"
        initMagicIndicator()

        // Each fragment gets the status number that matches its variable's suffix. Its pager
        // position can differ, as the swapped pair below shows.
        orderListFragment0 = OrderListFragment(0)
        orderListFragment1 = OrderListFragment(1)
        orderListFragment2 = OrderListFragment(2)
        orderListFragment3 = OrderListFragment(3)
        orderListFragment4 = OrderListFragment(4)
        orderListFragment5 = OrderListFragment(5)
        orderListFragment6 = OrderListFragment(6)

        mFragments.add(orderListFragment0!!)
        mFragments.add(orderListFragment1!!)
        mFragments.add(orderListFragment2!!)
        mFragments.add(orderListFragment3!!)
        mFragments.add(orderListFragment4!!)
        // fragments 6 and 5 are added in swapped order, so index 5 opens page 6
        mFragments.add(orderListFragment6!!)
        mFragments.add(orderListFragment5!!)
        // With seven pages, the limit of 6 set next lets the pager keep every page alive,
        // whichever page is current.
        vp.adapter = ViewPagerFragmentAdapter(supportFragmentManager, mFragments)
        //设置viewpager的缓存界面数
        vp.offscreenPageLimit = 6
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

        })

        // The indicator highlight is set directly. Index 5 is sent to tab 6 so that it agrees with
        // the page chosen below.
        if (index == 5) {
            magic_indicator.onPageSelected(6)
        } else {
            magic_indicator.onPageSelected(index)
        }
        // The false argument jumps to the page without scrolling. An index of 6 or more matches no
        // branch, so the pager stays on page 0 while the indicator still receives that index.
        when (index) {
            0 -> vp.setCurrentItem(0, false)
            1 -> vp.setCurrentItem(1, false)
            2 -> vp.setCurrentItem(2, false)
            3 -> vp.setCurrentItem(3, false)
            4 -> vp.setCurrentItem(4, false)
            5 -> vp.setCurrentItem(6, false)
        }
    }

    /**
     * These are filled in initViewAndEvent and are null before it runs. The !! reads there depend
     * on that order.
     */
    var orderListFragment0: OrderListFragment? = null
    var orderListFragment1: OrderListFragment? = null
    var orderListFragment2: OrderListFragment? = null
    var orderListFragment3: OrderListFragment? = null
    var orderListFragment4: OrderListFragment? = null
    var orderListFragment5: OrderListFragment? = null
    var orderListFragment6: OrderListFragment? = null

    private val mFragments = ArrayList<Fragment>()
    private fun initMagicIndicator() {
        // The seven titles must match the seven entries in mFragments, because the indicator and
        // the pager are paired by position.
        val list = ArrayList<String>()
        list.add("全部")
        list.add("待付款")
        list.add("待确认")
        list.add("待发货")
        list.add("待收货")
        list.add("已完成")
        list.add("退款")
        magic_indicator!!.setBackgroundColor(Color.parseColor("#FFFFFF"))
        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return list.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = list[index]
                simplePagerTitleView.textSize = 17f
                simplePagerTitleView.normalColor = Color.parseColor("#4A4A4A")
                simplePagerTitleView.selectedColor = Color.parseColor("#000000")
                // A tap sets the pager page with the default smooth scroll, and the bound pager
                // then updates the indicator. Because of the swapped pair, title 5 opens
                // OrderListFragment(6).
                simplePagerTitleView.setOnClickListener { vp.currentItem = index }

                return simplePagerTitleView
            }


            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(RUtils.getColor(R.color.red))
                return indicator
            }
        })
        magic_indicator?.navigator = commonNavigator
        ViewPagerHelper.bind(magic_indicator, vp)
    }

    override fun getResId(): Int {
        return R.layout.activity_order
    }

    override fun initData() {

    }


}
