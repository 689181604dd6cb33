/*
 * Describes one file to upload: local and server paths, total and completed sizes, type code, ids,
 * shoot date, coordinates and a status int.
 */
package growing.home.model;

public class UploadFileModel {
	// 上传文件类型
	public static final int FILE_PHOTO = 0x00;
	public static final int FILE_VIDEO = 0x01;

	public String localpath;
	public long fileSeize;
	public long fileCompleteSize;

	public int uploadFileType;
	public String fileName;
	public String serverpath;
	public String fileId;
	public String shootDate;
	public String longitude;
	public String latitude;
	public String moodid;
	public int uploadtype;
	public String serverName;
	public int fileUploadStatus;

}
