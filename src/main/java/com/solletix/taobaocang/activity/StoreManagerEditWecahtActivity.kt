/*
 * Lets a store owner view, upload or replace the WeChat QR code shown to shop customers. On open,
 * the screen reads the cached store record from StoreInfoMannager and shows either the saved QR
 * image or a placeholder. The update button opens a photo chooser, and the chosen image is sent to
 * a crop screen with request code 1000. The cropped file comes back through onActivityResult,
 * where it is compressed and uploaded to QiNiu. The returned string is then saved as qrCodeUrl by
 * saveStoreInfo, which updates the cached record and the views only after the server accepts it.
 */
package com.solletix.taobaocang.activity

import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.solletix.taobaocang.P_interface.OkFileListener
import com.solletix.taobaocang.P_interface.PhotoChooseListener
import com.solletix.taobaocang.P_interface.ResultInterface
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlide
import com.solletix.taobaocang.dialog.ChooseImageDialog
import com.solletix.taobaocang.manager.StoreInfoMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ImageUtils
import com.solletix.taobaocang.utils.QiNiuUtils
import com.solletix.taobaocang.utils.ToActivity
import java.io.File

class StoreManagerEditWecahtActivity : BaseActivity() {
    override fun getResId(): Int {
        return R.layout.activity_store_wechat_qr
    }

    /**
     * Picks one of two states from the cached bean. A non-null bean with a non-empty qrCodeUrl
     * shows iv_content with the image and hides the iv_img placeholder. A missing bean or an empty
     * URL shows the reverse. The uploaded-state texts here must match those set in saveStoreInfo.
     */
    override fun initViewAndEvent() {
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "店主微信"
        findViewById<Button>(R.id.tv_update).clickWithTrigger {
            showPhotoPicker()
        }
        val storeInfoBean = StoreInfoMannager.getInstance().storeInfoBean
        if (storeInfoBean != null && EmptyUtils.isNotEmpty(storeInfoBean.qrCodeUrl)) {
            findViewById<ImageView>(R.id.iv_content).visible()
            findViewById<ImageView>(R.id.iv_img).gone()
            findViewById<ImageView>(R.id.iv_content).whitGlide(
                storeInfoBean.qrCodeUrl
            )
            findViewById<TextView>(R.id.tv_hint).text = "已上传 \n小店顾客将可通过此二维码联系您"
            findViewById<Button>(R.id.tv_update).text = "修改二维码"
        } else {
            findViewById<ImageView>(R.id.iv_content).gone()
            findViewById<ImageView>(R.id.iv_img).visible()
            findViewById<ImageView>(R.id.iv_content).whitGlide(
                storeInfoBean?.qrCodeUrl
            )
            findViewById<Button>(R.id.tv_update).text = "上传二维码"
            findViewById<TextView>(R.id.tv_hint).text = "暂未上传 \n上传您的微信二维码后方可添加商品"
        }
    }

    /**
     * Created on the first tap and reused after that. It is kept as a field because
     * onActivityResult forwards every non-1000 result to it.
     */
    private var chooseImageDialog: ChooseImageDialog? = null
    private fun showPhotoPicker() {

        if (chooseImageDialog == null) {
            chooseImageDialog = ChooseImageDialog(mActivity, object : PhotoChooseListener {
                override fun clickAlbum(path: MutableList<String>) {
                    // Only the first selected album image is cropped. The 1000 passed here is the
                    // request code that onActivityResult matches.
                    ToActivity.clipImage(path[0], "2", 1000)
                }

                override fun clickCamera(path: String) {
                    ToActivity.clipImage(path, "2", 1000)
                }

            })
        }
        chooseImageDialog?.show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The crop result is recognised by request code alone, and its "path" extra must be
        // non-empty. A missing path, such as a null Intent, shows the crop-failure toast.
        if (requestCode == 1000) {

            val path: String? = data?.getStringExtra("path")
            if (EmptyUtils.isNotEmpty(path)) {
                // Three steps run in a chain: the image is compressed, the compressed file is
                // uploaded, and the upload's result string becomes the new qrCodeUrl in
                // saveStoreInfo.
                ImageUtils.flowablePic(mActivity, File(path), object : OkFileListener {
                    override fun complete(file: File) {
                        QiNiuUtils.sendToQiNiu(file, object : ResultInterface {
                            override fun ok(result: String) {
                                saveStoreInfo(result)
                            }

                            override fun no(msg: String?) {
                                // The toast is posted to the main thread whatever thread the
                                // upload callback runs on. A null message shows nothing.
                                runOnUiThread {
                                    msg?.let { toast(it) }
                                }
                            }

                        })
                    }

                })
            } else {
                toast("裁剪失败")
            }
        } else {
            // Results of requests this screen did not start with 1000 are handed to the dialog.
            chooseImageDialog?.onActivityResult(
                requestCode,
                resultCode,
                data
            )
        }
    }

    /**
     * Resends the whole cached store record with only qrCodeUrl replaced, so every other field
     * keeps its current value. It returns without a request when no store record is cached.
     */
    fun saveStoreInfo(qrImg: String) {
        val storeInfoBean = StoreInfoMannager.getInstance().storeInfoBean ?: return
        if (EmptyUtils.isEmpty(storeInfoBean)) {
            return
        }
        val params = HashMap<String, String>()
        params.put("id", storeInfoBean.id.toString())
        params.put("storeName", storeInfoBean.storeName)
        params.put("userId", storeInfoBean.userId.toString())
        params.put("storeLogoUrl", storeInfoBean.storeLogoUrl)
        params.put("introduction", storeInfoBean.introduction)
        params.put("qrCodeUrl", qrImg)
        params.put("storeMobile", storeInfoBean.storeMobile)
        params.put("showCciccloud", storeInfoBean.showCciccloud.toString())

        HttpApi.start().updateMyStoreInfo(params)
            .sMain(this)
            .send {
                storeInfoBean.qrCodeUrl = qrImg
                findViewById<ImageView>(R.id.iv_content).whitGlide(
                    storeInfoBean.qrCodeUrl
                )
                findViewById<ImageView>(R.id.iv_content).visible()
                findViewById<ImageView>(R.id.iv_img).gone()
                findViewById<TextView>(R.id.tv_hint).text = "已上传 \n小店顾客将可通过此二维码联系您"
                findViewById<Button>(R.id.tv_update).text = "修改二维码"
                toast("设置成功")
            }
    }

    /**
     * Nothing is loaded here; the screen's state comes from the cached store record read in
     * initViewAndEvent.
     */
    override fun initData() {
    }

}
