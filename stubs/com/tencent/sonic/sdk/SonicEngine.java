// Stand-in for VasSonic's SonicEngine (com.tencent.sonic:sdk, on jcenter, not served here), as a plain
// pass-through: one engine per process, created once; getInstance before createInstance throws, as
// the real one does; each createSession gives a session for the URL that preloads nothing, so the
// WebView loads the URL itself.
package com.tencent.sonic.sdk;

public class SonicEngine {
    private static SonicEngine instance;

    private SonicEngine() {
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine();
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()");
        }
        return instance;
    }

    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        return new SonicSession();
    }
}
