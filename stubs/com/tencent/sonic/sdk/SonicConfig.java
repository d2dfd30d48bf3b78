// Stand-in for VasSonic's engine config (com.tencent.sonic:sdk, on jcenter, not served here): the app
// builds it with the defaults and the pass-through engine has no setting to read.
package com.tencent.sonic.sdk;

public class SonicConfig {
    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
