/*
 * The local API server: a stand-in for the app's backend (ApiConstant.BASE_SERVER_URL), which can't
 * be had. Plain JDK com.sun.net.httpserver on 127.0.0.1 only. It reads its data from the JSON files
 * in stubs/server/data (or the folder named by the system property api.server.data) and keeps
 * what is posted in memory for as long as it runs (the files are never written).
 *
 * Use (tests and the start launcher):
 *   String base = ApiServer.start();      // e.g. "http://127.0.0.1:41234/"; a free port; idempotent
 *   String base = ApiServer.start(8765);  // a given port
 *   ApiServer.stop();
 *   ApiServer.smsCode(phone)              // the code the "SMS" of bbs/user/code carried (also logged)
 * One server serves the whole JVM: Robolectric loads its own copy of this class in each sandbox, so
 * start() first looks for a running one in the system property api.server.url, and smsCode asks the
 * server over HTTP (GET sms?phone, this stand-in's own path).
 *   java ... apiserver.ApiServer [port]   // runs it in the foreground
 * start() also points this JVM at it: api.base.url (read by ApiConstant; set only if not set yet)
 * and http.proxyHost/http.proxyPort, so absolute http URLs the app fetches (search suggestions, RSS
 * feeds, ...) arrive here as proxy requests with an absolute URI. A restart reuses the last port.
 * Every Surefire run starts it first, through ApiServerListener (named in the pom), so the tests
 * and the start launcher find it running.
 *
 * Every API answer is the app's envelope {status, message, data}: 200 ok, 1001 for a missing or
 * unknown login token on the calls that need a login, 400/404 otherwise. Lists are paged from 0 with
 * PAGE_SIZE items. "{base}" in data strings is replaced by this server's base URL.
 *   GET  app/api/v1/ad/config                 ad_config.json (no ad: empty ids)
 *   GET  app/api/v1/recommend/query           recommend.json (all groups)
 *   GET  app/api/v1/recommend/all?pageNo      recommend.json, paged
 *   GET  app/api/v1/fav/query?pageNo          favs.json + uploaded favourites, most rated first, paged;
 *                                             rated = this user (or device model) rated it
 *   POST app/api/v1/fav/rate {id}             toggles this user's (or model's) rate on a favourite
 *   POST app/api/v1/fav/enter {id}            counts an entry
 *   POST app/api/v1/fav/add {url,title,icon_url}  adds (or re-counts) an uploaded favourite
 *   GET  bbs/user/code?phone                  issues a 6-digit code for an 11-digit phone
 *   POST bbs/user/login {phone,code}          checks the code, finds or creates the user, issues a token
 *   POST bbs/user/wxlogin {code}              WeChat auth code: finds or creates its user, issues a token
 *   POST bbs/user/modify {userId,nickName,avatar}  needs the token of that user; changes the user; a
 *                                             nickName over 20 chars, with other than letters, digits,
 *                                             _ - or space, or another user's is refused: 2001/2002/2003
 *   GET  app/api/v1/version                   version.json; apkUrl's size is the served file's size
 *   POST app/api/v1/web_rule                  {version,url} of files/rule_all.json
 *   POST app/api/v2/ad_fb {url}               keeps the reported page URL
 *   GET  app/api/v2/web_config                {block,hiden} {version,url} of files/rule_block.json, rule_hiden.json
 *   POST app/api/v1/js                        {version,url} of files/inject.js
 *   GET  app/api/v2/source_selectors          source_selectors.json
 *   GET  app/api/v1/search_engine             search_engines.json
 *   GET  app/api/v1/hot_search/query          hot_search.json
 *   GET  app/api/v1/search_js_config          {version,url} of files/search_js_collection.json
 *   POST channel/list {group,region,page}     channels.json filtered by group and region, paged
 *   POST channel/menu {group}                 regions.json filtered by group
 *   POST channel/search {keyword,page}        channels whose name holds the keyword, paged
 *   GET  app/api/v1/comment/tabs              comment_tabs.json
 *   GET  app/api/v1/comment/list?resourceId&cursor   comments of that tab (tab "types" list the
 *                                             resourceTypes), newest first, older than cursor (create_time)
 *   GET  app/api/v1/comment/detail?resourceId&commentId&resourceType  Detail of that comment
 *   POST app/api/v1/comment/rate {userId,commentId,resourceType,rate}  login; sets or clears a like
 *   POST app/api/v1/comment/created {userId,pageNum}  login; that user's comments, paged
 *   POST app/api/v1/comment/star {userId,pageNum}     login; comments that user liked, paged
 *   GET  app/api/v1/rss/collections?createTime  rss_collections.json, newest first, created before
 *                                             createTime (0 = from the newest), paged
 *   GET  files/NAME                           data/files/NAME; a Range of bytes gets that part (206)
 *   proxy GET http://suggestion.baidu.com/su?wd&cb  cb({"q":wd,"p":false,"s":[suggestions.json words holding wd]});
 *   proxy GET http://HOST/PATH                data/web/HOST/PATH (or PATH.json, PATH.xml): RSS feeds, pages
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class ApiServer {
    public static final int PAGE_SIZE = 5;
    public static final int TOKEN_EXPIRED = 1001;

    private static HttpServer server;
    private static int lastPort;
    private static String base;
    private static File dataDir;
    private static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Random random = new Random();

    // what the server keeps while it runs
    private static final Map<String, JsonElement> files = new HashMap<>();
    private static JsonArray users, favs, comments;
    private static final Map<String, String> tokens = new HashMap<>();   // token -> userId
    private static final Map<String, String> codes = new HashMap<>();    // phone -> code
    private static final List<String> feedbacks = new ArrayList<>();

    public static String start() {
        return start(lastPort);
    }

    public static synchronized String start(int port) {
        String running = System.getProperty("api.server.url");
        if (server == null && running != null) {
            return running;
        }
        if (server == null) {
            try {
                load();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("api server: " + e, e);
            }
            server.createContext("/", ApiServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            lastPort = server.getAddress().getPort();
            base = "http://127.0.0.1:" + lastPort + "/";
            log("listening on " + base + " with data " + dataDir);
            System.setProperty("api.server.url", base);
        }
        if (System.getProperty("api.base.url") == null) {
            System.setProperty("api.base.url", base);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(lastPort));
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty("api.server.url");
            log("stopped");
        }
    }

    public static String smsCode(String phone) {
        try {
            URL url = new URL(start() + "sms?phone=" + URLEncoder.encode(phone, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            try (InputStream in = connection.getInputStream()) {
                String code = new String(readAll(in), StandardCharsets.UTF_8);
                return code.isEmpty() ? null : code;
            }
        } catch (IOException e) {
            throw new IllegalStateException("api server: " + e, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Thread.currentThread().join();
    }

    private static void log(String msg) {
        System.out.println("[api-server] " + msg);
    }

    // ---- data -------------------------------------------------------------------------------

    private static void load() throws IOException {
        String dir = System.getProperty("api.server.data", "stubs/server/data");
        dataDir = new File(dir).getAbsoluteFile();
        files.clear();
        File[] list = dataDir.listFiles((d, name) -> name.endsWith(".json"));
        if (list == null) {
            throw new IOException("no data folder " + dataDir);
        }
        for (File f : list) {
            files.put(f.getName(), JsonParser.parseString(read(f)));
        }
        users = data("users.json").getAsJsonArray();
        favs = data("favs.json").getAsJsonArray();
        comments = data("comments.json").getAsJsonArray();
        tokens.clear();
        codes.clear();
        feedbacks.clear();
    }

    private static JsonElement data(String name) {
        JsonElement e = files.get(name);
        if (e == null) {
            throw new IllegalStateException("missing data file " + name);
        }
        return e;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> query = parseQuery(uri.getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            log(ex.getRequestMethod() + " " + uri + (body.isEmpty() ? "" : " " + body));
            if (uri.getHost() != null) {
                proxy(ex, uri, query);
                return;
            }
            String path = uri.getPath().replaceAll("^/+", "");
            if (path.equals("sms")) {
                String code;
                synchronized (ApiServer.class) {
                    code = codes.getOrDefault(query.get("phone"), "");
                }
                sendText(ex, 200, "text/plain", code);
                return;
            }
            if (path.startsWith("files/")) {
                sendFile(ex, new File(new File(dataDir, "files"), path.substring(6)));
                return;
            }
            JsonObject json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            JsonObject answer;
            synchronized (ApiServer.class) {
                answer = api(path, query, json, token);
            }
            sendText(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).replace("{base}", base));
        } catch (RuntimeException e) {
            log("error " + e);
            sendText(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope(400, String.valueOf(e.getMessage()), null)));
        } finally {
            ex.close();
        }
    }

    private static JsonObject api(String path, Map<String, String> q, JsonObject b, String token) {
        switch (path) {
            case "app/api/v1/ad/config":
                return ok(data("ad_config.json"));
            case "app/api/v1/recommend/query":
                return ok(data("recommend.json"));
            case "app/api/v1/recommend/all":
                return ok(page(list(data("recommend.json")), intOf(q.get("pageNo"))));
            case "app/api/v1/fav/query":
                return favQuery(intOf(q.get("pageNo")), token, q.get("model"));
            case "app/api/v1/fav/rate":
                return favRate(str(b, "id"), rater(token, str(b, "model")));
            case "app/api/v1/fav/enter":
                JsonObject entered = find(favs, "_id", str(b, "id"));
                if (entered == null) return envelope(404, "no such favourite", null);
                entered.addProperty("enterCount", intOf(str(entered, "enterCount")) + 1);
                return ok(null);
            case "app/api/v1/fav/add":
                return favAdd(b);
            case "bbs/user/code":
                return requestCode(q.get("phone"));
            case "bbs/user/login":
                return login(str(b, "phone"), str(b, "code"));
            case "bbs/user/wxlogin":
                return wxLogin(str(b, "code"));
            case "bbs/user/modify":
                return modify(b, token);
            case "app/api/v1/version":
                JsonObject version = data("version.json").deepCopy().getAsJsonObject();
                File apk = new File(new File(dataDir, "files"), str(version, "apkUrl").replace("{base}files/", ""));
                version.addProperty("size", apk.length());
                return ok(version);
            case "app/api/v1/web_rule":
                return ok(urlConfig("rule_all.json"));
            case "app/api/v2/ad_fb":
                if (str(b, "url") == null) return envelope(400, "no url", null);
                feedbacks.add(str(b, "url"));
                return ok(null);
            case "app/api/v2/web_config":
                JsonObject rules = new JsonObject();
                rules.add("block", urlConfig("rule_block.json"));
                rules.add("hiden", urlConfig("rule_hiden.json"));
                return ok(rules);
            case "app/api/v1/js":
                return ok(urlConfig("inject.js"));
            case "app/api/v2/source_selectors":
                return ok(data("source_selectors.json"));
            case "app/api/v1/search_engine":
                return ok(data("search_engines.json"));
            case "app/api/v1/hot_search/query":
                return ok(data("hot_search.json"));
            case "app/api/v1/search_js_config":
                return ok(urlConfig("search_js_collection.json"));
            case "channel/list":
                return ok(page(channels(str(b, "group"), str(b, "region"), null), intOf(str(b, "page"))));
            case "channel/menu":
                return ok(filter(list(data("regions.json")), "group", str(b, "group")));
            case "channel/search":
                return ok(page(channels(null, null, str(b, "keyword")), intOf(str(b, "page"))));
            case "app/api/v1/comment/tabs":
                return ok(data("comment_tabs.json"));
            case "app/api/v1/comment/list":
                return ok(commentPage(q.get("resourceId"), q.get("cursor")));
            case "app/api/v1/comment/detail":
                return commentDetail(q.get("resourceId"), q.get("commentId"), token);
            case "app/api/v1/comment/rate":
                return commentRate(b, token);
            case "app/api/v1/comment/created":
            case "app/api/v1/comment/star":
                return commentHistory(path.endsWith("star"), b, token);
            case "app/api/v1/rss/collections":
                return ok(rssCollections(longOf(q.get("createTime"))));
            default:
                return envelope(404, "no such api: " + path, null);
        }
    }

    // ---- users ------------------------------------------------------------------------------

    private static JsonObject requestCode(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return envelope(400, "手机号格式不正确", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        log("sms code for " + phone + ": " + code);
        return ok(null);
    }

    private static JsonObject login(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return envelope(400, "验证码错误", null);
        }
        codes.remove(phone);
        JsonObject user = find(users, "phone", phone);
        if (user == null) {
            user = newUser("用户" + phone.substring(7));
            user.addProperty("phone", phone);
        }
        return ok(withToken(user));
    }

    private static JsonObject wxLogin(String code) {
        if (code == null || code.isEmpty()) {
            return envelope(400, "微信授权失败", null);
        }
        JsonObject user = find(users, "wxCode", code);
        if (user == null) {
            user = newUser("微信用户" + (users.size() + 1));
            user.addProperty("wxCode", code);
        }
        return ok(withToken(user));
    }

    private static JsonObject modify(JsonObject b, String token) {
        JsonObject user = userOf(token);
        if (user == null) {
            return envelope(TOKEN_EXPIRED, "登录已过期，请重新登录", null);
        }
        if (str(b, "userId") != null && !str(b, "userId").equals(str(user, "userId"))) {
            return envelope(400, "不能修改其他用户", null);
        }
        String name = str(b, "nickName");
        if (name != null) {
            if (name.length() > 20) return envelope(2001, "昵称太长", null);
            if (!name.matches("[\\p{L}\\p{N}_\\- ]+")) return envelope(2002, "昵称含有非法字符", null);
            JsonObject other = find(users, "nickName", name);
            if (other != null && other != user) return envelope(2003, "昵称已被使用", null);
            user.addProperty("nickName", name);
        }
        if (str(b, "avatar") != null) user.addProperty("avatar", str(b, "avatar"));
        JsonObject answer = publicUser(user);
        answer.addProperty("token", token);
        return ok(answer);
    }

    private static JsonObject newUser(String nickName) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", "u" + (users.size() + 1));
        user.addProperty("nickName", nickName);
        user.addProperty("avatar", "");
        users.add(user);
        return user;
    }

    private static JsonObject withToken(JsonObject user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(token, str(user, "userId"));
        JsonObject answer = publicUser(user);
        answer.addProperty("token", token);
        return answer;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", str(user, "userId"));
        u.addProperty("nickName", str(user, "nickName"));
        u.addProperty("avatar", str(user, "avatar"));
        return u;
    }

    private static JsonObject userOf(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : find(users, "userId", userId);
    }

    /** Who rates a favourite: the logged-in user, else the device model from the body. */
    private static String rater(String token, String model) {
        JsonObject user = userOf(token);
        return user != null ? str(user, "userId") : "model:" + model;
    }

    // ---- favourites -------------------------------------------------------------------------

    private static JsonObject favQuery(int pageNo, String token, String model) {
        String who = rater(token, model);
        List<JsonObject> sorted = objects(favs);
        sorted.sort(Comparator.comparingInt((JsonObject f) -> -raters(f).size()));
        JsonArray out = new JsonArray();
        for (JsonElement e : page(sorted, pageNo)) {
            JsonObject f = e.getAsJsonObject();
            JsonObject v = new JsonObject();
            for (String k : new String[]{"_id", "title", "url", "icon_url"}) v.addProperty(k, str(f, k));
            v.addProperty("rateCount", String.valueOf(raters(f).size()));
            v.addProperty("rated", contains(raters(f), who));
            out.add(v);
        }
        return ok(out);
    }

    private static JsonObject favRate(String id, String who) {
        JsonObject fav = find(favs, "_id", id);
        if (fav == null) return envelope(404, "no such favourite", null);
        JsonArray raters = raters(fav);
        if (!removeString(raters, who)) raters.add(who);
        return ok(null);
    }

    private static JsonObject favAdd(JsonObject b) {
        String url = str(b, "url");
        if (url == null || url.isEmpty()) return envelope(400, "no url", null);
        JsonObject fav = find(favs, "url", url);
        if (fav == null) {
            fav = new JsonObject();
            fav.addProperty("_id", "f" + (favs.size() + 1));
            fav.addProperty("url", url);
            fav.add("raters", new JsonArray());
            favs.add(fav);
        }
        fav.addProperty("title", str(b, "title"));
        fav.addProperty("icon_url", str(b, "icon_url"));
        fav.addProperty("uploads", intOf(str(fav, "uploads")) + 1);
        return ok(null);
    }

    private static JsonArray raters(JsonObject item) {
        if (!item.has("raters")) item.add("raters", new JsonArray());
        return item.getAsJsonArray("raters");
    }

    // ---- channels ---------------------------------------------------------------------------

    private static List<JsonObject> channels(String group, String region, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : objects(data("channels.json").getAsJsonArray())) {
            if (group != null && !group.equals(str(c, "group"))) continue;
            if (region != null && !region.equals(str(c, "region"))) continue;
            if (keyword != null && !str(c, "name").toLowerCase().contains(keyword.toLowerCase())) continue;
            out.add(c);
        }
        return out;
    }

    // ---- comments ---------------------------------------------------------------------------

    private static JsonArray commentPage(String tabId, String cursor) {
        JsonObject tab = find(data("comment_tabs.json").getAsJsonArray(), "id", tabId);
        JsonArray types = tab == null ? null : tab.getAsJsonArray("types");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newestFirst()) {
            if (types != null && !contains(types, str(c, "resourceType"))) continue;
            if (cursor != null && !cursor.isEmpty() && str(c, "create_time").compareTo(cursor) >= 0) continue;
            out.add(c);
        }
        return view(out.subList(0, Math.min(PAGE_SIZE, out.size())));
    }

    private static JsonObject commentDetail(String resourceId, String commentId, String token) {
        JsonObject c = find(comments, "commentId", commentId);
        if (c == null) return envelope(404, "no such comment", null);
        JsonObject user = userOf(token);
        List<JsonObject> others = new ArrayList<>();
        float scoreSum = 0;
        int scoreCount = 0;
        for (JsonObject o : newestFirst()) {
            if (!String.valueOf(resourceId).equals(str(o, "resourceId"))) continue;
            scoreSum += o.get("resourceScore").getAsFloat();
            scoreCount++;
            if (!str(o, "commentId").equals(commentId)) others.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("rate", user != null && contains(raters(c), str(user, "userId")));
        d.addProperty("rateCount", raters(c).size());
        d.addProperty("year", str(c, "resourceYear"));
        d.addProperty("location", str(c, "resourceLocation"));
        d.addProperty("score", scoreCount == 0 ? 0 : Math.round(scoreSum / scoreCount * 10) / 10f);
        d.addProperty("scoreCount", scoreCount);
        d.add("otherComments", view(others));
        return ok(d);
    }

    private static JsonObject commentRate(JsonObject b, String token) {
        JsonObject user = userOf(token);
        if (user == null) return envelope(TOKEN_EXPIRED, "登录已过期，请重新登录", null);
        JsonObject c = find(comments, "commentId", str(b, "commentId"));
        if (c == null) return envelope(404, "no such comment", null);
        JsonArray raters = raters(c);
        String userId = str(user, "userId");
        boolean rate = b.has("rate") && b.get("rate").getAsBoolean();
        if (rate && !contains(raters, userId)) raters.add(userId);
        if (!rate) removeString(raters, userId);
        return ok(null);
    }

    private static JsonObject commentHistory(boolean starred, JsonObject b, String token) {
        JsonObject user = userOf(token);
        if (user == null) return envelope(TOKEN_EXPIRED, "登录已过期，请重新登录", null);
        String userId = str(user, "userId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newestFirst()) {
            if (starred ? contains(raters(c), userId) : userId.equals(str(c, "authorId"))) out.add(c);
        }
        return ok(view(page(out, intOf(str(b, "pageNum")))));
    }

    private static List<JsonObject> newestFirst() {
        List<JsonObject> all = objects(comments);
        all.sort(Comparator.comparing((JsonObject c) -> str(c, "create_time")).reversed());
        return all;
    }

    /** Comments as the app sees them: rateCount from the likes kept here. */
    private static JsonArray view(Iterable<? extends JsonElement> list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("rateCount", raters(e.getAsJsonObject()).size());
            c.remove("raters");
            out.add(c);
        }
        return out;
    }

    // ---- RSS ----------------------------------------------------------------------------------

    private static JsonArray rssCollections(long createTime) {
        List<JsonObject> all = objects(data("rss_collections.json").getAsJsonArray());
        all.sort(Comparator.comparingLong((JsonObject c) -> -c.get("createTime").getAsLong()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all) {
            if (createTime > 0 && c.get("createTime").getAsLong() >= createTime) continue;
            if (out.size() < PAGE_SIZE) out.add(c);
        }
        JsonArray array = new JsonArray();
        out.forEach(array::add);
        return array;
    }

    // ---- files and the proxy ----------------------------------------------------------------

    private static JsonObject urlConfig(String file) {
        JsonObject config = new JsonObject();
        JsonObject versions = data("file_versions.json").getAsJsonObject();
        config.addProperty("version", str(versions, file));
        config.addProperty("url", base + "files/" + file);
        return config;
    }

    private static void proxy(HttpExchange ex, URI uri, Map<String, String> q) throws IOException {
        if ("suggestion.baidu.com".equals(uri.getHost()) && "/su".equals(uri.getPath())) {
            String wd = q.getOrDefault("wd", "");
            JsonArray words = new JsonArray();
            for (JsonElement w : data("suggestions.json").getAsJsonArray()) {
                if (!wd.isEmpty() && w.getAsString().toLowerCase().contains(wd.toLowerCase())) words.add(w);
            }
            JsonObject s = new JsonObject();
            s.addProperty("q", wd);
            s.addProperty("p", false);
            s.add("s", words);
            sendText(ex, 200, "text/javascript; charset=utf-8", q.getOrDefault("cb", "") + "(" + gson.toJson(s) + ");");
            return;
        }
        File root = new File(new File(dataDir, "web"), uri.getHost());
        String path = uri.getPath().isEmpty() || uri.getPath().equals("/") ? "/index.html" : uri.getPath();
        for (String suffix : new String[]{"", ".json", ".xml"}) {
            File f = new File(root, path + suffix);
            if (f.isFile()) {
                sendFile(ex, f);
                return;
            }
        }
        sendText(ex, 404, "text/plain", "not found: " + uri);
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile() || !f.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
            sendText(ex, 404, "text/plain", "not found");
            return;
        }
        String name = f.getName();
        String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".xml") ? "application/rss+xml; charset=utf-8"
                : name.endsWith(".js") ? "application/javascript; charset=utf-8"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(f.toPath());
        if (type.contains("charset")) {
            bytes = new String(bytes, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*") && bytes.length > 0) {
            String[] bounds = range.substring(6).split("-", -1);
            int start = bounds[0].isEmpty() ? 0 : (int) Math.min(Long.parseLong(bounds[0]), bytes.length);
            int end = bounds[1].isEmpty() ? bytes.length - 1 : (int) Math.min(Long.parseLong(bounds[1]), bytes.length - 1);
            if (start <= end) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
                send(ex, 206, type, java.util.Arrays.copyOfRange(bytes, start, end + 1));
                return;
            }
        }
        send(ex, 200, type, bytes);
    }

    private static void sendText(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    // ---- JSON helpers -----------------------------------------------------------------------

    private static JsonObject ok(JsonElement data) {
        return envelope(200, "ok", data);
    }

    private static JsonObject envelope(int status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intOf(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long longOf(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<JsonObject> list(JsonElement array) {
        return objects(array.getAsJsonArray());
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray filter(List<JsonObject> items, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) {
            if (value == null || value.equals(str(o, key))) out.add(o);
        }
        return out;
    }

    private static JsonArray page(List<JsonObject> items, int page) {
        JsonArray out = new JsonArray();
        for (int i = page * PAGE_SIZE; i >= 0 && i < items.size() && i < (page + 1) * PAGE_SIZE; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) return true;
        }
        return false;
    }

    private static boolean removeString(JsonArray array, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsString().equals(value)) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }
}
