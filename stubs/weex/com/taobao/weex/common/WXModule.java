// Stand-in for Weex (com.taobao.weex), a hosted script engine that can't be had here:
// base of the native modules a page calls into; the app's P_interface/WxInterface extends it.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/**
 * Only the instance field; Weex adds activity callbacks.
 */
public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
