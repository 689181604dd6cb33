/*
 * Stores offline AR resource records, each keyed by ID, in the FileCacheTable SQLite table and
 * reads them back as FilePoint objects. One shared instance holds a DBHelper, and each public
 * method fetches the writable database into the shared db field before using it. Writes first ask
 * isLocalFilePoint whether the ID already has a row, then either update that row or insert a new
 * one. The batch path runs inside one transaction and also recomputes the picture cache type.
 * Reads map rows back through a FilePoint builder, and selPictureNoCachePoint returns the rows
 * whose picture cache type is not 3.
 */
package growing.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import com.eldevio.common.sql.DBHelper;

import growing.ar_scanning.FilePoint;

import java.util.ArrayList;

public class ArScanningDAL {
    private DBHelper helper;
    /**
     * Every public method reassigns this before it touches the database, so it holds whichever
     * handle the most recent call fetched; the batch insert's finally block reads it to end its
     * transaction.
     */
    private SQLiteDatabase db;

    private static ArScanningDAL instance;

    private ArScanningDAL(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * Returns one shared instance; the application context is passed on so the helper is not tied
     * to the caller's Activity or other short-lived context.
     */
    public static ArScanningDAL getInstance(Context context) {
        if (instance == null) {
            synchronized (ArScanningDAL.class) {
                instance = new ArScanningDAL(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * 批量保存离线资源元素信息
     */
    public void insertFileCacheModels(ArrayList<FilePoint> models) {
        // A null or empty list returns before the database is opened, so no transaction is begun.
        if (models == null || models.size() == 0) {
            return;
        }
        // All items are written in one transaction. An exception ends the loop and rolls back the batch.
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            for (FilePoint model : models) {
                // Each ID check runs inside the same transaction, so a row inserted earlier in
                // this batch counts: two models with the same ID give one insert followed by one
                // update.
                if (isLocalFilePoint(db, model.getId())) {
                    insertFileCacheModels(db, model, true);
                } else {
                    insertFileCacheModels(db, model, false);
                }
            }
            // Without this call, endTransaction in the finally block rolls back every write of the
            // batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The inTransaction check skips endTransaction when getWritableDatabase or
            // beginTransaction threw before any transaction started.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            close();
        }
    }

    /**
     * 保存离线资源元素信息
     */
    public void insertFileCacheModel(FilePoint model) {
        // Unlike the batch path, this write runs without a transaction and keeps the model's own
        // picture cache type instead of recomputing it; exceptions, including one from a null
        // model, are printed and swallowed.
        try {
            db = helper.getWritableDatabase();
            if (isLocalFilePoint(db, model.getId())) {
                insertFileCacheModel(db, model, true);
            } else {
                insertFileCacheModel(db, model, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * 删除所有离线资源
     */
    public void delAllArSource() {
        try {
            db = helper.getWritableDatabase();
            // A null where clause deletes every row, and the table itself remains.
            db.delete("FileCacheTable", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * 保存离AR资源数据到数据库,如果出现重复直接替换原来的
     */
    private void insertFileCacheModels(@NonNull SQLiteDatabase db, @NonNull FilePoint model, boolean isLocal) {
        // The update branch leaves VIDEO_LOCAL_PATH, LOCAL_JSON_PATH and DISTINGUISH_LOCAL_PATH
        // out of the values, so a row keeps its stored local file paths while its remote URLs,
        // name, book ID and cache types are refreshed.
        if (isLocal) {
            ContentValues values = new ContentValues();
            values.put("ID", model.getId());
            values.put("VIDEO_PATH", model.getVideoUrl());
            values.put("DISTINGUISH_PATH", model.getPictureUrl());
            values.put("DISTINGUISH_NAME", model.getPictureName());
            values.put("BOOK_ID", model.getBookId());
            // The picture cache state is reset here. The check returns true when the stored row's
            // DISTINGUISH_PATH differs from the new picture URL, and then the type becomes 0.
            // Otherwise the type becomes 3, which selPictureNoCachePoint skips. A failed query
            // also gives 3.
            if (isLocalFilePointOld(db, model.getId(), model.getPictureUrl())) {
                values.put("DISTINGUISH_CACHE_TYPE", 0);
            } else {
                values.put("DISTINGUISH_CACHE_TYPE", 3);
            }
            values.put("VIDEO_CACHE_TYPE", model.getVideoCacheType());
            db.update("FileCacheTable", values, "ID=?",
                    new String[]{model.getId()});
        } else {
            ContentValues values = new ContentValues();
            values.put("ID", model.getId());
            values.put("VIDEO_PATH", model.getVideoUrl());
            values.put("VIDEO_LOCAL_PATH", model.getVideoLocalPath());
            values.put("LOCAL_JSON_PATH", model.getLocalJsonPath());
            values.put("DISTINGUISH_NAME", model.getPictureName());
            values.put("BOOK_ID", model.getBookId());
            values.put("DISTINGUISH_PATH", model.getPictureUrl());
            values.put("DISTINGUISH_LOCAL_PATH", model.getPictureLocalPath());
            values.put("VIDEO_CACHE_TYPE", model.getVideoCacheType());
            values.put("DISTINGUISH_CACHE_TYPE", model.getPictureCacheType());
            // A failed insert returns -1 here rather than throwing, so it neither stops the batch
            // nor rolls it back.
            db.insert("FileCacheTable", null, values);
        }
    }

    /**
     * 保存离AR资源数据到数据库,如果出现重复直接替换原来的
     */
    private void insertFileCacheModel(@NonNull SQLiteDatabase db, @NonNull FilePoint model, boolean isLocal) {

        // All ten columns come from the model, so an update here also overwrites the stored local
        // paths and cache types, unlike the update in insertFileCacheModels.
        ContentValues values = new ContentValues();
        values.put("ID", model.getId());
        values.put("VIDEO_PATH", model.getVideoUrl());
        values.put("VIDEO_LOCAL_PATH", model.getVideoLocalPath());
        values.put("LOCAL_JSON_PATH", model.getLocalJsonPath());
        values.put("DISTINGUISH_NAME", model.getPictureName());
        values.put("BOOK_ID", model.getBookId());
        values.put("DISTINGUISH_PATH", model.getPictureUrl());
        values.put("DISTINGUISH_LOCAL_PATH", model.getPictureLocalPath());
        values.put("VIDEO_CACHE_TYPE", model.getVideoCacheType());
        values.put("DISTINGUISH_CACHE_TYPE", model.getPictureCacheType());

        if (isLocal) {//存在就替换
            // Updates every row with this ID; if none matches, nothing is written.
            db.update("FileCacheTable", values, "ID=?",
                    new String[]{model.getId()});
        } else {//不存在就插入
            db.insert("FileCacheTable", null, values);
        }

    }

    /**
     * 判断本地数据是否是新数据(更换图片),是就返回true
     */
    private boolean isLocalFilePointOld(@NonNull SQLiteDatabase db, String pointId, String localPictureUrl) {
        // An empty or null ID skips the query and returns false.
        boolean isOld = false;
        try {
            if (!TextUtils.isEmpty(pointId)) {
                // The stored DISTINGUISH_PATH must equal the new URL exactly.
                Cursor cursor = db.rawQuery("select count(*) from FileCacheTable where ID = ? AND DISTINGUISH_PATH = ?",
                        new String[]{pointId, String.valueOf(localPictureUrl)});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // The count query yields one row, so the loop reads it once; a count of 1
                        // or more means the stored path is unchanged.
                        int count = cursor.getInt(cursor.getColumnIndex("count(*)"));
                        if (count == 0) {    //说明有这个id没有这个图片地址,所以此条数据是新的数据
                            isOld = true;
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOld;
    }

    /**
     * 查询离线的AR资源文件
     */
    public ArrayList<FilePoint> selLocalFilePoint() {
        // There is no try block here, so a failure opening or querying the database reaches the
        // caller; an empty table gives an empty list.
        ArrayList<FilePoint> models = new ArrayList<>();
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from FileCacheTable", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                models.add(initFilePoint(cursor));
            }
            cursor.close();
        }
        return models;
    }

    /**
     * 查询未缓存的识别图
     */
    public ArrayList<FilePoint> selPictureNoCachePoint() {
        ArrayList<FilePoint> models = new ArrayList<>();
        db = helper.getWritableDatabase();
        // The type is bound as the string "3". Rows whose DISTINGUISH_CACHE_TYPE is NULL are left
        // out as well, since a != comparison with NULL is never true in SQL.
        Cursor cursor = db.rawQuery("select * from FileCacheTable where DISTINGUISH_CACHE_TYPE !=?"
                , new String[]{3 + ""});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                models.add(initFilePoint(cursor));
            }
            cursor.close();
        }
        return models;
    }

    @NonNull
    private FilePoint initFilePoint(@NonNull Cursor cursor) {
        // Every column is looked up by name, so the cursor must include all ten of them, as the
        // select * queries that call this do.
        return new FilePoint.FilePointBuilder()
                .withId(cursor.getString(cursor.getColumnIndex("ID")))
                .withVideoUrl(cursor.getString(cursor.getColumnIndex("VIDEO_PATH")))
                .withVideoLocalPath(cursor.getString(cursor.getColumnIndex("VIDEO_LOCAL_PATH")))
                .withPictureUrl(cursor.getString(cursor.getColumnIndex("DISTINGUISH_PATH")))
                .withPictureLocalPath(cursor.getString(cursor.getColumnIndex("DISTINGUISH_LOCAL_PATH")))
                .withLocalJsonPath(cursor.getString(cursor.getColumnIndex("LOCAL_JSON_PATH")))
                .withBookId(cursor.getString(cursor.getColumnIndex("BOOK_ID")))
                .withPictureName(cursor.getString(cursor.getColumnIndex("DISTINGUISH_NAME")))
                .withPictureCacheType(cursor.getInt(cursor.getColumnIndex("DISTINGUISH_CACHE_TYPE")))
                .withVideoCacheType(cursor.getInt(cursor.getColumnIndex("VIDEO_CACHE_TYPE"))).build();
    }

    /**
     * 查询表中的数据总和
     */
    public int selLocalFilePointCount() {
        // Stays 0 when the query fails or returns no row, so a result of 0 can also mean an error.
        int count = 0;
        try {
            db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select count(*) from FileCacheTable", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex("count(*)"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 查询离线的AR资源文件
     */
    public FilePoint selLocalFilePoint(String id) {
        // A null or empty ID returns null without touching the database; null is also returned
        // when no row has the ID.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        FilePoint model = null;
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from FileCacheTable where ID=?", new String[]{id});
        if (cursor != null) {
            // If several rows share the ID, each one overwrites model and the last row read wins.
            // Only seven columns are read here; book ID, picture name and JSON path are not taken
            // from the row, unlike in initFilePoint.
            while (cursor.moveToNext()) {
                model = new FilePoint.FilePointBuilder()
                        .withId(cursor.getString(cursor.getColumnIndex("ID")))
                        .withVideoUrl(cursor.getString(cursor.getColumnIndex("VIDEO_PATH")))
                        .withVideoLocalPath(cursor.getString(cursor.getColumnIndex("VIDEO_LOCAL_PATH")))
                        .withPictureUrl(cursor.getString(cursor.getColumnIndex("DISTINGUISH_PATH")))
                        .withPictureLocalPath(cursor.getString(cursor.getColumnIndex("DISTINGUISH_LOCAL_PATH")))
                        .withPictureCacheType(cursor.getInt(cursor.getColumnIndex("DISTINGUISH_CACHE_TYPE")))
                        .withVideoCacheType(cursor.getInt(cursor.getColumnIndex("VIDEO_CACHE_TYPE"))).build();
            }
            cursor.close();
        }
        return model;
    }

    /**
     * 通过id去数据库查询是否有信息,如果有就返回true
     */
    private boolean isLocalFilePoint(@NonNull SQLiteDatabase db, String id) {
        boolean exists = false;
        try {
            if (!TextUtils.isEmpty(id)) {
                // Both insert paths use this to choose update over insert; an empty or null ID, or
                // a failed query, gives false and so leads to an insert.
                Cursor cursor = db.rawQuery("select count(*) from FileCacheTable where ID = ?", new String[]{id});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int count = cursor.getInt(cursor.getColumnIndex("count(*)"));
                        if (count > 0) {
                            exists = true;
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * Each write method calls this in its finally block; the body has no statements, so the
     * database handle stays open after those calls.
     */
    private void close() {
    }
}
