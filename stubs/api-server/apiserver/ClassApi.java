/*
 * Part C of the replacement of the app's server (see ApiServer): chat, notices, V-course, articles, class records, timetable, menus.
 * Its own data sit in memory, seeded from seed-class.json beside seed.json; every answer is computed
 * from them, from the shared seed (school, classes, users, children) and from what the app sends.
 * It also carries the chat transport that the app's MIMC stand-in (com.xiaomi.mimc.MIMCUser) talks
 * to: GetHXLoginInfo hands a signed-in user a chat token, and with it "/mimc/send", "/mimc/group"
 * and "/mimc/poll" keep each message sent and hand it to the user or group members it is for.
 */
package apiserver;

import apiserver.ApiServer.Call;
import apiserver.ApiServer.Child;
import apiserver.ApiServer.Refused;
import apiserver.ApiServer.Relation;
import apiserver.ApiServer.SchoolClass;
import apiserver.ApiServer.User;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ClassApi implements ApiServer.Part {

    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** Notices (by Kind: class, school, growth) and class records as the app's DynamicModel types them (WS_Enums.E_Dynamic_Type). */
    private static final int[] TYPE_NOTICE = {2, 1, 0};
    private static final int TYPE_CLASS_RECORD = 5;

    /** The seed file, read by Gson: field names as in seed-class.json. */
    static class Seed {
        String MimcAppId;
        Map<String, String> TeacherNames;
        List<ChatGroup> ChatGroups;
        List<Message> Messages;
        List<Notice> Notices;
        List<Lesson> Lessons;
        List<LessonView> LessonViews;
        List<NewsType> NewsTypes;
        List<News> News;
        List<NewsComment> NewsComments;
        List<ClassRecord> ClassRecords;
        List<Course> Courses;
        List<MenuItem> Menu;
        Map<String, String> CookTypeIcons;
        List<WeekReport> WeekReports;
    }

    static class ChatGroup {
        String GroupId;
        String GroupName;
        String ClassId;
        String Logo;
        String OwnerId;
        List<String> Members;
    }

    /** A chat message; the seeded ones as text, the sent ones as the app's MsgModel JSON (payload). */
    static class Message {
        String MsgId;
        String FromUserId;
        String ToUserId;
        String ToGroupId;
        String MsgContent;
        String MsgDate;
        transient JsonObject payload;
    }

    static class Notice {
        String NoticeId;
        /** 0 a class notice, 1 a school notice, 2 a growth notice. */
        int Kind;
        String ClassId;
        String SenderId;
        String Title;
        String Content;
        String AddDate;
        List<String> Photos;
        List<Attachment> Files;
        List<Attachment> Links;
        List<String> GoodUserIds;
        List<String> ViewUserIds;
        int IsAllowComment;
    }

    static class Attachment {
        String FileName;
        String FilePath;
        long FileSize;
    }

    static class Lesson {
        String Id;
        String Title;
        String AuthorId;
        String CoverImg;
        /** 0 recorded, 1 live, 2 a live class's replay. */
        int LessonType;
        String AddDate;
        String IntroUrl;
        int IsAllowComment;
        /** A live class held every day from DailyStart to DailyEnd ("HH:mm"). */
        String DailyStart;
        String DailyEnd;
        String LivingStartTime;
        String LivingEndTime;
        String RoomId;
        String MiGroupId;
        List<Video> Videos;
    }

    static class Video {
        String Id;
        String VideoName;
        String VideoPath;
        String CoverImg;
        String Thumbnail;
        int TotalSecond;
    }

    static class LessonView {
        String UserId;
        String LessonId;
        String VideoId;
        int PlaySecond;
        int LastSecond;
        transient long at;
        transient int posts;
    }

    static class NewsType {
        String Id;
        String DicName;
    }

    static class News {
        String NewsId;
        String TypeId;
        String Title;
        String Summary;
        String CoverImg;
        String ActiveDate;
        String NewsUrl;
        int ViewNum;
        List<String> GoodUserIds;
    }

    static class NewsComment {
        String Id;
        String NewsId;
        String UserId;
        String StudentId;
        String Content;
        String AddDate;
        String ParentId;
        String ReplyId;
        List<String> GoodUserIds;
    }

    static class ClassRecord {
        String RecordId;
        String ClassId;
        String SenderId;
        String Content;
        String AddDate;
        List<String> Tags;
        List<String> Photos;
        List<Video> Videos;
        List<String> StudentIds;
        /** A record of the free service; the others need the paid one, which no one has here. */
        int IsFree;
        List<String> GoodUserIds;
    }

    static class Course {
        String CourseRecordId;
        int WeekDay;
        String AmPm;
        String CourseName;
        String Summary;
    }

    static class MenuItem {
        int WeekDay;
        String CookType;
        List<String> Foods;
    }

    static class WeekReport {
        String Id;
        String StudentId;
        String ReportName;
        String Url;
        String AddDate;
    }

    static class AirPlay {
        String Id;
        String UserId;
        String VideoPath;
        boolean success;
    }

    /** A message waiting for its receiver's transport to fetch it. */
    static class Delivery {
        String packetId;
        String groupId;
        String payload;
    }

    private final ApiServer server;
    private final Seed data;
    /** Chat tokens handed out by GetHXLoginInfo, to the user id they stand for. */
    private final Map<String, String> chatTokens = new HashMap<String, String>();
    /** Messages sent to each user and not yet fetched by the user's transport. */
    private final Map<String, List<Delivery>> inboxes = new HashMap<String, List<Delivery>>();
    /** Muted chats: user id + " " + chat id. */
    private final List<String> quietChats = new ArrayList<String>();
    /** Photos a user keeps among the favourites: user id + " " + photo id. */
    private final List<String> favorites = new ArrayList<String>();
    private final Map<String, AirPlay> airPlays = new HashMap<String, AirPlay>();

    ClassApi(ApiServer server) {
        this.server = server;
        this.data = server.readSeed("seed-class.json", Seed.class);
    }

    @Override
    public Object answer(Call call) throws Refused {
        if (call.path.startsWith("/mimc/")) {
            return transport(call);
        }
        if (call.path.startsWith("/api/chat/")) {
            return chat(call);
        }
        if (call.path.startsWith("/api/notice/") || call.path.startsWith("/api/classnotice/")) {
            return notice(call);
        }
        if (call.path.startsWith("/api/lesson/")) {
            return lesson(call);
        }
        if (call.path.startsWith("/api/news/")) {
            return news(call);
        }
        if (call.path.startsWith("/api/classrecord/")) {
            return classRecord(call);
        }
        if (call.path.startsWith("/api/coursetable/")) {
            return courseTable(call);
        }
        if (call.path.startsWith("/api/food/")) {
            return food(call);
        }
        if (call.path.startsWith("/api/weekreport/")) {
            return weekReport(call);
        }
        return ApiServer.UNANSWERED;
    }

    // ---------------------------------------------------------------- chat

    private Object chat(Call call) throws Refused {
        User user = call.user();
        if (call.is("/api/Chat/GetHXLoginInfo")) {
            self(user, call.q("userId"));
            String token = UUID.randomUUID().toString().replace("-", "");
            chatTokens.put(token, user.UserId);
            Map<String, Object> login = new LinkedHashMap<String, Object>();
            login.put("AppId", data.MimcAppId);
            login.put("AppAccount", user.UserId);
            login.put("Token", token);
            return login;
        }
        if (call.is("/api/Chat/GetContactList")) {
            self(user, call.q("userId"));
            List<Object> contacts = new ArrayList<Object>();
            for (String[] contact : contactsOf(user)) {
                contacts.add(chatUser(user, contact[0], contact[1]));
            }
            return contacts;
        }
        if (call.is("/api/Chat/GetFixedChatRoomList") || call.is("/api/Chat/GetUserGroupList")) {
            self(user, call.q("userId"));
            List<Object> groups = new ArrayList<Object>();
            for (ChatGroup group : data.ChatGroups) {
                if (group.Members.contains(user.UserId)) {
                    groups.add(groupChat(user, group));
                }
            }
            return groups;
        }
        if (call.is("/api/Chat/GetChatGroupInfo")) {
            self(user, call.q("userId"));
            return groupChat(user, memberGroup(user, call.q("groupId")));
        }
        if (call.is("/api/Chat/GetChatGroupUserList") || call.is("/api/Chat/GetGroupUserList")) {
            ChatGroup group = memberGroup(user, call.q("groupId"));
            List<Object> members = new ArrayList<Object>();
            for (String member : group.Members) {
                if (!member.equals(user.UserId)) {
                    members.add(chatUser(user, member, firstChildId(member)));
                }
            }
            return members;
        }
        if (call.is("/api/Chat/GetChatInfo")) {
            self(user, call.q("userId"));
            String other = call.q("chatUserId");
            if (contactStudent(user, other) == null) {
                throw new Refused(400, "联系人不存在");
            }
            return privateChat(user, call.q("studentId"), other, contactStudent(user, other));
        }
        if (call.is("/api/Chat/GetMsgList") || call.is("/api/Chat/GetSearchMsg") || call.is("/api/Chat/GetSearchMsgContext")) {
            self(user, call.q("userId"));
            List<Message> messages = conversation(user, call.q("chatId"), "1".equals(call.q("isGroup")));
            if (call.is("/api/Chat/GetSearchMsg")) {
                String content = call.q("content") == null ? "" : call.q("content").trim();
                if (content.isEmpty()) {
                    throw new Refused(400, "请输入搜索内容");
                }
                List<Object> hits = new ArrayList<Object>();
                for (Message message : messages) {
                    if (text(message).contains(content)) {
                        hits.add(msgModel(message));
                    }
                }
                return hits;
            }
            int at = indexOf(messages, call.q("msgId"));
            if (call.is("/api/Chat/GetSearchMsgContext")) {
                if (at < 0) {
                    throw new Refused(400, "消息不存在");
                }
                return msgModels(messages, Math.max(0, at - 5), Math.min(messages.size(), at + 6));
            }
            int page = Math.max(1, ApiServer.parseInt(call.q("onePageNum")));
            if ("1".equals(call.q("orderType"))) {
                int from = at < 0 ? 0 : at + 1;
                return msgModels(messages, from, Math.min(messages.size(), from + page));
            }
            int to = at < 0 ? messages.size() : at;
            return msgModels(messages, Math.max(0, to - page), to);
        }
        if (call.is("/api/Chat/SetChatQuiet") && call.method.equals("POST")) {
            JsonObject model = call.json();
            self(user, ApiServer.string(model, "UserId"));
            String chatId = ApiServer.string(model, "ChatId");
            if (chatId.isEmpty()) {
                throw new Refused(400, "会话不存在");
            }
            quietChats.remove(user.UserId + " " + chatId);
            if ("1".equals(ApiServer.string(model, "IsQuiet"))) {
                quietChats.add(user.UserId + " " + chatId);
            }
            return "true";
        }
        if (call.is("/api/Chat/QuitGroup") && call.method.equals("POST")) {
            JsonObject model = call.json();
            self(user, ApiServer.string(model, "UserId"));
            memberGroup(user, ApiServer.string(model, "GroupId")).Members.remove(user.UserId);
            return "true";
        }
        if (call.is("/api/Chat/DelGroup") && call.method.equals("DELETE")) {
            ChatGroup group = memberGroup(user, call.q("groupId"));
            if (!user.UserId.equals(group.OwnerId)) {
                throw new Refused(403, "只有群主可以解散本群");
            }
            data.ChatGroups.remove(group);
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    /** The app id of the chat transport, which the soft info hands out as its ChatServer's AppId. */
    String mimcAppId() {
        return data.MimcAppId;
    }

    /** The articles of the education tab (also the home tab's news banner). */
    List<News> news() {
        return data.News;
    }

    /** The notices, whose seeded likers HomeApi's likers list (GetGoodList) names too. */
    List<Notice> notices() {
        return data.Notices;
    }

    /** Whether the user muted that chat (for a test that looks at what the app stored). */
    public synchronized boolean isQuiet(String userId, String chatId) {
        return quietChats.contains(userId + " " + chatId);
    }

    /** The members of a chat group, by user id. */
    public synchronized List<String> groupMembers(String groupId) {
        for (ChatGroup group : data.ChatGroups) {
            if (group.GroupId.equals(groupId)) {
                return new ArrayList<String>(group.Members);
            }
        }
        return new ArrayList<String>();
    }

    /** The user's class contacts: {user id, child id}, the teachers of the user's classes and the other parents. */
    private List<String[]> contactsOf(User user) {
        List<String> classIds = classIdsOf(user);
        List<String[]> contacts = new ArrayList<String[]>();
        for (SchoolClass schoolClass : server.data.Classes) {
            if (classIds.contains(schoolClass.ClassId) && !schoolClass.TeacherId.equals(user.UserId)) {
                contacts.add(new String[]{schoolClass.TeacherId, ""});
            }
        }
        for (Relation relation : server.data.Relations) {
            if (!relation.UserId.equals(user.UserId) && classIds.contains(server.child(relation.StudentId).ClassId)) {
                contacts.add(new String[]{relation.UserId, relation.StudentId});
            }
        }
        return contacts;
    }

    /** The child id under which the user is a contact of this user, "" for a teacher; null if no contact. */
    private String contactStudent(User user, String otherId) {
        for (String[] contact : contactsOf(user)) {
            if (contact[0].equals(otherId)) {
                return contact[1];
            }
        }
        return null;
    }

    private List<String> classIdsOf(User user) {
        List<String> classIds = new ArrayList<String>();
        for (SchoolClass schoolClass : server.data.Classes) {
            if (schoolClass.TeacherId.equals(user.UserId)) {
                classIds.add(schoolClass.ClassId);
            }
        }
        for (Relation relation : server.relationsOf(user)) {
            classIds.add(server.child(relation.StudentId).ClassId);
        }
        return classIds;
    }

    private String firstChildId(String userId) {
        for (Relation relation : server.data.Relations) {
            if (relation.UserId.equals(userId)) {
                return relation.StudentId;
            }
        }
        return "";
    }

    /** How the class calls the user: the teacher by name, a parent as the child's mother or father. */
    private String displayName(String userId) {
        if (data.TeacherNames.containsKey(userId)) {
            return data.TeacherNames.get(userId);
        }
        for (Relation relation : server.data.Relations) {
            if (relation.UserId.equals(userId)) {
                return server.child(relation.StudentId).StudentName + relation.RelationName;
            }
        }
        User user = server.user(userId);
        return user == null ? "" : user.UserName;
    }

    private Map<String, Object> chatUser(User self, String userId, String studentId) {
        User user = server.user(userId);
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("ChatUserId", userId);
        model.put("ChatStudentId", studentId);
        model.put("SelfUserId", self.UserId);
        model.put("SelfStudentId", firstChildId(self.UserId));
        model.put("UserName", displayName(userId));
        model.put("UserPhoto", server.photo(user.UserPhoto));
        model.put("Phone", user.Phone);
        model.put("UserType", data.TeacherNames.containsKey(userId) ? 1 : 0);
        return model;
    }

    private Map<String, Object> groupChat(User user, ChatGroup group) {
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("ChatId", group.GroupId);
        model.put("ChatName", group.GroupName);
        model.put("ChatLogo", server.photo(group.Logo));
        model.put("ChatStudentId", "");
        model.put("SelfUserId", user.UserId);
        model.put("SelfStudentId", firstChildId(user.UserId));
        model.put("IsGroup", 1);
        model.put("GroupType", group.ClassId == null || group.ClassId.isEmpty() ? 2 : 1);
        model.put("IsQuiet", quietChats.contains(user.UserId + " " + group.GroupId) ? 1 : 0);
        model.put("IsAdmin", group.OwnerId.equals(user.UserId) ? 1 : 0);
        return model;
    }

    private Map<String, Object> privateChat(User user, String selfStudentId, String otherId, String otherStudentId) {
        User other = server.user(otherId);
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("ChatId", otherId);
        model.put("ChatName", displayName(otherId));
        model.put("ChatLogo", server.photo(other.UserPhoto));
        model.put("ChatStudentId", otherStudentId);
        model.put("SelfUserId", user.UserId);
        model.put("SelfStudentId", selfStudentId == null || selfStudentId.isEmpty() ? firstChildId(user.UserId) : selfStudentId);
        model.put("IsGroup", 0);
        model.put("GroupType", 0);
        model.put("IsQuiet", quietChats.contains(user.UserId + " " + otherId) ? 1 : 0);
        model.put("IsAdmin", 0);
        return model;
    }

    private ChatGroup memberGroup(User user, String groupId) throws Refused {
        for (ChatGroup group : data.ChatGroups) {
            if (group.GroupId.equals(groupId)) {
                if (!group.Members.contains(user.UserId)) {
                    throw new Refused(403, "无权访问");
                }
                return group;
            }
        }
        throw new Refused(400, "群组不存在");
    }

    /** The messages of a chat of the user, oldest first. */
    private List<Message> conversation(User user, String chatId, boolean isGroup) throws Refused {
        if (isGroup) {
            memberGroup(user, chatId);
        }
        List<Message> messages = new ArrayList<Message>();
        for (Message message : data.Messages) {
            boolean in = isGroup ? chatId.equals(message.ToGroupId)
                    : empty(message.ToGroupId) && (message.FromUserId.equals(user.UserId) && chatId.equals(message.ToUserId)
                    || message.FromUserId.equals(chatId) && user.UserId.equals(message.ToUserId));
            if (in) {
                messages.add(message);
            }
        }
        return messages;
    }

    private static int indexOf(List<Message> messages, String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).MsgId.equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    private List<Object> msgModels(List<Message> messages, int from, int to) {
        List<Object> models = new ArrayList<Object>();
        for (Message message : messages.subList(from, to)) {
            models.add(msgModel(message));
        }
        return models;
    }

    private static String text(Message message) {
        return message.payload != null ? ApiServer.string(message.payload, "MsgContent") : message.MsgContent;
    }

    /** A stored message as the app's MsgModel: what was sent, with the server's date. */
    private Object msgModel(Message message) {
        JsonObject model = message.payload != null ? new JsonParser().parse(message.payload.toString()).getAsJsonObject() : new JsonObject();
        User from = server.user(message.FromUserId);
        model.addProperty("MsgId", message.MsgId);
        model.addProperty("FromUserId", message.FromUserId);
        if (message.payload == null) {
            model.addProperty("FromStudentId", firstChildId(message.FromUserId));
            model.addProperty("FromUserName", displayName(message.FromUserId));
            model.addProperty("FromUserLogo", server.photo(from.UserPhoto));
            model.addProperty("ToUserId", message.ToUserId);
            model.addProperty("ToGroupId", message.ToGroupId);
            model.addProperty("MsgContent", message.MsgContent);
            model.addProperty("ContentType", 0);
            model.addProperty("MsgType", 0);
        }
        model.addProperty("IsGroup", empty(message.ToGroupId) ? 0 : 1);
        model.addProperty("MsgDate", message.MsgDate);
        model.addProperty("Timestamp", (double) time(message.MsgDate));
        model.addProperty("ServerAckCode", 100);
        return plain(model);
    }

    /** A JSON value as maps, lists and plain values, as the server's Gson writes them. */
    private static Object plain(com.google.gson.JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, com.google.gson.JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<Object>();
            for (com.google.gson.JsonElement item : element.getAsJsonArray()) {
                list.add(plain(item));
            }
            return list;
        }
        if (element.isJsonNull()) {
            return null;
        }
        com.google.gson.JsonPrimitive primitive = element.getAsJsonPrimitive();
        // a number stays a JsonPrimitive, which the server's Gson writes as itself (Gson 2.2.2 writes a parsed number's fields)
        return primitive.isNumber() ? primitive : primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
    }

    // ---------------------------------------------------------------- chat transport

    /**
     * The transport of the MIMC stand-in: "send" (to a user) and "group" (to a group) keep the
     * message, whose body is the app's MsgModel JSON, and queue it for its receivers; "poll" hands
     * the user what was queued for them since the last poll.
     */
    private Object transport(Call call) throws Refused {
        String userId = call.q("token") == null ? null : chatTokens.get(call.q("token"));
        if (userId == null) {
            throw new Refused(401, "聊天登录已失效");
        }
        User user = server.user(userId);
        if (call.is("/mimc/poll")) {
            List<Delivery> inbox = inboxes.remove(userId);
            return inbox == null ? new ArrayList<Delivery>() : inbox;
        }
        if (!call.method.equals("POST") || !(call.is("/mimc/send") || call.is("/mimc/group"))) {
            throw new Refused(404, "未找到接口 " + call.path);
        }
        JsonObject payload;
        try {
            payload = new JsonParser().parse(call.body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refused(400, "消息格式错误");
        }
        if (!userId.equals(ApiServer.string(payload, "FromUserId")) || empty(ApiServer.string(payload, "MsgId"))) {
            throw new Refused(400, "消息发送人不符");
        }
        List<String> receivers = new ArrayList<String>();
        Message message = new Message();
        message.MsgId = ApiServer.string(payload, "MsgId");
        message.FromUserId = userId;
        message.MsgDate = ApiServer.now();
        message.payload = payload;
        if (call.is("/mimc/group")) {
            ChatGroup group = memberGroup(user, call.q("groupId"));
            message.ToGroupId = group.GroupId;
            message.ToUserId = "";
            receivers.addAll(group.Members);
            receivers.remove(userId);
        } else {
            String to = call.q("to");
            if (contactStudent(user, to) == null) {
                throw new Refused(400, "联系人不存在");
            }
            message.ToUserId = to;
            message.ToGroupId = "";
            receivers.add(to);
        }
        payload.addProperty("MsgDate", message.MsgDate);
        data.Messages.add(message);
        for (String receiver : receivers) {
            Delivery delivery = new Delivery();
            delivery.packetId = call.q("packetId");
            delivery.groupId = empty(message.ToGroupId) ? null : message.ToGroupId;
            delivery.payload = payload.toString();
            if (!inboxes.containsKey(receiver)) {
                inboxes.put(receiver, new ArrayList<Delivery>());
            }
            inboxes.get(receiver).add(delivery);
        }
        return "MSG_CHECK_ACCEPT";
    }

    /** The messages kept by the transport, oldest first, as MsgModel JSON (for a test that looks at what was sent). */
    public synchronized List<String> messages() {
        List<String> messages = new ArrayList<String>();
        for (Message message : data.Messages) {
            messages.add(server.gson.toJson(msgModel(message)));
        }
        return messages;
    }

    // ---------------------------------------------------------------- notices

    private Object notice(Call call) throws Refused {
        User user = call.user();
        if (call.is("/api/ClassNotice/GetClassNoticeListByStudentId")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<Object> list = new ArrayList<Object>();
            for (Notice notice : sorted(data.Notices)) {
                if (notice.Kind == 0 && notice.ClassId.equals(child.ClassId)) {
                    Map<String, Object> model = new LinkedHashMap<String, Object>();
                    model.put("NoticeId", notice.NoticeId);
                    model.put("ShowTime", notice.AddDate.substring(0, 16));
                    model.put("Content", notice.Title + "：" + notice.Content);
                    model.put("ClassName", server.schoolClass(notice.ClassId).ClassName);
                    model.put("SenderName", displayName(notice.SenderId));
                    model.put("AddDate", notice.AddDate);
                    list.add(model);
                }
            }
            return list;
        }
        if (call.is("/api/Notice/GetNoticeList")) {
            self(user, call.q("userId"));
            List<Notice> visible = new ArrayList<Notice>();
            for (Notice notice : sorted(data.Notices)) {
                if (sees(user, notice)) {
                    visible.add(notice);
                }
            }
            int from = 0;
            for (int i = 0; i < visible.size(); i++) {
                if (visible.get(i).NoticeId.equals(call.q("beginRowId"))) {
                    from = i + 1;
                }
            }
            int count = Math.max(1, ApiServer.parseInt(call.q("showCount")));
            List<Object> list = new ArrayList<Object>();
            for (Notice notice : visible.subList(from, Math.min(visible.size(), from + count))) {
                list.add(noticeModel(user, notice));
            }
            return list;
        }
        if (call.is("/api/Notice/GetSingleNotice") || call.is("/api/Notice/GetGrowingNotice")) {
            self(user, call.q("userId"));
            return noticeModel(user, visibleNotice(user, call.is("/api/Notice/GetSingleNotice") ? call.q("noticeId") : call.q("growingId")));
        }
        if (call.is("/api/Notice/GetSingleClassNotice") || call.is("/api/Notice/GetSingleSchoolNotice")) {
            self(user, call.q("userId"));
            return noticeDynamic(user, visibleNotice(user, call.q("noticeId")));
        }
        if (call.is("/api/Notice/AddNoticeView") && call.method.equals("POST")) {
            JsonObject model = call.json();
            self(user, ApiServer.string(model, "UserId"));
            Notice notice = visibleNotice(user, ApiServer.string(model, "NoticeId"));
            if (!notice.ViewUserIds.contains(user.UserId)) {
                notice.ViewUserIds.add(user.UserId);
            }
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    private boolean sees(User user, Notice notice) {
        return notice.Kind != 0 || classIdsOf(user).contains(notice.ClassId);
    }

    private Notice visibleNotice(User user, String noticeId) throws Refused {
        for (Notice notice : data.Notices) {
            if (notice.NoticeId.equals(noticeId)) {
                if (!sees(user, notice)) {
                    throw new Refused(403, "无权访问");
                }
                return notice;
            }
        }
        throw new Refused(400, "通知不存在");
    }

    private List<Notice> sorted(List<Notice> notices) {
        List<Notice> list = new ArrayList<Notice>(notices);
        Collections.sort(list, new Comparator<Notice>() {
            @Override
            public int compare(Notice a, Notice b) {
                return b.AddDate.compareTo(a.AddDate);
            }
        });
        return list;
    }

    private List<String> names(List<String> userIds) {
        List<String> names = new ArrayList<String>();
        for (String userId : userIds) {
            names.add(displayName(userId));
        }
        return names;
    }

    /** A notice as the notice screen's NoticeModel. */
    private Map<String, Object> noticeModel(User user, Notice notice) {
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("NoticeId", notice.NoticeId);
        model.put("SenderId", notice.SenderId);
        model.put("SenderName", displayName(notice.SenderId));
        model.put("SenderPhoto", server.photo(server.user(notice.SenderId).UserPhoto));
        model.put("ShowTime", notice.AddDate.substring(0, 16));
        model.put("Remark", notice.Kind == 0 ? server.schoolClass(notice.ClassId).ClassName : server.data.School.SchoolName);
        model.put("Title", notice.Title);
        model.put("Content", notice.Content);
        model.put("ViewCount", notice.ViewUserIds.size());
        model.put("IsManage", notice.SenderId.equals(user.UserId) ? 1 : 0);
        List<String> goodUserIds = server.part(HomeApi.class).likerIds(notice.NoticeId, notice.GoodUserIds);
        model.put("IsGood", goodUserIds.contains(user.UserId) ? 1 : 0);
        model.put("GoodNum", goodUserIds.size());
        model.put("GoodList", names(goodUserIds));
        model.put("CommentNum", server.part(HomeApi.class).commentCount(notice.NoticeId));
        model.put("IsAllowComment", notice.IsAllowComment);
        List<Object> photos = new ArrayList<Object>();
        for (String photo : notice.Photos) {
            photos.add(accessory(photo, photo.substring(photo.lastIndexOf('/') + 1), 0, 0, server.photo(photo)));
        }
        model.put("PhotoVideoList", photos);
        model.put("VoiceList", new ArrayList<Object>());
        List<Object> links = new ArrayList<Object>();
        for (Attachment link : notice.Links) {
            links.add(accessory(link.FilePath, link.FileName, 2, 0, ""));
        }
        model.put("LinkList", links);
        List<Object> files = new ArrayList<Object>();
        for (Attachment file : notice.Files) {
            files.add(accessory(file.FilePath, file.FileName, 4, file.FileSize, ""));
        }
        model.put("FileList", files);
        return model;
    }

    private Map<String, Object> accessory(String path, String name, int type, long size, String thumbnail) {
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("Id", path);
        model.put("FileName", name);
        model.put("FilePath", path.startsWith("/") ? server.photo(path) : path);
        model.put("FileSize", size);
        model.put("FileType", type);
        model.put("Thumbnail", thumbnail);
        model.put("FileSecond", 0);
        return model;
    }

    /** A class or school notice as the feed's DynamicModel. */
    private Map<String, Object> noticeDynamic(User user, Notice notice) {
        Map<String, Object> model = dynamic(notice.NoticeId, TYPE_NOTICE[notice.Kind], notice.SenderId, notice.Content, notice.AddDate,
                notice.Photos, new ArrayList<Video>(), notice.GoodUserIds, user);
        model.put("DynamicTitle", notice.Title);
        model.put("IsAllowComment", notice.IsAllowComment);
        model.put("ViewNum", notice.ViewUserIds.size());
        model.put("ShowStatus", 1);
        if (!notice.Files.isEmpty()) {
            Attachment file = notice.Files.get(0);
            model.put("FileLink", link(file.FileName, server.photo(file.FilePath), String.valueOf(file.FileSize)));
        }
        if (!notice.Links.isEmpty()) {
            model.put("Link", link(notice.Links.get(0).FileName, notice.Links.get(0).FilePath, ""));
        }
        return model;
    }

    private static Map<String, Object> link(String title, String url, String size) {
        Map<String, Object> link = new LinkedHashMap<String, Object>();
        link.put("LinkTitle", title);
        link.put("LinkUrl", url);
        link.put("LinkLogo", "");
        link.put("FileSize", size);
        return link;
    }

    /** The DynamicModel fields common to notices and class records. */
    private Map<String, Object> dynamic(String id, int type, String senderId, String content, String addDate, List<String> photos,
                                        List<Video> videos, List<String> goodUserIds, User user) {
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("DynamicId", id);
        model.put("DynamicType", type);
        model.put("DynamicTitle", "");
        model.put("Content", content);
        model.put("SenderId", senderId);
        model.put("SenderName", displayName(senderId));
        model.put("SenderPhoto", server.photo(server.user(senderId).UserPhoto));
        model.put("AddDate", addDate);
        goodUserIds = server.part(HomeApi.class).likerIds(id, goodUserIds);
        model.put("IsAllowComment", 1);
        model.put("CommentNum", server.part(HomeApi.class).commentCount(id));
        model.put("IsManage", senderId.equals(user.UserId) ? 1 : 0);
        model.put("IsPraise", goodUserIds.contains(user.UserId) ? 1 : 0);
        model.put("PraiseCount", goodUserIds.size());
        model.put("PraiseUserNameList", names(goodUserIds));
        model.put("IsPrivate", 0);
        List<Object> images = new ArrayList<Object>();
        for (String photo : photos) {
            Map<String, Object> image = new LinkedHashMap<String, Object>();
            image.put("Id", photo);
            image.put("PhotoName", photo.substring(photo.lastIndexOf('/') + 1));
            image.put("Thumbnail", server.photo(photo));
            image.put("PhotoPath", server.photo(photo));
            image.put("Des", "");
            image.put("IsFavorite", favorites.contains(user.UserId + " " + photo) ? 1 : 0);
            image.put("IsManage", 0);
            image.put("AddDate", addDate);
            image.put("AdderId", senderId);
            image.put("Width", 0);
            image.put("Height", 0);
            images.add(image);
        }
        model.put("ImageList", images);
        List<Object> videoList = new ArrayList<Object>();
        for (Video video : videos) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("dynamicId", id);
            item.put("VideoName", video.VideoName);
            item.put("Thumbnail", server.photo(video.Thumbnail));
            item.put("Mp4Url", server.photo(video.VideoPath));
            item.put("Des", "");
            item.put("IsFavorite", favorites.contains(user.UserId + " " + video.VideoPath) ? 1 : 0);
            item.put("IsManage", 0);
            item.put("AddDate", addDate);
            item.put("AdderId", senderId);
            videoList.add(item);
        }
        model.put("VideoList", videoList);
        model.put("TagList", new ArrayList<String>());
        return model;
    }

    // ---------------------------------------------------------------- V-course

    private Object lesson(Call call) throws Refused {
        User user = call.user();
        if (call.is("/api/Lesson/GetLessonIndex")) {
            self(user, call.q("userId"));
            int seconds = 0;
            List<String> lessons = new ArrayList<String>();
            for (LessonView view : data.LessonViews) {
                if (view.UserId.equals(user.UserId)) {
                    seconds += view.PlaySecond;
                    if (!lessons.contains(view.LessonId)) {
                        lessons.add(view.LessonId);
                    }
                }
            }
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            model.put("StudyHours", String.format(Locale.ROOT, "%.1f", seconds / 3600.0));
            model.put("StudyLessons", String.valueOf(lessons.size()));
            List<Object> today = new ArrayList<Object>();
            for (Lesson lesson : data.Lessons) {
                if (lesson.LessonType == 1 && start(lesson).startsWith(today())) {
                    today.add(livingListModel(lesson));
                }
            }
            model.put("TodayLivingList", today);
            return model;
        }
        if (call.is("/api/Lesson/GetLessonList") || call.is("/api/Lesson/GetLivingList")) {
            self(user, call.q("userId"));
            boolean lives = call.is("/api/Lesson/GetLivingList");
            List<Lesson> lessons = new ArrayList<Lesson>();
            for (Lesson lesson : data.Lessons) {
                if ((lesson.LessonType != 0) == lives) {
                    lessons.add(lesson);
                }
            }
            Collections.sort(lessons, new Comparator<Lesson>() {
                @Override
                public int compare(Lesson a, Lesson b) {
                    return b.AddDate.compareTo(a.AddDate);
                }
            });
            int size = Math.max(1, ApiServer.parseInt(call.q("pageSize")));
            int from = Math.max(0, ApiServer.parseInt(call.q("pageIndex")) - 1) * size;
            List<Object> page = new ArrayList<Object>();
            for (Lesson lesson : lessons.subList(Math.min(from, lessons.size()), Math.min(from + size, lessons.size()))) {
                if (lives) {
                    page.add(livingListModel(lesson));
                } else {
                    Map<String, Object> model = new LinkedHashMap<String, Object>();
                    model.put("Id", lesson.Id);
                    model.put("Title", lesson.Title);
                    model.put("CoverImg", server.photo(lesson.CoverImg));
                    model.put("Author", displayName(lesson.AuthorId));
                    model.put("ViewStatistics", viewers(lesson) + "人已学");
                    page.add(model);
                }
            }
            return page;
        }
        if (call.is("/api/Lesson/GetLessonDetail")) {
            self(user, call.q("userId"));
            Lesson lesson = lesson(call.q("lessonId"));
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            model.put("Id", lesson.Id);
            model.put("Title", lesson.Title);
            model.put("Author", displayName(lesson.AuthorId));
            model.put("LessonType", lesson.LessonType);
            int done = 0;
            LessonView last = null;
            for (Video video : lesson.Videos) {
                LessonView view = view(user.UserId, lesson.Id, video.Id);
                if (watched(user.UserId, lesson, video)) {
                    done++;
                }
                if (view != null && (last == null || view.at >= last.at)) {
                    last = view;
                }
            }
            model.put("IsComplete", !lesson.Videos.isEmpty() && done == lesson.Videos.size() ? 1 : 0);
            model.put("StudyInfo", "已学" + done + "/" + lesson.Videos.size());
            model.put("ViewStatistics", viewers(lesson) + "人已学");
            model.put("IsAllowComment", lesson.IsAllowComment);
            model.put("IntroUrl", server.photo(lesson.IntroUrl));
            model.put("LivingStatus", livingStatus(lesson));
            model.put("LivingStartTime", lesson.LessonType == 0 ? "" : start(lesson));
            model.put("LivingUrl", "");
            List<Object> videos = new ArrayList<Object>();
            for (int i = 0; i < lesson.Videos.size(); i++) {
                Video video = lesson.Videos.get(i);
                LessonView view = view(user.UserId, lesson.Id, video.Id);
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("Id", video.Id);
                item.put("VideoName", video.VideoName);
                item.put("VideoPath", server.photo(video.VideoPath));
                item.put("CoverImg", server.photo(video.CoverImg));
                item.put("TotalSecond", video.TotalSecond);
                item.put("LastSecond", view == null ? 0 : view.LastSecond);
                item.put("IsCurrent", last == null ? (i == 0 ? 1 : 0) : (last.VideoId.equals(video.Id) ? 1 : 0));
                videos.add(item);
            }
            model.put("VideoList", videos);
            return model;
        }
        if (call.is("/api/Lesson/GetLivingInfo")) {
            Lesson lesson = lesson(call.q("lessonId"));
            if (lesson.LessonType == 0) {
                throw new Refused(400, "不是直播课");
            }
            User author = server.user(lesson.AuthorId);
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            model.put("LessonId", lesson.Id);
            model.put("RoomId", lesson.RoomId);
            model.put("AuthorId", lesson.AuthorId);
            model.put("AuthorName", displayName(lesson.AuthorId));
            model.put("AuthorPhoto", server.photo(author.UserPhoto));
            model.put("MiGroupId", lesson.MiGroupId);
            return model;
        }
        if (call.is("/api/Lesson/GetLessonStudentList")) {
            self(user, call.q("userId"));
            Lesson lesson = lesson(call.q("lessonId"));
            List<String> classIds = classIdsOf(user);
            List<Map<String, Object>> done = new ArrayList<Map<String, Object>>();
            List<Object> students = new ArrayList<Object>();
            int total = 0;
            for (Child child : server.data.Children) {
                if (!classIds.contains(child.ClassId)) {
                    continue;
                }
                total++;
                int finished = 0;
                for (Video video : lesson.Videos) {
                    for (Relation relation : server.data.Relations) {
                        if (relation.StudentId.equals(child.StudentId) && watched(relation.UserId, lesson, video)) {
                            finished++;
                            break;
                        }
                    }
                }
                boolean complete = !lesson.Videos.isEmpty() && finished == lesson.Videos.size();
                Map<String, Object> model = new LinkedHashMap<String, Object>();
                model.put("StudentName", child.StudentName);
                model.put("HeadPhoto", server.photo(child.StudentHeader));
                model.put("StudyInfo", complete ? "已学完" : "已学" + finished + "/" + lesson.Videos.size());
                students.add(model);
                if (complete) {
                    done.add(model);
                }
            }
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            model.put("CompleteNum", done.size());
            model.put("UnCompleteNum", total - done.size());
            model.put("CompleteRate", (total == 0 ? 0 : done.size() * 100 / total) + "%");
            model.put("TopThree", new ArrayList<Object>(done.subList(0, Math.min(3, done.size()))));
            model.put("StudentList", students);
            return model;
        }
        if (call.is("/api/Lesson/AddLessonView") && call.method.equals("POST")) {
            JsonObject body = call.json();
            self(user, ApiServer.string(body, "UserId"));
            Lesson lesson = lesson(ApiServer.string(body, "LessonId"));
            String videoId = ApiServer.string(body, "VideoId");
            boolean known = false;
            for (Video video : lesson.Videos) {
                known |= video.Id.equals(videoId);
            }
            if (!known) {
                throw new Refused(400, "视频不存在");
            }
            LessonView view = view(user.UserId, lesson.Id, videoId);
            if (view == null) {
                view = new LessonView();
                view.UserId = user.UserId;
                view.LessonId = lesson.Id;
                view.VideoId = videoId;
                data.LessonViews.add(view);
            }
            view.PlaySecond += Math.max(0, ApiServer.parseInt(ApiServer.string(body, "PlaySecond")));
            view.LastSecond = ApiServer.parseInt(ApiServer.string(body, "LastSecond"));
            view.at = System.nanoTime();
            view.posts++;
            return "true";
        }
        if (call.is("/api/Lesson/AddAirPlayRecord") && call.method.equals("POST")) {
            JsonObject body = call.json();
            self(user, ApiServer.string(body, "UserId"));
            AirPlay airPlay = new AirPlay();
            airPlay.Id = ApiServer.string(body, "Id");
            airPlay.UserId = user.UserId;
            airPlay.VideoPath = ApiServer.string(body, "VideoPath");
            if (airPlay.Id.isEmpty() || airPlay.VideoPath.isEmpty()) {
                throw new Refused(400, "投屏记录不完整");
            }
            airPlays.put(airPlay.Id, airPlay);
            return "true";
        }
        if (call.is("/api/Lesson/UpdateAirPlaySuccess") && call.method.equals("POST")) {
            AirPlay airPlay = airPlays.get(call.q("id"));
            if (airPlay == null || !airPlay.UserId.equals(user.UserId)) {
                throw new Refused(400, "投屏记录不存在");
            }
            airPlay.success = true;
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    private Lesson lesson(String id) throws Refused {
        for (Lesson lesson : data.Lessons) {
            if (lesson.Id.equals(id)) {
                return lesson;
            }
        }
        throw new Refused(400, "课程不存在");
    }

    private LessonView view(String userId, String lessonId, String videoId) {
        for (LessonView view : data.LessonViews) {
            if (view.UserId.equals(userId) && view.LessonId.equals(lessonId) && view.VideoId.equals(videoId)) {
                return view;
            }
        }
        return null;
    }

    /** Whether the user watched nine tenths of the video or more. */
    private boolean watched(String userId, Lesson lesson, Video video) {
        LessonView view = view(userId, lesson.Id, video.Id);
        return view != null && view.PlaySecond >= video.TotalSecond * 9 / 10;
    }

    /**
     * The study time kept for the user and that video, as "played=seconds last=second posts=n"
     * (posts: the records the app sent this run), or null (for a test that looks at what was kept).
     */
    public synchronized String studyRecord(String userId, String lessonId, String videoId) {
        LessonView view = view(userId, lessonId, videoId);
        return view == null ? null : "played=" + view.PlaySecond + " last=" + view.LastSecond + " posts=" + view.posts;
    }

    private int viewers(Lesson lesson) {
        List<String> users = new ArrayList<String>();
        for (LessonView view : data.LessonViews) {
            if (view.LessonId.equals(lesson.Id) && !users.contains(view.UserId)) {
                users.add(view.UserId);
            }
        }
        return users.size();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private static String start(Lesson lesson) {
        return lesson.DailyStart != null ? today() + " " + lesson.DailyStart + ":00" : nonNull(lesson.LivingStartTime);
    }

    private static String end(Lesson lesson) {
        return lesson.DailyEnd != null ? today() + " " + lesson.DailyEnd + ":00" : nonNull(lesson.LivingEndTime);
    }

    /** 0 not begun, 1 on air, 2 over. */
    private static int livingStatus(Lesson lesson) {
        if (lesson.LessonType == 0) {
            return 0;
        }
        String now = ApiServer.now();
        return now.compareTo(start(lesson)) < 0 ? 0 : now.compareTo(end(lesson)) < 0 ? 1 : 2;
    }

    private Map<String, Object> livingListModel(Lesson lesson) {
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("Id", lesson.Id);
        model.put("Title", lesson.Title);
        model.put("CoverImg", server.photo(lesson.CoverImg));
        model.put("Author", displayName(lesson.AuthorId));
        model.put("LessonType", lesson.LessonType);
        model.put("LivingStatus", livingStatus(lesson));
        model.put("LivingStartTime", start(lesson));
        return model;
    }

    // ---------------------------------------------------------------- articles

    private Object news(Call call) throws Refused {
        User user = call.user();
        if (call.is("/api/News/GetNewsTypeList")) {
            List<Object> types = new ArrayList<Object>();
            for (NewsType type : data.NewsTypes) {
                Map<String, Object> model = new LinkedHashMap<String, Object>();
                model.put("Id", type.Id);
                model.put("DicName", type.DicName);
                model.put("Tag", "");
                types.add(model);
            }
            return types;
        }
        if (call.is("/api/News/GetNewsListByType")) {
            server.childOf(user, call.q("studentId"));
            List<News> list = new ArrayList<News>();
            String before = call.q("startDate") == null ? "" : call.q("startDate").trim();
            for (News news : data.News) {
                if (news.TypeId.equals(call.q("typeId")) && (before.isEmpty() || news.ActiveDate.compareTo(before) < 0)) {
                    list.add(news);
                }
            }
            Collections.sort(list, new Comparator<News>() {
                @Override
                public int compare(News a, News b) {
                    return b.ActiveDate.compareTo(a.ActiveDate);
                }
            });
            List<Object> page = new ArrayList<Object>();
            for (News news : list.subList(0, Math.min(list.size(), Math.max(1, ApiServer.parseInt(call.q("onePageNum")))))) {
                Map<String, Object> model = new LinkedHashMap<String, Object>();
                model.put("NewsId", news.NewsId);
                model.put("Title", news.Title);
                model.put("Summary", news.Summary);
                model.put("Banner", "");
                model.put("CoverImg", server.photo(news.CoverImg));
                model.put("NewsStyle", 0);
                model.put("CommentNum", comments(news.NewsId).size());
                model.put("NewsUrl", server.photo(news.NewsUrl));
                model.put("ActiveDate", news.ActiveDate);
                model.put("ViewNum", news.ViewNum);
                page.add(model);
            }
            return page;
        }
        if (call.is("/api/News/GetNewsInfo") || call.is("/api/News/GetNewsInfoV2")) {
            self(user, call.q("userId"));
            server.childOf(user, call.q("studentId"));
            News news = news(call.q("newsId"));
            news.ViewNum++;
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            model.put("NewsId", news.NewsId);
            model.put("Title", news.Title);
            model.put("ActiveDate", news.ActiveDate);
            model.put("CoverImg", server.photo(news.CoverImg));
            model.put("Summary", news.Summary);
            model.put("NewsStyle", 0);
            model.put("ViewNum", news.ViewNum);
            model.put("CommentNum", comments(news.NewsId).size());
            List<String> goodUserIds = server.part(HomeApi.class).likerIds(news.NewsId, news.GoodUserIds);
            model.put("GoodNum", goodUserIds.size());
            model.put("IsGood", goodUserIds.contains(user.UserId) ? 1 : 0);
            model.put("NewsUrl", server.photo(news.NewsUrl));
            model.put("IsAllowShare", true);
            return model;
        }
        if (call.is("/api/News/AddNewsComment") && call.method.equals("POST")) {
            JsonObject body = call.json();
            self(user, ApiServer.string(body, "UserId"));
            News news = news(ApiServer.string(body, "NewsId"));
            String content = ApiServer.string(body, "Content").trim();
            if (content.isEmpty()) {
                throw new Refused(400, "评论内容不能为空");
            }
            NewsComment comment = new NewsComment();
            comment.Id = ApiServer.string(body, "CommentId").isEmpty() ? server.newId("nc") : ApiServer.string(body, "CommentId");
            comment.NewsId = news.NewsId;
            comment.UserId = user.UserId;
            comment.StudentId = ApiServer.string(body, "StudentId");
            comment.Content = content;
            comment.AddDate = ApiServer.now();
            comment.ReplyId = ApiServer.string(body, "ReplyId");
            comment.ParentId = ApiServer.string(body, "ParentId").isEmpty() ? comment.ReplyId : ApiServer.string(body, "ParentId");
            if (!comment.ReplyId.isEmpty()) {
                comment(comment.ReplyId);
            }
            comment.GoodUserIds = new ArrayList<String>();
            data.NewsComments.add(comment);
            return "true";
        }
        if (call.is("/api/News/DelNewsComment") || call.path.startsWith("/api/news/delnewscomment/")) {
            String id = call.is("/api/News/DelNewsComment") ? call.q("id") : call.path.substring("/api/news/delnewscomment/".length());
            NewsComment comment = comment(id);
            if (!comment.UserId.equals(user.UserId)) {
                throw new Refused(403, "只能删除自己的评论");
            }
            List<NewsComment> gone = new ArrayList<NewsComment>();
            for (NewsComment c : data.NewsComments) {
                if (c == comment || id.equals(c.ParentId)) {
                    gone.add(c);
                }
            }
            data.NewsComments.removeAll(gone);
            return "true";
        }
        if (call.is("/api/News/AddNewsCommentGood") && call.method.equals("POST")) {
            self(user, call.q("userId"));
            NewsComment comment = comment(call.q("commentId"));
            if (!comment.GoodUserIds.contains(user.UserId)) {
                comment.GoodUserIds.add(user.UserId);
            }
            return "true";
        }
        if (call.is("/api/News/GetClassCommentList") || call.is("/api/News/GetNewCommentList")
                || call.is("/api/News/GetArticleCommentList")) {
            self(user, call.q("userId"));
            News news = news(call.q("newsId"));
            boolean sameClass = call.is("/api/News/GetClassCommentList") || "1".equals(call.q("isSameClass"));
            List<String> classIds = classIdsOf(user);
            String before = call.q("startDate") == null ? "" : call.q("startDate").trim();
            List<Object> page = new ArrayList<Object>();
            int max = Math.max(1, ApiServer.parseInt(call.q("onePageNum")));
            for (NewsComment comment : comments(news.NewsId)) {
                boolean inClass = !empty(comment.StudentId) && classIds.contains(server.child(comment.StudentId).ClassId);
                if (empty(comment.ParentId) && (!sameClass || inClass) && (before.isEmpty() || comment.AddDate.compareTo(before) < 0)
                        && page.size() < max) {
                    page.add(commentModel(user, comment, true));
                }
            }
            return page;
        }
        if (call.is("/api/News/GetArticleCommentDetail")) {
            self(user, call.q("userId"));
            News news = news(call.q("articleId"));
            NewsComment comment = comment(call.q("commentId"));
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            model.put("ArticleId", news.NewsId);
            model.put("ArticleTitle", news.Title);
            model.put("ArticleCoverImg", server.photo(news.CoverImg));
            model.put("Comment", commentModel(user, empty(comment.ParentId) ? comment : comment(comment.ParentId), true));
            return model;
        }
        if (call.is("/api/News/GetLastestArticleCommentList") || call.is("/api/News/GetLastestArticleCommentAmount")) {
            self(user, call.q("userId"));
            List<NewsComment> replies = new ArrayList<NewsComment>();
            for (NewsComment comment : comments(null)) {
                if (!empty(comment.ReplyId) && !comment.UserId.equals(user.UserId) && commentOwner(comment.ReplyId).equals(user.UserId)) {
                    replies.add(comment);
                }
            }
            if (call.is("/api/News/GetLastestArticleCommentAmount")) {
                Map<String, Object> model = new LinkedHashMap<String, Object>();
                model.put("HeadPhoto", replies.isEmpty() ? "" : server.photo(server.user(replies.get(0).UserId).UserPhoto));
                model.put("CommentCount", replies.size());
                return model;
            }
            String before = call.q("startDate") == null ? "" : call.q("startDate").trim();
            List<Object> page = new ArrayList<Object>();
            int max = Math.max(1, ApiServer.parseInt(call.q("onePageNum")));
            for (NewsComment reply : replies) {
                if ((before.isEmpty() || reply.AddDate.compareTo(before) < 0) && page.size() < max) {
                    News news = news(reply.NewsId);
                    Map<String, Object> model = new LinkedHashMap<String, Object>();
                    model.put("CommentId", reply.Id);
                    model.put("CreatorName", displayName(reply.UserId));
                    model.put("CreatorHeadPhoto", server.photo(server.user(reply.UserId).UserPhoto));
                    model.put("CreatorTime", reply.AddDate);
                    model.put("CommentContent", reply.Content);
                    model.put("CommentObjectId", news.NewsId);
                    model.put("CommentObjectCoverImg", server.photo(news.CoverImg));
                    model.put("ReplyToName", displayName(user.UserId));
                    model.put("CommentObjectType", 3);
                    model.put("IsVideo", 0);
                    page.add(model);
                }
            }
            return page;
        }
        return ApiServer.UNANSWERED;
    }

    /** The comments on an article, oldest first, as "user id: content" (for a test that looks at what the app sent). */
    public synchronized List<String> newsComments(String newsId) {
        List<String> list = new ArrayList<String>();
        for (NewsComment comment : data.NewsComments) {
            if (comment.NewsId.equals(newsId)) {
                list.add(comment.UserId + ": " + comment.Content);
            }
        }
        return list;
    }

    private News news(String id) throws Refused {
        for (News news : data.News) {
            if (news.NewsId.equals(id)) {
                return news;
            }
        }
        throw new Refused(400, "文章不存在");
    }

    /** The comments of an article (of all, for null), newest first. */
    private List<NewsComment> comments(String newsId) {
        List<NewsComment> list = new ArrayList<NewsComment>();
        for (NewsComment comment : data.NewsComments) {
            if (newsId == null || comment.NewsId.equals(newsId)) {
                list.add(comment);
            }
        }
        Collections.sort(list, new Comparator<NewsComment>() {
            @Override
            public int compare(NewsComment a, NewsComment b) {
                return b.AddDate.compareTo(a.AddDate);
            }
        });
        return list;
    }

    private NewsComment comment(String id) throws Refused {
        for (NewsComment comment : data.NewsComments) {
            if (comment.Id.equals(id)) {
                return comment;
            }
        }
        throw new Refused(400, "评论不存在");
    }

    private String commentOwner(String id) {
        for (NewsComment comment : data.NewsComments) {
            if (comment.Id.equals(id)) {
                return comment.UserId;
            }
        }
        return "";
    }

    private Map<String, Object> commentModel(User user, NewsComment comment, boolean withReplies) {
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("Id", comment.Id);
        model.put("ReplyId", nonNull(comment.ReplyId));
        model.put("ParentId", nonNull(comment.ParentId));
        model.put("UserName", displayName(comment.UserId));
        model.put("HeadPhoto", server.photo(server.user(comment.UserId).UserPhoto));
        model.put("Content", comment.Content);
        model.put("AddDate", comment.AddDate);
        model.put("AdderId", comment.UserId);
        model.put("GoodNum", comment.GoodUserIds.size());
        model.put("IsGood", comment.GoodUserIds.contains(user.UserId) ? 1 : 0);
        model.put("IsManage", comment.UserId.equals(user.UserId) ? 1 : 0);
        model.put("ReplyUserName", empty(comment.ReplyId) ? "" : displayName(commentOwner(comment.ReplyId)));
        List<Object> children = new ArrayList<Object>();
        if (withReplies) {
            List<NewsComment> replies = comments(comment.NewsId);
            Collections.reverse(replies);
            for (NewsComment reply : replies) {
                if (comment.Id.equals(reply.ParentId)) {
                    children.add(commentModel(user, reply, false));
                }
            }
        }
        model.put("ChildCommentList", children);
        return model;
    }

    // ---------------------------------------------------------------- class records

    private Object classRecord(Call call) throws Refused {
        User user = call.user();
        if (call.is("/api/ClassRecord/JoinFavorite") || call.is("/api/ClassRecord/CancelFavorite")) {
            JsonObject body = call.json();
            server.childOf(user, ApiServer.string(body, "StudentId"));
            String resId = ApiServer.string(body, "ResId");
            if (!isRecordFile(resId)) {
                throw new Refused(400, "文件不存在");
            }
            favorites.remove(user.UserId + " " + resId);
            if (call.is("/api/ClassRecord/JoinFavorite")) {
                favorites.add(user.UserId + " " + resId);
            }
            return "true";
        }
        Child child = server.childOf(user, call.q("studentId"));
        List<ClassRecord> records = new ArrayList<ClassRecord>();
        for (ClassRecord record : data.ClassRecords) {
            if (record.ClassId.equals(child.ClassId)) {
                records.add(record);
            }
        }
        Collections.sort(records, new Comparator<ClassRecord>() {
            @Override
            public int compare(ClassRecord a, ClassRecord b) {
                return b.AddDate.compareTo(a.AddDate);
            }
        });
        String before = call.q("firstDate") == null ? "" : call.q("firstDate").trim();
        int max = Math.max(1, ApiServer.parseInt(call.q("onePageNum")));
        if (call.is("/api/ClassRecord/GetClassRecordList") || call.is("/api/ClassRecord/GetClassRecordListByDate")) {
            self(user, call.q("userId"));
            String search = call.q("searchContent") == null ? "" : call.q("searchContent").trim();
            List<Object> page = new ArrayList<Object>();
            for (ClassRecord record : records) {
                boolean in = call.is("/api/ClassRecord/GetClassRecordListByDate")
                        ? record.AddDate.startsWith(nonNull(call.q("date")).trim())
                        : (before.isEmpty() || record.AddDate.compareTo(before) < 0)
                        && (search.isEmpty() || record.Content.contains(search) || record.Tags.contains(search))
                        && page.size() < max;
                if (in) {
                    page.add(recordDynamic(user, record));
                }
            }
            return page;
        }
        if (call.is("/api/ClassRecord/GetClassRecordInfo")) {
            self(user, call.q("userId"));
            for (ClassRecord record : records) {
                if (record.RecordId.equals(call.q("recordId"))) {
                    return recordDynamic(user, record);
                }
            }
            // a class-notice push opens its notice by this call too (PushDistributeUtils.goToDynamicUi)
            for (Notice notice : data.Notices) {
                if (notice.Kind == 0 && notice.ClassId.equals(child.ClassId) && notice.NoticeId.equals(call.q("recordId"))) {
                    return noticeDynamic(user, notice);
                }
            }
            throw new Refused(400, "记录不存在");
        }
        if (call.is("/api/ClassRecord/GetRecordTypeList")) {
            Map<String, Map<String, Object>> albums = new LinkedHashMap<String, Map<String, Object>>();
            for (ClassRecord record : records) {
                for (String tag : record.Tags) {
                    Map<String, Object> album = albums.get(tag);
                    if (album == null) {
                        album = new LinkedHashMap<String, Object>();
                        album.put("AlbumId", tag);
                        album.put("AlbumName", tag);
                        album.put("CoverImg", record.Photos.isEmpty() ? "" : server.photo(record.Photos.get(0)));
                        album.put("Des", "");
                        album.put("AlbumType", 1);
                        album.put("PhotoNum", 0);
                        album.put("VideoNum", 0);
                        album.put("IsManage", 0);
                        album.put("AdderId", record.SenderId);
                        albums.put(tag, album);
                    }
                    album.put("PhotoNum", (Integer) album.get("PhotoNum") + record.Photos.size());
                    album.put("VideoNum", (Integer) album.get("VideoNum") + record.Videos.size());
                }
            }
            return new ArrayList<Object>(albums.values());
        }
        if (call.is("/api/ClassRecord/GetClassPhotoAndVideoList") || call.is("/api/ClassRecord/GetRelationRecordList")) {
            boolean mine = call.is("/api/ClassRecord/GetRelationRecordList");
            String searchType = nonNull(call.q("searchType"));
            List<Object> files = new ArrayList<Object>();
            for (ClassRecord record : records) {
                boolean in = mine ? record.StudentIds.contains(child.StudentId) : record.Tags.contains(call.q("tag"));
                if (!in || !before.isEmpty() && record.AddDate.compareTo(before) >= 0) {
                    continue;
                }
                if (!"2".equals(searchType)) {
                    for (String photo : record.Photos) {
                        files.add(recordFile(user, child, record, photo, server.photo(photo), 0, mine));
                    }
                }
                if (!"1".equals(searchType)) {
                    for (Video video : record.Videos) {
                        files.add(recordFile(user, child, record, video.VideoPath, server.photo(video.Thumbnail), 1, mine));
                    }
                }
            }
            return new ArrayList<Object>(files.subList(0, Math.min(max, files.size())));
        }
        return ApiServer.UNANSWERED;
    }

    private boolean isRecordFile(String path) {
        for (ClassRecord record : data.ClassRecords) {
            if (record.Photos.contains(path)) {
                return true;
            }
            for (Video video : record.Videos) {
                if (video.VideoPath.equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Map<String, Object> recordDynamic(User user, ClassRecord record) {
        Map<String, Object> model = dynamic(record.RecordId, TYPE_CLASS_RECORD, record.SenderId, record.Content, record.AddDate,
                record.Photos, record.Videos, record.GoodUserIds, user);
        model.put("TagList", record.Tags);
        // nothing is paid for on this server: only the records of the free service are shown
        model.put("ShowStatus", record.IsFree == 1 ? 1 : 0);
        return model;
    }

    private Map<String, Object> recordFile(User user, Child child, ClassRecord record, String path, String thumbnail, int type, boolean mine) {
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("Id", path);
        model.put("AlbumName", record.Tags.isEmpty() ? "" : record.Tags.get(0));
        model.put("FileName", path.substring(path.lastIndexOf('/') + 1));
        model.put("Thumbnail", thumbnail);
        model.put("FilePath", server.photo(path));
        model.put("Des", record.Content);
        model.put("FileType", type);
        model.put("IsFavorite", favorites.contains(user.UserId + " " + path) ? 1 : 0);
        model.put("IsManage", 0);
        model.put("AddDate", record.AddDate);
        model.put("AdderId", record.SenderId);
        if (mine) {
            model.put("Age", age(child.Birthday, record.AddDate));
            model.put("IsAuto", 0);
        }
        return model;
    }

    /** The child's age on that day, as "4岁9个月". */
    private static String age(String birthday, String date) {
        Calendar born = calendar(birthday);
        Calendar on = calendar(date);
        int months = (on.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12 + on.get(Calendar.MONTH) - born.get(Calendar.MONTH);
        if (on.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        return months / 12 + "岁" + months % 12 + "个月";
    }

    // ---------------------------------------------------------------- timetable

    private Object courseTable(Call call) throws Refused {
        User user = call.user();
        if (call.is("/api/CourseTable/GetSemesterWeekList")) {
            Child child = server.childOf(user, call.q("studentId"));
            Calendar[] semester = semester(new Date());
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            model.put("ClassId", child.ClassId);
            model.put("ClassName", server.schoolClass(child.ClassId).ClassName);
            model.put("SemesterName", semesterName(semester[0]));
            List<Object> weeks = new ArrayList<Object>();
            Calendar monday = (Calendar) semester[0].clone();
            while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                monday.add(Calendar.DAY_OF_MONTH, -1);
            }
            for (int week = 1; !monday.after(semester[1]); week++) {
                Calendar friday = (Calendar) monday.clone();
                friday.add(Calendar.DAY_OF_MONTH, 6);
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("WeekName", "第" + week + "周");
                item.put("StartDate", day(monday));
                item.put("EndDate", day(friday));
                weeks.add(item);
                monday.add(Calendar.DAY_OF_MONTH, 7);
            }
            model.put("WeekList", weeks);
            List<Object> list = new ArrayList<Object>();
            list.add(model);
            return list;
        }
        if (call.is("/api/CourseTable/GetCourseTableList")) {
            if (!classIdsOf(user).contains(call.q("classId"))) {
                throw new Refused(403, "无权访问");
            }
            List<Object> days = new ArrayList<Object>();
            for (int weekDay = 1; weekDay <= 5; weekDay++) {
                for (String amPm : new String[]{"上午", "下午"}) {
                    List<Object> courses = new ArrayList<Object>();
                    for (Course course : data.Courses) {
                        if (course.WeekDay == weekDay && course.AmPm.equals(amPm)) {
                            Map<String, Object> item = new LinkedHashMap<String, Object>();
                            item.put("CourseName", course.CourseName);
                            item.put("CourseRecordId", course.CourseRecordId);
                            item.put("IsShare", 0);
                            item.put("IsCourseRecord", 1);
                            item.put("IsCourseware", 0);
                            courses.add(item);
                        }
                    }
                    Map<String, Object> model = new LinkedHashMap<String, Object>();
                    model.put("WeekName", WEEK_DAYS[weekDay - 1]);
                    model.put("AM_PM", amPm);
                    model.put("CourseList", courses);
                    days.add(model);
                }
            }
            return days;
        }
        if (call.is("/api/CourseTable/GetSingleRecord")) {
            for (Course course : data.Courses) {
                if (course.CourseRecordId.equals(call.q("courseRecordId"))) {
                    Map<String, Object> model = new LinkedHashMap<String, Object>();
                    model.put("CourseRecordId", course.CourseRecordId);
                    model.put("CourseName", course.CourseName);
                    model.put("ThemePath", "");
                    model.put("CourseRecordDate", WEEK_DAYS[course.WeekDay - 1] + course.AmPm);
                    model.put("GradeName", "");
                    model.put("SubjectName", course.CourseName.split("：")[0]);
                    model.put("CourseSummary", course.Summary);
                    model.put("ResList", new ArrayList<Object>());
                    model.put("RecordPhotoList", new ArrayList<Object>());
                    model.put("RecordVideoList", new ArrayList<Object>());
                    model.put("AppraiseList", new ArrayList<Object>());
                    return model;
                }
            }
            throw new Refused(400, "课程记录不存在");
        }
        return ApiServer.UNANSWERED;
    }

    /** The semester of that day: from September 1 to January 31, or from February 1 to July 31 (the summer belongs to the next). */
    private static Calendar[] semester(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        int year = day.get(Calendar.YEAR);
        int month = day.get(Calendar.MONTH);
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.clear();
        end.clear();
        if (month >= Calendar.FEBRUARY && month < Calendar.AUGUST) {
            start.set(year, Calendar.FEBRUARY, 1);
            end.set(year, Calendar.JULY, 31);
        } else {
            int from = month == Calendar.JANUARY ? year - 1 : year;
            start.set(from, Calendar.SEPTEMBER, 1);
            end.set(from + 1, Calendar.JANUARY, 31);
        }
        return new Calendar[]{start, end};
    }

    private static String semesterName(Calendar start) {
        int year = start.get(Calendar.YEAR);
        return start.get(Calendar.MONTH) == Calendar.SEPTEMBER ? year + "-" + (year + 1) + "学年第一学期"
                : (year - 1) + "-" + year + "学年第二学期";
    }

    // ---------------------------------------------------------------- menus

    private Object food(Call call) throws Refused {
        User user = call.user();
        Child child;
        if (call.q("studentId") != null) {
            child = server.childOf(user, call.q("studentId"));
        } else {
            if (!classIdsOf(user).contains(call.q("classId")) || !server.data.School.SchoolId.equals(call.q("schoolId"))) {
                throw new Refused(403, "无权访问");
            }
            child = null;
        }
        if (call.is("/api/Food/GetSemesterListByStudent")) {
            List<Object> list = new ArrayList<Object>();
            Calendar[] current = semester(new Date());
            Calendar earlier = (Calendar) current[0].clone();
            // two months back: one month back is August, which counts to the term it leads into
            earlier.add(Calendar.MONTH, -2);
            for (Calendar[] semester : new Calendar[][]{current, semester(earlier.getTime())}) {
                Map<String, Object> model = new LinkedHashMap<String, Object>();
                model.put("SemesterId", day(semester[0]));
                model.put("SemesterName", semesterName(semester[0]));
                model.put("ClassId", child.ClassId);
                model.put("ClassName", server.schoolClass(child.ClassId).ClassName);
                model.put("StartDate", day(semester[0]));
                model.put("EndDate", day(semester[1]));
                model.put("IsCurrent", semester == current ? 1 : 0);
                list.add(model);
            }
            return list;
        }
        if (call.is("/api/Food/GetFoodWeekList")) {
            Calendar chosen = calendar(nonNull(call.q("chooseDate")).trim());
            if (child == null) {
                // the day's menu by meal (ChildRecipesActivity)
                int weekDay = (chosen.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                List<Object> meals = new ArrayList<Object>();
                for (MenuItem item : data.Menu) {
                    if (item.WeekDay == weekDay) {
                        List<Object> foods = new ArrayList<Object>();
                        for (int i = 0; i < item.Foods.size(); i++) {
                            Map<String, Object> food = new LinkedHashMap<String, Object>();
                            food.put("FoodId", weekDay + "-" + item.CookType + "-" + i);
                            food.put("FoodName", item.Foods.get(i));
                            food.put("FoodInfo", "");
                            food.put("FoodIcon", "");
                            food.put("OrderNum", i + 1);
                            foods.add(food);
                        }
                        Map<String, Object> meal = new LinkedHashMap<String, Object>();
                        meal.put("CookType", item.CookType);
                        meal.put("CookTypeIcon", server.photo(data.CookTypeIcons.get(item.CookType)));
                        meal.put("FoodList", foods);
                        meals.add(meal);
                    }
                }
                return meals;
            }
            // the week's menu by day (CookBookNewActivity)
            Calendar monday = (Calendar) chosen.clone();
            while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                monday.add(Calendar.DAY_OF_MONTH, -1);
            }
            // a page for each of the seven day tabs; a day without meals has an empty list
            List<Object> days = new ArrayList<Object>();
            for (int weekDay = 1; weekDay <= 7; weekDay++) {
                List<Object> foods = new ArrayList<Object>();
                for (MenuItem item : data.Menu) {
                    if (item.WeekDay == weekDay) {
                        Map<String, Object> dic = new LinkedHashMap<String, Object>();
                        // FoodFragment shows Id as the meal, DicName as its dishes, and Tag as the meal's icon code 1-6
                        dic.put("Id", item.CookType);
                        dic.put("DicName", String.join("、", item.Foods));
                        dic.put("Tag", String.valueOf(java.util.Arrays.asList("早餐", "早点", "午餐", "午点", "晚餐", "晚点").indexOf(item.CookType) + 1));
                        foods.add(dic);
                    }
                }
                Map<String, Object> day = new LinkedHashMap<String, Object>();
                day.put("DayName", WEEK_DAYS[weekDay - 1]);
                day.put("FoodDate", day(monday));
                day.put("FoodList", foods);
                days.add(day);
                monday.add(Calendar.DAY_OF_MONTH, 1);
            }
            return days;
        }
        return ApiServer.UNANSWERED;
    }

    // ---------------------------------------------------------------- week reports

    private Object weekReport(Call call) throws Refused {
        User user = call.user();
        if (call.is("/api/WeekReport/GetWeekReportList")) {
            Child child = server.childOf(user, call.q("studentId"));
            String before = nonNull(call.q("firstDate")).trim();
            List<WeekReport> reports = new ArrayList<WeekReport>();
            for (WeekReport report : data.WeekReports) {
                if (report.StudentId.equals(child.StudentId) && (before.isEmpty() || report.AddDate.compareTo(before) < 0)) {
                    reports.add(report);
                }
            }
            Collections.sort(reports, new Comparator<WeekReport>() {
                @Override
                public int compare(WeekReport a, WeekReport b) {
                    return b.AddDate.compareTo(a.AddDate);
                }
            });
            List<Object> page = new ArrayList<Object>();
            for (WeekReport report : reports.subList(0, Math.min(reports.size(), Math.max(1, ApiServer.parseInt(call.q("onePageNum")))))) {
                page.add(weekReportModel(report));
            }
            return page;
        }
        if (call.is("/api/WeekReport/GetSingleWeekReport")) {
            for (WeekReport report : data.WeekReports) {
                if (report.Id.equals(call.q("reportId"))) {
                    server.childOf(user, report.StudentId);
                    return weekReportModel(report);
                }
            }
            throw new Refused(400, "周报不存在");
        }
        return ApiServer.UNANSWERED;
    }

    private Map<String, Object> weekReportModel(WeekReport report) {
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("Id", report.Id);
        model.put("ReportName", report.ReportName);
        model.put("Url", server.photo(report.Url));
        model.put("AddDate", report.AddDate);
        return model;
    }

    // ---------------------------------------------------------------- helpers

    /** Refuses a call made for another user than the token's. */
    private static void self(User user, String userId) throws Refused {
        if (!user.UserId.equals(userId)) {
            throw new Refused(403, "无权访问");
        }
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private static String day(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(calendar.getTime());
    }

    /** A day as the app sends it ("yyyy-MM-dd" with or without the time, or "yyyy年MM月dd日"); today if it is none. */
    private static Calendar calendar(String text) {
        Calendar calendar = Calendar.getInstance();
        for (String pattern : new String[]{"yyyy-MM-dd", "yyyy年MM月dd日"}) {
            try {
                calendar.setTime(new SimpleDateFormat(pattern, Locale.ROOT).parse(text));
                return calendar;
            } catch (ParseException e) {
                // the next pattern
            }
        }
        calendar.setTime(new Date());
        return calendar;
    }

    private static long time(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
