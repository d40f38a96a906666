/*
 * Shows a form for adding a shipping address or editing one, and posts it to the server. When the
 * launch bundle carries an AddressAck, its fields fill the form and its id is sent, so the server
 * treats the save as an edit. Every text change and each area pick re-runs checkInputData, which
 * turns the save button on only when the required fields have content. Area picks come back from
 * RxAreaSelectDialog as a '#'-joined string and are split into addressList. saveAddress prefers
 * addressList over the stored record, runs its checks, then sends one map and closes on success.
 */
package com.solletix.taobaocang.activity

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toText
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.bean.AddressAck
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.dialog.area.OnSelectedResultCallBack
import com.solletix.taobaocang.dialog.area.RxAreaSelectDialog
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.IDNumberCheckUtils
import com.solletix.taobaocang.utils.StringUtil
import com.solletix.taobaocang.widget.button.SwitchButton

class AddressAddActivity : BaseActivity(), TextWatcher {
    /**
     * Province, city and region from the latest area pick, in that order; null until the dialog
     * returns a result.
     */
    private var addressList: Array<String>? = null
    /**
     * Created on first open and reused after that, so its constructor arguments are fixed by the
     * state at that first open.
     */
    private var mDialog: RxAreaSelectDialog? = null
    private var mType = 1

    override fun getResId() = R.layout.activity_address_add

    override fun initParms(parms: Bundle?) {
        // The nullable cast leaves addressAck null when the bundle or key is missing, which puts
        // the screen in add mode.
        addressAck = parms?.getSerializable("addressAck") as AddressAck?
    }

    override fun initData() {

    }

    override fun initViewAndEvent() {
        findViewById<TextView>(R.id.tv_title).text = "添加地址"
        initClick()

        // The form is filled before the text watchers are attached, so these setText calls do not
        // run checkInputData; setData turns the button on itself.
        if (EmptyUtils.isNotEmpty(addressAck)) {
            setData(addressAck!!)
        }

        // zipcode is not a required field, but editing it still triggers the re-check.
        findViewById<EditText>(R.id.zipcode).addTextChangedListener(this)
        findViewById<EditText>(R.id.name).addTextChangedListener(this)
        findViewById<EditText>(R.id.phone).addTextChangedListener(this)
        findViewById<EditText>(R.id.id_numer).addTextChangedListener(this)
        findViewById<EditText>(R.id.address).addTextChangedListener(this)
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger {
            finish()
        }
        findViewById<ImageView>(R.id.iv_id_plaint).clickWithTrigger {
            hintDangersDialog = HintDialog(
                    mActivity,
                    "",
                    "身份证号码仅在您购买海外商品时使用，请确保填写正确，否则无法正常通关。示例商城承诺，身份证只做清关，绝不做他用。",
                    "我知道了",
                    object : CompleteListener {
                        override fun complete() {
                            hintDangersDialog?.dismiss()
                        }
                    }
            )
            hintDangersDialog?.show()
        }
        findViewById<TextView>(R.id.province_selector).clickWithTrigger {
            showChooseAddressDialog()
        }
        // The switch state is kept as a Boolean here and turned into isDefault 1 or 0 only when
        // saving.
        findViewById<SwitchButton>(R.id.sb_md).setOnCheckedChangeListener { _, isChecked ->
            mbDefault = isChecked
        }
        findViewById<Button>(R.id.save).clickWithTrigger {
            saveAddress()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Only this callback does any work; the other two TextWatcher methods are empty.
     */
    override fun afterTextChanged(s: Editable?) {
        checkInputData()
    }

    private fun checkInputData() {
        val save = findViewById<Button>(R.id.save)
        // For example, with name, phone and address filled but the ID empty, the button stays off
        // unless the selector text contains the special-administrative-region marker.
        save.isEnabled = findViewById<EditText>(R.id.name).length() > 0 &&
                findViewById<EditText>(R.id.phone).length() > 0 &&
                findViewById<EditText>(R.id.address).length() > 0 &&
                (findViewById<TextView>(R.id.province_selector).toText().contains("特别行政区") ||
                        findViewById<EditText>(R.id.id_numer).length() > 0)
    }

    private var mCurTime: Long = 0
    private fun saveAddress() {
        // A tap within 500 ms of the previous tap is dropped and also restarts the window. With
        // taps at 0, 300 and 700 ms, the taps at 300 and 700 are both dropped, because each is
        // within 500 ms of the tap before it.
        if (System.currentTimeMillis() - mCurTime < 500) {
            mCurTime = System.currentTimeMillis()
            return
        } else {
            mCurTime = System.currentTimeMillis()
        }
        val receiverName = findViewById<EditText>(R.id.name).toText()
        val receiverPhone = findViewById<EditText>(R.id.phone).toText()
        var province = ""
        var city = ""
        var region = ""
        // A fresh pick wins over the stored record. Indexes 0 to 2 require the pick to have split
        // into at least three parts.
        if (EmptyUtils.isNotEmpty(addressList)) {
            province = addressList!![0]
            city = addressList!![1]
            region = addressList!![2]
        } else if (EmptyUtils.isNotEmpty(addressAck)) {
            province = addressAck!!.province
            city = addressAck!!.city
            region = addressAck!!.regin
        }
        val address = findViewById<EditText>(R.id.address).toText()
        val zipcode = findViewById<EditText>(R.id.zipcode).toText()
        val receiverIdCard = findViewById<EditText>(R.id.id_numer).text.toString()
        var type = 1
        var isDefaulet = 0
        // Special-region addresses send type 2 and skip the phone and ID checks; all others keep
        // type 1 and must pass both.
        if (findViewById<TextView>(R.id.province_selector).toText().contains("特别行政区")) {
            type = 2
        } else {
            if (!StringUtil.checkPhone(receiverPhone)) {
                return
            }
            if (EmptyUtils.isEmpty(receiverIdCard)) {
                toast("请输入身份证号码")
                return
            }
            val error = IDNumberCheckUtils.IDCardValidate(receiverIdCard)
            // The validator returns a message string. Only the exact valid-number text passes, and
            // any other text is shown to the user as the error.
            if ("该身份证有效！" != error) {
                toast(error)
                return
            }
        }
        if (mbDefault) {
            isDefaulet = 1
        }

        // zipcode and the ID are not part of this check, so zipcode may be sent empty.
        if (receiverName.isNotEmpty() &&
                receiverPhone.isNotEmpty() &&
                province.isNotEmpty() &&
                city.isNotEmpty() &&
                address.isNotEmpty() &&
                region.isNotEmpty()) {
            if (!StringUtil.isAllChinese(receiverName)) {
                toast("收件人只能为中文")
                return
            }

            // A name containing any of these courtesy titles is rejected, so that a real name is
            // entered instead.
            var keywords = arrayOf("太太", "女士", "小姐", "先生")
            for (keyword in keywords) {
                if (receiverName.contains(keyword)) {
                    toast("清关需要，请填写您的真实姓名")
                    return
                }
            }
            val map = HashMap<String, String>()
            // addressId is added only in edit mode, which tells an update apart from a new
            // address.
            if (EmptyUtils.isNotEmpty(addressAck)) {
                map["addressId"] = addressAck!!.id.toString()
            }
            map["receiverName"] = receiverName
            map["receiverPhone"] = receiverPhone
            map["province"] = province
            map["city"] = city
            // The key is spelled "regin", matching AddressAck's field name.
            map["regin"] = region
            map["address"] = address
            map["zipcode"] = zipcode
            map["receiverIdcard"] = receiverIdCard
            map["type"] = type.toString()
            map["isDefault"] = isDefaulet.toString()
            HttpApi.start()
                    .addOrUpdateUserAddress(map).sMain(this).send {
                        toast("保存成功")
                        finish()
                    }
        } else {
            toast("请填写完整信息")
        }
    }

    private fun showChooseAddressDialog() {
        if (mDialog == null) {
            // When editing, the stored province, city and region are passed in so the picker opens
            // on them.
            if (EmptyUtils.isEmpty(addressAck)) {
                mDialog = RxAreaSelectDialog(mActivity, mType)
            } else {
                mDialog = RxAreaSelectDialog(mActivity, mType, addressAck?.province, addressAck?.city, addressAck?.regin)
            }
        }
        mDialog?.show()
        // The callback is attached again on each open and replaces the earlier one.
        mDialog?.setResultCallBack(object : OnSelectedResultCallBack {
            override fun onResult(result: String) {
                // For example, "A#B#C#" becomes ["A","B","C"] once trailing empty parts are
                // dropped, and the selector then shows "A B C ".
                addressList = result.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                findViewById<TextView>(R.id.province_selector).text = result.replace("#", " ")
                checkInputData()
            }
        })
        mDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
            }
        })
    }

    private var addressAck: AddressAck? = null
    private var mbDefault = false
    var hintDangersDialog: HintDialog? = null
    /**
     * Fills every form field from the stored record, including the selector text, which is built
     * by joining province, city and region with spaces.
     */
    private fun setData(data: AddressAck) {
        findViewById<EditText>(R.id.name).setText(data.receiverName)
        // Puts the cursor after the last character of the name.
        findViewById<EditText>(R.id.name).setSelection(data.receiverName.length)
        findViewById<EditText>(R.id.phone).setText(data.receiverPhone)
        findViewById<EditText>(R.id.address).setText(data.address)
        findViewById<EditText>(R.id.zipcode).setText(data.zipcode)
        findViewById<EditText>(R.id.id_numer).setText(data.receiverIdcard)
        findViewById<TextView>(R.id.province_selector).text = "${data.province} ${data.city} ${data.regin}"

        // The switch is set only when isDefault is 1; for any other value it keeps its layout
        // state while mbDefault is false.
        if (data.isDefault == 1) {
            mbDefault = true
            val swb = findViewById<SwitchButton>(R.id.sb_md)
            swb.isChecked = mbDefault
        } else {
            mbDefault = false
        }
        val save = findViewById<Button>(R.id.save)
        // The button is turned on directly because the watchers are not attached yet, so
        // checkInputData has not run on the loaded values.
        save.isEnabled = true
    }
}
