/*
 * Runs fetch, post and download through one streaming HTTP routine built on the IHttpApi interface
 * below. Each call sends a fixed header list, executes synchronously, and records the start,
 * response and any failure on an ms.bd.c.j.a object. It copies the body into memory or into a file
 * at the given path. The result is a two-element array: the HTTP status code as a string and the
 * body bytes, which are null when saving to a file. Any exception yields "-1" with null data.
 */
package unnamed;

import com.bytedance.frameworks.baselib.network.http.parser.StreamParser;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class HttpDownloader extends AbstractDownloader {
    /**
     * 头部信息
     */
    private String findHeaderValue(List<Header> headers) {
        String value = null;
        if (headers != null && headers.size() > 0) {
            for (Header header : headers) {
                if (header != null
                        && ((String) ms.bd.c.h.a(16777217, 0, 0L,
                        "", new byte[]{}))
                        .equalsIgnoreCase(header.getName())) {
                    value = header.getValue();
                    break;
                }
            }
        }
        return value;
    }
    /**
     * 执行请求
     */
    private Object[] executeRequest(String url, byte[] body, String contentType, String savePath, boolean isPost) {
        // savePath picks the sink: non-null writes the body to that file, null buffers it in
        // memory so it can be returned. isPost picks postStream with the body wrapped in a
        // TypedByteArray, otherwise fetchStream.
        OutputStream out = null;
        InputStream in = null;
        Object data = null;
        Call<TypedInput> call = null;
        SsResponse<TypedInput> response = null;
        // Stays -1 until a response arrives, so a failure before that reports -1 to onFailure.
        int responseCode = -1;
        ms.bd.c.j.a downloadRecord = new ms.bd.c.j.a();

        try {
            List<Header> header = new ArrayList<Header>();
            // The first header's value is a prefix string followed by contentType; for download,
            // contentType is null, so string concatenation appends the text null.
            header.add(new Header(
                    (String) ms.bd.c.h.a(16777217, 0, 0L, "", new byte[]{}),
                    (String) ms.bd.c.h.a(16777217, 0, 0L, "", new byte[]{}) + contentType));
            header.add(new Header((String) ms.bd.c.h.a(16777217, 0, 0L, "", new byte[]{}),
                    (String) ms.bd.c.h.a(16777217, 0, 0L, "", new byte[]{})));
            header.add(new Header((String) ms.bd.c.h.a(16777217, 0, 0L, "", new byte[]{}),
                    (String) ms.bd.c.h.a(16777217, 0, 0L, "", new byte[]{})));
            header.add(new Header((String) ms.bd.c.h.a(16777217, 0, 0L, "", new byte[]{}),
                    (String) ms.bd.c.h.a(16777217, 0, 0L, "", new byte[]{})));
            IHttpApi api = RetrofitUtils.getSsRetrofit(url).create(IHttpApi.class);
            if(isPost){
                TypedByteArray typedByteArray = new TypedByteArray((String) ms.bd.c.h.a(16777217, 0, 0L, "", new byte[]{}), body);
                call = api.postStream(url, header, typedByteArray);
            } else{
                call = api.fetchStream(url, header);
            }
            downloadRecord.onRequestStart(url);
            // Runs the call synchronously on the calling thread.
            response = call.execute();
            responseCode = response.code();
            downloadRecord.onResponse(findHeaderValue(response.headers()), responseCode);
            if (savePath != null) {
                out = new FileOutputStream(savePath);
            } else {
                out = new ByteArrayOutputStream();
            }
            in = response.body().in();
            byte[] bytes = new byte[1024];
            int size = -1;
            // Copies in 1024-byte chunks and stops once read returns -1 or 0.
            while ((size = in.read(bytes, 0, bytes.length)) > 0) {
                out.write(bytes, 0, size);
            }
            out.flush();
            if (out instanceof ByteArrayOutputStream) {
                data = ((ByteArrayOutputStream) out).toByteArray();
            }

        } catch (Throwable e) {
            // report the failed request, then return the failure code -1 without data, deleting a
            // partly written file
            try {
                ms.bd.c.h.a(16777217, 0, 0L, "", new byte[]{});
                downloadRecord.onFailure(response != null ? findHeaderValue(response.headers()) : null, responseCode);
            } finally {
                StreamParser.safeClose(in);
                StreamParser.safeClose(out);
                // Only a file sink is deleted, so a partly written download is not left behind; a
                // null or in-memory sink fails this check.
                if (out instanceof FileOutputStream) {
                    new File(savePath).delete();
                }
                if(call != null){
                    call.cancel();
                }
            }
            return new Object[]{"-1", null};
        }
        StreamParser.safeClose(in);
        StreamParser.safeClose(out);
        // call is non-null here, because any earlier failure goes to the catch block and returns.
        call.cancel();
        return new Object[]{String.valueOf(responseCode), data};
    }

    @Override
    public Object[] fetch(String url, String format) {
        return executeRequest(url, null, format, null, false);
    }

    @Override
    public Object[] post(String url, byte[] body, String contentType) {
        return executeRequest(url, body, contentType, null, true);
    }

    @Override
    public Object[] download(String url, String path) {
        return executeRequest(url, null, null, path, false);
    }

    public interface IHttpApi {
        @Streaming
        @GET
        Call<TypedInput> fetchStream(@Url String url, @HeaderList List<Header> list);

        @Streaming
        @POST
        Call<TypedInput> postStream(@Url String url, @HeaderList List<Header> list, @Body TypedByteArray body);
    }
}
