// Stand-in for VasSonic (com.tencent.sonic.sdk), a web-page pre-loading SDK no registry here serves:
// what the host app supplies to the engine; the app's web/HostSonicRuntime extends it.
package com.tencent.sonic.sdk;

import android.content.Context;

/**
 * Declares none of VasSonic's abstract host hooks.
 */
public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }
}
