/*
 * Queues tracked events through a StatScheduler and posts the batched JSON payloads to a URL
 * chosen by a subclass. track and flush go straight to the scheduler, which later calls back into
 * upload with the payload it built. Each request has an inner success listener that marks the
 * session ids echoed by the server as uploaded in the stat database, and an outer listener that
 * only logs.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xmiles.sceneadsdk.base.net.BaseNetController;
import com.xmiles.sceneadsdk.base.net.NetResponseUtils;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;
import com.xmiles.sceneadsdk.statistics.cache.repository.StatRepository;

import java.util.List;

import org.json.JSONObject;

abstract class BaseSensorsUploader extends BaseNetController implements StatSink,StatUploader {
    private final StatScheduler scheduler;

    protected BaseSensorsUploader(Context context) {
        super(context);
        // The scheduler's constructor may flush stored rows at once, so upload and getApiPath can
        // be called before the subclass constructor has run.
        scheduler = new StatScheduler(this);
    }


    @Override
    public void upload(JSONObject payload) {
        // The builder from buildRequest already holds the listener that marks rows as uploaded, so
        // the success and failure listeners added here only log.
        buildRequest()
                .url(getApiPath())
                .json(payload)
                .method(Request.Method.POST)
                .success(new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        onUploadSuccess((JSONObject)o);
                    }

                    public void onUploadSuccess(JSONObject response) {
                        LogUtils.logd("xmscenesdk_STAT_LOG","神策事件上传成功");
                    }
                }).fail(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logd("xmscenesdk_STAT_LOG","神策事件上传失败" + error.getMessage());
            }
        }).build().request();
    }

    @Override
    public void flush() {
        scheduler.flush();
    }

    @Override
    public final void track(String event, JSONObject params) {
        scheduler.track(event, params);
    }

    protected abstract String getApiPath();

    @Override
    protected final String getFunName() {
        return "scenead_shence_service";
    }
    /**
     * On success, each request built here takes the session ids from the response data and marks
     * those rows uploaded. A null or empty id list leaves the database unchanged.
     */
    protected final NetRequest.RequestBuilder buildRequest() {
        return new NetRequest.RequestBuilder(mContext)
                .innerSuccess(new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        onUploadSuccess((JSONObject)o);
                    }

                    public void onUploadSuccess(JSONObject response) {
                        List<String> ids = StatJsonUtils.extractSessionIds(NetResponseUtils.extractData(response));
                        if (ids == null || ids.isEmpty()) {
                            return;
                        }
                        StatRepository.getStatDao().markUploaded(ids);
                        StatJsonUtils.logDebug("更新数据库(上传成功) ----- " + ids);
                    }
                });
    }
}
