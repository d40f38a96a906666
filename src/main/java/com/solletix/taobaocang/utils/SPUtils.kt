/*
 * Reads and writes one preferences file: get picks the typed getter from the default's type, and
 * put picks the setter from the value's type.
 */
package com.solletix.taobaocang.utils

import android.content.Context

/**
 * The app's SharedPreferences; a value is stored and read by the type of the given default.
 */
object SPUtils {
    private const val FILE_NAME = "share_data"

    /**
     * The context must not be null, because the non-null assertion throws.
     */
    private fun sp(context: Context?) = context!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    operator fun get(context: Context?, key: String, defaultObject: Any): Any? {
        val sp = sp(context)
        // A default of another type, such as Double, gives null; reading a key stored with a
        // different type throws ClassCastException.
        return when (defaultObject) {
            is String -> sp.getString(key, defaultObject)
            is Int -> sp.getInt(key, defaultObject)
            is Boolean -> sp.getBoolean(key, defaultObject)
            is Float -> sp.getFloat(key, defaultObject)
            is Long -> sp.getLong(key, defaultObject)
            else -> null
        }
    }

    @JvmStatic
    fun put(context: Context?, key: String, value: Any?) {
        val editor = sp(context).edit()
        // Double and other unlisted types are stored as their text, and a null value goes to
        // putString, which removes the key.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value?.toString())
        }
        // apply writes to disk in the background, and the new value is readable in memory at once.
        editor.apply()
    }

    @JvmStatic
    fun remove(context: Context?, key: String) {
        sp(context).edit().remove(key).apply()
    }
}
