/*
 * Caches a list of courses in a single CourseInfo table, one row per CourseListModel with eight
 * text fields. addCourseList inserts the list in one transaction, delCourseList deletes every row,
 * and getCourseList reads every row back with no filter and no ORDER BY, so row order is not
 * defined. Each call opens a database through helper, keeps it in db and closes both before a
 * normal return, catching exceptions instead of throwing them.
 */
package growing.home.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.eldevio.common.sql.DBHelper;

import growing.home.data.CourseListModel;
import growing.home.data.VectorCourseListModel;

public class CourseSqliteDAL {
	public DBHelper helper;
	public SQLiteDatabase db;

	public CourseSqliteDAL(Context con) {
		this.helper = new DBHelper(con);
	}

	/**
	 * addCourseList:(本地缓存课堂列表). <br/>
	 * 
	 * @param list:课堂列表
	 */
	public void addCourseList(VectorCourseListModel list) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// Rows are only appended, so repeated calls without delCourseList store the same
			// courses again unless the table rejects them.
			for (CourseListModel model : list) {
				ContentValues dValues = new ContentValues();
				dValues.put("classNameField", model.classNameField);
				dValues.put("courseDate", model.courseDate);
				dValues.put("courseRecordId", model.courseRecordId);
				dValues.put("coursewareId", model.coursewareId);
				dValues.put("coursewareName", model.coursewareName);
				dValues.put("gradeName", model.gradeName);
				dValues.put("subjectName", model.subjectName);
				dValues.put("themePath", model.themePath);
				db.insert("CourseInfo", null, dValues);
			}
			// Marking success before endTransaction is what commits the inserts; otherwise they
			// roll back.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			helper.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			helper.close();
		}
	}

	/**
	 * delCourseList:(删除课堂列表缓存数据). <br/>
	 */
	public void delCourseList() {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			// Null where clause: the whole table is emptied.
			db.delete("CourseInfo", null, null);
			db.close();
			helper.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			helper.close();
		}
	}

	/**
	 * getCourseList:(获取本地缓存此课堂列表). <br/>
	 * 
	 * @return:课堂列表
	 */
	public VectorCourseListModel getCourseList() {
		try {
			VectorCourseListModel list = new VectorCourseListModel();
			helper.onOpen(db);
			db = helper.getReadableDatabase();
			String sql = "select c.[classNameField],c.[courseDate],c.[courseRecordId],c.[coursewareId],c.[coursewareName],c.[gradeName],c.[subjectName],c.[themePath] from CourseInfo c;";
			Cursor c = db.rawQuery(sql, null);

			// Columns are looked up by name, so the select list and these names must match; a
			// missing name gives index -1 and getString throws, which ends in the empty-list
			// catch.
			while (c.moveToNext()) {
				CourseListModel model = new CourseListModel();
				model.classNameField = c.getString(c.getColumnIndex("classNameField"));
				model.courseDate = c.getString(c.getColumnIndex("courseDate"));
				model.courseRecordId = c.getString(c.getColumnIndex("courseRecordId"));
				model.coursewareId = c.getString(c.getColumnIndex("coursewareId"));
				model.coursewareName = c.getString(c.getColumnIndex("coursewareName"));
				model.gradeName = c.getString(c.getColumnIndex("gradeName"));
				model.subjectName = c.getString(c.getColumnIndex("subjectName"));
				model.themePath = c.getString(c.getColumnIndex("themePath"));
				list.add(model);
			}
			c.close();
			db.close();
			helper.close();
			return list;
		} catch (Exception ex) {
			// Rows already read are dropped on failure, and the caller gets an empty list.
			helper.close();
			return new VectorCourseListModel();
		}
	}

}
