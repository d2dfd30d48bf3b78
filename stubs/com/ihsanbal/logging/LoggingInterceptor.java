// Stand-in for the ihsanbal LoggingInterceptor (com.github.ihsanbal:LoggingInterceptor, on JitPack, not
// served here): an OkHttp interceptor that, when loggable, writes one line per request and one per
// response (or failure) to android.util.Log under the tag and priority set on its builder.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    private final String tag;
    private final boolean loggable;
    private final int priority;

    private LoggingInterceptor(Builder builder) {
        tag = builder.tag;
        loggable = builder.loggable;
        priority = builder.priority;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!loggable) {
            return chain.proceed(request);
        }
        Log.println(priority, tag, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.println(priority, tag, "<-- HTTP FAILED: " + request.url() + " " + e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1_000_000L;
        Log.println(priority, tag, "<-- " + response.code() + " " + response.message() + " "
                + request.url() + " (" + tookMs + "ms)");
        return response;
    }

    public static class Builder {
        private String tag = "LoggingI";
        private boolean loggable;
        private int priority = Log.INFO;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        /**
         * The level is ignored in this stub, unlike the library, where it chooses how much of each
         * request and response is logged; here every loggable call writes just one request line
         * and one response or failure line.
         */
        public Builder setLevel(Level level) {
            return this;
        }

        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
