/*
 * Contract for recording a named event and for forcing pending events out.
 */
package unnamed;

import org.json.JSONObject;

public interface StatSink {
    void track(String event, JSONObject params);
    void flush();
}
