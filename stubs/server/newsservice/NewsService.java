/*
 * Stand-in for the news service the news SDK posts to (unnamed.SdkRequest: the APIs getuid, q, qs,
 * uic and ucl under {base}{api}?a=..&v=1.0&t=yyyyMMddHHmmss) and for the ad notice URLs its items
 * hand out. It reads each body as SdkRequest writes it (gzip of DES with the 8-byte key of the
 * appkey's first 5 bytes and the last 3 digits of t) and answers JSON the same way with the same key.
 * Its news items come from the data file stubs/server-data/newsservice/news.json.
 */
package newsservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewsService {

    /** appid -> appkey of the apps this service knows */
    private final Map<String, String> apps;

    private final List<JSONObject> news = new ArrayList<JSONObject>();

    private final HttpServer server;

    private final Map<String, List<String>> channels = new HashMap<String, List<String>>();

    private final Map<String, List<JSONObject>> actions = new HashMap<String, List<JSONObject>>();

    private final Map<String, Integer> noticeHits = new LinkedHashMap<String, Integer>();

    /** uid + channel -> index of the next older item for a pull-up */
    private final Map<String, Integer> nextOlder = new HashMap<String, Integer>();

    /** Starts the service on 127.0.0.1 at a free port. */
    public NewsService(Map<String, String> apps) throws Exception {
        this.apps = apps;
        JSONArray items = new JSONArray(new String(readAll(
                NewsService.class.getResourceAsStream("/newsservice/news.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < items.length(); i++) {
            news.add(items.getJSONObject(i));
        }
        // newest first
        news.sort((a, b) -> Long.compare(b.optLong("date"), a.optLong("date")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/NewsOpenApi/", this::handleApi);
        server.createContext("/ad/", this::handleNotice);
        server.start();
    }

    /** The url to hand to setSdkParams. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/NewsOpenApi/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> channels(String uid) {
        return channels.get(uid);
    }

    public synchronized List<JSONObject> actions(String uid) {
        return actions.containsKey(uid) ? new ArrayList<JSONObject>(actions.get(uid)) : new ArrayList<JSONObject>();
    }

    /** Hits per notice URL (path and query). */
    public synchronized Map<String, Integer> noticeHits() {
        return new LinkedHashMap<String, Integer>(noticeHits);
    }

    private void handleNotice(HttpExchange exchange) throws IOException {
        synchronized (this) {
            noticeHits.merge(exchange.getRequestURI().toString(), 1, Integer::sum);
        }
        send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            String api = exchange.getRequestURI().getPath().substring("/NewsOpenApi/".length());
            String t = null;
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                if (pair.startsWith("t=")) {
                    t = pair.substring(2);
                }
            }
            byte[] body = readAll(exchange.getRequestBody());
            byte[] openedBy = null;
            for (Map.Entry<String, String> app : apps.entrySet()) {
                byte[] key = makeKey(app.getValue(), t);
                JSONObject request = open(body, key);
                if (request != null && app.getKey().equals(request.getJSONObject("base").optString("appid"))) {
                    JSONObject reply = answer(api, request);
                    reply(exchange, reply == null ? 404 : 200, reply, key);
                    return;
                } else if (request != null) {
                    openedBy = key;
                }
            }
            // a known key under an appid that is not its own
            reply(exchange, openedBy == null ? 400 : 200, result("1003", "appid does not match appkey"), openedBy);
        } catch (Exception e) {
            send(exchange, 400, null);
        }
    }

    private JSONObject answer(String api, JSONObject request) throws Exception {
        JSONObject base = request.getJSONObject("base");
        JSONObject param = request.optJSONObject("param");
        String uid = base.optString("uid");
        if ("getuid".equals(api)) {
            String device = base.optString("imei") + "|" + base.optString("imsi") + "|"
                    + base.optString("androidid") + "|" + base.optString("mac");
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(device.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return result("0", "ok").put("uid", hex.substring(0, 16));
        } else if ("q".equals(api)) {
            return flows(uid, param);
        } else if ("qs".equals(api)) {
            JSONArray ids = param.getJSONArray("ids");
            JSONArray data = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                for (JSONObject item : news) {
                    if (item.optString("id").equals(ids.getString(i))) {
                        data.put(new JSONObject().put("id", item.optString("id")).put("title", item.optString("title"))
                                .put("summary", item.optString("summary")).put("content", item.optString("content")));
                    }
                }
            }
            return data.length() == 0 ? result("0", "no such ids") : result("0", "ok").put("data", data);
        } else if ("uic".equals(api)) {
            List<String> list = new ArrayList<String>();
            JSONArray array = param.getJSONArray("channels");
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            synchronized (this) {
                channels.put(uid, list);
            }
            return result("0", "ok");
        } else if ("ucl".equals(api)) {
            JSONArray info = param.getJSONArray("info");
            synchronized (this) {
                List<JSONObject> list = actions.computeIfAbsent(uid, k -> new ArrayList<JSONObject>());
                for (int i = 0; i < info.length(); i++) {
                    JSONObject entry = info.getJSONObject(i);
                    JSONObject action = new JSONObject().put("action", entry.getString("action"))
                            .put("time", entry.getString("time"));
                    list.add(entry.has("sid") ? action.put("sid", entry.getString("sid"))
                            : action.put("id", entry.getString("id")));
                }
            }
            return result("0", "ok");
        }
        return null;
    }

    /** pull 1 gives the newest page of the channel, 2 the page older than the last one given to this uid. */
    private JSONObject flows(String uid, JSONObject param) throws Exception {
        String channel = param.getString("channel");
        int num = param.getInt("num");
        boolean speechOnly = "1".equals(param.optString("scene"));
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject item : news) {
            if (item.optString("channel").equals(channel) && (!speechOnly || item.optBoolean("speech"))) {
                items.add(item);
            }
        }
        int from;
        synchronized (this) {
            Integer older = nextOlder.get(uid + "/" + channel);
            from = "2".equals(param.optString("pull")) && older != null ? older : 0;
            nextOlder.put(uid + "/" + channel, Math.min(from + num, items.size()));
        }
        JSONArray data = new JSONArray();
        for (JSONObject item : items.subList(Math.min(from, items.size()), Math.min(from + num, items.size()))) {
            JSONObject out = new JSONObject(item.toString());
            out.remove("content");
            JSONObject ad = out.optJSONObject("adparam");
            if (ad != null) {
                for (String name : new String[] {"noticeurl", "clicknoticeurl", "ignorenoticeurl"}) {
                    // notice paths point back at this service
                    ad.put(name, ad.getString(name).replaceAll("(^|;)/", "$1http://127.0.0.1:"
                            + server.getAddress().getPort() + "/"));
                }
            }
            data.put(out);
        }
        return result("0", "ok").put("data", data);
    }

    private static JSONObject result(String code, String desc) throws Exception {
        return new JSONObject().put("code", code).put("desc", desc);
    }

    /** gunzip, DES-decrypt and read as the request JSON; null when this key does not open it */
    private static JSONObject open(byte[] body, byte[] key) {
        try {
            JSONObject request = new JSONObject(new String(des(Cipher.DECRYPT_MODE,
                    readAll(new GZIPInputStream(new ByteArrayInputStream(body))), key), StandardCharsets.UTF_8));
            return request.has("base") ? request : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** appkey's first 5 bytes, then the last 3 characters of the yyyyMMddHHmmss stamp */
    private static byte[] makeKey(String appkey, String stamp) {
        byte[] key = new byte[8];
        System.arraycopy(appkey.getBytes(), 0, key, 0, 5);
        for (int i = 0; i < 3; i++) {
            key[5 + i] = (byte) stamp.charAt(stamp.length() - 3 + i);
        }
        return key;
    }

    private static byte[] des(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return cipher.doFinal(data);
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    /** Only a 200 carries the reply, sealed as the request was. */
    private static void reply(HttpExchange exchange, int status, JSONObject reply, byte[] key) throws Exception {
        send(exchange, status, status != 200 ? null
                : gzip(des(Cipher.ENCRYPT_MODE, reply.toString().getBytes(StandardCharsets.UTF_8), key)));
    }

    /** A null body sends none; otherwise Content-Length carries its size. */
    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
