/*
 * Describes one file entry: its own id, the book and student ids, name, path, an int FileType
 * code, intro text and adder id, plus an upload flag. Each accessor reads or writes its field
 * directly, and FileType reads 0 until set.
 */
package growing.model;

public class AddWorkbookFileModel {
	private String Id;
	private String BookId;
	private String StudentId;
	private String FileName;
	private String FilePath;
	private int FileType;
	private String Intro;
	private String AdderId;
	/**
	 * The boolean uses the isX getter form, isUpload(), with setUpload as its setter. The flag
	 * starts false until set.
	 */
	private boolean isUpload;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getBookId() {
		return BookId;
	}

	public void setBookId(String bookId) {
		BookId = bookId;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public int getFileType() {
		return FileType;
	}

	public void setFileType(int fileType) {
		FileType = fileType;
	}

	public String getIntro() {
		return Intro;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public String getAdderId() {
		return AdderId;
	}

	public void setAdderId(String adderId) {
		AdderId = adderId;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}
}
