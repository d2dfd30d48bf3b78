/*
 * Turns a batch of cached stats into one JSON payload and hands it to the uploader; a null or
 * empty batch sends nothing.
 */
package unnamed;

import com.xmiles.sceneadsdk.statistics.cache.repository.Stat;

import java.util.List;

import org.json.JSONObject;

final class StatBatchSender {
    private final StatUploader uploader;

    StatBatchSender(StatUploader uploader) {
        this.uploader = uploader;
    }

    void send(List<Stat> batch) {
        if (batch == null || batch.isEmpty()) {
            return;
        }
        JSONObject payload = StatJsonUtils.buildPayload(batch);
        StatJsonUtils.logDebug("请求网络(上传中) ----- " + batch);
        uploader.upload(payload);
    }
}
