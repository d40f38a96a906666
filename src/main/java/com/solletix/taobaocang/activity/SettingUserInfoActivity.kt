/*
 * Shows the cached user's profile and lets the user change avatar, gender, birthday and labels.
 * Each change is sent to the server through modifyUser or bindLabels, and on success it is copied
 * into the UserMannager user and the screen. The avatar goes through a picker dialog, then a crop
 * screen with request code 1000, then ImageUtils.flowablePic and a QiNiuUtils upload, and finally
 * saveHeadInfo. Dialogs are built on first use, reused, and released in onDestroy, while onResume
 * redraws from the cached user.
 */
package com.solletix.taobaocang.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.solletix.taobaocang.P_interface.OkFileListener
import com.solletix.taobaocang.P_interface.PhotoChooseListener
import com.solletix.taobaocang.P_interface.ResultInterface
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.click
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlideQN
import com.solletix.taobaocang.bean.Label
import com.solletix.taobaocang.dialog.ChooseImageDialog
import com.solletix.taobaocang.dialog.CommonDialog
import com.solletix.taobaocang.dialog.LabelDialog
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DateUtils
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ImageUtils
import com.solletix.taobaocang.utils.QiNiuUtils
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.activity_setting_user.*
import java.io.File
import java.util.Calendar
import java.util.Date

class SettingUserInfoActivity : BaseActivity(){
    /**
     * Cache of every available label, fetched on the first label tap; it stays empty, and is
     * fetched again, if the server returns no list.
     */
    private var labels = ArrayList<Label>()
    /**
     * Current bindings; this same instance is handed to the label dialog and always changed in
     * place, never replaced.
     */
    private var selectedLabels = ArrayList<Label>()

    override fun getResId()=R.layout.activity_setting_user
    private var chooseImageDialog: ChooseImageDialog? = null
    private var genderDialog:CommonDialog? =null
    private var labelDialog: LabelDialog? = null


    /**
     * Dismissing before dropping the references keeps shown dialogs from outliving the activity's
     * window.
     */
    override fun onDestroy() {
        genderDialog?.dismiss()
        genderDialog = null
        labelDialog?.dismiss()
        labelDialog = null
        timePickerView?.dismiss()
        timePickerView = null
        super.onDestroy()
    }

    override fun initViewAndEvent() {
        tv_title.text = "设置"
        iv_left.clickWithTrigger {
            finish()
        }
        rl_head.clickWithTrigger {
            showPhotoPicker()
        }
        rl_user_gender.clickWithTrigger {
          showGenderDialog()
        }
        rl_user_birthday.clickWithTrigger {
            showTimeDialog()
        }
        rl_user_label.clickWithTrigger {
            showLabel()
        }
        rl_user_name.clickWithTrigger {
            ToActivity.to(EditUserNameActivity::class.java)
        }


    }

    override fun initData() {
        getBindLabel()
    }

    /**
     * Redrawing here makes changes made on other screens, such as the nickname edit, appear on
     * return.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    private fun showPhotoPicker() {
        if (chooseImageDialog == null) {
            chooseImageDialog = ChooseImageDialog(mActivity,object :PhotoChooseListener{
                override fun clickAlbum(paths: MutableList<String>) {
                    // Only the first chosen path is cropped; 1000 is the request code that
                    // onActivityResult waits for.
                    ToActivity.clipImage(paths.get(0),"1",1000)
                }

                override fun clickCamera(path: String) {
                    ToActivity.clipImage(path,"1",1000)
                }

            })
        }
        chooseImageDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other code go to the image dialog, which handles its own album and
        // camera requests.
        if(requestCode == 1000){
            val path = data?.getStringExtra("path")
            if(EmptyUtils.isNotEmpty(path)){
                ImageUtils.flowablePic(mActivity,File(path),object : OkFileListener {
                    override fun complete(imgFile: File) {
                        QiNiuUtils.sendToQiNiu(imgFile,object :ResultInterface{
                            override fun no(msg: String?) {
                                // Only the failure toast is posted through runOnUiThread; a null
                                // message shows nothing.
                                runOnUiThread { msg?.let { toast(it) } }
                            }
                            override fun ok(result: String) {
                                saveHeadInfo(result)
                            }
                        })
                    }
                })
            }else{
                // A missing path, including null data from a cancelled crop, ends here.
                toast("裁剪失败")
            }
        }else{
            chooseImageDialog?.onActivityResult(requestCode, resultCode, data)
        }
    }
    /**
     * The cached user gets the uploaded result only after the server accepts it; refreshData then
     * reloads the avatar from that value.
     */
    fun saveHeadInfo(result:String){
        val map = HashMap<String, String>()
        map["headPic"] = result
        send(sMain(HttpApi.start().modifyUser(map),this)){
            (UserMannager.getUser())?.headPic=result
            refreshData()
        }
    }

    private fun refreshData() {
        val user = UserMannager.getUser()
        val headPic = user?.headPic
        // isEmpty treats null as empty, so a user without a picture, or no user at all, shows the
        // hint.
        if(TextUtils.isEmpty(headPic)){
            tv_user_avatar_hint.visible()
            iv_head.gone()
        }else{
            tv_user_avatar_hint.gone()
            iv_head.visible()
            iv_head.whitGlideQN(headPic,DensityUtils.dp2px(120f),DensityUtils.dp2px(120f))
        }
        user?.let {
            tv_user_name.text=it.getNickname()
            tv_user_phone.text=replacePhoneEncrypt(it.phone)
            tv_user_gender.text=it.getGenderName()
            tv_user_birthday.text=it.birthday
        }
    }
    /**
     * 替换手机号加密显示
     * [phone] 手机号
     */
    private fun replacePhoneEncrypt(phone:String?):String =
            if(EmptyUtils.isNotEmpty(phone)){
                val len = phone!!.length
                if (len < 7) {
                    phone.substring(len / 2) + "****"
                } else {
                    phone.substring(0, 3) + "****" + phone.substring(len - 4)
                }
            }else{
                ""
            }


    //================更改性别==============================
    private fun showGenderDialog() {
        if (genderDialog == null) {
            val  view = View.inflate(this, R.layout.dialog_gender, null)
            val dTvMan = view.findViewById(R.id.dTvMan) as TextView
            val dTvWoman = view.findViewById(R.id.dTvWoman) as TextView
            val dTvCancel = view.findViewById(R.id.dTvCancel) as TextView
            dTvMan.click {
                // The code "1" or "2" is sent to the server; the second argument is only the text
                // shown afterwards.
                settingGender("1","男")
                genderDialog?.dismiss()
            }
            dTvWoman.click {
                settingGender("2","女")
                genderDialog?.dismiss()
            }
            dTvCancel.click {
                genderDialog?.dismiss()
            }
            genderDialog =    CommonDialog.Builder(this)
                    .setContentView(view)
                    .setGravity(Gravity.BOTTOM)
                    .setAnim(R.style.BottomDialogAnim)
                    .build()
        }
        // The dialog is inflated and wired once, then reused on later taps.
        genderDialog!!.show()
    }

    private fun settingGender(genderCode:String,gender:String){
        val map = HashMap<String, String>()
        map["gender"] = genderCode
        // On success the server message is toasted, then the cache and label are updated directly
        // without calling refreshData.
        send(sMain(HttpApi.start().modifyUser(map),this)){
            it.msg?.let {
               toast(it)
            }
            UserMannager.getUser()?.let { it.gender=genderCode }
            tv_user_gender.text=gender
        }
    }
    var timePickerView:TimePickerView? = null
    private fun showTimeDialog() {
        // Now: the initial selection on every opening, but the range's upper bound only when the
        // picker is first built.
        val selectDate = Calendar.getInstance()
        if (timePickerView == null) {
            val startDate = Calendar.getInstance()
            // Calendar months start at zero, so this is 1 January 1900.
            startDate.set(1900, 0, 1)
            timePickerView = TimePickerBuilder(this, OnTimeSelectListener { date, view ->
                settingBirthday(date)
            })
                    .setLayoutRes(R.layout.custom_time_picker, CustomListener { view ->
                        val cancel = view.findViewById(R.id.dTvCancel) as? TextView
                        cancel?.setOnClickListener { timePickerView?.dismiss() }
                        val confirm = view.findViewById(R.id.dTvConfirm) as? TextView
                        confirm?.setOnClickListener {
                            // returnData fires the OnTimeSelectListener, which leads to
                            // settingBirthday.
                            timePickerView?.returnData()
                            timePickerView?.dismiss()
                        }
                    })
                    .setDecorView(acRoot)
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setRangDate(startDate, selectDate)
                    .setDividerColor(Color.TRANSPARENT)
                    .build()
        }
        with(timePickerView!!) {
            // Opening while already showing does nothing; otherwise the selection is reset to
            // today.
            if (!isShowing) {
                setDate(selectDate)
                show()
            }
        }
    }

    private fun settingBirthday(date: Date) {
        // The same formatted string is sent, cached and displayed, so all three match.
        val birthday = DateUtils.ConverToString(date)
        val map = HashMap<String, String>()
        map["birthday"] = birthday
        send(sMain(HttpApi.start().modifyUser(map),this)){
            it.msg?.let {
                toast(it)
            }
            UserMannager.getUser()?.let { it.birthday = birthday }
            tv_user_birthday.text = birthday
        }
    }

    //==========================更改标签=====================================
    private fun showLabel() {
        // The dialog opens even if the fetch yields nothing, then with an empty list.
        if (labels.isEmpty()) {
            send(sMain(HttpApi.start().getAllLabels(),this)){
                it.data?.list?.let {list->
                    if(list.isNotEmpty()){
                        labels.clear()
                        labels.addAll(list)
                    }
                }
                showLabelDialog(labels, selectedLabels)
            }
        } else {
            showLabelDialog(labels, selectedLabels)
        }

    }

    private fun showLabelDialog(list: ArrayList<Label>, selectedLabels: ArrayList<Label>) {
        if(labelDialog==null){
            labelDialog =  LabelDialog(this)
            // Set once; the list it fills is the selectedLabels field, since that is the list
            // every call passes in.
            labelDialog!!.setPositiveClickedListener { it ->
                selectedLabels.clear()
                selectedLabels.addAll(it)
                bindLabel(selectedLabels)
            }
        }
        // setData runs on every showing, so the dialog reflects the latest labels and selection.
        labelDialog!!.setData(list, selectedLabels).show()
    }

    private fun getBindLabel() {
        send(sMain(HttpApi.start().getBindLabels(),this)){
            // Cleared first so the server's answer replaces local state; a null or empty answer
            // leaves no labels.
            selectedLabels.clear()
            it.data?.let {list->
                if (list.isNotEmpty()){
                    selectedLabels.addAll(list)
                }
            }
            setLabel(selectedLabels)
        }
    }

    private fun bindLabel(list: ArrayList<Label>) {
        val map = HashMap<String, String>()
        val buffer = StringBuffer()
        for (label in list) {
            buffer.append(",")
            buffer.append(label.id)
        }
        // Strips the leading comma: ids 3 and 7 build ",3,7", giving "3,7"; an empty list gives
        // "".
        val ids = if (buffer.length > 1) buffer.substring(1) else buffer.toString()
        map["ids"] = ids
        // The dialog closes before the request, whatever its outcome.
        labelDialog?.dismiss()
        send(sMain(HttpApi.start().bindLabels(map),this)){
            it.msg?.let {
                toast(it)
            }
            // The list was already replaced when the dialog confirmed, so a failed request still
            // leaves it changed locally.
            setLabel(list)
        }

    }
    /**
     * Joins tag names with commas, as bindLabel does for ids; null or empty clears the text.
     */
    private fun setLabel(list:ArrayList<Label>?){
        if(list ==null||list.isEmpty()){
            tv_user_label.text = ""
        }else{
            val buffer = StringBuffer()
            for (label in list) {
                buffer.append(",")
                buffer.append(label.tagName)
            }
            tv_user_label.text = if (buffer.length > 1) buffer.substring(1) else buffer.toString()
        }
    }

}
