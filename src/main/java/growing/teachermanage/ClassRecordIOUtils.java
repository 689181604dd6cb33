/*
 * Keeps the class-record search history in the ClassRecordSearch table through one process-wide
 * instance built on the application context. addSearchContent refreshes the timestamp of a term
 * already stored, or inserts a new row. getSearchContent returns up to eight terms, newest first,
 * and delSeachItem removes every row holding a term. Each operation opens the database from the
 * shared helper and ends by closing both the database and the helper, so no connection stays open
 * between calls.
 */
package growing.teachermanage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import growing.common.DateUtil;
import com.eldevio.common.sql.DBHelper;

import java.util.ArrayList;
import java.util.Date;

public class ClassRecordIOUtils {

    private Context mContext;

    /**
     * Created lazily in getInstance. It holds only the application context, so no Activity passed
     * in is kept alive.
     */
    private static ClassRecordIOUtils mInstance;

    public DBHelper helper;
    /**
     * Reassigned by every operation before use and closed at its end, so it serves as per-call
     * state rather than a lasting connection.
     */
    public SQLiteDatabase db;

    private ClassRecordIOUtils(Context context) {
        mContext = context;
        initDb();
    }

    private void initDb() {
        helper = new DBHelper(mContext);
    }

    public static ClassRecordIOUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ClassRecordIOUtils.class) {
                mInstance = new ClassRecordIOUtils(context.getApplicationContext());
            }
        }
        return mInstance;
    }

    public void addSearchContent(String content, String date) {
        // Searching a stored term again only updates its SEARCH_DATE to now, so it sorts first in
        // getSearchContent without a duplicate row. An unknown term takes the insert branch.
        if (isLocal(content)) {
            try {
                if (!TextUtils.isEmpty(content)) {
                    // A null or empty date becomes the current time in yyyy-MM-dd HH:mm:ss. Text
                    // order in that format matches time order, which the ORDER BY on SEARCH_DATE
                    // relies on.
                    if (!TextUtils.isEmpty(content) && TextUtils.isEmpty(date)) {
                        date = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
                    }
                    db = helper.getWritableDatabase();
                    db.beginTransaction();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("SEARCH_CONTENT", content);
                    contentValues.put("SEARCH_DATE", date);
                    db.update("ClassRecordSearch", contentValues, "SEARCH_CONTENT=?", new String[]{content});
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        } else {
            try {
                if (!TextUtils.isEmpty(content)) {
                    if (!TextUtils.isEmpty(content) && TextUtils.isEmpty(date)) {
                        date = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
                    }
                    db = helper.getWritableDatabase();
                    db.beginTransaction();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("SEARCH_CONTENT", content);
                    contentValues.put("SEARCH_DATE", date);
                    db.insert("ClassRecordSearch", null, contentValues);
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    /**
     * Returns true when at least one row holds exactly this term. An empty term also returns true,
     * so addSearchContent takes the update branch and then writes nothing.
     */
    private boolean isLocal(String content) {
        if (TextUtils.isEmpty(content)) {
            return true;
        }
        boolean isLocal = false;
        try {
            db = helper.getReadableDatabase();
            String sql = "SELECT * FROM ClassRecordSearch WHERE SEARCH_CONTENT=? ORDER BY SEARCH_DATE";
            Cursor cursor = db.rawQuery(sql, new String[]{content});
            while (cursor.moveToNext()) {
                isLocal = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the database and the helper before addSearchContent reopens them for writing.
            close();
        }
        return isLocal;
    }

    public ArrayList<String> getSearchContent() {
        ArrayList<String> searchContents = new ArrayList<>();
        try {
            db = helper.getReadableDatabase();
            // DESC with LIMIT 8 yields at most the eight latest terms. If an exception occurs, the
            // terms read so far are returned.
            String sql = "SELECT * FROM ClassRecordSearch ORDER BY SEARCH_DATE DESC LIMIT 8";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                searchContents.add(cursor.getString(cursor.getColumnIndex("SEARCH_CONTENT")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return searchContents;
    }

    public void delSeachItem(String seachItem) {
        if (TextUtils.isEmpty(seachItem)) {
            return;
        }
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            db.delete("ClassRecordSearch", "SEARCH_CONTENT=?", new String[]{seachItem});
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * The helper is closed as well, so the next getWritableDatabase or getReadableDatabase call
     * opens the database again.
     */
    private void close() {
        if (db != null) {
            db.close();
        }
        if (helper != null) {
            helper.close();
        }
    }
}
