/*
 * Keeps a local copy of the works list in one SQLite table, reached through DBHelper. The save
 * method empties the table and inserts each model inside a single transaction. The read method
 * returns the rows in rowid order, so a read after a save gives back the saved list in the same
 * order. Each method opens its own database handle and closes it before it returns, so callers
 * never share an open connection.
 */
package growing.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.eldevio.common.sql.DBHelper;

import java.util.ArrayList;

import growing.model.StudentWorkbookInfoModel;

/**
 * Offline copy of the child's works list (table studentWorkbookInforModel of GROWINGDB.db): each
 * refresh replaces it, and the works screen shows it before the server answers.
 */
public class WorksSqliteDal {

    private final DBHelper helper;

    public WorksSqliteDal(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * Replaces the stored list with these works, in their order
     */
    public void addStudentWorkbookInforModels(ArrayList<StudentWorkbookInfoModel> models) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and the inserts share one transaction. If any step throws, endTransaction
        // runs without setTransactionSuccessful and rolls everything back, so the old list stays
        // whole instead of being half replaced.
        db.beginTransaction();
        try {
            db.delete("studentWorkbookInforModel", null, null);
            // A null list just leaves the table empty, the same as an empty list.
            if (models != null) {
                for (StudentWorkbookInfoModel model : models) {
                    ContentValues values = new ContentValues();
                    values.put("BookId", model.getBookId());
                    values.put("BookName", model.getBookName());
                    values.put("BookIntro", model.getBookIntro());
                    values.put("BookCoverImg", model.getBookCoverImg());
                    values.put("TeacherName", model.getTeacherName());
                    values.put("BookDate", model.getBookDate());
                    values.put("AttendNum", model.getAttendNum());
                    values.put("ClassId", model.getClassId());
                    values.put("ClassName", model.getClassName());
                    values.put("isComplete", model.getIsComplete());
                    db.insert("studentWorkbookInforModel", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // endTransaction has to run before close, and it commits only when
            // setTransactionSuccessful was reached.
            db.endTransaction();
            db.close();
        }
    }

    /**
     * The stored works, in the order they were saved
     */
    public ArrayList<StudentWorkbookInfoModel> getLocalStudentWorkbookInforModels() {
        // An empty table gives an empty list, not null.
        ArrayList<StudentWorkbookInfoModel> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // The column order in this select fixes the cursor indexes read below. The table is
        // emptied before every save, so ordering by rowid returns the rows in the order they were
        // inserted.
        Cursor cursor = db.rawQuery("select BookId, BookName, BookIntro, BookCoverImg, TeacherName, BookDate, "
                + "AttendNum, ClassId, ClassName, isComplete from studentWorkbookInforModel order by rowid", null);
        try {
            while (cursor.moveToNext()) {
                StudentWorkbookInfoModel model = new StudentWorkbookInfoModel();
                model.setBookId(cursor.getString(0));
                model.setBookName(cursor.getString(1));
                model.setBookIntro(cursor.getString(2));
                model.setBookCoverImg(cursor.getString(3));
                model.setTeacherName(cursor.getString(4));
                model.setBookDate(cursor.getString(5));
                model.setAttendNum(cursor.getInt(6));
                model.setClassId(cursor.getString(7));
                model.setClassName(cursor.getString(8));
                model.setIsComplete(cursor.getInt(9));
                list.add(model);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }
}
