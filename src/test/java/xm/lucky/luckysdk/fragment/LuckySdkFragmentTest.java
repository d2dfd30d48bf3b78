/*
 * Runs the H5 game screen under Robolectric and checks what the page sees through its JavaScript
 * bridge and what native events send back to it. setUp initializes LuckySdk, starts the activity
 * from the intent that showChatH5Activity leaves on the shadow application, digs the platform
 * WebView out of the fragment container and keeps the object registered as "Xmiles". Tests call
 * bridge methods through js() and read the results from return values, the shadow's last evaluated
 * JavaScript, started intents and the tracked analytics list. The LuckySdk singleton and the
 * default EventBus are shared across calls, and tearDown destroys the activity so its listeners
 * stop.
 */
package xm.lucky.luckysdk.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.sonic.sdk.SonicSession;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;
import xm.lucky.luckysdk.LuckySdk;
import xm.lucky.luckysdk.R;
import xm.lucky.luckysdk.activity.LuckySdkActivity;
import xm.lucky.luckysdk.activity.LuckySdkSplashAdActivity;
import xm.lucky.luckysdk.common.LuckySdkUrlManager;
import xm.lucky.luckysdk.event.LuckySdkCocosEvent;
import xm.lucky.luckysdk.web.LuckySdkWebCallback;
import xm.lucky.luckysdk.widget.LuckySdkAdSplashView;
import xm.lucky.luckysdk.widget.LuckySdkAdTipsView;

/** The H5 game screen as LuckySdk.showChatH5Activity() opens it; the page's calls go through its "Xmiles" object. */
@RunWith(RobolectricTestRunner.class)
public class LuckySdkFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests read the last entry of this list right after an action to see which analytics event
     * that action tracked.
     */
    private final List<SensorsDataAPI.TrackedEvent> tracked = SensorsDataAPI.sharedInstance().getTrackedEvents();
    private ActivityController<LuckySdkActivity> controller;
    private LuckySdkActivity game;
    private WebView view;
    private ShadowWebView web;
    /**
     * The object the page reaches as window.Xmiles; js() finds its annotated methods by
     * reflection, so its concrete type does not matter here.
     */
    private Object bridge;

    @Before
    public void setUp() {
        // Started before any SDK work; the splash test later reads request bodies that
        // StandInServer recorded.
        StandInServer.start();
        // Set before init because the bridge test expects getPhoneId and the deviceid header field
        // to carry exactly this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e5491");
        LuckySdk.INSTANCE.init(app, "同城红包群", "official", "15721", "A");
        LuckySdk.INSTANCE.showChatH5Activity();
        // showChatH5Activity only starts an intent, so the activity is built from that intent;
        // setup() runs it through create, start and resume.
        controller = Robolectric.buildActivity(LuckySdkActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        game = controller.get();
        ViewGroup webParent = game.findViewById(R.id.cl_container).findViewById(R.id.fl_lucky_sdk);
        // The container's first child is a ViewGroup whose first child is the com.tencent.smtt.sdk
        // WebView wrapper; getView() returns the platform WebView that Robolectric can shadow.
        view = (WebView) ((com.tencent.smtt.sdk.WebView) ((ViewGroup) webParent.getChildAt(0)).getChildAt(0)).getView();
        web = shadowOf(view);
        bridge = web.getJavascriptInterface("Xmiles");
    }

    /** Closed after each test: its keyboard listener must not run in the next test's start-up. */
    @After
    public void tearDown() {
        // Run in lifecycle order so the fragment goes through its own teardown rather than being
        // dropped mid-state.
        controller.pause().stop().destroy();
    }

    /** Calls the bridge as the page does, on the JavaBridge thread, then lets the main thread run. */
    private Object js(String name, String... arg) throws Exception {
        // Slot 0 holds the return value, slot 1 a thrown exception; an array because the lambda
        // cannot assign local variables.
        Object[] out = new Object[2];
        for (Method m : bridge.getClass().getMethods()) {
            // Every public method with this name and the annotation is invoked, and the varargs
            // become its arguments, so the argument count must match; an unmatched name invokes
            // nothing and returns null.
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
                Thread t = new Thread(() -> {
                    try {
                        out[0] = m.invoke(bridge, (Object[]) arg);
                    } catch (Exception e) {
                        // Reflection wraps the method's own failure in an
                        // InvocationTargetException, which is what the caller receives.
                        out[1] = e;
                    }
                }, "JavaBridge");
                t.start();
                t.join();
            }
        }
        if (out[1] != null) throw (Exception) out[1];
        // Idling the main looper runs whatever the bridge method posted there, so assertions see
        // its effect.
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    private String lastJs() {
        return web.getLastEvaluatedJavascript();
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper each time; it
     * returns silently on timeout, so callers assert afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void opensTheGamePageAndBackGoesThroughThePage() throws Exception {
        assertEquals(LuckySdkUrlManager.INSTANCE.getMainUrl(), web.getLastLoadedUrl());
        assertTrue(bridge instanceof LuckySdkWebCallback);
        // The shadow never loads a page, so the finish callback is called by hand.
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        assertTrue(ShadowLog.getLogsForTag("lucky").stream().anyMatch(l -> l.msg.equals("Lucky H5 finish")));

        // A tel: URL is handed to the dialer as an ACTION_DIAL intent with the same data.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Back is forwarded to the page as onBackPressed(); the activity only finishes once the
        // page calls back onSuperBackPressed.
        game.onBackPressed();
        assertEquals("onBackPressed()", lastJs());
        assertFalse(game.isFinishing());
        js("onSuperBackPressed", "");
        assertTrue(game.isFinishing());
    }

    @Test
    public void bridgeAnswersScreenDeviceAndHeaders() throws Exception {
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, js("getScreenWidth", ""));
        assertEquals(0, js("getLiuHaiHeight", ""));
        assertEquals(true, js("isNetworkConnected", ""));
        assertEquals("15721", js("getPrdid", ""));
        assertEquals("9774d56d682e5491", js("getPhoneId", ""));
        assertEquals(js("getAdheadString", ""), js("getPhead", ""));
        assertTrue(((String) js("getPhead", "")).contains("\"prdid\":\"15721\""));
        assertTrue(((String) js("createRequestHeaderStr", "")).contains("\"deviceid\":\"9774d56d682e5491\""));
        // The bridge signs the string held in the data field, so the expected value is computed
        // from the inner {"a":1}.
        assertEquals(SceneAdSdk.signRequestBody("{\"a\":1}"), js("signRequestBody", "{\"data\":\"{\\\"a\\\":1}\"}"));
    }

    @Test
    public void pageAndNativeEventsReachTheGame() throws Exception {
        LuckySdk.INSTANCE.setNeedSendKeyboardHeight(true);
        js("finishCocosLaunch", "");
        assertEquals("replayGameMusic()", lastJs());
        assertEquals("App_Into_Game", tracked.get(tracked.size() - 1).name);
        View decor = game.getWindow().getDecorView();
        // The first layout pass happens at full display height; after the height drops to 100 the
        // second pass must send the page a height of three or more digits.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(100); // the keyboard takes the rest
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(lastJs().matches("sendKeyboardHeight\\('\\d{3,}'\\)"));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // With the package installed the auth call succeeds, but its answer arrives
        // asynchronously, hence the await.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        js("authWechat", "");
        await(() -> "bindWechatSuccess()".equals(lastJs()));
        assertEquals("bindWechatSuccess()", lastJs());
        // As the assertions show, event 7 answers the page with bindWechatFailed() and event 6
        // with bindWechatSuccess().
        EventBus.getDefault().post(new LuckySdkCocosEvent(7));
        assertEquals("bindWechatFailed()", lastJs());
        EventBus.getDefault().post(new LuckySdkCocosEvent(6));
        assertEquals("bindWechatSuccess()", lastJs());

        LuckySdk.INSTANCE.reload();
        assertEquals(1, web.getReloadInvocations());
        // The single quote in the payload comes out as \' so it survives inside the single-quoted
        // JavaScript argument.
        EventBus.getDefault().post(new LuckySdkCocosEvent(766, "{\"tip\":\"it's\"}"));
        assertEquals("splashAdClose('{\"tip\":\"it\\'s\"}')", lastJs());
        js("exitGame", "");
        assertTrue(game.isFinishing());
    }

    @Test
    public void gameMusicWaitsForResumeAndStartsOnce() throws Exception {
        controller.pause();
        js("finishCocosLaunch", "");
        // While paused, finishing the launch evaluates nothing; the music call waits for resume.
        assertNull(lastJs());
        controller.resume();
        assertEquals("replayGameMusic()", lastJs());
        EventBus.getDefault().post(new LuckySdkCocosEvent(6));
        // A second of simulated time lets any delayed replay run; the bind answer still being last
        // shows the music started only once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("bindWechatSuccess()", lastJs());
    }

    @Test
    public void feedAndVideoAdsAnswerThePage() throws Exception {
        js("loadAdView", "{\"position\":\"7\"}");
        // Each ad call answers through a listener function, echoing the position with a status
        // string.
        assertEquals("adViewListener('{\"position\":\"7\",\"status\":\"onAdLoaded\"}')", lastJs());
        js("showAdView", "{\"position\":\"7\"}");
        assertEquals("adViewListener('{\"position\":\"7\",\"status\":\"onAdClosed\"}')", lastJs());

        js("loadAdSdk", "{\"position\":\"8\"}");
        assertEquals("sdkAdListener('{\"position\":\"8\",\"status\":\"onAdLoaded\"}')", lastJs());
        js("showAd", "{\"position\":\"8\",\"showAdTips\":true,\"status\":4,\"adTips\":\"看完视频领红包\"}");
        assertEquals("sdkAdListener('{\"position\":\"8\",\"status\":\"onAdClosed\"}')", lastJs());
        // The tips view appears only after delayed work, so a second of simulated time passes
        // before it is looked for as the content's last child.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof LuckySdkAdTipsView);
        assertEquals("ad_tips_show", tracked.get(tracked.size() - 1).name);
    }

    @Test
    public void splashAdFromThePageReportsItsEcpmAndAnswersWhenClosed() throws Exception {
        // Clears recorded request bodies so the ecpm check below sees only this test's request.
        StandInServer.reset();
        LuckySdk.INSTANCE.setShowSplashAd(true);
        assertEquals(true, js("isShowSplashAd", ""));
        // The flag is consumed by the first read, so a second read returns false.
        assertEquals(false, js("isShowSplashAd", ""));
        js("showSplashAd", "{}");
        // The splash activity is started from the game, so it is built from the intent the game's
        // shadow recorded.
        LuckySdkSplashAdActivity splash = Robolectric.buildActivity(LuckySdkSplashAdActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals("splashAdClose('{\"position\":\"20001\",\"ecpm\":100}')", lastJs());
        String ecpm = "/callshow-account/api/user/openScreenECPM";
        // The ecpm report is sent off the main thread, so the test waits until StandInServer has a
        // body for that path.
        await(() -> StandInServer.lastBody(ecpm) != null);
        assertTrue(StandInServer.lastBody(ecpm).contains("\"ecpm\":100"));

        LuckySdkAdSplashView splashView = new LuckySdkAdSplashView(game);
        boolean[] loaded = new boolean[1];
        // The splash view reports loading through the callback, then empties itself and tells the
        // page the ad closed at its own position.
        splashView.showAd("2134", () -> loaded[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded[0]);
        assertEquals(0, splashView.getChildCount());
        assertEquals("splashAdClose('{\"position\":\"2134\",\"ecpm\":100}')", lastJs());
    }

    @Test
    public void pageHelpers() throws Exception {
        assertEquals(true, js("showBack", ""));
        assertEquals(false, js("isTestServer", ""));
        js("setVibrator", "{\"time\":300}");
        // A time of 300 becomes the pattern {0, 300}: no delay, then 300 ms of vibration.
        assertArrayEquals(new long[]{0, 300}, shadowOf(app.getSystemService(Vibrator.class)).getPattern());
        js("track", "{\"eventName\":\"game_level\",\"props\":{\"level\":3}}");
        assertEquals("game_level", tracked.get(tracked.size() - 1).name);
        assertEquals(3, tracked.get(tracked.size() - 1).properties.getInt("level"));
        js("copy", "邀请码123");
        assertEquals("邀请码123", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("XMCallback.copySuccess()", lastJs());
        web.setCanGoBack(true);
        // With no arguments js() passes an empty array, matching the zero-argument method;
        // canGoBack true makes it go back once.
        js("backAndReloadPage");
        assertEquals(1, web.getGoBackInvocations());
        js("reload", "{}");
        assertEquals(1, web.getReloadInvocations());
        js("close", "{}");
        assertTrue(game.isFinishing());
    }

    // lifecycle and load errors

    @Test
    public void aRecreatedGameKeepsOneFragmentAndARemovedOneLeavesNoListeners() throws Exception {
        // After recreation the manager must hold exactly one fragment, not a restored one plus a
        // new one.
        controller.recreate();
        game = controller.get();
        android.app.FragmentManager fragments = game.getFragmentManager();
        assertEquals(1, fragments.getFragments().size());
        android.app.Fragment fragment = fragments.findFragmentById(R.id.fl_lucky_sdk);
        // Detaching destroys the fragment's view and attaching builds it again, so listeners must
        // survive a view cycle.
        fragments.beginTransaction().detach(fragment).commitNow(); // its view goes and comes back
        fragments.beginTransaction().attach(fragment).commitNow();
        LuckySdk.INSTANCE.setNeedSendKeyboardHeight(true);
        // Event 1 with the keyboard flag on arms the layout listener before removal.
        EventBus.getDefault().post(new LuckySdkCocosEvent(1)); // the game has loaded
        fragments.beginTransaction().remove(fragment).commitNow();
        // A layout pass after removal must not reach the removed fragment.
        game.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }

    @Test
    public void aRemovedGameLetsGoOfItsPreloadSession() throws Exception {
        android.app.Fragment fragment = game.getFragmentManager().findFragmentById(R.id.fl_lucky_sdk);
        // Read by reflection because the field is private in the base fragment class.
        Field field = LuckySdkBaseWebFragment.class.getDeclaredField("mSonicSession");
        field.setAccessible(true);
        SonicSession session = (SonicSession) field.get(fragment);
        game.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertNull(session.getSessionClient());
    }

    @Test
    public void splashAdStartedAgainInANewProcessKnowsItsPosition() throws Exception {
        LuckySdkSplashAdActivity.show("20001", game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        Field position = LuckySdkSplashAdActivity.class.getDeclaredField("adPosition");
        position.setAccessible(true);
        // Clearing the static field makes the activity recover the position from the intent alone.
        position.set(null, null); // a new process, where show() never ran
        Robolectric.buildActivity(LuckySdkSplashAdActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("splashAdClose('{\"position\":\"20001\",\"ecpm\":100}')", lastJs());
    }

    /** Keeps what each posted event asks for. */
    public static class Posted {
        final List<Integer> whats = new ArrayList<>();

        @Subscribe
        public void on(LuckySdkCocosEvent event) {
            whats.add(event.getWhat());
        }
    }

    @Test
    public void aFailedImageIsNoFailedPage() throws Exception {
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        // The proxy answers getUrl with a favicon URL under the loaded page, false for every
        // boolean query such as the main-frame check, and null for everything else.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl")
                        ? Uri.parse(web.getLastLoadedUrl() + "favicon.ico") : method.getReturnType() == boolean.class ? false : null);
        // A failed sub-resource followed by a page start must post no LuckySdkCocosEvent.
        web.getWebViewClient().onReceivedError(view, image, null);
        web.getWebViewClient().onPageStarted(view, web.getLastLoadedUrl(), null);
        EventBus.getDefault().unregister(posted);
        assertEquals(new ArrayList<Integer>(), posted.whats);
    }
}
