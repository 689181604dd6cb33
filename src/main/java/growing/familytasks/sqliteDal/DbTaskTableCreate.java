/*
 * Static DDL helpers, each running one CREATE TABLE statement on the SQLiteDatabase it is given.
 * The four tables come in create/update pairs whose statements are identical, so an update method
 * rebuilds the same schema rather than altering it and, lacking IF NOT EXISTS, needs the table to
 * be absent first. AddHomeworkSignModel and TaskFileModel share a GroupId column, which the local
 * data access code uses to write a sign and its files together and to read or delete them by
 * group. No method catches errors, so an SQLException from execSQL reaches the caller.
 */
package growing.familytasks.sqliteDal;

import android.database.sqlite.SQLiteDatabase;

public class DbTaskTableCreate {
	/**
	 * SQLite ignores the length arguments, so CHAR(50) and VARCHAR(50) both give text affinity and
	 * DOUBLE(3) gives real affinity; StatisticsValue is read back with getDouble.
	 */
	public static void createAddHomeworkModel(SQLiteDatabase db)
	{
		String createSql =
				"CREATE TABLE [AddHomeworkSignModel] ("
						+"[GroupId] CHAR(50),"
						+"[Id] CHAR(50), "
						+"[WorkId] VARCHAR(50), "
						+"[Content] VARCHAR(500), "
						+"[StudentId] CHAR(50),"
						+"[StatisticsValue] DOUBLE(3), "
						+"[SignTime] VARCHAR(50),"
						+"[AdderId] VARCHAR(50)"
						+ ")";
		db.execSQL(createSql);
	}
	/**
	 * Runs the same statement as createAddHomeworkModel, so any schema change must be made in both
	 * strings.
	 */
	public static void updateAddHomeworkModel(SQLiteDatabase db)
	{
		String createSql =
				"CREATE TABLE [AddHomeworkSignModel] ("
						+"[GroupId] CHAR(50),"
						+"[Id] CHAR(50), "
						+"[WorkId] VARCHAR(50), "
						+"[Content] VARCHAR(500), "
						+"[StudentId] CHAR(50),"
						+"[StatisticsValue] DOUBLE(3), "
						+"[SignTime] VARCHAR(50),"
						+"[AdderId] VARCHAR(50)"
						+ ")";
		db.execSQL(createSql);
	}
	
	public static void createTaskFileModel(SQLiteDatabase db)
	{
		// Size, duration and dimension columns are INT with integer affinity; each file row
		// carries the GroupId of the sign record it was written with.
		String createSql =
				"CREATE TABLE [TaskFileModel] ("
						+"[GroupId] CHAR(50),"
						+"[Id] CHAR(50), "
						+"[DynamicId] VARCHAR(50), "
						+"[FileName] VARCHAR(50), "
						+"[Thumbnail] VARCHAR(200),"
						+"[FilePath] VARCHAR(200), "
						+"[FileType] INT(1),"
						+"[FileSize] INT(10),"
						+"[FileSecond] INT(10),"
						+"[FileWidth] INT(5),"
						+"[FileHeight] INT(5),"
						+"[OrderNum] INT(2)"
						+ ")";
		db.execSQL(createSql);
	}
	/**
	 * Must stay identical to createTaskFileModel column for column.
	 */
	public static void updateTaskFileModel(SQLiteDatabase db)
	{
		String createSql =
				"CREATE TABLE [TaskFileModel] ("
						+"[GroupId] CHAR(50),"
						+"[Id] CHAR(50), "
						+"[DynamicId] VARCHAR(50), "
						+"[FileName] VARCHAR(50), "
						+"[Thumbnail] VARCHAR(200),"
						+"[FilePath] VARCHAR(200), "
						+"[FileType] INT(1),"
						+"[FileSize] INT(10),"
						+"[FileSecond] INT(10),"
						+"[FileWidth] INT(5),"
						+"[FileHeight] INT(5),"
						+"[OrderNum] INT(2)"
						+ ")";
		db.execSQL(createSql);
	}


	public static void createNoticeDynamicModel(SQLiteDatabase db)
	{
		// Unlike the task tables, this statement embeds newlines, which SQLite treats as
		// whitespace, and leaves several VARCHAR columns without a length, which SQLite accepts.
		String createSql =
				"CREATE TABLE [NoticeDynamicModel]("
						+"\n  [DYNAMIC_ID] VARCHAR(36), "
						+"\n  [STUDENT_ID] VARCHAR(36), "
						+"\n  [NOTICE_ID] VARCHAR(36), "
						+"\n  [SENDER_ID] VARCHAR(36), "
						+"\n  [SENDER_NAME] VARCHAR, "
						+"\n  [SENDER_PHOTO] VARCHAR, "
						+"\n  [TITLE] VARCHAR, "
						+"\n  [CONTENT] VARCHAR, "
						+"\n  [SHOW_TIME] VARCHAR, "
						+"\n  [REMARK] VARCHAR, "
						+"\n  [GOOD_NUM] INT(4), "
						+"\n  [COMMENT_NUM] INT(4), "
						+"\n  [ADD_DATE] VARCHAR, "
						+"\n  [IS_ALLOW_COMMENT] INT(1), "
						+"\n  [IS_GOOD] INT(1), "
						+"\n  [VIEW_COUNT] INT(4), "
						+"\n  [IS_MANAGE] INT(1),"
						+"[GOOD_LIST] VARCHAR)";
		db.execSQL(createSql);
	}
	/**
	 * Identical to createNoticeDynamicModel, so it also fails if NoticeDynamicModel already
	 * exists.
	 */
	public static void updateNoticeDynamicModel(SQLiteDatabase db)
	{
		String createSql =
				"CREATE TABLE [NoticeDynamicModel]("
						+"\n  [DYNAMIC_ID] VARCHAR(36), "
						+"\n  [STUDENT_ID] VARCHAR(36), "
						+"\n  [NOTICE_ID] VARCHAR(36), "
						+"\n  [SENDER_ID] VARCHAR(36), "
						+"\n  [SENDER_NAME] VARCHAR, "
						+"\n  [SENDER_PHOTO] VARCHAR, "
						+"\n  [TITLE] VARCHAR, "
						+"\n  [CONTENT] VARCHAR, "
						+"\n  [SHOW_TIME] VARCHAR, "
						+"\n  [REMARK] VARCHAR, "
						+"\n  [GOOD_NUM] INT(4), "
						+"\n  [COMMENT_NUM] INT(4), "
						+"\n  [ADD_DATE] VARCHAR, "
						+"\n  [IS_ALLOW_COMMENT] INT(1), "
						+"\n  [IS_GOOD] INT(1), "
						+"\n  [VIEW_COUNT] INT(4), "
						+"\n  [IS_MANAGE] INT(1),"
						+"[GOOD_LIST] VARCHAR)";
		db.execSQL(createSql);
	}

	public static void createAccessoryDynamicModel(SQLiteDatabase db)
	{
		// Mirrors the TaskFileModel file columns in upper snake case, dropping GroupId and adding
		// FILE_DYNAMIC_TYPE.
		String createSql =
				"create table [AccessoryDynamicModel]("
						+"\n       [ID] VARCHAR(36),"
						+"\n       [FILE_DYNAMIC_TYPE] INT(2),"
						+"\n        [DYNAMIC_ID] VARCHAR(36),"
						+"\n        [FILE_NAME] VARCHAR,"
						+"\n        [THUMBNAIL] VARCHAR,"
						+"\n        [FILE_PATH] VARCHAR,"
						+"\n        [FILE_TYPE] INT(2),"
						+"\n        [FILE_SIZE] INT,"
						+"\n        [FILE_SECOND] INT,"
						+"\n        [FILE_WIDTH] INT,"
						+"\n        [FILE_HEIGHT] INT,"
						+"\n        [ORDER_NUM] INT(3))";
		db.execSQL(createSql);
	}
	/**
	 * Same statement as createAccessoryDynamicModel; keep both in step.
	 */
	public static void updateAccessoryDynamicModel(SQLiteDatabase db)
	{
		String createSql =
				"create table [AccessoryDynamicModel]("
						+"\n       [ID] VARCHAR(36),"
						+"\n       [FILE_DYNAMIC_TYPE] INT(2),"
						+"\n        [DYNAMIC_ID] VARCHAR(36),"
						+"\n        [FILE_NAME] VARCHAR,"
						+"\n        [THUMBNAIL] VARCHAR,"
						+"\n        [FILE_PATH] VARCHAR,"
						+"\n        [FILE_TYPE] INT(2),"
						+"\n        [FILE_SIZE] INT,"
						+"\n        [FILE_SECOND] INT,"
						+"\n        [FILE_WIDTH] INT,"
						+"\n        [FILE_HEIGHT] INT,"
						+"\n        [ORDER_NUM] INT(3))";
		db.execSQL(createSql);
	}
}
