/*
 * Declares persistence for inspection definitions, their configuration text, executions keyed by
 * execute id and client execute id, and notification users, plus the inherited ITaskDao
 * operations.
 */
package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.model.dbtool.inspect.InspectFilter;

import java.util.List;

public interface IInspectDao extends ITaskDao {
	public Inspect createInspect(Inspect inspect);

	/**
	 * Takes the old inspect first and the new one second, like modifyDtsMode.
	 */
	public void modifyInspect(Inspect oldInspect, Inspect newInspect);

	public void saveInspectConfigFile(Inspect inspect, String content);

	public void deleteInspect(Inspect inspect);

	public void deleteInspectExecute(String executeId, String clientExecuteId);

	public List<Inspect> getInspects(List<InspectFilter> filters);

	public List<Long> getNotifytUserIds(String executeId);
}
