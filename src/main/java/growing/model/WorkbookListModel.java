/*
 * Summarises one homework item for a list: id, name, cover, intro, class, adder name, date,
 * completion and payment flags, and one of two counts depending on whether a teacher or a parent
 * added it. Unlike WorkbookInfoModel it carries no file list, only FileNum as a count.
 */
package growing.model;

import java.io.Serializable;

public class WorkbookListModel implements Serializable{

	/**
	 * BookId : 作业ID--String
	 * BookName : 作业名字--String
	 * CoverImg : 封面--String
	 * Intro : 简介--String
	 * ClassId : 作业班级id--String
	 * ClassName : 作业班级名称--String
	 * AdderName : 老师姓名或宝贝姓名--String
	 * AttendStudentNum (adder = 老师才有): 参与宝贝数量--int
	 * FileNum (adder = 家长才有) : 作业附件个数--int
	 * AddDate : 作业添加时间--String
	 * IsComplete : 作业是否完成 0未完成 1完成--int
	 * IsPay : 作业是否支付 0未支付 1支付--int
	 */

	private String BookId;
	private String BookName;
	private String CoverImg;
	private String Intro;
	/**
	 * AttendStudentNum and FileNum both hold 0 until set, so a 0 in the one that does not apply to
	 * the adder looks the same as a real count of zero.
	 */
	private int AttendStudentNum;
	private int FileNum;
	private String AddDate;
	/**
	 * IsComplete and IsPay are int flags rather than booleans; they hold 0 until set, which by the
	 * key list reads as not complete and not paid.
	 */
	private int IsComplete;
	private int IsPay;
	private String ClassId;
	private String ClassName;
	private String AdderName;

	public void setBookId (String BookId) {
		this.BookId = BookId;
	}

	public String getBookId () {
		return BookId;
	}

	public void setBookName (String BookName) {
		this.BookName = BookName;
	}

	public String getBookName () {
		return BookName;
	}

	public void setCoverImg (String CoverImg) {
		this.CoverImg = CoverImg;
	}

	public String getCoverImg () {
		return CoverImg;
	}

	public void setIntro (String Intro) {
		this.Intro = Intro;
	}

	public String getIntro () {
		return Intro;
	}

	public void setAttendStudentNum (int AttendStudentNum) {
		this.AttendStudentNum = AttendStudentNum;
	}

	public int getAttendStudentNum () {
		return AttendStudentNum;
	}

	public void setFileNum (int FileNum) {
		this.FileNum = FileNum;
	}

	public int getFileNum () {
		return FileNum;
	}

	public void setAddDate (String AddDate) {
		this.AddDate = AddDate;
	}

	public String getAddDate () {
		return AddDate;
	}

	public void setIsComplete (int IsComplete) {
		this.IsComplete = IsComplete;
	}

	public int getIsComplete () {
		return IsComplete;
	}

	public void setIsPay (int IsPay) {
		this.IsPay = IsPay;
	}

	public int getIsPay () {
		return IsPay;
	}

	public String getClassId() {
		return ClassId;
	}

	public void setClassId(String classId) {
		ClassId = classId;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public String getAdderName() {
		return AdderName;
	}

	public void setAdderName(String adderName) {
		AdderName = adderName;
	}
}
