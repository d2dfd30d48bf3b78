/*
 * Persists a first-start flag in the shared SensorsStorage. It reads as true until false has been
 * stored.
 */
package unnamed;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

public class FirstStartStore {

    private final SensorsStorage store = new SensorsStorage(SceneAdSdk.getApplication(), "SENSORS_DATA_CONST");

    public boolean isFirstStart() {

        return store.getBoolean("KEY_FIRST_START", true);
    }

    public void setFirstStart(boolean isFirstStart) {
        store.putBoolean("KEY_FIRST_START", isFirstStart);
    }

}
