// Stand-in for VasSonic (com.tencent.sonic.sdk), a web-page pre-loading SDK no registry here serves:
// the one engine, which opens a session per page address (the host's runtime and settings are not needed for that).
package com.tencent.sonic.sdk;

public class SonicEngine {
    private static SonicEngine instance;

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) instance = new SonicEngine();
        return instance;
    }

    /**
     * Gives null before createInstance in this stub; VasSonic throws IllegalStateException
     * instead.
     */
    public static synchronized SonicEngine getInstance() {
        return instance;
    }

    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        return new SonicSession(url);
    }
}
