package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableStat;
import com.norrolix.audit.AuditRecord;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseTableStatFilter;
import com.norrolix.dem.client.model.dma.subscription.SubscriptionResource;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.service.timeseries.TimeSeriesResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {
	
	@Override
	public DatabaseTable createDatabaseTable(String dbId, DatabaseTable dbTab) {
		dbTab.setTabId(generateId());
		String sql = "declare tabCount bigint; begin "
				+ " select count(1) into tabCount from dem.dma_valid_db_table_view where sch_name = ? and tab_name = ? and db_id = ?;"
				+ " if tabCount == 0 then"
				+ " insert into dem.dma_database_table(id, sch_name, tab_name, db_id, flag) values(?, ?, ?, ?, 1);"
				+ " end if; end;";
		update(sql, new Object[] {dbTab.getSchName(), dbTab.getTabName(), dbId, dbTab.getTabId(),
						dbTab.getSchName(), dbTab.getTabName(), dbId});
		return dbTab;
	}
	
	@Override
	public List<DatabaseTableStat> getDatabaseTableStats(DatabaseTableStatFilter filter) {
		StringBuilder sql = new StringBuilder(256);
		List<Object> paramList = new ArrayList<Object>();
		final ResultSetProcessor<List<DatabaseTableStat>> rsp;
		// time series queries get their ordering after all conditions
		boolean timeSeries = false;
		
		if (filter.getFilterType() != 1 && filter.getFilterType() != 3) {
			timeSeries = true;
			sql.append("select tab_stat.ts, tab_stat.table_id, tab_stat.row_count");
			sql.append(" from dem.dma_database_table_stat tab_stat where true");
			rsp = new TimeSeriesResultSetProcessor<DatabaseTableStat>(filter) {
				@Override
				public TimeSeriesData newData(ResultSet rs) throws SQLException {
					DatabaseTableStat tabStat = new DatabaseTableStat();
					tabStat.setTs(rs.getLong(1));
					tabStat.setTabId(rs.getLong(2));
					tabStat.setRowCount(rs.getLong(3));
					return tabStat;
				}
			};
		} else {
			sql.append("select db_table.id, '\"' || db_table.sch_name || '\".\"' || db_table.tab_name || '\"',");
			sql.append(" db_table.db_id, db.outer_ip, db.port, max_tab.ts, tab_stat.row_count, db_info.instance_name");
			sql.append(" from dem.dma_valid_db_table_view db_table");
			sql.append(" left join (select max(ts) ts, table_id from dem.dma_database_table_stat group by table_id) max_tab ");
			sql.append("on max_tab.table_id = db_table.id ");
			sql.append(" left join dem.dma_database_table_stat tab_stat");
			sql.append(" on tab_stat.table_id = db_table.id and tab_stat.ts = max_tab.ts ");
			sql.append(" left join  dem.dma_valid_db_view db on db_table.db_id = db.id");
			sql.append(" left join dem.dma_database_info db_info on db_table.db_id = db_info.db_id");
			sql.append(" where true ");
			
			if (StringUtil.isNotEmpty(filter.getResId())) {
				// filter type 3 selects by group, otherwise by database
				if (filter.getFilterType() == 3) {
					sql.append(" and db_table.db_id in (select id from dem.dma_valid_db_view where gid = ?)  ");
				} else {
					sql.append(" and db_table.db_id = ? ");
				}
				paramList.add(filter.getResId());
			}
			rsp = new ResultSetProcessor<List<DatabaseTableStat>>() {
				@Override
				public List<DatabaseTableStat> process(ResultSet rs) throws SQLException {
					List<DatabaseTableStat> list = new ArrayList<DatabaseTableStat>();
					DatabaseTableStat tabStat = null;
					while (rs.next()) {
						tabStat = new DatabaseTableStat();
						tabStat.setTabId(rs.getLong(1));
						tabStat.setTabFullName(rs.getString(2));
						tabStat.setResID(rs.getString(3));
						tabStat.setDbHost(rs.getString(4));
						tabStat.setDbPort(rs.getString(5));
						tabStat.setTs(rs.getLong(6));
						tabStat.setRowCount(rs.getLong(7));
						tabStat.setInstName(rs.getString(8));
						list.add(tabStat);
					}
					return list;
				}
			};
		}
		
		if (StringUtil.isNotEmpty(filter.getTabId())) {
			sql.append(" and tab_stat.table_id = ?");
			paramList.add(filter.getTabId());
		}
		
		if (filter.getLast() > 0) {
			sql.append(" and tab_stat.ts >= ?");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else if (StringUtil.isNotEmpty(filter.getStartDate())
				&& StringUtil.isNotEmpty(filter.getEndDate())) {
			sql.append(" and tab_stat.ts >= ? and tab_stat.ts <= ?");
			paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		}
		if (timeSeries) {
			sql.append(" order by tab_stat.ts asc");
		}
		return select(sql.toString(), paramList, rsp);
	}
	
	
	@Override
	public void createDatabaseTable(List<String> dbIdList, List<DatabaseTable> dbTabList) {
		String sql = "declare tabCount bigint; begin "
				+ " select count(1) into tabCount from dem.dma_valid_db_table_view where sch_name = ? and tab_name = ? and db_id = ?;"
				+ " if tabCount == 0 then"
				+ " insert into dem.dma_database_table(id, sch_name, tab_name, db_id, flag) values(?, ?, ?, ?, 1);"
				+ " end if; end;";
		List<Object[]> paramList = new ArrayList<Object[]>();
		if (dbIdList == null || dbTabList == null) {
			return;
		}
		
		for (String dbId : dbIdList) {
			for (DatabaseTable dbTab : dbTabList) {
				dbTab.setTabId(generateId());
				paramList.add(new Object[] {dbTab.getSchName(), dbTab.getTabName(), dbId, dbTab.getTabId(),
						dbTab.getSchName(), dbTab.getTabName(), dbId});
			}
		}
		executeBatch(sql, paramList);
	}
	
	
	@Override
	public void deleteDatabaseTables(List<DatabaseTable> dbTabList) {
		String sql = "update dem.dma_database_table set flag = 0 where id = ?";
		List<Object[]> paramList = new ArrayList<Object[]>();
		for (DatabaseTable dbTab : dbTabList) {
			paramList.add(new Object[] {dbTab.getTabId()});
		}
		executeBatch(sql, paramList);
	}
	
	
	@Override
	public void createTable(String tableName) {
		String sql = new StringBuilder("create table ").append(tableName).append("(c1 int)").toString();
		execute(sql);
	}
	
	@Override
	public void checkTable(String tableName) {
		String sql = new StringBuilder("select count(0) from ").append(tableName).toString();
		execute(sql);
	}
	
	@Override
	public void dropTable(String tableName) {
		String sql = new StringBuilder("drop table ").append(tableName).toString();
		execute(sql);
	}
	
	@Override
	public void modifyDmIni(List<String[]> modifyIniList) {
		StringBuffer sqls = new StringBuffer();
		for (String[] iniItem : modifyIniList) {
			sqls.append(new StringBuilder("SF_SET_SYSTEM_PARA_VALUE('").append(iniItem[0])
							.append("', ").append(iniItem[1]).append(",0,")
							.append(iniItem[2]).append(");").toString());
		}
		execute(sqls.toString());
	}
	
	@Override
	public void saveDmIniPath(List<Database> dbs) {
		String updateSql = "update \"DEM\".\"DMA_DATABASE\" set  \"DM_INI_PATH\"=?  where ID=?;";
		List<Object[]> paramList = new ArrayList<Object[]>();
		for (Database db : dbs) {
			paramList.add(new Object[] {db.getIniPath(), db.getId()});
		}
		executeBatch(updateSql, paramList);
	}
	
	@Override
	public void addSubscriptionDatabase(long userId, String dbId) {
		String sql = new StringBuilder("DECLARE V INT; BEGIN SELECT COUNT(1) INTO V FROM DEM.DMA_SUBSCRIPTION_RESOURCE WHERE USER_ID =")
						.append(userId).append(" AND RESOURCE_TYPE = ").append(0)
						.append(" AND RESOURCE_ID = ?;")
						.append(" IF V = 0 THEN")
						.append(" INSERT INTO DEM.DMA_SUBSCRIPTION_RESOURCE(USER_ID, RESOURCE_TYPE, RESOURCE_ID) VALUES(")
						.append(userId).append(",").append(0)
						.append(", ?);")
						.append(" ELSE")
						.append(" UPDATE DEM.DMA_SUBSCRIPTION_RESOURCE SET GMT_MODIFY = SYSDATE, FLAG = 1 WHERE USER_ID = ")
						.append(userId).append(" AND RESOURCE_TYPE = ").append(0)
						.append(" AND RESOURCE_ID = ?;")
						.append(" END IF;")
						.append(" END;")
						.toString();
		update(sql, new Object[] {dbId, dbId, dbId});
	}
	
	@Override
	public void cancleSubscriptionDatabase(long userId, String dbId) {
		String sql = new StringBuilder("UPDATE DEM.DMA_SUBSCRIPTION_RESOURCE SET GMT_MODIFY = SYSDATE, FLAG = 0 WHERE USER_ID = ")
						.append(userId).append(" AND RESOURCE_TYPE = ").append(0)
						.append(" AND RESOURCE_ID = ?;").toString();
		update(sql, new Object[] {dbId});
	}
	
	@Override
	public List<SubscriptionResource> getSubscriptionResources() {
		String sql = "SELECT USER_ID, RESOURCE_TYPE, RESOURCE_ID FROM DEM.DMA_SUBSCRIPTION_RESOURCE WHERE FLAG = 1";
		return select(sql, new ResultSetProcessor<List<SubscriptionResource>>() {

			@Override
			public List<SubscriptionResource> process(ResultSet rs) throws SQLException {
				List<SubscriptionResource> list = null;
				while (rs.next()) {
					if (list == null) {
						list = new ArrayList<SubscriptionResource>();
					}
					SubscriptionResource sr = new SubscriptionResource();
					int index = 1;
					sr.setUserId(rs.getLong(index ++));
					sr.setResourceType(rs.getInt(index ++));
					sr.setResourceId(rs.getString(index ++));
					list.add(sr);
				}
				return list;
			}
		});
	}
	
	@Override
	public void addSubscriptionGroup(long userId, String groupId) {
		String sql = new StringBuilder("DECLARE V INT; BEGIN SELECT COUNT(1) INTO V FROM DEM.DMA_SUBSCRIPTION_RESOURCE WHERE USER_ID =")
				.append(userId).append(" AND RESOURCE_TYPE = ").append(1)
				.append(" AND RESOURCE_ID = ?;")
				.append(" IF V = 0 THEN")
				.append(" INSERT INTO DEM.DMA_SUBSCRIPTION_RESOURCE(USER_ID, RESOURCE_TYPE, RESOURCE_ID) VALUES(")
				.append(userId).append(",").append(1)
				.append(", ?);")
				.append(" ELSE")
				.append(" UPDATE DEM.DMA_SUBSCRIPTION_RESOURCE SET GMT_MODIFY = SYSDATE, FLAG = 1 WHERE USER_ID = ")
				.append(userId).append(" AND RESOURCE_TYPE = ").append(1)
				.append(" AND RESOURCE_ID = ?;")
				.append(" END IF;")
				.append(" END;")
				.toString();
		update(sql, new Object[] {groupId, groupId, groupId});
	}
	
	@Override
	public void cancleSubscriptionGroup(long userId, String groupId) {
		String sql = new StringBuilder("UPDATE DEM.DMA_SUBSCRIPTION_RESOURCE SET GMT_MODIFY = SYSDATE, FLAG = 0 WHERE USER_ID = ")
						.append(userId).append(" AND RESOURCE_TYPE = ").append(1)
						.append(" AND RESOURCE_ID = ?;").toString();
		update(sql, new Object[] {groupId});
	}
	
	
	
	@Override
	public void updateDatabaseAuditRecordSendInfo(List<String> newDbList) {
		String sql = "SELECT DB_ID FROM DEM.DMA_DATABASE_AUDITRECORD_SEND_INFO";
		List<String> oldDbList = select(sql, new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> dbList = null;
				while(rs.next()) {
					if (dbList == null) {
						dbList = new ArrayList<String>();
					}
					dbList.add(rs.getString(1));
				}
				return dbList;
			}
		});
	
		List<Object[]> paramsList = new ArrayList<Object[]>(4);
		if (oldDbList != null) {
			sql = "DELETE FROM DEM.DMA_DATABASE_AUDITRECORD_SEND_INFO WHERE DB_ID = ?";
			for (String dbId : oldDbList) {
				if (newDbList.contains(dbId)) {
					continue;
				}
				paramsList.add(new Object[] {dbId});
			}
			if (paramsList.size() > 0) {
				executeBatch(sql, paramsList);
			}
		}
		sql = "INSERT INTO DEM.DMA_DATABASE_AUDITRECORD_SEND_INFO(DB_ID, LAST_SEND_TS) VALUES(?, ?)";
		paramsList.clear();
		for (String dbId : newDbList) {
			if (oldDbList != null && oldDbList.contains(dbId)) {
				continue;
			}
			paramsList.add(new Object[] {dbId, 0});
		}
		if (paramsList.size() > 0) {
			executeBatch(sql, paramsList);
		}
	}

	@Override
	public List<Object[]> getDatabaseAuditRecordSendInfos() {
		String sql = "SELECT DB.ID, DB.NAME FROM DEM.DMA_DATABASE_AUDITRECORD_SEND_INFO SEND_INFO LEFT JOIN DEM.DMA_VALID_DB_VIEW DB ON SEND_INFO.DB_ID = DB.ID;";
		return select(sql, new ResultSetProcessor<List<Object[]>>() {
			@Override
			public List<Object[]> process(ResultSet rs) throws SQLException {
				List<Object[]> dbList = null;
				while (rs.next()) {
					if (dbList == null) {
						dbList = new ArrayList<Object[]>();
					}
					Object[] infos = new Object[2];
					infos[0] = rs.getString(1);
					infos[1] = rs.getString(2);
					dbList.add(infos);
				}
				return dbList;
			}
		});
	}
	@Override
	public void saveDatabaseAuditRecords(String dbId, long ts, AuditRecord[] auditRecords) throws Exception {
		if (dbId == null || auditRecords == null || auditRecords.length == 0) {
			return;
		}
		String sql = "INSERT INTO DEM.DMA_DATABASE_AUDITRECORD(DB_ID, TS, USERID,"
				+ " USERNAME, ROLEID, ROLENAME, IP, SCHID, SCHNAME, OBJID, OBJNAME,"
				+ " OPERATION, SUCC_FLAG, SQL_TEXT, DESCRIPTION, OPTIME, MAC, SEQNO,"
				+ " USER_MARK_STR, OBJ_MARK_STR, MARK_SOURCE)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		
		List<Object[]> paramsList = new ArrayList<Object[]>(16);
		for (AuditRecord auditRecord : auditRecords) {
			Object[] params = new Object[21];
			params[0] = dbId;
			params[1] = ts;
			params[2] = auditRecord.getUserId();
			params[3] = auditRecord.getUserName();
			params[4] = auditRecord.getRoleId();
			params[5] = auditRecord.getRoleName();
			params[6] = auditRecord.getIp();
			params[7] = auditRecord.getSchId();
			params[8] = auditRecord.getSchName();
			params[9] = auditRecord.getObjId();
			params[10] = auditRecord.getObjName();
			params[11] = auditRecord.getOptType();
			params[12] = auditRecord.getSuccFlag();
			params[13] = auditRecord.getStatement();
			params[14] = auditRecord.getDesc();
			params[15] = auditRecord.getTime();
			params[16] = auditRecord.getMac();
			params[17] = auditRecord.getHpcSeqNo();
			params[18] = auditRecord.getUserMarkStr();
			params[19] = auditRecord.getObjMarkStr();
			params[20] = auditRecord.getMarkSource();
			paramsList.add(params);
			if (paramsList.size() == 1000) {
				executeBatch(sql, paramsList);
				paramsList.clear();
			}
		}
		if (paramsList.size() > 0) {
			executeBatch(sql, paramsList);
		}
	}
	
	@Override
	public Object[] getDatabaseAuditRecordIncrementTs(String dbId) {
		String sql = "select optime, count(*) from dem.dma_database_auditrecord where db_id = ? and optime = (select max(optime) from dem.dma_database_auditrecord where db_id = ?) group by optime;";
		ResultSetProcessor<Object[]> rsp = new ResultSetProcessor<Object[]>() {
			@Override
			public Object[] process(ResultSet rs) throws SQLException {
				if (!rs.next()) {
					return new Object[] {"", 0};
				}
				Timestamp optime = rs.getTimestamp(1);
				if (optime == null) {
					return new Object[] {"", rs.getInt(2)};
				} else {
					return new Object[] {DateUtil.parse(optime, "yyyy-MM-dd HH:mm:ss.SSS"), rs.getInt(2)};
				}
			}
		};
		return select(sql.toString(), Arrays.asList(new Object[] {dbId, dbId}), rsp);
	}
	
	@Override
	public List<AuditRecord> getDatabaseIncrementAuditRecords(String dbId) {
		String sql = new StringBuilder("DECLARE MIN_TS BIGINT; BEGIN SELECT LAST_SEND_TS INTO MIN_TS FROM DEM.DMA_DATABASE_AUDITRECORD_SEND_INFO WHERE DB_ID = ?")
				.append("; SELECT TS, USERID, USERNAME, ROLEID, ROLENAME, IP, SCHID, SCHNAME, OBJID, OBJNAME, OPERATION,"
						+ " SUCC_FLAG, SQL_TEXT, DESCRIPTION, OPTIME, MAC, SEQNO, USER_MARK_STR, OBJ_MARK_STR, MARK_SOURCE  FROM DEM.DMA_DATABASE_AUDITRECORD WHERE DB_ID = ?")
				.append(" AND TS > MIN_TS;").append(" END").toString();
		Object[] datas = select(sql, Arrays.asList(new Object[] {dbId, dbId}), new ResultSetProcessor<Object[]>() {
			
			@Override
			public Object[] process(ResultSet rs) throws SQLException {
				List<AuditRecord> auditRecordList = null;
				long maxTs = 0;
				while (rs.next()) {
					if (auditRecordList == null) {
						auditRecordList = new ArrayList<AuditRecord>();
					}
					int index = 1;
					long ts = rs.getLong(index ++);
					if (maxTs < ts) {
						maxTs = ts;
					}
					AuditRecord auditRecord = new AuditRecord();
					auditRecord.setUserId(rs.getInt(index ++));
					auditRecord.setUserName(rs.getString(index ++));
					auditRecord.setRoleId(rs.getInt(index ++));
					auditRecord.setRoleName(rs.getString(index ++));
					auditRecord.setIp(rs.getString(index ++));
					auditRecord.setSchId(rs.getInt(index ++));
					auditRecord.setSchName(rs.getString(index ++));
					auditRecord.setObjId(rs.getInt(index ++));
					auditRecord.setObjName(rs.getString(index ++));
					auditRecord.setOptType(rs.getInt(index ++));
					auditRecord.setSuccFlag(rs.getInt(index ++));
					auditRecord.setStatement(rs.getString(index ++));
					auditRecord.setDesc(rs.getString(index ++));
					auditRecord.setTime(rs.getString(index ++));
					auditRecord.setMac(rs.getString(index ++));
					auditRecord.setHpcSeqNo(rs.getInt(index ++));
					auditRecord.setUserMarkStr(rs.getString(index ++));
					auditRecord.setObjMarkStr(rs.getString(index ++));
					auditRecord.setMarkSource(rs.getString(index ++));
					auditRecordList.add(auditRecord);
				}
				return new Object[] {maxTs, auditRecordList};
			}
		});
		long maxTs = (long) datas[0];
		@SuppressWarnings("unchecked")
		List<AuditRecord> auditRecordList = (List<AuditRecord>) datas[1];
		if (auditRecordList == null) {
			return auditRecordList;
		}
		
		sql = new StringBuilder("UPDATE DEM.DMA_DATABASE_AUDITRECORD_SEND_INFO SET LAST_SEND_TS = ").append(maxTs)
				.append(" WHERE DB_ID = ?").toString();
		update(sql, new Object[] {dbId});
		return auditRecordList;
	}
	

}
