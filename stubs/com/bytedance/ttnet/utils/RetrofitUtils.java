// Stand-in for ByteDance's TTNet (not served): gives the retrofit for a URL.
package com.bytedance.ttnet.utils;

import com.bytedance.retrofit2.Retrofit;

public final class RetrofitUtils {
    private static final Retrofit RETROFIT = new Retrofit();

    private RetrofitUtils() {
    }

    public static Retrofit getSsRetrofit(String url) {
        return RETROFIT;
    }
}
