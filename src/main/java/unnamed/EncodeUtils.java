package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 (UTF-8, no line breaks) for config text kept in storage.
 */
public class EncodeUtils {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
