// Stand-in for ByteDance's retrofit fork (TTNet, not served): create() answers an interface whose
// @GET/@POST methods send the @Url request with its @HeaderList and @Body through OkHttp.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class Retrofit {
    private final OkHttpClient client = new OkHttpClient();

    public <T> T create(Class<T> service) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            Request.Builder request = new Request.Builder();
            RequestBody body = null;
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < args.length; i++) {
                Class<?> kind = annotations[i][0].annotationType();
                if (kind == Url.class) {
                    request.url((String) args[i]);
                } else if (kind == HeaderList.class) {
                    for (Header header : (List<Header>) args[i]) {
                        request.addHeader(header.getName(), header.getValue());
                    }
                } else if (kind == Body.class) {
                    TypedByteArray typed = (TypedByteArray) args[i];
                    body = RequestBody.create(MediaType.get(typed.mimeType()), typed.getBytes());
                }
            }
            request.method(method.isAnnotationPresent(POST.class) ? "POST" : "GET", body);
            okhttp3.Call call = client.newCall(request.build());
            return new Call<TypedInput>() {
                @Override
                public SsResponse<TypedInput> execute() throws Exception {
                    Response response = call.execute();
                    List<Header> headers = new ArrayList<>();
                    for (int i = 0; i < response.headers().size(); i++) {
                        headers.add(new Header(response.headers().name(i), response.headers().value(i)));
                    }
                    // Nothing here reads @Streaming: every response body is OkHttp's unread byte
                    // stream, which holds the connection until the caller closes it.
                    return new SsResponse<>(response.code(), headers, response.body()::byteStream);
                }

                @Override
                public void cancel() {
                    call.cancel();
                }
            };
        }));
    }
}
