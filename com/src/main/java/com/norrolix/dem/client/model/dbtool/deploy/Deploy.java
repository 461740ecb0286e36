/*
 * Holds one deployment plan: its id, its numeric type, its description and owning user, its
 * DeployType, a save-config flag, and the id and result of its current or last run.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;

public class Deploy extends BaseModel {

	/**
	 * Values stored in the type field.
	 */
	public static final int DEPLOY_MPP = 1;
	public static final int DEPLOY_DMWATCH = 2;
	public static final int DEPLOY_DMRWW = 3;
	public static final int DEPLOY_MPP2 = 4;
	public static final int DEPLOY_RAC = 5;
	public static final int DEPLOY_DMWATCH3_0 = 6;
	public static final int DEPLOY_DMWATCH4_0 = 7;
	public static final int DEPLOY_DDFS = 8;
	public static final int DEPLOY_DB_ON_DDFS = 9;
	public static final int DEPLOY_EMPP = 10;
	public static final int DEPLOY_MCOPY = 11;

	private String id;
	/**
	 * -1 until set, which matches none of the constants above.
	 */
	private int type = -1;
	private String desc;
	private long userId;

	private DeployType deployType;
	/**
	 * Flag that callers set and read; nothing in this class acts on it.
	 */
	private boolean needSaveConfig;

	private String runningExecuteId; //正在执行的executeId
	private BaseExecutorMessageEvent lastExecuteResult; //上次执行的结果

	public Deploy() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Returns an empty string rather than null when no DeployType is attached.
	 */
	public String getTypeStr() {
		return this.deployType == null ? "" : this.deployType.getName();
	}

	/**
	 * Shows the inherited name rather than the id or type.
	 */
	@Override
	public String toString() {
		return getName();
	}

	public DeployType getDeployType() {
		return deployType;
	}

	public void setDeployType(DeployType deployType) {
		this.deployType = deployType;
	}

	public boolean isNeedSaveConfig() {
		return needSaveConfig;
	}

	public void setNeedSaveConfig(boolean needSaveConfig) {
		this.needSaveConfig = needSaveConfig;
	}

	public String getRunningExecuteId() {
		return runningExecuteId;
	}

	public void setRunningExecuteId(String runningExecuteId) {
		this.runningExecuteId = runningExecuteId;
	}

	public BaseExecutorMessageEvent getLastExecuteResult() {
		return lastExecuteResult;
	}

	public void setLastExecuteResult(BaseExecutorMessageEvent lastExecuteResult) {
		this.lastExecuteResult = lastExecuteResult;
	}
}
