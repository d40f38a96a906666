/*
 * Hosts a single fragment chosen by the "type" extra: "1" adds BagFragment(true) and "2" adds
 * VipFragment into frame_Layout. Any other value leaves the frame empty.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle

import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.addFragment
import com.solletix.taobaocang.fragment.BagFragment
import com.solletix.taobaocang.fragment.VipFragment
import kotlinx.android.synthetic.main.activity_more_fragment.*

class ScreenFragmentAcivity : BaseActivity() {
    var type = ""
    override fun onPrepare() {
        setSystemUiBlack(true)
    }
    override fun initParms(parms: Bundle?) {
        // A missing "type" key yields "", which adds no fragment.
        type = parms!!.getString("type", "")
    }

    override fun initViewAndEvent() {
        when (type) {
            "1" -> addFragment(BagFragment(true), frame_Layout.id)
            "2" -> addFragment(VipFragment(), frame_Layout.id)
        }
    }
    override fun initData() {

    }
    override fun getResId(): Int = R.layout.activity_more_fragment

}
