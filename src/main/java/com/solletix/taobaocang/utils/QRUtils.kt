/*
 * Encodes text as a QR code and paints each matrix cell black or white into a bitmap of the
 * requested size.
 */
package com.solletix.taobaocang.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** QR code pictures, encoded by zxing core. */
object QRUtils {
    fun generateBitmap(content: String, width: Int, height: Int): Bitmap {
        val m = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, mapOf(EncodeHintType.CHARACTER_SET to "utf-8", EncodeHintType.MARGIN to 1))
        // Pixels run row by row: with width 200, index 450 is column 50, row 2.
        val pixels = IntArray(width * height) { if (m[it % width, it / width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
