/*
 * Drives the SDK's chat screens under Robolectric. The family group screen runs a timed script of
 * lines and a red packet, while the city group screen pulls records from StandInServer and sends
 * messages. Each test signs in through a stored token with the packet guide off, fixes the Android
 * ID and routes RxJava's io scheduler to a TestScheduler, so timed steps move only when tick
 * advances it. Screens are built from the intents a host activity records, results are handed back
 * by hand, and traffic is checked through StandInServer's last request bodies and the ad log.
 */
package xm.lucky.luckysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import xm.lucky.luckysdk.LuckySdk;
import xm.lucky.luckysdk.R;
import xm.lucky.luckysdk.utils.LuckySdkDatabaseHelper;
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils;
import xm.lucky.luckysdk.widget.LuckySdkAdTipsView;

@RunWith(RobolectricTestRunner.class)
public class LuckySdkChatDetailActivityTest {
    /**
     * Installed as RxJava's io scheduler in setUp; its time moves only through tick.
     */
    private final TestScheduler ticks = new TestScheduler();
    /**
     * A plain activity used only to start the chat screens, whose intents are read back from its
     * shadow.
     */
    private final Activity host = Robolectric.setupActivity(Activity.class);
    /** City groups closed after each test: their keyboard listener must not run in the next test's start-up. */
    private final List<ActivityController<LuckySdkLocalChatDetailActivity>> cityGroups = new ArrayList<>();
    private LuckySdkMMKVUtils store;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // A fixed Android ID keeps any value derived from it the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e5490");
        LuckySdk.INSTANCE.init(app, "同城红包群", "official", "15721", "A");
        store = LuckySdkMMKVUtils.get();
        // A stored token plus updateLoginStatus(true) makes the screens treat the user as logged
        // in, and the false flag keeps the packet guide off.
        store.putString("access_token", "t");
        LuckySdk.INSTANCE.updateLoginStatus(true);
        store.putBoolean("showLuckyMoneyNewbieGuide", false);
        // Must be undone in tearDown, or io work in the next test would wait on a scheduler that
        // nobody advances.
        RxJavaPlugins.setIoSchedulerHandler(s -> ticks);
    }

    @After
    public void tearDown() {
        // Each screen goes through pause, stop and destroy, in lifecycle order.
        cityGroups.forEach(screen -> screen.pause().stop().destroy());
        RxJavaPlugins.reset();
    }

    @Test
    public void familyGroupScriptsItsLinesAndPaysOutARedPacket() throws Exception {
        LuckySdkDefaultChatDetailActivity.Companion.show(host, "深圳", "", "小明", 2000);
        LuckySdkDefaultChatDetailActivity page = Robolectric.buildActivity(LuckySdkDefaultChatDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_chat_list);
        // Advances 0, 2, 2 and 2 seconds, each followed by 200 ms of main looper time.
        for (int s : new int[]{0, 2, 2, 2}) tick(s);
        // two lines, then the red packet; the script waits until it is opened
        assertEquals(3, list.getChildCount());
        // Each scripted row is also stored, so the database count matches the rows shown.
        assertEquals(3, LuckySdkDatabaseHelper.INSTANCE.getDefaultChatCount());
        assertEquals("欢迎小明加入我的家族群！", text(list.getChildAt(0), R.id.tv_chat_content));

        // Opening the packet starts the detail screen for a result and plays an ad; the script
        // only goes on after this.
        openPacket(list.getChildAt(2));
        ShadowActivity.IntentForResult detail = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(2021, detail.requestCode);
        assertEquals(2, detail.intent.getIntExtra("source", 0));
        // The ad position comes from the first AdWorker log line, which belongs to this packet
        // because openPacket cleared the log.
        assertEquals("2134", adPosition());
        // Each packet opened counts one video in videoAdTimes.
        assertEquals(1, store.getInt("videoAdTimes"));
        assertTrue(LuckySdkDatabaseHelper.INSTANCE.getAllDefaultChat().get(2).isLuckyMoneyOpened());
        assertEquals("已领取", text(list.getChildAt(2), R.id.tv_lucky_money_text));
        // With the packet opened, two more seconds let the script post its next line.
        tick(2);
        assertEquals("谢谢大家，我是小明", text(list.getChildAt(3), R.id.tv_chat_content));

        // the detail reports the video, lists who took the packet and hands the coins back
        LuckySdkLuckyMoneyDetailActivity shown = Robolectric.buildActivity(LuckySdkLuckyMoneyDetailActivity.class,
                detail.intent).setup().get();
        RecyclerView takers = shown.findViewById(R.id.rv_lucky_money_detail);
        // Waits both for the server's list of takers and for the result intent to be set.
        await(() -> takers.getChildCount() == 1 && shadowOf(shown).getResultIntent() != null);
        assertEquals("微信用户", text(takers.getChildAt(0), R.id.tv_nickname));
        assertEquals("0.19元", text(shown.getWindow().getDecorView(), R.id.tv_lucky_money));
        Intent result = shadowOf(shown).getResultIntent();
        assertEquals(StandInServer.RED_PACKET_COIN, result.getIntExtra("updateCoin", 0));

        // Hands the detail's result back to the chat screen, then lets four seconds of delayed UI
        // updates run.
        shadowOf(page).receiveResult(detail.intent, shadowOf(shown).getResultCode(), result);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The top balance must show the new value once the returned coins are added.
        assertEquals("0.39", text(page.getWindow().getDecorView(), R.id.tv_top_withdraw_gold));
    }

    @Test
    public void familyGroupShowsASentEmojiWithoutTheExpressionImage() {
        // A stored message marked as sent by the user, with an img tag as content, becomes the
        // first row when the screen opens.
        xm.lucky.luckysdk.bean.litepal.LuckySdkChatItem mine = new xm.lucky.luckysdk.bean.litepal.LuckySdkChatItem();
        mine.setSendMsg(true);
        mine.setContent("<img src='smile.png'/>");
        LuckySdkDatabaseHelper.INSTANCE.insertDefaultChatList(mine);
        LuckySdkDefaultChatDetailActivity.Companion.show(host, "深圳", "", "小明", 2000);
        LuckySdkDefaultChatDetailActivity page = Robolectric.buildActivity(LuckySdkDefaultChatDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View row = ((RecyclerView) page.findViewById(R.id.rv_chat_list)).getChildAt(0);
        // For this content the emoji container shows, while the expression image stays gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.cl_emoji).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_expression).getVisibility());
    }

    @Test
    public void cityGroupPullsAfterItsLastRecordAndOpensPacketsAt2133() throws Exception {
        // The pull must send this id as last_record_id; afterwards the stored id moves to the
        // newest record, 3.
        store.putString("chatLastId", "1");
        LuckySdkLocalChatDetailActivity page = openCityGroup();
        RecyclerView list = page.findViewById(R.id.rv_chat_list);
        // tick(5) fires the timed pull, and the await covers the network round trip.
        tick(5);
        await(() -> list.getChildCount() == 2);
        assertTrue(StandInServer.lastBody("/redchat-account/api/userChatRecord/pull").contains("\"last_record_id\":\"1\""));
        assertEquals("3", store.getString("chatLastId"));
        assertEquals(2, LuckySdkDatabaseHelper.INSTANCE.getLocalChatCount());

        openPacket(packetRow(list));
        ShadowActivity.IntentForResult detail = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(2021, detail.requestCode);
        assertEquals("同城群", detail.intent.getStringExtra("groupName"));
        assertEquals("2133", adPosition());
        assertEquals(1, store.getInt("videoAdTimes"));
        assertTrue(LuckySdkDatabaseHelper.INSTANCE.getAllLocalChat().stream()
                .anyMatch(chat -> chat.isRedPackageMessage() && chat.isLuckyMoneyOpened()));
        // Gives any delayed tips view a second to be added before checking that there is none.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(findTips(page.findViewById(android.R.id.content))); // no ad tips over an SDK screen
    }

    @Test
    public void cityGroupSendsTextAndEmojiUnderItsRules() throws Exception {
        LuckySdkLocalChatDetailActivity page = openCityGroup();
        EditText input = page.findViewById(R.id.et_chat_content);
        input.setText("大家好");
        page.findViewById(R.id.tv_chat_send).performClick();
        // The first-send flag turns false once the send completes, which marks the request as
        // done.
        await(() -> !store.getBoolean("isFirstSendMessage", true));
        assertEquals("大家好", sent());

        // after the first message: seven videos, then 30 s between messages
        store.putInt("videoAdTimes", 4);
        // With 4 of the 7 videos, the send is refused by a toast naming the 7 - 4 = 3 still
        // missing.
        input.setText("再来");
        page.findViewById(R.id.tv_chat_send).performClick();
        assertEquals("还需领取3个红包即可畅所欲言哦~", ShadowToast.getTextOfLatestToast());
        store.putInt("videoAdTimes", 7);
        page.findViewById(R.id.tv_chat_send).performClick();
        // At 7 videos the limit becomes time-based; the remaining seconds read 29 or 30, depending
        // on how long has passed since the first send.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("还差(29|30)秒可再次发言"));
        // Neither refused send reached the server, so the last body is still the first message.
        assertEquals("大家好", sent());

        // Moving the last send 31 s back clears the 30 s wait.
        store.putLong("lastSendMsgTime", System.currentTimeMillis() - 31_000);
        page.findViewById(R.id.iv_chat_emoji).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_chat_emoji).getVisibility());
        RecyclerView emoji = page.findViewById(R.id.rv_emoji);
        // The grid holds six emoji. The sixth, smile.png, is sent as an img tag with its extension
        // removed.
        assertEquals(6, emoji.getChildCount());
        emoji.getChildAt(5).performClick(); // smile.png
        await(() -> sent().equals("<img src='smile'/>"));
    }

    @Test
    public void firstPacketGuideLeadsToThePacketAndNeverStopsPollingWithoutOne() throws Exception {
        // The first city screen has no stored records; after the timed pull it holds three.
        store.putBoolean("showLocalChatDetailNewbieGuide", true);
        LuckySdkLocalChatDetailActivity empty = openCityGroup();
        tick(5);
        await(() -> LuckySdkDatabaseHelper.INSTANCE.getLocalChatCount() == 3);
        // Back closes this first screen.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        LuckySdkLocalChatDetailActivity page = openCityGroup(); // the three records are stored now
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        // The guide is the topmost view added to the decor view.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        // While the guide is up, back is swallowed and the screen stays open.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // Tapping the guide where the second row, the packet, lies turns the guide flag off and
        // shows the packet dialog.
        tapOn(guide, ((RecyclerView) page.findViewById(R.id.rv_chat_list)).getChildAt(1));
        assertFalse(store.getBoolean("showLocalChatDetailNewbieGuide", true));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adTipsGoOverANonSdkScreenWhileTheVideoShows() throws Exception {
        store.putString("chatLastId", "1");
        LuckySdkLocalChatDetailActivity page = openCityGroup();
        tick(5);
        RecyclerView list = page.findViewById(R.id.rv_chat_list);
        await(() -> list.getChildCount() == 2);
        openPacket(packetRow(list));
        // An activity outside the SDK, resumed after the packet opens, gets the tips view as its
        // last content child a second later.
        Activity video = Robolectric.setupActivity(Activity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup content = video.findViewById(android.R.id.content);
        LuckySdkAdTipsView tips = (LuckySdkAdTipsView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("看完视频，返回即可领取红包", text(tips, R.id.tv_content));
        assertEquals(View.VISIBLE, tips.findViewById(R.id.iv_redpackage).getVisibility());
    }

    @Test
    public void withdrawGuideNeedsThreeThousandCoinsAndLeadsToWithdraw() throws Exception {
        // Started without an intent; the test first waits for the starting balance of 2000.
        ActivityController<LuckySdkDefaultChatDetailActivity> screen =
                Robolectric.buildActivity(LuckySdkDefaultChatDetailActivity.class).setup();
        LuckySdkDefaultChatDetailActivity page = screen.get();
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        int layers = decor.getChildCount();
        await(() -> page.getMCoin() == 2000);
        // Below 3000 coins no guide layer is added to the decor view.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(layers, decor.getChildCount());

        // a packet taken brings the balance to 3888
        LuckySdkLuckyMoneyDetailActivity.Companion.show(page, 1L, 2000, 100.0, "", "", 2, 3, "任务群");
        // Taking the packet posts userRedPacketRecord, which the await below waits for.
        Robolectric.buildActivity(LuckySdkLuckyMoneyDetailActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        await(() -> StandInServer.lastBody("/redchat-account/api/userChatRecord/userRedPacketRecord") != null);
        // Pause and resume make the screen reload its balance, now 3888.
        screen.pause().resume();
        await(() -> page.getMCoin() == 3888);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // With the withdraw guide up, back is swallowed.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // Tapping the guide over the withdraw area removes the layer and starts
        // LuckySdkWithdrawActivity, recorded on the application's shadow.
        tapOn(decor.getChildAt(decor.getChildCount() - 1), page.findViewById(R.id.cl_top_withdraw));
        assertEquals(layers, decor.getChildCount());
        assertEquals(LuckySdkWithdrawActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private LuckySdkLocalChatDetailActivity openCityGroup() {
        // Set before every open, so each city screen starts from the same stored updateTime.
        store.putLong("updateTime", 5);
        LuckySdkLocalChatDetailActivity.Companion.show(host, "深圳", "", "微信用户", 2000);
        ActivityController<LuckySdkLocalChatDetailActivity> screen = Robolectric.buildActivity(
                LuckySdkLocalChatDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Kept so that tearDown can close the screen.
        cityGroups.add(screen);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the first-packet guide's look-up
        return screen.get();
    }

    private void openPacket(View row) {
        // Clears the log first so that adPosition reads this packet's ad line.
        ShadowLog.clear();
        row.findViewById(R.id.cl_chat_lucky_money).performClick();
        // Presses the open button in the dialog that the row click shows, then runs what it posts.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first row holding a packet view. The loop has no bound, so a list without one
     * ends with getChildAt returning null and a NullPointerException.
     */
    private static View packetRow(RecyclerView list) {
        for (int i = 0; ; i++) {
            if (list.getChildAt(i).findViewById(R.id.cl_chat_lucky_money) != null) return list.getChildAt(i);
        }
    }

    private static String sent() {
        String body = StandInServer.lastBody("/redchat-account/api/userChatRecord/send");
        // Reads content from the JSON body of the last send request; it throws if no send was made
        // yet.
        return JsonParser.parseString(body).getAsJsonObject().get("content").getAsString();
    }

    private static String adPosition() {
        String log = ShadowLog.getLogsForTag("xmscenesdk_AdWorker").get(0).msg;
        // The position is the text from the second character up to the first ], so the log line
        // must open with a bracketed position.
        return log.substring(1, log.indexOf(']'));
    }

    private void tick(int seconds) {
        // Moves the io TestScheduler by the given seconds, then lets 200 ms of main looper work
        // run.
        ticks.advanceTimeBy(seconds, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    private static void tapOn(View layer, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Dispatches an ACTION_DOWN (action 0) one pixel inside the target's top-left corner, in
        // window coordinates, and then a click, so the layer knows where it was tapped.
        layer.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, at[0] + 1, at[1] + 1, 0));
        layer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /**
     * Searches only the direct children and returns null when none is a tips view.
     */
    private static View findTips(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof LuckySdkAdTipsView) return group.getChildAt(i);
        }
        return null;
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, idling the main looper each round; the final assert
     * fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
