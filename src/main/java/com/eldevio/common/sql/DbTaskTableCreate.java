/*
 * Static SQL helpers that create or extend tables, each called from a database create or upgrade
 * step. Methods named with two version numbers give the schema at that upgrade, so a fresh install
 * can build the newest table by running an older create and then the later ALTER, as
 * createAddYBFileModel does. Only the caller tables use IF NOT EXISTS; each other CREATE here
 * throws an SQLException if its table already exists, so each must run only on a database that
 * lacks it.
 */
package com.eldevio.common.sql;

import android.database.sqlite.SQLiteDatabase;

/**
 * 建表语句：作业、附件、通知动态表同 growing.familytasks.sqliteDal.DbTaskTableCreate，
 * 另有课程学习记录、纪念册附件、视频封面缓存表
 */
public class DbTaskTableCreate extends growing.familytasks.sqliteDal.DbTaskTableCreate {

    /**
     * 课程学习记录（23→24 建立，24→25 删除）
     */
    public static void createAddStudyRecordModel(SQLiteDatabase db) {
        // Brackets quote identifiers in SQLite, and VARCHAR(36) or INT only set type affinity;
        // SQLite does not enforce the lengths.
        db.execSQL("CREATE TABLE [AddStudyRecordModel] ([LESSON_ID] VARCHAR(36),[VIDEO_ID] VARCHAR(36),"
                + "[PLAY_SECOND] INT,[LAST_SECOND] INT,[USER_ID] VARCHAR(36))");
    }

    /**
     * 课程视频的观看记录（growing.v_course.OnLineSqLiteDAL），以 VIDEO_ID 区分
     */
    public static void createAddLessonView(SQLiteDatabase db) {
        // Same columns as AddStudyRecordModel plus COURSE_ID.
        db.execSQL("CREATE TABLE [AddLessonViewModel] ([LESSON_ID] VARCHAR(36),[COURSE_ID] VARCHAR(36),"
                + "[VIDEO_ID] VARCHAR(36),[PLAY_SECOND] INT,[LAST_SECOND] INT,[USER_ID] VARCHAR(36))");
    }

    /**
     * 纪念册待上传的附件和图片（新安装，含 26→27 加入的 CONTENT）
     */
    public static void createAddYBFileModel(SQLiteDatabase db) {
        // Order matters: the ALTER fails unless this table already exists, and running the method
        // on a table that has CONTENT fails with a duplicate column.
        createAddYBFileModel_25_26(db);
        // ADD appends CONTENT as the last column, with null in any existing rows.
        db.execSQL("ALTER TABLE [AddYBFileModel] ADD [CONTENT] VARCHAR");
    }

    /**
     * 纪念册待上传的附件和图片（25→26 时的结构）
     */
    public static void createAddYBFileModel_25_26(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE [AddYBFileModel] ([GROUP_ID] VARCHAR(36),[ID] VARCHAR(36),[BOOK_ID] VARCHAR(36),"
                + "[PAGE_ID] VARCHAR(36),[FILE_NAME] VARCHAR(100),[FILE_TYPE] INT(1),[FILE_PATH] VARCHAR(200),"
                + "[LOCAL_PATH] VARCHAR(200),[ORDER_NUM] INT,[ADDER_ID] VARCHAR(36))");
    }

    /**
     * 视频上传时的封面缓存
     */
    public static void videoCoverModel_29_30(SQLiteDatabase db) {
        // Created only by this upgrade helper; calling it again on a database that has the table
        // throws.
        db.execSQL("CREATE TABLE [VideoCoverModel] ([GROUP_ID] VARCHAR(36),[VIDEO_ID] VARCHAR(36),"
                + "[VIDEO_PATH] VARCHAR(200),[COVER_PATH] VARCHAR(200))");
    }

    /**
     * 30→31：同一个 GROWINGDB.db 的其他调用方所用、本类之前没有（或 27→28 删掉）的表：
     * 纪念册上传与页面（growing.sqlite.UploadSqliteDAL、growing.yearbook.sqlite.YearBookSqliteDAL）、
     * 班级相册批量下载记录（growing.sqlite.DownloadSqliteDAL）、旧版交流联系人（growing.home.sqlite.CommunicationSqliteDAL）。
     * 旧版文件里可能已有其中的表，所以都用 IF NOT EXISTS
     */
    public static void createCallerTables_30_31(SQLiteDatabase db) {
        // Each statement runs on its own, so if one fails, the tables before it stay created
        // unless the caller wraps the step in a transaction.
        db.execSQL("CREATE TABLE IF NOT EXISTS [YearbookFileListModel] ([moodId] CHAR(36),[fileId] CHAR(36),[fileName] CHAR(70),"
                + "[thumbnail] VARCHAR(150),[filePath] VARCHAR(150),[fileType] INT(1),[sourceType] INT(1),[isCover] INT(1),"
                + "[orderNum] INT(3),[ResId] CHAR(36))");
        db.execSQL("CREATE TABLE IF NOT EXISTS [AddYearbookInfoModel] ([moodId] CHAR(36),[bookId] CHAR(36),"
                + "[parentLetter] VARCHAR(4000),[templateName] VARCHAR(100),[adderId] CHAR(36))");
        db.execSQL("CREATE TABLE IF NOT EXISTS [PageFileModel]([GroupId] VARCHAR(50),[Id] VARCHAR(50),[BookId] VARCHAR(50),"
                + "[PageType] INT(1),[FileName] VARCHAR(100),[FileType] INT(1),[Content] VARCHAR(300),[FilePath] VARCHAR(200),"
                + "[Thumbnail] VARCHAR(200),[SourceId] VARCHAR(50),[WHScale] DOUBLE(3),[PageNum] INT(1),[OrderNum] INT(1),"
                + "[AdderId] VARCHAR(50),[LocalPath] VARCHAR(200),[IsCut] INT(1))");
        db.execSQL("CREATE TABLE IF NOT EXISTS [PreSelectionPageFileModel]([Id] VARCHAR(50),[BookId] VARCHAR(50),"
                + "[PageType] INT(1),[FileName] VARCHAR(100),[FileType] INT(1),[Content] VARCHAR(300),[FilePath] VARCHAR(200),"
                + "[Thumbnail] VARCHAR(200),[SourceId] VARCHAR(50),[WHScale] DOUBLE(3),[PageNum] INT(1),[OrderNum] INT(1),"
                + "[AdderId] VARCHAR(50),[LocalPath] VARCHAR(200),[IsSelect] INT(1))");
        db.execSQL("CREATE TABLE IF NOT EXISTS [DownloadFileList] ([id] CHAR(36),[filename] VARCHAR(200),"
                + "[filepath] VARCHAR(300),[filetype] VARCHAR(2))");
        // IF NOT EXISTS leaves an existing table and its columns untouched, even if they differ
        // from this definition.
        db.execSQL("CREATE TABLE IF NOT EXISTS [CommunicationPeople] ([communicationType] INT(2),[lastContent] VARCHAR(300),"
                + "[lastDate] VARCHAR(30),[unReadNum] VARCHAR(5),[userId] CHAR(36),[userName] VARCHAR(50),[userPhoto] VARCHAR(200))");
    }
}
