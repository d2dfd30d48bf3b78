// Stand-in for the xmiles SceneAd SDK's start-up parameters (a closed vendor SDK); the builder's
// setters whose meaning the project's call does not show keep the SDK's obfuscated names. This
// stand-in keeps the debug switch, the server mode, the product id and the request-header provider;
// it accepts the others and uses them for nothing.
package com.xmiles.sceneadsdk.adcore.core;

public final class SceneAdParams {
    private final boolean debug;
    private final boolean testServer;
    private final String prdid;
    private final RequestHeaderProvider headerProvider;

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

    public RequestHeaderProvider getHeaderProvider() {
        return headerProvider;
    }

    public static final class Builder {
        private boolean debug;
        private boolean testServer;
        private String prdid = "";
        private RequestHeaderProvider headerProvider;

        /** Debug switch. */
        public Builder debug(boolean isDebug) {
            this.debug = isDebug;
            return this;
        }

        /** Server mode: 0 the test server, 1 production. */
        public Builder netMode(int netMode) {
            this.testServer = netMode == 0;
            return this;
        }

        /** Product id. */
        public Builder prdid(String prdid) {
            this.prdid = prdid;
            return this;
        }

        /** Provides the common request header. */
        public Builder requestHeaderProvider(RequestHeaderProvider headerProvider) {
            this.headerProvider = headerProvider;
            return this;
        }

        /** The host's SDK callback. */
        public Builder callback(SceneAdSdk.Callback callback) {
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
        public Builder channel(String channel) {
            return this;
        }

        /** Version name and code. */
        public Builder versionName(String versionName) {
            return this;
        }

        public Builder versionCode(int versionCode) {
            return this;
        }

        /** App name. */
        public Builder appName(String appName) {
            return this;
        }

        /** WeChat app id. */
        public Builder weChatAppId(String weChatAppId) {
            return this;
        }

        /** Currency name. */
        public Builder currencyName(String currencyName) {
            return this;
        }

        public Builder byte__4(boolean value) {
            return this;
        }

        public Builder char__3(boolean value) {
            return this;
        }

        /** The host's classes: shown before logout, the start activity, third-party statistics. */
        public Builder beforeLogoutHintClass(Class<?> type) {
            return this;
        }

        public Builder launchActivityClass(Class<?> type) {
            return this;
        }

        public Builder thirdPartyStatisticsClass(Class<?> type) {
            return this;
        }

        /** RSA public key. */
        public Builder rsaPublicKey(String publicKey) {
            return this;
        }

        /** Builds the parameters. */
        public SceneAdParams build() {
            return new SceneAdParams(this);
        }
    }
}
