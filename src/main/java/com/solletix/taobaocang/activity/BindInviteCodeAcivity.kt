/*
 * Lets a user bind an invite code or skip that step, and both paths end on the home screen.
 * Submitting needs a non-empty code and the stored user's phone. Both values are sent to the
 * server, and the user is taken home once the call succeeds. Skipping goes home straight away.
 * Going home asks AppManager to close LoginAcivity, shows a success toast, opens home and finishes
 * this screen.
 */
package com.solletix.taobaocang.activity

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toastImg
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.manager.AppManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity

class BindInviteCodeAcivity : BaseActivity() {

    override fun getResId(): Int {
        return R.layout.activity_bind_invite_code
    }

    override fun onPrepare() {
        setSystemUiBlack(true)
    }

    override fun initData() {

    }

    override fun initViewAndEvent() {
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger {
            finish()
        }
        findViewById<Button>(R.id.bt_submit).clickWithTrigger {
            doBind()
        }
        findViewById<Button>(R.id.bt_jump).clickWithTrigger {
            toHome()
        }
        findViewById<LinearLayout>(R.id.agreement_layout).clickWithTrigger {
            ToActivity.toh5("http://web.example/agreement.html")
        }
    }

    /**
     * 进行校验
     */
    private fun doBind() {
        // An empty code stops here with a hint that tells the user to press skip instead.
        if (EmptyUtils.isEmpty(findViewById<EditText>(R.id.et_code).toText())) {
            toast("请填写邀请码，没有邀请码请点跳过噢～")
            return
        } else {
            val map = HashMap<String, String>()
            // If there is no stored user or phone, the method returns quietly and sends no
            // request.
            val phone = UserMannager.getUser()?.phone ?: return
            map.put("phone", phone)
            map.put("inviteCode", findViewById<EditText>(R.id.et_code).toText())
            HttpApi.start().bindInvitationCode(map).sMain(this).send {
                toHome()
            }
        }

    }

    /**
     * 跳至主页
     */
    private fun toHome() {
        // LoginAcivity is closed before home opens, and this screen finishes last.
        AppManager.getAppManager().finishActivity(LoginAcivity::class.java)
        toastImg("登陆成功", R.mipmap.success_toast)
        ToActivity.toHome()
        finish()
    }
}
