// Stand-in for VasSonic's SonicSession (com.tencent.sonic:sdk, on jcenter, not served here), as a plain
// pass-through: it binds one client and holds no preloaded page, so there is nothing to refresh;
// destroy lets go of the client.
package com.tencent.sonic.sdk;

public class SonicSession {
    private SonicSessionClient sessionClient;

    SonicSession() {
    }

    public boolean bindClient(SonicSessionClient client) {
        if (sessionClient != null) {
            return false;
        }
        sessionClient = client;
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    public boolean refresh() {
        return false;
    }

    public void destroy() {
        sessionClient = null;
    }
}
