// Stand-in for UMeng share's image media (com.umeng.umsdk:share-core, a vendor AAR not served here):
// a bitmap, file or URL to share, with its thumbnail. The stand-in share sends nothing anywhere, so
// nothing of it is kept.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, String url) {
    }

    public void setThumb(UMImage thumb) {
    }
}
