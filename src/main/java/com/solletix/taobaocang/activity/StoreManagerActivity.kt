/*
 * Store management screen that shows the cached store's name, introduction, logo, QR-code state,
 * display toggle and withdrawal and authentication status, and sends each row to its editing
 * screen. onResume fills the views from the shared StoreInfoMannager bean and asks HttpApi for
 * deposit and authentication status again. A logo change runs from the picker dialog through a
 * crop started with request code 1000, then onActivityResult, ImageUtils.flowablePic, the
 * QiNiuUtils upload and finally saveHeadInfo. Both update methods resend every store field from
 * the bean with one field changed, and write the new value back to the bean in the send callback.
 */
package com.solletix.taobaocang.activity

import android.content.Intent
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.P_interface.OkFileListener
import com.solletix.taobaocang.P_interface.PhotoChooseListener
import com.solletix.taobaocang.P_interface.ResultInterface
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.whitGlideQN
import com.solletix.taobaocang.dialog.ChooseImageDialog
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.manager.StoreInfoMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ImageUtils
import com.solletix.taobaocang.utils.QiNiuUtils
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.activity_store_mannager.*
import java.io.File

class StoreManagerActivity : BaseActivity() {
    override fun getResId(): Int {
        return R.layout.activity_store_mannager
    }

    override fun initData() {
    }

    override fun initViewAndEvent() {
        iv_left.clickWithTrigger { finish() }
        tv_title.text = "店铺管理"

        rl_shop_img.clickWithTrigger {
            showPhotoPicker()
        }

        rl_shop_name.clickWithTrigger {
            ToActivity.to(StoreManagerEditNameActivity::class.java)
        }

        rl_shop_about.clickWithTrigger {
            ToActivity.to(StoreManagerEditAboutActivity::class.java)
        }

        rl_shop_qr_code.clickWithTrigger {
            ToActivity.to(StoreManagerEditWecahtActivity::class.java)
        }

        rl_shop_identification.clickWithTrigger {
            ToActivity.to(StoreIdentificationActivity::class.java)
        }

        // Each change of the switch posts the whole store record with showCciccloud set from the
        // new checked state.
        sb_md.setOnCheckedChangeListener { _, isChecked ->
            saveChangeShowcciccloud(isChecked)
        }

        // Authentication is fetched fresh on each click. Status 1 opens the withdrawal account
        // screen, while any other status, or a response with null data, shows the authentication
        // prompt.
        rl_extract.clickWithTrigger {
            HttpApi
                    .start()
                    .getStoreAuthenticationInfo()
                    .sMain(this)
                    .send {
                        if (it.data?.status == 1) {
                            ToActivity.to(WithdrawAccountActivity::class.java)
                        } else {
                            showAuthenticationDialog()
                        }
                    }
        }
    }

    /**
     * Filling the views here, not in initData, lets values saved on the edit screens show up when
     * the user returns to this one.
     */
    override fun onResume() {
        super.onResume()

        val storeInfoBean = StoreInfoMannager.getInstance().storeInfoBean
        storeInfoBean?.apply {
            // Name, logo and QR state are only written when the bean holds a value, so an empty
            // field leaves the layout's current text. The introduction is the exception and is
            // cleared to an empty string.
            if (EmptyUtils.isNotEmpty(storeName))
                shop_name.text = storeName

            if (EmptyUtils.isNotEmpty(introduction))
                shop_about.text = introduction
            else
                shop_about.text = ""

            if (EmptyUtils.isNotEmpty(storeLogoUrl))
                whitGlideQN(shop_img, storeLogoUrl, DensityUtils.dp2px(90f), DensityUtils.dp2px(90f))

            if (EmptyUtils.isNotEmpty(qrCodeUrl))
                shop_qr_code_state.text = "已上传"

            // Only the value 1 checks the switch. A stored 0, for example, unchecks it.
            if (EmptyUtils.isNotEmpty(showCciccloud)) {
                sb_md.isChecked = showCciccloud == 1
            }
        }



        // Only the first entry of depositList is inspected. A non-empty bankAccount shows "已添加",
        // and a missing list, missing data or blank account clears the label.
        HttpApi
                .start()
                .getDepositInfo()
                .sMain(this)
                .send {
                    if (EmptyUtils.isNotEmpty(it.data) && EmptyUtils.isNotEmpty(it.data?.depositList)) {
                        val bankAccount: String = it.data?.depositList?.get(0)?.bankAccount
                                ?: ""
                        if (bankAccount.isNotEmpty()) {
                            tv_extract_state.text = "已添加"
                        } else {
                            tv_extract_state.text = ""
                        }
                    } else {
                        tv_extract_state.text = ""
                    }
                }


        // The same authentication call as the withdrawal click. Here status 1 only sets the
        // shop_phone label to "已认证".
        HttpApi
                .start()
                .getStoreAuthenticationInfo()
                .sMain(this)
                .send {
                    if (it.data?.status == 1) {
                        shop_phone.text = "已认证"
                    } else {
                        shop_phone.text = ""
                    }
                }

    }

    /**
     * Created the first time the logo row is tapped and reused afterwards. It also receives
     * activity results whose request code is not 1000.
     */
    private var chooseImageDialog: ChooseImageDialog? = null

    private fun showPhotoPicker() {
        if (chooseImageDialog == null) {
            chooseImageDialog = ChooseImageDialog(mActivity, object : PhotoChooseListener {
                override fun clickCamera(path: String) {
                    ToActivity.clipImage(path, "1", 1000)
                }

                // Only the first selected path is sent to the crop screen. The request code 1000
                // is the same one onActivityResult checks for.
                override fun clickAlbum(paths: MutableList<String>) {
                    ToActivity.clipImage(paths[0], "1", 1000)
                }
            })
        }
        chooseImageDialog?.show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code of the image crop started from the photo picker
        if (requestCode == 1000) {
            // The crop screen returns the cropped file path in the "path" extra. A null or empty
            // value shows the crop-failure toast instead of uploading.
            val stringExtra = data?.getStringExtra("path")
            if (EmptyUtils.isNotEmpty(stringExtra)) {
                ImageUtils.flowablePic(mActivity, File(stringExtra), object : OkFileListener {
                    override fun complete(file: File?) {
                        // The upload result string is handed to saveHeadInfo as the new logo URL.
                        // On failure the message toast is posted through runOnUiThread.
                        QiNiuUtils.sendToQiNiu(file, object : ResultInterface {
                            override fun ok(result: String) {
                                saveHeadInfo(result)
                            }

                            override fun no(msg: String?) {
                                runOnUiThread {
                                    msg?.toast()
                                }
                            }
                        })
                    }
                })
            } else {
                "裁剪失败".toast()
            }
        } else {
            // Any other request code is passed to the picker dialog. If the picker was never
            // opened the dialog is null and the result is ignored.
            chooseImageDialog?.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun saveHeadInfo(result: String) {
        // Nothing is sent when no store info is cached.
        val storeInfoBean = StoreInfoMannager.getInstance().storeInfoBean ?: return
        val map = HashMap<String, String>()
        map["id"] = storeInfoBean.id.toString()
        map["storeName"] = storeInfoBean.storeName
        map["userId"] = storeInfoBean.userId.toString()
        map["storeLogoUrl"] = result
        map["introduction"] = storeInfoBean.introduction
        map["qrCodeUrl"] = storeInfoBean.qrCodeUrl
        map["storeMobile"] = storeInfoBean.storeMobile
        map["showCciccloud"] = storeInfoBean.showCciccloud.toString()

        HttpApi
                .start()
                .updateMyStoreInfo(map)
                .sMain(this)
                .send {
                    // The cached bean is updated only in the response callback, so a later
                    // onResume draws the new logo as well.
                    storeInfoBean.storeLogoUrl = result
                    whitGlideQN(shop_img, storeInfoBean.storeLogoUrl, DensityUtils.dp2px(90f), DensityUtils.dp2px(90f))
                }
    }

    private fun saveChangeShowcciccloud(isChecked: Boolean) {
        val storeInfoBean = StoreInfoMannager.getInstance().storeInfoBean ?: return
        val map = HashMap<String, String>()
        map["id"] = storeInfoBean.id.toString()
        map["storeName"] = storeInfoBean.storeName
        map["userId"] = storeInfoBean.userId.toString()
        map["storeLogoUrl"] = storeInfoBean.storeLogoUrl
        map["introduction"] = storeInfoBean.introduction
        map["qrCodeUrl"] = storeInfoBean.qrCodeUrl
        map["storeMobile"] = storeInfoBean.storeMobile
        // The checked state is encoded as "1" or "0". This is the same encoding onResume reads
        // back through showCciccloud == 1.
        val state = if (isChecked) "1" else "0"
        map["showCciccloud"] = state
        HttpApi
                .start()
                .updateMyStoreInfo(map)
                .sMain(this)
                .send {
                    // The bean and the switch are set from the sent value once the request
                    // answers, which keeps the cache in step with the server.
                    storeInfoBean.showCciccloud = state.toInt()
                    sb_md.isChecked = state == "1"
                }
    }

    private fun showAuthenticationDialog() {
        HintDialog(mActivity,
                "提现需要完成店铺认证，是否立即去认证？",
                "取消",
                "去认证",
                object : DialogLRClickListener {
                    // The right button leads to store identification. The left button's handler is
                    // empty.
                    override fun onRightClick() {
                        ToActivity.to(StoreIdentificationActivity::class.java)
                    }

                    override fun onLeftClick() {
                    }
                })
                .show()
    }

}
