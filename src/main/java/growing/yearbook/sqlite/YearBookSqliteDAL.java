/*
 * Reads and writes yearbook page-file rows in a local SQLite database reached through DBHelper,
 * using two tables: PageFileModel for pages grouped under a GroupId, and PreSelectionPageFileModel
 * for pages chosen ahead of time. Each public method opens the database itself and does its writes
 * inside one transaction. On success it then closes both the database and the helper. Alongside
 * the preselection table the class keeps hashMap, an in-memory index keyed by SourceId, which
 * inserts, loads and deletes keep in step and which addPreSelectionYearBook uses to skip pages
 * already stored. Exceptions are printed and swallowed, never passed to the caller.
 */
package growing.yearbook.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.eldevio.common.sql.DBHelper;
import growing.yearbook.model.PageFileModel;

import java.util.ArrayList;
import java.util.HashMap;

public class YearBookSqliteDAL {
	public DBHelper helper;
	/**
	 * Reassigned by every method and closed at its end, so it does not hold an open handle between
	 * calls.
	 */
	public SQLiteDatabase db;
	Context mContext;
	/**
	 * Maps SourceId to the model inserted or loaded for the preselection table; it lives as long
	 * as this object, so entries from earlier calls stay until deleted or cleared.
	 */
	public HashMap<String, PageFileModel> hashMap = new HashMap<>();

	public YearBookSqliteDAL(Context context){
		helper=new DBHelper(context);
		this.mContext=context;
	}

	/**
	 * 删除某一个宝宝的年册数据
	 */
	public void delYearBook(String babyId){
		// The three deletes use babyId against different column names and share one transaction,
		// so they are committed together.
		try{
			helper.onOpen(db);
			db=helper.getWritableDatabase();
			db.beginTransaction();
			//1、删除DynamicSqliteDao --- addhomemood
			db.delete("addhomemood", "moodId=?", new String []{babyId});
			//2、删除大图---- DynamicSqliteDao ---uploadresources
			db.delete("uploadresources", "moodid=?", new String []{babyId});
			//3、删除pageFileModel
			db.delete("PageFileModel","GroupId=?",new String[]{babyId});
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			helper.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 删除某一个宝宝的年册本地数据
	 */
	public void delLocalYearBook(String fileId){
		// Removes one file's rows by its id, from the upload table through fileId and from
		// PageFileModel through Id.
		try{
			helper.onOpen(db);
			db=helper.getWritableDatabase();
			db.beginTransaction();
			//删除大图---- DynamicSqliteDao ---uploadresources
			db.delete("uploadresources", "fileId=?", new String []{fileId});
			//删除pageFileModel
			db.delete("PageFileModel","Id=?",new String[]{fileId});
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			helper.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Every row gets the same GroupId and IsCut, taken from the arguments rather than from the
	 * models; an empty list commits an empty transaction.
	 */
	public void addUploadYearBook(ArrayList<PageFileModel> arrayList,String GroupId,int IsCut){
		try{
			db=helper.getWritableDatabase();
			db.beginTransaction();
			for (PageFileModel model : arrayList) {
				ContentValues values = new ContentValues();
				values.put("GroupId", GroupId);
				values.put("Id", model.getId());
				values.put("BookId", model.getBookId());
				values.put("PageType", model.getPageType());
				values.put("FileName", model.getFileName());
				values.put("FileType", model.getFileType());
				values.put("Content", model.getContent());
				values.put("FilePath", model.getFilePath());
				values.put("Thumbnail", model.getThumbnail());
				values.put("SourceId", model.getSourceId());
				values.put("WHScale", model.getWHScale());
				values.put("PageNum", model.getPageNum());
				values.put("OrderNum", model.getOrderNum());
				values.put("AdderId", model.getAdderId());
				values.put("LocalPath", model.getLocalPath());
				values.put("IsCut", IsCut);
				// SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing,
				// so a rejected row does not stop the loop.
				db.insert("PageFileModel", null, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			helper.close();
		}catch(Exception e){
			e.printStackTrace();
			if (null != db) {
				db.close();
			}
			if (null != helper) {
				helper.close();
			}
		}
	}
	
	public ArrayList<PageFileModel>  getYearBookModel(String GroupId){
		java.util.ArrayList<PageFileModel> arrayList=new java.util.ArrayList<>();
		try{
			// A null GroupId returns null, not an empty list, so callers must handle both.
			if(GroupId==null){
				return null;
			}
			helper.onOpen(db);
			db=helper.getReadableDatabase();
			// Rows are returned in whatever order SQLite yields them; no ORDER BY is applied.
			Cursor cursor=db.rawQuery("select * from PageFileModel where GroupId=?", new String[]{GroupId});
			while(cursor.moveToNext()){
				PageFileModel model = new PageFileModel();
				model.setId(cursor.getString(cursor.getColumnIndex("Id")));
				model.setBookId(cursor.getString(cursor.getColumnIndex("BookId")));
				model.setPageType(cursor.getInt(cursor.getColumnIndex("PageType")));
				model.setFileName(cursor.getString(cursor.getColumnIndex("FileName")));
				model.setFileType(cursor.getInt(cursor.getColumnIndex("FileType")));
				model.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				model.setFilePath(cursor.getString(cursor.getColumnIndex("FilePath")));
				model.setThumbnail(cursor.getString(cursor.getColumnIndex("Thumbnail")));
				model.setSourceId(cursor.getString(cursor.getColumnIndex("SourceId")));
				model.setWHScale(cursor.getDouble(cursor.getColumnIndex("WHScale")));
				model.setPageNum(cursor.getInt(cursor.getColumnIndex("PageNum")));
				model.setOrderNum(cursor.getInt(cursor.getColumnIndex("OrderNum")));
				model.setAdderId(cursor.getString(cursor.getColumnIndex("AdderId")));
				model.setLocalPath(cursor.getString(cursor.getColumnIndex("LocalPath")));
				// This query copies IsCut but not GroupId, unlike getLocalYearBookModel, which
				// does the reverse.
				model.setIsCut(cursor.getInt(cursor.getColumnIndex("IsCut")));
				arrayList.add(model);
			}
			cursor.close();
			db.close();
			helper.close();
		}catch(Exception e){
			e.printStackTrace();
			if (null != db) {
				db.close();
			}
			if (null != helper) {
				helper.close();
			}
		}
		// If an exception stops the loop, the rows read so far are still returned.
		return arrayList;
	}

	/**
	 * 本地新成的年册 获取的是本地的图片的路径
	 * @param pageType 页面的类型
	 */
	public ArrayList<PageFileModel> getLocalYearBookModel(int pageType){
		java.util.ArrayList<PageFileModel> arrayList=new java.util.ArrayList<>();
		try{
			helper.onOpen(db);
			db=helper.getReadableDatabase();
			// Matches PageType across every group; the int is turned into a query argument by
			// string concatenation, e.g. 3 becomes "3".
			Cursor cursor=db.rawQuery("select * from PageFileModel where PageType=?", new String[]{pageType + ""});
			while(cursor.moveToNext()){
				PageFileModel model = new PageFileModel();
				model.setId(cursor.getString(cursor.getColumnIndex("Id")));
				model.setBookId(cursor.getString(cursor.getColumnIndex("BookId")));
				model.setPageType(cursor.getInt(cursor.getColumnIndex("PageType")));
				model.setFileName(cursor.getString(cursor.getColumnIndex("FileName")));
				model.setFileType(cursor.getInt(cursor.getColumnIndex("FileType")));
				model.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				model.setFilePath(cursor.getString(cursor.getColumnIndex("FilePath")));
				model.setThumbnail(cursor.getString(cursor.getColumnIndex("Thumbnail")));
				model.setSourceId(cursor.getString(cursor.getColumnIndex("SourceId")));
				model.setWHScale(cursor.getDouble(cursor.getColumnIndex("WHScale")));
				model.setPageNum(cursor.getInt(cursor.getColumnIndex("PageNum")));
				model.setOrderNum(cursor.getInt(cursor.getColumnIndex("OrderNum")));
				model.setAdderId(cursor.getString(cursor.getColumnIndex("AdderId")));
				model.setLocalPath(cursor.getString(cursor.getColumnIndex("LocalPath")));
				model.setGroupId(cursor.getString(cursor.getColumnIndex("GroupId")));
				// Marks every model built here as local.
				model.setLocal(true);
				arrayList.add(model);
			}
			cursor.close();
			db.close();
			helper.close();
		}catch(Exception e){
			e.printStackTrace();
			if (null != db) {
				db.close();
			}
			if (null != helper) {
				helper.close();
			}
		}
		return arrayList;
	}

	/**
	 * 添加预选中的年册页面
	 * @param deletePreviousVersion 是否先读取手机中已保存的预选中的年册页面，已存在的不再重复插入
	 */
	public void addPreSelectionYearBook(ArrayList<PageFileModel> arrayList, boolean isSelect, boolean deletePreviousVersion){
		// When the flag is true, the saved preselection rows are loaded first, which refills
		// hashMap; that load opens and closes its own connection before this method opens the one
		// it writes through.
		try{
			if(deletePreviousVersion){
				//先获取原始的页面 判断是否在图片在就不再插入新的
				getPreSelectionYearBookModels();
			}
			db=helper.getWritableDatabase();
			db.beginTransaction();
			for (int i = 0; i < arrayList.size(); i++) {
				PageFileModel model = arrayList.get(i);
				// With an empty map every model is inserted. Otherwise a model is skipped when
				// either its Id or its SourceId is already a key. Because setModel adds each
				// inserted SourceId, duplicates in the same list are also skipped: with SourceIds
				// A, A, B and an empty map, the first A is inserted, the second is skipped, then B
				// is inserted.
				if(hashMap != null && hashMap.size() > 0)	{
					if(!hashMap.containsKey(model.getId()) && !hashMap.containsKey(model.getSourceId())){
						setModel(isSelect, model);
					}
				}else {
					setModel(isSelect, model);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			helper.close();
		}catch(Exception e){
			e.printStackTrace();
			if (null != db) {
				db.close();
			}
			if (null != helper) {
				helper.close();
			}
		}
	}

	/**
	 * Must run while the caller holds db open in a transaction; the SourceId is added to hashMap
	 * before the row is written, and the same isSelect value goes to every row in the batch.
	 */
	private void setModel(boolean isSelect, PageFileModel model) {
		hashMap.put(model.getSourceId(), model);
		ContentValues values = new ContentValues();

		values.put("Id", model.getId());
		values.put("BookId", model.getBookId());
		values.put("PageType", model.getPageType());
		values.put("FileName", model.getFileName());
		values.put("FileType", model.getFileType());
		values.put("Content", model.getContent());
		values.put("FilePath", model.getFilePath());
		values.put("Thumbnail", model.getThumbnail());
		values.put("SourceId", model.getSourceId());
		values.put("WHScale", model.getWHScale());
		values.put("PageNum", model.getPageNum());
		values.put("OrderNum", model.getOrderNum());
		values.put("AdderId", model.getAdderId());
		values.put("LocalPath", model.getLocalPath());
		// Stored as 1 or 0; getPreSelectionYearBookModels turns only 1 back into true.
		values.put("IsSelect", isSelect ? 1 : 0);
		db.insert("PreSelectionPageFileModel", null, values);
	}

	/**
	 * 按sourceId 更新图片的页码
	 */
	public void UpdateFileModelPageNum(String SourceId, int pageNum){
		try{
			helper.onOpen(db);
			db=helper.getWritableDatabase();
			db.beginTransaction();
			// 第一个参数String：表名
			// 第二个参数ContentValues：要更新的列和值
			// 第三个参数String：where字句
			// 第四个参数String[]：where字句的占位符的值
			ContentValues values=new ContentValues();
			values.put("PageNum", pageNum);
			// Updates every preselection row with this SourceId; the model objects held in hashMap
			// keep their old page number.
			db.update("PreSelectionPageFileModel", values, "SourceId=?", new String[] { SourceId });
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			helper.close();
		}catch(Exception e){
			e.printStackTrace();
			if (null != db) {
				db.close();
			}
			if (null != helper) {
				helper.close();
			}
		}
	}

	/**
	 * 更新预选中的年册图片的路径
	 */
	public void UpdateFileModelPath(String SourceId, String path){
		try{
			helper.onOpen(db);
			db=helper.getWritableDatabase();
			db.beginTransaction();
			// 第一个参数String：表名
			// 第二个参数ContentValues：要更新的列和值
			// 第三个参数String：where字句
			// 第四个参数String[]：where字句的占位符的值
			ContentValues values=new ContentValues();
			values.put("FilePath", path);
			values.put("PageNum", 0);  //更新路径的 页码置为0
			// Like the page-number update, this changes only the table, not the models cached in
			// hashMap.
			db.update("PreSelectionPageFileModel", values, "SourceId=?", new String[] { SourceId });
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			helper.close();
		}catch(Exception e){
			e.printStackTrace();
			if (null != db) {
				db.close();
			}
			if (null != helper) {
				helper.close();
			}
		}
	}

	/**
	 * 获取年册的预选中的页面
	 */
	public ArrayList<PageFileModel>  getPreSelectionYearBookModels(){
		java.util.ArrayList<PageFileModel> arrayList = new java.util.ArrayList<>();
		try{
			helper.onOpen(db);
			db=helper.getReadableDatabase();
			// Reads the whole table with no filter or order.
			Cursor cursor=db.rawQuery("select * from PreSelectionPageFileModel", null);
			while(cursor.moveToNext()){
				PageFileModel model = new PageFileModel();
				model.setId(cursor.getString(cursor.getColumnIndex("Id")));
				model.setBookId(cursor.getString(cursor.getColumnIndex("BookId")));
				model.setPageType(cursor.getInt(cursor.getColumnIndex("PageType")));
				model.setFileName(cursor.getString(cursor.getColumnIndex("FileName")));
				model.setFileType(cursor.getInt(cursor.getColumnIndex("FileType")));
				model.setContent(cursor.getString(cursor.getColumnIndex("Content")));
				model.setFilePath(cursor.getString(cursor.getColumnIndex("FilePath")));
				model.setThumbnail(cursor.getString(cursor.getColumnIndex("Thumbnail")));
				model.setSourceId(cursor.getString(cursor.getColumnIndex("SourceId")));
				model.setWHScale(cursor.getDouble(cursor.getColumnIndex("WHScale")));
				model.setPageNum(cursor.getInt(cursor.getColumnIndex("PageNum")));
				model.setOrderNum(cursor.getInt(cursor.getColumnIndex("OrderNum")));
				model.setAdderId(cursor.getString(cursor.getColumnIndex("AdderId")));
				model.setLocalPath(cursor.getString(cursor.getColumnIndex("LocalPath")));
				model.setSelect(cursor.getInt(cursor.getColumnIndex("IsSelect")) == 1);
				arrayList.add(model);
				// Recreates the map if it was set to null from outside, since the field is public.
				if(hashMap == null){
					hashMap = new HashMap<>();
				}
				// The map is not cleared first, so keys from earlier calls stay, and a later row
				// with the same SourceId replaces an earlier one.
				hashMap.put(model.getSourceId(),model);
			}
			cursor.close();
			db.close();
			helper.close();
		}catch(Exception e){
			e.printStackTrace();
			if (null != db) {
				db.close();
			}
			if (null != helper) {
				helper.close();
			}
		}
		return arrayList;
	}

	/**
	 * 删掉缓存中预选中的年册页面
	 */
	public void delAllPreSelectionYearBook(){
		try{
			helper.onOpen(db);
			db=helper.getWritableDatabase();
			db.beginTransaction();
			//删除PreSelectionPageFileModel

			if(hashMap != null && hashMap.size() > 0){
				hashMap.clear();
			}
			db.delete("PreSelectionPageFileModel",null,null);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			helper.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 删除某张缓存中预选中的宝宝年册图片
	 */
	public void delPreSelectionYearBook(String sourceId){
		try{
			helper.onOpen(db);
			db=helper.getWritableDatabase();
			db.beginTransaction();
			//删除PreSelectionPageFileModel
			if(!TextUtils.isEmpty(sourceId)) {
				db.delete("PreSelectionPageFileModel", "SourceId=?", new String[]{sourceId});
			}
			if(hashMap != null && hashMap.size() > 0){
				// Keeps the map in step with the table, so this SourceId can be inserted again
				// later.
				hashMap.remove(sourceId);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			helper.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
