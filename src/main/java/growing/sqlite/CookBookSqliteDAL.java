/*
 * Stores and reads meal plans on two levels: each day is a FoodDayInfo row identified by foodDate,
 * and each of its dishes is a foodInfo row carrying the same foodDate as the link. getCookBookList
 * rebuilds days with their dishes for one date through two queries on that value, and
 * delCookBookList removes both levels.
 */
package growing.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.eldevio.common.sql.DBHelper;

import growing.model.DicModel;
import growing.model.FoodDayModel;

import java.util.ArrayList;

public class CookBookSqliteDAL {
	public DBHelper helper;
	public SQLiteDatabase db;

	public CookBookSqliteDAL(Context mContext) {
		helper = new DBHelper(mContext);
	}

	/**
	 * Nothing is deleted before inserting, so existing rows stay in place; old rows are removed
	 * only by delCookBookList. A day whose food list is null still gets its FoodDayInfo row but no
	 * foodInfo rows.
	 */
	public void addCookBookList(ArrayList<FoodDayModel> mFood) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			for (FoodDayModel item : mFood) {
				ContentValues cv = new ContentValues();
				cv.put("dayName", item.getDayName());
				cv.put("foodDate", item.getFoodDate());
				db.insert("FoodDayInfo", null, cv);
				if (item.getFoodList() != null) {
					for (DicModel mDicModel : item.getFoodList()) {
						ContentValues foodValues = new ContentValues();
						foodValues.put("id", mDicModel.getId());
						foodValues.put("displayName", mDicModel.getDicName());
						foodValues.put("foodDate", item.getFoodDate());
						db.insert("foodInfo", null, foodValues);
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

	public void delCookBookList() {

		try {
			helper.onOpen(db);
			db = helper.getReadableDatabase();

			// Dishes are found through the dates held in FoodDayInfo, so foodInfo rows are deleted
			// per date before the day rows are cleared; clearing FoodDayInfo first would lose the
			// dates needed to find them.
			String sql = "select f.[foodDate]" + " from FoodDayInfo f";
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				String foodDate = c.getString(c.getColumnIndex("foodDate"));
				db.delete("foodInfo", "foodDate=?", new String[] { foodDate });
			}
			c.close();
			db.delete("FoodDayInfo", null, null);
			db.close();
			helper.close();
		} catch (Exception ex) {

			helper.close();
		}

	}
	
	/**
	 * Returns the days stored for one date, each with its dishes. The inner query binds the
	 * requested foodDate, which equals every outer row's date under the where clause, so if two
	 * day rows share a date each gets the same dish list.
	 */
	public ArrayList<FoodDayModel> getCookBookList(String foodDate) {

		Cursor dayCursor = null;
		try {
			ArrayList<FoodDayModel> dayList = new ArrayList<FoodDayModel>();
			helper.onOpen(db);
			db = helper.getReadableDatabase();
			String daySql = "select f.[dayName],f.[foodDate]"
					+ " from  FoodDayInfo f where f.[foodDate]=?;";
			dayCursor = db.rawQuery(daySql, new String[] { foodDate });
			while (dayCursor.moveToNext()) {
				FoodDayModel mFoodDayModel = new FoodDayModel();

				mFoodDayModel.setDayName(dayCursor.getString(dayCursor
						.getColumnIndex("dayName")));
				mFoodDayModel.setFoodDate(dayCursor.getString(dayCursor
						.getColumnIndex("foodDate")));
				String foodSql = "select f.[displayName],f.[foodDate],f.[id]"
						+ " from  foodInfo f where f.[foodDate]=?;";
				Cursor foodCursor = db.rawQuery(foodSql, new String[] { foodDate });
				ArrayList<DicModel> foodList = new ArrayList<DicModel>();
				while (foodCursor.moveToNext()) {
					DicModel mDicModel = new DicModel();
					mDicModel.setDicName(foodCursor.getString(foodCursor
							.getColumnIndex("displayName")));
					mDicModel.setId(foodCursor
							.getString(foodCursor.getColumnIndex("id")));
					foodList.add(mDicModel);
				}
				mFoodDayModel.setFoodList(foodList);
				foodCursor.close();

				dayList.add(mFoodDayModel);
			}

			dayCursor.close();
			db.close();
			helper.close();
			return dayList;
		} catch (Exception ex) {

			if (dayCursor != null) {
				dayCursor.close();
			}
			helper.close();
			return new ArrayList<FoodDayModel>();
		}
	}

}
