// Stand-in for Sensors Analytics' SensorsDataAPI (com.sensorsdata.analytics.android:SensorsAnalyticsSDK,
// an AAR not served here): it sends nothing; it keeps every event tracked (name and a copy of its
// properties) and the id given to identify, so that they can be read back.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataAPI {
    private static SensorsDataAPI instance;

    private final List<TrackedEvent> trackedEvents = Collections.synchronizedList(new ArrayList<>());
    private volatile String distinctId;

    private SensorsDataAPI() {
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, SAConfigOptions options) {
        return sharedInstance();
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject copy;
        try {
            copy = properties == null ? new JSONObject() : new JSONObject(properties.toString());
        } catch (JSONException e) {
            copy = new JSONObject();
        }
        trackedEvents.add(new TrackedEvent(eventName, copy));
    }

    /** The events tracked so far, oldest first (the live list). */
    public List<TrackedEvent> getTrackedEvents() {
        return trackedEvents;
    }

    public static final class TrackedEvent {
        public final String name;
        public final JSONObject properties;

        TrackedEvent(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }
}
