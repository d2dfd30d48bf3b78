// Stand-in for VasSonic's SonicSessionClient base (com.tencent.sonic:sdk, on jcenter, not served here),
// as a plain pass-through: the WebView loads the page itself, so clientReady loads nothing, no
// resource is served from a cache (requestResource answers null: the WebView fetches it) and a
// finished page needs no bookkeeping.
package com.tencent.sonic.sdk;

public abstract class SonicSessionClient {
    public boolean clientReady() {
        return true;
    }

    public Object requestResource(String url) {
        return null;
    }

    public void pageFinish(String url) {
    }
}
