/*
 * Holds the state of one file upload as public fields with no accessors; it has the same fields as
 * SocketUploadFileModel but only the photo and video type constants.
 */
package growing.model;

public class UploadFileModel {
	public static final int FILE_PHOTO = 0;
	public static final int FILE_VIDEO = 1;
	public String fileId;
	public String serverName;
	public String localpath;
	public String serverpath;
	/**
	 * Both sizes are long, so values beyond the int range fit.
	 */
	public long fileSeize;
	public long fileCompleteSize;
	/**
	 * 文件类型 0=>照片 1=>视频
	 */
	public int uploadFileType;
	public String latitude;
	public String longitude;
	public String moodid;
	public String fileName;
	public int fileUploadStatus;
	public String shootDate;	//拍照、摄制时间
	//上传类型
	public int uploadtype;
}
