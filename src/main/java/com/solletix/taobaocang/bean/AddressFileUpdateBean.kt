/*
 * Immutable value pairing a download URL with its file name.
 */
package com.solletix.taobaocang.bean

data class AddressFileUpdateBean(
        val downLoadUrl: String,
        val fileName: String
)
