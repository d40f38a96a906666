/*
 * Settings screen that wires each row to an action: opening the profile and phone screens,
 * clearing the cache, checking for updates, logging out, and binding or unbinding WeChat. Every
 * time the screen resumes, it refreshes the phone and WeChat rows from the user held by
 * UserMannager. Binding WeChat is a round trip: tapping the unbound row sends a SendAuth request
 * through the WeChat SDK, and the returned code reaches weChatLogin as a WeChatLoginEvent on the
 * main thread. bindWechat then posts that code to the server. The field lastTime is shared state
 * that throttles those bind posts.
 */
package com.solletix.taobaocang.activity

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solletix.taobaocang.R
import com.solletix.taobaocang.App
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send6
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.bean.TaskBean
import com.solletix.taobaocang.bean.event.WeChatLoginEvent
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.AppUtils
import com.solletix.taobaocang.utils.CacheMannager
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.StringUtil
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.utils.UpdateUtils
import com.qiyukf.unicorn.api.Unicorn
import com.socks.library.KLog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 设置页面
 */
class SettingActivity : BaseActivity() {
    /**
     * Time in milliseconds of the last bindWechat call that got past the empty-code check, whether
     * or not it sent a request.
     */
    private var lastTime: Long = 0

    override fun getResId(): Int {
        return R.layout.activity_setting
    }

    override fun onPrepare() {
        // Registers with EventBus so weChatLogin can receive WeChatLoginEvent.
        registerEventBus()
    }

    override fun initViewAndEvent() {

        val tvTitle = this.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "设置"

        val ivLeft = this.findViewById<ImageView>(R.id.iv_left)
        ivLeft.clickWithTrigger {
            finish()
        }

        val rlUserInfo = findViewById<RelativeLayout>(R.id.rl_user_info)
        rlUserInfo.clickWithTrigger {
            //用户信息
            ToActivity.to(SettingUserInfoActivity::class.java)
        }

        val rlUserPhone = findViewById<RelativeLayout>(R.id.rl_user_phone)
        rlUserPhone.clickWithTrigger {
            //手机号
            ToActivity.to(ChangePhoneActivity::class.java)
        }

        // If measuring the cache size throws, the label shows "0M" and the screen does not crash.
        try {
            val tvCache = findViewById<TextView>(R.id.tv_cache)
            tvCache.text = CacheMannager.getTotalCacheSize()
        } catch (e: Exception) {
            e.printStackTrace()
            findViewById<TextView>(R.id.tv_cache).text = "0M"
        }
        val rlClearCache = findViewById<RelativeLayout>(R.id.rl_clear_cache)
        rlClearCache.clickWithTrigger {
            clearCache()
        }

        val tvAppVersion = findViewById<TextView>(R.id.tv_app_version)
        tvAppVersion.text = AppUtils.getVersionName(mActivity)

        val rlUpdateVersion = findViewById<RelativeLayout>(R.id.rl_update_version)
        rlUpdateVersion.clickWithTrigger {
            //更新版本
            HttpApi.start().getVersion("1", AppUtils.getVersionName(mActivity)).sMain(this).send6 { it.data?.let { v -> UpdateUtils.showUpdate(v, mActivity) } }
        }

        val tvLogout = findViewById<TextView>(R.id.tv_logout)
        tvLogout.clickWithTrigger {
            //退出登录
            logout()
        }
    }

    override fun initData() {

    }

    private fun isCompleted(taskList: ArrayList<TaskBean>?) {
        if (taskList == null || taskList.isEmpty()) {
            getRewardConfig()
            return
        }
        taskList.forEach {
            if (it.taskType == 1) {
                if (it.isCompleted) {
                    findViewById<TextView>(R.id.tv_user_info).text = ""
                } else {
                    getRewardConfig()
                }
                return
            }
        }
        getRewardConfig()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so both rows follow the stored user; with no
        // user, both updates receive null.
        val user = UserMannager.getUser()
        updatePhoneStyle(user?.phone)
        updateWechatStyle(user?.openid)
    }

    private fun logout() {
        // The quit request sends the token, or an empty string if there is no user, and its
        // response is ignored. Local logout below runs at once, without waiting for the server.
        HttpApi.start().quit(UserMannager.getUser()?.token ?: "").sMain().send6 {
        }
        Unicorn.logout()
        UserMannager.logout()
    }

    private fun clearCache() {
        CacheMannager.clearAllCache(mActivity)
        // Sets the label to zero directly instead of measuring the cache again after clearing.
        findViewById<TextView>(R.id.tv_cache).text = "0.00M"
        toast("清除缓存成功")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun weChatLogin(event: WeChatLoginEvent) {
        KLog.d("weChatLogin", "weChatLogin")
        bindWechat(event.code)
    }


    private fun bindWechat(code: String) {
        // A null or empty code stops here with error toast 1001, and no request is made.
        if (!EmptyUtils.isNotEmpty(code)) {
            toast("微信登录失败1001")
            return
        }
        // A call more than 1000 ms after the previous one sends; a faster one is dropped but still
        // moves lastTime forward. Example: calls at 0 and 1500 send, a call at 2000 is dropped,
        // 2900 is dropped (900 ms after 2000), and 4000 sends.
        if (System.currentTimeMillis() - lastTime > 1000) {
            lastTime = System.currentTimeMillis()
            HttpApi.start().bindWeChat(mapOf("code" to code)).sMain(this).send {
                // Writes the new openid into the cached user, or "" if it is missing, so the next
                // onResume shows the bound state.
                UserMannager.getUser()?.openid = it.data?.openid ?: ""
                updateWechatStyle(it.data?.openid ?: "")
                toast("绑定成功")
            }
        } else {
            lastTime = System.currentTimeMillis()
        }
    }

    fun unbindWechat() {
        // On success the local openid is cleared, and the row switches back to the unbound text
        // and tap action.
        HttpApi.start().unBindWeChat().sMain(this).send {
            UserMannager.getUser()?.openid = ""
            updateWechatStyle(null)
        }
    }

    /**
     * Besides the label, this picks the row's tap action by bind state. When bound, the label
     * reads "已绑定" and a tap asks for confirmation before unbinding. When unbound, the label is
     * empty and a tap starts WeChat authorization.
     */
    private fun updateWechatStyle(openId: String?) {
        val tvUserWechat = findViewById<TextView>(R.id.tv_user_wechat)
        tvUserWechat.text =
                if (EmptyUtils.isNotEmpty(openId)) {
                    val rlUserWechat = findViewById<RelativeLayout>(R.id.rl_user_wechat)
                    rlUserWechat.clickWithTrigger {
                        HintDialog(mActivity, "解除绑定", "确定要解除账号与微信的关联吗？", "取消", "解除绑定", object : DialogLRClickListener {
                            override fun onRightClick() {
                                unbindWechat()
                            }

                            // Choosing cancel leaves the binding as it is.
                            override fun onLeftClick() {

                            }
                        }).show()
                    }
                    "已绑定"
                } else {
                    val rlUserWechat = findViewById<RelativeLayout>(R.id.rl_user_wechat)
                    rlUserWechat.clickWithTrigger {
                        // Sends the authorization request only when WeChat is installed; otherwise
                        // it shows a toast asking the user to install it.
                        if (App.getWxapi().isWXAppInstalled) {
                            val req = SendAuth.Req()
                            req.scope = "snsapi_userinfo"
                            req.state = "taohuocang"
                            App.getWxapi().sendReq(req)//微信登录
                        } else {
                            toast("您手机尚未安装微信，请安装后再登录")
                        }
                    }
                    ""
                }
    }

    private fun updatePhoneStyle(phone: String?) {
        // Passes the raw phone value, which may be null, for StringUtil to format.
        findViewById<TextView>(R.id.tv_user_phone).text = StringUtil.formatPhone(phone)
    }

    private fun getRewardConfig() {
    }
}
