/*
 * Converts between stat rows and the JSON exchanged with the server. Payloads list each event
 * under sensorList, and responses echo sessionIds under the same key.
 */
package unnamed;

import android.text.TextUtils;

import com.xmiles.sceneadsdk.statistics.cache.repository.Stat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatJsonUtils {
    public static JSONObject buildPayload(List<Stat> batch) {
        JSONObject payload = new JSONObject();
        JSONArray list = new JSONArray();
        try {
            final long now = System.currentTimeMillis();
            for (Stat stat : batch) {
                JSONObject item = new JSONObject();
                item.put("eventName", stat.eventName);
                item.put("sessionId", stat.sessionId);
                // Stored content is parsed again into an object. A malformed row throws
                // JSONException, which ends the loop and returns the payload without sensorList.
                item.put("params", TextUtils.isEmpty(stat.content) ? new JSONObject() : new JSONObject(stat.content));
                // offset is the event's age at send time: e.g. cached at 1000 and sent at 4000
                // gives 3000 ms.
                item.put("offset", now - stat.statCacheTime);
                list.put(item);
            }
            payload.put("sensorList", list);
        } catch (JSONException e) {
            logDebug("构建json出错 ----- " + e);
        }
        return payload;
    }

    public static List<String> extractSessionIds(JSONObject response) {
        if (response == null) {
            return null;
        }
        JSONArray saveList = response.optJSONArray("sensorList");
        // A missing or empty list returns null, not an empty list.
        if (saveList == null || saveList.length() == 0) {
            return null;
        }
        List<String> ids = new ArrayList<>(saveList.length());
        for (int i = 0; i < saveList.length(); i++) {
            ids.add(saveList.optJSONObject(i).optString("sessionId"));
        }
        return ids;
    }

    public static void logDebug(String s) {
    }
}
