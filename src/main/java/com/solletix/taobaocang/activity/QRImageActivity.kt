/*
 * Adds saving to the QR screen: once the bitmap exists, it asks for storage permission and, if
 * granted, writes the picture to the gallery.
 */
package com.solletix.taobaocang.activity

import android.Manifest
import com.luck.picture.lib.permissions.RxPermissions
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.utils.ImageUtils
import com.solletix.taobaocang.utils.JumpPermissionManagement

/**
 * The card's share QR code, saved to the gallery as a picture to send on.
 */
class QRImageActivity : GenerateQRImageActivity() {

    override fun initData() {
        // addDisposable ends the subscription with the screen. RxPermissions emits true only when
        // both permissions are granted.
        addDisposable(RxPermissions(this).request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({ granted ->
                    if (granted) {
                        // qrBitmap is already set here, because initViewAndEvent runs before
                        // initData.
                        ImageUtils.saveImageToGallery(qrBitmap!!, CompleteListener { toast("二维码已保存到相册") })
                    } else {
                        JumpPermissionManagement.showHintDialog(this, "储存权限尚未开启，请前往设置中心手动开启")
                    }
                }) { })
    }
}
