/*
 * Turns a parameter map into one string: Gson writes it as JSON, an AES cipher with the fixed KEY
 * encrypts the bytes, and Base64 without line breaks makes them text.
 */
package com.solletix.taobaocang.utils

import android.util.Base64
import com.google.gson.Gson
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AesUtils {
    private const val KEY = "taobaocang_aes16"

    /** The params as JSON, AES-encrypted and Base64-encoded; null when encryption fails. */
    fun encodeParams(params: Map<String, String>): String? = try {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        // The key is the UTF-8 bytes of KEY; AES accepts only 16, 24 or 32 byte keys, and any
        // other length makes init throw, which the catch turns into null.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(), "AES"))
        Base64.encodeToString(cipher.doFinal(Gson().toJson(params).toByteArray()), Base64.NO_WRAP)
    } catch (e: GeneralSecurityException) {
        null
    }
}
