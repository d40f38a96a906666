/*
 * Builds the page address with its query parameters and passes it on to ToActivity.toh5.
 */
package com.solletix.taobaocang.utils

import android.net.Uri

/** Opens an H5 page in the app's web view, with the given values added to its address as query parameters. */
object HtmlToActivity {
    fun toH5(url: String, vararg params: Pair<String, String?>) {
        val b = Uri.parse(url).buildUpon()
        // A null value becomes an empty parameter such as "id=".
        params.forEach { b.appendQueryParameter(it.first, it.second ?: "") }
        ToActivity.toh5(b.build().toString())
    }
}
