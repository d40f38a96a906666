/*
 * Immutable pair of an integer code and a token string.
 */
package com.solletix.taobaocang.bean

data class QiNiuTokenBean(val code: Int, val token: String)
