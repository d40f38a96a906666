/*
 * Re-verifies the logged-in user's current phone number before unbinding it. The screen shows the
 * stored country code and number and sends an SMS code to that number. It then runs a 60-second
 * resend countdown and submits the typed code to unbind the number, after which it opens the bind
 * screen. The send callback and closeTimer share timerDisposable, so each send response cancels
 * any running countdown before acting.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.App
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.send5
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toastCenter
import com.solletix.taobaocang.bean.event.ServiceRead
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.sample.string
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.StringUtil
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.listener.SimpleTextWatcher
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_change_phone.*
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class ChangePhoneActivity: BaseActivity(){

    /**
     * Set in onSubscribe and cleared only by closeTimer, so it may still hold a finished
     * subscription after the countdown ends.
     */
    private var timerDisposable: Disposable? = null

    override fun initViewAndEvent() {
        tv_title.text = "换绑手机号"
        iv_left.clickWithTrigger { finish() }
    }

    override fun getResId(): Int {
        return R.layout.activity_change_phone
    }

    override fun initData() {

        val user = UserMannager.getUser()

        tvCountryCode.text = "+${StringUtil.formatCountryCode(user?.countryCode)}"
        tvPhone.text = StringUtil.formatPhone(user?.phone)

        etCode.addTextChangedListener(object : SimpleTextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null text counts as length 0; for example "123" disables submit and "1234"
                // enables it.
                btnSubmit.isEnabled = (s?.length ?: 0) >= 4
            }
        })

        tvService.clickWithTrigger {
            App.doCustomService()

            //标记为已读
            EventBus.getDefault().post(ServiceRead())
        }

        tvGetCode.clickWithTrigger {
            // With no user or phone, empty strings are sent instead of skipping the request.
            val phone = user?.phone ?: ""
            val code = user?.countryCode ?: ""
            val params = mapOf(
                "phone" to phone,
                "countryCode" to code,
                "type" to "17"
            )

             // The response handler cancels any earlier countdown first, so two timers never write
             // to tvGetCode at once.
             HttpApi.sendValidCodeV3(params)
                .sMain()
                .send3 { response, resultCode, msg ->
                    closeTimer()

                    if (!EmptyUtils.checkHttpResult(response, resultCode)){
                        // 有错误
                        tvGetCode.text = "获取验证码"
                        tvGetCode.isEnabled = true
                    }else{
                        // 短信已经发出 开始计时
                        tvGetCode.isEnabled = false

                        toastCenter("短信验证码已发送")
                        // interval starts at 0 and take(60) emits 0 to 59, which map turns into 60
                        // down to 1, so the label reads "60 S后获取" first and "1 S后获取" last.
                        // onComplete then restores the label and re-enables the button.
                        Observable.interval(0, 1, TimeUnit.SECONDS)
                            .sMain()
                            .take(60)
                            .map { 60 - it }
                            .subscribe(object : Observer<Long> {
                                override fun onSubscribe(d: Disposable) {
                                    timerDisposable = d
                                }

                                override fun onNext(t: Long) {
                                    tvGetCode.text = "$t S后获取"
                                }

                                // Errors take the completion path, so the button is not left
                                // disabled.
                                override fun onError(e: Throwable) {
                                    onComplete()
                                }

                                override fun onComplete() {
                                    tvGetCode.text = "获取验证码"
                                    tvGetCode.isEnabled = true
                                }
                            })
                    }
                }
        }

        btnSubmit.clickWithTrigger {
            // The unbind request uses the keys regionCode and phoneNum rather than countryCode and
            // phone, with the same type "17" as the send request.
            val regionCode = user?.countryCode?:""
            val phoneNum = user?.phone?:""
            val params = mapOf(
                    "regionCode" to regionCode,  // 区号
                    "phoneNum" to phoneNum,  // 手机号
                    "type" to "17",
                    "verifyCode" to etCode.string()  // 验证码
            )

            HttpApi.start()
                    .unBindPhone(params)
                    .sMain()
                    .send5({
                        toast(it.msg)
                        ToActivity.to(BindPhoneActivity::class.java)
                        finish()
                    }){

                    }
        }
    }

    /**
     * Disposes the countdown only if it is still active, then drops the reference; with no timer
     * set it does nothing.
     */
    fun closeTimer(){
        timerDisposable?.let {
            if (!it.isDisposed){
                it.dispose()
            }
            timerDisposable = null
        }
    }
}
