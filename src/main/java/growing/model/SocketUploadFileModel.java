/*
 * Holds the state of one file upload as public fields, with int constants for photo, video and
 * video-plus-picture file types.
 */
package growing.model;

public class SocketUploadFileModel {
	public String fileId;
	public String serverName;
	public String localpath;
	public String serverpath;
	/**
	 * Both sizes are long, so values past the int range fit.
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
	public String shootDate;	
	//上传类型
	public int uploadtype;
	
	/**
	 * FILE_PHOTO and FILE_VIDEO match the 0 and 1 codes noted on uploadFileType.
	 */
	public static final int FILE_PHOTO = 0;
	public static final int FILE_VIDEO = 1;
	public static final int FILE_VIDEO_PIC_VIDEO = 2;
}
