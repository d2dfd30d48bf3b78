// Stand-in for Glide's request manager (Glide is an AAR not served here): starts a request for a model.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /**
     * An http(s) URL, a "file:///android_asset/" path, a file path, or a file/content/android.resource
     * URI.
     */
    public RequestBuilder load(String model) {
        return new RequestBuilder(context, model);
    }
}
