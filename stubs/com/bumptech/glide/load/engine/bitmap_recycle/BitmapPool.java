// Stand-in for Glide's bitmap pool (Glide is an AAR not served here): where a transformation takes the
// bitmap it draws into. This stand-in keeps no pool; every get() is a new bitmap.
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

public interface BitmapPool {
    Bitmap get(int width, int height, Bitmap.Config config);
}
