/*
 * Serves pages straight from the list: page i is fragments[i], and the count is the list size. The
 * pager asks getItem only for pages it has not created yet.
 */
package com.solletix.taobaocang.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages over a fixed list of fragments, in list order.
 */
class ViewPagerFragmentAdapter(fm: FragmentManager?, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
