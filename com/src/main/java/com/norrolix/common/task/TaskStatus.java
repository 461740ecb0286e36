package com.norrolix.common.task;

/**
 * 任务状态. 序号(ordinal)会被保存(数据库、任务文件), 顺序不可改变.
 */
public enum TaskStatus {
	/** 等待执行 */
	WAITING,
	/** 正在执行 */
	RUNNING,
	/** 执行出错 */
	ERROR,
	/** 已取消 */
	CANCELED,
	/** 执行完成 */
	FINISHED,
	/** 正在取消 */
	CANCELING;

	/**
	 * 由序号得到状态; 序号无效时为null
	 */
	public static TaskStatus newByIndex(int index) {
		TaskStatus[] values = values();
		return index >= 0 && index < values.length ? values[index] : null;
	}
}
