/*
 * Creates and upgrades the app's local SQLite database, GROWINGDB.db, through Android's
 * SQLiteOpenHelper. getInstance gives callers one shared, lazily built helper. The helper opens
 * the file only when a database is first requested. Android then calls onCreate when the file has
 * no schema yet, or onUpgrade when the stored version is below CurrentVersion. onCreate builds the
 * full current schema in one pass, with inline CREATE TABLE statements followed by table builders
 * from DbTaskTableCreate. onUpgrade registers the numbered MigrationHelper steps in a
 * MigrationContainer and runs the path it returns, so any one open runs only one of the two
 * routes.
 */
package com.eldevio.common.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/***
 * 数据库操作类
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * 数据库版本
     */
    private static final int CurrentVersion = 31;

    /**
     * Marked volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed helper, not a reference published before the constructor finished.
     */
    private static volatile DBHelper uniqueInstance;// 单例

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public DBHelper(Context context)
    // name 数据库名 cursor null factory null version 如果不修改 那么在卸载软件之前都是中数据库版本的
    {
        // With a null factory, SQLiteOpenHelper uses its default cursors. The version passed here
        // is compared with the one stored in the file: a lower stored version triggers onUpgrade,
        // and a higher one goes to onDowngrade, which this class does not override and which by
        // default throws SQLiteException.
        super(context, "GROWINGDB.db", null, CurrentVersion);
    }

    /**
     * The context is used only on the call that builds the helper; the context passed on any later
     * call is ignored. The constructor stays public, so code that calls it directly gets a
     * separate helper, not this shared one.
     */
    public static DBHelper getInstance(Context context) {
        // This is a fast path with no locking, taken on every call once the helper exists.
        if (uniqueInstance != null) {
            return uniqueInstance;
        } else {
            // Two threads can both see null at the first check, so creation is serialized on the
            // class object.
            synchronized (DBHelper.class) {
                // This second check stops the thread that waited for the lock from replacing the
                // helper that the first thread just built.
                if (uniqueInstance == null) {
                    uniqueInstance = new DBHelper(context);
                }
                // Returning inside the lock also covers the thread that lost the race: it gets the
                // instance the other thread stored.
                return uniqueInstance;
            }
        }
    }


    /**
     * 初始化创建表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only for a fresh install, and no migration runs after it. The tables built
        // here must match what migrations 1_2 through 30_31 produce on an existing install.
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any statement throws, all
        // creation rolls back and the open fails. SQLite does not enforce the lengths in CHAR(n),
        // VARCHAR(n) and INT(n), so longer strings are stored in full.
        db.execSQL("CREATE TABLE [AddHomeMood] ([moodId] CHAR(36),"
                + "[albumId] CHAR(36)," + "[content] VARCHAR(400),"
                + "[isprivate] INT(2)," + "[studentId] CHAR(36),"
                + "[userId] CHAR(36)," + "[addtype] INT(2)," + "[classId] CHAR(36),"
                + "[semesterId] CHAR(36))");

        // No column here is a key, so the same fileId can be inserted more than once. INT columns
        // declared without a length, such as ORDER_NUM, WIDTH and HEIGHT, still get INTEGER
        // affinity. fileSeize has TEXT affinity, so an ORDER BY on it compares sizes as text, and
        // "900" sorts after "1000".
        db.execSQL("CREATE TABLE [UploadreSources] (" + "[fileId] CHAR(36),"
                + "[fileName] VARCHAR(200)," + "[serverpath] VARCHAR(300),"
                + "[localpath] VARCHAR(600), " + " [latitude] VARCHAR(100),"
                + " [longitude] VARCHAR(100)," + " [shootDate] VARCHAR(50),"
                + "[moodid] CHAR(36)," + "[uploadtype] INT(2),"
                + "[uploadFileType] INT(2)," + "[serverName] VARCHAR(50),"
                + "[fileSeize] VARCHAR(50)," + "[isUpload] int(2),"
                + "[isWaitWifi] CHAR(1)," + "[ORDER_NUM] INT,"
                + "[WIDTH] INT," + "[HEIGHT] INT)");// isWaitWifi 标记在等待wifi上传的
        // 1是在等 0是上传过去了

        db.execSQL("CREATE TABLE [DynamicInfo] (" + "[addDate] DATE,"
                + "[commentNum] INT(3),"
                + "[content] VARCHAR(900),"
                + "[dynamicId] GUID(36),"
                + "[dynamicTitle] VARCHAR(200),"
                + "[dynamicType] INT(2)," + "[isAllowComment] INT(2),"
                + "[isManage] INT(2)," + "[isPraise] INT(2),"
                + "[isPrivate] INT(2), " + "[praiseCount] INT(3),"
                + "[senderId] GUID(36)," + "[senderName] VARCHAR(40), "
                + "[senderPhoto] VARCHAR(100)," + "[showStatus] INT(2),"
                + "[isAll] INT(2)," + "[studentId] CHAR(36));");

        // No foreign key links moodid to another table. Deleting a parent row leaves its food rows
        // in place unless callers also delete them by moodid. foodDate is plain text and matches
        // FoodDayInfo only by string equality.
        db.execSQL("CREATE TABLE [FoodInfo] ("
                + "[id] CHAR(36), "
                + "[displayName] VARCHAR(100)," + "[moodid] CHAR(36)," + "[foodDate] VARCHAR(30)" + ");"); // moodid
        // 是 parentid

        db.execSQL("CREATE TABLE [FoodDayInfo] (" + "[dayName] VARCHAR(30),"
                + "[foodDate] VARCHAR(36)" + ");");

        // addDate is stored as text, so any ordering by it is lexical and depends on the date
        // strings sharing one fixed-width format. moodid and albumid have no constraint, so a row
        // may carry either one, both, or neither.
        db.execSQL("CREATE TABLE [PhotoInfo]("
                + "[addDate] VARCHAR(30)," + "[adderId] CHAR(36),"
                + "[des] VARCHAR(200)," + "[id] CHAR(36), "
                + "[isFavorite] INT(2)," + "[isManage] INT(2),"
                + "[photoName] VARCHAR(200)," + "[photoPath] VARCHAR(200),"
                + "[thumbnail] VARCHAR(200)," + "[moodid] CHAR(36),"
                + "[albumid] CHAR(36)" + ");");// moodid相当于是parentid

        // thumbnail is declared VARBINARY, which maps to NUMERIC affinity. A path string stays
        // text, but a value that looks like a number, such as "12345", would be stored as the
        // integer 12345.
        db.execSQL("CREATE TABLE [VideoInfo] (" + "[addDate] VARCHAR(30), "
                + "  [adderId] CHAR(36),"
                + " [des] VARCHAR(300), "
                + "  [flvUrl] VARCHAR(200),"
                + " [id] CHAR(36)," + "[isFavorite] INT(2),"
                + "[isManage] INT(2)," + "[mp4Url] VARCHAR(200),"
                + "[thumbnail] VARBINARY(200)," + "[videoName] VARCHAR(50),"
                + "[moodid] CHAR(36)," + "[albumid] CHAR(36)" + ");");// moodid相当于是parentid

        // claaAlbumInfo is used as spelled, since SQL that reads this table must use the same
        // name. Rows hold only class id, class name and studentId, with nothing to prevent
        // duplicates.
        db.execSQL("CREATE TABLE [claaAlbumInfo] ("
                + "[classIdField] CHAR(36), "
                + "[classNameField] VARCHAR(100),"
                + "[studentId] CHAR(36)"
                + ");");

        // photoNum and videoNum are VARCHAR, so counts come back as strings. Sorting on them is
        // textual: "9" sorts after "10".
        db.execSQL("CREATE TABLE [AlbumInfo] (" + "[adderId] CHAR(36), "
                + "[albumId] CHAR(36)," + "[albumName] VARCHAR(100),"
                + "[coverImg] VARCHAR(200)," + "[des] VARCHAR(300), "
                + "[isManage] INT(2), " + "[photoNum] VARCHAR(5),"
                + "[videoNum] VARCHAR(5), " + "[isClass] INT(2),"
                + "[classId] CHAR(36)," + "[studentId] CHAR(36)" + ");");

        // Type names are matched without regard to case, so inT(2) gets INTEGER affinity like
        // INT(2). studentId as VARCHAR(36) and userId as CHAR(36) both get TEXT affinity and are
        // stored the same way.
        db.execSQL("CREATE TABLE [Childinfo] ("
                + "[birthday] VARCHAR(30), " + " [isMain] inT(2), "
                + "  [relationName] VARCHAR(20),"
                + " [studentHeader] VARCHAR(200), "
                + "  [studentId] VARCHAR(36), " + " [studentName] VARCHAR(40), "
                + "  [studentSex] VARCHAR(10), " + " [userHeader] VARCHAR(200), "
                + "  [userId] CHAR(36)" + ");");

        // isActive has TEXT affinity while isFirst has INTEGER affinity. In a comparison such as
        // isActive = 1, SQLite applies the column's TEXT affinity to the literal, so it still
        // matches a stored "1". startDate, declared VARBINARY, gets NUMERIC affinity, like
        // VideoInfo.thumbnail.
        db.execSQL("CREATE TABLE [StudentClassInfo] ( "
                + "[classIdField] CHAR(36),"
                + " [classNameField] VARCHAR(40),"
                + " [endDate] VARCHAR(30)," + "[gradeLevel] INT(2),"
                + " [isActive] VARCHAR(2)," + " [isFirst] INT(2),"
                + "[schoolId] VARCHAR(36)," + "[startDate] VARBINARY(36)"
                + ");");
        // 老师
        db.execSQL("CREATE TABLE [CourseInfo] ("
                + "[classNameField] CHAR(36)," + "[courseDate] VARCHAR(30),"
                + "[courseRecordId] CHAR(36)," + "[coursewareId] CHAR(36),"
                + "[coursewareName] VARCHAR(100)," + "[gradeName] VARCHAR(20),"
                + "[subjectName] VARCHAR(100)," + "[themePath] VARCHAR(200)"
                + ");");

        // classIdField and classNameField use the same names as in claaAlbumInfo and
        // StudentClassInfo. Joins between these tables rely on matching names and values, since no
        // constraint enforces them.
        db.execSQL("CREATE TABLE [SemesterInfo] (" + "[classIdField] CHAR(36),"
                + "[classNameField] VARCHAR(100), " + "[endDate] VARCHAR(30),"
                + "[semesterId] CHAR(36), " + "[semesterName] VARCHAR(100),"
                + "[startDate] VARCHAR(30)" + ");");
        // 教育咨询
        db.execSQL("CREATE TABLE [ConsultantNew] ("
                + "[id] CHAR(36)," + "[question] VARCHAR(1000), "
                + "[headerImg] VARCHAR(200)," + "[collectionNum] VARCHAR(3), "
                +"[answerNum] VARCHAR(3),"+ "[isHaveExpert] VARCHAR(1)," + "[isAnonymous] VARCHAR(1),"
                + "[isMy] VARCHAR(1)" + ");");
        // This table has the same column list as ConsultantNew, as do MyQuestion, MyAnswer and
        // MyCollection. A column added to one of them by a migration must also be added to each of
        // the others that reads rows the same way.
        db.execSQL("CREATE TABLE [ConsultantSelect] ("
                + "[id] CHAR(36)," + "[question] VARCHAR(1000), "
                + "[headerImg] VARCHAR(200)," + "[collectionNum] VARCHAR(3), "
                +"[answerNum] VARCHAR(3)," + "[isHaveExpert] VARCHAR(1)," + "[isAnonymous] VARCHAR(1),"
                + "[isMy] VARCHAR(1)" + ");");
        // This is the same eight-column layout as ConsultantNew. isMy, isAnonymous and
        // isHaveExpert are one-character text, not integers.
        db.execSQL("CREATE TABLE [MyQuestion] ("
                + "[id] CHAR(36)," + "[question] VARCHAR(1000), "
                + "[headerImg] VARCHAR(200)," + "[collectionNum] VARCHAR(3), "
                +"[answerNum] VARCHAR(3)," + "[isHaveExpert] VARCHAR(1)," + "[isAnonymous] VARCHAR(1),"
                + "[isMy] VARCHAR(1)" + ");");
        // This is again the same layout. collectionNum and answerNum are VARCHAR(3), so they come
        // back as strings and compare as text.
        db.execSQL("CREATE TABLE [MyAnswer] ("
                + "[id] CHAR(36)," + "[question] VARCHAR(1000), "
                + "[headerImg] VARCHAR(200)," + "[collectionNum] VARCHAR(3), "
                +"[answerNum] VARCHAR(3)," + "[isHaveExpert] VARCHAR(1)," + "[isAnonymous] VARCHAR(1),"
                + "[isMy] VARCHAR(1)" + ");");
        // This is the last of the five identically shaped tables.
        db.execSQL("CREATE TABLE [MyCollection] ("
                + "[id] CHAR(36)," + "[question] VARCHAR(1000), "
                + "[headerImg] VARCHAR(200)," + "[collectionNum] VARCHAR(3), "
                +"[answerNum] VARCHAR(3)," + "[isHaveExpert] VARCHAR(1)," + "[isAnonymous] VARCHAR(1),"
                + "[isMy] VARCHAR(1)" + ");");
        //教育资讯
        db.execSQL("CREATE TABLE [EducationNews] ("
                + "[TitleId] CHAR(36)," + "[NewsId] CHAR(36),"
                + "[Title] VARCHAR(200)," + " [Summary] VARCHAR(500),"
                + "[Banner] VARCHAR(200)," + " [CoverImg] VARCHAR(500),"
                + "[NewsStyle] INT(2)," + "[CommentNum] INT(200),"
                + "[NewsUrl] VARCHAR(200)," + "[ActiveDate] VARCHAR(36),"
                + "[ViewNum] INT(3),"
                + "[studentId] CHAR(36)"
                + ")");
        //教育资讯首页
        db.execSQL("CREATE TABLE [EducationTitle] ("
                + "[Id] CHAR(36)," + "[DicName] VARCHAR(200),"
                + " [Tag] VARCHAR(500),"
                + "[studentId] CHAR(36)"
                + ")");

        // This table has the EducationNews columns minus ViewNum. Code that copies rows between
        // the two must leave out or supply that column.
        db.execSQL("CREATE TABLE [EducationHomeNews] ("
                + "[TitleId] CHAR(36)," + "[NewsId] CHAR(36),"
                + "[Title] VARCHAR(200)," + " [Summary] VARCHAR(500),"
                + "[Banner] VARCHAR(200)," + " [CoverImg] VARCHAR(500),"
                + "[NewsStyle] INT(2)," + "[CommentNum] INT(200),"
                + "[NewsUrl] VARCHAR(200)," + "[ActiveDate] VARCHAR(36),"
                + "[studentId] CHAR(36)"
                + ")");

        //workbook
        db.execSQL("CREATE TABLE [WorkbookFile] ("
                + "[id] CHAR(36)," + "[bookId] CHAR(36),"
                + " [studentId] CHAR(36),"
                + "[fileName] CHAR(100)," + "[filePath] VARCHAR(200),"
                + "[fileType] INT(1)," + "[adderId] CHAR(36),"
                + "[moodId] CHAR(36)," + "[resourcesType] INT(2),"
                + "[intro] VARCHAR(200)," + "[orderNum] INT(1)"
                + ")");

        //praiseListModel
        db.execSQL("CREATE TABLE [PraiseUserNameList] ("
                + "[name] VARCHAR(50)," + "[moodId] CHAR(36)"
                + ")");

        //communicationList
        db.execSQL("CREATE TABLE [CommunicationList] ("
                + "[groupId] VARCHAR(36),"
                + " [hxId] VARCHAR(40),"
                + "[chatRoomName] VARCHAR(50)," + " [logo] VARCHAR(200),"
                + "[unReadNum] CHAR(5),"
                + "[studentId] CHAR(36)"
                + ")");
        //userInfo
        db.execSQL("CREATE TABLE [UserInfo] ("
                + "[userId] CHAR(36)," + "[userName] VARCHAR(50),"
                + "[userPhone] CHAR(11)," + "[userPhoto] VARCHAR(200),"
                + "[userAccount] VARCHAR(20),"
                + "[userPwd] VARCHAR(20)"
                + ")");

        // noticeId is also the first column of LinkModel, which is the only shared column that
        // could relate links to a notice. goodNum and commentNum have INTEGER affinity and can be
        // incremented in SQL.
        db.execSQL("CREATE TABLE [NoticeModel] ("
                + "[noticeId] CHAR(36)," + "[senderId] CHAR(36),"
                + "[senderName] VARCHAR(80) ,"
                + "[senderPhoto] VARCHAR(200),"
                + "[title] VARCHAR(200),"
                + "[content] VARCHAR(300)," + "[goodNum] INT(3),"
                + "[commentNum] INT(3)," + "[addDate] VARCHAR(100),"
                + "[isAllowComment] INT(1)," + "[isGood] INT(1),"
                + "[noticeType] INT(1),"
                + "[studentId] CHAR(36)"
                + ")");
        //链接模型
        db.execSQL("CREATE TABLE [LinkModel] ("
                + "[noticeId] CHAR(36)," + "[linkTitle]  VARCHAR(80) ,"
                + "[linkLogo] VARCHAR(200)," + "[linkUrl] VARCHAR(200)"
                + ")");

        // className is declared VARCHAR(10), but SQLite stores longer names in full. isComplete
        // and isPay are INTEGER-affinity flags.
        db.execSQL("CREATE TABLE [WorkbookListModel] ("
                + "[classId] CHAR(36)," + "[className] VARCHAR(10),"
                + "[bookId] CHAR(36)," + "[bookName] VARCHAR(80) ,"
                + "[coverImg] VARCHAR(200)," + "[intro] VARCHAR(200),"
                + "[attendStudentNum] INT(3)," + "[fileNum] INT(3),"
                + "[addDate] VARCHAR(30)," + "[isComplete] INT(1),"
                + "[isPay] INT(1)," + "[adderName] VARCHAR(30),"
                + "[studentId] CHAR(36)"
                + ")");
        //addFileIntro model
        db.execSQL("CREATE TABLE [addFileIntroModel] ("
                + "[bookId] CHAR(36)," + "[studentId] CHAR(36),"
                + "[intro] VARCHAR(110),"
                + "[moodId] CHAR(36)"
                + ")");
        //videoModel
        db.execSQL("CREATE TABLE [videoModel] ("
                + "[moodId] CHAR(36)," + "[id] CHAR(36),"
                + "[videoName] CHAR(70),"
                + "[thumbnail] VARCHAR(150),"
                + "[mp4Url] VARCHAR(150),"
                + "[des] VARCHAR(150)," + "[isFavorite] INT(1),"
                + "[isManage] INT(1)," + "[addDate] VARCHAR(50),"
                + "[adderId] CHAR(36)"
                + ")");
        // blog
        db.execSQL("CREATE TABLE [AddBlogModel] ("
                + "[groupId] CHAR(36)," + "[id] CHAR(36),"
                + "[title] VARCHAR(30),"
                + "[templateId] CHAR(36),"
                + "[coverImg] VARCHAR(200),"
                + "[studentId] CHAR(36)," + "[adderId] CHAR(36),"
                + "[musicPath] VARCHAR(200)," + "[isEdit] INT(1)"
                + ")");

        // blogId holds the id of an AddBlogModel row, and groupId repeats that row's groupId.
        // Nothing enforces either link, and orderNum is the only column that can set the order of
        // sections within a blog.
        db.execSQL("CREATE TABLE [AddSectionModel] ("
                + "[groupId] CHAR(36)," + "[id] CHAR(36),"
                + "[blogId] CHAR(36),"
                + "[sourceType] INT(1),"
                + "[content] VARCHAR(250),"
                + "[filePath] VARCHAR(200)," + "[orderNum] INT(3),"
                + "[addDate] VARCHAR(200)," + "[thumbnail] VARCHAR(200)"
                + ")");
        //AddLetterAndShoot model
        db.execSQL("CREATE TABLE" +
                "[AddLetterShoot] (" +
                "[groupId] CHAR(36)," +
                "[id] CHAR(36)," +
                "[content] TEXT," +
                "[PhotoPath] CHAR(50)," +
                "[UserId] CHAR(36)," +
                "[StudentId] CHAR(36)," +
                "[IsPublic] INT(2)," +
                "[StyleName] CHAR(30)," +
                "[isChange] INT(2)" +
                ")");

        // groupId matches the groupId column in AddBlogModel, AddSectionModel, AddLetterShoot,
        // addTaskShareModel, addDynamicAlbumModel and addDAPhotoModel. uploadType is a plain
        // integer whose meaning is set by the code that inserts the row.
        db.execSQL("CREATE TABLE" +
                "[uploadTask] (" +
                "[groupId] CHAR(36)," +
                "[uploadType] INT(2)" +
                ")");
        // "CHAR (36)" with a space is still parsed as a type with a length, giving TEXT affinity.
        // Content is TEXT with no declared length.
        db.execSQL("CREATE TABLE" +
                "[addTaskShareModel] (" +
                "[groupId] CHAR(36)," +
                "[ShareId] CHAR (36)," +
                "[Content] TEXT," +
                "[SignId] CHAR(36)," +
                "[TaskId] CHAR(36)," +
                "[UserId] CHAR(36)," +
                "[StudentId] CHAR(36)" +
                ")");

        // isPublic and isEdit are INTEGER-affinity flags. groupId carries the same grouping column
        // as uploadTask.
        db.execSQL("CREATE TABLE" +
                "[addDynamicAlbumModel] (" +
                "[groupId] CHAR(36)," +
                "[id] CHAR(36)," +
                "[title] VARCHAR(40)," +
                "[templateId] CHAR(36)," +
                "[userId] CHAR(36)," +
                "[studentId] CHAR(36)," +
                "[isPublic] INT(1)," +
                "[isEdit] INT(1)" +
                ")");
        // Photo rows link to an album only through groupId and id, and orderNum is the only order
        // within a group.
        db.execSQL("CREATE TABLE" +
                "[addDAPhotoModel] (" +
                "[groupId] CHAR(36)," +
                "[id] CHAR(36)," +
                "[photoPath] VARCHAR(150)," +
                "[thumbnail] VARCHAR(150)," +
                "[orderNum] INT(2)" +
                ")");
        //老师
        //作业列表模型
        db.execSQL("CREATE TABLE"+
                " [studentWorkbookInforModel](" +
                "[BookId] VARCHAR(36)," +
                "[BookName] VARCHAR(200)," +
                "[BookIntro] VARCHAR(200)," +
                "[BookCoverImg] VARCHAR(100)," +
                "[TeacherName] VARCHAR(100)," +
                "[BookDate] VARCHAR(100)," +
                "[AttendNum] INT(5)," +
                "[ClassId] VARCHAR(36)," +
                "[ClassName] VARCHAR(20)," +
                "[isComplete] INT(2)," +
                "[isPlay] INT(2)" +
                ")");
        //作业独立文件模型
        db.execSQL("CREATE TABLE" +
                " [workbookFileModel] (" +
                "[BookId]  VARCHAR(36),"+
                "[FileId] VARCHAR(36),"+
                "[FileType] INT(2)," +
                "[FilePath] VARCHAR(200),"+
                "[Thumbnail] VARCHAR(200)," +
                "[SourceType]INT(2)," +
                "[FileIntro] VARCHAR(200),"+
                "[StduentId] VARCHAR(36),"+
                "[StudentName] VARCHAR(100),"+
                "[StudentHeader] VARCHAR(200),"+
                "[AddDate] VARCHAR(100)"+
                ")");
        //作业写评语模型,当一个文件存在多条评语的情况下
        db.execSQL("CREATE TABLE" +
                " [workbookCommentModel](" +
                "[FileId] VARCHAR(36)," +
                "[Id] VARCHAR(36)," +
                "[Content] VARCHAR(300)," +
                "[VoicePath] VARCHAR(200)," +
                "[VoiceSecond] INT(5)," +
                "[TeacherName]VARCHAR(100)" +
                ")");

        // exchangeName is declared int here, while routeKey is text. The same exchangeName,
        // routeKey and isDontDisturb trio reappears in chat_listener_model, contactModel and
        // recent_messageModel.
        db.execSQL("CREATE TABLE [chatRoomListModel](\n" +
                "  [id] varchar(36), \n" +
                "  [chatRoomName] varchar(200), \n" +
                "  [logo] varchar(200), \n" +
                "  [groupType] int(2), \n" +
                "  [isAdmin] int(1), \n" +
                "  [exchangeName] int(2), \n" +
                "  [routeKey] varchar(200), \n" +
                "  [isDontDisturb] int(1), \n" +
                "  [isAateYou] INT(1));");

        // SQLite matches column names without regard to case, so IsDontDisturb here is read by the
        // same queries that use isDontDisturb in the other chat tables.
        db.execSQL("CREATE TABLE [chat_listener_model](\n" +
                "  [id] VARCHAR(36), \n" +
                "  [exchangeName] INT(2), \n" +
                "  [routeKey] VARCHAR(50), \n" +
                "  [IsDontDisturb] INT(1));");
        //联系人模型
        db.execSQL("CREATE TABLE [contactModel](\n" +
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
        // Only isReading has a default, so a message inserted without it counts as 0. Every other
        // omitted column is NULL. utcTimestamp is declared DOUBLE and gets REAL affinity, so an
        // inserted integer such as 5 reads back as 5.0.
        db.execSQL("CREATE TABLE [chat_messageModel](\n" +
                //消息id
                "  [id] varchar(36), \n" +
                //消息对应的chat_route_key
                "  [chat_route_key] varchar(50), \n" +
                //消息发送者id
                "  [senderId] varchar(36), \n" +
                //消息发送者name
                "  [sendName] varchar(200), \n" +
                //消息发送者头像
                "  [senderHeader] varchar(200), \n" +
                //消息发送者对应的route_key
                "  [senderRouteKey] VARCHAR(50), \n" +
                //消息接收者id
                "  [receiveId] varchar(36), \n" +
                //消息接收者name
                "  [receiveName] varchar(36), \n" +
                //消息接收者对应的route_key
                "  [receiveRouteKey] VARCHAR(50), \n" +
                //消息类型[1:文字；2:图片；3:语音；4:视频]
                "  [messageType] int(2), \n" +
                //消息内容
                "  [messageContent] TEXT, \n" +
                //文件url(图片或视频的缩略图)
                "  [thumbnail] varchar(200), \n" +
                //文件url(图片原图、音频及视频源文件都使用此路径访问)
                "  [fileUrl] varchar(200), \n" +
                //语音长度
                "  [voiceLength] int(20), \n" +
                //消息内容[0:暂未接入对方回复;1:对方已在对话窗口中,回复正常发送的消息;2:对方未开通微信、暂无法显示对方回复内容;3:对方不在对话窗口,回复消息发送者]
                "  [contentType] int(2), \n" +
                //消息发送时间
                "  [sendTime] varchar(30), \n" +
                //UTC时间戳
                "  [utcTimestamp] DOUBLE(100), \n" +
                //是否是接收方[0:否;1:是]
                "  [isRecive] int(1), \n" +
                //是否已读[0:未读;1:已读]
                "  [isReading] INT(1) DEFAULT 0, \n" +
                //语音是否播放过[0:没有播放;1:已播放]
                "  [isPlay] INT(2), \n" +
                //家长id
                "  [relationId] VARCHAR(36), \n" +
                //是否是@我的消息[0:否;1:是]
                "  [isAateMe] INT(1), \n" +
                //是否已删除[0:否;1:是]
                "  [isDel] INT(1));");

        // chatId, chatRoomName, logo and routeKey get their DEFAULT when an insert omits them,
        // while the integer flags and relationId are left NULL. Queries that test those flags with
        // = 0 do not match NULL rows.
        db.execSQL("CREATE TABLE [recent_messageModel](\n" +
                //群聊id
                "  [chatId] VARCHAR(36) DEFAULT \"\", \n" +
                //聊天室名字
                "  [chatRoomName] VARCHAR(200) DEFAULT \"\", \n" +
                //群聊logo
                "  [logo] VARCHAR(200) DEFAULT \"\", \n" +
                //接收消息类型[1:广播模式；2:点对点广播模式]
                "  [exchangeName] INT(2), \n" +
                //在单对单通信中，用户ID即为routeKey；在群聊中，群聊ID即为routeKey
                "  [routeKey] VARCHAR(200) DEFAULT \"\", \n" +
                //是否关闭消息提醒[0:否;1:是]
                "  [isDontDisturb] INT(1), \n" +
                //是否是群聊[0:否;1:是]
                "  [isGroup] INT(1), \n" +
                //家长id(方便每次账号切换时,都可以根据relationId来加载相应的聊天室列表和联系人以及聊天记录等信息)
                "  [relationId] VARCHAR(36), \n" +
                //是否有@你[0:否;1:是]
                "  [isAateYou] INT(1));");

        // VARCHAR with no length still gets TEXT affinity. ACTIVITY_DATE and RECORD_CONTENT
        // therefore hold strings of any size.
        db.execSQL("CREATE TABLE [AddRecordModel](\n" +
                "  [ID] VARCHAR(36), \n" +
                "  [ACTIVITY_ID] VARCHAR(36), \n" +
                "  [ACTIVITY_DATE] VARCHAR, \n" +
                "  [RECORD_CONTENT] VARCHAR, \n" +
                "  [CLASS_ID] VARCHAR(36), \n" +
                "  [PARENT_ID] VARCHAR(36), \n" +
                "  [STUDENT_ID] VARCHAR(36), \n" +
                "  [GROUP_ID] VARCHAR(36))");

        // ADD_RECORD_ID uses the same id format as AddRecordModel.ID. A record's levels are found
        // by matching these values, since no foreign key joins them.
        db.execSQL("CREATE TABLE [LevelModel](\n" +
                "  [ID] VARCHAR(36), \n" +
                "  [LEVEL] INT(2), \n" +
                "  [LEVEL_NAME] VARCHAR, \n" +
                "  [FIELD_ID] VARCHAR(36), \n" +
                "  [APPRAISE_ITEM_ID] VARCHAR(36), \n" +
                "  [ADD_RECORD_ID] VARCHAR(36))");

        // There is no key or unique constraint, so saving the same search text twice stores two
        // rows. Removing duplicates is left to the code that writes or reads the table.
        db.execSQL("CREATE TABLE [ClassRecordSearch](\n" +
                "  [SEARCH_CONTENT] VARCHAR, \n" +
                "  [SEARCH_DATE] VARCHAR);");

        // This is the only table built directly in this method with a primary key. A second insert
        // with an existing ID fails with a constraint error unless the caller chooses a conflict
        // strategy. Because ID is VARCHAR, it is not an alias of rowid and gets its own unique
        // index. VIDEO_CACHE_TYPE is NOT NULL, so an insert that omits it fails.
        db.execSQL("CREATE TABLE [FileCacheTable](\n" +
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

        // These helper calls run after the inline tables and inside the same onCreate transaction.
        // They must create whatever tables the migrations add through DbTaskTableCreate on
        // upgraded installs.
        DbTaskTableCreate.createAddHomeworkModel(db);// 创建作业内容回复的表
        DbTaskTableCreate.createTaskFileModel(db);// 创建作业提交文件时的表
        DbTaskTableCreate.createNoticeDynamicModel(db);
        DbTaskTableCreate.createAccessoryDynamicModel(db);// 附件动态表
        DbTaskTableCreate.createAddLessonView(db);// 课程回复的本地内容表
        DbTaskTableCreate.createAddYBFileModel(db); //创建约班的附件和图片表
        // The _29_30 suffix names the same version step as MigrationHelper.Migration_29_30. A
        // fresh install gets this table here, and an upgraded one gets its tables through
        // onUpgrade.
        DbTaskTableCreate.videoCoverModel_29_30(db);//创建视频上传的封面缓存表
        // This is the last builder, named for the 30_31 step, which is the final one registered in
        // onUpgrade. A schema change for a version above 31 needs its own call here as well as its
        // own migration.
        DbTaskTableCreate.createCallerTables_30_31(db);//其他调用方的纪念册、批量下载、旧版交流表

    }

    /**
     * SQLiteOpenHelper calls this when the stored version is below 31, passing the stored version
     * as oldVersion and CurrentVersion as newVersion. For an install at version 28, the steps
     * needed are Migration_28_29, Migration_29_30 and Migration_30_31, which findMigrationPath
     * must select from the container.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A new container is built and filled on each call. It lives only for this upgrade, so no
        // state carries over between opens.
        MigrationContainer container = new MigrationContainer();
        // Each step from 1 to CurrentVersion needs an entry in this list. Bumping CurrentVersion
        // without adding Migration_31_32 here leaves version 31 installs without the new schema
        // change.
        container.addMigrations(
                MigrationHelper.Migration_1_2,
                MigrationHelper.Migration_2_3,
                MigrationHelper.Migration_3_4,
                MigrationHelper.Migration_4_5,
                MigrationHelper.Migration_5_6,
                MigrationHelper.Migration_6_7,
                MigrationHelper.Migration_7_8,
                MigrationHelper.Migration_8_9,
                MigrationHelper.Migration_9_10,
                MigrationHelper.Migration_10_11,
                MigrationHelper.Migration_11_12,
                MigrationHelper.Migration_12_13,
                MigrationHelper.Migration_13_14,
                MigrationHelper.Migration_14_15,
                MigrationHelper.Migration_15_16,
                MigrationHelper.Migration_16_17,
                MigrationHelper.Migration_17_18,
                MigrationHelper.Migration_18_19,
                MigrationHelper.Migration_19_20,
                MigrationHelper.Migration_20_21,
                MigrationHelper.Migration_21_22,
                MigrationHelper.Migration_22_23,
                MigrationHelper.Migration_23_24,
                MigrationHelper.Migration_24_25,
                MigrationHelper.Migration_25_26,
                MigrationHelper.Migration_26_27,
                MigrationHelper.Migration_27_28,
                MigrationHelper.Migration_28_29,
                MigrationHelper.Migration_29_30,
                MigrationHelper.Migration_30_31
        );

        // The loop below runs migrations in the order this list holds them. Each step assumes the
        // schema left by the step before it.
        List<Migration> migrationList = container.findMigrationPath(oldVersion, newVersion);
        // When no path is found, the loop is skipped and onUpgrade returns normally, so
        // SQLiteOpenHelper still records newVersion.
        if (migrationList != null && migrationList.size() > 0) {
            for (Migration migration : migrationList) {
                try {
                    // All steps run on the same db inside the transaction that SQLiteOpenHelper
                    // opened for onUpgrade, so their changes are committed together when this
                    // method returns.
                    migration.migrate(db);
                } catch (Exception e) {
                    // A step that throws is logged, and the loop moves on to the next step.
                    // Because the exception does not leave onUpgrade, the transaction commits and
                    // the new version is stored, so the next open does not run that step again.
                    e.printStackTrace();
                }
            }
        }
    }
}
