/*
 * Serializable holder for one collection pass: per-database stats, per-database UD SQL stat lists,
 * per-host disk file stores and per-host mainframe stats, each keyed by the configured database or
 * host name rather than by id.
 */
package com.norrolix.dem.server.servlet.prometheus;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.common.util.system.DiskData.FileStore;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CollectedData implements Serializable {
	private static final long serialVersionUID = 7746280334309552287L;

	/**
	 * Keyed by database name; left null when no database list is configured and empty when none of
	 * the listed databases is alive.
	 */
	private Map<String, DatabaseStat> dbStatDatas;

	private Map<String, List<DatabaseUdSqlStat>> dbUDSqlStatDatas;

	/**
	 * Keyed by host name; one list can merge file stores taken from several stat rows of the same
	 * host.
	 */
	private Map<String, List<FileStore>> mfDiskDatas;

	private Map<String, MainframeStat> mfStatDatas;

	public Map<String, DatabaseStat> getDbStatDatas() {
		return dbStatDatas;
	}

	public void setDbStatDatas(Map<String, DatabaseStat> dbStatDatas) {
		this.dbStatDatas = dbStatDatas;
	}

	public Map<String, List<FileStore>> getMfDiskDatas() {
		return mfDiskDatas;
	}

	public void setMfDiskDatas(Map<String, List<FileStore>> mfDiskDatas) {
		this.mfDiskDatas = mfDiskDatas;
	}

	public Map<String, MainframeStat> getMfStatDatas() {
		return mfStatDatas;
	}

	public void setMfStatDatas(Map<String, MainframeStat> mfStatDatas) {
		this.mfStatDatas = mfStatDatas;
	}

	public Map<String, List<DatabaseUdSqlStat>> getDbUDSqlStatDatas() {
		return dbUDSqlStatDatas;
	}

	public void setDbUDSqlStatDatas(Map<String, List<DatabaseUdSqlStat>> dbUDSqlStatDatas) {
		this.dbUDSqlStatDatas = dbUDSqlStatDatas;
	}
}
