/*
 * Stores a homework sign record and its attached files in local SQLite tables keyed by a
 * caller-chosen group id, and reads, checks or deletes them by that key. Each method opens the
 * database through the DBHelper made in the constructor, assigns it to the shared db field, and
 * closes the helper in a finally block, so no connection is left open between calls. Errors are
 * printed and swallowed: writes stop where they failed, the reader returns whatever it filled so
 * far, and the check returns false.
 */
package growing.familytasks.sqliteDal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import growing.familytasks.mvp.model.AddHomeworkSignModel;
import growing.familytasks.mvp.model.FileModel;
import com.eldevio.common.sql.DBHelper;

import java.util.ArrayList;

public class TaskSqliteDal{
	public DBHelper helper;
	/**
	 * Reassigned on every call; null until the first method opens the database.
	 */
	public SQLiteDatabase db;
	public TaskSqliteDal(Context context) {
		this.helper = new DBHelper(context);
	}


	public void addHomeWorkModel(AddHomeworkSignModel model, String groupId)
	{
		try{
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			// File rows and the sign row go in one transaction so they commit together; insert
			// reports a failed row by returning -1 rather than throwing, so such a row is skipped
			// without stopping the commit.
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("GroupId", groupId);
			values.put("Id",model.getId());
			values.put("WorkId",model.getWorkId());
			values.put("Content",model.getContent());
			values.put("StudentId",model.getStudentId());
			values.put("StatisticsValue", model.getStatisticsValue());
			values.put("SignTime",model.getSignTime());
			values.put("AdderId",model.getAdderId());

			if(model.getFileList()!=null&&model.getFileList().size()>0)
			{
				// Each file row is tagged with the same groupId as the sign row, which is the only
				// link the reader uses to find them again.
				for (FileModel fileModel:model.getFileList()) {
					ContentValues val = new ContentValues();
					val.put("GroupId", groupId);
					val.put("Id", fileModel.getId());
					val.put("DynamicId", fileModel.getDynamicId());
					val.put("FileName", fileModel.getFileName());
					val.put("Thumbnail", fileModel.getThumbnail());
					val.put("FilePath", fileModel.getFilePath());
					val.put("FileType", fileModel.getFileType());
					val.put("FileSize", fileModel.getFileSize());
					val.put("FileSecond", fileModel.getFileSecond());
					val.put("FileWidth", fileModel.getFileWidth());
					val.put("FileHeight", fileModel.getFileHeight());
					val.put("OrderNum", fileModel.getOrderNum());
					db.insert("TaskFileModel", null, val);
				}
			}
			db.insert("AddHomeworkSignModel", null, values);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}
	}
	
	public AddHomeworkSignModel getHomeWorkModel(String groupId)
	{
		// Never null: when no row matches, the returned model keeps its default field values and
		// no file list is set.
		AddHomeworkSignModel model = new AddHomeworkSignModel();
		try{
			helper.onOpen(db);
			db = helper.getReadableDatabase();
			Cursor cursor = 
					db.rawQuery("select * from AddHomeworkSignModel u where u.[GroupId]=?", new String[] { groupId });
			// Both cursors are opened before the loop; the file cursor is drained during the first
			// sign row, so a second sign row with the same groupId overwrites the fields and
			// receives an empty file list.
			Cursor cursor2 =
					db.rawQuery("select * from TaskFileModel u where u.[GroupId]=?", new String[] { groupId });
			while (cursor.moveToNext()) {
				model.setId(cursor.getString(cursor.getColumnIndex("Id")));
				model.setWorkId(cursor.getString(cursor.getColumnIndex("WorkId")));
				model.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				model.setStudentId(cursor.getString(cursor.getColumnIndex("StudentId")));
				model.setStatisticsValue(cursor.getDouble(cursor.getColumnIndex("StatisticsValue")));
				model.setSignTime(cursor.getString(cursor.getColumnIndex("SignTime")));
				model.setAdderId(cursor.getString(cursor.getColumnIndex("AdderId")));

				ArrayList<FileModel> list = new ArrayList<FileModel>();
				while (cursor2.moveToNext()) {
					FileModel fileModel = new FileModel();
					fileModel.setId(cursor2.getString(cursor2.getColumnIndex("Id")));
					fileModel.setDynamicId(cursor2.getString(cursor2.getColumnIndex("DynamicId")));
					fileModel.setFileName(cursor2.getString(cursor2.getColumnIndex("FileName")));
					fileModel.setThumbnail(cursor2.getString(cursor2.getColumnIndex("Thumbnail")));
					fileModel.setFilePath(cursor2.getString(cursor2.getColumnIndex("FilePath")));
					fileModel.setFileType(cursor2.getInt(cursor2.getColumnIndex("FileType")));
					fileModel.setFileSize(cursor2.getInt(cursor2.getColumnIndex("FileSize")));
					fileModel.setFileSecond(cursor2.getInt(cursor2.getColumnIndex("FileSecond")));
					fileModel.setFileWidth(cursor2.getInt(cursor2.getColumnIndex("FileWidth")));
					fileModel.setFileHeight(cursor2.getInt(cursor2.getColumnIndex("FileHeight")));
					fileModel.setOrderNum(cursor2.getInt(cursor2.getColumnIndex("OrderNum")));
					list.add(fileModel);
				}
				model.setFileList(list);
			}
			cursor2.close();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}
		return model;
	}

	public boolean isLocalCacheAddHomeWorkModel(String workId, String studentId, String adderId)
	{
		// Any empty or null id short-circuits to false without opening the database.
		if(TextUtils.isEmpty(workId) || TextUtils.isEmpty(studentId) || TextUtils.isEmpty(adderId)){
			return false;
		}

		Cursor cursor = null;
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			// Counts rows with all three ids equal; the result column is named after the
			// expression, which is why it is looked up as Count(*).
			cursor = db.rawQuery("select Count(*) from AddHomeworkSignModel where WorkId=? AND StudentId=? AND AdderId=?", new String[]{workId, studentId, adderId});
			int count = 0;
			while (cursor.moveToNext()){
				count = cursor.getInt(cursor.getColumnIndex("Count(*)"));
			}
			cursor.close();
			if(count > 0){
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}
		return false;
	}
	public void delAddHomeworkModel(String  groupId) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			// All four deletes share one transaction: if any throws, setTransactionSuccessful is
			// skipped and endTransaction in the finally block rolls every delete back.
			db.beginTransaction();
			String where = "GroupId=?";
			String[] whereArgs = {groupId};
			db.delete("AddHomeworkSignModel", where, whereArgs);
			String where1 = "GroupId=?";
			String[] whereArgs1 = {groupId};
			db.delete("TaskFileModel", where1, whereArgs1);

			// The last two tables match the group id against a moodId column; SQLite column names
			// are case-insensitive, so the differing capitalization has no effect.
			String where2 = "moodId=?";
			String[] whereArgs2 = {groupId};
			db.delete("addhomemood", where2, whereArgs2);
			String where3 = "moodid=?";
			String[] whereArgs3 = {groupId};
			db.delete("uploadresources", where3, whereArgs3);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			helper.close();
		}
	}
}
