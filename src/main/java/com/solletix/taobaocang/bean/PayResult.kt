/*
 * Wraps the result map; resultStatus is null when the map lacks that key.
 */
package com.solletix.taobaocang.bean

/**
 * The result map Alipay's PayTask returns; resultStatus "9000" is a paid order.
 */
class PayResult(rawResult: Map<String, String>) {
    val resultStatus: String? = rawResult["resultStatus"]
}
