/*
 * Lets the user edit their name. The field starts with the cached user's name. A text watcher caps
 * input at a weighted length and toggles the clear icon and the save button. Saving posts the name
 * to the server, and the response callback updates the cached user and closes the screen. The
 * watcher detaches itself while it trims and re-sets the text, and the editStart/editEnd fields
 * carry the cursor position across that rewrite.
 */
package com.solletix.taobaocang.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.isNotEmpty
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.visibility
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import kotlinx.android.synthetic.main.activity_store_edit_name.*

class EditUserNameActivity : BaseActivity() {
    override fun getResId(): Int {
        return R.layout.activity_store_edit_name
    }

    override fun initData() {

    }

    override fun initViewAndEvent() {
        iv_left.clickWithTrigger { finish() }
        tv_title.text = "用户名"
        et_name.hint = "请输入您的用户名"
        et_name.setText(UserMannager.getUser()?.name)
        iv_delete.clickWithTrigger { et_name.setText("") }
        bt_save.clickWithTrigger {
            val name = et_name.toText()
            // Blank input sends nothing; the watcher also disables the button whenever the text is
            // empty.
            if (EmptyUtils.isNotEmpty(name)) {
                saveUserName(name)
            }
        }
        et_name.addTextChangedListener(textWatcher) //监听文本的变化，超出长度时截断
        //监听回车键
        et_name.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // On Enter key-down the key is consumed only when the text already contains a
                // newline, otherwise it passes through; Enter key-up and all other keys also pass
                // through.
                if (KeyEvent.KEYCODE_ENTER === keyCode) {
                    return if (event!!.action == KeyEvent.ACTION_DOWN) { //修改回车键功能
                        val s = et_name.text.toString()
                        var index = '\n'
                        for (i: Char in s) {
                            if (i == index) {
                                return true
                            }
                        }
                        false
                    } else {
                        false
                    }
                }
                return false
            }
        })

    }

    // 保存内容数据到服务器
    private fun saveUserName(name: String) {
        val params = HashMap<String, String>()
        params["name"] = name
        // Inside the send callback, name and realName on the cached user are both overwritten with
        // the new value before the screen closes.
        HttpApi.start().modifyUser(params).sMain(this).send {
            toast("设置成功")
            UserMannager.getUser()?.name = name
            UserMannager.getUser()?.realName = name
            finish()
        }

    }

    // The trim loop runs while the weighted length is 21 or more, so at most 20 units remain; for
    // example, 11 two-unit chars (22) are trimmed to 10 (20).
    private val maxlen = 21//最大输入20个字符
    private var editStart = 0
    private var editEnd = 0
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            iv_delete.visibility(s.toString().isNotEmpty())
            bt_save.isEnabled = s.toString().isNotEmpty()
            editStart = et_name.selectionStart
            editEnd = et_name.selectionEnd
            // Detached so the deletions and the setText below do not call back into this method;
            // it is re-attached at the end.
            et_name.removeTextChangedListener(this)
            if (!TextUtils.isEmpty(et_name.text)) {
                while (calculateLength(s.toString()) >= maxlen) { //输入字符超出总长度时
                    // When the cursor is at the start, chars are removed from the end of the text
                    // instead.
                    if (editStart <= 0) {
                        s.delete(s.length - 1, s.length)
                        continue
                    }
                    // Removes the char before the cursor through the selection end, then steps
                    // both marks back, so the restored cursor stays where the user was typing.
                    s.delete(editStart - 1, editEnd);
                    editStart--;
                    editEnd--;
                }
            }
            et_name.setText(s)
            et_name.setSelection(editStart)
            et_name.addTextChangedListener(this)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        // 计算字符长度
        private fun calculateLength(etstring: String): Int {
            var lenght = 0
            var cs = etstring.toCharArray()
            var len = cs.size
            for (i in 0..len - 1) {
                // Chars with a code below 128 count 1 and all others count 2, so "ab" weighs 2 and
                // two non-ASCII chars weigh 4.
                var clen = cs[i].toInt()
                if (clen >= 0x2E80 && clen <= 0xFE4F || clen >= 0xA13F && clen <= 0xAA40 || clen >= 128
                ) {
                    lenght += 2
                } else {
                    lenght += 1
                }
            }
            return lenght
        }

    }

}
