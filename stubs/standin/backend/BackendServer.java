/*
 * Stand-in for the app's backend (Constant.SERVER_URL), which can't be had, and for Qiniu's
 * upload host and file host (Constant.qiniuyunUrl). A small HTTP server on 127.0.0.1 that serves
 * every endpoint of manage/RetrofitService from in-memory state, takes Qiniu's form upload and
 * serves its own data files. Not the real service.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

/**
 * Every API reply is HTTP 200 with {status: 1 ok / 0 failed, msg, data}; data is {} on a failure.
 * Every path but api/sms and api/login needs the header "Authorization: Bearer &lt;token&gt;" with
 * a token that api/login issued; without it the reply fails with {@link #AUTH_FAILED}.
 * Files: GET /files/&lt;name&gt; serves a data file shipped beside this class (with ?upTo=N in
 * 10-byte pieces, as a slow network hands them over, and the link drops after N bytes); POST / takes
 * Qiniu's form upload (multipart token, key, file) and GET /qiniu/&lt;key&gt; serves the stored
 * file.
 */
public class BackendServer {

    /**
     * HomeFragment sends the user back to login when a failure's msg holds "身份验证".
     */
    public static final String AUTH_FAILED = "身份验证失败，请重新登录";

    private static final String DATA = "/standin/backend/";
    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final int RETEST_DAYS = 14;
    /**
     * A sleep value at or above this counts as deep sleep.
     */
    private static final int DEEP_SLEEP = 50;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String base;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();

    private final JsonArray encyclopedia = readJson("encyclopedia.json").getAsJsonArray();
    private final JsonObject appVersion = readJson("app_version.json").getAsJsonObject();
    private final JsonObject firmware = readJson("firmware.json").getAsJsonObject();
    private final JsonObject music = readJson("music.json").getAsJsonObject();
    private final JsonObject assess = readJson("assess.json").getAsJsonObject();

    // state, guarded by this
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> ringVersions = new HashMap<>();
    private final Map<String, Long> uploadTokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int lastUserId;
    private int lastDiaryId;

    private BackendServer(int port) throws IOException {
        // each flush goes out at once, so a slow file's pieces reach the app one by one
        System.setProperty("sun.net.httpserver.nodelay", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        open("POST api/sms", this::sms);
        open("POST api/login", this::login);
        authed("POST api/v1/checkCode", this::checkCode);
        authed("GET api/v1/mine", this::mine);
        authed("POST api/v1/edit", this::edit);
        authed("POST api/v1/addDevice", this::addDevice);
        authed("GET api/v1/home", this::home);
        authed("GET api/v1/chapterLists", this::chapter);
        authed("GET api/v1/commonGears", this::commonGears);
        authed("GET api/v1/music", this::music);
        authed("POST api/v2/addTrain", this::addTrain);
        authed("GET api/v1/diaryList", this::diaryList);
        authed("POST api/v1/addDiary", this::addDiary);
        authed("GET api/v1/diaryCalendar", this::diaryCalendar);
        authed("GET api/v1/assessList", this::assessList);
        authed("POST api/v1/addAssess", this::addAssess);
        authed("GET api/v1/version", this::version);
        authed("GET api/v1/firmware", this::firmware);
        authed("POST api/v1/upgrade", this::upgrade);
        authed("GET api/qiniu/token", this::qiniuToken);
        server.createContext("/", this::dispatch);
        server.setExecutor(executor);
    }

    /**
     * Starts a server on 127.0.0.1:port (0 picks a free port).
     */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * "http://127.0.0.1:port/", the value for the sleep.server.url property.
     */
    public String baseUrl() {
        return base;
    }

    /**
     * The SMS code last sent to this phone and not yet used, or null.
     */
    public synchronized String lastSmsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    /**
     * The training sessions api/v2/addTrain stored for this phone's account, oldest first.
     */
    public synchronized List<JsonObject> trains(String phone) {
        User user = users.get(phone);
        return user == null ? new ArrayList<>() : new ArrayList<>(user.trains);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend stand-in on " + backend.baseUrl()
                + " (sleep.server.url=" + backend.baseUrl() + ", sleep.qiniu.url=" + backend.baseUrl() + "qiniu/)");
    }

    // ---- accounts

    private JsonObject sms(Call c) {
        String phone = c.param("phone").trim();
        String scene = c.param("scene");
        if (phone.isEmpty() || scene.isEmpty()) {
            return fail("请输入手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, scene});
        System.out.println("backend stand-in SMS to " + phone + " (" + scene + "): " + code);
        return ok("验证码已发送", new JsonObject());
    }

    /**
     * Uses up the code when it matches.
     */
    private boolean takeCode(String phone, String code) {
        String[] sent = smsCodes.get(phone);
        if (sent == null || !sent[0].equals(code.trim())) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private JsonObject login(Call c) {
        String phone = c.param("phone").trim();
        if (!takeCode(phone, c.param("code"))) {
            return fail("验证码错误");
        }
        User user = users.get(phone);
        boolean created = user == null;
        if (created) {
            user = new User(++lastUserId, phone);
            users.put(phone, user);
        }
        String token = newToken();
        sessions.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("isNewUser", created ? 1 : 0);
        return ok("登录成功", data);
    }

    private JsonObject checkCode(Call c) {
        String phone = c.param("phone").trim();
        if (!phone.equals(c.user.phone)) {
            return fail("手机号与当前账号不一致");
        }
        return takeCode(phone, c.param("code")) ? ok("验证成功", new JsonObject()) : fail("验证码错误");
    }

    private JsonObject mine(Call c) {
        JsonObject data = new JsonObject();
        data.addProperty("nickName", c.user.nickName);
        data.addProperty("avatar", c.user.avatar);
        data.addProperty("sex", c.user.sex);
        data.addProperty("birthday", c.user.birthday);
        return ok("请求成功", data);
    }

    private JsonObject edit(Call c) {
        User user = c.user;
        String scene = c.param("scene");
        String value = c.param(scene).trim();
        switch (scene) {
            case "nick_name":
                if (value.isEmpty()) {
                    return fail("昵称不能为空");
                }
                user.nickName = value;
                break;
            case "avatar":
                user.avatar = value;
                break;
            case "sex":
                if (!value.equals("1") && !value.equals("2")) {
                    return fail("性别错误");
                }
                user.sex = Integer.parseInt(value);
                break;
            case "birthday":
                int age = toInt(value, -1);
                if (age < 0 || age > 150) {
                    return fail("年龄错误");
                }
                user.birthday = age;
                break;
            case "phone":
                if (value.isEmpty()) {
                    return fail("请输入手机号");
                }
                if (users.containsKey(value)) {
                    return fail("该手机号已被使用");
                }
                if (!takeCode(value, c.param("code"))) {
                    return fail("验证码错误");
                }
                users.remove(user.phone);
                user.phone = value;
                users.put(value, user);
                break;
            default:
                return fail("不支持的修改项");
        }
        return ok("修改成功", new JsonObject());
    }

    // ---- ring and home

    private JsonObject addDevice(Call c) {
        String sn = c.param("sn").trim();
        if (sn.isEmpty()) {
            return fail("设备号不能为空");
        }
        for (User other : users.values()) {
            if (other != c.user && sn.equals(other.sn)) {
                return fail("该设备已被其他账号绑定");
            }
        }
        c.user.sn = sn;
        ringVersions.putIfAbsent(sn, firmware.get("factory_version").getAsString());
        return ok("绑定成功", new JsonObject());
    }

    private JsonObject home(Call c) {
        JsonArray items = new JsonArray();
        for (JsonElement e : encyclopedia) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", entry.get("id"));
            item.add("name", entry.get("name"));
            item.addProperty("imgUrl", base + "files/" + entry.get("img").getAsString());
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sn", c.user.sn);
        data.addProperty("userId", c.user.id);
        data.add("encyclopedia", items);
        return ok("请求成功", data);
    }

    /**
     * data is the article's chapters, [{title, content}].
     */
    private JsonObject chapter(Call c) {
        int id = toInt(c.param("id"), -1);
        for (JsonElement e : encyclopedia) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return ok("请求成功", e.getAsJsonObject().get("chapters"));
            }
        }
        return fail("文章不存在");
    }

    private JsonObject firmware(Call c) {
        String latest = firmware.get("version").getAsString();
        String ringVersion = ringVersions.get(c.user.sn);
        JsonObject data = new JsonObject();
        data.addProperty("is_upgrade", ringVersion != null && compareVersions(ringVersion, latest) < 0 ? 1 : 0);
        data.add("status", firmware.get("status"));
        data.addProperty("version", latest);
        data.addProperty("url", base + "files/" + firmware.get("file").getAsString());
        data.add("content", firmware.get("content"));
        return ok("请求成功", data);
    }

    /**
     * equipment_id is the ring's sn.
     */
    private JsonObject upgrade(Call c) {
        String sn = c.param("equipment_id").trim();
        String version = c.param("software_version").trim();
        if (sn.isEmpty() || !sn.equals(c.user.sn)) {
            return fail("设备未绑定");
        }
        if (version.isEmpty()) {
            return fail("版本号不能为空");
        }
        ringVersions.put(sn, version);
        return ok("升级记录成功", new JsonObject());
    }

    private JsonObject version(Call c) {
        String latest = appVersion.get("version").getAsString();
        String file = appVersion.get("file").getAsString();
        boolean newer = c.param("is_android").equals("1") && compareVersions(c.param("version"), latest) < 0;
        JsonObject data = new JsonObject();
        data.addProperty("upgrade", newer ? 1 : 0);
        data.add("status", appVersion.get("status"));
        data.addProperty("size", size(readFile(file).length));
        data.add("remarks", appVersion.get("remarks"));
        data.addProperty("version", latest);
        data.addProperty("link", base + "files/" + file);
        return ok("请求成功", data);
    }

    // ---- training

    /**
     * The level of all CES sessions' gears (seconds at levels 1..10) with the most seconds.
     */
    private JsonObject commonGears(Call c) {
        long[] seconds = new long[10];
        for (JsonObject train : c.user.trains) {
            if (train.has("gears") && train.get("gears").isJsonArray()) {
                JsonArray gears = train.getAsJsonArray("gears");
                for (int i = 0; i < Math.min(10, gears.size()); i++) {
                    seconds[i] += gears.get(i).getAsLong();
                }
            }
        }
        int level = 1;
        for (int i = 1; i < 10; i++) {
            if (seconds[i] > seconds[level - 1]) {
                level = i + 1;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("level", level);
        return ok("请求成功", data);
    }

    private JsonObject music(Call c) {
        JsonElement entry = music.get(c.param("type"));
        if (entry == null) {
            return fail("没有该类型的配乐");
        }
        JsonObject data = new JsonObject();
        data.addProperty("musicUrl", base + "files/" + entry.getAsJsonObject().get("music").getAsString());
        data.addProperty("backgroundPic", base + "files/" + entry.getAsJsonObject().get("picture").getAsString());
        return ok("请求成功", data);
    }

    /**
     * Stores the session. relax_score is the mean of relax_line, sleep_index the mean of
     * sleep_line, depth_proportion the percent of sleep_line at or above DEEP_SLEEP; each "0"
     * without samples.
     */
    private JsonObject addTrain(Call c) {
        JsonObject train = c.json;
        if (train == null || !train.has("type") || !train.has("created_at") || !train.has("time")) {
            return fail("训练数据不完整");
        }
        c.user.trains.add(train);
        List<Integer> relax = samples(train, "relax_line");
        List<Integer> sleep = samples(train, "sleep_line");
        int deep = 0;
        for (int s : sleep) {
            if (s >= DEEP_SLEEP) {
                deep++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("relax_score", String.valueOf(mean(relax)));
        data.addProperty("depth_proportion", String.valueOf(sleep.isEmpty() ? 0 : Math.round(deep * 100f / sleep.size())));
        data.addProperty("sleep_index", String.valueOf(mean(sleep)));
        return ok("上传成功", data);
    }

    private static List<Integer> samples(JsonObject train, String key) {
        List<Integer> values = new ArrayList<>();
        if (train.has(key)) {
            for (String s : train.get(key).getAsString().split(",")) {
                if (!s.trim().isEmpty()) {
                    values.add(toInt(s.trim(), 0));
                }
            }
        }
        return values;
    }

    private static int mean(List<Integer> values) {
        long sum = 0;
        for (int v : values) {
            sum += v;
        }
        return values.isEmpty() ? 0 : Math.round((float) sum / values.size());
    }

    // ---- sleep diary

    /**
     * Stores the diary of created_at (yyyy-MM-dd), replacing that day's earlier one. Times are
     * "H:mm"; latency = asleep - bed, duration = wake - asleep (in seconds, across midnight),
     * efficiency = duration / (up - bed) in percent.
     */
    private JsonObject addDiary(Call c) {
        LocalDate date;
        int bed, asleep, wake, up, rating;
        try {
            date = LocalDate.parse(c.param("created_at"));
            bed = minutes(c.param("bed_time"));
            asleep = minutes(c.param("asleep_time"));
            wake = minutes(c.param("wake_time"));
            up = minutes(c.param("up_time"));
            rating = Integer.parseInt(c.param("status"));
        } catch (RuntimeException e) {
            return fail("请完整填写睡眠日记");
        }
        if (rating < 1 || rating > 5) {
            return fail("请选择睡眠质量");
        }
        int inBed = Math.floorMod(up - bed, 1440);
        int asleepFor = Math.floorMod(wake - asleep, 1440);
        Diary diary = c.user.diaries.get(date);
        if (diary == null) {
            diary = new Diary(++lastDiaryId);
            c.user.diaries.put(date, diary);
        }
        diary.status = rating;
        diary.sleepTime = Math.floorMod(asleep - bed, 1440) * 60;
        diary.sleepDuration = asleepFor * 60;
        diary.sleepEfficiency = inBed == 0 ? 0 : Math.min(100, Math.round(asleepFor * 100f / inBed));
        diary.nightTime = toInt(c.param("night_time"), 0);
        return ok("保存成功", new JsonObject());
    }

    private static int minutes(String time) {
        String[] parts = time.trim().split(":");
        int minutes = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        if (minutes < 0 || minutes >= 1440) {
            throw new IllegalArgumentException(time);
        }
        return minutes;
    }

    private JsonObject diaryList(Call c) {
        LocalDate today = LocalDate.now();
        JsonArray days = new JsonArray();
        for (int i = 6; i >= 0; i--) {
            Diary diary = c.user.diaries.get(today.minusDays(i));
            days.add(diary != null ? diary.toJson() : new Diary(0).toJson());
        }
        return ok("请求成功", days);
    }

    /**
     * timeStamp is epoch seconds in this JVM's time zone. isDay 0 answers date, the timestamp's
     * month's days with a diary ("yyyy-M-d"); isDay 1 answers list, that day's diary.
     */
    private JsonObject diaryCalendar(Call c) {
        long seconds;
        try {
            seconds = Long.parseLong(c.param("timeStamp").trim());
        } catch (NumberFormatException e) {
            return fail("时间错误");
        }
        LocalDate day = Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
        JsonArray dates = new JsonArray();
        JsonArray list = new JsonArray();
        if (c.param("isDay").equals("1")) {
            Diary diary = c.user.diaries.get(day);
            if (diary != null) {
                list.add(diary.toJson());
            }
        } else {
            for (LocalDate d : c.user.diaries.keySet()) {
                if (d.getYear() == day.getYear() && d.getMonth() == day.getMonth()) {
                    dates.add(d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth());
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("date", dates);
        data.add("list", list);
        return ok("请求成功", data);
    }

    // ---- assessments

    /**
     * days: days since the type's last result (RETEST_DAYS without one); lineChart: the scores,
     * oldest first; list: the results, newest first.
     */
    private JsonObject assessList(Call c) {
        String type = c.param("type");
        if (!assess.has(type)) {
            return fail("评估类型错误");
        }
        JsonArray chart = new JsonArray();
        JsonArray list = new JsonArray();
        LocalDateTime last = null;
        for (JsonObject result : c.user.assessments) {
            if (result.get("type").getAsString().equals(type)) {
                chart.add(result.get("score"));
                JsonObject item = result.deepCopy();
                item.remove("type");
                list.add(item);
                last = LocalDateTime.parse(result.get("createdAt").getAsString(), CREATED);
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newestFirst.add(list.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("days", last == null ? RETEST_DAYS : ChronoUnit.DAYS.between(last.toLocalDate(), LocalDate.now()));
        data.add("lineChart", chart);
        data.add("list", newestFirst);
        return ok("请求成功", data);
    }

    /**
     * Body {"type": "1".."4", "details": {"Q1": 1..5, ...}}; the score is the answers' sum, and
     * assess.json gives each type's question count, result bands and statement.
     */
    private JsonObject addAssess(Call c) {
        JsonObject body = c.json;
        String type = body != null && body.has("type") ? body.get("type").getAsString() : "";
        if (!assess.has(type)) {
            return fail("评估类型错误");
        }
        JsonObject form = assess.getAsJsonObject(type);
        JsonObject details = body.has("details") && body.get("details").isJsonObject()
                ? body.getAsJsonObject("details") : new JsonObject();
        int score = 0;
        for (int i = 1; i <= form.get("questions").getAsInt(); i++) {
            int answer = details.has("Q" + i) ? toInt(details.get("Q" + i).getAsString(), 0) : 0;
            if (answer < 1 || answer > 5) {
                return fail("请完成全部题目");
            }
            score += answer;
        }
        String content = "";
        for (JsonElement band : form.getAsJsonArray("bands")) {
            content = band.getAsJsonObject().get("content").getAsString();
            if (score <= band.getAsJsonObject().get("max").getAsInt()) {
                break;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("type", type);
        result.addProperty("score", score);
        result.addProperty("createdAt", LocalDateTime.now().format(CREATED));
        result.addProperty("assessContent", content);
        result.add("statement", form.get("statement"));
        c.user.assessments.add(result);
        JsonObject data = result.deepCopy();
        data.remove("type");
        return ok("提交成功", data);
    }

    // ---- Qiniu

    /**
     * A token in Qiniu's form "accessKey:sign:base64url(policy)", with scope and deadline in the
     * policy, good for an hour.
     */
    private JsonObject qiniuToken(Call c) {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        // The policy is only encoded into the token and never parsed back. qiniuUpload takes the
        // deadline from uploadTokens and does not check the scope, whereas Qiniu enforces the
        // policy's scope and deadline from the token itself.
        String policy = "{\"scope\":\"avatar\",\"deadline\":" + deadline + "}";
        Base64.Encoder b64 = Base64.getUrlEncoder();
        // The middle part is a random value, not Qiniu's HMAC-SHA1 signature of the encoded policy
        // under a secret key. qiniuUpload therefore accepts a token only by finding it among those
        // this server issued.
        String token = "standin:" + b64.encodeToString(newToken().getBytes(StandardCharsets.UTF_8)) + ":"
                + b64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.put(token, deadline);
        JsonObject data = new JsonObject();
        data.addProperty("qiniu_token", token);
        return ok("请求成功", data);
    }

    /**
     * Qiniu's form upload: multipart fields token, key, file. Answers {hash, key}, or {error}.
     */
    private synchronized void qiniuUpload(HttpExchange ex, byte[] body) throws IOException {
        Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        Long deadline = uploadTokens.get(token);
        JsonObject reply = new JsonObject();
        int code;
        if (deadline == null || deadline < System.currentTimeMillis() / 1000) {
            code = 401;
            reply.addProperty("error", "bad token");
        } else if (!parts.containsKey("file")) {
            code = 400;
            reply.addProperty("error", "file not specified");
        } else {
            byte[] file = parts.get("file");
            // A form without a key field gets a random key here. Qiniu instead names such a file
            // by its hash when the policy sets no saveKey.
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : newToken();
            uploads.put(key, file);
            CRC32 crc = new CRC32();
            crc.update(file);
            code = 200;
            reply.addProperty("hash", Long.toHexString(crc.getValue()));
            reply.addProperty("key", key);
        }
        ex.getResponseHeaders().set("X-Reqid", newToken());
        send(ex, code, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // A leading CRLF lets the first delimiter match like the others.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(data, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                String field = headers.substring(name + 6, headers.indexOf('"', name + 6));
                byte[] value = new byte[next - headersEnd - 4];
                System.arraycopy(data, headersEnd + 4, value, 0, value.length);
                parts.put(field, value);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- HTTP

    private interface Route {
        JsonObject handle(Call call);
    }

    private void open(String route, Route handler) {
        routes.put(route, handler);
    }

    private void authed(String route, Route handler) {
        routes.put(route, call -> {
            String header = call.authorization == null ? "" : call.authorization;
            call.user = header.startsWith("Bearer ") ? sessions.get(header.substring(7)) : null;
            return call.user == null ? fail(AUTH_FAILED) : handler.handle(call);
        });
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            if (method.equals("GET") && path.startsWith("/files/")) {
                byte[] file = readFile(path.substring(7));
                String upTo = ex.getRequestURI().getQuery();
                if (file != null && upTo != null && upTo.startsWith("upTo=")) {
                    sendSlowly(ex, file, Integer.parseInt(upTo.substring(5)));
                } else {
                    sendFile(ex, path, file);
                }
            } else if (method.equals("GET") && path.startsWith("/qiniu/")) {
                byte[] file;
                synchronized (this) {
                    file = uploads.get(path.substring(7));
                }
                sendFile(ex, path, file);
            } else if (method.equals("POST") && path.equals("/")) {
                qiniuUpload(ex, body);
            } else {
                Route route = routes.get(method + " " + path.substring(1));
                if (route == null) {
                    send(ex, 404, "application/json", fail("not found").toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Call call = new Call(ex, body);
                JsonObject reply;
                synchronized (this) {
                    reply = route.handle(call);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", fail("server error").toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void sendFile(HttpExchange ex, String path, byte[] file) throws IOException {
        if (file == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".wav") ? "audio/wav" : path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        send(ex, 200, type, file);
    }

    /** The exchange's close (in dispatch) drops the link when fewer than all bytes went out. */
    private static void sendSlowly(HttpExchange ex, byte[] file, int upTo) throws IOException {
        ex.sendResponseHeaders(200, file.length);
        OutputStream out = ex.getResponseBody();
        int end = Math.min(upTo, file.length);
        for (int i = 0; i < end; i += 10) {
            out.write(file, i, Math.min(10, end - i));
            out.flush();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("msg", msg);
        reply.add("data", new JsonObject());
        return reply;
    }

    /**
     * One request: the query and form fields in one map, or the JSON body.
     */
    private static class Call {
        final Map<String, String> params = new HashMap<>();
        final String authorization;
        JsonObject json;
        User user;

        Call(HttpExchange ex, byte[] body) {
            authorization = ex.getRequestHeaders().getFirst("Authorization");
            parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text);
            } else if (type != null && type.startsWith("application/json")) {
                JsonElement parsed = JsonParser.parseString(text);
                json = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /**
         * The field's value, "" when absent.
         */
        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private static class User {
        final int id;
        String phone;
        String nickName = "";
        String avatar = "";
        int sex;
        int birthday;
        String sn = "";
        final List<JsonObject> trains = new ArrayList<>();
        final TreeMap<LocalDate, Diary> diaries = new TreeMap<>();
        final List<JsonObject> assessments = new ArrayList<>();

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    private static class Diary {
        final int id;
        int status;
        int sleepEfficiency;
        int sleepTime;
        int sleepDuration;
        int nightTime;

        Diary(int id) {
            this.id = id;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("status", status);
            json.addProperty("sleepEfficiency", sleepEfficiency);
            json.addProperty("sleepTime", sleepTime);
            json.addProperty("sleepDuration", sleepDuration);
            json.addProperty("nightTime", nightTime);
            return json;
        }
    }

    // ---- helpers

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0.
     */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? toInt(x[i], 0) : 0, i < y.length ? toInt(y[i], 0) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static String size(int bytes) {
        return bytes < 1024 ? bytes + "B" : bytes < 1048576 ? String.format("%.1fK", bytes / 1024.0)
                : String.format("%.1fM", bytes / 1048576.0);
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static byte[] readFile(String name) {
        if (name.contains("/") || name.contains("..")) {
            return null;
        }
        try (InputStream in = BackendServer.class.getResourceAsStream(DATA + name)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static JsonElement readJson(String name) {
        InputStream in = BackendServer.class.getResourceAsStream(DATA + name);
        if (in == null) {
            throw new IllegalStateException("missing data file " + DATA + name);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
