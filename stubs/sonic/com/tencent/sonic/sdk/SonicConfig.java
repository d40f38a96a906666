// Stand-in for VasSonic (com.tencent.sonic.sdk), a web-page pre-loading SDK no registry here serves:
// engine settings; the app takes the defaults.
package com.tencent.sonic.sdk;

public class SonicConfig {

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
