/*
 * Keeps the chat feature's local SQLite cache through DBHelper. It covers four tables: contacts
 * for one-to-one chats (contactModel), group chats (chatRoomListModel), single messages
 * (chat_messageModel) and the recent-conversation list (recent_messageModel), plus a count over
 * chat_listener_model. Most methods run the same cycle: call helper.onOpen, put a readable or
 * writable connection into the shared db field, run one statement or one transaction, then close
 * the cursor, db and the helper in that order. Writers map model getters to columns through
 * ContentValues and store booleans as 1 or 0, and readers rebuild models column by column,
 * treating only 1 as true. Most failures are printed and swallowed, so callers get an empty list,
 * null, 0, false or an empty string instead of an exception.
 */
package growing.interflow.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import growing.common.DateUtil;
import growing.interflow.model.ChatModel;
import growing.interflow.model.ChatRoomListModel;
import growing.interflow.model.ContactModel;
import growing.interflow.model.MessageModel;
import growing.interflow.model.RecentMessageModel;
import com.eldevio.common.sql.DBHelper;

import java.util.ArrayList;

/**
 * 交流业务逻辑处理
 */
public class ChatDAL {

    /**
     * Connection of the call in progress, shared by every method. Each call reassigns it from the
     * helper, so its value between calls is the connection of the previous call, or null before
     * any call. That leftover value is what helper.onOpen receives at the start of the next call.
     */
    public SQLiteDatabase db;
    /**
     * Obtained once in the constructor and reused by every call. Each method closes it at the end
     * of its work, and the next method opens a connection through it again.
     */
    public DBHelper helper;

    /**
     * The helper is built from the application context rather than the given one, so this object
     * keeps no reference to the caller's own context, such as a screen.
     */
    public ChatDAL(Context context) {
        helper = DBHelper.getInstance(context.getApplicationContext());
    }

    //region 私聊信息
    /**
     * 保存本地单个单聊对象
     *
     * @param model 单聊对象
     */
    public void addLocalContactModel(ContactModel model) {
        // Inserts one contact row inside its own transaction. Any exception, including the one
        // raised for a null model, is printed and the helper is closed, so the caller sees no
        // error and no row is written.
        try {
            if (model == null) {
                // A null model is turned into an exception so that control jumps to the catch
                // below before any database work starts.
                throw new NullPointerException("单聊对象不能为空值");
            }
            // helper.onOpen is given the db left over from the previous call, which is null on the
            // first call, and only then is a fresh writable connection assigned to db.
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("id", model.getId());
            values.put("exchangeName", model.getExchangeName());
            values.put("routeKey", model.getRouteKey());
            // Booleans are stored as 1 or 0. getLocalContactModel compares with == 1, so a stored
            // 0, NULL or any other value reads back as false.
            values.put("isDontDisturb", model.isIsDontDisturb() ? 1 : 0);
            values.put("contactName", model.getContactName());
            values.put("headPhoto", model.getHeadPhoto());
            values.put("phoneNumber", model.getPhoneNumber());
            values.put("isTeacher", model.isIsTeacher() ? 1 : 0);
            values.put("departmentName", model.getDepartmentName());
            values.put("className", model.getClassName());
            values.put("classPositionName", model.getClassPositionName());
            values.put("relationId", model.getRelationId());
            values.put("studentId", model.getStudentId());
            db.insert("contactModel", null, values);
            // Marking the transaction successful before endTransaction is what commits the insert.
            // Without this call endTransaction would roll the insert back.
            db.setTransactionSuccessful();
            db.endTransaction();
            // The connection is closed first and the helper after it, so nothing stays open once
            // the method returns on its normal path.
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
    }

    /**
     * 替换本地单个单聊对象
     *
     * @param list 单聊对象集合
     */
    public void changeLocalContactModel(ArrayList<ContactModel> list) {
        // A null or empty list returns before the table is touched, so an empty input leaves the
        // existing contacts in place instead of wiping them.
        if (list == null || list.size() <= 0) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            //清空本地单聊表
            db.delete("contactModel", null, null);
            // The table is emptied just above, before this transaction starts, so that delete
            // commits on its own and only the inserts are grouped. The net effect is that
            // contactModel ends up holding exactly the rows of the list.
            db.beginTransaction();
            // Each element becomes one row with the same column mapping as addLocalContactModel. A
            // null element throws inside the loop, and the catch takes over before
            // setTransactionSuccessful is reached.
            for (ContactModel model : list) {
                ContentValues values = new ContentValues();
                values.put("id", model.getId());
                values.put("exchangeName", model.getExchangeName());
                values.put("routeKey", model.getRouteKey());
                values.put("isDontDisturb", model.isIsDontDisturb() ? 1 : 0);
                values.put("contactName", model.getContactName());
                values.put("headPhoto", model.getHeadPhoto());
                values.put("phoneNumber", model.getPhoneNumber());
                values.put("isTeacher", model.isIsTeacher() ? 1 : 0);
                values.put("departmentName", model.getDepartmentName());
                values.put("className", model.getClassName());
                values.put("classPositionName", model.getClassPositionName());
                values.put("relationId", model.getRelationId());
                values.put("studentId", model.getStudentId());
                db.insert("contactModel", null, values);
            }
            // Committing once after the loop makes all the inserts land together rather than one
            // commit per row.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 获取单个交流关系对象
     *
     * @param routeKey 单聊routeKey
     * @return 单聊对象
     */
    public ContactModel getLocalContactModel(String routeKey) {
        // An empty or null routeKey returns null without opening the database at all.
        if (TextUtils.isEmpty(routeKey)) {
            return null;
        }
        ContactModel model = null;
        Cursor cursor = null;
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            // routeKey is bound as a parameter. When several rows share it, the loop overwrites
            // model on each pass, so the last row the cursor returns wins; with no match, model
            // stays null.
            cursor = db.rawQuery("select * from contactModel where routeKey =?", new String[]{routeKey});
            while (cursor.moveToNext()) {
                model = new ContactModel();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setExchangeName(cursor.getInt(cursor.getColumnIndex("exchangeName")));
                model.setRouteKey(cursor.getString(cursor.getColumnIndex("routeKey")));
                // getInt returns 0 for a NULL column, so a missing flag reads as false, just like
                // a stored 0.
                model.setIsDontDisturb(cursor.getInt(cursor.getColumnIndex("isDontDisturb")) == 1);
                model.setContactName(cursor.getString(cursor.getColumnIndex("contactName")));
                model.setHeadPhoto(cursor.getString(cursor.getColumnIndex("headPhoto")));
                model.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
                model.setIsTeacher(cursor.getInt(cursor.getColumnIndex("isTeacher")) == 1);
                model.setDepartmentName(cursor.getString(cursor.getColumnIndex("departmentName")));
                model.setClassName(cursor.getString(cursor.getColumnIndex("className")));
                model.setClassPositionName(cursor.getString(cursor.getColumnIndex("classPositionName")));
                model.setRelationId(cursor.getString(cursor.getColumnIndex("relationId")));
                model.setStudentId(cursor.getString(cursor.getColumnIndex("studentId")));
            }
            // On the normal path the cursor, the connection and the helper are closed in that
            // order before the model is returned.
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return model;
    }

    /**
     * 获取本地单聊对象集合
     *
     * @return 单聊对象
     */
    public ArrayList<ContactModel> getLocalContactModel() {
        // The list is created before the try and returned as it is. Callers therefore always get a
        // non-null list: empty if the table is empty, or holding the rows built so far if a
        // failure cuts the loop short.
        ArrayList<ContactModel> list = new ArrayList<>();
        Cursor cursor;
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            // There is no filter and no order by, so rows come in whatever order SQLite yields
            // them.
            cursor = db.rawQuery("select * from contactModel", null);
            while (cursor.moveToNext()) {
                ContactModel model = new ContactModel();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setExchangeName(cursor.getInt(cursor.getColumnIndex("exchangeName")));
                model.setRouteKey(cursor.getString(cursor.getColumnIndex("routeKey")));
                model.setIsDontDisturb(cursor.getInt(cursor.getColumnIndex("isDontDisturb")) == 1);
                model.setContactName(cursor.getString(cursor.getColumnIndex("contactName")));
                model.setHeadPhoto(cursor.getString(cursor.getColumnIndex("headPhoto")));
                model.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
                model.setIsTeacher(cursor.getInt(cursor.getColumnIndex("isTeacher")) == 1);
                model.setDepartmentName(cursor.getString(cursor.getColumnIndex("departmentName")));
                model.setClassName(cursor.getString(cursor.getColumnIndex("className")));
                model.setClassPositionName(cursor.getString(cursor.getColumnIndex("classPositionName")));
                model.setRelationId(cursor.getString(cursor.getColumnIndex("relationId")));
                model.setStudentId(cursor.getString(cursor.getColumnIndex("studentId")));
                list.add(model);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return list;
    }


    /**
     * 根据教师交流号获取本地发送routeKey
     *
     * @param relationId 教师关系ID
     * @return 发送routeKey
     */
    public String getLocalSendRouteKey(String relationId) {
        // Starts as an empty string, so callers get the same empty result for an empty relationId,
        // for no matching contact and for a failed query.
        String routeKey = "";
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(relationId)) {
                return "";
            }
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            // Looks contacts up by relationId. If more than one row matches, the loop keeps the
            // routeKey of the last row returned.
            cursor = db.rawQuery("select routeKey from contactModel where relationId=?", new String[]{relationId});
            while (cursor.moveToNext()) {
                routeKey = cursor.getString(cursor.getColumnIndex("routeKey"));
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return routeKey;
    }

    /**
     * 删除本地联系人
     *
     * @param id 联系人Id
     */
    public void delLocalContactModel(String id) {
        // An empty or null id returns without opening the database.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            // Deletes every contact row whose id equals the argument. A single delete statement
            // commits on its own, so no explicit transaction is used.
            db.delete("contactModel", "id=?", new String[]{id});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
    }

    /**
     * 删除本地私聊表
     */
    public void delLocalContactModel() {
        // Empties contactModel entirely. The message, group and recent-list tables are left as
        // they are.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("contactModel", null, null);
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
    }

    //endregion

    //region 群聊信息

    /**
     * 保存本地单个群组聊天对象
     *
     * @param model 群组聊天对象
     */
    public void addLocalChatRoomListModel(ChatRoomListModel model) {
        // Inserts one group row, including the isAateYou flag that the replacing and updating
        // methods leave out. Only NullPointerException is caught here, so other database
        // exceptions reach the caller.
        try {
            if (model == null) {
                throw new NullPointerException("群组聊天对象不能为空");
            }
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("id", model.getId());
            values.put("chatRoomName", model.getChatRoomName());
            values.put("logo", model.getLogo());
            values.put("groupType", model.getGroupType());
            // isAdmin, isDontDisturb and isAateYou are stored as 1 or 0, matching the == 1 reads
            // in the group getters.
            values.put("isAdmin", model.isIsAdmin() ? 1 : 0);
            values.put("exchangeName", model.getExchangeName());
            values.put("routeKey", model.getRouteKey());
            values.put("isDontDisturb", model.isIsDontDisturb() ? 1 : 0);
            values.put("isAateYou", model.isAateYou() ? 1 : 0);
            db.insert("chatRoomListModel", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (NullPointerException e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 保存本地群组聊天对象集合
     *
     * @param list 群组聊天对象
     */
    public void addLocalChatRoomListModel(ArrayList<ChatRoomListModel> list) {
        // Unlike changeLocalChatRoomListModel, this appends the list to chatRoomListModel without
        // clearing it first. A null or empty list does nothing.
        if (list == null || list.size() <= 0) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            for (ChatRoomListModel model : list) {
                ContentValues values = new ContentValues();
                values.put("id", model.getId());
                values.put("chatRoomName", model.getChatRoomName());
                values.put("logo", model.getLogo());
                values.put("groupType", model.getGroupType());
                values.put("isAdmin", model.isIsAdmin() ? 1 : 0);
                values.put("exchangeName", model.getExchangeName());
                values.put("routeKey", model.getRouteKey());
                values.put("isDontDisturb", model.isIsDontDisturb() ? 1 : 0);
                // Each row also gets isAateYou, so groups added through this method carry the flag
                // from the model.
                values.put("isAateYou", model.isAateYou() ? 1 : 0);
                db.insert("chatRoomListModel", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 修改本地单个群组聊天对象
     *
     * @param model 群组聊天对象
     */
    public void updateLocalChatRoomListModel(ChatRoomListModel model) {
        // Rewrites the group row whose id equals model.getId() with the model's values. isAateYou
        // is not among them, so the stored reminder flag is kept.
        try {
            if (model == null) {
                throw new NullPointerException("群组聊天对象不能为空");
            }
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("id", model.getId());
            values.put("chatRoomName", model.getChatRoomName());
            values.put("logo", model.getLogo());
            values.put("groupType", model.getGroupType());
            values.put("isAdmin", model.isIsAdmin() ? 1 : 0);
            values.put("exchangeName", model.getExchangeName());
            values.put("routeKey", model.getRouteKey());
            values.put("isDontDisturb", model.isIsDontDisturb() ? 1 : 0);
            // If no row has that id, update changes nothing and no row is inserted, so the group
            // must already exist for the model to be saved.
            db.update("chatRoomListModel", values, "id=?", new String[]{model.getId()});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (NullPointerException e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 修改本地单个群组名称
     *
     * @param id           群组聊天ID
     * @param chatRoomName 群名称
     */
    public void updateLocalChatRoomListModel(String id, String chatRoomName) {
        // Changes only chatRoomName of the group with this id, and returns without writing when
        // either argument is empty. changeChatRoomName performs the same update with its arguments
        // in the opposite order.
        try {
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(chatRoomName)) {
                return;
            }
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("chatRoomName", chatRoomName);
            db.update("chatRoomListModel", values, "id=?", new String[]{id});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (NullPointerException e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 修改本地单个群组的管理员状态
     *
     * @param id      群组聊天ID
     * @param isAdmin 是否管理员
     */
    public void updateLocalChatRoomListModel(String id, boolean isAdmin) {
        // Changes only the isAdmin flag of the group with this id, stored as 1 or 0. An empty id
        // returns without writing.
        try {
            if (TextUtils.isEmpty(id)) {
                return;
            }
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("isAdmin", isAdmin ? 1 : 0);
            db.update("chatRoomListModel", values, "id=?", new String[]{id});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (NullPointerException e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 替换本地群组聊天对象集合
     *
     * @param list 群组聊天对象
     */
    public void changeLocalChatRoomListModel(ArrayList<ChatRoomListModel> list) {
        // A null or empty list returns early, leaving the current groups in place instead of
        // clearing them.
        if (list == null || list.size() <= 0) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            //初始化群组表
            db.delete("chatRoomListModel", null, null);
            // The delete just above runs before the transaction starts, so it commits separately;
            // the inserts are then grouped and committed together. Afterwards the table holds
            // exactly the rows of the list.
            db.beginTransaction();
            for (ChatRoomListModel model : list) {
                ContentValues values = new ContentValues();
                values.put("id", model.getId());
                values.put("chatRoomName", model.getChatRoomName());
                values.put("logo", model.getLogo());
                values.put("groupType", model.getGroupType());
                values.put("isAdmin", model.isIsAdmin() ? 1 : 0);
                values.put("exchangeName", model.getExchangeName());
                values.put("routeKey", model.getRouteKey());
                // isAateYou is left out of the insert, so each new row gets the column's default,
                // NULL if none is declared. Since getInt reads NULL as 0, the getters then report
                // false.
                values.put("isDontDisturb", model.isIsDontDisturb() ? 1 : 0);
                db.insert("chatRoomListModel", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 根据群Id获取本地单个群组聊天对象
     *
     * @param id 群组ID
     * @return 群组聊天对象
     */
    public ChatRoomListModel getSelLocalChatRoomListModel(String id) {
        // Looks a group up by its id; the routeKey overload below looks it up by routeKey instead.
        // It returns null when nothing matches and the last matching row when several do.
        ChatRoomListModel model = null;
        Cursor cursor;
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            cursor = db.rawQuery("select * from chatRoomListModel where id =?", new String[]{id});
            while (cursor.moveToNext()) {
                model = new ChatRoomListModel();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setChatRoomName(cursor.getString(cursor.getColumnIndex("chatRoomName")));
                model.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
                model.setGroupType(cursor.getInt(cursor.getColumnIndex("groupType")));
                model.setIsAdmin(cursor.getInt(cursor.getColumnIndex("isAdmin")) == 1);
                model.setExchangeName(cursor.getInt(cursor.getColumnIndex("exchangeName")));
                model.setRouteKey(cursor.getString(cursor.getColumnIndex("routeKey")));
                model.setIsDontDisturb(cursor.getInt(cursor.getColumnIndex("isDontDisturb")) == 1);
                // isAateYou is read back as well, and only a stored 1 becomes true.
                model.setAateYou(cursor.getInt(cursor.getColumnIndex("isAateYou")) == 1);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return model;
    }

    /**
     * 根据路由ID获取本地单个群组聊天对象
     *
     * @param routeKey 群组routekey
     * @return 群组聊天对象
     */
    public ChatRoomListModel getLocalChatRoomListModel(String routeKey) {
        // Same mapping as the id lookup, but the match is on routeKey, the key used by the
        // do-not-disturb and reminder setters further down.
        ChatRoomListModel model = null;
        Cursor cursor;
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            cursor = db.rawQuery("select * from chatRoomListModel where routeKey =?", new String[]{routeKey});
            while (cursor.moveToNext()) {
                model = new ChatRoomListModel();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setChatRoomName(cursor.getString(cursor.getColumnIndex("chatRoomName")));
                model.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
                model.setGroupType(cursor.getInt(cursor.getColumnIndex("groupType")));
                model.setIsAdmin(cursor.getInt(cursor.getColumnIndex("isAdmin")) == 1);
                model.setExchangeName(cursor.getInt(cursor.getColumnIndex("exchangeName")));
                model.setRouteKey(cursor.getString(cursor.getColumnIndex("routeKey")));
                model.setIsDontDisturb(cursor.getInt(cursor.getColumnIndex("isDontDisturb")) == 1);
                model.setAateYou(cursor.getInt(cursor.getColumnIndex("isAateYou")) == 1);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return model;
    }

    /**
     * 是否存在群聊
     *
     * @param id 群Id
     * @return 该群Id的群组数量
     */
    public int getLocalIsChatRoomListModel(String id) {
        // Counts the groups that have this id, so callers can test whether the result is greater
        // than 0 to know if the group exists. An empty id or a failure yields 0, and unlike most
        // methods here it does not call helper.onOpen first.
        int count = 0;
        Cursor cursor;
        try {
            if (!TextUtils.isEmpty(id)) {
                db = helper.getReadableDatabase();
                cursor = db.rawQuery("select count(*) from chatRoomListModel where id=?", new String[]{id});
                while (cursor.moveToNext()) {
                    // The result column of select count(*) is named count(*), which is why
                    // getColumnIndex looks it up by that text. The query always yields exactly one
                    // row, so the loop runs once.
                    count = cursor.getInt(cursor.getColumnIndex("count(*)"));
                }
                cursor.close();
                db.close();
                helper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return count;
    }

    /**
     * 获取本地群组聊天对象集合
     *
     * @return 群组聊天对象
     */
    public ArrayList<ChatRoomListModel> getLocalChatRoomListModel() {
        // Returns only the groups whose groupType equals 1, passed as the string "1". Rows of any
        // other groupType stay in the table but are left out of this list.
        ArrayList<ChatRoomListModel> list = new ArrayList<>();
        Cursor cursor;
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            cursor = db.rawQuery("select * from chatRoomListModel where groupType =?", new String[]{"1"});
            while (cursor.moveToNext()) {
                ChatRoomListModel model = new ChatRoomListModel();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setChatRoomName(cursor.getString(cursor.getColumnIndex("chatRoomName")));
                model.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
                model.setGroupType(cursor.getInt(cursor.getColumnIndex("groupType")));
                model.setIsAdmin(cursor.getInt(cursor.getColumnIndex("isAdmin")) == 1);
                model.setExchangeName(cursor.getInt(cursor.getColumnIndex("exchangeName")));
                model.setRouteKey(cursor.getString(cursor.getColumnIndex("routeKey")));
                model.setIsDontDisturb(cursor.getInt(cursor.getColumnIndex("isDontDisturb")) == 1);
                model.setAateYou(cursor.getInt(cursor.getColumnIndex("isAateYou")) == 1);
                list.add(model);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return list;
    }

    /**
     * 删除本地群组
     *
     * @param id 群Id
     */
    public void delLocalChatRoomListModel(String id) {
        // Removes the group row only. Its messages in chat_messageModel stay until
        // delLocalChatRoomAllMessageModel is called with the group's route key.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("chatRoomListModel", "id=?", new String[]{id});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
    }

    /**
     * 删除本地单条聊天信息
     *
     * @param id 消息ID
     */
    public void delLocalChatMessageModel(String id) {
        // Physically removes the message row, unlike the isDel flag that the page and
        // latest-message queries filter on.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("chat_messageModel", "id=?", new String[]{id});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
    }

    /**
     * 改变群组名称
     *
     * @param chatRoomName 群名称
     * @param id           群组ID
     */
    public void changeChatRoomName(String chatRoomName, String id) {
        // Same effect as updateLocalChatRoomListModel(id, name). Both arguments must be non-empty,
        // and the id is the group id, not its routeKey.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(chatRoomName)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("chatRoomName", chatRoomName);
            db.update("chatRoomListModel", values, "id=?", new String[]{id});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 删除本地所有聊天信息
     */
    public void delLocalChatMessageModels() {
        // Empties chat_messageModel for every route at once. The group, contact and recent-list
        // tables are kept.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("chat_messageModel", null, null);
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
    }

    //endregion

    /**
     * 删除本地交流缓存
     */
    public void delInterFlowChatTable() {
        // Clears the group and contact tables in two statements without a transaction, so a
        // failure between them leaves the groups cleared but the contacts intact. Messages and the
        // recent list are kept, and delInterFlowCache below runs the same two deletes.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("chatRoomListModel", null, null);

            //清除单聊列表
            db.delete("contactModel", null, null);
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 删除本地交流缓存
     */
    public void delInterFlowCache() {
        // Empties chatRoomListModel and contactModel, one statement each. chat_messageModel and
        // recent_messageModel are untouched.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("chatRoomListModel", null, null);
            db.delete("contactModel", null, null);
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 删除本地当前群组的所有信息
     *
     * @param chatRouteKey 当前路由key
     */
    public void delLocalChatRoomAllMessageModel(String chatRouteKey) {
        // Removes every message stored under this route key, whether or not it is flagged isDel.
        // An empty key returns without writing.
        if (TextUtils.isEmpty(chatRouteKey)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("chat_messageModel", "chat_route_key=?", new String[]{chatRouteKey});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
    }

    /**
     * 删除所有群聊表
     */
    public void delLocalChatRoomListModel() {
        // Empties chatRoomListModel only. Contacts and messages are kept.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("chatRoomListModel", null, null);
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
    }

    //region 聊天信息

    /**
     * 保存本地单个聊天信息
     *
     * @param model        聊天信息对象
     * @param chatRouteKey 当前路由key
     */
    public void addLocalChatMessageModel(MessageModel model, String chatRouteKey) {
        // Inserts one message under the given route key. A null model throws into the catch below,
        // while an empty route key returns quietly without writing. Only NullPointerException is
        // caught, so other failures reach the caller.
        try {
            if (model == null) {
                throw new NullPointerException("交流信息对象不能为空");
            }
            if (TextUtils.isEmpty(chatRouteKey)) {
                return;
            }
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // Null strings are stored as empty text, so later reads of these columns return empty
            // strings rather than null.
            values.put("id", model.getId() != null ? model.getId() : "");
            values.put("chat_route_key", chatRouteKey != null ? chatRouteKey : "");
            values.put("senderId", model.getSenderId() != null ? model.getSenderId() : "");
            values.put("senderHeader", model.getSenderHeader() != null ? model.getSenderHeader() : "");
            values.put("sendName", model.getSenderName() != null ? model.getSenderName() : "");
            values.put("receiveId", model.getReceiveId() != null ? model.getReceiveId() : "");
            values.put("receiveName", model.getReceiveName() != null ? model.getReceiveName() : "");
            values.put("messageType", model.getMessageType());
            values.put("messageContent", model.getMessageContent() != null ? model.getMessageContent() : "");
            values.put("thumbnail", model.getThumbnail() != null ? model.getThumbnail() : "");
            values.put("fileUrl", model.getFileUrl() != null ? model.getFileUrl() : "");
            values.put("voiceLength", model.getVoiceLength());
            values.put("contentType", model.getContentType());
            // sendTime is normalised: every 'T' becomes a space, the text is parsed with
            // yyyy-MM-dd HH:mm:ss and formatted back with the same pattern, so a value shaped like
            // yyyy-MM-ddTHH:mm:ss is stored as yyyy-MM-dd HH:mm:ss. The page and latest-message
            // queries sort on this text, so every row needs the same layout. A null sendTime is
            // stored as empty text.
            String sendTime = model.getSendTime() != null ? DateUtil.dateToString(DateUtil.stringtoDate(model.getSendTime().replaceAll("T", " "), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss") : "";
            values.put("sendTime", sendTime);
            // utcTimestamp is stored as a number; the history query compares against it with < and
            // reads it back as a double.
            values.put("utcTimestamp", model.getUtcTimestamp());
            // The received flag goes into the isRecive column, which selecteMessageModel reads
            // back into setReceiveMessage.
            values.put("isRecive", model.isReceiveMessage() ? 1 : 0);
            values.put("isReading", model.isReading() ? 1 : 0);
            values.put("isPlay", model.isPlay() ? 1 : 0);
            values.put("receiveRouteKey", model.getReceiveRouteKey());
            values.put("senderRouteKey", model.getSenderRouteKey());
            values.put("relationId", model.getRelationId());
            // The model's isAateYou flag is stored in the isAateMe column, and the readers map it
            // back through setAateYou.
            values.put("isAateMe", model.isAateYou() ? 1 : 0);
            // A stored isDel of 1 hides the row from the page and latest-message queries, which
            // all filter on isDel=0. The row still counts in getIsLocalMessage and
            // getLocalMessageModelsCount.
            values.put("isDel", model.isDel() ? 1 : 0);
            db.insert("chat_messageModel", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (NullPointerException e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 修改本地交流信息
     *
     * @param model        聊天信息对象
     * @param chatRouteKey 当前路由key
     */
    public void updateLocalMessageModel(MessageModel model, String chatRouteKey) {
        // Returns without writing when the model, its id or the route key is empty, because the
        // row is matched by id.
        if (model == null || TextUtils.isEmpty(model.getId()) || TextUtils.isEmpty(chatRouteKey)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("id", model.getId() != null ? model.getId() : "");
            values.put("chat_route_key", chatRouteKey != null ? chatRouteKey : "");
            values.put("senderId", model.getSenderId() != null ? model.getSenderId() : "");
            values.put("senderHeader", model.getSenderHeader() != null ? model.getSenderHeader() : "");
            values.put("sendName", model.getSenderName() != null ? model.getSenderName() : "");
            values.put("receiveId", model.getReceiveId() != null ? model.getReceiveId() : "");
            values.put("receiveName", model.getReceiveName() != null ? model.getReceiveName() : "");
            values.put("messageType", model.getMessageType());
            values.put("messageContent", model.getMessageContent() != null ? model.getMessageContent() : "");
            values.put("thumbnail", model.getThumbnail() != null ? model.getThumbnail() : "");
            values.put("fileUrl", model.getFileUrl() != null ? model.getFileUrl() : "");
            values.put("voiceLength", model.getVoiceLength());
            values.put("contentType", model.getContentType());
            String sendTime = model.getSendTime() != null ? DateUtil.dateToString(DateUtil.stringtoDate(model.getSendTime().replaceAll("T", " "), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss") : "";
            values.put("sendTime", sendTime);
            values.put("utcTimestamp", model.getUtcTimestamp());
            values.put("isRecive", model.isReceiveMessage() ? 1 : 0);
            values.put("isReading", model.isReading() ? 1 : 0);
            values.put("relationId", model.getRelationId());
            values.put("isAateMe", model.isAateYou() ? 1 : 0);
            values.put("isDel", model.isDel() ? 1 : 0);
            // The row is matched by id alone, and chat_route_key is rewritten from the argument,
            // so an update can move a message to another route. isPlay, senderRouteKey and
            // receiveRouteKey are not included, so their stored values are kept.
            db.update("chat_messageModel", values, "id=?", new String[]{model.getId()});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 获取本地群组对应的聊天信息集合，每次20条
     *
     * @param customerId   分页起始位置
     * @param chatRouteKey 当前路由key
     * @return 聊天信息集合
     */
    public ArrayList<MessageModel> getLocalChatMessageModel(int customerId, String chatRouteKey) {
        // Pages through the visible messages of one route, newest sendTime first, 20 rows per
        // call. customerId is the row offset, not an id. An empty key returns an empty list.
        ArrayList<MessageModel> list = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(chatRouteKey)) {
                return list;
            }
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            // customerId is placed into the SQL text as the offset. For example, 40 gives limit
            // 40,20, which is the 41st to the 60th newest rows; an offset past the end returns an
            // empty list.
            String vague = "select * from chat_messageModel where isDel=? and chat_route_key =? order by sendTime desc limit " + customerId + ",20";
            Cursor cursor = db.rawQuery(vague, new String[]{"0", chatRouteKey});
            // selecteMessageModel walks the cursor and closes it, so no close is needed here.
            list.addAll(selecteMessageModel(cursor));
            db.close();
            helper.close();
        } catch (Exception e) {
            db.close();
            helper.close();
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取本地群组对应的聊天信息集合，每次20条
     *
     * @param customerId   分页起始位置
     * @param chatRouteKey 当前路由key
     * @param relationId   交流关系ID
     * @return 聊天信息集合
     */
    public ArrayList<MessageModel> getChatMessageModel(int customerId, String chatRouteKey, String relationId) {
        // Same paging as above, but also restricted to one relationId. An empty route key or
        // relationId returns an empty list.
        ArrayList<MessageModel> list = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(chatRouteKey) || TextUtils.isEmpty(relationId)) {
                return list;
            }
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            // With offset 0 this returns the 20 newest visible messages that match both the route
            // and the relationId.
            String vague = "select * from chat_messageModel where isDel=? and chat_route_key =? and relationId=? order by sendTime desc limit " + customerId + ",20";
            Cursor cursor = db.rawQuery(vague, new String[]{"0", chatRouteKey, relationId});
            list.addAll(selecteMessageModel(cursor));
            db.close();
            helper.close();
        } catch (Exception e) {
            db.close();
            helper.close();
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 滚动到顶部，加载没有的
     *
     * @param chatRouteKey 当前路由key
     * @param utcTimestamp 当前最后一条时间戳
     * @param count        需要请求的长度
     * @return 聊天信息数据数据
     */
    public ArrayList<MessageModel> getLocalChatMessageModel(String chatRouteKey, double utcTimestamp, int count) {
        // Loads up to count messages strictly older than utcTimestamp in this route, newest first.
        // This is the query for fetching history above the oldest message already shown.
        ArrayList<MessageModel> list = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(chatRouteKey)) {
                return list;
            }
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            // count is placed into the SQL text as the limit, so 15 gives limit 0,15. The
            // timestamp is bound as its Java string form, utcTimestamp + "".
            String vague = "select * from chat_messageModel where isDel=? and chat_route_key =? and utcTimestamp <? order by utcTimestamp desc limit 0," + count;
            Cursor cursor = db.rawQuery(vague, new String[]{"0", chatRouteKey, utcTimestamp + ""});
            list.addAll(selecteMessageModel(cursor));
            db.close();
            helper.close();
        } catch (Exception e) {
            db.close();
            helper.close();
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 获取未读消息
     *
     * @param chatId 当前路由key
     * @return count
     */
    public int getNoReadingMessageModelCount(String chatId) {
        // Counts the unread, not-deleted messages of one route. An empty chatId returns 0, and
        // this method does not call helper.onOpen first.
        int count = 0;
        Cursor cursor;
        try {
            if (!TextUtils.isEmpty(chatId)) {
                db = helper.getReadableDatabase();
                // isDel and isReading are literal 0 in the SQL, while only the route key is bound.
                cursor = db.rawQuery("select count(*) from  chat_messageModel where chat_route_key=? and isDel=0 and isReading=0", new String[]{chatId});
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex("count(*)"));
                }
                cursor.close();
                db.close();
                helper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return count;
    }

    /**
     * 获取本地未读消息的条数
     *
     * @param relationId 交流关系ID
     * @return count
     */
    public int getLocalNoReadingMessageCount(String relationId) {
        // Counts unread, visible messages across every route that shares this relationId, whereas
        // getNoReadingMessageModelCount counts a single route.
        if (TextUtils.isEmpty(relationId)) {
            return 0;
        }
        int count = 0;
        Cursor cursor;
        try {
            db = helper.getReadableDatabase();
            cursor = db.rawQuery("select count(*) from chat_messageModel where relationId=? and isReading=0 and isDel=0", new String[]{relationId});
            while (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("count(*)"));
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return count;
    }

    /**
     * 查询本地消息对象
     *
     * @param cursor 对象
     * @return 聊天信息集合
     */
    private ArrayList<MessageModel> selecteMessageModel(Cursor cursor) {
        // Turns every row of an already-run message query into a MessageModel and closes the
        // cursor on both the normal and the failing path. A null cursor yields an empty list, and
        // on an exception the models built so far are kept.
        ArrayList<MessageModel> list = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    MessageModel model = new MessageModel();
                    model.setId(cursor.getString(cursor.getColumnIndex("id")));
                    model.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                    // The sender name lives in the sendName column, the same one the writers fill
                    // from getSenderName.
                    model.setSenderName(cursor.getString(cursor.getColumnIndex("sendName")));
                    model.setSenderHeader(cursor.getString(cursor.getColumnIndex("senderHeader")));
                    model.setReceiveId(cursor.getString(cursor.getColumnIndex("receiveId")));
                    model.setMessageType(cursor.getInt(cursor.getColumnIndex("messageType")));
                    model.setMessageContent(cursor.getString(cursor.getColumnIndex("messageContent")));
                    model.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                    model.setFileUrl(cursor.getString(cursor.getColumnIndex("fileUrl")));
                    model.setVoiceLength(cursor.getInt(cursor.getColumnIndex("voiceLength")));
                    model.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
                    model.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
                    model.setSenderRouteKey(cursor.getString(cursor.getColumnIndex("senderRouteKey")));
                    model.setReceiveRouteKey(cursor.getString(cursor.getColumnIndex("receiveRouteKey")));
                    // utcTimestamp is read as a double, the same type the history query binds.
                    model.setUtcTimestamp(cursor.getDouble(cursor.getColumnIndex("utcTimestamp")));
                    model.setReceiveMessage(cursor.getInt(cursor.getColumnIndex("isRecive")) == 1);
                    model.setReading(cursor.getInt(cursor.getColumnIndex("isReading")) == 1);
                    model.setPlay(cursor.getInt(cursor.getColumnIndex("isPlay")) == 1);
                    model.setRelationId(cursor.getString(cursor.getColumnIndex("relationId")));
                    // isAateMe maps back to setAateYou. receiveName and chat_route_key are stored
                    // but are not read back here.
                    model.setAateYou(cursor.getInt(cursor.getColumnIndex("isAateMe")) == 1);
                    model.setDel(cursor.getInt(cursor.getColumnIndex("isDel")) == 1);
                    list.add(model);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 获取本地群组最后一个对应的聊天信息
     *
     * @param chatRouteKey 当前路由key
     * @return 聊天信息对象
     */
    public MessageModel getLocalChatMessageModel(String chatRouteKey) {
        // Returns the newest visible message of the route by sendTime text, or null when the key
        // is empty or there is no such row.
        MessageModel model = null;
        Cursor cursor;
        try {
            if (TextUtils.isEmpty(chatRouteKey)) {
                return model;
            }
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            // limit 0,1 returns at most one row, so the loop runs at most once. Unlike
            // selecteMessageModel, isReading and the two route keys are not copied onto the model
            // here.
            cursor = db.rawQuery("select * from chat_messageModel where isDel=? and chat_route_key =? order by sendTime desc limit 0,1", new String[]{"0", chatRouteKey});
            while (cursor.moveToNext()) {
                model = new MessageModel();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                model.setSenderName(cursor.getString(cursor.getColumnIndex("sendName")));
                model.setSenderHeader(cursor.getString(cursor.getColumnIndex("senderHeader")));
                model.setReceiveId(cursor.getString(cursor.getColumnIndex("receiveId")));
                model.setMessageType(cursor.getInt(cursor.getColumnIndex("messageType")));
                model.setMessageContent(cursor.getString(cursor.getColumnIndex("messageContent")));
                model.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                model.setFileUrl(cursor.getString(cursor.getColumnIndex("fileUrl")));
                model.setVoiceLength(cursor.getInt(cursor.getColumnIndex("voiceLength")));
                model.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
                model.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
                model.setUtcTimestamp(cursor.getDouble(cursor.getColumnIndex("utcTimestamp")));
                model.setReceiveMessage(cursor.getInt(cursor.getColumnIndex("isRecive")) == 1);
                model.setPlay(cursor.getInt(cursor.getColumnIndex("isPlay")) == 1);
                model.setRelationId(cursor.getString(cursor.getColumnIndex("relationId")));
                model.setAateYou(cursor.getInt(cursor.getColumnIndex("isAateMe")) == 1);
                model.setDel(cursor.getInt(cursor.getColumnIndex("isDel")) == 1);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            db.close();
            helper.close();
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 获取单聊最后一条聊天信息
     *
     * @param chatRouteKey 当前路由key
     * @param relationId   交流关系ID
     * @return 聊天信息对象
     */
    public MessageModel getLocalSingleChatMessageModel(String chatRouteKey, String relationId) {
        // Single-chat variant of the latest-message lookup, also filtered by relationId. An empty
        // argument or no match returns null.
        MessageModel model = null;
        Cursor cursor;
        try {
            if (TextUtils.isEmpty(chatRouteKey) || TextUtils.isEmpty(relationId)) {
                return model;
            }
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            // Same column mapping as the route-only version above, including that isReading and
            // the route keys are left unset on the model.
            cursor = db.rawQuery("select * from chat_messageModel where isDel=? and chat_route_key =? and relationId=? order by sendTime desc limit 0,1", new String[]{"0", chatRouteKey, relationId});
            while (cursor.moveToNext()) {
                model = new MessageModel();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                model.setSenderName(cursor.getString(cursor.getColumnIndex("sendName")));
                model.setSenderHeader(cursor.getString(cursor.getColumnIndex("senderHeader")));
                model.setReceiveId(cursor.getString(cursor.getColumnIndex("receiveId")));
                model.setMessageType(cursor.getInt(cursor.getColumnIndex("messageType")));
                model.setMessageContent(cursor.getString(cursor.getColumnIndex("messageContent")));
                model.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                model.setFileUrl(cursor.getString(cursor.getColumnIndex("fileUrl")));
                model.setVoiceLength(cursor.getInt(cursor.getColumnIndex("voiceLength")));
                model.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
                model.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
                model.setUtcTimestamp(cursor.getDouble(cursor.getColumnIndex("utcTimestamp")));
                model.setReceiveMessage(cursor.getInt(cursor.getColumnIndex("isRecive")) == 1);
                model.setPlay(cursor.getInt(cursor.getColumnIndex("isPlay")) == 1);
                model.setRelationId(cursor.getString(cursor.getColumnIndex("relationId")));
                model.setAateYou(cursor.getInt(cursor.getColumnIndex("isAateMe")) == 1);
                model.setDel(cursor.getInt(cursor.getColumnIndex("isDel")) == 1);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            db.close();
            helper.close();
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 判断当前消息是否存在
     *
     * @param id 消息ID
     * @return true 存在 false 不存在
     */
    public boolean getIsLocalMessage(String id) {
        // Returns true when any row has this id, whether or not it is flagged isDel. The order by
        // and limit only cap the result at one row.
        Cursor cursor;
        boolean isLocalMessage = false;
        try {
            if (TextUtils.isEmpty(id)) {
                return false;
            }
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            cursor = db.rawQuery("select * from chat_messageModel where id =? order by sendTime desc limit 0,1", new String[]{id});
            // Any row at all sets the flag; no column values are read.
            while (cursor.moveToNext()) {
                isLocalMessage = true;
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            db.close();
            helper.close();
            e.printStackTrace();
        }
        return isLocalMessage;
    }

    //endregion

    //region 自定义聊天信息
    public void addLocalRecentMessageModel(RecentMessageModel model) {
        // Inserts one entry into the recent-conversation table. The model's id goes to chatId,
        // sendName to chatRoomName and sendHeader to logo, and getLocalRecentMessageModel reverses
        // that mapping. Only NullPointerException is caught.
        try {
            if (model == null) {
                throw new NullPointerException("自定义聊天对象不能为空");
            }
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("chatId", model.getId());
            values.put("chatRoomName", model.getSendName());
            values.put("logo", model.getSendHeader());
            values.put("exchangeName", model.getExchangeName());
            values.put("routeKey", model.getRouteKey());
            values.put("isDontDisturb", model.isDontDisturb() ? 1 : 0);
            values.put("isGroup", model.isGroup() ? 1 : 0);
            values.put("relationId", model.getRelationId());
            // Unlike the other flags, isAateYou is passed as a Boolean. Android's SQLite layer
            // binds a Boolean as 1 or 0, so the == 1 reads of this column still apply.
            values.put("isAateYou", model.isAateYou());
            db.insert("recent_messageModel", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (NullPointerException e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }
    //endregion

    /**
     * 更新当前群的所有消息为已读
     *
     * @param chat_route_key 当前路由key
     */
    public void updateLocalMessageModelReading(String chat_route_key) {
        // Sets isReading to 1 for every message of the route, including those flagged isDel.
        // Afterwards getNoReadingMessageModelCount returns 0 for that route.
        if (TextUtils.isEmpty(chat_route_key)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("isReading", 1);
            db.update("chat_messageModel", values, "chat_route_key=?", new String[]{chat_route_key});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 修改当前语音播出状态
     *
     * @param id 消息ID
     */
    public void updateLocalMessageModelIsPlay(String id) {
        // Marks one message as played by id; the flag can only be set, never cleared, through this
        // method.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("isPlay", 1);
            db.update("chat_messageModel", values, "id=?", new String[]{id});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * Updates the do-not-disturb flag and the logo of the recent entry whose chatId equals id. A
     * null logo is written as NULL, and an empty id returns without writing.
     */
    public void updateRecentMessageModel(String id, boolean isDontDisturb, String logo) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("isDontDisturb", isDontDisturb ? 1 : 0);
            values.put("logo", logo);
            db.update("recent_messageModel", values, "chatId=?", new String[]{id});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 修改本地单聊免打扰状态
     *
     * @param chatId             当前聊天ID
     * @param isDontDisturb      是否免打扰
     */
    public void changeConcactModelIsDisturb(String chatId, boolean isDontDisturb) {
        // Matches the contact by id, whereas the two setters below match their tables by routeKey.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("isDontDisturb", isDontDisturb ? 1 : 0);
            db.update("contactModel", values, "id=?", new String[]{chatId});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
    }


    /**
     * 修改本地单聊列表免打扰状态
     *
     * @param chatId             当前路由key
     * @param isDontDisturb      是否免打扰
     */
    public void changeRecentMessageModelIsDisturb(String chatId, boolean isDontDisturb) {
        // Updates the recent-list entry selected by routeKey, not by chatId as
        // updateRecentMessageModel does.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("isDontDisturb", isDontDisturb ? 1 : 0);
            db.update("recent_messageModel", values, "routeKey=?", new String[]{chatId});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 修改本地群组免打扰状态
     *
     * @param chatId             当前路由key
     * @param isDontDisturb      是否免打扰
     */
    public void changeChatRoomModelIsDistrub(String chatId, boolean isDontDisturb) {
        // Updates the group selected by routeKey. updateLocalChatRoomListModel(model) rewrites the
        // same flag but matches by id.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("isDontDisturb", isDontDisturb ? 1 : 0);
            db.update("chatRoomListModel", values, "routeKey=?", new String[]{chatId});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
    }

    /**
     * 修改本地群聊是否提过醒你
     *
     * @param chatId    当前路由key
     * @param isAateYou 是否提醒你
     */
    public void changeChatRoomModelIsAateYou(String chatId, boolean isAateYou) {
        // A single update statement, so it runs without an explicit transaction and commits on its
        // own.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("isAateYou", isAateYou ? 1 : 0);
            db.update("chatRoomListModel", values, "routeKey=?", new String[]{chatId});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
    }

    /**
     * 修改本地单聊列表是否提过醒你
     *
     * @param chatId    当前路由key
     * @param isAateYou 是否提醒你
     */
    public void changeRecentMessageModelIsAateYou(String chatId, boolean isAateYou) {
        // Same single-statement update as the group version, applied to recent_messageModel by
        // routeKey.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("isAateYou", isAateYou ? 1 : 0);
            db.update("recent_messageModel", values, "routeKey=?", new String[]{chatId});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
    }

    /**
     * 群列表是否提醒你
     *
     * @param chatId 当前路由key
     * @return 是否提醒你
     */
    public boolean getChatRoomModelIsAateYou(String chatId) {
        // Reads isAateYou of the first group row with this routeKey. It returns false when the key
        // is empty, when no row matches or when the stored value is not 1.
        boolean isAateYou = false;
        if (TextUtils.isEmpty(chatId)) {
            return false;
        }
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select isAateYou from chatRoomListModel where routeKey =?", new String[]{chatId});
            // An if rather than a loop, so only the first matching row decides the result.
            if (cursor.moveToNext()) {
                isAateYou = cursor.getInt(cursor.getColumnIndex("isAateYou")) == 1;
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
        return isAateYou;
    }

    /**
     * 单聊列表是否提醒你
     *
     * @param chatId 当前路由key
     * @return 是否提醒你
     */
    public boolean geRecentMessageModelIsAateYou(String chatId) {
        // Same lookup as getChatRoomModelIsAateYou, run against recent_messageModel.
        boolean isAateYou = false;
        if (TextUtils.isEmpty(chatId)) {
            return false;
        }
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select isAateYou from recent_messageModel where routeKey =?", new String[]{chatId});
            if (cursor.moveToNext()) {
                isAateYou = cursor.getInt(cursor.getColumnIndex("isAateYou")) == 1;
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
        return isAateYou;
    }


    //更新单聊对象名称
    public void updateRecentMessageModel(String chatId, String sendName) {
        // Renames the recent entry whose chatId matches. The name goes into chatRoomName, the
        // column addLocalRecentMessageModel fills from sendName, and a null name is stored as
        // NULL.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("chatRoomName", sendName);
            db.update("recent_messageModel", values, "chatId=?", new String[]{chatId});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    //更新群聊对象群组名称
    public void updateChatRoomModel(String chatId, String chatRoomName) {
        // Same rename as changeChatRoomName, except that only chatId is checked, so an empty or
        // null name is still written.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("chatRoomName", chatRoomName);
            db.update("chatRoomListModel", values, "id=?", new String[]{chatId});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 根据当前routeKey 是否存在自定义聊天信息
     *
     * @param routeKey   群组ROUTEkey
     * @param relationId 交流关系ID
     * @return true 存在 false 不存在
     */
    public boolean isLocalRecentMessageModel(String routeKey, String relationId) {
        // Returns true if at least one recent entry matches both routeKey and relationId, and
        // false for empty input or a failed query.
        boolean isLocalMessageModel = false;
        Cursor cursor;
        try {
            if (TextUtils.isEmpty(routeKey) || TextUtils.isEmpty(relationId)) {
                return false;
            }
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            cursor = db.rawQuery("select * from recent_messageModel where routeKey=? and relationId=?", new String[]{routeKey, relationId});
            while (cursor.moveToNext()) {
                isLocalMessageModel = true;
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return isLocalMessageModel;
    }

    /**
     * 获取本地自定义聊天集合
     *
     * @param relationId 交流关系ID
     * @return 自定义聊天对象集合
     */
    public ArrayList<RecentMessageModel> getLocalRecentMessageModel(String relationId) {
        // Returns every recent entry for one relationId, rebuilding each model with the reverse of
        // addLocalRecentMessageModel's column mapping. No helper.onOpen call precedes the read.
        ArrayList<RecentMessageModel> list = new ArrayList<>();
        if (TextUtils.isEmpty(relationId)) {
            return list;
        }
        Cursor cursor;
        try {
            db = helper.getReadableDatabase();
            cursor = db.rawQuery("select * from recent_messageModel where relationId=?", new String[]{relationId});
            while (cursor.moveToNext()) {
                RecentMessageModel model = new RecentMessageModel();
                model.setId(cursor.getString(cursor.getColumnIndex("chatId")));
                model.setSendHeader(cursor.getString(cursor.getColumnIndex("logo")));
                model.setSendName(cursor.getString(cursor.getColumnIndex("chatRoomName")));
                model.setDontDisturb(cursor.getInt(cursor.getColumnIndex("isDontDisturb")) == 1);
                model.setExchangeName(cursor.getInt(cursor.getColumnIndex("exchangeName")));
                model.setRouteKey(cursor.getString(cursor.getColumnIndex("routeKey")));
                model.setGroup(cursor.getInt(cursor.getColumnIndex("isGroup")) == 1);
                model.setRelationId(cursor.getString(cursor.getColumnIndex("relationId")));
                model.setAateYou(cursor.getInt(cursor.getColumnIndex("isAateYou")) == 1);
                list.add(model);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return list;
    }

    /**
     * 获取当前路由下的消息数量
     *
     * @param routeKey 路由key
     */
    public int getLocalMessageModelsCount(String routeKey) {
        // Counts every stored message of the route, including those flagged isDel and those
        // already read, so it can exceed what the page queries return.
        int localMessageCount = 0;
        Cursor cursor;
        try {
            if (TextUtils.isEmpty(routeKey)) {
                return 0;
            }
            db = helper.getReadableDatabase();
            cursor = db.rawQuery("select count(*) from chat_messageModel where chat_route_key=?", new String[]{routeKey});
            while (cursor.moveToNext()) {
                localMessageCount = cursor.getInt(cursor.getColumnIndex("count(*)"));
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return localMessageCount;
    }

    /**
     * 删除自定义列表对象
     */
    public void delLocalRecentMessageModel(String chatId) {
        // Deletes the recent entry whose chatId matches. An empty chatId returns without writing.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("recent_messageModel", "chatId=?", new String[]{chatId});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }
    }

    /**
     * 删除所有自定义列表对象
     */
    public void delLocalRecentMessageModels() {
        // Empties recent_messageModel. Messages, groups and contacts are kept.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("recent_messageModel", null, null);
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.close();
        }

    }

    public void addChatListenerModel(ArrayList<ChatModel> list) {
        if (list != null) {
            list.size();
        }
    }

    /**
     * 本地判断当前路由key是否存在
     *
     * @param routeKey 关系routeKey
     * @return 当前路由的数量
     */
    public int getLocalRouteKeyCount(String routeKey) {
        // Counts the rows in chat_listener_model with this routeKey. An empty key or a failure
        // yields 0.
        if (TextUtils.isEmpty(routeKey)) {
            return 0;
        }
        Cursor cursor;
        int count = 0;
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            cursor = db.rawQuery("select count(*) from chat_listener_model where routeKey=?", new String[]{routeKey});
            // count(*) yields exactly one row, read here by column position 0 rather than by name
            // as the other counters do.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return count;
    }
}
