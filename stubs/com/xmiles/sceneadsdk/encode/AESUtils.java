// Stand-in for the xmiles SceneAd SDK's AES helper (a closed vendor SDK, whose key is its own): encrypts
// with AES/ECB/PKCS5Padding under this stand-in's key and returns the Base64 text.
package com.xmiles.sceneadsdk.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AESUtils {
    private static final byte[] KEY = "SceneAdStandIn16".getBytes(StandardCharsets.UTF_8);

    private AESUtils() {
    }

    public static String encrypt(String content) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
