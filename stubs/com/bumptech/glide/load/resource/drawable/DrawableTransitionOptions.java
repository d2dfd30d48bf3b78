// Stand-in for Glide's drawable transition options (Glide is an AAR not served here): whether the
// loaded image fades in over what the view showed before.
package com.bumptech.glide.load.resource.drawable;

public class DrawableTransitionOptions {
    /** Glide's default cross-fade length. */
    public static final int CROSS_FADE_MILLIS = 300;

    private boolean crossFade;

    public DrawableTransitionOptions crossFade() {
        crossFade = true;
        return this;
    }

    public boolean isCrossFade() {
        return crossFade;
    }
}
