package com.norrolix.common.task;

/**
 * 任务事件
 */
public class TaskEvent {

	private ITask task;

	private String message;

	private Throwable exception;

	public TaskEvent(ITask task) {
		this(task, null, null);
	}

	public TaskEvent(ITask task, String message) {
		this(task, message, null);
	}

	public TaskEvent(ITask task, String message, Throwable exception) {
		this.task = task;
		this.message = message;
		this.exception = exception;
	}

	public ITask getTask() {
		return task;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Throwable getException() {
		return exception;
	}
}
