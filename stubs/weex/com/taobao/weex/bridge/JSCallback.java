// Stand-in for Weex (com.taobao.weex), a hosted script engine that can't be had here:
// the page's callback a module method answers through.
package com.taobao.weex.bridge;

/**
 * Lacks Weex's invokeAndKeepAlive.
 */
public interface JSCallback {
    void invoke(Object data);
}
