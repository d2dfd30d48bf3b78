package com.tornetra.animal_elimination.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.R;
import com.tornetra.animal_elimination.ui.activity.TransferActivity;
import com.tornetra.animal_elimination.utils.FileHashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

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

import standin.StandInServer;
import xm.lucky.luckysdk.activity.LuckySdkActivity;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * A download from port 1 on localhost fails, which shows whether the service skipped the
     * network or tried it.
     */
    private static final String DEAD_URL = "http://127.0.0.1:1/update.apk"; // nothing listens there
    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
    private String apkUrl;
    private ActivityController<TransferActivity> start;

    @Before
    public void setUp() throws Exception {
        // start returns the server's base URL; the APK path is appended so it matches the URL the
        // dialog passes to the service.
        apkUrl = StandInServer.start() + StandInServer.APK_PATH;
        StandInServer.setUpdate("1.1.0", "修复已知问题");
        // As on Android 14 for the manifest's targetSdk 34: a receiver must say whether it is exported.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // AppUpdateManager is a singleton that outlives tests, while each test gets a new
        // Application, so it is cleared to make getInstance build one for this app.
        Field instance = AppUpdateManager.class.getDeclaredField("instance"); // its receiver is on an earlier test's app
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
        StandInServer.reset();
    }

    /**
     * No activity starts until the dialog is closed; closing it moves on to the game and finishes
     * the start screen.
     */
    @Test
    public void anOfferedUpdateShowsTheDialogBeforeTheGameWhichClosingItOpens() throws Exception {
        Dialog dialog = startToTheDialog();
        assertEquals("发现新版本 1.1.0", text(dialog, R.id.tv_update_title));
        assertEquals("修复已知问题", text(dialog, R.id.tv_update_content));
        // The update request body is JSON carrying the phead object.
        assertTrue(new JSONObject(StandInServer.lastBody("/callshow-account/api/sys/app/update")).has("phead"));
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.findViewById(R.id.btn_update_close).performClick();
        assertEquals(LuckySdkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.get().isFinishing());
    }

    @Test
    public void updateDownloadsRelaysProgressStoresTheMd5InstallsAndInstallsAgainOnReturn() throws Exception {
        Dialog dialog = startToTheDialog();
        List<Float> progress = new ArrayList<>();
        AppUpdateManager.getInstance().setProgressListener(progress::add);
        dialog.findViewById(R.id.btn_update).performClick();
        // Clicking update starts AppUpdateService with the download URL and the target file path.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(apkUrl, download.getStringExtra("download_url"));
        File apk = new File(download.getStringExtra("file_path"));

        Intent install = runService(download);
        // The installer gets a content URI from the app's FileProvider under its cache path, not a
        // file URI.
        assertEquals(Uri.parse("content://com.tornetra.animal_elimination.fileprovider/cache/" + apk.getName()), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("stand-in apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // The stored hash is the Base64 of the MD5 digest, as md5 below computes it.
        assertEquals(md5("stand-in apk"), FileHashUtils.INSTANCE.get(apkUrl, ""));
        // The last relayed progress is 1, the finished download.
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        assertEquals(app.getString(R.string.app_update_install), text(dialog, R.id.btn_update));

        // Resuming the start screen while the dialog still offers install starts the service again
        // for the same file.
        start.pause().resume(); // back from the installer without installing
        assertEquals(apk.getPath(), shadowOf(app).getNextStartedService().getStringExtra("file_path"));
    }

    @Test
    public void aStoredApkWithItsMd5InstallsAtOnceAnotherDownloadsAndAnUnfinishedDownloadPauses() throws Exception {
        Dialog dialog = startToTheDialog();
        File apk = new File(app.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), "stand-in apk".getBytes(StandardCharsets.UTF_8));
        // The file and the stored MD5 agree, so the service installs the stored file even though
        // its URL cannot be reached.
        FileHashUtils.INSTANCE.put(DEAD_URL, md5("stand-in apk"));
        Intent intent = new Intent(app, AppUpdateService.class).putExtra("download_url", DEAD_URL)
                .putExtra("file_path", apk.getPath());
        assertEquals("update.apk", runService(intent).getData().getLastPathSegment());
        assertEquals(app.getString(R.string.app_update_install), text(dialog, R.id.btn_update));

        // Changing the contents breaks the MD5 match, so the service downloads from the dead URL
        // and fails; the button turns to resume, stays enabled, and no installer starts.
        Files.write(apk.toPath(), "another apk".getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(AppUpdateService.class, intent).create().startCommand(0, 2);
        await(() -> text(dialog, R.id.btn_update).equals(app.getString(R.string.app_update_resume)));
        assertTrue(dialog.findViewById(R.id.btn_update).isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void progressViewDrawsItsTrackAndAProgressClampedTo0To1() {
        HorizontalProgressView view = new HorizontalProgressView(app);
        // The view is laid out 110 px wide; the expected lines show a 5 px inset on each side,
        // leaving 100 px of track.
        view.layout(0, 0, 110, 10);
        List<String> lines = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(startX + "-" + stopX);
            }
        };
        // Each draw records the track line, then the progress line. 0.5 gives 5+50=55; 1.5 clamps
        // to 1, giving 105; -1 clamps to 0, giving 5.
        for (float p : new float[]{0.5f, 1.5f, -1f}) {
            view.setProgress(p);
            view.draw(canvas);
        }
        assertEquals(Arrays.asList("5.0-105.0", "5.0-55.0", "5.0-105.0", "5.0-105.0", "5.0-105.0", "5.0-5.0"), lines);
    }

    /** The start screen past the agreement and the splash ad, on to the update check's dialog. */
    private Dialog startToTheDialog() throws InterruptedException {
        start = Robolectric.buildActivity(TransferActivity.class).setup();
        start.get().findViewById(R.id.btn_agree).performClick();
        // Waits for the update dialog; the start screen must still be open behind it.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(start.get().isFinishing());
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the service as Android does, on its own thread, until it starts the installer. */
    private Intent runService(Intent intent) throws InterruptedException {
        Robolectric.buildService(AppUpdateService.class, intent).create().startCommand(0, 1);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idle(); // the broadcasts sent before it
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Idles the main looper and sleeps 20 ms, up to 250 times (about five seconds), then fails if
     * the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The Base64 of the MD5 digest of the UTF-8 bytes, the form the app stores.
     */
    private static String md5(String content) throws Exception {
        return Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8)));
    }
}
