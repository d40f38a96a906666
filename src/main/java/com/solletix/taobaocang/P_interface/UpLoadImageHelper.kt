/*
 * Turns a picture reference into a file path and falls back to the input whenever it cannot be
 * resolved.
 */
package com.solletix.taobaocang.P_interface

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** The file path of a picture given as a content:// or file:// uri, or already as a path. */
object UpLoadImageHelper {
    fun getFileFullPath(ctx: Context?, uriOrPath: String): String {
        val uri = Uri.parse(uriOrPath)
        return when (uri.scheme) {
            "content" -> ctx?.contentResolver?.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                    ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uriOrPath
            "file" -> uri.path ?: uriOrPath
            else -> uriOrPath
        }
    }
}
