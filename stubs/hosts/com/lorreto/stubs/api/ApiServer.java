/*
 * Stand-in (test/run support, not the product) for the app's vendor HTTP API (https://www.lorreto.net/click/api/...,
 * net/RetrofitManager + api/ApiService) and its file hosts (file CDN, Aliyun OSS uploads), which can't be reached here.
 * Serves every endpoint the app calls, wrapped as {code, status, msg, timestamp, data}, from stubs/hosts/data/api.json,
 * with the state those calls imply kept in memory per instance. Start: ApiServer.start(0).baseUrl(), or ApiServer.forApp(),
 * which also sets the app's setting, the system property lorreto.api.baseUrl (net/RetrofitManager, OSS endpoint).
 * A call that needs a login it lacks gets HTTP 200 with code 401 (the app reads the code in the body).
 * Slider captcha rule: pointJson = Base64(AES/ECB/PKCS5Padding("{"x":X,"y":Y}", key = the issued secretKey)), accepted
 * when |X - gap| <= 8 (gap in the 310-pixel-wide picture); e-mail/SMS codes are not sent: the reply's msg shows the code.
 */
package com.lorreto.stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ApiServer {
    private static final String API = "/click/api/";
    private static final String CDN = "https://files.cdn.example/";

    private final HttpServer http;
    private final String base;
    private final JsonObject data;
    private final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();

    static final class User {
        long id;
        String nickName, email, phone, password, avatar, wechat, qq;
        int sex = 2;
        long birthday;
        boolean defaultPass;
    }

    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<Long, JsonObject> templates = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> favorites = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> upvotes = new ConcurrentHashMap<>();
    private final Map<String, int[]> puzzles = new ConcurrentHashMap<>();      // token -> {gapX}
    private final Map<String, String> puzzleKeys = new ConcurrentHashMap<>();  // token -> secretKey
    private final Set<String> checkedPuzzles = ConcurrentHashMap.newKeySet();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();     // captchaKey -> {receiver, code}
    private final Map<String, String> provisional = new ConcurrentHashMap<>(); // provisionalToken -> receiver or oauth uid
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();     // path -> bytes (OSS PUT, avatars)
    /** Start-log and cam-active calls received, as "start-log machineId equipmentName" / "cam-active mac". */
    public final List<String> records = new CopyOnWriteArrayList<>();
    private long nextUserId = 1000, nextTemplateId = 10000;

    private ApiServer(int port, Path dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + http.getAddress().getPort();
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).replace("{base}", base);
        data = JsonParser.parseString(text).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsLong();
            u.nickName = str(o, "nickName");
            u.email = str(o, "email");
            u.phone = str(o, "phone");
            u.password = str(o, "password");
            u.avatar = str(o, "avatar");
            u.wechat = str(o, "wechat");
            u.qq = str(o, "qq");
            u.defaultPass = o.has("defaultPass") && o.get("defaultPass").getAsBoolean();
            u.sex = o.get("sex").getAsInt();
            users.put(u.id, u);
        }
        for (JsonElement e : data.getAsJsonArray("templates")) loadTemplate(e.getAsJsonObject());
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a server on the loopback port (0 = any free one) with the shipped data. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port, dataFile());
    }

    private static ApiServer shared;

    /**
     * For the start command and tests: unless -Dlorreto.api.baseUrl is given, starts one server for this JVM (port
     * -Dlorreto.api.port, default any free one) and sets that property, the app's setting (net/RetrofitManager), to it.
     */
    public static synchronized String forApp() throws IOException {
        String set = System.getProperty("lorreto.api.baseUrl");
        if (set != null && (shared == null || !set.equals(shared.base))) return set;
        if (shared == null) shared = start(Integer.getInteger("lorreto.api.port", 0));
        System.setProperty("lorreto.api.baseUrl", shared.base);
        return shared.base;
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs the server until the process ends: args[0] = port (default 0); prints the base URL. */
    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private static Path dataFile() {
        String p = System.getProperty("lorreto.stub.data");
        if (p != null) return Paths.get(p);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path f = d.resolve("stubs/hosts/data/api.json");
            if (Files.isRegularFile(f)) return f;
        }
        throw new IllegalStateException("stubs/hosts/data/api.json not found (set -Dlorreto.stub.data)");
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Call {
        String method, path, lang = "zh", contentType;
        Map<String, String> query = new HashMap<>();
        byte[] raw;
        JsonObject body = new JsonObject();
        User user;
        String token;
        Map<String, String> headers = new HashMap<>();

        String q(String k) { return query.get(k); }
        String b(String k) { JsonElement e = body.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
        String msg(String en, String zh) { return "en".equals(lang) ? en : zh; }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Call c = new Call();
            c.method = ex.getRequestMethod();
            c.path = ex.getRequestURI().getPath();
            String rq = ex.getRequestURI().getRawQuery();
            if (rq != null) for (String kv : rq.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) c.query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            if (c.q("lang") != null) c.lang = c.q("lang");
            c.raw = ex.getRequestBody().readAllBytes();
            c.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (c.contentType != null && c.contentType.contains("json") && c.raw.length > 0) {
                JsonElement b = JsonParser.parseString(new String(c.raw, StandardCharsets.UTF_8));
                if (b.isJsonObject()) c.body = b.getAsJsonObject();
            }
            c.token = ex.getRequestHeaders().getFirst("Authorization");
            Long uid = c.token == null ? null : tokens.get(c.token);
            c.user = uid == null ? null : users.get(uid);
            if (c.path.startsWith(API)) {
                JsonObject reply = api(c, c.path.substring(API.length()));
                reply.addProperty("timestamp", System.currentTimeMillis());
                c.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
                send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                file(ex, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static JsonObject reply(int code, String msg, Object data, Gson gson) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("status", code == 200);
        r.addProperty("msg", msg);
        r.add("data", data instanceof JsonElement ? (JsonElement) data : data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
        return r;
    }

    private JsonObject ok(Call c, Object data) { return reply(200, c.msg("Success", "操作成功"), data, gson); }
    private JsonObject fail(int code, String msg) { return reply(code, msg, null, gson); }

    // ---------------------------------------------------------------- API

    private static final Set<String> PUBLIC_USER = Set.of("user/normal-login", "user/register", "user/reset-password",
            "user/oauth-login", "user/oauth-register");

    private JsonObject api(Call c, String p) throws Exception {
        String[] seg = p.split("/");
        String last = seg[seg.length - 1];
        boolean needsLogin = (p.startsWith("user/") && !PUBLIC_USER.contains(p)) || p.startsWith("template/app-use/")
                || p.startsWith("template/app-my/") || p.equals("oss/sts") || p.equals("template/app/org-img-list");
        if (needsLogin && c.user == null) return fail(401, c.msg("Please log in", "请先登录"));
        String key = c.method + " " + p;
        switch (key) {
            case "GET auth/blockPuzzle/captcha": return puzzle(c);
            case "POST auth/blockPuzzle/check": return puzzleCheck(c);
            case "POST auth/blockPuzzle/verify": return puzzleVerify(c);
            case "POST auth/v2/get-captcha":
                // every code request passes the slider first: 202 opens BlockPuzzleDialog, verify then sends the code
                return reply(202, c.msg("Please complete the security check", "请完成安全验证"), new JsonObject(), gson);
            case "POST auth/check-captcha": return checkCaptcha(c);
            case "POST user/normal-login": return login(c);
            case "POST user/register": return register(c);
            case "PUT user/reset-password": return resetPassword(c);
            case "GET user/temp-use-info": return ok(c, userInfo(c.user));
            case "POST user/update-password":
                if (!c.user.password.equals(c.b("orgPassword"))) return fail(500, c.msg("The old password is wrong", "原密码错误"));
                c.user.password = c.b("newPassword");
                return ok(c, null);
            case "PUT user/set-password":
                c.user.password = c.b("password");
                c.user.defaultPass = false;
                return ok(c, null);
            case "GET user-avatar/app/list": {
                JsonArray a = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("avatars")) a.add(img(e.getAsString(), 128, 128));
                return ok(c, a);
            }
            case "PUT user/update-user-info": return updateUser(c);
            case "POST user/upload-avatar": {
                byte[] f = StubFiles.multipartFile(c.contentType, c.raw);
                if (f == null || f.length == 0) return fail(500, c.msg("No file", "未上传文件"));
                String path = "/files/up/avatar-" + c.user.id + "-" + System.nanoTime() + ".png";
                uploads.put(path, f);
                c.user.avatar = base + path;
                return ok(c, userInfo(c.user));
            }
            case "GET user/logout": tokens.remove(c.token); return ok(c, null);
            case "PUT user/logoff": return logoff(c);
            case "POST user/oauth-login": return oauthLogin(c);
            case "POST user/oauth-register": return oauthRegister(c);
            case "POST user/bind-oauth-user": {
                String plat = c.b("authPlatform"), uid = c.b("uid");
                for (User o : users.values()) if (o != c.user && uid != null && (uid.equals(o.wechat) || uid.equals(o.qq)))
                    return fail(500, c.msg("This account is bound to another user", "该账号已绑定其他用户"));
                if ("WeChat".equals(plat)) c.user.wechat = uid; else c.user.qq = uid;
                return ok(c, userInfo(c.user));
            }
            case "POST user/unbind-oauth-user":
                if ("WeChat".equals(c.b("authPlatform"))) c.user.wechat = null; else c.user.qq = null;
                return ok(c, userInfo(c.user));
            case "PUT user/bind-receive-mode": return bindReceive(c, c.b("phone"), c.b("email"), false);
            case "PUT user/change-receive-mode": return bindReceive(c, c.b("newPhone"), c.b("newEmail"), true);
            case "GET oss/sts": {
                JsonObject s = new JsonObject();
                s.addProperty("accessKeyId", "STS.standin");
                s.addProperty("accessKeySecret", UUID.randomUUID().toString());
                s.addProperty("securityToken", UUID.randomUUID().toString());
                s.addProperty("expiration", Instant.now().plusSeconds(3600).toString());
                return ok(c, s);
            }
            case "POST template/app-anonymous/list": return ok(c, page(c, visibleTemplates(c, null)));
            case "POST template/app-anonymous/home/list": return ok(c, page(c, visibleTemplates(c, c.b("modelName"))));
            case "POST template/app-anonymous/publish-list": {
                String uid = c.b("userId");
                List<JsonElement> l = new ArrayList<>();
                int up = 0;
                for (JsonElement t : visibleTemplates(c, null)) if (String.valueOf(t.getAsJsonObject().get("ownerId").getAsLong()).equals(uid)) {
                    l.add(t);
                    up += t.getAsJsonObject().get("upvoteCount").getAsInt();
                }
                JsonObject pg = page(c, l);
                pg.addProperty("publishCount", l.size());
                pg.addProperty("upvoteCount", up);
                return ok(c, pg);
            }
            case "GET template/app-my/favorite-list": {
                List<JsonElement> l = new ArrayList<>();
                for (JsonElement t : visibleTemplates(c, null)) if (t.getAsJsonObject().get("isFavorite").getAsBoolean()) l.add(t);
                return ok(c, page(c, l));
            }
            case "POST template/app-my/save": return publish(c);
            case "POST lut/app/list": {
                List<JsonElement> l = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("luts")) l.add(lut(e.getAsJsonObject().get("lutId").getAsLong()));
                return ok(c, page(c, l));
            }
            case "POST template/app/frame-list": {
                List<JsonElement> l = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("frames")) l.add(frame(e.getAsJsonObject().get("frameId").getAsLong(), null));
                return ok(c, page(c, l));
            }
            case "POST template/app/sticker-list": {
                List<JsonElement> l = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("stickers")) l.add(sticker(e.getAsJsonObject().get("stickerFileId").getAsString(), null));
                return ok(c, page(c, l));
            }
            case "POST template/app/org-img-list": {
                List<JsonElement> l = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("orgImgs")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("orgImgUrl", img("org-" + o.get("orgImgId").getAsLong(), 600, 800));
                    l.add(o);
                }
                return ok(c, page(c, l));
            }
            case "GET font/app/list": {
                JsonArray a = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("fonts")) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("url", base + "/files/font/" + o.remove("file").getAsString());
                    a.add(o);
                }
                return ok(c, a);
            }
            case "GET banner/app/get": return ok(c, data.getAsJsonArray("banners"));
            case "GET paper/app-anonymous/list": {
                JsonArray a = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("papers")) {
                    JsonObject o = e.getAsJsonObject();
                    if (c.q("modelName") != null && !c.q("modelName").isEmpty() && !c.q("modelName").equals(str(o, "modelName"))) continue;
                    if (c.q("paperType") != null && !c.q("paperType").equals(o.get("paperType").getAsString())) continue;
                    JsonObject r = o.deepCopy();
                    r.addProperty("patternUrl", img("paper-" + o.get("id").getAsLong(), 400, 400));
                    r.addProperty("units", "mm");
                    a.add(r);
                }
                return ok(c, a);
            }
            case "GET firmware/app/last/MCUF": {
                for (JsonElement e : data.getAsJsonArray("firmware")) {
                    JsonObject f = e.getAsJsonObject();
                    if (!str(f, "equipmentName").equals(c.q("modelName"))) continue;
                    JsonObject r = f.deepCopy();
                    // -Dlorreto.stub.forcedFirmware=P300,P100 (models, or "all"): the record comes as a forced update
                    String forced = System.getProperty("lorreto.stub.forcedFirmware", "");
                    if (forced.equals("all") || java.util.Arrays.asList(forced.split(",")).contains(str(f, "equipmentName"))) r.addProperty("isForce", true);
                    byte[] bin = firmware(str(f, "equipmentName"));
                    r.addProperty("downloadUrl", base + "/files/fw/" + str(f, "equipmentName") + ".bin");
                    r.addProperty("bytesSize", bin.length);
                    r.addProperty("size", (bin.length / 1024) + "KB");
                    return ok(c, r);
                }
                return fail(404, c.msg("No firmware for this model", "该机型暂无固件"));
            }
            case "GET release/app/last/Android": {
                // -Dlorreto.stub.appVersionCode=N: the latest release the server lists has that version code
                JsonObject r = data.getAsJsonObject("appVersion").deepCopy();
                Integer code = Integer.getInteger("lorreto.stub.appVersionCode");
                if (code != null) r.addProperty("versionCode", code);
                return ok(c, r);
            }
            case "GET log/start-log": records.add("start-log " + c.q("machineId") + " " + c.q("equipmentName")); return ok(c, null);
            default:
        }
        if (seg.length >= 2 && p.startsWith("consumables/app-anonymous/CP2100/") && c.method.equals("GET")) {
            JsonObject cp = data.getAsJsonObject("consumable");
            JsonObject r = new JsonObject();
            r.addProperty("version", str(cp, "version"));
            JsonArray files = new JsonArray();
            for (JsonElement e : cp.getAsJsonArray("files")) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                f.addProperty("url", base + "/files/cp/" + str(f, "name"));
                f.addProperty("md5", StubFiles.md5(StubFiles.consumable(str(f, "type"), str(f, "name"))));
                files.add(f);
            }
            r.add("files", files);
            return ok(c, r);
        }
        if (p.startsWith("log/app/cam-active/")) { records.add("cam-active " + last); return ok(c, null); }
        long id;
        try { id = Long.parseLong(last); } catch (NumberFormatException e) { return fail(404, "No such endpoint: " + c.method + " " + p); }
        JsonObject t = templates.get(id);
        if (t == null) return fail(404, c.msg("The template does not exist", "模板不存在"));
        switch (c.method + " " + p.substring(0, p.length() - last.length())) {
            case "GET template/app-anonymous/query/": return ok(c, view(c, t));
            case "GET template/app/click/": bump(t, "clickCount", 1); return ok(c, null);
            case "GET template/app/use/": bump(t, "useCount", 1); return ok(c, null);
            case "GET template/app-use/upvote/": return ok(c, toggle(c, t, upvotes, "upvoteCount"));
            case "GET template/app-use/favorite/":
            case "GET template/app-use/favorites/": return ok(c, toggle(c, t, favorites, "favoriteCount"));
            case "DELETE template/app-use/del/":
                if (t.get("ownerId").getAsLong() != c.user.id) return fail(403, c.msg("You can only delete your own templates", "只能删除自己的模板"));
                templates.remove(id);
                favorites.values().forEach(s -> s.remove(id));
                upvotes.values().forEach(s -> s.remove(id));
                return ok(c, null);
            default: return fail(404, "No such endpoint: " + c.method + " " + p);
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject puzzle(Call c) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String secret = Long.toHexString(random.nextLong() | Long.MIN_VALUE).substring(0, 16);
        int gap = 60 + random.nextInt(190);
        byte[][] pics = StubFiles.puzzle(gap, random.nextLong());
        puzzles.put(token, new int[] {gap});
        puzzleKeys.put(token, secret);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("secretKey", secret);
        o.addProperty("originalImageBase64", Base64.getEncoder().encodeToString(pics[0]));
        o.addProperty("jigsawImageBase64", Base64.getEncoder().encodeToString(pics[1]));
        return ok(c, o);
    }

    private static String aesDecrypt(String b64, String key) {
        try {
            Cipher ci = Cipher.getInstance("AES/ECB/PKCS5Padding");
            ci.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(ci.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private JsonObject puzzleCheck(Call c) {
        String token = c.b("token");
        int[] gap = token == null ? null : puzzles.remove(token); // one check per picture
        String point = gap == null ? null : aesDecrypt(String.valueOf(c.b("pointJson")), puzzleKeys.get(token));
        if (point != null) {
            try {
                double x = JsonParser.parseString(point).getAsJsonObject().get("x").getAsDouble();
                if (Math.abs(x - gap[0]) <= 8) {
                    checkedPuzzles.add(token);
                    return ok(c, null);
                }
            } catch (RuntimeException ignored) {
                // not a point: rejected below
            }
        }
        return fail(500, c.msg("Verification failed, please try again", "验证失败，请重试"));
    }

    private JsonObject puzzleVerify(Call c) {
        String receiver = c.b("phone"), verification = c.b("captchaVerification");
        for (String token : checkedPuzzles) {
            String plain = verification == null ? null : aesDecrypt(verification, puzzleKeys.get(token));
            if (plain != null && plain.startsWith(token + "---") && receiver != null && !receiver.isEmpty()) {
                checkedPuzzles.remove(token);
                puzzleKeys.remove(token);
                String captchaKey = UUID.randomUUID().toString();
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(captchaKey, new String[] {receiver, code});
                System.out.println("[api stand-in] code for " + receiver + ": " + code);
                JsonObject o = new JsonObject();
                o.addProperty("captchaKey", captchaKey);
                return reply(200, c.msg("Code sent to " + receiver + " (stand-in: " + code + ")",
                        "验证码已发送至 " + receiver + "（替身服务器：" + code + "）"), o, gson);
            }
        }
        return fail(500, c.msg("Security check expired, please try again", "安全验证已失效，请重试"));
    }

    /** True when code and captchaKey were issued to this receiver; each code is used once. */
    private boolean takeCode(String receiver, String code, String captchaKey) {
        String[] c = captchaKey == null ? null : codes.get(captchaKey);
        if (c == null || !c[0].equals(receiver) || !c[1].equals(code)) return false;
        codes.remove(captchaKey);
        return true;
    }

    private User find(String email, String phone) {
        for (User u : users.values()) {
            if (email != null && email.equalsIgnoreCase(u.email)) return u;
            if (phone != null && u.phone != null && (phone.equals(u.phone) || u.phone.endsWith("-" + phone))) return u;
        }
        return null;
    }

    private JsonObject loggedIn(Call c, User u, String msg) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        c.headers.put("Authorization", token);
        return reply(200, msg, userInfo(u), gson);
    }

    private JsonObject login(Call c) {
        User u = find(c.b("email"), c.b("phone"));
        if (u == null) return fail(500, c.msg("This account is not registered", "该账号未注册"));
        if (u.password == null || !u.password.equals(c.b("password")))
            return fail(500, c.msg("Wrong account or password", "账号或密码错误"));
        return loggedIn(c, u, c.msg("Login successful", "登录成功"));
    }

    private JsonObject register(Call c) {
        String email = c.b("email"), phone = c.b("phone"), receiver = email != null ? email : phone;
        if (receiver == null || c.b("password") == null || c.b("password").isEmpty()) return fail(500, c.msg("Missing account or password", "账号或密码为空"));
        if (find(email, phone) != null) return fail(500, c.msg("This account is already registered", "该账号已注册"));
        if (!takeCode(receiver, c.b("code"), c.b("captchaKey"))) return fail(500, c.msg("Wrong verification code", "验证码错误"));
        User u = newUser(email, phone, c.b("password"));
        return loggedIn(c, u, c.msg("Registration successful", "注册成功"));
    }

    private synchronized User newUser(String email, String phone, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.email = email;
        u.phone = phone;
        u.password = password;
        u.defaultPass = password == null;
        u.nickName = "User" + u.id;
        u.avatar = img("avatar-" + u.id, 128, 128);
        users.put(u.id, u);
        return u;
    }

    private JsonObject checkCaptcha(Call c) {
        String receiver = c.b("email") != null ? c.b("email") : c.b("phone");
        if (receiver == null || !takeCode(receiver, c.b("code"), c.b("captchaKey"))) return fail(500, c.msg("Wrong verification code", "验证码错误"));
        String pt = UUID.randomUUID().toString();
        provisional.put(pt, receiver);
        JsonObject o = new JsonObject();
        o.addProperty("provisionalToken", pt);
        return ok(c, o);
    }

    private JsonObject resetPassword(Call c) {
        String pt = c.b("provisionalToken");
        String receiver = pt == null ? null : provisional.get(pt);
        User u = find(c.b("email"), c.b("phone"));
        if (receiver == null || u == null || find(receiver.contains("@") ? receiver : null, receiver.contains("@") ? null : receiver) != u)
            return fail(500, c.msg("Verification expired, please get a new code", "验证已失效，请重新获取验证码"));
        provisional.remove(pt);
        u.password = c.b("password");
        u.defaultPass = false;
        return ok(c, null);
    }

    private JsonObject updateUser(Call c) {
        User u = c.user;
        if (c.b("nickName") != null) u.nickName = c.b("nickName");
        if (c.b("sex") != null) u.sex = c.body.get("sex").getAsInt();
        if (c.b("birthday") != null) u.birthday = c.body.get("birthday").getAsLong();
        if (c.b("avatar") != null) u.avatar = local(c.b("avatar"));
        return ok(c, userInfo(u));
    }

    private JsonObject bindReceive(Call c, String phone, String email, boolean change) {
        String receiver = email != null ? email : phone;
        if (change && (c.b("provisionalToken") == null || provisional.remove(c.b("provisionalToken")) == null))
            return fail(500, c.msg("Verification expired, please get a new code", "验证已失效，请重新获取验证码"));
        if (receiver == null || !takeCode(receiver, c.b("code"), c.b("captchaKey"))) return fail(500, c.msg("Wrong verification code", "验证码错误"));
        User other = find(email, phone);
        if (other != null && other != c.user) return fail(500, c.msg("This account is bound to another user", "该账号已绑定其他用户"));
        if (email != null) c.user.email = email; else c.user.phone = phone;
        return ok(c, userInfo(c.user));
    }

    private JsonObject logoff(Call c) {
        long id = c.user.id;
        users.remove(id);
        tokens.values().removeIf(v -> v == id);
        templates.values().removeIf(t -> t.get("ownerId").getAsLong() == id);
        favorites.remove(id);
        upvotes.remove(id);
        return ok(c, null);
    }

    private JsonObject oauthLogin(Call c) {
        String uid = c.b("uid"), plat = c.b("authPlatform");
        if (uid == null || uid.isEmpty()) return fail(500, c.msg("Authorization failed", "授权失败"));
        for (User u : users.values())
            if (uid.equals("WeChat".equals(plat) ? u.wechat : u.qq)) return loggedIn(c, u, c.msg("Login successful", "登录成功"));
        // not bound yet: the app goes to the bind-phone page with this provisional token, then calls oauth-register
        String pt = UUID.randomUUID().toString();
        provisional.put(pt, plat + ":" + uid + ":" + (c.b("nickName") == null ? "" : c.b("nickName")));
        JsonObject o = new JsonObject();
        o.addProperty("isBindPhone", false);
        o.addProperty("provisionalToken", pt);
        return ok(c, o);
    }

    private JsonObject oauthRegister(Call c) {
        String email = c.b("email"), phone = c.b("phone"), receiver = email != null ? email : phone;
        String oauth = c.b("provisionalToken") == null ? null : provisional.get(c.b("provisionalToken"));
        if (oauth == null || !oauth.contains(":" + c.b("uid") + ":")) return fail(500, c.msg("Authorization expired", "授权已失效"));
        if (receiver == null || !takeCode(receiver, c.b("code"), c.b("captchaKey"))) return fail(500, c.msg("Wrong verification code", "验证码错误"));
        provisional.remove(c.b("provisionalToken"));
        String[] parts = oauth.split(":", 3);
        User u = find(email, phone);
        if (u == null) {
            u = newUser(email, phone, null);
            if (!parts[2].isEmpty()) u.nickName = parts[2];
        }
        if (parts[0].equals("WeChat")) u.wechat = parts[1]; else u.qq = parts[1];
        return loggedIn(c, u, c.msg("Login successful", "登录成功"));
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("accountId", String.valueOf(u.id));
        o.addProperty("nickName", u.nickName);
        o.addProperty("sex", u.sex);
        o.addProperty("avatar", u.avatar);
        o.addProperty("birthday", u.birthday);
        o.addProperty("email", u.email);
        o.addProperty("phone", u.phone);
        o.addProperty("isBindEmail", u.email != null);
        o.addProperty("isBindPhone", u.phone != null);
        o.addProperty("isBindWeChat", u.wechat != null);
        o.addProperty("isBindQQ", u.qq != null);
        o.addProperty("isDefaultPass", u.defaultPass);
        int published = 0, up = 0;
        for (JsonObject t : templates.values()) if (t.get("ownerId").getAsLong() == u.id) {
            published++;
            up += t.get("upvoteCount").getAsInt();
        }
        o.addProperty("favoriteCount", favorites.getOrDefault(u.id, Set.of()).size());
        o.addProperty("publishCount", published);
        o.addProperty("upvoteCount", up);
        return o;
    }

    // ---------------------------------------------------------------- content

    private String img(String name, int w, int h) {
        return base + "/files/img/" + name + ".png?w=" + w + "&h=" + h;
    }

    /** A CDN URL of something uploaded through the OSS stand-in becomes this server's URL. */
    private String local(String url) {
        return url != null && url.startsWith(CDN) ? base + "/" + url.substring(CDN.length()) : url;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private JsonObject lut(long id) {
        for (JsonElement e : data.getAsJsonArray("luts")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("lutId").getAsLong() != id) continue;
            JsonObject o = new JsonObject();
            o.addProperty("localId", id);
            o.addProperty("lutId", id);
            o.addProperty("lutName", str(l, "lutName"));
            o.addProperty("lutFileName", "lut-" + id + ".cube");
            o.addProperty("lutImgUrl", img("lut-" + id, 120, 120));
            o.addProperty("lutFileUrl", base + "/files/lut/" + id + ".cube");
            return o;
        }
        return null;
    }

    private JsonObject frame(long id, JsonObject position) {
        for (JsonElement e : data.getAsJsonArray("frames")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("frameId").getAsLong() != id) continue;
            JsonObject o = f.deepCopy();
            o.addProperty("localId", id);
            o.addProperty("frameUrl", img("frame-" + id, 600, 800));
            o.add("framePosition", position != null ? position : gson.toJsonTree(Map.of("x", 0.5, "y", 0.5, "scale", 1, "rotate", 0, "opacity", 1)));
            return o;
        }
        return null;
    }

    private JsonObject sticker(String id, JsonObject position) {
        for (JsonElement e : data.getAsJsonArray("stickers")) {
            JsonObject s = e.getAsJsonObject();
            if (!str(s, "stickerFileId").equals(id)) continue;
            JsonObject o = s.deepCopy();
            o.addProperty("localId", "server_" + id);
            o.addProperty("stickerUrl", img("sticker-" + id, 200, 200));
            o.addProperty("isEditing", false);
            o.add("stickerPosition", position != null ? position : gson.toJsonTree(Map.of("x", 0.5, "y", 0.5, "scale", 1, "rotate", 0, "opacity", 1)));
            return o;
        }
        return null;
    }

    private void loadTemplate(JsonObject d) {
        long id = d.get("id").getAsLong();
        int w = d.get("w").getAsInt(), h = d.get("h").getAsInt();
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("localId", id);
        t.addProperty("status", 1);
        t.addProperty("templateName", str(d, "templateName"));
        t.addProperty("summary", str(d, "summary"));
        t.add("templateTag", d.get("templateTag"));
        t.addProperty("templateDisplayImgUrl", img("template-" + id, w, h));
        t.addProperty("templateImgUrl", img("template-org-" + id, w, h));
        t.addProperty("templateImgName", "template-org-" + id + ".png");
        t.addProperty("ownerId", d.get("ownerId").getAsLong());
        t.add("modelName", d.get("modelName"));
        t.addProperty("aspectRatio", str(d, "aspectRatio"));
        if (d.has("lut")) t.add("lutFile", lut(d.get("lut").getAsLong()));
        if (d.has("frame")) t.add("frame", frame(d.get("frame").getAsLong(), null));
        if (d.has("stickers")) {
            JsonArray a = new JsonArray();
            for (JsonElement s : d.getAsJsonArray("stickers")) a.add(sticker(s.getAsString(), null));
            t.add("stickerList", a);
        }
        t.addProperty("upvoteCount", d.get("upvoteCount").getAsInt());
        t.addProperty("favoriteCount", d.get("favoriteCount").getAsInt());
        t.addProperty("clickCount", 0);
        t.addProperty("useCount", 0);
        t.addProperty("created", id);
        templates.put(id, t);
    }

    /** The template as the calling user sees it: own like/favourite flags and the owner. */
    private JsonObject view(Call c, JsonObject t) {
        JsonObject o;
        synchronized (t) { o = t.deepCopy(); }
        long id = t.get("id").getAsLong(), owner = t.get("ownerId").getAsLong();
        long me = c.user == null ? -1 : c.user.id;
        o.addProperty("isFavorite", favorites.getOrDefault(me, Set.of()).contains(id));
        o.addProperty("isUpvote", upvotes.getOrDefault(me, Set.of()).contains(id));
        User u = users.get(owner);
        if (u != null) {
            JsonObject ow = new JsonObject();
            ow.addProperty("userId", u.id);
            ow.addProperty("nickName", u.nickName);
            ow.addProperty("isOwner", u.id == me);
            ow.addProperty("avatar", u.avatar);
            o.add("owner", ow);
        }
        return o;
    }

    /** Newest first; with a model name only templates made for that model. */
    private List<JsonElement> visibleTemplates(Call c, String model) {
        List<JsonObject> all = new ArrayList<>(templates.values());
        all.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject t : all) {
            if (model != null && !model.isEmpty() && t.has("modelName") && !t.getAsJsonArray("modelName").toString().contains("\"" + model + "\"")) continue;
            out.add(view(c, t));
        }
        return out;
    }

    private JsonObject page(Call c, List<JsonElement> all) {
        int current = Math.max(1, c.q("current") == null ? 1 : Integer.parseInt(c.q("current")));
        int size = Math.max(1, c.q("size") == null ? 10 : Integer.parseInt(c.q("size")));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) records.add(all.get(i));
        JsonObject p = new JsonObject();
        p.add("records", records);
        p.addProperty("total", all.size());
        p.addProperty("size", size);
        p.addProperty("current", current);
        p.addProperty("pages", (all.size() + size - 1) / size);
        return p;
    }

    private static void bump(JsonObject t, String field, int by) {
        synchronized (t) { t.addProperty(field, t.get(field).getAsInt() + by); }
    }

    private JsonObject toggle(Call c, JsonObject t, Map<Long, Set<Long>> marks, String counter) {
        long id = t.get("id").getAsLong();
        Set<Long> mine = marks.computeIfAbsent(c.user.id, k -> ConcurrentHashMap.newKeySet());
        bump(t, counter, mine.add(id) ? 1 : (mine.remove(id) ? -1 : 0));
        JsonObject o = new JsonObject();
        o.addProperty("favoritesCount", t.get("favoriteCount").getAsInt());
        o.addProperty("upvoteCount", t.get("upvoteCount").getAsInt());
        o.addProperty("isFavorite", favorites.getOrDefault(c.user.id, Set.of()).contains(id));
        o.addProperty("isUpvote", upvotes.getOrDefault(c.user.id, Set.of()).contains(id));
        return o;
    }

    private JsonObject publish(Call c) {
        String name = c.b("templateName"), summary = c.b("summary");
        JsonArray found = new JsonArray();
        for (JsonElement w : data.getAsJsonArray("sensitiveWords")) {
            String s = w.getAsString();
            if ((name != null && name.contains(s)) || (summary != null && summary.contains(s))) found.add(s);
        }
        if (found.size() > 0) {
            JsonObject d = new JsonObject();
            d.add("sensitiveWords", found);
            return reply(403, c.msg("The text contains sensitive words", "包含敏感词"), d, gson);
        }
        JsonObject t = new JsonObject();
        long id;
        synchronized (this) { id = nextTemplateId++; }
        t.addProperty("id", id);
        t.addProperty("localId", id);
        t.addProperty("status", 1);
        t.addProperty("templateName", name);
        t.addProperty("summary", summary);
        t.add("templateTag", c.body.has("templateTag") ? c.body.get("templateTag") : new JsonArray());
        String display = local(c.b("templateDisplayImgUrl"));
        t.addProperty("templateDisplayImgUrl", display);
        String org = display;
        if (c.b("orgImgId") != null) org = img("org-" + c.b("orgImgId"), 600, 800);
        t.addProperty("templateImgUrl", org);
        t.addProperty("ownerId", c.user.id);
        t.addProperty("aspectRatio", "3:4");
        if (c.b("lutId") != null && lut(c.body.get("lutId").getAsLong()) != null) t.add("lutFile", lut(c.body.get("lutId").getAsLong()));
        else if (c.b("lutFileUrl") != null) {
            JsonObject l = new JsonObject();
            l.addProperty("localId", -1);
            l.addProperty("lutId", -1);
            l.addProperty("lutName", "Custom");
            l.addProperty("lutFileName", "lut-t" + id + ".cube");
            l.addProperty("lutFileUrl", local(c.b("lutFileUrl")));
            t.add("lutFile", l);
        }
        if (c.body.has("frame")) {
            JsonObject f = c.body.getAsJsonObject("frame");
            JsonObject fr = frame(f.get("frameId").getAsLong(), f.getAsJsonObject("framePosition"));
            if (fr != null) t.add("frame", fr);
        }
        if (c.body.has("stickerList")) {
            JsonArray a = new JsonArray();
            for (JsonElement e : c.body.getAsJsonArray("stickerList")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject st = s.has("stickerFileId") ? sticker(s.get("stickerFileId").getAsString(), s.getAsJsonObject("stickerPosition")) : null;
                if (st != null) {
                    if (s.has("sortNum")) st.add("sortNum", s.get("sortNum"));
                    a.add(st);
                }
            }
            t.add("stickerList", a);
        }
        t.addProperty("upvoteCount", 0);
        t.addProperty("favoriteCount", 0);
        t.addProperty("clickCount", 0);
        t.addProperty("useCount", 0);
        t.addProperty("created", System.currentTimeMillis());
        templates.put(id, t);
        return reply(200, c.msg("Published", "发布成功"), view(c, t), gson);
    }

    // ---------------------------------------------------------------- files

    private static final Map<String, byte[]> firmwareCache = new ConcurrentHashMap<>();

    /** The model's image; its first line names the record's version, which the device stand-ins take on when it is pushed. */
    private byte[] firmware(String model) {
        String version = "";
        for (JsonElement e : data.getAsJsonArray("firmware"))
            if (model.equals(str(e.getAsJsonObject(), "equipmentName"))) version = str(e.getAsJsonObject(), "versionName");
        String v = version;
        return firmwareCache.computeIfAbsent(model, m -> StubFiles.blob("LORRETO STAND-IN FIRMWARE " + m + " " + v, 16 * 1024));
    }

    private void file(HttpExchange ex, Call c) throws IOException {
        String p = c.path;
        // Any PUT or POST outside the API path is stored without checking a signature or
        // Authorization header, whereas Aliyun OSS rejects an unsigned write to a private bucket
        // with a 403 AccessDenied error.
        if (c.method.equals("PUT") || c.method.equals("POST")) {
            // Aliyun OSS PutObject: path-style /bucket/key or /key; the object is then served at /key
            String k = p.startsWith("/ossapp2023/") ? p.substring("/ossapp2023".length()) : p;
            // The whole request body becomes the object, so a PostObject form upload would be
            // stored here with its multipart boundaries and form fields, while OSS stores only the
            // form's file part.
            uploads.put(k, c.raw);
            ex.getResponseHeaders().set("ETag", "\"" + StubFiles.md5(c.raw).toUpperCase() + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            send(ex, 200, "application/xml", new byte[0]);
            return;
        }
        // Stored objects are served to any GET without a signature, unlike OSS, which requires a
        // signed request to read a private object.
        byte[] out = uploads.get(p);
        String type = "application/octet-stream";
        String name = p.substring(p.lastIndexOf('/') + 1);
        if (out != null) {
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : type;
        } else if (p.startsWith("/files/img/") && name.endsWith(".png")) {
            int w = c.q("w") == null ? 600 : Math.min(2000, Integer.parseInt(c.q("w")));
            int h = c.q("h") == null ? 600 : Math.min(2000, Integer.parseInt(c.q("h")));
            out = StubFiles.png(name.substring(0, name.length() - 4), w, h);
            type = "image/png";
        } else if (p.startsWith("/files/lut/") && name.endsWith(".cube")) {
            long id = Long.parseLong(name.substring(0, name.length() - 5));
            for (JsonElement e : data.getAsJsonArray("luts")) {
                JsonObject l = e.getAsJsonObject();
                if (l.get("lutId").getAsLong() != id) continue;
                JsonArray t = l.getAsJsonArray("tint");
                out = StubFiles.cube(str(l, "lutName"), new double[] {t.get(0).getAsDouble(), t.get(1).getAsDouble(), t.get(2).getAsDouble()});
            }
            type = "text/plain";
        } else if (p.startsWith("/files/font/")) {
            out = StubFiles.font(name);
            type = "font/ttf";
        } else if (p.startsWith("/files/fw/") && name.endsWith(".bin")) {
            out = firmware(name.substring(0, name.length() - 4));
        } else if (p.startsWith("/files/cp/")) {
            for (JsonElement e : data.getAsJsonObject("consumable").getAsJsonArray("files"))
                if (str(e.getAsJsonObject(), "name").equals(name)) out = StubFiles.consumable(str(e.getAsJsonObject(), "type"), name);
        } else if (p.equals("/stand-in/puzzle-gap") && puzzles.containsKey(String.valueOf(c.q("token")))) {
            // for tests (any class loader): where the gap of a slider picture is, what a person sees in the picture
            out = String.valueOf(puzzles.get(c.q("token"))[0]).getBytes(StandardCharsets.US_ASCII);
            type = "text/plain";
        } else if (p.startsWith("/files/page/")) {
            out = ("<html><body><h3>Lorreto stand-in page: " + name + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html;charset=UTF-8";
        }
        // A path with nothing behind it gets a plain-text 404 here, while OSS answers a missing
        // object with an XML error body whose code is NoSuchKey.
        if (out == null) send(ex, 404, "text/plain", ("not found: " + p).getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, out);
    }
}
