/*
 * Both overloads end in one debug log under the tag BurialPoint; a null value logs the event name
 * alone.
 */
package com.solletix.taobaocang.manager

import com.socks.library.KLog

/** Event reporting ("burial points"); events are kept local and only logged. */
object BurialPointManager {
    fun send(event: String) = send(event, null)

    fun send(event: String, value: String?) = KLog.d("BurialPoint", if (value == null) event else "$event: $value")
}
