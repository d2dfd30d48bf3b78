// Stand-in for VasSonic's session config (com.tencent.sonic:sdk, on jcenter, not served here): the app
// builds it with the defaults and the pass-through session has no setting to read.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {
    private SonicSessionConfig() {
    }

    public static class Builder {
        public SonicSessionConfig build() {
            return new SonicSessionConfig();
        }
    }
}
