// Stand-in for Lottie's LottieDrawable (com.airbnb.android:lottie, an AAR not served here): only its
// repeat-forever constant.
package com.airbnb.lottie;

import android.animation.ValueAnimator;

public final class LottieDrawable {
    public static final int INFINITE = ValueAnimator.INFINITE;

    private LottieDrawable() {
    }
}
