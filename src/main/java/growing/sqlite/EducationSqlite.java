/*
 * Caches three server lists per student in local SQLite tables and reads them back: education
 * categories, news per category, and home-page news. Each add method deletes the rows for its key
 * (studentId, plus TitleId for category news), then inserts the new list inside a transaction.
 * Each get method runs a parameterized select on the same key and maps the rows to models. Every
 * method opens a handle from the helper into the db field and closes it before returning. On
 * failure, add and delete methods print the stack trace; reads return an empty list, except the
 * home list, which returns whatever rows were mapped before the error.
 */
package growing.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.eldevio.common.sql.DBHelper;

import growing.model.DicModel;
import growing.model.NewsListModel;

import java.util.ArrayList;

public class EducationSqlite {
	/**
	 * Reassigned by each method to the handle it opens from helper, so its value between calls is
	 * only the last handle used.
	 */
	public SQLiteDatabase db;
	public DBHelper helper;

	public EducationSqlite(Context context) {
		// The helper comes from DBHelper.getInstance, whereas NoticeSqliteDAL constructs its own
		// DBHelper with new.
		helper = DBHelper.getInstance(context);
	}
	/**
	 * 新增教育分类列表
	 * **/
	public void addEducationTitleList(ArrayList<DicModel> list,String studentId){
		try {
			helper.onOpen(db);
			db=helper.getWritableDatabase();
			// This clears only the rows cached for studentId. It runs before
			// the transaction starts, so it stays committed even if a later insert fails.
			db.delete("EducationTitle", "studentId=?", new String[]{studentId});
			// The inserts commit together. With an empty list nothing is inserted and no rows are
			// left for studentId.
			db.beginTransaction();
			for (DicModel model : list) {
				ContentValues values = new ContentValues();
				// Each DicModel becomes one row tagged with the caller's studentId, which is the
				// key that getEducationTitleList filters on.
				values.put("Id", model.getId());
				values.put("DicName", model.getDicName());
				values.put("Tag", model.getTag());
				values.put("studentId", studentId);
				db.insert("EducationTitle", null, values);
			}
			// setTransactionSuccessful has to run before endTransaction; without it,
			// endTransaction would roll back every insert made in the loop.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			helper.close();
		} catch (Exception e) {
			e.printStackTrace();
			helper.close();
		}
	}
	/**删除教育分类列表**/
	public void delEducationTitleList() {
		try {
			db = helper.getWritableDatabase();
			// A null where clause deletes every row in EducationTitle for all students, unlike
			// addEducationTitleList, which clears only one studentId.
			db.delete("EducationTitle", null, null);
			db.close();
			helper.close();
		} catch (Exception e) {
			e.printStackTrace();
			helper.close();
		}
	}
	/**获取教育分类列表**/
	public ArrayList<DicModel> getEducationTitleList(String studentId) {
		try {
			ArrayList<DicModel> list = new ArrayList<DicModel>();
			helper.onOpen(db);
			db=helper.getReadableDatabase();
			// No ORDER BY is given, so the returned list follows whatever row order SQLite
			// produces for this table.
			String sql = "select c.[Id]," +
					"c.[DicName]," +
					"c.[Tag] " +
					"from EducationTitle c where c.[studentId]=?;";
			Cursor cursor = db.rawQuery(sql, new String[]{studentId});
			while (cursor.moveToNext()) {
				DicModel model = new DicModel();
				model.setId(cursor.getString(cursor.getColumnIndex("Id")));
				model.setDicName(cursor.getString(cursor.getColumnIndex("DicName")));
				model.setTag(cursor.getString(cursor.getColumnIndex("Tag")));
				list.add(model);
			}
			cursor.close();
			db.close();
			helper.close();
			return list;
		} catch (Exception e) {
			// Any failure, including a missing table, yields a fresh empty list, so a caller sees
			// the same result as for a student with no cached categories.
			helper.close();
			return new ArrayList<DicModel>();
		}
	}

	/**
	 * 新增教育资讯列表
	 * **/
	public void addEducationList(ArrayList<NewsListModel> list, String TitleId,String studentId){
		try {
			helper.onOpen(db);
			db=helper.getWritableDatabase();
			// Only this category's rows for this student are replaced; news cached under other
			// TitleId values for the same student stays in place.
			db.delete("EducationNews", "TitleId=? and studentId=?", new String[]{TitleId, studentId});
			db.beginTransaction();
			for (NewsListModel model : list) {
				ContentValues values = new ContentValues();
				// TitleId and studentId come from the arguments, not the model, so every inserted
				// row matches both the delete filter above and the filter in getEducationList.
				values.put("TitleId", TitleId);
				values.put("NewsId", model.getNewsId());
				values.put("Title", model.getTitle());
				values.put("Summary", model.getSummary());
				values.put("Banner", model.getBanner());
				values.put("CoverImg", model.getCoverImg());
				values.put("NewsStyle", model.getNewsStyle());
				values.put("CommentNum", model.getCommentNum());
				values.put("NewsUrl", model.getNewsUrl());
				values.put("ActiveDate", model.getActiveDate());
				values.put("ViewNum", model.getViewNum());
				values.put("studentId", studentId);
				db.insert("EducationNews", null, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			helper.close();
		} catch (Exception e) {
			e.printStackTrace();
			helper.close();
		}
	}

	/**获取教育资讯列表**/
	public ArrayList<NewsListModel> getEducationList(String TitleId, String studentId) {
		try {
			ArrayList<NewsListModel> list = new ArrayList<NewsListModel>();
			helper.onOpen(db);
			db=helper.getReadableDatabase();
			String sql = "select c.[NewsId]," +
					"c.[Title]," +
					"c.[Summary]," +
					"c.[Banner]," +
					"c.[CoverImg]," +
					"c.[NewsStyle]," +
					"c.[CommentNum]," +
					"c.[NewsUrl]," +
					"c.[ActiveDate]," +
					"c.[ViewNum] " +
					"from EducationNews c where c.[TitleId]=? and c.[studentId]=?";
			Cursor cursor = db.rawQuery(sql, new String[]{TitleId, studentId});
			while (cursor.moveToNext()) {
				NewsListModel model = new NewsListModel();
				model.setNewsId(cursor.getString(cursor.getColumnIndex("NewsId")));
				model.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
				model.setSummary(cursor.getString(cursor.getColumnIndex("Summary")));
				model.setBanner(cursor.getString(cursor.getColumnIndex("Banner")));
				model.setCoverImg(cursor.getString(cursor.getColumnIndex("CoverImg")));
				// NewsStyle, CommentNum and ViewNum are read with getInt, matching the numeric
				// values that addEducationList stores.
				model.setNewsStyle(cursor.getInt(cursor.getColumnIndex("NewsStyle")));
				model.setCommentNum(cursor.getInt(cursor.getColumnIndex("CommentNum")));
				model.setNewsUrl(cursor.getString(cursor.getColumnIndex("NewsUrl")));
				model.setActiveDate(cursor.getString(cursor.getColumnIndex("ActiveDate")));
				model.setViewNum(cursor.getInt(cursor.getColumnIndex("ViewNum")));
				list.add(model);
			}
			cursor.close();
			db.close();
			helper.close();
			return list;
		} catch (Exception e) {
			helper.close();
			return new ArrayList<NewsListModel>();
		}
	}

	/**
	 * 新增首页教育资讯列表
	 * **/
	public void addHomeEducationList(ArrayList<NewsListModel> list, String studentId){
		try {
			helper.onOpen(db);
			db=helper.getWritableDatabase();
			// The home list lives in its own EducationHomeNews table keyed only by studentId, so
			// replacing it does not touch the per-category news in EducationNews.
			db.delete("EducationHomeNews", "studentId=?", new String[]{studentId});
			db.beginTransaction();
			for (NewsListModel model : list) {
				ContentValues values = new ContentValues();
				values.put("NewsId", model.getNewsId());
				values.put("Title", model.getTitle());
				values.put("Summary", model.getSummary());
				values.put("Banner", model.getBanner());
				values.put("CoverImg", model.getCoverImg());
				values.put("NewsStyle", model.getNewsStyle());
				values.put("CommentNum", model.getCommentNum());
				values.put("NewsUrl", model.getNewsUrl());
				values.put("ActiveDate", model.getActiveDate());
				// ViewNum is not stored for the home list, and getHomeEducationList never sets it
				// on the models it builds.
				values.put("studentId", studentId);
				db.insert("EducationHomeNews", null, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			helper.close();
		} catch (Exception e) {
			e.printStackTrace();
			helper.close();
		}
	}

	/**获取首页教育资讯列表**/
	public ArrayList<NewsListModel> getHomeEducationList(String studentId) {
		// The list is created before the try, so rows mapped before an exception are still
		// returned after the finally block.
		ArrayList<NewsListModel> list = new ArrayList<NewsListModel>();
		try {
			helper.onOpen(db);
			db=helper.getReadableDatabase();
			String sql = "select c.[NewsId]," +
					"c.[Title]," +
					"c.[Summary]," +
					"c.[Banner]," +
					"c.[CoverImg]," +
					"c.[NewsStyle]," +
					"c.[CommentNum]," +
					"c.[NewsUrl]," +
					"c.[ActiveDate] " +
					"from EducationHomeNews c where c.[studentId]=?";
			Cursor cursor = db.rawQuery(sql, new String[]{studentId});
			while (cursor.moveToNext()) {
				NewsListModel model = new NewsListModel();
				model.setNewsId(cursor.getString(cursor.getColumnIndex("NewsId")));
				model.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
				model.setSummary(cursor.getString(cursor.getColumnIndex("Summary")));
				model.setBanner(cursor.getString(cursor.getColumnIndex("Banner")));
				model.setCoverImg(cursor.getString(cursor.getColumnIndex("CoverImg")));
				model.setNewsStyle(cursor.getInt(cursor.getColumnIndex("NewsStyle")));
				model.setCommentNum(cursor.getInt(cursor.getColumnIndex("CommentNum")));
				model.setNewsUrl(cursor.getString(cursor.getColumnIndex("NewsUrl")));
				model.setActiveDate(cursor.getString(cursor.getColumnIndex("ActiveDate")));
				list.add(model);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block runs on success and on failure; the db check covers an object on
			// which no handle has been assigned yet.
			if (helper != null) {
				helper.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
}
