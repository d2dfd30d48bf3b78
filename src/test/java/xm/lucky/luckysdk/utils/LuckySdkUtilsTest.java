/*
 * Checks the utility singletons after LuckySdk.init: the asset chat script, the database helper
 * that keeps chat items apart by type, file helpers, the drag-following layout and Android ID
 * lookup. Items are built with row(), which sets a type and content, and rows(), which makes local
 * chat items in order. Database reads return the newest item first, and each kind is counted and
 * trimmed on its own.
 */
package xm.lucky.luckysdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xm.lucky.luckysdk.LuckySdk;
import xm.lucky.luckysdk.bean.litepal.LuckySdkChatItem;
import xm.lucky.luckysdk.widget.LuckySdkFollowConstraintLayout;

@RunWith(RobolectricTestRunner.class)
public class LuckySdkUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LuckySdkDatabaseHelper db = LuckySdkDatabaseHelper.INSTANCE;
    private final LuckySdkFileUtils files = LuckySdkFileUtils.INSTANCE;

    @Before
    public void setUp() {
        LuckySdk.INSTANCE.init(app, "同城红包群", "official", "15721", "A");
    }

    @Test
    public void chatScriptAndRowsAreSavedAndReadByKind() {
        List<LuckySdkChatItem> script = LuckySdkAssetUtils.INSTANCE.getAllDefaultChatList("me.png", "小明");
        // The script has nine items; the first greeting embeds the given name.
        assertEquals(9, script.size());
        assertEquals("欢迎小明加入我的家族群！", script.get(0).getContent());
        assertTrue(script.get(3).isSendMsg());
        db.insertDefaultChatList(script.get(0));
        db.insertDefaultChatList(script.get(1));
        db.insertLocalChatList(rows("a", "b"));
        db.insertSysMessageList(Collections.singletonList(row(LuckySdkChatItem.TYPE_SYS_MESSAGE, "提现审核中")));

        assertEquals(2, db.getDefaultChatCount());
        // The last default chat is the second script item, the one inserted last.
        assertEquals("群里天天有红包，记得常来看看", db.getLastDefaultChat().getContent());
        // Local chats come back newest first, so b, inserted after a, is at index 0.
        assertEquals("b", db.getAllLocalChat().get(0).getContent());
        assertEquals("b", db.getLastLocalChat().getContent());
        // Two after inserting one, so one system message is already stored before this insert.
        assertEquals(2, db.getSysMessageCount());
        assertEquals("提现审核中", db.getAllSysMessage().get(0).getContent());
        // Index 1 is a; marking it opened leaves b, the latest, unopened.
        db.updateLuckyMoneyState(db.getAllLocalChat().get(1));
        assertTrue(db.getAllLocalChat().get(1).isLuckyMoneyOpened());
        assertFalse(db.getLastLocalChat().isLuckyMoneyOpened());
    }

    @Test
    public void overHundredTheOldestOfThatKindAreTrimmed() {
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            contents.add("m" + i);
        }
        db.insertLocalChatList(rows(contents.toArray(new String[0])));
        db.insertSysMessageList(Collections.singletonList(row(LuckySdkChatItem.TYPE_SYS_MESSAGE, "notice")));
        // 103 local items exceed the limit of 100, so the three oldest, m0 to m2, are dropped.
        db.insertLocalChatList(rows("n0", "n1", "n2"));

        List<LuckySdkChatItem> local = db.getAllLocalChat();
        assertEquals(100, local.size());
        // Newest first: n2 at index 0, and m3 is now the oldest kept at index 99.
        assertEquals("n2", local.get(0).getContent());
        assertEquals("m3", local.get(99).getContent());
        // Trimming local chat leaves system messages untouched.
        assertEquals(2, db.getSysMessageCount());
    }

    @Test
    public void filePathsWritesAndCopies() throws Exception {
        String share = files.getShareImagePath();
        assertEquals(new File(app.getExternalCacheDir(), "images/share.png").getPath(), share);

        // write() stores under the app's files directory, where getFileStreamPath finds it.
        files.write("note.txt", "hello red packet");
        File note = app.getFileStreamPath("note.txt");
        assertEquals("hello red packet", files.readInStream(new FileInputStream(note)));
        File copy = new File(app.getCacheDir(), "copy.txt");
        assertTrue(files.copyFile(note, copy.getPath()));
        // A length of -1 reads the whole file.
        assertArrayEquals(files.readFromFile(note.getPath(), 0, -1), files.readFromFile(copy.getPath(), 0, -1));
        // Offset 6 and length 3 in "hello red packet" give bytes 6 to 8, "red".
        assertArrayEquals("red".getBytes(), files.readFromFile(copy.getPath(), 6, 3));
        // Offset 10 plus length 7 is 17, past the 16 bytes, so nothing is returned.
        assertNull(files.readFromFile(note.getPath(), 10, 7));
    }

    @Test
    public void clearingAFolderEmptiesItsSubfoldersAndAMissingOneIsLeftAlone() throws Exception {
        File root = new File(app.getCacheDir(), "clear");
        File top = new File(root, "top.txt");
        File inner = new File(root, "sub/inner.txt");
        assertTrue(inner.getParentFile().mkdirs() && top.createNewFile() && inner.createNewFile());
        // Files are deleted at every depth, but the subfolder itself stays.
        files.clearFileWithPath(root.getPath());
        assertFalse(top.exists() || inner.exists());
        assertTrue(inner.getParentFile().isDirectory());
        // A path that does not exist must pass without an exception.
        files.clearFileWithPath(new File(root, "missing").getPath());
    }

    @Test
    public void draggedLayoutKeepsTheGrabbedPointUnderTheFinger() {
        FrameLayout parent = new FrameLayout(app);
        LuckySdkFollowConstraintLayout view = new LuckySdkFollowConstraintLayout(app);
        parent.addView(view, new FrameLayout.LayoutParams(200, 100));
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1000, 1000);
        view.setX(100);
        view.setY(100);
        // The view sits at (100, 100), so a touch at (140, 130) grabs it 40 across and 30 down.
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 140, 130, 0)); // grabbed at (40, 30)
        // Finger at (200, 180) minus the grab offset gives (160, 150).
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 180, 0));
        assertEquals(160, view.getX(), 0.5);
        assertEquals(150, view.getY(), 0.5);
        // Finger at (220, 170) gives (180, 140), the same offset kept.
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 220, 170, 0));
        assertEquals(180, view.getX(), 0.5);
        assertEquals(140, view.getY(), 0.5);
    }

    @Test
    public void androidIdIsKeptOnceKnown() {
        // An empty string comes back while no ID is set.
        assertEquals("", LuckySdkDeviceUtils.getAndroidId(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", LuckySdkDeviceUtils.getAndroidId(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        // Once an ID is read it is kept, so a later change is ignored.
        assertEquals("9774d56d682e549c", LuckySdkDeviceUtils.getAndroidId(app));
    }

    /**
     * Local chat items with the given contents, in the given order.
     */
    private static List<LuckySdkChatItem> rows(String... contents) {
        List<LuckySdkChatItem> rows = new ArrayList<>();
        for (String content : contents) {
            rows.add(row(LuckySdkChatItem.TYPE_LOCAL_CHAT, content));
        }
        return rows;
    }

    private static LuckySdkChatItem row(long type, String content) {
        LuckySdkChatItem item = new LuckySdkChatItem();
        item.setType(type);
        item.setContent(content);
        return item;
    }
}
