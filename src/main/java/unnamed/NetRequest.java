/*
 * Sends one HTTP call through a shared OkHttp client and hands the outcome to Volley-style
 * listeners. RequestBuilder gathers the context, url, optional JSON body, method and listeners;
 * build wraps them, and request enqueues the call. OkHttp answers on its own worker thread, so
 * succeed and fail post to a Handler on the context's main looper before any listener runs.
 * Transport errors, non-2xx codes and bodies that are not JSON objects all end in fail, with a
 * VolleyError carrying the text.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Sends a JSON request over OkHttp. The listeners run on the main thread: on a 2xx answer with a JSON
 * body the inner success listener first, then the caller's; otherwise the fail listener.
 */
public final class NetRequest {
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * One client serves every request, so all requests share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final RequestBuilder builder;
    private final Handler mainHandler;

    private NetRequest(RequestBuilder builder) {
        this.builder = builder;
        mainHandler = new Handler(builder.context.getMainLooper());
    }

    public void request() {
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(builder.url);
        // The method uses Volley's constants. Any value other than POST, including the unset 0,
        // leaves OkHttp's default GET and sends no JSON. A POST with no JSON sends "{}".
        if (builder.method == Request.Method.POST) {
            request.post(RequestBody.create(JSON_TYPE, builder.json == null ? "{}" : builder.json.toString()));
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(new VolleyError(String.valueOf(e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // try-with-resources closes the body on every path, including the early return and
                // both exceptions.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // For example, a 404 reaches the fail listener as "HTTP 404".
                        fail(new VolleyError("HTTP " + response.code()));
                        return;
                    }
                    // A body such as a JSON array or plain text throws JSONException and goes to
                    // fail instead.
                    succeed(new JSONObject(body.string()));
                } catch (IOException | JSONException e) {
                    fail(new VolleyError(String.valueOf(e)));
                }
            }
        });
    }

    private void succeed(final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (builder.innerSuccess != null) {
                    builder.innerSuccess.onResponse(response);
                }
                if (builder.success != null) {
                    builder.success.onResponse(response);
                }
            }
        });
    }

    private void fail(final VolleyError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without a fail listener the error is dropped.
                if (builder.fail != null) {
                    builder.fail.onErrorResponse(error);
                }
            }
        });
    }

    public static final class RequestBuilder {
        private final Context context;
        private String url;
        private JSONObject json;
        /**
         * Stays 0 unless method is called, and request then sends a GET.
         */
        private int method;
        private Response.Listener innerSuccess;
        private Response.Listener success;
        private Response.ErrorListener fail;

        public RequestBuilder(Context context) {
            this.context = context;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder json(JSONObject json) {
            this.json = json;
            return this;
        }

        public RequestBuilder method(int method) {
            this.method = method;
            return this;
        }

        /** The owner's own handling of a success, run before the caller's listener. */
        public RequestBuilder innerSuccess(Response.Listener innerSuccess) {
            this.innerSuccess = innerSuccess;
            return this;
        }

        public RequestBuilder success(Response.Listener success) {
            this.success = success;
            return this;
        }

        public RequestBuilder fail(Response.ErrorListener fail) {
            this.fail = fail;
            return this;
        }

        public NetRequest build() {
            return new NetRequest(this);
        }
    }
}
