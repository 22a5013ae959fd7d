/*
 * 物业后台的替身（stand-in）：真正的物业后台服务器无法获得，这里用 JDK 自带的 com.sun.net.httpserver
 * 写一个小的可运行替代品，数据放在内存里，初始数据读自 stubs/backend-data.json。
 * 同一个端口同时服务两个前缀：/api/（Constants.HTTP_URL_HEADER）和 /（Constants.HTTP_URL_SERVICE_HEADER，
 * 即 app/... 的 jsp 接口），另外 /img/ 下返回上传的图片和数据文件里的开门照片。
 * 应答用 app 解析的信封：{"result":1,"data":...} 或 {"result":0,"message":"..."}；
 * jsp 接口用 {"error_code":0,"data":...} 或 {"error_code":1,"errorMessage":"..."}。
 * 通用部分：每个集合一个按 uuid 存放的 JSON 对象表，按路径的集合名做列表/详情/新增/修改/删除；
 * 特殊路径（登录、验证码、密码、锁定、菜单权限、上传、统计……）在 Routes 里。
 * 单独启动：java -cp <classes>:<gson.jar> backend.BackendServer [端口, 默认 8089] [数据文件]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class BackendServer {

    static final Gson GSON = new Gson();

    /** 中止请求并以 result 0 回答的异常 */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** 路由处理：id 为路径中 * 处的值 */
    interface Route {
        Object run(Req r, String id) throws Exception;
    }

    /** 一次请求：方法、路径、查询参数与请求体合并的参数、上传的文件、令牌 */
    static class Req {
        String method, path, token, host;
        final Map<String, String> q = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] file;

        /** 参数值：先查询串后请求体；缺省、"null" 都当作空串 */
        String p(String k) {
            String v = q.get(k);
            if (v == null && body.has(k) && !body.get(k).isJsonNull()) {
                JsonElement e = body.get(k);
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return v == null || "null".equals(v) ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** 已登录会话：账号 uuid 与当前选中的物业（小区）记录 uuid */
    static class Session {
        String member, pm;
    }

    final HttpServer http;
    final Map<String, Map<String, JsonObject>> db = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, Route> routes = new LinkedHashMap<>();

    BackendServer(int port, String dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement o : e.getValue().getAsJsonArray()) {
                    insert(e.getKey(), o.getAsJsonObject());
                }
            }
        }
        // 门禁拍下的开门照片：数据文件里以 base64 存放，和上传的图片一样在 /img/ 下返回
        for (JsonObject o : col("image").values()) {
            images.put(s(o, "uuid"), Base64.getDecoder().decode(s(o, "data")));
        }
        Routes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) {
        return start(port, System.getProperty("backend.data", "stubs/backend-data.json"));
    }

    public static BackendServer start(int port, String dataFile) {
        try {
            return new BackendServer(port, dataFile);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** 服务前缀（HTTP_URL_SERVICE_HEADER），如 http://127.0.0.1:8089/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** 接口前缀（HTTP_URL_HEADER），如 http://127.0.0.1:8089/api/ */
    public String apiUrl() {
        return url() + "api/";
    }

    /** 最近发给该手机号的验证码（替身不发短信，测试从这里取） */
    public synchronized String verifyCode(String phone) {
        return codes.get(phone);
    }

    /** 某集合里存着的记录（给测试核对 app 存进去的内容） */
    public synchronized List<JsonObject> records(String col) {
        return new ArrayList<>(col(col).values());
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        BackendServer s = args.length > 1 ? start(Integer.parseInt(args[0]), args[1])
                : start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("zmkmwy.api=" + s.apiUrl());
        System.out.println("zmkmwy.service=" + s.url());
    }

    // ---------------- 请求处理 ----------------

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        try {
            if (path.startsWith("/img/") && images.containsKey(path.substring(5))) {
                send(ex, images.get(path.substring(5)), "image/jpeg");
                return;
            }
            Req r = parse(ex);
            boolean api = path.startsWith("/api/");
            r.path = dec(path.substring(api ? 5 : 1)).replaceAll("^/+|/+$", "");
            JsonObject out;
            try {
                Object res = dispatch(r);
                JsonElement data = res instanceof JsonElement ? (JsonElement) res : GSON.toJsonTree(res);
                if (data.isJsonObject() && (data.getAsJsonObject().has("result")
                        || data.getAsJsonObject().has("error_code"))) {
                    out = data.getAsJsonObject();
                } else {
                    out = new JsonObject();
                    out.addProperty(api ? "result" : "error_code", api ? 1 : 0);
                    out.add("data", data);
                }
            } catch (Fail f) {
                out = new JsonObject();
                out.addProperty(api ? "result" : "error_code", api ? 0 : 1);
                out.addProperty(api ? "message" : "errorMessage", f.getMessage());
            }
            send(ex, out.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject out = new JsonObject();
            out.addProperty("result", 0);
            out.addProperty("message", String.valueOf(e));
            send(ex, out.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        }
    }

    /** 先找没有 * 的路由，再找带 * 的，都没有时走通用的增删改查 */
    private Object dispatch(Req r) throws Exception {
        String[] segs = r.path.split("/");
        for (int pass = 0; pass < 2; pass++) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                String[] pat = e.getKey().split(" ", 2);
                String[] ps = pat[1].split("/");
                if (!pat[0].equals(r.method) || ps.length != segs.length || pat[1].contains("*") != (pass == 1)) {
                    continue;
                }
                String id = null;
                boolean match = true;
                for (int i = 0; i < ps.length && match; i++) {
                    if ("*".equals(ps[i])) {
                        id = segs[i];
                    } else {
                        match = ps[i].equals(segs[i]);
                    }
                }
                if (match) {
                    return e.getValue().run(r, id);
                }
            }
        }
        return crud(r, segs);
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.token = ex.getRequestHeaders().getFirst("Authorization");
        r.host = ex.getRequestHeaders().getFirst("Host");
        form(r, ex.getRequestURI().getRawQuery());
        byte[] bytes = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (bytes.length == 0) {
            return token(r);
        }
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(bytes, StandardCharsets.ISO_8859_1).split(boundary)) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) {
                    continue;
                }
                String head = part.substring(0, h);
                byte[] value = part.substring(h + 4, Math.max(h + 4, part.length() - 2))
                        .getBytes(StandardCharsets.ISO_8859_1);
                String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=") || head.contains("Content-Type") && !head.contains("text/plain")) {
                    r.file = value;
                } else {
                    r.body.addProperty(name, new String(value, StandardCharsets.UTF_8));
                }
            }
        } else {
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                r.body = JsonParser.parseString(text).getAsJsonObject();
            } else {
                form(r, text);
            }
        }
        return token(r);
    }

    /** 令牌在请求头 Authorization 里；没有时也认参数里的 Authorization */
    private static Req token(Req r) {
        if (r.token == null || r.token.isEmpty()) {
            r.token = r.p("Authorization");
        }
        return r;
    }

    private static void form(Req r, String raw) {
        if (raw == null) {
            return;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                r.q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---------------- 存储 ----------------

    Map<String, JsonObject> col(String name) {
        return db.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** 存入一条记录，没有 uuid 的给一个新 uuid，没有 createdTime 的记下当前时间 */
    JsonObject insert(String col, JsonObject o) {
        if (s(o, "uuid").isEmpty()) {
            o.addProperty("uuid", UUID.randomUUID().toString());
        }
        if (!o.has("createdTime")) {
            o.addProperty("createdTime", System.currentTimeMillis());
        }
        if (!o.has("time") && TIMED.contains(col)) {
            o.addProperty("time", Routes.time(o.get("createdTime").getAsLong()));
        }
        col(col).put(s(o, "uuid"), o);
        return o;
    }

    /** 这些集合的记录带格式化的 time 字符串（模型里 getTime() 返回 String） */
    static final List<String> TIMED = java.util.Arrays.asList("message", "ann", "ac", "complain", "reply", "apply");

    JsonObject get(String col, String uuid) {
        JsonObject o = col(col).get(uuid);
        if (o == null) {
            throw new Fail("记录不存在");
        }
        return o;
    }

    List<JsonObject> find(String col, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : col(col).values()) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    JsonObject first(String col, String key, String value) {
        List<JsonObject> l = find(col, o -> value.equals(s(o, key)));
        return l.isEmpty() ? null : l.get(0);
    }

    /** 字段的字符串值，缺省为空串 */
    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** 把请求的参数（请求体与查询串）合并进记录 */
    static JsonObject merge(JsonObject o, Req r, String... skip) {
        List<String> no = new ArrayList<>(java.util.Arrays.asList(skip));
        no.add("Authorization");
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
            if (!no.contains(e.getKey())) {
                o.add(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> e : r.q.entrySet()) {
            if (!no.contains(e.getKey()) && !e.getKey().startsWith("page")) {
                o.addProperty(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    // ---------------- 会话 ----------------

    Session session(Req r) {
        Session s = r.token == null ? null : sessions.get(r.token);
        if (s == null) {
            throw new Fail("登录已失效，请重新登录");
        }
        return s;
    }

    JsonObject member(Req r) {
        return get("member", session(r).member);
    }

    /** 当前选中的物业记录（所在小区的管理员身份） */
    JsonObject pm(Req r) {
        Session s = session(r);
        if (s.pm == null) {
            throw new Fail("未加入小区");
        }
        return get("pm", s.pm);
    }

    String community(Req r) {
        return s(pm(r), "communityUuid");
    }

    // ---------------- 通用的增删改查 ----------------

    /** 集合名的别名：路径名 -> 集合 */
    static final Map<String, String> ALIAS = new HashMap<>();
    /** 上级字段：POST 集合/{上级uuid} 时写入的字段 */
    static final Map<String, String> PARENT = new HashMap<>();

    static {
        ALIAS.put("unit_new", "unit");
        ALIAS.put("fm/new", "fm");
        ALIAS.put("fm/identity", "identity");
        ALIAS.put("complain/reply", "reply");
        ALIAS.put("apply/message", "apply");
        PARENT.put("building", "segmentUuid");
        PARENT.put("unit", "buildingUuid");
        PARENT.put("room", "unitUuid");
    }

    private Object crud(Req r, String[] segs) {
        String name = segs[0];
        int next = 1;
        if (segs.length > 1 && ALIAS.containsKey(segs[0] + "/" + segs[1])) {
            name = segs[0] + "/" + segs[1];
            next = 2;
        }
        String col = ALIAS.getOrDefault(name, name);
        String id = segs.length > next ? segs[next] : null;
        if (segs.length > next + 1) {
            throw new Fail("没有这个接口：" + r.path);
        }
        switch (r.method) {
            case "GET": {
                if (id != null) {
                    return get(col, id);
                }
                List<JsonObject> l = scoped(r, col, null);
                if (TIMED.contains(col)) {
                    java.util.Collections.reverse(l);
                }
                return list(r, l);
            }
            case "POST": {
                JsonObject o = merge(new JsonObject(), r);
                if (id != null && PARENT.containsKey(col)) {
                    o.addProperty(PARENT.get(col), id);
                    JsonObject up = get(col.equals("room") ? "unit" : col.equals("unit") ? "building" : "segment", id);
                    for (String k : new String[]{"segmentUuid", "buildingUuid"}) {
                        if (up.has(k)) {
                            o.add(k, up.get(k));
                        }
                    }
                }
                String uuid = create(r, col, o);
                locations(o);
                return uuid;
            }
            case "PUT":
                locations(merge(get(col, id), r, "uuid"));
                return id;
            case "DELETE":
                get(col, id);
                col(col).remove(id);
                return id;
            default:
                throw new Fail("不支持的方法");
        }
    }

    /** 发布者字段：记当前物业身份（没有时记账号）、名字和头像 headShot */
    static final Map<String, String[]> AUTHOR = new HashMap<>();

    static {
        AUTHOR.put("ann", new String[]{"pmUuid", "pmName"});
        AUTHOR.put("ac", new String[]{"fmUuid", "fmName"});
        AUTHOR.put("reply", new String[]{"sourceUuid", "sourceName"});
        AUTHOR.put("feedback", new String[]{"memberUuid", "memberName"});
    }

    /** 新增：记下所属小区和发布者 */
    String create(Req r, String col, JsonObject o) {
        Session s = r.token == null ? null : sessions.get(r.token);
        JsonObject pm = s == null || s.pm == null ? null : get("pm", s.pm);
        if (pm != null && !o.has("communityUuid")) {
            o.addProperty("communityUuid", s(pm, "communityUuid"));
        }
        String[] a = AUTHOR.get(col);
        if (s != null && a != null) {
            JsonObject m = get("member", s.member);
            o.addProperty(a[0], pm != null ? s(pm, "uuid") : s.member);
            o.addProperty(a[1], pm != null ? s(pm, "name") : s(m, "name").isEmpty() ? s(m, "nickname") : s(m, "name"));
            o.addProperty("headShot", s(m, "picurl"));
        }
        return s(insert(col, o), "uuid");
    }

    /** 楼座等记录的门禁位置：补上 uuid、所在位置和门禁设备的名称图片等 */
    void locations(JsonObject project) {
        JsonArray l = project.getAsJsonArray("doorControls");
        for (int i = 0; l != null && i < l.size(); i++) {
            JsonObject d = l.get(i).getAsJsonObject();
            if (s(d, "uuid").isEmpty()) {
                d.addProperty("uuid", UUID.randomUUID().toString());
            }
            d.addProperty("locationUuid", s(project, "uuid"));
            JsonObject dev = col("doorControl").get(s(d, "doorControlUuid"));
            for (String k : new String[]{"name", "picUrl", "picUrlBig", "doorControlUnique"}) {
                if (dev != null && !d.has(k)) {
                    d.add(k, dev.get(k));
                }
            }
        }
    }

    /** 当前小区的记录（记录有 communityUuid 时才按小区过滤），再按查询参数过滤 */
    List<JsonObject> scoped(Req r, String col, Predicate<JsonObject> extra) {
        Session s = r.token == null ? null : sessions.get(r.token);
        String cu = s != null && s.pm != null ? s(get("pm", s.pm), "communityUuid") : "";
        return find(col, o -> (cu.isEmpty() || !o.has("communityUuid") || !r.p("communityUuid").isEmpty()
                || cu.equals(s(o, "communityUuid"))) && matches(o, r) && (extra == null || extra.test(o)));
    }

    static final List<String> NOT_FILTERS = java.util.Arrays.asList("pageNum", "pageSize", "isPc", "flag",
            "condition", "name", "Authorization", "memberType", "startDate", "endDate", "status");

    /** 查询参数：字段相等；condition / name 为模糊搜索 */
    static boolean matches(JsonObject o, Req r) {
        for (String k : r.q.keySet()) {
            String v = r.p(k);
            if (!v.isEmpty() && !NOT_FILTERS.contains(k) && o.has(k) && !v.equals(s(o, k))) {
                return false;
            }
        }
        String c = r.p("condition").isEmpty() ? r.p("name") : r.p("condition");
        if (c.isEmpty()) {
            return true;
        }
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive() && !e.getKey().toLowerCase().endsWith("uuid")
                    && e.getValue().getAsString().contains(c)) {
                return true;
            }
        }
        return false;
    }

    /** 分页：pageNum 从 1 开始；返回 data 数组并带 totalCount（也放在 pages 里） */
    static JsonObject list(Req r, List<? extends JsonElement> all) {
        int size = r.i("pageSize", Integer.MAX_VALUE);
        int num = Math.max(1, r.i("pageNum", 1));
        JsonArray page = new JsonArray();
        long from = (long) (num - 1) * size;
        for (int i = (int) Math.min(from, all.size()); i < all.size() && i < from + size; i++) {
            page.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("data", page);
        out.addProperty("totalCount", all.size());
        // 楼座列表读 pages.totalCount
        JsonObject pages = new JsonObject();
        pages.addProperty("totalCount", all.size());
        out.add("pages", pages);
        out.addProperty("pageNum", num);
        return out;
    }

    static JsonPrimitive str(Object o) {
        return new JsonPrimitive(String.valueOf(o));
    }
}
