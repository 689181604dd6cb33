/*
 * Declares the chain of schema upgrade steps for the app's SQLite database, from version 1 to 31,
 * each as a public static Migration built with its start and end version. Each step overrides
 * migrate to run its DDL on the SQLiteDatabase it is given, either as raw statements or by calling
 * static helpers on DbTaskTableCreate. The steps share no state beyond that database. The SQL of
 * later steps alters, refills or drops tables that earlier steps created, so a database has to
 * pass through the steps in ascending order without skipping one.
 */
package com.eldevio.common.sql;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * 数据库迁移管理
 */

public class MigrationHelper {


    /**
     * 升级数据库
     */
    public static Migration Migration_1_2 = new Migration(1, 2) {
        // Each step's target version equals the next step's start, from 1->2 up to 30->31, so a
        // new step has to start at 31. Up to 29->30 no statement uses IF NOT EXISTS or IF EXISTS,
        // so running a step twice on the same database throws on the first table or column that
        // already exists.
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            //自定义的管理应用表
            database.execSQL("CREATE TABLE [ConsultantNew] ([id] CHAR(36),[question] VARCHAR(1000), [headerImg] VARCHAR(200),[collectionNum] VARCHAR(3), [answerNum] VARCHAR(3)," +
                    "[isHaveExpert] VARCHAR(1),[isAnonymous] VARCHAR(1),[isMy] VARCHAR(1));");
            // The five question tables (ConsultantNew through MyCollection) share one column list
            // and have no primary key, so the same id can be stored twice; SQLite ignores the
            // VARCHAR lengths, so counts such as collectionNum are not capped at three characters.
            database.execSQL("CREATE TABLE [ConsultantSelect] ([id] CHAR(36),[question] VARCHAR(1000), [headerImg] VARCHAR(200),[collectionNum] VARCHAR(3), [answerNum] VARCHAR(3)," +
                    "[isHaveExpert] VARCHAR(1),[isAnonymous] VARCHAR(1),[isMy] VARCHAR(1));");
            database.execSQL("CREATE TABLE [MyQuestion] ([id] CHAR(36),[question] VARCHAR(1000), [headerImg] VARCHAR(200),[collectionNum] VARCHAR(3), [answerNum] VARCHAR(3)," +
                    "[isHaveExpert] VARCHAR(1),[isAnonymous] VARCHAR(1),[isMy] VARCHAR(1));");
            database.execSQL("CREATE TABLE [MyAnswer] ([id] CHAR(36),[question] VARCHAR(1000), [headerImg] VARCHAR(200),[collectionNum] VARCHAR(3), [answerNum] VARCHAR(3)," +
                    "[isHaveExpert] VARCHAR(1),[isAnonymous] VARCHAR(1),[isMy] VARCHAR(1));");
            database.execSQL("CREATE TABLE [MyCollection] ([id] CHAR(36),[question] VARCHAR(1000), [headerImg] VARCHAR(200),[collectionNum] VARCHAR(3), [answerNum] VARCHAR(3)," +
                    "[isHaveExpert] VARCHAR(1),[isAnonymous] VARCHAR(1),[isMy] VARCHAR(1));");
            // Education only lives from version 2 to 3: Migration_2_3 drops it, which works only
            // because this step created it first.
            database.execSQL("CREATE TABLE [Education] ([id] CHAR(36),[banner] VARCHAR(200), [istopic] VARCHAR(1),[title] VARCHAR(200), [summary] VARCHAR(500)," +
                    "[commentcount] VARCHAR(4),[htmlUrl] VARCHAR(200),[adderId] VARCHAR(36));");
        }
    };

    /**
     * 升级数据库
     */
    public static Migration Migration_2_3 = new Migration(2, 3) {
        // AddHomeMood is not created by any step here, so it must already exist at version 2; rows
        // already in it read NULL for classId and semesterId because the added columns have no
        // DEFAULT.
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            //添加字段
            database.execSQL("ALTER TABLE [AddHomeMood] ADD [classId] CHAR(36)");
            database.execSQL("ALTER TABLE [AddHomeMood] ADD [semesterId] CHAR(36)");
            //删除表
            database.execSQL("DROP TABLE [Education]");

            // SQLite maps INT(2) and INT(200) to integer affinity and ignores the number, so
            // CommentNum holds any integer rather than a 200-digit one.
            database.execSQL("CREATE TABLE [EducationNews] ([TitleId] CHAR(36),[NewsId] CHAR(36),[Title] VARCHAR(200), [Summary] VARCHAR(500),"
                    + "[Banner] VARCHAR(200), [CoverImg] VARCHAR(500),[NewsStyle] INT(2),[CommentNum] INT(200)," +
                    "[NewsUrl] VARCHAR(200),[ActiveDate] VARCHAR(36))");

            // EducationTitle gains a studentId column later, in Migration_12_13, which fails if
            // this table is missing.
            database.execSQL("CREATE TABLE [EducationTitle] ([Id] CHAR(36),[DicName] VARCHAR(200), [Tag] VARCHAR(500))");

        }
    };

    /**
     * 升级数据库
     */
    public static Migration Migration_3_4 = new Migration(3, 4) {
        // EducationHomeNews repeats EducationNews's column list, but later steps change the two
        // apart: ViewNum is added only to EducationNews in 10_11.
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            //添加表
            database.execSQL("CREATE TABLE [EducationHomeNews] ([TitleId] CHAR(36),[NewsId] CHAR(36),[Title] VARCHAR(200), [Summary] VARCHAR(500),"
                    + "[Banner] VARCHAR(200), [CoverImg] VARCHAR(500),[NewsStyle] INT(2),[CommentNum] INT(200)," +
                    "[NewsUrl] VARCHAR(200),[ActiveDate] VARCHAR(36))");

        }
    };

    /**
     * WorkbookFile is extended with intro and orderNum in Migration_9_10, so this step must have
     * run before that one.
     */
    public static Migration Migration_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            //添加表
            database.execSQL("CREATE TABLE [WorkbookFile] ([id] CHAR(36),[bookId] CHAR(36), [studentId] CHAR(36),[fileName] CHAR(100),"
                    + "[filePath] VARCHAR(200),[fileType] INT(1),[adderId] CHAR(36),[moodId] CHAR(36),[resourcesType] INT(2))");

        }
    };

    /**
     * With no key or unique constraint, the same name and moodId pair can be inserted any number
     * of times.
     */
    public static Migration Migration_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            //添加表
            database.execSQL("CREATE TABLE [PraiseUserNameList] ([name] VARCHAR(50),[moodId] CHAR(36))");

        }
    };

    /**
     * unReadNum is declared CHAR(5), so it gets text affinity and a stored count compares as text,
     * where "10" sorts before "9".
     */
    public static Migration Migration_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            //添加表
            database.execSQL("CREATE TABLE [CommunicationList] ([groupId] VARCHAR(36), [hxId] VARCHAR(40),[chatRoomName] VARCHAR(50), [logo] VARCHAR(200),"
                    + "[unReadNum] CHAR(5))");

        }
    };

    /**
     * userPhone is CHAR(11), but SQLite does not enforce the length, so longer or shorter strings
     * are stored as given.
     */
    public static Migration Migration_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            //添加表
            database.execSQL("CREATE TABLE [UserInfo] ([userId] CHAR(36),[userName] VARCHAR(50),"
                    + "[userPhone] CHAR(11),[userPhoto] VARCHAR(200),[userAccount] VARCHAR(20),"
                    + "[userPwd] VARCHAR(20))");

        }
    };

    /**
     * ClassWorks, WorkbookList and WorkbookFileModel exist only from version 9 to 10, because
     * Migration_9_10 drops all three; NoticeModel and LinkModel stay.
     */
    public static Migration Migration_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            //添加表
            database.execSQL("CREATE TABLE [ClassWorks] ([classId] CHAR(36),[className] VARCHAR(80))");
            database.execSQL("CREATE TABLE [WorkbookList] ([classId] CHAR(36),[bookId] CHAR(36),"
                    + "[bookName] VARCHAR(80) ,[fileNum] INT(3))");
            database.execSQL("CREATE TABLE [WorkbookFileModel] ([bookId] CHAR(36),[fileId] CHAR(36),[fileName] VARCHAR(80) ,"
                    + "[filePath] VARCHAR(200),[thumbnail] VARCHAR(200),[fileType] INT(1),[isGood] INT(1))");
            database.execSQL("CREATE TABLE [NoticeModel] ([noticeId] CHAR(36),[senderId] CHAR(36),[senderName] VARCHAR(80) ,"
                    + "[senderPhoto] VARCHAR(200),[title] VARCHAR(200),[content] VARCHAR(300),[goodNum] INT(3),[commentNum] INT(3)"
                    + ",[addDate] VARCHAR(100),[isAllowComment] INT(1),[isGood] INT(1),[noticeType] INT(1))");
            database.execSQL("CREATE TABLE [LinkModel] ([noticeId] CHAR(36),[linkTitle]  VARCHAR(80) ,[linkLogo] VARCHAR(200),[linkUrl] VARCHAR(200))");

        }
    };

    /**
     * The plain DROP TABLE statements need the three tables from Migration_8_9 to exist, or the
     * step throws before any new table is created.
     */
    public static Migration Migration_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            //删除表
            database.execSQL("DROP TABLE ClassWorks");
            database.execSQL("DROP TABLE WorkbookList");
            database.execSQL("DROP TABLE WorkbookFileModel");

            //添加表
            database.execSQL("CREATE TABLE [WorkbookListModel] ([classId] CHAR(36),[className] VARCHAR(10),[bookId] CHAR(36),"
                    + "[bookName] VARCHAR(80) ,[coverImg] VARCHAR(200),[intro] VARCHAR(200)"
                    + ",[attendStudentNum] INT(3),[fileNum] INT(3),[addDate] VARCHAR(30),[isComplete] INT(1),[isPay] INT(1),[adderName] VARCHAR(30))");

            // These ALTERs rely on WorkbookFile from Migration_4_5; rows already stored get NULL
            // intro and orderNum.
            database.execSQL("ALTER TABLE [WorkbookFile] ADD [intro] VARCHAR(200)");
            database.execSQL("ALTER TABLE [WorkbookFile] ADD [orderNum] INT(1)");

            //添加表
            database.execSQL("CREATE TABLE [addFileIntroModel] ([bookId] CHAR(36),[studentId] CHAR(36),"
                    + "[intro] VARCHAR(110),[moodId] CHAR(36))");
        }
    };

    /**
     * EducationNews comes from Migration_2_3; ViewNum is NULL for news rows saved before this
     * step.
     */
    public static Migration Migration_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            //添加字段
            database.execSQL("ALTER TABLE [EducationNews] ADD [ViewNum] INT(3)");
        }
    };

    /**
     * YearbookFileListModel and AddYearbookInfoModel created here are dropped again by
     * Migration_27_28.
     */
    public static Migration Migration_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            //添加表
            database.execSQL("CREATE TABLE [videoModel] ([moodId] CHAR(36),[id] CHAR(36),[videoName] CHAR(70),[thumbnail] VARCHAR(150),[mp4Url] VARCHAR(150)," +
                    "[des] VARCHAR(150),[isFavorite] INT(1),[isManage] INT(1),[addDate] VARCHAR(50),[adderId] CHAR(36))");

            database.execSQL("CREATE TABLE [YearbookFileListModel] ([moodId] CHAR(36),[fileId] CHAR(36),"
                    + "[fileName] CHAR(70),[thumbnail] VARCHAR(150),[filePath] VARCHAR(150),[fileType] INT(1)"
                    + ",[sourceType] INT(1),[isCover] INT(1),[orderNum] INT(3),[ResId] CHAR(36))");

            database.execSQL("CREATE TABLE [AddYearbookInfoModel] ([moodId] CHAR(36),[bookId] CHAR(36),"
                    + "[parentLetter] VARCHAR(4000),"
                    + "[templateName] VARCHAR(10),[adderId] CHAR(36))");
        }
    };

    /**
     * Six of these tables come from earlier steps (2_3, 3_4, 6_7, 8_9, 9_10); DynamicInfo,
     * AlbumInfo and claaAlbumInfo are created by no step here, so they must already exist under
     * exactly those names, or the ALTER throws and the statements after it do not run.
     */
    public static Migration Migration_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            //添加字段
            database.execSQL("ALTER TABLE [DynamicInfo] ADD [studentId] CHAR(36)");
            database.execSQL("ALTER TABLE [EducationHomeNews] ADD [studentId] CHAR(36)");
            database.execSQL("ALTER TABLE [CommunicationList] ADD [studentId] CHAR(36)");
            database.execSQL("ALTER TABLE [EducationTitle] ADD [studentId] CHAR(36)");
            database.execSQL("ALTER TABLE [EducationNews] ADD [studentId] CHAR(36)");
            database.execSQL("ALTER TABLE [AlbumInfo] ADD [studentId] CHAR(36)");
            database.execSQL("ALTER TABLE [claaAlbumInfo] ADD [studentId] CHAR(36)");
            database.execSQL("ALTER TABLE [WorkbookListModel] ADD [studentId] CHAR(36)");
            database.execSQL("ALTER TABLE [NoticeModel] ADD [studentId] CHAR(36)");
        }
    };

    /**
     * SQLite accepts CREATE TABLE[ with no space, because the bracket already ends the keyword.
     */
    public static Migration Migration_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            //添加表
            database.execSQL("CREATE TABLE[addDynamicAlbumModel] ([groupId] CHAR(36),[id] CHAR(36),[title] VARCHAR(40),[templateId] CHAR(36),"
                    + "[userId] CHAR(36),"
                    + "[studentId] CHAR(36),[isPublic] INT(1),[isEdit] INT(1))");

            database.execSQL("CREATE TABLE[addDAPhotoModel] ([groupId] CHAR(36),[id] CHAR(36),[photoPath] VARCHAR(150),"
                    + "[thumbnail] VARCHAR(150),"
                    + "[orderNum] INT(2))");

            database.execSQL("CREATE TABLE[addTaskShareModel] ([groupId] CHAR(36),[ShareId] CHAR(36),[Content] TEXT,"
                    + "[SignId] CHAR(36),"
                    + "[UserId] CHAR(36),[StudentId] CHAR(36))");

            // uploadTask keeps only a groupId and an integer uploadType.
            database.execSQL("CREATE TABLE[uploadTask]([groupId] CHAR(36),[uploadType] INT(2))");

            //添加表
            database.execSQL("CREATE TABLE [AddBlogModel] ([groupId] CHAR(36),[id] CHAR(36),[title] VARCHAR(30),"
                    + "[templateId] CHAR(36),[coverImg] VARCHAR(200),[studentId] CHAR(36),[adderId] CHAR(36),"
                    + "[musicPath] VARCHAR(200),[isEdit] INT(1))");

            database.execSQL("CREATE TABLE [AddSectionModel] ([groupId] CHAR(36),[id] CHAR(36),[blogId] CHAR(36),"
                    + "[sourceType] INT(1),[content] VARCHAR(250),[filePath] VARCHAR(200),[orderNum] INT(3)," +
                    "[addDate] VARCHAR(200),"
                    + "[thumbnail] VARCHAR(200))");

            database.execSQL("CREATE TABLE[AddLetterShoot] ([groupId] CHAR(36),[id] CHAR(36),[content] TEXT,"
                    + "[PhotoPath] CHAR(50),"
                    + "[UserId] CHAR(36),[StudentId] CHAR(36),[IsPublic] INT(2),[StyleName] CHAR(30),[isChange] INT(2))");

        }
    };

    /**
     * addTaskShareModel comes from Migration_13_14; TaskId is NULL for shares saved earlier.
     */
    public static Migration Migration_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            database.execSQL("ALTER TABLE [addTaskShareModel] ADD [TaskId] CHAR(36)");
        }
    };

    /**
     * SQLite table names are case-insensitive, so creating workbookFileModel works only because
     * Migration_9_10 dropped WorkbookFileModel; without that drop this CREATE would fail with a
     * table-exists error.
     */
    public static Migration Migration_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {

            database.execSQL("CREATE TABLE [studentWorkbookInforModel]([BookId] VARCHAR(36),[BookName] VARCHAR(200),[BookIntro] VARCHAR(200)," +
                    "[BookCoverImg] VARCHAR(100),[TeacherName] VARCHAR(100),[BookDate] VARCHAR(100),[AttendNum] INT(5),[ClassId] VARCHAR(36)," +
                    "[ClassName] VARCHAR(20),[isComplete] INT(2),[isPlay] INT(2))");

            database.execSQL("CREATE TABLE [workbookFileModel] ([BookId]  VARCHAR(36),[FileId] VARCHAR(36),[FileType] INT(2)," +
                    "[FilePath] VARCHAR(200),[Thumbnail] VARCHAR(200),[SourceType]INT(2),[FileIntro] VARCHAR(200)," +
                    "[StduentId] VARCHAR(36),[StudentName] VARCHAR(100),[StudentHeader] VARCHAR(200),[AddDate] VARCHAR(100))");

            database.execSQL("CREATE TABLE [workbookCommentModel]([FileId] VARCHAR(36),[Id] VARCHAR(36),[Content] VARCHAR(300),[VoicePath] VARCHAR(200),[VoiceSecond] INT(5),[TeacherName]VARCHAR(100))");
        }
    };

    /**
     * chatRoomListModel is written without brackets and in lower-case types; SQLite treats both
     * forms alike, and 17_18 later alters it by its bracketed name.
     */
    public static Migration Migration_16_17 = new Migration(16, 17) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            database.execSQL("CREATE TABLE chatRoomListModel (id varchar(36), chatRoomName varchar(200),logo varchar(200), groupType int(2), isAdmin int(1), exchangeName int(2), routeKey varchar(200), isDontDisturb int(1)) ");
            // The embedded newlines are whitespace to SQLite, and the trailing semicolon ends the
            // single statement that execSQL runs.
            database.execSQL("CREATE TABLE [chat_listener_model](\n" +
                    "  [id] VARCHAR(36), \n" +
                    "  [exchangeName] INT(2), \n" +
                    "  [routeKey] VARCHAR(50), \n" +
                    "  [IsDontDisturb] INT(1));");
            database.execSQL("CREATE TABLE [contactModel](\n" +
                    "  [id] varchar(36), \n" +
                    "  [exchangeName] int(2), \n" +
                    "  [routeKey] varchar(200), \n" +
                    "  [isDontDisturb] int(1), \n" +
                    "  [contactName] varchar(200), \n" +
                    "  [headPhoto] varchar(200), \n" +
                    "  [phoneNumber] varchar(11), \n" +
                    "  [isTeacher] int(1), \n" +
                    "  [departmentName] varchar(200), \n" +
                    "  [className] varchar(200), \n" +
                    "  [classPositionName] varchar(200), \n" +
                    "  [relationId] VARCHAR(36), \n" +
                    "  [studentId] VARCHAR(36));");
            // isReading is the only column in this table with a DEFAULT, so an insert that leaves
            // it out stores 0 rather than NULL; DOUBLE(100) only gives utcTimestamp real affinity.
            database.execSQL("CREATE TABLE [chat_messageModel](\n" +
                    "  [id] varchar(36), \n" +
                    "  [chat_route_key] varchar(50), \n" +
                    "  [senderId] varchar(36), \n" +
                    "  [sendName] varchar(200), \n" +
                    "  [senderHeader] varchar(200), \n" +
                    "  [senderRouteKey] VARCHAR(50), \n" +
                    "  [receiveId] varchar(36), \n" +
                    "  [receiveName] varchar(36), \n" +
                    "  [receiveRouteKey] VARCHAR(50), \n" +
                    "  [messageType] int(2), \n" +
                    "  [messageContent] TEXT, \n" +
                    "  [thumbnail] varchar(200), \n" +
                    "  [fileUrl] varchar(200), \n" +
                    "  [voiceLength] int(20), \n" +
                    "  [contentType] int(2), \n" +
                    "  [sendTime] varchar(30), \n" +
                    "  [utcTimestamp] DOUBLE(100), \n" +
                    "  [isRecive] int(1), \n" +
                    "  [isReading] INT(1) DEFAULT 0, \n" +
                    "  [isPlay] INT(2), \n" +
                    "  [relationId] VARCHAR(36));\n");
            database.execSQL("CREATE TABLE [recent_messageModel](\n" +
                    "  [chatId] VARCHAR(36) DEFAULT \"\", \n" +
                    "  [chatRoomName] VARCHAR(200) DEFAULT \"\", \n" +
                    "  [logo] VARCHAR(200) DEFAULT \"\", \n" +
                    "  [exchangeName] INT(2), \n" +
                    "  [routeKey] VARCHAR(200) DEFAULT \"\", \n" +
                    "  [isDontDisturb] INT(1), \n" +
                    "  [isGroup] INT(1), \n" +
                    "  [relationId] VARCHAR(36));");
        }
    };

    /**
     * All three tables come from Migration_16_17; the added isAateYou, isAateMe and isDel columns
     * have no DEFAULT, so messages and chats stored before version 18 read NULL rather than 0.
     */
    public static Migration Migration_17_18 = new Migration(17, 18) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            database.execSQL("ALTER TABLE [chatRoomListModel] ADD [isAateYou] INT(1)");
            database.execSQL("ALTER TABLE [recent_messageModel] ADD [isAateMe] INT(1)");
            database.execSQL("ALTER TABLE [recent_messageModel] ADD [isDel] INT(1)");
            database.execSQL("ALTER TABLE [recent_messageModel] ADD [isAateYou] INT(1)");
            database.execSQL("ALTER TABLE [chat_messageModel] ADD [isDel] INT(1)");
            database.execSQL("ALTER TABLE [chat_messageModel] ADD [isAateMe] INT(1)");
        }
    };


    /**
     * VARCHAR with no length, as in ACTIVITY_DATE and LEVEL_NAME, still gets text affinity in
     * SQLite.
     */
    public static Migration Migration_18_19 = new Migration(18, 19) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            database.execSQL("CREATE TABLE [AddRecordModel](\n" +
                    "  [ID] VARCHAR(36), \n" +
                    "  [ACTIVITY_ID] VARCHAR(36), \n" +
                    "  [ACTIVITY_DATE] VARCHAR, \n" +
                    "  [RECORD_CONTENT] VARCHAR, \n" +
                    "  [CLASS_ID] VARCHAR(36), \n" +
                    "  [PARENT_ID] VARCHAR(36), \n" +
                    "  [STUDENT_ID] VARCHAR(36), \n" +
                    "  [GROUP_ID] VARCHAR(36))");

            database.execSQL("CREATE TABLE [LevelModel](\n" +
                    "  [ID] VARCHAR(36), \n" +
                    "  [LEVEL] INT(2), \n" +
                    "  [LEVEL_NAME] VARCHAR, \n" +
                    "  [FIELD_ID] VARCHAR(36), \n" +
                    "  [APPRAISE_ITEM_ID] VARCHAR(36), \n" +
                    "  [ADD_RECORD_ID] VARCHAR(36))");
        }
    };


    /**
     * ClassRecordSearch keeps only the search text and its date, both as text.
     */
    public static Migration Migration_19_20 = new Migration(19, 20) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            database.execSQL("CREATE TABLE [ClassRecordSearch](\n" +
                    "  [SEARCH_CONTENT] VARCHAR, \n" +
                    "  [SEARCH_DATE] VARCHAR);");
        }
    };


    /**
     * FileCacheTable is the first table here with a PRIMARY KEY; a second row with an existing ID,
     * or a row with no VIDEO_CACHE_TYPE, makes the insert fail because neither NOT NULL column has
     * a DEFAULT.
     */
    public static Migration Migration_20_21 = new Migration(20, 21) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            database.execSQL("CREATE TABLE [FileCacheTable](\n" +
                    "  [ID] VARCHAR(36) PRIMARY KEY NOT NULL, \n" +
                    "  [BOOK_ID] VARCHAR(36), \n" +
                    "  [VIDEO_NAME] VARCHAR(30), \n" +
                    "  [VIDEO_PATH] TEXT, \n" +
                    "  [VIDEO_LOCAL_PATH] TEXT, \n" +
                    "  [LOCAL_JSON_PATH] TEXT, \n" +
                    "  [DISTINGUISH_NAME] VARCHAR(30), \n" +
                    "  [DISTINGUISH_PATH] VARCHAR(100), \n" +
                    "  [DISTINGUISH_LOCAL_PATH] TEXT, \n" +
                    "  [VIDEO_CACHE_TYPE] INTEGER NOT NULL, \n" +
                    "  [DISTINGUISH_CACHE_TYPE] INTEGER)");
            // PageFileModel and PreSelectionPageFileModel share their columns, except that only
            // PageFileModel has GroupId and only PreSelectionPageFileModel has IsSelect.
            database.execSQL("CREATE TABLE [PageFileModel]([GroupId] VARCHAR(50),[Id] VARCHAR(50),[BookId] VARCHAR(50),[PageType] INT(1),[FileName] VARCHAR(100),[FileType] INT(1),[Content] VARCHAR(300),[FilePath] VARCHAR(200),[Thumbnail] VARCHAR(200),[SourceId] VARCHAR(50),[WHScale] DOUBLE(3),[PageNum] INT(1),[OrderNum] INT(1),[AdderId] VARCHAR(50),[LocalPath] VARCHAR(200))");
            database.execSQL("CREATE TABLE [PreSelectionPageFileModel]([Id] VARCHAR(50),[BookId] VARCHAR(50),[PageType] INT(1),[FileName] VARCHAR(100),[FileType] INT(1),[Content] VARCHAR(300),[FilePath] VARCHAR(200),[Thumbnail] VARCHAR(200),[SourceId] VARCHAR(50),[WHScale] DOUBLE(3),[PageNum] INT(1),[OrderNum] INT(1),[AdderId] VARCHAR(50),[LocalPath] VARCHAR(200),[IsSelect] INT(1))");

        }
    };


    /**
     * IsCut exists only on PageFileModel and goes away with that table when Migration_27_28 drops
     * it.
     */
    public static Migration Migration_21_22 = new Migration(21, 22) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            database.execSQL("ALTER TABLE [PageFileModel] ADD [IsCut] INT(1)");
        }
    };


    /**
     * The raw ALTER sits between the helper calls, so the statements run in the written order; an
     * exception from any of them stops the rest. UploadreSources is created by no step here, so it
     * must already exist.
     */
    public static Migration Migration_22_23 = new Migration(22, 23) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            DbTaskTableCreate.updateAddHomeworkModel(database);
            DbTaskTableCreate.updateTaskFileModel(database);
            database.execSQL("ALTER TABLE [UploadreSources] ADD [isWaitWifi] CHAR(1)");
            DbTaskTableCreate.updateNoticeDynamicModel(database);
            DbTaskTableCreate.updateAccessoryDynamicModel(database);
        }
    };

    /**
     * Delegates the whole step to DbTaskTableCreate.createAddStudyRecordModel with the same
     * database.
     */
    public static Migration Migration_23_24 = new Migration(23, 24) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            DbTaskTableCreate.createAddStudyRecordModel(database);
        }
    };

    /**
     * The DROP needs a table named AddStudyRecordModel at version 24; no statement in this file
     * creates it under that name, so if none exists the step throws after createAddLessonView has
     * run.
     */
    public static Migration Migration_24_25 = new Migration(24, 25) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            DbTaskTableCreate.createAddLessonView(database);
            database.execSQL("DROP TABLE AddStudyRecordModel");
        }
    };

    /**
     * Delegates the step to DbTaskTableCreate.createAddYBFileModel_25_26.
     */
    public static Migration Migration_25_26 = new Migration(25, 26) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            DbTaskTableCreate.createAddYBFileModel_25_26(database);
        }
    };

    /**
     * AddYBFileModel is created by no statement in this file, so it must exist at version 26;
     * CONTENT is NULL for rows saved earlier.
     */
    public static Migration Migration_26_27 = new Migration(26, 27) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            database.execSQL("ALTER TABLE [AddYBFileModel] ADD [CONTENT] VARCHAR");
        }
    };

    /**
     * These drops remove the two tables from Migration_11_12 and the two from Migration_20_21,
     * including the IsCut column that Migration_21_22 added; each drop throws if its table is
     * missing.
     */
    public static Migration Migration_27_28 = new Migration(27, 28) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            database.execSQL("DROP TABLE AddYearbookInfoModel");
            database.execSQL("DROP TABLE PreSelectionPageFileModel");
            database.execSQL("DROP TABLE PageFileModel");
            database.execSQL("DROP TABLE YearbookFileListModel");
        }
    };

    /**
     * The three new integer columns on UploadreSources stay NULL for uploads queued before version
     * 29.
     */
    public static Migration Migration_28_29 = new Migration(28, 29) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            database.execSQL("ALTER TABLE [UploadreSources] ADD [ORDER_NUM] INT");
            database.execSQL("ALTER TABLE [UploadreSources] ADD [WIDTH] INT");
            database.execSQL("ALTER TABLE [UploadreSources] ADD [HEIGHT] INT");
        }
    };

    /**
     * Delegates the step to DbTaskTableCreate.videoCoverModel_29_30.
     */
    public static Migration Migration_29_30 = new Migration(29, 30) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            DbTaskTableCreate.videoCoverModel_29_30(database);
        }
    };

    /**
     * This is the last step, so Migration_30_31's target, 31, is the newest version this chain
     * reaches; it delegates to DbTaskTableCreate.createCallerTables_30_31.
     */
    public static Migration Migration_30_31 = new Migration(30, 31) {
        @Override
        public void migrate(@NonNull SQLiteDatabase database) {
            DbTaskTableCreate.createCallerTables_30_31(database);
        }
    };

}
