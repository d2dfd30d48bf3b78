/*
 * Checks, under Robolectric, that LuckySdkRequestUtil.post sends a signed JSON body to the
 * StandInServer and hands back either a parsed bean or a LuckySdkException through callbacks that
 * run on the main thread. setUp starts and resets the server, sets a fixed ANDROID_ID, initialises
 * LuckySdk and empties the in-memory token before each test. Both tests wait through await, which
 * sleeps and then idles the main looper so that the posted callbacks can run.
 */
package xm.lucky.luckysdk.web.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import xm.lucky.luckysdk.LuckySdk;
import xm.lucky.luckysdk.bean.LuckySdkBaseModel;
import xm.lucky.luckysdk.bean.LuckySdkUserInfoResponse;
import xm.lucky.luckysdk.common.LuckySdkUrlManager;
import xm.lucky.luckysdk.utils.LuckySdkMMKVUtils;
import xm.lucky.luckysdk.utils.LuckySdkMd5Utils;

@RunWith(RobolectricTestRunner.class)
public class LuckySdkRequestUtilTest {
    private static final String USER_INFO = LuckySdkUrlManager.INSTANCE.getUserInfoUrl();

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The expected sign in the first test contains phoneId=9774d56d682e549c, so this value has
        // to match that string.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The "15721" passed here is the prdId that the expected sign string starts with.
        LuckySdk.INSTANCE.init(app, "同城红包群", "official", "15721", "A");
        // With the in-memory token empty, the request sends the token stored under "access_token",
        // which the first test relies on.
        LuckySdk.INSTANCE.setAccessToken("");
    }

    @Test
    public void postSendsASignedBodyAndHandsTheBeanBackOnTheMainThread() throws Exception {
        // no token in memory: the stored one is sent
        LuckySdkMMKVUtils.get().putString("access_token", "stored");
        List<LuckySdkUserInfoResponse> answers = new CopyOnWriteArrayList<>();
        List<Thread> threads = new CopyOnWriteArrayList<>();
        // The params callback adds page=1 to the body, which the test reads back below; fail() in
        // the error callback marks that branch as the wrong one.
        LuckySdkRequestUtil.post(USER_INFO, LuckySdkUserInfoResponse.class, params -> params.put("page", 1), result -> {
            threads.add(Thread.currentThread());
            answers.add(result.orElse(null));
        }, error -> fail());
        await(() -> !answers.isEmpty());
        // The callback must run on the main looper's thread and not on the thread that did the
        // request.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals(2000, answers.get(0).getData().getCoin());

        JSONObject body = new JSONObject(StandInServer.lastBody(USER_INFO));
        assertEquals(1, body.getInt("page"));
        // The timestamp is read back from the sent body because it is set when the request goes
        // out; the sign is the MD5 of prdId, phoneId, timestamp and key, joined in that order.
        assertEquals(LuckySdkMd5Utils.md5("prdId=15721&phoneId=9774d56d682e549c&timestamp=" + body.getString("timestamp")
                + "&key=YOUR_SIGN_KEY"), body.getString("sign"));
        assertEquals("stored", body.getJSONObject("phead").getString("access_token"));
        // Once the in-memory token is not empty, getPHeader uses it instead of the stored one.
        LuckySdk.INSTANCE.setAccessToken("memory");
        assertEquals("memory", LuckySdkRequestUtil.getPHeader().get("access_token"));
    }

    @Test
    public void serverErrorAndNetworkFailureReachTheErrorCallback() throws Exception {
        List<LuckySdkException> errors = new CopyOnWriteArrayList<>();
        // The server does not serve this path, so its HTTP status of 404 arrives as the
        // exception's code; null params are accepted.
        LuckySdkRequestUtil.post("/redchat-account/api/none", LuckySdkBaseModel.class, null, r -> fail(),
                error -> errors.add(error.orElse(null)));
        await(() -> errors.size() == 1);
        assertEquals(404, errors.get(0).getCode());

        // Port 1 on loopback refuses the connection, so the request fails before any HTTP status
        // exists; the finally block calls start() again even if await fails.
        System.setProperty(StandInServer.PROPERTY, "http://127.0.0.1:1"); // nothing listens there
        try {
            LuckySdkRequestUtil.post(USER_INFO, LuckySdkUserInfoResponse.class, null, r -> fail(),
                    error -> errors.add(error.orElse(null)));
            await(() -> errors.size() == 2);
        } finally {
            StandInServer.start();
        }
        // A failed connection reports code 0, unlike the HTTP status that a server error reports.
        assertEquals(0, errors.get(1).getCode());
    }

    /**
     * Runs up to 500 rounds of 10 ms, about 5 s in all, and idles the main looper each round so
     * that posted callbacks run; the final assert fails the test on a timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
