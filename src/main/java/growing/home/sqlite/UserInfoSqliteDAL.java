/*
 * Caches a user's children, semesters and classes in three local SQLite tables: childinfo,
 * SemesterInfo and studentClassInfo. Each table has an add method that inserts a whole vector in
 * one transaction, a delete method that empties the table, and a get method that reads every row
 * back into a vector model. Each call opens the database into the shared db field and closes it
 * and the helper at the end. Write failures are printed and not rethrown, while the getters return
 * an empty vector whenever reading fails.
 */
package growing.home.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.eldevio.common.sql.DBHelper;

import growing.home.data.StudentClassModel;
import growing.home.data.StudentSemesterModel;
import growing.home.data.UserStudentModel;
import growing.home.data.VectorStudentClassModel;
import growing.home.data.VectorStudentSemesterModel;
import growing.home.data.VectorUserStudentModel;

public class UserInfoSqliteDAL {
	
	/**
	 * Built once per instance; each method closes it when finished and the next call reopens the
	 * database through it.
	 */
	public DBHelper helper;
	/**
	 * Reassigned by every method; usable only until that method closes it.
	 */
	public  SQLiteDatabase db;
	public UserInfoSqliteDAL(Context iContext){
		helper=new DBHelper(iContext);
	}
	
	/*********operation for child info*****/
	public void AddChildInfo(VectorUserStudentModel iList,String iUserId){
		// Inserts one childinfo row per student within a single transaction, stamping each row
		// with the given iUserId rather than a value from the model. An exception prints its
		// trace, closes the helper and is not passed on to the caller.
		try
    	{
			helper.onOpen(db);
    		db=helper.getWritableDatabase();
    		db.beginTransaction();
			for(UserStudentModel child:iList){
				ContentValues dValues=new ContentValues();
				dValues.put("birthday", child.birthday);
				dValues.put("isMain", child.isMain);
				dValues.put("relationName", child.relationName);
				dValues.put("studentHeader", child.studentHeader);
				dValues.put("studentId", child.studentId);
				dValues.put("studentName", child.studentName);
				dValues.put("studentSex", child.studentSex);
				dValues.put("userHeader", child.userHeader);
				dValues.put("userId", iUserId);
				db.insert("childinfo", null, dValues);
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
	 * A null where clause deletes every row of childinfo, whatever user it was stored for.
	 */
	public void delChildInfo(String iUserId){
		try
    	{
			helper.onOpen(db);
    		db=helper.getWritableDatabase();
			db.delete("childinfo",null,null);
    		db.close();
    		helper.close();
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    		helper.close();
    	}
	}
	
	/**
	 * Never returns null: the vector is created before any database work, and the catch replaces
	 * it with a fresh empty one, so partial reads are dropped instead of returned.
	 */
	public VectorUserStudentModel getChildList(String iUserId){
		VectorUserStudentModel student=null;
		try
    	{
			student=new VectorUserStudentModel();
			helper.onOpen(db);
    		db=helper.getReadableDatabase();
    		// There is no where clause, so children stored for any user come back together.
    		String sql="select c.[birthday],c.[isMain],c.[relationName],c.[studentHeader],c.[studentId]," +
    				"c.[studentName],c.[studentSex],c.[userHeader] from childinfo c ";
			Cursor c=db.rawQuery(sql, null);
			// The inner finally closes the cursor even when a column read throws, before the outer
			// catch runs.
			try{
			while(c.moveToNext()){
				UserStudentModel model=new UserStudentModel();
				model.birthday=c.getString(c.getColumnIndex("birthday"));
				model.isMain=c.getInt(c.getColumnIndex("isMain"));
				model.relationName=c.getString(c.getColumnIndex("relationName"));
				model.studentHeader=c.getString(c.getColumnIndex("studentHeader"));
				model.studentId=c.getString(c.getColumnIndex("studentId"));
				model.studentName=c.getString(c.getColumnIndex("studentName"));
				model.studentSex=c.getString(c.getColumnIndex("studentSex"));
				model.userHeader=c.getString(c.getColumnIndex("userHeader"));
				student.add(model);
			}
			}finally{
				c.close();
			}
    		db.close();
    		helper.close();
    	}catch(Exception ex)
    	{
    		helper.close();
    		student=new VectorUserStudentModel();
    	}
		return student;
	}
	
	/*********operation for student semester*****/
	public void addSemester(VectorStudentSemesterModel iList){
		// Inserts one SemesterInfo row per model in a single transaction; an exception is printed
		// and not rethrown.
		try
    	{
			helper.onOpen(db);
    		db=helper.getWritableDatabase();
    		db.beginTransaction();
			for(StudentSemesterModel semister:iList){
				ContentValues dValues=new ContentValues();
				dValues.put("classIdField", semister.classIdField);
				dValues.put("classNameField", semister.classNameField);
				dValues.put("endDate", semister.endDate);
				dValues.put("semesterId", semister.semesterId);
				dValues.put("semesterName", semister.semesterName);
				dValues.put("startDate", semister.startDate);
				db.insert("SemesterInfo", null, dValues);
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
	 * Empties SemesterInfo completely, since no where clause is given.
	 */
	public void delSemester(){
		try
    	{
			helper.onOpen(db);
    		db=helper.getWritableDatabase();
			db.delete("SemesterInfo",null,null);
    		db.close();
    		helper.close();
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    		helper.close();
    	}
	}
	
	/**
	 * Reads every SemesterInfo row into a new vector. On any exception the rows read so far are
	 * discarded and an empty vector is returned, which looks the same as an empty table.
	 */
	public VectorStudentSemesterModel getSemesterList(){
		VectorStudentSemesterModel student=null;
		try
    	{
			student=new VectorStudentSemesterModel();
			helper.onOpen(db);
    		db=helper.getReadableDatabase();
    		String sql="select s.[classIdField],s.[classNameField],s.[endDate],s.[semesterId],s.[semesterName],s.[startDate] from SemesterInfo s";
			Cursor c=db.rawQuery(sql, null);
			try{
			while(c.moveToNext()){
				StudentSemesterModel model=new StudentSemesterModel();
				model.classIdField=c.getString(c.getColumnIndex("classIdField"));
				model.classNameField=c.getString(c.getColumnIndex("classNameField"));
				model.endDate=c.getString(c.getColumnIndex("endDate"));
				model.semesterId=c.getString(c.getColumnIndex("semesterId"));
				model.semesterName=c.getString(c.getColumnIndex("semesterName"));
				model.startDate=c.getString(c.getColumnIndex("startDate"));
				student.add(model);
			}
			}finally{
				c.close();
			}
    		db.close();
    		helper.close();
    	}catch(Exception ex)
    	{
    		helper.close();
    		student=new VectorStudentSemesterModel();
    	}
		return student;
	}
	
	/*********operation for student class*****/
	public void addClassList(VectorStudentClassModel iList){
		// Follows the same batch pattern as addSemester, but writes to studentClassInfo and adds
		// the gradeLevel, isActive, isFirst and schoolId columns.
		try
    	{
			helper.onOpen(db);
    		db=helper.getWritableDatabase();
    		db.beginTransaction();
			for(StudentClassModel semister:iList){
				ContentValues dValues=new ContentValues();
				dValues.put("classIdField", semister.classIdField);
				dValues.put("classNameField", semister.classNameField);
				dValues.put("endDate", semister.endDate);
				dValues.put("gradeLevel", semister.gradeLevel);
				dValues.put("isActive", semister.isActive);
				dValues.put("isFirst", semister.isFirst);
				dValues.put("schoolId", semister.schoolId);
				dValues.put("startDate", semister.startDate);
				db.insert("studentClassInfo", null, dValues);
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
	 * Removes all rows of studentClassInfo with no filter.
	 */
	public void delClassList(){
		try
    	{
			helper.onOpen(db);
    		db=helper.getWritableDatabase();
			db.delete("studentClassInfo",null,null);
    		db.close();
    		helper.close();
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    		helper.close();
    	}
	}
	
	/**
	 * Reads every studentClassInfo row into a new vector, with gradeLevel, isActive and isFirst
	 * read through getInt and the other columns as strings. Any exception replaces the result with
	 * an empty vector.
	 */
	public VectorStudentClassModel getClassList(){
		VectorStudentClassModel student=null;
		try
    	{
			student=new VectorStudentClassModel();
			helper.onOpen(db);
    		db=helper.getReadableDatabase();
    		String sql="select  s.[classIdField],s.[classNameField],s.[endDate],s.[gradeLevel],s.[isActive]," +
    				"s.[isFirst],s.[schoolId],s.[startDate] from studentClassInfo s";
			Cursor c=db.rawQuery(sql, null);
			try{
			while(c.moveToNext()){
				StudentClassModel model=new StudentClassModel();
				model.classIdField=c.getString(c.getColumnIndex("classIdField"));
				model.classNameField=c.getString(c.getColumnIndex("classNameField"));
				model.endDate=c.getString(c.getColumnIndex("endDate"));
				model.startDate=c.getString(c.getColumnIndex("startDate"));
				model.gradeLevel=c.getInt(c.getColumnIndex("gradeLevel"));
				model.isActive=c.getInt(c.getColumnIndex("isActive"));
				model.isFirst=c.getInt(c.getColumnIndex("isFirst"));
				model.schoolId=c.getString(c.getColumnIndex("schoolId"));
				student.add(model);
			}
			}finally{
				c.close();
			}
    		db.close();
    		helper.close();
    	}catch(Exception ex)
    	{
    		helper.close();
    		student=new VectorStudentClassModel();
    	}
		return student;
	}
	
	
	
	
}
