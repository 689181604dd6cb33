/*
 * Holds user, student and task ids plus an int TaskType code. Every field is a plain get/set pair
 * with no checks, and TaskType defaults to 0.
 */
package growing.model;

public class AddTaskIgnoreModel {
    private String UserId;
    private String StudentId;
    private String TaskId;
    private int TaskType;

    public String getTaskId() {
		return TaskId;
	}
	public void setTaskId(String taskId) {
		TaskId = taskId;
	}
	public int getTaskType() {
		return TaskType;
	}
	public void setTaskType(int taskType) {
		TaskType = taskType;
	}
	
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	
	public String getStudentId() {
		return StudentId;
	}
	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

    

}
