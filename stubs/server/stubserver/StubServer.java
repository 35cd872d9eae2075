// Stand-in for the app's backend server (and, for payments, Alipay's notify call): an in-memory HTTP server for tests and local runs.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers POST /api/&lt;method&gt; (JSON body, header {@code token}) with {code, msg, data}; code 0 is success.
 * All state lives in memory. Field names in answers are the app's bean property names.
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The zone of this machine, where the app runs too: the app sends and reads local times without a zone. */
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZONE);
    /** Calls that need no logged-in user. */
    static final Set<String> OPEN = Set.of("registerTourist", "mobileCodeLogin", "registerByMobile", "registerByWechat", "sendVerifyCode", "vipList");

    /** A failed call: the code and the message the app shows. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static class User {
        int id, login_type, vipType;
        JsonObject device; // the registration request: deviceId, model, channel, realChannel, appClient, version
        String mobile = "", openId = "", nickname, headImgUrl = "";
        long vipUntil; // epoch ms, 0 = never a member
        boolean forever;
        boolean tourist() { return mobile.isEmpty() && openId.isEmpty(); }
        boolean vip() { return forever || vipUntil > System.currentTimeMillis(); }
        String expire() { return vipUntil == 0 ? "" : TIME.format(Instant.ofEpochMilli(vipUntil)); }
        String name() { return mobile.isEmpty() ? nickname : mobile; }
    }
    /** One direction of a friendship (FriendBean without content). */
    static class Friend { int id, user_id, friend_id, is_allow = 1, status = 1; String remark, contact, create_time; }
    static class Notice { int id, recv_id, from_id, type, status, is_agree; String title, msg, create_time; }
    /** A reported position (LocationBean). */
    record Pos(String address, double lng, double lat, long create_time) {}
    record Contact(int id, String phone, String username, String create_time) {}
    /** A VIP plan; days 0 = forever. */
    record Plan(int id, int productType, String title, String desc, String price, int days) {}
    static class Order { String id; int user; Plan plan; String oaid; boolean paid; }
    record Feedback(int user, String content, String contact, String suggest, long time) {}

    private final HttpServer http;
    private final Random random = new Random();
    private int seq;
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Friend> friends = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Map<Integer, List<Pos>> positions = new HashMap<>();
    private final Map<Integer, List<Contact>> contacts = new HashMap<>();
    private final Map<Integer, List<Long>> sosSends = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final List<Plan> plans = List.of(
            new Plan(1, 1, "月度会员", "畅享全部会员功能一个月", "30.00", 30),
            new Plan(2, 1, "季度会员", "畅享全部会员功能三个月", "68.00", 90),
            new Plan(3, 1, "年度会员", "畅享全部会员功能一年", "198.00", 365),
            new Plan(4, 1, "终身会员", "一次开通，永久有效", "298.00", 0));

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::exchange);
    }

    public void start() { http.start(); }

    public void stop() { http.stop(0); }

    public String getUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /** The code last sent to [mobile] and not yet used (there is no SMS gateway). */
    public synchronized String lastSmsCode(String mobile) { return smsCodes.get(mobile); }

    /** The feedback user [id] sent, each as [content, contact, suggest]. */
    public synchronized List<List<String>> feedbackOf(String id) {
        return feedback.stream().filter(f -> String.valueOf(f.user()).equals(id)).map(f -> List.of(f.content(), f.contact(), f.suggest())).toList();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8580);
        server.start();
        System.out.println(server.getUrl());
    }

    private synchronized void exchange(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring("/api/".length());
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8), out;
        if (method.equals("alipayNotify")) {
            out = alipayNotify(body);
        } else {
            Map<String, Object> envelope;
            try {
                JsonObject p = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                User me = users.get(tokens.get(ex.getRequestHeaders().getFirst("token")));
                if (me == null && !OPEN.contains(method)) throw new Fail(401, "登录已失效，请重新登录");
                envelope = obj("code", 0, "msg", "success", "data", call(method, p, me));
            } catch (Fail f) {
                envelope = obj("code", f.code, "msg", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                envelope = obj("code", 500, "msg", "服务器内部错误");
            }
            out = GSON.toJson(envelope);
        }
        byte[] bytes = out.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private Object call(String m, JsonObject p, User me) {
        return switch (m) {
            case "registerTourist" -> login(register(p));
            case "mobileCodeLogin" -> throw new Fail(1, "一键登录服务不可用，请使用验证码登录");
            case "sendVerifyCode" -> sendVerifyCode(str(p, "mobile"));
            case "registerByMobile" -> registerByMobile(p, me);
            case "registerByWechat" -> registerByWechat(p, me);
            case "unregister" -> unregister(me.id);
            case "getCenterInfo" -> obj("id", String.valueOf(me.id), "nickname", me.nickname, "head_img_url", me.headImgUrl,
                    "mobile", me.mobile, "vip_expire_time", me.expire(), "is_forever_vip", me.forever ? 1 : 0, "login_type", me.login_type,
                    "is_vip", me.vip() ? 1 : 0, "vip_type", me.vipType, "is_bind_wechat", me.openId.isEmpty() ? 0 : 1);
            case "feedback" -> {
                if (str(p, "content").isEmpty()) throw new Fail(1, "请输入反馈内容");
                feedback.add(new Feedback(me.id, str(p, "content"), str(p, "contact"), str(p, "suggest"), System.currentTimeMillis()));
                yield msg("感谢您的反馈");
            }
            case "vipList" -> plans.stream().filter(x -> x.productType() == num(p, "productType"))
                    .map(x -> obj("id", x.id(), "title", x.title(), "desc", x.desc(), "price", x.price())).toList();
            case "buyVipAli" -> buyVipAli(me, p);
            case "addFriend" -> addFriend(me, str(p, "phone"));
            case "agreeFriend" -> agreeFriend(me, num(p, "id"), num(p, "isAgree"));
            case "getPosFriendList" -> page(friends.stream().filter(f -> f.user_id == me.id).map(f -> {
                JsonObject row = GSON.toJsonTree(f).getAsJsonObject();
                row.add("content", GSON.toJsonTree(lastPosFor(f.friend_id, me.id)));
                return row;
            }).toList(), p);
            case "hidePosFriend" -> { ownRow(me, num(p, "id")).is_allow = num(p, "isAllow"); yield msg("设置成功"); }
            case "setPosFriendRemark" -> { ownRow(me, num(p, "id")).remark = str(p, "remark"); yield msg("修改成功"); }
            case "delPosFriend" -> {
                Friend f = ownRow(me, num(p, "id"));
                friends.remove(f);
                friends.remove(row(f.friend_id, me.id));
                yield msg("好友关系已解除");
            }
            case "getUserPosList" -> track(me, p);
            case "reportPosInfo" -> {
                positions.computeIfAbsent(me.id, k -> new ArrayList<>())
                        .add(new Pos(str(p, "address"), dbl(p, "lng"), dbl(p, "lat"), System.currentTimeMillis()));
                yield msg("上报成功");
            }
            case "sendArrMsg" -> {
                int to = friendOf(me, num(p, "friendId"));
                notice(to, me.id, 4, "到达提醒", "您的好友【" + row(to, me.id).remark + "】已到达【" + str(p, "address") + "】");
                yield msg("发送成功");
            }
            case "sendNotify" -> {
                for (Friend f : List.copyOf(friends)) if (f.user_id == me.id)
                    notice(f.friend_id, me.id, 3, "紧急求助", "您的好友【" + row(f.friend_id, me.id).remark + "】发出了紧急求助，请尽快联系TA");
                sosSends.computeIfAbsent(me.id, k -> new ArrayList<>()).add(System.currentTimeMillis());
                yield msg("发送成功");
            }
            case "getContactList" -> {
                long today = sosSends.getOrDefault(me.id, List.of()).stream()
                        .filter(t -> Instant.ofEpochMilli(t).atZone(ZONE).toLocalDate().equals(LocalDate.now(ZONE))).count();
                yield obj("is_send", today > 0 ? 1 : 0, "today_send", today, "list", contacts.getOrDefault(me.id, List.of()));
            }
            case "addUserContact" -> addContact(me, str(p, "phone"), str(p, "username"));
            case "delContact" -> {
                if (!contacts.getOrDefault(me.id, new ArrayList<>()).removeIf(c -> c.id() == num(p, "id"))) throw new Fail(1, "联系人不存在");
                yield msg("删除成功");
            }
            case "getNotifyList" -> page(notices.stream()
                    .filter(n -> n.recv_id == me.id && (num(p, "type") == 0 || n.type == num(p, "type")))
                    .sorted(Comparator.comparingInt((Notice n) -> n.id).reversed()).toList(), p);
            case "readNotify" -> {
                notices.forEach(n -> { if (n.recv_id == me.id) n.status = 1; });
                yield msg("已读");
            }
            case "delNotify" -> {
                List<String> ids = List.of(str(p, "ids").split(","));
                notices.removeIf(n -> n.recv_id == me.id && ids.contains(String.valueOf(n.id)));
                yield msg("删除成功");
            }
            case "getNotReadNum" -> obj("num", notices.stream().filter(n -> n.recv_id == me.id && n.status == 0).count());
            default -> throw new Fail(404, "未知接口：" + m);
        };
    }

    /* ---------- accounts ---------- */

    private User register(JsonObject p) {
        User u = new User();
        u.id = ++seq;
        u.device = p;
        u.login_type = 1;
        u.nickname = "游客" + u.id;
        users.put(u.id, u);
        return u;
    }

    /** LoginInfoModel with a fresh token. */
    private Map<String, Object> login(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        return obj("id", String.valueOf(u.id), "nickname", u.nickname, "headImgUrl", u.headImgUrl, "token", token,
                "mobile", u.mobile, "openId", u.openId, "login_type", u.login_type, "vip_expire_time", u.expire(),
                "is_forever_vip", u.forever ? 1 : 0, "is_vip", u.vip() ? 1 : 0, "is_bind_wechat", u.openId.isEmpty() ? 0 : 1);
    }

    /** The account a login lands on: the one that [matches], else the calling tourist (by token, then device id), else a new one. */
    private User account(Predicate<User> matches, User me, JsonObject p) {
        return users.values().stream().filter(matches).findFirst()
                .or(() -> Optional.ofNullable(me).filter(User::tourist))
                .or(() -> users.values().stream().filter(u -> u.tourist() && str(u.device, "deviceId").equals(str(p, "deviceId"))).findFirst())
                .orElseGet(() -> register(p));
    }

    private Object sendVerifyCode(String mobile) {
        if (!mobile.matches("1[3-9]\\d{9}")) throw new Fail(1, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        System.out.println("[stub-sms] " + mobile + " 验证码 " + code);
        return msg("发送成功");
    }

    private Object registerByMobile(JsonObject p, User me) {
        String mobile = str(p, "mobile"), code = str(p, "verifyCode");
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new Fail(1, "验证码错误");
        smsCodes.remove(mobile);
        User u = account(x -> x.mobile.equals(mobile), me, p);
        if (u.mobile.isEmpty()) u.nickname = mobile.substring(0, 3) + "****" + mobile.substring(7);
        u.mobile = mobile;
        u.login_type = 2;
        return login(u);
    }

    /** The WeChat code is mapped to an openId deterministically (no WeChat service offline). */
    private Object registerByWechat(JsonObject p, User me) {
        if (str(p, "code").isEmpty()) throw new Fail(1, "微信授权失败");
        String openId = "o" + UUID.nameUUIDFromBytes(str(p, "code").getBytes(UTF_8)).toString().replace("-", "");
        User u = account(x -> x.openId.equals(openId), me, p);
        if (u.tourist()) u.nickname = "微信用户" + u.id;
        u.openId = openId;
        u.login_type = 3;
        return login(u);
    }

    /** Removes the account and everything tied to it. */
    private Object unregister(int id) {
        users.remove(id);
        tokens.values().removeIf(v -> v == id);
        friends.removeIf(f -> f.user_id == id || f.friend_id == id);
        notices.removeIf(n -> n.recv_id == id || n.from_id == id);
        positions.remove(id);
        contacts.remove(id);
        sosSends.remove(id);
        orders.values().removeIf(o -> o.user == id);
        feedback.removeIf(f -> f.user() == id);
        return msg("注销成功");
    }

    /* ---------- VIP ---------- */

    private Object buyVipAli(User me, JsonObject p) {
        Plan plan = plans.stream().filter(x -> x.id() == num(p, "vipConfigId")).findFirst().orElseThrow(() -> new Fail(1, "会员套餐不存在"));
        Order o = new Order();
        o.id = String.valueOf(++seq);
        o.user = me.id;
        o.plan = plan;
        o.oaid = str(p, "oaid");
        orders.put(o.id, o);
        // The pay string is a plain query of out_trade_no, subject, total_amount and notify_url,
        // unlike a real Alipay app-pay order string, which carries app_id, method, biz_content and
        // a sign.
        return obj("applyPayStr", "out_trade_no=" + o.id + "&subject=" + plan.title() + "&total_amount=" + plan.price()
                + "&notify_url=" + getUrl() + "api/alipayNotify");
    }

    /** Alipay's asynchronous notify (form body): a successful trade pays the order and grants its plan. */
    private String alipayNotify(String body) {
        Map<String, String> form = new HashMap<>();
        for (String kv : body.split("&")) {
            String[] pair = kv.split("=", 2);
            if (pair.length == 2) form.put(URLDecoder.decode(pair[0], UTF_8), URLDecoder.decode(pair[1], UTF_8));
        }
        Order o = orders.get(form.getOrDefault("out_trade_no", ""));
        if (o == null || o.paid || !"TRADE_SUCCESS".equals(form.get("trade_status"))) return "fail";
        o.paid = true;
        User u = users.get(o.user);
        u.vipType = o.plan.id();
        if (o.plan.days() == 0) u.forever = true;
        else u.vipUntil = Math.max(System.currentTimeMillis(), u.vipUntil) + o.plan.days() * 86_400_000L;
        return "success";
    }

    /* ---------- friends, positions, notices ---------- */

    private Object addFriend(User me, String phone) {
        User to = users.values().stream().filter(u -> !phone.isEmpty() && u.mobile.equals(phone)).findFirst()
                .orElseThrow(() -> new Fail(1, "该手机号未注册"));
        if (to == me) throw new Fail(1, "不能添加自己为好友");
        if (row(me.id, to.id) != null) throw new Fail(1, "对方已是您的好友");
        if (notices.stream().anyMatch(n -> n.type == 2 && n.is_agree == 0 && n.from_id == me.id && n.recv_id == to.id))
            throw new Fail(1, "已发出好友申请，请等待对方同意");
        notice(to.id, me.id, 2, "好友申请", "用户【" + me.name() + "】申请添加您为好友");
        return msg("已发出好友申请");
    }

    private Object agreeFriend(User me, int id, int isAgree) {
        Notice n = notices.stream().filter(x -> x.id == id && x.recv_id == me.id && x.type == 2 && x.is_agree == 0).findFirst()
                .orElseThrow(() -> new Fail(1, "好友申请不存在"));
        n.is_agree = isAgree == 1 ? 1 : 2;
        n.status = 1;
        User from = users.get(n.from_id);
        if (n.is_agree == 1 && row(me.id, from.id) == null) {
            link(me, from);
            link(from, me);
        }
        return msg(n.is_agree == 1 ? "已同意" : "已拒绝");
    }

    private void link(User owner, User other) {
        Friend f = new Friend();
        f.id = ++seq;
        f.user_id = owner.id;
        f.friend_id = other.id;
        f.remark = other.name();
        f.contact = other.mobile;
        f.create_time = TIME.format(Instant.now());
        friends.add(f);
    }

    private Friend row(int owner, int friend) {
        return friends.stream().filter(f -> f.user_id == owner && f.friend_id == friend).findFirst().orElse(null);
    }

    private Friend ownRow(User me, int id) {
        return friends.stream().filter(f -> f.id == id && f.user_id == me.id).findFirst().orElseThrow(() -> new Fail(1, "好友不存在"));
    }

    /** [friendId] when the caller has that friend, else a failure. */
    private int friendOf(User me, int friendId) {
        if (row(me.id, friendId) == null) throw new Fail(1, "好友不存在");
        return friendId;
    }

    /** The friend's last position when the friend shares it with [viewer]; else (0, 0) = no location. */
    private Pos lastPosFor(int friend, int viewer) {
        List<Pos> all = positions.getOrDefault(friend, List.of());
        Friend back = row(friend, viewer);
        return back != null && back.is_allow == 1 && !all.isEmpty() ? all.get(all.size() - 1)
                : new Pos("", 0, 0, System.currentTimeMillis());
    }

    /** A friend's positions in [startTime, endTime] ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss"), oldest first (TrackBean). */
    private Object track(User me, JsonObject p) {
        int friend = friendOf(me, num(p, "friendId"));
        if (row(friend, me.id).is_allow != 1) throw new Fail(1, "对方未向您共享位置");
        long from = time(str(p, "startTime"), false), to = time(str(p, "endTime"), true);
        List<Object> out = new ArrayList<>();
        List<Pos> all = positions.getOrDefault(friend, List.of());
        for (int i = 0; i < all.size(); i++) {
            Pos x = all.get(i);
            if (x.create_time() >= from && x.create_time() < to)
                out.add(obj("id", i + 1, "status", 1, "user_id", friend, "friend_id", me.id,
                        "create_time", TIME.format(Instant.ofEpochMilli(x.create_time())), "content", x));
        }
        return out;
    }

    /** Start (or, for [end], the exclusive end) of the minute or second that [s] names, in epoch ms. */
    private static long time(String s, boolean end) {
        boolean minutes = s.length() == 16;
        long t = LocalDateTime.parse(minutes ? s + ":00" : s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(ZONE).toInstant().toEpochMilli();
        return end ? t + (minutes ? 60_000 : 1_000) : t;
    }

    private void notice(int to, int from, int type, String title, String text) {
        Notice n = new Notice();
        n.id = ++seq;
        n.recv_id = to;
        n.from_id = from;
        n.type = type;
        n.title = title;
        n.msg = text;
        n.create_time = TIME.format(Instant.now());
        notices.add(n);
    }

    private Object addContact(User me, String phone, String username) {
        if (!phone.matches("\\d{11}")) throw new Fail(1, "请输入正确的手机号");
        if (username.isEmpty()) throw new Fail(1, "请输入联系人姓名");
        List<Contact> list = contacts.computeIfAbsent(me.id, k -> new ArrayList<>());
        if (list.stream().anyMatch(c -> c.phone().equals(phone))) throw new Fail(1, "该联系人已存在");
        list.add(new Contact(++seq, phone, username, TIME.format(Instant.now())));
        return msg("添加成功");
    }

    /* ---------- helpers ---------- */

    /** One 0-based page: {total, data}. */
    private static Map<String, Object> page(List<?> all, JsonObject p) {
        int size = num(p, "pageSize"), from = Math.min(all.size(), num(p, "page") * size);
        return obj("total", all.size(), "data", all.subList(from, Math.min(all.size(), from + size)));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> msg(String text) { return obj("msg", text); }

    private static String str(JsonObject p, String k) {
        return p.has(k) && p.get(k).isJsonPrimitive() ? p.get(k).getAsString() : "";
    }

    /** An int parameter; numbers sent as strings count, anything else is 0. */
    private static int num(JsonObject p, String k) {
        try { return p.get(k).getAsInt(); } catch (RuntimeException e) { return 0; }
    }

    private static double dbl(JsonObject p, String k) {
        try { return p.get(k).getAsDouble(); } catch (RuntimeException e) { return 0; }
    }
}
