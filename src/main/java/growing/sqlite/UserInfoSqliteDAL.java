/*
 * Reads and writes three local SQLite tables (childinfo, SemesterInfo and studentClassInfo) and
 * maps their rows to and from UserStudentModel and StudentSemesterModel. Every method follows the
 * same pattern. It passes the current db field to helper.onOpen, stores a fresh readable or
 * writable database from the helper in that shared field, runs its statement, then closes the
 * database and the helper. Insert methods batch their rows in one transaction, delete methods
 * empty a whole table, and readers build models from a cursor by column name. Each method catches
 * every exception itself, so callers get an empty list, null or no change instead of an exception.
 */
package growing.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.eldevio.common.sql.DBHelper;

import growing.model.StudentSemesterModel;
import growing.model.UserStudentModel;

import java.util.ArrayList;

/**
 * 用户信息sqlite数据处理层
 */
public class UserInfoSqliteDAL {
    /**
     * Created once in the constructor and shared by all methods; each successful call closes it at
     * the end, and the next call gets a database from it again.
     */
    public DBHelper helper;
    /**
     * Overwritten by each call with the database the helper returns; before that it is handed to
     * helper.onOpen, so onOpen receives the previous call's handle, or null on the first call.
     */
    public SQLiteDatabase db;

    public UserInfoSqliteDAL(Context context) {
        helper = new DBHelper(context);
    }


    /**
     * Inserts one childinfo row per model and tags every row with the userId argument, not with
     * any id held by the model. A null list throws inside the try, the exception is printed and
     * nothing is inserted.
     */
    public void AddChildInfo(ArrayList<UserStudentModel> studetnList,String userId) {
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            for (UserStudentModel model : studetnList) {
                ContentValues value = new ContentValues();
                value.put("birthday", model.getBirthday());
                value.put("isMain", model.getIsMain());
                value.put("relationName", model.getRelationName());
                value.put("studentHeader", model.getStudentHeader());
                value.put("studentId", model.getStudentId());
                value.put("studentName", model.getStudentName());
                value.put("studentSex", model.getStudentSex());
                value.put("userHeader", model.getUserHeader());
                value.put("userId", userId);
                // SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing,
                // so one rejected row does not stop the loop or the commit of the others.
                db.insert("childinfo",null,value);
            }
            // Must come before endTransaction, because ending a transaction that was never marked
            // successful rolls back every insert in the batch.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception ex) {
            // The failure is only printed and the helper closed, so the caller gets no sign that
            // nothing was stored.
            ex.printStackTrace();
            helper.close();

        }
    }

    // 清空全部小孩信息（不按用户区分）
    public void delChildInfo(String userId){
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            // A null where-clause with null arguments matches every row in the table.
            db.delete("childinfo",null,null);
            db.close();
            helper.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            helper.close();

        }
    }





    //获取小孩信息的集合
    public ArrayList<UserStudentModel> getChildList(String userId) {
        // Returns one model per childinfo row whose userId matches, in cursor order. A user with
        // no rows gives an empty list, and any exception falls through to the new empty list after
        // the catch, so callers cannot tell the two cases apart.
        try {
            ArrayList<UserStudentModel> studentList=new ArrayList<UserStudentModel>();
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            // The userId is bound through the ? placeholder. The square brackets are SQLite
            // identifier quoting, and the selected columns are the ones AddChildInfo writes apart
            // from userId, which is only filtered on.
            Cursor cursor=db.rawQuery("select c.[birthday],c.[isMain],c.[relationName],c.[studentHeader],c.[studentId],c.[studentName],c.[studentSex],c.[userHeader] from childinfo c where c.[userId]=?",new String[]{userId});
            while (cursor.moveToNext()){
                UserStudentModel model=new UserStudentModel();
                model.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                model.setIsMain(cursor.getInt(cursor.getColumnIndex("isMain")));
                model.setRelationName(cursor.getString(cursor.getColumnIndex("relationName")));
                model.setStudentHeader(cursor.getString(cursor.getColumnIndex("studentHeader")));
                model.setStudentId(cursor.getString(cursor.getColumnIndex("studentId")));
                model.setStudentName(cursor.getString(cursor.getColumnIndex("studentName")));
                model.setStudentSex(cursor.getString(cursor.getColumnIndex("studentSex")));
                model.setUserHeader(cursor.getString(cursor.getColumnIndex("userHeader")));
                studentList.add(model);
            }
            cursor.close();
            db.close();
            helper.close();
            return studentList;
        } catch (Exception e) {
            // Unlike the write methods, the exception is not printed before falling through to the
            // empty-list return.
            helper.close();

        }
        return new ArrayList<>();
    }


    /**
     * Runs the same query as getChildList but keeps one model. Each row replaces the previous
     * model, so when a user has several children the last row the cursor yields is returned. The
     * result is null when no row matches or the query fails before the first row is read.
     */
    public UserStudentModel getChildInfo(String userId) {
        UserStudentModel model=null;
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            Cursor cursor=db.rawQuery("select c.[birthday],c.[isMain],c.[relationName],c.[studentHeader],c.[studentId],c.[studentName],c.[studentSex],c.[userHeader] from childinfo c where c.[userId]=?",new String[]{userId});
            while (cursor.moveToNext()){
                model=new UserStudentModel();
                model.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                model.setIsMain(cursor.getInt(cursor.getColumnIndex("isMain")));
                model.setRelationName(cursor.getString(cursor.getColumnIndex("relationName")));
                model.setStudentHeader(cursor.getString(cursor.getColumnIndex("studentHeader")));
                model.setStudentId(cursor.getString(cursor.getColumnIndex("studentId")));
                model.setStudentName(cursor.getString(cursor.getColumnIndex("studentName")));
                model.setStudentSex(cursor.getString(cursor.getColumnIndex("studentSex")));
                model.setUserHeader(cursor.getString(cursor.getColumnIndex("userHeader")));
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            helper.close();
        }
        return model;
    }

    public UserStudentModel getChildInfomation(String studentId){
        UserStudentModel model=null;
        try {
            // Null or empty ids return null before any database work; otherwise, as in
            // getChildInfo, the last row matching studentId wins and no match gives null.
            if(TextUtils.isEmpty(studentId)) {
                return null;
            }
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            Cursor cursor=db.rawQuery("select c.[birthday],c.[isMain],c.[relationName],c.[studentHeader],c.[studentId],c.[studentName],c.[studentSex],c.[userHeader] from childinfo c where c.[studentId]=?",new String[]{studentId});
            while (cursor.moveToNext()){
                model=new UserStudentModel();
                model.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                model.setIsMain(cursor.getInt(cursor.getColumnIndex("isMain")));
                model.setRelationName(cursor.getString(cursor.getColumnIndex("relationName")));
                model.setStudentHeader(cursor.getString(cursor.getColumnIndex("studentHeader")));
                model.setStudentId(cursor.getString(cursor.getColumnIndex("studentId")));
                model.setStudentName(cursor.getString(cursor.getColumnIndex("studentName")));
                model.setStudentSex(cursor.getString(cursor.getColumnIndex("studentSex")));
                model.setUserHeader(cursor.getString(cursor.getColumnIndex("userHeader")));

            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            helper.close();
        }
        return model;
    }


    /**
     * Inserts every semester into SemesterInfo in one transaction. getClassId and getClassName go
     * to the columns classIdField and classNameField, which getSemesterList reads back into
     * setClassId and setClassName. Existing rows are kept, so replacing the stored list means
     * calling delSemester first.
     */
    public void addSemester(ArrayList<StudentSemesterModel> modelList){
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            for (StudentSemesterModel model:modelList){
                ContentValues value = new ContentValues();
                value.put("classIdField", model.getClassId());
                value.put("classNameField", model.getClassName());
                value.put("endDate", model.getEndDate());
                value.put("semesterId", model.getSemesterId());
                value.put("semesterName", model.getSemesterName());
                value.put("startDate", model.getStartDate());
                db.insert("SemesterInfo", null, value);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            helper.close();

        }
    }



    public void delSemester(){
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            // Empties SemesterInfo regardless of class or semester.
            db.delete("SemesterInfo",null,null);
            db.close();
            helper.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            helper.close();

        }
    }

    /**
     * Reads every SemesterInfo row with no filter and no ORDER BY, so the order is whatever SQLite
     * returns. An empty table or any exception gives an empty list.
     */
    public ArrayList<StudentSemesterModel> getSemesterList(){
        try {
            ArrayList<StudentSemesterModel> modellist=new ArrayList<>();
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            Cursor cursor=db.rawQuery("select s.[classIdField],s.[classNameField],s.[endDate],s.[semesterId],s.[semesterName],s.[startDate] from SemesterInfo s",null);
            while (cursor.moveToNext()){
                StudentSemesterModel model=new StudentSemesterModel();
                model.setClassId(cursor.getString(cursor.getColumnIndex("classIdField")));
                model.setClassName(cursor.getString(cursor.getColumnIndex("classNameField")));
                model.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
                model.setSemesterId(cursor.getString(cursor.getColumnIndex("semesterId")));
                model.setSemesterName(cursor.getString(cursor.getColumnIndex("semesterName")));
                model.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
                modellist.add(model);
            }
            cursor.close();
            db.close();
            helper.close();
            return modellist;
        } catch (Exception e) {
            helper.close();

        }
        return new ArrayList<StudentSemesterModel>();
    }

    public void delClassList(){
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            // Empties studentClassInfo, a table that no method here writes or reads.
            db.delete("studentClassInfo",null,null);
            db.close();
            helper.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            helper.close();

        }
    }





}
