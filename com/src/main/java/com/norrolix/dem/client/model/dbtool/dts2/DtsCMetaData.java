/*
 * Holds everything one migration configuration needs: plugin id and migration type, source and
 * destination sessions, run parameters, a config object, and the latest run state and result.
 * pluginId and typeId have no setters, so they are fixed by the two-argument constructor. The
 * summary methods turn each session into a short "url(version)" label for display.
 */
package com.norrolix.dem.client.model.dbtool.dts2;

import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.dts.core.model.BaseConfigMode;

import java.io.Serializable;

/**
 * 迁移一个配置包含的所有信息
 * 
 * 
 */
public class DtsCMetaData implements Serializable {
	/**
	 * 主键ID
	 */
	private long pluginId;
	/**
	 * 迁移类型
	 */
	private int typeId;

	/**
	 * 源库连接
	 */
	private DtsHttpSession sourceSession;

	/**
	 * 目标库连接
	 */
	private DtsHttpSession destSession;
	
	/**
	 * 运行的任务ID
	 */
	private long executorId;

	/**
	 * 运行参数
	 */
	private DtsRunnerParameter runnerParameter = new DtsRunnerParameter();

	/**
	 * 是否正在运行
	 */
	private boolean running;

	/**
	 * 最后一次执行结果
	 */
	private TaskExecutorResult lastExecutorResult;

	/**
	 * Leaves pluginId and typeId at 0 and config null; only the two-argument constructor builds a
	 * config.
	 */
	public DtsCMetaData() {
	}

	public DtsCMetaData(long pluginId, int typeId) {
		this.typeId = typeId;
		this.pluginId = pluginId;
		// Calls an overridable factory, so a subclass override runs before the subclass's own
		// field initializers and must not rely on them.
		config = createConfigMode();
	}

	/**
	 * 该快照是否使用DemDtsRunner执行
	 */
	private boolean useDemDtsRunner;

	/**
	 * 标识源库中否包含ORACLE自维护的表对象
	 */
	private Boolean containOracleMaintained;

	/**
	 * 配置对象
	 */
	private BaseConfigMode config;

	private boolean hasCreateSchema;

	/**
	 * Subclasses override this to supply a more specific config mode; the base returns a plain
	 * BaseConfigMode.
	 */
	protected BaseConfigMode createConfigMode() {
		return new BaseConfigMode();
	}

	public long getPluginId() {
		return pluginId;
	}

	public int getTypeId() {
		return typeId;
	}

	public DtsHttpSession getSourceSession() {
		return sourceSession;
	}

	public void setSourceSession(DtsHttpSession sourceSession) {
		this.sourceSession = sourceSession;
	}

	public DtsHttpSession getDestSession() {
		return destSession;
	}

	public void setDestSession(DtsHttpSession destSession) {
		this.destSession = destSession;
	}

	public DtsRunnerParameter getRunnerParameter() {
		return runnerParameter;
	}

	public void setRunnerParameter(DtsRunnerParameter runnerParameter) {
		this.runnerParameter = runnerParameter;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public TaskExecutorResult getLastExecutorResult() {
		return lastExecutorResult;
	}

	public void setLastExecutorResult(TaskExecutorResult lastExecutorResult) {
		this.lastExecutorResult = lastExecutorResult;
	}

	public boolean isUseDemDtsRunner() {
		return useDemDtsRunner;
	}

	public void setUseDemDtsRunner(boolean useDemDtsRunner) {
		this.useDemDtsRunner = useDemDtsRunner;
	}

	public long getExecutorId() {
		return executorId;
	}

	public void setExecutorId(long executorId) {
		this.executorId = executorId;
	}

	/**
	 * A Boolean wrapper, so the value is null until a caller sets it, and callers must tell null
	 * apart from false.
	 */
	public Boolean getContainOracleMaintained() {
		return containOracleMaintained;
	}

	public void setContainOracleMaintained(Boolean containOracleMaintained) {
		this.containOracleMaintained = containOracleMaintained;
	}

	public BaseConfigMode getConfig() {
		return config;
	}

	public void setConfig(BaseConfigMode config) {
		this.config = config;
	}

	public boolean isHasCreateSchema() {
		return hasCreateSchema;
	}

	public void setHasCreateSchema(boolean hasCreateSchema) {
		this.hasCreateSchema = hasCreateSchema;
	}

	public String getSourceSumary() {
		StringBuffer buffer = new StringBuffer();
		if (sourceSession != null) {
			buffer.append(sourceSession.getJdbcURL());
			buffer.append("(").append(sourceSession.getVersion()).append(")");
		}

		return buffer.toString();
	}

	/**
	 * Same format as getSourceSumary, built from the destination session.
	 */
	public String getDestSumary() {
		StringBuffer buffer = new StringBuffer();
		if (destSession != null) {
			buffer.append(destSession.getJdbcURL());
			buffer.append("(").append(destSession.getVersion()).append(")");
		}
		return buffer.toString();
	}

}
