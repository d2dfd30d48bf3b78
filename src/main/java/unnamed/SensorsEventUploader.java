/*
 * Concrete uploader whose one override is the event endpoint, resolved through the base
 * controller's host helper.
 */
package unnamed;

import android.content.Context;

public final class SensorsEventUploader extends BaseSensorsUploader {
    private static final String API_PATH = "/api/sensor/event";

    public SensorsEventUploader(Context context) {
        super(context);
    }

    @Override
    protected String getApiPath() {
        return getHostXmsensors(API_PATH);
    }
}
