/*
 * Describes one student in a homework context: id, name, photo, student number, a count of likes,
 * the total number of attached files, and a list of those files as WorkbookFileModel entries.
 */
package growing.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The explicit serialVersionUID below fixes the stream identity, so stored instances stay readable
 * after compatible field changes.
 */
public class WorkbookStudentModel implements Serializable {

	/**
	 * StudentId : 宝贝ID--String
	 * StudentName : 宝贝姓名--String
	 * HeadPhoto : 宝贝头像--String
	 * StudentNo : 宝贝学号--String
	 * GoodNum : 被点赞次数--int
	 * TotalFileNum : 作业附件总数--int
	 *
	 * 	FileList : 作业附件列表--json数组
	 * 		SourceType : 作业附件类型 1老师资源 2家长资源--int
	 * 		FilePath : 作业文件地址--String
	 * 		Thumbnail : 作业文件封面地址--String
	 * 		FileId : 资源Id--String
	 */

	private static final long serialVersionUID = -291799907348655328L;

	private String StudentId;
	private String StudentName;
	private String HeadPhoto;
	private String StudentNo;
	private int GoodNum;
	/**
	 * TotalFileNum is stored separately from FileList, and nothing here keeps it equal to
	 * FileList.size(), so the list may hold fewer items than the total.
	 */
	private int TotalFileNum;
	private ArrayList<WorkbookFileModel> FileList;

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

	public void setHeadPhoto(String HeadPhoto) {
		this.HeadPhoto = HeadPhoto;
	}

	public String getHeadPhoto() {
		return HeadPhoto;
	}

	public void setStudentNo(String StudentNo) {
		this.StudentNo = StudentNo;
	}

	public String getStudentNo() {
		return StudentNo;
	}

	public void setGoodNum(int GoodNum) {
		this.GoodNum = GoodNum;
	}

	public int getGoodNum() {
		return GoodNum;
	}

	public void setTotalFileNum(int TotalFileNum) {
		this.TotalFileNum = TotalFileNum;
	}

	public int getTotalFileNum() {
		return TotalFileNum;
	}

	public void setFileList(ArrayList<WorkbookFileModel> FileList) {
		this.FileList = FileList;
	}

	public ArrayList<WorkbookFileModel> getFileList() {
		return FileList;
	}
}
