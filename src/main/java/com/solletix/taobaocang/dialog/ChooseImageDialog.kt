/*
 * After dismissing the sheet, starts the camera or the picker under REQUEST_CAMERA or
 * REQUEST_ALBUM. The host must pass its own onActivityResult calls to this dialog's
 * onActivityResult, which matches the request code and gives the listener a path. cameraFile links
 * the two calls, so the result must reach the same instance that started the camera.
 */
package com.solletix.taobaocang.dialog

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.View
import com.solletix.taobaocang.P_interface.PhotoChooseListener
import com.solletix.taobaocang.R
import java.io.File

/**
 * Bottom sheet offering the camera or the album. The activity forwards onActivityResult here;
 * a photo taken or picked reaches the listener as a file path.
 */
class ChooseImageDialog(val activity: Activity, val listener: PhotoChooseListener) : BottomDialog(activity, true, true) {
    private var cameraFile: File? = null

    init {
        setContentView(R.layout.dialog_choose_image)
        findViewById<View>(R.id.tv_camera).setOnClickListener {
            dismiss()
            // externalCacheDir is null when external storage is not mounted, so the internal cache
            // is used then; the timestamp gives each shot its own file.
            cameraFile = File(activity.externalCacheDir ?: activity.cacheDir, "camera_${System.currentTimeMillis()}.jpg")
            // A FileProvider uri plus the write grant lets the camera app write into this file;
            // the authority must match the provider declared as packageName.fileprovider.
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", cameraFile!!)
            activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA)
        }
        findViewById<View>(R.id.tv_album).setOnClickListener {
            dismiss()
            activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM)
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_CAMERA) {
            cameraFile?.let { if (it.exists()) listener.clickCamera(it.absolutePath) }
        } else if (requestCode == REQUEST_ALBUM) {
            val uri = data?.data ?: return
            // The picked image is copied to a file, since the content uri has no usable path.
            val file = File(activity.cacheDir, "album_${System.currentTimeMillis()}.jpg")
            // If the stream is null the copy is skipped, and the path is still passed on.
            activity.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            listener.clickAlbum(mutableListOf(file.absolutePath))
        }
    }

    companion object {
        const val REQUEST_CAMERA = 2001
        const val REQUEST_ALBUM = 2002
    }
}
