/*
 * Checks the LuckySdk.INSTANCE singleton after repeated init calls under Robolectric. It covers
 * the system message seeded by init, login state taken from a stored access token, and logout. It
 * also covers the channel fallback for an empty id and how the user type is kept or derived.
 */
package xm.lucky.luckysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.tencent.sonic.sdk.SonicEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xm.lucky.luckysdk.utils.LuckySdkDatabaseHelper;
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils;

@RunWith(RobolectricTestRunner.class)
public class LuckySdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LuckySdk sdk = LuckySdk.INSTANCE;

    /**
     * init is called more than once on the same singleton, so each call sees the state left by the
     * earlier ones.
     */
    private void init(String userType) {
        // as AppContext.initLuckySdk calls it
        sdk.init(app, "同城红包群", "official", "15721", userType);
    }

    @Test
    public void initSeedsOneSysMessageAndTakesLoginFromTheStoredToken() {
        init("A");
        assertTrue(SonicEngine.isGetInstanceAllowed());
        // One system message after the first init, and still one after the later init calls, so
        // seeding does not duplicate it.
        assertEquals(1, LuckySdkDatabaseHelper.INSTANCE.getSysMessageCount());
        assertFalse(sdk.isLogined());

        // A token stored under access_token before init makes that init report a logged-in user,
        // by the WeChat route.
        LuckySdkMMKVUtils.get().putString("access_token", "token");
        init("A");
        assertEquals(1, LuckySdkDatabaseHelper.INSTANCE.getSysMessageCount());
        assertTrue(sdk.isLogined());
        assertTrue(sdk.isWeChatLogin());

        sdk.setAccessToken("token");
        sdk.logoutWeChat();
        // After logout the token reads as an empty string, and the next init stays logged out, so
        // the stored token no longer counts.
        assertFalse(sdk.isLogined());
        assertFalse(sdk.isWeChatLogin());
        assertEquals("", sdk.getAccessToken());
        init("A");
        assertFalse(sdk.isLogined());
    }

    @Test
    public void channelAndUserTypeRules() {
        init("a");
        // An empty channel id is ignored and the value given to init is kept.
        sdk.updateChannelId("");
        assertEquals("official", sdk.getChannelId());
        // A lower-case a is kept as given.
        assertEquals("a", sdk.getUserType());

        // anything but A/B takes the Android ID's last character: '0' is even, so B
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e5490");
        init("C");
        assertEquals("B", sdk.getUserType());
    }
}
