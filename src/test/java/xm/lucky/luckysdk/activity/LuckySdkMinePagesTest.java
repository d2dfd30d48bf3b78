/*
 * Robolectric tests for the SDK's user-facing pages: the mine page, share, popularity ranking,
 * withdraw and its history, and the system-message list. Each test sets up the SDK against
 * StandInServer, which supplies the answers the pages wait for and records what they send. Pages
 * the SDK opens through the application context are caught from the application shadow and built
 * with the same intent. Because answers arrive off the main thread, checks go through waitFor,
 * which keeps pumping the main looper until the page shows the expected value.
 */
package xm.lucky.luckysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import xm.lucky.luckysdk.LuckySdk;
import xm.lucky.luckysdk.R;
import xm.lucky.luckysdk.adapter.LuckySdkWithdrawHistoryPageAdapter;
import xm.lucky.luckysdk.bean.LuckySdkWithdrawHistoryResponse;
import xm.lucky.luckysdk.bean.litepal.LuckySdkChatItem;
import xm.lucky.luckysdk.utils.LuckySdkDatabaseHelper;
import xm.lucky.luckysdk.utils.LuckySdkFileUtils;
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils;

@RunWith(RobolectricTestRunner.class)
public class LuckySdkMinePagesTest {
    /**
     * Path of the withdraw request; tests read its last recorded body to see which option id was
     * sent.
     */
    private static final String ACTION = "/redchat-account/api/cashOut/action";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Reset after start so coins, history and claims from an earlier test do not leak into
        // this one.
        StandInServer.start();
        StandInServer.reset();
        // A fixed ANDROID_ID, so the mine page's user-ID row has a known value to compare against.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e5490");
        LuckySdk.INSTANCE.init(app, "同城红包群", "official", "15721", "A");
        LuckySdk.INSTANCE.setAccessToken("token");
        // Every test starts logged in with a token; tests that need the logged-out path switch it
        // off themselves.
        LuckySdk.INSTANCE.updateLoginStatus(true);
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 s), and idles the main looper each round so
     * callbacks posted from network threads run; the final assert fails the test if the condition
     * never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    /**
     * False both when the view is absent from the layout and when it or a parent is not visible.
     */
    private static boolean shown(Activity page, int id) {
        View view = page.findViewById(id);
        return view != null && view.isShown();
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Reads the page's own shadow, so it only sees starts made from that activity, not from the
     * application.
     */
    private static void assertOpened(Class<?> type, Activity from) {
        assertEquals(type.getName(), started(shadowOf(from).getNextStartedActivity()));
    }

    /**
     * Takes the next start recorded on the application, checks its target, then builds and sets up
     * that activity from the same intent so its extras reach the page.
     */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started(intent));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waiting on the balance text makes sure the coin answer has been applied before any withdraw
     * click.
     */
    private LuckySdkWithdrawActivity openWithdraw(String balance) throws Exception {
        LuckySdk.INSTANCE.showWithdraw();
        LuckySdkWithdrawActivity page = open(LuckySdkWithdrawActivity.class);
        waitFor(() -> text(page, R.id.tv_balance).equals(balance));
        return page;
    }

    @Test
    public void minePageShowsTheUserAndOpensItsRows() throws Exception {
        LuckySdk.INSTANCE.showMineActivity();
        LuckySdkMineActivity page = open(LuckySdkMineActivity.class);
        // All three values come from server answers that may land at different times, so the wait
        // covers all of them together.
        waitFor(() -> text(page, R.id.tv_mine_popularity).equals("66") && text(page, R.id.tv_mine_amount).equals("￥0.20")
                && text(page, R.id.tv_nickname).equals("微信用户"));
        assertEquals("ID:9774d56d682e5490", text(page, R.id.tv_user_id));
        assertEquals("v1.0.0", text(page, R.id.tv_mine_version));

        page.findViewById(R.id.cb_mine_music).performClick();
        // One click on the music box stores false under that key; the default of true makes the
        // assert fail if nothing was written.
        assertFalse(LuckySdkMMKVUtils.get().getBoolean("isMuciOpen", true));
        page.findViewById(R.id.tv_logout).performClick();
        assertSame(page, SceneAdSdk.getLogoutPageOpener());
        page.findViewById(R.id.cl_mine_withdraw).performClick();
        // The withdraw row starts through the application context, unlike the rows below, which
        // start from the page.
        assertEquals(LuckySdkWithdrawActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));
        page.findViewById(R.id.cl_mine_popularity).performClick();
        // The popularity page receives the nickname the mine page has just shown as an extra.
        assertEquals("微信用户", shadowOf(page).getNextStartedActivity().getStringExtra("nickname"));
        page.findViewById(R.id.tv_mine_share).performClick();
        assertOpened(LuckySdkShareActivity.class, page);
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRecreatedMinePageKeepsOneFragment() {
        LuckySdk.INSTANCE.showMineActivity();
        // Built from the intent showMineActivity started, so recreate runs with the same extras.
        ActivityController<LuckySdkMineActivity> mine = Robolectric.buildActivity(LuckySdkMineActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        mine.recreate();
        // After recreation the restored fragment must not be joined by a second one added in
        // onCreate.
        assertEquals(1, mine.get().getFragmentManager().getFragments().size());
    }

    /**
     * Picks a share option, confirms, and waits for the chooser, since the share image is written
     * before it opens; 1001 is the request code the page uses for it.
     */
    private static Intent share(LuckySdkShareActivity page, int option) throws Exception {
        page.findViewById(option).performClick();
        page.findViewById(R.id.tv_share_comfirm).performClick();
        ShadowActivity shadow = shadowOf(page);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(1001, chooser.requestCode);
        return chooser.intent;
    }

    @Test
    public void shareSendsTheImageWrittenOnceToWeChatAndTheChooserClosesThePage() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Each share test builds its own page directly, without going through LuckySdk.
        LuckySdkShareActivity page = Robolectric.buildActivity(LuckySdkShareActivity.class).setup().get();
        Intent chooser = share(page, R.id.iv_share_wechat);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", started(chooser.getParcelableExtra(Intent.EXTRA_INTENT)));
        File image = new File(LuckySdkFileUtils.INSTANCE.getShareImagePath());
        assertTrue(image.length() > 0);

        // Setting an old timestamp lets the second share prove that the existing image is reused:
        // if it were written again, lastModified would change from 1000.
        image.setLastModified(1000);
        chooser = share(page, R.id.iv_share_pyq);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", started(chooser.getParcelableExtra(Intent.EXTRA_INTENT)));
        assertEquals(1000, image.lastModified());
        // A canceled result from the chooser still closes the page.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareSavesTheQrCodeCopiesTheLinkOrCancels() throws Exception {
        LuckySdkShareActivity qr = Robolectric.buildActivity(LuckySdkShareActivity.class).setup().get();
        qr.findViewById(R.id.iv_share_qrcode).performClick();
        qr.findViewById(R.id.tv_share_comfirm).performClick();
        // Saving runs off the main thread; the page only finishes once the save is done.
        waitFor(qr::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The QR image goes into the shared image collection through MediaStore.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());

        // The link option copies whatever share URL the SDK holds, so it is set before the page is
        // built.
        LuckySdk.INSTANCE.setShareUrl("https://share.example/invite");
        LuckySdkShareActivity link = Robolectric.buildActivity(LuckySdkShareActivity.class).setup().get();
        link.findViewById(R.id.iv_share_link).performClick();
        link.findViewById(R.id.tv_share_comfirm).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("https://share.example/invite", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(link.isFinishing());

        LuckySdkShareActivity cancel = Robolectric.buildActivity(LuckySdkShareActivity.class).setup().get();
        cancel.findViewById(R.id.tv_share_cancel).performClick();
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void popularityShowsTheGapAndPagesTheRankTenAPage() throws Exception {
        // While logged out, showPopularityActivity starts nothing.
        LuckySdk.INSTANCE.updateLoginStatus(false);
        LuckySdk.INSTANCE.showPopularityActivity();
        assertNull(shadowOf(app).getNextStartedActivity());
        LuckySdk.INSTANCE.updateLoginStatus(true);
        LuckySdk.INSTANCE.showPopularityActivity();
        LuckySdkPopularityActivity page = open(LuckySdkPopularityActivity.class);
        waitFor(() -> text(page, R.id.tv_popularity_value).equals("66") && text(page, R.id.tv_nickname).equals("微信用户"));
        // The gap is worked out from the user's 66: a tip of 9933 means the top value the server
        // sent is 9999.
        assertEquals("比人气王低9933", text(page, R.id.tv_popularity_tips2));

        page.findViewById(R.id.tv_rank).performClick();
        assertEquals("未上榜", text(page, R.id.tv_current_rank));
        // Ten a page over three pages: pre on page 1 stays at 1/3, next goes 2/3 and 3/3, a
        // further next stays at 3/3, and pre returns to 2/3, so both ends clamp.
        int[] clicks = {R.id.tv_pre, R.id.tv_next, R.id.tv_next, R.id.tv_next, R.id.tv_pre};
        String[] pages = {"1/3", "2/3", "3/3", "3/3", "2/3"};
        for (int i = 0; i < clicks.length; i++) {
            page.findViewById(clicks[i]).performClick();
            assertEquals(pages[i], text(page, R.id.tv_rank_page));
        }
        RecyclerView list = page.findViewById(R.id.rv_popularity_rank);
        // Idling lets the list lay out the rows of the new page before the first one is read.
        shadowOf(Looper.getMainLooper()).idle();
        // On page 2 the first row is rank 11, i.e. (page − 1) × 10 + 1.
        assertEquals("11", text(list.getChildAt(0), R.id.tv_index));
        page.findViewById(R.id.iv_rank_close).performClick();
        page.findViewById(R.id.tv_rank).performClick();
        // Closing and reopening the rank panel starts again from page 1.
        assertEquals("1/3", text(page, R.id.tv_rank_page));
    }

    @Test
    public void rankOpenedBeforeTheRankingAnswersIsSetUpOnTheNextOpen() throws Exception {
        // Only created, not resumed, so the rank panel is opened before the ranking answer can
        // arrive.
        LuckySdkPopularityActivity page = Robolectric.buildActivity(LuckySdkPopularityActivity.class).create().get();
        page.findViewById(R.id.tv_rank).performClick();
        page.findViewById(R.id.iv_rank_close).performClick();
        waitFor(() -> text(page, R.id.tv_popularity_value).equals("66"));
        page.findViewById(R.id.tv_rank).performClick();
        assertEquals("1/3", text(page, R.id.tv_rank_page));
        // The reopened panel shows the popularity that arrived after the first opening.
        assertEquals("66", text(page, R.id.tv_current_popularity));
    }

    @Test
    public void withdrawShowsSuccessThenTipsThenPopularity() throws Exception {
        StandInServer.setCoin(5000);
        LuckySdkWithdrawActivity page = openWithdraw("5000");
        // 5000 coins show as 0.50 yuan, i.e. 10000 coins to a yuan.
        assertEquals("≈ 0.50元", text(page, R.id.tv_balance_money));
        // The newbie hint over the withdraw button is shown on a first visit.
        assertTrue(shown(page, R.id.iv_withdraw_newbie_guide));
        page.findViewById(R.id.tv_withdraw_rule).performClick();
        assertTrue(text(page, R.id.tv_rule_content).startsWith("1. 金币满0.3元即可提现"));
        page.findViewById(R.id.tv_rule_confirm).performClick();
        assertFalse(shown(page, R.id.tv_rule_content));

        page.findViewById(R.id.cl_withdraw_wechat).performClick();
        assertFalse(shown(page, R.id.iv_withdraw_newbie_guide));
        // Option 1 costs 3000 coins (0.3 yuan), so 5000 drops to 2000 once the request succeeds
        // and the success dialog appears.
        waitFor(() -> shown(page, R.id.tv_dialog_confirm) && text(page, R.id.tv_balance).equals("2000"));
        assertTrue(StandInServer.lastBody(ACTION).contains("\"id\":1"));
        page.findViewById(R.id.tv_dialog_confirm).performClick();
        assertFalse(shown(page, R.id.tv_dialog_confirm));
        // Dismissing the tips leads on to the popularity page.
        page.findViewById(R.id.ll_newbie_guide).performClick();
        assertFalse(shown(page, R.id.rl_withdraw_newbie_guide));
        assertOpened(LuckySdkPopularityActivity.class, page);

        page.findViewById(R.id.tv_withdraw_history).performClick();
        Intent history = shadowOf(page).getNextStartedActivity();
        LuckySdkWithdrawHistoryActivity records = Robolectric.buildActivity(LuckySdkWithdrawHistoryActivity.class, history).setup().get();
        RecyclerView list = records.findViewById(R.id.rv_withdraw_history);
        // The single record is the withdraw made earlier in this test, still under review.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("0.3元", text(list.getChildAt(0), R.id.tv_amount));
        assertEquals("审核中", text(list.getChildAt(0), R.id.tv_state));
    }

    @Test
    public void withdrawBackClosesTheHintOnceThenTheTipsThenThePage() throws Exception {
        LuckySdk.INSTANCE.updateLoginStatus(false);
        LuckySdk.INSTANCE.showWithdraw();
        assertNull(shadowOf(app).getNextStartedActivity());
        LuckySdk.INSTANCE.updateLoginStatus(true);
        StandInServer.setCoin(5000);
        LuckySdkWithdrawActivity page = openWithdraw("5000");
        // The first back press only hides the newbie hint, and the second closes the page.
        page.onBackPressed();
        assertFalse(shown(page, R.id.iv_withdraw_newbie_guide));
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        LuckySdkWithdrawActivity again = openWithdraw("5000");
        // The hint does not return on a second visit in the same test.
        assertFalse(shown(again, R.id.iv_withdraw_newbie_guide));
        again.findViewById(R.id.cl_withdraw_wechat).performClick();
        waitFor(() -> shown(again, R.id.tv_dialog_confirm));
        again.findViewById(R.id.tv_dialog_confirm).performClick();
        // Confirming the success dialog brings up the tips layer, which back then closes before
        // the page.
        assertTrue(shown(again, R.id.rl_withdraw_newbie_guide));
        again.onBackPressed();
        assertFalse(shown(again, R.id.rl_withdraw_newbie_guide));
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void withdrawTakesTheFirstOptionLeftAndNoEmptyOne() throws Exception {
        StandInServer.setCoin(3000);
        LuckySdkWithdrawActivity page = openWithdraw("3000");
        page.findViewById(R.id.cl_withdraw_wechat).performClick();
        // 3000 coins cover exactly option 1, leaving 0.
        waitFor(() -> text(page, R.id.tv_balance).equals("0"));
        // Idle so the options list shows its rows after the refresh before the first row is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) page.findViewById(R.id.rv_withdraw_options)).getChildAt(0).performClick();
        page.findViewById(R.id.cl_withdraw_wechat).performClick();
        waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        // Once option 1 is used, the first row in the list is option 2; with no coins left, the
        // server answers "金币不足".
        assertTrue(StandInServer.lastBody(ACTION).contains("\"id\":2"));
    }

    @Test
    public void historyLabelsEachStateOrShowsTheEmptyView() throws Exception {
        LuckySdkWithdrawHistoryActivity page = Robolectric.buildActivity(LuckySdkWithdrawHistoryActivity.class).setup().get();
        // With no records the empty view shows and the list is hidden.
        waitFor(() -> shown(page, R.id.fl_empty));
        assertFalse(shown(page, R.id.rv_withdraw_history));

        // One record per state: 1 is under review, 2 rejected with a remark, 3 transferred.
        LuckySdkWithdrawHistoryResponse.DataBean rows = new Gson().fromJson("{list:[{amount:'0.3',state:1,itemType:1},"
                + "{amount:'5',state:2,itemType:2,remark:'账号异常'},{amount:'20',state:3,itemType:3}]}",
                LuckySdkWithdrawHistoryResponse.DataBean.class);
        RecyclerView list = page.findViewById(R.id.rv_withdraw_history);
        list.setLayoutManager(new LinearLayoutManager(page, RecyclerView.VERTICAL, false));
        list.setAdapter(new LuckySdkWithdrawHistoryPageAdapter(rows.getList()));
        // Idle so the RecyclerView creates and binds its three rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        String[] labels = new String[3];
        for (int i = 0; i < 3; i++) {
            labels[i] = text(list.getChildAt(i), R.id.tv_state);
        }
        assertEquals(Arrays.asList("审核中", "审核不通过", "已转账"), Arrays.asList(labels));
        assertEquals("账号异常", text(list.getChildAt(1), R.id.tv_no_pass_remark));
    }

    @Test
    public void historyRowBoundAgainAfterARejectedRecordDropsItsRemark() throws Exception {
        LuckySdkWithdrawHistoryActivity page = Robolectric.buildActivity(LuckySdkWithdrawHistoryActivity.class).setup().get();
        LuckySdkWithdrawHistoryResponse.DataBean rows = new Gson().fromJson("{list:[{amount:'5',state:2,itemType:2,"
                + "remark:'账号异常'},{amount:'20',state:3,itemType:3}]}", LuckySdkWithdrawHistoryResponse.DataBean.class);
        RecyclerView list = page.findViewById(R.id.rv_withdraw_history);
        list.setLayoutManager(new LinearLayoutManager(page, RecyclerView.VERTICAL, false));
        list.setAdapter(new LuckySdkWithdrawHistoryPageAdapter(rows.getList()));
        // Removing the rejected record and notifying makes the row that showed it rebind to the
        // transferred record, so its remark must be cleared.
        rows.getList().remove(0);
        list.getAdapter().notifyDataSetChanged(); // the rejected record's row now shows the passed one
        assertEquals("已转账", text(list.getChildAt(0), R.id.tv_state));
        assertEquals("", text(list.getChildAt(0), R.id.tv_no_pass_remark));
    }

    @Test
    public void sysMessagesListNewestLastAndLinkOut() throws Exception {
        // Two of the three rows come from this insert: msgType 3 is a withdraw notice and msgType
        // 4 a text notice.
        LuckySdkDatabaseHelper.INSTANCE.insertSysMessageList(Arrays.asList(
                sysMessage(3, "您已成功提现0.3元"), sysMessage(4, "周末红包加倍")));
        LuckySdkSysMessageDetailActivity page = Robolectric.buildActivity(LuckySdkSysMessageDetailActivity.class).setup().get();
        // The list appears after a delay, so the looper is run 300 ms ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = page.findViewById(R.id.rv_sys_messages);
        assertTrue(list.isShown());
        View[] rows = new View[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            // Rows are indexed by adapter position, not child order, so the top checks below
            // compare items in adapter order.
            rows[list.getChildViewHolder(list.getChildAt(i)).getAdapterPosition()] = list.getChildAt(i);
        }
        assertEquals(3, rows.length);
        // Adapter position 0 sits lowest on screen, so the newest message is shown last.
        assertTrue(rows[0].getTop() > rows[1].getTop() && rows[1].getTop() > rows[2].getTop());
        assertEquals("周末红包加倍", text(rows[0], R.id.tv_content));
        assertEquals("0.3元", text(rows[1], R.id.tv_withdraw_money));

        // The withdraw notice's detail link opens withdraw history and the last row's link opens
        // popularity.
        rows[1].findViewById(R.id.tv_withdraw_detail).performClick();
        assertOpened(LuckySdkWithdrawHistoryActivity.class, page);
        rows[2].findViewById(R.id.tv_popularity).performClick();
        assertOpened(LuckySdkPopularityActivity.class, page);
    }

    private static LuckySdkChatItem sysMessage(long msgType, String content) {
        LuckySdkChatItem item = new LuckySdkChatItem();
        item.setType(LuckySdkChatItem.TYPE_SYS_MESSAGE);
        item.setMsgType(msgType);
        item.setContent(content);
        return item;
    }
}
