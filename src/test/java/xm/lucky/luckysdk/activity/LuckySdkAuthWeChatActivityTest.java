/*
 * Tests the login page's sign-in button under Robolectric. The SDK is initialised and a
 * PackageInfo is installed under the package name the test uses, and this class registers on the
 * default EventBus to collect LuckySdkCocosEvent codes. A successful sign-in must store the token
 * both in memory and in the key-value store, mark the user logged in, post events 6 then 10 and
 * finish the page. A failed sign-in, forced through the static UMShareAPI.failSignIn switch, posts
 * 7, shows a toast and leaves the page open.
 */
package xm.lucky.luckysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.umeng.socialize.UMShareAPI;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import xm.lucky.luckysdk.LuckySdk;
import xm.lucky.luckysdk.event.LuckySdkCocosEvent;
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils;

@RunWith(RobolectricTestRunner.class)
public class LuckySdkAuthWeChatActivityTest {
    /**
     * Events may be posted off the test thread, so a copy-on-write list holds the codes in the
     * order they arrive.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(LuckySdkCocosEvent event) {
        events.add(event.getWhat());
    }

    @Before
    public void setUp() {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LuckySdk.INSTANCE.init(app, "同城红包群", "official", "15721", "A");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package manager then reports that package as installed before the button is pressed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The failure switch is static, so it is reset for the next test.
        UMShareAPI.failSignIn = false;
    }

    @Test
    public void signInBindsStoresTheTokenAndClosesThePage() throws Exception {
        LuckySdkAuthWeChatActivity page = clickLogin();
        // Polls for about five seconds, idling the main looper each round, until the page is
        // finishing.
        for (int i = 0; i < 500 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        // The exact token StandInServer answers with; it must match both in memory and in storage.
        String token = "standin-token-standin-wx-unionid";
        assertEquals(token, LuckySdk.INSTANCE.getAccessToken());
        assertEquals(token, LuckySdkMMKVUtils.get().getString("access_token"));
        assertTrue(LuckySdk.INSTANCE.isLogined());
        // Exactly two events, 6 before 10, with nothing else in between.
        assertEquals(Arrays.asList(6, 10), events);
    }

    @Test
    public void failedSignInPostsSevenAndSaysSo() {
        UMShareAPI.failSignIn = true;
        LuckySdkAuthWeChatActivity page = clickLogin();
        // One idle is enough here: the asserts need nothing but the looper to run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(7), events);
        assertEquals("微信授权失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    private static LuckySdkAuthWeChatActivity clickLogin() {
        LuckySdkAuthWeChatActivity page = Robolectric.buildActivity(LuckySdkAuthWeChatActivity.class).setup().get();
        // Takes the root of the page's own layout inside the content frame and clicks its second
        // child as the login button.
        ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();
        return page;
    }
}
