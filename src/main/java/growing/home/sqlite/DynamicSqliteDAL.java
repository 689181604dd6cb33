/*
 * Caches dynamics (posts with photos, videos and food entries) and album lists in a local SQLite
 * database, and reads them back into the model vectors. Each method opens the database through the
 * shared DBHelper and stores the handle in the db field. It then does its work and closes both.
 * Failures are printed or swallowed, and the read methods return an empty vector instead of
 * throwing. Dynamics are grouped by an isAll flag. Their photos and videos point to them by
 * dynamic id in the moodid column, and their foods by dynamic title in foodDate. Albums are split
 * into home albums and class albums, and class albums are grouped under rows of claaAlbumInfo.
 */
package growing.home.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.eldevio.common.sql.DBHelper;

import growing.home.data.AlbumGroupModel;
import growing.home.data.AlbumModel;
import growing.home.data.DicModel;
import growing.home.data.DynamicModel;
import growing.home.data.PhotoModel;
import growing.home.data.VectorAlbumGroupModel;
import growing.home.data.VectorAlbumModel;
import growing.home.data.VectorDicModel;
import growing.home.data.VectorDynamicModel;
import growing.home.data.VectorPhotoModel;
import growing.home.data.VectorVideoModel;
import growing.home.data.VideoModel;
import growing.home.data.WS_Enums;

public class DynamicSqliteDAL {
	public DBHelper helper;
	/**
	 * Holds the handle opened by the most recent call. It is null until the first call, so that
	 * call passes null to helper.onOpen; later calls pass the handle the previous call already
	 * closed.
	 */
	public SQLiteDatabase db;

	/**
	 * Only creates the helper; no database is opened until a method runs.
	 */
	public DynamicSqliteDAL(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * Replaces everything cached for one isAll value with the given list. The value is bound as a
	 * string in selection arguments, e.g. isAll 1 becomes {"1","1"}, and is stored as the integer
	 * 1.
	 */
	public void AddDynamic(VectorDynamicModel list, int isAll) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			// Drop the cached dynamics (and their photos/videos) for this isAll flag. Photos and
			// videos of a dynamic that is also cached under another isAll stay for that list.
			String sql = "select d.[dynamicId] from  dynamicinfo d where d.[isAll]=? and d.[dynamicId] not in "
					+ "(select o.[dynamicId] from dynamicinfo o where o.[isAll]<>?)";
			// Example: dynamic d7 cached under isAll 0 and 1. Adding for isAll 1 skips d7 here
			// because the subquery finds its isAll 0 row, so the photos and videos listed under
			// isAll 0 are not deleted by this loop.
			Cursor c = db.rawQuery(sql, new String[] { isAll + "", isAll + "" });
			String dynamicId;
			while (c.moveToNext()) {
				dynamicId = c.getString(c.getColumnIndex("dynamicId"));
				db.delete("PhotoInfo", "moodId=?", new String[] { dynamicId });
				db.delete("VideoInfo", "moodid=?", new String[] { dynamicId });
			}
			c.close();
			// These deletes run before beginTransaction, so each is committed on its own, whatever
			// happens to the inserts below.
			db.delete("DynamicInfo", "isAll=?", new String[] { isAll + "" });

			// The inserts are committed together, only once setTransactionSuccessful is reached
			// after the loop.
			db.beginTransaction();

			for (DynamicModel model : list) {
				ContentValues dValues = new ContentValues();
				dValues.put("addDate", model.addDate);
				dValues.put("commentNum", model.commentNum);
				dValues.put("content", model.content);
				dValues.put("dynamicId", model.dynamicId);
				dValues.put("dynamicTitle", model.dynamicTitle);
				dValues.put("isPraise", model.isPraise);
				dValues.put("isPrivate", model.isPrivate);
				dValues.put("praiseCount", model.praiseCount);
				dValues.put("senderId", model.senderId);
				dValues.put("senderName", model.senderName);
				dValues.put("senderPhoto", model.senderPhoto);
				dValues.put("showStatus", model.showStatus);
				dValues.put("isAll", isAll);
				// The enum is stored by ordinal and getDynamic rebuilds it with values()[ordinal],
				// so reordering the enum constants changes the meaning of rows already cached.
				dValues.put("dynamicType", model.dynamicType.ordinal());
				dValues.put("isAllowComment", model.isAllowComment);
				dValues.put("isManage", model.isManage);
				db.insert("DynamicInfo", null, dValues);
				// The same dynamic may already have photos/videos cached for another isAll; they
				// are replaced, not added twice.
				if (model.dynamicId != null) {
					db.delete("PhotoInfo", "moodId=?", new String[] { model.dynamicId });
					db.delete("VideoInfo", "moodid=?", new String[] { model.dynamicId });
				}

				// Foods are keyed by the title, not the id. Deleting by title first means
				// re-caching a title replaces its foods, and two dynamics with the same title
				// share one food set.
				if (model.foodList != null) {
					db.delete("FoodInfo", "foodDate=?",
							new String[] { model.dynamicTitle });
					for (DicModel f : model.foodList) {
						ContentValues fValues = new ContentValues();
						fValues.put("id", f.id);
						fValues.put("displayName", f.displayName);
						fValues.put("moodid", model.dynamicId);
						fValues.put("foodDate", model.dynamicTitle);
						db.insert("FoodInfo", null, fValues);
					}
				}

				if (model.videoList != null) {
					for (VideoModel v : model.videoList) {
						ContentValues vValues = new ContentValues();
						vValues.put("addDate", v.addDate);
						vValues.put("adderId", v.adderId);
						vValues.put("des", v.des);
						vValues.put("flvUrl", v.flvUrl);
						vValues.put("id", v.id);
						vValues.put("isFavorite", v.isFavorite);
						vValues.put("isManage", v.isManage);
						vValues.put("mp4Url", v.mp4Url);
						vValues.put("thumbnail", v.thumbnail);
						vValues.put("videoName", v.videoName);
						// Links the video to its dynamic. getDynamic reads videos back by this
						// column.
						vValues.put("moodid", model.dynamicId);
						vValues.put("albumid", "");
						db.insert("VideoInfo", null, vValues);
					}
				}

				if (model.imageList != null) {
					for (PhotoModel i : model.imageList) {
						ContentValues iValues = new ContentValues();
						iValues.put("addDate", i.addDate);
						iValues.put("adderId", i.adderId);
						iValues.put("des", i.des);
						iValues.put("id", i.id);
						iValues.put("isFavorite", i.isFavorite);
						iValues.put("isManage", i.isManage);
						iValues.put("photoName", i.photoName);
						iValues.put("photoPath", i.photoPath);
						iValues.put("thumbnail", i.thumbnail);
						// Links the photo to its dynamic. getDynamic reads photos back by this
						// column.
						iValues.put("moodid", model.dynamicId);
						iValues.put("albumid", "");
						db.insert("PhotoInfo", null, iValues);
					}
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			helper.close();
		} catch (Exception ex) {
			// Errors are only printed. The caller gets no sign that the cache was left unwritten
			// or partly written.
			ex.printStackTrace();
			helper.close();
		}
	}

	/**
	 * Rebuilds the dynamics cached under isAll, with child lists attached. videoList, imageList
	 * and foodList are never null in a returned model; they are empty when nothing matches.
	 */
	public VectorDynamicModel getDynamic(String isAll) {
		VectorDynamicModel dynamic = null;
		Cursor c = null;
		try {
			dynamic = new VectorDynamicModel();
			helper.onOpen(db);
			db = helper.getReadableDatabase();
			String sql = "select d.[dynamicId],d.[addDate],d.[content],d.[dynamicTitle],d.[dynamicType],d.[isAllowComment],d.[isManage],d.[isPraise],d.[isPrivate],d.[praiseCount],d.[senderId],d.[senderName],d.[senderPhoto],d.[showStatus] from  dynamicinfo d where d.[isAll]=?";
			c = db.rawQuery(sql, new String[] { isAll });
			while (c.moveToNext()) {
				DynamicModel model = new DynamicModel();
				model.dynamicId = c.getString(c.getColumnIndex("dynamicId"));
				model.addDate = c.getString(c.getColumnIndex("addDate"));
				model.content = c.getString(c.getColumnIndex("content"));
				model.dynamicTitle = c
						.getString(c.getColumnIndex("dynamicTitle"));
				// A stored value outside the enum's range throws here. The catch below then
				// discards every model read so far and returns an empty vector.
				model.dynamicType = WS_Enums.E_Dynamic_Type.values()[c.getInt(c
						.getColumnIndex("dynamicType"))];
				model.isAllowComment = c
						.getInt(c.getColumnIndex("isAllowComment"));
				model.isManage = c.getInt(c.getColumnIndex("isManage"));
				model.isPraise = c.getInt(c.getColumnIndex("isPraise"));
				model.isPrivate = c.getInt(c.getColumnIndex("isPrivate"));
				model.praiseCount = c.getInt(c.getColumnIndex("praiseCount"));
				model.senderId = c.getString(c.getColumnIndex("senderId"));
				model.senderName = c.getString(c.getColumnIndex("senderName"));
				model.senderPhoto = c
						.getString(c.getColumnIndex("senderPhoto"));
				model.showStatus = c.getInt(c.getColumnIndex("showStatus"));

				model.videoList = new VectorVideoModel();
				model.imageList = new VectorPhotoModel();
				model.foodList = new VectorDicModel();
				// Foods are loaded only for the 食谱 type, and only when the title is non-empty,
				// because the title is the key AddDynamic stored them under.
				if (model.dynamicType == WS_Enums.E_Dynamic_Type.食谱
						&& model.dynamicTitle != null
						&& model.dynamicTitle.length() > 0) {
					String SqlF = "select f.[displayName],f.[id] from foodInfo f where f.[foodDate]=?";
					Cursor cf = db.rawQuery(SqlF,
							new String[] { model.dynamicTitle });
					while (cf.moveToNext()) {
						DicModel f = new DicModel();
						f.displayName = cf.getString(cf
								.getColumnIndex("displayName"));
						f.id = cf.getString(cf.getColumnIndex("id"));
						model.foodList.add(f);
					}
					cf.close();
				}

				// Photos and videos are skipped for a null or empty id, since no moodid lookup
				// could match them.
				if (model.dynamicId != null && model.dynamicId.length() > 0) {
					String SqlP = "select p.[addDate],p.[adderId],p.[albumid],p.[des],p.[des],p.[id],p.[isFavorite],p.[moodid] ,p.[isManage],p.[photoName],p.[photoPath],p.[thumbnail] from photoinfo p where p.[moodid]=?";
					Cursor cp = db.rawQuery(SqlP,
							new String[] { model.dynamicId });
					while (cp.moveToNext()) {
						PhotoModel p = new PhotoModel();
						p.addDate = cp.getString(cp.getColumnIndex("addDate"));
						p.adderId = cp.getString(cp.getColumnIndex("adderId"));
						p.des = cp.getString(cp.getColumnIndex("des"));
						p.id = cp.getString(cp.getColumnIndex("id"));
						p.isFavorite = cp
								.getInt(cp.getColumnIndex("isFavorite"));
						p.isManage = cp.getInt(cp.getColumnIndex("isManage"));
						p.photoName = cp.getString(cp.getColumnIndex("photoName"));
						p.photoPath = cp.getString(cp.getColumnIndex("photoPath"));
						p.thumbnail = cp.getString(cp
								.getColumnIndex("thumbnail"));
						model.imageList.add(p);
					}
					cp.close();
					String SqlV = "select v.[addDate],v.[adderId],v.[des],v.[flvUrl],v.[id],v.[id],v.[isFavorite],v.[isManage],v.[mp4Url],v.[thumbnail],v.[videoName] from videoInfo v where v.[moodid]=?";
					Cursor cv = db.rawQuery(SqlV,
							new String[] { model.dynamicId });
					while (cv.moveToNext()) {
						VideoModel v = new VideoModel();
						v.addDate = cv.getString(cv.getColumnIndex("addDate"));
						v.adderId = cv.getString(cv.getColumnIndex("adderId"));
						v.des = cv.getString(cv.getColumnIndex("des"));
						v.flvUrl = cv.getString(cv.getColumnIndex("flvUrl"));
						v.id = cv.getString(cv.getColumnIndex("id"));
						v.isFavorite = cv.getInt(cv
								.getColumnIndex("isFavorite"));
						v.isManage = cv.getInt(cv.getColumnIndex("isManage"));
						v.mp4Url = cv.getString(cv.getColumnIndex("mp4Url"));
						v.thumbnail = cv.getString(cv
								.getColumnIndex("thumbnail"));
						v.videoName = cv
								.getString(cv.getColumnIndex("videoName"));
						model.videoList.add(v);
					}
					cv.close();
				}
				dynamic.add(model);
			}
			c.close();
			db.close();
			helper.close();
		} catch (Exception e) {
			if (c != null) {
				c.close();
			}
			helper.close();
			dynamic = new VectorDynamicModel();
		}
		return dynamic;
	}

	/**
	 * Rows are only appended. Nothing here removes earlier rows, so inserting the same list twice
	 * stores every album twice unless delHomeAlbumList runs in between.
	 */
	public void addHomeAlbumList(VectorAlbumModel list, String isClass,
			String iClassId) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			ContentValues dValues;
			for (AlbumModel model : list) {
				dValues = new ContentValues();
				dValues.put("adderId", model.adderId);
				dValues.put("albumId", model.albumId);
				dValues.put("albumName", model.albumName);
				dValues.put("coverImg", model.coverImg);
				dValues.put("des", model.des);
				dValues.put("isManage", model.isManage);
				dValues.put("photoNum", model.photoNum);
				dValues.put("videoNum", model.videoNum);
				// Both values are stored exactly as given. getHomeAlbumList filters on isClass
				// and, for any isClass other than "0", also on classId.
				dValues.put("isClass", isClass);
				dValues.put("classId", iClassId);
				db.insert("albumInfo", null, dValues);
			}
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
	 * Deletes all albums with this isClass, whatever their classId. Passing "1" also removes the
	 * class albums written by addClassAlbumList, but leaves their group rows in claaAlbumInfo.
	 */
	public void delHomeAlbumList(String isClass) {
		try {
			helper.onOpen(db);
			db = helper.getReadableDatabase();
			db.delete("albumInfo", "isClass=?", new String[] { isClass });
			db.close();
			helper.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			helper.close();
		}
	}

	/**
	 * Writes one group row per entry, plus that group's albums into albumInfo with isClass 1 and
	 * classId set to the group's classIdField. getClassAlbumList pairs them back up through those
	 * two columns. A group whose albumList is null throws, and the method ends with only the stack
	 * trace printed.
	 */
	public void addClassAlbumList(VectorAlbumGroupModel list) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			ContentValues dValues;
			for (AlbumGroupModel model : list) {
				dValues = new ContentValues();
				dValues.put("classIdField", model.classIdField);
				dValues.put("classNameField", model.classNameField);
				db.insert("claaAlbumInfo", null, dValues);

				for (AlbumModel a : model.albumList) {
					dValues = new ContentValues();
					dValues.put("adderId", a.adderId);
					dValues.put("albumId", a.albumId);
					dValues.put("albumName", a.albumName);
					dValues.put("coverImg", a.coverImg);
					dValues.put("des", a.des);
					dValues.put("isManage", a.isManage);
					dValues.put("photoNum", a.photoNum);
					dValues.put("videoNum", a.videoNum);
					// Stored as the integer 1. The readers and delete methods bind the string "1"
					// against this column.
					dValues.put("isClass", 1);
					dValues.put("classId", model.classIdField);
					db.insert("albumInfo", null, dValues);
				}
			}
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
	 * Clears both class-album tables and leaves every album whose isClass is not "1". Failures
	 * here are swallowed without being printed.
	 */
	public void delClassAlbumList() {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.delete("albumInfo", "isClass=?", new String[] { "1" });
			db.delete("claaAlbumInfo", null, null);
			db.close();
			helper.close();
		} catch (Exception ex) {
			helper.close();
		}
	}

	/**
	 * With isClass "0", iClassId is ignored. Any other value filters on both, e.g. ("1","c3")
	 * returns only class c3's albums. A null isClass throws on equals and yields an empty list.
	 */
	public VectorAlbumModel getHomeAlbumList(String isClass, String iClassId) {
		VectorAlbumModel list = null;
		try {
			list = new VectorAlbumModel();
			helper.onOpen(db);
			db = helper.getReadableDatabase();
			String sql;
			Cursor c;
			if (isClass.equals("0")) {
				sql = "select a.[adderId],a.[albumId],a.[albumName],a.[coverImg],a.[des],a.[isClass],a.[isManage],a.[photoNum],a.[videoNum] from albumInfo a where a.[isClass]=?;";
				c = db.rawQuery(sql, new String[] { isClass });
			} else {
				sql = "select a.[adderId],a.[albumId],a.[albumName],a.[coverImg],a.[des],a.[isClass],a.[isManage],a.[photoNum],a.[videoNum] from albumInfo a where a.[isClass]=? and a.classId=?;";
				c = db.rawQuery(sql, new String[] { isClass, iClassId });
			}
			while (c.moveToNext()) {
				AlbumModel model = new AlbumModel();
				model.adderId = c.getString(c.getColumnIndex("adderId"));
				model.albumId = c.getString(c.getColumnIndex("albumId"));
				model.albumName = c.getString(c.getColumnIndex("albumName"));
				model.coverImg = c.getString(c.getColumnIndex("coverImg"));
				model.des = c.getString(c.getColumnIndex("des"));
				model.isManage = c.getInt(c.getColumnIndex("isManage"));
				model.photoNum = c.getInt(c.getColumnIndex("photoNum"));
				model.videoNum = c.getInt(c.getColumnIndex("videoNum"));
				list.add(model);
			}
			c.close();
			db.close();
			helper.close();
		} catch (Exception ex) {
			helper.close();
			list = new VectorAlbumModel();
		}
		return list;
	}

	/**
	 * Runs one album query per group row, so each group gets only the albums whose classId equals
	 * its classIdField. Albums whose classId has no group row are not returned. The query has no
	 * ORDER BY, so group order is whatever SQLite returns.
	 */
	public VectorAlbumGroupModel getClassAlbumList() {
		VectorAlbumGroupModel list = null;
		try {
			list = new VectorAlbumGroupModel();
			helper.onOpen(db);
			db = helper.getReadableDatabase();
			String sql = "select c.[classIdField],c.[classNameField] from claaAlbumInfo c;";
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				AlbumGroupModel model = new AlbumGroupModel();
				model.classIdField = c.getString(c
						.getColumnIndex("classIdField"));
				model.classNameField = c.getString(c
						.getColumnIndex("classNameField"));
				String sqlA = "select a.[adderId],a.[albumId],a.[albumName],a.[coverImg],a.[des],a.[isClass],a.[isManage],a.[photoNum],a.[videoNum] from albumInfo a where a.[isClass]=? and a.[classId]=?;";
				Cursor cA = db.rawQuery(sqlA, new String[] { "1",
						model.classIdField });
				// Set before the inner loop so a group with no albums still has an empty, non-null
				// list.
				model.albumList = new VectorAlbumModel();
				while (cA.moveToNext()) {
					AlbumModel modelA = new AlbumModel();
					modelA.adderId = cA.getString(cA.getColumnIndex("adderId"));
					modelA.albumId = cA.getString(cA.getColumnIndex("albumId"));
					modelA.albumName = cA.getString(cA
							.getColumnIndex("albumName"));
					modelA.coverImg = cA.getString(cA.getColumnIndex("coverImg"));
					modelA.des = cA.getString(cA.getColumnIndex("des"));
					modelA.isManage = cA.getInt(cA.getColumnIndex("isManage"));
					modelA.photoNum = cA.getInt(cA.getColumnIndex("photoNum"));
					modelA.videoNum = cA.getInt(cA.getColumnIndex("videoNum"));
					model.albumList.add(modelA);
				}
				cA.close();
				list.add(model);
			}
			c.close();
			db.close();
			helper.close();
		} catch (Exception e) {
			// Any failure, including in one group's album query, discards all groups read so far.
			helper.close();
			list = new VectorAlbumGroupModel();
		}
		return list;
	}
}
