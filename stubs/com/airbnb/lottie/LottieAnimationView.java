// Stand-in for Lottie's LottieAnimationView (com.airbnb.android:lottie, an AAR not served here): an
// ImageView that plays nothing. It keeps the images folder and repeat count that the app sets as
// properties; setAnimation, play and cancel change nothing on screen.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    private String imageAssetsFolder;
    private int repeatCount;

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimation(String assetName) {
    }

    public String getImageAssetsFolder() {
        return imageAssetsFolder;
    }

    public void setImageAssetsFolder(String imageAssetsFolder) {
        this.imageAssetsFolder = imageAssetsFolder;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void playAnimation() {
    }

    public void cancelAnimation() {
    }
}
