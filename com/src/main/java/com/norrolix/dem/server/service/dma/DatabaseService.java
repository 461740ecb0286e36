/*
 * Serves the database monitoring operations of the server. Most methods forward filters and paging
 * arguments to the database DAO. Some pick a DAO query from the filter's data-source and analysis
 * codes. A few open a temporary session to a monitored database so a DAO call runs against it.
 * Listing and lookup methods can add a health score per database through setHealthGrade, which
 * runs a fixed series of grade checks over the collected info. Six static maps of group
 * statistics, keyed by a millisecond time, are shared by all instances and purged by a recycler
 * that is registered once when the class loads.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArch;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlockStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSqlPlan;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopySession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseIniFiles;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLicense;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLockStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWaitStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUser;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.inspect.grade.Grade;
import com.norrolix.agent.plugin.inspect.grade.items.ArchGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.ArchSpaceLimitGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.DbStatusGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.IniSortBufSizeGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.IniTempLimitGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.IniWorkerThreadsGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.LicenseExpGradeItem;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.DateUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.DatabaseServerLogGroupStat;
import com.norrolix.dem.client.model.dma.DatabaseSqlAnalyticalData;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.DatabaseArchStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseDangerEventFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseDeadlockFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseEventFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSqlPlanFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopySessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseLockFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseRlogHistoryFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseServerLogFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTableStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTrxWaitFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTsFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUserFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.dao.dma.IAlertDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.recycler.GarbageRecycler;
import com.norrolix.dem.server.recycler.Recyclable;
import com.norrolix.dem.server.util.DemMailUtil;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.manager.dao.ISchemaDao;
import com.norrolix.manager.dao.ITableDao;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each public method is one service call; state lives only in the DAOs and in the static maps
 * below, so instances add nothing beyond their DAO references.
 */
public class DatabaseService extends BaseDmaService implements IDatabaseService {

	/**
	 * DAO for monitored databases and their collected data; almost every method here goes through
	 * it.
	 */
	private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	/**
	 * Table and schema DAOs are only called while the session context points at a monitored
	 * database, so they read that database's own catalog.
	 */
	private ITableDao tabDao = DaoFactory.getDao(ITableDao.class);
	private ISchemaDao schDao = DaoFactory.getDao(ISchemaDao.class);
	/**
	 * User lookups supply the mail address for subscription confirmations.
	 */
	private IUserDao userDao = DaoFactory.getDao(IUserDao.class);
	private IAlertDao alertDao = DaoFactory.getDao(IAlertDao.class);	
	
	/**
	 * Static, so one map per statistic kind is shared by every service instance; the Long key is
	 * compared with System.currentTimeMillis() by the recycler, so it is treated as a creation
	 * time in milliseconds.
	 */
	private static ConcurrentHashMap<Long, List<DatabaseGroupDpcStat>> dpcStatListMap = new ConcurrentHashMap<Long, List<DatabaseGroupDpcStat>>();
	private static ConcurrentHashMap<Long, List<DatabaseGroupDscStat>> dscStatListMap = new ConcurrentHashMap<Long, List<DatabaseGroupDscStat>>();
	private static ConcurrentHashMap<Long, List<DatabaseGroupMppStat>> mppStatListMap = new ConcurrentHashMap<Long, List<DatabaseGroupMppStat>>();
	private static ConcurrentHashMap<Long, List<DatabaseGroupDwStat>> dwStatListMap = new ConcurrentHashMap<Long, List<DatabaseGroupDwStat>>();
	private static ConcurrentHashMap<Long, List<DatabaseGroupRwStat>> rwStatListMap = new ConcurrentHashMap<Long, List<DatabaseGroupRwStat>>();
	private static ConcurrentHashMap<Long, List<DatabaseGroupMcopyStat>> mcopyStatListMap = new ConcurrentHashMap<Long, List<DatabaseGroupMcopyStat>>();
	
	static {
        // Runs once per class load; the recycler asks for expired ids through getRecycleObjIds and
        // then passes each id back to recycle.
        GarbageRecycler.registerRecyclable(new Recyclable() {
            @Override
            public void recycle(String id) {
                // The id is a stringified key, so one call clears that key from all six maps at
                // once.
                removeMapValue(id);
            }

            // Collects keys older than 60,000 ms from each map; a key present in several maps is
            // listed once per map, which is harmless because removal of an absent key does
            // nothing.
            @Override
            public List<String> getRecycleObjIds() {
                Iterator<Long> timeIterator = dpcStatListMap.keySet().iterator();
                List<String> removeMonitorIds = new ArrayList<>();
                Long requestTime = null;
                while (timeIterator.hasNext()) {
                    requestTime = timeIterator.next();
                    // Strictly greater than one minute: with now at 62,000 a key of 1,000 is
                    // 61,000 ms old and is listed, while a key of 2,000 (exactly 60,000 ms old)
                    // stays until the next pass.
                    if (System.currentTimeMillis() - requestTime > 1000 * 60) {
                        removeMonitorIds.add(String.valueOf(requestTime));
                    }
                }
                timeIterator = dscStatListMap.keySet().iterator();
                while (timeIterator.hasNext()) {
                    requestTime = timeIterator.next();
                    if (System.currentTimeMillis() - requestTime > 1000 * 60) {
                        removeMonitorIds.add(String.valueOf(requestTime));
                    }
                }
                timeIterator = mppStatListMap.keySet().iterator();
                while (timeIterator.hasNext()) {
                    requestTime = timeIterator.next();
                    if (System.currentTimeMillis() - requestTime > 1000 * 60) {
                        removeMonitorIds.add(String.valueOf(requestTime));
                    }
                }
                timeIterator = dwStatListMap.keySet().iterator();
                while (timeIterator.hasNext()) {
                    requestTime = timeIterator.next();
                    if (System.currentTimeMillis() - requestTime > 1000 * 60) {
                        removeMonitorIds.add(String.valueOf(requestTime));
                    }
                }
                timeIterator = rwStatListMap.keySet().iterator();
                while (timeIterator.hasNext()) {
                    requestTime = timeIterator.next();
                    if (System.currentTimeMillis() - requestTime > 1000 * 60) {
                        removeMonitorIds.add(String.valueOf(requestTime));
                    }
                }
                timeIterator = mcopyStatListMap.keySet().iterator();
                while (timeIterator.hasNext()) {
                    requestTime = timeIterator.next();
                    if (System.currentTimeMillis() - requestTime > 1000 * 60) {
                        removeMonitorIds.add(String.valueOf(requestTime));
                    }
                }
                // Ids are returned as decimal strings because the Recyclable contract works with
                // String ids; removeMapValue parses them back.
                return removeMonitorIds;
            }
        });
    }
    
    /**
     * Removes the key from all six maps so a time shared across statistic kinds is purged in one
     * step; a non-numeric id makes Long.valueOf throw NumberFormatException.
     */
    private static void removeMapValue(String requestTime) {
        dpcStatListMap.remove(Long.valueOf(requestTime));
        dscStatListMap.remove(Long.valueOf(requestTime));
        mppStatListMap.remove(Long.valueOf(requestTime));
        dwStatListMap.remove(Long.valueOf(requestTime));
        rwStatListMap.remove(Long.valueOf(requestTime));
        mcopyStatListMap.remove(Long.valueOf(requestTime));
    }
	
	@Override
	public Database getDatabaseById(String dbID, int fillProps) {
		// The DAO fills the parts selected by the fillProps bitmask; the health grade is computed
		// here rather than loaded, so it is added afterwards.
		Database db = dbDao.getDatabaseByID(dbID, fillProps);
		// fillProps is a bit set, so the grade is computed whenever the PROP_HEALTH_GRADE bit is
		// present, whatever other bits are combined with it.
		if((fillProps & Database.PROP_HEALTH_GRADE) != 0){
			setHealthGrade(db);
		}
		return db;
	}

	@Override
	public long getDatabaseCount(List<DatabaseFilter> filters) {
		return dbDao.getDatabaseCount(filters);
	}

	@Override
	public List<Database> getDatabases(long pageSize, long pageNum, List<DatabaseFilter> filters, int fillProps) {
		// Each database in the page is graded separately when the PROP_HEALTH_GRADE bit is set;
		// without that bit the DAO list is returned as is.
		List<Database> databaseList = dbDao.getDatabases(pageSize,pageNum,filters,fillProps);
		if((fillProps & Database.PROP_HEALTH_GRADE) != 0){
			for(Database db : databaseList){
				setHealthGrade(db);
			}
			return databaseList;
		}
		return databaseList;
	}

	@Override
	public List<DatabaseStat> getDatabaseStats(DatabaseStatFilter filter) {
		return dbDao.getDatabaseStats(filter);
	}
	
    @Override
    public List<DatabaseTs> getDatabaseTs(DatabaseTsFilter filter) {
        return dbDao.getDatabaseTs(filter);	
    }

	@Override
	public void resetGroupProp(String groupId, int prop) {
		// PROP_NULL asks for no extra properties, since only the ids are needed to reset the
		// property on each member of the group.
		List<Database> databaseList = dbDao.getDatabasesByGroupId(groupId, Database.PROP_NULL);
		// A group with no databases, or a null result, leaves nothing to reset.
		if(databaseList == null || databaseList.size() == 0){
			return ;
		}
		for(Database database : databaseList){
			dbDao.resetDatabaseInfoProp(database.getId(), prop);		
		}
	}
	
	@Override
	public Database createDatabase(Database database) {
		return dbDao.createDatabase(database);
	}

	@Override
	public Database modifyDatabase(Database oldDB, Database newDB) {
		// The stored record is found by the old database's id and overwritten with the new
		// object's values, so the id itself is taken from oldDB.
		return dbDao.modifyDatabase(oldDB.getId(), newDB);
	}
	
	@Override
	public Map<String, Boolean> checkDBIsAlive(List<String> dbIdList) {
		Map<String, Boolean> databaseIsAliveMap = new HashMap<String, Boolean>();
		// Loads every database with its info once (page size and number 0, no filters) and answers
		// all requested ids from that single result instead of one query per id.
		List<Database> newDatabaseList = dbDao.getDatabases(0, 0, null, Database.PROP_DBINFO);
		Map<String, Boolean> tmpDatabaseIsAliveMap = new HashMap<String, Boolean>();
		for(Database tmpDatabase : newDatabaseList){
			tmpDatabaseIsAliveMap.put(tmpDatabase.getId(),tmpDatabase.isAlive());
		}
		// Every requested id gets an entry: an id not among the loaded databases maps to false, so
		// ids ["a","x"] with only "a" alive give {a=true, x=false}.
		for(String dbId : dbIdList){
			if(tmpDatabaseIsAliveMap.containsKey(dbId)){
				databaseIsAliveMap.put(dbId, tmpDatabaseIsAliveMap.get(dbId));
			} else {
				databaseIsAliveMap.put(dbId, false);
			}
		}
		return databaseIsAliveMap;
	}

	@Override
	public void deleteDatabases(List<Database> dbList) {
		// Null or empty input returns without touching the DAO; otherwise databases are deleted
		// one at a time in list order.
		if(dbList == null || dbList.size() <= 0){
			return ;
		}
		
		for(Database db : dbList){
			dbDao.deleteDatabase(db.getId());
		}
	}


	@Override
	public List<String> getSqlDateInitValue() {
		List<String> dateList = new ArrayList<String>();
		// Gives a default 30-minute window for SQL queries: 1000 * 60 * 30 = 1,800,000 ms before
		// now as the start, and now as the end, both as text in the same pattern.
		long ts = System.currentTimeMillis();
		dateList.add(DateUtil.getDate(ts - 1000 * 60 * 30, "yyyy-MM-dd HH:mm:ss"));
		dateList.add(DateUtil.getDate(ts, "yyyy-MM-dd HH:mm:ss"));
		return dateList;
	}

	@Override
	public List<DatabaseSql> getDatabaseSqlsForScatter(DatabaseSqlFilter filter) {
		// Data-source type 0 reads the SQL log view and type 1 reads the SQL log files; a null
		// filter or any other type yields an empty list, never null.
		if (filter != null) {
			if (filter.getDataSourceType() == 0) {
				return dbDao.getDatabaseSqlLogViewForScatter(filter);
			} else if (filter.getDataSourceType() == 1) {
				return dbDao.getDatabaseSqlLogFileForScatter(filter);
			}
		}
		return new ArrayList<DatabaseSql>();
	}
	
	@Override
	public List<DatabaseSql> getDatabaseSqlsForHighFreqScatter(DatabaseSqlFilter filter) {
		if (filter != null) {
			if (filter.getDataSourceType() == 0) {
				return dbDao.getDatabaseSqlLogViewForHighFreqScatter(filter);
			} else if (filter.getDataSourceType() == 1) {
				return dbDao.getDatabaseSqlLogFileForHighFreqScatter(filter);
			}
		}
		return new ArrayList<DatabaseSql>();
	}

	@Override
	public List<DatabaseSqlAnalyticalData> getDatabaseSqlsForIp(DatabaseSqlFilter filter) {
		// Same source dispatch as the scatter queries, but the result is SQL statistics grouped by
		// client IP.
		if (filter != null) {
			if (filter.getDataSourceType() == 0) {
				return  dbDao.getDatabaseSqlLogViewForIp(filter);
			} else if (filter.getDataSourceType() == 1) {
				return  dbDao.getDatabaseSqlLogFileForIp(filter);
			}
		}
		return new ArrayList<DatabaseSqlAnalyticalData>();
	}

	@Override
	public List<DatabaseSqlAnalyticalData> getDatabaseSqlsForAppname(DatabaseSqlFilter filter) {
		if (filter != null) {
			if (filter.getDataSourceType() == 0) {
				return dbDao.getDatabaseSqlLogViewForAppName(filter);
			} else if (filter.getDataSourceType() == 1) {
				return dbDao.getDatabaseSqlLogFileForAppName(filter);
			}
		}
		return new ArrayList<DatabaseSqlAnalyticalData>();
	}

	@Override
	public List<DatabaseSqlAnalyticalData> getDatabaseSqlsForUser(DatabaseSqlFilter filter) {
		if (filter != null) {
			if (filter.getDataSourceType() == 0) {
				return dbDao.getDatabaseSqlLogViewForUser(filter);
			} else if (filter.getDataSourceType() == 1) {
				return dbDao.getDatabaseSqlLogFileForUser(filter);
			}
		}
		return new ArrayList<DatabaseSqlAnalyticalData>();
	}

	@Override
	public List<DatabaseSql> getDatabaseSqls(DatabaseSqlFilter filter,long pageSize,long pageNum) {
		// Two codes pick the query: data-source type 0 or 1 picks view or file, then analysis type
		// 1, 2 or 3 picks the slow, high-frequency or error query; any other combination, or a
		// null filter, falls through to an empty list.
		if (filter != null) {
			if (filter.getDataSourceType() == 0) {
				if (filter.getAnalysisType() == 1) {
					return dbDao.getDatabaseSqlLogViewSlow(filter,pageSize,pageNum);
				} else if (filter.getAnalysisType() == 2) {
					return dbDao.getDatabaseSqlLogViewHighFreq(filter,pageSize,pageNum);
				} else if (filter.getAnalysisType() == 3) {
					return dbDao.getDatabaseSqlLogViewError(filter,pageSize,pageNum);
				}
			} else if (filter.getDataSourceType() == 1) {
				if (filter.getAnalysisType() == 1) {
					return dbDao.getDatabaseSqlLogFileSlow(filter,pageSize,pageNum);
				} else if (filter.getAnalysisType() == 2) {
					return dbDao.getDatabaseSqlLogFileHighFreq(filter,pageSize,pageNum);
				} else if (filter.getAnalysisType() == 3) {
					return dbDao.getDatabaseSqlLogFileError(filter,pageSize,pageNum);
				}
			}
		}
		return new ArrayList<DatabaseSql>();
	}

	@Override
	public long getDatabaseDetailSqlCount(DatabaseSqlFilter filter) {
		// A null filter or an unknown data-source type gives a count of 0, matching the empty list
		// that getDatabaseDetailSqls returns for the same input.
		if (filter != null) {
			if (filter.getDataSourceType() == 0) {
				return dbDao.getDatabaseDetailSqlViewCount(filter);
			} else if (filter.getDataSourceType() == 1) {
				return dbDao.getDatabaseDetailSqlFileCount(filter);
			}
		}
		return 0;
	}

	@Override
	public List<DatabaseSql> getDatabaseDetailSqls(DatabaseSqlFilter filter,long pageSize,long pageNum) {
		if (filter != null) {
			if (filter.getDataSourceType() == 0) {
				return dbDao.getDatabaseDetailSqlLogView(filter,pageSize,pageNum);
			} else if (filter.getDataSourceType() == 1) {
				return dbDao.getDatabaseDetailSqlLogFile(filter,pageSize,pageNum);
			}
		}
		return new ArrayList<DatabaseSql>();
	}

	@Override
	public DatabaseSql getDatabaseSqlById(DatabaseSqlFilter filter) {
		// Only the SQL id of the filter is passed on; an unknown data-source type or null filter
		// returns null rather than an empty object.
		if (filter != null) {
			if (filter.getDataSourceType() == 0) {
				return dbDao.getDatabaseSqlLogViewById(filter.getDbSqlId());
			} else if (filter.getDataSourceType() == 1) {
				return dbDao.getDatabaseSqlLogFileById(filter.getDbSqlId());
			}
		}
		return null;
	}
	
	@Override
	public List<DatabaseUser> getDatabaseLockedUsers(DatabaseUserFilter filter,long pageSize,long pageNum) {
		return dbDao.getDatabaseLockedUsers(filter,pageSize,pageNum);
	}
	
	@Override
	public long getDatabaseLockedUserCount(DatabaseUserFilter filter) {
		return dbDao.getDatabaseLockedUserCount(filter);
	}
	
	@Override
	public List<DatabaseDeadlockStat> getDatabaseDeadlockStats(DatabaseDeadlockFilter filter,long pageSize,long pageNum) {
		return dbDao.getDatabaseDeadlockStats(filter,pageSize,pageNum);
	}

	@Override
	public List<DatabaseSession> getDatabaseSessions(DatabaseSessionFilter filter,long pageSize,long pageNum) {
		return dbDao.getDatabaseSessions(filter,pageSize,pageNum);
	}
	
	@Override
	public long getDatabaseSessionMaxTs(DatabaseSessionFilter filter) {
		return dbDao.getDatabaseSessionMaxTs(filter);
	}
	
	@Override
	public List<DatabaseEventStat> getDatabaseEventStats(DatabaseEventFilter filter,long pageSize,long pageNum) {
		return dbDao.getDatabaseEventStats(filter,pageSize,pageNum);
	}
	
	@Override
	public List<DatabaseEvent> getDatabaseEvents(DatabaseEventFilter filter,long pageSize,long pageNum) {
		return dbDao.getDatabaseEvents(filter,pageSize,pageNum);
	}
	
	@Override
	public long getDatabaseSessionCount(DatabaseSessionFilter filter) {
		return dbDao.getDatabaseSessionCount(filter);
	}
	
	@Override
	public long getDatabaseEventCount(DatabaseEventFilter filter) {
		return dbDao.getDatabaseEventCount(filter);
	}
	
	@Override
	public List<DatabaseDangerEventStat> getDatabaseDangerEventStats(DatabaseDangerEventFilter filter,long pageSize,long pageNum) {
		return dbDao.getDatabaseDangerEventStats(filter,pageSize,pageNum);
	}

	@Override
	public List<String[]> getDmIni(Database db) {
		// The current session is saved so it can be restored after the DAO call has run against
		// the monitored database.
		Session orgSession = SessionContext.currentSession();
		Session dbSession = null;
		try {
			// Connects with the database's outer address, port and credentials plus its URL
			// connection parameters; getUrlConnParams receives an empty string here.
			dbSession = connectDatabase(db.getOuterIp(), db.getPort(), db.getUserName(), db.getPassword(), db.getUrlConnParams(""));	
			// The DAO reads from whatever session is current, so switching the context is what
			// directs the query at the monitored database.
			SessionContext.setCurrentSession(dbSession);
			return dbDao.getDmIni();
		} catch(Exception e) {
			// Any failure is rethrown as a ShowableException carrying only the message; the
			// original exception and its stack trace are not kept.
			throw new ShowableException(e.getMessage());
		} finally {
			// The caller's session is restored before the temporary one is closed, so the context
			// never keeps a closed session; dbSession stays null if the connection itself failed.
			SessionContext.setCurrentSession(orgSession);
			if (dbSession != null)
				dbSession.close();
		}
	}

	@Override
	public DatabaseTable createDatabaseTable(Database db, DatabaseTable dbTab) {
		return dbDao.createDatabaseTable(db.getId(),dbTab);
	}

	@Override
	public List<DatabaseTableStat> getDatabaseTableStats(DatabaseTableStatFilter filter) {
		return dbDao.getDatabaseTableStats(filter);
	}

	@Override
	public List<Schema> getSchemas(Database db) {
		// Same session swap as getDmIni: the schema DAO lists schemas of the monitored database,
		// not of the server's own store.
		Session orgSession = SessionContext.currentSession();
		Session dbSession = null;
		try {
			dbSession = connectDatabase(db.getOuterIp(), db.getPort(), db.getUserName(), db.getPassword(), db.getUrlConnParams(""));	
			SessionContext.setCurrentSession(dbSession);
			return schDao.getSchemas();
		} catch(Exception e) {
			throw new ShowableException(e.getMessage());
		} finally {
			SessionContext.setCurrentSession(orgSession);
			if (dbSession != null)
				dbSession.close();
		}
	}

	@Override
	public List<Table> getTables(Database db, Schema schema) {
		Session orgSession = SessionContext.currentSession();
		Session dbSession = null;
		try {
			// Tables are read from the monitored database through a temporary session; the second
			// argument to getTables is passed as false.
			dbSession = connectDatabase(db.getOuterIp(), db.getPort(), db.getUserName(), db.getPassword(), db.getUrlConnParams(""));	
			SessionContext.setCurrentSession(dbSession);
			return tabDao.getTables(schema,false);
		} catch(Exception e) {
			throw new ShowableException(e.getMessage());
		} finally {
			SessionContext.setCurrentSession(orgSession);
			if (dbSession != null)
				dbSession.close();
		}
	}

	@Override
	public List<DatabaseTable> getDatabaseTables(Database db) {
		// Wraps the single id in a list because the DAO accepts several database ids.
		return dbDao.getDatabaseTables(Arrays.asList(db.getId()));
	}

	@Override
	public void deleteDatabaseTables(Database db, List<DatabaseTable> dbTabList) {
		// Only the table list reaches the DAO; the db argument is not used for the deletion.
		dbDao.deleteDatabaseTables(dbTabList);
	}
	
	@Override
	public List<DatabaseArchStat> getDatabaseArchStatList(DatabaseArchStatFilter filter,long pageSize,long pageNum) {
		return dbDao.getDatabaseArchStatList(filter,pageSize,pageNum);
	}

	@Override
	public void modifyDmInis(List<Database> dbs, List<String[]> modifyIniList) {
		// Saved once and restored once, after all databases have been processed or after the first
		// failure.
		Session orgSession = SessionContext.currentSession();
		try {
			Session dbSession = null;
			for (Database db : dbs) {
				try {
					// Each database gets its own connection with "mppLocal=true" in place of its
					// own URL parameters, and the same INI changes are applied to each in list
					// order.
					dbSession = connectDatabase(db.getOuterIp(), db.getPort(), db.getUserName(), db.getPassword(), "mppLocal=true");
					SessionContext.setCurrentSession(dbSession);
					dbDao.modifyDmIni(modifyIniList);
				} catch (Exception e) {
					// The first failure stops the loop, so databases earlier in the list keep the
					// changes and later ones are not touched.
					throw new ShowableException(e.getMessage());
				} finally {
					// The per-database session is closed after each iteration, while the context
					// is only reset by the outer finally.
					if (dbSession != null)
						dbSession.close();
				}
			}
		} finally {
			SessionContext.setCurrentSession(orgSession);
		}
	}

	@Override
	public void saveDmIniPath(List<Database> dbs) {
		dbDao.saveDmIniPath(dbs);
	}

	@Override
	public Boolean addSubscriptionDatabase(long userId, String dbId) {
		boolean ret =  false;
		// The database is looked up before the user check and its name goes into the mail subject.
		User user = userDao.getUserByID(userId);
		Database database = dbDao.getDatabaseByID(dbId, Database.PROP_NULL);
		// An unknown user returns false without sending mail or recording anything.
		if (user == null) {
			return ret;
		}
		// The subscription is only stored when the confirmation mail reports success, so a failed
		// send returns false and leaves no subscription behind.
		if (DemMailUtil.sendEMail(new String[] { user.getEmail() }, null,
				DateFormat.getDateTimeInstance().format(new Date()) + " DEM订阅" + "数据库: " + database.getName() + "成功!", "订阅成功!", null)) {
			dbDao.addSubscriptionDatabase(userId, dbId);
			ret = true;
		}
		return ret;
	}

	@Override
	public void cancleSubscriptionDatabase(long userId, String dbId) {
		// The subscription is removed first; the cancellation mail is sent afterwards only for a
		// known user, and its result does not affect the outcome.
		dbDao.cancleSubscriptionDatabase(userId, dbId);
		Database database = dbDao.getDatabaseByID(dbId, Database.PROP_NULL);
		User user = userDao.getUserByID(userId);
		if (user != null) {
			DemMailUtil.sendEMail(new String[] { user.getEmail() }, null,
				DateFormat.getDateTimeInstance().format(new Date()) + " DEM取消订阅" + "数据库: "
						+ database.getName() + "成功!", "取消订阅成功!", null);
		}
	}

	@Override
	public Boolean addSubscriptionGroup(long userId, String groupId) {
		boolean ret = false;
		User user = userDao.getUserByID(userId);
		// The group name is taken from the first member database's group; a group with no
		// databases is named "NULL" in the mail.
		List<Database> databaseList = dbDao.getDatabasesByGroupId(groupId, Database.PROP_NULL);
		String groupName = (databaseList != null && databaseList.size() > 0) ? databaseList.get(0).getGroup().getName() : "NULL";
		if (user == null) {
			return ret;
		}
		if (DemMailUtil.sendEMail(new String[] { user.getEmail() }, null,
				DateFormat.getDateTimeInstance().format(new Date()) + " DEM订阅" + "数据库集群: " + groupName + "成功!", "订阅成功!", null)) {
			// As with single databases, the group subscription is recorded only after the mail has
			// been sent successfully.
			dbDao.addSubscriptionGroup(userId, groupId);
			ret = true;
		}
		return ret;
	}

	@Override
	public void cancleSubscriptionGroup(long userId, String groupId) {
		// Removal happens before any lookup, so it takes effect even when the user is unknown and
		// no mail is sent.
		dbDao.cancleSubscriptionGroup(userId, groupId);
		List<Database> databaseList = dbDao.getDatabasesByGroupId(groupId, Database.PROP_NULL);
		String groupName = databaseList != null && databaseList.size() > 0 ? databaseList.get(0).getGroup().getName() : "NULL";
		User user = userDao.getUserByID(userId);
		if (user != null) {
			DemMailUtil.sendEMail(new String[] { user.getEmail() }, null,
				DateFormat.getDateTimeInstance().format(new Date()) + " DEM取消订阅" + "数据库集群: "
					+ groupName + "成功!", "取消订阅成功!", null);
		}
	}

	@Override
	public void updateDatabaseAuditRecordSendInfo(List<String> newDbList) {
		 dbDao.updateDatabaseAuditRecordSendInfo(newDbList);		
	}

	@Override
	public List<DatabaseServerLogGroupStat> getDatabaseServerLogGroupStats(DatabaseServerLogFilter filter) {
		return dbDao.getDatabaseServerLogGroupStats(filter);
	}

	@Override
	public long getDatabaseServerLogCount(DatabaseServerLogFilter filter) {
		return dbDao.getDatabaseServerLogCount(filter);
	}

	@Override
	public List<DatabaseServerLog> getDatabaseServerLogList(DatabaseServerLogFilter filter,long pageSize,long pageNum) {
		return dbDao.getDatabaseServerLogList(filter,pageSize,pageNum);
	}

	@Override
	public DatabaseRlogHistory getLastDatabasseRlogHistory(DatabaseRlogHistoryFilter filter) {
		return dbDao.getLastDatabasseRlogHistory(filter);
	}

	@Override
	public List<DatabaseRlogHistory> getDatabaseRlogHistoryList(DatabaseRlogHistoryFilter filter) {
		return dbDao.getDatabaseRlogHistoryList(filter);
	}

	@Override
	public Database getPrimaryOrNormalDdfsDb(String groupId) {
		return dbDao.getPrimaryOrNormalDdfsDb(groupId);
	}
	
	@Override
	public void modifyDatabasesStartParams(List<Database> databases) {
		// Each database's service name and start parameters are written by its id, one DAO call
		// per database.
		for (Database db : databases) {
			dbDao.modifyDatabaseStartParams(db.getId(), db.getServiceName(), db.getStartParam());
		}
	}

    /**
     * Grades one database in place by running grade items in order and storing the full score,
     * score and item list on it; any failure is logged at debug level and leaves the grade fields
     * unset, because the setters run last.
     */
    public static void setHealthGrade(Database db) {
        try {
            // Only the types DB, MP, SP, BP and DDFS_DB are graded; other types return with no
            // grade fields set.
            if(!"DB".equals(db.getType())&&!"MP".equals(db.getType())&&!"SP".equals(db.getType())&&!"BP".equals(db.getType())&&!"DDFS_DB".equals(db.getType())){
                return;
            }
            Grade grade = new Grade();
            DatabaseInfo dbInfo = db.getDbInfo();
            MainframeInfo mfInfo = db.getMfInfo();
            // Without database info no item is checked, and the empty Grade's scores are still
            // written to the database.
            if (dbInfo != null) {
                if(dbInfo.getArchList()!=null){
                    // The first item only records whether any archive is configured; an empty list
                    // still takes the space-limit loop, which then does nothing.
                    grade.check(new ArchGradeItem(dbInfo.getArchList().size() > 0));
                    for(DatabaseArch arch: dbInfo.getArchList()){
                        // Only LOCAL and REMOTE archives have their space limit graded; other
                        // archive types are skipped.
                        if(!"LOCAL".equals(arch.getType())&&!"REMOTE".equals(arch.getType())){
                            continue;
                        }
                        int scoreBefore = grade.getScore();
                        grade.check(new ArchSpaceLimitGradeItem(arch.getSpaceLimit()));
                        int scoreAfter = grade.getScore();
                        // The loop stops at the first archive whose space-limit check lowered the
                        // score, so at most one archive deduction applies however many archives
                        // are over limit.
                        if(scoreAfter < scoreBefore){
                            break;
                        }
                    }
                }
                DatabaseLicense license = dbInfo.getLicense();
                if (license != null) {
                    // Only license info that is present is graded, using its remaining live days.
                    grade.check(new LicenseExpGradeItem(license.liveDays));
                }
                if (dbInfo.getDmIniMap() != null) {
                    // Each INI key maps to a list and only its first value is graded; a missing
                    // SORT_BUF_SIZE is graded as "5", and a non-numeric value throws and ends
                    // grading through the catch.
                    grade.check(new IniSortBufSizeGradeItem(Integer.parseInt(dbInfo.getDmIniMap().getOrDefault("SORT_BUF_SIZE", Arrays.asList("5")).get(0))));
                    if(mfInfo!=null){
                        // Worker threads need the machine info: a missing WORKER_THREADS defaults
                        // to half the CPU count, so 8 CPUs give "4", while 1 CPU gives "1" instead
                        // of 0 from integer division.
                        grade.check(new IniWorkerThreadsGradeItem(Integer.parseInt(dbInfo.getDmIniMap().getOrDefault("WORKER_THREADS",  Arrays.asList(String.valueOf(mfInfo.getCpuCount()==1?1:mfInfo.getCpuCount()/2))).get(0)), mfInfo.getCpuCount()));
                    }
                    // A missing TEMP_SPACE_LIMIT is graded as "1"; it is parsed as a long, not an
                    // int.
                    grade.check(new IniTempLimitGradeItem(Long.parseLong(dbInfo.getDmIniMap().getOrDefault("TEMP_SPACE_LIMIT", Arrays.asList("1")).get(0))));
                }
                // Status is graded last among the items, after the archive, license and INI
                // checks.
                grade.check(new DbStatusGradeItem(dbInfo.getStatus()));
            }
            db.setHealthFullGrade(grade.getFullScore());
            db.setHealthGrade(grade.getScore());
            db.setGradeItems(grade.getGradeItems());
        } catch (Throwable ignore) {
            log.debug("set health grade of db failed!", ignore);
        }
    }

	@Override
	public List<DatabaseSql> getDatabaseGroupSqls(Group group, DatabaseSqlFilter filter, long pageSize, long pageNum) {
		List<DatabaseSql> sqlList = new ArrayList<DatabaseSql>();
		// A group without a resource list gives an empty list and leaves the filter unchanged.
		if (group.getResList() != null) {
			// The single resource id is cleared so the query is bounded by the id list below; this
			// changes the caller's filter object.
			filter.setResId("");
			List<String> resIdList = new ArrayList<String>();
			for (Resource res : group.getResList()) {
				if (res instanceof Database) {
					// Only resources that are Database instances and report isDb() are queried.
					if (((Database)res).isDb()) {
						resIdList.add(res.getId());
					}
				}
			}
			filter.setResIdList(resIdList);
			// The group query uses the same view/file and analysis-type dispatch as a
			// single-database query, so its codes must be set on the filter.
			sqlList = getDatabaseSqls(filter,pageSize,pageNum);
			return sqlList;
		}
		return sqlList;
	}

public Map<String, List<DatabaseIniFiles.IniFile>> getIniFiles(List<String> dbIds){
		
		Map<String, List<DatabaseIniFiles.IniFile>> map = new HashMap<String, List<DatabaseIniFiles.IniFile>>();

		// One DAO call per id, always with true as the second argument; a repeated id simply
		// overwrites its own entry.
		for (String dbId : dbIds) {
			map.put(dbId, dbDao.getDatabaseIniFiles(dbId, true));
		}

		return map;
	}

	@Override
	public List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqls(DatabaseGroupDpcSqlFilter filter, long pageSize,long pageNum) {
		List<DatabaseGroupDpcSql> sqlList = new ArrayList<DatabaseGroupDpcSql>();
		if (filter != null) {
			// Analysis codes 1, 2, 4, 5 and 6 pick the slow, high-frequency, affected-rows,
			// physical-read and logical-read queries; any other code, or a null filter, returns an
			// empty list.
			if (filter.getAnalysis() == 1) {
				return dbDao.getDatabaseGroupDpcSqlSlow(filter, pageSize, pageNum);
			} else if (filter.getAnalysis() == 2) {
				return dbDao.getDatabaseGroupDpcSqlHighFreq(filter, pageSize, pageNum);
			} else if (filter.getAnalysis() == 4) {
				return dbDao.getDatabaseGroupDpcSqlAffectedRows(filter, pageSize, pageNum);
			} else if (filter.getAnalysis() == 5) {
				return dbDao.getDatabaseGroupDpcSqlPhyRead(filter, pageSize, pageNum);
			} else if (filter.getAnalysis() == 6) {
				return dbDao.getDatabaseGroupDpcSqlLogicRead(filter, pageSize, pageNum);
			}
		}
		return sqlList;
	}

	@Override
	public List<DatabaseGroupDpcSqlPlan> getDatabaseGroupDpcSqlPlans(DatabaseGroupDpcSqlPlanFilter filter,long pageSize, long pageNum) {
		List<DatabaseGroupDpcSqlPlan> sqlPlanList = new ArrayList<DatabaseGroupDpcSqlPlan>();
		// Only analysis code 1, high-frequency plans, has a query; any other code returns an empty
		// list.
		if (filter != null && filter.getAnalysis() == 1) {
			 return dbDao.getDatabaseGroupDpcSqlPlanHighFreq(filter, pageSize, pageNum);
		}
		return sqlPlanList;
	}

	@Override
	public List<DatabaseGroupDpcSession> getDatabaseGroupDpcSessionStat(DatabaseGroupDpcSessionFilter filter) {
		return dbDao.getDatabaseGroupDpcSessionStat(filter);
	}

	@Override
	public long getDatabaseGroupDpcSessionCount(DatabaseGroupDpcSessionFilter filter) {
		return dbDao.getDatabaseGroupDpcSessionCount(filter);
	}

	@Override
	public List<DatabaseGroupDpcSession> getDatabaseGroupDpcSessionList(DatabaseGroupDpcSessionFilter filter, long pageSize, long pageNum) {
		return dbDao.getDatabaseGroupDpcSessionList(filter, pageSize, pageNum);
	}

	@Override
	public List<DatabaseGroupDscSession> getDatabaseGroupDscSessionStat(DatabaseGroupDscSessionFilter filter) {
		return dbDao.getDatabaseGroupDscSessionStat(filter);
	}

	@Override
	public long getDatabaseGroupDscSessionCount(DatabaseGroupDscSessionFilter filter) {
		return dbDao.getDatabaseGroupDscSessionCount(filter);
	}

	@Override
	public List<DatabaseGroupDscSession> getDatabaseGroupDscSessionList(DatabaseGroupDscSessionFilter filter, long pageSize, long pageNum) {
		return dbDao.getDatabaseGroupDscSessionList(filter, pageSize, pageNum);
	}

	@Override
	public List<DatabaseGroupMppSession> getDatabaseGroupMppSessionStat(DatabaseGroupMppSessionFilter filter) {
		return dbDao.getDatabaseGroupMppSessionStat(filter);
	}

	@Override
	public long getDatabaseGroupMppSessionCount(DatabaseGroupMppSessionFilter filter) {
		return dbDao.getDatabaseGroupMppSessionCount(filter);
	}

	@Override
	public List<DatabaseGroupMppSession> getDatabaseGroupMppSessionList(DatabaseGroupMppSessionFilter filter, long pageSize, long pageNum) {
		return dbDao.getDatabaseGroupMppSessionList(filter, pageSize, pageNum);
	}

	@Override
	public List<DatabaseGroupRwSession> getDatabaseGroupRwSessionStat(DatabaseGroupRwSessionFilter filter) {
		return dbDao.getDatabaseGroupRwSessionStat(filter);
	}

	@Override
	public long getDatabaseGroupRwSessionCount(DatabaseGroupRwSessionFilter filter) {
		return dbDao.getDatabaseGroupRwSessionCount(filter);
	}

	@Override
	public List<DatabaseGroupRwSession> getDatabaseGroupRwSessionList(DatabaseGroupRwSessionFilter filter, long pageSize, long pageNum) {
		return dbDao.getDatabaseGroupRwSessionList(filter, pageSize, pageNum);
	}

	@Override
	public List<DatabaseGroupDwSession> getDatabaseGroupDwSessionStat(DatabaseGroupDwSessionFilter filter) {
		return dbDao.getDatabaseGroupDwSessionStat(filter);
	}

	@Override
	public long getDatabaseGroupDwSessionCount(DatabaseGroupDwSessionFilter filter) {
		return dbDao.getDatabaseGroupDwSessionCount(filter);
	}

	@Override
	public List<DatabaseGroupDwSession> getDatabaseGroupDwSessionList(DatabaseGroupDwSessionFilter filter, long pageSize, long pageNum) {
		return dbDao.getDatabaseGroupDwSessionList(filter, pageSize, pageNum);
	}

	@Override
	public List<DatabaseGroupMcopySession> getDatabaseGroupMcopySessionStat(DatabaseGroupMcopySessionFilter filter) {
		return dbDao.getDatabaseGroupMcopySessionStat(filter);
	}

	@Override
	public long getDatabaseGroupMcopySessionCount(DatabaseGroupMcopySessionFilter filter) {
		return dbDao.getDatabaseGroupMcopySessionCount(filter);
	}

	@Override
	public List<DatabaseGroupMcopySession> getDatabaseGroupMcopySessionList(DatabaseGroupMcopySessionFilter filter, long pageSize,long pageNum) {
		return dbDao.getDatabaseGroupMcopySessionList(filter, pageSize, pageNum);
	}

	@Override
	public List<DatabaseLockStat> getDatabaseLockStatList(DatabaseLockFilter filter, long pageSize, long pageNum) {
		return dbDao.getDatabaseLockStatList(filter, pageSize, pageNum);
	}

	@Override
	public long getDatabaseLockCount(DatabaseLockFilter filter) {
		return dbDao.getDatabaseLockCount(filter);
	}

	@Override
	public List<DatabaseLock> getDatabaseLocks(DatabaseLockFilter filter,long pageSize, long pageNum) {
		return dbDao.getDatabaseLocks(filter, pageSize, pageNum);
	}

	@Override
	public List<DatabaseTrxWaitStat> getDatabaseTrxWaitStatList(DatabaseTrxWaitFilter filter, long pageSize, long pageNum) {
		return dbDao.getDatabaseTrxWaitStatList(filter, pageSize, pageNum);
	}
	
	@Override
	public void ignoreAllDatabaseAlertHistories() {
		// Marks every alert history of the resource types in Resource.DM_EXE_TYPES as ignored, not
		// only those of one database.
		alertDao.ignoreAllAlertHistories(Resource.DM_EXE_TYPES);
	}
	
	@Override
	public void modifyDbAutoRestart(String[] dbIds, boolean autoRestart,boolean overwrite) {
		// The same autoRestart flag is applied to every id; the overwrite flag is passed on
		// unchanged.
		dbDao.modifyDbAutoRestart(dbIds, autoRestart,overwrite);
	}
	
	   @Override
     public Map<String,List<String>> getDmIniMap(String dbId) {
        // Returns the stored INI map for one database, the same key-to-values form that
        // setHealthGrade reads values from.
        return dbDao.getDmIniMap(dbId);
    }

    @Override
    public List<Database> getPaneObjects(List<DatabaseFilter> filters) {
        // Results are scoped to the user of the current request, whose id comes from
        // getRequestUser().
        return dbDao.getPaneObjects(getRequestUser().getId(), filters);
    }
}
