/*
 * Runs the store authentication screen: it loads the current authentication record, shows one of
 * four panels for its status, and in the editable panel collects company name, business licence
 * number, legal person name, three uploaded images and an SMS code before submitting them. Uploads
 * from showPhotoPicker and compose write imgUrl1 to imgUrl3, which checkInputData, checkData and
 * sendAuthenticationInfo then read. Every text change and each finished upload re-runs
 * checkInputData, so the submit button only turns on once the form looks complete. A decor-view
 * layout listener measures keyboardHeight, and the keyboard show and hide callbacks use it to
 * resize main_layout against the layoutHeight taken on its first layout.
 */
package com.solletix.taobaocang.activity

import android.content.Intent
import android.graphics.Rect
import android.provider.Settings
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import com.solletix.taobaocang.P_interface.OkFileListener
import com.solletix.taobaocang.P_interface.PhotoChooseListener
import com.solletix.taobaocang.P_interface.ResultInterface
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toastCenter
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlideQN
import com.solletix.taobaocang.bean.StoreAuthenticationBean
import com.solletix.taobaocang.dialog.ChooseImageDialog
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.AesUtils
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ImageUtils
import com.solletix.taobaocang.utils.QiNiuUtils
import com.solletix.taobaocang.utils.SoftKeyBoardListener
import com.solletix.taobaocang.utils.StringUtil
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.widget.text.FilterChinese
import com.solletix.taobaocang.widget.view.Layout.LoadingLayout

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_store_identification.*

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Registers itself as the TextWatcher for all four inputs so that afterTextChanged can re-check
 * the whole form.
 */
class StoreIdentificationActivity : BaseActivity(), TextWatcher {

    /**
     * The record loaded by initData; setUIState reads it to fill the failure reason and the
     * approved company details.
     */
    var storeAuthenticationBean: StoreAuthenticationBean? = null

    /**
     * Height of main_layout from its first layout pass; it stays 0 until then, and the keyboard
     * callbacks skip resizing while the result is 0.
     */
    private var layoutHeight = 0
    private var chooseImageDialog: ChooseImageDialog? = null
    /**
     * Keyboard visibility seen on the previous layout pass, so keyboardHeight is only measured
     * when the keyboard goes from hidden to shown.
     */
    internal var isVisiableForLast = false
    internal var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Keyboard height in pixels measured by addOnSoftKeyBoardVisibleListener; it stays 0 until the
     * keyboard has been seen once.
     */
    var keyboardHeight = 0
    /**
     * Returned values of the uploads for the licence, ID portrait side and ID emblem side, in that
     * order; they stay null until compose succeeds for that slot.
     */
    var imgUrl1: String? = null
    var imgUrl2: String? = null
    var imgUrl3: String? = null

    override fun getResId(): Int {
        return R.layout.activity_store_identification
    }

    override fun initViewAndEvent() {
        loadLayout.loading()
        tv_title.text = "店铺认证"
        iv_left.clickWithTrigger {
            finish()
        }
        // Re-authentication reopens the editable form and focuses the first field.
        tv_reauthentication.clickWithTrigger {
            setUIState(3)
            et_company_name.requestFocus()
        }
        iv1.clickWithTrigger {
            showPhotoPicker(1)
        }
        iv2.clickWithTrigger {
            showPhotoPicker(2)
        }
        iv3.clickWithTrigger {
            showPhotoPicker(3)
        }

        // Masks the registered phone as its first three digits, four asterisks and its last four
        // digits.
        tv_hint.text =
            "点击“获取验证码”我们将向您的注册手机${UserMannager.user?.phone?.substring(0, 3)}****${UserMannager.user?.phone?.substring(
                (UserMannager.user?.phone?.length ?: return) - 4
            )}发送一条短信验证码"
        tv_how_license.clickWithTrigger {
            ToActivity.toh5("http://web.storefront.example/license.html")
        }
        // The 1500 argument to clickWithTrigger is passed for this button only; a code is only
        // requested after checkData accepts the whole form and the user has a phone.
        tv_verification_code.clickWithTrigger(1500) {
            val phone = UserMannager.user?.phone
            if (checkData()) {
                val params = phone ?: return@clickWithTrigger
                val map = mapOf(
                    "phone" to params,
                    "countryCode" to (UserMannager.user?.countryCode ?: ""),
                    "type" to "6"
                )
                AesUtils.encodeParams(map) ?: return@clickWithTrigger
                HttpApi.sendValidCodeV3(map).sMain().send {
                    // The countdown ticks immediately and then every second; take(60) with 60 -
                    // aLong emits 60 down to 1, then onComplete restores the label.
                    Observable.interval(0, 1, TimeUnit.SECONDS).sMain().take(60).map { aLong -> 60 - aLong }
                        .subscribe(object : Observer<Long> {
                            override fun onNext(t: Long) {
                                tv_verification_code.text = "$t S获取验证码"
                            }

                            override fun onComplete() {
                                tv_verification_code.text = "获取验证码"
                                tv_verification_code.isEnabled = true
                            }

                            // The button is disabled as soon as the countdown subscribes, so no
                            // second request can start while it runs.
                            override fun onSubscribe(d: Disposable) {
                                toastCenter("短信验证码已发送")
                                tv_verification_code.isEnabled = false
                            }

                            // On a timer error the button is reset just as if the countdown had
                            // finished.
                            override fun onError(e: Throwable) {
                                onComplete()
                            }
                        })
                }
            }
            et_company_name.filters = arrayOf<InputFilter>(FilterChinese())

        }
        bt_send.clickWithTrigger {
            sendAuthenticationInfo()
        }
        et_code.addTextChangedListener(this)
        et_company_name.addTextChangedListener(this)
        et_company_number.addTextChangedListener(this)
        et_company_user_name.addTextChangedListener(this)
        // The listener removes itself on its first call, so layoutHeight keeps the height from
        // before any keyboard appeared.
        main_layout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                main_layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                layoutHeight = main_layout.measuredHeight
            }
        })
        addOnSoftKeyBoardVisibleListener()
        SoftKeyBoardListener.setListener(mActivity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            // Example: layoutHeight 1800 and keyboardHeight 740 give main_layout a height of 1060
            // px.
            override fun keyBoardShow(height: Int) {
                val params = main_layout.layoutParams
                params.height = layoutHeight - keyboardHeight
                if (params.height == 0) return
                main_layout.layoutParams = params
            }

            // Hiding the keyboard puts back the height measured on the first layout.
            override fun keyBoardHide(height: Int) {
                val params = main_layout.layoutParams
                params.height = layoutHeight
                if (params.height == 0) return
                main_layout.layoutParams = params
            }
        })

    }

    /**
     * Checks run in the order of the form, and only the first failure is toasted; the name must be
     * 2 to 50 characters, the licence number 15 to 18, the legal person name all Chinese, and all
     * three images uploaded.
     */
    fun checkData(): Boolean {
        if (et_company_name.text.isEmpty()) {
            toast("请输入企业名称")
            return false
        }
        if (et_company_name.text.length > 50 || et_company_name.text.length < 2) {
            toast("请输入正确的企业名称")
            return false
        }
        if (et_company_number.text.isEmpty()) {
            toast("请输入营业执照号")
            return false
        }
        if (et_company_number.text.length > 18 || et_company_number.text.length < 15) {
            toast("营业执照号输入有误")
            return false
        }
        if (et_company_user_name.text.isEmpty()) {
            toast("请输入法人名称")
            return false
        }
        if (!StringUtil.isAllChinese(et_company_user_name.toText())) {
            toast("法人姓名仅能为中文")
            return false
        }
        if (EmptyUtils.isEmpty(imgUrl1)) {
            toast("请上传营业执照")
            return false
        }
        if (EmptyUtils.isEmpty(imgUrl2)) {
            toast("请上传法人身份证人像面")
            return false
        }
        if (EmptyUtils.isEmpty(imgUrl3)) {
            toast("请上传法人身份证国徽面")
            return false
        }
        return true
    }

    /**
     * Returns at once when a height has already been measured; otherwise it attaches a listener to
     * the decor view that runs on every layout pass.
     */
    fun addOnSoftKeyBoardVisibleListener() {
        if (keyboardHeight > 0)
            return
        val mWindow = window
        val decorView = mWindow.decorView
        onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                decorView.getWindowVisibleDisplayFrame(r)
                val visibleHeight = r.bottom - r.top
                val totalHeight = decorView.height
                // Keyboard is considered shown when less than 80% of the window is visible
                val isVisible = visibleHeight / (totalHeight * 1.0) < 0.8

                // The navigation bar is counted as 0 when the global setting "force_fsg_nav_bar"
                // is non-zero or DensityUtils reports no navigation bar.
                val navigationBarHeight = if (Settings.Global.getInt(
                        mActivity.contentResolver,
                        "force_fsg_nav_bar", 0
                    ) != 0 || !DensityUtils.hasNavigationBar(mActivity)
                )
                    0
                else
                    DensityUtils.getNavigationBarHeight()
                // The status bar height is read through reflection on the internal dimen class; if
                // any step throws it stays 0.
                var statusBarHeight = 0
                try {
                    val c = Class.forName("com.android.internal.R\$dimen")
                    val obj = c.newInstance()
                    val field = c.getField("status_bar_height")
                    val x = Integer.parseInt(field.get(obj).toString())
                    statusBarHeight = applicationContext.resources.getDimensionPixelSize(x)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Example: 2000 total, 1200 visible, no navigation bar and a 60 px status bar give
                // a keyboardHeight of 740.
                if (isVisible && isVisible != isVisiableForLast) {
                    keyboardHeight = totalHeight - visibleHeight - navigationBarHeight - statusBarHeight
                }

                isVisiableForLast = isVisible
            }
        }
        decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }




    /**
     * Does not call checkData; each !! throws if its image URL is still null, and checkInputData
     * is what keeps the button disabled until all three URLs are set.
     */
    private fun sendAuthenticationInfo() {
        val hashMapOf = hashMapOf<String, String>()
        hashMapOf["companyName"] = et_company_name.toText()
        hashMapOf["businessCode"] = et_company_number.toText()
        hashMapOf["businessUser"] = et_company_user_name.toText()
        hashMapOf["businessPic"] = imgUrl1!!
        hashMapOf["cardFace"] = imgUrl2!!
        hashMapOf["cardBack"] = imgUrl3!!
        hashMapOf["smsCode"] = et_code.toText()
        // On success the screen switches to the under-review panel.
        HttpApi.start().applyStoreAuthentication(hashMapOf).sMain(this).send {
            toast("提交成功")
            setUIState(0)

        }
    }
    /**
     * A non-empty record decides the panel from its status; with no record the form opens in
     * editable mode with the company name focused.
     */
    override fun initData() {
        HttpApi.start().getStoreAuthenticationInfo().sMain(this).send {
            loadLayout.hide()
            if (EmptyUtils.isNotEmpty(it.data)) {
                storeAuthenticationBean = it.data
                setUIState(storeAuthenticationBean?.status)
            } else {
                setUIState(3)
                et_company_name.requestFocus()
            }

        }
    }
    /**
     * @param status 0-审核中的状态 1-已通过 2-未通过 3-可编辑状态
     */
    private fun setUIState(status: Int?) {
        findViewById<LinearLayout>(R.id.submit_identification).gone()
        findViewById<LinearLayout>(R.id.ll_edit).gone()
        findViewById<LinearLayout>(R.id.fail_identification).gone()
        findViewById<LinearLayout>(R.id.success_identification).gone()
        when (status) {
            0 -> {//0-审核中
                findViewById<LinearLayout>(R.id.submit_identification).visible()
            }
            3 -> {//3-可编辑
                findViewById<LinearLayout>(R.id.ll_edit).visible()
            }
            2 -> {//状态为2未通过直接展示原因
                findViewById<LinearLayout>(R.id.fail_identification).visible()
                // The failure reason is only written when a loaded record exists.
                storeAuthenticationBean?.let {
                    tv_fail_cause.text = "失败原因：${storeAuthenticationBean?.content}"
                }
            }
            1 -> {//  1-已通过
                findViewById<LinearLayout>(R.id.success_identification).visible()
                storeAuthenticationBean?.let {
                    tv_company_name.text = it.companyName
                    tv_company_number.text = it.businessCode
                    tv_company_user_name.text = it.businessUser
                }
            }
        }
    }



    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    /**
     * Any edit to the four watched fields re-evaluates whether submission is allowed.
     */
    override fun afterTextChanged(p0: Editable?) {
        checkInputData()
    }

    /**
     * Each call builds a new dialog, and imgIndex records which of the three image slots the
     * picked photo fills.
     */
    private fun showPhotoPicker(imgIndex: Int) {
        chooseImageDialog = ChooseImageDialog(mActivity, object : PhotoChooseListener {
            override fun clickAlbum(path: MutableList<String>) {
                // Only the first path of an album selection is used.
                compose(path[0], imgIndex)
            }

            override fun clickCamera(path: String) {
                compose(path, imgIndex)
            }
        })
        chooseImageDialog?.show()
    }

    /**
     * Passes the file to ImageUtils.flowablePic, uploads the file it returns with QiNiuUtils,
     * stores the returned string in the slot chosen by imgIndex and shows it in that ImageView at
     * 160 by 100 dp.
     */
    private fun compose(path: String, imgIndex: Int) {
        ImageUtils.flowablePic(mActivity, File(path), object : OkFileListener {
            override fun complete(file: File) {
                QiNiuUtils.sendToQiNiu(file, object : ResultInterface {
                    override fun ok(result: String) {
                        when (imgIndex) {
                            1 -> {
                                imgUrl1 = result
                                iv1.whitGlideQN(
                                    imgUrl1,
                                    DensityUtils.dp2px(160f),
                                    DensityUtils.dp2px(100f)
                                )
                            }
                            2 -> {
                                imgUrl2 = result
                                iv2.whitGlideQN(
                                    imgUrl2,
                                    DensityUtils.dp2px(160f),
                                    DensityUtils.dp2px(100f)
                                )
                            }
                            3 -> {
                                imgUrl3 = result
                                iv3.whitGlideQN(
                                    imgUrl3,
                                    DensityUtils.dp2px(160f),
                                    DensityUtils.dp2px(100f)
                                )
                            }
                        }
                        // A finished upload can be the last missing piece of the form, so the
                        // submit button is re-evaluated here as well.
                        checkInputData()
                    }

                    override fun no(msg: String?) {
                        // The failure message is toasted on the UI thread, and a null message
                        // shows nothing.
                        runOnUiThread {
                            msg?.let {
                                toast(it)
                            }

                        }
                    }

                })
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from the camera and the album come back to the activity and are passed on to the
        // dialog that started them.
        chooseImageDialog?.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Looser than checkData: it only needs a code of at least 4 characters, a company name longer
     * than 2, non-empty licence and person fields, and all three image URLs.
     */
    fun checkInputData() {
        bt_send.isEnabled = (et_code.text.length >= 4
                && et_company_name.text.length > 2
                && et_company_number.text.isNotEmpty()
                && et_company_user_name.text.isNotEmpty()
                && EmptyUtils.isNotEmpty(imgUrl1)
                && EmptyUtils.isNotEmpty(imgUrl2)
                && EmptyUtils.isNotEmpty(imgUrl3)
                )
    }
}
