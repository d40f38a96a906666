// Stand-in for VasSonic (com.tencent.sonic.sdk), a web-page pre-loading SDK no registry here serves:
// one page's session. Nothing is pre-loaded here, so once its client is ready the session hands the
// page load straight to the client's web view and serves no resources of its own.
package com.tencent.sonic.sdk;

public class SonicSession {
    final String url;
    private SonicSessionClient client;

    SonicSession(String url) {
        this.url = url;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (this.client != null) return false;
        this.client = client;
        client.session = this;
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    void onClientReady() {
        client.loadUrl(url, null);
    }

    public void destroy() {
        if (client != null) client.session = null;
        client = null;
    }
}
