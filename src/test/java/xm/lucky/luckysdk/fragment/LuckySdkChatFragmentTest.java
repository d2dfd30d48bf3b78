/*
 * Robolectric tests for the chat list screen hosted in LuckySdkChatActivity: login handling, the
 * three conversation rows and their unread badges, polling for chats and system notices, the
 * banner, the top withdraw button, the piggy bank dialog and cover, and the newbie guide. RxJava
 * io work is sent to a TestScheduler, so the polling timer only fires when a test triggers or
 * advances it, while server answers come back on other threads and are waited for by pumping the
 * main looper. StandInServer records request bodies, letting tests read the last_record_id a poll
 * sent. Every opened screen is kept so tearDown can destroy it.
 */
package xm.lucky.luckysdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import xm.lucky.luckysdk.LuckySdk;
import xm.lucky.luckysdk.R;
import xm.lucky.luckysdk.activity.LuckySdkAuthWeChatActivity;
import xm.lucky.luckysdk.activity.LuckySdkChatActivity;
import xm.lucky.luckysdk.activity.LuckySdkDefaultChatDetailActivity;
import xm.lucky.luckysdk.activity.LuckySdkLocalChatDetailActivity;
import xm.lucky.luckysdk.activity.LuckySdkPopularityActivity;
import xm.lucky.luckysdk.activity.LuckySdkSysMessageDetailActivity;
import xm.lucky.luckysdk.activity.LuckySdkWithdrawActivity;
import xm.lucky.luckysdk.common.LuckySdkUrlManager;
import xm.lucky.luckysdk.event.LuckySdkCocosEvent;
import xm.lucky.luckysdk.utils.LuckySdkDatabaseHelper;
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils;
import xm.lucky.luckysdk.widget.dialog.LuckySdkPiggyBankDialog;

@RunWith(RobolectricTestRunner.class)
public class LuckySdkChatFragmentTest {
    /**
     * URL of the chat poll, used to read the body of the last poll sent.
     */
    private static final String PULL = LuckySdkUrlManager.INSTANCE.getChatListUrl();
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestScheduler ticks = new TestScheduler(); // the polling timer's clock
    /**
     * Every controller opened by a test, destroyed in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        LuckySdk.INSTANCE.init(app, "同城红包群", "official", "15721", "A");
        logIn(true);
        // All RxJava work scheduled on io goes to ticks, so the polling timer waits on
        // triggerActions or advanceTimeBy.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> ticks);
    }

    @After
    public void tearDown() {
        // Destroying each screen lets it stop its polling and drop its EventBus registration
        // before the next test.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Restores the default schedulers for other test classes.
        RxJavaPlugins.reset();
    }

    @Test
    public void loggedOutScreenOpensWeChatLoginAndRefetchesOnReturn() throws Exception {
        logIn(false);
        // Opened with a back button, which shows only because true is passed here.
        ActivityController<LuckySdkChatActivity> chat = open(true);
        assertEquals(View.VISIBLE, chat.get().findViewById(R.id.iv_back).getVisibility());
        assertNull(chat.get().getActionBar()); // no action bar over the screen's own title bar
        assertEquals(LuckySdkAuthWeChatActivity.class.getName(), next());
        assertEquals(LuckySdkAuthWeChatActivity.class.getName(), next()); // userInfo answered -1
        logIn(true);
        // Pause and resume is how the screen notices the return from the WeChat login and fetches
        // again.
        chat.pause().resume();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        await(() -> piggyCover(chat, R.id.iv_piggy_bank_cover_confirm) != null);
        assertEquals("0.20", text(chat.get(), R.id.tv_top_withdraw_gold));
        assertEquals("深圳", LuckySdkMMKVUtils.get().getString("city", ""));
    }

    @Test
    public void rowsShowTheThreeConversationsAndOpenTheirScreens() throws Exception {
        ActivityController<LuckySdkChatActivity> chat = loaded();
        assertEquals(View.GONE, chat.get().findViewById(R.id.iv_back).getVisibility());
        // The first poll answers the chat pull and the system-notice pull.
        poll();
        await(() -> "3".equals(unread(chat)) && noticesStored()); // the two polls answer in either order
        assertEquals("我的家族群", text(row(chat, 0), R.id.tv_chat_name));
        assertEquals("深圳同城群", text(row(chat, 1), R.id.tv_chat_name));
        assertEquals("系统消息", text(row(chat, 2), R.id.tv_chat_name));
        assertEquals(View.VISIBLE, row(chat, 2).findViewById(R.id.iv_chat_sys_red_dot).getVisibility());

        row(chat, 0).performClick();
        assertEquals(LuckySdkDefaultChatDetailActivity.class.getName(), next());
        row(chat, 1).performClick();
        assertEquals(LuckySdkLocalChatDetailActivity.class.getName(), next());
        row(chat, 2).performClick();
        assertEquals(LuckySdkSysMessageDetailActivity.class.getName(), next());
        idle();
        // Opening system messages clears the city group's badge as well as the system red dot.
        assertEquals("", unread(chat));
        assertEquals(View.INVISIBLE, row(chat, 2).findViewById(R.id.iv_chat_sys_red_dot).getVisibility());
    }

    @Test
    public void pollingStoresChatsAndNoticesAndWaitsWhileTheScreenIsPaused() throws Exception {
        LuckySdkMMKVUtils.get().putBoolean("showChatNewbieGuide", false);
        ActivityController<LuckySdkChatActivity> chat = loaded();
        poll();
        await(() -> "3".equals(unread(chat)) && noticesStored()); // the two polls answer in either order
        // The server's poll period, 20 s, is stored in MMKV and drives the tick timer.
        assertEquals(20, LuckySdkMMKVUtils.get().getLong("updateTime", 0));
        // The first pull sends 0, as nothing has been received yet.
        assertEquals("0", lastRecordId());
        // The highest chat id received is kept as the last id for the next pull.
        assertEquals("3", LuckySdkMMKVUtils.get().getString("chatLastId", ""));
        assertEquals("4", LuckySdkMMKVUtils.get().getString("sysMessageLastId", ""));
        assertEquals(3, LuckySdkDatabaseHelper.INSTANCE.getLocalChatCount());
        assertEquals(2, LuckySdkDatabaseHelper.INSTANCE.getSysMessageCount()); // the seeded one and the server's
        assertTrue(text(row(chat, 1), R.id.tv_chat_content).startsWith("同城小张:"));

        chat.pause();
        StandInServer.addChat("同城小赵", "晚上好");
        // One full period passes while paused; settle then waits in case a pull goes out, and the
        // last pull still sends 0.
        ticks.advanceTimeBy(20, TimeUnit.SECONDS);
        settle();
        assertEquals("0", lastRecordId());
        // Resuming polls at once instead of waiting a further period, bringing in the fourth chat.
        chat.resume(); // makes up the skipped poll
        await(() -> "4".equals(unread(chat)));
        assertEquals("同城小赵:晚上好", text(row(chat, 1), R.id.tv_chat_content));
    }

    @Test
    public void bannerTurnsItsThreePagesAndTheFirstTwoOpenPopularityAndWithdraw() throws Exception {
        ActivityController<LuckySdkChatActivity> chat = loaded();
        ViewGroup banner = chat.get().findViewById(R.id.cb_chat_banner);
        // The banner's first child is its page list and its second the dot row, one dot per page.
        RecyclerView pages = (RecyclerView) banner.getChildAt(0);
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        assertEquals(3, dots.getChildCount());
        assertTrue(focused(dots, 0) && !focused(dots, 1));
        shownPage(pages).performClick();
        assertEquals(LuckySdkPopularityActivity.class.getName(), next());

        // Six seconds of main-looper time is enough for the banner to turn to page 2.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(focused(dots, 1) && !focused(dots, 0));
        shownPage(pages).performClick();
        assertEquals(LuckySdkWithdrawActivity.class.getName(), next());
    }

    @Test
    public void topWithdrawButtonOpensWithdraw() throws Exception {
        ActivityController<LuckySdkChatActivity> chat = loaded();
        // Both views have the same measured width after the screen is visible.
        assertEquals(chat.get().findViewById(R.id.cl_top_withdraw).getWidth(), chat.get().findViewById(R.id.iv_top_withdraw_gold).getWidth()); // the red pill fills it
        chat.get().findViewById(R.id.cl_top_withdraw).performClick();
        assertEquals(LuckySdkWithdrawActivity.class.getName(), next());
    }

    @Test
    public void piggyBankOpensItsDialogOnceADayAndAClaimCountsTheBalanceUp() throws Exception {
        ActivityController<LuckySdkChatActivity> chat = loaded();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LuckySdkPiggyBankDialog && dialog.isShowing());
        dialog.findViewById(R.id.cl_piggy_bank_confirm).performClick();
        assertFalse(dialog.isShowing());
        View countDown = piggyCover(chat, R.id.tv_piggy_bank_cover_count_down);
        // The cover sits in the window's decor view, not the fragment's layout, so piggyCover
        // searches from there.
        await(() -> countDown.getVisibility() == View.VISIBLE); // claimed: the cover counts to tomorrow
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Worked from 10000 coins to a yuan: 2000 + 1200 = 3200 coins is 0.32.
        assertEquals("0.32", text(chat.get(), R.id.tv_top_withdraw_gold)); // 2000 + 1200 coins
        assertTrue(((TextView) countDown).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, piggyCover(chat, R.id.iv_piggy_bank_cover_confirm).getVisibility());

        // A reset makes the server offer the claim again, but the dialog is only shown once a day,
        // so a second load shows no new one.
        StandInServer.reset(); // claimable again, but it is still today
        loaded();
        // Still the same dialog object, so none was created on the second load.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newbieGuideOverTheListOpensTheCityGroupAndLetsPollingGoOn() throws Exception {
        ActivityController<LuckySdkChatActivity> chat = loaded();
        poll();
        await(() -> "3".equals(unread(chat)));
        ViewGroup decor = (ViewGroup) chat.get().getWindow().getDecorView();
        int children = decor.getChildCount();
        // The guide is added to the decor view after a delay, as an extra last child.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(children + 1, decor.getChildCount());
        View guide = decor.getChildAt(children);

        StandInServer.addChat("同城小赵", "晚上好");
        ticks.advanceTimeBy(20, TimeUnit.SECONDS);
        settle();
        // While the guide is over the list the timer fires but no pull goes out, so the last one
        // still sends 0.
        assertEquals("0", lastRecordId()); // no polling under the guide

        int[] at = new int[2];
        row(chat, 1).getLocationInWindow(at);
        // A down event at the city group row's position followed by a click tells the guide which
        // row was touched.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        guide.performClick();
        assertEquals(LuckySdkLocalChatDetailActivity.class.getName(), next());
        // The click takes the guide off the screen and stores that it is not to be shown again.
        assertNull(guide.getParent());
        assertFalse(LuckySdkMMKVUtils.get().getBoolean("showChatNewbieGuide", true));
        ticks.advanceTimeBy(20, TimeUnit.SECONDS);
        // Polling resumes, and the next pull sends the last id 3.
        await(() -> "3".equals(lastRecordId()));
    }

    @Test
    public void eventTenAfterWeChatLoginReloadsUserInfoAndPolling() throws Exception {
        logIn(false);
        ActivityController<LuckySdkChatActivity> chat = open(false);
        assertEquals(LuckySdkAuthWeChatActivity.class.getName(), next());
        assertEquals(LuckySdkAuthWeChatActivity.class.getName(), next());
        // Settle gives the period answer time to arrive while no pull is sent.
        settle(); // the poll period is in, but polling waits for a login
        logIn(true);
        // Event 10 is what the screen reacts to after a WeChat login: it reloads the user and
        // starts polling.
        EventBus.getDefault().post(new LuckySdkCocosEvent(10));
        await(() -> piggyCover(chat, R.id.iv_piggy_bank_cover_confirm) != null);
        assertEquals("0.20", text(chat.get(), R.id.tv_top_withdraw_gold));
        // Ticks is triggered inside the wait because the timer may start only after the reload, so
        // one trigger before it could come too early.
        await(() -> {
            ticks.triggerActions();
            return StandInServer.lastBody(PULL) != null;
        });
    }

    @Test
    public void aRecreatedViewOrScreenShowsOneListAndLeavesNoSubscriber() throws Exception {
        ActivityController<LuckySdkChatActivity> chat = loaded();
        android.app.FragmentManager fragments = chat.get().getFragmentManager();
        android.app.Fragment fragment = fragments.findFragmentById(R.id.fl_lucky_sdk);
        // Detach and attach rebuild the fragment's view; the list must show its three rows, not
        // six.
        fragments.beginTransaction().detach(fragment).commitNow(); // its view goes and comes back
        fragments.beginTransaction().attach(fragment).commitNow();
        assertEquals(3, ((RecyclerView) chat.get().findViewById(R.id.rv_chat_list)).getChildCount());
        chat.recreate();
        assertEquals(1, chat.get().getFragmentManager().getFragments().size());
        // The first screen's fragment has left EventBus once the screen was recreated.
        assertFalse(EventBus.getDefault().isRegistered(fragment)); // it went with the first screen
    }

    // rules

    @Test
    public void unreadCountStopsAt99() throws Exception {
        // 100 new chats plus the three earlier ones would go past 99, but the badge stops at 99.
        for (int i = 0; i < 100; i++) {
            StandInServer.addChat("同城小赵", "第" + i + "条");
        }
        ActivityController<LuckySdkChatActivity> chat = loaded();
        poll();
        await(() -> "99".equals(unread(chat)));
    }

    @Test
    public void piggyDialogOpenedAsUnclaimableClaimsOnceTheServerSaysClaimable() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> claims = new ArrayList<>();
        // The dialog's callback receives each claim, so the list counts how many times it fires.
        LuckySdkPiggyBankDialog dialog = new LuckySdkPiggyBankDialog(activity, 0, 0, false, claims::add);
        dialog.showDialog();
        await(() -> dialog.findViewById(R.id.tv_confirm).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.cl_piggy_bank_confirm).performClick();
        assertEquals(1, claims.size());
    }

    @Test
    public void piggyDialogClaimsOnceItsCountdownEnds() throws Exception {
        String claimed = LuckySdkUrlManager.INSTANCE.getPiggyBankAddPointUrl(); // the server says not claimable
        // A claim posted before the dialog opens makes the server answer that it is no longer
        // claimable today.
        xm.lucky.luckysdk.web.http.LuckySdkRequestUtil.post(claimed, xm.lucky.luckysdk.bean.LuckySdkBaseModel.class, null, r -> { }, null);
        await(() -> StandInServer.lastBody(claimed) != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> claims = new ArrayList<>();
        // Opened in its not-claimable state; the confirm stays hidden until the countdown ends.
        LuckySdkPiggyBankDialog dialog = new LuckySdkPiggyBankDialog(activity, 0, 5, false, claims::add);
        dialog.showDialog();
        await(() -> "0".equals(text(dialog.getWindow().getDecorView(), R.id.tv_current_lucky_money)));
        // One day of looper time runs the countdown past midnight, which makes the claim
        // available.
        ShadowLooper.idleMainLooper(1, TimeUnit.DAYS); // the countdown runs out at midnight
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_confirm).getVisibility());
        dialog.findViewById(R.id.cl_piggy_bank_confirm).performClick();
        assertEquals(1, claims.size());
    }

    /**
     * Both the token and the login status are switched, since the screen checks each of them.
     */
    private static void logIn(boolean in) {
        LuckySdk.INSTANCE.setAccessToken(in ? "token" : "");
        LuckySdk.INSTANCE.updateLoginStatus(in);
    }

    /** Opens the screen as the host app does. */
    private ActivityController<LuckySdkChatActivity> open(boolean hasBack) {
        // The SDK starts the screen through the application context; the test builds it from that
        // intent and makes it visible so views get measured.
        LuckySdk.INSTANCE.showChatActivity(hasBack);
        ActivityController<LuckySdkChatActivity> chat = Robolectric.buildActivity(LuckySdkChatActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible();
        opened.add(chat);
        return chat;
    }

    /** Opened, with the user, the poll period and the piggy bank in. */
    private ActivityController<LuckySdkChatActivity> loaded() throws InterruptedException {
        ActivityController<LuckySdkChatActivity> chat = open(false);
        // Waits for all three because they come from separate requests; loaded only returns once
        // the poll period is 20 and the cover shows its confirm.
        await(() -> LuckySdkMMKVUtils.get().getLong("updateTime", 0) == 20
                && piggyCover(chat, R.id.iv_piggy_bank_cover_confirm) != null
                && piggyCover(chat, R.id.iv_piggy_bank_cover_confirm).getVisibility() == View.VISIBLE);
        return chat;
    }

    private void poll() {
        // Runs the actions due now on ticks, i.e. one poll, then lets the main looper handle what
        // they posted.
        ticks.triggerActions();
        idle();
    }

    private String next() throws InterruptedException {
        // Starts can be made from a callback that is still on its way, so this waits for one
        // first.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private static String lastRecordId() {
        try {
            // A missing body or key fails the test instead of throwing a checked exception.
            return new JSONObject(StandInServer.lastBody(PULL)).getString("last_record_id");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static View piggyCover(ActivityController<?> chat, int id) {
        return chat.get().getWindow().getDecorView().findViewById(id);
    }

    private static View row(ActivityController<?> chat, int index) {
        return ((RecyclerView) chat.get().findViewById(R.id.rv_chat_list)).getChildAt(index);
    }

    /** The city group's unread badge, "" when hidden. */
    private static String unread(ActivityController<?> chat) {
        View badge = row(chat, 1).findViewById(R.id.tv_chat_unread_num);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    private static String text(Object parent, int id) {
        // Accepts an Activity or a View, so one helper serves the screen, rows and the dialog
        // decor view.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static boolean noticesStored() {
        // The notice poll writes the last notice id; a non-empty value means it has been answered.
        return !LuckySdkMMKVUtils.get().getString("sysMessageLastId", "").isEmpty();
    }

    private static boolean focused(ViewGroup dots, int index) {
        // Compares drawable constant states, which match when both come from the same focused-dot
        // resource.
        return ((ImageView) dots.getChildAt(index)).getDrawable().getConstantState()
                == dots.getContext().getDrawable(R.drawable.lucky_sdk_ic_page_indicator_focused).getConstantState();
    }

    private static View shownPage(RecyclerView pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The banner scrolls horizontally, so the page with its left edge at 0 is the one on
            // screen.
            if (pages.getChildAt(i).getLeft() == 0) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no page in view");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the server time to answer what was asked, if anything was. */
    private static void settle() throws InterruptedException {
        // A fixed 300 ms with no check, for cases where the test expects nothing to change.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms (about 5 s), pumping the main looper each time; the assert
        // fails if the condition never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
