/*
 * Mutable holder for one post being added: its text, privacy flag, album, user, student and mood
 * ids, a type code, and upload counters.
 */
package growing.home.model;

import java.util.HashMap;

public class AddMoodModel {
	public AddMoodModel() {
		// Starts with an empty file map so callers can put entries without a null check.
		fileList = new HashMap<String, UploadFileModel>();
		fileCount = 0;
	}

	public static final int HOME_PHOTO = 0x00;
	public static final int HOME_VIDEO = 0x01;
	public static final int HOME_MOOD = 0x02;
	public static final int HEADER_USER = 0x03;
	public static final int HEADER_STUDENT = 0x04;
	public static final int HOME_COMMUNICATION = 0x05;
	public String content;
	public HashMap<String, UploadFileModel> fileList;
	public int isprivate;
	public String albumId;
	public String userId;
	public String studentId;
	public int addType;
	public String moodId;
	public int uploadFileCount;
	public int fileCount;
}
