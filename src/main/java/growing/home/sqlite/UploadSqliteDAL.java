/*
 * Keeps a local SQLite queue of mood posts and their attached files for later upload. addMoodInfo
 * writes one addhomemood row and one uploadresources row per file, each file marked not uploaded.
 * UnUpdateDate gathers moods with files still unsent, UpdateFileStatus marks a file sent, and
 * delAddMood removes a mood with its files. getUploadInfo rebuilds one mood with separate photo
 * and video lists. Every method reopens the database into the shared db field and closes the
 * helper before returning, on failure too.
 */
package growing.home.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.eldevio.common.sql.DBHelper;

import growing.home.data.AddHomeMoodModel;
import growing.home.data.AddPhotoModel;
import growing.home.data.AddVideoModel;
import growing.home.data.VectorAddPhotoModel;
import growing.home.data.VectorAddVideoModel;
import growing.home.model.AddMoodModel;
import growing.home.model.UploadFileModel;

import java.util.ArrayList;
import java.util.HashMap;

public class UploadSqliteDAL {
	/**
	 * Built once per instance; each method closes it when done, and the next call reopens the
	 * database through it.
	 */
	public DBHelper helper;
	/**
	 * Shared handle that every method reassigns; it is only usable during the call that opened it.
	 */
	public  SQLiteDatabase db;
	public UploadSqliteDAL(Context iContext){
		helper=new DBHelper(iContext);
	}
	
	
	/**
	 * Writes the mood and all its files in one transaction, so setTransactionSuccessful is reached
	 * only if no insert threw; an exception is printed, the helper closed and the caller gets no
	 * signal.
	 */
	public void addMoodInfo(AddMoodModel iModel){
		try
    	{
			helper.onOpen(db);
    		db=helper.getWritableDatabase();
    		db.beginTransaction();
    		ContentValues values=new ContentValues();
			values.put("moodId", iModel.moodId);
			values.put("albumId", iModel.albumId);
			values.put("content", iModel.content);
			values.put("isprivate", iModel.isprivate);
			values.put("studentId", iModel.studentId);
			values.put("userId", iModel.userId);
			values.put("addType", iModel.addType);
			db.insert("addhomemood", null, values);
			// A null or empty fileList stores the mood row alone.
			if(iModel.fileList!=null&&iModel.fileList.size()>0){
				// One ContentValues is reused for every file; each pass puts every key again, so
				// nothing from the previous file leaks into the next row.
				ContentValues valuesFile=new ContentValues();
				for(UploadFileModel tmp:iModel.fileList.values()){
					valuesFile.put("fileId", tmp.fileId);
					valuesFile.put("fileName", tmp.fileName);
					valuesFile.put("serverpath", tmp.serverpath);
					valuesFile.put("localpath", tmp.localpath);
					// A null coordinate is written as empty text instead of being left out of the
					// row.
					valuesFile.put("latitude", tmp.latitude==null?"":tmp.latitude);
					valuesFile.put("longitude", tmp.longitude==null?"":tmp.longitude);
					valuesFile.put("shootDate", tmp.shootDate);
					valuesFile.put("moodid", tmp.moodid);
					valuesFile.put("uploadtype", tmp.uploadtype);
					valuesFile.put("uploadFileType", tmp.uploadFileType);
					valuesFile.put("serverName", tmp.serverName);
					valuesFile.put("fileSeize", tmp.fileSeize);
					// Every file starts at isUpload 0, the value UnUpdateDate selects on, until
					// UpdateFileStatus sets it to 1.
					valuesFile.put("isUpload", 0);
					db.insert("uploadresources", null, valuesFile);
				}
			}
    		db.setTransactionSuccessful();
    		db.endTransaction();
    		db.close();
    		helper.close();
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    		helper.close();
    	}
	}
	
	/**
	 * Always returns a model, never null; if no row matches or a query throws, unfilled fields
	 * keep their defaults and any cursors opened are closed.
	 */
	public AddHomeMoodModel getUploadInfo(String iMoodId){
		AddHomeMoodModel mood=new AddHomeMoodModel();
		Cursor c=null,cp=null,cv=null;
		try
    	{

			helper.onOpen(db);
    		db=helper.getReadableDatabase();
    		String sql="select a.[addtype],a.[albumId],a.[content],a.[isprivate],a.[moodId],a.[studentId],a.[userId] from addhomemood a where a.[moodId]=?";
			c=db.rawQuery(sql, new String[]{iMoodId});
			// If several rows share the id, each overwrites the fields, so the last row read wins.
			while(c.moveToNext()){
				mood.albumId=c.getString(c.getColumnIndex("albumId"));
				mood.content=c.getString(c.getColumnIndex("content"));
				mood.isPrivate=c.getInt(c.getColumnIndex("isprivate"));
				mood.moodId=c.getString(c.getColumnIndex("moodId"));
				mood.studentId=c.getString(c.getColumnIndex("studentId"));
				mood.userId=c.getString(c.getColumnIndex("userId"));
			}
			
			c.close();
			 // This statement runs twice with a different uploadFileType: 0 fills the photo list,
			 // then 1 fills the video list.
			 sql="select u.[latitude],u.[longitude],u.[fileName],u.[fileId],u.[shootDate],u.[serverpath],u.[serverName] from uploadresources u where u.[moodid]=? and u.[uploadFileType]=?";
			cp=db.rawQuery(sql, new String[]{iMoodId,"0"});
			 mood.photoList=new VectorAddPhotoModel();
			while(cp.moveToNext()){
				AddPhotoModel photo=new AddPhotoModel();
				photo.latitude=cp.getString(cp.getColumnIndex("latitude"));
				photo.longitude=cp.getString(cp.getColumnIndex("longitude"));
				photo.photoId=cp.getString(cp.getColumnIndex("fileId"));
				photo.photoName=cp.getString(cp.getColumnIndex("fileName"));
				// The path joins serverpath and serverName with nothing between them, e.g. "img/"
				// and "a.jpg" give "img/a.jpg", so any separator has to be part of serverpath.
				photo.photoPath=cp.getString(cp.getColumnIndex("serverpath"))+cp.getString(cp.getColumnIndex("serverName"));
				photo.shootDate=cp.getString(cp.getColumnIndex("shootDate"));
				mood.photoList.add(photo);
			}
			
			cp.close();
			cv=db.rawQuery(sql, new String[]{iMoodId,"1"});
			mood.videoList=new VectorAddVideoModel();
			while(cv.moveToNext()){
				AddVideoModel video=new AddVideoModel();
				video.shootDate=cv.getString(cv.getColumnIndex("shootDate"));
				video.videoId=cv.getString(cv.getColumnIndex("fileId"));
				video.videoName=cv.getString(cv.getColumnIndex("fileName"));
				video.videoPath=cv.getString(cv.getColumnIndex("serverpath"))+cv.getString(cv.getColumnIndex("serverName"));
				mood.videoList.add(video);
			}
			cv.close();
    		db.close();
    		helper.close();
    	}catch(Exception ex)
    	{
			if(c!=null) c.close();
			if(cp!=null) cp.close();
			if(cv!=null) cv.close();
    		 helper.close();
    	}
		return mood;
	}
	
	
	/**
	 * Sets isUpload to 1 on every row with this fileId, which drops it from the pending files
	 * UnUpdateDate returns; an unknown id changes nothing.
	 */
	public void UpdateFileStatus(String iFileId){
		try
    	{
			helper.onOpen(db);
    		db=helper.getWritableDatabase();
    		db.beginTransaction();
    		ContentValues values=new ContentValues();
			values.put("isUpload", 1);
			db.update("uploadresources", values, "fileId=?",new String[]{iFileId});
    		db.setTransactionSuccessful();
    		db.endTransaction();
    		db.close();
    		helper.close();
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    		helper.close();
    	}
	}
	
	/**
	 * Removes the mood row and every file row stored under the same id.
	 */
	public void delAddMood(String iMood){
		try
    	{
			helper.onOpen(db);
    		db=helper.getWritableDatabase();
			db.delete("addhomemood", "moodId=?", new String[]{iMood});	
			db.delete("uploadresources", "moodid=?", new String[]{iMood});	
			db.close();
    		helper.close();
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    		helper.close();
    	}
	}
	
	/**
	 * Returns moods with addType 0, 1 or 2, each with a nested query for its files still at
	 * isUpload 0. A mood whose files are all uploaded still appears, with an empty map. If
	 * anything throws, the list built so far is returned.
	 */
	public ArrayList<AddMoodModel> UnUpdateDate(){
		ArrayList<AddMoodModel> listMood=new ArrayList<AddMoodModel>();
		try
    	{
			helper.onOpen(db);
    		db=helper.getReadableDatabase();
    		String sql="select a.[addtype],a.[albumId],a.[content],a.[isprivate],a.[moodId],a.[studentId],a.[userId] from addhomemood a where a.[addType] in(0,1,2)";
			Cursor c=db.rawQuery(sql, null);
			while(c.moveToNext()){
				AddMoodModel mood=new AddMoodModel();
				mood.albumId=c.getString(c.getColumnIndex("albumId"));
				mood.content=c.getString(c.getColumnIndex("content"));
				mood.moodId=c.getString(c.getColumnIndex("moodId"));
				mood.studentId=c.getString(c.getColumnIndex("studentId"));
				mood.userId=c.getString(c.getColumnIndex("userId"));
				mood.isprivate=c.getInt(c.getColumnIndex("isprivate"));
				mood.addType=c.getInt(c.getColumnIndex("addtype"));
				sql="select u.[latitude],u.[longitude],u.[fileName]," +
						"u.[fileId],u.[shootDate],u.[serverpath],u.[serverName],u.[localpath]," +
						"u.[moodid],u.[serverName],u.[uploadFileType],u.[uploadtype],u.[fileSeize] from uploadresources u where" +
						" u.[moodid]=? and u.[isUpload]=0";
				Cursor cp=db.rawQuery(sql, new String[]{mood.moodId});
				mood.fileList=new HashMap<String, UploadFileModel>();
				while(cp.moveToNext()){
					UploadFileModel photo=new UploadFileModel();
					photo.latitude=cp.getString(cp.getColumnIndex("latitude"));
					photo.longitude=cp.getString(cp.getColumnIndex("longitude"));
					photo.fileId=cp.getString(cp.getColumnIndex("fileId"));
					photo.fileName=cp.getString(cp.getColumnIndex("fileName"));
					photo.serverpath=cp.getString(cp.getColumnIndex("serverpath"));
					photo.shootDate=cp.getString(cp.getColumnIndex("shootDate"));
					photo.localpath=cp.getString(cp.getColumnIndex("localpath"));
					photo.moodid=cp.getString(cp.getColumnIndex("moodid"));
					photo.serverName=cp.getString(cp.getColumnIndex("serverName"));
					photo.uploadFileType=cp.getInt(cp.getColumnIndex("uploadFileType"));
					photo.uploadtype=cp.getInt(cp.getColumnIndex("uploadtype"));
					photo.fileSeize=cp.getInt(cp.getColumnIndex("fileSeize"));
					// Files are keyed by fileId, so rows sharing an id collapse into one and the
					// later row wins.
					mood.fileList.put(photo.fileId, photo);
				}
				cp.close();
				// Counted after that collapse, e.g. three rows where two share an id give 2.
				mood.fileCount=mood.fileList.size();
				listMood.add(mood);
			}
			c.close();
    		db.close();
    		helper.close();
    	}catch(Exception ex)
    	{
    		helper.close();
    	}
		return listMood;
	}
	
}
