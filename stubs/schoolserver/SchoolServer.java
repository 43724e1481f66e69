// Stand-in for the school's server (which can't be had): answers the app's API from data.json.
// The app reaches it as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so it answers by
// path whatever host a URL names. It ships data.json (teachers with teacher codes, the lesson tree, voice
// lessons with prices, one student account, the current version with its feature list) and update.apk (a
// placeholder download, not an APK), and keeps users, sessions, captchas, SMS codes, subscriptions, orders,
// uploaded faces and uploaded error logs in memory. SMS codes are printed ("SMS to <phone>: <code>") and
// kept in smsCodes. Orders are made unpaid and checkOrder reports what the store holds: only test code
// may set an order's lessons paid.
// Start: mvn -B -q compile exec:java -Dexec.mainClass=schoolserver.SchoolServer -Dexec.args=8080
// (data file: system property school.data, else stubs/schoolserver/data.json under the working dir)
package schoolserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SchoolServer implements HttpHandler {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String API = "/school/1.4/";
    private static final String MIRROR = "/plugins/nodebb-plugin-school/mirror/";
    private static final String FACE_DIR = "/uploads/face/";
    private static final String COOKIE_NAME = "sid";
    private static final List<String> SESSION_GETS =
            Arrays.asList("getInterest", "addInterest", "removeInterest", "searchOrder", "checkOrder");
    private static final List<String> SESSION_POSTS = Arrays.asList("createOrder", "VoiceLessonRead", "UserSetting");
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    // utils.AESCodec's key and iv
    private static final byte[] AES_KEY = "EduAppAESKey2016".getBytes(UTF_8);
    private static final byte[] AES_IV = "EduAppIvVector16".getBytes(UTF_8);

    /** data.json as loaded: teachers, lessonTree, voiceLessons, student, version, weixin, apk. */
    public final JSONObject data;
    /** phone -> last SMS code sent to it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** captcha id -> its text; a captcha is removed when checked. */
    public final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
    /** username (phone) -> {uid, username, password, nickname, picture}. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
    /** cookie value -> uid. */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<String, Integer>();
    /** uid -> teacher codes (tid) the user follows, in the order they were added. */
    public final Map<Integer, List<Integer>> subscriptions = new ConcurrentHashMap<Integer, List<Integer>>();
    /** order ID -> {ID, uid, time, method, modify, total, lesson: [{vlid, price, paid (0/1), read}]}. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    /** path (/uploads/face/uid_n.jpg) -> picture bytes. */
    public final Map<String, byte[]> faces = new ConcurrentHashMap<String, byte[]>();
    /** uploaded error logs, oldest first. */
    public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

    private final File dataDir;
    private final Random random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    private int nextUid;
    private int orderSeq;
    private int faceSeq;

    private SchoolServer() throws IOException {
        File file = new File(System.getProperty("school.data", "stubs/schoolserver/data.json"));
        dataDir = file.getAbsoluteFile().getParentFile();
        data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), UTF_8));
        JSONObject student = data.getJSONObject("student").clone();
        users.put(student.getString("username"), student);
        nextUid = student.getIntValue("uid") + 1;
    }

    public static SchoolServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        SchoolServer school = new SchoolServer();
        school.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        school.server.createContext("/", school);
        school.executor = Executors.newCachedThreadPool();
        school.server.setExecutor(school.executor);
        school.server.start();
        return school;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        SchoolServer school = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School server stand-in listening on 127.0.0.1:" + school.getPort());
    }

    /*==================== dispatch ====================*/

    /** One reply: status, content type and body. */
    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One request, parsed. */
    private static class Call {
        String method;
        String path;
        Map<String, List<String>> query = new LinkedHashMap<String, List<String>>();
        Map<String, String> form = new LinkedHashMap<String, String>();
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        Integer uid;
        String setCookie;

        String param(String name) {
            List<String> values = query.get(name);
            return values != null && !values.isEmpty() ? values.get(0) : form.get(name);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call();
            call.method = exchange.getRequestMethod().toUpperCase();
            call.path = exchange.getRequestURI().getPath();
            parsePairs(exchange.getRequestURI().getRawQuery(), call.query);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, call);
            } else if (body.length > 0) {
                Map<String, List<String>> pairs = new LinkedHashMap<String, List<String>>();
                parsePairs(new String(body, UTF_8), pairs);
                for (Map.Entry<String, List<String>> entry : pairs.entrySet()) {
                    call.form.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            call.uid = session(exchange.getRequestHeaders().getFirst("Cookie"));
            Reply reply;
            synchronized (this) {
                reply = route(call);
            }
            if (call.setCookie != null) {
                exchange.getResponseHeaders().add("Set-Cookie", call.setCookie);
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Reply route(Call call) throws Exception {
        String path = call.path;
        boolean get = "GET".equals(call.method);
        boolean post = "POST".equals(call.method);
        if (path.startsWith(API)) {
            String name = path.substring(API.length());
            if (post && name.equals("login")) return login(call);
            if (get && name.equals("sendCaptcha")) return picCaptcha();
            if (post && name.equals("sendCaptcha")) return sendSms(call);
            if (post && name.equals("register")) return register(call);
            if (post && name.equals("forgotten")) return forgotten(call);
            if (get && name.equals("LessonTree")) return ok(data.getJSONObject("lessonTree"));
            if (get && name.equals("searchVoiceLesson")) return searchVoiceLesson(call);
            if (get && name.equals("VoiceLesson")) return voiceLesson(call);
            if (post && name.equals("log")) return log(call);
            // These need the session cookie.
            boolean known = get && SESSION_GETS.contains(name) || post && SESSION_POSTS.contains(name);
            if (known) {
                if (call.uid == null) return fail("请先登录");
                if (name.equals("getInterest")) return getInterest(call);
                if (name.equals("addInterest")) return addInterest(call);
                if (name.equals("removeInterest")) return removeInterest(call);
                if (name.equals("searchOrder")) return searchOrder(call);
                if (name.equals("checkOrder")) return checkOrder(call);
                if (name.equals("createOrder")) return createOrder(call);
                if (name.equals("VoiceLessonRead")) return voiceLessonRead(call);
                return userSetting(call);
            }
        } else if (get && path.equals("/app/apk/version")) {
            return ok(data.getJSONObject("version"));
        } else if (get && path.equals("/app/apk/download")) {
            File apk = new File(dataDir, data.getString("apk"));
            byte[] bytes = Files.readAllBytes(apk.toPath());
            return new Reply(200, "application/vnd.android.package-archive", bytes);
        } else if (get && faces.containsKey(path)) {
            return new Reply(200, "image/jpeg", faces.get(path));
        } else if (get && path.startsWith(MIRROR)) {
            String[] parts = path.substring(MIRROR.length()).split("/");
            // Only the two media files the player asks for are held, as placeholders.
            if (parts.length == 2 && find("voiceLessons", "mlid", toLong(parts[0])) != null
                    && (parts[1].equals("show.mp4") || parts[1].equals("mini.mp4"))) {
                String text = "placeholder " + parts[1] + " of voice lesson " + parts[0] + "\n";
                return new Reply(200, "video/mp4", text.getBytes(UTF_8));
            }
        }
        return new Reply(404, "text/plain; charset=UTF-8", "Not Found".getBytes(UTF_8));
    }

    /*==================== accounts ====================*/

    private Reply login(Call call) {
        JSONObject user = users.get(String.valueOf(call.param("username")));
        if (user == null || !user.getString("password").equals(call.param("password"))) {
            return fail("用户名或密码错误");
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user.getInteger("uid"));
        call.setCookie = COOKIE_NAME + "=" + sid + "; Path=/; HttpOnly";
        JSONObject toReturn = new JSONObject();
        toReturn.put("uid", user.getInteger("uid"));
        toReturn.put("nickname", user.getString("nickname"));
        toReturn.put("picture", user.getString("picture"));
        return ok(toReturn);
    }

    private Reply picCaptcha() throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        captchas.put(id, text.toString());

        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            g.drawString(String.valueOf(text.charAt(i)), 8 + i * 27, 33 + random.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);

        JSONObject toReturn = new JSONObject();
        toReturn.put("code", id);
        toReturn.put("data", Base64.getEncoder().encodeToString(png.toByteArray()));
        return ok(toReturn);
    }

    private Reply sendSms(Call call) {
        String phone;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(AES_IV));
            phone = new String(cipher.doFinal(Base64.getDecoder().decode(call.param("flag").trim())), UTF_8);
        } catch (Exception e) {
            return fail("参数错误");
        }
        String id = call.param("code");
        String expected = id == null ? null : captchas.remove(id);
        String typed = call.param("captcha");
        if (expected == null || typed == null || !expected.equalsIgnoreCase(typed.trim())) {
            return fail("图片验证码错误");
        }
        if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok(null);
    }

    /** Checks and uses up the SMS code sent to phone. */
    private boolean useSmsCode(String phone, String code) {
        String expected = phone == null ? null : smsCodes.get(phone);
        if (expected == null || !expected.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    private Reply register(Call call) {
        String phone = call.param("username");
        String password = call.param("password");
        if (phone != null && users.containsKey(phone)) return fail("该手机号已注册");
        if (password == null || password.isEmpty()) return fail("密码不能为空");
        if (!useSmsCode(phone, call.param("confirm"))) return fail("短信验证码错误");
        JSONObject user = new JSONObject();
        user.put("uid", nextUid++);
        user.put("username", phone);
        user.put("password", password);
        user.put("nickname", phone);
        user.put("picture", "");
        users.put(phone, user);
        return ok(null);
    }

    private Reply forgotten(Call call) {
        String phone = call.param("phone");
        String password = call.param("password");
        JSONObject user = phone == null ? null : users.get(phone);
        if (user == null) return fail("该用户不存在");
        if (password == null || password.isEmpty()) return fail("密码不能为空");
        if (!useSmsCode(phone, call.param("code"))) return fail("短信验证码错误");
        user.put("password", password);
        return ok(null);
    }

    private Reply userSetting(Call call) {
        JSONObject user = user(call.uid);
        JSONObject toReturn = new JSONObject();
        byte[] face = call.files.get("face");
        String nickname = call.form.get("nickname");
        if (face != null && face.length > 0) {
            String path = FACE_DIR + call.uid + "_" + (++faceSeq) + ".jpg";
            faces.put(path, face);
            user.put("picture", path);
            toReturn.put("face", path);
        } else if (nickname != null && !nickname.trim().isEmpty()) {
            user.put("nickname", nickname);
            toReturn.put("nickname", nickname);
        } else {
            return fail("没有要修改的内容");
        }
        return ok(toReturn);
    }

    private Reply log(Call call) {
        String info = call.param("info");
        if (info == null) return fail("日志为空");
        logs.add(info);
        return ok(null);
    }

    /*==================== teachers and lessons ====================*/

    private Reply getInterest(Call call) {
        JSONArray list = new JSONArray();
        for (Integer tid : followed(call.uid)) {
            list.add(subscription(find("teachers", "tid", tid)));
        }
        return ok(list);
    }

    private Reply addInterest(Call call) {
        JSONObject teacher = find("teachers", "tid", toLong(call.param("uid")));
        if (teacher == null) return fail("教师不存在");
        List<Integer> followed = followed(call.uid);
        if (followed.contains(teacher.getInteger("tid"))) return fail("已存在此教师");
        followed.add(teacher.getInteger("tid"));
        return ok(subscription(teacher));
    }

    private Reply removeInterest(Call call) {
        Long tid = toLong(call.param("uid"));
        if (tid == null || !followed(call.uid).remove(Integer.valueOf(tid.intValue()))) {
            return fail("未关注此教师");
        }
        return ok(null);
    }

    private Reply searchVoiceLesson(Call call) {
        // uid carries the teacher's tid; lid and name narrow the list when given.
        JSONObject teacher = find("teachers", "tid", toLong(call.param("uid")));
        if (teacher == null) return fail("教师不存在");
        Long lid = toLong(call.param("lid"));
        String name = call.param("name");
        JSONArray list = new JSONArray();
        for (JSONObject lesson : lessonsOf(teacher)) {
            if ((lid == null || lid.equals(lesson.getLong("lid")))
                    && (name == null || lesson.getString("name").contains(name))) {
                list.add(lesson);
            }
        }
        return ok(list);
    }

    private Reply voiceLesson(Call call) {
        JSONArray list = new JSONArray();
        List<String> vlids = call.query.get("vlid");
        if (vlids == null) return fail("缺少课程编号");
        for (String vlid : vlids) {
            JSONObject lesson = find("voiceLessons", "mlid", toLong(vlid));
            if (lesson == null) return fail("课程不存在");
            JSONObject item = lesson.clone();
            JSONObject author = new JSONObject();
            JSONObject teacher = find("teachers", "uid", lesson.getInteger("uid"));
            author.put("name", teacher == null ? "" : teacher.getString("fullname"));
            item.put("author", author);
            list.add(item);
        }
        return ok(list);
    }

    /*==================== orders ====================*/

    private Reply searchOrder(Call call) {
        Long offset = toLong(call.param("offset"));
        long after = offset == null ? 0 : offset;
        JSONArray found = new JSONArray();
        for (JSONObject order : orders.values()) {
            if (call.uid.equals(order.getInteger("uid")) && order.getLongValue("modify") > after) {
                found.add(order);
            }
        }
        return ok(found);
    }

    private Reply createOrder(Call call) throws Exception {
        JSONObject lesson = find("voiceLessons", "mlid", toLong(call.param("vlid")));
        if (lesson == null) return fail("课程不存在");
        if (hasPaid(call.uid, lesson.getLong("mlid"))) return fail("已购买此课程");
        long now = System.currentTimeMillis();
        String id = now + String.format("%04d", ++orderSeq % 10000);
        JSONObject item = new JSONObject();
        item.put("vlid", lesson.getLong("mlid"));
        item.put("price", lesson.get("price"));
        item.put("paid", 0);
        item.put("read", false);
        JSONArray items = new JSONArray();
        items.add(item);
        JSONObject order = new JSONObject();
        order.put("ID", id);
        order.put("uid", call.uid);
        order.put("time", now);
        order.put("method", "weixin");
        order.put("modify", now);
        order.put("total", lesson.get("price"));
        order.put("lesson", items);
        orders.put(id, order);

        // The WeChat pay parameters for this order, signed as WeChat asks (MD5 of the sorted pairs and key).
        JSONObject merchant = data.getJSONObject("weixin");
        Map<String, String> pay = new TreeMap<String, String>();
        pay.put("appid", merchant.getString("appid"));
        pay.put("partnerid", merchant.getString("partnerid"));
        // The prepayid is random hex made here rather than one issued by WeChat Pay's
        // unified-order call, so the signature over these pairs is well formed, but WeChat itself
        // would not recognise the prepayid and a real payment with these parameters would not go
        // through.
        pay.put("prepayid", "wx" + hex(14));
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", hex(16));
        pay.put("timestamp", String.valueOf(now / 1000));
        StringBuilder toSign = new StringBuilder();
        for (Map.Entry<String, String> entry : pay.entrySet()) {
            toSign.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        toSign.append("key=").append(merchant.getString("key"));
        JSONObject weixin = new JSONObject();
        weixin.putAll(pay);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(toSign.toString().getBytes(UTF_8));
        weixin.put("sign", toHex(md5).toUpperCase());

        JSONObject toReturn = new JSONObject();
        toReturn.put("ID", id);
        toReturn.put("total", order.get("total"));
        toReturn.put("time", now);
        toReturn.put("weixin", weixin);
        return ok(toReturn);
    }

    private Reply checkOrder(Call call) {
        JSONObject order = orders.get(String.valueOf(call.param("ID")));
        if (order == null || !call.uid.equals(order.getInteger("uid"))) return fail("订单不存在");
        // Paid when every lesson of the order is paid; the server never sets paid itself.
        boolean paid = true;
        for (Object item : order.getJSONArray("lesson")) {
            paid &= ((JSONObject) item).getIntValue("paid") == 1;
        }
        return ok(paid);
    }

    private Reply voiceLessonRead(Call call) {
        Long mlid = toLong(call.param("id"));
        boolean marked = false;
        long now = System.currentTimeMillis();
        for (JSONObject order : orders.values()) {
            if (!call.uid.equals(order.getInteger("uid"))) continue;
            for (Object item : order.getJSONArray("lesson")) {
                JSONObject lesson = (JSONObject) item;
                if (mlid != null && mlid.equals(lesson.getLong("vlid")) && lesson.getIntValue("paid") == 1) {
                    lesson.put("read", true);
                    order.put("modify", now);
                    marked = true;
                }
            }
        }
        return marked ? ok(null) : fail("未购买此课程");
    }

    /** Whether the user has a paid order lesson with this vlid. */
    private boolean hasPaid(Integer uid, Long mlid) {
        for (JSONObject order : orders.values()) {
            if (uid.equals(order.getInteger("uid"))) {
                for (Object item : order.getJSONArray("lesson")) {
                    JSONObject lesson = (JSONObject) item;
                    if (mlid.equals(lesson.getLong("vlid")) && lesson.getIntValue("paid") == 1) return true;
                }
            }
        }
        return false;
    }

    /*==================== look-ups ====================*/

    private Integer session(String cookieHeader) {
        if (cookieHeader == null) return null;
        for (String pair : cookieHeader.split(";")) {
            pair = pair.trim();
            if (pair.startsWith(COOKIE_NAME + "=")) {
                return sessions.get(pair.substring(COOKIE_NAME.length() + 1));
            }
        }
        return null;
    }

    private JSONObject user(Integer uid) {
        for (JSONObject user : users.values()) {
            if (uid.equals(user.getInteger("uid"))) return user;
        }
        throw new IllegalStateException("no user " + uid);
    }

    private List<Integer> followed(Integer uid) {
        List<Integer> list = subscriptions.get(uid);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<Integer>());
            subscriptions.put(uid, list);
        }
        return list;
    }

    /** The entry of data[list] whose key equals value, or null. */
    private JSONObject find(String list, String key, Object value) {
        for (Object o : data.getJSONArray(list)) {
            JSONObject entry = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(entry.getString(key))) return entry;
        }
        return null;
    }

    private List<JSONObject> lessonsOf(JSONObject teacher) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : data.getJSONArray("voiceLessons")) {
            JSONObject lesson = (JSONObject) o;
            if (teacher.getInteger("uid").equals(lesson.getInteger("uid"))) {
                list.add(lesson);
            }
        }
        return list;
    }

    private JSONObject subscription(JSONObject teacher) {
        JSONObject subscription = new JSONObject();
        for (String key : new String[]{"uid", "tid", "username", "fullname", "nickname", "tag", "face"}) {
            subscription.put(key, teacher.get(key));
        }
        subscription.put("length", lessonsOf(teacher).size());
        return subscription;
    }

    /*==================== helpers ====================*/

    private static Reply ok(Object toReturn) {
        JSONObject json = new JSONObject();
        json.put("success", true);
        json.put("ToReturn", toReturn);
        return jsonReply(json);
    }

    private static Reply fail(String message) {
        JSONObject json = new JSONObject();
        json.put("success", false);
        json.put("message", message);
        return jsonReply(json);
    }

    private static Reply jsonReply(JSONObject json) {
        return new Reply(200, "application/json; charset=UTF-8", json.toJSONString().getBytes(UTF_8));
    }

    private static Long toLong(String s) {
        try {
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** a=1&b=2&flag (name without value gives ""), URL-decoded as UTF-8, values kept in order. */
    private static void parsePairs(String text, Map<String, List<String>> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<String> values = into.get(name);
            if (values == null) {
                values = new ArrayList<String>();
                into.put(name, values);
            }
            values.add(value);
        }
    }

    /** multipart/form-data: parts with a filename go to files, the others to form. */
    private static void parseMultipart(byte[] body, String contentType, Call call) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.startsWith("boundary=")) {
                boundary = param.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        Charset latin1 = Charset.forName("ISO-8859-1");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(latin1);
        // The first delimiter may open the body without a preceding line break.
        int pos = indexOf(body, ("--" + boundary).getBytes(latin1), 0);
        if (pos < 0) {
            return;
        }
        pos += delimiter.length - 2;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headerStart = pos + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(latin1), headerStart);
            if (headerEnd < 0) {
                return;
            }
            int next = indexOf(body, delimiter, headerEnd + 4);
            if (next < 0) {
                return;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next);
            String name = headerValue(headers, "name");
            if (name != null) {
                if (headerValue(headers, "filename") != null) {
                    call.files.put(name, content);
                } else {
                    call.form.put(name, new String(content, UTF_8));
                }
            }
            pos = next + delimiter.length;
        }
    }

    /** The quoted value of name="..." in a part's Content-Disposition. */
    private static String headerValue(String headers, String name) {
        for (String item : headers.split("[;\r\n]")) {
            item = item.trim();
            if (item.startsWith(name + "=")) return item.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
