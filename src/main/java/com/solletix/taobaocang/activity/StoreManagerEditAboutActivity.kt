/*
 * Lets the user edit the store introduction and submit it. initViewAndEvent fills the text box
 * from the cached store bean held by StoreInfoMannager, keeps an "n/30" counter hint in step with
 * the text, and swallows the Enter key; the save button passes the text to saveStoreInfo.
 * saveStoreInfo resends every field of the cached bean with only the introduction replaced. Inside
 * the block given to send, it waits 200 ms, writes the new text into that shared bean, shows a
 * toast and closes the screen.
 */
package com.solletix.taobaocang.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.manager.StoreInfoMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_store_edit_about.*
import java.util.HashMap
import java.util.concurrent.TimeUnit

class StoreManagerEditAboutActivity : BaseActivity() {
    override fun initViewAndEvent() {
        iv_left.clickWithTrigger {
            finish()
        }
        tv_title.text = "店铺简介"

        // 保存
        bt_save.clickWithTrigger {
            saveStoreInfo(et_about.toText())
        }

        // 如果非空Manager
        val storeInfoBean = StoreInfoMannager.getInstance().storeInfoBean
        // Both checks are needed before the next lines read the introduction and its length; with
        // no cached bean or an empty introduction, the box and the counter hint keep their layout
        // defaults.
        if ((storeInfoBean != null) && EmptyUtils.isNotEmpty(storeInfoBean.introduction)) {
            et_about.setText(storeInfoBean.introduction)
            tv_goods_title_count.hint = storeInfoBean.introduction.length.toString() + "/30"
        }

        et_about.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // The count comes from editable.length, so each character counts 1 whether it is
                // Chinese or not; e.g. five characters show "5/30".
                tv_goods_title_count.hint = "${editable.length}/30";
            }
        })
        // 屏蔽回车键
        et_about.setOnKeyListener { _, keyCode, _ ->
            when (keyCode) {
                // Returning true consumes Enter on both key down and key up, so this key event
                // inserts no line break; every other key returns false and passes through.
                KeyEvent.KEYCODE_ENTER -> {
                    true
                }
                KeyEvent.KEYCODE_DEL -> {
                    false
                }
                else -> {
                    false
                }
            }
        }
    }

    private fun saveStoreInfo(about: String) {
        val storeInfoBean = StoreInfoMannager.getInstance().storeInfoBean
        // Without a cached bean there is nothing to copy the other fields from, so no request is
        // sent.
        if (EmptyUtils.isEmpty(storeInfoBean)){
            return
        }

        // The request carries the whole store record, so every field not being edited is copied
        // unchanged from the cached bean.
        val type = HashMap<String, String>()
        type["id"] = storeInfoBean!!.id.toString()               // 店铺id
        type["storeName"] = storeInfoBean!!.storeName               // 店铺名称
        type["userId"] = storeInfoBean!!.userId.toString()              // 用户id
        type["storeLogoUrl"] = storeInfoBean!!.storeLogoUrl             // 店铺logo
        type["introduction"] = about                  // 简介
        type["qrCodeUrl"] = storeInfoBean!!.qrCodeUrl               // 店铺二维码
        type["storeMobile"] = storeInfoBean!!.storeMobile             // 店铺联系电话
        type["showCciccloud"] = storeInfoBean!!.showCciccloud.toString()     // 是否显示Cciccloud字样


        HttpApi.start().updateMyStoreInfo(type)
                .sMain(this)
                .send{
                    Observable.timer(200, TimeUnit.MILLISECONDS)
                            .sMain(this)
                            .subscribe {
                                // The shared bean is changed only here, not when the request is
                                // built, so readers of StoreInfoMannager see the new introduction
                                // only after this block runs.
                                storeInfoBean.introduction = about
                                toast("设置成功")
                                finish()
                            }
                }
    }

    override fun getResId(): Int {
        return R.layout.activity_store_edit_about
    }

    override fun initData() {
    }
}
