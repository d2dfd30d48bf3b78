// Stand-in for Glide's RequestBuilder (Glide is an AAR not served here): loads the model off the main
// thread (http(s) URLs through OkHttp; assets, files and content URIs from the device), decodes it for the
// view's size, runs the options' transformations on the bitmap and shows the result on the main thread,
// with the placeholder meanwhile and the error drawable if the load fails. A view shows the last request
// made for it: an earlier one that finishes later is dropped, as is any result for a destroyed Activity.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;

public class RequestBuilder {
    private static final String TAG = "Glide";
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService SOURCE_EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "glide-source");
        thread.setDaemon(true);
        return thread;
    });
    /** The last request made for each view; touched on the main thread only. */
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private final Context context;
    private final String model;
    private RequestOptions options = new RequestOptions();
    private boolean crossFade;

    RequestBuilder(Context context, String model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder transition(DrawableTransitionOptions transitionOptions) {
        crossFade = transitionOptions.isCrossFade();
        return this;
    }

    public RequestBuilder apply(RequestOptions requestOptions) {
        options = requestOptions;
        return this;
    }

    /**
     * Glide throws when into is called off the main thread; this stub does not check, though
     * LATEST is meant to be touched on the main thread only.
     */
    public void into(ImageView view) {
        LATEST.put(view, this);
        view.setImageDrawable(drawable(options.getPlaceholderId()));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The size is read once, here, whereas Glide waits for layout to give the view a size; a
        // view not yet laid out whose params are match_parent or wrap_content (negative, so
        // clamped to 0) is decoded at full size.
        int width = view.getWidth() > 0 ? view.getWidth() : params != null ? Math.max(params.width, 0) : 0;
        int height = view.getHeight() > 0 ? view.getHeight() : params != null ? Math.max(params.height, 0) : 0;
        Handler main = new Handler(Looper.getMainLooper());
        SOURCE_EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(read(), width, height);
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "Load failed for " + model, e);
            }
            Bitmap result = bitmap;
            main.post(() -> deliver(view, result));
        });
    }

    private byte[] read() throws IOException {
        if (model.startsWith("http://") || model.startsWith("https://")) {
            try (Response response = CLIENT.newCall(new Request.Builder().url(model).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                return response.body().bytes();
            }
        }
        Uri uri = Uri.parse(model);
        InputStream in;
        if (model.startsWith(ASSET_PREFIX)) {
            in = context.getAssets().open(model.substring(ASSET_PREFIX.length()));
        } else if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            in = new FileInputStream(uri.getScheme() == null ? model : uri.getPath());
        } else {
            in = context.getContentResolver().openInputStream(uri);
        }
        if (in == null) {
            throw new FileNotFoundException(model);
        }
        try (InputStream stream = in) {
            return Okio.buffer(Okio.source(stream)).readByteArray();
        }
    }

    /** Decodes at the largest power-of-two reduction that still covers the target, then transforms. */
    private Bitmap decode(byte[] data, int width, int height) throws IOException {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        int sampleSize = 1;
        while (width > 0 && height > 0 && decodeOptions.outWidth / (sampleSize * 2) >= width
                && decodeOptions.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inSampleSize = sampleSize;
        decodeOptions.inPreferredConfig = options.getDecodeConfig();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        if (bitmap == null) {
            throw new IOException("Not an image");
        }
        int outWidth = width > 0 ? width : bitmap.getWidth();
        int outHeight = height > 0 ? height : bitmap.getHeight();
        // With no transformations set, none run here, whereas Glide picks one from the ImageView's
        // scale type.
        for (Transformation<Bitmap> transformation : options.getTransformations()) {
            bitmap = transformation.transform(context, bitmap, outWidth, outHeight);
        }
        return bitmap;
    }

    private void deliver(ImageView view, Bitmap bitmap) {
        // An earlier request for the same view is not cancelled here, as Glide would cancel it; it
        // still loads in full and only its result is dropped.
        if (LATEST.get(view) != this || context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        LATEST.remove(view);
        if (bitmap == null) {
            if (options.getErrorId() != 0) {
                view.setImageDrawable(drawable(options.getErrorId()));
            }
            return;
        }
        Drawable result = new BitmapDrawable(context.getResources(), bitmap);
        if (!crossFade) {
            view.setImageDrawable(result);
            return;
        }
        Drawable previous = view.getDrawable() != null ? view.getDrawable() : new ColorDrawable(Color.TRANSPARENT);
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{previous, result});
        transition.setCrossFadeEnabled(true);
        view.setImageDrawable(transition);
        transition.startTransition(DrawableTransitionOptions.CROSS_FADE_MILLIS);
    }

    private Drawable drawable(int resourceId) {
        return resourceId == 0 ? null : context.getResources().getDrawable(resourceId, context.getTheme());
    }
}
