/*
 * Drives event tracking and upload against a local HTTP server that records each JSON body and
 * echoes back every session id except the last. Before each test the process-wide row store is
 * recovered, marked uploaded and cleaned, and BaseNetController is pointed at the server through a
 * system property. The tests cover four cases: a flush when the last activity stops, an immediate
 * flush at the twentieth event, a failed batch resent when a later uploader starts, and a timed
 * flush that still fires after cancelScheduled. Completion is detected by polling for a log line
 * under LOG_TAG or for recorded bodies.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xmiles.sceneadsdk.adcore.core.SceneAdParams;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.base.net.BaseNetController;
import com.xmiles.sceneadsdk.statistics.cache.repository.Stat;
import com.xmiles.sceneadsdk.statistics.cache.repository.StatRepository;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StatUploadTest {
    private static final String LOG_TAG = "xmscenesdk_STAT_LOG";
    /**
     * Written on the server thread and read on the test thread, hence a copy-on-write list.
     */
    private final List<JSONObject> bodies = new CopyOnWriteArrayList<>();
    private final StatRepository.StatDao dao = StatRepository.getStatDao();
    /**
     * The response code for every answer; it is volatile because the server thread reads it after
     * a test changes it.
     */
    private volatile int status = 200;
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the row store lives for the process: confirm what earlier tests left
        dao.recover();
        // Marking every waiting row uploaded and then cleaning up lets row counts in a test start
        // from only what that test tracks.
        dao.markUploaded(ids(dao.queryWaiting()));
        dao.cleanUp();
        // Port 0 lets the system pick a free port, which is read back for the host property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/sensor/event", exchange -> {
            try {
                answer(exchange);
            } catch (Exception e) {
                // HttpHandler.handle may only throw IOException, so JSON and other failures are
                // wrapped.
                throw new IOException(e);
            }
        });
        server.start();
        // Uploads take their host from this property, so they reach the local server.
        System.setProperty(BaseNetController.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so that later tests do not send to a stopped server.
        System.clearProperty(BaseNetController.HOST_PROPERTY);
    }

    @Test
    public void trackedEventsArePostedAndOnlyEchoedIdsMarkedUploaded() throws Exception {
        // The three events sit in the store until something flushes them.
        StatSinkSingleton sink = StatSinkSingleton.getInstance(app);
        sink.track("open", new JSONObject().put("page", "home"));
        sink.track("click", null);
        sink.track("close", null);
        // leaving the last started activity flushes
        SceneAdSdk.init(app, SceneAdParams.builder().build());
        sink.registerLifecycleCallbacks();
        Robolectric.buildActivity(Activity.class).setup().stop();
        await(() -> !ShadowLog.getLogsForTag(LOG_TAG).isEmpty());

        JSONArray sent = bodies.get(0).getJSONArray("sensorList");
        assertEquals(3, sent.length());
        assertEquals("open", sent.getJSONObject(0).getString("eventName"));
        assertEquals("home", sent.getJSONObject(0).getJSONObject("params").getString("page"));
        // A null params argument is sent as an empty JSON object.
        assertEquals(0, sent.getJSONObject(1).getJSONObject("params").length());
        // The third event's offset must not be negative.
        assertTrue(sent.getJSONObject(2).getLong("offset") >= 0);
        // the server left out the last id: only that row waits again once uploads are recovered
        dao.recover();
        // The server echoed the first two of the three ids, so exactly one row, the third sent id,
        // is waiting.
        List<String> waiting = ids(dao.queryWaiting());
        assertEquals(1, waiting.size());
        assertEquals(sentIds(bodies.get(0)).get(2), waiting.get(0));
    }

    @Test
    public void twentiethEventFlushesAtOnce() throws Exception {
        StatSinkSingleton sink = StatSinkSingleton.getInstance(app);
        // Nineteen events are only stored. The twentieth brings the count to 0 at once, before the
        // upload completes, and one body then carries all 20.
        for (int i = 0; i < 19; i++) {
            sink.track("e" + i, null);
        }
        assertEquals(19, dao.count());
        sink.track("e19", null);
        assertEquals(0, dao.count());
        await(() -> !bodies.isEmpty());
        assertEquals(20, bodies.get(0).getJSONArray("sensorList").length());
    }

    @Test
    public void failedUploadIsSentAgainOnALaterStart() throws Exception {
        // A 500 answer makes the upload fail, and the failure is logged under LOG_TAG.
        status = 500;
        SensorsEventUploader uploader = new SensorsEventUploader(app);
        uploader.track("a", null);
        uploader.track("b", null);
        uploader.flush();
        await(() -> !ShadowLog.getLogsForTag(LOG_TAG).isEmpty());
        // The first message logged under the tag must carry the failure text checked here.
        assertTrue(ShadowLog.getLogsForTag(LOG_TAG).get(0).msg.contains("失败"));

        status = 200;
        // Constructing a new uploader is enough to resend the failed rows, so the second body
        // holds the same session ids as the first.
        new SensorsEventUploader(app);
        await(() -> bodies.size() == 2);
        assertEquals(sentIds(bodies.get(0)), sentIds(bodies.get(1)));
    }

    @Test
    public void timedFlushStillRunsAfterACancel() throws Exception {
        List<JSONObject> sent = new CopyOnWriteArrayList<>();
        // The list's add is the sending callback, so no server takes part.
        StatScheduler scheduler = new StatScheduler(sent::add);
        // Cancelling before tracking must not stop the timed flush; 15 s of looper time is enough
        // for it to fire.
        scheduler.cancelScheduled();
        scheduler.track("late", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await(() -> !sent.isEmpty());
        assertEquals("late", sent.get(0).getJSONArray("sensorList").getJSONObject(0).getString("eventName"));
    }

    private void answer(HttpExchange exchange) throws Exception {
        JSONObject body;
        try (Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8")) {
            // The \A delimiter makes next() return the whole request body as one token.
            body = new JSONObject(in.useDelimiter("\\A").next());
        }
        bodies.add(body);
        // echoes every sessionId but the last one
        JSONArray echoed = new JSONArray();
        List<String> sent = sentIds(body);
        // For a body of three ids, ids 0 and 1 are echoed. A batch needs at least one event, since
        // subList(0, -1) throws.
        for (String id : sent.subList(0, sent.size() - 1)) {
            echoed.put(new JSONObject().put("sessionId", id));
        }
        byte[] answer = new JSONObject().put("data", new JSONObject().put("sensorList", echoed))
                .toString().getBytes(StandardCharsets.UTF_8);
        // The status goes out with the exact body length, so the client reads a fixed-length body
        // even with a 500.
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static List<String> ids(List<Stat> stats) {
        List<String> ids = new ArrayList<>();
        for (Stat stat : stats) {
            ids.add(stat.sessionId);
        }
        return ids;
    }

    private static List<String> sentIds(JSONObject body) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray sent = body.getJSONArray("sensorList");
        for (int i = 0; i < sent.length(); i++) {
            ids.add(sent.getJSONObject(i).getString("sessionId"));
        }
        return ids;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, and idles the main looper
        // each round so posted callbacks run; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
