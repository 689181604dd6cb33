/*
 * Records downloaded files in the DownloadFileList table and removes them either by id or all at
 * once. Inserts are wrapped in a transaction, each method closes the connection it opens on the
 * normal path, and failures are printed rather than reported to the caller.
 */
package growing.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.eldevio.common.sql.DBHelper;

import growing.model.AlbumFileModel;

import java.util.ArrayList;

public class DownloadSqliteDAL {
	public DBHelper helper;
	public SQLiteDatabase db;
	private Context mContext;

	public DownloadSqliteDAL(Context context) {
		this.mContext = context;
		helper = new DBHelper(context);
	}

	/**
	 * Inserts one file row; filetype is stored as text by appending "", e.g. 2 becomes "2".
	 */
	public void addMoodInfo(AlbumFileModel model) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("id", model.getId());
			cv.put("filename", model.getFileName());
			cv.put("filepath", model.getFilePath());
			cv.put("filetype", model.getFileType() + "");
			db.insert("DownloadFileList", null, cv);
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
	 * A null or empty list returns at once without opening the database. One ContentValues is
	 * reused for every row; since all four keys are put again each time, each insert carries only
	 * the current model's values.
	 */
	public void addMoodInfoList(ArrayList<AlbumFileModel> models) {
		if (models != null && models.size() > 0) {
			try {
				helper.onOpen(db);
				db = helper.getWritableDatabase();
				db.beginTransaction();
				ContentValues cv = new ContentValues();
				for (AlbumFileModel model : models) {
					cv.put("id", model.getId());
					cv.put("filename", model.getFileName());
					cv.put("filepath", model.getFilePath());
					cv.put("filetype", model.getFileType() + "");
					db.insert("DownloadFileList", null, cv);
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
	}
	/**
	 * Removes only the rows whose id equals the given value; other rows stay.
	 */
	public void delAlbumFileId(String id){
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.delete("DownloadFileList", "id=?", new String[] { id });
			db.close();
			helper.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			helper.close();
		}
	}
	/**
	 * Empties DownloadFileList entirely, with no condition.
	 */
	public void delAlbumFileIdList() {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.delete("DownloadFileList", null, null);
			db.close();
			helper.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			helper.close();
		}
	}
}
