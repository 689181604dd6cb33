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
        db.execSQL("CREATE TABLE [AddStudyRecordModel] ([LESSON_ID] VARCHAR(36),[VIDEO_ID] VARCHAR(36),"
                + "[PLAY_SECOND] INT,[LAST_SECOND] INT,[USER_ID] VARCHAR(36))");
    }

    /**
     * 课程视频的观看记录（growing.v_course.OnLineSqLiteDAL），以 VIDEO_ID 区分
     */
    public static void createAddLessonView(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE [AddLessonViewModel] ([LESSON_ID] VARCHAR(36),[COURSE_ID] VARCHAR(36),"
                + "[VIDEO_ID] VARCHAR(36),[PLAY_SECOND] INT,[LAST_SECOND] INT,[USER_ID] VARCHAR(36))");
    }

    /**
     * 纪念册待上传的附件和图片（新安装，含 26→27 加入的 CONTENT）
     */
    public static void createAddYBFileModel(SQLiteDatabase db) {
        createAddYBFileModel_25_26(db);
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
        db.execSQL("CREATE TABLE [VideoCoverModel] ([GROUP_ID] VARCHAR(36),[VIDEO_ID] VARCHAR(36),"
                + "[VIDEO_PATH] VARCHAR(200),[COVER_PATH] VARCHAR(200))");
    }
}
