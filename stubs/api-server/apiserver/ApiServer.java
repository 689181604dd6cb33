/*
 * Replacement of the Growing app's server, which can't be had here: a plain HTTP server on
 * 127.0.0.1 that answers the calls of the app's start path (server time, soft info, launch image,
 * login, and the child and class data of the main screen) the way the app's URL builders
 * (growing.common.method.*Method) make them and its models (growing.model.*) read them. Its data
 * sit in memory, seeded from seed.json beside this file (one school, one class, a teacher, two
 * children and their parents); every answer is computed from them and from what the app sends.
 * Signed calls (appId, timestamp, nonce, sign as growing.common.ApiHttpSign makes them) and token
 * calls (the "Auth" header that growing.common.HttpUtil adds) are checked, and refused otherwise.
 * Replies use the app's envelope {ResponseStatus (1 = ok), ErrorMessage, Data}.
 * The calls past the start are answered by the server's parts (HomeApi, BookApi, ClassApi, TaskApi,
 * one class each, with a seed file of their own beside seed.json), asked in turn. Files under the
 * FileUrl ("/Files/...") are served back: those the app uploaded, else those of the files folder
 * beside the seed.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer implements HttpHandler {

    /** Default seed, relative to the project directory (the working directory of Maven's runs). */
    public static final String SEED = "stubs/api-server/apiserver/seed.json";
    /** Signed calls whose time stamp is further than this from the server clock are refused. */
    private static final long SIGN_WINDOW_MILLIS = 10 * 60 * 1000;

    // LoginStatus values as SplashActivity and LoginActivity route them
    static final int LOGIN_NO_USER = 0;
    static final int LOGIN_WRONG_PASSWORD = 1;
    static final int LOGIN_NO_CHILDREN = 3;
    static final int LOGIN_CONFIRM_CHILD = 4;
    static final int LOGIN_OK = 6;
    static final int LOGIN_LOCKED = 7;
    private static final int TRIES_BEFORE_LOCK = 3;

    /** The seed file, read by Gson: field names as in seed.json. */
    static class Seed {
        String AppId;
        String SecretKey;
        int LockMinutes;
        Version SoftVersion;
        School School;
        List<SchoolClass> Classes;
        List<User> Users;
        List<Child> Children;
        List<Relation> Relations;
    }

    static class Version {
        int VersionNum;
        String VersionName;
        String DownloadPath;
        String UploadLog;
    }

    static class School {
        String SchoolId;
        String SchoolName;
        String LaunchImage;
    }

    static class SchoolClass {
        String ClassId;
        String ClassName;
        String SchoolId;
        String TeacherId;
    }

    static class User {
        String UserId;
        String UserName;
        String Phone;
        String Password;
        String UserPhoto;
        /** a first login answers LOGIN_CONFIRM_CHILD (信息确认) until the user sets a password of his own */
        boolean FirstLogin;
        /** logged in on a first login: UpdatePasswordDirectly then needs no phone code */
        transient boolean confirming;
        transient int failedLogins;
        transient long lockedUntil;
    }

    static class Child {
        String StudentId;
        String StudentName;
        int StudentNo;
        String StudentSex;
        String Birthday;
        String StudentHeader;
        String ClassId;
    }

    static class Relation {
        String RelationId;
        String UserId;
        String StudentId;
        String RelationName;
        int IsMain;
    }

    /**
     * A refused or failed call: HTTP status and the envelope's message. A field check (400) is
     * answered HTTP 200 with the envelope's ResponseStatus 0, as the app reads its server's errors.
     */
    public static class Refused extends Exception {
        final int httpStatus;

        public Refused(int httpStatus, String message) {
            super(message);
            this.httpStatus = httpStatus;
        }
    }

    final Seed data;
    private final HttpServer server;
    private final boolean log;
    /** Stored JSON (JsonObject and the like) is written as itself, also inside a map (Gson 2.2.2 writes its fields). */
    final Gson gson = new GsonBuilder().serializeNulls().registerTypeHierarchyAdapter(JsonElement.class,
            new JsonSerializer<JsonElement>() {
                @Override
                public JsonElement serialize(JsonElement src, Type type, JsonSerializationContext context) {
                    return src;
                }
            }).create();
    /** Tokens handed out by the login, to the user id they stand for. */
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** Push tokens the devices registered, by user id. */
    private final Map<String, String> pushTokens = new HashMap<String, String>();
    /** Calls that a test answers for the job it follows, by path in lower case. */
    private final Map<String, Route> routes = new HashMap<String, Route>();
    /** The parts that answer the calls past the start, asked in turn. */
    private final List<Part> parts = new ArrayList<Part>();
    /** Files the app uploaded, by their path under the FileUrl (as "/ChildPlat/..."). */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** The folder of the seed files; seeded files lie in its folder "files". */
    final File seedDir;
    private int lastId;

    /** A part of the server: answers its own calls, or UNANSWERED for a path that is not one of them. */
    public interface Part {
        Object answer(Call call) throws Refused;
    }

    static final Object UNANSWERED = new Object();

    /** One call as the app made it: method, path in lower case, query (names in lower case), body, Auth token. */
    public final class Call {
        final String method;
        final String path;
        final String rawQuery;
        final Map<String, String> query;
        final String body;
        /** The body as sent (an uploaded file's bytes). */
        final byte[] bytes;
        private final String auth;

        Call(String method, String path, String rawQuery, Map<String, String> query, byte[] bytes, String auth) {
            this.method = method;
            this.path = path;
            this.rawQuery = rawQuery;
            this.query = query;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.auth = auth;
        }

        /** Whether this is the call of the given path (as the app writes it; case is ignored). */
        boolean is(String path) {
            return this.path.equals(path.toLowerCase(Locale.ROOT));
        }

        /** The query parameter of that name (any case), or null. */
        String q(String name) {
            return query.get(name.toLowerCase(Locale.ROOT));
        }

        /** The user of the Auth token; refused without a valid one. */
        User user() throws Refused {
            return checkToken(auth);
        }

        /** Refused unless the URL carries a valid signature (the app's oldSign calls). */
        void signed() throws Refused {
            checkSign(rawQuery);
        }

        JsonObject json() throws Refused {
            return ApiServer.json(body);
        }
    }

    /** The answer of a call that a test adds: the Data of the envelope, or Refused. */
    public interface Route {
        Object answer(String method, Map<String, String> query, String body) throws Refused;
    }

    /** Answers the calls to path with the route (a test's own answer: no token is asked for). */
    public ApiServer on(String path, Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
        return this;
    }

    private ApiServer(Seed data, File seedDir, int port, boolean log) throws IOException {
        this.data = data;
        this.seedDir = seedDir;
        this.log = log;
        server = bind(port);
        server.createContext("/", this);
        parts.add(new HomeApi(this));
        parts.add(new BookApi(this));
        parts.add(new ClassApi(this));
        parts.add(new TaskApi(this));
    }

    /** The registered part of that class (for a test that looks at what the app stored). */
    public <T extends Part> T part(Class<T> type) {
        for (Part part : parts) {
            if (type.isInstance(part)) {
                return type.cast(part);
            }
        }
        throw new IllegalArgumentException("no part " + type.getName());
    }

    /** Binds 127.0.0.1:port (0: a free port), waiting up to two minutes while another run holds it. */
    private static HttpServer bind(int port) throws IOException {
        long giveUp = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > giveUp) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    /** Starts the server on 127.0.0.1:port with the data of the seed file; log prints each call. */
    public static ApiServer start(File seed, int port, boolean log) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8);
        try {
            ApiServer apiServer = new ApiServer(new Gson().fromJson(reader, Seed.class),
                    seed.getAbsoluteFile().getParentFile(), port, log);
            apiServer.server.start();
            return apiServer;
        } finally {
            reader.close();
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the soft info hands out as ApiUrl (LaunchMethod etc. append "/api/..."). */
    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    String fileUrl() {
        return apiUrl() + "/Files";
    }

    /**
     * Runs the server alone until it is stopped: port from -Dapi.port, else the port of the app's
     * setting api_absolute_url; seed from -Dapi.seed, else seed.json beside this file.
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("api.port", settingPort(new File("src/main/res/values/common_added.xml")));
        ApiServer apiServer = start(new File(System.getProperty("api.seed", SEED)), port, true);
        System.out.println("Growing API server on " + apiServer.apiUrl());
    }

    /** The port of the string api_absolute_url in the given values file. */
    static int settingPort(File values) throws IOException {
        String xml = new String(readAll(new FileInputStream(values)), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"api_absolute_url\">\\s*https?://[^:/<]+:(\\d+)").matcher(xml);
        if (!m.find()) {
            throw new IOException("no port in api_absolute_url of " + values);
        }
        return Integer.parseInt(m.group(1));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // the app joins ApiUrl and "/api/..." as strings, so a doubled slash is read as one (the
        // request line is split by hand: URI takes "//api/..." for a host); routes ignore case
        String target = exchange.getRequestURI().toString();
        int queryStart = target.indexOf('?');
        String path = (queryStart < 0 ? target : target.substring(0, queryStart)).replaceAll("/+", "/");
        String rawQuery = queryStart < 0 ? null : target.substring(queryStart + 1);
        Map<String, String> query = parseQuery(rawQuery);
        byte[] body = readAll(exchange.getRequestBody());
        if (path.startsWith("/Files/") && !path.toLowerCase(Locale.ROOT).startsWith("/files/api/")
                && !routes.containsKey(path.toLowerCase(Locale.ROOT))) {
            serveFile(exchange, path.substring("/Files".length()));
            return;
        }
        int status = 200;
        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        try {
            Object result;
            synchronized (this) {
                result = answer(exchange.getRequestMethod(), path.toLowerCase(Locale.ROOT), rawQuery, query,
                        exchange.getRequestHeaders().getFirst("Auth"), body);
            }
            envelope.put("ResponseStatus", 1);
            envelope.put("ErrorMessage", "");
            envelope.put("Data", result);
        } catch (Refused e) {
            status = e.httpStatus == 400 ? 200 : e.httpStatus;
            envelope.put("ResponseStatus", 0);
            envelope.put("ErrorMessage", e.getMessage());
            envelope.put("Data", null);
        }
        if (log) {
            System.out.println("[api] " + exchange.getRequestMethod() + " " + path
                    + " -> " + status + (Integer.valueOf(1).equals(envelope.get("ResponseStatus"))
                    ? "" : " " + envelope.get("ErrorMessage")));
        }
        byte[] reply = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** A file under the FileUrl: one the app uploaded, else a seeded one; 404 otherwise. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(path);
        }
        File seeded = new File(new File(seedDir, "files"), path);
        if (bytes == null && seeded.isFile() && seeded.getCanonicalPath().startsWith(new File(seedDir, "files").getCanonicalPath())) {
            bytes = readAll(new FileInputStream(seeded));
        }
        if (log) {
            System.out.println("[api] " + exchange.getRequestMethod() + " /Files" + path + " -> " + (bytes == null ? 404 : 200));
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The push token the user's device registered last (RegistPush), or null. */
    synchronized String pushTokenOf(String userId) {
        return pushTokens.get(userId);
    }

    /** Keeps a file the app uploaded, served back at FileUrl + path. */
    synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** A file the app uploaded, or a seeded one, at FileUrl + path; null if none. */
    synchronized byte[] file(String path) throws IOException {
        if (files.containsKey(path)) {
            return files.get(path);
        }
        File seeded = new File(new File(seedDir, "files"), path);
        return seeded.isFile() ? readAll(new FileInputStream(seeded)) : null;
    }

    private Object answer(String method, String path, String rawQuery, Map<String, String> q, String auth, byte[] bytes)
            throws Refused {
        String body = new String(bytes, StandardCharsets.UTF_8);
        // the soft API, at the app's absolute API URL
        if (path.equals("/api/time/getservertime")) {
            checkAppId(q.get("appid"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // UTC wall clock: the app parses it in its own zone and adds back its raw offset
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return Arrays.asList(format.format(new Date()));
        }
        if (path.equals("/api/soft/getsoftinfobyid")) {
            checkSign(rawQuery);
            return softInfo(parseInt(q.get("versionnum")));
        }
        // the school's API, at the ApiUrl of the soft info
        if (path.equals("/api/launch/getlaunchimage")) {
            checkSign(rawQuery);
            checkAppId(q.get("iappid"));
            String image = data.School.LaunchImage;
            return image == null || image.isEmpty() ? "" : fileUrl() + image;
        }
        if (path.equals("/api/launch/validlogin") && method.equals("POST")) {
            checkSign(rawQuery);
            return validLogin(body);
        }
        if (routes.containsKey(path)) {
            return routes.get(path).answer(method, q, body);
        }
        Call call = new Call(method, path, rawQuery, q, bytes, auth);
        for (Part part : parts) {
            Object answer = part.answer(call);
            if (answer != UNANSWERED) {
                return answer;
            }
        }
        User user = checkToken(auth);
        if (path.equals("/api/launch/getrelationchildlist")) {
            if (!user.UserId.equals(q.get("userid"))) {
                throw new Refused(403, "无权访问");
            }
            List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
            for (Relation relation : relationsOf(user)) {
                children.add(userStudent(user, relation));
            }
            return children;
        }
        if (path.equals("/api/homepage/getsinglestudentsituation")) {
            String date = TaskApi.day(q.get("date"));
            return situation(childOf(user, q.get("studentid")), date.isEmpty() ? now().substring(0, 10) : date);
        }
        if (path.equals("/api/homepage/getuncompletebooklist")) {
            // the works of the child's class that the child has not handed in (BookApi keeps them)
            return part(BookApi.class).worksNotHandedIn(childOf(user, q.get("studentid")));
        }
        if (path.equals("/api/launch/isweakpwd")) {
            // "1" asks the user to choose a stronger password
            return isWeak(user.Password) ? "1" : "0";
        }
        if (path.equals("/api/launch/isupdatestudentphoto")) {
            Child child = childOf(user, q.get("studentid"));
            return child.StudentHeader == null || child.StudentHeader.isEmpty() ? "true" : "false";
        }
        if (path.equals("/api/push/registpush") && method.equals("POST")) {
            // the device's push token (AddPushUser); no push service can be had, it is only kept
            JsonObject pushUser = json(body);
            if (!user.UserId.equals(string(pushUser, "UserId"))) {
                throw new Refused(403, "无权访问");
            }
            pushTokens.put(user.UserId, string(pushUser, "TokenId"));
            return "true";
        }
        throw new Refused(404, "未找到接口 " + path);
    }

    private Map<String, Object> softInfo(int versionNum) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("ApiUrl", apiUrl());
        info.put("FileUrl", fileUrl());
        Version version = data.SoftVersion;
        if (version != null && version.VersionNum > versionNum) {
            Map<String, Object> newVersion = new LinkedHashMap<String, Object>();
            newVersion.put("VersionNum", version.VersionNum);
            newVersion.put("VersionName", version.VersionName);
            newVersion.put("DownloadPath", fileUrl() + version.DownloadPath);
            newVersion.put("UploadLog", version.UploadLog);
            info.put("NewVersion", newVersion);
        } else {
            info.put("NewVersion", null);
        }
        Map<String, Object> chatServer = new LinkedHashMap<String, Object>();
        chatServer.put("AppId", part(ClassApi.class).mimcAppId());
        info.put("ChatServer", chatServer);
        return info;
    }

    /** The body is the app's ValidLoginModel; the password is the MD5 of what the user typed. */
    private Map<String, Object> validLogin(String body) throws Refused {
        JsonObject model = json(body);
        checkAppId(string(model, "AppId"));
        String name = string(model, "UserName");
        Map<String, Object> login = new LinkedHashMap<String, Object>();
        User user = null;
        for (User u : data.Users) {
            if (u.UserName.equals(name) || u.Phone.equals(name)) {
                user = u;
            }
        }
        if (user == null) {
            login.put("LoginStatus", LOGIN_NO_USER);
            return login;
        }
        long now = System.currentTimeMillis();
        if (user.lockedUntil > now) {
            return locked(login, user, now);
        }
        if (!md5(user.Password).equalsIgnoreCase(string(model, "Password"))) {
            user.failedLogins++;
            if (user.failedLogins >= TRIES_BEFORE_LOCK) {
                user.failedLogins = 0;
                user.lockedUntil = now + data.LockMinutes * 60000L;
                return locked(login, user, now);
            }
            login.put("LoginStatus", LOGIN_WRONG_PASSWORD);
            return login;
        }
        user.failedLogins = 0;
        List<Relation> relations = relationsOf(user);
        if (relations.isEmpty()) {
            login.put("LoginStatus", LOGIN_NO_CHILDREN);
            return login;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.UserId);
        Child child = child(relations.get(0).StudentId);
        user.confirming = user.FirstLogin;
        login.put("LoginStatus", user.FirstLogin ? LOGIN_CONFIRM_CHILD : LOGIN_OK);
        login.put("Token", token);
        login.put("UserId", user.UserId);
        login.put("UserName", user.UserName);
        login.put("UserPhoto", photo(user.UserPhoto));
        login.put("Phone", user.Phone);
        login.put("StudentId", child.StudentId);
        login.put("StudentName", child.StudentName);
        login.put("ClassName", schoolClass(child.ClassId).ClassName);
        return login;
    }

    private Map<String, Object> locked(Map<String, Object> login, User user, long now) {
        login.put("LoginStatus", LOGIN_LOCKED);
        login.put("UnLockTime", (int) ((user.lockedUntil - now + 59999) / 60000));
        return login;
    }

    Map<String, Object> userStudent(User user, Relation relation) {
        Child child = child(relation.StudentId);
        SchoolClass schoolClass = schoolClass(child.ClassId);
        int parents = 0;
        for (Relation r : data.Relations) {
            if (r.StudentId.equals(child.StudentId)) {
                parents++;
            }
        }
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("UserId", user.UserId);
        model.put("UserHeader", photo(user.UserPhoto));
        model.put("StudentId", child.StudentId);
        model.put("StudentName", child.StudentName);
        model.put("StudentHeader", photo(child.StudentHeader));
        model.put("StudentSex", child.StudentSex);
        model.put("Birthday", child.Birthday);
        model.put("RelationId", relation.RelationId);
        model.put("RelationName", relation.RelationName);
        model.put("ClassId", schoolClass.ClassId);
        model.put("ClassName", schoolClass.ClassName);
        model.put("SchoolId", data.School.SchoolId);
        model.put("SchoolName", data.School.SchoolName);
        model.put("IsMain", relation.IsMain);
        model.put("ParentNum", parents);
        return model;
    }

    private Map<String, Object> situation(Child child, String date) {
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("StudentId", child.StudentId);
        model.put("StudentName", child.StudentName);
        model.put("StudentNo", child.StudentNo);
        model.put("Birthday", child.Birthday);
        model.put("StudentHeader", photo(child.StudentHeader));
        // the day's sign-in, sign-out and duty, from the attendance TaskApi keeps; no flowers are recorded here
        JsonObject day = part(TaskApi.class).attendanceOf(child.StudentId, date);
        String signIn = day == null ? "" : string(day, "SignInTime");
        String signOut = day == null ? "" : string(day, "SignOutTime");
        model.put("SignInTime", signIn);
        model.put("SignOutTime", signOut.isEmpty() && !signIn.isEmpty() ? "未离园" : signOut);
        model.put("AppraiseList", new ArrayList<Object>());
        Map<String, Object> duty = null;
        if (day != null && !string(day, "DutyName").isEmpty()) {
            duty = new LinkedHashMap<String, Object>();
            duty.put("DutyName", string(day, "DutyName"));
            duty.put("AddDate", date);
        }
        model.put("Duty", duty);
        return model;
    }

    void checkAppId(String appId) throws Refused {
        if (!data.AppId.equals(appId)) {
            throw new Refused(401, "应用未登记");
        }
    }

    /**
     * The app appends appId, timestamp, nonce and sign to the URL, with
     * sign = MD5(appId + timestamp + nonce + the query before them + secret key).
     */
    void checkSign(String rawQuery) throws Refused {
        List<String> parts = new ArrayList<String>(Arrays.asList((rawQuery == null ? "" : rawQuery).split("&")));
        if (parts.size() < 4) {
            throw new Refused(401, "缺少签名");
        }
        Map<String, String> sign = parseQuery(String.join("&", parts.subList(parts.size() - 4, parts.size())));
        String signedQuery = String.join("&", parts.subList(0, parts.size() - 4));
        String appId = sign.get("appid");
        String timestamp = sign.get("timestamp");
        String nonce = sign.get("nonce");
        checkAppId(appId);
        if (timestamp == null || nonce == null || sign.get("sign") == null
                || !md5(appId + timestamp + nonce + signedQuery + data.SecretKey).equalsIgnoreCase(sign.get("sign"))) {
            throw new Refused(401, "签名错误");
        }
        if (Math.abs(System.currentTimeMillis() - parseLong(timestamp)) > SIGN_WINDOW_MILLIS) {
            throw new Refused(401, "签名已过期");
        }
    }

    User checkToken(String auth) throws Refused {
        String userId = auth == null ? null : tokens.get(auth);
        if (userId != null) {
            for (User user : data.Users) {
                if (user.UserId.equals(userId)) {
                    return user;
                }
            }
        }
        throw new Refused(401, "登录已失效");
    }

    List<Relation> relationsOf(User user) {
        List<Relation> relations = new ArrayList<Relation>();
        for (Relation relation : data.Relations) {
            if (relation.UserId.equals(user.UserId)) {
                relations.add(relation);
            }
        }
        return relations;
    }

    /** The child with this id, if the user is one of its family; else the call is refused. */
    Child childOf(User user, String studentId) throws Refused {
        for (Relation relation : relationsOf(user)) {
            if (relation.StudentId.equals(studentId)) {
                return child(studentId);
            }
        }
        throw new Refused(403, "无权访问");
    }

    Child child(String studentId) {
        for (Child child : data.Children) {
            if (child.StudentId.equals(studentId)) {
                return child;
            }
        }
        throw new IllegalStateException("seed: no child " + studentId);
    }

    SchoolClass schoolClass(String classId) {
        for (SchoolClass schoolClass : data.Classes) {
            if (schoolClass.ClassId.equals(classId)) {
                return schoolClass;
            }
        }
        throw new IllegalStateException("seed: no class " + classId);
    }

    String photo(String path) {
        return path == null || path.isEmpty() ? "" : fileUrl() + path;
    }

    /** The user with this id, or null. */
    User user(String userId) {
        for (User user : data.Users) {
            if (user.UserId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** A new id for a stored item: the prefix and a number no other item of this run has. */
    synchronized String newId(String prefix) {
        return prefix + (++lastId);
    }

    /** Now, as the server writes times ("yyyy-MM-dd HH:mm:ss", local time of this machine). */
    static String now() {
        return time(new Date());
    }

    /** A time as the server writes it. */
    static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(date);
    }

    /** A seed file of a part, beside seed.json, read by Gson into its own class. */
    <T> T readSeed(String name, Class<T> type) {
        try {
            Reader reader = new InputStreamReader(new FileInputStream(new File(seedDir, name)), StandardCharsets.UTF_8);
            try {
                return new Gson().fromJson(reader, type);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed " + name, e);
        }
    }

    /** Weak: shorter than 8, or only digits, or only letters. */
    static boolean isWeak(String password) {
        return password.length() < 8 || password.matches("\\d+") || password.matches("[A-Za-z]+");
    }

    /** MD5 of the UTF-8 bytes in upper-case hex, as ApiHttpSign.MD5. */
    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query parameters with lower-case names and decoded values. */
    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(name, "UTF-8").toLowerCase(Locale.ROOT), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                map.put(name.toLowerCase(Locale.ROOT), value);
            }
        }
        return map;
    }

    static JsonObject json(String body) throws Refused {
        try {
            return new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refused(400, "请求格式错误");
        }
    }

    static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
