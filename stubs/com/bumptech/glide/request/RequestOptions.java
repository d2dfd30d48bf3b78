// Stand-in for Glide's RequestOptions (Glide is an AAR not served here): placeholder, error drawable,
// decode format and bitmap transformations of a request. As in Glide, the setters change these options
// in place and return them; circleCrop() and transforms(...) each replace the transformations set before.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RequestOptions {
    private int placeholderId;
    private int errorId;
    private DecodeFormat format;
    private List<Transformation<Bitmap>> transformations = Collections.emptyList();

    /** A resource id of 0 means none. */
    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    /** A resource id of 0 means none: a failed load then keeps the placeholder. */
    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestOptions format(DecodeFormat format) {
        this.format = format;
        return this;
    }

    /** Accepted; this stand-in runs requests in the order they are made. */
    public RequestOptions priority(Priority priority) {
        return this;
    }

    /** Accepted; this stand-in keeps no disk cache. */
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestOptions circleCrop() {
        return transforms(new CircleCrop());
    }

    /** The transformations run in the order given. */
    @SafeVarargs
    public final RequestOptions transforms(Transformation<Bitmap>... transformations) {
        this.transformations = Arrays.asList(transformations);
        return this;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getErrorId() {
        return errorId;
    }

    public Bitmap.Config getDecodeConfig() {
        return format == DecodeFormat.PREFER_RGB_565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
    }

    public List<Transformation<Bitmap>> getTransformations() {
        return transformations;
    }
}
