/*
 * Maps the app's model objects to SQLite rows, one field per column; each public method gets a
 * database from DBHelper and closes it before returning, and readers rebuild objects in insertion
 * order through order by rowid. Posts link to their photos and videos only through dynamicId equal
 * to moodid, and one post can be stored under several list and child keys, so its media rows are
 * shared by those copies and are deleted by post id, not by list. Whole-list saves run in one
 * transaction, so an exception before setTransactionSuccessful keeps the earlier rows.
 */
package growing.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.eldevio.common.sql.DBHelper;

import java.util.ArrayList;

import growing.model.AlbumGroupModel;
import growing.model.AlbumModel;
import growing.model.DynamicModel;
import growing.model.DynamicPhotoModel;
import growing.model.DynamicVideoModel;

/**
 * Offline copies in GROWINGDB.db that the screens show before the server answers:
 * - the first page of posts per child and list (isAll: "0" home feed, "1" baby centre), in table
 *   DynamicInfo, with their photos in PhotoInfo and videos in VideoInfo (moodid = the post's id);
 * - the child's albums (AlbumInfo, isClass 0, studentId) and the class albums (AlbumInfo, isClass 1,
 *   classId), grouped by the child's classes of claaAlbumInfo.
 * Each save replaces what was stored under the same key.
 */
public class DynamicSqliteDAL {

    private final DBHelper helper;

    public DynamicSqliteDAL(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * Replaces the stored posts of this list and child with these, keeping their order
     */
    public void AddDynamic(ArrayList<DynamicModel> list, int isAll, String studentId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            String[] key = {String.valueOf(isAll), studentId};
            // Finds posts stored only under this list and child. Media rows are keyed by post id
            // alone, so removing the media of a post that another list still holds would empty
            // that copy: if post P is in both the home feed and the baby centre, refreshing the
            // home feed keeps P's photos here.
            Cursor old = db.rawQuery("select dynamicId from DynamicInfo where isAll=? and studentId=? and dynamicId not in "
                    + "(select dynamicId from DynamicInfo where not (isAll=? and studentId=?))",
                    new String[]{key[0], key[1], key[0], key[1]});
            while (old.moveToNext()) {
                deleteFiles(db, old.getString(0));
            }
            old.close();
            // The rows go after their media, inside the same transaction; a null list just clears
            // this key.
            db.delete("DynamicInfo", "isAll=? and studentId=?", key);
            if (list != null) {
                for (DynamicModel model : list) {
                    // Inserting in list order is what getDynamic's order by rowid gives back.
                    insertDynamic(db, model, isAll, studentId);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closing in finally runs on every path, after endTransaction commits or rolls back.
            db.close();
        }
    }

    /**
     * The stored posts of this list ("0" or "1") and child, with their photos and videos
     */
    public ArrayList<DynamicModel> getDynamic(String isAll, String studentId) {
        ArrayList<DynamicModel> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Column positions below follow this select list; changing the list means renumbering
        // every getter.
        Cursor cursor = db.rawQuery("select addDate, commentNum, content, dynamicId, dynamicTitle, dynamicType, "
                + "isAllowComment, isManage, isPraise, isPrivate, praiseCount, senderId, senderName, senderPhoto, "
                + "showStatus from DynamicInfo where isAll=? and studentId=? order by rowid", new String[]{isAll, studentId});
        try {
            while (cursor.moveToNext()) {
                DynamicModel model = new DynamicModel();
                model.setAddDate(cursor.getString(0));
                model.setCommentNum(cursor.getInt(1));
                model.setContent(cursor.getString(2));
                model.setDynamicId(cursor.getString(3));
                model.setDynamicTitle(cursor.getString(4));
                model.setDynamicType(cursor.getInt(5));
                model.setIsAllowComment(cursor.getInt(6));
                model.setIsManage(cursor.getInt(7));
                model.setIsPraise(cursor.getInt(8));
                model.setIsPrivate(cursor.getInt(9));
                model.setPraiseCount(cursor.getInt(10));
                model.setSenderId(cursor.getString(11));
                model.setSenderName(cursor.getString(12));
                model.setSenderPhoto(cursor.getString(13));
                model.setShowStatus(cursor.getInt(14));
                // Photos and videos are read with two more queries per post on the same open
                // database, while this cursor is still open.
                model.setImageList(getPhotos(db, model.getDynamicId()));
                model.setVideoList(getVideos(db, model.getDynamicId()));
                list.add(model);
            }
        } finally {
            cursor.close();
            // Only this method closes db; getPhotos and getVideos take it as a parameter and leave
            // it open.
            db.close();
        }
        return list;
    }

    /**
     * Removes a post (deleted by the user) from every stored list
     */
    public void delDynamic(String dynamicId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Deletes by id alone, so the post leaves every list and child it was stored under,
            // media first.
            deleteFiles(db, dynamicId);
            db.delete("DynamicInfo", "dynamicId=?", new String[]{dynamicId});
        } finally {
            db.close();
        }
    }

    private void insertDynamic(SQLiteDatabase db, DynamicModel model, int isAll, String studentId) {
        ContentValues values = new ContentValues();
        values.put("addDate", model.getAddDate());
        values.put("commentNum", model.getCommentNum());
        values.put("content", model.getContent());
        values.put("dynamicId", model.getDynamicId());
        values.put("dynamicTitle", model.getDynamicTitle());
        values.put("dynamicType", model.getDynamicType());
        values.put("isAllowComment", model.getIsAllowComment());
        values.put("isManage", model.getIsManage());
        values.put("isPraise", model.getIsPraise());
        values.put("isPrivate", model.getIsPrivate());
        values.put("praiseCount", model.getPraiseCount());
        values.put("senderId", model.getSenderId());
        values.put("senderName", model.getSenderName());
        values.put("senderPhoto", model.getSenderPhoto());
        values.put("showStatus", model.getShowStatus());
        values.put("isAll", isAll);
        values.put("studentId", studentId);
        db.insert("DynamicInfo", null, values);
        // Clearing by id before inserting keeps a post saved under two keys from ending up with
        // its media twice: if P already has three photos from another list, saving P here replaces
        // those three with the current set, so both copies read the same media.
        deleteFiles(db, model.getDynamicId());
        if (model.getImageList() != null) {
            for (DynamicPhotoModel photo : model.getImageList()) {
                ContentValues photoValues = new ContentValues();
                photoValues.put("addDate", photo.getAddDate());
                photoValues.put("adderId", photo.getAdderId());
                photoValues.put("des", photo.getDes());
                photoValues.put("id", photo.getId());
                photoValues.put("isFavorite", photo.getIsFavorite());
                photoValues.put("isManage", photo.getIsManage());
                photoValues.put("photoName", photo.getPhotoName());
                photoValues.put("photoPath", photo.getPhotoPath());
                photoValues.put("thumbnail", photo.getThumbnail());
                // moodid is the post id, the only link that getPhotos and deleteFiles use.
                photoValues.put("moodid", model.getDynamicId());
                db.insert("PhotoInfo", null, photoValues);
            }
        }
        if (model.getVideoList() != null) {
            for (DynamicVideoModel video : model.getVideoList()) {
                ContentValues videoValues = new ContentValues();
                videoValues.put("addDate", video.getAddDate());
                videoValues.put("adderId", video.getAdderId());
                videoValues.put("des", video.getDes());
                videoValues.put("id", video.getId());
                videoValues.put("isFavorite", video.getIsFavorite());
                videoValues.put("isManage", video.getIsManage());
                videoValues.put("mp4Url", video.getMp4Url());
                videoValues.put("thumbnail", video.getThumbnail());
                videoValues.put("videoName", video.getVideoName());
                videoValues.put("moodid", model.getDynamicId());
                db.insert("VideoInfo", null, videoValues);
            }
        }
    }

    private ArrayList<DynamicPhotoModel> getPhotos(SQLiteDatabase db, String dynamicId) {
        ArrayList<DynamicPhotoModel> photos = new ArrayList<>();
        // Comes back in the order the photos were inserted, which is the model's list order.
        Cursor c = db.rawQuery("select addDate, adderId, des, id, isFavorite, isManage, photoName, photoPath, thumbnail "
                + "from PhotoInfo where moodid=? order by rowid", new String[]{dynamicId});
        while (c.moveToNext()) {
            DynamicPhotoModel photo = new DynamicPhotoModel();
            photo.setAddDate(c.getString(0));
            photo.setAdderId(c.getString(1));
            photo.setDes(c.getString(2));
            photo.setId(c.getString(3));
            photo.setIsFavorite(c.getInt(4));
            photo.setIsManage(c.getInt(5));
            photo.setPhotoName(c.getString(6));
            photo.setPhotoPath(c.getString(7));
            photo.setThumbnail(c.getString(8));
            photos.add(photo);
        }
        c.close();
        return photos;
    }

    private ArrayList<DynamicVideoModel> getVideos(SQLiteDatabase db, String dynamicId) {
        ArrayList<DynamicVideoModel> videos = new ArrayList<>();
        Cursor c = db.rawQuery("select addDate, adderId, des, id, isFavorite, isManage, mp4Url, thumbnail, videoName "
                + "from VideoInfo where moodid=? order by rowid", new String[]{dynamicId});
        while (c.moveToNext()) {
            DynamicVideoModel video = new DynamicVideoModel();
            video.setAddDate(c.getString(0));
            video.setAdderId(c.getString(1));
            video.setDes(c.getString(2));
            video.setId(c.getString(3));
            video.setIsFavorite(c.getInt(4));
            video.setIsManage(c.getInt(5));
            video.setMp4Url(c.getString(6));
            video.setThumbnail(c.getString(7));
            video.setVideoName(c.getString(8));
            // The video model gets the post id from the argument, since the select list does not
            // read moodid.
            video.setDynamicId(dynamicId);
            videos.add(video);
        }
        c.close();
        return videos;
    }

    private void deleteFiles(SQLiteDatabase db, String dynamicId) {
        // Used before re-inserting a post, when deleting a post, and for posts dropped only from
        // this list; it removes media under this id no matter which list holds the post.
        db.delete("PhotoInfo", "moodid=?", new String[]{dynamicId});
        db.delete("VideoInfo", "moodid=?", new String[]{dynamicId});
    }

    /**
     * Replaces the stored albums of this child
     */
    public void addHomeAlbumList(ArrayList<AlbumModel> list, String studentId) {
        // Child albums store an empty classId; the pair isClass 0 and studentId is their key.
        addAlbums(list, 0, "", studentId);
    }

    public void delHomeAlbumList(String studentId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Removes this child's albums outside any transaction; class albums are untouched.
            db.delete("AlbumInfo", "isClass=0 and studentId=?", new String[]{studentId});
        } finally {
            db.close();
        }
    }

    public ArrayList<AlbumModel> getHomeAlbumList(String studentId) {
        return getAlbums("isClass=0 and studentId=?", studentId);
    }

    /**
     * Stores the albums of a class
     */
    public void addClassRecordAlbums(ArrayList<AlbumModel> list, String classId) {
        // Class albums store an empty studentId and are keyed by isClass 1 and classId, so
        // children listed under the same class in claaAlbumInfo read the same rows.
        addAlbums(list, 1, classId, "");
    }

    public void delClassRecordAlbums(String classId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Removes only that class's albums; its entry in claaAlbumInfo stays.
            db.delete("AlbumInfo", "isClass=1 and classId=?", new String[]{classId});
        } finally {
            db.close();
        }
    }

    public ArrayList<AlbumModel> getClassRecordAlbums(String classId) {
        return getAlbums("isClass=1 and classId=?", classId);
    }

    /**
     * The child's classes (claaAlbumInfo), each with its stored class albums
     */
    public ArrayList<AlbumGroupModel> getClassAlbumList(String studentId) {
        ArrayList<AlbumGroupModel> groups = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Classes come back in stored order; a class without stored albums gets an empty list.
        Cursor cursor = db.rawQuery("select classIdField, classNameField from claaAlbumInfo where studentId=? order by rowid",
                new String[]{studentId});
        try {
            while (cursor.moveToNext()) {
                AlbumGroupModel group = new AlbumGroupModel();
                group.setClassId(cursor.getString(0));
                group.setClassName(cursor.getString(1));
                groups.add(group);
            }
        } finally {
            cursor.close();
            db.close();
        }
        // Albums are fetched only after this cursor and database are closed, because getAlbums
        // opens and closes a database of its own for each class.
        for (AlbumGroupModel group : groups) {
            group.setAlbumList(getClassRecordAlbums(group.getClassId()));
        }
        return groups;
    }

    private void addAlbums(ArrayList<AlbumModel> list, int isClass, String classId, String studentId) {
        // A null list leaves the stored albums untouched, unlike AddDynamic, where null clears the
        // key.
        if (list == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Only the rows of this one key are replaced: class albums by classId, child albums by
            // studentId.
            db.delete("AlbumInfo", isClass == 1 ? "isClass=1 and classId=?" : "isClass=0 and studentId=?",
                    new String[]{isClass == 1 ? classId : studentId});
            for (AlbumModel album : list) {
                ContentValues values = new ContentValues();
                values.put("adderId", album.getAdderId());
                values.put("albumId", album.getAlbumId());
                values.put("albumName", album.getAlbumName());
                values.put("coverImg", album.getCoverImg());
                values.put("des", album.getDes());
                values.put("isManage", album.getIsManage());
                // Counts are written as text and read back with getInt in getAlbums, so they must
                // stay plain integers to round-trip.
                values.put("photoNum", String.valueOf(album.getPhotoNum()));
                values.put("videoNum", String.valueOf(album.getVideoNum()));
                values.put("isClass", isClass);
                values.put("classId", classId);
                values.put("studentId", studentId);
                db.insert("AlbumInfo", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    private ArrayList<AlbumModel> getAlbums(String where, String arg) {
        ArrayList<AlbumModel> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select adderId, albumId, albumName, coverImg, des, isManage, photoNum, videoNum "
                + "from AlbumInfo where " + where + " order by rowid", new String[]{arg});
        try {
            while (cursor.moveToNext()) {
                AlbumModel album = new AlbumModel();
                album.setAdderId(cursor.getString(0));
                album.setAlbumId(cursor.getString(1));
                album.setAlbumName(cursor.getString(2));
                album.setCoverImg(cursor.getString(3));
                album.setDes(cursor.getString(4));
                album.setIsManage(cursor.getInt(5));
                album.setPhotoNum(cursor.getInt(6));
                album.setVideoNum(cursor.getInt(7));
                list.add(album);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }
}
