/*
 * Describes one file attached to a homework item: the resource itself (id, type, path, thumbnail)
 * and, for parent-added files, who added it, when, and the comment on it. It is the element type
 * of the FileList fields in WorkbookInfoModel, WorkbookPageListModel and WorkbookStudentModel, so
 * a change here affects all three.
 */
package growing.model;

import java.io.Serializable;

public class WorkbookFileModel implements Serializable{

	/**
	 * FileId : 18470
	 * FileType : 文件类型（1视频；2图片；3声音)
	 * FilePath : http://........
	 * Thumbnail : http://........
	 * --  以上是资源的信息，下面是添加本文件的家长的信息
	 * SourceType : 文件来源（1系统资源；2家长添加）
	 * FileIntro : 简介（家长添加时才有）
	 * StudentId : 添加此文件的家长的宝贝ID（家长添加时才有）
	 * StudentName : 添加此文件的家长的宝贝姓名（家长添加时才有）
	 * StudentHeader : 添加此文件的家长的头像 （家长添加时才有）
	 * AddDate : 2018/2/4 14:25:45 添加时间
	 * CommentInfo : 评价信息
	 */

	private String FileId;
	/**
	 * FileType and SourceType are ints coded as listed above, so they hold 0 until set, a value
	 * that matches none of the listed codes.
	 */
	private int FileType;
	private String FilePath;
	private String Thumbnail;
	private int SourceType;
	/**
	 * The fields from FileIntro through StudentHeader are null until set, which the key list ties
	 * to parent-added files.
	 */
	private String FileIntro;
	private String StudentId;
	private String StudentName;
	private String StudentHeader;
	private String AddDate;
	/**
	 * CommentInfo nests a WorkbookCommentModel and is null until set; getCommentInfo returns it
	 * without a null check.
	 */
	private WorkbookCommentModel CommentInfo;

	public WorkbookCommentModel getCommentInfo() {
		return CommentInfo;
	}

	public void setCommentInfo(WorkbookCommentModel CommentInfo) {
		this.CommentInfo = CommentInfo;
	}

	public void setFileId(String FileId) {
		this.FileId = FileId;
	}

	public String getFileId() {
		return FileId;
	}

	public void setFileType(int FileType) {
		this.FileType = FileType;
	}

	public int getFileType() {
		return FileType;
	}

	public void setFilePath(String FilePath) {
		this.FilePath = FilePath;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setThumbnail(String Thumbnail) {
		this.Thumbnail = Thumbnail;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setSourceType(int SourceType) {
		this.SourceType = SourceType;
	}

	public int getSourceType() {
		return SourceType;
	}

	public void setFileIntro(String FileIntro) {
		this.FileIntro = FileIntro;
	}

	public String getFileIntro() {
		return FileIntro;
	}

	public void setStudentId(String StudentId) {
		this.StudentId = StudentId;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentName(String StudentName) {
		this.StudentName = StudentName;
	}

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentHeader(String StudentHeader) {
		this.StudentHeader = StudentHeader;
	}

	public String getStudentHeader() {
		return StudentHeader;
	}

	public void setAddDate(String AddDate) {
		this.AddDate = AddDate;
	}

	public String getAddDate() {
		return AddDate;
	}
}
