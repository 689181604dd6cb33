/*
 * Keeps chat data in one SQLite database behind a lazily created singleton; every public method
 * except getInstance is synchronized on that instance. ChatDBHelper.onCreate makes three tables:
 * chat_info, where a chat is identified by ChatId plus SelfUserId; chat_msg, keyed by MsgId; and
 * chat_user, keyed by ChatUserId. All message reads, counts, read-marking and deletes build their
 * condition with chatWhere, which returns the WHERE text and appends its bind values to the
 * caller's list, so any further placeholders must be appended after it. Deleting a chat only sets
 * IsDel on chat_info while deleting its messages for real, and saving the chat again resets IsDel
 * to 0.
 */
package growing.interflow.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;

import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.ChatUserModel;
import growing.interflow.model.MsgModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * 聊天本地存储：会话（chat_info）、消息（chat_msg）、通讯录（chat_user）
 * 单聊的消息用双方用户ID查询（不分先后），群聊的消息用群ID查询
 */
public class ChatSqlIoUtils {
    /**
     * 每次从本地读取的消息条数
     */
    private static final int ONE_PAGE_NUM = 20;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ChatSqlIoUtils instance;
    private ChatDBHelper helper;
    private Gson gson = new Gson();

    private ChatSqlIoUtils(Context context) {
        // Keeps the application context so the long-lived singleton does not hold an Activity.
        helper = new ChatDBHelper(context.getApplicationContext());
    }

    /**
     * Only the first caller's context is used; the context passed on later calls is ignored.
     */
    public static ChatSqlIoUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatSqlIoUtils.class) {
                if (instance == null) {
                    instance = new ChatSqlIoUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * 打开（首次创建）聊天数据库
     */
    public synchronized void init() {
        // Opening the writable database runs ChatDBHelper.onCreate on first use, so the tables
        // exist before any query.
        helper.getWritableDatabase();
    }

    //region 通讯录

    /**
     * 本地通讯录人数
     */
    public synchronized int isLocalChatUserModelCount() {
        return count("select count(*) from chat_user", new String[]{});
    }

    /**
     * 保存（或更新）一个联系人
     */
    public synchronized void addLocalChatUserModel(ChatUserModel model) {
        if (model == null || TextUtils.isEmpty(model.getChatUserId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ChatUserId", model.getChatUserId());
        values.put("ChatStudentId", model.getChatStudentId());
        values.put("SelfUserId", model.getSelfUserId());
        values.put("SelfStudentId", model.getSelfStudentId());
        values.put("UserName", model.getUserName());
        values.put("UserPhoto", model.getUserPhoto());
        values.put("Phone", model.getPhone());
        values.put("UserType", model.getUserType());
        // replace is SQLite's insert-or-replace on the ChatUserId primary key, so saving a known
        // contact overwrites the whole row; a model without an ID is skipped because it could not
        // be keyed.
        helper.getWritableDatabase().replace("chat_user", null, values);
    }

    /**
     * 全部联系人
     */
    public synchronized ArrayList<ChatUserModel> getLocalChatUserModel() {
        ArrayList<ChatUserModel> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from chat_user", new String[]{});
        while (cursor.moveToNext()) {
            list.add(readChatUser(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * 单个联系人，不存在时返回 null
     */
    public synchronized ChatUserModel getLocalChatUserModel(String chatUserId) {
        ChatUserModel model = null;
        // A null ID is bound as an empty string because Android rejects null string bind
        // arguments; only the first matching row is read.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from chat_user where ChatUserId=?", new String[]{nonNull(chatUserId)});
        if (cursor.moveToFirst()) {
            model = readChatUser(cursor);
        }
        cursor.close();
        return model;
    }

    /**
     * 群里最近发过消息的成员（最近发言的在前，不含自己）
     * 通讯录里有的用通讯录的资料，没有的用消息里的姓名和头像
     */
    public synchronized ArrayList<ChatUserModel> getLatelyGroupMsgChilds(String groupId) {
        ArrayList<ChatUserModel> list = new ArrayList<>();
        LinkedHashSet<String> userIds = new LinkedHashSet<>();
        HashMap<String, MsgModel> lastMsgs = new HashMap<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select * from chat_msg where IsGroup=1 and ToGroupId=? and IsSend=0 order by Timestamp desc",
                new String[]{nonNull(groupId)});
        // Rows arrive newest first, so the set's insertion order puts the most recent speaker
        // first.
        while (cursor.moveToNext()) {
            MsgModel msg = readMsg(cursor);
            // add returns false for a sender already seen, so lastMsgs keeps only each sender's
            // newest message; rows with no sender ID are skipped. Example: B at 30, A at 20, B at
            // 10 gives [B, A] with B's details from the message at 30.
            if (!TextUtils.isEmpty(msg.getFromUserId()) && userIds.add(msg.getFromUserId())) {
                lastMsgs.put(msg.getFromUserId(), msg);
            }
        }
        cursor.close();
        for (String userId : userIds) {
            // A contact record wins; otherwise a minimal user is built from the newest message
            // that sender sent in this group.
            ChatUserModel user = getLocalChatUserModel(userId);
            if (user == null) {
                MsgModel msg = lastMsgs.get(userId);
                user = new ChatUserModel();
                user.setChatUserId(userId);
                user.setChatStudentId(msg.getFromStudentId());
                user.setUserName(msg.getFromUserName());
                user.setUserPhoto(msg.getFromUserLogo());
            }
            list.add(user);
        }
        return list;
    }
    //endregion

    //region 会话

    /**
     * 保存固定群（班级群）列表
     */
    public synchronized void insertChats(ArrayList<ChatInfoModel> chats) {
        if (chats == null) {
            return;
        }
        // Each chat is saved as fixed; a null list is ignored.
        for (ChatInfoModel chat : chats) {
            saveChat(chat, 1);
        }
    }

    /**
     * 保存一个会话（最近聊天）
     */
    public synchronized void insertChat(ChatInfoModel chat) {
        // Saved as not fixed, though an existing fixed chat keeps its flag (see saveChat).
        saveChat(chat, 0);
    }

    /**
     * 会话已存在时更新资料并恢复为未删除，固定群的标记保持不变
     */
    private void saveChat(ChatInfoModel chat, int isFixed) {
        // Not synchronized itself; it is only called from insertChats and insertChat, which hold
        // the lock. A chat without an ID is skipped.
        if (chat == null || TextUtils.isEmpty(chat.getChatId())) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ChatName", chat.getChatName());
        values.put("ChatLogo", chat.getChatLogo());
        values.put("ChatStudentId", chat.getChatStudentId());
        values.put("SelfStudentId", chat.getSelfStudentId());
        values.put("IsGroup", chat.getIsGroup());
        values.put("GroupType", chat.getGroupType());
        values.put("IsQuiet", chat.getIsQuiet());
        values.put("IsAdmin", chat.getIsAdmin());
        // Every save clears IsDel, which is how a deleted chat reappears when it is saved again.
        values.put("IsDel", 0);
        // chat_info has no key, so ChatId plus SelfUserId are matched by hand; the same args serve
        // the count and the update.
        String[] args = new String[]{chat.getChatId(), nonNull(chat.getSelfUserId())};
        if (count("select count(*) from chat_info where ChatId=? and SelfUserId=?", args) > 0) {
            // On update IsFixed is only ever raised to 1, never cleared: a fixed chat saved
            // through insertChat stays fixed, and a recent chat saved through insertChats becomes
            // fixed.
            if (isFixed == 1) {
                values.put("IsFixed", 1);
            }
            db.update("chat_info", values, "ChatId=? and SelfUserId=?", args);
        } else {
            // Only a new row gets its key columns and an initial IsFixed.
            values.put("ChatId", chat.getChatId());
            values.put("SelfUserId", nonNull(chat.getSelfUserId()));
            values.put("IsFixed", isFixed);
            db.insert("chat_info", null, values);
        }
    }

    /**
     * 用户的会话
     *
     * @param isFixed 1 固定群（班级群） 0 最近聊天
     * @param userId  用户ID
     */
    public synchronized ArrayList<ChatInfoModel> getLocalChats(int isFixed, String userId) {
        ArrayList<ChatInfoModel> list = new ArrayList<>();
        // isFixed is bound as text; the column's integer affinity makes SQLite compare '1' as 1.
        // Deleted chats are left out.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select * from chat_info where IsFixed=? and SelfUserId=? and IsDel=0",
                new String[]{String.valueOf(isFixed), nonNull(userId)});
        while (cursor.moveToNext()) {
            list.add(readChat(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * 单个会话，不存在时返回 null
     */
    public synchronized ChatInfoModel getLocalChat(String chatId) {
        ChatInfoModel chat = null;
        // Matched by ChatId alone, so the first row with that ID is returned whatever its
        // SelfUserId or IsDel.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select * from chat_info where ChatId=?", new String[]{nonNull(chatId)});
        if (cursor.moveToFirst()) {
            chat = readChat(cursor);
        }
        cursor.close();
        return chat;
    }

    /**
     * 会话名称
     */
    public synchronized String getLocalChatName(String chatId) {
        ChatInfoModel chat = getLocalChat(chatId);
        // A missing chat gives an empty name instead of null.
        return chat == null ? "" : chat.getChatName();
    }

    /**
     * 会话是否在本地（包括已删除的）
     */
    public synchronized boolean isChatThereLocal(String chatId, String selfUserId) {
        // Counts rows whatever their IsDel, unlike getLocalChats.
        return count("select count(*) from chat_info where ChatId=? and SelfUserId=?",
                new String[]{nonNull(chatId), nonNull(selfUserId)}) > 0;
    }

    /**
     * 会话是否已被删除
     */
    public synchronized boolean isChatThereLocalDel(String chatId, String selfUserId, String selfStudentId) {
        // Only ChatId and SelfUserId take part in the match, together with IsDel=1; selfStudentId
        // is not used.
        return count("select count(*) from chat_info where ChatId=? and SelfUserId=? and IsDel=1",
                new String[]{nonNull(chatId), nonNull(selfUserId)}) > 0;
    }

    /**
     * 恢复已删除的会话
     */
    public synchronized void updateChatIsDel(String chatId, String selfUserId, String selfStudentId) {
        ContentValues values = new ContentValues();
        values.put("IsDel", 0);
        helper.getWritableDatabase().update("chat_info", values, "ChatId=? and SelfUserId=?",
                new String[]{nonNull(chatId), nonNull(selfUserId)});
    }

    /**
     * 删除会话（标记为已删除）及其消息
     */
    public synchronized void delChatModel(String chatId, String selfUserId) {
        // The chat is read before being marked deleted to choose how its messages are found; an
        // unknown chat is handled as one-to-one, removing messages between selfUserId and chatId.
        ChatInfoModel chat = getLocalChat(chatId);
        ContentValues values = new ContentValues();
        values.put("IsDel", 1);
        helper.getWritableDatabase().update("chat_info", values, "ChatId=? and SelfUserId=?",
                new String[]{nonNull(chatId), nonNull(selfUserId)});
        if (chat != null && chat.getIsGroup() == 1) {
            delMsgs(null, chatId, true);
        } else {
            delMsgs(selfUserId, chatId, false);
        }
    }

    /**
     * 会话的免打扰状态 1 免打扰
     */
    public synchronized int getChatIsDisturb(String chatId) {
        ChatInfoModel chat = getLocalChat(chatId);
        // A missing chat reads as 0.
        return chat == null ? 0 : chat.getIsQuiet();
    }

    /**
     * 修改会话的免打扰状态
     */
    public synchronized void updateQuietChat(String chatId, int isQuiet) {
        ContentValues values = new ContentValues();
        values.put("IsQuiet", isQuiet);
        // Updates every chat_info row with this ChatId, for any SelfUserId.
        helper.getWritableDatabase().update("chat_info", values, "ChatId=?", new String[]{nonNull(chatId)});
    }
    //endregion

    //region 消息

    /**
     * 保存消息，消息ID已存在时替换（上传完成、撤回后再次保存）
     */
    public synchronized void insertMessage(MsgModel msg) {
        // MsgId is the primary key the replace below depends on, so a message without one is not
        // stored.
        if (msg == null || TextUtils.isEmpty(msg.getMsgId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("MsgId", msg.getMsgId());
        values.put("PacketId", msg.getPacketId());
        values.put("MsgSeq", msg.getMsgSeq());
        values.put("ContentType", msg.getContentType());
        values.put("MsgType", msg.getMsgType());
        values.put("FromUserId", msg.getFromUserId());
        values.put("FromStudentId", msg.getFromStudentId());
        values.put("FromUserName", msg.getFromUserName());
        values.put("FromUserLogo", msg.getFromUserLogo());
        values.put("ToUserId", msg.getToUserId());
        values.put("ToStudentId", msg.getToStudentId());
        values.put("ToGroupId", msg.getToGroupId());
        // A message counts as a group message when flagged so or when it carries a group ID, so
        // the group condition in chatWhere (IsGroup=1 and ToGroupId) still finds messages that
        // only have ToGroupId set.
        values.put("IsGroup", msg.getIsGroup() == 1 || !TextUtils.isEmpty(msg.getToGroupId()) ? 1 : 0);
        values.put("MsgContent", msg.getMsgContent());
        values.put("FileUrl", msg.getFileUrl());
        values.put("Thumbnail", msg.getThumbnail());
        values.put("FileSecond", msg.getFileSecond());
        values.put("MsgDate", msg.getMsgDate());
        values.put("Timestamp", msg.getTimestamp());
        values.put("ServerAckCode", msg.getServerAckCode());
        values.put("IsSend", msg.getIsSend());
        values.put("IsRead", msg.getIsRead());
        // EXT is stored as Gson JSON text and turned back into a map by readMsg.
        values.put("EXT", msg.getEXT() == null ? null : gson.toJson(msg.getEXT()));
        // Replacing by MsgId overwrites every column, including IsRead and ServerAckCode, with the
        // values on the model being saved.
        helper.getWritableDatabase().replace("chat_msg", null, values);
    }

    /**
     * 会话的最后一条消息
     */
    public synchronized MsgModel getLocalMsg(String userId, String otherUserId, String groupId, boolean isGroup) {
        // Limit 1, offset 0 over Timestamp descending gives the newest message, or null when the
        // chat has none.
        ArrayList<MsgModel> msgs = queryMsgs(userId, otherUserId, groupId, isGroup, "", 0, 1);
        return msgs.size() > 0 ? msgs.get(0) : null;
    }

    /**
     * 会话的最后一条收到的消息
     */
    public synchronized MsgModel getLocalReceiveMsg(String userId, String otherUserId, String groupId, boolean isGroup) {
        // The extra condition keeps its leading space because it is pasted straight after the
        // WHERE text; IsSend=0 keeps received messages only.
        ArrayList<MsgModel> msgs = queryMsgs(userId, otherUserId, groupId, isGroup, " and IsSend=0", 0, 1);
        return msgs.size() > 0 ? msgs.get(0) : null;
    }

    /**
     * 会话的一页消息，从最新的开始
     *
     * @param startNum 跳过的条数
     */
    public synchronized ArrayList<MsgModel> getLocalMsgs(String userId, String otherUserId, String groupId, boolean isGroup, int startNum) {
        // Paging worked through: startNum 0 returns the 20 newest, startNum 20 skips those and
        // returns the 21st to 40th newest.
        return queryMsgs(userId, otherUserId, groupId, isGroup, "", startNum, ONE_PAGE_NUM);
    }

    private ArrayList<MsgModel> queryMsgs(String userId, String otherUserId, String groupId, boolean isGroup, String extra, int start, int num) {
        ArrayList<MsgModel> list = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        // chatWhere fills args first, then limit and offset are appended in the order of the two
        // trailing placeholders; a one-to-one page for A and B binds A, B, B, A, then 20 and the
        // offset.
        String where = chatWhere(userId, otherUserId, groupId, isGroup, args);
        args.add(String.valueOf(num));
        args.add(String.valueOf(start));
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select * from chat_msg where " + where + extra + " order by Timestamp desc limit ? offset ?",
                args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            list.add(readMsg(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * 会话的未读消息数
     * 群聊：getNoReadingMsgCount(群ID, null, true)；单聊：getNoReadingMsgCount(自己的ID, 对方的ID, false)
     */
    public synchronized int getNoReadingMsgCount(String userId, String otherUserId, boolean isGroup) {
        ArrayList<String> args = new ArrayList<>();
        // The first parameter's meaning depends on isGroup: the group ID for groups, the user's
        // own ID for one-to-one.
        String where = isGroup ? chatWhere(null, null, userId, true, args) : chatWhere(userId, otherUserId, null, false, args);
        return count("select count(*) from chat_msg where " + where + " and IsRead=0", args.toArray(new String[0]));
    }

    /**
     * 用户全部未读消息数（单聊发给自己的和所在群的，已删除的会话不计）
     */
    public synchronized int getNoReadingMsgCount(String selfUserId) {
        // Counts unread messages sent to this user by someone who is a non-deleted chat of theirs,
        // plus unread messages in groups that are non-deleted chats of theirs; the same ID fills
        // all three placeholders.
        return count("select count(*) from chat_msg where IsRead=0 and ("
                        + "(IsGroup=0 and ToUserId=? and FromUserId in (select ChatId from chat_info where SelfUserId=? and IsDel=0)) or "
                        + "(IsGroup=1 and ToGroupId in (select ChatId from chat_info where SelfUserId=? and IsDel=0)))",
                new String[]{nonNull(selfUserId), nonNull(selfUserId), nonNull(selfUserId)});
    }

    /**
     * 会话的消息全部标为已读
     */
    public synchronized void updateMsgIsRead(String userId, String otherUserId, String groupId, boolean isGroup) {
        ArrayList<String> args = new ArrayList<>();
        String where = chatWhere(userId, otherUserId, groupId, isGroup, args);
        ContentValues values = new ContentValues();
        values.put("IsRead", 1);
        // The chat condition covers both directions, so the user's own sent messages are marked
        // read as well.
        helper.getWritableDatabase().update("chat_msg", values, where, args.toArray(new String[0]));
    }

    /**
     * 删除会话的消息
     * 群聊：delMsgs(null, 群ID, true)；单聊：delMsgs(自己的ID, 对方的ID, false)
     */
    public synchronized void delMsgs(String userId, String chatId, boolean isGroup) {
        ArrayList<String> args = new ArrayList<>();
        // For one-to-one chats the chat ID is the other user's ID, matched in either direction
        // with userId.
        String where = isGroup ? chatWhere(null, null, chatId, true, args) : chatWhere(userId, chatId, null, false, args);
        helper.getWritableDatabase().delete("chat_msg", where, args.toArray(new String[0]));
    }

    /**
     * 保存 MIMC 发送结果：包ID和发送状态
     */
    public synchronized void updateMsgSendSdkResult(String msgId, String packetId, int serverAckCode) {
        ContentValues values = new ContentValues();
        values.put("PacketId", packetId);
        values.put("ServerAckCode", serverAckCode);
        // Matched by MsgId; this is where PacketId is first stored for a sent message.
        helper.getWritableDatabase().update("chat_msg", values, "MsgId=?", new String[]{nonNull(msgId)});
    }

    /**
     * 按包ID修改发送状态（服务器回执、超时）
     */
    public synchronized void updateMsgSendStatus(String packetId, int serverAckCode) {
        ContentValues values = new ContentValues();
        values.put("ServerAckCode", serverAckCode);
        // Matched by PacketId, so a receipt that arrives before updateMsgSendSdkResult has stored
        // the packet ID updates no row.
        helper.getWritableDatabase().update("chat_msg", values, "PacketId=?", new String[]{nonNull(packetId)});
    }

    /**
     * 会话消息的查询条件：群聊按群ID，单聊按双方用户ID（不分发送方向）
     */
    private String chatWhere(String userId, String otherUserId, String groupId, boolean isGroup, ArrayList<String> args) {
        if (isGroup) {
            // Group messages are found by group ID alone, for any sender.
            args.add(nonNull(groupId));
            return "IsGroup=1 and ToGroupId=?";
        }
        // The four values must follow the placeholder order: for A and B they bind A, B, B, A,
        // matching A to B or B to A.
        args.add(nonNull(userId));
        args.add(nonNull(otherUserId));
        args.add(nonNull(otherUserId));
        args.add(nonNull(userId));
        return "IsGroup=0 and ((FromUserId=? and ToUserId=?) or (FromUserId=? and ToUserId=?))";
    }
    //endregion

    private int count(String sql, String[] args) {
        // A query that returns no row yields 0.
        int count = 0;
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private ChatUserModel readChatUser(Cursor cursor) {
        ChatUserModel model = new ChatUserModel();
        // Columns are looked up by name because the queries use select *, so column order in the
        // schema does not matter.
        model.setChatUserId(cursor.getString(cursor.getColumnIndex("ChatUserId")));
        model.setChatStudentId(cursor.getString(cursor.getColumnIndex("ChatStudentId")));
        model.setSelfUserId(cursor.getString(cursor.getColumnIndex("SelfUserId")));
        model.setSelfStudentId(cursor.getString(cursor.getColumnIndex("SelfStudentId")));
        model.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
        model.setUserPhoto(cursor.getString(cursor.getColumnIndex("UserPhoto")));
        model.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
        model.setUserType(cursor.getInt(cursor.getColumnIndex("UserType")));
        return model;
    }

    private ChatInfoModel readChat(Cursor cursor) {
        ChatInfoModel chat = new ChatInfoModel();
        chat.setChatId(cursor.getString(cursor.getColumnIndex("ChatId")));
        chat.setChatName(cursor.getString(cursor.getColumnIndex("ChatName")));
        chat.setChatLogo(cursor.getString(cursor.getColumnIndex("ChatLogo")));
        chat.setChatStudentId(cursor.getString(cursor.getColumnIndex("ChatStudentId")));
        chat.setSelfUserId(cursor.getString(cursor.getColumnIndex("SelfUserId")));
        chat.setSelfStudentId(cursor.getString(cursor.getColumnIndex("SelfStudentId")));
        chat.setIsGroup(cursor.getInt(cursor.getColumnIndex("IsGroup")));
        chat.setGroupType(cursor.getInt(cursor.getColumnIndex("GroupType")));
        chat.setIsQuiet(cursor.getInt(cursor.getColumnIndex("IsQuiet")));
        chat.setIsAdmin(cursor.getInt(cursor.getColumnIndex("IsAdmin")));
        return chat;
    }

    private MsgModel readMsg(Cursor cursor) {
        MsgModel msg = new MsgModel();
        msg.setMsgId(cursor.getString(cursor.getColumnIndex("MsgId")));
        msg.setPacketId(cursor.getString(cursor.getColumnIndex("PacketId")));
        msg.setMsgSeq(cursor.getString(cursor.getColumnIndex("MsgSeq")));
        msg.setContentType(cursor.getInt(cursor.getColumnIndex("ContentType")));
        msg.setMsgType(cursor.getInt(cursor.getColumnIndex("MsgType")));
        msg.setFromUserId(cursor.getString(cursor.getColumnIndex("FromUserId")));
        msg.setFromStudentId(cursor.getString(cursor.getColumnIndex("FromStudentId")));
        msg.setFromUserName(cursor.getString(cursor.getColumnIndex("FromUserName")));
        msg.setFromUserLogo(cursor.getString(cursor.getColumnIndex("FromUserLogo")));
        msg.setToUserId(cursor.getString(cursor.getColumnIndex("ToUserId")));
        msg.setToStudentId(cursor.getString(cursor.getColumnIndex("ToStudentId")));
        msg.setToGroupId(cursor.getString(cursor.getColumnIndex("ToGroupId")));
        msg.setIsGroup(cursor.getInt(cursor.getColumnIndex("IsGroup")));
        msg.setMsgContent(cursor.getString(cursor.getColumnIndex("MsgContent")));
        msg.setFileUrl(cursor.getString(cursor.getColumnIndex("FileUrl")));
        msg.setThumbnail(cursor.getString(cursor.getColumnIndex("Thumbnail")));
        msg.setFileSecond(cursor.getInt(cursor.getColumnIndex("FileSecond")));
        msg.setMsgDate(cursor.getString(cursor.getColumnIndex("MsgDate")));
        // Timestamp is stored as DOUBLE and read back as a double; the list adapter casts it to
        // long for display.
        msg.setTimestamp(cursor.getDouble(cursor.getColumnIndex("Timestamp")));
        msg.setServerAckCode(cursor.getInt(cursor.getColumnIndex("ServerAckCode")));
        msg.setIsSend(cursor.getInt(cursor.getColumnIndex("IsSend")));
        msg.setIsRead(cursor.getInt(cursor.getColumnIndex("IsRead")));
        String ext = cursor.getString(cursor.getColumnIndex("EXT"));
        if (!TextUtils.isEmpty(ext)) {
            // Parsed as a raw HashMap, so with Gson's defaults any JSON numbers in EXT come back
            // as Double.
            msg.setEXT(gson.fromJson(ext, HashMap.class));
        }
        return msg;
    }

    /**
     * 聊天数据库
     */
    private static class ChatDBHelper extends SQLiteOpenHelper {

        ChatDBHelper(Context context) {
            // Version 1 with an empty onUpgrade: raising the version without also writing
            // migration steps would keep the old tables unchanged.
            super(context, "GROWINGCHAT.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // chat_info declares no key; one row per ChatId and SelfUserId is kept only by
            // saveChat's existence check.
            db.execSQL("CREATE TABLE [chat_info] ("
                    + "[ChatId] VARCHAR(36), [ChatName] VARCHAR(200), [ChatLogo] VARCHAR(200),"
                    + "[ChatStudentId] VARCHAR(36), [SelfUserId] VARCHAR(36), [SelfStudentId] VARCHAR(36),"
                    + "[IsGroup] INT(1), [GroupType] INT(2), [IsQuiet] INT(1), [IsAdmin] INT(1),"
                    + "[IsFixed] INT(1) DEFAULT 0, [IsDel] INT(1) DEFAULT 0)");
            // MsgId as PRIMARY KEY is what makes insertMessage's replace overwrite a message
            // instead of duplicating it.
            db.execSQL("CREATE TABLE [chat_msg] ("
                    + "[MsgId] VARCHAR(36) PRIMARY KEY, [PacketId] VARCHAR(100), [MsgSeq] VARCHAR(50),"
                    + "[ContentType] INT(2), [MsgType] INT(2),"
                    + "[FromUserId] VARCHAR(36), [FromStudentId] VARCHAR(36), [FromUserName] VARCHAR(200), [FromUserLogo] VARCHAR(200),"
                    + "[ToUserId] VARCHAR(36), [ToStudentId] VARCHAR(36), [ToGroupId] VARCHAR(36), [IsGroup] INT(1),"
                    + "[MsgContent] TEXT, [FileUrl] VARCHAR(300), [Thumbnail] VARCHAR(300), [FileSecond] INT(5),"
                    + "[MsgDate] VARCHAR(30), [Timestamp] DOUBLE, [ServerAckCode] INT(4),"
                    + "[IsSend] INT(1), [IsRead] INT(1) DEFAULT 0, [EXT] TEXT)");
            // ChatUserId alone is the key, so a contact keeps one row whatever SelfUserId is saved
            // with it.
            db.execSQL("CREATE TABLE [chat_user] ("
                    + "[ChatUserId] VARCHAR(36) PRIMARY KEY, [ChatStudentId] VARCHAR(36),"
                    + "[SelfUserId] VARCHAR(36), [SelfStudentId] VARCHAR(36),"
                    + "[UserName] VARCHAR(200), [UserPhoto] VARCHAR(200), [Phone] VARCHAR(20), [UserType] INT(2))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 只有版本 1，没有需要升级的表
        }
    }
}
