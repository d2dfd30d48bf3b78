// Stand-in for the xmiles SceneAd SDK's start-up parameters (a closed vendor SDK); the builder's
// methods carry the SDK's own obfuscated names, as the project calls them. This stand-in keeps the
// debug switch, the server mode, the product id and the request-header provider; it accepts the others
// and uses them for nothing.
package com.xmiles.sceneadsdk.adcore.core;

public final class SceneAdParams {
    private final boolean debug;
    private final boolean testServer;
    private final String prdid;
    private final int_ headerProvider;

    private SceneAdParams(Builder builder) {
        this.debug = builder.debug;
        this.testServer = builder.testServer;
        this.prdid = builder.prdid;
        this.headerProvider = builder.headerProvider;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isTestServer() {
        return testServer;
    }

    public String getPrdid() {
        return prdid;
    }

    public int_ getHeaderProvider() {
        return headerProvider;
    }

    public static final class Builder {
        private boolean debug;
        private boolean testServer;
        private String prdid = "";
        private int_ headerProvider;

        /** Debug switch. */
        public Builder do__16(boolean isDebug) {
            this.debug = isDebug;
            return this;
        }

        /** Server mode: 0 the test server, 1 production. */
        public Builder do__4(int netMode) {
            this.testServer = netMode == 0;
            return this;
        }

        /** Product id. */
        public Builder this__2(String prdid) {
            this.prdid = prdid;
            return this;
        }

        /** Provides the common request header. */
        public Builder do__11(int_ headerProvider) {
            this.headerProvider = headerProvider;
            return this;
        }

        /** The host's SDK callback. */
        public Builder do__8(SceneAdSdk.do_ callback) {
            return this;
        }

        /** Ad platform app ids. */
        public Builder for__5(String value) {
            return this;
        }

        public Builder return__2(String value) {
            return this;
        }

        public Builder if__5(String value) {
            return this;
        }

        public Builder int__5(String value) {
            return this;
        }

        public Builder import__2(String value) {
            return this;
        }

        /** Channel. */
        public Builder void__2(String channel) {
            return this;
        }

        /** Version name and code. */
        public Builder const__2(String versionName) {
            return this;
        }

        public Builder if__3(int versionCode) {
            return this;
        }

        /** App name. */
        public Builder class__2(String appName) {
            return this;
        }

        /** WeChat app id. */
        public Builder final__2(String weChatAppId) {
            return this;
        }

        /** Currency name. */
        public Builder throw__2(String currencyName) {
            return this;
        }

        public Builder byte__4(boolean value) {
            return this;
        }

        public Builder char__3(boolean value) {
            return this;
        }

        /** The host's classes: shown before logout, the start activity, third-party statistics. */
        public Builder if__4(Class<?> type) {
            return this;
        }

        public Builder for__4(Class<?> type) {
            return this;
        }

        public Builder do__13(Class<?> type) {
            return this;
        }

        /** RSA public key. */
        public Builder protected__2(String publicKey) {
            return this;
        }

        /** Builds the parameters. */
        public SceneAdParams do__17() {
            return new SceneAdParams(this);
        }
    }
}
