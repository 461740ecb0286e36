/*
 * Describes one DTS task definition and reports it to the notification layer through its
 * TaskNotify overrides. The task id comes from id, the description from the inherited name, and
 * the notify type from dtsModeType. The other fields only store what their setters are given.
 * getNotifyModelType is the only method that makes a decision.
 */
package com.norrolix.dem.client.model.dbtool.dts2;

import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.dem.client.model.TaskNotify;

public class DtsMode extends TaskNotify {
	
	private static final long serialVersionUID = -7307463305982558272L;
	
	private long id;
	private String desc;
	private String gmtCreate;
	private String gmtModify;
	/**
	 * Holds -1 until setTypeId is called, so an unset type id never matches a real id of 0 or
	 * above.
	 */
	private int typeId = -1;
	private String dtsRunnerIp;
	// 超时的间隔
	private long timeOutInterval = 3600L;
	// dts执行线程信息列表中最多保存的任务数
	private int maxSaveExecuteResultCount = 1;
	
	private String typeName;
	// 用户ID
	private long userId;
	/**
	 * runningExecuteId and lastExecuteResult are stored exactly as given; nothing in this class
	 * ties them to each other or to maxSaveExecuteResultCount.
	 */
	private long runningExecuteId;
	private TaskExecutorResult lastExecuteResult;
	// dts的模式
	private DtsModeType dtsModeType;
	
	public DtsMode() {
		super();
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}


	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getGmtCreate() {
		return gmtCreate;
	}
	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	/**
	 * Overridden so that reads and writes of the modification time go to this class's own
	 * gmtModify field.
	 */
	@Override
	public String getGmtModify() {
		return gmtModify;
	}
	@Override
	public void setGmtModify(String gmtModify) {
		this.gmtModify = gmtModify;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public String getDtsRunnerIp() {
		return dtsRunnerIp;
	}
	public void setDtsRunnerIp(String dtsRunnerIp) {
		this.dtsRunnerIp = dtsRunnerIp;
	}

	public long getTimeOutInterval() {
		return timeOutInterval;
	}
	public void setTimeOutInterval(long timeOutInterval) {
		this.timeOutInterval = timeOutInterval;
	}
	public int getMaxSaveExecuteResultCount() {
		return maxSaveExecuteResultCount;
	}
	public void setMaxSaveExecuteResultCount(int maxSaveExecuteResultCount) {
		this.maxSaveExecuteResultCount = maxSaveExecuteResultCount;
	}

	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Overridden in the same way, so the user id is kept in this class's own userId field.
	 */
	@Override
	public long getUserId() {
		return userId;
	}
	@Override
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getRunningExecuteId() {
		return runningExecuteId;
	}
	public void setRunningExecuteId(long runningExecuteId) {
		this.runningExecuteId = runningExecuteId;
	}
	public TaskExecutorResult getLastExecuteResult() {
		return lastExecuteResult;
	}
	public void setLastExecuteResult(TaskExecutorResult lastExecuteResult) {
		this.lastExecuteResult = lastExecuteResult;
	}

	public DtsModeType getDtsModeType() {
		return dtsModeType;
	}

	public void setDtsModeType(DtsModeType dtsModeType) {
		this.dtsModeType = dtsModeType;
	}

	/**
	 * Renders the numeric id in decimal: id 42 gives "42", and an id that was never set gives "0".
	 */
	@Override
	public String getTaskId() {
		String taskId = String.valueOf(getId());
		return taskId;
	}
	
	/**
	 * Returns the inherited name, not desc or typeName, so calling setDesc does not change the
	 * description reported here.
	 */
	@Override
	public String getTaskDesc() {
		return getName();
	}

	/**
	 * Maps ESTIMATE to 6 and COMPARE to 13. TRANSFORM and an unset mode both fall through to 1.
	 * Because enum constants are compared with ==, a null dtsModeType returns 1 instead of
	 * throwing.
	 */
	@Override
	public int getNotifyModelType() {
		if(getDtsModeType() == DtsModeType.ESTIMATE) {
			return 6;
		} else if(getDtsModeType() == DtsModeType.COMPARE) {
			return 13;
		}
		
		return 1;
	}

}
