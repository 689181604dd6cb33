/*
 * Bundles one upload job as public fields that callers read and write directly, with the two file
 * maps built in the constructor.
 */
package growing.model;

import java.util.concurrent.ConcurrentHashMap;

import com.ejiang.common.UploadFileModel;

/**
 * 一次上传任务（心情、纪念册、作品、动感影集……）：addType 区分任务类型，moodId 把本地记录、文件和服务器请求串在一起。
 * fileList 是待上传文件（以 fileId 为键），uploadFileList 是恢复上传时交给 HttpUploadManage 的文件（以 serverId 为键）。
 */
public class AddMoodModel {

	/**
	 * Starting both maps empty lets callers put entries at once; as ConcurrentHashMap instances,
	 * they refuse null keys and values. This class does not tie fileCount to either map's size.
	 */
	public AddMoodModel() {
		fileList = new ConcurrentHashMap<String, SocketUploadFileModel>();
		uploadFileList = new ConcurrentHashMap<String, UploadFileModel>();
		fileCount = 0;
	}

	public String moodId;
	public int addType;
	public String content;
	public int isprivate;
	public String albumId;
	public String userId;
	public String studentId;
	public String classId;
	public String semesterId;
	public ConcurrentHashMap<String, SocketUploadFileModel> fileList;
	public ConcurrentHashMap<String, UploadFileModel> uploadFileList;
	public int fileCount;
}
