// Stand-in for the xmiles SceneAd SDK's start-up parameters (a closed vendor SDK); the builder's
// methods carry the SDK's own obfuscated names, as the project calls them.
package com.xmiles.sceneadsdk.adcore.core;

public final class SceneAdParams {
    private final boolean debug;

    private SceneAdParams(Builder builder) {
        this.debug = builder.debug;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isDebug() {
        return debug;
    }

    public static final class Builder {
        private boolean debug;

        /** Debug switch. */
        public Builder do__16(boolean isDebug) {
            this.debug = isDebug;
            return this;
        }

        /** Builds the parameters. */
        public SceneAdParams do__17() {
            return new SceneAdParams(this);
        }
    }
}
