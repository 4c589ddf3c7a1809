package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * The replacement server: one small in-memory server that stands in, for the tests, for the app's two servers,
 * the old API at http://robot-api.example/ (answers {status, message, …}) and the new one at
 * http://mall-api.example/ (answers {result: "0000", msg, data}). The test JVM's hosts file maps those names and
 * robot.example, app.example, media.example and localhost to one loopback address; the server listens on port 80
 * there and answers every host name alike: a POST to an endpoint path (form or multipart body) answers JSON, a GET
 * answers a stored file with its Content-Length, anything else is 404. It does the work for real in memory
 * (accounts, SMS codes, addresses, follows, uploads it keeps and serves back, resources and their downloads, orders
 * and their payment parameters); what an administrator would enter comes from server/data.json. SMS cannot be
 * sent here: a test reads the code with {@link #smsCode}. The web pages the app's WebViews load are not part of it.
 *
 * <p>There is one server per JVM. Robolectric loads test classes once per sandbox, so a second copy of this
 * class finds the running server through the JVM's MBean server and hands every call on to it.
 */
public final class ReplacementServer {
    private static final String MBEAN = "server:type=ReplacementServer";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static ReplacementServer running;

    /** A request's form or query parameters (values trimmed) and its multipart files. */
    static final class Request {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int otherwise) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    static final class Part {
        final String filename, contentType;
        final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename == null ? "" : filename;
            this.contentType = contentType == null ? "" : contentType.trim();
            this.bytes = bytes;
        }
    }

    private final Map<String, Function<Request, Object>> routes = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final List<String> heldUploads = new ArrayList<>();
    private boolean lastFirst, holding;
    private long nextAnswer;
    private final ObjectName remote;
    private Content content;
    private Files files;
    private Accounts accounts;
    private Mall mall;

    /** Starts the server, or answers the running one. */
    public static synchronized ReplacementServer start() {
        if (running == null) {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            synchronized (mbs) {
                try {
                    ObjectName name = new ObjectName(MBEAN);
                    boolean elsewhere = mbs.isRegistered(name);
                    running = new ReplacementServer(elsewhere ? name : null);
                    if (!elsewhere) {
                        mbs.registerMBean(running.new Registration(), name);
                    }
                } catch (javax.management.JMException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return running;
    }

    private ReplacementServer(ObjectName remote) {
        this.remote = remote;
        if (remote != null) return;
        content = new Content();
        files = new Files(content);
        accounts = new Accounts(content, files);
        mall = new Mall(content, accounts, files);
        routeAll();
        try {
            InetAddress address = InetAddress.getByName("robot-api.example");
            HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 64);
            http.createContext("/", this::exchange);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(http::start, "replacement-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (java.net.UnknownHostException e) {
            throw new IllegalStateException("robot-api.example does not resolve: the test JVM needs -Djdk.net.hosts.file", e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    // ---- what tests use -----------------------------------------------------------------------------------------

    /** The 6-digit code last sent to the phone by GETCODE or WXLGGETCODE (and not used up yet), or null. */
    public synchronized String smsCode(String phone) {
        return remote != null ? (String) call("smsCode", phone) : accounts.smsCode(phone);
    }

    /** Registers a user as REGISTER would; answers the new id, or null if the phone is already registered. */
    public synchronized String addUser(String phone, String password) {
        return remote != null ? (String) call("addUser", phone, password) : accounts.addUser(phone, password);
    }

    /** A user's stored state (id, phone, nickname, headImg, wxId, registerId, isWork, isShortTerm, points), or null. */
    public synchronized Map<String, String> user(String userId) {
        if (remote != null) return cast(call("user", userId));
        Accounts.User u = accounts.user(userId);
        return u == null ? null : strings(Reply.map("id", u.id, "phone", u.phone, "nickname", u.nickname,
                "headImg", u.headImg, "wxId", u.wxId, "registerId", u.registerId, "isWork", u.isWork,
                "isShortTerm", u.isShortTerm, "points", u.points));
    }

    /** The user id of a phone, or null. */
    public synchronized String userId(String phone) {
        if (remote != null) return (String) call("userId", phone);
        Accounts.User u = accounts.byPhone(phone);
        return u == null ? null : u.id;
    }

    /** A user's application ("user" = PEASONAUTHEN, "shop" = SHOPAUTHEN): the params sent, plus state; or null. */
    public synchronized Map<String, String> application(String userId, String type) {
        if (remote != null) return cast(call("application", userId, type));
        Accounts.User u = accounts.user(userId);
        Map<String, String> a = u == null ? null : u.applications.get(type);
        return a == null ? null : new LinkedHashMap<>(a);
    }

    /** An administrator's decision on a "checking" application: it becomes "checked" or "overrule". */
    public synchronized boolean review(String userId, String type, boolean approve) {
        return remote != null ? (Boolean) call("review", userId, type, approve) : accounts.review(userId, type, approve);
    }

    /** A user's addresses, default first (fields as ADDRESSLIST answers them). */
    public synchronized List<Map<String, String>> addresses(String userId) {
        if (remote != null) return cast(call("addresses", userId));
        List<Map<String, String>> out = new ArrayList<>();
        accounts.addressesOf(userId).forEach(a -> out.add(fields(a)));
        return out;
    }

    /** A comment the user made on a service good (on a web page of the server); its id, or null. */
    public synchronized String addComment(String userId, String goodId, int star, String text) {
        return remote != null ? (String) call("addComment", userId, goodId, star, text)
                : accounts.addComment(userId, goodId, star, text);
    }

    /**
     * An order as the server's web pages make it: kind "service", "store", "enroll" or "shop" (also "resource",
     * "testPaper"); answers its code (the orderId the app pays), or null if kind, user or price is wrong.
     */
    public synchronized String createOrder(String kind, String userId, String title, String price) {
        if (remote != null) return (String) call("createOrder", kind, userId, title, price);
        Mall.Order o = mall.newOrder(kind, userId, "", title, price);
        return o == null ? null : o.orderCode;
    }

    /** The payment provider's notification that the order is paid; false if unknown or already paid. */
    public synchronized boolean notifyPaid(String orderCode) {
        return remote != null ? (Boolean) call("notifyPaid", orderCode) : mall.notifyPaid(orderCode);
    }

    /** An order's stored fields (orderCode, kind, userId, itemId, title, totalPrice, state, createTime, payTime, payType, prepayId), or null. */
    public synchronized Map<String, String> order(String orderCode) {
        if (remote != null) return cast(call("order", orderCode));
        Mall.Order o = mall.orders.get(orderCode);
        return o == null ? null : fields(o);
    }

    /** How many files UPLOADFILE has stored. */
    public synchronized int uploadsCount() {
        return remote != null ? (Integer) call("uploadsCount") : files.uploadsCount();
    }

    /**
     * While on, each upload waits half a second for others to come, then the waiting ones are answered 0.2 s apart,
     * the last file name first (the app names its pictures by the time they were taken).
     */
    public synchronized void answerUploadsLastFirst(boolean on) {
        if (remote != null) {
            call("answerUploadsLastFirst", on);
        } else {
            lastFirst = on;
        }
    }

    /** While on, every endpoint's answer is made at once but sent only once this is turned off again. */
    public synchronized void holdAnswers(boolean on) {
        if (remote != null) {
            call("holdAnswers", on);
        } else {
            holding = on;
            notifyAll();
        }
    }

    /** The bytes of a stored upload, by the URL UPLOADFILE answered (or any URL or path ending in it), or null. */
    public synchronized byte[] upload(String url) {
        if (remote != null) return (byte[]) call("upload", url);
        String path = files.uploadPath(url);
        return path == null ? null : files.get(path).bytes.clone();
    }

    /** Sets a field of a resource in the data file to a JSON value; answers the value it had, to put back. */
    public synchronized String setResource(String itemId, String key, String json) {
        if (remote != null) return (String) call("setResource", itemId, key, json);
        JsonObject it = content.find("resources", "itemId", itemId);
        String old = String.valueOf(it.get(key));
        it.add(key, JsonParser.parseString(json));
        return old;
    }

    /** The feedback FEEDBACK kept (userId, context, createTime). */
    public synchronized List<Map<String, String>> feedbacks() {
        return remote != null ? cast(call("feedbacks")) : copies(accounts.feedbacks);
    }

    /** The work orders ADDGONGDAN kept: every field sent, plus workOrderId, state, createTime. */
    public synchronized List<Map<String, String>> workOrders() {
        return remote != null ? cast(call("workOrders")) : copies(mall.workOrders);
    }

    /** The parameters of the last request to a path ("api/login/appLogin"), or null. */
    public synchronized Map<String, String> lastParams(String path) {
        if (remote != null) return cast(call("lastParams", path));
        Map<String, String> p = lastParams.get(path.replaceFirst("^/", ""));
        return p == null ? null : new LinkedHashMap<>(p);
    }

    // ---- routing ----------------------------------------------------------------------------------------------

    private void routeAll() {
        // old API, http://robot-api.example/
        route("api/login/appLogin", r -> accounts.login(r));
        route("api/login/isWXIdForUser", r -> accounts.isLogin(r));
        route("api/login/getWXPageCode", r -> accounts.wxGetCode(r));
        route("api/login/WXBind", r -> accounts.wxBind(r));
        route("api/login/code", r -> accounts.getCode(r));
        route("api/login/verificationCode", r -> accounts.verifyCode(r));
        route("api/login/register", r -> accounts.register(r));
        route("api/login/forgetPwd", r -> accounts.revise(r));
        route("api/my/getUserInfo", r -> accounts.userDetail(r));
        route("api/my/updateUserInfo", r -> accounts.updateUser(r));
        route("api/my/getApplyStatusByType", r -> accounts.applyStatus(r));
        route("api/my/identityAuthentication", r -> accounts.personAuth(r));
        route("api/workEngineerAuthentication/identityAuthentication", r -> accounts.shopAuth(r));
        route("upload", this::upload);
        route("api/feedBack/add", r -> accounts.feedback(r));
        route("api/my/getVersionUrl", r -> content.version(r));
        route("api/my/getAddressList", r -> accounts.addressList(r));
        route("api/my/getAddressById", r -> accounts.addressDetail(r));
        route("api/my/insertAddress", r -> accounts.insertAddress(r));
        route("api/my/updateAddress", r -> accounts.updateAddress(r));
        route("api/my/deleteAddressById", r -> accounts.deleteAddress(r));
        route("api/my/getFollowByTypeAndId", r -> accounts.follows(r));
        route("api/home/followShop", r -> accounts.followShop(r));
        route("api/home/followGood", r -> accounts.followGood(r));
        route("api/my/getOrderCommentByUserId", r -> accounts.comments(r));
        route("html/bingshegn1/src/consumeRecord.html", r -> mall.record(r));
        route("api/home/getDefalutCity", r -> content.defaultCity(r));
        route("api/home/getOpenCityForMap", r -> content.allCity(r));
        route("api/home/getClassificationData", r -> content.classAll(r));
        route("api/home/getAllBigClassification", r -> content.homeClass(r));
        route("api/cs/getAllServicePersonal", r -> content.workTypes(r));
        route("api/pay/WXPayForOrder", r -> mall.oldPay(r, "service", true));
        route("api/pay/aliPayForOrder", r -> mall.oldPay(r, "service", false));
        route("api/pay/WXPayForCsOrder", r -> mall.oldPay(r, "store", true));
        route("api/pay/aliPayForCsOrder", r -> mall.oldPay(r, "store", false));
        route("api/pay/WXPayForTestParper", r -> mall.testPaperPay(r, true));
        route("api/pay/aliPayForTestParper", r -> mall.testPaperPay(r, false));
        // new API, http://mall-api.example/
        route("app/util/jf/addBalance", r -> accounts.addPoints(r));
        route("app/mall/home/bannerListByKey", r -> content.banners(r));
        route("app/mall/home/newListByRecommend", r -> content.recommendations(r));
        route("app/mall/itemCat/getCategoryList", r -> content.resourceMenu(r));
        route("app/mall/item/shopListByLatest", r -> mall.resourceData(r));
        route("app/mall/item/detailsById", r -> mall.resourceDetail(r));
        route("app/mall/item/addCollect", r -> mall.collect(r));
        route("app/mall/item/getCollect", r -> mall.collectList(r));
        route("app/mall/order/createResourceOrder", r -> mall.createResourceOrder(r));
        route("app/pay/WXPayForResource", r -> mall.newPay(r, "resource", true));
        route("app/pay/aliPayForResource", r -> mall.newPay(r, "resource", false));
        route("app/pay/WXPayForEnroll", r -> mall.newPay(r, "enroll", true));
        route("app/pay/aliPayForEnroll", r -> mall.newPay(r, "enroll", false));
        route("app/pay/item/weChatPay", r -> mall.newPay(r, "shop", true));
        route("app/pay/item/aliPay", r -> mall.newPay(r, "shop", false));
        route("app/work/type/getWorkRobotTypeList", r -> content.brands(r));
        route("app/work/type/getWorkServerTypeList", r -> content.serviceTypes(r));
        route("app/work/type/getWorkEngineerTypeList", r -> content.engineerTypes(r));
        route("app/work/workOrderDetails/add", r -> mall.addWorkOrder(r));
    }

    private void route(String path, Function<Request, Object> handler) {
        routes.put(path, handler);
    }

    /** UPLOADFILE (multipart, part "file"): {state: "success", url, message} or {state: "error", message}. */
    private Object upload(Request r) {
        Part part = r.files.containsKey("file") ? r.files.get("file")
                : r.files.values().stream().findFirst().orElse(null);
        if (part == null || part.bytes.length == 0) return Reply.map("state", "error", "message", "没有收到文件");
        if (lastFirst) awaitTurn(part.filename);
        return Reply.map("state", "success", "url", files.upload(part), "message", "上传成功");
    }

    /** Runs with this server's lock held; wait() lets the other uploads in meanwhile. */
    private void awaitTurn(String name) {
        heldUploads.add(name);
        long until = System.currentTimeMillis() + 500;
        try {
            for (long left = 500; left > 0 || !name.equals(Collections.max(heldUploads));
                 left = Math.max(until, nextAnswer) - System.currentTimeMillis()) {
                wait(Math.max(left, 0));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        heldUploads.remove(name);
        nextAnswer = System.currentTimeMillis() + 200;
        notifyAll();
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = path(ex);
            Function<Request, Object> handler = routes.get(path);
            if (handler != null && ex.getRequestMethod().equals("POST")) {
                Request r = parse(ex);
                Object answer;
                synchronized (this) {
                    lastParams.put(path, new LinkedHashMap<>(r.params));
                    answer = handler.apply(r);
                    while (holding) {
                        wait();
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", Mall.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("HEAD")) {
                serveFile(ex, path);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException | Error e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** A stored file by GET, whole or the asked-for byte range, with its Content-Length. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        Files.Blob blob = files.get(path);
        if (blob == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int length = blob.bytes.length, from = 0, to = length - 1;
        Matcher m = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")).trim());
        boolean range = m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
        if (range) {
            from = m.group(1).isEmpty() ? Math.max(0, length - Integer.parseInt(m.group(2))) : Integer.parseInt(m.group(1));
            to = m.group(1).isEmpty() || m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, range ? 206 : 200, blob.type, Arrays.copyOfRange(blob.bytes, from, to + 1));
        if (!range && ex.getRequestMethod().equals("GET")) {
            files.served(path);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    // ---- parsing -------------------------------------------------------------------------------------------------

    /**
     * The request path without its leading and doubled slashes, decoded. Read from the raw target, because
     * java.net.URI takes the "//upload/…" of the URLs UPLOADFILE answers for a host name.
     */
    private static String path(HttpExchange ex) throws UnsupportedEncodingException {
        String raw = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceFirst("[?#].*", "");
        return URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8").replaceAll("/{2,}", "/").replaceFirst("^/", "");
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        String target = ex.getRequestURI().toString();
        form(target.contains("?") ? target.substring(target.indexOf('?') + 1).replaceFirst("#.*", "") : null, r);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("(?i)multipart/form-data.*boundary=\"?([^\";]+)\"?").matcher(type);
        if (boundary.find()) {
            multipart(body, boundary.group(1), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    /** application/x-www-form-urlencoded, UTF-8. */
    private static void form(String encoded, Request r) throws UnsupportedEncodingException {
        if (encoded == null) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                r.params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** multipart/form-data: parts with a file name or a non-text content type are files, the rest params. */
    private static void multipart(byte[] body, String boundary, Request r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) return;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = find(headers, "(?i)[;\\s]name=\"([^\"]*)\""), filename = find(headers, "(?i)filename=\"([^\"]*)\"");
            String contentType = find(headers, "(?im)^content-type:\\s*(.+)$");
            if (filename != null || contentType != null && !contentType.trim().startsWith("text/plain")) {
                r.files.put(name, new Part(filename, contentType, content));
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- one server per JVM --------------------------------------------------------------------------------------

    /** Hands a public method call on to the running server, which another class loader made. */
    private Object call(String method, Object... args) {
        try {
            return ManagementFactory.getPlatformMBeanServer().invoke(remote, method, args, null);
        } catch (javax.management.JMException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running server as the MBean server holds it: every operation is the public method of that name. */
    private final class Registration implements DynamicMBean {
        @Override
        public Object invoke(String name, Object[] args, String[] signature) throws javax.management.ReflectionException {
            for (Method m : ReplacementServer.class.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == (args == null ? 0 : args.length)) {
                    try {
                        return m.invoke(ReplacementServer.this, args);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new javax.management.ReflectionException(e);
                    }
                }
            }
            throw new javax.management.ReflectionException(new NoSuchMethodException(name));
        }

        @Override
        public MBeanInfo getMBeanInfo() {
            return new MBeanInfo(ReplacementServer.class.getName(), "replacement server", null, null, null, null);
        }

        @Override
        public Object getAttribute(String attribute) {
            return null;
        }

        @Override
        public void setAttribute(Attribute attribute) {
        }

        @Override
        public AttributeList getAttributes(String[] attributes) {
            return new AttributeList();
        }

        @Override
        public AttributeList setAttributes(AttributeList attributes) {
            return new AttributeList();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    private static Map<String, String> strings(Map<?, ?> m) {
        Map<String, String> out = new LinkedHashMap<>();
        m.forEach((k, v) -> out.put(String.valueOf(k), v == null ? null : String.valueOf(v)));
        return out;
    }

    /** An object's fields as the answers serialise them, every value as a string. */
    private static Map<String, String> fields(Object o) {
        Map<String, String> out = new LinkedHashMap<>();
        Mall.GSON.toJsonTree(o).getAsJsonObject().entrySet().forEach(e -> out.put(e.getKey(), e.getValue().getAsString()));
        return out;
    }

    private static List<Map<String, String>> copies(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        list.forEach(m -> out.add(new LinkedHashMap<>(m)));
        return out;
    }
}
