/*
 * Holds one student's submission for a homework item: the student's id, name and avatar, an intro,
 * an add date, the attached files and a teacher comment.
 */
package growing.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkbookPageListModel implements Serializable{

	/**
	 * StudentId : 宝贝Id--String
	 * StudentName : 宝贝姓名--String
	 * StudentHeader : 宝贝头像链接--String
	 * Intro : 做业简介--String
	 * AddDate : 做业添加日期--String
	 * FileList : 附件文件列表--JsonArray
	 * 	FileId : 作业文件Id--String
	 * 	FileType : 作业文件类型--int
	 * 	FilePath : 作业文件路径--String
	 * 	Thumbnail : 作业缩略图--String
	 * 	SourceType : 作业来源--int
	 * 	FileIntro : 作业文件简介--String
	 * Comment : 评价内容--JsonObject
	 */

	private String StudentId;
	private String StudentName;
	private String StudentHeader;
	private String Intro;
	private String AddDate;
	/**
	 * Comment has the same type as WorkbookFileModel.CommentInfo but a different field name, so
	 * the two are read through getComment here and getCommentInfo there.
	 */
	private WorkbookCommentModel Comment;
	/**
	 * FileList reuses WorkbookFileModel, whose adder fields remain null unless set; the getter
	 * returns the stored list, not a copy.
	 */
	private ArrayList<WorkbookFileModel> FileList;

	public WorkbookCommentModel getComment() {
		return Comment;
	}

	public void setComment(WorkbookCommentModel comment) {
		Comment = comment;
	}

	public ArrayList<WorkbookFileModel> getFileList() {
		return FileList;
	}

	public void setFileList(ArrayList<WorkbookFileModel> fileList) {
		FileList = fileList;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentName(String studentName) {
		StudentName = studentName;
	}

	public String getStudentHeader() {
		return StudentHeader;
	}

	public void setStudentHeader(String studentHeader) {
		StudentHeader = studentHeader;
	}

	public String getIntro() {
		return Intro;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setAddDate(String addDate) {
		AddDate = addDate;
	}
}
