// Stand-in for the servers the app talks to (none can be reached here): the Lucky SDK API
// (/redchat-account/api/..., /callshow-account/api/user/openScreenECPM), the app back end (the update
// check /callshow-account/api/sys/app/update and the APK it offers), the ad SDK's analytics upload
// (/api/sensor/event) and the H5 game page. One loopback HttpServer on a free port; start() sets the
// system property "standin.server" (read where LuckySdkUrlManager and ApiUrls choose their base URL)
// and "xmiles.sensors.host" (the analytics host) to it. Answers are JSON in the shape the beans read,
// and a little state makes them follow the requests: the coin balance (red packets and the piggy bank
// add, withdrawals subtract), the city-group chat records (send appends, pull returns those after the
// given id), system notices, withdraw history, red packets taken and the piggy bank's status. The
// user is "logged in" when the request's phead carries an access_token. Signs are not checked. A path
// it does not know gets 404 with an empty body. For tests: reset(), setUpdate(...), setCoin(...),
// addChat(...), lastBody(path).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xmiles.sceneadsdk.base.net.BaseNetController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okio.Okio;

public final class StandInServer {
    public static final String PROPERTY = "standin.server";
    public static final String GAME_PATH = "/tchbq/web-mobile/index.html";
    public static final String APK_PATH = "/apk/animal_elimination.apk";
    /** Coins a red packet gives (10000 coins are 1 yuan). */
    public static final int RED_PACKET_COIN = 1888;

    private static final String LUCKY = "/redchat-account/api/";
    private static final String GAME_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<title>同城红包群</title></head><body><div id=\"game\">同城红包群</div></body></html>";
    private static final Gson GSON = new Gson();

    private static HttpServer server;
    private static String baseUrl;

    private static int coin;
    private static int popularity;
    private static int piggyPoint;
    private static boolean piggyClaimed;
    private static String nickname;
    private static String avatarUrl;
    private static int nextId;
    private static Map<String, Object> update;
    private static final List<Map<String, Object>> chats = new ArrayList<>();
    private static final List<Map<String, Object>> notices = new ArrayList<>();
    private static final List<Map<String, Object>> withdrawals = new ArrayList<>();
    private static final List<Map<String, Object>> options = new ArrayList<>();
    private static final Map<String, List<Map<String, Object>>> packetsTaken = new HashMap<>();
    private static final Map<String, String> lastBodies = new HashMap<>();

    private StandInServer() {
    }

    /** Starts the server once per process; sets the two properties each time. Returns the base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", StandInServer::handle);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            reset();
        }
        System.setProperty(PROPERTY, baseUrl);
        System.setProperty(BaseNetController.HOST_PROPERTY, baseUrl);
        return baseUrl;
    }

    /** Back to a new user's state: 2000 coins, three chat records, one notice, no update offered. */
    public static synchronized void reset() {
        coin = 2000;
        popularity = 66;
        piggyPoint = 1200;
        piggyClaimed = false;
        nickname = "微信用户";
        avatarUrl = "";
        update = null;
        chats.clear();
        notices.clear();
        withdrawals.clear();
        options.clear();
        packetsTaken.clear();
        lastBodies.clear();
        nextId = 1;
        chats.add(record("同城小王", "", "大家好，新人报到", 0));
        chats.add(record("同城小李", "", "{\"title\":\"恭喜发财，大吉大利\",\"content\":\"红包\"}", 1));
        chats.add(record("同城小张", "", "<color=red>手气最佳</color>", 0));
        notices.add(notice(0, "新手福利", "看视频抢红包，金币满0.3元即可提现"));
        options.add(map("id", 1, "amount", "0.3", "remainingTimes", 1, "refreshMode", 1));
        options.add(map("id", 2, "amount", "5", "remainingTimes", 3, "refreshMode", 0));
        options.add(map("id", 3, "amount", "20", "remainingTimes", 3, "refreshMode", 0));
    }

    /** The update check's answer from now on: a null versionName offers none. */
    public static synchronized void setUpdate(String versionName, String content) {
        update = versionName == null ? null
                : map("versionName", versionName, "content", content, "downloadUrl", baseUrl + APK_PATH);
    }

    /** The user's coins from now on (10000 coins are 1 yuan). */
    public static synchronized void setCoin(int coins) {
        coin = coins;
    }

    /** Another member's city-group chat record, which the next pull hands on. */
    public static synchronized void addChat(String from, String content) {
        chats.add(record(from, "", content, 0));
    }

    /** The body of the last request to path, or null. */
    public static synchronized String lastBody(String path) {
        return lastBodies.get(path);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = Okio.buffer(Okio.source(exchange.getRequestBody())).readUtf8();
        byte[] answer;
        String type = "application/json; charset=utf-8";
        if (GAME_PATH.equals(path)) {
            answer = GAME_PAGE.getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (APK_PATH.equals(path)) {
            answer = "stand-in apk".getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.android.package-archive";
        } else {
            Object json;
            synchronized (StandInServer.class) {
                lastBodies.put(path, body);
                JsonElement parsed = body.isEmpty() ? null : JsonParser.parseString(body);
                json = answer(path, parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject());
            }
            answer = json == null ? new byte[0] : GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(answer.length == 0 ? 404 : 200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Object answer(String path, JsonObject req) {
        switch (path) {
            case LUCKY + "user/login/weChat":
                nickname = text(req, "nickname");
                avatarUrl = text(req, "avatarUrl");
                return ok(map("accessToken", "standin-token-" + text(req, "unionId")));
            case LUCKY + "user/userInfo":
                if (!req.has("phead") || text(req.getAsJsonObject("phead"), "access_token").isEmpty()) {
                    return map("code", -1, "message", "请先登录");
                }
                return ok(map("city", "深圳", "avatarUrl", avatarUrl, "nickname", nickname, "coin", coin));
            case LUCKY + "cashOut/index":
                return ok(map("gold", map("goldPoint", coin, "exchangeAmount", yuan(coin)), "list", options,
                        "rule", "1. 金币满0.3元即可提现\n2. 提现1-3个工作日到账"));
            case LUCKY + "cashOut/action":
                return withdraw(text(req, "id"));
            case LUCKY + "cashOut/record":
                return ok(map("list", withdrawals));
            case LUCKY + "popularity/chart":
                return ok(map("userPopularityInfo", map("popularValue", popularity, "nickname", nickname, "avatarUrl", avatarUrl),
                        "chart", chart()));
            case LUCKY + "popularity/update":
                popularity++;
                return ok(null);
            case LUCKY + "sysConfig/pollingTime":
                return ok(map("param", "20"));
            case LUCKY + "sysNotification/index":
                return after(notices, text(req, "last_notice_id"), "lastId", "content");
            case LUCKY + "userChatRecord/pull":
                return after(chats, text(req, "last_record_id"), "lastRecordId", "records");
            case LUCKY + "userChatRecord/send":
                chats.add(record(nickname, avatarUrl, text(req, "content"), req.has("type") ? req.get("type").getAsLong() : 0));
                return ok(map("id", chats.get(chats.size() - 1).get("id")));
            case LUCKY + "watchAdVideo/upload": {
                coin += RED_PACKET_COIN;
                piggyPoint += RED_PACKET_COIN / 10;
                List<Map<String, Object>> takers = packetsTaken.computeIfAbsent(text(req, "id"), k -> new ArrayList<>());
                takers.add(map("ctime", String.format(Locale.CHINA, "%tR", System.currentTimeMillis()),
                        "nickname", nickname, "coin", RED_PACKET_COIN, "avatarUrl", avatarUrl));
                return ok(null);
            }
            case LUCKY + "userChatRecord/userRedPacketRecord":
                return ok(map("list", packetsTaken.getOrDefault(text(req, "id"), Collections.emptyList())));
            case LUCKY + "piggyBank/index":
                return ok(map("point", piggyPoint, "status", !piggyClaimed && piggyPoint > 0 ? 1 : 0));
            case LUCKY + "piggyBank/receiveThenAddPoint":
                coin += piggyPoint;
                piggyPoint = 0;
                piggyClaimed = true;
                return ok(null);
            case "/callshow-account/api/user/openScreenECPM":
                return ok(null);
            case "/callshow-account/api/sys/app/update":
                return map("data", map("updateFlag", update != null, "config", update));
            case "/api/sensor/event": {
                List<Map<String, Object>> saved = new ArrayList<>();
                for (JsonElement stat : req.has("sensorList") ? req.getAsJsonArray("sensorList") : new JsonArray()) {
                    saved.add(map("sessionId", text(stat.getAsJsonObject(), "sessionId")));
                }
                return map("data", map("sensorList", saved));
            }
            default:
                return null;
        }
    }

    private static Object withdraw(String id) {
        for (Map<String, Object> option : options) {
            if (!String.valueOf(option.get("id")).equals(id)) {
                continue;
            }
            String amount = (String) option.get("amount");
            int cost = Math.round(Float.parseFloat(amount) * 10000);
            int remaining = (Integer) option.get("remainingTimes");
            if (remaining <= 0) {
                return map("code", 1, "message", "今日提现次数已用完");
            }
            if (coin < cost) {
                return map("code", 1, "message", "金币不足");
            }
            coin -= cost;
            option.put("remainingTimes", remaining - 1);
            withdrawals.add(0, map("amount", amount, "createTime", System.currentTimeMillis(), "state", 1,
                    "itemType", 1, "remark", ""));
            notices.add(notice(2, "提现审核中", "您申请提现的" + amount + "元正在审核"));
            return ok(null);
        }
        return map("code", 1, "message", "提现档位不存在");
    }

    /** The popularity chart: 25 players from 9999 down, 300 apart. */
    private static List<Map<String, Object>> chart() {
        List<Map<String, Object>> chart = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            chart.add(map("popularValue", 9999 - i * 300, "nickname", "同城网友" + (i + 1), "avatarUrl", ""));
        }
        return chart;
    }

    /** The rows whose id is past lastId, and the last id answered (lastId itself when none). */
    private static Object after(List<Map<String, Object>> rows, String lastId, String lastKey, String listKey) {
        long last = lastId.isEmpty() ? 0 : Long.parseLong(lastId);
        List<Map<String, Object>> newer = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (Long.parseLong((String) row.get("id")) > last) {
                newer.add(row);
            }
        }
        return ok(map(lastKey, newer.isEmpty() ? lastId : newer.get(newer.size() - 1).get("id"), listKey, newer));
    }

    private static Map<String, Object> record(String from, String avatar, String content, long type) {
        return map("id", String.valueOf(nextId++), "nickname", from, "avatarUrl", avatar, "content", content, "type", type);
    }

    private static Map<String, Object> notice(long type, String title, String content) {
        return map("id", String.valueOf(nextId++), "title", title, "content", content, "type", type);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = map("code", 0, "message", "success");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String yuan(int coins) {
        return String.format(Locale.CHINA, "%.2f", coins / 10000f);
    }
}
