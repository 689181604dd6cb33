/*
 * Keeps pending upload work in a local SQLite database so that uploads can be resumed or edited
 * later. A batch is stored as one header row, in addhomemood, uploadTask or a feature table keyed
 * by a group id, plus one row per file in uploadresources. Each file row carries an isUpload flag
 * that starts at 0 and is set to 1 by UpdateFileStatus. Writers insert a batch inside one
 * transaction. Readers run a header query, then a child query per header row, and build model
 * objects from the rows. Deleters remove a batch by its id from every table involved, and errors
 * are printed and swallowed, so callers get empty or partly filled results rather than exceptions.
 */
package growing.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.eldevio.common.sql.DBHelper;

import com.ejiang.common.UploadFileModel;

import growing.common.GlobalVariable;
import growing.common.SPUtils;
import growing.common.method.FileUploadMethod;
import growing.home.dynamicalbum.model.AddDAPhotoModel;
import growing.home.dynamicalbum.model.AddDynamicAlbumModel;
import growing.home.studentBlog.model.AddBlogModel;
import growing.home.studentBlog.model.AddSectionModel;
import growing.model.AddFileIntroModel;
import growing.model.AddHomeMoodModel;
import growing.model.AddMoodModel;
import growing.model.AddPhotoModel;
import growing.model.AddVideoModel;
import growing.model.AddWorkbookFileModel;
import growing.model.AddYearbookInfoModel;
import growing.model.LevelModel;
import growing.model.SocketUploadFileModel;
import growing.model.VideoModel;
import growing.model.YearbookFileListModel;
import growing.parentaldiary.model.AddLetterModel;
import growing.parentchildtask.model.AddRecordModel;
import growing.parentchildtask.model.AddSharePhotoModel;
import growing.parentchildtask.model.AddTaskShareModel;
import growing.parentchildtask.model.PhotoModel;
import growing.upload.httpupload.UploadResourcesType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 添加模块数据库存储<br>
 */
public class UploadSqliteDAL {
    /**
     * Used only as the context for SPUtils lookups, which supply a student or user id when the
     * stored one is an empty string.
     */
    Context mContext;
    /**
     * Created once in the constructor and shared by every method. Each method asks it for a handle
     * and closes it again before returning, on the success path and, in most methods, in the catch
     * block too.
     */
    public DBHelper helper;
    /**
     * Shared handle that every method overwrites with a fresh handle and closes at the end. Its
     * value between calls is whatever the last method left there, which is a closed handle or
     * null.
     */
    public SQLiteDatabase db;

    /**
     * Only builds the helper and keeps the context; nothing is opened until the first data method
     * runs.
     */
    public UploadSqliteDAL(Context mContext) {
        this.helper = new DBHelper(mContext);
        this.mContext = mContext;
    }

    /**添加心情，活动签到，成长树*/
    public void addMoodInfo(AddMoodModel model) {
        // Writes one addhomemood header row for the model and then one uploadresources row per
        // file in model.fileList. Both are written in a single transaction, so they are committed
        // together.
        try {
            // The db field passed here is the one left by the previous call, or null on the first
            // call, because the field is only reassigned on the next line.
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            // The transaction groups the header insert with every file insert; nothing is
            // committed until setTransactionSuccessful and endTransaction both run below.
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // moodId is the batch key: the read and delete methods later find both the header row
            // and its file rows by this value.
            values.put("moodId", model.moodId);
            values.put("albumId", model.albumId);
            values.put("content", model.content);
            values.put("isprivate", model.isprivate);
            values.put("studentId", model.studentId);
            values.put("userId", model.userId);
            values.put("addType", model.addType);
            values.put("classId", model.classId);
            values.put("semesterId", model.semesterId);
            db.insert("addhomemood", null, values);

            // 上传素材
            if (model.fileList != null && model.fileList.size() > 0) {
                // One ContentValues object is reused for every file; this works because every key
                // is put again on each pass, so no value from the previous file carries over.
                ContentValues fileValues = new ContentValues();
                Collection<SocketUploadFileModel> files = model.fileList.values();
                for (SocketUploadFileModel file : files) {
                    fileValues.put("fileId", file.fileId);
                    fileValues.put("fileName", file.fileName);
                    fileValues.put("serverpath", file.serverpath);
                    fileValues.put("localpath", file.localpath);
                    // Null coordinates are stored as empty strings, so readers get "" rather than
                    // null for files saved without a location.
                    fileValues.put("latitude", file.latitude == null ? "" : file.latitude);
                    fileValues.put("longitude", file.longitude == null ? "" : file.longitude);
                    fileValues.put("shootDate", file.shootDate);
                    // The file's own moodid is stored rather than model.moodId, so readers that
                    // look up files by moodid only find these rows if the two values match.
                    fileValues.put("moodid", file.moodid);
                    fileValues.put("uploadtype", file.uploadtype);
                    fileValues.put("uploadFileType", file.uploadFileType);
                    fileValues.put("serverName", file.serverName);
                    fileValues.put("fileSeize", file.fileSeize);
                    // Every file starts as pending (0); the readers that rebuild pending batches
                    // select only rows with isUpload=0, and UpdateFileStatus sets it to 1.
                    fileValues.put("isUpload", 0);
                    // SQLiteDatabase.insert returns -1 on a failed insert instead of throwing, so
                    // a rejected row does not stop the loop or prevent the commit below.
                    db.insert("uploadresources", null, fileValues);
                }
            }
            // Marking the transaction successful before endTransaction is what makes
            // endTransaction commit; the handle and helper are closed only after the commit.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            // Any exception, for example a null model, is printed and swallowed; the caller cannot
            // tell that nothing was saved.
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 添加文件到addhomemood表和uploadresources(将所有文件保存到一个表)
     */
    public void addHomeMoodFileInfo(AddMoodModel model,
                                    ArrayList<UploadFileModel> uploadFileList,
                                    int uploadType) {
        // Same header write as addMoodInfo, but the file rows come from a list of UploadFileModel
        // objects, and the batch id and upload type are supplied by the caller instead of by each
        // file.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("moodId", model.moodId);
            values.put("albumId", model.albumId);
            values.put("content", model.content);
            values.put("isprivate", model.isprivate);
            values.put("studentId", model.studentId);
            values.put("userId", model.userId);
            values.put("addType", model.addType);
            values.put("classId", model.classId);
            values.put("semesterId", model.semesterId);
            db.insert("addhomemood", null, values);

            // 上传素材
            if (uploadFileList != null && uploadFileList.size() > 0) {
                ContentValues fileValues = new ContentValues();
                for (UploadFileModel file : uploadFileList) {
                    // The server id becomes fileId, which later readers use as the map key and
                    // which UpdateFileStatus matches on.
                    fileValues.put("fileId", file.getServerId());
                    fileValues.put("fileName", file.getName());
                    fileValues.put("serverpath", file.getServerSavePath());
                    fileValues.put("localpath", file.getPath());
                    fileValues.put("latitude", file.getLatitude() == null ? "" : file.getLatitude());
                    fileValues.put("longitude", file.getLongitude() == null ? "" : file.getLongitude());
                    fileValues.put("shootDate", file.getShootDate());
                    // Every file row takes model.moodId, so all of them are guaranteed to be found
                    // by a moodid lookup for this batch.
                    fileValues.put("moodid", model.moodId);
                    // The same uploadType is stored on every file; the readers getLocalSrcUpload
                    // and getTaskFamilyLocalSrcUpload filter file rows on it.
                    fileValues.put("uploadtype", uploadType);
                    fileValues.put("uploadFileType", file.getFileType());
                    fileValues.put("serverName", file.getServerName());
                    // The size column is filled from file.length().
                    fileValues.put("fileSeize", file.length());
                    fileValues.put("isUpload", 0);
                    db.insert("uploadresources", null, fileValues);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 通过moodId获取上传文件实体
     */
    public AddHomeMoodModel getUploadInfo(String moodid) {
        // The model is created before the query, so a missing moodid returns an empty model rather
        // than null.
        AddHomeMoodModel model = new AddHomeMoodModel();
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            // Only the header columns needed for the mood model are selected; addtype is selected
            // but not copied into the result.
            String addinfoSql = "select a.[addtype],a.[albumId],a.[content],a.[isprivate],a.[moodId],a.[studentId],a.[userId] from addhomemood a where a.[moodId]=?";
            Cursor cursor = db.rawQuery(addinfoSql, new String[] {moodid });
            // If several header rows share the moodid, each one overwrites the same model, so the
            // last row read wins.
            while (cursor.moveToNext()) {
                // 获取主键内容
                model.setAlbumId(cursor.getString(cursor.getColumnIndex("albumId")));
                model.setContent(cursor.getString(cursor.getColumnIndex("content")));
                model.setIsPrivate(cursor.getInt(cursor.getColumnIndex("isprivate")));
                model.setMoodId(cursor.getString(cursor.getColumnIndex("moodId")));
                // An empty stored studentId falls back to the id saved under key_StudentId; for
                // example, a row saved with studentId "" returns the student id currently held in
                // preferences.
                model.setStudentId(cursor.getString(cursor.getColumnIndex("studentId")).length() == 0 ? SPUtils.get(mContext, "key_user_info", "key_StudentId", "").toString() : cursor.getString(cursor.getColumnIndex("studentId")));
                model.setUserId(cursor.getString(cursor.getColumnIndex("userId")).length() == 0 ? SPUtils.get(mContext, "key_user_info", "key_UserId", "").toString() : cursor.getString(cursor.getColumnIndex("userId")));
            }
            // uploadFileType 0 selects the photo rows of the batch. There is no isUpload filter,
            // so both uploaded and pending files are returned.
            String photoSql = "select u.[latitude],u.[longitude],u.[fileName],u.[fileId],u.[shootDate],u.[serverpath],u.[serverName] from uploadresources u where u.[moodid]=? and u.[uploadFileType]=?";
            Cursor photoCursor = db.rawQuery(photoSql, new String[] { moodid, "0" });
            ArrayList<AddPhotoModel> photo = new ArrayList<AddPhotoModel>();
            while (photoCursor.moveToNext()) {
                AddPhotoModel phoneModel = new AddPhotoModel();
                phoneModel.setLatitude(photoCursor.getString(photoCursor.getColumnIndex("latitude")));
                phoneModel.setLongitude(photoCursor.getString(photoCursor.getColumnIndex("longitude")));
                phoneModel.setPhotoId(photoCursor.getString(photoCursor.getColumnIndex("fileId")));
                phoneModel.setPhotoName(photoCursor.getString(photoCursor.getColumnIndex("fileName")));
                // The photo path is the server directory joined directly to the server file name,
                // so "/files/2/" plus "a.jpg" gives "/files/2/a.jpg"; no separator is added
                // between them.
                phoneModel.setPhotoPath(photoCursor.getString(photoCursor.getColumnIndex("serverpath")) + photoCursor.getString(photoCursor.getColumnIndex("serverName")));
                phoneModel.setShootDate(photoCursor.getString(photoCursor.getColumnIndex("shootDate")));
                photo.add(phoneModel);
            }
            // Both cursors are closed only after the photo loop, because the header cursor is no
            // longer needed once the model fields have been set.
            cursor.close();
            photoCursor.close();
				String videoSql = "select u.[latitude],u.[longitude],u.[fileName],u.[fileId],u.[shootDate],u.[serverpath],u.[serverName] from uploadresources u where u.[moodid]=? and u.[uploadFileType]=?";
                // uploadFileType 1 selects the video rows, again regardless of upload state.
                Cursor videoCursor = db.rawQuery(videoSql, new String[] { moodid, "1" });
                ArrayList<AddVideoModel> video = new ArrayList<AddVideoModel>();
                while (videoCursor.moveToNext()) {
                    AddVideoModel videoModel = new AddVideoModel();
                    videoModel.setShootDate(videoCursor.getString(videoCursor.getColumnIndex("shootDate")));
                    videoModel.setVideoId(videoCursor.getString(videoCursor.getColumnIndex("fileId")));
                    videoModel.setVideoName(videoCursor.getString(videoCursor.getColumnIndex("fileName")));
                    // The video path is built the same way as the photo path, by direct
                    // concatenation of serverpath and serverName.
                    videoModel.setVideoPath(videoCursor.getString(videoCursor.getColumnIndex("serverpath")) + videoCursor.getString(videoCursor.getColumnIndex("serverName")));
                    video.add(videoModel);
                }
                videoCursor.close();
                // The photo and video lists are attached only at the end, so an exception before
                // this point returns a model with header fields but no lists.
                model.setPhotoList(photo);
                model.setVideoList(video);
                db.close();
                helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return model;
    }

    // 修改文件状态
    public void UpdateFileStatus(String fileId){
        // Marks every uploadresources row with this fileId as uploaded, so the pending readers
        // stop returning it.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("isUpload", 1);
            // The match is on fileId alone, so if the same fileId appears in several batches, all
            // of those rows are flagged.
            db.update("uploadresources", values, "fileId=?", new String[]{fileId});
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 删除添加的家长校园信息表
     */
    public void delAddMood(String moodid){
        // Removes a mood batch: its header row and all of its file rows, whatever their upload
        // state.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            // The deletes run without a transaction, so each one commits on its own; a failure on
            // the second leaves the header already gone.
            db.delete("addhomemood", "moodId=?", new String[]{moodid});
            db.delete("uploadresources", "moodid=?", new String[]{moodid});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }
    /**
     * 删除添加的卷宗信息表
     */
    public void delWorkBook(String moodid){
        // Removes the header, file rows and WorkbookFile rows of a workbook batch that share one
        // moodId.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("addhomemood", "moodId=?", new String[]{moodid});
            db.delete("uploadresources", "moodid=?", new String[]{moodid});
            // WorkbookFile rows are the ones written by addUploadWorkBook under the same moodId.
            db.delete("WorkbookFile", "moodId=?", new String[]{moodid});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 删除添加的博客信息表
     */
    public void delBlog(String groupId){
        // Removes a blog batch by group id. The same id is used as moodId in addhomemood and
        // uploadresources, and as groupId in the two blog tables.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("addhomemood", "moodId=?", new String[]{groupId});
            db.delete("uploadresources", "moodid=?", new String[]{groupId});
            // AddBlogModel and AddSectionModel rows are the ones written by addUploadBlogModel for
            // this groupId.
            db.delete("AddBlogModel", "groupId=?", new String[]{groupId});
            db.delete("AddSectionModel", "groupId=?", new String[]{groupId});
            db.close();
            helper.close();
        } catch (Exception e) {
            // Unlike most methods here, this catch block only prints the error.
            e.printStackTrace();
        }
    }
    /**
     * 删除添加文件简介表
     */
    public void delFileIntroModel(String moodid){
        // Deletes only the intro rows saved by addFileIntroModel for this moodId.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("addFileIntroModel", "moodId=?", new String[]{moodid});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 删除电子纪念册相关
     */
    public void delYearBook(String groupId){
        // Removes a yearbook batch. The group id is matched as moodId in every table, including
        // the three yearbook tables filled by addUploadYearBook.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("addhomemood", "moodId=?", new String[]{groupId});
            db.delete("uploadresources", "moodid=?", new String[]{groupId});
            //电子纪念册相关
            db.delete("AddYearbookInfoModel", "moodId=?", new String[]{groupId});
            db.delete("videoModel", "moodId=?", new String[]{groupId});
            db.delete("YearbookFileListModel", "moodId=?", new String[]{groupId});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取未修改的心情，成长树，签到的数据信息
     */
    public ArrayList<AddMoodModel> UnUpdateData(){
        // Rebuilds pending mood, growth-tree and check-in batches for re-upload. Each returned
        // model holds only those files that are still pending and whose local file still exists on
        // disk.
        ArrayList<AddMoodModel> MoodModels = new ArrayList<>();
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            // addType 0, 1 and 2 are the header types collected here; other types have their own
            // readers below.
            String addinfoSql = "select a.[addtype],a.[albumId],a.[content],a.[isprivate],a.[moodId],a.[studentId],a.[userId] from addhomemood a where a.[addType] in(0,1,2)";
            Cursor cursor = db.rawQuery(addinfoSql, null);
            // For each header row a fresh model is built and a second query runs on the same
            // handle while the header cursor is still open.
            while (cursor.moveToNext()) {
                AddMoodModel albumModel = new AddMoodModel();
                // 获取主键内容
                albumModel.albumId = cursor.getString(cursor.getColumnIndex("albumId"));
                albumModel.content = cursor.getString(cursor.getColumnIndex("content"));
                albumModel.moodId = cursor.getString(cursor.getColumnIndex("moodId"));
                // Empty stored ids are replaced from preferences, as in getUploadInfo.
                albumModel.studentId = cursor.getString(cursor.getColumnIndex("studentId")).length() == 0 ? SPUtils.get(mContext, "key_user_info", "key_StudentId", "").toString() : cursor.getString(cursor.getColumnIndex("studentId"));
                albumModel.userId = cursor.getString(cursor.getColumnIndex("userId")).length() == 0 ? SPUtils.get(mContext, "key_user_info", "key_UserId", "").toString() : cursor.getString(cursor.getColumnIndex("userId"));
                albumModel.isprivate = cursor.getInt(cursor.getColumnIndex("isprivate"));
                albumModel.addType = cursor.getInt(cursor.getColumnIndex("addtype"));

                // Only file rows with isUpload=0 are read, so files already flagged by
                // UpdateFileStatus drop out of the rebuilt batch.
                String fileSql = "select u.[latitude],u.[longitude],u.[fileName],u.[fileId],u.[shootDate],u.[serverpath],u.[serverName],u.[localpath],u.[moodid],u.[serverName],u.[uploadFileType],u.[uploadtype],u.[fileSeize] from uploadresources u where u.[moodid]=? and u.[isUpload]=0";
                Cursor fileCursor = db.rawQuery(fileSql, new String[] { albumModel.moodId });
                // The map is keyed by fileId, so two pending rows with the same fileId collapse
                // into one, with the last one read kept.
                albumModel.fileList = new ConcurrentHashMap<String, SocketUploadFileModel>();
                while (fileCursor.moveToNext()) {
                    SocketUploadFileModel fileModel = new SocketUploadFileModel();
                    // Rows with a null localpath are skipped entirely and stay in the table
                    // untouched.
                    if (fileCursor.getString(fileCursor.getColumnIndex("localpath"))!= null) {
                        String laclpath = fileCursor.getString(fileCursor.getColumnIndex("localpath"));
                        File file = new File(laclpath.replace("file://",""));
                        // Files that no longer exist locally are left out of the result but not
                        // deleted, so they remain pending in the table.
                        if (file.exists()) {
                            fileModel.latitude = fileCursor.getString(fileCursor.getColumnIndex("latitude"));
                            fileModel.longitude = fileCursor.getString(fileCursor.getColumnIndex("longitude"));
                            fileModel.fileId = fileCursor.getString(fileCursor.getColumnIndex("fileId"));
                            fileModel.fileName = fileCursor.getString(fileCursor.getColumnIndex("fileName"));
                            fileModel.serverpath = fileCursor.getString(fileCursor.getColumnIndex("serverpath"));
                            fileModel.shootDate = fileCursor.getString(fileCursor.getColumnIndex("shootDate"));
                            fileModel.localpath = fileCursor.getString(fileCursor.getColumnIndex("localpath"));
                            fileModel.moodid = fileCursor.getString(fileCursor.getColumnIndex("moodid"));
                            fileModel.serverName = fileCursor.getString(fileCursor.getColumnIndex("serverName"));
                            fileModel.uploadFileType = fileCursor.getInt(fileCursor.getColumnIndex("uploadFileType"));
                            fileModel.uploadtype = fileCursor.getInt(fileCursor.getColumnIndex("uploadtype"));
                            fileModel.fileSeize = fileCursor.getInt(fileCursor.getColumnIndex("fileSeize"));
                            albumModel.fileList.put(fileModel.fileId, fileModel);
                        }
                    }
                }
                fileCursor.close();
                // fileCount counts only the kept files; a batch whose files were all removed from
                // disk is still returned, with a count of 0.
                albumModel.fileCount = albumModel.fileList.size();
                MoodModels.add(albumModel);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            // This catch block checks for null before closing, so an exception thrown before db
            // was ever assigned does not throw again here.
            if (db != null) {
                db.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
        return MoodModels;
    }
    /**
     * 获取未修改的电子纪念册数据信息
     */
    public ArrayList<AddMoodModel> unYearBookUpdateData(int type){
        // Same rebuild as UnUpdateData for a single addType chosen by the caller.
        ArrayList<AddMoodModel> MoodModels = new ArrayList<>();
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            // The int type is appended directly into the SQL, so type 5 produces "...where
            // a.[addType]=5".
            String addinfoSql = "select a.[addtype],a.[albumId],a.[content],a.[isprivate],a.[moodId],a.[studentId],a.[userId] from addhomemood a where a.[addType]="+type;
            Cursor cursor = db.rawQuery(addinfoSql, null);
            while (cursor.moveToNext()) {
                AddMoodModel albumModel = new AddMoodModel();
                // 获取主键内容
                albumModel.albumId = cursor.getString(cursor.getColumnIndex("albumId"));
                albumModel.content = cursor.getString(cursor.getColumnIndex("content"));
                albumModel.moodId = cursor.getString(cursor.getColumnIndex("moodId"));
                // Unlike UnUpdateData, isprivate is not read, so it keeps the model's default
                // value.
                albumModel.addType = cursor.getInt(cursor.getColumnIndex("addtype"));
                albumModel.studentId = cursor.getString(cursor.getColumnIndex("studentId")).length() == 0 ? SPUtils.get(mContext, "key_user_info", "key_StudentId", "").toString() : cursor.getString(cursor.getColumnIndex("studentId"));
                albumModel.userId = cursor.getString(cursor.getColumnIndex("userId")).length() == 0 ? SPUtils.get(mContext, "key_user_info", "key_UserId", "").toString() : cursor.getString(cursor.getColumnIndex("userId"));

                String fileSql = "select u.[latitude],u.[longitude],u.[fileName],u.[fileId],u.[shootDate],u.[serverpath],u.[serverName],u.[localpath],u.[moodid],u.[serverName],u.[uploadFileType],u.[uploadtype],u.[fileSeize] from uploadresources u where u.[moodid]=? and u.[isUpload]=0";
                Cursor fileCursor = db.rawQuery(fileSql, new String[] { albumModel.moodId });
                albumModel.fileList = new ConcurrentHashMap<String, SocketUploadFileModel>();
                while (fileCursor.moveToNext()) {
                    SocketUploadFileModel fileModel = new SocketUploadFileModel();
                    if (fileCursor.getString(fileCursor.getColumnIndex("localpath"))!= null) {
                        String laclpath = fileCursor.getString(fileCursor.getColumnIndex("localpath"));
                        File file = new File(laclpath.replace("file://",""));
                        if (file.exists()) {
                            fileModel.latitude = fileCursor.getString(fileCursor.getColumnIndex("latitude"));
                            fileModel.longitude = fileCursor.getString(fileCursor.getColumnIndex("longitude"));
                            fileModel.fileId = fileCursor.getString(fileCursor.getColumnIndex("fileId"));
                            fileModel.fileName = fileCursor.getString(fileCursor.getColumnIndex("fileName"));
                            fileModel.serverpath = fileCursor.getString(fileCursor.getColumnIndex("serverpath"));
                            fileModel.shootDate = fileCursor.getString(fileCursor.getColumnIndex("shootDate"));
                            fileModel.localpath = fileCursor.getString(fileCursor.getColumnIndex("localpath"));
                            fileModel.moodid = fileCursor.getString(fileCursor.getColumnIndex("moodid"));
                            fileModel.serverName = fileCursor.getString(fileCursor.getColumnIndex("serverName"));
                            fileModel.uploadFileType = fileCursor.getInt(fileCursor.getColumnIndex("uploadFileType"));
                            fileModel.uploadtype = fileCursor.getInt(fileCursor.getColumnIndex("uploadtype"));
                            fileModel.fileSeize = fileCursor.getInt(fileCursor.getColumnIndex("fileSeize"));
                            albumModel.fileList.put(fileModel.fileId, fileModel);
                        }
                    }
                }
                fileCursor.close();
                albumModel.fileCount = albumModel.fileList.size();
                MoodModels.add(albumModel);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return MoodModels;
    }

    /**
     * 卷宗管理插入文件到addhomemood和uploadresources(将所有文件保存到一个表)
     */
    public void addWorkBookInfo(ArrayList<SocketUploadFileModel> uploadFileList,String moodId,String studentId,int type) {
        // Creates a workbook batch: a header row with only the batch id, the student, the current
        // user and the type filled in, followed by the given file rows, all in one transaction.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("moodId", moodId);
            // albumId, content, classId and semesterId are stored as empty strings, and isprivate
            // is also stored as an empty string rather than a number.
            values.put("albumId", "");
            values.put("content", "");
            values.put("isprivate","");
            values.put("studentId", studentId);
            // The user id comes from the global current user rather than from the files or the
            // caller.
            values.put("userId", GlobalVariable.getGlobalVariable().getCurrentUserId());
            values.put("addType",type);
            values.put("classId", "");
            values.put("semesterId", "");
            db.insert("addhomemood", null, values);

            // 上传素材
            if (uploadFileList != null && uploadFileList.size() > 0) {
                ContentValues fileValues = new ContentValues();
                for (SocketUploadFileModel file : uploadFileList) {
                    fileValues.put("fileId", file.fileId);
                    fileValues.put("fileName", file.fileName);
                    fileValues.put("serverpath", file.serverpath);
                    fileValues.put("localpath", file.localpath);
                    fileValues.put("latitude", file.latitude == null ? "" : file.latitude);
                    fileValues.put("longitude", file.longitude == null ? "" : file.longitude);
                    fileValues.put("shootDate", file.shootDate);
                    // As in addMoodInfo, each file's own moodid is stored; it must equal the
                    // moodId argument for the batch readers and the deleters to find these rows.
                    fileValues.put("moodid", file.moodid);
                    fileValues.put("uploadtype", file.uploadtype);
                    fileValues.put("uploadFileType", file.uploadFileType);
                    fileValues.put("serverName", file.serverName);
                    fileValues.put("fileSeize", file.fileSeize);
                    fileValues.put("isUpload", 0);
                    db.insert("uploadresources", null, fileValues);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 获取未修改的卷宗管理数据信息
     */
    public ArrayList<AddMoodModel> UnWorkBookUpdateData(){
        // Rebuilds pending batches whose header addType is 7, using the same file filtering as
        // UnUpdateData: pending rows whose local file exists.
        ArrayList<AddMoodModel> MoodModels = new ArrayList<>();
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            String addinfoSql = "select a.[addtype],a.[albumId],a.[content],a.[isprivate],a.[moodId],a.[studentId],a.[userId] from addhomemood a where a.[addType]=7";
            Cursor cursor = db.rawQuery(addinfoSql, null);
            while (cursor.moveToNext()) {
                AddMoodModel albumModel = new AddMoodModel();
                // 获取主键内容
                albumModel.moodId = cursor.getString(cursor.getColumnIndex("moodId"));
                albumModel.addType = cursor.getInt(cursor.getColumnIndex("addtype"));
                albumModel.studentId = cursor.getString(cursor.getColumnIndex("studentId")).length() == 0 ? SPUtils.get(mContext, "key_user_info", "key_StudentId", "").toString() : cursor.getString(cursor.getColumnIndex("studentId"));
                albumModel.userId = cursor.getString(cursor.getColumnIndex("userId")).length() == 0 ? SPUtils.get(mContext, "key_user_info", "key_UserId", "").toString() : cursor.getString(cursor.getColumnIndex("userId"));

                String fileSql = "select u.[latitude],u.[longitude],u.[fileName],u.[fileId],u.[shootDate],u.[serverpath],u.[serverName],u.[localpath],u.[moodid],u.[serverName],u.[uploadFileType],u.[uploadtype],u.[fileSeize] from uploadresources u where u.[moodid]=? and u.[isUpload]=0";
                Cursor fileCursor = db.rawQuery(fileSql, new String[] { albumModel.moodId });
                albumModel.fileList = new ConcurrentHashMap<String, SocketUploadFileModel>();
                while (fileCursor.moveToNext()) {
                    SocketUploadFileModel fileModel = new SocketUploadFileModel();
                    if (fileCursor.getString(fileCursor.getColumnIndex("localpath"))!= null) {
                        String laclpath = fileCursor.getString(fileCursor.getColumnIndex("localpath"));
                        File file = new File(laclpath.replace("file://", ""));
                        if (file.exists()) {
                            fileModel.latitude = fileCursor.getString(fileCursor.getColumnIndex("latitude"));
                            fileModel.longitude = fileCursor.getString(fileCursor.getColumnIndex("longitude"));
                            fileModel.fileId = fileCursor.getString(fileCursor.getColumnIndex("fileId"));
                            fileModel.fileName = fileCursor.getString(fileCursor.getColumnIndex("fileName"));
                            fileModel.serverpath = fileCursor.getString(fileCursor.getColumnIndex("serverpath"));
                            fileModel.shootDate = fileCursor.getString(fileCursor.getColumnIndex("shootDate"));
                            fileModel.localpath = fileCursor.getString(fileCursor.getColumnIndex("localpath"));
                            fileModel.moodid = fileCursor.getString(fileCursor.getColumnIndex("moodid"));
                            fileModel.serverName = fileCursor.getString(fileCursor.getColumnIndex("serverName"));
                            fileModel.uploadFileType = fileCursor.getInt(fileCursor.getColumnIndex("uploadFileType"));
                            fileModel.uploadtype = fileCursor.getInt(fileCursor.getColumnIndex("uploadtype"));
                            fileModel.fileSeize = fileCursor.getInt(fileCursor.getColumnIndex("fileSeize"));
                            albumModel.fileList.put(fileModel.fileId, fileModel);
                        }
                    }
                }
                fileCursor.close();
                albumModel.fileCount = albumModel.fileList.size();
                MoodModels.add(albumModel);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return MoodModels;
    }

    /**
     * 添加卷宗上传文件信息
     */
    public void addUploadWorkBook(ArrayList<AddWorkbookFileModel> uploadFileList,String moodId, UploadResourcesType isBlog) {
        // Stores the workbook file list for a batch in WorkbookFile. Unlike most writers, it does
        // not call helper.onOpen first.
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            for (AddWorkbookFileModel file : uploadFileList) {
                // A new ContentValues object is made for each row here, so no value can leak from
                // one file to the next.
                ContentValues fileValues = new ContentValues();
                fileValues.put("id", file.getId());
                fileValues.put("bookId", file.getBookId());
                fileValues.put("studentId", file.getStudentId());
                fileValues.put("fileName", file.getFileName());
                fileValues.put("filePath", file.getFilePath());
                fileValues.put("fileType", file.getFileType());
                fileValues.put("adderId", file.getAdderId());
                // The enum is stored by ordinal, so reordering the constants of
                // UploadResourcesType would change what rows already on disk mean.
                fileValues.put("resourcesType", isBlog.ordinal());
                fileValues.put("moodId", moodId);
                fileValues.put("intro", file.getIntro());
                // The orderNum column holds the file's upload flag (1 or 0), not an order;
                // getAddWorkBook turns it back into a boolean.
                fileValues.put("orderNum", file.isUpload() ? 1 : 0);
                db.insert("WorkbookFile", null, fileValues);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }
    //添加卷宗文件简介
    public void addFileIntroModel(AddFileIntroModel model,String moodid) {
        // Writes one intro row for the given moodId; getModifyIntro reads it back and
        // delFileIntroModel removes it.
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues fileValues = new ContentValues();
                fileValues.put("bookId", model.getBookId());
                fileValues.put("studentId", model.getStudentId());
                fileValues.put("intro", model.getIntro());
                fileValues.put("moodId", moodid);
                // The statements below are indented as if they were in a loop, but exactly one row
                // is inserted.
                db.insert("addFileIntroModel", null, fileValues);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        }  catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }
    /**
     * 获取卷宗上传文件信息
     */
    public ArrayList<AddWorkbookFileModel> getAddWorkBook(String moodId){
        // Reads back all WorkbookFile rows for a batch in the shape addUploadWorkBook wrote them;
        // resourcesType and moodId are selected but not copied to the models.
        ArrayList<AddWorkbookFileModel> WorkbookFileModels = new ArrayList<>();
        try {
            db = helper.getReadableDatabase();
            String fileSql = "select u.[id],u.[bookId],u.[studentId],u.[fileName],u.[filePath],u.[fileType],u.[adderId]," +
                    "u.[moodId],u.[resourcesType],u.[intro],u.[orderNum]" +
                    " from WorkbookFile u where u.[moodId]=?";
            // Prefixing with "" turns a null moodId into the literal string "null", so a null
            // argument matches no real row instead of failing to bind.
            Cursor cursor = db.rawQuery(fileSql, new String[]{"" + moodId});
            while (cursor.moveToNext()) {
                AddWorkbookFileModel model = new AddWorkbookFileModel();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
                model.setStudentId(cursor.getString(cursor.getColumnIndex("studentId")));
                model.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                model.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                model.setFileType(cursor.getInt(cursor.getColumnIndex("fileType")));
                model.setAdderId(cursor.getString(cursor.getColumnIndex("adderId")));
                model.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
                // Any non-zero stored value counts as uploaded, so both 1 and a stray 2 read back
                // as true.
                model.setUpload(cursor.getInt(cursor.getColumnIndex("orderNum"))==0?false:true);
                WorkbookFileModels.add(model);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            // This catch block only prints the error.
            e.printStackTrace();
        }
        return WorkbookFileModels;
    }
    /**
     * 获取修改的简介
     */
    public AddFileIntroModel getModifyIntro(String moodId) {
        // Returns a model even when nothing matches; its fields then stay at their defaults.
        AddFileIntroModel fileInfoModel = new AddFileIntroModel();
        try {
            db = helper.getReadableDatabase();
            String fileSql = "select u.[bookId],u.[studentId],u.[intro] from addFileIntroModel u where u.[moodId]=?";
            Cursor cursor = db.rawQuery(fileSql, new String[]{"" + moodId});
            // With more than one intro row for the moodId, the last row read wins.
            while (cursor.moveToNext()) {
                fileInfoModel.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
                fileInfoModel.setStudentId(cursor.getString(cursor.getColumnIndex("studentId")));
                fileInfoModel.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return fileInfoModel;
    }


      /**
       * 添加电子纪念册数据信息
       */
      public void addUploadYearBook(AddYearbookInfoModel model,String moodId,String videoFileName) {
          // Writes a yearbook batch in one transaction: a base row, an optional child-video row,
          // and one row per yearbook file, all tagged with moodId.
          try {
              db = helper.getWritableDatabase();
              db.beginTransaction();
              ContentValues baseValues = new ContentValues();
              //AddYearbookInfoModel
              baseValues.put("moodId", moodId);
              baseValues.put("bookId", model.getBookId());
              baseValues.put("parentLetter", model.getParentLetter());
              baseValues.put("templateName", model.getTemplateName());
              baseValues.put("adderId", model.getAdderId());
              db.insert("AddYearbookInfoModel", null, baseValues);
              //VideoModel
              if (model.getChildVideo() != null) {
                  VideoModel videoModel = model.getChildVideo();
                  ContentValues videoValues = new ContentValues();
                  videoValues.put("moodId", moodId);
                  videoValues.put("id",videoModel.getId());
                  videoValues.put("videoName", videoModel.getVideoName());
                  videoValues.put("thumbnail", videoModel.getThumbnail());
                  // The stored URL is a fixed directory plus the given file name, for example
                  // "v1.mp4" becomes "/ChildPlat/Yearbook/Video/v1.mp4"; the video model's own URL
                  // is not stored.
                  videoValues.put("mp4Url", "/ChildPlat/Yearbook/Video/" + videoFileName);
                  videoValues.put("des", videoModel.getDes());
                  videoValues.put("isFavorite", videoModel.getIsFavorite());
                  videoValues.put("isManage", videoModel.getIsManage());
                  videoValues.put("addDate", videoModel.getAddDate());
                  videoValues.put("adderId", videoModel.getAdderId());
                  db.insert("videoModel", null, videoValues);
              }
              //YearbookFileListModel
              List<YearbookFileListModel> fileList = model.getFileList();
              for (YearbookFileListModel fileListModel : fileList) {
                  ContentValues fileValues = new ContentValues();
                  fileValues.put("moodId", moodId);
                  fileValues.put("fileId", fileListModel.getFileId());
                  fileValues.put("fileName",fileListModel.getFileName());
                  fileValues.put("thumbnail", fileListModel.getThumbnail());
                  fileValues.put("filePath", fileListModel.getFilePath());
                  fileValues.put("fileType", fileListModel.getFileType());
                  fileValues.put("sourceType", fileListModel.getSourceType());
                  fileValues.put("isCover", fileListModel.getIsCover());
                  fileValues.put("orderNum", fileListModel.getOrderNum());
                  fileValues.put("ResId", fileListModel.getResId());
                  db.insert("YearbookFileListModel", null, fileValues);
              }
              db.setTransactionSuccessful();
              db.endTransaction();
              db.close();
              helper.close();
          } catch (Exception e) {
              e.printStackTrace();
              db.close();
              helper.close();
          }
      }

      /**
       * 获取电子纪念册数据信息
       */
      public AddYearbookInfoModel getAddYearbookModel(String moodId) {
          // Rebuilds the yearbook model saved by addUploadYearBook. If no base row exists, the
          // video and file lists are never queried and the model stays empty.
          AddYearbookInfoModel model = new AddYearbookInfoModel();
          try {
              helper.onOpen(db);
              db = helper.getReadableDatabase();
              //AddYearbookInfoModel
              String addinfoSql ="select a.[bookId],a.[parentLetter]," +
                      "a.[templateName],a.[adderId]" +
                      " from AddYearbookInfoModel a where a.[moodId]=?";
              Cursor cursor = db.rawQuery(addinfoSql, new String[]{"" + moodId});
              // Both child cursors are declared outside the loop so that the last ones opened can
              // still be closed after it.
              Cursor videoCursor = null;
              Cursor fileCursor = null;
              // The child queries run once for each base row; with one base row per moodId, each
              // runs once.
              while (cursor.moveToNext()) {
                  model.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
                  model.setParentLetter(cursor.getString(cursor.getColumnIndex("parentLetter")));
                  model.setTemplateName(cursor.getString(cursor.getColumnIndex("templateName")));
                  model.setAdderId(cursor.getString(cursor.getColumnIndex("adderId")));
                  //VideoModel
                  String videoSql ="select a.[id],a.[videoName],"
                          + "a.[thumbnail],a.[mp4Url],a.[des],a.[isFavorite]," +
                           "a.[isManage],a.[addDate],a.[adderId]" +
                          " from videoModel a where a.[moodId]=?";
                  // A cursor left from the previous base row is closed before it is replaced, so
                  // only one video cursor is open at a time.
                  if (videoCursor != null) videoCursor.close();
                  videoCursor = db.rawQuery(videoSql, new String[]{"" + moodId});
                  while (videoCursor.moveToNext()) {
                      VideoModel videoModel = new VideoModel();
                      videoModel.setId(videoCursor.getString(videoCursor.getColumnIndex("id")));
                      videoModel.setVideoName(videoCursor.getString(videoCursor.getColumnIndex("videoName")));
                      videoModel.setThumbnail(videoCursor.getString(videoCursor.getColumnIndex("thumbnail")));
                      videoModel.setMp4Url(videoCursor.getString(videoCursor.getColumnIndex("mp4Url")));
                      videoModel.setDes(videoCursor.getString(videoCursor.getColumnIndex("des")));
                      videoModel.setIsFavorite(videoCursor.getInt(videoCursor.getColumnIndex("isFavorite")));
                      videoModel.setIsManage(videoCursor.getInt(videoCursor.getColumnIndex("isManage")));
                      videoModel.setAddDate(videoCursor.getString(videoCursor.getColumnIndex("addDate")));
                      videoModel.setAdderId(videoCursor.getString(videoCursor.getColumnIndex("adderId")));
                      // setChildVideo is called for each video row, so if several exist, the last
                      // one read is kept.
                      model.setChildVideo(videoModel);
                  }
                  //YearbookFileListModel
                  String fileSql = "select a.[fileId],a.[fileName],"
                          + "a.[thumbnail],a.[filePath],a.[fileType],a.[sourceType]," +
                                  "a.[isCover],a.[orderNum],a.[ResId]" +
                          " from YearbookFileListModel a where a.[moodId]=?";
                  // The file cursor is replaced in the same way as the video cursor.
                  if (fileCursor != null) fileCursor.close();
                  fileCursor = db.rawQuery(fileSql, new String[]{"" + moodId});
                  ArrayList<YearbookFileListModel> fileList = new ArrayList<>();
                 while (fileCursor.moveToNext()) {
                     YearbookFileListModel fileListModel = new YearbookFileListModel();
                     fileListModel.setFileId(fileCursor.getString(fileCursor.getColumnIndex("fileId")));
                     fileListModel.setFileName(fileCursor.getString(fileCursor.getColumnIndex("fileName")));
                     fileListModel.setThumbnail(fileCursor.getString(fileCursor.getColumnIndex("thumbnail")));
                     fileListModel.setFilePath(fileCursor.getString(fileCursor.getColumnIndex("filePath")));
                     fileListModel.setFileType(fileCursor.getInt(fileCursor.getColumnIndex("fileType")));
                     fileListModel.setSourceType(fileCursor.getInt(fileCursor.getColumnIndex("sourceType")));
                     fileListModel.setIsCover(fileCursor.getInt(fileCursor.getColumnIndex("isCover")));
                     fileListModel.setOrderNum(fileCursor.getInt(fileCursor.getColumnIndex("orderNum")));
                     fileListModel.setResId(fileCursor.getString(fileCursor.getColumnIndex("ResId")));
                     fileList.add(fileListModel);
                 }
                  // The list is rebuilt from scratch for each base row, so duplicate base rows do
                  // not duplicate the files.
                  model.setFileList(fileList);
              }
              cursor.close();
              if (videoCursor != null) videoCursor.close();
              if (fileCursor != null) fileCursor.close();
              db.close();
              helper.close();
          } catch (Exception e) {
              e.printStackTrace();
              db.close();
              helper.close();
          }
          return model;
      }

    /**
     * 添加个人博客相关
     */
    public void addUploadBlogModel(AddBlogModel blog,String groupId,int isEdit) {
        // Writes a blog and its sections under groupId in one transaction; isEdit is stored so
        // that getIsEdit can later report whether this was an edit.
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues baseValues = new ContentValues();
            //AddBlogModel
            baseValues.put("groupId", groupId);
            baseValues.put("id", blog.getId());
            baseValues.put("title", blog.getTitle());
            baseValues.put("studentId", blog.getStudentId());
            baseValues.put("templateId", blog.getTemplateId());
            baseValues.put("coverImg", blog.getCoverImg());
            baseValues.put("adderId", blog.getAdderId());
            baseValues.put("musicPath", blog.getMusicPath());
            // isEdit is written only to the blog row; sections carry no edit flag.
            baseValues.put("isEdit",isEdit);
            db.insert("AddBlogModel", null, baseValues);
            //AddSectionModel
            for (AddSectionModel section : blog.getSections()) {
                ContentValues videoValues = new ContentValues();
                videoValues.put("groupId", groupId);
                videoValues.put("id", section.getId());
                videoValues.put("blogId", section.getBlogId());
                // The section type is stored in the sourceType column, and getAddBlogmodel reads
                // that column back into setSectionType.
                videoValues.put("sourceType", section.getSectionType());
                videoValues.put("content", section.getContent());
                videoValues.put("filePath", section.getFilePath());
                videoValues.put("orderNum", section.getOrderNum());
                videoValues.put("thumbnail", section.getThumbnail());
                videoValues.put("addDate", section.getAddDate());
                db.insert("AddSectionModel", null, videoValues);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * 获取个人博客数据
     */

    public AddBlogModel getAddBlogmodel(String groupId) {
        // Rebuilds the blog saved by addUploadBlogModel. The blog fields come from the last
        // matching AddBlogModel row, and the sections are read separately.
        AddBlogModel model = new AddBlogModel();
        try {
            db = helper.getReadableDatabase();
            //AddBlogModel
            String blogSql ="select u.[id],u.[title],u.[templateId],u.[coverImg],"
                    + "u.[studentId],u.[adderId],u.[musicPath] from AddBlogModel u where u.[groupId]=?";
            Cursor cursor = db.rawQuery(blogSql, new String[]{"" + groupId});
            // With more than one blog row for the groupId, later rows overwrite earlier ones.
            while (cursor.moveToNext()) {
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setStudentId(cursor.getString(cursor.getColumnIndex("studentId")));
                model.setTemplateId(cursor.getString(cursor.getColumnIndex("templateId")));
                model.setCoverImg(cursor.getString(cursor.getColumnIndex("coverImg")));
                model.setAdderId(cursor.getString(cursor.getColumnIndex("adderId")));
                model.setMusicPath(cursor.getString(cursor.getColumnIndex("musicPath")));
            }
            cursor.close();
            //AddSectionModel
            String sectionSql = "select u.[id],u.[blogId],u.[sourceType],u.[content],"
                    + "u.[filePath],u.[orderNum],u.[addDate],u.[thumbnail]"
                    + " from AddSectionModel u where u.[groupId]=?";
            // Sections are read whether or not a blog row was found, so orphan sections are still
            // returned on an empty model.
            Cursor sectionCursor = db.rawQuery(sectionSql, new String[]{"" + groupId});
            ArrayList<AddSectionModel> list = new ArrayList<>();
            while (sectionCursor.moveToNext()) {
                AddSectionModel section = new AddSectionModel();
                section.setId(sectionCursor.getString(sectionCursor.getColumnIndex("id")));
                section.setBlogId(sectionCursor.getString(sectionCursor.getColumnIndex("blogId")));
                section.setSectionType(sectionCursor.getInt(sectionCursor.getColumnIndex("sourceType")));
                section.setContent(sectionCursor.getString(sectionCursor.getColumnIndex("content")));
                section.setFilePath(sectionCursor.getString(sectionCursor.getColumnIndex("filePath")));
                section.setOrderNum(sectionCursor.getInt(sectionCursor.getColumnIndex("orderNum")));
                section.setAddDate(sectionCursor.getString(sectionCursor.getColumnIndex("addDate")));
                section.setThumbnail(sectionCursor.getString(sectionCursor.getColumnIndex("thumbnail")));
                list.add(section);
            }
            // Sections come back in the order the cursor returns them; orderNum is copied into
            // each section but no sort is applied.
            model.setSections(list);
            sectionCursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return model;
    }

    /**
     * 判断是不是新增
     */
    public int getIsEdit(String groupId){
        // Returns the stored isEdit flag for the group, or 0 when no row exists or the query
        // fails.
        int isEdit = 0;
        try {
            db = helper.getReadableDatabase();
            String addinfoSql = "select u.[isEdit] from AddBlogModel u where u.[groupId]=?";
            Cursor cursor = db.rawQuery(addinfoSql, new String[]{"" + groupId});
            // If several rows match, the last row's flag is returned.
            while (cursor.moveToNext()) {
                isEdit = cursor.getInt(cursor.getColumnIndex("isEdit"));
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return isEdit;
    }

    /**
     * 获取未修改的博客数据信息
     */
    public ArrayList<AddMoodModel> UnBlogUpdateData(){
        // Rebuilds pending blog batches, meaning header rows with addType 10, with the same
        // pending and on-disk file filtering as UnUpdateData.
        ArrayList<AddMoodModel> blogModels = new ArrayList<>();
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            // Only the type and id are selected, so the other header fields of the returned models
            // stay unset.
            String addinfoSql = "select a.[addtype],a.[moodId] from addhomemood a where a.[addType]=10";
            Cursor cursor = db.rawQuery(addinfoSql, null);
            while (cursor.moveToNext()) {
                AddMoodModel albumModel = new AddMoodModel();
                // 获取主键内容
                albumModel.moodId = cursor.getString(cursor.getColumnIndex("moodId"));
                albumModel.addType = cursor.getInt(cursor.getColumnIndex("addtype"));
                String fileSql = "select u.[latitude],u.[longitude],u.[fileName],u.[fileId],u.[shootDate],u.[serverpath],u.[serverName],u.[localpath],u.[moodid],u.[serverName],u.[uploadFileType],u.[uploadtype],u.[fileSeize] from uploadresources u where u.[moodid]=? and u.[isUpload]=0";
                Cursor fileCursor = db.rawQuery(fileSql, new String[]{albumModel.moodId});
                albumModel.fileList = new ConcurrentHashMap<String, SocketUploadFileModel>();
                while (fileCursor.moveToNext()) {
                    SocketUploadFileModel fileModel = new SocketUploadFileModel();
                    if (fileCursor.getString(fileCursor.getColumnIndex("localpath")) != null) {
                        String laclpath = fileCursor.getString(fileCursor.getColumnIndex("localpath"));
                        File file = new File(laclpath.replace("file://", ""));
                        if (file.exists()) {
                            fileModel.latitude = fileCursor.getString(fileCursor.getColumnIndex("latitude"));
                            fileModel.longitude = fileCursor.getString(fileCursor.getColumnIndex("longitude"));
                            fileModel.fileId = fileCursor.getString(fileCursor.getColumnIndex("fileId"));
                            fileModel.fileName = fileCursor.getString(fileCursor.getColumnIndex("fileName"));
                            fileModel.serverpath = fileCursor.getString(fileCursor.getColumnIndex("serverpath"));
                            fileModel.shootDate = fileCursor.getString(fileCursor.getColumnIndex("shootDate"));
                            fileModel.localpath = fileCursor.getString(fileCursor.getColumnIndex("localpath"));
                            fileModel.moodid = fileCursor.getString(fileCursor.getColumnIndex("moodid"));
                            fileModel.serverName = fileCursor.getString(fileCursor.getColumnIndex("serverName"));
                            fileModel.uploadFileType = fileCursor.getInt(fileCursor.getColumnIndex("uploadFileType"));
                            fileModel.uploadtype = fileCursor.getInt(fileCursor.getColumnIndex("uploadtype"));
                            fileModel.fileSeize = fileCursor.getInt(fileCursor.getColumnIndex("fileSeize"));
                            albumModel.fileList.put(fileModel.fileId, fileModel);
                        }
                    }
                }
                // Here the count is taken before the file cursor is closed; the value is the same
                // either way.
                albumModel.fileCount = albumModel.fileList.size();
                fileCursor.close();
                blogModels.add(albumModel);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return blogModels;
    }

    /**
     * 插入家校任务上传的本地信息，这个跟其它功能不一样，因为他不在addhomemood表中加本地数据，他直接在uploadResource表添加。
     *
     */
    public void addLocalUploadSrc(AddMoodModel mode) {
        // A null model returns at once, before any database work.
        if (mode == null) {
            return;
        }
        try {

            // A batch with no files writes nothing at all, not even the uploadTask row.
            if (mode.fileList == null || mode.fileList.size() == 0) {
                return;
            }

            // The header goes to uploadTask rather than addhomemood; getLocalSrcUpload reads it
            // from there.
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();

            ContentValues groupValues = new ContentValues();
            // The batch id is stored as groupId, and each file row must carry the same value in
            // moodid for the readers and deleters to link them.
            groupValues.put("groupId", mode.moodId);
            // The batch's addType is stored as uploadType; getLocalSrcUpload later parses it back
            // into addType.
            groupValues.put("uploadType", mode.addType);
            db.insert("uploadTask", null, groupValues);


            // 上传素材
            ContentValues fileValues = new ContentValues();
            Collection<SocketUploadFileModel> files = mode.fileList.values();
            for (SocketUploadFileModel file : files) {

                fileValues.put("fileId", file.fileId);
                fileValues.put("fileName", file.fileName);
                fileValues.put("serverpath", file.serverpath);
                fileValues.put("localpath", file.localpath);
                fileValues.put("latitude", file.latitude == null ? "" : file.latitude);
                fileValues.put("longitude", file.longitude == null ? "" : file.longitude);
                fileValues.put("shootDate", file.shootDate);
                fileValues.put("moodid", file.moodid);
                fileValues.put("uploadtype", file.uploadtype);
                fileValues.put("uploadFileType", file.uploadFileType);
                fileValues.put("serverName", file.serverName);
                fileValues.put("fileSeize", file.fileSeize);
                fileValues.put("isUpload", 0);
                // SQLite table names are case-insensitive, so UploadreSources names the same table
                // as uploadresources.
                db.insert("UploadreSources", null, fileValues);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }


    /***
     * 获取本地上传数据 uploadTask
     *
     * @param uploadType
     * @return
     */
    public ArrayList<AddMoodModel> getLocalSrcUpload(String uploadType) {
        // Rebuilds pending batches from uploadTask for one upload type, attaching only files that
        // are still pending and still on disk.
        ArrayList<AddMoodModel> upoadModels = new ArrayList<>();

        // A null type returns null, while a type with no rows returns an empty list; callers must
        // handle both.
        if (uploadType == null) {
            return null;
        }

        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();

            // The type is bound as a string, and SQLite's type affinity lets "3" match a numeric
            // column value 3.
            Cursor cursor = db.rawQuery("select * from uploadtask where uploadType=?",
                    new String[]{uploadType});

            while (cursor.moveToNext()) {
                AddMoodModel ItemModel = new AddMoodModel();
                // 获取主键内容
                ItemModel.moodId = cursor.getString(cursor
                        .getColumnIndex("groupId"));
                // The type is read as text and parsed, so a non-numeric stored value throws; the
                // catch then returns whatever models were collected before that row.
                ItemModel.addType = Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex("uploadType")));

                // Files must match the batch id and the upload type, so a file saved with a
                // different uploadtype under the same id is not returned.
                String fileSql = "select * from UploadreSources where moodid=? and uploadtype=? and isUpload=0";
                Cursor fileCursor = db.rawQuery(fileSql, new String[]{ItemModel.moodId, "" + ItemModel.addType});
                ItemModel.fileList = new ConcurrentHashMap<>();
                while (fileCursor.moveToNext()) {
                    SocketUploadFileModel fileModel = new SocketUploadFileModel();
                    if (fileCursor.getString(fileCursor
                            .getColumnIndex("localpath"))!= null) {
                        String laclpath = fileCursor.getString(fileCursor.getColumnIndex("localpath"));
                        File file = new File(laclpath.replace("file://", ""));
                        if (file.exists()) {
                            fileModel.latitude = fileCursor.getString(fileCursor.getColumnIndex("latitude"));
                            fileModel.longitude = fileCursor.getString(fileCursor.getColumnIndex("longitude"));
                            fileModel.fileId = fileCursor.getString(fileCursor.getColumnIndex("fileId"));
                            fileModel.fileName = fileCursor.getString(fileCursor.getColumnIndex("fileName"));
                            fileModel.serverpath = fileCursor.getString(fileCursor.getColumnIndex("serverpath"));
                            fileModel.shootDate = fileCursor.getString(fileCursor.getColumnIndex("shootDate"));
                            fileModel.localpath = fileCursor.getString(fileCursor.getColumnIndex("localpath"));
                            fileModel.moodid = fileCursor.getString(fileCursor.getColumnIndex("moodid"));
                            fileModel.serverName = fileCursor.getString(fileCursor.getColumnIndex("serverName"));
                            fileModel.uploadFileType = fileCursor.getInt(fileCursor.getColumnIndex("uploadFileType"));
                            fileModel.uploadtype = fileCursor.getInt(fileCursor.getColumnIndex("uploadtype"));
                            fileModel.fileSeize = fileCursor.getInt(fileCursor.getColumnIndex("fileSeize"));
                            // The map is keyed by fileId, so duplicate fileIds collapse to the
                            // last row read.
                            ItemModel.fileList.put(fileModel.fileId, fileModel);
                        }
                    }
                }
                fileCursor.close();
                ItemModel.fileCount = ItemModel.fileList.size();

                upoadModels.add(ItemModel);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return upoadModels;
    }

    /***
     * 获取本地上传数据 addhomemood
     *
     * @param uploadType
     * @return
     */
    public ArrayList<AddMoodModel> getTaskFamilyLocalSrcUpload(String uploadType) {
        // Rebuilds pending batches from addhomemood for one addType. It builds UploadFileModel
        // entries, ready for the HTTP uploader, instead of SocketUploadFileModel entries.
        ArrayList<AddMoodModel> upoadModels = new ArrayList<>();

        // As in getLocalSrcUpload, a null type returns null, not an empty list.
        if (uploadType == null) {
            return null;
        }

        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();

            Cursor cursor = db.rawQuery("select * from addhomemood where addType=?",
                    new String[]{uploadType});

            while (cursor.moveToNext()) {
                AddMoodModel ItemModel = new AddMoodModel();
                // 获取主键内容
                ItemModel.moodId = cursor.getString(cursor
                        .getColumnIndex("moodId"));
                // addType is read as an int here, and its string form is used to filter the
                // batch's file rows.
                ItemModel.addType = cursor.getInt(cursor.getColumnIndex("addtype"));

                String fileSql = "select * from UploadreSources where moodid=? and uploadtype=? and isUpload=0";
                Cursor fileCursor = db.rawQuery(fileSql, new String[]{ItemModel.moodId, "" + ItemModel.addType});
                List<UploadFileModel> fileList = new ArrayList<>();
                // The results go into uploadFileList, not fileList, so code reading this batch
                // must use that map.
                ItemModel.uploadFileList = new ConcurrentHashMap<>();
                while (fileCursor.moveToNext()) {
                    String laclpath = fileCursor.getString(fileCursor.getColumnIndex("localpath"));

                    if (laclpath != null) {
                        UploadFileModel fileModel = new UploadFileModel(laclpath.replace("file://", ""));
                        File file = new File(laclpath.replace("file://", ""));
                        if (file.exists()) {
                            fileModel.setBatchdId(ItemModel.moodId);
                            fileModel.setServerId(fileCursor.getString(fileCursor.getColumnIndex("fileId")));
                            // Every rebuilt file gets the same upload URL from FileUploadMethod
                            // rather than one stored in the row.
                            fileModel.setUploadUrl(FileUploadMethod.UploadCarveFileFormatUrl());
                            fileModel.setServerSavePath(fileCursor.getString(fileCursor.getColumnIndex("serverpath")));
                            int fileType = fileCursor.getInt(fileCursor.getColumnIndex("uploadFileType"));
                            // uploadFileType 1 marks a video and anything else a non-video, and
                            // the raw type is also kept through setFileType.
                            fileModel.setIsVideo(fileType == 1);
                            // Every rebuilt file has its wait-for-Wi-Fi flag set to "0", whatever
                            // setting was used when it was first saved.
                            fileModel.setIsWaitWifi("0");
                            fileModel.setFileType(fileType);
                            // Entries are keyed by server id, so two rows with the same fileId
                            // leave only one entry.
                            ItemModel.uploadFileList.put(fileModel.getServerId(),fileModel);
                        }
                    }
                }
                fileCursor.close();

                // The count reflects only the files that passed the null-path and existence
                // checks.
                ItemModel.fileCount = ItemModel.uploadFileList.size();
                upoadModels.add(ItemModel);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return upoadModels;
    }

    /***
     * 删除本地上传资源
     *
     * @param groupId
     */
    public void delLocalSrcLetter(String groupId) {
        // A null id returns without opening the database.
        if (groupId == null) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            // The letter rows saved by addLocalLetteModels, the uploadTask row and the file rows
            // share this one id, so the three deletes clear the whole batch.
            db.delete("AddLetterShoot", "groupId=?", new String[]{groupId});
            db.delete("uploadTask", "groupId=?", new String[]{groupId});
            db.delete("UploadreSources", "moodid=?", new String[]{groupId});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * Removes a dynamic-album batch, meaning its upload task, file rows, photo rows and album row,
     * all matched by one group id; a null id returns without opening the database.
     */
    public void delLocalDynamicAlbum(String groupId) {
        if (groupId == null) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("uploadTask", "groupId=?", new String[]{groupId});
            db.delete("UploadreSources", "moodid=?", new String[]{groupId});
            db.delete("addDAPhotoModel", "groupId=?", new String[]{groupId});
            db.delete("addDynamicAlbumModel", "groupId=?", new String[]{groupId});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }
    /****
     *       保存本地信件数据
     */
    public void addLocalLetteModels(ArrayList<AddLetterModel> models) {
        try {
            // This early return runs before any handle is opened, so the catch is never reached
            // for empty input.
            if (models == null || models.size() == 0) {
                return;
            }
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();

            // One ContentValues object is reused for every letter, and all nine keys are put on
            // each pass.
            ContentValues groupValues = new ContentValues();
            for (AddLetterModel letterModel : models) {
                // Each letter's local id is stored as groupId, which getUploadLetterModels and
                // delLocalSrcLetter match on.
                groupValues.put("groupId", letterModel.getLocalId());
                groupValues.put("id", letterModel.getId());
                groupValues.put("content", letterModel.getContent());
                groupValues.put("PhotoPath", letterModel.getPhotoPath());
                groupValues.put("UserId", letterModel.getUserId());
                groupValues.put("StudentId", letterModel.getStudentId());
                groupValues.put("IsPublic", letterModel.getIsPublic());
                groupValues.put("StyleName", letterModel.getStyleName());
                groupValues.put("isChange", letterModel.getIsChange());
                db.insert("AddLetterShoot", null, groupValues);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }
    /***
     * 获取本地上传资源 AddLetter
     *
     * @param groupId
     * @return
     */
    public ArrayList<AddLetterModel> getUploadLetterModels(String groupId) {
        // Rebuilds the letters stored under a group id. Null returns null, and no matching rows
        // returns an empty list.
        ArrayList<AddLetterModel> upoadModels = new ArrayList<>();

        if (groupId == null) {
            return null;
        }

        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();

            Cursor cursor = db.rawQuery("select * from AddLetterShoot where groupId=?",
                    new String[]{groupId});

            while (cursor.moveToNext()) {
                AddLetterModel ItemModel = new AddLetterModel();
                // 获取主键内容
                ItemModel.setId(cursor.getString(cursor.getColumnIndex("id")));
                ItemModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
                ItemModel.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                ItemModel.setPhotoPath(cursor.getString(cursor.getColumnIndex("PhotoPath")));
                ItemModel.setStudentId(cursor.getString(cursor.getColumnIndex("StudentId")));
                ItemModel.setIsPublic(cursor.getInt(cursor.getColumnIndex("IsPublic")));
                ItemModel.setStyleName(cursor.getString(cursor.getColumnIndex("StyleName")));
                ItemModel.setIsChange(cursor.getInt(cursor.getColumnIndex("isChange")));
                upoadModels.add(ItemModel);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return upoadModels;
    }

    /**
     * 实现亲子任务分享成功的图片数据插入
     */
    public void addLocalChildTaskSahreModels(ArrayList<AddTaskShareModel> models, int addType, String groupId) {
        // Stores the share records of a child-task batch under one group id in a single
        // transaction; empty or null input returns before opening anything.
        try {
            if (models == null || models.size() == 0) {
                return;
            }
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();

            ContentValues groupValues = new ContentValues();
            for (AddTaskShareModel shareModel : models) {
                // Every share in the call gets the same groupId, which ties them to that batch's
                // uploadTask and file rows.
                groupValues.put("groupId", groupId);
                groupValues.put("ShareId", shareModel.getShareId());
                groupValues.put("Content", shareModel.getContent());
                groupValues.put("TaskId", shareModel.getTaskId());
                groupValues.put("UserId", shareModel.getUserId());
                groupValues.put("StudentId", shareModel.getStudentId());
                db.insert("addTaskShareModel", null, groupValues);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /***
     * 获取本地上传资源 AddTaskShareModel
     *
     * @param groupId
     * @return
     */
    public ArrayList<AddTaskShareModel> getUploadChildTaskModels(String groupId, String type) {
        // Rebuilds share records for a group, each carrying photos taken from the file table. Null
        // returns null.
        ArrayList<AddTaskShareModel> upoadModels = new ArrayList<>();

        if (groupId == null) {
            return null;
        }
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from addTaskShareModel where groupId=?",
                    new String[]{groupId});

            while (cursor.moveToNext()) {
                AddTaskShareModel ItemModel = new AddTaskShareModel();
                // 获取主键内容
                ItemModel.setShareId(cursor.getString(cursor.getColumnIndex("ShareId")));
                ItemModel.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                ItemModel.setTaskId(cursor.getString(cursor.getColumnIndex("TaskId")));
                ItemModel.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
                ItemModel.setStudentId(cursor.getString(cursor.getColumnIndex("StudentId")));
                // The photo query uses the group id and type, not the share's id, so every share
                // in the group receives the same photo list, and rows of any upload state are
                // included.
                Cursor fileCursor = db.rawQuery("select * from UploadreSources where moodid=? and uploadtype=?",
                        new String[]{groupId, "" + type});
                ArrayList<AddSharePhotoModel> photoModels = new ArrayList<>();
                while (fileCursor.moveToNext()) {
                    AddSharePhotoModel photoModel = new AddSharePhotoModel();
                    photoModel.setLatitude(fileCursor.getString(fileCursor.getColumnIndex("latitude")));
                    photoModel.setLongitude(fileCursor.getString(fileCursor.getColumnIndex("longitude")));
                    photoModel.setPhotoId(fileCursor.getString(fileCursor.getColumnIndex("fileId")));
                    photoModel.setPhotoName(fileCursor.getString(fileCursor.getColumnIndex("fileName")));
                    String serverName = fileCursor.getString(fileCursor.getColumnIndex("serverName"));
                    // The photo path is serverpath joined directly to serverName, with no
                    // separator added.
                    photoModel.setPhotoPath(fileCursor.getString(fileCursor.getColumnIndex("serverpath")) + serverName);
                    photoModel.setShootDate(fileCursor.getString(fileCursor.getColumnIndex("shootDate")));
                    photoModels.add(photoModel);
                }
                fileCursor.close();
                ItemModel.setPhotoList(photoModels);
                upoadModels.add(ItemModel);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return upoadModels;
    }
    /**
     * Removes a child-task batch, meaning its share rows, its upload task and its file rows, all
     * matched by group id; a null id returns without opening the database.
     */
    public void delLocalSrcChildTask(String groupId) {
        if (groupId == null) {
            return;
        }
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("addTaskShareModel", "groupId=?", new String[]{groupId});
            db.delete("uploadTask", "groupId=?", new String[]{groupId});
            db.delete("UploadreSources", "moodid=?", new String[]{groupId});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }
    /**
     * 插入图集的信息到数据库
     * @param dynamicModel
     * @param isEdit  1 这次是修改 ，0 这次是新增
     */
    public void addDynamicAlbumModel(AddDynamicAlbumModel dynamicModel,String groupId,int isEdit) {
        // Writes an album and its photo list under groupId in one transaction; isEdit is 1 for an
        // edit and 0 for a new album, per the parameter doc.
        try {
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues baseValues = new ContentValues();
            // 在addDynamicalbum表中的插入数据
            if (dynamicModel != null) {
                baseValues.put("groupId", groupId);
                baseValues.put("id", dynamicModel.getId());
                baseValues.put("title", dynamicModel.getTitle());
                baseValues.put("templateId", dynamicModel.getTemplateId());
                baseValues.put("userId", dynamicModel.getUserId());
                baseValues.put("studentId", dynamicModel.getStudentId());
                baseValues.put("isPublic",dynamicModel.getIsPublic());
                baseValues.put("isEdit",isEdit);
                db.insert("addDynamicAlbumModel", null, baseValues);
                // The photo ContentValues object is reused, and all four keys are overwritten for
                // each photo.
                ContentValues itemValues = new ContentValues();
                // Photos are written only when the list is non-null and non-empty; the album row
                // is written either way.
                if (dynamicModel.getPhotoList() != null
                        && dynamicModel.getPhotoList().size() > 0) {
                    for (AddDAPhotoModel photoModel : dynamicModel
                            .getPhotoList()) {
                        itemValues.put("groupId", groupId);
                        itemValues.put("id", photoModel.getId());
                        itemValues.put("photoPath",photoModel.getPhotoPath());
                        itemValues.put("orderNum", photoModel.getOrderNum());
                        db.insert("addDAPhotoModel", null, itemValues);
                    }
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }

    }
    /**
     * 获取本地数据库中图集数据
     */
    public AddDynamicAlbumModel getDynamicAlbumModel(String groupId) {
        // Returns null for a null group id, and otherwise a model that stays empty if no album row
        // exists.
        AddDynamicAlbumModel model = new AddDynamicAlbumModel();
        if (groupId == null) {
            return null;
        }
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from addDynamicAlbumModel where groupId=?",
                    new String[]{groupId});
            while (cursor.moveToNext()) {
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setIsPublic(cursor.getInt(cursor.getColumnIndex("isPublic")));
                model.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                model.setStudentId(cursor.getString(cursor.getColumnIndex("studentId")));
                model.setTemplateId(cursor.getString(cursor.getColumnIndex("templateId")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                // The photos are queried inside the album loop, so they are attached only when an
                // album row exists.
                Cursor fileCursor = db.rawQuery("select * from addDAPhotoModel where groupId=?",
                        new String[]{groupId});
                ArrayList<AddDAPhotoModel> photoModels = new ArrayList<>();
                while (fileCursor.moveToNext()) {
                    AddDAPhotoModel photoModel = new AddDAPhotoModel();
                    photoModel.setId(fileCursor.getString(fileCursor.getColumnIndex("id")));
                    photoModel.setOrderNum(fileCursor.getInt(fileCursor.getColumnIndex("orderNum")));
                    photoModel.setPhotoPath(fileCursor.getString(fileCursor.getColumnIndex("photoPath")));
                    photoModels.add(photoModel);
                }
                model.setPhotoList(photoModels);
                fileCursor.close();
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return model;
    }
    //判断是不是新增还是编辑
    public int getDynamicIsEdit(String groupId){
        // Same pattern as getIsEdit, but read from the album table; the result is 0 when there is
        // no row.
        int isEdit = 0;
        try {
            db = helper.getReadableDatabase();
            String addinfoSql = "select u.[isEdit] from addDynamicAlbumModel u where u.[groupId]=?";
            Cursor cursor = db.rawQuery(addinfoSql, new String[]{"" + groupId});
            while (cursor.moveToNext()) {
                isEdit = cursor.getInt(cursor.getColumnIndex("isEdit"));
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return isEdit;
    }

    /*
        添加校园任务家长记录表
     */
    public void addFamilyTaskRecordModels(ArrayList<AddRecordModel> recordModels, String groupId) {
        // Stores a school-task batch's parent records and each record's appraisal levels in one
        // transaction; empty or null input returns before opening anything.
        try {
            if (recordModels == null || recordModels.size() == 0) {
                return;
            }
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.beginTransaction();

            // The ContentValues object is reused, and all eight columns are put again for each
            // record.
            ContentValues groupValues = new ContentValues();
            for (AddRecordModel model : recordModels) {
                groupValues.put("GROUP_ID", groupId);
                groupValues.put("ID", model.getId());
                groupValues.put("ACTIVITY_ID", model.getActivityId());
                groupValues.put("ACTIVITY_DATE", model.getActivityDate());
                groupValues.put("RECORD_CONTENT", model.getRecordContent());
                groupValues.put("CLASS_ID", model.getClassId());
                groupValues.put("STUDENT_ID", model.getStudentId());
                groupValues.put("PARENT_ID", model.getParentId());
                // Levels go in first, on the same handle and so inside the same transaction. They
                // are keyed by the record's ID, which getFamilyAddRecordModels uses to find them
                // again.
                insertLevelModels(model.getAppraiseList(), model.getId(), db);
                db.insert("AddRecordModel", null, groupValues);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }

    /**
     * Helper that writes one LevelModel row per level, linked to its record by ADD_RECORD_ID. It
     * runs on the caller's handle and never opens, commits or closes anything itself.
     */
    private void insertLevelModels(List<LevelModel> models, String addrecoredId, SQLiteDatabase db) {
        // Null or empty levels, a null handle or an empty record id all skip writing, so records
        // without an id never get level rows.
        if (models == null || models.size() == 0 || db == null || TextUtils.isEmpty(addrecoredId)) {
            return;
        }
        for (LevelModel model : models) {
            ContentValues levelVales = new ContentValues();
            levelVales.put("ID", model.getId());
            levelVales.put("APPRAISE_ITEM_ID", model.getAppraiseItemId());
            levelVales.put("FIELD_ID", model.getFieldId());
            levelVales.put("ADD_RECORD_ID", addrecoredId);
            levelVales.put("LEVEL", model.getLevel());
            levelVales.put("LEVEL_NAME", model.getLevelName());
            db.insert("LevelModel", null, levelVales);
        }
    }

    /**
     * 获取校园任务没有上传得记录模块
     **/
    public ArrayList<AddRecordModel> getFamilyAddRecordModels(String groupId, String type) {
        // Rebuilds the records stored under a group, with photos, videos and levels attached. Null
        // returns null.
        ArrayList<AddRecordModel> upoadModels = new ArrayList<>();

        if (groupId == null) {
            return null;
        }
        try {
            helper.onOpen(db);
            db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from AddRecordModel where GROUP_ID=?",
                    new String[]{groupId});

            while (cursor.moveToNext()) {
                AddRecordModel ItemModel = new AddRecordModel();
                // 获取主键内容
                ItemModel.setId(cursor.getString(cursor.getColumnIndex("ID")));
                ItemModel.setActivityId(cursor.getString(cursor.getColumnIndex("ACTIVITY_ID")));
                ItemModel.setActivityDate(cursor.getString(cursor.getColumnIndex("ACTIVITY_DATE")));
                ItemModel.setRecordContent(cursor.getString(cursor.getColumnIndex("RECORD_CONTENT")));
                ItemModel.setStudentId(cursor.getString(cursor.getColumnIndex("STUDENT_ID")));
                ItemModel.setParentId(cursor.getString(cursor.getColumnIndex("PARENT_ID")));
                ItemModel.setClassId(cursor.getString(cursor.getColumnIndex("CLASS_ID")));
                // The file query matches the group and type, not the record, so every record in
                // the group gets the same photos and videos.
                Cursor fileCursor = db.rawQuery("select * from UploadreSources where moodid=? and uploadtype=?",
                        new String[]{groupId, "" + type});
                ArrayList<PhotoModel> photoModels = new ArrayList<>();
                ArrayList<VideoModel> videoModels = new ArrayList<>();
                while (fileCursor.moveToNext()) {
                    // Type 0 rows become photos and type 1 rows become videos; rows with any other
                    // type are skipped.
                    int fileType = fileCursor.getInt(fileCursor.getColumnIndex("uploadFileType"));
                    if (fileType == 0) {
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setId(fileCursor.getString(fileCursor.getColumnIndex("fileId")));
                        photoModel.setPhotoName(fileCursor.getString(fileCursor.getColumnIndex("fileName")));
                        String serverName = fileCursor.getString(fileCursor.getColumnIndex("serverName"));
                        photoModel.setPhotoPath(fileCursor.getString(fileCursor.getColumnIndex("serverpath")) + serverName);
                        photoModels.add(photoModel);
                    } else if (fileType == 1) {
                        VideoModel videoModel = new VideoModel();
                        videoModel.setId(fileCursor.getString(fileCursor.getColumnIndex("fileId")));
                        videoModel.setVideoName(fileCursor.getString(fileCursor.getColumnIndex("fileName")));
                        String serverName = fileCursor.getString(fileCursor.getColumnIndex("serverName"));
                        // The video URL is the server directory joined directly to the server
                        // name.
                        videoModel.setMp4Url(fileCursor.getString(fileCursor.getColumnIndex("serverpath")) + serverName);
                        videoModels.add(videoModel);
                    }
                }
                fileCursor.close();
                ItemModel.setVideoList(videoModels);
                ItemModel.setPhotoList(photoModels);
                // Levels are found by the record's ID, matching the ADD_RECORD_ID written by
                // insertLevelModels.
                Cursor levelCursor = db.rawQuery("SELECT * FROM LevelModel WHERE ADD_RECORD_ID=? ", new String[]{ItemModel.getId()});
                ArrayList<LevelModel> levelModels = new ArrayList<>();
                while (levelCursor.moveToNext()) {
                    LevelModel model = new LevelModel();
                    model.setId(levelCursor.getString(levelCursor.getColumnIndex("ID")));
                    model.setFieldId(levelCursor.getString(levelCursor.getColumnIndex("FIELD_ID")));
                    model.setLevelName(levelCursor.getString(levelCursor.getColumnIndex("LEVEL_NAME")));
                    model.setAppraiseItemId(levelCursor.getString(levelCursor.getColumnIndex("APPRAISE_ITEM_ID")));
                    model.setLevel(levelCursor.getInt(levelCursor.getColumnIndex("LEVEL")));
                    levelModels.add(model);
                }
                levelCursor.close();
                ItemModel.setAppraiseList(levelModels);
                upoadModels.add(ItemModel);
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
        return upoadModels;
    }


    /***
     * 删除校园任务本地资源  删除所有和这次表述有关的。
     *
     * @param groupId
     */
    public void delFamilyTaskTable(String groupId, String addRecode) {

        try {
            // An empty or null group id returns before any handle is opened.
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            helper.onOpen(db);
            db = helper.getWritableDatabase();
            db.delete("AddRecordModel", "GROUP_ID=?", new String[]{groupId});
            // Level rows are keyed by record id, not by group id, so they are removed only when
            // the caller passes that id; otherwise they stay in the table.
            if (!TextUtils.isEmpty(addRecode)) {
                db.delete("LevelModel", "ADD_RECORD_ID=?", new String[]{addRecode});
            }
            // The task row and the file rows share the group id, and each delete commits on its
            // own, with no transaction around them.
            db.delete("uploadTask", "groupId=?", new String[]{groupId});
            db.delete("UploadreSources", "moodid=?", new String[]{groupId});
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            helper.close();
        }
    }
}
