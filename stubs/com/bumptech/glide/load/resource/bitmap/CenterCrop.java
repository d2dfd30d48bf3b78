// Stand-in for Glide's CenterCrop (Glide is an AAR not served here): scales the bitmap to fill
// outWidth x outHeight and crops what overflows, keeping the centre.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class CenterCrop extends BitmapTransformation {
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            return toTransform;
        }
        float scale = Math.max((float) outWidth / toTransform.getWidth(), (float) outHeight / toTransform.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((outWidth - toTransform.getWidth() * scale) / 2f, (outHeight - toTransform.getHeight() * scale) / 2f);
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(outWidth, outHeight, config);
        new Canvas(result).drawBitmap(toTransform, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
