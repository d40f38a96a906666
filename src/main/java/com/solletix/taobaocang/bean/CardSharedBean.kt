/*
 * Immutable value object wrapping a single share URL string.
 */
package com.solletix.taobaocang.bean

data class CardSharedBean(
    val shareCardUrl: String
)
