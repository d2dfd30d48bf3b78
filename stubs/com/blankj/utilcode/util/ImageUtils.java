// Stand-in for AndroidUtilCode's ImageUtils (com.blankj:utilcodex, an AAR, not served here): writes
// a bitmap to a file, or into the gallery (DCIM/<package>) through MediaStore, or on a file the
// media scanner is told of before Android 10.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtils {
    private ImageUtils() {
    }

    /** Writes src to filePath (making its folders) at full quality; false when it cannot be written. */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || src.isRecycled()) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
            return src.compress(format, 100, os);
        } catch (IOException e) {
            return false;
        } finally {
            if (recycle) {
                src.recycle();
            }
        }
    }

    /** Saves src into the gallery under DCIM/<package>; answers where it went, or null on failure. */
    public static File save2Album(Bitmap src, Bitmap.CompressFormat format, boolean recycle) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Application app = Utils.getApp();
        String extension = format == Bitmap.CompressFormat.JPEG ? "jpg" : format == Bitmap.CompressFormat.PNG ? "png" : "webp";
        String name = System.currentTimeMillis() + "." + extension;
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app.getPackageName() + "/" + name);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!save(src, file.getPath(), format, recycle)) {
                return null;
            }
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return file;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (extension.equals("jpg") ? "jpeg" : extension));
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + app.getPackageName());
        try {
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream os = app.getContentResolver().openOutputStream(uri)) {
                return os != null && src.compress(format, 100, os) ? file : null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (recycle) {
                src.recycle();
            }
        }
    }
}
