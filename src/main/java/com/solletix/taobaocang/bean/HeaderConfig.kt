/*
 * Immutable holder for eight device and app attributes, all strings, with data-class equality and
 * copy.
 */
package com.solletix.taobaocang.bean

data class HeaderConfig(val platform: String, val appVersion: String, val osVersion: String,
                        val netStatus: String, val screenSize: String, val phoneNum: String, val downloadChannel: String, val deviceModel: String)
