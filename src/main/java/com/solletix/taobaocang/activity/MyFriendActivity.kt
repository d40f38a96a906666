/*
 * Shows the user's friends in three swipeable tabs. Each tab is a FriendFragment in a ViewPager,
 * linked to a MagicIndicator tab strip. Tabs and pages match by position: the labels built in
 * initMagicIndicator line up in order with the fragments added in initViewAndEvent. changeTab
 * later rewrites the labels to include counts.
 */
package com.solletix.taobaocang.activity

import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.FragmentPagerTabAdapter
import com.solletix.taobaocang.adapter.ViewPagerFragmentAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.fragment.FriendFragment

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MyFriendActivity : BaseActivity() {

    private var fragmentPagerTabAdapter:FragmentPagerTabAdapter? = null

    override fun getResId(): Int {
        return R.layout.activity_friend
    }

    override fun initData() {

    }

    override fun initViewAndEvent() {
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger {
            finish()
        }

        findViewById<TextView>(R.id.tv_title).text = "我的好友"

        // Builds the tab strip before the pager gets its adapter. The binding at the end of
        // initMagicIndicator only looks up the ViewPager by id.
        initMagicIndicator()

        val list: ArrayList<FriendFragment> = arrayListOf()
        // The order of these arguments (2, 0, 1) decides which fragment sits under each label,
        // "全部", "Vip会员" and "黑卡会员".
        list.add(FriendFragment.instance( 2))
        list.add(FriendFragment.instance( 0))
        list.add(FriendFragment.instance( 1))
        findViewById<ViewPager>(R.id.vp).adapter = ViewPagerFragmentAdapter(supportFragmentManager, list)
        // A limit of 2 keeps both neighbours of the current page alive, so none of the three
        // fragments is torn down when switching tabs.
        findViewById<ViewPager>(R.id.vp).offscreenPageLimit = 2

    }

    private fun initMagicIndicator() {
        fragmentPagerTabAdapter = FragmentPagerTabAdapter(arrayListOf("全部", "Vip会员", "黑卡会员")){
            // A tab index moves the pager only when it is non-negative and below the number of
            // child views the ViewPager currently holds.
            if(findViewById<ViewPager>(R.id.vp).childCount > it && it >= 0){
                findViewById<ViewPager>(R.id.vp).currentItem = it
            }
        }
        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.setAdjustMode(true)
        commonNavigator.setAdapter(fragmentPagerTabAdapter)
        findViewById<MagicIndicator>(R.id.magic_indicator)?.setNavigator(commonNavigator)
        // Keeps the indicator's selection and scroll in step with swipes on the pager.
        ViewPagerHelper.bind(findViewById(R.id.magic_indicator), findViewById(R.id.vp))
    }

    /**
     * a, b and c become the counts on the first, second and third tabs in that order. The call
     * does nothing if initMagicIndicator has not yet created the adapter.
     */
    fun changeTab(a:Int,b:Int,c:Int){
        fragmentPagerTabAdapter?.updateTab(arrayListOf("全部($a)","Vip会员($b)","黑卡会员($c)"))
    }
}
