/*
 * Holds a teacher's comment on homework: the text, a voice clip address with its length in
 * seconds, and the teacher's name.
 */
package growing.model;

import java.io.Serializable;

/**
 * It must stay Serializable because WorkbookFileModel and WorkbookPageListModel hold it as a
 * field, and Java serialization of those fails with NotSerializableException if a referenced
 * object is not serializable.
 */
public class WorkbookCommentModel implements Serializable {

	/**
	 * Id : 评价ID
	 * Content  评论内容
	 * VoicePath : http://........
	 * VoiceSecond : 语音时长(秒)
	 * TeacherName : 老师名字
	 */

	private String Id;
	private String Content;
	private String VoicePath;
	private int VoiceSecond;
	private String TeacherName;

	public void setId(String Id) {
		this.Id = Id;
	}

	public String getId() {
		return Id;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

	public String getContent() {
		return Content;
	}

	public void setVoicePath(String VoicePath) {
		this.VoicePath = VoicePath;
	}

	public String getVoicePath() {
		return VoicePath;
	}

	public void setVoiceSecond(int VoiceSecond) {
		this.VoiceSecond = VoiceSecond;
	}

	public int getVoiceSecond() {
		return VoiceSecond;
	}

	public void setTeacherName(String TeacherName) {
		this.TeacherName = TeacherName;
	}

	public String getTeacherName() {
		return TeacherName;
	}
}
