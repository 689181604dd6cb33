/*
 * Stores recently logged-in users in the UserInfo table and reads or changes their photo, using
 * the same DBHelper and shared db field pattern as the other data layer. addUserInfo inserts a row
 * that carries the login account, getUserPhoto finds the photo by that account, and
 * updateUserPhoto replaces it for every row with a given userId.
 */
package growing.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.eldevio.common.sql.DBHelper;

import growing.model.UserLoginModel;

/**
 * 用户相关操作
 */
public class UserSqliteDal {
    /**
     * addUserInfo and getUserPhoto close it at the end of each call, and every catch block here
     * closes it too.
     */
    public DBHelper helper;
    public SQLiteDatabase db;


    public UserSqliteDal(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * 添加最近登录用户
     */
    public void addUserInfo(UserLoginModel model,String userAccount){
        // Inserts a new row on each call without looking for an existing account, so repeated
        // logins add rows. getUserPhoto then returns the photo from the last matching row.
        try{
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues value = new ContentValues();
            value.put("userId", model.getUserId());
            value.put("userName", model.getUserName());
            value.put("userPhone", model.getPhone());
            value.put("userPhoto", model.getUserPhoto());
            value.put("userAccount", userAccount);
            db.insert("UserInfo",null,value);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();

        }catch (Exception ex) {
            ex.printStackTrace();
            // Ending a transaction that was never marked successful rolls back the insert. The
            // checks keep endTransaction from being called on a null, closed or idle database.
            if (db != null && db.isOpen() && db.inTransaction()) db.endTransaction();
            helper.close();
        }
    }

    /**
     * 根据账号获取用户头像
     */
    public String getUserPhoto(String userAccount){
        // Starting from an empty model means that when no row matches, getUserPhoto() stays null
        // and the method returns an empty string.
        UserLoginModel model=new UserLoginModel();
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            Cursor cursor =db.rawQuery("select a.[userId],a.[userName],a.[userPhone],a.[userPhoto],a.[userAccount],a.[userPwd] from UserInfo a where a.[userAccount]=?", new String[]{userAccount});
            while (cursor.moveToNext()){
                model.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                model.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                model.setPhone(cursor.getString(cursor.getColumnIndex("userPhone")));
                model.setUserPhoto(cursor.getString(cursor.getColumnIndex("userPhoto")));
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception ex) {
            helper.close();
            // Callers get the same empty string for a failed query as for a missing photo.
            return "";
        }
        if(model.getUserPhoto()!=null) {
            return model.getUserPhoto();
        }
        else{
        return "";}
    }

    /**
     * 更新用户头像
     * @param userId
     * @param userPhoto
     */
    public void updateUserPhoto(String userId,String userPhoto) {
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("userPhoto",userPhoto);
            // Every UserInfo row with this userId gets the new photo, and a null photo is stored
            // as NULL. A null userId makes the argument binding throw, and the catch below prints
            // that exception.
            db.update("UserInfo",values,"userId=?",new String[] {userId});
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null && db.isOpen() && db.inTransaction()) db.endTransaction();
            if (helper != null) {
                helper.close();
            }

        }

    }

}
