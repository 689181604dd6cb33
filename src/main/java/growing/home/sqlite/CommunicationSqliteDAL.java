/*
 * Caches communication contacts as rows of a local communicationPeople table.
 * addCommunicationPoeple inserts a list in one transaction, delCommunicationPoeple empties the
 * table, and getCommunicationPoepleList reads every row back into models. Each method opens a
 * database through helper, keeps it in the shared db field and closes db and helper before a
 * normal return. Exceptions are caught inside each method; the read method returns an empty list
 * instead.
 */
package growing.home.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.eldevio.common.sql.DBHelper;

import growing.home.data.CommunicationListModel;
import growing.home.data.VectorCommunicationListModel;
import growing.home.data.WS_Enums;

public class CommunicationSqliteDAL {
	public DBHelper helper;
	public SQLiteDatabase db;

	public CommunicationSqliteDAL(Context con) {
		helper = new DBHelper(con);
	}

	/**
	 * addCommunicationPoeple:(app本地存储本地已经获得的家校交互人员数据). <br/>
	 * 
	 * @param list
	 *            :家校交互人员列表
	 */
	public void addCommunicationPoeple(VectorCommunicationListModel list) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// Rows are only appended and nothing stored is replaced, so loading the same list
			// twice without delCommunicationPoeple stores it twice unless the table itself rejects
			// duplicates.
			for (CommunicationListModel model : list) {
				ContentValues dValues = new ContentValues();
				// Saved as the enum's toString(); the read side parses it back with valueOf(),
				// which expects the constant name.
				dValues.put("communicationType", model.communicationType.toString());
				dValues.put("lastContent", model.lastContent);
				dValues.put("lastDate", model.lastDate);
				dValues.put("unReadNum", model.unReadNum);
				dValues.put("userId", model.userId);
				dValues.put("userName", model.userName);
				dValues.put("userPhoto", model.userPhoto);
				// insert returns -1 instead of throwing when a row is rejected, so such a row is
				// skipped and the others still commit.
				db.insert("communicationPeople", null, dValues);
			}
			// Inserts are kept only because this flag is set before endTransaction; without it
			// they are all rolled back.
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
	 * delCommunicationPoeple:(删除缓存家校交互人员数据). <br/>
	 */
	public void delCommunicationPoeple() {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			// A null where clause deletes every row.
			db.delete("communicationPeople", null, null);
			db.close();
			helper.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			helper.close();
		}

	}

	/**
	 * getCommunicationPoepleList:(获取本地缓存家校交互人员列表). <br/>
	 * 
	 * @return:家校交互人员列表数据
	 */
	public VectorCommunicationListModel getCommunicationPoepleList() {
		try {
			VectorCommunicationListModel list = new VectorCommunicationListModel();
			helper.onOpen(db);
			db = helper.getReadableDatabase();
			String sql = "select c.[communicationType],c.[lastContent],c.[lastDate],c.[unReadNum],c.[userId],c.[userName],c.[userPhoto] from communicationPeople c";
			Cursor c = db.rawQuery(sql, null);
			try {
			while (c.moveToNext()) {
				CommunicationListModel model = new CommunicationListModel();
				// Read by name with valueOf(); an unknown value throws, and the catch
				// returns an empty list.
				model.communicationType = WS_Enums.E_Communication_Type.valueOf(c.getString(c.getColumnIndex("communicationType")));
				model.lastContent = c.getString(c.getColumnIndex("lastContent"));
				model.lastDate = c.getString(c.getColumnIndex("lastDate"));
				// The unread count is not read from the cursor, so every cached entry comes back
				// with 0.
				model.unReadNum = 0;
				model.userId = c.getString(c.getColumnIndex("userId"));
				model.userName = c.getString(c.getColumnIndex("userName"));
				model.userPhoto = c.getString(c.getColumnIndex("userPhoto"));
				list.add(model);
			}
			} finally {
				c.close();
			}
			db.close();
			helper.close();
			return list;
		} catch (Exception ex) {
			helper.close();
			// Rows already read are dropped, so callers get either every row or none.
			return new VectorCommunicationListModel();
		}
	}
}
