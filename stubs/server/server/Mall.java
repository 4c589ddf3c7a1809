/*
 * Orders, collections and work orders live only in these maps for the life of the server. An order
 * starts unpaid, and the "bought" checks for resources and test papers read the paid state from
 * the same orders map. The methods here take no lock of their own apart from rsaSign;
 * ReplacementServer applies each handler while holding its own lock.
 */
package server;

import static server.Reply.data;
import static server.Reply.error;
import static server.Reply.fail;
import static server.Reply.map;
import static server.Reply.ok;

import com.base.maxb.base.AESUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The selling side of both servers: the resource centre (lists, details, collections), orders of every kind,
 * the WeChat and Alipay payment parameters for them, the consumption record and work orders. An order becomes
 * paid only by {@link #notifyPaid}, the payment provider's notification.
 */
final class Mall {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Order kinds and the letter their codes start with. */
    static final Map<String, String> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put("resource", "R");   // Pay_Order, paid by Pay_Resource_*
        KINDS.put("service", "S");    // housekeeping service order (web page), WXPAYSERVICE / ALIPAYSERVICE
        KINDS.put("store", "C");      // store order (web page), WXSTOREORDER / ALIPAYSTOREORDER
        KINDS.put("testPaper", "T");  // made by WXANSWER / ALIPAYANSWER
        KINDS.put("enroll", "E");     // recruitment or course enrolment (web page), Pay_wechat / Pay_alipay
        KINDS.put("shop", "M");       // mall order (web page), Pay_Shop_*
    }

    private static KeyPair alipayKeys;

    static final class Order {
        String orderCode, kind, userId, itemId, title, totalPrice, state = "unpaid", createTime, payTime = "",
                payType = "", prepayId = "";
    }

    private final Content content;
    private final Accounts accounts;
    private final Files files;
    private final SecureRandom random = new SecureRandom();
    final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Set<String>> collects = new HashMap<>();
    final List<Map<String, String>> workOrders = new ArrayList<>();
    private int nextOrder, nextWorkOrder;

    Mall(Content content, Accounts accounts, Files files) {
        this.content = content;
        this.accounts = accounts;
        this.files = files;
    }

    // ---- resource centre --------------------------------------------------------------------------------------

    /** Resource_Data: {result, msg, data{itemList[card], total, pageNum, pageSize}}; pageNum 0-based, typeFlag "1" = most downloaded. */
    Object resourceData(ReplacementServer.Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : content.matching("resources", "itemType", r.get("itemType"))) {
            JsonObject it = e.getAsJsonObject();
            if (inCategory(it, r.get("itemCatId"))) {
                all.add(it);
            }
        }
        all.sort(r.get("typeFlag").equals("1") ? Comparator.comparingInt((JsonObject it) -> -volume(it))
                : Comparator.comparing((JsonObject it) -> Content.str(it, "createTime")).reversed());
        int page = Math.max(0, r.num("pageNum", 0)), size = r.num("pageSize", 20) > 0 ? r.num("pageSize", 20) : 20;
        JsonArray list = new JsonArray();
        Accounts.page(all, page + 1, size).forEach(it -> list.add(card(it)));
        return data(map("itemList", list, "total", all.size(), "pageNum", page, "pageSize", size));
    }

    /** Resource_Detail: {result, msg, data{card…, itemDesc, sourceUrl[], isPay, isCollect}}, isPay/isCollect for userId. */
    Object resourceDetail(ReplacementServer.Request r) {
        JsonObject it = content.find("resources", "itemId", r.get("itemId"));
        if (it == null) return error("1001", "资源不存在");
        JsonObject o = card(it);
        o.addProperty("itemDesc", Content.str(it, "itemDesc"));
        JsonArray sources = new JsonArray();
        sources(it).forEach(sources::add);
        o.add("sourceUrl", sources);
        o.addProperty("isPay", bought("resource", r.get("userId"), Content.str(it, "itemId")) ? 1 : 0);
        o.addProperty("isCollect", collected(r.get("userId")).contains(Content.str(it, "itemId")) ? 1 : 0);
        return data(o);
    }

    /** Resource_collection: {result, msg, data{isCollect}}, toggling. */
    Object collect(ReplacementServer.Request r) {
        if (accounts.user(r.get("userId")) == null) return error("1003", "请先登录");
        if (content.find("resources", "itemId", r.get("itemId")) == null) return error("1001", "资源不存在");
        Set<String> set = collects.computeIfAbsent(r.get("userId"), k -> new HashSet<>());
        boolean now = !set.remove(r.get("itemId")) && set.add(r.get("itemId"));
        return map("result", "0000", "msg", now ? "收藏成功" : "取消收藏成功", "data", map("isCollect", now ? 1 : 0));
    }

    /** Resource_collection_list: {result, msg, data[{itemId, title, summary, coverImg, isFree, price, itemType}]} of itemType. */
    Object collectList(ReplacementServer.Request r) {
        if (accounts.user(r.get("userId")) == null) return error("1003", "请先登录");
        JsonArray out = new JsonArray();
        for (JsonElement e : content.matching("resources", "itemType", r.get("itemType"))) {
            JsonObject it = e.getAsJsonObject(), o = new JsonObject();
            if (collected(r.get("userId")).contains(Content.str(it, "itemId"))) {
                for (String k : new String[] {"itemId", "summary", "coverImg", "isFree", "price", "itemType"}) {
                    o.add(k, it.get(k));
                }
                o.addProperty("title", Content.str(it, "itemTitle"));
                out.add(o);
            }
        }
        return data(out);
    }

    /** Pay_Order: {result, msg, data{orderCode, totalPrice, itemId, title, createTime}}, an unpaid order for the item. */
    Object createResourceOrder(ReplacementServer.Request r) {
        JsonObject it = content.find("resources", "itemId", r.get("itemId"));
        if (accounts.user(r.get("userId")) == null) return error("1003", "请先登录");
        if (it == null) return error("1001", "资源不存在");
        if (it.get("isFree").getAsBoolean()) return error("1004", "免费资源无需购买");
        if (bought("resource", r.get("userId"), r.get("itemId"))) return error("1005", "您已购买该资源");
        Order o = newOrder("resource", r.get("userId"), r.get("itemId"), Content.str(it, "itemTitle"), Content.str(it, "price"));
        return data(map("orderCode", o.orderCode, "totalPrice", o.totalPrice, "itemId", o.itemId, "title", o.title,
                "createTime", o.createTime));
    }

    private JsonObject card(JsonObject it) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"itemId", "itemType", "itemCatId", "itemTitle", "summary", "coverImg", "isFree", "price", "createTime"}) {
            o.add(k, it.get(k));
        }
        o.addProperty("volume", volume(it));
        return o;
    }

    private boolean inCategory(JsonObject it, String cat) {
        JsonObject top = content.find("resourceCategories", "itemCatId", cat);
        if (cat.isEmpty() || cat.equals(Content.str(it, "itemCatId"))) return true;
        if (top != null) {
            for (JsonElement c : top.getAsJsonArray("cList")) {
                if (Content.str(c.getAsJsonObject(), "itemCatId").equals(Content.str(it, "itemCatId"))) return true;
            }
        }
        return false;
    }

    private List<String> sources(JsonObject it) {
        List<String> out = new ArrayList<>();
        it.getAsJsonArray("files").forEach(f -> out.add(Files.sourcePath(Content.str(it, "itemId"),
                Content.str(f.getAsJsonObject(), "name"))));
        return out;
    }

    /** The download count: the data file's starting count plus the full downloads served since. */
    private int volume(JsonObject it) {
        return it.get("volume").getAsInt() + sources(it).stream().mapToInt(files::downloads).sum();
    }

    private boolean bought(String kind, String userId, String itemId) {
        return orders.values().stream().anyMatch(o -> o.kind.equals(kind) && o.state.equals("paid")
                && o.userId.equals(userId) && o.itemId.equals(itemId));
    }

    private Set<String> collected(String userId) {
        return collects.getOrDefault(userId, new HashSet<>());
    }

    // ---- orders and payment ------------------------------------------------------------------------------------

    /** An order as a web page of the server would make it; null if the kind, user or price is wrong. */
    Order newOrder(String kind, String userId, String itemId, String title, String price) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(price).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
        if (!KINDS.containsKey(kind) || accounts.user(userId) == null || amount.signum() <= 0) return null;
        Order o = new Order();
        LocalDateTime now = LocalDateTime.now();
        o.orderCode = KINDS.get(kind) + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++nextOrder);
        o.kind = kind;
        o.userId = userId;
        o.itemId = itemId;
        o.title = title;
        o.totalPrice = amount.toPlainString();
        o.createTime = now.format(Accounts.TIME);
        orders.put(o.orderCode, o);
        return o;
    }

    /** The payment provider's notification: the order is paid. False if unknown or already paid. */
    boolean notifyPaid(String orderCode) {
        // Takes only an order code and checks no signature or amount, unlike the signed
        // notifications WeChat Pay and Alipay post to a real server. An unpaid order of any kind
        // becomes paid this way.
        Order o = orders.get(orderCode);
        if (o == null || !o.state.equals("unpaid")) return false;
        o.state = "paid";
        o.payTime = LocalDateTime.now().format(Accounts.TIME);
        return true;
    }

    /** Old API, str = AES(orderId): {status, message, wxChat{appid, partnerid, prepayid, package, noncestr, timestamp, sign}} or {…, aliPay}. */
    Object oldPay(ReplacementServer.Request r, String kind, boolean wechat) {
        Order o;
        try {
            o = orders.get(decrypt(r.get("str")).trim());
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return fail("参数错误");
        }
        String problem = unpayable(o, kind);
        return problem != null ? fail(problem) : wechat ? ok("成功", "wxChat", wechat(o)) : ok("成功", "aliPay", alipay(o));
    }

    /** Old API, str = AES({"userId","price","testParperId"}): orders the test paper, then answers as {@link #oldPay}. */
    Object testPaperPay(ReplacementServer.Request r, boolean wechat) {
        JsonObject q;
        try {
            q = JsonParser.parseString(decrypt(r.get("str"))).getAsJsonObject();
        } catch (GeneralSecurityException | RuntimeException e) {
            return fail("参数错误");
        }
        String userId = Content.str(q, "userId"), paperId = Content.str(q, "testParperId");
        JsonObject paper = content.find("testPapers", "id", paperId);
        if (accounts.user(userId) == null) return fail("请先登录");
        if (paper == null) return fail("试卷不存在");
        if (bought("testPaper", userId, paperId)) return fail("您已购买该试卷");
        Order o = newOrder("testPaper", userId, paperId, Content.str(paper, "title"), Content.str(paper, "price"));
        return wechat ? ok("成功", "wxChat", wechat(o)) : ok("成功", "aliPay", alipay(o));
    }

    /** New API, orderId: {result, msg, data{appid, partnerid, prepayid, package, noncestr, timestamp, sign}} or data = Alipay order string. */
    Object newPay(ReplacementServer.Request r, String kind, boolean wechat) {
        Order o = orders.get(r.get("orderId"));
        String problem = unpayable(o, kind);
        return problem != null ? error("1001", problem) : data(wechat ? wechat(o) : alipay(o));
    }

    private static String unpayable(Order o, String kind) {
        return o == null || !o.kind.equals(kind) ? "订单不存在" : o.state.equals("paid") ? "订单已支付" : null;
    }

    /** WeChat's app-pay parameters, signed: MD5 of the sorted key=value pairs and "&key=" + the API key, upper case. */
    private Map<String, String> wechat(Order o) {
        JsonObject s = content.settings("wechat");
        // The prepay id is built here from the time and a random nonce. A real server gets it from
        // WeChat Pay's unified-order call, so this id is not one WeChat issued.
        o.prepayId = "wx" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + nonce(8);
        o.payType = "wechat";
        TreeMap<String, String> p = new TreeMap<>();
        p.put("appid", Content.str(s, "appId"));
        p.put("partnerid", Content.str(s, "partnerId"));
        p.put("prepayid", o.prepayId);
        p.put("package", "Sign=WXPay");
        p.put("noncestr", nonce(16));
        p.put("timestamp", String.valueOf(Instant.now().getEpochSecond()));
        p.put("sign", wechatSign(p, Content.str(s, "apiKey")));
        return p;
    }

    static String wechatSign(Map<String, String> params, String apiKey) {
        String plain = params.entrySet().stream().filter(e -> !e.getKey().equals("sign"))
                .sorted(Map.Entry.comparingByKey()).map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&")) + "&key=" + apiKey;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            return Accounts.hex(digest).toUpperCase();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Alipay's app-pay order string: sorted, URL-encoded key=value pairs, signed RSA2 with the server's key. */
    private String alipay(Order o) {
        o.payType = "alipay";
        TreeMap<String, String> p = new TreeMap<>();
        p.put("app_id", Content.str(content.settings("alipay"), "appId"));
        p.put("method", "alipay.trade.app.pay");
        p.put("charset", "utf-8");
        p.put("sign_type", "RSA2");
        p.put("version", "1.0");
        p.put("timestamp", LocalDateTime.now().format(Accounts.TIME));
        p.put("biz_content", GSON.toJson(map("out_trade_no", o.orderCode, "total_amount", o.totalPrice,
                "subject", o.title, "product_code", "QUICK_MSECURITY_PAY")));
        String plain = p.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        p.put("sign", rsaSign(plain));
        return p.entrySet().stream().map(e -> e.getKey() + "=" + encode(e.getValue())).collect(Collectors.joining("&"));
    }

    private static synchronized String rsaSign(String plain) {
        try {
            // The key pair is generated on first use and kept only in memory. A real server signs
            // with the merchant's private key, whose public key Alipay holds, so Alipay has no key
            // that matches this signature.
            if (alipayKeys == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                alipayKeys = g.generateKeyPair();
            }
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(alipayKeys.getPrivate());
            s.update(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's AESUtils.encrypt undone: AES/ECB/PKCS5Padding with its key, UTF-8, base64. */
    static String decrypt(String base64) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESUtils.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private String nonce(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Accounts.hex(b);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** RECORD: {status, message, paymentRecord[{orderCode, title, money, payType, payTime, kind}]}, paid orders, page 1-based, 10 a page. */
    Object record(ReplacementServer.Request r) {
        if (accounts.user(r.get("userId")) == null) return fail("请先登录");
        List<Map<String, Object>> paid = new ArrayList<>();
        orders.values().stream().filter(o -> o.state.equals("paid") && o.userId.equals(r.get("userId")))
                .sorted(Comparator.comparing((Order o) -> o.payTime).reversed())
                .forEach(o -> paid.add(map("orderCode", o.orderCode, "title", o.title, "money", o.totalPrice,
                        "payType", o.payType, "payTime", o.payTime, "kind", o.kind)));
        return ok("成功", "paymentRecord", Accounts.page(paid, r.num("page", 1), 10));
    }

    // ---- work orders ---------------------------------------------------------------------------------------------

    /** ADDGONGDAN: {status, message, result, msg, data{workOrderId}}; keeps every field sent. */
    Object addWorkOrder(ReplacementServer.Request r) {
        if (accounts.user(r.get("userId")) == null) {
            return map("status", false, "message", "请先登录", "result", "1003", "msg", "请先登录");
        }
        Map<String, String> w = new LinkedHashMap<>(r.params);
        w.put("workOrderId", "W" + String.format("%06d", ++nextWorkOrder));
        w.put("state", "waiting");
        w.put("createTime", LocalDateTime.now().format(Accounts.TIME));
        workOrders.add(w);
        return map("status", true, "message", "发布成功", "result", "0000", "msg", "发布成功",
                "data", map("workOrderId", w.get("workOrderId")));
    }
}
