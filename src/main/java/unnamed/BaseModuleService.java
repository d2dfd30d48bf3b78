package unnamed;

import android.app.Application;

/**
 * Base of the SDK's module services: init keeps the Application the SDK hands in.
 */
public class BaseModuleService {
    protected Application application;

    public void init(Application application) {
        this.application = application;
    }
}
