/*
 * Contract for sending one JSON payload that is already built.
 */
package unnamed;

import org.json.JSONObject;

public interface StatUploader {
    void upload(JSONObject payload);
}
