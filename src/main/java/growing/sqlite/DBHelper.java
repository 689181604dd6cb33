/*
 * Creates and migrates the app's local SQLite file GROWINGDB.db through Android's
 * SQLiteOpenHelper. Callers get one shared helper from getInstance. When that helper first opens
 * the file, the framework calls either onCreate, which builds every table in its version-23 layout
 * for a new file, or onUpgrade, which replays numbered migration steps from the stored version up
 * to 23. Four task tables are created and migrated through DbTaskTableCreate rather than written
 * out here. The schema is spelled out twice, once per path, so a table or column added to one path
 * has to be added to the other.
 */
package growing.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import growing.familytasks.sqliteDal.DbTaskTableCreate;

/**
 * SQLiteOpenHelper picks the hook by comparing the version stored in the file with the one passed
 * to super. A stored 0 leads to onCreate and a lower number leads to onUpgrade. The new version is
 * written only after the hook returns, inside the same transaction, so a statement that throws
 * rolls the whole hook back and leaves the old version in place.
 */
public class DBHelper extends SQLiteOpenHelper   {
	
	/**
	 * Schema version handed to SQLiteOpenHelper, which arrives as newVersion in onUpgrade. Raising
	 * it makes every existing install run onUpgrade once. The cases there count steps back from
	 * this value, so raising it by one means the new step must become case 1 and every existing
	 * case number must go up by one; otherwise the old steps would run against the wrong starting
	 * schema.
	 */
	private  static int CurrentVersion=23;
	/**
	 * Shared helper built lazily by getInstance. volatile is what makes the unlocked first check
	 * there correct under the Java memory model: without it, another thread could see a non-null
	 * reference before the constructor's writes are visible.
	 */
	private volatile static DBHelper uniqueInstance;


	/**
	 * Only records the file name, the version and the default cursor factory (null). The file is
	 * opened, and onCreate or onUpgrade run, on the first getWritableDatabase or
	 * getReadableDatabase call, not here. getInstance caches one instance, but calling this
	 * constructor directly yields a separate helper on the same file.
	 */
	public DBHelper(Context context) {				
		super(context, "GROWINGDB.db", null, CurrentVersion);
	}

		/**
		 * Double-checked lazy initialisation. The Context passed by whichever call builds the
		 * helper is kept for the life of the process, and the argument of every later call is
		 * ignored.
		 */
		public static DBHelper getInstance (Context context){   
				// Fast path without locking once the helper exists, so calls after the first one
				// return here.
				if(uniqueInstance==null){   
					synchronized(DBHelper.class){   
						// Second check under the class lock, so that two threads which both saw
						// null above still build only one helper. The second thread to enter finds
						// the first thread's instance and skips construction.
						if (uniqueInstance == null)  {   	
							uniqueInstance = new DBHelper(context);   
						}  
					}  
				}  
				return uniqueInstance;   
		} 
	 
	/**
	 * Runs once, for a file whose stored version is 0, and builds the whole current schema in one
	 * pass. Each statement is a plain CREATE TABLE without IF NOT EXISTS, so a table that already
	 * exists makes execSQL throw and rolls the creation back. Only FileCacheTable has a key; every
	 * other table accepts duplicate and null rows. Sizes such as VARCHAR(200) or INT(2) are not
	 * enforced by SQLite and only choose a type affinity.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// 发表日志
		db.execSQL("CREATE TABLE [AddHomeMood] ("
				+ "[moodId] CHAR(36),"
				+ "[albumId] CHAR(36),"
				+ "[content] VARCHAR(400)," 
				+ "[isprivate] INT(2),"
				+ "[studentId] CHAR(36),"
				+ "[userId] CHAR(36),"					
				+ "[addtype] INT(2),"
				+ "[classId] CHAR(36),"						
				+ "[semesterId] CHAR(36))");

		// Holds one row per file, with local and server paths and upload flags. onUpgrade case 1
		// appends isWaitWifi to older databases, so the column exists on both paths; any new
		// column here needs a matching ALTER there.
		db.execSQL("CREATE TABLE [UploadreSources] ("
				+ "[fileId] CHAR(36),"
				+ "[fileName] VARCHAR(200),"
				+ "[serverpath] VARCHAR(300),"
				+ "[localpath] VARCHAR(600), " 
				+ " [latitude] VARCHAR(100), "
				+ " [longitude] VARCHAR(100), "
				+ " [shootDate] VARCHAR(50),"
				+ "[moodid] CHAR(36),"
				+ "[uploadtype] INT(2),"
				+ "[uploadFileType] INT(2),"
				+ "[serverName] VARCHAR(50),"
				+"[fileSeize] VARCHAR(50),"
				+"[isUpload] int(2),"
				+"[isWaitWifi] CHAR(1)"
				+")");
		
		// GUID(36) and DATE match none of SQLite's affinity keywords, so both columns get NUMERIC
		// affinity: text that reads as a number, such as '123', is stored as the integer 123. The
		// trailing studentId is the column that case 11 appends for older databases.
		db.execSQL("CREATE TABLE [DynamicInfo] ("
				+ "[addDate] DATE," 
				+ "[commentNum] INT(3),"
				+ "[content] VARCHAR(900),"
				+ "[dynamicId] GUID(36)," 
				+ "[dynamicTitle] VARCHAR(200),"
				+ "[dynamicType] INT(2)," 
				+ "[isAllowComment] INT(2)," 
				+ "[isManage] INT(2),"
				+ "[isPraise] INT(2)," 
				+ "[isPrivate] INT(2)," 
				+ " [praiseCount] INT(3)," 										
				+ "[senderId] GUID(36),"
				+ "[senderName] VARCHAR(40),"
				+ " [senderPhoto] VARCHAR(100),"
				+ "[showStatus] INT(2)," 	
				+ "[isAll] INT(2),"
				+ "[studentId] CHAR(36)"
				+");");
		
		db.execSQL("CREATE TABLE [FoodInfo] (" 
				+ "[id] CHAR(36),"
				+ " [displayName] VARCHAR(100),"
				+ "[moodid] CHAR(36),"
				+ "[foodDate] VARCHAR(30)" 
				+");");
		
		db.execSQL("CREATE TABLE [FoodDayInfo] (" 
  				+ "[dayName] VARCHAR(30),"
  				+ "[foodDate] VARCHAR(36)" 
  		+");");		
		
		db.execSQL("CREATE TABLE [PhotoInfo]("
  				+ "[addDate] VARCHAR(30)," 
  				+ "[adderId] CHAR(36)," 
  				+ "[des] VARCHAR(200)," 
  				+ "[id] CHAR(36)," 
  				+ " [isFavorite] INT(2)," 
  			    + "[isManage] INT(2)," 
  				+ "[photoName] VARCHAR(200)," 
  				+ "[photoPath] VARCHAR(200)," 
  				+ "[thumbnail] VARCHAR(200)," 
  				+ "[moodid] CHAR(36),"
  				+ "[albumid] CHAR(36)"
  				+");");
		
		
		// thumbnail is declared VARBINARY(200). That type contains none of SQLite's affinity
		// keywords, so the column gets NUMERIC affinity rather than BLOB or TEXT.
		db.execSQL("CREATE TABLE [VideoInfo] ("
  				+ "[addDate] VARCHAR(30),"
  				+"   [adderId] CHAR(36),"
  				+ " [des] VARCHAR(300),"
  				+ "  [flvUrl] VARCHAR(200),"
  				+ "[id] CHAR(36)," 
  				+ "[isFavorite] INT(2)," 
  				+ "[isManage] INT(2)," 
  				+ "[mp4Url] VARCHAR(200)," 
	    		+ "[thumbnail] VARBINARY(200)," 
		  		+ "[videoName] VARCHAR(50)," 		
     			+ "[moodid] CHAR(36),"
	    	   + "[albumid] CHAR(36)"
  				+");");
		// The table name claaAlbumInfo is used exactly as written. Its studentId is the column
		// that case 11 adds on upgrade.
		db.execSQL("CREATE TABLE [claaAlbumInfo] ("							
  				+ "[classIdField] CHAR(36)," 
  				+ " [classNameField] VARCHAR(100)," 
  				+ "[studentId] CHAR(36)"
  				+");");
		// photoNum and videoNum are VARCHAR(5), so they have TEXT affinity and compare as strings:
		// '10' sorts before '9'. studentId is added to older files by case 11.
		db.execSQL("CREATE TABLE [AlbumInfo] (" 	
				+ "[adderId] CHAR(36)," 
				+ " [albumId] CHAR(36),"
				+ "[albumName] VARCHAR(100)," 
				+ "[coverImg] VARCHAR(200)," 
				+ "[des] VARCHAR(300)," 
				+ " [isManage] INT(2)," 
				+ " [photoNum] VARCHAR(5)," 
				+ "[videoNum] VARCHAR(5),"
				+ " [isClass] INT(2)," 
				+ "[classId] CHAR(36),"
				+ "[studentId] CHAR(36)"
				+");");						
			db.execSQL("CREATE TABLE [Childinfo] ("
			+ "[birthday] VARCHAR(30)," 
			+ "  [isMain] inT(2)," 
			+ "   [relationName] VARCHAR(20),"
			+ " [studentHeader] VARCHAR(200)," 
			+ "  [studentId] VARCHAR(36)," 
			+ "  [studentName] VARCHAR(40)," 
			+ "  [studentSex] VARCHAR(10)," 
			+ " [userHeader] VARCHAR(200)," 
			+ "  [userId] CHAR(36)"
		    +");");		
			// startDate is VARBINARY and gets NUMERIC affinity, while endDate is VARCHAR and gets
			// TEXT affinity. The two date columns of one row can therefore end up stored with
			// different types.
			db.execSQL("CREATE TABLE [StudentClassInfo] ("							
					+ " [classIdField] CHAR(36),"
					+ " [classNameField] VARCHAR(40),"
					+ " [endDate] VARCHAR(30)," 	
					+ "[gradeLevel] INT(2),"
					+ " [isActive] VARCHAR(2),"
					+ " [isFirst] INT(2)," 	
					+ "[schoolId] VARCHAR(36),"
					+ " [startDate] VARBINARY(36)"
					+");");						
			      db.execSQL("CREATE TABLE [CourseInfo] ("
					+ "[classNameField] CHAR(36)," 
					+ " [courseDate] VARCHAR(30)," 
					+ "[courseRecordId] CHAR(36)," 
					+ " [coursewareId] CHAR(36),"
					+ "[coursewareName] VARCHAR(100)," 
					+ " [gradeName] VARCHAR(20)," 
					+ " [subjectName] VARCHAR(100)," 
					+ " [themePath] VARCHAR(200)"
				+");");	
					db.execSQL("CREATE TABLE [SemesterInfo] ("
					+ "[classIdField] CHAR(36),"
					+ "[classNameField] VARCHAR(100),"
					+ " [endDate] VARCHAR(30)," 
					+ "[semesterId] CHAR(36)," 
					+ " [semesterName] VARCHAR(100)," 
					+ " [startDate] VARCHAR(30)"
				+");");
					// The five tables from here to MyCollection share an identical column list,
					// and case 22 creates all of them together on upgrade. Counts such as
					// answerNum and collectionNum are VARCHAR(3), so they hold text and compare as
					// text.
					db.execSQL("CREATE TABLE [ConsultantNew] ("
							+ "[id] CHAR(36),"
							+ "[question] VARCHAR(1000),"
							+ " [headerImg] VARCHAR(200)," 
							+ "[collectionNum] VARCHAR(3)," 
							+ " [answerNum] VARCHAR(3)," 
							+ " [isHaveExpert] VARCHAR(1)," 
							+ " [isAnonymous] VARCHAR(1)," 
							+ " [isMy] VARCHAR(1)"
						+");");
					db.execSQL("CREATE TABLE [ConsultantSelect] ("
							+ "[id] CHAR(36),"
							+ "[question] VARCHAR(1000),"
							+ " [headerImg] VARCHAR(200)," 
							+ "[collectionNum] VARCHAR(3)," 
							+ " [answerNum] VARCHAR(3)," 
							+ " [isHaveExpert] VARCHAR(1)," 
							+ " [isAnonymous] VARCHAR(1)," 
							+ " [isMy] VARCHAR(1)"
						+");");
					db.execSQL("CREATE TABLE [MyQuestion] ("
							+ "[id] CHAR(36),"
							+ "[question] VARCHAR(1000),"
							+ " [headerImg] VARCHAR(200)," 
							+ "[collectionNum] VARCHAR(3)," 
							+ " [answerNum] VARCHAR(3)," 
							+ " [isHaveExpert] VARCHAR(1)," 
							+ " [isAnonymous] VARCHAR(1)," 
							+ " [isMy] VARCHAR(1)"
						+");");
					db.execSQL("CREATE TABLE [MyAnswer] ("
							+ "[id] CHAR(36),"
							+ "[question] VARCHAR(1000),"
							+ " [headerImg] VARCHAR(200)," 
							+ "[collectionNum] VARCHAR(3)," 
							+ " [answerNum] VARCHAR(3)," 
							+ " [isHaveExpert] VARCHAR(1)," 
							+ " [isAnonymous] VARCHAR(1)," 
							+ " [isMy] VARCHAR(1)"
						+");");
					db.execSQL("CREATE TABLE [MyCollection] ("
							+ "[id] CHAR(36),"
							+ "[question] VARCHAR(1000),"
							+ " [headerImg] VARCHAR(200)," 
							+ "[collectionNum] VARCHAR(3)," 
							+ " [answerNum] VARCHAR(3)," 
							+ " [isHaveExpert] VARCHAR(1)," 
							+ " [isAnonymous] VARCHAR(1)," 
							+ " [isMy] VARCHAR(1)"
						+");");
					// An upgraded file reaches this same column order in three steps. Case 21
					// creates the table without the last two columns, case 13 appends ViewNum and
					// case 11 then appends studentId; higher cases run first.
					db.execSQL("CREATE TABLE [EducationNews] ("
							+ "[TitleId] CHAR(36),"
							+ "[NewsId] CHAR(36),"
							+ "[Title] VARCHAR(200),"
							+ " [Summary] VARCHAR(500)," 
							+ "[Banner] VARCHAR(200)," 
							+ " [CoverImg] VARCHAR(500)," 
							+ " [NewsStyle] INT(2)," 
							+ " [CommentNum] INT(200)," 
							+ " [NewsUrl] VARCHAR(200),"
							+ "[ActiveDate] VARCHAR(36),"
							+ " [ViewNum] INT(3),"
							+ "[studentId] CHAR(36)"
						+")");
					// Created on upgrade by case 21 without studentId, which case 11 appends
					// afterwards.
					db.execSQL("CREATE TABLE [EducationTitle] ("
							+ "[Id] CHAR(36),"
							+ "[DicName] VARCHAR(200),"
							+ " [Tag] VARCHAR(500),"
							+ "[studentId] CHAR(36)"
						+")");
					// Created on upgrade by case 20 without studentId, which case 11 appends.
					// Unlike EducationNews, this table has no ViewNum.
					db.execSQL("CREATE TABLE [EducationHomeNews] ("
							+ "[TitleId] CHAR(36),"
							+ "[NewsId] CHAR(36),"
							+ "[Title] VARCHAR(200),"
							+ " [Summary] VARCHAR(500)," 
							+ "[Banner] VARCHAR(200)," 
							+ " [CoverImg] VARCHAR(500)," 
							+ " [NewsStyle] INT(2)," 
							+ " [CommentNum] INT(200)," 
							+ " [NewsUrl] VARCHAR(200),"
							+ "[ActiveDate] VARCHAR(36),"
							+ "[studentId] CHAR(36)"
						+")");
					// On upgrade, case 19 creates the first nine columns and case 14 appends intro
					// and then orderNum, which gives the same order as here.
					db.execSQL("CREATE TABLE [WorkbookFile] ("
							+ "[id] CHAR(36),"
							+ "[bookId] CHAR(36),"
							+ " [studentId] CHAR(36)," 
							+ "[fileName] CHAR(100)," 
							+ " [filePath] VARCHAR(200)," 
							+ " [fileType] INT(1)," 
							+ " [adderId] CHAR(36),"
							+ " [moodId] CHAR(36),"
							+ " [resourcesType] INT(2),"
							+ " [intro] VARCHAR(200),"
							+ " [orderNum] INT(1)"
						+")");
					// Created on upgrade by case 18 with the same two columns.
					db.execSQL("CREATE TABLE [PraiseUserNameList] ("			
							+ " [name] VARCHAR(50),"
							+ " [moodId] CHAR(36)"
				    +")");
					// Created on upgrade by case 17, and studentId is appended later by case 11.
					db.execSQL("CREATE TABLE [CommunicationList] ("						
							+ " [groupId] VARCHAR(36), "
							+ " [hxId] VARCHAR(40),"
							+"[chatRoomName] VARCHAR(50), "		
							+ " [logo] VARCHAR(200),"
							+ " [unReadNum] CHAR(5),"
							+ "[studentId] CHAR(36)"
				    +")");
					// Created on upgrade by case 16 with the same column list.
					db.execSQL("CREATE TABLE [UserInfo] ("	
							+ "[userId] CHAR(36),"		
							+ " [userName] VARCHAR(50),"
							+ " [userPhone] CHAR(11),"
							+ " [userPhoto] VARCHAR(200),"
							+ " [userAccount] VARCHAR(20),"
							+ " [userPwd] VARCHAR(20)"									 	
			+")");		
					// Created on upgrade by case 15 without studentId, which case 11 appends as
					// the last column, as here.
					db.execSQL("CREATE TABLE [NoticeModel] ("						
							+ " [noticeId] CHAR(36),"
							+ "[senderId] CHAR(36),"  
							+ "[senderName] VARCHAR(80) ," 
							+ " [senderPhoto] VARCHAR(200)," 
							+ " [title] VARCHAR(200)," 
							+ " [content] VARCHAR(300)," 
							+ "[goodNum] INT(3)," 
							+ "[commentNum] INT(3)," 
							+ "[addDate] VARCHAR(100)," 
							+ "[isAllowComment] INT(1)," 
							+ "[isGood] INT(1)," 
							+ "[noticeType] INT(1),"
							+ "[studentId] CHAR(36)"			
				+")");		
					// Created on upgrade by case 15 together with NoticeModel, and linked to it
					// only through the shared noticeId value; no constraint ties the two tables.
					db.execSQL("CREATE TABLE [LinkModel] ("
							+ " [noticeId] CHAR(36),"
							+ "[linkTitle]  VARCHAR(80) ,"
							+ " [linkLogo] VARCHAR(200),"
							+ " [linkUrl] VARCHAR(200)"
			+")");
					// Created on upgrade by case 14 without studentId, which case 11 appends.
					db.execSQL("CREATE TABLE [WorkbookListModel] ("	
							+ " [classId] CHAR(36),"
							+ " [className] VARCHAR(10),"
							+ " [bookId] CHAR(36),"
							+ " [bookName] VARCHAR(80) ," 
							+ " [coverImg] VARCHAR(200)," 
							+ " [intro] VARCHAR(200)," 
							+ " [attendStudentNum] INT(3),"
							+ " [fileNum] INT(3)," 
							+ " [addDate] VARCHAR(30)," 
							+ " [isComplete] INT(1)," 
							+ " [isPay] INT(1)," 
							+ " [adderName] VARCHAR(30),"
							+"[studentId] CHAR(36)"
						+")");
					// Created on upgrade by case 14, right after WorkbookFile gains its intro and
					// orderNum columns.
					db.execSQL("CREATE TABLE [addFileIntroModel] ("
							+ " [bookId] CHAR(36),"
							+ "[studentId] CHAR(36)," 
							+ " [intro] VARCHAR(110),"
							+ " [moodId] CHAR(36)"
						+")");
			// This table and the two after it are created together on upgrade by case 12.
			db.execSQL("CREATE TABLE [videoModel] ("
					+ " [moodId] CHAR(36),"		
					+ " [id] CHAR(36),"
					+ " [videoName] CHAR(70)," 
					+ " [thumbnail] VARCHAR(150)," 
					+ " [mp4Url] VARCHAR(150)," 
					+ " [des] VARCHAR(150)," 
					+ " [isFavorite] INT(1),"
					+ " [isManage] INT(1)," 
					+ " [addDate] VARCHAR(50)," 
					+ " [adderId] CHAR(36)"
				+")");
			db.execSQL("CREATE TABLE [YearbookFileListModel] ("
					+ " [moodId] CHAR(36),"		
					+ " [fileId] CHAR(36),"
					+ " [fileName] CHAR(70)," 
					+ " [thumbnail] VARCHAR(150)," 
					+ " [filePath] VARCHAR(150)," 
					+ " [fileType] INT(1)," 
					+ " [sourceType] INT(1),"
					+ " [isCover] INT(1)," 
					+ " [orderNum] INT(3)," 
					+ " [ResId] CHAR(36)"
				+")");
			// templateName is VARCHAR(100) here and VARCHAR(10) in case 12. SQLite does not
			// enforce declared lengths, so both accept text of any length.
			db.execSQL("CREATE TABLE [AddYearbookInfoModel] ("
					+ " [moodId] CHAR(36),"		
					+ " [bookId] CHAR(36),"
					+ " [parentLetter] VARCHAR(4000)," 
					+ " [templateName] VARCHAR(100)," 
					+ " [adderId] CHAR(36)"
				+")");
			// This table and the ones down to addDAPhotoModel are created on upgrade by case 10,
			// except that its addTaskShareModel lacks TaskId.
			db.execSQL("CREATE TABLE [AddBlogModel] ("
					+ " [groupId] CHAR(36),"		
					+ " [id] CHAR(36),"
					+ " [title] VARCHAR(30)," 
					+ " [templateId] CHAR(36)," 
					+ " [coverImg] VARCHAR(200)," 
					+ " [studentId] CHAR(36)," 
					+ " [adderId] CHAR(36),"
					+ " [musicPath] VARCHAR(200)," 
					+ " [isEdit] INT(1)"
				+")");
			db.execSQL("CREATE TABLE [AddSectionModel] ("
					+ " [groupId] CHAR(36),"		
					+ " [id] CHAR(36),"
					+ " [blogId] CHAR(36)," 
					+ " [sourceType] INT(1)," 
					+ " [content] VARCHAR(250)," 
					+ " [filePath] VARCHAR(200)," 
					+ " [orderNum] INT(3),"
					+ " [addDate] VARCHAR(200)," 
					+ " [thumbnail] VARCHAR(200)"
				+")");
			// CREATE TABLE[AddLetterShoot] parses without a space because the brackets delimit the
			// identifier. content is TEXT, so it has no declared size at all.
			db.execSQL("CREATE TABLE[AddLetterShoot] ("
					+ " [groupId] CHAR(36),"		
					+ " [id] CHAR(36),"
					+ " [content] TEXT," 
					+ " [PhotoPath] CHAR(50)," 
					+ " [UserId] CHAR(36)," 
					+ " [StudentId] CHAR(36)," 
					+ " [IsPublic] INT(2),"
					+ " [StyleName] CHAR(30)," 
					+ " [isChange] INT(2)"
				+")");

			db.execSQL("CREATE TABLE[uploadTask] ("
					+ " [groupId] CHAR(36),"		
					+ "[uploadType] INT(2)"
				+")");
			// TaskId sits before UserId here, but upgraded files get it appended last by case 9.
			// Column positions therefore differ between fresh and upgraded files, and only lookups
			// by column name see the same layout in both.
			db.execSQL("CREATE TABLE[addTaskShareModel] ("
					+ " [groupId] CHAR(36),"
					+ "[ShareId] CHAR (36),"
					+ "[Content] TEXT,"
					+ "[SignId] CHAR(36),"
					+ "[TaskId] CHAR(36),"
					+ "[UserId] CHAR(36),"
					+ "[StudentId] CHAR(36)"
				+")");
			// Created with the same columns by case 10 on upgrade.
			db.execSQL("CREATE TABLE[addDynamicAlbumModel] ("
					+ " [groupId] CHAR(36),"
					+"[id] CHAR(36),"
					+"[title] VARCHAR(40),"
					+"[templateId] CHAR(36),"
					+"[userId] CHAR(36),"
					+"[studentId] CHAR(36),"
					+"[isPublic] INT(1),"
					+"[isEdit] INT(1)"						
				+")");	
			db.execSQL("CREATE TABLE[addDAPhotoModel] ("
					+ " [groupId] CHAR(36),"
					+"[id] CHAR(36),"
					+"[photoPath] VARCHAR(150),"
					+"[thumbnail] VARCHAR(150),"
					+"[orderNum] INT(2)"				
				+")");	
			// This table and the two after it are created together on upgrade by case 8.
			db.execSQL("CREATE TABLE [studentWorkbookInforModel]("						
					+ " [BookId] VARCHAR(36),"									
					+ " [BookName] VARCHAR(200),"		
					+ " [BookIntro] VARCHAR(200),"
					+ " [BookCoverImg] VARCHAR(100),"
					+ " [TeacherName] VARCHAR(100),"
					+ " [BookDate] VARCHAR(100),"
					+ " [AttendNum] INT(5),"
					+ " [ClassId] VARCHAR(36),"
					+ " [ClassName] VARCHAR(20),"	
					+ " [isComplete] INT(2),"
					+ " [isPlay] INT(2)"
				+")"); 
			// SQLite compares table names without regard to case, so this is the same name as
			// WorkbookFileModel from case 15. That is why case 14 drops the older table before
			// case 8 can create this one in an upgrade from version 8 or lower. StduentId is the
			// column name as spelled.
			db.execSQL("CREATE TABLE [workbookFileModel] ("						
					+ " [BookId]  VARCHAR(36),"		
					+ " [FileId] VARCHAR(36),"		
					+ " [FileType] INT(2),"										
					+ " [FilePath] VARCHAR(200),"		
					+ " [Thumbnail] VARCHAR(200),"									
					+ " [SourceType]INT(2),"		
					+ " [FileIntro] VARCHAR(200),"		
					+ " [StduentId] VARCHAR(36),"		
					+ " [StudentName] VARCHAR(100),"		
					+ " [StudentHeader] VARCHAR(200),"		
					+ " [AddDate] VARCHAR(100)"		
				+")"); 
			// Links to workbookFileModel only through the shared FileId value; neither table has a
			// key.
			db.execSQL("CREATE TABLE [workbookCommentModel]("						
					+ " [FileId] VARCHAR(36),"		
					+ " [Id] VARCHAR(36),"										
					+ " [Content] VARCHAR(300),"		
					+ " [VoicePath] VARCHAR(200),"									
					+ " [VoiceSecond] INT(5),"		
					+ " [TeacherName]VARCHAR(100)"		
				+")"); 
			// On upgrade, case 7 creates this table without isAateYou and case 6 appends it as the
			// last column, matching this layout.
			db.execSQL("CREATE TABLE [chatRoomListModel](\n" +
					"  [id] varchar(36), \n" +
					"  [chatRoomName] varchar(200), \n" +
					"  [logo] varchar(200), \n" +
					"  [groupType] int(2), \n" +
					"  [isAdmin] int(1), \n" +
					"  [exchangeName] int(2), \n" +
					"  [routeKey] varchar(200), \n" +
					"  [isDontDisturb] int(1), \n" +
					"  [isAateYou] INT(1));"
			);
			// Created with identical columns by case 7 on upgrade; its IsDontDisturb starts with a
			// capital I, unlike the other chat tables.
			db.execSQL("CREATE TABLE [chat_listener_model](\n" +
					"  [id] VARCHAR(36), \n" +
					"  [exchangeName] INT(2), \n" +
					"  [routeKey] VARCHAR(50), \n" +
					"  [IsDontDisturb] INT(1));"
			);
			// Created with identical columns by case 7 on upgrade.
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
					"  [studentId] VARCHAR(36));"
			);
			// isReading defaults to 0, so inserts that omit it store 0. Here isAateMe comes before
			// isDel, but case 6 appends isDel first on upgrade, so those two positions are swapped
			// in upgraded files.
			db.execSQL("CREATE TABLE [chat_messageModel](\n" +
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
					"  [relationId] VARCHAR(36), \n" +
					"  [isAateMe] INT(1), \n" +
					"  [isDel] INT(1));"
			);
			// Created on upgrade by case 7, and case 6 then appends isAateYou.
			db.execSQL("CREATE TABLE [recent_messageModel](\n" +
					"  [chatId] VARCHAR(36) DEFAULT \"\", \n" +
					"  [chatRoomName] VARCHAR(200) DEFAULT \"\", \n" +
					"  [logo] VARCHAR(200) DEFAULT \"\", \n" +
					"  [exchangeName] INT(2), \n" +
					"  [routeKey] VARCHAR(200) DEFAULT \"\", \n" +
					"  [isDontDisturb] INT(1), \n" +
					"  [isGroup] INT(1), \n" +
					"  [relationId] VARCHAR(36), \n" +
					"  [isAateYou] INT(1));"
			);
			// AddRecordModel and LevelModel are created together on upgrade by case 5. Columns
			// declared as plain VARCHAR take TEXT affinity without any size.
			db.execSQL("CREATE TABLE [AddRecordModel](\n" +
					"  [ID] VARCHAR(36), \n" +
					"  [ACTIVITY_ID] VARCHAR(36), \n" +
					"  [ACTIVITY_DATE] VARCHAR, \n" +
					"  [RECORD_CONTENT] VARCHAR, \n" +
					"  [CLASS_ID] VARCHAR(36), \n" +
					"  [PARENT_ID] VARCHAR(36), \n" +
					"  [STUDENT_ID] VARCHAR(36), \n" +
					"  [GROUP_ID] VARCHAR(36))"
			);
			db.execSQL("CREATE TABLE [LevelModel](\n" +
					"  [ID] VARCHAR(36), \n" +
					"  [LEVEL] INT(2), \n" +
					"  [LEVEL_NAME] VARCHAR, \n" +
					"  [FIELD_ID] VARCHAR(36), \n" +
					"  [APPRAISE_ITEM_ID] VARCHAR(36), \n" +
					"  [ADD_RECORD_ID] VARCHAR(36))"
			);

			// Created with the same two columns on upgrade by case 4.
			db.execSQL("CREATE TABLE [ClassRecordSearch](\n" +
					"  [SEARCH_CONTENT] VARCHAR, \n" +
					"  [SEARCH_DATE] VARCHAR);"
			);
			// The only table with a primary key. A second insert with an existing ID fails with a
			// constraint error unless the insert uses a replace conflict mode, and an insert that
			// leaves VIDEO_CACHE_TYPE out fails on NOT NULL. Created on upgrade by case 3.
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
					"  [DISTINGUISH_CACHE_TYPE] INTEGER)"
			);
			// Upgraded files get this table from case 3 without IsCut, and case 2 then appends
			// IsCut last, so the final order matches.
			db.execSQL("CREATE TABLE [PageFileModel]("
					+ "[GroupId] VARCHAR(50)," 
					+ "[Id] VARCHAR(50)," 
					+ "[BookId] VARCHAR(50)," 
					+ "[PageType] INT(1)," 
					+ "[FileName] VARCHAR(100)," 
					+ "[FileType] INT(1)," 
					+ "[Content] VARCHAR(300)," 
					+ "[FilePath] VARCHAR(200)," 
					+ "[Thumbnail] VARCHAR(200)," 
					+ "[SourceId] VARCHAR(50)," 
					+ "[WHScale] DOUBLE(3)," 
					+ "[PageNum] INT(1)," 
					+ "[OrderNum] INT(1)," 
					+ "[AdderId] VARCHAR(50)," 
					+ "[LocalPath] VARCHAR(200)," 
					+ "[IsCut] INT(1)"
					+ ")");
			// Identical to the definition in case 3, so no later step alters it.
			db.execSQL("CREATE TABLE [PreSelectionPageFileModel]("
					+ "[Id] VARCHAR(50)," 
					+ "[BookId] VARCHAR(50)," 
					+ "[PageType] INT(1)," 
					+ "[FileName] VARCHAR(100)," 
					+ "[FileType] INT(1)," 
					+ "[Content] VARCHAR(300)," 
					+ "[FilePath] VARCHAR(200)," 
					+ "[Thumbnail] VARCHAR(200)," 
					+ "[SourceId] VARCHAR(50)," 
					+ "[WHScale] DOUBLE(3)," 
					+ "[PageNum] INT(1)," 
					+ "[OrderNum] INT(1)," 
					+ "[AdderId] VARCHAR(50)," 
					+ "[LocalPath] VARCHAR(200)," 
					+ "[IsSelect] INT(1)"
					+ ")");
			// The last four tables are created through DbTaskTableCreate. Its matching update
			// methods run in onUpgrade case 1, so both sides of that class have to change
			// together.
			DbTaskTableCreate.createAddHomeworkModel(db);
			DbTaskTableCreate.createTaskFileModel(db);
			DbTaskTableCreate.createNoticeDynamicModel(db);
			DbTaskTableCreate.createAccessoryDynamicModel(db);
	}

	/**
	 * 更新数据库
	 * oldVersion 旧版本号，比如是：3
	 * newVersion 新版本号，比如是：5
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls onUpgrade only when the stored version is lower and sends
		// downgrades to onDowngrade, so this guard matters only for direct calls. The loop below
		// would also run zero times for a difference of 0 or less.
		if (newVersion <= oldVersion) {
			return;
		}

		// Worked example: a file at version 20 opened with version 23 gives updateTimes 3. The
		// loop runs case 3, which creates FileCacheTable, PageFileModel without IsCut and
		// PreSelectionPageFileModel; then case 2, which appends IsCut; then case 1. In general
		// case k moves the schema from version 23-k to 24-k, so case 22 is the step from version 1
		// to 2.
		int updateTimes = newVersion - oldVersion;
		// 按版本差逐步升级：case 的数值为剩余的升级步数，数值大的先执行，case 1 对应升到当前版本的最后一步
		for (int liupdate = updateTimes; liupdate >= 1; liupdate--) {
			// Each step assumes the exact schema of its starting version. CREATE TABLE fails if
			// the table exists, DROP TABLE fails if it is missing and ALTER TABLE ADD fails if the
			// column exists. Any such failure throws out of onUpgrade, the surrounding transaction
			// rolls back and the stored version stays unchanged, so the next open attempts the
			// same upgrade again.
			switch (liupdate) {
				// Step from version 22 to 23, which every upgrade runs last. It combines the
				// DbTaskTableCreate updates with the UploadreSources column below.
				case 1:
					DbTaskTableCreate.updateAddHomeworkModel(db);
					DbTaskTableCreate.updateTaskFileModel(db);
					// Brings UploadreSources up to the column list that onCreate gives it.
					db.execSQL("ALTER TABLE [UploadreSources] ADD [isWaitWifi] CHAR(1)");
					DbTaskTableCreate.updateNoticeDynamicModel(db);
					DbTaskTableCreate.updateAccessoryDynamicModel(db);
					break;
				// Step from 21 to 22. PageFileModel exists by now, either from the version-21
				// schema or from case 3 earlier in this same loop, and case 3 creates it without
				// IsCut, so this ALTER does not collide.
				case 2:
					db.execSQL("ALTER TABLE [PageFileModel] ADD [IsCut] INT(1)");
					break;
				// Step from 20 to 21. It creates three tables outright, so a version-20 file must
				// not already contain any of them.
				case 3:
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
							"  [DISTINGUISH_CACHE_TYPE] INTEGER)"
					);
					// Same as the onCreate layout minus IsCut, which case 2 appends at the end so
					// that the final column order matches a fresh install.
					db.execSQL("CREATE TABLE [PageFileModel]("
							+ "[GroupId] VARCHAR(50)," 
							+ "[Id] VARCHAR(50)," 
							+ "[BookId] VARCHAR(50)," 
							+ "[PageType] INT(1)," 
							+ "[FileName] VARCHAR(100)," 
							+ "[FileType] INT(1)," 
							+ "[Content] VARCHAR(300)," 
							+ "[FilePath] VARCHAR(200)," 
							+ "[Thumbnail] VARCHAR(200)," 
							+ "[SourceId] VARCHAR(50)," 
							+ "[WHScale] DOUBLE(3)," 
							+ "[PageNum] INT(1)," 
							+ "[OrderNum] INT(1)," 
							+ "[AdderId] VARCHAR(50)," 
							+ "[LocalPath] VARCHAR(200)"
							+ ")");
					// Identical to the onCreate definition, IsSelect included, so no later step
					// touches it.
					db.execSQL("CREATE TABLE [PreSelectionPageFileModel]("
							+ "[Id] VARCHAR(50)," 
							+ "[BookId] VARCHAR(50)," 
							+ "[PageType] INT(1)," 
							+ "[FileName] VARCHAR(100)," 
							+ "[FileType] INT(1)," 
							+ "[Content] VARCHAR(300)," 
							+ "[FilePath] VARCHAR(200)," 
							+ "[Thumbnail] VARCHAR(200)," 
							+ "[SourceId] VARCHAR(50)," 
							+ "[WHScale] DOUBLE(3)," 
							+ "[PageNum] INT(1)," 
							+ "[OrderNum] INT(1)," 
							+ "[AdderId] VARCHAR(50)," 
							+ "[LocalPath] VARCHAR(200)," 
							+ "[IsSelect] INT(1)"
							+ ")");
					break;
				// Step from 19 to 20: adds the search table that onCreate defines identically.
				case 4:
					db.execSQL("CREATE TABLE [ClassRecordSearch](\n" +
							"  [SEARCH_CONTENT] VARCHAR, \n" +
							"  [SEARCH_DATE] VARCHAR);"
					);
					break;
				// Step from 18 to 19: adds AddRecordModel and LevelModel, matching onCreate
				// exactly.
				case 5:
					db.execSQL("CREATE TABLE [AddRecordModel](\n" +
							"  [ID] VARCHAR(36), \n" +
							"  [ACTIVITY_ID] VARCHAR(36), \n" +
							"  [ACTIVITY_DATE] VARCHAR, \n" +
							"  [RECORD_CONTENT] VARCHAR, \n" +
							"  [CLASS_ID] VARCHAR(36), \n" +
							"  [PARENT_ID] VARCHAR(36), \n" +
							"  [STUDENT_ID] VARCHAR(36), \n" +
							"  [GROUP_ID] VARCHAR(36))"
					);
					db.execSQL("CREATE TABLE [LevelModel](\n" +
							"  [ID] VARCHAR(36), \n" +
							"  [LEVEL] INT(2), \n" +
							"  [LEVEL_NAME] VARCHAR, \n" +
							"  [FIELD_ID] VARCHAR(36), \n" +
							"  [APPRAISE_ITEM_ID] VARCHAR(36), \n" +
							"  [ADD_RECORD_ID] VARCHAR(36))"
					);
					break;
				// Step from 17 to 18: adds the flag columns to the chat tables created by case 7.
				// ALTER appends at the end, so chat_messageModel ends with isDel before isAateMe,
				// the reverse of onCreate's order.
				case 6:
					db.execSQL("ALTER TABLE [chatRoomListModel] ADD [isAateYou] INT(1)");
					db.execSQL("ALTER TABLE [recent_messageModel] ADD [isAateMe] INT(1)");
					db.execSQL("ALTER TABLE [recent_messageModel] ADD [isDel] INT(1)");
					db.execSQL("ALTER TABLE [recent_messageModel] ADD [isAateYou] INT(1)");
					db.execSQL("ALTER TABLE [chat_messageModel] ADD [isDel] INT(1)");
					db.execSQL("ALTER TABLE [chat_messageModel] ADD [isAateMe] INT(1)");
					break;
				// Step from 16 to 17: chat tables without the flags that case 6 adds.
				// chatRoomListModel is written with unbracketed identifiers, which SQLite treats
				// the same as the bracketed ones.
				case 7:
					db.execSQL("CREATE TABLE chatRoomListModel (id varchar(36), chatRoomName varchar(200)," +
							"logo varchar(200), groupType int(2), isAdmin int(1), exchangeName int(2), " +
							"routeKey varchar(200), isDontDisturb int(1)) ");
					db.execSQL("CREATE TABLE [chat_listener_model](\n" +
							"  [id] VARCHAR(36), \n" +
							"  [exchangeName] INT(2), \n" +
							"  [routeKey] VARCHAR(50), \n" +
							"  [IsDontDisturb] INT(1));"
					);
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
							"  [studentId] VARCHAR(36));"
					);
					db.execSQL("CREATE TABLE [chat_messageModel](\n" +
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
							"  [relationId] VARCHAR(36));\n"
					);
					db.execSQL("CREATE TABLE [recent_messageModel](\n" +
							"  [chatId] VARCHAR(36) DEFAULT \"\", \n" +
							"  [chatRoomName] VARCHAR(200) DEFAULT \"\", \n" +
							"  [logo] VARCHAR(200) DEFAULT \"\", \n" +
							"  [exchangeName] INT(2), \n" +
							"  [routeKey] VARCHAR(200) DEFAULT \"\", \n" +
							"  [isDontDisturb] INT(1), \n" +
							"  [isGroup] INT(1), \n" +
							"  [relationId] VARCHAR(36));"
					);
					break;
				// Step from 15 to 16: workbook detail tables, identical to their onCreate
				// definitions.
				case 8:
					db.execSQL("CREATE TABLE [studentWorkbookInforModel]("						
							+ " [BookId] VARCHAR(36),"									
							+ " [BookName] VARCHAR(200),"		
							+ " [BookIntro] VARCHAR(200),"
							+ " [BookCoverImg] VARCHAR(100),"
							+ " [TeacherName] VARCHAR(100),"
							+ " [BookDate] VARCHAR(100),"
							+ " [AttendNum] INT(5),"
							+ " [ClassId] VARCHAR(36),"
							+ " [ClassName] VARCHAR(20),"	
							+ " [isComplete] INT(2),"
							+ " [isPlay] INT(2)"
						+")"); 
					// In an upgrade that started at version 9 or lower, case 14 has already
					// dropped WorkbookFileModel in this loop. Because table names ignore case,
					// that name and workbookFileModel are the same, and this CREATE would fail if
					// the old table were still present.
					db.execSQL("CREATE TABLE [workbookFileModel] ("						
							+ " [BookId]  VARCHAR(36),"		
							+ " [FileId] VARCHAR(36),"		
							+ " [FileType] INT(2),"										
							+ " [FilePath] VARCHAR(200),"		
							+ " [Thumbnail] VARCHAR(200),"									
							+ " [SourceType]INT(2),"		
							+ " [FileIntro] VARCHAR(200),"		
							+ " [StduentId] VARCHAR(36),"		
							+ " [StudentName] VARCHAR(100),"		
							+ " [StudentHeader] VARCHAR(200),"		
							+ " [AddDate] VARCHAR(100)"		
						+")"); 
					db.execSQL("CREATE TABLE [workbookCommentModel]("						
							+ " [FileId] VARCHAR(36),"		
							+ " [Id] VARCHAR(36),"										
							+ " [Content] VARCHAR(300),"		
							+ " [VoicePath] VARCHAR(200),"									
							+ " [VoiceSecond] INT(5),"		
							+ " [TeacherName]VARCHAR(100)"		
						+")"); 
					break;
				// Step from 14 to 15: appends TaskId as the last column of addTaskShareModel.
				case 9:
					db.execSQL("ALTER TABLE [addTaskShareModel] ADD [TaskId] CHAR(36)");
					break;
				// Step from 13 to 14: creates the tables that onCreate defines from AddBlogModel
				// through addDAPhotoModel, in a different order. No constraints link them, so the
				// order does not matter.
				case 10:
					db.execSQL("CREATE TABLE[addDynamicAlbumModel] ("
							+ " [groupId] CHAR(36),"
							+"[id] CHAR(36),"
							+"[title] VARCHAR(40),"
							+"[templateId] CHAR(36),"
							+"[userId] CHAR(36),"
							+"[studentId] CHAR(36),"
							+"[isPublic] INT(1),"
							+"[isEdit] INT(1)"						
						+")");	
					db.execSQL("CREATE TABLE[addDAPhotoModel] ("
							+ " [groupId] CHAR(36),"
							+"[id] CHAR(36),"
							+"[photoPath] VARCHAR(150),"
							+"[thumbnail] VARCHAR(150),"
							+"[orderNum] INT(2)"				
						+")");				
					// This addTaskShareModel has no TaskId; case 9, which runs next, appends it.
					db.execSQL("CREATE TABLE[addTaskShareModel] ("
							+ " [groupId] CHAR(36),"
							+"[ShareId] CHAR(36),"
							+"[Content] TEXT,"
							+"[SignId] CHAR(36),"
							+"[UserId] CHAR(36),"
							+"[StudentId] CHAR(36)"						
						+")");
					db.execSQL("CREATE TABLE[uploadTask]("
							+ " [groupId] CHAR(36),"
							+"[uploadType] INT(2)"						
						+")");
					db.execSQL("CREATE TABLE [AddBlogModel] ("
							+ " [groupId] CHAR(36),"		
							+ " [id] CHAR(36),"
							+ " [title] VARCHAR(30)," 
							+ " [templateId] CHAR(36)," 
							+ " [coverImg] VARCHAR(200)," 
							+ " [studentId] CHAR(36)," 
							+ " [adderId] CHAR(36),"
							+ " [musicPath] VARCHAR(200)," 
							+ " [isEdit] INT(1)"
						+")");
					db.execSQL("CREATE TABLE [AddSectionModel] ("
							+ " [groupId] CHAR(36),"		
							+ " [id] CHAR(36),"
							+ " [blogId] CHAR(36)," 
							+ " [sourceType] INT(1)," 
							+ " [content] VARCHAR(250)," 
							+ " [filePath] VARCHAR(200)," 
							+ " [orderNum] INT(3),"
							+ " [addDate] VARCHAR(200)," 
							+ " [thumbnail] VARCHAR(200)"
						+")");
					db.execSQL("CREATE TABLE[AddLetterShoot] ("
							+ " [groupId] CHAR(36),"		
							+ " [id] CHAR(36),"
							+ " [content] TEXT," 
							+ " [PhotoPath] CHAR(50)," 
							+ " [UserId] CHAR(36)," 
							+ " [StudentId] CHAR(36)," 
							+ " [IsPublic] INT(2),"
							+ " [StyleName] CHAR(30)," 
							+ " [isChange] INT(2)"
						+")");
					break;
				// Step from 12 to 13: adds a studentId column to nine tables. Several of them were
				// created earlier in this loop without it: WorkbookListModel by case 14,
				// NoticeModel by case 15, CommunicationList by case 17, EducationHomeNews by case
				// 20, and EducationNews and EducationTitle by case 21.
				case 11:
					db.execSQL("ALTER TABLE [DynamicInfo] ADD [studentId] CHAR(36)");	
					db.execSQL("ALTER TABLE [EducationHomeNews] ADD [studentId] CHAR(36)");	
					db.execSQL("ALTER TABLE [CommunicationList] ADD [studentId] CHAR(36)");											
					db.execSQL("ALTER TABLE [EducationTitle] ADD [studentId] CHAR(36)");											
					db.execSQL("ALTER TABLE [EducationNews] ADD [studentId] CHAR(36)");											
					db.execSQL("ALTER TABLE [AlbumInfo] ADD [studentId] CHAR(36)");											
					db.execSQL("ALTER TABLE [claaAlbumInfo] ADD [studentId] CHAR(36)");											
					db.execSQL("ALTER TABLE [WorkbookListModel] ADD [studentId] CHAR(36)");											
					db.execSQL("ALTER TABLE [NoticeModel] ADD [studentId] CHAR(36)");
					break;	
				// Step from 11 to 12: the three yearbook and video tables, with the same columns
				// as onCreate.
				case 12:
					db.execSQL("CREATE TABLE [videoModel] ("
							+ " [moodId] CHAR(36),"		
							+ " [id] CHAR(36),"
							+ " [videoName] CHAR(70)," 
							+ " [thumbnail] VARCHAR(150)," 
							+ " [mp4Url] VARCHAR(150)," 
							+ " [des] VARCHAR(150)," 
							+ " [isFavorite] INT(1),"
							+ " [isManage] INT(1)," 
							+ " [addDate] VARCHAR(50)," 
							+ " [adderId] CHAR(36)"
						+")");
					db.execSQL("CREATE TABLE [YearbookFileListModel] ("
							+ " [moodId] CHAR(36),"		
							+ " [fileId] CHAR(36),"
							+ " [fileName] CHAR(70)," 
							+ " [thumbnail] VARCHAR(150)," 
							+ " [filePath] VARCHAR(150)," 
							+ " [fileType] INT(1)," 
							+ " [sourceType] INT(1),"
							+ " [isCover] INT(1)," 
							+ " [orderNum] INT(3)," 
							+ " [ResId] CHAR(36)"
						+")");
					// templateName is VARCHAR(10) here and VARCHAR(100) in onCreate. The length is
					// ignored by SQLite, so the stored values are not limited either way.
					db.execSQL("CREATE TABLE [AddYearbookInfoModel] ("
							+ " [moodId] CHAR(36),"		
							+ " [bookId] CHAR(36),"
							+ " [parentLetter] VARCHAR(4000)," 
							+ " [templateName] VARCHAR(10)," 
							+ " [adderId] CHAR(36)"
						+")");
					break;	
				// Step from 10 to 11. EducationNews comes from case 21 without ViewNum, and case
				// 11 later appends studentId after it, matching onCreate's order.
				case 13:
					db.execSQL("ALTER TABLE [EducationNews] ADD [ViewNum] INT(3)");
					break;	
				// Step from 9 to 10: removes the three tables that case 15 creates, then adds
				// WorkbookListModel, extends WorkbookFile and adds addFileIntroModel.
				case 14:
					// These DROPs have no IF EXISTS, so the tables must be present: either from
					// the version-9 schema, or from case 15 in this same loop when the upgrade
					// started at version 8 or lower.
					db.execSQL("DROP TABLE ClassWorks");
					db.execSQL("DROP TABLE WorkbookList");
					db.execSQL("DROP TABLE WorkbookFileModel");
					// Lacks studentId, which case 11 appends later in the loop.
					db.execSQL("CREATE TABLE [WorkbookListModel] ("	
							+ " [classId] CHAR(36),"
							+ " [className] VARCHAR(10),"
							+ " [bookId] CHAR(36),"
							+ " [bookName] VARCHAR(80) ," 
							+ " [coverImg] VARCHAR(200)," 
							+ " [intro] VARCHAR(200)," 
							+ " [attendStudentNum] INT(3),"
							+ " [fileNum] INT(3)," 
							+ " [addDate] VARCHAR(30)," 
							+ " [isComplete] INT(1)," 
							+ " [isPay] INT(1)," 
							+ " [adderName] VARCHAR(30)"			
						+")");
					// Appends intro and then orderNum to the nine-column WorkbookFile from case
					// 19, which gives the same order as onCreate.
					db.execSQL("ALTER TABLE [WorkbookFile] ADD [intro] VARCHAR(200)");	
					db.execSQL("ALTER TABLE [WorkbookFile] ADD [orderNum] INT(1)");	
					db.execSQL("CREATE TABLE [addFileIntroModel] ("
							+ " [bookId] CHAR(36),"
							+ "[studentId] CHAR(36)," 
							+ " [intro] VARCHAR(110),"
							+ " [moodId] CHAR(36)"
						+")");
					break;	
				// Step from 8 to 9. Of these five tables, ClassWorks, WorkbookList and
				// WorkbookFileModel are dropped again by case 14 when the loop continues;
				// NoticeModel and LinkModel remain.
				case 15:
					db.execSQL("CREATE TABLE [ClassWorks] ("
							+ " [classId] CHAR(36),"	
							+ " [className] VARCHAR(80)" 	
			+")");	
					db.execSQL("CREATE TABLE [WorkbookList]  ("		
							+ " [classId] CHAR(36),"
							+ " [bookId] CHAR(36),"
							+ " [bookName] VARCHAR(80) ,"	
							+ " [fileNum] INT(3)"   
			+")");		
					db.execSQL("CREATE TABLE [WorkbookFileModel]  ("								
							+ " [bookId] CHAR(36),"
							+ " [fileId] CHAR(36),"
							+ " [fileName] VARCHAR(80) ,"
							+ " [filePath] VARCHAR(200)," 
							+ " [thumbnail] VARCHAR(200)," 
							+ " [fileType] INT(1)," 
							+ " [isGood] INT(1)" 
			+")");		
					// NoticeModel lacks studentId here; case 11 appends it as the last column.
					db.execSQL("CREATE TABLE [NoticeModel] ("						
							+ " [noticeId] CHAR(36),"
							+ "[senderId] CHAR(36)," 
							+ "[senderName] VARCHAR(80) ,"
							+ " [senderPhoto] VARCHAR(200)," 
							+ " [title] VARCHAR(200)," 
							+ " [content] VARCHAR(300)," 
							+ " [goodNum] INT(3)," 
							+ " [commentNum] INT(3)," 
							+ " [addDate] VARCHAR(100)," 
							+ " [isAllowComment] INT(1)," 
							+ " [isGood] INT(1)," 
							+ " [noticeType] INT(1)"							
			+")");	
					db.execSQL("CREATE TABLE [LinkModel] ("
							+ " [noticeId] CHAR(36),"
							+ "[linkTitle]  VARCHAR(80) ,"
							+ " [linkLogo] VARCHAR(200),"
							+ " [linkUrl] VARCHAR(200)"
			+")");
					break;	
				// Step from 7 to 8: UserInfo, with the same columns as onCreate.
				case 16:
					db.execSQL("CREATE TABLE [UserInfo] ("	
							+ "[userId] CHAR(36),"		
							+ " [userName] VARCHAR(50),"
							+ " [userPhone] CHAR(11),"
							+ " [userPhoto] VARCHAR(200),"
							+ " [userAccount] VARCHAR(20),"
							+ " [userPwd] VARCHAR(20)"									 	
	+")");
					break;	
				// Step from 6 to 7: CommunicationList without studentId, which case 11 adds.
				case 17:
					db.execSQL("CREATE TABLE [CommunicationList] ("						
							+ " [groupId] VARCHAR(36), "
							+ " [hxId] VARCHAR(40),"
							+"[chatRoomName] VARCHAR(50), "		
							+ " [logo] VARCHAR(200),"
							+ " [unReadNum] CHAR(5)"
			    +")");
					break;	
				// Step from 5 to 6: PraiseUserNameList, identical to onCreate.
				case 18:	
					db.execSQL("CREATE TABLE [PraiseUserNameList] ("			
							+ " [name] VARCHAR(50),"
							+ " [moodId] CHAR(36)"
					   +")");
					break;	
				// Step from 4 to 5: the first nine columns of WorkbookFile; case 14 appends the
				// remaining two.
				case 19:	
					db.execSQL("CREATE TABLE [WorkbookFile] ("
							+ "[id] CHAR(36),"
							+ "[bookId] CHAR(36),"
							+ " [studentId] CHAR(36)," 
							+ "[fileName] CHAR(100)," 
							+ " [filePath] VARCHAR(200)," 
							+ " [fileType] INT(1)," 
							+ " [adderId] CHAR(36),"
							+ " [moodId] CHAR(36),"
							+ " [resourcesType] INT(2)"
						+")");
					break;	
				// Step from 3 to 4: EducationHomeNews without studentId, which case 11 adds.
				case 20:		
					db.execSQL("CREATE TABLE [EducationHomeNews] ("
									+ "[TitleId] CHAR(36),"
									+ "[NewsId] CHAR(36),"
									+ "[Title] VARCHAR(200),"
									+ " [Summary] VARCHAR(500)," 
									+ "[Banner] VARCHAR(200)," 
									+ " [CoverImg] VARCHAR(500)," 
									+ " [NewsStyle] INT(2)," 
									+ " [CommentNum] INT(200)," 
									+ " [NewsUrl] VARCHAR(200),"
									+ "[ActiveDate] VARCHAR(36)"
								+")");
					break;	
				// Step from 2 to 3. AddHomeMood gains classId and then semesterId, the same two
				// columns that onCreate lists last.
				case 21:	
					db.execSQL("ALTER TABLE [AddHomeMood] ADD [classId] CHAR(36)");	
					db.execSQL("ALTER TABLE [AddHomeMood] ADD [semesterId] CHAR(36)");
					// Education is created by case 22, which runs first when the upgrade starts at
					// version 1. A version-2 file must already contain it, or this DROP fails. The
					// two tables created below take its place.
					db.execSQL("DROP TABLE [Education]");
					db.execSQL("CREATE TABLE [EducationNews] ("
							+ "[TitleId] CHAR(36),"
							+ "[NewsId] CHAR(36),"
							+ "[Title] VARCHAR(200),"
							+ " [Summary] VARCHAR(500)," 
							+ "[Banner] VARCHAR(200)," 
							+ " [CoverImg] VARCHAR(500)," 
							+ " [NewsStyle] INT(2)," 
							+ " [CommentNum] INT(200)," 
							+ " [NewsUrl] VARCHAR(200),"
							+ "[ActiveDate] VARCHAR(36)"
						+")");
					// EducationTitle starts without studentId; case 11 appends it.
					db.execSQL("CREATE TABLE [EducationTitle] ("
							+ "[Id] CHAR(36),"
							+ "[DicName] VARCHAR(200),"
							+ " [Tag] VARCHAR(500)"
						+")");
					break;	
				// Step from 1 to 2, the first one. It is reached only by files stored at version
				// 1, where updateTimes is 22.
				case 22:	
					db.execSQL("CREATE TABLE [ConsultantNew] ("
							+ "[id] CHAR(36),"
							+ "[question] VARCHAR(1000),"
							+ " [headerImg] VARCHAR(200)," 
							+ "[collectionNum] VARCHAR(3)," 
							+ " [answerNum] VARCHAR(3)," 
							+ " [isHaveExpert] VARCHAR(1)," 
							+ " [isAnonymous] VARCHAR(1)," 
							+ " [isMy] VARCHAR(1)"
						+");");
					db.execSQL("CREATE TABLE [ConsultantSelect] ("
							+ "[id] CHAR(36),"
							+ "[question] VARCHAR(1000),"
							+ " [headerImg] VARCHAR(200)," 
							+ "[collectionNum] VARCHAR(3)," 
							+ " [answerNum] VARCHAR(3)," 
							+ " [isHaveExpert] VARCHAR(1)," 
							+ " [isAnonymous] VARCHAR(1)," 
							+ " [isMy] VARCHAR(1)"
						+");");
					db.execSQL("CREATE TABLE [MyQuestion] ("
							+ "[id] CHAR(36),"
							+ "[question] VARCHAR(1000),"
							+ " [headerImg] VARCHAR(200)," 
							+ "[collectionNum] VARCHAR(3)," 
							+ " [answerNum] VARCHAR(3)," 
							+ " [isHaveExpert] VARCHAR(1)," 
							+ " [isAnonymous] VARCHAR(1)," 
							+ " [isMy] VARCHAR(1)"
						+");");
					db.execSQL("CREATE TABLE [MyAnswer] ("
							+ "[id] CHAR(36),"
							+ "[question] VARCHAR(1000),"
							+ " [headerImg] VARCHAR(200)," 
							+ "[collectionNum] VARCHAR(3)," 
							+ " [answerNum] VARCHAR(3)," 
							+ " [isHaveExpert] VARCHAR(1)," 
							+ " [isAnonymous] VARCHAR(1)," 
							+ " [isMy] VARCHAR(1)"
						+");");
					db.execSQL("CREATE TABLE [MyCollection] ("
							+ "[id] CHAR(36),"
							+ "[question] VARCHAR(1000),"
							+ " [headerImg] VARCHAR(200)," 
							+ "[collectionNum] VARCHAR(3)," 
							+ " [answerNum] VARCHAR(3)," 
							+ " [isHaveExpert] VARCHAR(1)," 
							+ " [isAnonymous] VARCHAR(1)," 
							+ " [isMy] VARCHAR(1)"
						+");");						
					// Education exists only between versions 2 and 3: case 21 drops it, and
					// onCreate never creates it.
					db.execSQL("CREATE TABLE [Education] ("
							+ "[id] CHAR(36),"
							+ "[banner] VARCHAR(200),"
							+ " [istopic] VARCHAR(1)," 
							+ "[title] VARCHAR(200)," 
							+ " [summary] VARCHAR(500)," 
							+ " [commentcount] VARCHAR(4)," 
							+ " [htmlUrl] VARCHAR(200)," 
							+ "[adderId] VARCHAR(36)"
						+");");
					break;	
				// A count above 22 matches no case and does nothing. onUpgrade is called only for
				// stored versions of 1 or more, so with version 23 the count never exceeds 22.
				default:
					break;
			}
		}

	} // end  onUpgrade
}
