// Stand-in for Glide (com.github.bumptech.glide, an AAR not served here): the entry point of the image
// loader; the request it starts really loads, transforms and shows the image (see RequestBuilder).
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
