// Stand-in for the app's own server (203.0.113.10 and its search-list host), which cannot be had: plain HTTP on 127.0.0.1, state in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the app's calls under its base URL (set to http://127.0.0.1:&lt;port&gt;/). Data files are read
 * from stubs/standin/ relative to the working directory, the project root, where both `mvn test` and
 * the README's start command run. Requests are handled one at a time on the server's own thread.
 */
public class StandInServer {

    static final String DATA = "stubs/standin/";
    static final Gson GSON = new Gson();
    static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";
    /** Search-engine list: field 0 unused, fields 1-4 (Baidu, Sogou, 360, Bing) each wrapped in quotes. */
    static final String SEARCH_LIST = "1,\"https://m.baidu.com/s?word=\",\"https://wap.sogou.com/web/searchList.jsp?keyword=\","
            + "\"https://m.so.com/s?q=\",\"https://cn.bing.com/search?q=\"";

    /** One request's fields (query, urlencoded or multipart body) and its uploaded file, if any. */
    static class Req {
        final Map<String, String> f = new HashMap<>();
        byte[] file;

        String get(String k) {
            String v = f.get(k);
            return v == null ? "" : v;
        }
    }

    static class Account {
        String phone, pwd, token, guid = ""; // guid "" = not opened yet
        Num pending;
        JsonObject profile;
        String favorites; // the last uploaded favourites, base64 JSON as sent
        final List<String> history = new ArrayList<>(); // uploaded history files' names, oldest first
    }

    static class Num {
        long guid;
        int id, price;
        Account holder; // the account that owns it or has a pending order for it
    }

    /** Newest app version code, for the update check. */
    static final int VERSION = 2;
    /** Most news items in one page. */
    static final int NEWS_PAGE = 10;

    final HttpServer server;
    final Map<String, Account> accounts = new HashMap<>(); // by phone
    final List<Num> numbers = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>(); // by path: uploaded avatars, nav icons, news pictures
    JsonArray newsClasses; // news.json's classes
    final List<JsonObject> news = new java.util.concurrent.CopyOnWriteArrayList<>(); // news.json's items, newest first (tests publish from their own thread)
    long nextGuid = 100001;

    /** Path (no leading slash) to handler; the answer is sent as JSON, or as plain text for .html paths. */
    final Map<String, Function<Req, Object>> routes = new LinkedHashMap<>();

    StandInServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(DATA + "numbers.txt"), UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (line.startsWith("#") || f.length < 2)
                continue;
            Num n = new Num();
            n.guid = Long.parseLong(f[0]);
            n.price = Integer.parseInt(f[1]);
            n.id = numbers.size() + 1;
            numbers.add(n);
        }
        // ---- endpoints; later ones (news, favourites/history sync, chat, members, invitation, nav data,
        // version) go here in the same style ----
        routes.put("mavenwitlinkweb/userprivate/login.do", this::login);
        routes.put("mavenwitlinkweb/user/checktoken.do", r -> o("result", byToken(r) != null ? 1 : -1));
        routes.put("mavenwitlinkweb/userprivate/reg.do", this::register);
        routes.put("userweb/userprivate/resetpassword.do", this::resetPassword);
        routes.put("mavenwitlinkweb/userprivate/retrieveall.do", this::retrieveAll);
        routes.put("mavenwitlinkweb/perprivate/update.do", this::updateProfile);
        routes.put("mavenwitbrowser/ad/retrieve.do", r -> o("result", 0, "message", new JsonObject[0]));
        routes.put("b/s_version.html", r -> SEARCH_LIST);
        routes.put("mavenwitlinkweb/newuserguid/retrieve.do", this::retrieveNumbers);
        routes.put("mavenwitlinkweb/alipay/buyfromnative.do", this::buy);
        routes.put("mavenwitlinkweb/alipay/retrievepending.do", r -> pendingOr(r, 0));
        routes.put("mavenwitlinkweb/alipay/continuebuyingfromapp.do", r -> pendingOr(r, 2));
        routes.put("mavenwitlinkweb/alipay/deletepending.do", this::deletePending);
        routes.put("mavenwitbrowser/version/retrieve.do", r -> o("result", 0, "message", VERSION));
        routes.put("mavenwitlinkweb/userprivate/updatelogininfor.do", r -> o("result", byToken(r) != null ? 0 : -1));
        routes.put("mavenwitbrowser/nav/retrieve.do", r -> file("src/main/assets/navdata.txt"));
        routes.put("mavenwitbrowser/news/retrieveclass.do", r -> o("status", 0, "message", newsClasses));
        routes.put("mavenwitbrowser/news/retrieve.do", this::retrieveNews);
        JsonObject nd = JsonParser.parseString(file(DATA + "news.json")).getAsJsonObject();
        newsClasses = nd.getAsJsonArray("classes");
        nd.getAsJsonArray("items").forEach(e -> news.add(e.getAsJsonObject()));
        // the site icons the navigation tiles load (the app's own set) and the pictures news rows name
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(Paths.get("src/main/assets/navwebimg.zip")))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; )
                images.put("mavenwitbrowser/source/navwebimg/" + e.getName(), z.readAllBytes());
        }
        for (File f : new File("src/main/res/drawable-nodpi").listFiles())
            images.put("mavenwitbrowser/source/newsimage/" + f.getName(), Files.readAllBytes(f.toPath()));
        // what pages link to (stubs/standin/files/): a picture, a text file, a news page, to save, download, read offline
        for (File f : new File(DATA + "files").listFiles())
            images.put("files/" + f.getName(), Files.readAllBytes(f.toPath()));
        routes.put("linkweb/chat/create.do", this::chatCreate);
        routes.put("linkweb/chat/retrieve.do", this::chatRetrieve);
        routes.put("mavenwitbrowser/favorite/createbatch.do", this::saveFavorites);
        routes.put("mavenwitbrowser/favorite/retrieve.do", this::favorites);
        routes.put("mavenwitbrowser/history/create.do", this::saveHistory);
        routes.put("mavenwitbrowser/history/retrieve.do", this::history);
        routes.put("mavenwitlinkweb/cached/getmembers.do", this::members);
        routes.put("mavenwitlinkweb/user/invitation.do", this::invite);
        images.put("down/witbrowser.apk", ("witbrowser version " + VERSION).getBytes(UTF_8)); // the newest app, a small stand-in file
        images.put("mavenwitbrowser/source/navwebimg.zip", Files.readAllBytes(Paths.get("src/main/assets/navwebimg.zip")));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: the port (0 or none = any free port). Run from the project root. */
    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server on http://127.0.0.1:" + s.port() + "/");
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] img = images.get(path);
        Function<Req, Object> h = routes.get(path);
        if (img != null)
            send(ex, 200, java.net.URLConnection.guessContentTypeFromName(path) != null
                    ? java.net.URLConnection.guessContentTypeFromName(path) : "application/octet-stream", img);
        else if (h == null)
            send(ex, 404, TEXT, new byte[0]);
        else
            send(ex, 200, path.endsWith(".html") ? TEXT : JSON, String.valueOf(h.apply(parse(ex))).getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            String all = new String(body, ISO_8859_1); // one char per byte, so file bytes survive
            for (String part : all.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0)
                    continue;
                String head = part.substring(0, h), value = part.substring(h + 4, part.length() - 2);
                int n = head.indexOf("name=\"") + 6;
                if (head.contains("filename="))
                    r.file = value.getBytes(ISO_8859_1);
                else
                    r.f.put(head.substring(n, head.indexOf('"', n)), new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        } else {
            form(r, new String(body, UTF_8));
        }
        form(r, ex.getRequestURI().getRawQuery());
        return r;
    }

    static void form(Req r, String s) throws IOException {
        if (s == null || s.isEmpty())
            return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0)
                r.f.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** A JSON object from key, value pairs; values are strings, numbers, JSON objects or arrays/lists of them. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            j.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    static String file(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- accounts ----

    Object login(Req r) {
        Account a = byPassword(r);
        if (a == null)
            return o("result", -1, "message", "用户名或者密码错误");
        if (a.guid.isEmpty())
            return o("result", -5, "message", "未开通服务");
        a.token = UUID.randomUUID().toString().replace("-", "");
        return o("result", 1, "userguid", a.guid, "token", a.token, "userphone", a.phone,
                "logininfor", o("app", "B"), "userpower", 0, "usertype", 0);
    }

    /** The account of the request's userphone and userpassword, or null. */
    Account byPassword(Req r) {
        Account a = accounts.get(r.get("userphone"));
        return a != null && a.pwd.equals(r.get("userpassword")) ? a : null;
    }

    /** The opened account whose number and current token are the request's userguid and token, or null. */
    Account byToken(Req r) {
        for (Account a : accounts.values())
            if (!a.guid.isEmpty() && a.guid.equals(r.get("userguid")) && r.get("token").equals(a.token))
                return a;
        return null;
    }

    Object register(Req r) {
        if (accounts.containsKey(r.get("userphone")))
            return o("result", -1, "message", "用户已经存在");
        Account a = new Account();
        a.phone = r.get("userphone");
        a.pwd = r.get("userpassword");
        if (r.get("autowitnum").equals("1"))
            a.guid = String.valueOf(nextGuid++);
        accounts.put(a.phone, a);
        return o("result", 1, "message", "注册成功");
    }

    Object resetPassword(Req r) {
        Account a = accounts.get(r.get("userphone"));
        if (a == null)
            return o("result", -1, "message", "该手机号没有注册");
        a.pwd = r.get("newuserpassword");
        return o("result", 1, "message", "修改成功");
    }

    // ---- profile ----

    Object retrieveAll(Req r) {
        Account a = byToken(r);
        if (a == null)
            return o("result", -1); // shorter than the 23 characters the app takes as a profile
        return a.profile != null ? a.profile : emptyProfile(a.guid);
    }

    /** The profile fields the app reads; "" is the key the app itself uses for the gender. */
    static JsonObject emptyProfile(String guid) {
        return o("peraddrlistModel", o("per_addr_list_id", guid, "user_guid", guid, "per_last_name", "", "per_first_name", "",
                        "per_nick_name", "", "per_portrait", "", "per_address", "", "per_create_datetime", "", "per_full_name", "", "", ""),
                "perprivacyModel", o("per_privacy_id", guid),
                "perconsumeModel", o("per_consume_id", guid),
                "persocialinforModel", o("per_social_infor_id", guid, "per_birth_date", "", "per_birthday", "", "per_birth_lunar", "",
                        "per_motto", "", "per_zodiac", "", "per_constellation", ""),
                "perexplist", new JsonObject[]{o("per_exp_id", "1", "per_content_json", ""),
                        o("per_exp_id", "2", "per_content_json", ""), o("per_exp_id", "3", "per_content_json", "")});
    }

    Object updateProfile(Req r) {
        Account a = byToken(r);
        if (a == null)
            return o("result", -1, "message", "请重新登录");
        JsonObject p = a.profile != null ? a.profile : emptyProfile(a.guid);
        p.add("peraddrlistModel", JsonParser.parseString(r.get("perobjectjson")));
        p.add("perprivacyModel", JsonParser.parseString(r.get("perprivacyobjectjson")));
        p.add("perconsumeModel", JsonParser.parseString(r.get("perconsumeobjectjson")));
        p.add("persocialinforModel", JsonParser.parseString(r.get("persocialinforobjectjson")));
        a.profile = p;
        if (r.file != null)
            images.put("mavenwitlinkweb/source/images/userimg/" + md5(a.guid) + "/"
                    + p.getAsJsonObject("peraddrlistModel").get("per_portrait").getAsString(), r.file);
        return o("result", 1, "message", "保存成功");
    }

    // ---- number purchase (payment is not this server's: nothing marks an order paid) ----

    static JsonObject number(Num n) {
        return o("user_guid", n.guid, "id", n.id, "price", n.price);
    }

    static JsonObject order(Num n) {
        return o("user_guid", String.valueOf(n.guid), "price", n.price);
    }

    Num freeNumber(String guid) {
        for (Num n : numbers)
            if (n.holder == null && String.valueOf(n.guid).equals(guid))
                return n;
        return null;
    }

    /** One number by userguid, or a page of free numbers of a kind (price 0 normal, 1 lucky); pages wrap. */
    Object retrieveNumbers(Req r) {
        if (!r.get("userguid").isEmpty()) {
            Num n = freeNumber(r.get("userguid"));
            return n != null ? o("result", 0, "message", number(n)) : o("result", -1, "message", "号码不存在或已被占用");
        }
        List<JsonObject> free = new ArrayList<>();
        for (Num n : numbers)
            if (n.holder == null && (n.price > 0) == r.get("price").equals("1"))
                free.add(number(n));
        int size = Math.max(1, Integer.parseInt(r.get("pagesize")));
        int from = Integer.parseInt(r.get("page")) % Math.max(1, (free.size() + size - 1) / size) * size;
        return o("result", 0, "message", free.subList(from, Math.min(from + size, free.size())));
    }

    Object buy(Req r) {
        Account a = byPassword(r);
        if (a == null)
            return o("result", -2, "message", "用户名或者密码错误");
        if (!a.guid.isEmpty())
            return o("result", -3, "message", "您已有驿站号");
        if (a.pending != null)
            return o("result", -5, "message", order(a.pending));
        Num n = freeNumber(r.get("witnum"));
        if (n == null)
            return o("result", -4, "message", "号码不存在或已被占用");
        n.holder = a;
        if (n.price > 0) {
            a.pending = n;
            return o("result", 2, "message", order(n));
        }
        a.guid = String.valueOf(n.guid);
        return o("result", 1, "message", "开通成功");
    }

    /** The pending order with the given result (retrievepending 0, continuebuyingfromapp 2), else -1. */
    Object pendingOr(Req r, int result) {
        Account a = byPassword(r);
        if (a == null || a.pending == null)
            return o("result", -1, "message", "没有未完成的订单");
        return o("result", result, "message", order(a.pending));
    }

    Object deletePending(Req r) {
        Account a = byPassword(r);
        if (a == null || a.pending == null)
            return o("result", -1, "message", "没有未完成的订单");
        a.pending.holder = null;
        a.pending = null;
        return o("result", 0, "message", "删除成功");
    }

    // ---- chat: what one user sends another (type 5 = a recommended favourite) ----

    static class Chat {
        Account to;
        long time;
        JsonObject content; // the fields FavoriteSyncer reads: userphone (sender), type, name, message
    }

    final List<Chat> chats = new ArrayList<>();

    /**
     * The send of the separate contact app (com.telrovan.witcontact), which the browser starts with its user, pwd and
     * the page as message {title, content, image, url}; the browser itself has no send call.
     */
    Object chatCreate(Req r) {
        Account a = byPassword(r), to = accounts.get(r.get("touserphone"));
        if (a == null || to == null)
            return o("status", -1, "message", a == null ? "用户名或者密码错误" : "对方不存在");
        Chat c = new Chat();
        c.to = to;
        c.time = System.currentTimeMillis();
        c.content = o("userphone", a.phone, "type", Integer.parseInt(r.get("type")), "name", r.get("name"), "message", r.get("message"));
        chats.add(c);
        return o("status", 0, "message", "发送成功");
    }

    /** The messages for the userguid/token account sent after datetime (ms), each as base64 content_json. */
    Object chatRetrieve(Req r) {
        Account a = byToken(r);
        if (a == null)
            return o("status", -1, "message", "请重新登录");
        List<JsonObject> list = new ArrayList<>();
        for (Chat c : chats)
            if (c.to == a && c.time > Long.parseLong(r.get("datetime")))
                list.add(o("content_json", Base64.getEncoder().encodeToString(c.content.toString().getBytes(UTF_8))));
        return o("status", 0, "message", list);
    }

    // ---- news ----

    /** Page `page` (from 1) of a class's items, newest first; at most NEWS_PAGE a page, as the app asks for 150. */
    Object retrieveNews(Req r) {
        List<JsonObject> in = new ArrayList<>();
        for (JsonObject n : news) {
            if (!n.get("newsclass").getAsString().equals(r.get("newsclass")))
                continue;
            JsonObject item = n.deepCopy(), shown = new JsonObject();
            item.remove("newsclass");
            for (String k : new String[]{"news_url", "news_title", "news_image", "news_show_type"})
                shown.add(k, item.remove(k));
            item.addProperty("news_json", shown.toString());
            in.add(item);
        }
        int size = Math.min(NEWS_PAGE, Integer.parseInt(r.get("pagesize")));
        int from = Math.min(in.size(), (Integer.parseInt(r.get("page")) - 1) * size);
        return o("result", 0, "message", in.subList(from, Math.min(from + size, in.size())));
    }

    /** A new item of the class, dated now, on top of the news (for tests: news arriving). */
    public void publish(int newsclass, String title, String url) {
        news.add(0, o("id", news.stream().mapToInt(n -> n.get("id").getAsInt()).max().orElse(0) + 1, "newsclass", newsclass,
                "news_from", "驿站新闻", "create_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "news_url", url, "news_title", title, "news_image", "ic_launcher.png", "news_show_type", 1));
    }

    // ---- favourites and history sync ----

    Object saveFavorites(Req r) {
        Account a = byToken(r);
        if (a == null)
            return o("result", -1, "message", "请重新登录");
        a.favorites = r.get("favoritejson");
        return o("result", 1, "message", "保存成功");
    }

    Object favorites(Req r) {
        Account a = byToken(r);
        if (a == null || a.favorites == null)
            return o("result", -1, "message", "没有数据");
        return o("result", 0, "message", o("favorite_json", a.favorites));
    }

    /** Keeps an upload as the file history/&lt;guid&gt;/&lt;filename&gt;.json, served as it was sent. */
    Object saveHistory(Req r) {
        Account a = byToken(r);
        if (a == null)
            return o("result", -1, "message", "请重新登录");
        String name = r.get("filename") + ".json", body = r.get("historyjson");
        routes.put("mavenwitbrowser/history/" + a.guid + "/" + name, x -> body);
        a.history.add(name);
        return o("result", 1, "message", "上传成功");
    }

    /** The folder of the user's history files and the newest ten names as content_path1..10. */
    Object history(Req r) {
        Account a = byToken(r);
        if (a == null)
            return o("result", -1, "filepath", "", "message", "请重新登录");
        JsonObject names = new JsonObject();
        for (int i = 0; i < Math.min(10, a.history.size()); i++)
            names.addProperty("content_path" + (i + 1), a.history.get(a.history.size() - 1 - i));
        return o("result", names.size() > 0 ? 0 : -1, "filepath", "http://127.0.0.1:" + port() + "/mavenwitbrowser/history/" + a.guid + "/",
                "message", names);
    }

    // ---- recommending the app: members are the accounts this server knows ----

    /** Those of the comma-separated userphones that have an account. */
    Object members(Req r) {
        if (byToken(r) == null)
            return o("result", -1, "message", "请重新登录");
        List<JsonObject> found = new ArrayList<>();
        for (String p : r.get("userphones").split(","))
            if (accounts.containsKey(p))
                found.add(o("user_phone", p));
        return o("result", 0, "message", found);
    }

    final Map<String, String> invitations = new HashMap<>(); // invited phone -> the inviter's phone

    Object invite(Req r) {
        Account a = byToken(r);
        if (a == null)
            return o("result", -1, "message", "请重新登录");
        if (accounts.containsKey(r.get("invitationphone")))
            return o("result", -2, "message", "已经注册");
        invitations.put(r.get("invitationphone"), a.phone);
        return o("result", 1, "message", "邀请成功");
    }
}
