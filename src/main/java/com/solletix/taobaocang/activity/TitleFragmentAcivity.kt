/*
 * Shows one of two fragments in a frame below a title bar, chosen by a "type" string. The launch
 * Bundle gives the first value, and a "type" query parameter on the intent's data URI replaces it
 * when present. With "1" it shows StoreFragment under a red title bar with white text. With "2" it
 * shows HomeFragmentNew and makes the right icon call that fragment's shouScreen. Any other value
 * adds no fragment.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle

import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.addFragment
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.fragment.HomeFragmentNew
import com.solletix.taobaocang.fragment.StoreFragment
import com.solletix.taobaocang.utils.RUtils
import kotlinx.android.synthetic.main.activity_title_fragment.*

class TitleFragmentAcivity : BaseActivity() {

    var type = ""

    override fun getResId(): Int = R.layout.activity_title_fragment

    override fun initParms(parms: Bundle?) {
        type = parms?.getString("type", "") ?: ""
    }

    override fun initViewAndEvent() {
        iv_left.clickWithTrigger {
            finish()
        }
        val uri = intent.data
        if (uri != null) {
            // A missing query parameter keeps the Bundle value, so a URI launch without "type"
            // still behaves like a Bundle launch.
            type = uri.getQueryParameter("type") ?: type
        }

        when (type) {
            "1"  -> {
                iv_left.setImageResource(R.mipmap.nav_back_white)
                val fragment = StoreFragment()
                tv_title.text = "我的店铺"
                tv_title.setTextColor(RUtils.getColor(R.color.white))
                title_layout.setBackgroundColor(RUtils.getColor(R.color.red_start))
                addFragment(fragment, frame_Layout.id)
            }
            "2" -> {
                val fragment = HomeFragmentNew()
                tv_title.text = "今日上新"
                iv_right.setImageResource(R.mipmap.nav_screen)
                addFragment(fragment, frame_Layout.id)

                // The click handler holds the same fragment instance that was just added, so
                // shouScreen acts on the visible fragment.
                iv_right.clickWithTrigger {
                    fragment.shouScreen()
                }
            }
        }
    }

    override fun initData() {
    }

}
