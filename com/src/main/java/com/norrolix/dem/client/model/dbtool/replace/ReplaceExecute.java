/*
 * One run of an upgrade task, tied to its Replace by replaceId, with a status code from the
 * STATUS_ constants and the run's configuration as a serialized string. Replace.isNewExecute
 * compares this object's id with the task's execute id. isFinished treats fail, success and stop
 * as terminal states. Log entries are kept in a list that starts empty.
 */
package com.norrolix.dem.client.model.dbtool.replace;

import com.norrolix.agent.plugin.service.model.ReplaceExecuteLog;
import com.norrolix.dem.client.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级执行信息
 */
public class ReplaceExecute extends BaseModel {
	
	private static final long serialVersionUID = -8980741721940755612L;
	public static final int STATUS_UNKNOW = 0;
	public static final int STATUS_RUN = 1;
	public static final int STATUS_FAIL = 2;
	public static final int STATUS_SUCCESS = 3;
	public static final int STATUS_STOP = 4;
	private long replaceId;
	private long id;
	private int status;
	private String config;//执行时的配置信息，进行json序列化, ReplaceConfig[]
	/**
	 * config has no default and stays null until set, while gmtCreate starts as "".
	 */
	private String gmtCreate = "";

	private List<ReplaceExecuteLog> executeLogList = new ArrayList<ReplaceExecuteLog>();
	
	public long getReplaceId() {
		return replaceId;
	}
	public void setReplaceId(long replaceId) {
		this.replaceId = replaceId;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getConfig() {
		return config;
	}
	public void setConfig(String config) {
		this.config = config;
	}
	public String getGmtCreate() {
		return gmtCreate;
	}
	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	/**
	 * 升级任务已经执行完成，包括执行成功，执行失败和主动取消
	 */
	public boolean isFinished(){
		// STATUS_UNKNOW (0), STATUS_RUN (1) and any unlisted code return false; only 2, 3 and 4
		// count as finished.
		if(status == STATUS_FAIL || status == STATUS_SUCCESS || status == STATUS_STOP){
			return true;
		}
		return false;
	}
	public List<ReplaceExecuteLog> getExecuteLogList() {
		return executeLogList;
	}
	public void setExecuteLogList(List<ReplaceExecuteLog> executeLogList) {
		// Replaces the list reference, so a null here makes getExecuteLogList return null instead
		// of the initial empty list.
		this.executeLogList = executeLogList;
	}
}
