/*
 * Declares persistence for replace definitions keyed by long id, their configuration text,
 * execution records with status, execution logs and notification users. It follows the same shape
 * as IBatchDao. Here, though, configuration is saved per execute id and read per config id, and
 * the execution log type comes from the agent plugin package.
 */
package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.agent.plugin.service.model.ReplaceExecuteLog;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecute;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecuteFilter;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecuteLogFilter;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceFilter;

import java.util.List;

public interface IReplaceDao {
	public long createReplace(Replace replace);

	public List<Replace> getReplaces(List<ReplaceFilter> filters);

	public void deleteReplace(long replaceId);

	public List<Long> getNotifytUserIds(String executeId);

	public void saveReplaceConfig(long replaceId, String executeId, String content);

	/**
	 * Sets the type as an int task type, whereas IBatchDao.modifyBatchType takes the whole batch.
	 */
	public void modifyReplaceType(long replaceId, int executeTaskType);

	public void modifyReplace(long replaceId, Replace replace);

	public List<ReplaceExecute> getReplaceExecutes(List<ReplaceExecuteFilter> replaceExecuteFilters);

	/**
	 * Reads by a long config id, while saveReplaceConfig writes by a String execute id.
	 */
	public String getReplaceConfig(long replaceId, long configId);

	public List<ReplaceExecuteLog> getReplaceExecuteLogs(List<ReplaceExecuteLogFilter> replaceExecuteLogFilters);

	public void addReplaceExecuteLog(ReplaceExecuteLog replaceExecuteLog);

	public void modifyReplaceExecuteStatus(long replaceId, String executeId, int executeStatus);
}
