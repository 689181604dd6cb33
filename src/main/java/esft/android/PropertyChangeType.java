/*
 * Kinds of task change: a new upload task, a finished task and a progress update.
 */
package esft.android;

public enum PropertyChangeType {
	/**
	 * 添加上传任务
	 */
	AddUploadFileTask,
	/**
	 * 上传任务完成
	 */
	CompleteTask,
	/**
	 * 传输进度更新
	 */
	UpdateTaskSchedule
}
