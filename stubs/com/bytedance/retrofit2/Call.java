// Stand-in for ByteDance's retrofit fork (TTNet, not served): one request, run by execute().
package com.bytedance.retrofit2;

public interface Call<T> {
    SsResponse<T> execute() throws Exception;

    void cancel();
}
