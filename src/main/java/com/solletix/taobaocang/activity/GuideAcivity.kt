/*
 * Shows a swipeable guide of four full-screen images in a ViewPager and shows the exit button only
 * while the last page is selected. Tapping that button opens the home screen when a saved token is
 * non-empty and the login screen otherwise, then closes the guide. Loading data stores false under
 * "join_first2" through SPUtils. The back key needs two presses within two seconds to leave for
 * the desktop.
 */
package com.solletix.taobaocang.activity

import android.annotation.SuppressLint
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.solletix.taobaocang.App
import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.GuideAdapater
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.activity_guide.*

/**
 * 欢迎页
 */
class GuideAcivity : BaseActivity() {

    // Each entry becomes one page, so the page count and the index of the last page both come from
    // this array's size.
    private val pics = intArrayOf(R.mipmap.guide1, R.mipmap.guide2,
                                  R.mipmap.guide3, R.mipmap.guide4)
    // Filled in initViewAndEvent. onPageSelected reads its size with !!, so the listener relies on
    // that setup having run first.
    private var views: ArrayList<View>? = null
    private var vpAdapter: GuideAdapater? = null

     override fun onPrepare() {
         setSystemUiBlack(true)
         setmEnableSlidr(false)
    }

    override fun initViewAndEvent() {
        views = ArrayList()
        // One LayoutParams instance is shared by every page view.
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        (0 until pics.size).forEach {
            val view = ImageView(this)
            view.layoutParams = params
            view.setImageResource(pics[it])
            view.scaleType = ImageView.ScaleType.CENTER_CROP// 不拉伸图像

            views?.add(view)
        }
        if (EmptyUtils.isNotEmpty(views)) {
            vpAdapter = GuideAdapater(views!!)
            vp_guide.adapter = vpAdapter
        }

        tv_tomain.clickWithTrigger {
            // Reads "sp_token" with a default of "" and casts it to String. An empty token sends
            // the user to the login screen.
            val token = SPUtils[App.getInstance(), "sp_token", ""] as String
            if (token.isNotEmpty()) {
                ToActivity.toHome()
            } else {
                ToActivity.toLogin()
            }
            // Closes the guide after either navigation, so it is not left on the back stack.
            finish()
        }

        vp_guide.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {
                // With four pictures the button is visible only at index 3 and hidden on indexes 0
                // to 2.
                if (p0 == views!!.size - 1) {
                    tv_tomain.visible()
                } else {
                    tv_tomain.gone()
                }
            }
        })
    }

    override fun getResId(): Int {
        return R.layout.activity_guide
    }

    override fun initData() {
        SPUtils.put(mActivity, "join_first2", false)
    }

    /**
     * 双击退出
     */
    private var lastClickTime: Long = 0

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed(){
        // The first press stores the time and shows a toast. For example, a second press 1500 ms
        // later goes to the desktop. A press 2500 ms later only restarts the window.
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            ToActivity.toDesktop()
        } else {
            lastClickTime = System.currentTimeMillis()
            toast("\u518d\u6b21\u70b9\u51fb\u9000\u51fa\u7a0b\u5e8f")
        }
    }
}
