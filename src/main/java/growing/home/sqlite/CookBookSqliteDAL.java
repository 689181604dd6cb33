/*
 * Caches a week of menus in two tables. FoodDayInfo holds one row per day, and foodInfo holds the
 * dishes for a day; the two are linked only by equal foodDate strings. addCookBookList writes both
 * levels in one transaction, delCookBookList removes dishes date by date and then all days, and
 * getCookBookList rebuilds the days for one foodDate with a nested dish query per day. Each method
 * opens a database through helper into the shared db field and closes it before a normal return,
 * catching exceptions instead of throwing.
 */
package growing.home.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.eldevio.common.sql.DBHelper;

import growing.home.data.DicModel;
import growing.home.data.FoodDayModel;
import growing.home.data.VectorDicModel;
import growing.home.data.VectorFoodDayModel;

public class CookBookSqliteDAL {
	public DBHelper helper;
	public SQLiteDatabase db;

	public CookBookSqliteDAL(Context con) {
		helper = new DBHelper(con);
	}

	/**
	 * addCookBookList:(本地缓存菜谱列表(单王多周)). <br/>
	 * 
	 * @param list:菜谱列表
	 */
	public void addCookBookList(VectorFoodDayModel list) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// Each day row is written before its dishes, and every dish copies the day's foodDate,
			// which is its only link back to that day.
			for (FoodDayModel model : list) {
				ContentValues dValues = new ContentValues();
				dValues.put("dayName", model.dayName);
				dValues.put("foodDate", model.foodDate);
				db.insert("FoodDayInfo", null, dValues);
				// A day with a null foodList is saved without dishes.
				if (model.foodList != null) {
					for (DicModel d : model.foodList) {
						ContentValues fValues = new ContentValues();
						fValues.put("id", d.id);
						fValues.put("displayName", d.displayName);
						fValues.put("foodDate", model.foodDate);
						db.insert("foodInfo", null, fValues);
					}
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
	 * delCookBookList:(删除所有本地缓存菜谱数据). <br/>
	 */
	public void delCookBookList() {
		try {
			helper.onOpen(db);
			db = helper.getReadableDatabase();
			// foodInfo is cleared only for dates found in FoodDayInfo, so dishes whose date has no
			// day row stay behind.
			String sql = "select f.[foodDate] from FoodDayInfo f";
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				String foodDate = c.getString(c.getColumnIndex("foodDate"));
				db.delete("foodInfo", "foodDate=?", new String[] { foodDate });
			}
			c.close();
			db.close();
			// FoodDayInfo is emptied only after the dish loop, because that loop reads its dates.
			db = helper.getWritableDatabase();
			db.delete("FoodDayInfo", null, null);
			db.close();
			helper.close();
		} catch (Exception ex) {
			// Failures are swallowed without printing, and since there is no transaction here, the
			// tables can be left partly cleared.
			helper.close();
		}

	}

	/**
	 * getCookBookList:(获取本地缓存指定周菜谱数据). <br/>
	 * 
	 * @param iFoodDate:起始星期日期
	 * @return:菜谱列表
	 */
	public VectorFoodDayModel getCookBookList(String iFoodDate) {
		try {
			VectorFoodDayModel list = new VectorFoodDayModel();
			helper.onOpen(db);
			db = helper.getReadableDatabase();
			// Only day rows whose foodDate equals iFoodDate exactly, as text, are returned; no
			// match gives an empty list.
			String sql = "select f.[dayName],f.[foodDate] from  FoodDayInfo f where f.[foodDate]=?;";
			Cursor c = db.rawQuery(sql, new String[] { iFoodDate });

			try {
			while (c.moveToNext()) {
				FoodDayModel model = new FoodDayModel();
				model.dayName = c.getString(c.getColumnIndex("dayName"));
				model.foodDate = c.getString(c.getColumnIndex("foodDate"));
				String sqlf = "select f.[displayName],f.[foodDate],f.[id] from  foodInfo f where f.[foodDate]=?;";
				// Example: if iFoodDate "d" matches two day rows and three foodInfo rows are dated
				// "d", the result has two FoodDayModel entries, each with the same three dishes,
				// because this query filters by iFoodDate alone.
				Cursor cf = db.rawQuery(sqlf, new String[] { iFoodDate });
				model.foodList = new VectorDicModel();
				try {
				while (cf.moveToNext()) {
					DicModel f = new DicModel();
					f.displayName = cf.getString(cf.getColumnIndex("displayName"));
					f.id = cf.getString(cf.getColumnIndex("id"));
					model.foodList.add(f);
				}
				} finally {
					cf.close();
				}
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
			// Any failure drops the days already read and returns an empty list.
			return new VectorFoodDayModel();
		}
	}

}
