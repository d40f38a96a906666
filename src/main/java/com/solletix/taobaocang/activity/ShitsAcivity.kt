/*
 * Feedback screen where the user picks one of five categories, enters text and submits it to the
 * server. setChooseState keeps the chosen category number in type and marks only that tab as
 * selected. Setup preselects category 1. The submit button checks the category and the text
 * length, adds the app version and the user's phone, calls addProblem, and on success shows a
 * toast and closes the screen.
 */
package com.solletix.taobaocang.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.toastCenter
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.AppUtils
import com.solletix.taobaocang.utils.EmptyUtils
import io.reactivex.Observable
import java.util.HashMap
import java.util.concurrent.TimeUnit

class ShitsAcivity : BaseActivity() {
    override fun initData() {

    }

    override fun getResId(): Int {
        return R.layout.activity_shits
    }

    /**
     * Category number as a string, "1" to "5", sent as problemType.
     */
    var type:String = ""

    override fun initViewAndEvent() {
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "意见反馈"
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger {
            finish()
        }

        //发布
        findViewById<TextView>(R.id.bt_save).clickWithTrigger {
            // Because setup calls setChooseState(1), type is already "1", so this guard passes
            // unless type is cleared.
            if(EmptyUtils.isEmpty(type)){
                toastCenter("请选择吐槽类型")
                return@clickWithTrigger
            }

           val content:String =  findViewById<EditText>(R.id.et_about).toText()
            // Counts UTF-16 characters: four characters are rejected, five pass.
            if(content.length < 5){
                toastCenter("内容有点短，请再输入一些吧！")
                return@clickWithTrigger
            }
            // With no logged-in user this is null, and the map below gets an empty phone.
            val phone = UserMannager.user?.phone
            val version = AppUtils.getVersionName(mActivity)
            val param: HashMap<String, String> = hashMapOf()
            param.put("problemType",type)
            param.put("version",version)
            param.put("phone",phone?:"")
            param.put("suggestion",content)
            // The toast and the delayed close run only in the success lambda passed to send.
            HttpApi.start().addProblem(param).sMain(this).send({
                toastCenter("吐槽成功")
                // Closes the screen 300 ms after the success toast.
                Observable.timer(300, TimeUnit.MILLISECONDS).sMain(this).subscribe {
                    finish()
                }

            })

        }

        // Preselects the first category so a category is chosen before any tap.
        setChooseState(1);

        findViewById<TextView>(R.id.tv_type1).clickWithTrigger {
            setChooseState(1)
        }

        findViewById<TextView>(R.id.tv_type2).clickWithTrigger {
            setChooseState(2)
        }

        findViewById<TextView>(R.id.tv_type3).clickWithTrigger {
            setChooseState(3)
        }

        findViewById<TextView>(R.id.tv_type4).clickWithTrigger {
            setChooseState(4)
        }

        findViewById<TextView>(R.id.tv_type5).clickWithTrigger {
            setChooseState(5)
        }

        findViewById<EditText>(R.id.et_about).addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(editable: Editable) {
                // Shows the live count as a hint; for example, 12 characters gives "12/200". The
                // 200 is only shown here and is not enforced.
                findViewById<TextView>(R.id.tv_goods_title_count).hint = "${editable.length}/${200}"
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<EditText>(R.id.et_about).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returning true for Enter consumes both key down and key up, so Enter adds no
                // line break to the text.
                return keyCode == KeyEvent.KEYCODE_ENTER

            }
        })

    }

    private fun setChooseState(i: Int) {
        type = i.toString()
        // Clears all five tabs first so only one stays selected. A value outside 1 to 5 still sets
        // type but leaves no tab selected.
        findViewById<TextView>(R.id.tv_type1).isSelected = false
        findViewById<TextView>(R.id.tv_type2).isSelected = false
        findViewById<TextView>(R.id.tv_type3).isSelected = false
        findViewById<TextView>(R.id.tv_type4).isSelected = false
        findViewById<TextView>(R.id.tv_type5).isSelected = false

        when(i){
            1->findViewById<TextView>(R.id.tv_type1).isSelected = true
            2->findViewById<TextView>(R.id.tv_type2).isSelected = true
            3->findViewById<TextView>(R.id.tv_type3).isSelected = true
            4->findViewById<TextView>(R.id.tv_type4).isSelected = true
            5->findViewById<TextView>(R.id.tv_type5).isSelected = true
        }
    }
}
