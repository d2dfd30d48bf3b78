/*
 * Persists a JSON object of properties as a string under a fixed key in the shared SensorsStorage.
 */
package unnamed;

import android.text.TextUtils;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperPropertiesStore {

    private final SensorsStorage store = new SensorsStorage(SceneAdSdk.getApplication(), "SENSORS_DATA_CONST");

    public JSONObject getSuperProperties() {
        String content = store.getString("SUPER_PROPERTIES");
        JSONObject superProperties;
        // When nothing is stored, a new empty object is returned, but unparseable content returns
        // null.
        if (TextUtils.isEmpty(content)) {
            superProperties = new JSONObject();
        } else {
            try {
                superProperties = new JSONObject(content);
            } catch (JSONException e) {
                superProperties = null;
                e.printStackTrace();
            }
        }
        return superProperties;
    }

    public void setSuperProperties(JSONObject superProperties) {
        // The whole object replaces the stored string; a null argument throws
        // NullPointerException.
        store.putString("SUPER_PROPERTIES", superProperties.toString());
    }
}
