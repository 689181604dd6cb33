/*
 * Caches lists of question records in five SQLite tables and reads them back as QuestionListModel
 * objects or as one MyConsultData bundle. Each add method opens a writable database from the
 * shared DBHelper, empties its target table and inserts the whole list inside one transaction, so
 * after a successful call the table holds exactly the last list written. Each get method runs a
 * fixed select, converts the three count and flag columns from stored text back to int, and
 * returns an empty result instead of throwing when an exception occurs. The two delete methods
 * remove one id from all five tables at once. On the normal path every method opens and closes the
 * connection itself, so no call order is needed beyond construction.
 */
package growing.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.eldevio.common.sql.DBHelper;

import growing.model.MyConsultData;
import growing.model.QuestionListModel;

import java.util.ArrayList;

public class ConsultantSqliteDal {
	/**
	 * Supplies the database connection; each method closes it before returning on the normal path.
	 */
	public DBHelper helper;
	/**
	 * Reassigned by every method call to the connection that call opens, so it holds whatever the
	 * most recent call opened.
	 */
	public SQLiteDatabase db;

	public ConsultantSqliteDal(Context mContext) {
		helper = new DBHelper(mContext);
	}

	/**
	 * Replaces the contents of ConsultantNew with the given list; the delete and all inserts run
	 * in one transaction, and an empty list leaves the table empty. Exceptions are printed and
	 * swallowed, so the caller gets no signal that the write failed.
	 */
	public void addConsultantNewList(ArrayList<QuestionListModel> mQuestionList) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// Clearing first means ids already present are neither merged nor kept; only this list
			// remains afterwards.
			db.delete("ConsultantNew", null, null);
			for (QuestionListModel mQuestionListModel : mQuestionList) {
				ContentValues cv = new ContentValues();
				cv.put("id", mQuestionListModel.getId());
				cv.put("question", mQuestionListModel.getQuestion());
				cv.put("headerImg", mQuestionListModel.getHeaderPhoto());
				cv.put("collectionNum",
						mQuestionListModel.getCollectionNum());
				// Appending "" stores the number as its decimal text, e.g. 3 becomes "3"; the read
				// methods rely on this form when they call Integer.parseInt.
				cv.put("answerNum", mQuestionListModel.getAnswerNum() + "");
				cv.put("isHaveExpert", mQuestionListModel.getIsHaveExpert()
						+ "");
				cv.put("isAnonymous", mQuestionListModel.getIsAnonymous() + "");
				db.insert("ConsultantNew", null, cv);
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
	 * Same replace-all steps and column mapping as addConsultantNewList, writing to
	 * ConsultantSelect, so refreshing one of the two lists leaves the other untouched.
	 */
	public void addConsultantSelectList(
			ArrayList<QuestionListModel> mQuestionList) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			db.delete("ConsultantSelect", null, null);
			for (QuestionListModel mQuestionListModel : mQuestionList) {
				ContentValues cv = new ContentValues();
				cv.put("id", mQuestionListModel.getId());
				cv.put("question", mQuestionListModel.getQuestion());
				cv.put("headerImg", mQuestionListModel.getHeaderPhoto());
				cv.put("collectionNum",
						mQuestionListModel.getCollectionNum());
				cv.put("answerNum", mQuestionListModel.getAnswerNum() + "");
				cv.put("isHaveExpert", mQuestionListModel.getIsHaveExpert()
						+ "");
				cv.put("isAnonymous", mQuestionListModel.getIsAnonymous() + "");
				db.insert("ConsultantSelect", null, cv);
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
	 * Replaces MyQuestion with the given list and also empties MyCollection in the same
	 * transaction without refilling it, so collection rows stay gone until addMyCollection writes
	 * them again.
	 */
	public void addMyQuestion(ArrayList<QuestionListModel> mQuestionList) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			db.delete("MyQuestion", null, null);
			db.delete("MyCollection", null, null);
			for (QuestionListModel mQuestionListModel : mQuestionList) {
				ContentValues cv = new ContentValues();
				cv.put("id", mQuestionListModel.getId());
				cv.put("question", mQuestionListModel.getQuestion());
				cv.put("headerImg", mQuestionListModel.getHeaderPhoto());
				cv.put("collectionNum",
						mQuestionListModel.getCollectionNum());
				cv.put("answerNum", mQuestionListModel.getAnswerNum() + "");
				cv.put("isHaveExpert", mQuestionListModel.getIsHaveExpert()
						+ "");
				cv.put("isAnonymous", mQuestionListModel.getIsAnonymous() + "");
				db.insert("MyQuestion", null, cv);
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
	 * Replace-all write of MyAnswer, with the same column mapping and text encoding as the other
	 * add methods.
	 */
	public void addMyAnswer(ArrayList<QuestionListModel> mQuestionList) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			db.delete("MyAnswer", null, null);
			for (QuestionListModel mQuestionListModel : mQuestionList) {
				ContentValues cv = new ContentValues();
				cv.put("id", mQuestionListModel.getId());
				cv.put("question", mQuestionListModel.getQuestion());
				cv.put("headerImg", mQuestionListModel.getHeaderPhoto());
				cv.put("collectionNum",
						mQuestionListModel.getCollectionNum());
				cv.put("answerNum", mQuestionListModel.getAnswerNum() + "");
				cv.put("isHaveExpert", mQuestionListModel.getIsHaveExpert()
						+ "");
				cv.put("isAnonymous", mQuestionListModel.getIsAnonymous() + "");
				db.insert("MyAnswer", null, cv);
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
	 * Replace-all write of MyCollection; because addMyQuestion clears this table, running this
	 * after addMyQuestion is what leaves both tables filled.
	 */
	public void addMyCollection(ArrayList<QuestionListModel> mQuestionList) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.beginTransaction();
			db.delete("MyCollection", null, null);
			for (QuestionListModel mQuestionListModel : mQuestionList) {
				ContentValues cv = new ContentValues();
				cv.put("id", mQuestionListModel.getId());
				cv.put("question", mQuestionListModel.getQuestion());
				cv.put("headerImg", mQuestionListModel.getHeaderPhoto());
				cv.put("collectionNum",
						mQuestionListModel.getCollectionNum());
				cv.put("answerNum", mQuestionListModel.getAnswerNum() + "");
				cv.put("isHaveExpert", mQuestionListModel.getIsHaveExpert()
						+ "");
				cv.put("isAnonymous", mQuestionListModel.getIsAnonymous() + "");
				db.insert("MyCollection", null, cv);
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
	 * Reads every ConsultantNew row into a new list. The three int fields go through
	 * Integer.parseInt, so a row whose text is null or not a number throws; the catch then drops
	 * all rows read so far and returns an empty list. An empty table also gives an empty list, so
	 * callers cannot tell the two cases apart.
	 */
	public ArrayList<QuestionListModel> getConsultantNewList() {
		Cursor c = null;
		try {
			ArrayList<QuestionListModel> SiteList = new ArrayList<QuestionListModel>();
			helper.onOpen(db);
			db = helper.getReadableDatabase();
			String sql = "select c.[id],c.[question],c.[headerImg],c.[collectionNum],c.[answerNum],c.[isHaveExpert],c.[isAnonymous],c.[isMy]"
					+ " from ConsultantNew c;";
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				QuestionListModel mQuestionListModel = new QuestionListModel();
				mQuestionListModel.setId(c.getString(c.getColumnIndex("id")));
				mQuestionListModel.setQuestion(c.getString(c
						.getColumnIndex("question")));
				mQuestionListModel.setHeaderPhoto(c.getString(c
						.getColumnIndex("headerImg")));
				mQuestionListModel.setCollectionNum(c.getString(c
						.getColumnIndex("collectionNum")));
				// Reverses the text encoding of the add methods: stored "3" becomes 3 again.
				mQuestionListModel.setAnswerNum(Integer.parseInt(c.getString(c
						.getColumnIndex("answerNum"))));
				mQuestionListModel.setIsHaveExpert(Integer.parseInt(c.getString(c
						.getColumnIndex("isHaveExpert"))));
				mQuestionListModel.setIsAnonymous(Integer.parseInt(c.getString(c
						.getColumnIndex("isAnonymous"))));

				SiteList.add(mQuestionListModel);
			}
			c.close();
			db.close();
			helper.close();
			return SiteList;
		} catch (Exception ex) {
			// c is still null if opening the database or running the query threw, hence the check
			// before closing.
			if (c != null) c.close();
			helper.close();
			return new ArrayList<QuestionListModel>();
		}
	}

	/**
	 * Same read, parse and failure handling as getConsultantNewList, applied to ConsultantSelect.
	 */
	public ArrayList<QuestionListModel> getConsultantSelectList() {
		Cursor c = null;
		try {
			ArrayList<QuestionListModel> SiteList = new ArrayList<QuestionListModel>();
			helper.onOpen(db);
			db = helper.getReadableDatabase();
			String sql = "select c.[id],c.[question],c.[headerImg],c.[collectionNum],c.[answerNum],c.[isHaveExpert],c.[isAnonymous],c.[isMy]"
					+ " from ConsultantSelect c;";
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				QuestionListModel mQuestionListModel = new QuestionListModel();
				mQuestionListModel.setId(c.getString(c.getColumnIndex("id")));
				mQuestionListModel.setQuestion(c.getString(c
						.getColumnIndex("question")));
				mQuestionListModel.setHeaderPhoto(c.getString(c
						.getColumnIndex("headerImg")));
				mQuestionListModel.setCollectionNum(c.getString(c
						.getColumnIndex("collectionNum")));
				mQuestionListModel.setAnswerNum(Integer.parseInt(c.getString(c
						.getColumnIndex("answerNum"))));
				mQuestionListModel.setIsHaveExpert(Integer.parseInt(c.getString(c
						.getColumnIndex("isHaveExpert"))));
				mQuestionListModel.setIsAnonymous(Integer.parseInt(c.getString(c
						.getColumnIndex("isAnonymous"))));

				SiteList.add(mQuestionListModel);
			}
			c.close();
			db.close();
			helper.close();
			return SiteList;
		} catch (Exception ex) {
			if (c != null) c.close();
			helper.close();
			return new ArrayList<QuestionListModel>();
		}
	}

	/**
	 * Loads MyQuestion, MyAnswer and MyCollection into the three lists of one MyConsultData. A
	 * parse failure in any of the three tables abandons all of them and returns a fresh
	 * MyConsultData, so partly filled data is never returned.
	 */
	public MyConsultData getMyConsultant() {
		Cursor questionCursor = null, answerCursor = null, collectionCursor = null;
		try {
			MyConsultData mMyConsultData = new MyConsultData();
			helper.onOpen(db);
			db = helper.getReadableDatabase();
			String questionSql = "select c.[id],c.[question],c.[headerImg],c.[collectionNum],c.[answerNum],c.[isHaveExpert],c.[isAnonymous],c.[isMy]"
					+ " from MyQuestion c;";
			String answerSql = "select c.[id],c.[question],c.[headerImg],c.[collectionNum],c.[answerNum],c.[isHaveExpert],c.[isAnonymous],c.[isMy]"
					+ " from MyAnswer c;";
			String collectionSql = "select c.[id],c.[question],c.[headerImg],c.[collectionNum],c.[answerNum],c.[isHaveExpert],c.[isAnonymous],c.[isMy]"
					+ " from MyCollection c;";
			// All three cursors stay open together on the same connection and are closed after
			// every loop has finished, or in the catch when a row fails to parse.
			questionCursor = db.rawQuery(questionSql, null);
			answerCursor = db.rawQuery(answerSql, null);
			collectionCursor = db.rawQuery(collectionSql, null);
			ArrayList<QuestionListModel> questionList = new ArrayList<QuestionListModel>();
			ArrayList<QuestionListModel> answerList = new ArrayList<QuestionListModel>();
			ArrayList<QuestionListModel> collectionList = new ArrayList<QuestionListModel>();
			while (questionCursor.moveToNext()) {
				QuestionListModel mQuestionListModel = new QuestionListModel();
				mQuestionListModel.setId(questionCursor.getString(questionCursor.getColumnIndex("id")));
				mQuestionListModel.setQuestion(questionCursor.getString(questionCursor
						.getColumnIndex("question")));
				mQuestionListModel.setHeaderPhoto(questionCursor.getString(questionCursor
						.getColumnIndex("headerImg")));
				mQuestionListModel.setCollectionNum(questionCursor.getString(questionCursor
						.getColumnIndex("collectionNum")));
				mQuestionListModel.setAnswerNum(Integer.parseInt(questionCursor.getString(questionCursor
						.getColumnIndex("answerNum"))));
				mQuestionListModel.setIsHaveExpert(Integer.parseInt(questionCursor.getString(questionCursor
						.getColumnIndex("isHaveExpert"))));
				mQuestionListModel.setIsAnonymous(Integer.parseInt(questionCursor.getString(questionCursor
						.getColumnIndex("isAnonymous"))));

				questionList.add(mQuestionListModel);
			}
			while (answerCursor.moveToNext()) {
				QuestionListModel mQuestionListModel = new QuestionListModel();
				mQuestionListModel.setId(answerCursor.getString(answerCursor.getColumnIndex("id")));
				mQuestionListModel.setQuestion(answerCursor.getString(answerCursor
						.getColumnIndex("question")));
				mQuestionListModel.setHeaderPhoto(answerCursor.getString(answerCursor
						.getColumnIndex("headerImg")));
				mQuestionListModel.setCollectionNum(answerCursor.getString(answerCursor
						.getColumnIndex("collectionNum")));
				mQuestionListModel.setAnswerNum(Integer.parseInt(answerCursor.getString(answerCursor
						.getColumnIndex("answerNum"))));
				mQuestionListModel.setIsHaveExpert(Integer.parseInt(answerCursor.getString(answerCursor
						.getColumnIndex("isHaveExpert"))));
				mQuestionListModel.setIsAnonymous(Integer.parseInt(answerCursor.getString(answerCursor
						.getColumnIndex("isAnonymous"))));

				answerList.add(mQuestionListModel);
			}
			while (collectionCursor.moveToNext()) {
				QuestionListModel mQuestionListModel = new QuestionListModel();
				mQuestionListModel.setId(collectionCursor.getString(collectionCursor.getColumnIndex("id")));
				mQuestionListModel.setQuestion(collectionCursor.getString(collectionCursor
						.getColumnIndex("question")));
				mQuestionListModel.setHeaderPhoto(collectionCursor.getString(collectionCursor
						.getColumnIndex("headerImg")));
				mQuestionListModel.setCollectionNum(collectionCursor.getString(collectionCursor
						.getColumnIndex("collectionNum")));
				mQuestionListModel.setAnswerNum(Integer.parseInt(collectionCursor.getString(collectionCursor
						.getColumnIndex("answerNum"))));
				mQuestionListModel.setIsHaveExpert(Integer.parseInt(collectionCursor.getString(collectionCursor
						.getColumnIndex("isHaveExpert"))));
				mQuestionListModel.setIsAnonymous(Integer.parseInt(collectionCursor.getString(collectionCursor
						.getColumnIndex("isAnonymous"))));

				collectionList.add(mQuestionListModel);
			}
			// The lists are attached only after all three loops succeed, which is why one bad row
			// in MyCollection also drops the question and answer lists.
			mMyConsultData.setMyQuestion(questionList);
			mMyConsultData.setMyAnswer(answerList);
			mMyConsultData.setMyCollection(collectionList);

			questionCursor.close();
			answerCursor.close();
			collectionCursor.close();
			db.close();
			helper.close();
			return mMyConsultData;
		} catch (Exception ex) {
			// Cursors not yet created are still null, so each is checked on its own; e.g. if the
			// answer query threw, only questionCursor is open and gets closed.
			if (questionCursor != null) questionCursor.close();
			if (answerCursor != null) answerCursor.close();
			if (collectionCursor != null) collectionCursor.close();
			helper.close();
			return new MyConsultData();
		}
	}
	
	
	
	/**
	 * Deletes the id from all five tables, not only ConsultantNew, so the question also disappears
	 * from the selected list and the user's own lists. The deletes run without a transaction, so
	 * each commits on its own and a failure partway leaves the earlier deletes in place.
	 */
	public void delConsultantNewList(String id) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.delete("ConsultantNew", "id=?", new String[] { id });
			db.delete("ConsultantSelect", "id=?", new String[] { id });
			db.delete("MyQuestion", "id=?", new String[] { id });
			db.delete("MyAnswer", "id=?", new String[] { id });
			db.delete("MyCollection", "id=?", new String[] { id });
			db.close();
			helper.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			helper.close();
		}
	}
	/**
	 * Body matches delConsultantNewList exactly: the same id is removed from all five tables
	 * whichever list the call comes from.
	 */
	public void delConsultantSelectList(String id) {
		try {
			helper.onOpen(db);
			db = helper.getWritableDatabase();
			db.delete("ConsultantNew", "id=?", new String[] { id });
			db.delete("ConsultantSelect", "id=?", new String[] { id });
			db.delete("MyQuestion", "id=?", new String[] { id });
			db.delete("MyAnswer", "id=?", new String[] { id });
			db.delete("MyCollection", "id=?", new String[] { id });
			db.close();
			helper.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			helper.close();
		}
	}

}
