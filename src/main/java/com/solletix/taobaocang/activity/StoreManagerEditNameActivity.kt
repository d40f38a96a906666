/*
 * Lets the user rename the store, capping the name by a weighted length before resubmitting the
 * full store record. initViewAndEvent preloads the cached name from StoreInfoMannager and sets up
 * a clear icon, a save button that ignores empty text, and an Enter filter. textWatcher shows or
 * hides the clear icon, enables or disables the save button, and trims text that grows too long,
 * using calculateLength. saveStoreInfo sends every cached field with only storeName replaced. In
 * the block given to send, it waits 200 ms, stores the new name in the shared bean, shows a toast
 * and finishes.
 */
package com.solletix.taobaocang.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.isNotEmpty
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visibility
import com.solletix.taobaocang.manager.StoreInfoMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_store_edit_name.*
import java.util.HashMap
import java.util.concurrent.TimeUnit

class StoreManagerEditNameActivity : BaseActivity() {
    override fun initViewAndEvent() {
        iv_left.clickWithTrigger {
            finish()
        }
        tv_title.text = "店铺名称"

        iv_delete.clickWithTrigger {
            et_name.setText("")
        }

        // 保存按钮
        bt_save.clickWithTrigger {
            val shopName = et_name.toText()
            if (EmptyUtils.isNotEmpty(shopName)) {
                saveStoreInfo(shopName)
            }
        }

        // 设置原始名字
        val storeInfoBean = StoreInfoMannager.getInstance().storeInfoBean
        // The text is set before textWatcher is added, so the preloaded name does not run the
        // watcher; the clear icon and save button keep their layout state until the first edit.
        et_name.setText(storeInfoBean?.storeName)
        et_name.addTextChangedListener(textWatcher)
        // 文本中已有换行符时屏蔽回车键
        et_name.setOnKeyListener { v, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    // Character 0x0A is the newline that the comment above refers to.
                    val c = 0x0A.toChar()
                    // Only key-down events are checked. On key up, or when the text has no newline
                    // yet, the code falls through to false, so Enter is consumed only once a
                    // newline is already present.
                    if (KeyEvent.ACTION_DOWN == event.action) {
                        val string = et_name.text.toString()
                        for (i in string.indices) {
                            if (c == string[i]) {
                                return@setOnKeyListener true
                            }
                        }
                    }
                    false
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

    private val textWatcher = object : TextWatcher {

        // The trim loop runs while the weighted length is at least 21, so the longest kept name
        // weighs 20: for example 10 Chinese characters or 20 ASCII letters.
        private val maxLen = 21
        private var editStart: Int = 0
        private var editEnd: Int = 0
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            iv_delete.visibility(s.toString().isNotEmpty())
            bt_save.isEnabled = s.toString().isNotEmpty()

            editStart = et_name.selectionStart
            editEnd = et_name.selectionEnd
            // The watcher removes itself before editing s and calling setText; otherwise those
            // changes would call afterTextChanged again from inside itself.
            et_name.removeTextChangedListener(this)
            if (!TextUtils.isEmpty(et_name.text)) {
                while (calculateLength(s.toString()) >= maxLen) {
                    // Each pass deletes from the character before the cursor up to the selection
                    // end, then moves both marks back by one. Example: with 10 Chinese characters
                    // and an 11th typed at the end, the weight is 22, and one pass removes it to
                    // leave 20.
                    s.delete(editStart - 1, editEnd)
                    editStart--
                    editEnd--
                }
            }
            et_name.setText(s)
            // setText places the cursor anew, so the saved position, moved back by any deletions,
            // is restored here.
            et_name.setSelection(editStart)
            et_name.addTextChangedListener(this)
        }

        /**
         * 计算的长度 中文算2个字符
         */
        private fun calculateLength(etstring: String): Int {// 计算
            val st = etstring.toCharArray()
            var valueLength = 0
            for (i in st.indices) {
                // 汉字或者全角字符
                if (st[i].toInt() >= 0x2E80 && st[i].toInt() <= 0xFE4F
                        || st[i].toInt() >= 0xA13F && st[i].toInt() <= 0xAA40
                        || st[i].toInt() >= 0x0080
                ) {
                    valueLength += 2 // 除了ASCII码其他的都是2个英文长度
                    // 英文和数字占一个字符
                } else {
                    valueLength += 1
                }
            }

            return valueLength
        }

    }


    private fun saveStoreInfo(shopName: String) {
        val storeInfoBean = StoreInfoMannager.getInstance().storeInfoBean
        // Without a cached bean there is nothing to copy the other fields from, so the rename is
        // not sent.
        if (EmptyUtils.isEmpty(storeInfoBean)){
            return
        }

        // The request carries the whole store record; only storeName takes the new value, and
        // every other field is copied unchanged from the cached bean.
        val type = HashMap<String, String>()
        type["id"] = storeInfoBean!!.id.toString()               // 店铺id
        type["storeName"] = shopName               // 店铺名称
        type["userId"] = storeInfoBean!!.userId.toString()              // 用户id
        type["storeLogoUrl"] = storeInfoBean!!.storeLogoUrl             // 店铺logo
        type["introduction"] = storeInfoBean!!.introduction                  // 简介
        type["qrCodeUrl"] = storeInfoBean!!.qrCodeUrl               // 店铺二维码
        type["storeMobile"] = storeInfoBean!!.storeMobile             // 店铺联系电话
        type["showCciccloud"] = storeInfoBean!!.showCciccloud.toString()     // 是否显示Cciccloud字样


        HttpApi.start().updateMyStoreInfo(type)
                .sMain(this)
                .send{
                    Observable.timer(200, TimeUnit.MILLISECONDS)
                            .sMain(this)
                            .subscribe {
                                // The cached bean gets the new name only in this block, not when
                                // the request is built.
                                storeInfoBean.storeName = shopName
                                toast("设置成功")
                                finish()
                            }
                }
    }

    override fun getResId(): Int {
        return R.layout.activity_store_edit_name
    }

    override fun initData() {
    }
}
