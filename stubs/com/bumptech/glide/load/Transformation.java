// Stand-in for Glide's Transformation (Glide is an AAR not served here): changes a decoded resource
// before it is shown, for a target of outWidth x outHeight pixels.
package com.bumptech.glide.load;

import android.content.Context;

public interface Transformation<T> {
    T transform(Context context, T resource, int outWidth, int outHeight);
}
