/*
 * Builds and sends the SDK's HTTP calls through one shared OkHttpClient. request, reached through
 * get or post, lets the caller fill a parameter map and then adds a common header map, a
 * millisecond timestamp and an MD5 sign. It puts them in the query string for GET or in a JSON
 * body for POST. The call runs asynchronously: a non-empty body is parsed with Gson into the
 * caller's model class on the UI thread and handed to the callback. Network errors, empty bodies
 * and parse failures go to the error consumer wrapped in LuckySdkException.
 */
package xm.lucky.luckysdk.web.http;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.encode.AESUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import java.util.function.Consumer;
import unnamed.Result;

import xm.lucky.luckysdk.LuckySdk;
import xm.lucky.luckysdk.bean.LuckySdkBaseModel;
import xm.lucky.luckysdk.common.LuckySdkUrlManager;
import xm.lucky.luckysdk.utils.LuckySdkDeviceUtils;
import xm.lucky.luckysdk.utils.LuckySdkLambdaUtil;
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils;
import xm.lucky.luckysdk.utils.LuckySdkMd5Utils;

public class LuckySdkRequestUtil {
    public enum Method {
        GET, POST
    }

    /**
     * Shared by every request once built; getOkHttpClient creates it on first use, and a later
     * initOkHttpClient call replaces it.
     */
    private static OkHttpClient okHttpClient;

    public static String getUrl(String url) {
        // Plain concatenation with no separator added, so the base URL or the path must carry the
        // slash: a base ending in api/ plus user/info gives api/user/info.
        return LuckySdkUrlManager.INSTANCE.getBaseUrl() + url;
    }

    public static void initOkHttpClient() {
        // Application interceptors run in the order added, so intercept sees each request before
        // the logging interceptor does.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(chain -> intercept(chain));
        // Logging is on only when SceneAdSdk.isTest() returns true, and writes basic request and
        // response lines at INFO under the LuckySdk_HttpLog tag.
        okHttpClientBuilder.addInterceptor(new LoggingInterceptor.Builder()
                .tag("LuckySdk_HttpLog")
                .loggable(SceneAdSdk.isTest())
                .setLevel(Level.BASIC)
                .log(Log.INFO)
                .build());
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
        okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        okHttpClient = okHttpClientBuilder.build();
    }

    /**
     * Rebuilds the request with no changes and passes it on, so the chain sees the same method,
     * URL, headers and body.
     */
    private static Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original
                .newBuilder();

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            initOkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Collects the device, app and account values sent as the phead parameter; the map is rebuilt
     * on each call, so a changed token or channel is picked up by the next request.
     */
    public static Map<String, Object> getPHeader() {
        Map<String, Object> pHeaderMap = new HashMap<>();
        // Uses the in-memory token when it is set, and falls back to the one stored in MMKV under
        // access_token when it is null or empty.
        String access_token = TextUtils.isEmpty(LuckySdk.INSTANCE.getAccessToken())
                ? LuckySdkMMKVUtils.get().getString("access_token") : LuckySdk.INSTANCE.getAccessToken();
        pHeaderMap.put("access_token", access_token);
        pHeaderMap.put("pversion", "1");
        // phoneid is always sent as an empty string, while the Android id goes out AES-encrypted
        // as signatureD.
        pHeaderMap.put("phoneid", "");
        pHeaderMap.put("cversion", LuckySdkDeviceUtils.getVersionCode(Utils.getApp()));
        pHeaderMap.put("cversionname", LuckySdkDeviceUtils.getVersionName(Utils.getApp()));
        pHeaderMap.put("channel", LuckySdk.INSTANCE.getChannelId());
        pHeaderMap.put("lang", LuckySdkDeviceUtils.getSystemLanguage());
        pHeaderMap.put("dpi", LuckySdkDeviceUtils.getPhoneResolution(Utils.getApp()));
        pHeaderMap.put("sys", LuckySdkDeviceUtils.getSystemVersion());
        pHeaderMap.put("phone", LuckySdkDeviceUtils.getSystemModel());
        pHeaderMap.put("platform", "android");
        pHeaderMap.put("ab_user_type", LuckySdk.INSTANCE.getUserType());

        pHeaderMap.put("brand", LuckySdkDeviceUtils.getDeviceBrand());
        pHeaderMap.put("prdid", LuckySdk.INSTANCE.getPrdId());

        // Both entries share one try: if the encryption throws, shumeng_query_id is skipped too,
        // while a failure in getMdidInfo still leaves signatureD in place; either way the map is
        // returned without the missing keys.
        try {
            pHeaderMap.put("signatureD", AESUtils.encrypt(LuckySdkDeviceUtils.getAndroidId(Utils.getApp())));
            pHeaderMap.put("shumeng_query_id", SceneAdSdk.getMdidInfo().getCdid());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return pHeaderMap;
    }

    public static JSONObject getPHeaderJson() {
        return new JSONObject(getPHeader());
    }

    public static <T extends LuckySdkBaseModel> void get(final String url, Class<T> clz,
                                                         Consumer<Map<String, Object>> params,
                                                         Consumer<Result<T>> callback,
                                                         Consumer<Result<LuckySdkException>> error
    ) {
        request(url, Method.GET, clz, params, callback, error);
    }

    public static <T extends LuckySdkBaseModel> void post(final String url, Class<T> clz,
                                                          Consumer<Map<String, Object>> params,
                                                          Consumer<Result<T>> callback,
                                                          Consumer<Result<LuckySdkException>> error) {
        request(url, Method.POST, clz, params, callback, error);
    }

    /**
     * Builds the request, including header and sign, on the calling thread and returns at once;
     * the outcome arrives later through callback or error.
     */
    public static <T extends LuckySdkBaseModel> void request(final String url, Method method,
                                                             Class<T> clz,
                                                             Consumer<Map<String, Object>> params,
                                                             Consumer<Result<T>> callback,
                                                             Consumer<Result<LuckySdkException>> error) {
        Request request = setParameter(getUrl(url), method, params).build();
        OkHttpClient okHttpClient = getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures such as timeouts or refused connections carry code 0 because
                // there is no HTTP status, and they arrive on OkHttp's background thread, not the
                // UI thread.
                if (error != null) {
                    error.accept(Result.of(new LuckySdkException(0, e.getLocalizedMessage())));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Without a callback or model class the body is never read, so the else branch
                // closes the response to release the connection.
                if (callback != null
                        && clz != null
                        && response != null) {
                    try {
                        ResponseBody responseBody = response.body();
                        String resultJson = "";
                        if (responseBody != null) {
                            // string() reads the whole body and closes it, so this path needs no
                            // separate close.
                            resultJson = responseBody.string();
                        }
                        // An empty body is reported with the HTTP status code on the OkHttp
                        // thread; any status, including 4xx or 5xx, with a non-empty body goes on
                        // to parsing.
                        if (TextUtils.isEmpty(resultJson)) {
                            if (error != null) {
                                error.accept(Result.of(new LuckySdkException(response.code(), "服务器返回数据为空")));
                            }
                        } else {
                            // A final copy is needed because resultJson is reassigned and the
                            // lambda can only capture effectively final locals.
                            String finalResultJson = resultJson;
                            ThreadUtils.runOnUiThread(() -> LuckySdkLambdaUtil.safe(() -> {
                                try {
                                    // Parsing runs on the UI thread, so the callback and any parse
                                    // error reach the caller there; malformed JSON or a type
                                    // mismatch lands in the catch with the response's status code.
                                    Result<T> result = Result.of(new Gson().fromJson(finalResultJson, clz));
                                    callback.accept(result);
                                } catch (Exception e) {
                                    if (error != null) {
                                        error.accept(Result.of(new LuckySdkException(response.code(), e.getLocalizedMessage())));
                                    }
                                }
                            }));
                        }
                    } catch (Exception e) {
                        // Catches failures while reading the body, such as an IOException thrown
                        // by string().
                        if (error != null) {
                            error.accept(Result.of(new LuckySdkException(response.code(), e.getLocalizedMessage())));
                        }
                    }
                } else if (response != null) {
                    response.close();
                }
            }
        });
    }


    /**
     * Adds phead, timestamp and sign on top of the caller's params, replacing caller keys with
     * those names. The sign is the MD5 of "prdId=..&phoneId=<android id>&timestamp=<ms>&key=..".
     */
    private static Request.Builder setParameter(String path, Method method, Consumer<Map<String, Object>> userParams) {
        Request.Builder builder = new Request.Builder();

        // One timestamp feeds both the timestamp parameter and the signed string, so the two
        // always match.
        Long timeStamp = System.currentTimeMillis();
        Map<String, Object> params = getParameterMap(userParams);
        //公共参数phead
        params.put("phead", getPHeader());
        //公共参数timestamp
        params.put("timestamp", String.valueOf(timeStamp));
        //公共参数sign
        String needEncrypt = String.format("prdId=%s&phoneId=%s&timestamp=%s&key=%s",
                LuckySdk.INSTANCE.getPrdId(),
                LuckySdkDeviceUtils.getAndroidId(LuckySdk.INSTANCE.getApplication()),
                timeStamp,
                "YOUR_SIGN_KEY");
        String sign = LuckySdkMd5Utils.md5(needEncrypt);
        params.put("sign", sign);

        String encodedPath = path;
        if (method == Method.GET) {
            if (!params.isEmpty()) {
                // If the path does not parse as an http or https URL, no query is added and the
                // path is used as given.
                HttpUrl httpUrl = HttpUrl.parse(path);
                if (httpUrl != null) {
                    HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        // Each value becomes text through String.valueOf, so phead goes out in the
                        // HashMap's toString form, such as {platform=android, pversion=1, ...},
                        // with no fixed key order.
                        urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    encodedPath = urlBuilder.build().url().toString();
                }
            }
            builder.get();
        }

        if (method == Method.POST) {
            // The whole map is serialized to one JSON string, with phead as a nested object, and
            // sent as the POST body with a JSON content type.
            RequestBody formBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());
            builder.post(formBody);
        }
        // For POST the URL stays as given with no query string; for GET it carries every
        // parameter.
        builder.url(encodedPath);
        return builder;
    }

    @NonNull
    private static Map<String, Object> getParameterMap(Consumer<Map<String, Object>> userParams) {
        Map<String, Object> params = new HashMap<>();
        // A null filler gives an empty map, which setParameter then fills with the common keys.
        if (userParams == null) {
            return params;
        }
        // The caller's consumer writes straight into this fresh map, and the call runs through
        // LuckySdkLambdaUtil.safe.
        LuckySdkLambdaUtil.safe(() -> userParams.accept(params));
        return params;
    }
}
