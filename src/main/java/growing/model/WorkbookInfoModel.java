/*
 * Holds the detail of one homework item: its id, name, type, cover, date, intro, teacher name and
 * participant count, plus the attached files as WorkbookFileModel entries. Which optional fields
 * are filled depends on who added the item, as the key list below records.
 */
package growing.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkbookInfoModel implements Serializable {

	/**
	 * BookId : 作业ID--string
	 * BookName : 作业名字--string
	 * BookType : 作业类型(1老师作业，2家长作业)--string
	 * CoverImg : 封面--string
	 * BookDate : 作业所属日期(yyyyMMdd)--string
	 * BookIntro : 作业简介（adder==2的时候返回此字段）--string
	 * TeacherName : 发布老师姓名（adder==2的时候是宝贝姓名）
	 * AttendNum : 参与宝贝数量（adder==1的时候返回此字段）--int
	 *
	 * 	FileList : 作业附件列表--json数组
	 * 		FileId : 18470--string
	 * 		FileType : 文件类型（1视频；2图片；3声音)--int
	 * 		FilePath : http://........--string
	 * 		Thumbnail : http://........--string
	 * 		--  以上是资源的信息，下面是添加本文件的家长的信息
	 * 		SourceType : 文件来源（1老师添加；2家长添加）--int
	 * 		FileIntro : 简介（家长添加时才有）--string
	 * 		StudentId(有孩子的添加者才有) :  添加此文件的家长的宝贝ID（家长添加时才有）--string
	 * 		StudentName（有孩子的添加者才有）: 添加此文件的家长的宝贝姓名（家长添加时才有）--string
	 * 		StudentHeader（有孩子的添加者才有）: 添加此文件的家长的头像 （家长添加时才有）--string
	 * 		AddDate : 2018/2/4 14:25:45 添加时间
	 * 		CommentInfo(有孩子的添加者才有）: 评价信息
	 */

	private String BookId;
	private String BookName;
	/**
	 * BookType is a String even though its documented values are numbers, so a comparison must use
	 * text such as "1", not the int 1.
	 */
	private String BookType;
	private String CoverImg;
	/**
	 * BookDate is kept as the raw yyyyMMdd string, and nothing here parses or checks it.
	 */
	private String BookDate;
	private String BookIntro;
	private String TeacherName;
	private int AttendNum;
	/**
	 * FileList is an ArrayList, which is Serializable, so serializing this object also serializes
	 * every WorkbookFileModel in it; the getter returns the stored list itself, not a copy.
	 */
	private ArrayList<WorkbookFileModel> FileList;

	public String getBookId() {
		return BookId;
	}

	public void setBookId(String bookId) {
		BookId = bookId;
	}

	public String getBookName() {
		return BookName;
	}

	public void setBookName(String bookName) {
		BookName = bookName;
	}

	public String getBookType() {
		return BookType;
	}

	public void setBookType(String bookType) {
		BookType = bookType;
	}

	public String getCoverImg() {
		return CoverImg;
	}

	public void setCoverImg(String coverImg) {
		CoverImg = coverImg;
	}

	public String getBookDate() {
		return BookDate;
	}

	public void setBookDate(String bookDate) {
		BookDate = bookDate;
	}

	public String getBookIntro() {
		return BookIntro;
	}

	public void setBookIntro(String bookIntro) {
		BookIntro = bookIntro;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

	public int getAttendNum() {
		return AttendNum;
	}

	public void setAttendNum(int attendNum) {
		AttendNum = attendNum;
	}

	public ArrayList<WorkbookFileModel> getFileList() {
		return FileList;
	}

	public void setFileList(ArrayList<WorkbookFileModel> fileList) {
		FileList = fileList;
	}
}
