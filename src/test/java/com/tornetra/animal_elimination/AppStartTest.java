package com.tornetra.animal_elimination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tornetra.animal_elimination.push.bean.PushBean;
import com.tornetra.animal_elimination.ui.activity.TransferActivity;
import com.tornetra.animal_elimination.utils.AppUtils;
import com.tornetra.animal_elimination.utils.FileHashUtils;
import com.tornetra.animal_elimination.xmad.BeforeLogoutHint;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.cocos2dx.event.CocosEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;
import standin.StandInServer;
import xm.lucky.luckysdk.LuckySdk;
import xm.lucky.luckysdk.activity.LuckySdkActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The Application that Robolectric builds from the manifest, cast to the app's own class so
     * its getters and setters can be reached.
     */
    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
    /**
     * A live list of analytics events; tests note its size before an action and read only the
     * names appended after it.
     */
    private final List<SensorsDataAPI.TrackedEvent> events = SensorsDataAPI.sharedInstance().getTrackedEvents();
    /**
     * Key-value store where the app keeps its first-open time, oaid and agreement flag.
     */
    private final FileHashUtils store = FileHashUtils.INSTANCE;

    /**
     * EventBus subscriber that records the what code of every CocosEvent; the list is
     * copy-on-write because posts may arrive from another thread while the test reads it.
     */
    public static class Game {
        final List<Integer> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(CocosEvent event) {
            events.add(event.what);
        }
    }

    @BeforeClass
    public static void startServer() {
        StandInServer.start(); // the update check before the game
    }

    /**
     * The first start ran when Robolectric created the app, so its results are checked first; then
     * an agreement is stored, the oaid is cleared and onCreate runs again to follow the
     * later-start path.
     */
    @Test
    public void startUpSetsUpTheMainProcessAndALaterStartReadsTheStoredAgreement() throws Exception {
        Game game = new Game();
        EventBus.getDefault().register(game);
        // Written by the first start; the second start must leave it unchanged.
        long firstOpen = store.getLong("firstOpenAppTime");
        assertTrue(firstOpen > 0);
        assertEquals("15721", SensorsDataAPI.sharedInstance().getDistinctId()); // the phone id is "" here
        // The first start's two events are the last two in the list, and n also marks where the
        // second start's events will begin.
        int n = events.size();
        assertEquals(Arrays.asList("App_First_Open", "App_Start"), names(n - 2, n));
        assertEquals(JPushInterface.getRegistrationID(app), app.getPushId());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Index of one line of the bordered storage log; the line after it is read alongside it.
        int line = logs.stream().map(l -> l.msg).collect(Collectors.toList()).indexOf("│ local storage init status = true");
        // Each line of the bordered block alternates the tag's prefix.
        assertEquals(new HashSet<>(Arrays.asList(". AnimalElimination", " .AnimalElimination")),
                new HashSet<>(Arrays.asList(logs.get(line).tag, logs.get(line + 1).tag)));
        awaitOaid();
        // Without the agreement only the ad SDK's pre-init ran.
        assertFalse(AppContext.Companion.isAgreePolicy());
        assertSame(app, SceneAdSdk.getApplication());
        assertNotSame(app, LuckySdk.INSTANCE.getApplication());

        Thread.sleep(100); // the first start's event follows its stored oaid
        game.events.clear();
        // An empty oaid makes awaitOaid wait for the second start to fetch and store a new one,
        // instead of passing on the first start's value.
        store.putString("oaid", "");
        store.putBoolean("isAgreePrivacyAgreement", true);
        app.onCreate();
        assertEquals(firstOpen, store.getLong("firstOpenAppTime"));
        // From n on, the second start adds only App_Start and no App_First_Open, because
        // firstOpenAppTime is already set.
        assertEquals(Collections.singletonList("App_Start"), names(n, events.size()));
        assertTrue(AppContext.Companion.isAgreePolicy());
        assertSame(app, LuckySdk.INSTANCE.getApplication());
        awaitOaid();
        // Polls up to 100 times at 20 ms, about two seconds, for the game event to arrive.
        for (int i = 0; i < 100 && game.events.isEmpty(); i++) Thread.sleep(20);
        EventBus.getDefault().unregister(game);
        // Exactly one CocosEvent, with what 16, comes from the second start.
        assertEquals(Collections.singletonList(16), game.events);
    }

    /**
     * A process with this pid whose name carries the ":push" suffix makes onCreate treat this as a
     * process other than the main one.
     */
    @Test
    public void anotherProcessOnlySetsTheWebViewDataDirectorySuffix() throws Exception {
        ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(push));
        int n = events.size();
        store.putLong("firstOpenAppTime", 0);
        app.onCreate();
        // No analytics event and no first-open time show that the main-process set-up was skipped.
        assertEquals(n, events.size());
        assertEquals(0, store.getLong("firstOpenAppTime"));
        // getDataDirectorySuffix is not public API, so it is reached by reflection; it should hold
        // the full process name.
        Method suffix = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getDataDirectorySuffix");
        suffix.setAccessible(true);
        assertEquals(push.processName, suffix.invoke(null));
    }

    @Test
    public void acceptingTheAgreementInitsTheSdksThenShowsTheSplashThenTheGame() throws Exception {
        // With this ANDROID_ID the last character 'f' has the even code 102, so user type "B" is
        // expected below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f");
        TransferActivity start = Robolectric.buildActivity(TransferActivity.class).setup().get();
        assertTrue(start.findViewById(R.id.ll_agreement).isShown());
        start.findViewById(R.id.btn_agree).performClick();
        assertTrue(store.getBoolean("isAgreePrivacyAgreement"));
        assertTrue(AppContext.Companion.isAgreePolicy());
        assertSame(app, LuckySdk.INSTANCE.getApplication());
        // The product id "15721" matches the distinct id checked in the first test.
        assertEquals(Arrays.asList("Animal Elimination", AppUtils.INSTANCE.getChannel(), "15721", "B"), Arrays.asList(
                LuckySdk.INSTANCE.getAppName(), LuckySdk.INSTANCE.getChannelId(), LuckySdk.INSTANCE.getPrdId(),
                LuckySdk.INSTANCE.getUserType()));
        awaitStartedActivity(); // the splash, then the update check's answer (no update)
        assertEquals(LuckySdkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void decliningKeepsThePreInitOnlyAndNothingPassesTheAgreementLater() {
        TransferActivity start = Robolectric.buildActivity(TransferActivity.class).setup().get();
        start.findViewById(R.id.btn_disagree).performClick();
        assertTrue(start.isFinishing());
        // Ten seconds of main-looper time lets any delayed SplashRunnable fire, so a later move
        // past the agreement would show up here.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // SplashRunnable's time
        assertFalse(store.getBoolean("isAgreePrivacyAgreement") || AppContext.Companion.isAgreePolicy());
        assertNotSame(app, LuckySdk.INSTANCE.getApplication());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void splashTimeLimitMovesTheWaitingStartScreenOnOnce() throws Exception {
        TransferActivity start = Robolectric.buildActivity(TransferActivity.class).setup().get();
        start.findViewById(R.id.btn_agree).performClick();
        // Calling the time-limit runnable directly plays the splash timing out before its ad
        // loads.
        SplashRunnable.INSTANCE.run(); // before the splash ad answers
        awaitStartedActivity();
        assertTrue(start.isFinishing());
        assertEquals(LuckySdkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean both the time limit and the splash ad moved the
        // screen on.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tenSecondsInTheBackgroundShowTheStartScreenAloneOnReturn() {
        // Store-check hiding starts out on, as the next test relies on, so it is switched off to
        // let the start screen appear.
        app.setStoreCheckHide(false);
        ActivityController<BeforeLogoutHint> screen = Robolectric.buildActivity(BeforeLogoutHint.class).setup();
        // Nine seconds away starts nothing; ten seconds starts TransferActivity flagged
        // justShowStart.
        background(screen, 9);
        assertNull(shadowOf(app).getNextStartedActivity());
        background(screen, 10);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("justShowStart", false));

        // With the agreement stored and set, a justShowStart screen only shows itself and
        // finishes, starting neither the game nor another screen.
        store.putBoolean("isAgreePrivacyAgreement", true);
        AppContext.Companion.setAgreePolicy(true);
        TransferActivity start = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noStartScreenWhileStoreCheckHidesItOrStartIsBarred() {
        ActivityController<BeforeLogoutHint> screen = Robolectric.buildActivity(BeforeLogoutHint.class).setup();
        background(screen, 10); // store-check hiding is on by default
        app.setStoreCheckHide(false);
        app.setCanShowStart(false);
        // One null read covers both background rounds, since nothing takes from the
        // started-activity queue between them.
        background(screen, 10);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void requestHeaderCarriesTokenOaidFirstPushIdAndGroups() throws Exception {
        // The oaid must be in place before the header is built.
        awaitOaid();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String jpush = app.getPushId();
        app.setToken("token-1");
        // The later setPushId with type 3 leaves the type 2 id in place, as getPushId shows.
        app.setPushId(new PushBean("cid-2", 2));
        app.setPushId(new PushBean(jpush, 3));
        assertEquals("cid-2", app.getPushId());
        JSONObject header = new JSONObject(SceneAdSdk.createRequestHeaderStr(app));
        assertEquals("token-1", header.getString("access_token"));
        // The header's gt_cid still carries the JPush id, with gt_type 1.
        assertEquals(jpush + " 1", header.getString("gt_cid") + " " + header.getInt("gt_type"));
        // 'c' is 12 in base 36 and 12 mod 8 is 4; its character code 99 is odd, which gives A.
        assertEquals("9774d56d682e549c A 4", header.getString("phoneid") + " " + header.getString("ab_user_type")
                + " " + header.getInt("eight_user_type"));
        assertEquals(AppContext.Companion.getMOaId(), header.getString("oaid"));
        // With no oaid in memory the header falls back to the stored one, and an empty stored oaid
        // yields "".
        AppContext.Companion.setMOaId(null);
        store.saveString("oaid", "stored-oaid");
        assertEquals("stored-oaid", HeaderJsonProvider.INSTANCE.getRequestHeader().getString("oaid"));
        store.saveString("oaid", "");
        assertEquals("", HeaderJsonProvider.INSTANCE.getRequestHeader().getString("oaid"));
    }

    @Test
    public void userGroupsAreTheLastCharactersParityAndBase36ValueMod8() {
        // Each row holds the last character, the expected isUserTypeA and the expected
        // getEightUserType. The base-36 values a=10, 7=7, Z=35 and 0=0 give 2, 7, 3 and 0 mod 8. A
        // is expected where the character code is odd (a=97, 7=55) and not where it is even (Z=90,
        // 0=48).
        String[][] cases = {{"a", "true", "2"}, {"7", "true", "7"}, {"Z", "false", "3"}, {"0", "false", "0"}};
        for (String[] c : cases) {
            // Only the last character changes; the prefix stays fixed.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f" + c[0]);
            // The character serves as the assertion message, naming the failing row.
            assertEquals(c[0], Boolean.parseBoolean(c[1]), app.isUserTypeA());
            assertEquals(c[0], Integer.parseInt(c[2]), app.getEightUserType());
        }
    }

    /**
     * Sends the screen to the background, lets main-looper time pass, then brings it back; the
     * return is when the app decides whether to show the start screen.
     */
    private void background(ActivityController<?> screen, int seconds) {
        screen.pause().stop();
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        screen.restart().resume();
    }

    /**
     * Idles the main looper and sleeps 20 ms, up to 250 times (about five seconds), until an
     * activity start is queued. The peek leaves the start in the queue for the test to take, and a
     * timeout simply returns.
     */
    private void awaitStartedActivity() throws InterruptedException {
        for (int i = 0; i < 250 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Waits up to about two seconds for a non-empty stored oaid, then requires the in-memory oaid
     * to be set and equal to the stored one.
     */
    private void awaitOaid() throws InterruptedException {
        for (int i = 0; i < 100 && TextUtils.isEmpty(store.getString("oaid")); i++) Thread.sleep(20);
        assertFalse(TextUtils.isEmpty(AppContext.Companion.getMOaId()));
        assertEquals(AppContext.Companion.getMOaId(), store.getString("oaid"));
    }

    /**
     * Names of the analytics events in the half-open range from to to.
     */
    private List<String> names(int from, int to) {
        return events.subList(from, to).stream().map(e -> e.name).collect(Collectors.toList());
    }
}
