/*
 * Part A of the replacement of the app's server (see ApiServer): start, home feed, albums, comments, likes, blogs, dynamic albums, profile and settings, files.
 * Its own data sit in memory, seeded from seed-home.json beside seed.json; every answer is computed
 * from them, from the shared seed (school, classes, users, children) and from what the app sends.
 * The feed of a child (HomePage/GetDynamic) is made of its family's album posts ("moods", type 4),
 * the posts of its class album (type 4, by the teacher), its blogs (type 14) and its dynamic albums
 * (type 16); likes and comments hang on any of them by its id. The file host under the FileUrl
 * (FileUpload, VideoConvert) keeps what the app uploads, served back by ApiServer.
 */
package apiserver;

import apiserver.ApiServer.Call;
import apiserver.ApiServer.Child;
import apiserver.ApiServer.Refused;
import apiserver.ApiServer.Relation;
import apiserver.ApiServer.SchoolClass;
import apiserver.ApiServer.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HomeApi implements ApiServer.Part {

    // DynamicType values of the feed as the app's adapters route them
    static final int TYPE_ALBUM_POST = 4;
    static final int TYPE_BLOG = 14;
    static final int TYPE_DYNAMIC_ALBUM = 16;
    static final int TYPE_CLASS_ACTIVITY = 11;
    // AlbumType: a family album of a child, or the album of a class
    static final int ALBUM_FAMILY = 0;
    static final int ALBUM_CLASS = 1;
    // AlertType values as AlertListActivity opens them
    static final int ALERT_COMMENT = 0;
    // SendStatus of a phone code: sent
    static final int CODE_SENT = 1;
    // UpdatePassword's answers as UpdatePwdActivity reads them
    static final int PASSWORD_OLD_WRONG = 0;
    static final int PASSWORD_CHANGED = 1;
    // BindUserPhone's answers as UpdatePhoneActivity reads them
    static final int BIND_WRONG_CODE = 0;
    static final int BIND_DONE = 1;
    static final int BIND_OTHER_ACCOUNT = 2;
    static final int BIND_ALREADY = 3;

    /** The seed file, read by Gson: field names as in seed-home.json. */
    static class Seed {
        /** The DES key the app encodes new passwords with (DesCryptoTools). */
        String DesKey;
        /** Names shown for users who post as themselves (a teacher); parents show as child + relation. */
        Map<String, String> ShowNames;
        List<Album> Albums;
        List<Mood> Moods;
        List<AlbumFile> Files;
        List<Comment> Comments;
        List<Good> Goods;
        List<Alert> Alerts;
        /** When each user last saw the reminders of each child, as AddAlertViewRecord keeps it ("userId/studentId": date). */
        Map<String, String> AlertsSeen;
        List<IndexTask> Tasks;
        List<Suggest> Suggests;
        List<Template> BlogTemplates;
        List<Template> DynamicAlbumTemplates;
        List<ClassActivity> ClassActivities;
        /** Blogs as the app sends them (AddBlogModel) with AddDate and ViewNum (read as JSON trees). */
        transient List<JsonObject> Blogs;
        /** Dynamic albums as the app sends them (AddDynamicAlbumModel) with AddDate and ShareNum (read as JSON trees). */
        transient List<JsonObject> DynamicAlbums;
    }

    static class Album {
        String AlbumId;
        String AlbumName;
        String Des;
        int AlbumType;
        /** The child of a family album, or the class of a class album. */
        String StudentId;
        String ClassId;
        String AdderId;
        String CoverImg;
        String AddDate;
    }

    /** A post to an album: text and the files added with it. */
    static class Mood {
        String MoodId;
        String AlbumId;
        String StudentId;
        String ClassId;
        String UserId;
        String Content;
        int IsPrivate;
        String AddDate;
    }

    static class AlbumFile {
        String Id;
        String MoodId;
        String AlbumId;
        /** 0 photo, 1 video. */
        int FileType;
        String FileName;
        String FilePath;
        String Thumbnail;
        int Width;
        int Height;
        String AdderId;
        String AddDate;
        List<String> FavoriteOf = new ArrayList<String>();
    }

    static class Comment {
        String CommentId;
        String ObjectId;
        String UserId;
        String StudentId;
        String Content;
        String ParentId;
        String ReplyId;
        String AddDate;
        List<String> GoodOf = new ArrayList<String>();
    }

    static class Good {
        String Id;
        String ObjectId;
        String UserId;
        String AddDate;
    }

    static class Alert {
        String AlertId;
        String UserId;
        String StudentId;
        String SenderId;
        int AlertType;
        String AlertContent;
        String MainPhoto;
        String MainContent;
        String AlertDate;
    }

    static class IndexTask {
        String TaskId;
        String StudentId;
        String TaskName;
        String TaskLogo;
        String Intro;
        String ButtonName;
        String Tag;
        int TaskType;
        String AddDate;
        List<String> IgnoredBy = new ArrayList<String>();
    }

    static class Suggest {
        String Id;
        String UserId;
        String Content;
        String AddDate;
        String ReplyContent;
        String ReplyDate;
    }

    static class Template {
        String Id;
        String TemplateName;
        String TemplateStyleName;
        String CoverImg;
        String LinkUrl;
        int UseTime;
    }

    /** An activity the teacher posted for a class (HomePage/GetClassActivity; type 11 in the feed). */
    static class ClassActivity {
        String ActivityId;
        String ClassId;
        String SenderId;
        String Title;
        /** 1 for the school's free service; else it is for paid-up families only, and nothing is paid here. */
        int IsFree;
        String AddDate;
        List<ActivitySection> Sections;
    }

    /** A text of an activity, or a photo under the FileUrl when PhotoPath is set. */
    static class ActivitySection {
        String SectionId;
        String Content;
        String PhotoPath;
        int OrderNum;
    }

    /** A phone code the app asked for: it cannot be texted here, a test reads it with codeFor(phone). */
    static class PhoneCode {
        String CodeId;
        String Phone;
        String Code;
        boolean valid;
    }

    private final ApiServer server;
    private final Seed data;
    /** When each user last saw the reminders of each child ("userId/studentId"). */
    private final Map<String, String> alertsSeen = new HashMap<String, String>();
    private final List<PhoneCode> codes = new ArrayList<PhoneCode>();
    /** Pieces of files under way (UploadCarveFile), by their path under the FileUrl. */
    private final Map<String, ByteArrayOutputStream> pieces = new HashMap<String, ByteArrayOutputStream>();
    /** Video conversion tasks: video id to its path under the FileUrl. */
    private final Map<String, String> videoTasks = new HashMap<String, String>();
    private final Random random = new Random();
    /** Push tokens of devices that signed off (UnRegistPush), in order. */
    private final List<String> unregisteredPush = new ArrayList<String>();

    HomeApi(ApiServer server) {
        this.server = server;
        this.data = server.readSeed("seed-home.json", Seed.class);
        alertsSeen.putAll(data.AlertsSeen);
        // Gson's reflection does not fill JSON trees: the stored app models are read as such
        try {
            JsonObject seed = ApiServer.json(new String(ApiServer.readAll(new java.io.FileInputStream(
                    new java.io.File(server.seedDir, "seed-home.json"))), StandardCharsets.UTF_8));
            data.Blogs = objects(seed.getAsJsonArray("Blogs"));
            data.DynamicAlbums = objects(seed.getAsJsonArray("DynamicAlbums"));
        } catch (java.io.IOException | Refused e) {
            throw new IllegalStateException("seed seed-home.json", e);
        }
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /** The last code sent to the phone (a test reads it as the user would read the text message), or null. */
    public synchronized String codeFor(String phone) {
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (codes.get(i).Phone.equals(phone)) {
                return codes.get(i).Code;
            }
        }
        return null;
    }

    /** The feed posts (album posts, blogs, dynamic albums) of the child, newest first, as the user sees them. */
    public synchronized List<Map<String, Object>> feedOf(String studentId, String visitorId) {
        return feed(server.child(studentId), visitorId);
    }

    /** The comments stored on a post: their texts in the order they were made. */
    public synchronized List<String> commentsOn(String objectId) {
        List<String> texts = new ArrayList<String>();
        for (Comment comment : data.Comments) {
            if (comment.ObjectId.equals(objectId)) {
                texts.add(comment.Content);
            }
        }
        return texts;
    }

    /** The comments on a post with their replies (ChildComment), as its author sees them in GetCommentList. */
    public synchronized List<Map<String, Object>> commentTree(String objectId) throws Refused {
        User owner = server.user(ownerOf(objectId));
        return commentList(objectId, owner, studentOf(objectId, owner));
    }

    /** The template a blog is shown with, or null for no such blog. */
    public synchronized String blogTemplateOf(String blogId) {
        JsonObject blog = blog(blogId);
        return blog == null ? null : ApiServer.string(blog, "TemplateId");
    }

    /** The family albums of the child: name and description ("春游/去公园"), oldest first. */
    public synchronized List<String> albumsOf(String studentId) {
        List<String> names = new ArrayList<String>();
        for (Album album : data.Albums) {
            if (album.AlbumType == ALBUM_FAMILY && studentId.equals(album.StudentId)) {
                names.add(album.AlbumName + "/" + album.Des);
            }
        }
        return names;
    }

    /** The push tokens of the devices that signed off, in order. */
    public synchronized List<String> unregisteredPush() {
        return new ArrayList<String>(unregisteredPush);
    }

    /** The push token the user's device registered last (ApiServer keeps RegistPush), or null. */
    public String pushTokenOf(String userId) {
        return server.pushTokenOf(userId);
    }

    /** The suggestions the user sent, oldest first. */
    public synchronized List<String> suggestionsOf(String userId) {
        List<String> texts = new ArrayList<String>();
        for (Suggest suggest : data.Suggests) {
            if (suggest.UserId.equals(userId)) {
                texts.add(suggest.Content);
            }
        }
        return texts;
    }

    @Override
    public synchronized Object answer(Call call) throws Refused {
        String path = call.path;
        if (path.startsWith("/files/api/")) {
            return fileHost(call);
        }
        if (path.equals("/api/classrecord/joinfavorite") || path.equals("/api/classrecord/cancelfavorite")) {
            return favorite(call);
        }
        if (path.startsWith("/api/launch/") || path.equals("/api/set/updatepassword")) {
            return launch(call);
        }
        if (path.startsWith("/api/homepage/")) {
            return homePage(call);
        }
        if (path.startsWith("/api/album/") || path.startsWith("/api/homealbum/") || path.startsWith("/api/classalbum/")) {
            return albums(call);
        }
        if (path.startsWith("/api/comment/") || path.startsWith("/api/good/")) {
            return comments(call);
        }
        if (path.startsWith("/api/blog/")) {
            return blogs(call);
        }
        if (path.startsWith("/api/dynamicalbum/")) {
            return dynamicAlbums(call);
        }
        if (path.startsWith("/api/student/") || path.startsWith("/api/set/") || path.startsWith("/api/push/")
                || path.startsWith("/api/childcenter/") || path.equals("/api/soft/getnewsoftinfo")) {
            return profile(call);
        }
        return ApiServer.UNANSWERED;
    }

    // ---- the file host (FileUrl + "/api/...")

    private Object fileHost(Call call) throws Refused {
        if (call.is("/Files/api/FileUpload/UploadFile") && call.method.equals("POST")) {
            call.user();
            String name = serverPath(call.q("relativeServerName"));
            if (call.bytes.length == 0) {
                throw new Refused(400, "文件为空");
            }
            server.putFile(name, call.bytes);
            return stored(uploaded(call.bytes.length), name);
        }
        if (call.is("/Files/api/FileUpload/UploadCarveFile") && call.method.equals("POST")) {
            call.user();
            String name = serverPath(call.q("relativeServerName"));
            long offset = ApiServer.parseLong(call.q("offset"));
            ByteArrayOutputStream file = pieces.get(name);
            if (file == null || offset == 0) {
                file = new ByteArrayOutputStream();
                pieces.put(name, file);
            }
            if (offset != file.size()) {
                // a piece sent again or out of turn: the app goes on from what the server holds
                Map<String, Object> model = uploaded(file.size());
                model.put("IsSuccess", false);
                model.put("Msg", "偏移量不符");
                return model;
            }
            file.write(call.bytes, 0, call.bytes.length);
            if ("true".equalsIgnoreCase(call.q("isLast"))) {
                pieces.remove(name);
                server.putFile(name, file.toByteArray());
                return stored(uploaded(file.size()), name);
            }
            return uploaded(file.size());
        }
        if (call.is("/Files/api/VideoConvert/AddVideoConvertTask") && call.method.equals("POST")) {
            call.user();
            JsonObject task = call.json();
            String videoPath = serverPath(ApiServer.string(task, "VideoPath"));
            if (ApiServer.string(task, "VideoId").isEmpty() || fileBytes(videoPath) == null) {
                throw new Refused(400, "视频不存在");
            }
            videoTasks.put(ApiServer.string(task, "VideoId"), videoPath);
            return "true";
        }
        if (call.is("/Files/api/VideoConvert/GetVideoConvertStatus")) {
            call.user();
            String videoPath = videoTasks.get(call.q("videoId"));
            if (videoPath == null) {
                throw new Refused(400, "无此转换任务");
            }
            // nothing is converted here: the stored file is served as it is, so it is done at once
            return fileBytes(videoPath) != null ? "1" : "2";
        }
        return ApiServer.UNANSWERED;
    }

    /**
     * "与我相关" on a photo or video of an album: the viewer makes the same call for any file, those
     * of a class record are ClassApi's. Kept in the file's FavoriteOf, read by the favourite lists.
     */
    private Object favorite(Call call) throws Refused {
        JsonObject body = call.json();
        AlbumFile file = file(ApiServer.string(body, "ResId"));
        if (file == null) {
            return ApiServer.UNANSWERED;
        }
        User user = call.user();
        if (!filesSeenBy(user, server.childOf(user, ApiServer.string(body, "StudentId")), file.AlbumId, false, false).contains(file)) {
            throw new Refused(403, "无权访问");
        }
        file.FavoriteOf.remove(user.UserId);
        if (call.is("/api/ClassRecord/JoinFavorite")) {
            file.FavoriteOf.add(user.UserId);
        }
        return "true";
    }

    private byte[] fileBytes(String path) {
        try {
            return server.file(path);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private static Map<String, Object> uploaded(long length) {
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("IsSuccess", true);
        model.put("StartOffset", length);
        model.put("Msg", "");
        return model;
    }

    /**
     * The answer once the file is stored: its path under the FileUrl (Msg, kept by the chat as the
     * message's file) and its preview's url (ThumbnailPath): a photo is its own, nothing is scaled here.
     */
    private Map<String, Object> stored(Map<String, Object> model, String path) {
        model.put("Msg", path);
        model.put("ThumbnailPath", path.toLowerCase(java.util.Locale.ROOT).matches(".*\\.(jpg|jpeg|png|gif|bmp)") ? server.photo(path) : "");
        return model;
    }

    /** A path under the FileUrl as the app names it ("/ChildPlat/..."), also from a full URL. */
    private String serverPath(String name) throws Refused {
        if (name == null || name.isEmpty() || name.contains("..")) {
            throw new Refused(400, "缺少文件路径");
        }
        if (name.startsWith(server.fileUrl())) {
            name = name.substring(server.fileUrl().length());
        }
        return name.startsWith("/") ? name : "/" + name;
    }

    // ---- start and account: Launch

    private Object launch(Call call) throws Refused {
        if (call.is("/api/Launch/IsExistPhone")) {
            call.signed();
            return userByPhone(call.q("phone")) != null ? "true" : "false";
        }
        if (call.is("/api/Launch/SendPhoneCode")) {
            call.signed();
            if (userByPhone(call.q("phone")) == null && !isPhone(call.q("phone"))) {
                throw new Refused(400, "手机号码有误");
            }
            PhoneCode code = new PhoneCode();
            code.CodeId = server.newId("code");
            code.Phone = call.q("phone");
            code.Code = String.format("%06d", random.nextInt(1000000));
            code.valid = true;
            codes.add(code);
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            model.put("CodeId", code.CodeId);
            model.put("SendStatus", CODE_SENT);
            return model;
        }
        if (call.is("/api/Launch/SendVoicePhoneCode")) {
            call.signed();
            code(call.q("codeId"));
            // no call can be made from here either: the same code stays valid
            return CODE_SENT;
        }
        if (call.is("/api/Launch/ValidCode")) {
            call.signed();
            PhoneCode code = code(call.q("codeId"));
            if (!code.valid || !code.Code.equals(call.q("code"))) {
                return "false";
            }
            checked.add(code.CodeId);
            return "true";
        }
        if (call.is("/api/Launch/UpdatePasswordDirectly")) {
            call.signed();
            User user = userByPhone(call.q("phone"));
            if (user == null) {
                throw new Refused(400, "手机号未注册");
            }
            if (!codeChecked(user.Phone) && !user.confirming) {
                throw new Refused(403, "请先验证手机");
            }
            // the new password comes in the body (UpdatePasswordModel), not in the address
            user.Password = newPassword(ApiServer.string(call.json(), "NewPassword"));
            user.FirstLogin = user.confirming = false;
            return "true";
        }
        if (call.is("/api/Launch/UpdatePassword") || call.is("/api/Set/UpdatePassword")) {
            User user = call.user();
            JsonObject model = call.json();
            if (!user.UserId.equals(ApiServer.string(model, "UserId"))) {
                throw new Refused(403, "无权访问");
            }
            if (!ApiServer.md5(user.Password).equalsIgnoreCase(ApiServer.string(model, "OldPassword"))) {
                return PASSWORD_OLD_WRONG;
            }
            user.Password = newPassword(ApiServer.string(model, "NewPassword"));
            return PASSWORD_CHANGED;
        }
        if (call.is("/api/Launch/CombineUser")) {
            User caller = call.user();
            // the caller's own account (信息确认), or a new relative's of the caller's child (添加亲属 → 绑定手机)
            User user = callerOrFamily(caller, call.q("userId"));
            if (!isPhone(call.q("phone"))) {
                throw new Refused(400, "手机号码有误");
            }
            User other = userByPhone(call.q("phone"));
            // an unknown phone is bound to this account; else the phone's account is kept and
            // takes this account's children
            if (other == null || other == user) {
                user.Phone = call.q("phone");
                return caller.UserId;
            }
            for (Relation relation : server.relationsOf(user)) {
                boolean has = false;
                for (Relation own : server.relationsOf(other)) {
                    has |= own.StudentId.equals(relation.StudentId);
                }
                if (has) {
                    server.data.Relations.remove(relation);
                } else {
                    relation.UserId = other.UserId;
                }
            }
            // the app goes on as the answered account (key_UserId): the kept one for the caller's own
            // account, the caller for a relative's
            return user == caller ? other.UserId : caller.UserId;
        }
        if (call.is("/api/Launch/BindUserPhone")) {
            User caller = call.user();
            JsonObject model = call.json();
            // the caller's own phone, or that of a relative of the caller's child (添加亲属 → 绑定手机)
            User user = callerOrFamily(caller, ApiServer.string(model, "UserId"));
            PhoneCode code = code(ApiServer.string(model, "CodeId"));
            if (!code.valid || !code.Code.equals(ApiServer.string(model, "Code"))) {
                return BIND_WRONG_CODE;
            }
            User owner = userByPhone(code.Phone);
            if (owner == user) {
                return BIND_ALREADY;
            }
            if (owner != null) {
                // the number is another account's: the app offers to merge them (CombineUser)
                return BIND_OTHER_ACCOUNT;
            }
            code.valid = false;
            user.Phone = code.Phone;
            return BIND_DONE;
        }
        if (call.is("/api/Launch/BindDevice")) {
            User user = call.user();
            JsonObject model = call.json();
            PhoneCode code = code(ApiServer.string(model, "CodeId"));
            if (!code.Phone.equals(user.Phone) || !code.Code.equals(ApiServer.string(model, "Code"))) {
                throw new Refused(400, "验证码错误");
            }
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    /** The user of that id: the caller, or family of one of the caller's children; else the call is refused. */
    private User callerOrFamily(User caller, String userId) throws Refused {
        User user = server.user(userId);
        if (user == null || user != caller && !sameFamily(caller, user)) {
            throw new Refused(403, "无权访问");
        }
        return user;
    }

    /** Whether the two users are family of one child. */
    private boolean sameFamily(User one, User other) {
        for (Relation relation : server.relationsOf(one)) {
            for (Relation own : server.relationsOf(other)) {
                if (own.StudentId.equals(relation.StudentId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private User userByPhone(String phone) {
        for (User user : server.data.Users) {
            if (user.Phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private PhoneCode code(String codeId) throws Refused {
        for (PhoneCode code : codes) {
            if (code.CodeId.equals(codeId)) {
                return code;
            }
        }
        throw new Refused(400, "验证码已失效");
    }

    /** Whether a code sent to the phone was entered right (ValidCode answered it), used up once. */
    private boolean codeChecked(String phone) {
        for (PhoneCode code : codes) {
            if (code.Phone.equals(phone) && code.valid && checked.contains(code.CodeId)) {
                code.valid = false;
                return true;
            }
        }
        return false;
    }

    private final List<String> checked = new ArrayList<String>();

    /** The new password as the app sends it: DES with the agreed key, hex. */
    private String newPassword(String hex) throws Refused {
        String password;
        try {
            byte[] key = data.DesKey.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(key));
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            password = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refused(400, "密码格式错误");
        }
        if (password.length() < 6) {
            throw new Refused(400, "密码长度不能少于6位");
        }
        return password;
    }

    // ---- the home page: feed, news, reminders, tasks

    private Object homePage(Call call) throws Refused {
        if (call.is("/api/HomePage/GetDynamic")) {
            User user = call.user();
            Child child = server.childOf(user, call.q("studentId"));
            return page(feed(child, user.UserId), call.q("firstDate"), ApiServer.parseInt(call.q("onePageNum")), "AddDate");
        }
        if (call.is("/api/HomePage/GetSingleHomeAlbumDynamic")) {
            User user = call.user();
            Object post = post(call.q("dynamicId"), user);
            if (post == null) {
                throw new Refused(400, "动态不存在或已删除");
            }
            return post;
        }
        if (call.is("/api/HomePage/GetIndexNewsList")) {
            User user = call.user();
            server.childOf(user, call.q("studentId"));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            // the banner shows the articles of the education tab (ClassApi keeps them)
            for (ClassApi.News news : server.part(ClassApi.class).news()) {
                list.add(news(news));
            }
            sortDesc(list, "ActiveDate");
            int count = ApiServer.parseInt(call.q("onePageNum"));
            return count > 0 && list.size() > count ? new ArrayList<Object>(list.subList(0, count)) : list;
        }
        if (call.is("/api/HomePage/GetAlertNum")) {
            User user = call.user();
            Child child = server.childOf(user, call.q("studentId"));
            int count = 0;
            for (Alert alert : alertsOf(user, child)) {
                if (isNew(user, child, alert)) {
                    count++;
                }
            }
            return count;
        }
        if (call.is("/api/HomePage/GetAlertList") || call.is("/api/HomePage/GetAlertListV2")) {
            User user = checkUser(call);
            Child child = server.childOf(user, call.q("studentId"));
            boolean v2 = call.is("/api/HomePage/GetAlertListV2");
            int history = ApiServer.parseInt(call.q("isHistory"));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Alert alert : alertsOf(user, child)) {
                boolean isNew = isNew(user, child, alert);
                if (v2 || (history == 1) != isNew) {
                    Map<String, Object> model = alert(alert);
                    model.put("IsHistory", isNew ? 0 : 1);
                    list.add(model);
                }
            }
            sortDesc(list, "AlertDate");
            return page(list, call.q("firstDate"), ApiServer.parseInt(call.q("onePageNum")), "AlertDate");
        }
        if (call.is("/api/HomePage/AddAlertViewRecord")) {
            User user = call.user();
            JsonObject model = call.json();
            if (!user.UserId.equals(ApiServer.string(model, "UserId"))) {
                throw new Refused(403, "无权访问");
            }
            Child child = server.childOf(user, ApiServer.string(model, "StudentId"));
            String viewDate = ApiServer.string(model, "ViewDate").replace('T', ' ');
            String key = user.UserId + "/" + child.StudentId;
            if (viewDate.isEmpty()) {
                throw new Refused(400, "缺少查看时间");
            }
            if (!alertsSeen.containsKey(key) || alertsSeen.get(key).compareTo(viewDate) < 0) {
                alertsSeen.put(key, viewDate);
            }
            return "true";
        }
        if (call.is("/api/HomePage/GetIndexTaskList")) {
            User user = checkUser(call);
            Child child = server.childOf(user, call.q("studentId"));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (IndexTask task : data.Tasks) {
                if (task.StudentId.equals(child.StudentId) && !task.IgnoredBy.contains(user.UserId)) {
                    Map<String, Object> model = new LinkedHashMap<String, Object>();
                    model.put("TaskId", task.TaskId);
                    model.put("TaskName", task.TaskName);
                    model.put("TaskLogo", server.photo(task.TaskLogo));
                    model.put("Intro", task.Intro);
                    model.put("ButtonName", task.ButtonName);
                    model.put("Tag", task.Tag);
                    model.put("TaskType", task.TaskType);
                    model.put("AddDate", task.AddDate);
                    list.add(model);
                }
            }
            return list;
        }
        if (call.is("/api/HomePage/UpdateTaskIgnore")) {
            User user = call.user();
            JsonObject model = call.json();
            for (IndexTask task : data.Tasks) {
                if (task.TaskId.equals(ApiServer.string(model, "TaskId"))) {
                    server.childOf(user, task.StudentId);
                    if (!task.IgnoredBy.contains(user.UserId)) {
                        task.IgnoredBy.add(user.UserId);
                    }
                    return "true";
                }
            }
            throw new Refused(400, "任务不存在");
        }
        if (call.is("/api/HomePage/UpdateMoodPrivate")) {
            User user = call.user();
            Mood mood = ownMood(call.q("moodId"), user);
            mood.IsPrivate = ApiServer.parseInt(call.q("isPrivate")) == 1 ? 1 : 0;
            return "true";
        }
        if (call.is("/api/HomePage/GetDynamicTypeByComment")) {
            call.user();
            Comment comment = comment(call.q("commentId"));
            // read as a DicModel: the post's id, its type as the tag
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            model.put("Id", comment.ObjectId);
            model.put("DicName", "");
            model.put("Tag", String.valueOf(typeOf(comment.ObjectId)));
            return model;
        }
        if (call.is("/api/HomePage/GetClassActivity")) {
            User user = call.user();
            ClassActivity activity = classActivity(call.q("activityId"));
            if (activity == null) {
                throw new Refused(400, "活动不存在或已删除");
            }
            if (!inClass(user, activity.ClassId)) {
                throw new Refused(403, "无权访问");
            }
            if (activity.IsFree != 1) {
                // the feed shows it behind the pay prompt (ShowStatus 0): no family has paid here
                throw new Refused(403, "付费后可查看");
            }
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            model.put("Title", activity.Title);
            model.put("SenderId", activity.SenderId);
            model.put("SenderName", showName(activity.SenderId, null));
            model.put("AddDate", activity.AddDate);
            model.put("ShowTime", activity.AddDate);
            model.put("IsManage", activity.SenderId.equals(user.UserId) ? 1 : 0);
            List<Map<String, Object>> sections = new ArrayList<Map<String, Object>>();
            for (ActivitySection section : sectionsOf(activity)) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                boolean photo = section.PhotoPath != null && !section.PhotoPath.isEmpty();
                item.put("SectionId", section.SectionId);
                item.put("Content", section.Content == null ? "" : section.Content);
                item.put("PhotoUrl", photo ? server.photo(section.PhotoPath) : "");
                item.put("OrderNum", section.OrderNum);
                item.put("IsPhoto", photo ? 1 : 0);
                sections.add(item);
            }
            model.put("SectionList", sections);
            return model;
        }
        return ApiServer.UNANSWERED;
    }

    private ClassActivity classActivity(String id) {
        for (ClassActivity activity : data.ClassActivities) {
            if (activity.ActivityId.equals(id)) {
                return activity;
            }
        }
        return null;
    }

    /** The sections of an activity in their order. */
    private static List<ActivitySection> sectionsOf(ClassActivity activity) {
        List<ActivitySection> sections = new ArrayList<ActivitySection>(activity.Sections);
        Collections.sort(sections, new Comparator<ActivitySection>() {
            @Override
            public int compare(ActivitySection a, ActivitySection b) {
                return a.OrderNum - b.OrderNum;
            }
        });
        return sections;
    }

    /** The token's user, who must be the userId of the query. */
    private User checkUser(Call call) throws Refused {
        User user = call.user();
        if (call.q("userId") != null && !user.UserId.equals(call.q("userId"))) {
            throw new Refused(403, "无权访问");
        }
        return user;
    }

    private List<Alert> alertsOf(User user, Child child) {
        List<Alert> list = new ArrayList<Alert>();
        for (Alert alert : data.Alerts) {
            if (alert.UserId.equals(user.UserId) && alert.StudentId.equals(child.StudentId)) {
                list.add(alert);
            }
        }
        return list;
    }

    private boolean isNew(User user, Child child, Alert alert) {
        String seen = alertsSeen.get(user.UserId + "/" + child.StudentId);
        return seen == null || alert.AlertDate.compareTo(seen) > 0;
    }

    private Map<String, Object> alert(Alert alert) {
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("AlertId", alert.AlertId);
        model.put("SenderId", alert.SenderId);
        model.put("SenderName", showName(alert.SenderId, alert.StudentId));
        model.put("SenderPhoto", userPhoto(alert.SenderId));
        model.put("AlertContent", alert.AlertContent);
        model.put("MainPhoto", server.photo(alert.MainPhoto));
        model.put("MainContent", alert.MainContent);
        model.put("AlertType", alert.AlertType);
        model.put("AlertDate", alert.AlertDate);
        return model;
    }

    private Map<String, Object> news(ClassApi.News news) {
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("NewsId", news.NewsId);
        model.put("Title", news.Title);
        model.put("Summary", news.Summary);
        model.put("Banner", server.photo(news.CoverImg));
        model.put("CoverImg", server.photo(news.CoverImg));
        model.put("NewsStyle", 0);
        model.put("CommentNum", commentCount(news.NewsId));
        model.put("NewsUrl", server.photo(news.NewsUrl));
        model.put("ActiveDate", news.ActiveDate);
        model.put("ViewNum", news.ViewNum);
        return model;
    }

    // ---- the feed

    /** Every post the family of the child sees, newest first. */
    private List<Map<String, Object>> feed(Child child, String visitorId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Mood mood : data.Moods) {
            if (child.StudentId.equals(mood.StudentId) || child.ClassId.equals(mood.ClassId)) {
                list.add(moodPost(mood, visitorId));
            }
        }
        for (JsonObject blog : data.Blogs) {
            if (child.StudentId.equals(ApiServer.string(blog, "StudentId"))) {
                list.add(blogPost(blog, visitorId));
            }
        }
        for (JsonObject album : data.DynamicAlbums) {
            if (child.StudentId.equals(ApiServer.string(album, "StudentId"))) {
                list.add(dynamicAlbumPost(album, visitorId));
            }
        }
        for (ClassActivity activity : data.ClassActivities) {
            if (child.ClassId.equals(activity.ClassId)) {
                list.add(classActivityPost(activity, visitorId));
            }
        }
        sortDesc(list, "AddDate");
        return list;
    }

    /** The post of that id as the user sees it (for one of the user's children), or null. */
    private Map<String, Object> post(String id, User user) throws Refused {
        for (Relation relation : server.relationsOf(user)) {
            for (Map<String, Object> post : feed(server.child(relation.StudentId), user.UserId)) {
                if (post.get("DynamicId").equals(id)) {
                    return post;
                }
            }
        }
        return null;
    }

    private int typeOf(String objectId) throws Refused {
        if (mood(objectId) != null) {
            return TYPE_ALBUM_POST;
        }
        if (blog(objectId) != null) {
            return TYPE_BLOG;
        }
        if (dynamicAlbum(objectId) != null) {
            return TYPE_DYNAMIC_ALBUM;
        }
        if (classActivity(objectId) != null) {
            return TYPE_CLASS_ACTIVITY;
        }
        throw new Refused(400, "动态不存在或已删除");
    }

    private Map<String, Object> basePost(String id, int type, String senderId, String studentId, String addDate, String visitorId) {
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("DynamicId", id);
        model.put("DynamicType", type);
        model.put("Data", null);
        model.put("SenderId", senderId);
        model.put("SenderName", showName(senderId, studentId));
        model.put("SenderPhoto", userPhoto(senderId));
        model.put("AddDate", addDate);
        model.put("Link", null);
        model.put("FileLink", null);
        model.put("IsAllowComment", 1);
        model.put("CommentNum", commentCount(id));
        model.put("IsManage", senderId.equals(visitorId) ? 1 : 0);
        model.put("IsPraise", likedBy(id, visitorId) ? 1 : 0);
        List<String> likers = likerNames(id, studentId);
        model.put("PraiseCount", likers.size());
        model.put("PraiseUserNameList", likers);
        // shown in full (no payment is asked for a family's own posts)
        model.put("ShowStatus", 1);
        model.put("ViewNum", 0);
        model.put("FoodList", new ArrayList<Object>());
        model.put("AppraiseList", new ArrayList<Object>());
        model.put("TagList", new ArrayList<Object>());
        return model;
    }

    private Map<String, Object> moodPost(Mood mood, String visitorId) {
        Map<String, Object> model = basePost(mood.MoodId, TYPE_ALBUM_POST, mood.UserId, mood.StudentId, mood.AddDate, visitorId);
        Album album = album(mood.AlbumId);
        model.put("DynamicTitle", album == null ? "" : album.AlbumName);
        model.put("Content", mood.Content);
        model.put("IsPrivate", mood.IsPrivate);
        List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
        for (AlbumFile file : data.Files) {
            if (mood.MoodId.equals(file.MoodId)) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("Id", file.Id);
                item.put("Width", file.Width);
                item.put("Height", file.Height);
                item.put("Thumbnail", server.photo(file.Thumbnail));
                item.put("Des", "");
                item.put("IsFavorite", file.FavoriteOf.contains(visitorId) ? 1 : 0);
                item.put("IsManage", file.AdderId.equals(visitorId) ? 1 : 0);
                item.put("AddDate", file.AddDate);
                item.put("AdderId", file.AdderId);
                if (file.FileType == 1) {
                    item.put("VideoName", file.FileName);
                    item.put("Mp4Url", server.photo(file.FilePath));
                    item.put("dynamicId", mood.MoodId);
                    videos.add(item);
                } else {
                    item.put("PhotoName", file.FileName);
                    item.put("PhotoPath", server.photo(file.FilePath));
                    photos.add(item);
                }
            }
        }
        model.put("ImageList", photos);
        model.put("VideoList", videos);
        return model;
    }

    private Map<String, Object> blogPost(JsonObject blog, String visitorId) {
        String id = ApiServer.string(blog, "Id");
        Map<String, Object> model = basePost(id, TYPE_BLOG, ApiServer.string(blog, "AdderId"),
                ApiServer.string(blog, "StudentId"), ApiServer.string(blog, "AddDate"), visitorId);
        model.put("DynamicTitle", ApiServer.string(blog, "Title"));
        model.put("Content", blogText(blog));
        model.put("IsPrivate", 0);
        model.put("ViewNum", blog.has("ViewNum") ? blog.get("ViewNum").getAsInt() : 0);
        List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
        if (!ApiServer.string(blog, "CoverImg").isEmpty()) {
            Map<String, Object> cover = new LinkedHashMap<String, Object>();
            cover.put("Id", id + "-cover");
            cover.put("PhotoPath", server.photo(ApiServer.string(blog, "CoverImg")));
            cover.put("Thumbnail", server.photo(ApiServer.string(blog, "CoverImg")));
            photos.add(cover);
        }
        model.put("ImageList", photos);
        model.put("VideoList", new ArrayList<Object>());
        return model;
    }

    private Map<String, Object> dynamicAlbumPost(JsonObject album, String visitorId) {
        String id = ApiServer.string(album, "Id");
        Map<String, Object> model = basePost(id, TYPE_DYNAMIC_ALBUM, ApiServer.string(album, "UserId"),
                ApiServer.string(album, "StudentId"), ApiServer.string(album, "AddDate"), visitorId);
        model.put("DynamicTitle", ApiServer.string(album, "Title"));
        model.put("Content", "");
        model.put("IsPrivate", isPublic(album) ? 0 : 1);
        List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
        for (JsonElement element : photoList(album)) {
            JsonObject photo = element.getAsJsonObject();
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("Id", ApiServer.string(photo, "Id"));
            item.put("PhotoPath", server.photo(ApiServer.string(photo, "PhotoPath")));
            item.put("Thumbnail", server.photo(ApiServer.string(photo, "Thumbnail")));
            photos.add(item);
        }
        model.put("ImageList", photos);
        model.put("VideoList", new ArrayList<Object>());
        return model;
    }

    /** An activity as the feed row shows it: its title, first text and photos; tapped, it opens ClassActiveInfoActivity. */
    private Map<String, Object> classActivityPost(ClassActivity activity, String visitorId) {
        Map<String, Object> model = basePost(activity.ActivityId, TYPE_CLASS_ACTIVITY, activity.SenderId, null, activity.AddDate, visitorId);
        model.put("DynamicTitle", activity.Title);
        String text = "";
        List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
        for (ActivitySection section : sectionsOf(activity)) {
            if (section.PhotoPath != null && !section.PhotoPath.isEmpty()) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("Id", section.SectionId);
                item.put("PhotoPath", server.photo(section.PhotoPath));
                item.put("Thumbnail", server.photo(section.PhotoPath));
                photos.add(item);
            } else if (text.isEmpty()) {
                text = section.Content;
            }
        }
        model.put("Content", text);
        model.put("IsPrivate", 0);
        model.put("ImageList", photos);
        model.put("VideoList", new ArrayList<Object>());
        // a paid service's activity comes behind the pay prompt: no family has paid here
        model.put("ShowStatus", activity.IsFree == 1 ? 1 : 0);
        return model;
    }

    /** Items dated before firstDate (all when empty), at most count of them (all when 0). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> sorted, String firstDate, int count, String dateName) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String before = firstDate == null ? "" : firstDate.replace('T', ' ');
        for (Map<String, Object> item : sorted) {
            if (count > 0 && list.size() >= count) {
                break;
            }
            if (before.isEmpty() || String.valueOf(item.get(dateName)).replace('T', ' ').compareTo(before) < 0) {
                list.add(item);
            }
        }
        return list;
    }

    private static void sortDesc(List<Map<String, Object>> list, final String dateName) {
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return String.valueOf(b.get(dateName)).compareTo(String.valueOf(a.get(dateName)));
            }
        });
    }

    /** items[startNum-1 .. endNum-1] (the app's startNum counts from 1; 0 is taken as 1). */
    private static <T> List<T> range(List<T> list, String startNum, String endNum) {
        int start = Math.max(1, ApiServer.parseInt(startNum));
        int end = Math.min(list.size(), ApiServer.parseInt(endNum));
        return start > end ? new ArrayList<T>() : new ArrayList<T>(list.subList(start - 1, end));
    }

    /** How a user shows: a teacher by the school's name for them, a parent as child + relation ("李小雨妈妈"). */
    private String showName(String userId, String studentId) {
        if (data.ShowNames.containsKey(userId)) {
            return data.ShowNames.get(userId);
        }
        String anyRelation = null;
        for (Relation relation : server.data.Relations) {
            if (relation.UserId.equals(userId)) {
                String name = server.child(relation.StudentId).StudentName + relation.RelationName;
                if (relation.StudentId.equals(studentId)) {
                    return name;
                }
                anyRelation = anyRelation == null ? name : anyRelation;
            }
        }
        User user = server.user(userId);
        return anyRelation != null ? anyRelation : user == null ? "" : user.UserName;
    }

    private String userPhoto(String userId) {
        User user = server.user(userId);
        return user == null ? "" : server.photo(user.UserPhoto);
    }

    // ---- albums, posts and files

    private Object albums(Call call) throws Refused {
        if (call.is("/api/Album/GetHomeAlbumList") || call.is("/api/Album/GetHomeAlbumListForSelect")) {
            User user = checkUser(call);
            Child child = server.childOf(user, call.q("studentId"));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Album album : data.Albums) {
                if (album.AlbumType == ALBUM_FAMILY && child.StudentId.equals(album.StudentId)) {
                    list.add(album(album, user));
                }
            }
            return list;
        }
        if (call.is("/api/Album/AddHomeAlbum") || call.is("/api/Album/UpdateHomeAlbum")) {
            User user = call.user();
            JsonObject model = call.json();
            if (!user.UserId.equals(ApiServer.string(model, "UserId"))) {
                throw new Refused(403, "无权访问");
            }
            Child child = server.childOf(user, ApiServer.string(model, "StudentId"));
            String name = ApiServer.string(model, "AlbumName").trim();
            if (name.isEmpty()) {
                throw new Refused(400, "相册名称不能为空");
            }
            Album album;
            if (call.is("/api/Album/AddHomeAlbum")) {
                for (Album other : data.Albums) {
                    if (other.AlbumType == ALBUM_FAMILY && child.StudentId.equals(other.StudentId) && other.AlbumName.equals(name)) {
                        throw new Refused(400, "相册名称已存在");
                    }
                }
                album = new Album();
                String id = ApiServer.string(model, "AlbumId");
                album.AlbumId = id.isEmpty() || album(id) != null ? server.newId("album") : id;
                album.AlbumType = ALBUM_FAMILY;
                album.StudentId = child.StudentId;
                album.AdderId = user.UserId;
                album.CoverImg = "";
                album.AddDate = ApiServer.now();
                data.Albums.add(album);
            } else {
                album = familyAlbum(ApiServer.string(model, "AlbumId"), user);
            }
            album.AlbumName = name;
            album.Des = ApiServer.string(model, "Des");
            // an edit answers the album as it is now (CreateAlbumActivity hands it back), an add "true"
            return call.is("/api/Album/AddHomeAlbum") ? "true" : album(album, user);
        }
        if (call.is("/api/Album/DelHomeAlbum")) {
            User user = checkUser(call);
            Album album = familyAlbum(call.q("albumId"), user);
            data.Albums.remove(album);
            for (Mood mood : new ArrayList<Mood>(data.Moods)) {
                if (album.AlbumId.equals(mood.AlbumId)) {
                    deleteMood(mood);
                }
            }
            for (AlbumFile file : new ArrayList<AlbumFile>(data.Files)) {
                if (album.AlbumId.equals(file.AlbumId)) {
                    data.Files.remove(file);
                }
            }
            return "true";
        }
        if (call.is("/api/Album/UpdateCoverImg")) {
            User user = call.user();
            Album album = familyAlbum(call.q("albumId"), user);
            String path = serverPath(call.q("thumbnailPath"));
            album.CoverImg = path;
            return "true";
        }
        if (call.is("/api/Album/AddHomeMood")) {
            return addMood(call);
        }
        if (call.is("/api/Album/DelHomeAlbumMood")) {
            User user = checkUser(call);
            deleteMood(ownMood(call.q("moodId"), user));
            return "true";
        }
        if (call.is("/api/Album/GetHomePhotoAndVideoList") || call.is("/api/Album/GetClassPhotoAndVideoList")
                || call.is("/api/Album/GetFavoritePhotoAndVideoList")) {
            User user = call.user();
            Child child = server.childOf(user, call.q("studentId"));
            int searchType = ApiServer.parseInt(call.q("searchType"));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (AlbumFile file : filesSeenBy(user, child, call.q("albumId"), call.is("/api/Album/GetClassPhotoAndVideoList"),
                    call.is("/api/Album/GetFavoritePhotoAndVideoList"))) {
                // searchType 0: photos and videos, 1: photos, 2: videos
                if (searchType == 0 || file.FileType == searchType - 1) {
                    list.add(albumFile(file, user));
                }
            }
            sortDesc(list, "AddDate");
            return page(list, call.q("firstDate"), ApiServer.parseInt(call.q("onePageNum")), "AddDate");
        }
        if (call.is("/api/HomeAlbum/GetHomePhotoByAlbum") || call.is("/api/HomeAlbum/GetHomeVideoByAlbum")
                || call.is("/api/ClassAlbum/GetPhotoListByAlbum") || call.is("/api/ClassAlbum/GetVideoListByAlbum")
                || call.is("/api/HomeAlbum/GetFavoritePhotoList") || call.is("/api/HomeAlbum/GetFavoriteVideoList")) {
            User user = checkUser(call);
            boolean video = call.path.contains("video");
            boolean favorite = call.path.contains("favorite");
            boolean ofClass = call.path.startsWith("/api/classalbum/");
            Child child = null;
            if (call.q("studentId") != null) {
                child = server.childOf(user, call.q("studentId"));
            } else {
                Album album = album(call.q("albumId"));
                if (album == null || album.StudentId == null) {
                    throw new Refused(400, "相册不存在");
                }
                child = server.childOf(user, album.StudentId);
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (AlbumFile file : filesSeenBy(user, child, favorite ? null : call.q("albumId"), ofClass, favorite)) {
                if ((file.FileType == 1) == video) {
                    Map<String, Object> model = albumFile(file, user);
                    model.put(video ? "VideoName" : "PhotoName", file.FileName);
                    if (!video) {
                        model.put("PhotoPath", server.photo(file.FilePath));
                    }
                    list.add(model);
                }
            }
            sortDesc(list, "AddDate");
            return page(list, call.q("firstDate"), ApiServer.parseInt(call.q("onePageNum")), "AddDate");
        }
        if (call.is("/api/Album/DelPhotoAndVideo")) {
            User user = call.user();
            for (AlbumFile file : filesOfBody(call, user)) {
                if (!file.AdderId.equals(user.UserId)) {
                    throw new Refused(403, "只能删除自己上传的照片");
                }
                data.Files.remove(file);
            }
            return "true";
        }
        if (call.is("/api/Album/TransferPhotoAndVideo")) {
            User user = call.user();
            Album target = familyAlbum(call.q("albumId"), user);
            for (AlbumFile file : filesOfBody(call, user)) {
                file.AlbumId = target.AlbumId;
            }
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    /** The files named in the body (a JSON list of ids, or of objects with an Id), each of an album of the user's children. */
    private List<AlbumFile> filesOfBody(Call call, User user) throws Refused {
        JsonElement body;
        try {
            body = new com.google.gson.JsonParser().parse(call.body);
        } catch (RuntimeException e) {
            throw new Refused(400, "请求格式错误");
        }
        JsonArray ids = body.isJsonArray() ? body.getAsJsonArray() : null;
        if (ids == null && body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    ids = entry.getValue().getAsJsonArray();
                }
            }
        }
        if (ids == null || ids.size() == 0) {
            throw new Refused(400, "请选择照片或视频");
        }
        List<AlbumFile> files = new ArrayList<AlbumFile>();
        for (JsonElement id : ids) {
            String fileId = id.isJsonObject() ? ApiServer.string(id.getAsJsonObject(), "Id") : id.getAsString();
            AlbumFile file = file(fileId);
            Album album = file == null ? null : album(file.AlbumId);
            if (album == null || album.StudentId == null) {
                throw new Refused(400, "照片不存在");
            }
            server.childOf(user, album.StudentId);
            files.add(file);
        }
        return files;
    }

    private List<AlbumFile> filesSeenBy(User user, Child child, String albumId, boolean ofClass, boolean favorite) {
        List<AlbumFile> list = new ArrayList<AlbumFile>();
        for (AlbumFile file : data.Files) {
            Album album = album(file.AlbumId);
            if (album == null) {
                continue;
            }
            boolean seen = album.AlbumType == ALBUM_CLASS ? child.ClassId.equals(album.ClassId) : child.StudentId.equals(album.StudentId);
            if (!seen || (favorite && !file.FavoriteOf.contains(user.UserId))) {
                continue;
            }
            if (albumId != null && !albumId.isEmpty() ? albumId.equals(album.AlbumId)
                    : favorite || (album.AlbumType == ALBUM_CLASS) == ofClass) {
                list.add(file);
            }
        }
        return list;
    }

    private Map<String, Object> albumFile(AlbumFile file, User user) {
        Album album = album(file.AlbumId);
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("Id", file.Id);
        model.put("AlbumName", album.AlbumName);
        model.put("FileName", file.FileName);
        model.put("Thumbnail", server.photo(file.Thumbnail));
        model.put("FilePath", server.photo(file.FilePath));
        model.put("Des", "");
        model.put("FileType", file.FileType);
        model.put("IsFavorite", file.FavoriteOf.contains(user.UserId) ? 1 : 0);
        model.put("IsManage", file.AdderId.equals(user.UserId) ? 1 : 0);
        model.put("AddDate", file.AddDate);
        model.put("AdderId", file.AdderId);
        return model;
    }

    private Map<String, Object> album(Album album, User user) {
        int photos = 0;
        int videos = 0;
        String cover = album.CoverImg;
        for (AlbumFile file : data.Files) {
            if (album.AlbumId.equals(file.AlbumId)) {
                if (file.FileType == 1) {
                    videos++;
                } else {
                    photos++;
                }
                if (cover == null || cover.isEmpty()) {
                    cover = file.Thumbnail;
                }
            }
        }
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("AlbumId", album.AlbumId);
        model.put("AlbumName", album.AlbumName);
        model.put("CoverImg", server.photo(cover));
        model.put("Des", album.Des);
        model.put("AlbumType", album.AlbumType);
        model.put("PhotoNum", photos);
        model.put("VideoNum", videos);
        model.put("IsManage", user.UserId.equals(album.AdderId) ? 1 : 0);
        model.put("AdderId", album.AdderId);
        return model;
    }

    /** AddHomeMood: the post's text and the files already uploaded (paths under the FileUrl); answers the new post. */
    private Object addMood(Call call) throws Refused {
        User user = call.user();
        JsonObject model = call.json();
        if (!user.UserId.equals(ApiServer.string(model, "UserId"))) {
            throw new Refused(403, "无权访问");
        }
        Child child = server.childOf(user, ApiServer.string(model, "StudentId"));
        Album album = album(ApiServer.string(model, "AlbumId"));
        if (album == null || album.AlbumType != ALBUM_FAMILY || !child.StudentId.equals(album.StudentId)) {
            throw new Refused(400, "相册不存在");
        }
        JsonArray photos = model.has("PhotoList") && model.get("PhotoList").isJsonArray() ? model.getAsJsonArray("PhotoList") : new JsonArray();
        JsonArray videos = model.has("VideoList") && model.get("VideoList").isJsonArray() ? model.getAsJsonArray("VideoList") : new JsonArray();
        String content = ApiServer.string(model, "Content").trim();
        if (content.isEmpty() && photos.size() == 0 && videos.size() == 0) {
            throw new Refused(400, "内容不能为空");
        }
        String moodId = ApiServer.string(model, "MoodId");
        Mood mood = mood(moodId);
        if (mood != null) {
            // the queue posts again after a lost answer: the post stands once
            return moodPost(mood, user.UserId);
        }
        mood = new Mood();
        mood.MoodId = moodId.isEmpty() ? server.newId("mood") : moodId;
        mood.AlbumId = album.AlbumId;
        mood.StudentId = child.StudentId;
        mood.UserId = user.UserId;
        mood.Content = content;
        mood.IsPrivate = model.has("IsPrivate") && !model.get("IsPrivate").isJsonNull() && model.get("IsPrivate").getAsInt() == 1 ? 1 : 0;
        mood.AddDate = ApiServer.now();
        for (JsonElement element : photos) {
            JsonObject photo = element.getAsJsonObject();
            addFile(mood, 0, ApiServer.string(photo, "PhotoId"), ApiServer.string(photo, "PhotoName"),
                    serverPath(ApiServer.string(photo, "PhotoPath")));
        }
        for (JsonElement element : videos) {
            JsonObject video = element.getAsJsonObject();
            addFile(mood, 1, ApiServer.string(video, "VideoId"), ApiServer.string(video, "VideoName"),
                    serverPath(ApiServer.string(video, "VideoPath")));
        }
        data.Moods.add(mood);
        return moodPost(mood, user.UserId);
    }

    private void addFile(Mood mood, int type, String id, String name, String path) throws Refused {
        if (fileBytes(path) == null) {
            throw new Refused(400, "文件未上传：" + name);
        }
        AlbumFile file = new AlbumFile();
        file.Id = id.isEmpty() ? server.newId("file") : id;
        file.MoodId = mood.MoodId;
        file.AlbumId = mood.AlbumId;
        file.FileType = type;
        file.FileName = name;
        file.FilePath = path;
        file.Thumbnail = path;
        file.AdderId = mood.UserId;
        file.AddDate = mood.AddDate;
        data.Files.add(file);
    }

    private void deleteMood(Mood mood) {
        data.Moods.remove(mood);
        for (AlbumFile file : new ArrayList<AlbumFile>(data.Files)) {
            if (mood.MoodId.equals(file.MoodId)) {
                data.Files.remove(file);
            }
        }
        dropReactions(mood.MoodId);
    }

    private void dropReactions(String objectId) {
        for (Comment comment : new ArrayList<Comment>(data.Comments)) {
            if (comment.ObjectId.equals(objectId)) {
                data.Comments.remove(comment);
            }
        }
        for (Good good : new ArrayList<Good>(data.Goods)) {
            if (good.ObjectId.equals(objectId)) {
                data.Goods.remove(good);
            }
        }
    }

    private Album album(String albumId) {
        for (Album album : data.Albums) {
            if (album.AlbumId.equals(albumId)) {
                return album;
            }
        }
        return null;
    }

    /** A family album of one of the user's children; refused otherwise. */
    private Album familyAlbum(String albumId, User user) throws Refused {
        Album album = album(albumId);
        if (album == null || album.AlbumType != ALBUM_FAMILY) {
            throw new Refused(400, "相册不存在");
        }
        server.childOf(user, album.StudentId);
        return album;
    }

    private Mood mood(String moodId) {
        for (Mood mood : data.Moods) {
            if (mood.MoodId.equals(moodId)) {
                return mood;
            }
        }
        return null;
    }

    /** A post the user made; refused otherwise. */
    private Mood ownMood(String moodId, User user) throws Refused {
        Mood mood = mood(moodId);
        if (mood == null) {
            throw new Refused(400, "动态不存在或已删除");
        }
        if (!mood.UserId.equals(user.UserId)) {
            throw new Refused(403, "只能修改自己发布的动态");
        }
        return mood;
    }

    private AlbumFile file(String id) {
        for (AlbumFile file : data.Files) {
            if (file.Id.equals(id)) {
                return file;
            }
        }
        return null;
    }

    // ---- comments and likes

    private Object comments(Call call) throws Refused {
        if (call.is("/api/Comment/GetCommentList")) {
            User user = call.user();
            String objectId = call.q("objectId");
            String orderType = call.q("orderType");
            List<Map<String, Object>> list = commentList(objectId, user, studentOf(objectId, user));
            // orderType (the notice, lesson and task sign screens): 0 by likes, 1 oldest first, 2 newest
            // first, 3 only the object's sender's comments, 4 only the caller's (newest first)
            if ("3".equals(orderType) || "4".equals(orderType)) {
                String senderId = "3".equals(orderType) ? senderOf(objectId) : user.UserId;
                for (Map<String, Object> model : new ArrayList<Map<String, Object>>(list)) {
                    if (!model.get("SenderId").equals(senderId)) {
                        list.remove(model);
                    }
                }
            }
            if (orderType != null && !orderType.isEmpty()) {
                // newest first, of one date the later sent first; 1 turns it round, 0 then sorts by likes
                Collections.reverse(list);
                sortDesc(list, "AddDate");
                if ("1".equals(orderType)) {
                    Collections.reverse(list);
                }
                if ("0".equals(orderType)) {
                    Collections.sort(list, new Comparator<Map<String, Object>>() {
                        @Override
                        public int compare(Map<String, Object> a, Map<String, Object> b) {
                            return (Integer) b.get("GoodNum") - (Integer) a.get("GoodNum");
                        }
                    });
                }
            }
            // a load-more sends the last shown comment (commentId) and a page size (onePageNum)
            int from = 0;
            String after = call.q("commentId");
            if (after != null && !after.isEmpty()) {
                from = list.size();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).get("CommentId").equals(after)) {
                        from = i + 1;
                    }
                }
            }
            int count = ApiServer.parseInt(call.q("onePageNum"));
            return new ArrayList<Map<String, Object>>(list.subList(from, count > 0 ? Math.min(list.size(), from + count) : list.size()));
        }
        if (call.is("/api/Comment/GetReplyList")) {
            User user = call.user();
            String studentId = studentOf(call.q("objectId"), user);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Comment reply : data.Comments) {
                if (reply.ObjectId.equals(call.q("objectId")) && call.q("commentId") != null && call.q("commentId").equals(reply.ParentId)) {
                    list.add(comment(reply, user, studentId));
                }
            }
            return list;
        }
        if (call.is("/api/Comment/GetCommentInfo")) {
            User user = call.user();
            Comment comment = comment(call.q("commentId"));
            String studentId = studentOf(comment.ObjectId, user);
            Map<String, Object> model = comment(comment, user, studentId);
            // the thread of a comment screen shows its replies
            List<Object> replies = new ArrayList<Object>();
            for (Comment reply : data.Comments) {
                if (comment.CommentId.equals(reply.ParentId)) {
                    replies.add(comment(reply, user, studentId));
                }
            }
            model.put("ChildComment", replies);
            return model;
        }
        if (call.is("/api/Comment/AddComment")) {
            User user = call.user();
            JsonObject model = call.json();
            if (!user.UserId.equals(ApiServer.string(model, "UserId"))) {
                throw new Refused(403, "无权访问");
            }
            String objectId = ApiServer.string(model, "ObjectId");
            String studentId = studentOf(objectId, user);
            String content = ApiServer.string(model, "Content").trim();
            if (content.isEmpty()) {
                throw new Refused(400, "评论内容不能为空");
            }
            String parentId = ApiServer.string(model, "ParentId");
            if (!parentId.isEmpty()) {
                comment(parentId);
            }
            Comment comment = new Comment();
            String id = ApiServer.string(model, "CommentId");
            comment.CommentId = id.isEmpty() ? server.newId("comment") : id;
            comment.ObjectId = objectId;
            comment.UserId = user.UserId;
            comment.StudentId = studentId;
            comment.Content = content;
            comment.ParentId = parentId;
            comment.ReplyId = ApiServer.string(model, "ReplyId");
            comment.AddDate = ApiServer.now();
            data.Comments.add(comment);
            String ownerId = ownerOf(objectId);
            if (ownerId != null && !ownerId.equals(user.UserId)) {
                Alert alert = new Alert();
                // a comment reminder names the post it is on: the app opens that post (dynamic_id)
                alert.AlertId = objectId;
                alert.UserId = ownerId;
                alert.StudentId = studentId;
                alert.SenderId = user.UserId;
                alert.AlertType = ALERT_COMMENT;
                alert.AlertContent = content;
                alert.MainPhoto = "";
                alert.MainContent = "";
                alert.AlertDate = comment.AddDate;
                data.Alerts.add(alert);
            }
            return "true";
        }
        if (call.is("/api/Comment/DelComment")) {
            User user = checkUser(call);
            Comment comment = comment(call.q("commentId"));
            if (!comment.UserId.equals(user.UserId) && !user.UserId.equals(ownerOf(comment.ObjectId))) {
                throw new Refused(403, "只能删除自己的评论");
            }
            for (Comment reply : new ArrayList<Comment>(data.Comments)) {
                if (comment.CommentId.equals(reply.ParentId)) {
                    data.Comments.remove(reply);
                }
            }
            data.Comments.remove(comment);
            return "true";
        }
        if (call.is("/api/Comment/SetCommentGood")) {
            User user = checkUser(call);
            Comment comment = comment(call.q("commentId"));
            studentOf(comment.ObjectId, user);
            if (comment.GoodOf.contains(user.UserId)) {
                comment.GoodOf.remove(user.UserId);
            } else {
                comment.GoodOf.add(user.UserId);
            }
            return "true";
        }
        if (call.is("/api/Good/AddGood")) {
            User user = call.user();
            JsonObject model = call.json();
            if (!user.UserId.equals(ApiServer.string(model, "UserId"))) {
                throw new Refused(403, "无权访问");
            }
            String objectId = ApiServer.string(model, "ObjectId");
            studentOf(objectId, user);
            if (!likedBy(objectId, user.UserId)) {
                Good good = new Good();
                good.Id = server.newId("good");
                good.ObjectId = objectId;
                good.UserId = user.UserId;
                good.AddDate = ApiServer.now();
                data.Goods.add(good);
            }
            return "true";
        }
        if (call.is("/api/Good/GetGoodList")) {
            User user = call.user();
            String studentId = studentOf(call.q("objectId"), user);
            // a notice's seeded likers (ClassApi keeps them, dated as the notice) and the likes the app sent
            List<Good> goods = new ArrayList<Good>();
            for (ClassApi.Notice notice : server.part(ClassApi.class).notices()) {
                if (!notice.NoticeId.equals(call.q("objectId"))) {
                    continue;
                }
                for (String userId : notice.GoodUserIds) {
                    if (!likedBy(notice.NoticeId, userId)) {
                        Good good = new Good();
                        good.Id = notice.NoticeId + "-" + userId;
                        good.ObjectId = notice.NoticeId;
                        good.UserId = userId;
                        good.AddDate = notice.AddDate;
                        goods.add(good);
                    }
                }
            }
            goods.addAll(data.Goods);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Good good : goods) {
                if (good.ObjectId.equals(call.q("objectId"))) {
                    Map<String, Object> model = new LinkedHashMap<String, Object>();
                    model.put("Id", good.Id);
                    model.put("SenderId", good.UserId);
                    model.put("SenderName", showName(good.UserId, studentId));
                    model.put("SenderPhoto", userPhoto(good.UserId));
                    model.put("IsTeacher", isTeacher(good.UserId) ? 1 : 0);
                    model.put("AddDate", good.AddDate);
                    list.add(model);
                }
            }
            sortDesc(list, "AddDate");
            return page(list, call.q("firstDate"), ApiServer.parseInt(call.q("onePageNum")), "AddDate");
        }
        return ApiServer.UNANSWERED;
    }

    /** The comments on a post, each with its replies (ChildComment), as the visitor sees them. */
    private List<Map<String, Object>> commentList(String objectId, User visitor, String studentId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Comment comment : data.Comments) {
            if (comment.ObjectId.equals(objectId) && (comment.ParentId == null || comment.ParentId.isEmpty())) {
                Map<String, Object> model = comment(comment, visitor, studentId);
                List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
                for (Comment reply : data.Comments) {
                    if (comment.CommentId.equals(reply.ParentId)) {
                        replies.add(comment(reply, visitor, studentId));
                    }
                }
                model.put("ChildComment", replies);
                list.add(model);
            }
        }
        return list;
    }

    private Map<String, Object> comment(Comment comment, User visitor, String studentId) {
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("CommentId", comment.CommentId);
        model.put("SenderId", comment.UserId);
        model.put("SenderName", showName(comment.UserId, studentId));
        model.put("SenderPhoto", userPhoto(comment.UserId));
        model.put("Content", comment.Content);
        model.put("AddDate", comment.AddDate);
        model.put("ShowTime", comment.AddDate.length() >= 16 ? comment.AddDate.substring(5, 16) : comment.AddDate);
        model.put("IsTeacher", isTeacher(comment.UserId) ? 1 : 0);
        model.put("IsManage", comment.UserId.equals(visitor.UserId) ? 1 : 0);
        model.put("ParentId", comment.ParentId);
        model.put("ReplyId", comment.ReplyId);
        Comment replied = null;
        for (Comment other : data.Comments) {
            if (other.CommentId.equals(comment.ReplyId)) {
                replied = other;
            }
        }
        model.put("ReplyUserName", replied == null ? "" : showName(replied.UserId, studentId));
        model.put("GoodNum", comment.GoodOf.size());
        model.put("IsGood", comment.GoodOf.contains(visitor.UserId) ? 1 : 0);
        model.put("ChildComment", new ArrayList<Object>());
        return model;
    }

    private Comment comment(String commentId) throws Refused {
        for (Comment comment : data.Comments) {
            if (comment.CommentId.equals(commentId)) {
                return comment;
            }
        }
        throw new Refused(400, "评论不存在或已删除");
    }

    /** The child whose post (or a news item) this is, if the user may see it; refused otherwise. */
    private String studentOf(String objectId, User user) throws Refused {
        Mood mood = mood(objectId);
        if (mood != null) {
            if (mood.StudentId != null) {
                return server.childOf(user, mood.StudentId).StudentId;
            }
            for (Relation relation : server.relationsOf(user)) {
                if (server.child(relation.StudentId).ClassId.equals(mood.ClassId)) {
                    return relation.StudentId;
                }
            }
            throw new Refused(403, "无权访问");
        }
        JsonObject blog = blog(objectId);
        JsonObject album = blog != null ? blog : dynamicAlbum(objectId);
        if (album != null) {
            return server.childOf(user, ApiServer.string(album, "StudentId")).StudentId;
        }
        if (objectId == null || objectId.isEmpty()) {
            throw new Refused(400, "动态不存在或已删除");
        }
        // news, and the notices, tasks and courses that the other parts of the server keep, are
        // commented on and liked here too: they are seen by the families of the user's children
        List<Relation> relations = server.relationsOf(user);
        if (relations.isEmpty()) {
            throw new Refused(403, "无权访问");
        }
        return relations.get(0).StudentId;
    }

    /** Who posted the object: a post's owner, a notice's sender, a family task sign's adder; null if none. */
    private String senderOf(String objectId) {
        for (ClassApi.Notice notice : server.part(ClassApi.class).notices()) {
            if (notice.NoticeId.equals(objectId)) {
                return notice.SenderId;
            }
        }
        String ownerId = ownerOf(objectId);
        return ownerId != null ? ownerId : server.part(TaskApi.class).signAdderOf(objectId);
    }

    private String ownerOf(String objectId) {
        Mood mood = mood(objectId);
        if (mood != null) {
            return mood.UserId;
        }
        JsonObject blog = blog(objectId);
        if (blog != null) {
            return ApiServer.string(blog, "AdderId");
        }
        JsonObject album = dynamicAlbum(objectId);
        return album == null ? null : ApiServer.string(album, "UserId");
    }

    private boolean likedBy(String objectId, String userId) {
        for (Good good : data.Goods) {
            if (good.ObjectId.equals(objectId) && good.UserId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private List<String> likerNames(String objectId, String studentId) {
        List<String> names = new ArrayList<String>();
        for (Good good : data.Goods) {
            if (good.ObjectId.equals(objectId)) {
                names.add(showName(good.UserId, studentId));
            }
        }
        return names;
    }

    /** The users who liked a post (or a notice, lesson, class record or task of the other parts), in order. */
    public synchronized List<String> likerIds(String objectId) {
        List<String> ids = new ArrayList<String>();
        for (Good good : data.Goods) {
            if (good.ObjectId.equals(objectId)) {
                ids.add(good.UserId);
            }
        }
        return ids;
    }

    /** The seeded likers of another part's item (a notice, article, task sign or share) and those the app sent since. */
    synchronized List<String> likerIds(String objectId, List<String> seeded) {
        List<String> userIds = new ArrayList<String>(seeded);
        for (String userId : likerIds(objectId)) {
            if (!userIds.contains(userId)) {
                userIds.add(userId);
            }
        }
        return userIds;
    }

    synchronized int commentCount(String objectId) {
        int count = 0;
        for (Comment comment : data.Comments) {
            if (comment.ObjectId.equals(objectId)) {
                count++;
            }
        }
        return count;
    }

    private boolean isTeacher(String userId) {
        for (SchoolClass schoolClass : server.data.Classes) {
            if (userId.equals(schoolClass.TeacherId)) {
                return true;
            }
        }
        return false;
    }

    // ---- blogs

    private Object blogs(Call call) throws Refused {
        if (call.is("/api/Blog/GetBlogTemplateList")) {
            call.user();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Template template : data.BlogTemplates) {
                Map<String, Object> model = new LinkedHashMap<String, Object>();
                model.put("Id", template.Id);
                model.put("TemplateName", template.TemplateName);
                model.put("TemplateStyleName", template.TemplateStyleName);
                model.put("CoverImg", server.photo(template.CoverImg));
                list.add(model);
            }
            return list;
        }
        if (call.is("/api/Blog/AddBlog") || call.is("/api/Blog/UpdateBlog")) {
            User user = call.user();
            JsonObject model = call.json();
            server.childOf(user, ApiServer.string(model, "StudentId"));
            if (ApiServer.string(model, "Title").trim().isEmpty()) {
                throw new Refused(400, "标题不能为空");
            }
            // the editor (图文) sends no template: the blog is kept without one
            String templateId = ApiServer.string(model, "TemplateId");
            if (!templateId.isEmpty() && template(data.BlogTemplates, templateId) == null) {
                throw new Refused(400, "模板不存在");
            }
            JsonObject blog;
            if (call.is("/api/Blog/AddBlog")) {
                blog = model;
                if (ApiServer.string(blog, "Id").isEmpty() || blog(ApiServer.string(blog, "Id")) != null) {
                    blog.addProperty("Id", server.newId("blog"));
                }
                blog.addProperty("AdderId", user.UserId);
                blog.addProperty("AddDate", ApiServer.now());
                blog.addProperty("ViewNum", 0);
                data.Blogs.add(blog);
            } else {
                blog = ownBlog(ApiServer.string(model, "Id"), user);
                for (Map.Entry<String, JsonElement> entry : model.entrySet()) {
                    if (!entry.getKey().equals("Id") && !entry.getKey().equals("AdderId")) {
                        blog.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            // the upload queue keeps the blog (and sends it again at the next start) until it reads "true"
            return "true";
        }
        if (call.is("/api/Blog/DelBlog")) {
            User user = call.user();
            JsonObject blog = ownBlog(call.q("blogId"), user);
            data.Blogs.remove(blog);
            dropReactions(ApiServer.string(blog, "Id"));
            return "true";
        }
        if (call.is("/api/Blog/GetBlogDetail")) {
            User user = checkUser(call);
            JsonObject blog = blogSeenBy(call.q("blogId"), user);
            blog.addProperty("ViewNum", blog.get("ViewNum").getAsInt() + 1);
            String id = ApiServer.string(blog, "Id");
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            model.put("Id", id);
            model.put("Title", ApiServer.string(blog, "Title"));
            // a blog kept without a template (图文) has none: 更换模板 then starts from the first
            String templateId = ApiServer.string(blog, "TemplateId");
            model.put("TemplateId", templateId.isEmpty() ? null : templateId);
            model.put("CoverImg", server.photo(ApiServer.string(blog, "CoverImg")));
            model.put("AdderId", ApiServer.string(blog, "AdderId"));
            model.put("ViewNum", blog.get("ViewNum").getAsInt());
            model.put("GoodNum", likerNames(id, ApiServer.string(blog, "StudentId")).size());
            model.put("CommentNum", commentCount(id));
            model.put("BlogUrl", blogPage(blog));
            model.put("IsGood", likedBy(id, user.UserId) ? 1 : 0);
            model.put("IsManage", user.UserId.equals(ApiServer.string(blog, "AdderId")) ? 1 : 0);
            return model;
        }
        if (call.is("/api/Blog/GetBlogForUpdate")) {
            User user = call.user();
            return ownBlog(call.q("blogId"), user);
        }
        if (call.is("/api/Blog/UpdateBlogTemplate")) {
            User user = call.user();
            JsonObject blog = ownBlog(call.q("blogId"), user);
            if (template(data.BlogTemplates, call.q("templateId")) == null) {
                throw new Refused(400, "模板不存在");
            }
            blog.addProperty("TemplateId", call.q("templateId"));
            return "true";
        }
        if (call.is("/api/Blog/GetClassBlogList") || call.is("/api/Blog/GetMyBlogList")) {
            User user = checkUser(call);
            List<String> children = new ArrayList<String>();
            if (call.is("/api/Blog/GetMyBlogList")) {
                children.add(server.childOf(user, call.q("studentId")).StudentId);
            } else {
                if (!inClass(user, call.q("classId"))) {
                    throw new Refused(403, "无权访问");
                }
                for (Child child : server.data.Children) {
                    if (child.ClassId.equals(call.q("classId"))) {
                        children.add(child.StudentId);
                    }
                }
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (JsonObject blog : data.Blogs) {
                String studentId = ApiServer.string(blog, "StudentId");
                if (children.contains(studentId)) {
                    String id = ApiServer.string(blog, "Id");
                    Map<String, Object> model = new LinkedHashMap<String, Object>();
                    model.put("Id", id);
                    model.put("Title", ApiServer.string(blog, "Title"));
                    model.put("CoverImg", server.photo(ApiServer.string(blog, "CoverImg")));
                    model.put("AddTime", ApiServer.string(blog, "AddDate"));
                    model.put("ViewNum", blog.get("ViewNum").getAsInt());
                    model.put("AdderId", ApiServer.string(blog, "AdderId"));
                    model.put("AdderName", showName(ApiServer.string(blog, "AdderId"), studentId));
                    model.put("HeaderPhoto", userPhoto(ApiServer.string(blog, "AdderId")));
                    model.put("GoodNum", likerNames(id, studentId).size());
                    model.put("CommentNum", commentCount(id));
                    list.add(model);
                }
            }
            sortDesc(list, "AddTime");
            return range(list, call.q("startNum"), call.q("endNum"));
        }
        return ApiServer.UNANSWERED;
    }

    /** Whether the user is the class's teacher or a relation of one of its children. */
    private boolean inClass(User user, String classId) {
        boolean inClass = user.UserId.equals(teacherOf(classId));
        for (Relation relation : server.relationsOf(user)) {
            inClass |= server.child(relation.StudentId).ClassId.equals(classId);
        }
        return inClass;
    }

    private String teacherOf(String classId) {
        for (SchoolClass schoolClass : server.data.Classes) {
            if (schoolClass.ClassId.equals(classId)) {
                return schoolClass.TeacherId;
            }
        }
        return null;
    }

    private JsonObject blog(String id) {
        for (JsonObject blog : data.Blogs) {
            if (ApiServer.string(blog, "Id").equals(id)) {
                return blog;
            }
        }
        return null;
    }

    private JsonObject blogSeenBy(String id, User user) throws Refused {
        JsonObject blog = blog(id);
        if (blog == null) {
            throw new Refused(400, "文章不存在或已删除");
        }
        server.childOf(user, ApiServer.string(blog, "StudentId"));
        return blog;
    }

    private JsonObject ownBlog(String id, User user) throws Refused {
        JsonObject blog = blogSeenBy(id, user);
        if (!user.UserId.equals(ApiServer.string(blog, "AdderId"))) {
            throw new Refused(403, "只能修改自己的文章");
        }
        return blog;
    }

    /** The text of a blog: its sections' texts, one a line. */
    private static String blogText(JsonObject blog) {
        StringBuilder text = new StringBuilder();
        if (blog.has("Sections") && blog.get("Sections").isJsonArray()) {
            for (JsonElement section : blog.getAsJsonArray("Sections")) {
                String content = section.isJsonObject() ? ApiServer.string(section.getAsJsonObject(), "Content") : "";
                if (!content.isEmpty()) {
                    text.append(text.length() == 0 ? "" : "\n").append(content);
                }
            }
        }
        return text.toString();
    }

    /** The blog's page, written from its stored text and photos and served under the FileUrl. */
    private String blogPage(JsonObject blog) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(ApiServer.string(blog, "Title"))).append("</title></head><body><h1>")
                .append(escape(ApiServer.string(blog, "Title"))).append("</h1>");
        if (blog.has("Sections") && blog.get("Sections").isJsonArray()) {
            for (JsonElement element : blog.getAsJsonArray("Sections")) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject section = element.getAsJsonObject();
                if (!ApiServer.string(section, "FilePath").isEmpty()) {
                    // a video section (SectionType 4) plays in the page
                    boolean video = "4".equals(ApiServer.string(section, "SectionType"));
                    html.append(video ? "<video controls src=\"" : "<img src=\"")
                            .append(server.photo(ApiServer.string(section, "FilePath"))).append(video ? "\"></video>" : "\">");
                }
                html.append("<p>").append(escape(ApiServer.string(section, "Content"))).append("</p>");
            }
        }
        html.append("</body></html>");
        String path = "/ChildPlat/Blog/" + ApiServer.string(blog, "Id") + ".html";
        server.putFile(path, html.toString().getBytes(StandardCharsets.UTF_8));
        return server.photo(path);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Template template(List<Template> templates, String id) {
        for (Template template : templates) {
            if (template.Id.equals(id)) {
                return template;
            }
        }
        return null;
    }

    // ---- dynamic albums

    private Object dynamicAlbums(Call call) throws Refused {
        if (call.is("/api/DynamicAlbum/GetDynamicAlbumTemplateList")) {
            call.user();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Template template : data.DynamicAlbumTemplates) {
                Map<String, Object> model = new LinkedHashMap<String, Object>();
                model.put("Id", template.Id);
                model.put("TemplateName", template.TemplateName);
                model.put("CoverImg", server.photo(template.CoverImg));
                model.put("UseTime", template.UseTime);
                model.put("LinkUrl", server.photo(template.LinkUrl));
                list.add(model);
            }
            return range(list, call.q("startNum"), call.q("endNum"));
        }
        if (call.is("/api/DynamicAlbum/GetDynamicAlbumList")) {
            User user = checkUser(call);
            Child child = server.childOf(user, call.q("studentId"));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (JsonObject album : data.DynamicAlbums) {
                if (child.StudentId.equals(ApiServer.string(album, "StudentId"))) {
                    list.add(dynamicAlbum(album, user));
                }
            }
            sortDesc(list, "AddDate");
            return range(list, call.q("startNum"), call.q("endNum"));
        }
        if (call.is("/api/DynamicAlbum/GetDynamicAlbumInfo")) {
            User user = checkUser(call);
            return dynamicAlbum(dynamicAlbumSeenBy(call.q("albumId"), user), user);
        }
        if (call.is("/api/DynamicAlbum/GetDynamicAlbumInfoForUpdate")) {
            User user = call.user();
            JsonObject album = ownDynamicAlbum(call.q("albumId"), user);
            JsonObject model = ApiServer.json(album.toString());
            for (JsonElement element : photoList(model)) {
                JsonObject photo = element.getAsJsonObject();
                photo.addProperty("PhotoPath", server.photo(ApiServer.string(photo, "PhotoPath")));
                photo.addProperty("Thumbnail", server.photo(ApiServer.string(photo, "Thumbnail")));
            }
            return model;
        }
        if (call.is("/api/DynamicAlbum/AddDynamicAlbum") || call.is("/api/DynamicAlbum/UpdateDynamicAlbum")) {
            User user = call.user();
            JsonObject model = call.json();
            if (!user.UserId.equals(ApiServer.string(model, "UserId"))) {
                throw new Refused(403, "无权访问");
            }
            server.childOf(user, ApiServer.string(model, "StudentId"));
            if (template(data.DynamicAlbumTemplates, ApiServer.string(model, "TemplateId")) == null) {
                throw new Refused(400, "模板不存在");
            }
            if (photoList(model).size() == 0) {
                throw new Refused(400, "请选择照片");
            }
            for (JsonElement element : photoList(model)) {
                JsonObject photo = element.getAsJsonObject();
                String path = serverPath(ApiServer.string(photo, "PhotoPath"));
                if (fileBytes(path) == null) {
                    throw new Refused(400, "照片未上传");
                }
                photo.addProperty("PhotoPath", path);
                String thumbnail = ApiServer.string(photo, "Thumbnail");
                photo.addProperty("Thumbnail", thumbnail.isEmpty() ? path : serverPath(thumbnail));
            }
            JsonObject album;
            if (call.is("/api/DynamicAlbum/AddDynamicAlbum")) {
                album = model;
                if (ApiServer.string(album, "Id").isEmpty() || dynamicAlbum(ApiServer.string(album, "Id")) != null) {
                    album.addProperty("Id", server.newId("dalbum"));
                }
                album.addProperty("AddDate", ApiServer.now());
                album.addProperty("ShareNum", 0);
                data.DynamicAlbums.add(album);
            } else {
                album = ownDynamicAlbum(ApiServer.string(model, "Id"), user);
                album.addProperty("Title", ApiServer.string(model, "Title"));
                album.addProperty("TemplateId", ApiServer.string(model, "TemplateId"));
                album.add("IsPublic", model.get("IsPublic"));
                album.add("PhotoList", model.get("PhotoList"));
            }
            return "true";
        }
        if (call.is("/api/DynamicAlbum/DelDynamicAlbum")) {
            User user = call.user();
            JsonObject album = ownDynamicAlbum(call.q("albumId"), user);
            data.DynamicAlbums.remove(album);
            dropReactions(ApiServer.string(album, "Id"));
            return "true";
        }
        if (call.is("/api/DynamicAlbum/UpdateDynamicAlbumPrivacy")) {
            User user = call.user();
            JsonObject album = ownDynamicAlbum(call.q("albumId"), user);
            // the app sends the album's current privacy (0 public): the call turns it over
            album.addProperty("IsPublic", ApiServer.parseInt(call.q("isPublic")) == 0 ? 0 : 1);
            return "true";
        }
        if (call.is("/api/DynamicAlbum/UpdateDynamicAlbumTemplate")) {
            User user = call.user();
            JsonObject album = ownDynamicAlbum(call.q("albumId"), user);
            if (template(data.DynamicAlbumTemplates, call.q("templateId")) == null) {
                throw new Refused(400, "模板不存在");
            }
            album.addProperty("TemplateId", call.q("templateId"));
            return "true";
        }
        if (call.is("/api/DynamicAlbum/AddDynamicAlbumShareRecord")) {
            User user = call.user();
            JsonObject album = dynamicAlbumSeenBy(call.q("albumId"), user);
            album.addProperty("ShareNum", album.get("ShareNum").getAsInt() + 1);
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    private Map<String, Object> dynamicAlbum(JsonObject album, User user) {
        String id = ApiServer.string(album, "Id");
        String studentId = ApiServer.string(album, "StudentId");
        JsonArray photos = photoList(album);
        Template template = template(data.DynamicAlbumTemplates, ApiServer.string(album, "TemplateId"));
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("AlbumId", id);
        model.put("AlbumName", ApiServer.string(album, "Title"));
        model.put("CoverImg", photos.size() == 0 ? "" : server.photo(ApiServer.string(photos.get(0).getAsJsonObject(), "Thumbnail")));
        model.put("PhotoNum", photos.size());
        model.put("LinkUrl", template == null ? "" : server.photo(template.LinkUrl) + "?albumId=" + id);
        List<String> likers = likerNames(id, studentId);
        model.put("GoodNum", likers.size());
        model.put("CommentNum", commentCount(id));
        model.put("IsGood", likedBy(id, user.UserId) ? 1 : 0);
        model.put("TemplateId", ApiServer.string(album, "TemplateId"));
        model.put("AddDate", ApiServer.string(album, "AddDate"));
        model.put("AdderId", ApiServer.string(album, "UserId"));
        model.put("IsPrivate", isPublic(album) ? 0 : 1);
        model.put("PraiseUserNameList", likers);
        return model;
    }

    private static boolean isPublic(JsonObject album) {
        return album.has("IsPublic") && !album.get("IsPublic").isJsonNull() && album.get("IsPublic").getAsInt() == 1;
    }

    private static JsonArray photoList(JsonObject album) {
        return album.has("PhotoList") && album.get("PhotoList").isJsonArray() ? album.getAsJsonArray("PhotoList") : new JsonArray();
    }

    private JsonObject dynamicAlbum(String id) {
        for (JsonObject album : data.DynamicAlbums) {
            if (ApiServer.string(album, "Id").equals(id)) {
                return album;
            }
        }
        return null;
    }

    private JsonObject dynamicAlbumSeenBy(String id, User user) throws Refused {
        JsonObject album = dynamicAlbum(id);
        if (album == null) {
            throw new Refused(400, "影集不存在或已删除");
        }
        server.childOf(user, ApiServer.string(album, "StudentId"));
        return album;
    }

    private JsonObject ownDynamicAlbum(String id, User user) throws Refused {
        JsonObject album = dynamicAlbumSeenBy(id, user);
        if (!user.UserId.equals(ApiServer.string(album, "UserId"))) {
            throw new Refused(403, "只能修改自己的影集");
        }
        return album;
    }

    // ---- profile, family and settings

    private Object profile(Call call) throws Refused {
        if (call.is("/api/Student/GetRelationChildList")) {
            User user = checkUser(call);
            List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
            for (Relation relation : server.relationsOf(user)) {
                children.add(server.userStudent(user, relation));
            }
            return children;
        }
        if (call.is("/api/Student/GetParentByStudent")) {
            User user = call.user();
            Child child = server.childOf(user, call.q("studentId"));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Relation relation : server.data.Relations) {
                if (relation.StudentId.equals(child.StudentId)) {
                    User parent = server.user(relation.UserId);
                    Map<String, Object> model = new LinkedHashMap<String, Object>();
                    model.put("RelationId", relation.RelationId);
                    model.put("ParentName", relation.RelationName);
                    model.put("Phone", parent.Phone);
                    model.put("ParentPhoto", server.photo(parent.UserPhoto));
                    model.put("RelationDate", "");
                    model.put("UserId", parent.UserId);
                    model.put("IsMain", relation.IsMain);
                    model.put("CardNo", "");
                    list.add(model);
                }
            }
            return list;
        }
        if (call.is("/api/Student/AddRelation")) {
            User user = call.user();
            JsonObject model = call.json();
            Child child = server.childOf(user, ApiServer.string(model, "StudentId"));
            if (!mainOf(user, child)) {
                throw new Refused(403, "只有主监护人可以添加亲属");
            }
            String name = ApiServer.string(model, "RelationName").trim();
            if (name.isEmpty()) {
                throw new Refused(400, "请填写与孩子的关系");
            }
            // a second relative under a name already taken is added too: the app has asked the user
            User member = new User();
            member.UserId = server.newId("u");
            member.UserName = "gr" + (100000 + random.nextInt(900000));
            member.Phone = "";
            member.Password = "Gr" + (10000000 + random.nextInt(90000000));
            member.UserPhoto = "";
            server.data.Users.add(member);
            Relation relation = new Relation();
            relation.RelationId = server.newId("re");
            relation.UserId = member.UserId;
            relation.StudentId = child.StudentId;
            relation.RelationName = name;
            server.data.Relations.add(relation);
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("UserId", member.UserId);
            result.put("GrowingNo", member.UserName);
            result.put("Password", member.Password);
            return result;
        }
        if (call.is("/api/Student/DelRelation")) {
            User user = call.user();
            Relation relation = null;
            for (Relation r : server.data.Relations) {
                if (r.RelationId.equals(call.q("relationId"))) {
                    relation = r;
                }
            }
            if (relation == null) {
                throw new Refused(400, "亲属不存在");
            }
            Child child = server.childOf(user, relation.StudentId);
            if (!mainOf(user, child) || relation.IsMain == 1) {
                throw new Refused(403, "只有主监护人可以删除亲属");
            }
            server.data.Relations.remove(relation);
            return "true";
        }
        if (call.is("/api/Student/UpdateRelationName")) {
            User caller = call.user();
            Child child = server.childOf(caller, call.q("studentId"));
            // the caller's own name, or (我的孩子 → 修改 on a relative's row) that of another relative of the child
            User user = callerOrFamily(caller, call.q("userId"));
            server.childOf(user, child.StudentId);
            String name = call.q("relationName") == null ? "" : call.q("relationName").trim();
            if (name.isEmpty()) {
                throw new Refused(400, "请填写与孩子的关系");
            }
            for (Relation relation : server.relationsOf(user)) {
                if (relation.StudentId.equals(child.StudentId)) {
                    relation.RelationName = name;
                }
            }
            return "true";
        }
        if (call.is("/api/Student/UpdateStudentInfo")) {
            User user = call.user();
            JsonObject model = call.json();
            Child child = server.childOf(user, ApiServer.string(model, "StudentId"));
            String name = ApiServer.string(model, "StudentName").trim();
            if (model.has("StudentName") && name.isEmpty()) {
                throw new Refused(400, "姓名不能为空");
            }
            if (!name.isEmpty()) {
                child.StudentName = name;
            }
            // AddStudentModel names the sex "Sex"
            String sex = ApiServer.string(model, "Sex");
            if (!sex.isEmpty()) {
                if (!sex.equals("男") && !sex.equals("女")) {
                    throw new Refused(400, "性别有误");
                }
                child.StudentSex = sex;
            }
            String birthday = ApiServer.string(model, "Birthday");
            if (!birthday.isEmpty()) {
                if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}([ T]\\d{2}:\\d{2}:\\d{2})?")) {
                    throw new Refused(400, "生日格式有误");
                }
                // kept as the server writes dates, as the child switch parses them
                child.Birthday = birthday.length() == 10 ? birthday + "T00:00:00" : birthday.replace(' ', 'T');
            }
            return "true";
        }
        if (call.is("/api/Student/UpdateStudentPhoto")) {
            User user = call.user();
            JsonObject model = call.json();
            Child child = server.childOf(user, ApiServer.string(model, "StudentId"));
            String photo = serverPath(ApiServer.string(model, "HeadPhoto").isEmpty()
                    ? ApiServer.string(model, "FullPhoto") : ApiServer.string(model, "HeadPhoto"));
            if (fileBytes(photo) == null) {
                throw new Refused(400, "头像未上传");
            }
            child.StudentHeader = photo;
            return server.photo(photo);
        }
        if (call.is("/api/Student/GetStudentClassList")) {
            User user = call.user();
            Child child = server.childOf(user, call.q("studentId"));
            SchoolClass schoolClass = server.schoolClass(child.ClassId);
            // read as DicModels (WorksActivity's class filter): the class's id and name
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            model.put("Id", schoolClass.ClassId);
            model.put("DicName", schoolClass.ClassName);
            model.put("Tag", "");
            return Collections.singletonList(model);
        }
        if (call.is("/api/Set/UpdateUserPhoto")) {
            User user = checkUser(call);
            String photo = serverPath(call.q("fullPhoto"));
            if (fileBytes(photo) == null) {
                throw new Refused(400, "头像未上传");
            }
            user.UserPhoto = photo;
            return server.photo(photo);
        }
        if (call.is("/api/Set/AddSuggest")) {
            User user = call.user();
            JsonObject model = call.json();
            server.checkAppId(ApiServer.string(model, "AppId"));
            if (!user.UserId.equals(ApiServer.string(model, "UserId"))) {
                throw new Refused(403, "无权访问");
            }
            String content = ApiServer.string(model, "Content").trim();
            if (content.isEmpty()) {
                throw new Refused(400, "反馈内容不能为空");
            }
            Suggest suggest = new Suggest();
            suggest.Id = server.newId("suggest");
            suggest.UserId = user.UserId;
            suggest.Content = content;
            suggest.AddDate = ApiServer.now();
            data.Suggests.add(suggest);
            return "true";
        }
        if (call.is("/api/Set/GetSuggestList")) {
            User user = checkUser(call);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Suggest suggest : data.Suggests) {
                if (suggest.UserId.equals(user.UserId)) {
                    Map<String, Object> model = new LinkedHashMap<String, Object>();
                    model.put("Id", suggest.Id);
                    model.put("Content", suggest.Content);
                    model.put("IsDeal", suggest.ReplyContent == null || suggest.ReplyContent.isEmpty() ? 0 : 1);
                    model.put("AddDate", suggest.AddDate);
                    model.put("ReplyContent", suggest.ReplyContent == null ? "" : suggest.ReplyContent);
                    model.put("ReplyDate", suggest.ReplyDate == null ? "" : suggest.ReplyDate);
                    list.add(model);
                }
            }
            sortDesc(list, "AddDate");
            return range(list, call.q("startNum"), call.q("endNum"));
        }
        if (call.is("/api/Push/UnRegistPush")) {
            call.user();
            if (call.q("tokenId") == null || call.q("tokenId").isEmpty()) {
                throw new Refused(400, "缺少推送标识");
            }
            // no push is ever sent here: the device is only noted as signed off
            unregisteredPush.add(call.q("tokenId"));
            return "true";
        }
        if (call.is("/api/ChildCenter/GetChildCenterDynamicList")) {
            User user = checkUser(call);
            Child child = server.childOf(user, call.q("studentId"));
            List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> post : feed(child, user.UserId)) {
                // the baby center shows the child's own posts and the class's activities, not the class album's posts
                if (!(post.get("DynamicType").equals(TYPE_ALBUM_POST) && mood((String) post.get("DynamicId")).StudentId == null)) {
                    own.add(post);
                }
            }
            return page(own, call.q("firstDate"), ApiServer.parseInt(call.q("onePageNum")), "AddDate");
        }
        if (call.is("/api/Soft/GetNewSoftInfo")) {
            server.checkAppId(call.q("appId"));
            ApiServer.Version version = server.data.SoftVersion;
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            model.put("VersionNum", version.VersionNum);
            model.put("VersionName", version.VersionName);
            model.put("DownloadPath", server.fileUrl() + version.DownloadPath);
            model.put("UploadLog", version.UploadLog);
            return model;
        }
        return ApiServer.UNANSWERED;
    }

    private boolean mainOf(User user, Child child) {
        for (Relation relation : server.relationsOf(user)) {
            if (relation.StudentId.equals(child.StudentId) && relation.IsMain == 1) {
                return true;
            }
        }
        return false;
    }
}
