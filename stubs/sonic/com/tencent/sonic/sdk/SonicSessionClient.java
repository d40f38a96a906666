// Stand-in for VasSonic (com.tencent.sonic.sdk), a web-page pre-loading SDK no registry here serves:
// the web view side of a session; the app's web/SonicSessionClientImpl extends it and loads pages into its view.
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {
    SonicSession session;

    public abstract void loadUrl(String url, Bundle extraData);

    /** Called once the web view is bound and set up: the session may load the page now. */
    public void clientReady() {
        if (session != null) session.onClientReady();
    }

    /** The page has loaded; with nothing pre-loaded there is nothing to bring up to date. */
    public void pageFinish(String url) {
    }

    /** A pre-loaded answer for this address, or null to let the web view fetch it. */
    public Object requestResource(String url) {
        return null;
    }
}
