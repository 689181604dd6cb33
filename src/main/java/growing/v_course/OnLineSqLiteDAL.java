/*
 * Keeps per-video study progress in a local SQLite table named AddLessonViewModel through
 * DBHelper. Each method fetches a handle from the helper, runs one query or write, and closes
 * again, storing the handle in the shared db field. Saving is an upsert keyed on VIDEO_ID; rows
 * can be deleted by video, by course or all at once; and the read method rebuilds rows as models.
 * Errors are caught inside every method and never reach the caller.
 */
package growing.v_course;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.eldevio.common.sql.DBHelper;

import growing.v_course.mvp.model.AddLessonViewModel;

import java.util.ArrayList;

public class OnLineSqLiteDAL {

    private DBHelper db_helper;
    /**
     * Last opened handle, overwritten by every method and handed to onOpen at the start of the
     * next call, so it is null on the first call.
     */
    private SQLiteDatabase db;

    public OnLineSqLiteDAL(Context context) {
        db_helper = new DBHelper(context.getApplicationContext());
    }

    /**
     * Inserts a row for the model's video or, if rows with that VIDEO_ID exist, overwrites them
     * with the new values; a null model is ignored.
     */
    public void addLessonViewModel(AddLessonViewModel addLessonViewModel) {
        if (addLessonViewModel == null)
            return;
        try {
            db_helper.onOpen(db);
            db = db_helper.getReadableDatabase();
            // The count decides the branch: an already stored video gives 1 and is updated, a new
            // one gives 0 and is inserted.
            Cursor cursor = db.rawQuery("select Count(*) from AddLessonViewModel where VIDEO_ID=?", new String[]{addLessonViewModel.getVideoId()});
            boolean exists = false;
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("Count(*)")) > 0)
                    exists = true;
            }
            cursor.close();
            db = db_helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("LESSON_ID", addLessonViewModel.getLessonId());
            // The lesson id is the course id that delStudyRecordByCourse matches.
            values.put("COURSE_ID", addLessonViewModel.getLessonId());
            values.put("VIDEO_ID", addLessonViewModel.getVideoId());
            values.put("PLAY_SECOND", addLessonViewModel.getPlaySecond());
            values.put("LAST_SECOND", addLessonViewModel.getLastSecond());
            values.put("USER_ID", addLessonViewModel.getUserId());
            if (exists)
                db.update("AddLessonViewModel", values, "VIDEO_ID=?", new String[]{addLessonViewModel.getVideoId()});
            else
               db.insert("AddLessonViewModel", null, values);
            // Marking success before endTransaction commits the single write; database and helper
            // are then both closed.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            db_helper.close();


        } catch (Exception e) {
            // The error is only printed, so the caller cannot tell whether progress was saved.
            e.printStackTrace();
            db_helper.close();
        }
    }

    /**
     * Removes every row for one video; a null or empty id returns without opening the database.
     */
    public void delStudyRecord(String videoId){
        if (TextUtils.isEmpty(videoId))
            return;
        try {
            db_helper.onOpen(db);
            db = db_helper.getWritableDatabase();

            db.delete("AddLessonViewModel", "VIDEO_ID=?", new String[]{videoId});
           db.close();
           db_helper.close();

        } catch (Exception e) {
            db_helper.close();
        }
    }

    /**
     * A null where clause deletes every row in the table.
     */
    public void delStudyRecord(){
        try {
            db_helper.onOpen(db);
            db = db_helper.getWritableDatabase();

            db.delete("AddLessonViewModel",null,null);
            db.close();
            db_helper.close();

        } catch (Exception e) {
            db_helper.close();
        }
    }

    /**
     * Matches COURSE_ID, which holds the lesson id stored at save time; empty ids are ignored.
     */
    public void delStudyRecordByCourse(String courseId){
        if (TextUtils.isEmpty(courseId))
            return;
        try {
            db_helper.onOpen(db);
            db = db_helper.getWritableDatabase();

            db.delete("AddLessonViewModel", "COURSE_ID=?", new String[]{courseId});
            db.close();
            db_helper.close();

        } catch (Exception e) {
            db_helper.close();
        }
    }

    /**
     * COURSE_ID is not read back. The list is empty when the table is empty or opening fails, and
     * holds only the rows read so far if an error hits mid-loop.
     */
    public ArrayList<AddLessonViewModel> getCourseStudyVideoSet(){
        ArrayList<AddLessonViewModel> videoList=new ArrayList<>();
        try {
            db_helper.onOpen(db);
            db = db_helper.getReadableDatabase();
            //查询所有数据
            Cursor cursor = db.rawQuery("select * from AddLessonViewModel",null);
            while (cursor.moveToNext()){

                AddLessonViewModel addLessonViewModel=new AddLessonViewModel();
                addLessonViewModel.setVideoId(cursor.getString(cursor.getColumnIndex("VIDEO_ID")));
                addLessonViewModel.setUserId(cursor.getString(cursor.getColumnIndex("USER_ID")));
                addLessonViewModel.setLessonId(cursor.getString(cursor.getColumnIndex("LESSON_ID")));
                addLessonViewModel.setPlaySecond(cursor.getInt(cursor.getColumnIndex("PLAY_SECOND")));
                addLessonViewModel.setLastSecond(cursor.getInt(cursor.getColumnIndex("LAST_SECOND")));
                videoList.add(addLessonViewModel);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            db_helper.close();
        }
        return  videoList;
    }
}
