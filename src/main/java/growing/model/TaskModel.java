/*
 * Describes one task: id, name, logo, intro, button label, tag, a type code and the date added.
 * Each getter and setter reads or writes a single field; the Tag accessors come first but work
 * like the others.
 */
package growing.model;

public class TaskModel {
	private String TaskId;
	private String TaskName;
	private String TaskLogo;
	private String Intro;
	private String ButtonName;
	private String Tag;
	/**
	 * Any int is accepted here; the class defines no list of task types.
	 */
	private int TaskType;
	private String AddDate;

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getTaskId() {
		return TaskId;
	}

	public void setTaskId(String taskId) {
		TaskId = taskId;
	}

	public String getTaskLogo() {
		return TaskLogo;
	}

	public void setTaskLogo(String taskLogo) {
		TaskLogo = taskLogo;
	}

	public String getTaskName() {
		return TaskName;
	}

	public void setTaskName(String taskName) {
		TaskName = taskName;
	}

	public String getIntro() {
		return Intro;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public String getButtonName() {
		return ButtonName;
	}

	public void setButtonName(String buttonName) {
		ButtonName = buttonName;
	}

	public int getTaskType() {
		return TaskType;
	}

	public void setTaskType(int taskType) {
		TaskType = taskType;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setAddDate(String addDate) {
		AddDate = addDate;
	}

}
