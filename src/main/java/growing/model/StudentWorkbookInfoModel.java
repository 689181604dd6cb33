/*
 * Describes a workbook as a student sees it: id, name, intro, cover image, teacher, date,
 * attendance count, class, completion and payment flags, and a WorkbookFileModel for its file. It
 * implements Serializable without a serialVersionUID, so Java computes one from the class
 * structure and a field change alters it; when FileInfo is set, WorkbookFileModel must also be
 * serializable for an instance to be written.
 */
package growing.model;

import java.io.Serializable;

public class StudentWorkbookInfoModel implements Serializable {

	private String BookId;
	private String BookName;
	private String BookIntro;
	private String BookCoverImg;
	private String TeacherName;
	private String BookDate;
	/**
	 * AttendNum, IsComplete and IsPay are ints that read 0 until set; the class gives no meaning
	 * to any particular value.
	 */
	private int AttendNum;
	private String ClassId;
	private String ClassName;
	private int IsComplete;
	private int IsPay;
	private WorkbookFileModel FileInfo;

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

	public String getBookIntro() {
		return BookIntro;
	}

	public void setBookIntro(String bookIntro) {
		BookIntro = bookIntro;
	}

	public String getBookCoverImg() {
		return BookCoverImg;
	}

	public void setBookCoverImg(String bookCoverImg) {
		BookCoverImg = bookCoverImg;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

	public String getBookDate() {
		return BookDate;
	}

	public void setBookDate(String bookDate) {
		BookDate = bookDate;
	}

	public int getAttendNum() {
		return AttendNum;
	}

	public void setAttendNum(int attendNum) {
		AttendNum = attendNum;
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

	public int getIsComplete() {
		return IsComplete;
	}

	public void setIsComplete(int isComplete) {
		IsComplete = isComplete;
	}

	public int getIsPay() {
		return IsPay;
	}

	public void setIsPay(int isPay) {
		IsPay = isPay;
	}

	public WorkbookFileModel getFileInfo() {
		return FileInfo;
	}

	/**
	 * Stores the reference as passed, so later changes to that WorkbookFileModel show through
	 * getFileInfo.
	 */
	public void setFileInfo(WorkbookFileModel fileInfo) {
		FileInfo = fileInfo;
	}

}
