/*
 * Stores and reads a first-day string under a fixed key in the shared SensorsStorage; the caller
 * chooses the string's format.
 */
package unnamed;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

public class FirstDayStore {

    private final SensorsStorage store = new SensorsStorage(SceneAdSdk.getApplication(), "SENSORS_DATA_CONST");

    public String getFirstDay() {
        return store.getString( "KEY_FIRST_DAY");
    }

    public void setFirstDay(String firstDay) {
        store.putString( "KEY_FIRST_DAY", firstDay);
    }
}
