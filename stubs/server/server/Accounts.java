/*
 * Keeps users, SMS codes and addresses only in this object's in-memory maps, and feedback in its
 * list, so they last only as long as the instance; ids come from counters starting at 10001 for
 * users and 1 for addresses and comments. Requests reach the endpoint methods as
 * ReplacementServer.Request and get back maps built with Reply. Goods and shops are looked up in
 * Content and uploaded images in Files. Registration and password reset need three calls in order:
 * GETCODE stores a code, YZMYZ marks it verified, and REGISTER or REVISE uses that mark once.
 */
package server;

import static server.Reply.data;
import static server.Reply.error;
import static server.Reply.fail;
import static server.Reply.map;
import static server.Reply.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The accounts side of the old API: users and their passwords, SMS codes, WeChat binding, profiles,
 * authentication applications, addresses, follows, comments, feedback and points.
 */
final class Accounts {
    static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]");
    private static final Duration CODE_LIFE = Duration.ofMinutes(5);
    private static final Duration VERIFIED_LIFE = Duration.ofMinutes(10);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class User {
        String id, phone, hash, salt, nickname, headImg = "", wxId = "", registerId = "";
        int isWork, isShortTerm, points;
        final Map<String, LocalDate> pointsDays = new HashMap<>();
        final Map<String, Map<String, String>> applications = new HashMap<>();
        final Set<String> shops = new LinkedHashSet<>(), goods = new LinkedHashSet<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
    }

    static final class Code {
        final String code;
        final Instant sent = Instant.now();
        Instant verified;

        Code(String code) {
            this.code = code;
        }
    }

    /** Serialised as it is: the fields are the JSON keys the address screens read. */
    static final class Address {
        String id, name, phone, bigArea, detailedAddress;
        int isDef;
        String latitude, longitude;
        transient String userId;
    }

    private final Content content;
    private final Files files;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Address> addresses = new LinkedHashMap<>();
    final List<Map<String, String>> feedbacks = new ArrayList<>();
    private int nextUser = 10000, nextAddress, nextComment;

    Accounts(Content content, Files files) {
        this.content = content;
        this.files = files;
    }

    // ---- for the server object and the other parts ---------------------------------------------------------

    User user(String id) {
        return users.get(id);
    }

    User byPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    String smsCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** A new user, or null when the phone is already registered. */
    String addUser(String phone, String password) {
        if (byPhone(phone) != null) return null;
        User u = new User();
        u.id = String.valueOf(++nextUser);
        u.phone = phone;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        setPassword(u, password);
        users.put(u.id, u);
        return u.id;
    }

    List<Address> addressesOf(String userId) {
        List<Address> list = new ArrayList<>();
        addresses.values().stream().filter(a -> a.userId.equals(userId)).forEach(list::add);
        list.sort(Comparator.comparingInt((Address a) -> -a.isDef));
        return list;
    }

    String addComment(String userId, String goodId, int star, String text) {
        User u = users.get(userId);
        JsonObject good = content.find("goods", "id", goodId);
        if (u == null || good == null) return null;
        JsonObject shop = content.find("shops", "id", Content.str(good, "shopId"));
        String id = String.valueOf(++nextComment);
        u.comments.add(0, map("id", id, "goodId", goodId, "goodName", Content.str(good, "goodName"),
                "goodImg", Content.str(good, "goodImg"), "shopName", Content.str(shop, "shopName"), "star", star,
                "content", text, "createTime", LocalDateTime.now().format(TIME)));
        return id;
    }

    // ---- sign-up, sign-in and SMS codes ---------------------------------------------------------------------

    /** LOGIN: {status, message, userInfo{id, phone, nickname, headImg}}. */
    Object login(ReplacementServer.Request r) {
        User u = byPhone(r.get("phone"));
        if (u == null) return fail("该手机号未注册");
        if (!u.hash.equals(hash(u.salt, r.get("password")))) return fail("密码错误");
        u.registerId = r.get("registerId");
        return ok("登录成功", "userInfo", userInfo(u));
    }

    /** ISLOGIN: {status, message, has, userInfo when has}. */
    Object isLogin(ReplacementServer.Request r) {
        if (r.get("WXId").isEmpty()) return fail("缺少微信标识");
        User u = users.values().stream().filter(x -> x.wxId.equals(r.get("WXId"))).findFirst().orElse(null);
        if (u == null) return ok("该微信尚未绑定手机号", "has", false);
        u.registerId = r.get("registerId");
        return ok("登录成功", "has", true, "userInfo", userInfo(u));
    }

    /** GETCODE: {status, message}; keeps a new 6-digit code for the phone. */
    Object getCode(ReplacementServer.Request r) {
        if (!PHONE.matcher(r.get("phone")).matches()) return fail("请输入正确的手机号");
        send(r.get("phone"));
        return ok("验证码已发送");
    }

    /** WXLGGETCODE: {status, message, has}: a code as GETCODE, and whether the phone is registered. */
    Object wxGetCode(ReplacementServer.Request r) {
        if (!PHONE.matcher(r.get("phone")).matches()) return fail("请输入正确的手机号");
        send(r.get("phone"));
        boolean has = byPhone(r.get("phone")) != null;
        return ok(has ? "该手机号已注册，验证后直接绑定" : "验证码已发送", "has", has);
    }

    /** YZMYZ: {status, message}; a right, fresh code marks the phone verified for REGISTER or REVISE. */
    Object verifyCode(ReplacementServer.Request r) {
        Code c = codes.get(r.get("phone"));
        if (c == null || c.sent.plus(CODE_LIFE).isBefore(Instant.now())) return fail("验证码已失效，请重新获取");
        if (!c.code.equals(r.get("code"))) return fail("验证码错误");
        c.verified = Instant.now();
        return ok("验证成功");
    }

    /** REGISTER: {status, message}; needs the phone verified by YZMYZ. */
    Object register(ReplacementServer.Request r) {
        String phone = r.get("phone");
        if (!PHONE.matcher(phone).matches()) return fail("请输入正确的手机号");
        if (r.get("password").isEmpty()) return fail("密码不能为空");
        if (byPhone(phone) != null) return fail("该手机号已注册");
        if (!useVerified(phone)) return fail("请先验证手机号");
        addUser(phone, r.get("password"));
        return ok("注册成功");
    }

    /** REVISE (forgotten password): {status, message}; needs the phone verified by YZMYZ. */
    Object revise(ReplacementServer.Request r) {
        User u = byPhone(r.get("phone"));
        if (u == null) return fail("该手机号未注册");
        if (r.get("password").isEmpty()) return fail("密码不能为空");
        if (!useVerified(u.phone)) return fail("请先验证手机号");
        setPassword(u, r.get("password"));
        return ok("密码修改成功");
    }

    /**
     * WXLOGIN: {status, message, userInfo}: binds the WeChat id to the phone's user, or registers the phone with
     * the password. The app sends no code here, so a code must at least have been sent to the phone by WXLGGETCODE.
     */
    Object wxBind(ReplacementServer.Request r) {
        String wx = r.get("WXId"), phone = r.get("phone");
        Code c = codes.get(phone);
        if (wx.isEmpty() || !PHONE.matcher(phone).matches()) return fail("参数错误");
        if (c == null || c.sent.plus(CODE_LIFE).isBefore(Instant.now())) return fail("请先获取验证码");
        if (users.values().stream().anyMatch(x -> x.wxId.equals(wx))) return fail("该微信已绑定其他账号");
        User u = byPhone(phone);
        if (u == null && r.get("password").isEmpty()) return fail("请设置密码");
        if (u != null && !u.wxId.isEmpty()) return fail("该手机号已绑定其他微信");
        u = u != null ? u : users.get(addUser(phone, r.get("password")));
        u.wxId = wx;
        codes.remove(phone);
        return ok("绑定成功", "userInfo", userInfo(u));
    }

    // ---- profile and authentication -------------------------------------------------------------------------

    /** USERDETAIL: {status, message, appUserMsg{id, nickname, headImg, phone, isApply, isWork, isStudent, isShortTerm, isEngineer, points}}. */
    Object userDetail(ReplacementServer.Request r) {
        User u = users.get(r.get("userId"));
        if (u == null) return fail("用户不存在");
        Map<String, String> person = approved(u, "user"), shop = approved(u, "shop");
        return ok("成功", "appUserMsg", map("id", u.id, "nickname", u.nickname, "headImg", u.headImg,
                "phone", u.phone, "isApply", person != null ? 1 : 0, "isWork", u.isWork,
                "isStudent", person != null && "1".equals(person.get("isStudent")) ? 1 : 0,
                "isShortTerm", u.isShortTerm,
                "isEngineer", shop != null && !"1".equals(shop.get("isStudent")) ? 1 : 0, "points", u.points));
    }

    /** REVISEUSERDETAIL: {status, message}; the head image must be a stored upload (kept as its path). */
    Object updateUser(ReplacementServer.Request r) {
        User u = users.get(r.get("userId"));
        if (u == null) return fail("请先登录");
        if (r.get("userNickName").isEmpty()) return fail("昵称不能为空");
        if (!r.get("phone").isEmpty() && !r.get("phone").equals(u.phone)) return fail("手机号不能在此修改");
        String head = files.uploadPath(r.get("headImgUrl"));
        u.headImg = head != null ? head : u.headImg;
        u.nickname = r.get("userNickName");
        u.isWork = flag(r.get("isWork"), u.isWork);
        u.isShortTerm = flag(r.get("isShortTerm"), u.isShortTerm);
        return ok("修改成功");
    }

    /** AUDIT_STATUS: {status, message, applyMsg: "checking" | "checked" | "overrule" | "none"}. */
    Object applyStatus(ReplacementServer.Request r) {
        User u = users.get(r.get("userId"));
        if (u == null) return fail("请先登录");
        if (!r.get("type").equals("user") && !r.get("type").equals("shop")) return fail("申请类型错误");
        Map<String, String> a = u.applications.get(r.get("type"));
        return ok(a == null ? "尚未申请" : "成功", "applyMsg", a == null ? "none" : a.get("state"));
    }

    /** PEASONAUTHEN: {status, message}; keeps the personal application as "checking". */
    Object personAuth(ReplacementServer.Request r) {
        User u = users.get(r.get("userId"));
        if (u == null) return fail("请先登录");
        String problem = first(pending(u, "user"), identity(r),
                content.known("workTypes", "id", r.get("servicepersonnelId")) ? null : "请选择工种");
        if (problem != null) return fail(problem);
        u.isWork = flag(r.get("isWork"), u.isWork);
        u.isShortTerm = flag(r.get("isShortTerm"), u.isShortTerm);
        return apply(u, "user", r);
    }

    /** SHOPAUTHEN: {status, message}; keeps the merchant/engineer application as "checking". */
    Object shopAuth(ReplacementServer.Request r) {
        User u = users.get(r.get("userId"));
        if (u == null) return fail("请先登录");
        boolean merchant = r.params.containsKey("bigClassIds");
        String kinds = merchant
                ? (content.known("classifications", "bigClassificationId", r.get("bigClassIds")) ? null : "请选择服务类别")
                : (content.known("brands", "id", r.get("typeNameIds")) ? null : "请选择品牌");
        String titles = r.get("engineerTypeIds").isEmpty() || content.known("engineerTypes", "id", r.get("engineerTypeIds"))
                ? null : "工程师类型不存在";
        String problem = first(pending(u, "shop"), identity(r), kinds, titles);
        return problem != null ? fail(problem) : apply(u, "shop", r);
    }

    /** An administrator's decision on an application: "checked" or "overrule". */
    boolean review(String userId, String type, boolean approve) {
        User u = users.get(userId);
        Map<String, String> a = u == null ? null : u.applications.get(type);
        if (a == null || !a.get("state").equals("checking")) return false;
        a.put("state", approve ? "checked" : "overrule");
        return true;
    }

    private Object apply(User u, String type, ReplacementServer.Request r) {
        Map<String, String> a = new LinkedHashMap<>(r.params);
        a.put("state", "checking");
        a.put("applyTime", LocalDateTime.now().format(TIME));
        u.applications.put(type, a);
        return ok("提交成功，请等待审核");
    }

    private String pending(User u, String type) {
        Map<String, String> a = u.applications.get(type);
        String state = a == null ? "" : a.get("state");
        return state.equals("checking") ? "您的申请正在审核中" : state.equals("checked") ? "您已通过认证" : null;
    }

    private Map<String, String> approved(User u, String type) {
        Map<String, String> a = u.applications.get(type);
        return a != null && a.get("state").equals("checked") ? a : null;
    }

    private String identity(ReplacementServer.Request r) {
        for (String k : new String[] {"userName", "idCard", "phone", "idCardImgP", "idCardImgN"}) {
            if (r.get(k).isEmpty()) return "请填写完整的认证信息";
        }
        if (!ID_CARD.matcher(r.get("idCard")).matches()) return "身份证号码格式不正确";
        if (!PHONE.matcher(r.get("phone")).matches()) return "手机号格式不正确";
        if (files.uploadPath(r.get("idCardImgP")) == null || files.uploadPath(r.get("idCardImgN")) == null) {
            return "请上传身份证照片";
        }
        return certificates(r.get("imgJson"));
    }

    /** imgJson: [{certificateImg, certificateNumber, certificateName}] or [{url, number}]; every image uploaded. */
    private String certificates(String json) {
        if (json.isEmpty()) return null;
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String url = Content.str(o, o.has("certificateImg") ? "certificateImg" : "url");
                if (files.uploadPath(url) == null) return "证件照片未上传";
            }
            return null;
        } catch (RuntimeException e) {
            return "证件信息格式不正确";
        }
    }

    // ---- addresses -------------------------------------------------------------------------------------------

    /** ADDRESSLIST: {status, message, addresses[{id, name, phone, bigArea, detailedAddress, isDef, latitude, longitude}]}, default first. */
    Object addressList(ReplacementServer.Request r) {
        return users.containsKey(r.get("userId")) ? ok("成功", "addresses", addressesOf(r.get("userId"))) : fail("请先登录");
    }

    /** GETADDRESSDETAIL: {status, message, address}. */
    Object addressDetail(ReplacementServer.Request r) {
        Address a = addresses.get(r.get("addressId"));
        return a == null ? fail("地址不存在") : ok("成功", "address", a);
    }

    /** INSERTADDRESS: {status, message}. */
    Object insertAddress(ReplacementServer.Request r) {
        if (!users.containsKey(r.get("userId"))) return fail("请先登录");
        Address a = new Address();
        a.id = String.valueOf(++nextAddress);
        a.userId = r.get("userId");
        String problem = fill(a, r);
        if (problem != null) {
            nextAddress--;
            return fail(problem);
        }
        addresses.put(a.id, a);
        return ok("添加成功");
    }

    /** UPDATAADDRESS: {status, message}; the address must be the user's. */
    Object updateAddress(ReplacementServer.Request r) {
        Address a = addresses.get(r.get("addressId"));
        if (a == null || !a.userId.equals(r.get("userId"))) return fail("地址不存在");
        Address changed = new Address();
        changed.id = a.id;
        changed.userId = a.userId;
        String problem = fill(changed, r);
        if (problem != null) return fail(problem);
        addresses.put(a.id, changed);
        return ok("修改成功");
    }

    /** DELETEADDRESS: {status, message}. */
    Object deleteAddress(ReplacementServer.Request r) {
        return addresses.remove(r.get("addressId")) == null ? fail("地址不存在") : ok("删除成功");
    }

    /** Checks and copies the fields; a default address clears the user's other default. */
    private String fill(Address a, ReplacementServer.Request r) {
        if (r.get("name").isEmpty() || r.get("area").isEmpty() || r.get("detail").isEmpty()) return "请填写完整的地址信息";
        if (!PHONE.matcher(r.get("phone")).matches()) return "手机号格式不正确";
        try {
            Double.parseDouble(r.get("latitude"));
            Double.parseDouble(r.get("longitude"));
        } catch (NumberFormatException e) {
            return "请选择所在地区";
        }
        a.name = r.get("name");
        a.phone = r.get("phone");
        a.bigArea = r.get("area");
        a.detailedAddress = r.get("detail");
        a.latitude = r.get("latitude");
        a.longitude = r.get("longitude");
        a.isDef = "1".equals(r.get("isDefault")) ? 1 : 0;
        if (a.isDef == 1) {
            addresses.values().stream().filter(x -> x.userId.equals(a.userId)).forEach(x -> x.isDef = 0);
        }
        return null;
    }

    // ---- follows, comments, feedback, points ---------------------------------------------------------------

    /** FOLLOW: {status, message, followShopList[shop], followGoodList[good]}. */
    Object follows(ReplacementServer.Request r) {
        User u = users.get(r.get("userId"));
        if (u == null) return fail("请先登录");
        List<JsonObject> shops = new ArrayList<>(), goods = new ArrayList<>();
        u.shops.forEach(id -> shops.add(content.find("shops", "id", id).deepCopy()));
        u.goods.forEach(id -> goods.add(content.find("goods", "id", id).deepCopy()));
        return ok("成功", "followShopList", shops, "followGoodList", goods);
    }

    /** SHOPFOLLOW: {status, message, isFollow: 1 followed / 2 not}, toggling. */
    Object followShop(ReplacementServer.Request r) {
        return toggle(r, "shops", r.get("shopId"));
    }

    /** GOODSFOLLOW: as SHOPFOLLOW for a service good (goodId or serviceGoodId). */
    Object followGood(ReplacementServer.Request r) {
        return toggle(r, "goods", r.get("goodId").isEmpty() ? r.get("serviceGoodId") : r.get("goodId"));
    }

    private Object toggle(ReplacementServer.Request r, String list, String id) {
        User u = users.get(r.get("userId"));
        if (u == null) return fail("请先登录");
        if (content.find(list, "id", id) == null) return fail("关注对象不存在");
        Set<String> set = list.equals("shops") ? u.shops : u.goods;
        boolean follows = !set.remove(id) && set.add(id);
        return ok(follows ? "关注成功" : "已取消关注", "isFollow", follows ? 1 : 2);
    }

    /** EVALUTE: {status, message, myComments[{id, goodId, goodName, goodImg, shopName, star, content, createTime}]}, page 1-based, 10 a page. */
    Object comments(ReplacementServer.Request r) {
        User u = users.get(r.get("userId"));
        if (u == null) return fail("请先登录");
        return ok("成功", "myComments", page(u.comments, r.num("page", 1), 10));
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    /** FEEDBACK: {status, code: "0" kept / "1" refused, message}. */
    Object feedback(ReplacementServer.Request r) {
        if (!users.containsKey(r.get("userId"))) return map("status", false, "code", "1", "message", "请先登录");
        if (r.get("context").isEmpty()) return map("status", false, "code", "1", "message", "请填写反馈内容");
        Map<String, String> f = new LinkedHashMap<>();
        f.put("userId", r.get("userId"));
        f.put("context", r.get("context"));
        f.put("createTime", LocalDateTime.now().format(TIME));
        feedbacks.add(f);
        return map("status", true, "code", "0", "message", "提交成功");
    }

    /** Home_Integral: {result, msg, data{balance, added}}; each action's points once a day. */
    Object addPoints(ReplacementServer.Request r) {
        User u = users.get(r.get("appUserId"));
        JsonElement points = content.settings("points").get(r.get("action"));
        if (u == null) return error("1001", "用户不存在");
        if (points == null) return error("1002", "未知的积分项目");
        int added = LocalDate.now().equals(u.pointsDays.get(r.get("action"))) ? 0 : points.getAsInt();
        u.pointsDays.put(r.get("action"), LocalDate.now());
        u.points += added;
        return data(map("balance", u.points, "added", added, "description", r.get("description")));
    }

    // ---- helpers ----------------------------------------------------------------------------------------------

    private Map<String, Object> userInfo(User u) {
        return map("id", u.id, "phone", u.phone, "nickname", u.nickname, "headImg", u.headImg);
    }

    /**
     * No text message is sent here: the six-digit code is only stored, replacing any earlier code
     * for the phone, and smsCode(phone) is the only way to read it back.
     */
    private void send(String phone) {
        codes.put(phone, new Code(String.format("%06d", random.nextInt(1_000_000))));
    }

    /** True once for a phone verified by YZMYZ in the last ten minutes. */
    private boolean useVerified(String phone) {
        Code c = codes.get(phone);
        if (c == null || c.verified == null || c.verified.plus(VERIFIED_LIFE).isBefore(Instant.now())) return false;
        codes.remove(phone);
        return true;
    }

    private void setPassword(User u, String password) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        u.salt = hex(salt);
        u.hash = hash(u.salt, password);
    }

    static String hash(String salt, String password) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static int flag(String value, int old) {
        return value.equals("1") ? 1 : value.equals("0") ? 0 : old;
    }

    private static String first(String... problems) {
        for (String p : problems) {
            if (p != null) return p;
        }
        return null;
    }
}
