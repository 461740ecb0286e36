/*
 * Declares read and control calls that pull live dashboard figures from a monitored database.
 * These cover site, tablespace, session and configuration data, archive send and status maps, and
 * group details for the Dpc, Mpp, Dsc, Dw and Mcopy modes. Every method carries TransactionType
 * with the NO_TRANSACTION value, so a new method added here should carry the same annotation to
 * match its neighbours.
 */
package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.common.persistence.transaction.TransactionType;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseConf;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcRaft;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcStat;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcTask;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSessInfo;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;

import java.util.List;
import java.util.Map;

public interface IDashboardDataDao {
	/**
	 * The fully qualified name refers to the same TransactionType annotation that is imported and
	 * used on every other method.
	 */
	@com.norrolix.common.persistence.transaction.TransactionType("NO_TRANSACTION")
	void testHttpSession();

	@TransactionType("NO_TRANSACTION")
	DatabaseSite getDatabaseSite();

	@TransactionType("NO_TRANSACTION")
	List<DatabaseTs> getDatabaseTs();

	/**
	 * Returns an untyped Object array, so callers depend on the element order and types that the
	 * implementation produces.
	 */
	@TransactionType("NO_TRANSACTION")
	Object[] getRapplyStat();

	@TransactionType("NO_TRANSACTION")
	Object[] getRapplySys();

	@TransactionType("NO_TRANSACTION")
	Map<String, Double> getArchSendInfoMap();

	/**
	 * Takes and returns a DatabaseGroupMcopySite; the signature does not fix whether the result is
	 * the argument filled in or a new object.
	 */
	@TransactionType("NO_TRANSACTION")
	DatabaseGroupMcopySite getRaftInfo(DatabaseGroupMcopySite mcopySite);

	@TransactionType("NO_TRANSACTION")
	public Map<String, String> getArchStatusInfoMap();

	/**
	 * Returns the Watcher type nested in DatabaseGroupDwSite, named in full because only the outer
	 * class is imported.
	 */
	@TransactionType("NO_TRANSACTION")
	com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite.Watcher getWatcher();

	@TransactionType("NO_TRANSACTION")
	List<DatabaseSess> getDatabaseSesss();

	/**
	 * Looks up one session by the same long id that closeDatabaseSess and
	 * cancleDatabaseSessOperation take.
	 */
	@TransactionType("NO_TRANSACTION")
	DatabaseSessInfo getDatabaseSessInfo(long id);

	@TransactionType("NO_TRANSACTION")
	List<DatabaseConf> getDatabaseConfs();

	/**
	 * 关闭会话
	 * 
	 * @param id
	 */
	@TransactionType("NO_TRANSACTION")
	void closeDatabaseSess(long id);

	/**
	 * 取消会话操作
	 * 
	 * @param id
	 */
	@TransactionType("NO_TRANSACTION")
	void cancleDatabaseSessOperation(long id);

	/**
	 * Both key and value are passed as strings, and a String comes back.
	 */
	@TransactionType("NO_TRANSACTION")
	String setDatabaseConf(String key, String value);

	@TransactionType("NO_TRANSACTION")
	DatabaseGroupDpcStat getDpcStat();

	@TransactionType("NO_TRANSACTION")
	String getDpcMode();

	/**
	 * Only the Dpc site query is scoped by an int group id; the other list-returning group queries
	 * take no argument.
	 */
	@TransactionType("NO_TRANSACTION")
	List<DatabaseGroupDpcSite> getDpcSites(int groupId);

	@TransactionType("NO_TRANSACTION")
	List<DatabaseGroupDpcRaft> getDpcRafts();

	@TransactionType("NO_TRANSACTION")
	List<DatabaseGroupDpcTask> getDpcTasks();

	@TransactionType("NO_TRANSACTION")
	List<DatabaseGroupDpcSess> getDpcSesss();

	@TransactionType("NO_TRANSACTION")
	List<DatabaseGroupMppSess> getMppSesss();

	@TransactionType("NO_TRANSACTION")
	List<DatabaseGroupMppSite> getMppSites();

	@TransactionType("NO_TRANSACTION")
	List<DatabaseGroupDscSite> getDscSites();

	@TransactionType("NO_TRANSACTION")
	List<DatabaseGroupDwSite> getDwSites();
}
