package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's backend, which can't be had: a small in-memory HTTP JSON server on this
 * machine, seeded from seed.json. Every call is a POST of JSON; the answer is {code, message, data},
 * code 0 on success. The caller is known by the "token" header that login returned.
 * Run: java backend.Backend PORT [SEED_FILE] (seed defaults to stubs/backend/seed.json).
 */
public class Backend {
    /** The whole state, shaped like seed.json; tests may read and change it. */
    public final JsonObject data;
    private int port;
    private HttpServer http;

    /** port 0 picks a free one at the first start. */
    public Backend(int port, Reader seed) {
        this.port = port;
        data = JsonParser.parseReader(seed).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        int port = new Backend(Integer.parseInt(args[0]), new FileReader(args.length > 1 ? args[1] : "stubs/backend/seed.json")).start();
        System.out.println("Backend stand-in on http://localhost:" + port + "/");
    }

    /** Starts serving (again on the same port after stop); returns the port. */
    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return port = http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The user record with this login account, or null. */
    public synchronized JsonObject user(String account) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (account != null && account.equals(str(u.getAsJsonObject(), "account"))) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject in = JsonParser.parseReader(reader).getAsJsonObject();
            String path = exchange.getRequestURI().getPath().substring(1);
            synchronized (this) {
                answer.add("data", path.equals("user/login") ? login(in) : call(path, in, caller(exchange.getRequestHeaders().getFirst("token"))));
            }
            answer.addProperty("code", 0);
        } catch (Fail f) {
            answer.addProperty("code", f.code);
            answer.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("code", 400);
            answer.addProperty("message", "bad request: " + e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement login(JsonObject in) {
        JsonObject u = user(str(in, "account"));
        if (u == null || !str(u, "password").equals(str(in, "password"))) {
            throw new Fail(2, "wrong account or password");
        }
        JsonObject result = new JsonObject();
        result.add("user", u.get("info"));
        result.add("token", u.get("token"));
        return result;
    }

    private JsonElement call(String path, JsonObject in, JsonObject me) {
        JsonObject out = new JsonObject();
        switch (path) {
            case "user/list": {
                JsonArray list = new JsonArray();
                for (JsonElement id : in.getAsJsonArray("ids")) {
                    JsonObject u = byId(id.getAsString());
                    if (u != null) {
                        list.add(u.get("info"));
                    }
                }
                return list;
            }
            case "user/update": {
                JsonObject info = me.getAsJsonObject("info");
                refuse(in, "name", 45, "improper nickname");
                refuse(in, "signature", 46, "improper signature");
                for (String key : new String[]{"name", "signature", "age", "height", "gender", "avatar"}) {
                    if (in.has(key)) {
                        info.add(key, in.get(key));
                    }
                }
                return JsonNull.INSTANCE;
            }
            case "block/list": {
                JsonArray list = new JsonArray();
                for (JsonElement id : me.getAsJsonArray("blocked")) {
                    JsonObject info = byId(id.getAsString()).getAsJsonObject("info");
                    JsonObject blocked = new JsonObject();
                    blocked.add("userId", info.get("userId"));
                    blocked.add("name", info.get("name"));
                    blocked.add("avatar", info.get("avatar"));
                    list.add(blocked);
                }
                return list;
            }
            case "block/add": {
                JsonPrimitive id = new JsonPrimitive(str(in, "userId"));
                if (byId(id.getAsString()) == null) {
                    throw new Fail(404, "no such user");
                }
                if (!me.getAsJsonArray("blocked").contains(id)) {
                    me.getAsJsonArray("blocked").add(id);
                }
                return JsonNull.INSTANCE;
            }
            case "block/remove":
                me.getAsJsonArray("blocked").remove(new JsonPrimitive(str(in, "userId")));
                return JsonNull.INSTANCE;
            case "diamond/goods":
                if (!in.get("primitive").getAsBoolean() && str(data, "goodsLink") != null && !str(data, "goodsLink").isEmpty()) {
                    out.add("link", data.get("goodsLink"));
                    out.add("linkType", data.get("goodsLinkType"));
                } else {
                    out.add("list", data.get("goods"));
                }
                return out;
            case "diamond/balance":
                out.add("count", me.get("balance"));
                return out;
            case "diamond/intercept":
                out.addProperty("data", String.format(str(data, "intercept"), me.get("balance").getAsInt()));
                return out;
            case "banner/list": {
                JsonArray list = new JsonArray();
                for (JsonElement b : data.getAsJsonArray("banners")) {
                    if (b.getAsJsonObject().get("type").getAsInt() == in.get("type").getAsInt()) {
                        list.add(b);
                    }
                }
                return list;
            }
            case "anchor/list": {
                JsonArray list = new JsonArray();
                int skip = (in.get("page").getAsInt() - 1) * in.get("size").getAsInt();
                for (JsonElement u : data.getAsJsonArray("users")) {
                    if (u.getAsJsonObject().has("anchor") && skip-- <= 0 && list.size() < in.get("size").getAsInt()) {
                        list.add(u.getAsJsonObject().get("info"));
                    }
                }
                return list;
            }
            case "notify/unread":
            case "notify/header": {
                int unread = 0;
                JsonObject latest = null;
                for (JsonElement n : data.getAsJsonArray("notices")) {
                    JsonObject notice = n.getAsJsonObject();
                    if (str(notice, "to").equals(str(me.getAsJsonObject("info"), "userId"))) {
                        unread += notice.get("read").getAsBoolean() ? 0 : 1;
                        latest = latest == null || latest.get("time").getAsLong() < notice.get("time").getAsLong() ? notice : latest;
                    }
                }
                if (path.equals("notify/unread")) {
                    return new JsonPrimitive(unread);
                }
                out.add("defaultTitle", data.get("defaultNoticeTitle"));
                if (latest != null) {
                    out.add("title", latest.get("title"));
                    out.add("time", latest.get("time"));
                }
                out.addProperty("unreadCount", unread);
                return out;
            }
            case "vip/status":
                out.add("vip", me.get("vip"));
                return out;
            case "photo/config":
                return photoConfig(byId(str(in, "userStringId")));
            case "photo/buy": {
                JsonObject owner = byId(str(in, "account"));
                for (JsonElement p : owner == null || !owner.has("photos") ? new JsonArray() : owner.getAsJsonArray("photos")) {
                    if (p.getAsJsonObject().get("id").getAsLong() == in.get("photoId").getAsLong()) {
                        int price = photoConfig(owner).get("price").getAsInt();
                        pay(me, price);
                        out.add("privatePhotoUrl", p.getAsJsonObject().get("url"));
                        out.addProperty("buyDiamonds", price);
                        out.addProperty("unlockInfo", str(me.getAsJsonObject("info"), "name") + " unlocked a photo for " + price + " diamonds");
                        return out;
                    }
                }
                throw new Fail(404, "no such photo");
            }
            case "gift/list":
                return data.get("gifts");
            case "gift/send":
                if (byId(str(in, "userStringId")) == null) {
                    throw new Fail(404, "no such user");
                }
                for (JsonElement g : data.getAsJsonArray("gifts")) {
                    if (g.getAsJsonObject().get("giftId").getAsInt() == in.get("giftId").getAsInt()) {
                        pay(me, g.getAsJsonObject().get("price").getAsInt());
                        return g;
                    }
                }
                throw new Fail(404, "no such gift");
            case "translate":
                return new JsonPrimitive("[en] " + str(in, "text"));
            default:
                throw new Fail(404, "no such call: " + path);
        }
    }

    private JsonObject caller(String token) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (token != null && token.equals(str(u.getAsJsonObject(), "token"))) {
                return u.getAsJsonObject();
            }
        }
        throw new Fail(401, "not logged in");
    }

    /** The user with this server id or IM account, or null. */
    private JsonObject byId(String id) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject info = u.getAsJsonObject().getAsJsonObject("info");
            if (str(info, "userId").equals(id) || str(info, "accid").equals(id)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject photoConfig(JsonObject user) {
        return (user != null && user.has("photoConfig") ? user : data).getAsJsonObject("photoConfig");
    }

    private void pay(JsonObject me, int price) {
        int balance = me.get("balance").getAsInt();
        if (balance < price) {
            throw new Fail(9, "diamonds not enough");
        }
        me.addProperty("balance", balance - price);
    }

    private void refuse(JsonObject in, String key, int code, String message) {
        for (JsonElement word : data.getAsJsonArray("badWords")) {
            if (in.has(key) && str(in, key).toLowerCase().contains(word.getAsString())) {
                throw new Fail(code, message);
            }
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
