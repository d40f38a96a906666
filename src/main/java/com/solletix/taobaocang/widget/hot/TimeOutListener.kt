/*
 * Callback that BaseHotView calls with itself when its countdown has just run out.
 */
package com.solletix.taobaocang.widget.hot

interface TimeOutListener{
    fun timeout(baseHotView: BaseHotView)
}
