package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.common.service.Service;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArch;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfoInDpc;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLicense;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.ResourceAlert;
import com.norrolix.dem.shared.DEM;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDf;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUser;
import com.norrolix.common.util.DateUtil;
import com.norrolix.dem.client.model.dma.filter.DatabaseStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTsFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUserFilter;
import com.norrolix.dem.server.service.timeseries.TimeSeriesResultSetProcessor;
import java.util.LinkedList;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlockStat;
import com.norrolix.dem.client.model.dma.filter.DatabaseDeadlockFilter;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.dem.client.model.dma.filter.DatabaseSessionFilter;
import java.util.HashMap;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableLock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableStat;
import com.norrolix.dem.client.model.dma.filter.DatabaseDangerEventFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseEventFilter;
import java.sql.ResultSetMetaData;
import com.norrolix.audit.AuditRecord;
import com.norrolix.dem.client.model.dma.filter.DatabaseTableStatFilter;
import com.norrolix.dem.client.model.dma.subscription.SubscriptionResource;
import java.sql.Timestamp;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog;
import com.norrolix.dem.client.model.dma.DatabaseServerLogGroupStat;
import com.norrolix.dem.client.model.dma.filter.DatabaseRlogHistoryFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseServerLogFilter;
import java.util.Date;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchQueue;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupset;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupsetBkp;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseIniFiles;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.dem.client.model.dma.filter.DatabaseArchStatFilter;
import com.norrolix.dem.client.model.dma.DatabaseSqlAnalyticalData;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupFilter;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwStatFilter;
import java.util.Collections;
import java.util.Comparator;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSqlPlan;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppSession;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSqlPlanFilter;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppSessionFilter;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwSessionFilter;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopySession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLockStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWaitStat;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopySessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopyStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseLockFilter;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWait;
import com.norrolix.dem.client.model.dma.filter.DatabaseTrxWaitFilter;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {
	
	@Override
	public Database getDatabaseByID(String dbID, int fillProps) {
		DatabaseFilter filter = new DatabaseFilter();
		// 2: filter by database id
		filter.setFilterType(2);
		filter.setFilterValue(dbID);
		// Passing 0L for both longs and fillProps through returns every match; only the first is
		// used.
		List<Database> dbList = this.getDatabases(0L, 0L, Arrays.asList(filter), fillProps);
		if(dbList != null && dbList.size()>0)
			return dbList.get(0);
		
		return null;
	}

	@Override
	public List<Database> getDatabasesByGroupId(String groupId, int fillProps) {
		DatabaseFilter databaseFilter = new DatabaseFilter();
		// 5: filter by group id
		databaseFilter.setFilterType(5);
		databaseFilter.setFilterValue(groupId);
		return this.getDatabases(0L, 0L, Arrays.asList(databaseFilter), fillProps);
	}

	/**
	 * 查询指定数据库数
	 *
	 * @param filters 过滤
	 * @return 查询结果
	 */
	@Override
	public long getDatabaseCount(List<DatabaseFilter> filters){
		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder(64);
		sql.append("select count(1)");
		sql.append(" from ");
		sql.append(" dem.dma_valid_db_view db");
		if (filters != null && filters.size() > 0) {
			sql.append(" where");

			int count = 0;
			for (DatabaseFilter filter : filters) {
				// The "and" depends on the count of filters seen, not on clauses written. So a
				// type with no branch here, such as 4, leaves a dangling "and" or "where".
				if (count != 0) {
					sql.append(" and");
				}

				// filter type 4 adds no condition
				if (filter.getFilterType() == 1) {
					sql.append(" db.mf_id = ?");
					paramList.add(filter.getFilterValue());
				}else if (filter.getFilterType() == 2) {
					sql.append(" db.id = ?");
					paramList.add(filter.getFilterValue());
				}else if(filter.getFilterType() == 5 ){
					sql.append(" db.gid = ?");
					paramList.add(filter.getFilterValue());
				}else if(filter.getFilterType() == 18 ){
					// Each comma-separated value becomes its own bind parameter. An empty value
					// still splits into one empty element, so the clause is never empty.
					String[] valueArr = filter.getFilterValue().split(",");
					if(valueArr.length > 0){
						sql.append(" ( db.gid not in ( ");
						for (int i = 0; i < valueArr.length; i++) {
							sql.append(" ? ");
							paramList.add(valueArr[i]);
							if (i != valueArr.length -1) {
								sql.append(" , ");
							}
						}
						// Rows with a null gid are kept explicitly, because "not in" alone would
						// drop them.
						sql.append(" ) or db.gid is null) ");
					}
				}else if(filter.getFilterType() == 3){
					sql.append(" upper(db.gtype || db.gname || db.outer_ip || ':' || db.port) like ?");
					// The value is upper-cased to match the upper() on the column, which makes the
					// match case-insensitive. The % wildcards make it a substring match.
					paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
				}else if (filter.getFilterType() == 22){
					sql.append(" upper(db.outer_ip || ':' || db.port) like ?");
					paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
				}else if(filter.getFilterType() == 7){
					// This placeholder takes the filter value and the second takes "DB", so the
					// two adds below must stay in this order.
					sql.append(" db.id in (select res_id from DEM.DMA_VALID_ALERT_RES_VIEW where alert_id = ? and res_type = ?)");
					paramList.add(filter.getFilterValue());
					paramList.add("DB");
				}else if(filter.getFilterType() == 12){
					sql.append(" db.id in (select res_id from DEM.DMA_INSPECT_RES where flag=1 and inspect_id=? and res_type=?)");
					paramList.add(filter.getFilterValue());
					paramList.add("DB");
				}else if(filter.getFilterType() == 6){
					String[] valueArr = filter.getFilterValue().split(",");
					if (valueArr.length > 0) {
						sql.append(" db.id in ( ");
						for (int i = 0; i < valueArr.length; i++) {
							sql.append(" ? ");
							paramList.add(valueArr[i]);

							if (i != valueArr.length -1) {
								sql.append(" , ");
							}
						}
						sql.append(" )");
					}
				}
				count++;
			}
		}

		// Only the first column of the first row is read, since count(1) always returns a single
		// row. It is parsed from its string form so the driver's numeric type does not matter.
		return Long.valueOf(this.select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());
	}


	@Override
	public void resetDatabaseInfoProp(String dbId,int prop){
		StringBuilder builder =  new StringBuilder("update dem.dma_database_info set ");
		
		// Open count is tested by equality and switch count by bit, so a prop carrying both flags
		// resets only the switch count.
		if(prop  == DatabaseInfo.RESET_PROP_OPEN_COUNT)
			builder.append(" open_count_reset = open_count ");
		else if((prop & DatabaseInfo.RESET_PROP_SWITCH_COUNT) != 0)
			builder.append(" switch_count_reset = switch_count");
		
		// escape quotes so the id cannot break out of the literal
		String safeDbId = dbId == null ? null : dbId.replace("'", "''");
		builder.append( new StringBuilder(" where db_id = '").append(safeDbId).append("'").toString());
		this.update(builder.toString());
	}


    /**
     * Builds a paged SQL statement with optional joins and filters and maps each
     * result row into a Database object with its optional detail sections.
     */
    @Override
    public List<Database> getDatabases(long pageSize, long pageNum, List<DatabaseFilter> filters, final int fillProps) {
        // Columns are read by position, so each index++ here must match the order in which the SQL
        // below appends columns for the same fillProps bits. Adding, removing or reordering a
        // column on one side without the other shifts every later field.
        ResultSetProcessor<List<Database>> rsProcessor = new ResultSetProcessor<List<Database>>() {
            @Override
            public List<Database> process(ResultSet rs) throws SQLException {
                List<Database> dbs = new ArrayList<>();
                Database db;
                Group group;
                int index = 0;
                while (rs.next()) {
                    // The counter restarts for each row. JDBC columns are 1-based, so the
                    // pre-increment makes the first read use column 1.
                    index = 0;
                    db = new Database();
                    index++;
                    db.setId(rs.getString(index));

                    index++;
                    db.setName(rs.getString(index));

                    index++;
                    db.setHasName(rs.getBoolean(index));

                    index++;
                    db.setGmtCreate(rs.getString(index));

                    index++;
                    db.setGmtModify(rs.getString(index));

                    index++;
                    db.setMfId(rs.getString(index));

                    index++;
                    db.setPort(rs.getString(index));

                    index++;
                    db.setUserName(rs.getString(index));

                    index++;
                    // The stored password is decrypted here, so Database objects returned by this
                    // method carry the plain value.
                    db.setPassword(StringUtil.decrypt(rs.getString(index)));

                    index++;
                    db.setDesc(rs.getString(index));

                    index++;
                    db.setOuterIp(rs.getString(index));

                    index++;
                    db.setInnerIp(rs.getString(index));

                    // The two alert columns exist only when PROP_ALERT_INFO is set, so the index
                    // advances only inside this branch.
                    if ((fillProps&Database.PROP_ALERT_INFO) != 0) {
                        ResourceAlert alertInfo = new ResourceAlert(db.getName());
                        index++;
                        // Alert counts come in as "level&!&count" pairs joined by "&-&". Top
                        // alerts come in as "gmt_create&!&level&!&message" entries joined by
                        // "&-&". These separators must stay in step with the String.format
                        // arguments in the SQL.
                        alertInfo.fillAlertCounts(rs.getString(index));
                        index++;
                        alertInfo.fillTopAlerts(rs.getString(index));

                        db.alertInfo = alertInfo;
                    }

                    group = new Group();
                    index++;
                    group.setId(rs.getString(index));
                    index++;
                    group.setName(rs.getString(index));
                    index++;
                    group.setType(rs.getString(index));
                    index++;
                    group.setDesc(rs.getString(index));

                    db.setGroup(group);
                    index++;
                    db.setEpSqno(rs.getInt(index));
                    index++;
                    db.setServiceName(rs.getString(index));
                    index++;
                    db.setBinPath(rs.getString(index));
                    index++;
                    db.setIniPath(rs.getString(index));
                    index++;
                    db.setDmdcrIniPath(rs.getString(index));
                    index++;
                    db.setType(rs.getString(index));
                    index++;
                    db.setDfsIniPath(rs.getString(index));
                    index++;
                    // auto_restart is a bit field. Bit 0x01 sets autoRestart and bit 0x10 sets
                    // autoRestartBack. For example, 0x11 sets both flags and 0x10 sets only
                    // autoRestartBack.
                    byte autoRestartByte = rs.getByte(index);
                    db.setAutoRestart((autoRestartByte&1) == 1);
                    db.setAutoRestartBack((autoRestartByte&0x10) == 0x10);
                    index++;
                    db.setStartParam(rs.getString(index));
                    index++;
                    db.setConnParams(rs.getString(index));
                    index++;
                    db.setBackupSeachPath(rs.getString(index));
                    // The two columns are 1/0 flags from the case expressions over the left-joined
                    // subscription rows. The database counts as subscribed if either the database
                    // itself or its group is subscribed.
                    if ((fillProps&Database.PROP_SUBSCRIPTION) != 0) {
                        index++;
                        boolean dbHasSubscription = rs.getInt(index)==1;
                        index++;
                        boolean groupHasSubscription = rs.getInt(index)==1;
                        db.setHasSubscription(dbHasSubscription || groupHasSubscription);
                    }
                    // mainframe info
                    if((fillProps&Database.PROP_MFINFO) != 0) {
                        // The mainframe id and IPs are copied from the database row rather than
                        // read again, because the mf columns selected below do not include them.
                        MainframeInfo mfInfo = new MainframeInfo();
                        mfInfo.setMfId(db.getMfId());
                        mfInfo.setOuterIp(db.getOuterIp());
                        mfInfo.setInnerIp(db.getInnerIp());

                        index++;
                        mfInfo.setHostName(rs.getString(index));
                        index++;
                        mfInfo.setOsName(rs.getString(index));
                        index++;
                        mfInfo.setOsVersion(rs.getString(index));
                        index++;
                        mfInfo.setOsVendor(rs.getString(index));
                        index++;
                        mfInfo.setOsArch(rs.getString(index));
                        index++;
                        mfInfo.setOsDataModel(rs.getString(index));
                        index++;
                        mfInfo.setMemSize(rs.getLong(index));
                        index++;
                        mfInfo.setCpuCount(rs.getInt(index));
                        index++;
                        mfInfo.setCpuDesc(rs.getString(index));
                        index++;
                        mfInfo.setTs(rs.getLong(index));
                        index++;
                        mfInfo.setIpList(JsonUtil.arrayFromJson(rs.getString(index), MainframeIp.class));
                        index++;
                        mfInfo.setAgentServicePort(rs.getInt(index));
                        index++;
                        mfInfo.setAgentHome(rs.getString(index));

                        db.setMfInfo(mfInfo);
                    }

                    //database info
                    if((fillProps&Database.PROP_DBINFO) != 0) {
                        DatabaseInfo dbInfo = new DatabaseInfo();
                        index++;
                        dbInfo.setTs(rs.getLong(index));
                        index++;
                        dbInfo.setDbId(rs.getString(index));
                        index++;
                        dbInfo.setInstanceName(rs.getString(index));
                        index++;
                        dbInfo.setSvrVersion(rs.getString(index));
                        index++;
                        dbInfo.setDbVersion(rs.getString(index));
                        index++;
                        dbInfo.setStartTime(rs.getString(index));
                        index++;
                        dbInfo.setStatus(rs.getString(index));
                        index++;
                        dbInfo.setMode(rs.getString(index));
                        index++;
                        dbInfo.setAlive(rs.getBoolean(index));
                        // wasNull is checked right after the alive column is read. A null alive
                        // means no db_info row matched the left join, or the flag was never set,
                        // and both give the first status string.
                        if(rs.wasNull()) {
                            db.setAliveStatus("\u672a\u77e5");
                        } else if (Math.abs(System.currentTimeMillis() - dbInfo.getTs()) < DEM.config.db_invalid_time.value.intValue() * 1000) {
                            if (dbInfo.isAlive()) {
                                db.setAliveStatus("\u6210\u529f");
                            } else {
                                db.setAliveStatus("\u5931\u8d25");
                            }
                        } else {
                            db.setAliveStatus("\u672a\u77e5");
                        }

                        index++;
                        dbInfo.setPrimaryId(rs.getString(index));
                        index++;
                        dbInfo.setEpSeqno(rs.getInt(index));
                        index++;
                        dbInfo.setEpState(rs.getString(index));
                        // index++ sits inside the try before the read. If JSON parsing fails, the
                        // column has still been consumed, so the following columns stay aligned
                        // and archList is just left unset.
                        try {
                            index++;
                            String archJson = rs.getString(index);
                            dbInfo.setArchList(JsonUtil.arrayFromJson(archJson, DatabaseArch.class));
                        } catch (Exception e) {

                        }
                        index++;
                        dbInfo.setOpenCount(rs.getLong(index));
                        index++;
                        dbInfo.setSwitchCount(rs.getLong(index));
                        index++;
                        dbInfo.setLsnInfo(rs.getString(index));
                        index++;
                        dbInfo.setStandbyType(rs.getString(index));

                        index++;
                        dbInfo.setGroupName(rs.getString(index));

                        index++;
                        dbInfo.setOguid(rs.getInt(index));

                        // As above, the increment happens before anything can throw, so the
                        // position is kept. The value is a ";"-separated list, and an empty or
                        // null string leaves monDwIps unset.
                        try {
                            index++;
                            String monDwIpStr = rs.getString(index);
                            if(StringUtil.isNotEmpty(monDwIpStr)) {
                                dbInfo.setMonDwIps(monDwIpStr.split(";"));
                            }
                        } catch (Exception e) {

                        }

                        index++;
                        dbInfo.setLicense((DatabaseLicense) JsonUtil.fromJson(rs.getString(index), DatabaseLicense.class));

                        index++;
                        dbInfo.setAsmPorts(rs.getString(index));

                        index++;
                        dbInfo.setDcrOguid(rs.getInt(index));

                        index++;
                        dbInfo.setOnDdfs(rs.getInt(index)==1);

                        index++;
                        dbInfo.setProcId(rs.getInt(index));

                        index++;
                        dbInfo.setProcName(rs.getString(index));

                        index++;
                        dbInfo.setTrxTotalCount(rs.getLong(index));

                        index++;
                        dbInfo.setLockCount(rs.getLong(index));

                        index++;
                        dbInfo.setReadTotalCount(rs.getLong(index));

                        index++;
                        dbInfo.setWriteTotalCount(rs.getLong(index));

                        // The dm_ini column is always selected when PROP_DBINFO is set, so
                        // skipping it still has to advance the index by one. Otherwise createTime
                        // and every later field would read the wrong column.
                        if((fillProps&Database.PROP_WITHOUT_DM_INI) != 0) {
                            index++;
                            // skip the dm.ini column
                        } else {
                            index++;
                            dbInfo.setDmIniMap((Map) JsonUtil.fromJson(rs.getString(index), LinkedHashMap.class));
                        }

                        index++;
                        dbInfo.setCreateTime(rs.getString(index));

                        index++;
                        dbInfo.setPageSize(rs.getInt(index));

                        index++;
                        dbInfo.setExtentSize(rs.getInt(index));

                        index++;
                        dbInfo.setCaseSensitive(rs.getInt(index));

                        index++;
                        dbInfo.setCharCode(rs.getInt(index));

                        index++;
                        dbInfo.setMicroSize(rs.getInt(index));

                        index++;
                        dbInfo.setGreatSize(rs.getInt(index));

                        index++;
                        dbInfo.setRegionSize(rs.getInt(index));

                        index++;
                        dbInfo.setTotalSize(rs.getInt(index));

                        index++;
                        dbInfo.setUnuseSize(rs.getInt(index));

                        index++;
                        dbInfo.setDrsGroup(rs.getString(index));

                        index++;
                        dbInfo.setDpcInfo(JsonUtil.fromJson(rs.getString(index), DatabaseInfoInDpc.class));

                        db.setDbInfo(dbInfo);
                    }

                    // database stat

                    if((fillProps &Database.PROP_DBSTAT) != 0) {
                        DatabaseStat dbStat = new DatabaseStat();
                        index++;
                        dbStat.setTs(rs.getLong(index));
                        index++;
                        dbStat.setDbId(rs.getString(index));

                        index++;
                        dbStat.setTps(rs.getLong(index));
                        index++;
                        dbStat.setQps(rs.getLong(index));
                        index++;
                        dbStat.setIps(rs.getLong(index));
                        index++;
                        dbStat.setDps(rs.getLong(index));
                        index++;
                        dbStat.setUps(rs.getLong(index));
                        index++;
                        dbStat.setDdlps(rs.getLong(index));

                        index++;
                        dbStat.setNioIps(rs.getLong(index));
                        index++;
                        dbStat.setNioOps(rs.getLong(index));

                        index++;
                        dbStat.setFioIps(rs.getLong(index));
                        index++;
                        dbStat.setFioOps(rs.getLong(index));

                        index++;
                        dbStat.setMemUse(rs.getLong(index));
                        index++;
                        dbStat.setMemTotal(rs.getLong(index));
                        index++;
                        dbStat.setSwapUse(rs.getLong(index));
                        index++;
                        dbStat.setSwapTotal(rs.getLong(index));
                        index++;
                        dbStat.setCpuUseRate(rs.getLong(index));

                        index++;
                        dbStat.setThreadCount(rs.getLong(index));
                        index++;
                        dbStat.setSessionCount(rs.getLong(index));
                        index++;
                        dbStat.setActiveSessionCount(rs.getLong(index));

                        index++;
                        dbStat.setWaiting(rs.getInt(index));
                        index++;
                        dbStat.setReady(rs.getLong(index));
                        index++;
                        dbStat.setTotalWaitTime(rs.getLong(index));
                        index++;
                        dbStat.setAvgWaitTime(rs.getInt(index));

                        index++;
                        dbStat.setTrxTotal(rs.getLong(index));

                        index++;
                        dbStat.setFioITotal(rs.getLong(index));
                        index++;
                        dbStat.setFioOTotal(rs.getLong(index));

                        index++;
                        dbStat.setDsRsIps(rs.getLong(index));
                        index++;
                        dbStat.setDsRsOps(rs.getLong(index));

                        index++;
                        String info = rs.getString(index);
                        // A null dss_stat_info gives a null list instead of being passed to the
                        // JSON parser.
                        dbStat.setDssStatInfoList(info == null? null : JsonUtil.arrayFromJson(info, DatabaseStat.DSSStatInfo.class));

                        db.setDbStat(dbStat);
                    }

                    dbs.add(db);
                }

                return dbs;
            }
        };

        List<Object> paramList = new ArrayList<>();
        StringBuilder sql = new StringBuilder(64);
        // Paging uses the "top offset, count" form. For example, pageSize 20 and pageNum 3 give
        // "select top 40, 20", which skips 40 rows and returns the next 20. Paging is skipped if
        // either value is 0 or negative.
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ")
                    .append(pageSize * (pageNum - 1))
                    .append(", ")
                    .append(pageSize);
        } else {
            sql.append("select");
        }

        // The base columns are always present, and their order is the order the processor reads
        // them.
        sql.append(" db.id, db.name, db.has_name, db.gmt_create, db.gmt_modify,"
                + " db.mf_id, db.port, db.user_name, db.password, db.description," +
                " db.outer_ip, db.inner_ip");
        if((fillProps&Database.PROP_ALERT_INFO) != 0) {
            // Aggregates the alert counts per level for this database, using only rows with flag =
            // 1 and valid = 1. The separator strings are passed through %s so they match what
            // fillAlertCounts splits on.
            sql.append(String.format(", (select listagg(level || '%s' || count(1), '%s') within group(order by level) from dem.dma_alert_his where res_id = db.id and flag = 1 and valid = 1 group by level) alert_counts",
                    "&!&", "&-&"));
            // The three newest alerts by gmt_create, each concatenated into one string and then
            // joined. The limit is fixed at 3.
            sql.append(String.format(", (select listagg(top_alerts, '%s') within group(order by top_alerts) from " +
                            "(select gmt_create || '%s' || level || '%s' || message top_alerts from dem.dma_alert_his " +
                            "where res_id = db.id and flag = 1 and valid = 1 order by gmt_create desc limit %s)) top_alerts",
                    "&-&", "&!&", "&!&", Integer.valueOf(3)));
        }
        // These columns come after the optional alert columns and before the optional subscription
        // columns, matching the read order in the processor.
        sql.append(", db.gid, db.gname, db.gtype, db.gdescription, db.ep_seqno");
        sql.append(",db.service_name, db.bin_path, db.ini_path ");
        sql.append(",db.dmdcr_ini_path, db.type, db.dfs_ini_path, db.auto_restart, db.start_param ");
        sql.append(",db.conn_params, db.backup_search_path ");

        if ((fillProps&Database.PROP_SUBSCRIPTION) != 0) {
            // Each case expression turns the presence of a joined subscription row into 1 or 0.
            sql.append(",case when db_subscription.resource_id is not null then 1 else 0 end");
            sql.append(",case when group_subscription.resource_id is not null then 1 else 0 end");
        }

        if((fillProps&Database.PROP_MFINFO) != 0) {
            sql.append(",mf.host_name, ");
            sql.append("mf.os_name, mf.os_version, mf.os_vendor, mf.os_arch, mf.os_data_model, ");
            sql.append("mf.mem_size, ");
            sql.append("mf.cpu_count, mf.cpu_desc, ");
            sql.append("mf.ts, mf.ip_list,");
            sql.append("mf.dmagent_service_port, mf.dmagent_home ");
        }

        if((fillProps&Database.PROP_DBINFO) != 0) {
            sql.append(",db_info.ts, db_info.db_id, db_info.instance_name, db_info.svr_version, db_info.db_version,");
            // open_count and switch_count are returned as differences from their reset baselines,
            // not as raw totals.
            sql.append("db_info.start_time, db_info.status, db_info.mode, db_info.alive,db_info.pid,db_info.ep_seqno,db_info.ep_state,db_info.arch_status," +
                         "db_info.open_count - db_info.open_count_reset, db_info.switch_count - db_info.switch_count_reset, db_info.lsn_info,db_info.standby_type ");
            sql.append(",db_info.group_name,db_info.oguid,db_info.mon_dw_ips,db_info.license,db_info.asm_ports,db_info.dcr_oguid " +
                    ",db_info.on_ddfs, db_info.proc_id, db_info.proc_name, db_info.trx_total_count, db_info.lock_count, db_info.read_total_count, db_info.write_total_count, db_info.dm_ini, db_info.create_time ");
            // The dcs and dss size columns map to microSize, greatSize, regionSize, totalSize and
            // unuseSize, in that order.
            sql.append(",db_info.page_size,db_info.extent_size,db_info.case_sensitive,db_info.char_code,db_info.dcs_micro_size,db_info.dcs_greate_size," +
                    "db_info.dss_region_size,db_info.dss_total_size,db_info.dss_unuse_size,db_info.drs_group,db_info.dpc_info ");
        }

        if((fillProps&Database.PROP_DBSTAT) != 0) {
            sql.append(",db_stat.ts, db_stat.db_id, ");
            sql.append("db_stat.tps, db_stat.qps, db_stat.ips, db_stat.dps, db_stat.ups, db_stat.ddlps,");
            sql.append("db_stat.nio_ips, db_stat.nio_ops, ");
            sql.append("db_stat.fio_ips, db_stat.fio_ops,");
            sql.append("db_stat.mem_use, db_stat.mem_total, db_stat.swap_use, db_stat.swap_total,");
            sql.append("db_stat.cpu_use_rate, ");
            sql.append("db_stat.thread_count, db_stat.session_count, db_stat.active_session_count, ");
            sql.append("db_stat.waiting, db_stat.ready, db_stat.total_wait_time, db_stat.avg_wait_time, db_stat.trx_total, db_stat.fio_itotal, db_stat.fio_ototal ");
            sql.append(",db_stat.ds_rs_ips,db_stat.ds_rs_ops,db_stat.dss_stat_info ");
        }

        sql.append(" from dem.dma_valid_db_view db");
        // The user id for the subscription joins comes from a filter of type 8. If there is none,
        // it stays 0. The value is converted with Long.valueOf and appended straight into the SQL,
        // not bound as a parameter. That filter type is not handled in the where clause below.
        if ((fillProps&Database.PROP_SUBSCRIPTION) != 0) {
            long userId = 0;
            for (DatabaseFilter filter : filters) {
                if (filter.getFilterType() == 8) {
                    userId = Long.valueOf(filter.getFilterValue());
                }
            }
            // resource_type 0 matches subscriptions on the database id. The second join uses
            // resource_type 1, which matches subscriptions on the group id.
            sql.append(" left join (select resource_id, user_id from dem.dma_subscription_resource where flag = 1 and resource_type = 0 and user_id = ")
                    .append(userId)
                    .append(")db_subscription on db.id = db_subscription.resource_id ");
            sql.append(" left join (select resource_id, user_id from dem.dma_subscription_resource where flag = 1 and resource_type = 1 and user_id = ")
                    .append(userId)
                    .append(")group_subscription on db.gid = group_subscription.resource_id ");
        }
        // Left joins keep databases that have no matching mainframe, info or stat row; their
        // columns then come back as null.
        if((fillProps&Database.PROP_MFINFO) != 0) {
            sql.append(" left join");
            sql.append(" dem.dma_valid_mf_view mf");
            sql.append(" on db.mf_id = mf.id");
        }

        if((fillProps&Database.PROP_DBINFO) != 0) {
            sql.append(" left join");
            sql.append(" dem.dma_database_info db_info");
            sql.append(" on db.id = db_info.db_id");
        }

        if((fillProps&Database.PROP_DBSTAT) != 0) {
            sql.append(" left join");
            sql.append("(");
            // latest stat row per database
            sql.append("select /*+adaptive_npln_flag(0) enable_rq_to_nonref_spl(1)*/* from " +
                    " dem.dma_database_stat where (db_id, ts) in ");
            // Picks, for every valid database, the stat row with the highest ts, so at most one
            // stat row joins per database unless two rows share that ts.
            sql.append("(" +
                    "select id, (select max(ts) from dem.dma_database_stat where db_id=id) from  dem.dma_valid_db_view)");
            sql.append(") db_stat ");
            sql.append("on db.id = db_stat.db_id");
        }
        // Each filter adds an "and" term after "where true", so any number of filters can be
        // chained. Filter types not listed here add nothing.
        if (filters != null && filters.size() > 0) {
            sql.append(" where true ");
            for (DatabaseFilter filter : filters) {
                if (filter.getFilterType() == 1) {
                    sql.append(" and db.mf_id = ?");
                    paramList.add(filter.getFilterValue());
                }
                else if (filter.getFilterType() == 2) {
                    sql.append(" and db.id = ?");
                    paramList.add(filter.getFilterValue());
                }
                else if (filter.getFilterType() == 5) {
                    // A null group filter selects databases with no group, since "= ?" with null
                    // would match nothing.
                    if (filter.getFilterValue() == null) {
                        sql.append(" and db.gid is null");
                    } else {
                        sql.append(" and db.gid = ?");
                        paramList.add(filter.getFilterValue());
                    }
                } else if(filter.getFilterType() == 18) {
                    // Type 18 is a comma-separated list of groups to exclude, with one bound
                    // parameter per item. Databases without a group are kept by the "or db.gid is
                    // null" term. For example, "a,b" gives "not in ( ? , ? )".
                    String[] valueArr = filter.getFilterValue().split(",");
                    if (valueArr.length > 0) {
                        sql.append(" and ( db.gid not in ( ");
                        for (int i = 0; i < valueArr.length; i++) {
                            sql.append(" ? ");
                            paramList.add(valueArr[i]);
                            if (i != valueArr.length - 1)
                                sql.append(" , ");
                        }
                        sql.append(" ) or db.gid is null) ");
                    }
                } else if(filter.getFilterType() == 19) {
                    // An empty group type value means no filter rather than matching an empty
                    // type.
                    if(!StringUtil.isNotEmpty(filter.getFilterValue())) {
                        continue;
                    }
                    sql.append(" and db.gtype = ?");
                    paramList.add(filter.getFilterValue());
                } else if(filter.getFilterType() == 20) {
                    // Type 20 is a comma-separated list of group types; an empty value adds no
                    // condition.
                    if(!StringUtil.isNotEmpty(filter.getFilterValue())) {
                        continue;
                    }
                    String[] valueArr = filter.getFilterValue().split(",");
                    if (valueArr.length > 0) {
                        sql.append(" and ( db.gtype in ( ");
                        for (int i = 0; i < valueArr.length; i++) {
                            sql.append(" ? ");
                            paramList.add(valueArr[i]);
                            if(i != valueArr.length -1)
                                sql.append(" , ");
                        }
                        sql.append(" ) )");
                    }
                } else if(filter.getFilterType()  == 10) {
                    sql.append(" and db.type = ?");
                    paramList.add(filter.getFilterValue());
                } else if(filter.getFilterType() == 11) {
                    // Type 11 is a comma-separated list of database types, one placeholder per
                    // item.
                    String[] valueArr = filter.getFilterValue().split(",");
                    if (valueArr.length > 0) {
                        sql.append(" and db.type in ( ");
                        for (int i = 0; i < valueArr.length; i++) {
                            sql.append(" ? ");
                            paramList.add(valueArr[i]);

                            if(i != valueArr.length -1)
                                sql.append(" , ");
                        }
                        sql.append(" )");
                    }
                } else if(filter.getFilterType() == 3) {
                    // A case-insensitive substring search over group type, group name and
                    // "ip:port" concatenated together. Both sides are upper-cased and the value is
                    // wrapped in %.
                    sql.append(" and upper(db.gtype || db.gname || db.outer_ip || ':' || db.port) like ?");
                    paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
                } else if(filter.getFilterType() == 22) {
                    // The same search, limited to "outer_ip:port".
                    sql.append(" and upper(db.outer_ip || ':' || db.port) like ?");
                    paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
                } else if(filter.getFilterType() == 6) {
                    // Type 6 is a comma-separated list of database ids.
                    String[] valueArr = filter.getFilterValue().split(",");
                    if (valueArr.length > 0) {
                        sql.append(" and db.id in ( ");
                        for (int i = 0; i < valueArr.length; i++) {
                            sql.append(" ? ");
                            paramList.add(valueArr[i]);
                            if(i != valueArr.length -1)
                                sql.append(" , ");
                        }
                        sql.append(" )");
                    }
                } else if(filter.getFilterType() == 9) {
                    sql.append(" and db.name = ?");
                    paramList.add(filter.getFilterValue());
                } else if(filter.getFilterType() == 17) {
                    // Type 17 is a comma-separated list of database names.
                    String[] valueArr = filter.getFilterValue().split(",");
                    if (valueArr.length > 0) {
                        sql.append(" and db.name in ( ");
                        for (int i = 0; i < valueArr.length; i++) {
                            sql.append(" ? ");
                            paramList.add(valueArr[i]);
                            if(i != valueArr.length -1)
                                sql.append(" , ");
                        }
                        sql.append(" )");
                    }
                } else if(filter.getFilterType() == 21) {
                    sql.append(" and db.id in (select db_id from DEM.DMA_VALID_UD_SQL_DB_VIEW where ud_sql_id = ?)");
                    paramList.add(filter.getFilterValue());
                } else if(filter.getFilterType() == 7) {
                    sql.append(" and db.id in (select res_id from DEM.DMA_VALID_ALERT_RES_VIEW where alert_id = ? and res_type in (");
                    // The resource types are inlined as quoted literals from
                    // Resource.DM_EXE_TYPES; only the alert id is bound.
                    sql.append(StringUtil.join(Resource.DM_EXE_TYPES, ",", "'"));
                    sql.append("))");
                    paramList.add(filter.getFilterValue());
                } else if(filter.getFilterType() == 12) {
                    sql.append(" and db.id in (select res_id from DEM.DMA_INSPECT_RES where flag=1 and inspect_id=?)");
                    paramList.add(filter.getFilterValue());
                } else if(filter.getFilterType() == 16) {
                    sql.append(" and db.id in (select res_id from DEM.DMA_BACKUP_RES where flag=1 and backup_id=?)");
                    paramList.add(filter.getFilterValue());
                }
            }
        }
        // Ordering groups the rows by group type and group, then by IP. When db_info is joined,
        // ep_seqno breaks ties, and it is only added then because that column exists only with the
        // join.
        sql.append(" order by db.gtype, db.gid ");
        sql.append(",db.outer_ip");
        if((fillProps&Database.PROP_DBINFO) != 0) {
            sql.append(",db_info.ep_seqno ");
        }
        // paramList is filled in the same order as the "?" placeholders are appended, which
        // binding by position depends on.
        return select(sql.toString(), paramList, rsProcessor);
    }
    
	@Override
	public List<DatabaseStat> getDatabaseStats(DatabaseStatFilter filter) {
		ResultSetProcessor<List<DatabaseStat>> rsProcessor = new TimeSeriesResultSetProcessor<DatabaseStat>(filter) {
			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {
				DatabaseStat dbStat = new DatabaseStat();
				dbStat.setTs(rs.getLong(1));
				dbStat.setDbId(rs.getString(2));
				dbStat.setTps(rs.getLong(3));
				dbStat.setQps(rs.getLong(4));
				dbStat.setIps(rs.getLong(5));
				dbStat.setDps(rs.getLong(6));
				dbStat.setUps(rs.getLong(7));
				dbStat.setDdlps(rs.getLong(8));
				dbStat.setNioIps(rs.getLong(9));
				dbStat.setNioOps(rs.getLong(10));
				dbStat.setFioIps(rs.getLong(11));
				dbStat.setFioOps(rs.getLong(12));
				dbStat.setMemUse(rs.getLong(13));
				dbStat.setSwapUse(rs.getLong(14));
				dbStat.setCpuUseRate(rs.getLong(15)); 
				dbStat.setThreadCount(rs.getLong(16));
				dbStat.setSessionCount(rs.getLong(17));
				dbStat.setMemTotal(rs.getLong(18));
				dbStat.setSwapTotal(rs.getLong(19));
				dbStat.setActiveSessionCount(rs.getLong(20));
				dbStat.setWaiting(rs.getInt(21));
				dbStat.setReady(rs.getLong(22));
				dbStat.setTotalWaitTime(rs.getLong(23));
				dbStat.setAvgWaitTime(rs.getInt(24));
				dbStat.setDsRsIps(rs.getLong(25));
				dbStat.setDsRsOps(rs.getLong(26));
				String info = rs.getString(27);
				// A null info column leaves the list null rather than empty.
				dbStat.setDssStatInfoList(info == null ? null : JsonUtil.arrayFromJson(info, DatabaseStat.DSSStatInfo.class));
				return dbStat;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("select ts, db_id, tps, qps, ips, dps, ups, ddlps, nio_ips, nio_ops, fio_ips, fio_ops, mem_use, swap_use, cpu_use_rate, thread_count, session_count, mem_total, swap_total, active_session_count, waiting, ready, total_wait_time, avg_wait_time, ds_rs_ips, ds_rs_ops, dss_stat_info from dem.dma_database_stat");
		sql.append(" where true");

		List<Object> paramList = new ArrayList<Object>();
		// For the latest-only mode the subquery takes the newest ts of getResId();
		// applyDatabaseStatFilter then adds the same db_id and window conditions to the outer
		// query.
		if(filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST) {
			sql.append(" and ts = (select max(ts) from dem.dma_database_stat where db_id = ?)");
			paramList.add(filter.getResId());
		}
		applyDatabaseStatFilter(sql, filter, paramList);
		sql.append(" order by ts asc");
		return this.select(sql.toString(), paramList, rsProcessor);
	}

	@Override
	public DatabaseStat getDatabaseAvgStats(DatabaseStatFilter filter) {
		ResultSetProcessor<DatabaseStat> rsProcessor = new ResultSetProcessor<DatabaseStat>() {
			public DatabaseStat process(ResultSet rs) throws SQLException {
				DatabaseStat dbStat = new DatabaseStat();
				if(StringUtil.isNotEmpty(filter.getResId()))
					dbStat.setDbId(filter.getResId());
				// With no matching rows, avg yields nulls, and getLong returns 0 for them; the
				// result then holds only the db id, if any.
				if (rs.next()) {
					int columnIndex = 1;
					dbStat.setTps(rs.getLong(columnIndex++));
					dbStat.setQps(rs.getLong(columnIndex++));
					dbStat.setMemUse(rs.getLong(columnIndex++));
					dbStat.setCpuUseRate(rs.getLong(columnIndex++));
				}
				return dbStat;
			}
		};
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		sql.append("select avg(tps),avg(qps),avg(mem_use),avg(cpu_use_rate) from dem.dma_database_stat where true ");
		applyDatabaseStatFilter(sql, filter, paramList);
		return this.select(sql.toString(), paramList, rsProcessor);
	}

    private void applyDatabaseStatFilter(StringBuilder sql, final DatabaseStatFilter filter, List<Object> paramList) {
		// A null filter adds no conditions, so all rows of the table are selected.
		if(filter != null) {
			if(StringUtil.isNotEmpty(filter.getResId())) {
				sql.append(" and db_id =?");
				paramList.add(filter.getResId());
			}

			// A positive getLast() is a window in milliseconds ending now, e.g. 3600000 gives ts
			// >= now - 1 hour; it takes precedence over start and end dates, and both dates must
			// be present for the range to apply. Without either, no time condition is added.
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ?");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			}else if(StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts>=? and ts<=?");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}

	@Override
	public List<DatabaseTs> getDatabaseTs(DatabaseTsFilter filter) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		ResultSetProcessor<List<DatabaseTs>> rsProcessor = null;
		switch (filter.getShowType()) {
			case 1: {
				sql.append("select ts,db_id,id,name,type,status,max_size,total_size,free_size,file_num from dem.dma_database_ts ts where db_id=?");
				paramList.add(filter.getResId());
				// The subquery picks the newest sample inside the time window, so only the single
				// latest snapshot of each tablespace is returned; the window limits which snapshot
				// is chosen, not the rows.
				sql.append(" and ts=(select max(ts) from dem.dma_database_ts where db_id=? ");
				paramList.add(filter.getResId());
				if (filter.getLast() > 0) {
					sql.append(" and ts >= ? ");
					paramList.add(System.currentTimeMillis() - filter.getLast());
				} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
					sql.append(" and ts >= ? and ts <= ? ");
					paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
					paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
				}
				// Closes the subquery opened above; the name filter after it applies to the outer
				// rows.
				sql.append(")");
				if (StringUtil.isNotEmpty(filter.getTsName())) {
					sql.append(" and name=? ");
					paramList.add(filter.getTsName());
				}
				rsProcessor = new ResultSetProcessor<List<DatabaseTs>>() {
					@Override
					public List<DatabaseTs> process(ResultSet rs) throws SQLException {
						List<DatabaseTs> tsList = new ArrayList<>();
						while (rs.next()) {
							DatabaseTs ts = new DatabaseTs();
							int columnIndex = 1;
							ts.setTs(rs.getLong(columnIndex++));
							ts.setDbId(rs.getString(columnIndex++));
							ts.setId(rs.getInt(columnIndex++));
							ts.setName(rs.getString(columnIndex++));
							ts.setType(rs.getInt(columnIndex++));
							ts.setStatus(rs.getInt(columnIndex++));
							ts.setMaxSize(rs.getLong(columnIndex++));
							ts.setTotalSize(rs.getLong(columnIndex++));
							ts.setFreeSize(rs.getLong(columnIndex++));
							ts.setFileNum(rs.getInt(columnIndex++));
							// Runs one extra query per tablespace row when data files are
							// requested.
							if (filter.isShowDf())
								ts.setDfList(getDatabaseDf(ts));
							tsList.add(ts);
						}
						return tsList;
					}
				};
				break;
			}
			case 2: {
				sql.append("select distinct id, name from dem.dma_database_ts ts where db_id=?");
				paramList.add(filter.getResId());
				if (filter.getLast() > 0) {
					sql.append(" and ts >= ? ");
					paramList.add(System.currentTimeMillis() - filter.getLast());
				} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
					sql.append(" and ts >= ? and ts <= ? ");
					paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
					paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
				}
				rsProcessor = new ResultSetProcessor<List<DatabaseTs>>() {
					@Override
					public List<DatabaseTs> process(ResultSet rs) throws SQLException {
						List<DatabaseTs> tsList = new ArrayList<>();
						while (rs.next()) {
							DatabaseTs ts = new DatabaseTs();
							ts.setId(rs.getInt(1));
							ts.setName(rs.getString(2));
							tsList.add(ts);
						}
						return tsList;
					}
				};
				break;
			}
			case 3: {
				sql.append("select ts, free_size, total_size, max_size from dem.dma_database_ts ts where db_id=?");
				paramList.add(filter.getResId());
				if (filter.getLast() > 0) {
					sql.append(" and ts >= ? ");
					paramList.add(System.currentTimeMillis() - filter.getLast());
				} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
					sql.append(" and ts >= ? and ts <= ? ");
					paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
					paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
				}
				sql.append(" and id=? ");
				paramList.add(filter.getTsId());
				rsProcessor = new TimeSeriesResultSetProcessor<DatabaseTs>(filter) {
					@Override
					public TimeSeriesData newData(ResultSet rs) throws SQLException {
						DatabaseTs ts = new DatabaseTs();
						ts.setTs(rs.getLong(1));
						ts.setFreeSize(rs.getLong(2));
						ts.setTotalSize(rs.getLong(3));
						ts.setMaxSize(rs.getLong(4));
						return ts;
					}
				};
				break;
			}
			case 4: {
				sql.append("select ts, free_size, total_size, max_size, db_id, name from dem.dma_database_ts ts where db_id=? and ts =(select max(ts) from dem.dma_database_ts where db_id=? )");
				paramList.add(filter.getResId());
				paramList.add(filter.getResId());
				if (StringUtil.isNotEmpty(filter.getTsName())) {
					sql.append(" and name=? ");
					paramList.add(filter.getTsName());
				}
				rsProcessor = new ResultSetProcessor<List<DatabaseTs>>() {
					@Override
					public List<DatabaseTs> process(ResultSet rs) throws SQLException {
						List<DatabaseTs> tsList = new ArrayList<>();
						while (rs.next()) {
							DatabaseTs ts = new DatabaseTs();
							ts.setTs(rs.getLong(1));
							ts.setFreeSize(rs.getLong(2));
							ts.setTotalSize(rs.getLong(3));
							ts.setMaxSize(rs.getLong(4));
							ts.setDbId(rs.getString(5));
							ts.setName(rs.getString(6));
							tsList.add(ts);
						}
						return tsList;
					}
				};
				break;
			}

			case 5: {
				sql.append("select ts, free_size, total_size, max_size, db_id, name from dem.dma_database_ts where db_id=? and ts=(select max(ts) from dem.dma_database_ts where db_id=? and ts<=? )");
				paramList.add(filter.getResId());
				paramList.add(filter.getResId());
				// Here getLast() is bound as an absolute upper ts bound, not as a duration
				// subtracted from the current time as in the other cases.
				paramList.add(filter.getLast());
				rsProcessor = new ResultSetProcessor<List<DatabaseTs>>() {
					@Override
					public List<DatabaseTs> process(ResultSet rs) throws SQLException {
						List<DatabaseTs> tsList = new ArrayList<>();
						while (rs.next()) {
							DatabaseTs ts = new DatabaseTs();
							ts.setTs(rs.getLong(1));
							ts.setFreeSize(rs.getLong(2));
							ts.setTotalSize(rs.getLong(3));
							ts.setMaxSize(rs.getLong(4));
							ts.setDbId(rs.getString(5));
							ts.setName(rs.getString(6));
							tsList.add(ts);
						}
						return tsList;
					}
				};
				break;
			}
		}
		// Appended for every show type, including case 3's time series, so its rows come ordered
		// by id rather than by ts. An unknown show type leaves sql and rsProcessor empty before
		// this line.
		sql.append(" order by id asc;");

		return this.select(sql.toString(), paramList, rsProcessor);
	}

	private List<DatabaseDf> getDatabaseDf(DatabaseTs ts){
		ResultSetProcessor<List<DatabaseDf>> rsProcessor = new ResultSetProcessor<List<DatabaseDf>>() {
			@Override
			public List<DatabaseDf> process(ResultSet rs) throws SQLException {
				List<DatabaseDf> dfList = new ArrayList<>();
				while (rs.next()) {
					DatabaseDf df = new DatabaseDf();
					int columnIndex = 1;
					df.setDbId(rs.getString(columnIndex++));
					df.setGroupId(rs.getInt(columnIndex++));
					df.setId(rs.getInt(columnIndex++));
					df.setPath(rs.getString(columnIndex++));
					df.setName(rs.getString(columnIndex++));
					df.setStatus(rs.getInt(columnIndex++));
					df.setTotalSize(rs.getLong(columnIndex++));
					df.setFreeSize(rs.getLong(columnIndex++));
					df.setMaxSize(rs.getInt(columnIndex++));
					df.setAutoExtend(rs.getInt(columnIndex++));
					dfList.add(df);
				}
				return dfList;
			}
		};
		String sql = "select db_id,group_id,id,path,name,status,total_size,free_size,max_size,auto_extend from dem.dma_database_df where db_id=? and group_id=?";
		List<Object> paramList = new ArrayList<>();
		// Data files are linked to their tablespace through group_id, matched against the
		// tablespace id.
		paramList.add(ts.getDbId());
		paramList.add(ts.getId());

		return this.select(sql, paramList, rsProcessor);
	}

	@Override
	public List<DatabaseUser> getDatabaseLockedUsers(DatabaseUserFilter filter, long pageSize, long pageNum) {
		ResultSetProcessor<List<DatabaseUser>> rsProcessor = new ResultSetProcessor<List<DatabaseUser>>() {
			@Override
			public List<DatabaseUser> process(ResultSet rs) throws SQLException {
				List<DatabaseUser> userList = new ArrayList<>();
				while (rs.next()) {
					DatabaseUser user = new DatabaseUser();
					// The user is added before its fields are filled; the same object is filled in
					// place.
					userList.add(user);
					int columnIndex = 1;
					user.setTs(rs.getLong(columnIndex++));
					user.setResID(rs.getString(columnIndex++));
					user.setUserId(rs.getInt(columnIndex++));
					user.setUserName(rs.getString(columnIndex++));
					user.setLockedStatus(rs.getInt(columnIndex++));
					user.setLastestLocked(rs.getString(columnIndex++));
					user.setLockTime(rs.getInt(columnIndex++));
				}
				return userList;
			}
		};
		StringBuilder sql = new StringBuilder();
		// getTopSql supplies the leading select and paging clause, so the column list here starts
		// without "select".
		sql.append(getTopSql(pageSize, pageNum));
		sql.append(" ts,db_id,user_id,user_name,locked_status,lastest_locked,lock_time from dem.dma_database_user where locked=1");
		List<Object> paramList = new ArrayList<>();
		if (filter != null) {
			if (StringUtil.isNotEmpty(filter.getResId())) {
				sql.append(" and db_id=?");
				paramList.add(filter.getResId());
			}
			if (filter.getLast() > 0) {
				sql.append(" and (sysdate()-lastest_locked)second <? ");
				// The interval literal is bound as a string, e.g. getLast() of 90000 ms becomes
				// "interval'90'second"; the division drops any remainder below one second.
				paramList.add(new StringBuilder().append("interval'").append(filter.getLast() / 1000).append("'second").toString());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and lastest_locked>=? and lastest_locked<=?");
				paramList.add(filter.getStartDate());
				paramList.add(filter.getEndDate());
			}
		}
		return this.select(sql.toString(), paramList, rsProcessor);
	}

	@Override
	public long getDatabaseLockedUserCount(DatabaseUserFilter filter) {
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) from dem.dma_database_user where locked=1");
		List<Object> paramList = new ArrayList<>();
		if(filter != null){
			if(StringUtil.isNotEmpty(filter.getResId())){
				sql.append(" and db_id=?");
				paramList.add(filter.getResId());
			}
			if (filter.getLast() > 0) {
				sql.append(" and (sysdate()-lastest_locked)second <? ");
				paramList.add(new StringBuilder().append("interval'").append(filter.getLast() / 1000).append("'second").toString());
			}
			// Unlike the list query, this is not an else branch, so a positive getLast() together
			// with both dates adds both conditions; the count can then differ from
			// getDatabaseLockedUsers for the same filter.
			if(StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())){
				sql.append(" and lastest_locked>=? and lastest_locked<=?");
				paramList.add(filter.getStartDate());
				paramList.add(filter.getEndDate());
			}
		}
		// The count is read from the first cell of the first row, converted through its string
		// form.
		return Long.valueOf(this.select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());
	}

	@Override
	public List<DatabaseUser> getLatestDatabaseUsers(String dbId, long notAfterTs) {
		ResultSetProcessor<List<DatabaseUser>> rsProcessor = new ResultSetProcessor<List<DatabaseUser>>() {
			@Override
			public List<DatabaseUser> process(ResultSet rs) throws SQLException {
				List<DatabaseUser> userList = new LinkedList<>();
				while (rs.next()) {
					DatabaseUser user = new DatabaseUser();
					int index = 1;
					user.setUserId(rs.getInt(index++));
					user.setUserName(rs.getString(index++));
					user.setLockedStatus(rs.getInt(index++));
					user.setFailedNum(rs.getInt(index++));
					user.setFailedAttemps(rs.getInt(index++));
					user.setLastestLocked(rs.getString(index++));
					user.setLockTime(rs.getInt(index++));
					user.setSessPerUser(rs.getInt(index++));
					user.setSessNum(rs.getInt(index++));
					user.setTableNum(rs.getInt(index++));
					user.setExpireDate(rs.getString(index++));
					userList.add(user);
				}
				return userList;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		List<Object> params = new ArrayList<>();
		// Runs as one block: the first statement stores the newest ts (within dbId and notAfterTs
		// when given) in max_ts, and the second returns every user row of that snapshot. With no
		// matching rows max_ts is null and the result is empty.
		sql.append("declare max_ts bigint; begin select max(ts) into max_ts from dem.dma_database_user where true ");
		if(StringUtil.isNotEmpty(dbId)){
			sql.append(" and db_id=? ");
			params.add(dbId);
		}
		// Zero or a negative notAfterTs means no upper bound, so the newest snapshot overall is
		// used.
		if(notAfterTs > 0){
			sql.append(" and ts<=?");
			params.add(notAfterTs);
		}
		sql.append("; select user_id, user_name, locked_status, failed_num, failed_attemps, lastest_locked, lock_time, sess_per_user, sess_num, table_num, expiry ");
		sql.append("from dem.dma_database_user where ts=max_ts ");
		// db_id must be bound a second time because the select inside the block takes its own
		// placeholder; params must follow placeholder order.
		if(StringUtil.isNotEmpty(dbId)) {
			sql.append("and db_id=? ");
			params.add(dbId);
		}
		sql.append("; end;");
		return select(sql.toString(), params, rsProcessor);
	}

    @Override
    public List<DatabaseDeadlockStat> getDatabaseDeadlockStats(DatabaseDeadlockFilter filter, long pageSize, long pageNum) {
        StringBuilder sql = new StringBuilder();
        List<Object> paramList = new ArrayList<Object>();
        ResultSetProcessor<List<DatabaseDeadlockStat>> rsp = null;

        if( pageSize > 0 && pageNum > 0){
            // The top clause takes an offset and a count: pageSize 10 and pageNum 3 give "top 20,
            // 10", the third page of ten rows. Either value at zero or below reads every matching
            // row.
            sql.append("select top ").append(pageSize*(pageNum-1)).append(", ").append(pageSize);
        }
        else {sql.append("select");}

        sql.append(" ts, num ");
        // The info column is selected only for the detail type, and newData reads it only under
        // the same check, so the column order stays aligned.
        if(filter.getFilterType() == DatabaseDeadlockFilter.TYPE_DETAIL){	sql.append(", info ");}

        sql.append(" from dem.dma_database_deadlock");
        sql.append(" where db_id = ?");
        paramList.add(filter.getResId());

        // A relative window takes precedence over explicit bounds: last is a span in milliseconds
        // counted back from now. Epoch bounds come next, then date strings; with none of these the
        // query covers the whole history.
        if(filter.getLast() > 0){
            sql.append(" and ts >= ?  ");
            paramList.add(System.currentTimeMillis() - filter.getLast());
        }
        else if(filter.getStartTs() > 0 && filter.getEndTs() > 0){
            sql.append(" and ts >= ? and ts <= ? ");
            paramList.add(filter.getStartTs());
            paramList.add(filter.getEndTs());
        }
        else if(StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())){
            sql.append(" and ts >= ? and ts <= ? ");
            paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
            paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
        }

        sql.append(" order by ts asc");

        rsp = new TimeSeriesResultSetProcessor<DatabaseDeadlockStat>(filter){
            @Override
            public TimeSeriesData newData(ResultSet rs) throws SQLException {
                DatabaseDeadlockStat stat = new DatabaseDeadlockStat();
                int index = 0;
                // Columns are read by position and must follow the order of the select list: ts,
                // num, then info when present.
                stat.ts = rs.getLong(++index);
                stat.setDeadlockCount(rs.getLong(++index));
                if(filter.getFilterType() == DatabaseDeadlockFilter.TYPE_DETAIL) {
                    String json = rs.getString(++index);
                    stat.dbDeadlockList = (json == null) ? null : JsonUtil.arrayFromJson(json, DatabaseDeadlock.class);
                }
                return stat;
            }
        };
        return select(sql.toString(), paramList, rsp);
    }

    @Override
    public List<DatabaseDeadlock> getDatabaseDeadlocks(DatabaseDeadlockFilter filter, long pageSize, long pageNum) {
        StringBuilder sql = new StringBuilder();
        List<Object> paramList = new ArrayList<Object>();

        sql.append(" select ts, info from dem.dma_database_deadlock");
        sql.append(" where db_id = ?");
        paramList.add(filter.getResId());

        if(filter.getFilterType() == DatabaseDeadlockFilter.TYPE_INFO){
            if(filter.ts > 0){
                sql.append(" and ts = ?");
                paramList.add(filter.ts);
            }
            else{
                // With no explicit ts, only the latest snapshot is returned, the newest ts for
                // this database inside the optional time window. The subquery repeats db_id so
                // that max(ts) is not taken across other databases.
                sql.append(" and ts = ( select max(ts) from dem.dma_database_deadlock where db_id = ?");
                paramList.add(filter.getResId());
                if(filter.getLast() > 0){
                    sql.append(" and ts >= ? )");
                    paramList.add(System.currentTimeMillis() - filter.getLast());
                }
                else if(StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())){
                    sql.append(" and ts >= ? and ts <= ? )");
                    paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                    paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
                }
                else{
                    // This closes the subquery bracket when no window is given, so the latest
                    // snapshot of all time is used.
                    sql.append(" )");
                }
            }
        }
        else if(filter.getFilterType() == DatabaseDeadlockFilter.TYPE_STAT){
            if(filter.getLast() > 0){
                sql.append(" and ts >= ?  ");
                paramList.add(System.currentTimeMillis() - filter.getLast());
            }
            else if(StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())){
                sql.append(" and ts >= ? and ts <= ? ");
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        }
        sql.append(" order by ts asc");
        ResultSetProcessor<List<DatabaseDeadlock>> rsp = new ResultSetProcessor<List<DatabaseDeadlock>>() {
            @Override
            public List<DatabaseDeadlock> process(ResultSet rs) throws SQLException {
                List<DatabaseDeadlock> deadlockList = new ArrayList<>();
                DatabaseDeadlockStat stat = null;
                int index = 0;

                long topStart = -1, topSize = -1;
                if(pageNum > 0 && pageSize > 0){
                    // Paging is done in Java rather than in SQL because a page is measured in
                    // deadlocks, and each row can hold any number of them.
                    topStart = pageSize*(pageNum-1);
                    topSize = pageSize;
                }
                int count = 0;
                // The loop stops reading rows once the page is filled; with no paging (topStart is
                // -1) it reads every row. Paging counts individual deadlocks, not rows, because
                // one row holds a JSON list of several deadlocks.
                while( (topStart < 0 || count < topStart+topSize) && rs.next()){
                    index = 0;
                    stat = new DatabaseDeadlockStat();
                    stat.ts = rs.getLong(++index);
                    String json = rs.getString(++index);
                    stat.dbDeadlockList = (json == null) ? null : JsonUtil.arrayFromJson(json, DatabaseDeadlock.class);
                    // Rows with null or empty info add nothing and do not advance the count.
                    if(stat.dbDeadlockList == null || stat.dbDeadlockList.size() == 0){continue;}
                    if(topStart < 0){deadlockList.addAll(stat.dbDeadlockList); continue;}

                    for(DatabaseDeadlock deadlock : stat.dbDeadlockList){
                        // Deadlocks before the page start are skipped but still counted, so with
                        // pageSize 10 and pageNum 3 the first 20 are dropped and numbers 21 to 30
                        // are kept.
                        if(count < topStart){count++;continue;}
                        if(count < topStart+topSize){deadlockList.add(deadlock); count++;continue;}
                        break;//无需分析下一条记录
                    }
                }

                return deadlockList;
            }
        };
        return select(sql.toString(), paramList, rsp);
    }

    @Override
    public long getDatabaseDeadlockCount(DatabaseDeadlockFilter filter) {
        // The count reuses the full unpaged read and so parses every stored deadlock list. A null
        // result counts as zero.
        List<DatabaseDeadlock> deadlockList = getDatabaseDeadlocks(filter, -1, -1);
        return deadlockList == null ? 0 : deadlockList.size();
    }

    @Override
    public void saveDatabaseTs(List<DatabaseTs> dbTsList) {
        String sql = " insert into dem.dma_database_ts " +
                " (ts,db_id,id,name,type,status,max_size,total_size,free_size,file_num) " +
                " values(?,?,?,?,?,?,?,?,?,?)";
        List<Object> paramList = null;

        for(DatabaseTs dbTs : dbTsList){
            paramList = new ArrayList<Object>();
            paramList.add(dbTs.getTs());
            paramList.add(dbTs.getDbId());
            paramList.add(dbTs.getId());
            paramList.add(dbTs.getName());
            paramList.add(dbTs.getType());
            paramList.add(dbTs.getStatus());
            paramList.add(dbTs.getMaxSize());
            paramList.add(dbTs.getTotalSize());
            paramList.add(dbTs.getFreeSize());
            paramList.add(dbTs.getFileNum());
            update(sql, paramList);

            // Each tablespace row replaces its file list: the old files for this db and group are
            // deleted before the new ones are inserted.
            saveDatabaseDfList(dbTs);
        }

    }

    private void saveDatabaseDfList(DatabaseTs ts) {
        String sql = "delete from dem.dma_database_df where db_id=? and group_id=?";
        // The delete runs even when the new list is empty or null, so an empty list clears the
        // stored files for this group.
        update(sql, new Object[]{ts.getDbId(), ts.getId()});

        List<DatabaseDf> dbDfList = ts.getDfList();
        if(dbDfList == null || dbDfList.size() == 0){return ;}

        sql = " insert into dem.dma_database_df " +
                " (db_id,group_id,id,path,name,status,total_size,free_size,max_size,auto_extend) " +
                " values(?,?,?,?,?,?,?,?,?,?)";

        for(DatabaseDf dbDf : dbDfList){
            List<Object> paramList = new ArrayList<>();
            paramList.add(dbDf.getDbId());
            paramList.add(dbDf.getGroupId());
            paramList.add(dbDf.getId());
            paramList.add(dbDf.getPath());
            paramList.add(dbDf.getName());
            paramList.add(dbDf.getStatus());
            paramList.add(dbDf.getTotalSize());
            paramList.add(dbDf.getFreeSize());
            paramList.add(dbDf.getMaxSize());
            paramList.add(dbDf.getAutoExtend());
            update(sql, paramList);
        }
    }

    @Override
    public void saveDatabaseUser(List<DatabaseUser> userList) {
        String sql = "insert into dem.dma_database_user(ts, db_id, user_id, user_name, locked, locked_status, failed_num, failed_attemps, lastest_locked, lock_time, sess_per_user, sess_num, table_num, expiry)" +
                " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        List<Object[]> paramRows = new ArrayList<>();
        for(DatabaseUser user : userList){
            paramRows.add(new Object[]{
                    user.getTs(),
                    user.getResID(),
                    user.getUserId(),
                    user.getUserName(),
                    user.isLocked(),
                    user.getLockedStatus(),
                    user.getFailedNum(),
                    user.getFailedAttemps(),
                    user.getLastestLocked(),
                    user.getLockTime(),
                    user.getSessPerUser(),
                    user.getSessNum(),
                    user.getTableNum(),
                    user.getExpireDate()
            });
        }

        // The batch runs only when there are rows, so an empty user list writes nothing.
        if(paramRows.size() > 0){executeBatch(sql, paramRows);}
    }

    @Override
    public void saveDatabaseDeadlock(DatabaseDeadlockStat dbDeadlockStat) {
        String sql = "insert into dem.dma_database_deadlock(db_id,ts, num, info)" +
                " values(?,?,?,?)";
        // A null list is stored as num 0 with null info. An empty list is also stored with num 0,
        // but its info is serialized JSON rather than null.
        long num = dbDeadlockStat.dbDeadlockList == null ? 0 : dbDeadlockStat.dbDeadlockList.size();

        String json = dbDeadlockStat.dbDeadlockList == null ? null : JsonUtil.toJson(dbDeadlockStat.dbDeadlockList);
        update(sql, new Object[]{
                dbDeadlockStat.getResID(),
                dbDeadlockStat.getTs(),
                num,
                json
        });
    }

    @Override
    public long getDatabaseDeadlockIncrementTs(String dbId) {
        String sql = "select max(ts) from dem.dma_database_deadlock where db_id = ?;";

        ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                // An empty result gives 0. If no rows match, max(ts) is SQL NULL, which getLong
                // also reads as 0, so the caller receives 0 when nothing has been stored yet.
                return rs.next() ? rs.getLong(1) : 0L;
            }
        };

        return select(sql.toString(), Arrays.asList(new Object[]{dbId}), rsp);
    }

    @Override
    public void saveDatabaseStat(DatabaseStat dbStat) {
        String sql = "insert into dem.dma_database_stat(ts, db_id, tps, qps, ips, dps, ups, ddlps, nio_ips, nio_ops, " +
                "fio_ips, fio_ops, mem_use, swap_use, cpu_use_rate, thread_count, active_session_count, session_count, mem_total, " +
                "swap_total, waiting, ready, total_wait_time, avg_wait_time, trx_total, fio_itotal, fio_ototal, ds_rs_ips, ds_rs_ops, dss_stat_info)" +
                "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The parameters must follow the column order of the insert exactly, 30 values in all; 16
        // is only the starting capacity.
        List<Object> paramList = new ArrayList<>(16);
        paramList.add(dbStat.getTs());
        paramList.add(dbStat.getDbId());
        paramList.add(dbStat.getTps());
        paramList.add(dbStat.getQps());
        paramList.add(dbStat.getIps());
        paramList.add(dbStat.getDps());
        paramList.add(dbStat.getUps());
        paramList.add(dbStat.getDdlps());
        paramList.add(dbStat.getNioIps());
        paramList.add(dbStat.getNioOps());
        paramList.add(dbStat.getFioIps());
        paramList.add(dbStat.getFioOps());
        paramList.add(dbStat.getMemUse());
        paramList.add(dbStat.getSwapUse());
        paramList.add(dbStat.getCpuUseRate());
        paramList.add(dbStat.getThreadCount());
        paramList.add(dbStat.getActiveSessionCount());
        paramList.add(dbStat.getSessionCount());
        paramList.add(dbStat.getMemTotal());
        paramList.add(dbStat.getSwapTotal());
        paramList.add(dbStat.getWaiting());
        paramList.add(dbStat.getReady());
        paramList.add(dbStat.getTotalWaitTime());
        paramList.add(dbStat.getAvgWaitTime());
        paramList.add(dbStat.getTrxTotal());
        paramList.add(dbStat.getFioITotal());
        paramList.add(dbStat.getFioOTotal());
        paramList.add(dbStat.getDsRsIps());
        paramList.add(dbStat.getDsRsOps());
        // The DSS statistics list is stored as one JSON string, or null when it is missing.
        paramList.add(dbStat.getDssStatInfoList() == null ? null : JsonUtil.toJson(dbStat.getDssStatInfoList()));

        update(sql, paramList);
    }

    @Override
    public void saveDatabaseInfo(final DatabaseInfo dbInfo) {
        //更新或插入实例信息到dma_database_info表
        String sql = null;
        if (StringUtil.isNotEmpty(dbInfo.getPrimaryName())) {
            // Looks up the primary among databases in the same group as this one, or among
            // ungrouped databases when this one has no group. Only the first matching row is used,
            // so if several rows match, which one wins depends on row order.
            sql = "select db_info.db_id,db_info.arch_status from dem.dma_database_info db_info ,(" +
                    "select id, name, outer_ip, port from dem.dma_valid_db_view " +
                    "where gid = (select gid from dem.dma_valid_db_view where id = ?) " +
                    "or (gid is null and (select gid from dem.dma_valid_db_view where id = ?) is null)" +
                    ") db  " +
                    "where db_info.db_id=db.id and (db.outer_ip || ':' || db.port = ? or db_info.instance_name=?) ";
            ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
                @Override
                public Void process(ResultSet rs) throws SQLException {
                    if (rs.next()) {
                        dbInfo.setPrimaryId(rs.getString(1));
                        List<DatabaseArch> archList = null;
                        try {
                            // The primary's stored arch status is a JSON array of archive
                            // destinations. The entry whose dest equals this instance's name gives
                            // this instance's standby type. A parse failure is swallowed, leaving
                            // the standby type unchanged, so saving still goes ahead.
                            archList = JsonUtil.arrayFromJson(rs.getString(2), DatabaseArch.class);
                            if (archList != null) {
                                for (DatabaseArch arch : archList) {
                                    if (StringUtil.equals(dbInfo.getInstanceName(), arch.getDest())) {
                                        dbInfo.setStandbyType(arch.getType());
                                        break;
                                    }
                                }
                            }
                        }catch (Exception e){}
                    }
                    return null;
                }
            };
            // The same db id is bound twice: once to find the group, once to allow matching
            // ungrouped databases when that group is null. The primary name is also bound twice,
            // matched against either "outer_ip:port" or the stored instance name.
            select(sql, new Object[]{dbInfo.getDbId(), dbInfo.getDbId(), dbInfo.getPrimaryName(), dbInfo.getPrimaryName()}, rsp);
        }
        //存储过程
        sql = "declare num bigint;";
        sql += " begin";
        sql += " select db_id into num from dem.dma_database_info where db_id=:db_id;";
        // A live instance refreshes every column. A dead one only updates ts and alive, so the
        // last known details stay in place.
        if (dbInfo.isAlive()) {
            sql += " update dem.dma_database_info set instance_name=:instance_name, svr_version=:svr_version, db_version=:db_version, start_time=:start_time, status=:status, mode=:mode, ep_seqno=:ep_seqno, ep_state=:ep_state, arch_status=:arch_status, open_count=:open_count, switch_count=:switch_count, lsn_info=:lsn_info, standby_type=:standby_type, pid=:pid, ts=:ts, alive=:alive, group_name=:group_name, oguid=:oguid, mon_dw_ips=:mon_dw_ips, license=:license, asm_ports=:asm_ports, dcr_oguid=:dcr_oguid, on_ddfs=:on_ddfs, proc_id=:proc_id, proc_name=:proc_name, trx_total_count=:trx_total_count, lock_count=:lock_count, read_total_count=:read_total_count, write_total_count=:write_total_count, dm_ini=:dm_ini, create_time=:create_time, page_size=:page_size, extent_size=:extent_size, case_sensitive=:case_sensitive, char_code=:char_code, dcs_micro_size=:dcs_micro_size, dcs_greate_size=:dcs_greate_size, dss_region_size=:dss_region_size, dss_total_size=:dss_total_size, dss_unuse_size=:dss_unuse_size, drs_group=:drs_group, dpc_info=:dpc_info where db_id=:db_id;";
        } else {
            sql += " update dem.dma_database_info set ts=:ts, alive=:alive where db_id=:db_id;";
        }
        sql += " exception when no_data_found then";
        // The insert always writes the full column set, even when the instance is not alive. This
        // is the path for a db id seen for the first time.
        sql += " insert into dem.dma_database_info(db_id, instance_name, svr_version, db_version, start_time, status, mode, ep_seqno, ep_state, arch_status, open_count, switch_count, lsn_info, standby_type, pid, ts, alive, group_name, oguid, mon_dw_ips, license, asm_ports, dcr_oguid, on_ddfs, proc_id, proc_name, trx_total_count, lock_count, read_total_count, write_total_count, dm_ini, create_time, page_size, extent_size, case_sensitive, char_code, dcs_micro_size, dcs_greate_size, dss_region_size, dss_total_size, dss_unuse_size, drs_group, dpc_info) values(:db_id, :instance_name, :svr_version, :db_version, :start_time, :status, :mode, :ep_seqno, :ep_state, :arch_status, :open_count, :switch_count, :lsn_info, :standby_type, :pid, :ts, :alive, :group_name, :oguid, :mon_dw_ips, :license, :asm_ports, :dcr_oguid, :on_ddfs, :proc_id, :proc_name, :trx_total_count, :lock_count, :read_total_count, :write_total_count, :dm_ini, :create_time, :page_size, :extent_size, :case_sensitive, :char_code, :dcs_micro_size, :dcs_greate_size, :dss_region_size, :dss_total_size, :dss_unuse_size, :drs_group, :dpc_info);";
        sql += " end;";
        // Joins the monitor IPs with ";" and no trailing separator. For example, {"a","b","c"}
        // becomes "a;b;c". A null array gives the empty string, and an empty array also gives "".
        String monDwIpStr = "";
        if (dbInfo.getMonDwIps() != null) {
            int i = 0;
            for (String monDwIp : dbInfo.getMonDwIps()) {
                monDwIpStr += monDwIp;
                if (i != dbInfo.getMonDwIps().length - 1) {
                    monDwIpStr += ";";
                }
                i++;
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("db_id", dbInfo.getDbId());
        params.put("instance_name", dbInfo.getInstanceName());
        params.put("svr_version", dbInfo.getSvrVersion());
        params.put("db_version", dbInfo.getDbVersion());
        params.put("start_time", dbInfo.getStartTime());
        params.put("status", dbInfo.getStatus());
        params.put("mode", dbInfo.getMode());
        params.put("ep_seqno", dbInfo.getEpSeqno());
        params.put("ep_state", dbInfo.getEpState());
        // Structured fields are stored as JSON text. Lookups elsewhere, such as the primary lookup
        // above, read arch_status back as a JSON array.
        params.put("arch_status", JsonUtil.toJson(dbInfo.getArchList()));
        params.put("open_count", dbInfo.getOpenCount());
        params.put("switch_count", dbInfo.getSwitchCount());
        params.put("lsn_info", dbInfo.getLsnInfo());
        params.put("standby_type", dbInfo.getStandbyType());
        // pid is only filled when the primary lookup above found a row. Otherwise it keeps
        // whatever the caller set.
        params.put("pid", dbInfo.getPrimaryId());
        params.put("ts", dbInfo.getTs());
        params.put("alive", dbInfo.isAlive());
        params.put("group_name", dbInfo.getGroupName());
        params.put("oguid", dbInfo.getOguid());
        params.put("mon_dw_ips", monDwIpStr);
        params.put("license", JsonUtil.toJson(dbInfo.getLicense()));
        params.put("asm_ports", dbInfo.getAsmPorts());
        params.put("dcr_oguid", dbInfo.getDcrOguid());
        // The boolean is stored as 1 or 0.
        params.put("on_ddfs", dbInfo.isOnDdfs() ? 1 : 0);
        params.put("proc_id", dbInfo.getProcId());
        params.put("proc_name", dbInfo.getProcName());
        params.put("trx_total_count", dbInfo.getTrxTotalCount());
        params.put("lock_count", dbInfo.getLockCount());
        params.put("read_total_count", dbInfo.getReadTotalCount());
        params.put("write_total_count", dbInfo.getWriteTotalCount());
        params.put("dm_ini", JsonUtil.toJson(dbInfo.getDmIniMap()));
        params.put("create_time", dbInfo.getCreateTime());
        params.put("page_size", dbInfo.getPageSize());
        params.put("extent_size", dbInfo.getExtentSize());
        params.put("case_sensitive", dbInfo.getCaseSensitive());
        params.put("char_code", dbInfo.getCharCode());
        params.put("dcs_micro_size", dbInfo.getMicroSize());
        params.put("dcs_greate_size", dbInfo.getGreatSize());
        params.put("dss_region_size", dbInfo.getRegionSize());
        params.put("dss_total_size", dbInfo.getTotalSize());
        params.put("dss_unuse_size", dbInfo.getUnuseSize());
        params.put("drs_group", dbInfo.getDrsGroup());
        params.put("dpc_info", JsonUtil.toJson(dbInfo.getDpcInfo()));
        call(sql, params);
    }

    @Override
    public Database createDatabase(Database database) {
        String sql = "insert into dem.dma_database(id, name, mf_id, port, user_name, password, description, gid, ep_seqno, service_name, bin_path, ini_path, dmdcr_ini_path, type, dfs_ini_path, auto_restart, start_param,conn_params,backup_search_path, flag) values(?,?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1)";
        List<Object> paramList = new ArrayList<>(16);
        String id = database.getId();
        if (StringUtil.isEmpty(id)) {
            // A caller-supplied id is kept. A new one is generated only when the id is empty.
            id = String.valueOf(generateId());
        }
        paramList.add(id);
        // Databases without a name are stored with an empty string rather than null.
        paramList.add(database.isHasName() ? database.getName() : "");
        paramList.add(database.getMfId());
        paramList.add(database.getPort());
        paramList.add(database.getUserName());
        // The password is stored encrypted, never in the form given. The same applies when
        // modifying.
        paramList.add(StringUtil.encrypt(database.getPassword()));
        paramList.add(database.getDesc());
        paramList.add(database.getGroup() != null ? database.getGroup().getId() : null);
        paramList.add(database.getEpSqno());
        paramList.add(database.getServiceName());
        paramList.add(database.getBinPath());
        paramList.add(database.getIniPath());
        paramList.add(database.getDmdcrIniPath());
        paramList.add(database.getType());
        paramList.add(database.getDfsIniPath());
        // Auto restart is stored as a bit pattern, 0b010001 (decimal 17) when on and 0 when off.
        // It is not a boolean. The flag column is set to 1 in the SQL, and deleteDatabase later
        // clears it to 0.
        paramList.add(database.isAutoRestart() ? 0b010001 : 0);
        paramList.add(database.getStartParam());
        paramList.add(database.getConnParams());
        paramList.add(database.getBackupSeachPath());
        update(sql, paramList);
        // Re-reads the row so the caller gets the stored state with info, stats and mf info filled
        // in.
        return getDatabaseByID(id, Database.PROP_DBINFO | Database.PROP_DBSTAT | Database.PROP_MFINFO);
    }

    @Override
    public Database modifyDatabase(String oldDbId, Database newDB) {
        // bin, ini, dcr, dfs paths, type and group are not touched here. modifyDatabaseIniPath
        // handles the paths.
        String sql = "update dem.dma_database set name = ?, mf_id = ?, port = ?, user_name = ?, password = ?, description = ?, ep_seqno = ?, service_name=?, start_param=?,auto_restart=?,conn_params=?,backup_search_path=?, gmt_modify = sysdate where id = ?";
        List<Object> paramList = new ArrayList<>(16);
        paramList.add(newDB.isHasName() ? newDB.getName() : "");
        paramList.add(newDB.getMfId());
        paramList.add(newDB.getPort());
        paramList.add(newDB.getUserName());
        paramList.add(StringUtil.encrypt(newDB.getPassword()));
        paramList.add(newDB.getDesc());
        paramList.add(newDB.getEpSqno());
        paramList.add(newDB.getServiceName());
        paramList.add(newDB.getStartParam());
        paramList.add(newDB.isAutoRestart() ? 0b010001 : 0);
        paramList.add(newDB.getConnParams());
        paramList.add(newDB.getBackupSeachPath());
        // The id itself is never changed. oldDbId only selects the row.
        paramList.add(oldDbId);
        update(sql, paramList);
        return getDatabaseByID(oldDbId, Database.PROP_DBINFO | Database.PROP_DBSTAT | Database.PROP_MFINFO);
    }

    @Override
    public Database modifyDatabaseStartParams(String oldDbId, String serviceName, String startParam) {
        String sql = "update dem.dma_database set service_name = ?,start_param=?, gmt_modify = sysdate where id = ?";
        List<Object> paramList = new ArrayList<>(16);
        paramList.add(serviceName);
        paramList.add(startParam);
        paramList.add(oldDbId);
        update(sql, paramList);
        return getDatabaseByID(oldDbId, Database.PROP_DBINFO | Database.PROP_DBSTAT | Database.PROP_MFINFO);
    }

    @Override
    public Database modifyDatabaseIniPath(String oldDbId, String binPath, String iniPath, String dmdcrIniPath, String dfsIniPath) {
        // An empty argument keeps the stored path, and a non-empty one replaces it. The returned
        // object reflects the result without a second read. It is loaded with PROP_NULL, so it
        // carries no extra info or stats.
        Database oldDb = getDatabaseByID(oldDbId, Database.PROP_NULL);
        if (StringUtil.isEmpty(binPath)) {
            binPath = oldDb.getBinPath();
        } else {
            oldDb.setBinPath(binPath);
        }

        if (StringUtil.isEmpty(iniPath)) {
            iniPath = oldDb.getIniPath();
        } else {
            oldDb.setIniPath(iniPath);
        }

        if (StringUtil.isEmpty(dmdcrIniPath)) {
            dmdcrIniPath = oldDb.getDmdcrIniPath();
        } else {
            oldDb.setDmdcrIniPath(dmdcrIniPath);
        }

        if (StringUtil.isEmpty(dfsIniPath)) {
            dfsIniPath = oldDb.getDfsIniPath();
        } else {
            oldDb.setDfsIniPath(dfsIniPath);
        }

        String sql = "update dem.dma_database set bin_path=?,ini_path=?,dmdcr_ini_path=?,dfs_ini_path=?, gmt_modify = sysdate where id = ?";
        List<Object> paramList = new ArrayList<>(16);
        paramList.add(binPath);
        paramList.add(iniPath);
        paramList.add(dmdcrIniPath);
        paramList.add(dfsIniPath);
        paramList.add(oldDbId);
        update(sql, paramList);
        return oldDb;
    }

    @Override
    public void deleteDatabase(String dbId) {
        // A soft delete sets flag to 0. If the database belonged to a group and that group has no
        // valid databases left, the group is soft-deleted too. Order matters: the flag must be
        // cleared before counting, so the view no longer includes this database.
        final String sql = "declare " +
                "cgid varchar(100); " +                              //分组id
                "cgitemCount bigint; " +                             //分组下分组项数目
                "cdbId varchar(100) := ?; " +                        //数据库id
                "begin " +
                "EXECUTE IMMEDIATE 'select gid from dem.dma_database where id = ?' into cgid using cdbId; " +
                "EXECUTE IMMEDIATE 'update dem.dma_database set flag = 0 where id = ?' using cdbId; " +
                "if cgid is not null then " +
                "EXECUTE IMMEDIATE 'select count(1) from dem.dma_valid_db_view where gid = ?' into cgitemCount using cgid; " +
                "if cgitemCount == 0 then " +
                "EXECUTE IMMEDIATE 'update dem.dma_group set flag = 0 where id = ?' using cgid; " +
                "end if; " +
                "end if; " +
                "end;";
        update(sql, new Object[]{dbId});
    }

    @Override
    public void saveDatabaseSession(List<DatabaseSession> sessList) {
        String sql = "insert into dem.dma_database_session(ts, db_id, sess_id, sql_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname,state,sess_interval,sess_count, net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt,del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt,dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        List<Object[]> paramList = new ArrayList<Object[]>();

        // Each session becomes one row. The array order must match the column list exactly (29
        // values). An empty list gives an empty batch.
        for (DatabaseSession sess : sessList) {
            paramList.add(new Object[]{sess.getTs(), sess.getDbId(), sess.getSessId(), sess.getSqlId(), sess.getSqlText(), sess.getCreateTime(), sess.getUserName(), sess.getClntIp(), sess.getClntHost(), sess.getAppName(), sess.getState(), sess.getSessInterval(), sess.getSessCount(), sess.getNetBytesR(), sess.getNetBytesS(), sess.getSelSqlCnt(), sess.getInsSqlCnt(), sess.getDelSqlCnt(), sess.getUpdSqlCnt(), sess.getDdlSqlCnt(), sess.getSelInPlCnt(), sess.getInsInPlCnt(), sess.getDelInPlCnt(), sess.getUpdInPlCnt(), sess.getDynExecCnt(), sess.getRuntimeObjSizeCnt(), sess.getIoWaitTime(), sess.getTabScanCnt(), sess.getHashJoinCnt()
            });
        }

        executeBatch(sql, paramList);
    }

    @Override
    public void saveDatabaseEvent(DatabaseEventStat eventStat) {
        String sql = "insert into dem.dma_database_event(ts, db_id, info) values(?, ?, ?)";
        // A null event list is stored as a null info column.
        String json = eventStat.eventList == null ? null : JsonUtil.toJson(eventStat.eventList);
        update(sql, new Object[]{eventStat.getTs(), eventStat.getResID(), json});
    }

    @Override
    public void saveDatabaseDangerEvent(DatabaseDangerEventStat eventStat) {
        String sql = "insert into dem.dma_database_danger_event(ts, db_id, num, info) values(?, ?, ?, ?)";
        // num records the event count. A null list is stored as 0 with null info.
        long num = eventStat.eventList == null ? 0 : eventStat.eventList.size();
        String json = eventStat.eventList == null ? null : JsonUtil.toJson(eventStat.eventList);
        update(sql, new Object[]{eventStat.getTs(), eventStat.getResID(), num, json});
    }

    @Override
    public long getDatabaseDangerEventIncrementTs(String dbId) {
        StringBuilder sql = new StringBuilder();
        sql.append("select max(ts) from dem.dma_database_danger_event where db_id = ?;");
        ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                // max() over no rows returns one row holding NULL. getLong reads that as 0, so a
                // database with no events yields 0.
                return rs.next() ? rs.getLong(1) : 0;
            }
        };
        return select(sql.toString(), Arrays.asList(new Object[]{dbId}), rsp);
    }

    @Override
    public long getDatabaseSessionMaxTs(DatabaseSessionFilter filter) {
        StringBuilder sql = new StringBuilder();
        List<Object> paramList = new ArrayList<>();
        // Only rows with a non-null state count toward the max.
        sql.append("select max(ts) from dem.dma_database_session where state is not null and db_id = ?");
        paramList.add(filter.getResId());
        // A positive "last" value means a window ending now. For example, last=60000 keeps rows
        // from the last minute. Otherwise, both dates must be present to filter by range. If
        // neither applies, the max is taken over all time.
        if (filter.getLast() > 0) {
            sql.append(" and ts >= ? ");
            paramList.add(System.currentTimeMillis() - filter.getLast());
        } else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
            sql.append(" and ts >= ? and ts <= ? ");
            // The dates must follow yyyy-MM-dd HH:mm:ss. Both bounds are inclusive.
            paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
            paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
        }
        ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                // As above, no matching rows gives 0.
                if (rs.next()) return rs.getLong(1);
                return 0L;
            }
        };
        return select(sql.toString(), paramList, rsp);
    }

	@Override
	public List<DatabaseSession> getDatabaseSessions(DatabaseSessionFilter filter, long pageSize, long pageNum) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		ResultSetProcessor<List<DatabaseSession>> rsp = null;

		if (pageSize > 0 && pageNum > 0) {
			// The DM form "top offset, count" skips pageSize * (pageNum - 1) rows and returns
			// pageSize rows; pageSize 20, pageNum 3 gives "top 40, 20". If either value is zero or
			// negative, every matching row is returned.
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}

		// Only TYPE_ALL and TYPE_SESS_COUNT are handled; any other filter type returns null, not
		// an empty list.
		if (filter.getFilterType() == DatabaseSessionFilter.TYPE_ALL) {
			
			// The processor below reads these columns by position, so any change to this list or
			// its order must be made there too.
			sql.append(" ts,sess_id, sql_id, sql_text,create_time, user_name,clnt_ip, clnt_host, appname,SESS_INTERVAL,state ");
			sql.append(", net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt,del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt,dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, sess_count");
			sql.append(" from dem.dma_database_session");
			sql.append(" where state is not null and db_id = ?");
			sql.append(" and ts = ?");
			sql.append(" order by SESS_INTERVAL desc");
			paramList.add(filter.getResId());
			paramList.add(filter.getTs());
			rsp = new ResultSetProcessor<List<DatabaseSession>>() {

				@Override
				public List<DatabaseSession> process(ResultSet rs) throws SQLException {
					List<DatabaseSession> list = new ArrayList<DatabaseSession>();
					DatabaseSession sess = null;
					while (rs.next()) {
						int columnIndex = 1;
						sess = new DatabaseSession();
						sess.setTs(rs.getLong(columnIndex++));

						sess.setSessId(rs.getString(columnIndex++));
						sess.setSqlId(rs.getLong(columnIndex++));
						sess.setSqlText(rs.getString(columnIndex++));
						sess.setCreateTime(rs.getString(columnIndex++));
						sess.setUserName(rs.getString(columnIndex++));
						sess.setClntIp(rs.getString(columnIndex++));
						sess.setClntHost(rs.getString(columnIndex++));
						sess.setAppName(rs.getString(columnIndex++));
						sess.setSessInterval(rs.getLong(columnIndex++));
						sess.setState(rs.getString(columnIndex++));

						sess.setNetBytesR(rs.getLong(columnIndex++));
						sess.setNetBytesS(rs.getLong(columnIndex++));
						sess.setSelSqlCnt(rs.getLong(columnIndex++));
						sess.setInsSqlCnt(rs.getLong(columnIndex++));
						sess.setDelSqlCnt(rs.getLong(columnIndex++));
						sess.setUpdSqlCnt(rs.getLong(columnIndex++));
						sess.setDdlSqlCnt(rs.getLong(columnIndex++));
						sess.setSelInPlCnt(rs.getLong(columnIndex++));
						sess.setInsInPlCnt(rs.getLong(columnIndex++));
						sess.setDelInPlCnt(rs.getLong(columnIndex++));
						sess.setUpdInPlCnt(rs.getLong(columnIndex++));
						sess.setDynExecCnt(rs.getLong(columnIndex++));
						sess.setRuntimeObjSizeCnt(rs.getLong(columnIndex++));
						sess.setIoWaitTime(rs.getLong(columnIndex++));
						sess.setTabScanCnt(rs.getLong(columnIndex++));
						sess.setHashJoinCnt(rs.getLong(columnIndex++));
						sess.setSessCount(rs.getLong(columnIndex++));
						list.add(sess);
					}
					return list;
				}

			};
			return select(sql.toString(), paramList, rsp);
		} else if (filter.getFilterType() == DatabaseSessionFilter.TYPE_SESS_COUNT) {
			// Column order must stay max, count, ts, because newData reads them as sess count,
			// active sess count and ts by index 1, 2, 3.
			sql.append(" max(SESS_COUNT),count(1),ts from dem.dma_database_session ");
			sql.append(" where db_id = ?");
			paramList.add(filter.getResId());

			// A positive "last" (milliseconds back from now) wins over the start and end dates; if
			// neither is given, the whole history of the database is read.
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ? ");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ? ");
				// Dates must be in the form yyyy-MM-dd HH:mm:ss, and both must be present for the
				// range to apply.
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
			sql.append(" group by ts order by ts asc");
			rsp = new TimeSeriesResultSetProcessor<DatabaseSession>(filter) {
				@Override
				public TimeSeriesData newData(ResultSet rs) throws SQLException {
					DatabaseSession temp = new DatabaseSession();
					temp.setSessCount(rs.getLong(1));
					temp.setActiveSessCount(rs.getLong(2));
					temp.setTs(rs.getLong(3));
					return temp;
				}
			};
			return select(sql.toString(), paramList, rsp);
		}

		return null;
	}

	@Override
	public List<Integer> getDatabaseTopEvents(String dbId) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		
		// The inner query finds the newest snapshot for the database, and the join keeps only that
		// snapshot's events. The db_id is bound twice, once in each part.
		sql.append("select top 5 t1.event# event#");
		sql.append(" from (select max(ts) ts from dem.dma_database_event where db_id = ?) t2");
		sql.append(" left outer join dem.dma_database_event t1");
		sql.append(" on t1.ts = t2.ts and t1.db_id = ?");
		// The top 5 events by time waited in that snapshot are returned.
		sql.append(" order by t1.time_waited desc");
		
		paramList.add(dbId);
		paramList.add(dbId);
		
		ResultSetProcessor<List<Integer>> rsp = new ResultSetProcessor<List<Integer>>() {
			@Override
			public List<Integer> process(ResultSet rs) throws SQLException {
				List<Integer> list = new ArrayList<Integer>();
				while (rs.next()) {
					list.add(rs.getInt(1));
				}
				return list;
			}
		};
		
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public List<DatabaseEventStat> getDatabaseEventStats(DatabaseEventFilter filter, long pageSize, long pageNum) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		ResultSetProcessor<List<DatabaseEventStat>> rsp = null;

		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		sql.append(" ts, info from dem.dma_database_event");
		sql.append(" where db_id = ?");
		paramList.add(filter.getResId());
		if (filter.getLast() > 0) {
			sql.append(" and ts >= ?  ");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			sql.append(" and ts >= ? and ts <= ? ");
			paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		}
		sql.append(" order by ts asc");
		rsp = new TimeSeriesResultSetProcessor<DatabaseEventStat>(filter) {
			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {
				int index = 0;
				DatabaseEventStat stat = new DatabaseEventStat();
				stat.ts = rs.getLong(++index);
				String json = rs.getString(++index);
				stat.eventList = json == null ? null : JsonUtil.arrayFromJson(json, DatabaseEvent.class);
				return stat;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public List<DatabaseEvent> getDatabaseEvents(DatabaseEventFilter filter, long pageSize, long pageNum) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		ResultSetProcessor<List<DatabaseEvent>> rsp = null;

		// Only TYPE_INFO and TYPE_STAT build a query. For any other type the SQL stays empty while
		// the same processor is still used.
		if (filter.getFilterType() == DatabaseEventFilter.TYPE_INFO) {
			sql.append("select ts, info from dem.dma_database_event");
			sql.append(" where db_id = ?");
			paramList.add(filter.getResId());
			// A positive ts picks that exact snapshot. Otherwise the newest snapshot inside the
			// time window is used.
			if (filter.ts > 0) {
				sql.append(" and ts = ?");
				paramList.add(filter.ts);
			} else {
				// The closing parenthesis of this subquery is added in each branch below, so every
				// branch must close it.
				sql.append(" and ts = ( select max(ts) from dem.dma_database_event where db_id = ?");
				paramList.add(filter.getResId());
				if (filter.getLast() > 0) {
					sql.append(" and ts >= ? )");
					paramList.add(System.currentTimeMillis() - filter.getLast());
				} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
					sql.append(" and ts >= ? and ts <= ? )");
					paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
					paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
				} else {
					sql.append(" )");
				}
			}
		} else if (filter.getFilterType() == DatabaseEventFilter.TYPE_STAT) {
			sql.append("select ts, info from dem.dma_database_event");
			sql.append(" where db_id = ?");
			paramList.add(filter.getResId());
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ?  ");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ? ");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
			sql.append(" order by ts asc");

		}
		rsp = new ResultSetProcessor<List<DatabaseEvent>>() {
			@Override
			public List<DatabaseEvent> process(ResultSet rs) throws SQLException {

				List<DatabaseEvent> eventList = new ArrayList<DatabaseEvent>();
				DatabaseEventStat stat = null;
				int index = 0;
				long topStart = -1;
				long topSize = -1;
				// paging is applied to the events inside the rows, not to the rows themselves
				if (pageNum > 0 && pageSize > 0) {
					topStart = pageSize * (pageNum - 1);
					topSize = pageSize;
				}
				int count = 0;

				// Paging counts events, not rows: stop reading rows once topStart + topSize events
				// have been passed over or kept. With no paging (topStart = -1) every row is read.
				while ((topStart < 0 || count < topStart + topSize) && rs.next()) {
					index = 0;
					stat = new DatabaseEventStat();
					stat.ts = rs.getLong(++index);
					String json = rs.getString(++index);
					stat.eventList = json == null ? null : JsonUtil.arrayFromJson(json, DatabaseEvent.class);
					// Rows with null or empty info add nothing and do not move the event counter.
					if (stat.eventList == null || stat.eventList.size() == 0) {
						continue;
					}
					if (topStart < 0) {
						eventList.addAll(stat.eventList);
						continue;
					}
					// The event counter runs across rows, so a page may start inside one row and
					// end in another. Example: pageSize 10, pageNum 3 skips the first 20 events
					// over all rows and keeps events 21 to 30.
					for (DatabaseEvent event : stat.eventList) {
						if (count < topStart) {
							count++;
							continue;
						}
						if (count < topStart + topSize) {
							eventList.add(event);
							count++;
							continue;
						}
						break;
					}
				}
				return eventList;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public long getDatabaseSessionCount(DatabaseSessionFilter filter) {
		StringBuilder sql = new StringBuilder();
		sql.append("select count(1)");
		sql.append(" from dem.dma_database_session");
		sql.append(" where state is not null and db_id = ?");
		sql.append(" and ts = ?");
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(filter.getResId());
		paramList.add(filter.getTs());
		ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
			@Override
			public Long process(ResultSet rs) throws SQLException {
				long count = 0;
				if (rs.next()) {
					count = rs.getLong(1);
				}
				return count;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public long getDatabaseEventCount(DatabaseEventFilter filter) {
		// Passing -1, -1 turns off paging, so every event in the range is loaded and counted in
		// memory.
		List<DatabaseEvent> eventList = getDatabaseEvents(filter, -1, -1);
		return eventList == null ? 0 : eventList.size();
	}

	@Override
	public List<DatabaseDangerEventStat> getDatabaseDangerEventStats(DatabaseDangerEventFilter filter, long pageSize,
			long pageNum) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		ResultSetProcessor<List<DatabaseDangerEventStat>> rsp = null;

		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		sql.append(" ts, num ");
		// The info column is selected only for TYPE_DETAIL. newData checks the same condition, so
		// the column positions stay matched.
		if (filter.getFilterType() == DatabaseDangerEventFilter.TYPE_DETAIL) {
			sql.append(", info ");
		}
		sql.append(" from dem.dma_database_danger_event");
		sql.append(" where db_id = ?");
		paramList.add(filter.getResId());
		if (filter.getLast() > 0) {
			sql.append(" and ts >= ?  ");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else if (filter.getStartTs() > 0 && filter.getEndTs() > 0) {
			sql.append(" and ts >= ? and ts <= ? ");
			paramList.add(filter.getStartTs());
			paramList.add(filter.getEndTs());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			sql.append(" and ts >= ? and ts <= ? ");
			paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		}
		sql.append(" order by ts asc");
		rsp = new TimeSeriesResultSetProcessor<DatabaseDangerEventStat>(filter) {
			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {
				int index = 0;
				DatabaseDangerEventStat stat = new DatabaseDangerEventStat();
				stat.ts = rs.getLong(++index);
				stat.setEventCount(rs.getLong(++index));
				// This must use the same test as the select list above, or it reads a column that
				// was never selected.
				if (filter.getFilterType() == DatabaseDangerEventFilter.TYPE_DETAIL) {
					String json = rs.getString(++index);
					stat.eventList = json == null ? null : JsonUtil.arrayFromJson(json, DatabaseDangerEvent.class);
				}
				return stat;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public List<String[]> getDmIni() {
		// getSeqnoStr() supplies the whole WHERE condition, so it must not be empty.
		String sql = new StringBuilder("select * from v$dm_ini WHERE ").append(getSeqnoStr()).toString();
		ResultSetProcessor<List<String[]>> rsp = new ResultSetProcessor<List<String[]>>() {

			@Override
			public List<String[]> process(ResultSet rs) throws SQLException {
				List<String[]> list = new ArrayList<>();
				String[] row;
				ResultSetMetaData rsmd = rs.getMetaData();
				int colCount = rsmd.getColumnCount();
				// first row holds the column names
				row = new String[colCount];
				for (int i = 0; i < colCount; i++) {
					row[i] = rsmd.getColumnName(i + 1);
				}
				list.add(row);
				while (rs.next()) {
					row = new String[colCount];
					for (int i = 0; i < colCount; i++) {
						row[i] = rs.getString(i + 1);
					}
					list.add(row);
				}
				return list;
			}
		};
		return select(sql, rsp);

	}

	@Override
	public List<DatabaseTableLock> getDatabaseTableLock(Database db, DatabaseTable tab) {
		// The inner selects wrap the views with the getSeqnoStr() condition. The two bound values
		// are the table name, then the schema name, in the same order as the array passed to
		// select.
		String sql = new StringBuilder(
				"select sess_id,clnt_host,clnt_ip,appname from (select * from v$sessions where ")
						.append(getSeqnoStr()).append(" )  where trx_id in(select trx_id from (select * from v$lock where ")
						.append(getSeqnoStr()).append(" ) where table_id in (select id from sysobjects where name=? "
								+ "AND SUBTYPE$='UTAB' and SCHID=(select id from sysobjects where name=? and TYPE$='SCH')))")
				.toString();
		ResultSetProcessor<List<DatabaseTableLock>> rsp = new ResultSetProcessor<List<DatabaseTableLock>>() {

			@Override
			public List<DatabaseTableLock> process(ResultSet rs) throws SQLException {
				List<DatabaseTableLock> lockList = new ArrayList<>();
				DatabaseTableLock lock;
				while (rs.next()) {
					lock = new DatabaseTableLock();
					lock.setFullTableName(tab.getFullName());
					// String.valueOf turns a null instance name into the text "null" and does not
					// throw.
					lock.setDbInstanceName(new StringBuilder(String.valueOf(db.getInstName())).append("(")
							.append(db.getName()).append(")").toString());
					lock.setSessionId(rs.getString(1));
					lock.setClntHost(rs.getString(2));
					lock.setClntIp(rs.getString(3));
					lock.setAppName(rs.getString(4));
					lockList.add(lock);
				}
				return lockList;
			}
		};
		return select(sql, new Object[] { tab.getTabName(), tab.getSchName() }, rsp);

	}

	@Override
	public List<DatabaseTable> getDatabaseTables(List<String> dbIdList) {
		// "where true" lets every optional condition begin with "and".
		String sql = "select id, sch_name, tab_name, db_id, db_name from dem.dma_valid_db_table_view where true ";
		List<Object> paramList = new ArrayList<Object>();
		// Database ids are joined with OR inside one pair of parentheses, one bound value each. A
		// null or empty list gives no filter, so tables from every database are returned.
		if (dbIdList != null && dbIdList.size() > 0) {
			sql += "and ( ";
			int i = 0;
			for (String dbId : dbIdList) {
				if (i != 0) {
					sql += "or ";
				}
				sql += "db_id = ? ";
				paramList.add(dbId);
				i++;
			}
			sql += ")";
		}
		ResultSetProcessor<List<DatabaseTable>> rsp = new ResultSetProcessor<List<DatabaseTable>>() {
			@Override
			public List<DatabaseTable> process(ResultSet rs) throws SQLException {
				List<DatabaseTable> list = new ArrayList<DatabaseTable>();
				DatabaseTable tab = null;
				while (rs.next()) {
					tab = new DatabaseTable();
					tab.setTabId(rs.getLong(1));
					tab.setSchName(rs.getString(2));
					tab.setTabName(rs.getString(3));
					tab.setDbId(rs.getString(4));
					tab.setDbName(rs.getString(5));
					list.add(tab);
				}
				return list;
			}

		};
		return select(sql, paramList, rsp);
	}

	
	@Override
	public void saveDatabaseTableStat(List<DatabaseTableStat> statList) {
		// All rows go in a single batch; an empty list makes an empty batch.
		String sql = "insert into dem.dma_database_table_stat(ts, table_id, row_count) values(?, ?, ?)";
		List<Object[]> params = new ArrayList<Object[]>();
		for (DatabaseTableStat stat : statList) {
			params.add(new Object[] { stat.getTs(), stat.getTabId(), stat.getRowCount() });
		}
		executeBatch(sql, params);
	}
	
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

	@Override
	public Database getDatabaseByName(final String dbName, int fillProps) {

		DatabaseFilter databaseFilter = new DatabaseFilter();
		// Type 9 appears to select by name; only the first match is returned, or null if none.
		databaseFilter.setFilterType(9);
		databaseFilter.setFilterValue(dbName);
		List<DatabaseFilter> databaseFilterList = new ArrayList<>();
		databaseFilterList.add(databaseFilter);
		List<Database> dbList = getDatabases(-1, -1, databaseFilterList, fillProps);
		if(dbList != null && dbList.size() != 0){
			return dbList.get(0);
		}

		return null;
	}
	
	/**
	 * Milliseconds in one hour, 3,600,000; the hourly stat rows are keyed by timestamps that are
	 * multiples of it.
	 */
	private int perHourByMs = 60 *  60 * 1000;
	@Override
	public void saveDatabaseServerLog(String dbId, long ts, List<DatabaseServerLog> logList) {
		
		String sql = "call DEM.SAVE_DATABASE_SERVER_LOG(?, ?, ?, ?, ?);";
		
		int batchCount = 500;
		List<Object[]> param_rows = new ArrayList<Object[]>(128);
		Map<Long, DatabaseServerLogGroupStat> tsGroupMap = new HashMap<>(8);
		DatabaseServerLogGroupStat groupStat;
		long hours;
		for (DatabaseServerLog log : logList) {
			
			param_rows.add(new Object[] {dbId, log.logTime, log.logLevel, ts, log.logContent});
			
			// Sends every 500 rows so the parameter list stays bounded for large log lists.
			if (param_rows.size() >= batchCount) {
				executeBatch(sql, param_rows);
				param_rows.clear();
			}
			
			// Integer division buckets each log into its hour; for example logTime 7,300,000 gives
			// hours 2 and groupTs 7,200,000.
			hours = log.logTime / perHourByMs ;
			groupStat = tsGroupMap.get(hours);
			if (groupStat == null) {
				groupStat = new DatabaseServerLogGroupStat();
				tsGroupMap.put(hours, groupStat);
				long groupTs = hours * perHourByMs;
				// Long.valueOf throws NumberFormatException when dbId is not numeric, after the
				// log rows of this call were already written.
				groupStat.dbId = Long.valueOf(dbId);
				groupStat.ts = groupTs;
			}

			// Levels other than the four known ones are stored as log rows but counted in no
			// bucket.
			if (DatabaseServerLog.LOG_LEVEL_INFO == log.logLevel) {
				groupStat.logLevelInfoCount++;
			} else if (DatabaseServerLog.LOG_LEVEL_WARN == log.logLevel) {
				groupStat.logLevelWarnCount++;
			} else if (DatabaseServerLog.LOG_LEVEL_ERROR == log.logLevel) {
				groupStat.logLevelErrorCount++;
			} else if (DatabaseServerLog.LOG_LEVEL_FATAL == log.logLevel) {
				groupStat.logLevelFatalCount++;
			}

		}
		
		// Flushes the remainder below batchCount before param_rows is reused for the stat rows, so
		// the two statement shapes never share a batch.
		if (param_rows.size() > 0) {
			executeBatch(sql, param_rows);
			param_rows.clear();
		}
		
		 // Adds the counts to the existing hourly row, or inserts the row when there is none yet
		 sql = "declare num bigint;";
		 sql = sql + " begin";
		 sql = sql + " select db_id into num from dem.dma_database_server_log_group_stat where db_id = ? and group_ts = ?;";
		 sql = sql + " update dem.dma_database_server_log_group_stat set log_level_info_count = log_level_info_count + ?, log_level_warn_count = log_level_warn_count + ?, log_level_error_count = log_level_error_count + ?, log_level_fatal_count = log_level_fatal_count + ? where db_id = ? and group_ts = ?;";
		 sql = sql + " exception when no_data_found then";
		 sql = sql + " insert into dem.dma_database_server_log_group_stat(db_id, group_ts, log_level_info_count, log_level_warn_count, log_level_error_count, log_level_fatal_count) values (?, ?, ?, ?, ?, ?);";
		 sql = sql +	" end;";
		
		 for (DatabaseServerLogGroupStat databaseServerLogGroupStat : tsGroupMap.values()) {
			 List<Object> paramRow = new ArrayList<>(16);
			 // Parameter order must match the placeholders in the block: 2 for the select, 6 for
			 // the update (four counts then db_id and group_ts), and 6 for the insert, 14 in all.
			 paramRow.add(databaseServerLogGroupStat.dbId);
			 paramRow.add(databaseServerLogGroupStat.ts);
			 paramRow.add(databaseServerLogGroupStat.logLevelInfoCount);
			 paramRow.add(databaseServerLogGroupStat.logLevelWarnCount);
			 paramRow.add(databaseServerLogGroupStat.logLevelErrorCount);
			 paramRow.add(databaseServerLogGroupStat.logLevelFatalCount);
			 paramRow.add(databaseServerLogGroupStat.dbId);
			 paramRow.add(databaseServerLogGroupStat.ts);
			 paramRow.add(databaseServerLogGroupStat.dbId);
			 paramRow.add(databaseServerLogGroupStat.ts);
			 paramRow.add(databaseServerLogGroupStat.logLevelInfoCount);
			 paramRow.add(databaseServerLogGroupStat.logLevelWarnCount);
			 paramRow.add(databaseServerLogGroupStat.logLevelErrorCount);
			 paramRow.add(databaseServerLogGroupStat.logLevelFatalCount);
			 param_rows.add(paramRow.toArray(new Object[0]));
			 if (param_rows.size() >= batchCount) {
			 	executeBatch(sql, param_rows);
			 	param_rows.clear();
			 }
		 }
		
		 if (param_rows.size() > 0) {
			 executeBatch(sql, param_rows);
		 }
	}

	@Override
	public long getDatabaseServerLogIncrementTs(String dbId) {
		
		String sql = "select max(log_time) from dem.dma_database_server_log where db_id = ?;";
		
		ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {

			@Override
			public Long process(ResultSet rs) throws SQLException {
				// max over no rows gives SQL NULL, which getLong reads as 0, so a database with no
				// logs yields 0.
				return rs.next() ? rs.getLong(1) : 0L;
			}
		};
		
		return select(sql.toString(), Arrays.asList(new Object[] {dbId}), rsp);
	}

	@Override
	public List<DatabaseServerLogGroupStat> getDatabaseServerLogGroupStats(DatabaseServerLogFilter filter) {
		
		StringBuilder builder = new StringBuilder(128);
		builder.append("SELECT GROUP_TS, LOG_LEVEL_INFO_COUNT, LOG_LEVEL_WARN_COUNT, LOG_LEVEL_ERROR_COUNT, LOG_LEVEL_FATAL_COUNT FROM DEM.DMA_DATABASE_SERVER_LOG_GROUP_STAT ");
		builder.append(" WHERE TRUE ");
		
		if (filter != null) {
			if (StringUtil.isNotEmpty(filter.getResId())) {
				// The id is inlined with single quotes doubled, since this query is built without
				// a parameter list.
				builder.append(" AND DB_ID = '").append(filter.getResId().replace("'", "''")).append("'");
			}

			String filterDateTimePattern = "yyyy-MM-dd HH:mm:ss";
			if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				builder.append(" AND GROUP_TS >= ");
				// Both bounds are floored to the hour so they line up with group_ts values; an end
				// of 10:30 keeps the 10:00 bucket.
				builder.append(DateUtil.parse(filter.getStartDate(), filterDateTimePattern).getTime() / perHourByMs * perHourByMs);
				builder.append(" AND GROUP_TS <= ");
				builder.append(DateUtil.parse(filter.getEndDate(), filterDateTimePattern).getTime() / perHourByMs * perHourByMs);
			} else if(filter.getLast() != 0){
				// The last window is not floored, so the bucket whose hour starts just before the
				// cutoff is left out.
				builder.append(" AND GROUP_TS >= ").append(System.currentTimeMillis() - filter.getLast());
			}
		}
		builder.append(" ORDER BY GROUP_TS asc");
		
		return select(builder.toString(), new TimeSeriesResultSetProcessor<DatabaseServerLogGroupStat>(filter) {

			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {

				int index = 0;

				DatabaseServerLogGroupStat groupStat = new DatabaseServerLogGroupStat();
				groupStat.ts = rs.getLong(++index);
				groupStat.logLevelInfoCount = rs.getInt(++index);
				groupStat.logLevelWarnCount = rs.getInt(++index);
				groupStat.logLevelErrorCount = rs.getInt(++index);
				groupStat.logLevelFatalCount = rs.getInt(++index);

				return groupStat;
			}
			
		});
	}

	@Override
	public long getDatabaseServerLogCount(DatabaseServerLogFilter filter) {
		StringBuilder builder = new StringBuilder(128);

		builder.append(" SELECT COUNT(1) FROM DEM.DMA_DATABASE_SERVER_LOG ");
		
		if (filter != null && StringUtil.isNotEmpty(filter.getSearch())) {
			// The join is only added when a search term is given, because only then does the
			// filter reference LOG_CONTENT.
			builder.append(" LEFT JOIN DEM.DMA_DATABASE_SERVER_LOG_INFO ON ID = LOG_ID ");
		}
		
		builder.append(" WHERE TRUE ");

		List<Object> paramList = new ArrayList<Object>();

		appendSqlWithDatabaseLogHistoryFilterList(builder, filter, paramList);
		
		return select(builder.toString(), paramList, new ResultSetProcessor<Long>() {

			@Override
			public Long process(ResultSet rs) throws SQLException {
				return rs.next() ? rs.getLong(1) : 0L;
			}
		}).longValue();
	}

	@Override
	public List<DatabaseServerLog> getDatabaseServerLogList(DatabaseServerLogFilter filter, long pageSize, long pageNum) {

		StringBuilder builder = new StringBuilder(128);
		
		if (pageSize > 0 && pageNum > 0) {
			// TOP offset, count form: page 3 of size 20 skips 40 rows and returns 20; paging is
			// off unless both values are positive.
			builder.append("SELECT TOP ").append(pageSize * (pageNum - 1)).append(", ")
				.append(pageSize);
		} else {
			builder.append("SELECT");
		}
		builder.append(" ID, LOG_LEVEL, LOG_TIME, LOG_CONTENT FROM DEM.DMA_DATABASE_SERVER_LOG LEFT JOIN DEM.DMA_DATABASE_SERVER_LOG_INFO ON ID = LOG_ID ")
				.append("WHERE TRUE ");

		List<Object> paramList = new ArrayList<Object>();

		appendSqlWithDatabaseLogHistoryFilterList(builder, filter, paramList);
		
		builder.append(" ORDER BY LOG_TIME DESC");

		return select(builder.toString(), paramList, new ResultSetProcessor<List<DatabaseServerLog>>() {

			@Override
			public List<DatabaseServerLog> process(ResultSet rs) throws SQLException {

				List<DatabaseServerLog> logList = new ArrayList<DatabaseServerLog>(64);

				int index = 0;
				while (rs.next()) {
					index = 0;

					DatabaseServerLog log = new DatabaseServerLog();

					log.id = rs.getLong(++index);
					log.logLevel = rs.getByte(++index);
					log.logTime = rs.getLong(++index);
					log.logContent = rs.getString(++index);

					logList.add(log);
				}

				// Returns null instead of an empty list when nothing matches.
				return logList.size() > 0 ? logList : null;
			}
		});
	}

	/**
	 * Appends conditions and their values in the same order, so each ? lines up with paramList; a
	 * null filter adds nothing.
	 */
	private void appendSqlWithDatabaseLogHistoryFilterList(StringBuilder builder, DatabaseServerLogFilter filter, List<Object> paramList) {

		if (filter == null) {
			return;
		}

		String filterDateTimePattern = "yyyy-MM-dd HH:mm:ss";
		
		if (StringUtil.isNotEmpty(filter.getResId())) {
			builder.append(" AND DB_ID = ?");
			paramList.add(filter.getResId());
		}

		// An explicit range wins over last; last is only used when either date is missing.
		if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			builder.append(" AND LOG_TIME >= ?");
			paramList.add(DateUtil.parse(filter.getStartDate(), filterDateTimePattern).getTime());
			builder.append(" AND LOG_TIME <= ?");
			paramList.add(DateUtil.parse(filter.getEndDate(), filterDateTimePattern).getTime());
		} else if (filter.getLast() != 0) {
			builder.append(" AND LOG_TIME >= ?");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		}

		if (StringUtil.isNotEmpty(filter.getLevel())) {
			builder.append(" AND LOG_LEVEL = ?");
			paramList.add(DatabaseServerLog.getLogLevel(filter.getLevel()));
		}
		if (StringUtil.isNotEmpty(filter.getSearch())) {
			builder.append(" AND LOG_CONTENT LIKE ?");
			// Wildcards in the search text are passed through, so % or _ typed by the user also
			// match.
			paramList.add("%" + filter.getSearch() + "%");
		}
	}
	
	@Override
	public void saveDatabaseRlogHistory(String dbId, long ts, DatabaseRlogHistory dbRlogHistory) {

		String sql = "INSERT INTO DEM.DMA_DATABASE_RLOG_HISTORY(DB_ID, TS, CUR_LSN, FLUSH_LSN, FILE_LSN, CKPT_LSN, TOTAL_FLUSH_BYTES, TOTAL_FLUSH_TIMES, TOTAL_SPACE_BYTES, FREE_SPACE_BYTES, FLUSH_BYTES, FLUSHING_BYTES) "
						+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		Object[] params = new Object[]{dbId, ts
				, dbRlogHistory.getCurLsn()
				, dbRlogHistory.getFlushLsn()
				, dbRlogHistory.getFileLsn()
				, dbRlogHistory.getCkptLsn()
				, dbRlogHistory.getTotalFlushBytes()
				, dbRlogHistory.getTotalFlushTimes()
				, dbRlogHistory.getTotalSpaceBytes()
				, dbRlogHistory.getFreeSpaceBytes()
				, dbRlogHistory.getFlushBytes()
				, dbRlogHistory.getFlushingBytes()};
		update(sql, params);
	}

	@Override
	public DatabaseRlogHistory getLastDatabasseRlogHistory(DatabaseRlogHistoryFilter filter) {
		StringBuilder builder = new StringBuilder(64);

		builder.append("SELECT TOP 1 TS, CUR_LSN, FLUSH_LSN, FILE_LSN, CKPT_LSN, TOTAL_FLUSH_BYTES, TOTAL_FLUSH_TIMES, TOTAL_SPACE_BYTES, FREE_SPACE_BYTES, FLUSH_BYTES, FLUSHING_BYTES FROM DEM.DMA_DATABASE_RLOG_HISTORY ").append("WHERE TRUE");

		if (filter != null) {
			appendSqlWithDatabaseRlogHistoryFilterList(builder, filter);
		}
		builder.append(" ORDER BY TS DESC");

		return select(builder.toString(), new ResultSetProcessor<DatabaseRlogHistory>() {

			@Override
			public DatabaseRlogHistory process(ResultSet rs) throws SQLException {

				// Only the first row is read; with ORDER BY TS DESC and TOP 1 that is the newest
				// entry, or null when there is none.
				if (!rs.next()) {
					return null;
				}

				int index = 0;

				DatabaseRlogHistory rlog = new DatabaseRlogHistory();
				rlog.setTs(rs.getLong(++index));
				rlog.setCurLsn(rs.getLong(++index));
				rlog.setFlushLsn(rs.getLong(++index));
				rlog.setFileLsn(rs.getLong(++index));
				rlog.setCkptLsn(rs.getLong(++index));
				rlog.setTotalFlushBytes(rs.getLong(++index));
				rlog.setTotalFlushTimes(rs.getLong(++index));
				rlog.setTotalSpaceBytes(rs.getLong(++index));
				rlog.setFreeSpaceBytes(rs.getLong(++index));
				rlog.setFlushBytes(rs.getLong(++index));
				rlog.setFlushingBytes(rs.getLong(++index));

				return rlog;
			}
		});
	}

	@Override
	public List<DatabaseRlogHistory> getDatabaseRlogHistoryList(DatabaseRlogHistoryFilter filter) {

		StringBuilder builder = new StringBuilder(64);
		
		// This list query selects nine columns, without FLUSH_BYTES and FLUSHING_BYTES, and
		// newData reads exactly these nine.
		builder.append("SELECT TS, CUR_LSN, FLUSH_LSN, FILE_LSN, CKPT_LSN, TOTAL_FLUSH_BYTES, TOTAL_FLUSH_TIMES, TOTAL_SPACE_BYTES, FREE_SPACE_BYTES FROM DEM.DMA_DATABASE_RLOG_HISTORY ")
				.append("WHERE TRUE");

		if (filter != null) {
			appendSqlWithDatabaseRlogHistoryFilterList(builder, filter);
		}
		builder.append(" ORDER BY TS asc");

		return select(builder.toString(), new TimeSeriesResultSetProcessor<DatabaseRlogHistory>(filter) {

			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {

				int index = 0;

				DatabaseRlogHistory rlog = new DatabaseRlogHistory();
				rlog.setTs(rs.getLong(++index));
				rlog.setCurLsn(rs.getLong(++index));
				rlog.setFlushLsn(rs.getLong(++index));
				rlog.setFileLsn(rs.getLong(++index));
				rlog.setCkptLsn(rs.getLong(++index));
				rlog.setTotalFlushBytes(rs.getLong(++index));
				rlog.setTotalFlushTimes(rs.getLong(++index));
				rlog.setTotalSpaceBytes(rs.getLong(++index));
				rlog.setFreeSpaceBytes(rs.getLong(++index));

				return rlog;
			}
		});

	}	
	
	/**
	 * Values are inlined into the SQL; the caller must check filter for null before calling.
	 */
	private void appendSqlWithDatabaseRlogHistoryFilterList(StringBuilder builder, DatabaseRlogHistoryFilter filter) {
		
		if (StringUtil.isNotEmpty(filter.getResId())) {
			builder.append(" AND DB_ID = '").append(filter.getResId().replace("'", "''")).append("'");
		}

		// Here last wins over an explicit range, the reverse of the server log filter.
		if (filter.getLast() != 0) {
			builder.append(" AND TS >= ").append(System.currentTimeMillis() - filter.getLast());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			Date startDate = DateUtil.parse(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss");
			Date endDate = DateUtil.parse(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss");
			builder.append(" AND TS >= ").append(startDate.getTime()).append(" AND TS <= ").append(endDate.getTime());
		}
	}

	@Override
	public void saveDatabaseRlogFiles(String dbId, long ts, List<DatabaseRlogFile> dbRlogFiles) {

		String sql = "INSERT INTO DEM.DMA_DATABASE_RLOG_FILE(DB_ID, TS, NAME, PATH, SIZE) VALUES(?, ?, ?, ?, ?);";
		// An empty list still reaches executeBatch with no rows.
		List<Object[]> paramRows = new ArrayList<Object[]>(dbRlogFiles.size());
		for (DatabaseRlogFile rlogFile : dbRlogFiles) {
			paramRows.add(new Object[] { dbId, ts, rlogFile.getFileName(), rlogFile.getFilePath(), rlogFile.getFileSize() });
		}
		executeBatch(sql, paramRows);
	}

	@Override
	public List<DatabaseRlogFile> getDatabaseRlogFileList(List<DatabaseFilter> filters) {

		ResultSetProcessor<List<DatabaseRlogFile>> rsProcessor = new ResultSetProcessor<List<DatabaseRlogFile>>() {

			@Override
			public List<DatabaseRlogFile> process(ResultSet rs) throws SQLException {

				List<DatabaseRlogFile> rlogFiles = new LinkedList<DatabaseRlogFile>();

				while (rs.next()) {
					int i = 1;

					DatabaseRlogFile rlogFile = new DatabaseRlogFile();
					rlogFile.setFileName(rs.getString(i++));
					rlogFile.setFilePath(rs.getString(i++));
					rlogFile.setFileSize(rs.getLong(i++));
					rlogFiles.add(rlogFile);
				}

				return rlogFiles;
			}
		};

		List<Object> params = new ArrayList<Object>();
		
		// Reads the files of the latest snapshot that matches the filters
		StringBuilder sql = new StringBuilder(256);
		sql.append("declare max_ts bigint; ");
		sql.append("begin ");
		sql.append("select max(ts) into max_ts from dem.dma_database_rlog_file where true ");

		// Type 2 filters on database id and type 15 caps the snapshot time; other filter types are
		// ignored.
		for (DatabaseFilter filter : filters) {
			if (filter.getFilterType() == 2) {
				sql.append("and db_id=? ");
				params.add(filter.getFilterValue());
			} else if (filter.getFilterType() == 15) {
				// The trailing space is absent here; the following "; " keeps the SQL valid, but
				// another condition appended after this one would not be.
				sql.append("and ts<=?");
				params.add(filter.getFilterValue());
			}
		}

		sql.append("; ");
		
		sql.append("select name, path, size from dem.dma_database_rlog_file where ts=max_ts ");

		// Only the first database id filter is repeated, and the ts cap is not, since ts=max_ts
		// already satisfies it.
		for (DatabaseFilter filter : filters) {
			if (filter.getFilterType() == 2) {
				sql.append("and db_id=? ");
				params.add(filter.getFilterValue());
				break;
			}
		}
		
		sql.append("; ");
		sql.append("end;");

		return select(sql.toString(), params, rsProcessor);
	}
    @Override
    public Database getPrimaryOrNormalDdfsDb(String groupId) {
        List<DatabaseFilter> filters = new ArrayList<>();
        DatabaseFilter efilter = new DatabaseFilter();
        // Filter type 10 restricts the results to the DDFS_DB kind and type 5 to the given group.
        // Both filters apply together.
        efilter.setFilterType(10);
        efilter.setFilterValue("DDFS_DB");
        filters.add(efilter);

        efilter = new DatabaseFilter();
        efilter.setFilterType(5);
        efilter.setFilterValue(groupId);
        filters.add(efilter);

        //以数据库为单位 查出DDFS同集群所有数据库
        List<Database> ddfsDbs = getDatabases(-1L, -1L, filters,
                Database.PROP_DBINFO | Database.PROP_MFINFO);
        Database primaryOrNormalDdfsDb = null; // 主库
        //如果能查到DDFS同集群的库，则逐个判断查找主库
        if (ddfsDbs != null && ddfsDbs.size() > 0) {
            List<Database> standbyDdfsDbs = new ArrayList<>();
             // The loop stops at the first database whose dbInfo is null or whose mode is PRIMARY
             // or NORMAL. Only the databases examined before that point are collected as standbys.
             for(Database ddfsDb : ddfsDbs) {
                // A database without dbInfo is taken as the result as soon as it is reached,
                // without checking its mode.
                if (ddfsDb.getDbInfo() == null) {
                    primaryOrNormalDdfsDb = ddfsDb;
                    break;
                }
                //查找主库规则：如果环境中除主库以外都是备库，则主库为PRIMARY，如果没有备库则主库为NORMAL。
                if ("PRIMARY".equals(ddfsDb.getDbInfo().getMode()) ||
                        "NORMAL".equals(ddfsDb.getDbInfo().getMode())) {
                    primaryOrNormalDdfsDb = ddfsDb;
                    break;
                }
                standbyDdfsDbs.add(ddfsDb);
            }
            // 将备库添加到主库的children属性中，返回主库
            if(standbyDdfsDbs.size()>0){
                //如果没找到主库，则取第一个备库作为主库, 其它库作为它的children
                if(primaryOrNormalDdfsDb == null){
                    // With no PRIMARY or NORMAL database found, the first standby becomes the
                    // parent. The identity check below keeps it from being added as its own child.
                    primaryOrNormalDdfsDb = standbyDdfsDbs.get(0);
                }
                for(Database standbyDdfsDb : standbyDdfsDbs){
                    if(standbyDdfsDb != primaryOrNormalDdfsDb) {
                        primaryOrNormalDdfsDb.getChildren().add(standbyDdfsDb);
                    }
                }
                return primaryOrNormalDdfsDb;
            }
        }

        return primaryOrNormalDdfsDb;
    }

    @Override
    public void modifyDbAutoRestart(String[] dbIds, boolean autoRestart, boolean overwrite) {
        // An empty or null id list returns without running any statement.
        if (dbIds == null || dbIds.length == 0) {
            return;
        }

        List<Object[]> paramList = new ArrayList<>(dbIds.length);
        StringBuilder sql = new StringBuilder(120);

        sql.append("update dem.dma_database set auto_restart=");

        if (overwrite) {
            // Overwrite sets both flag bits together: 0x11 when enabling and 0x00 when disabling,
            // whatever was stored before.
            sql.append(autoRestart ? "0x11" : "0x00");
        } else {
            // Keep bit 0x10 as stored and replace only bit 0x01 with the new flag. For example, a
            // stored 0x10 with autoRestart true becomes 0x11, and a stored 0x11 with autoRestart
            // false becomes 0x10.
            sql.append("(cast(auto_restart as byte) & 0x10) | ").append(autoRestart ? "0x01" : "0x00");
        }

        sql.append(",gmt_modify = sysdate where id=?;");

        // Each id becomes its own batch row, because the statement binds only one parameter (the
        // id).
        for (String dbId : dbIds) {
            paramList.add(new Object[]{dbId});
        }

        executeBatch(sql.toString(), paramList);
    }

    @Override
    public void saveDatabaseBackupsets(String dbId, long ts, List<DatabaseBackupset> dbBackupsets) {
        String sql = "insert into dem.dma_database_backupset"
                + "(id, db_id, ts, valid, backup_id, backup_name, backup_path, backup_dir,"
                + " type, range#, backup_time, begin_lsn, end_lsn) values"
                + "(?,?,?,?,?,?,?,?,?,?,to_date(?, 'YYYY-MM-DD HH24:MI:SS'),?,?);";
        List<Object> paramList = null;
        for (DatabaseBackupset dbBackupset : dbBackupsets) {
            paramList = new ArrayList<>();

            // The id is generated and stored on the backupset before the insert, so that the bkp
            // rows saved afterwards can reference it as backupset_id.
            dbBackupset.setId(generateId());

            paramList.add(dbBackupset.getId());
            paramList.add(dbId);
            paramList.add(ts);
            paramList.add(dbBackupset.isValid());
            paramList.add(dbBackupset.getBackupId());
            paramList.add(dbBackupset.getBackupName());
            paramList.add(dbBackupset.getBackupPath());
            paramList.add(dbBackupset.getBackupDir());
            paramList.add(dbBackupset.getType());
            paramList.add(dbBackupset.getRange());
            // The backup time is passed as a 'YYYY-MM-DD HH24:MI:SS' string and converted by
            // to_date in the statement.
            paramList.add(dbBackupset.getBackupTime());
            paramList.add(dbBackupset.getBeginLsn());
            paramList.add(dbBackupset.getEndLsn());

            // Each backupset is inserted with its own statement rather than batched, so that its
            // generated id is used for its bkp rows straight after.
            update(sql, paramList);

            saveDatabaseBackupsetBkps(dbBackupset.getDbBackupsetBkps(), dbBackupset.getId());
        }
    }

    private void saveDatabaseBackupsetBkps(List<DatabaseBackupsetBkp> dbBackupsetBkps,
                                           long backupsetId) {
        String sql = "insert into dem.dma_database_backupset_bkp"
                + " (backupset_id, file_name, bkp_len) values(?,?,?)";
        List<Object[]> paramRows = new ArrayList<>();
        // All bkp rows of one backupset share the same backupset_id.
        for (DatabaseBackupsetBkp dbBackupsetBkp : dbBackupsetBkps) {
            paramRows.add(new Object[] {backupsetId, dbBackupsetBkp.getFileName(), dbBackupsetBkp.getBkpLen()});
        }
        executeBatch(sql, paramRows);
    }

    @Override
    public List<DatabaseBackupset> getDatabaseBackupsets(List<DatabaseFilter> filters) {
        ResultSetProcessor<List<DatabaseBackupset>> rsProcessor =
                new ResultSetProcessor<List<DatabaseBackupset>>() {
                    @Override
                    public List<DatabaseBackupset> process(ResultSet rs) throws SQLException {
                        List<DatabaseBackupset> backupsets = new ArrayList<>();
                        DatabaseBackupset backupset;

                        int i;
                        while (rs.next()) {
                            i = 1;
                            backupset = new DatabaseBackupset();

                            backupset.setId(rs.getLong(i++));
                            backupset.setValid(rs.getBoolean(i++));
                            // A SQL NULL in valid is kept as null instead of the false that
                            // getBoolean returns.
                            if (rs.wasNull()) {
                                backupset.setValid(null);
                            }
                            backupset.setBackupId(rs.getInt(i++));
                            backupset.setBackupName(rs.getString(i++));
                            backupset.setBackupPath(rs.getString(i++));
                            backupset.setBackupDir(rs.getString(i++));
                            backupset.setType(rs.getInt(i++));
                            backupset.setRange(rs.getInt(i++));
                            backupset.setBackupTime(rs.getString(i++));
                            backupset.setBeginLsn(rs.getLong(i++));
                            backupset.setEndLsn(rs.getLong(i++));

                            // The bkp files are loaded with a separate query for every backupset
                            // row, while the outer result set is still being read.
                            backupset.setDbBackupsetBkps(getDatabaseBackupsetBkps(backupset.getId()));

                            // 备份集大小，单位MB
                            double totalSize = 0;
                            for (DatabaseBackupsetBkp databaseBackupsetBkp : backupset.getDbBackupsetBkps()) {
                                // bkp_len is in bytes and is converted to MB. For example, two
                                // files of 1048576 and 524288 bytes give a size of 1.5.
                                totalSize += (double) databaseBackupsetBkp.getBkpLen()/1024./1024.;
                            }

                            backupset.setSize(totalSize);

                            backupsets.add(backupset);
                        }

                        return backupsets;
                    }
                };

        List<Object> paramList = new ArrayList<>();
        StringBuilder sql = new StringBuilder(256);

        sql.append("select id, valid, backup_id, backup_name, backup_path, backup_dir, type, ");
        sql.append("range#, to_char(backup_time, 'YYYY-MM-DD HH24:MI:SS'), begin_lsn, end_lsn ");
        sql.append("from dem.dma_database_backupset ");
        if (filters != null && filters.size() > 0) {
            // The "where true" lets every filter append with a leading "and". Unrecognised filter
            // types are skipped silently.
            sql.append("where true ");
            for (DatabaseFilter filter : filters) {
                if (filter.getFilterType() == 2) {
                    sql.append("and ").append("db_id=? ");
                    paramList.add(filter.getFilterValue());
                } else if (filter.getFilterType() == 13) {
                    // Filter type 13 keeps backupsets from the last N days, where N is the bound
                    // filter value.
                    sql.append("and backup_time >= add_days(sysdate, -?) ");
                    paramList.add(filter.getFilterValue());
                }
            }
        }

        sql.append("order by backup_time desc;");

        return select(sql.toString(), paramList, rsProcessor);
    }

    private List<DatabaseBackupsetBkp> getDatabaseBackupsetBkps(long backupsetId) {
        return select("select file_name, bkp_len from dem.dma_database_backupset_bkp"
                        + " where backupset_id=?",
                new Object[] {backupsetId},
                new ResultSetProcessor<List<DatabaseBackupsetBkp>>() {
                    @Override
                    public List<DatabaseBackupsetBkp> process(ResultSet rs)
                            throws SQLException {
                        List<DatabaseBackupsetBkp> bkps = new ArrayList<>();
                        int i;

                        while (rs.next()) {
                            i = 1;

                            DatabaseBackupsetBkp bkp = new DatabaseBackupsetBkp();

                            bkp.setFileName(rs.getString(i++));
                            bkp.setBkpLen(rs.getLong(i++));

                            bkps.add(bkp);
                        }

                        return bkps;
                    }
                });
    }

    @Override
    public Map<String, Long> getDatabaseBackupsetDirMaxTs(String dbId) {
        // Returns, for each backup_dir, the latest ts stored for the database. The map is empty
        // when the database has no backupsets.
        return select("select backup_dir, max(ts) from dem.dma_database_backupset where db_id=? group by backup_dir;",
                new Object[] {dbId},
                new ResultSetProcessor<Map<String, Long>>() {
                    @Override
                    public Map<String, Long> process(ResultSet rs) throws SQLException {
                        Map<String, Long> result = new HashMap<>();
                        while (rs.next()) {
                            result.put(rs.getString(1), rs.getLong(2));
                        }

                        return result;
                    }
                });
    }

    @Override
    public long getDatabaseArchIncrementTs(String dbId) {
        String sql = "select max(ts) from dem.dma_database_arch_file where db_id = ?;";

        ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                // max() over no rows yields one row holding NULL, and getLong turns that into 0.
                // So 0 means "no data yet", the same as an empty result set.
                return rs.next() ? rs.getLong(1) : 0L;
            }
        };

        return select(sql.toString(), Arrays.<Object>asList(dbId), rsp);
    }

    @Override
    public void saveDatabaseArchStat(DatabaseArchStat archStat) {
        // Both lists are stored as JSON text and are parsed back by the reader below.
        String sql = "insert into dem.dma_database_arch_stat(db_id, ts, file_increment, queue) values(?, ?, ?, ?)";
        List<Object> paramList = new ArrayList<>();
        paramList.add(archStat.getResID());
        paramList.add(archStat.getTs());
        paramList.add(JsonUtil.toJson(archStat.getArchFileIncreaseRateList()));
        paramList.add(JsonUtil.toJson(archStat.getArchQueueList()));
        update(sql, paramList);
    }

    @Override
    public List<DatabaseArchStat> getDatabaseArchStatList(DatabaseArchStatFilter filter, long pageSize, long pageNum) {
        TimeSeriesResultSetProcessor<DatabaseArchStat> rsProcessor =
                new TimeSeriesResultSetProcessor<DatabaseArchStat>(filter) {
                    @Override
                    public TimeSeriesData newData(ResultSet rs) throws SQLException {
                        int index = 1;
                        DatabaseArchStat archStat = new DatabaseArchStat();
                        archStat.setTs(rs.getLong(index++));
                        archStat.setResID(rs.getString(index++));
                        archStat.setArchFileIncreaseRateList(JsonUtil.arrayFromJson(rs.getString(index++), DatabaseArchFile.class));
                        archStat.setArchQueueList(JsonUtil.arrayFromJson(rs.getString(index++), DatabaseArchQueue.class));

                        return archStat;
                    }
                };

        StringBuilder sql = new StringBuilder();
        sql.append("select ts, db_id, file_increment, queue from dem.dma_database_arch_stat");
        sql.append(" where true");

        List<Object> paramList = new ArrayList<>();

        if (filter != null) {
            if (StringUtil.isNotEmpty(filter.getResId())) {
                sql.append(" and db_id = ?");
                paramList.add(filter.getResId());
            }

            // A positive "last" duration takes precedence over the start/end dates. Its value is
            // subtracted from the current epoch milliseconds, so ts is compared in milliseconds.
            // For example, last=3600000 keeps the past hour.
            if (filter.getLast() > 0) {
                sql.append(" and ts >= ?");
                paramList.add(System.currentTimeMillis() - filter.getLast());
            } else if (StringUtil.isNotEmpty(filter.getStartDate()) &&  StringUtil.isNotEmpty(filter.getEndDate())) {
                sql.append(" and ts >= ? and ts <= ?");
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        }

        // The rows are ordered by ts ascending for the time-series processor.
        sql.append(" order by ts");

        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public void saveDatabaseArchFiles(String dbId, long ts, List<DatabaseArchFile> dbArchFiles) {
        String sql = "insert into dem.dma_database_arch_file"
                + " (db_id, ts, status, len, close_time, path)"
                + " values(?,?,?,?,to_date(?, 'YYYY-MM-DD HH24:MI:SS'),?)";
        List<Object[]> paramRows = new ArrayList<>();
        for (DatabaseArchFile archFile : dbArchFiles) {
            paramRows.add(new Object[] {
                    dbId,
                    ts,
                    archFile.getStatus(),
                    archFile.getLen(),
                    archFile.getCloseTime(),
                    archFile.getPath()});
        }
        executeBatch(sql, paramRows);
    }

    @Override
    public List<DatabaseArchFile> getDatabaseArchFiles(List<DatabaseFilter> filters) {
        ResultSetProcessor<List<DatabaseArchFile>> rsProcessor =
                new ResultSetProcessor<List<DatabaseArchFile>>() {
                    @Override
                    public List<DatabaseArchFile> process(ResultSet rs) throws SQLException {

                        List<DatabaseArchFile> archFiles = new ArrayList<>();

                        while (rs.next()) {
                            DatabaseArchFile archFile = new DatabaseArchFile();

                            int i = 1;
                            archFile.setStatus(rs.getString(i++));
                            archFile.setLen(rs.getLong(i++));
                            archFile.setCloseTime(rs.getString(i++));
                            archFile.setPath(rs.getString(i++));

                            archFiles.add(archFile);
                        }
                        return archFiles;
                    }
                };

        List<Object> paramList = new ArrayList<>();
        StringBuilder sql = new StringBuilder(256);

        sql.append("select status, len, to_char(close_time, 'YYYY-MM-DD HH24:MI:SS'), path ");
        sql.append("from dem.dma_database_arch_file ");
        if (filters != null && filters.size() > 0) {
            sql.append("where true ");
            for (DatabaseFilter filter : filters) {
                if (filter.getFilterType() == 2) {
                    sql.append("and ").append("db_id=? ");
                    paramList.add(filter.getFilterValue());
                } else if (filter.getFilterType() == 14) {
                    // Filter type 14 keeps arch files closed within the last N days.
                    sql.append("and close_time >= add_days(sysdate, -?) ");
                    paramList.add(filter.getFilterValue());
                }
            }
        }

        sql.append("order by close_time desc;");

        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public void saveDatabaseIniFiles(String dbId, long ts, List<DatabaseIniFiles.IniFile> iniFiles) {
        // 存在则更新，不存在则插入
        StringBuilder sql = new StringBuilder(400);
        // The select acts only as an existence probe: when no row matches db_id and file_type, it
        // raises no_data_found, and the exception handler does the insert. When a row exists, the
        // update runs instead. The num variable is never read.
        sql.append("declare num bigint;");
        sql.append(" begin");
        sql.append(" select db_id into num from dem.dma_database_ini_file");
        sql.append(" where db_id=? and file_type=?;");
        sql.append(" update dem.dma_database_ini_file set file_content=?, ");
        sql.append("file_content_md5=?, ts=?, gmt_modify=sysdate where db_id=? and file_type=?;");
        sql.append(" exception when no_data_found then");
        sql.append(" insert into dem.dma_database_ini_file(db_id, file_type, ");
        sql.append("file_content, file_content_md5, ts) values (?,?,?,?,?);");
        sql.append(" end;");

        // Each row binds twelve parameters in the order they appear in the block. Two go to the
        // probe select (db_id, file_type), five to the update (content, md5, ts, db_id, file_type)
        // and five to the insert (db_id, file_type, content, md5, ts). Changing the SQL text means
        // reordering this array to match.
        List<Object[]> paramRows = new ArrayList<>();
        for (DatabaseIniFiles.IniFile iniFile : iniFiles) {
            paramRows.add(new Object[] {
                    dbId,
                    iniFile.getFileType(),
                    iniFile.getContent(),
                    iniFile.getContentMd5(),
                    ts,
                    dbId,
                    iniFile.getFileType(),
                    dbId,
                    iniFile.getFileType(),
                    iniFile.getContent(),
                    iniFile.getContentMd5(),
                    ts});

        }

        executeBatch(sql.toString(), paramRows);
    }

    @Override
    public List<DatabaseIniFiles.IniFile> getDatabaseIniFiles(String dbId, boolean withContent) {
        ResultSetProcessor<List<DatabaseIniFiles.IniFile>> rsProcessor =
                new ResultSetProcessor<List<DatabaseIniFiles.IniFile>>() {
                    @Override
                    public List<DatabaseIniFiles.IniFile> process(ResultSet rs) throws SQLException {
                        // Space is reserved for three ini file types per database.
                        List<DatabaseIniFiles.IniFile> iniFiles = new ArrayList<>(3);

                        DatabaseIniFiles.IniFile iniFile;

                        while (rs.next()) {
                            iniFile = new DatabaseIniFiles.IniFile();
                            iniFile.setFileType(rs.getInt(1));
                            iniFile.setContentMd5(rs.getString(2));

                            // Column 3 is selected only when withContent is true, so reading it
                            // must stay under the same condition as the query.
                            if (withContent) {
                                iniFile.setContent(rs.getString(3));
                            }
                            iniFiles.add(iniFile);
                        }

                        return iniFiles;
                    }
                };

        StringBuilder sql = new StringBuilder(100);
        sql.append("select file_type, file_content_md5");

        if (withContent) {
            sql.append(", file_content");
        }

        sql.append(" from dem.dma_database_ini_file")
                .append(" where db_id=? and file_content_md5 is not null");

        return select(sql.toString(), Arrays.<Object>asList(dbId), rsProcessor);
    }

    @Override
    public long getDatabaseSqlLogFileIncrementTs(String dbId) {
        // start_time is read as a long, so 0 is returned when the database has no SQL log file
        // rows.
        String sql = "select max(start_time) from dem.dma_database_sql_log_file where db_id = ?;";

        ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                return rs.next() ? rs.getLong(1) : 0L;
            }
        };

        return select(sql.toString(), Arrays.<Object>asList(dbId), rsp);
    }

    @Override
    public long getDatabaseSqlLogViewIncrementTs(String dbId) {
        String sql = "select max(start_time) from dem.dma_database_sql_log_view where db_id = ?;";

        ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                return rs.next() ? rs.getLong(1) : 0L;
            }
        };

        return select(sql.toString(), Arrays.<Object>asList(dbId), rsp);
    }

    @Override
    public void saveDatabaseSqlLogFile(List<DatabaseSql> dbSqlList) {
        List<Object[]> param_rows = new ArrayList<>();

        // The parameter order must match the nineteen parameters of
        // DEM.SAVE_DMA_DATABASE_SQL_LOG_FILE in sequence.
        for (DatabaseSql dbSql : dbSqlList) {
            List<Object> paramList = new ArrayList<>();
            paramList.add(dbSql.getDbId());
            paramList.add(dbSql.getStartTime());
            paramList.add(dbSql.getSqlMd5());
            paramList.add(dbSql.getTimeUsed());
            paramList.add(dbSql.getEcptCode());
            paramList.add(dbSql.getIp());
            paramList.add(dbSql.getUserName());
            paramList.add(dbSql.getAppName());
            paramList.add(dbSql.getTs());
            paramList.add(dbSql.getSeqNo());
            paramList.add(dbSql.getSess());
            paramList.add(dbSql.getTrxId());
            paramList.add(dbSql.getSeq());
            paramList.add(dbSql.getThrd());
            paramList.add(dbSql.getStmt());
            paramList.add(dbSql.getSqlType());
            paramList.add(dbSql.getSqlParams());
            paramList.add(dbSql.getSqlText());
            paramList.add(dbSql.getRowCount());
            param_rows.add(paramList.toArray());
        }

        // An empty list returns here so that no empty batch is run.
        if (param_rows.size() == 0)
            return;

        String sql = "call DEM.SAVE_DMA_DATABASE_SQL_LOG_FILE(?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        executeBatch(sql, param_rows);
    }

    /**
     * DAO for the collected SQL log data. The "file" and "view" method pairs build the same queries
     * against tables with different name suffixes, so a change to one query usually needs the same
     * change in its twin.
     */
    @Override
    public void saveDatabaseSqlLogView(List<DatabaseSql> dbSqlList) {
        List<Object[]> param_rows = new ArrayList<Object[]>();
        for (DatabaseSql dbSql : dbSqlList) {
            List<Object> paramList = new ArrayList<Object>();
            // The order of these eighteen values must match the eighteen placeholders of
            // SAVE_DMA_DATABASE_SQL_LOG_VIEW. Inserting or moving one shifts every later argument.
            paramList.add(dbSql.getDbId());
            paramList.add(Long.valueOf(dbSql.getStartTime()));
            paramList.add(dbSql.getSqlMd5());
            paramList.add(Long.valueOf(dbSql.getTimeUsed()));
            paramList.add(dbSql.getEcptCode());
            paramList.add(dbSql.getIp());
            paramList.add(dbSql.getUserName());
            paramList.add(dbSql.getAppName());
            paramList.add(Long.valueOf(dbSql.getTs()));
            paramList.add(Long.valueOf(dbSql.getSeqno()));
            paramList.add(Long.valueOf(dbSql.getSeq()));
            paramList.add(Long.valueOf(dbSql.getThrd()));
            paramList.add(Long.valueOf(dbSql.getTrxId()));
            paramList.add(dbSql.getStmt());
            paramList.add(Integer.valueOf(dbSql.getSqlType()));
            paramList.add(dbSql.getSqlParams());
            paramList.add(dbSql.getSqlText());
            paramList.add(Long.valueOf(dbSql.getRowCount()));
            param_rows.add(paramList.toArray());
        }
        // An empty input list returns here, so the procedure is never called with an empty batch.
        if (param_rows.size() == 0) {
            return;
        }
        String sql = "call DEM.SAVE_DMA_DATABASE_SQL_LOG_VIEW(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        executeBatch(sql, param_rows);
    }

    @Override
    public List<DatabaseSql> getDatabaseSqlLogFileForScatter(final DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<DatabaseSql>();
                while (rs.next()) {
                    DatabaseSql dbSql = new DatabaseSql();
                    int columnIndex = 1;
                    // These reads follow the outer select list: ID, START_TIME, sql_type,
                    // EXEC_TIME.
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setSqlType(rs.getInt(columnIndex++));
                    dbSql.setExecTime(rs.getLong(columnIndex++));
                    dbSqlList.add(dbSql);
                }
                return dbSqlList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("select");
        // TOP limits the combined result of both branches, since it is applied outside the union.
        if (filter.getMaxPoint() > 0L) {
            sql.append(new StringBuilder(" top ").append(filter.getMaxPoint()).toString());
        }
        sql.append(" sqls.ID, sqls.START_TIME, b.sql_type, sqls.EXEC_TIME from ");
        sql.append(" (");
        // The literal 1 gives this branch the same column count as the sampled branch, which adds
        // rnum first. The outer select names its columns, so that extra column is never read.
        sql.append(" SELECT 1, a.ID, a.START_TIME, a.EXEC_TIME");
        sql.append(" from dem.dma_database_sql_log_file a");
        // "where true" lets every later condition start with " and", whether or not earlier ones
        // were added.
        sql.append(" where true");

        // Called once per branch, so any parameters it adds to paramList stay in the same order as
        // the placeholders in the final text.
        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

        // The two branches split rows on this bound: ">=" here and "<" in the sampled branch. A
        // row can fall into only one of them.
        if (filter.getMinExecTime() > 0L) {
            sql.append(new StringBuilder(" and a.exec_time >= ").append(filter.getMinExecTime()).toString());
        }

        // sample the faster statements: keep one row in every (100 / percent)
        if (filter.getPercent() > 0L) {
            sql.append(" union ");

            // Integer division sets the sampling step. Percent 10 gives rownum % 10, which keeps
            // every tenth row. Percent 30 gives 100 / 30 = 3, which keeps one row in three (about
            // 33%).
            sql.append(new StringBuilder(" select * from ( select rownum % ")
                           .append(100L / filter.getPercent()).toString());
            sql.append(" as rnum, a.ID, a.START_TIME, a.EXEC_TIME");

            sql.append(" from dem.dma_database_sql_log_file a");
            sql.append(" where true");

            sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

            if (filter.getMinExecTime() > 0L) {
                sql.append(new StringBuilder(" and a.exec_time < ").append(filter.getMinExecTime()).toString());
            }

            // Only rows whose row number is a multiple of the step survive.
            sql.append(" ) c where c.rnum  = 0");
        }

        sql.append(" ) sqls");
        // A left join keeps points that have no info row; sql_type is then null and is read as 0
        // by getInt.
        sql.append(" left join dem.dma_database_sql_log_file_info b on sqls.id = b.id");
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseSql> getDatabaseSqlLogViewForScatter(final DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<DatabaseSql>();
                while (rs.next()) {
                    DatabaseSql dbSql = new DatabaseSql();
                    int columnIndex = 1;
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setSqlType(rs.getInt(columnIndex++));
                    dbSql.setExecTime(rs.getLong(columnIndex++));
                    dbSqlList.add(dbSql);
                }
                return dbSqlList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("select");
        if (filter.getMaxPoint() > 0L) {
            sql.append(new StringBuilder(" top ").append(filter.getMaxPoint()).toString());
        }
        sql.append(" sqls.ID, sqls.START_TIME, b.sql_type, sqls.EXEC_TIME from ");
        sql.append(" (");

        sql.append(" SELECT 1, a.ID, a.START_TIME, a.EXEC_TIME");

        sql.append(" from dem.dma_database_sql_log_view a");
        sql.append(" where true");

        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

        if (filter.getMinExecTime() > 0L) {
            sql.append(new StringBuilder(" and a.exec_time >= ").append(filter.getMinExecTime()).toString());
        }

        if (filter.getPercent() > 0L) {
            sql.append(" union ");

            sql.append(new StringBuilder(" select * from ( select rownum % ")
                           .append(100L / filter.getPercent()).toString());
            sql.append(" as rnum, a.ID, a.START_TIME, a.EXEC_TIME");

            sql.append(" from dem.dma_database_sql_log_view a");
            sql.append(" where true");

            sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

            if (filter.getMinExecTime() > 0L) {
                sql.append(new StringBuilder(" and a.exec_time < ").append(filter.getMinExecTime()).toString());
            }

            sql.append(" ) c where c.rnum  = 0");
        }

        sql.append(" ) sqls");
        sql.append(" left join dem.dma_database_sql_log_view_info b on sqls.id = b.id");
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseSql> getDatabaseSqlLogFileForHighFreqScatter(final DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<DatabaseSql>();
                while (rs.next()) {
                    DatabaseSql dbSql = new DatabaseSql();
                    int columnIndex = 1;
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setSqlText(rs.getString(columnIndex++));
                    dbSql.setSqlType(rs.getInt(columnIndex++));
                    dbSql.setEcptCode(rs.getString(columnIndex++));
                    // Math.round(float) returns an int, so dividing by 100 is integer division.
                    // For example, 12.345 becomes round(1234.5) = 1235, and 1235 / 100 = 12, so
                    // the fraction is dropped.
                    dbSql.setMaxTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setMinTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setTotalTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setAvgTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setCount(rs.getLong(columnIndex++));
                    dbSqlList.add(dbSql);
                }
                return dbSqlList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        // Text, type and error code are taken from the row with the largest id in each group
        // (max_id), not from every row in it.
        sql.append("select max_id, max_st, b.sql_text, b.sql_type, c.error_code, max_time, min_time, total_time, avg_time, cnt");
        sql.append(" from (");
        sql.append(" select sqlmd5, max(sqls.exec_time) max_time, min(sqls.exec_time) min_time,");
        sql.append(" sum(sqls.exec_time) total_time, avg(sqls.exec_time) avg_time,");
        sql.append(" count(1) cnt, max(sqls.id) max_id, max(sqls.start_time) max_st");
        sql.append(" from (");
        sql.append(" select");
        // Here TOP caps the raw rows before grouping, so counts and sums cover only those rows.
        if (filter.getMaxPoint() > 0L) {
            sql.append(new StringBuilder(" top ").append(filter.getMaxPoint()).toString());
        }
        sql.append(" ID, START_TIME, EXEC_TIME, sqlmd5 from ");
        sql.append(" (");
        sql.append(" SELECT 1, a.ID, a.START_TIME, a.EXEC_TIME, a.sqlmd5");
        sql.append(" from dem.dma_database_sql_log_file a");
        sql.append(" where true");

        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

        if (filter.getMinExecTime() > 0L) {
            sql.append(new StringBuilder(" and a.exec_time >= ").append(filter.getMinExecTime()).toString());
        }

        if (filter.getPercent() > 0L) {
            // UNION ALL rather than UNION, so duplicate rows are not removed and every execution
            // is counted in cnt and the sums.
            sql.append(" union all");

            sql.append(new StringBuilder(" select * from ( select rownum % ")
                           .append(100L / filter.getPercent()).toString());
            sql.append(" as rnum, a.ID, a.START_TIME, a.EXEC_TIME, a.sqlmd5");

            sql.append(" from dem.dma_database_sql_log_file a");
            sql.append(" where true");

            sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

            if (filter.getMinExecTime() > 0L) {
                sql.append(new StringBuilder(" and a.exec_time < ").append(filter.getMinExecTime()).toString());
            }

            sql.append(" ) c where c.rnum  = 0");
        }

        sql.append(" )");
        sql.append(" ) sqls");
        // The order is by execution count, highest first. Ties have no defined order.
        sql.append(" group by sqlmd5 order by cnt desc");
        sql.append(") sql_log");
        sql.append(" left join dem.dma_database_sql_log_file_info b on sql_log.max_id = b.id");
        // The log table is joined again on max_id only to fetch the error code of that
        // representative row.
        sql.append(" left join dem.dma_database_sql_log_file c on sql_log.max_id = c.id");
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseSql> getDatabaseSqlLogViewForHighFreqScatter(final DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<DatabaseSql>();
                while (rs.next()) {
                    DatabaseSql dbSql = new DatabaseSql();
                    int columnIndex = 1;
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setSqlText(rs.getString(columnIndex++));
                    dbSql.setSqlType(rs.getInt(columnIndex++));
                    dbSql.setEcptCode(rs.getString(columnIndex++));
                    dbSql.setMaxTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setMinTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setTotalTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setAvgTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setCount(rs.getLong(columnIndex++));
                    dbSqlList.add(dbSql);
                }
                return dbSqlList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("select max_id, max_st, b.sql_text, b.sql_type, c.error_code, max_time, min_time, total_time, avg_time, cnt");
        sql.append(" from (");
        sql.append(" select sqlmd5, max(sqls.exec_time) max_time, min(sqls.exec_time) min_time,");
        sql.append(" sum(sqls.exec_time) total_time, avg(sqls.exec_time) avg_time,");
        sql.append(" count(1) cnt, max(sqls.id) max_id, max(sqls.start_time) max_st");
        sql.append(" from (");
        sql.append(" select");
        if (filter.getMaxPoint() > 0L) {
            sql.append(new StringBuilder(" top ").append(filter.getMaxPoint()).toString());
        }
        sql.append(" ID, START_TIME, EXEC_TIME, sqlmd5 from ");
        sql.append(" (");

        sql.append(" SELECT 1, a.ID, a.START_TIME, a.EXEC_TIME, a.sqlmd5");

        sql.append(" from dem.dma_database_sql_log_view a");
        sql.append(" where true");

        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

        if (filter.getMinExecTime() > 0L) {
            sql.append(new StringBuilder(" and a.exec_time >= ").append(filter.getMinExecTime()).toString());
        }

        if (filter.getPercent() > 0L) {
            sql.append(" union all");

            sql.append(new StringBuilder(" select * from ( select rownum % ")
                           .append(100L / filter.getPercent()).toString());
            sql.append(" as rnum, a.ID, a.START_TIME, a.EXEC_TIME, a.sqlmd5");

            sql.append(" from dem.dma_database_sql_log_view a");
            sql.append(" where true");

            sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

            if (filter.getMinExecTime() > 0L) {
                sql.append(new StringBuilder(" and a.exec_time < ").append(filter.getMinExecTime()).toString());
            }

            sql.append(" ) c where c.rnum  = 0");
        }

        sql.append(" )");
        sql.append(" ) sqls");
        sql.append(" group by sqlmd5 order by cnt desc");
        sql.append(") sql_log");
        sql.append(" left join dem.dma_database_sql_log_view_info b on sql_log.max_id = b.id");
        sql.append(" left join dem.dma_database_sql_log_view c on sql_log.max_id = c.id");
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogFileForIp(DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSqlAnalyticalData>> rsProcessor = new ResultSetProcessor<List<DatabaseSqlAnalyticalData>>() {
            @Override
            public List<DatabaseSqlAnalyticalData> process(ResultSet rs) throws SQLException {
                List<DatabaseSqlAnalyticalData> topIPList = new ArrayList<DatabaseSqlAnalyticalData>();
                while (rs.next()) {
                    DatabaseSqlAnalyticalData topIp = new DatabaseSqlAnalyticalData();
                    int columnIndex = 1;
                    // The key and value are read in the order of the select list: IP, then CNT.
                    topIp.setKey(rs.getString(columnIndex++));
                    topIp.setValue(rs.getLong(columnIndex++));
                    topIPList.add(topIp);
                }
                return topIPList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 5 a.IP, COUNT(1) AS CNT");
        sql.append(" FROM DEM.DMA_DATABASE_SQL_LOG_file a");
        sql.append(" where true");

        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));
        sql.append(" GROUP BY a.IP ORDER BY CNT DESC;");
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogViewForIp(DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSqlAnalyticalData>> rsProcessor = new ResultSetProcessor<List<DatabaseSqlAnalyticalData>>() {
            @Override
            public List<DatabaseSqlAnalyticalData> process(ResultSet rs) throws SQLException {
                List<DatabaseSqlAnalyticalData> topIPList = new ArrayList<DatabaseSqlAnalyticalData>();
                while (rs.next()) {
                    DatabaseSqlAnalyticalData topIp = new DatabaseSqlAnalyticalData();
                    int columnIndex = 1;
                    topIp.setKey(rs.getString(columnIndex++));
                    topIp.setValue(rs.getLong(columnIndex++));
                    topIPList.add(topIp);
                }
                return topIPList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 5 a.IP, COUNT(1) AS CNT");
        sql.append(" FROM DEM.DMA_DATABASE_SQL_LOG_view a");
        sql.append(" where true");

        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));
        sql.append(" GROUP BY a.IP ORDER BY CNT DESC;");
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogFileForAppName(DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSqlAnalyticalData>> rsProcessor = new ResultSetProcessor<List<DatabaseSqlAnalyticalData>>() {
            @Override
            public List<DatabaseSqlAnalyticalData> process(ResultSet rs) throws SQLException {
                List<DatabaseSqlAnalyticalData> topAppnameList = new ArrayList<DatabaseSqlAnalyticalData>();
                while (rs.next()) {
                    DatabaseSqlAnalyticalData topAppname = new DatabaseSqlAnalyticalData();
                    int columnIndex = 1;
                    topAppname.setKey(rs.getString(columnIndex++));
                    topAppname.setValue(rs.getLong(columnIndex++));
                    topAppnameList.add(topAppname);
                }
                return topAppnameList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 5 a.APP_NAME, COUNT(1) AS CNT");
        sql.append(" FROM DEM.DMA_DATABASE_SQL_LOG_file a");
        sql.append(" where true");

        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));
        sql.append(" GROUP BY a.APP_NAME ORDER BY CNT DESC;");
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogViewForAppName(DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSqlAnalyticalData>> rsProcessor = new ResultSetProcessor<List<DatabaseSqlAnalyticalData>>() {
            @Override
            public List<DatabaseSqlAnalyticalData> process(ResultSet rs) throws SQLException {
                List<DatabaseSqlAnalyticalData> topAppnameList = new ArrayList<DatabaseSqlAnalyticalData>();
                while (rs.next()) {
                    DatabaseSqlAnalyticalData topAppname = new DatabaseSqlAnalyticalData();
                    int columnIndex = 1;
                    topAppname.setKey(rs.getString(columnIndex++));
                    topAppname.setValue(rs.getLong(columnIndex++));
                    topAppnameList.add(topAppname);
                }
                return topAppnameList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 5 a.APP_NAME, COUNT(1) AS CNT");
        sql.append(" FROM DEM.DMA_DATABASE_SQL_LOG_view a");
        sql.append(" where true");

        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));
        sql.append(" GROUP BY a.APP_NAME ORDER BY CNT DESC;");
        return select(sql.toString(), paramList, rsProcessor);
    }
	
	@Override
	public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogFileForUser(DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSqlAnalyticalData>> rsProcessor = new ResultSetProcessor<List<DatabaseSqlAnalyticalData>>() {
            @Override
            public List<DatabaseSqlAnalyticalData> process(ResultSet rs) throws SQLException {
                List<DatabaseSqlAnalyticalData> topUserList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSqlAnalyticalData topUser = new DatabaseSqlAnalyticalData();
            		// The key is the user name from column 1, and the value is its row count from
            		// column 2.
            		int columnIndex = 1;
            		topUser.setKey(rs.getString(columnIndex++));
            		topUser.setValue(rs.getLong(columnIndex++));
            		topUserList.add(topUser);
                }
                return topUserList;
            }
        };
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		// Counts log rows per executing user and returns only the five busiest users, with the
		// highest count first.
		sql.append("SELECT TOP 5 a.EXEC_USER, COUNT(1) AS CNT");
		sql.append(" FROM DEM.DMA_DATABASE_SQL_LOG_file a");
		// "where true" lets every filter fragment start with " and " without any special case for
		// the first condition.
		sql.append(" where true");
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter));
		sql.append(" group by a.exec_user order by cnt desc;");
		return select(sql.toString(), paramList, rsProcessor);
	}
	
	@Override
	public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogViewForUser(DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSqlAnalyticalData>> rsProcessor = new ResultSetProcessor<List<DatabaseSqlAnalyticalData>>() {
            @Override
            public List<DatabaseSqlAnalyticalData> process(ResultSet rs) throws SQLException {
                List<DatabaseSqlAnalyticalData> topUserList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSqlAnalyticalData topUser = new DatabaseSqlAnalyticalData();
            		// The key is the user name from column 1, and the value is its row count from
            		// column 2.
            		int columnIndex = 1;
            		topUser.setKey(rs.getString(columnIndex++));
            		topUser.setValue(rs.getLong(columnIndex++));
            		topUserList.add(topUser);
                }
                return topUserList;
            }
        };
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		// Counts log rows per executing user and returns only the five busiest users, with the
		// highest count first.
		sql.append("SELECT TOP 5 a.EXEC_USER, COUNT(1) AS CNT");
		sql.append(" FROM DEM.DMA_DATABASE_SQL_LOG_view a");
		sql.append(" where true");
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter));
		sql.append(" group by a.exec_user order by cnt desc;");
		return select(sql.toString(), paramList, rsProcessor);
	}
	
	@Override
	public List<DatabaseSql> getDatabaseSqlLogFileSlow(DatabaseSqlFilter filter,long pageSize,long pageNum) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSql sql = new DatabaseSql();
            		// Columns are read by position, so this order must match the outer select
            		// list: max_id, max_st, sql_text, sql_type, error_code, then the four times
            		// and cnt.
            		int columnIndex = 1;
            		sql.setId(rs.getLong(columnIndex++));
            		sql.setStartTime(rs.getLong(columnIndex++));
            		sql.setSqlText(rs.getString(columnIndex++));
            		sql.setSqlType(rs.getInt(columnIndex++));
            		sql.setEcptCode(rs.getString(columnIndex++));
            		sql.setMaxTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setMinTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setTotalTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setAvgTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setCount(rs.getLong(columnIndex++));
            		dbSqlList.add(sql);
                }  
                return dbSqlList;
            }
        };
        // Builds the "offset, count" argument for TOP only when both values are positive. For
        // example, pageSize 20 and pageNum 3 give "TOP 40, 20", which skips 40 groups and returns
        // the next 20.
        String topStr="";
        if(pageSize>0&&pageNum>0) {
        	topStr=new StringBuilder().append(pageSize*(pageNum-1)).append(", ").append(pageSize).toString();
        }
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		//最大ID号 | max_id
		//最大ID号对应的时间 | max_st
		//最大ID号对应的SQL语句文本 | b.sql_text
		//最大ID号对应的SQL语句类型 | b.sql_type
		//最大ID号对应的错误代码  | c.error_code
		//执行时间 | max_time min_time total_time avg_time
		//执行次数 | cnt
		sql.append("select max_id, max_st, b.sql_text, b.sql_type, c.error_code, max_time, min_time, total_time, avg_time, cnt");
		sql.append(" from (");
		// The paging applies to the grouped inner query, so it counts distinct sqlmd5 groups, not
		// raw log rows.
		sql.append(new StringBuilder().append("SELECT TOP ").append(topStr).toString());
		sql.append(" sqlmd5, max(a.exec_time) max_time, min(a.exec_time) min_time,"); 
		sql.append(" sum(a.exec_time) total_time, avg(a.exec_time) avg_time,");
		// Each group is represented by its highest id. Text and type come from the info row with
		// that id, and the error code comes from the log row with that id. max_st is the group's
		// latest start time, which may belong to a different row than max_id.
		sql.append(" count(1) cnt, max(a.id) max_id, max(a.start_time) max_st");
		sql.append(" from dem.dma_database_sql_log_file a where TRUE");
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter));
		sql.append(applyDatabaseSqlLogFileLatestFilter(paramList,filter));
		// Slow statements are ranked by their single longest execution, not by total or average
		// time.
		sql.append(" group by a.sqlmd5 order by max_time desc");
		sql.append(") sql_log");
		// These are left joins, so a group whose max_id has no matching info or log row still
		// appears, with null text, type or error code.
		sql.append(" left join dem.dma_database_sql_log_file_info b on sql_log.max_id = b.id");
		sql.append(" left join dem.dma_database_sql_log_file c on sql_log.max_id = c.id");
		sql.append(" where true");
		return select(sql.toString(),paramList,rsProcessor);
	}
	
	@Override
	public List<DatabaseSql> getDatabaseSqlLogViewSlow(DatabaseSqlFilter filter,long pageSize,long pageNum) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSql sql = new DatabaseSql();
            		// Columns are read by position, so this order must match the outer select
            		// list.
            		int columnIndex = 1;
            		sql.setId(rs.getLong(columnIndex++));
            		sql.setStartTime(rs.getLong(columnIndex++));
            		sql.setSqlText(rs.getString(columnIndex++));
            		sql.setSqlType(rs.getInt(columnIndex++));
            		sql.setEcptCode(rs.getString(columnIndex++));
            		sql.setMaxTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setMinTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setTotalTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setAvgTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setCount(rs.getLong(columnIndex++));
            		dbSqlList.add(sql);
                }  
                return dbSqlList;
            }
        };
        String topStr="";
        if(pageSize>0&&pageNum>0) {
        	topStr=new StringBuilder().append(pageSize*(pageNum-1)).append(", ").append(pageSize).toString();
        }
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		sql.append("select max_id, max_st, b.sql_text, b.sql_type, c.error_code, max_time, min_time, total_time, avg_time, cnt");
		sql.append(" from (");
		sql.append(new StringBuilder().append("SELECT TOP ").append(topStr).toString());
		sql.append(" sqlmd5, max(a.exec_time) max_time, min(a.exec_time) min_time,"); 
		sql.append(" sum(a.exec_time) total_time, avg(a.exec_time) avg_time,");
		sql.append(" count(1) cnt, max(a.id) max_id, max(a.start_time) max_st");
		sql.append(" from dem.dma_database_sql_log_view a where TRUE");
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter));
		sql.append(applyDatabaseSqlLogViewLatestFilter(paramList,filter));
		// Slow statements are ranked by their single longest execution, not by total or average
		// time.
		sql.append(" group by a.sqlmd5 order by max_time desc");
		sql.append(") sql_log");
		sql.append(" left join dem.dma_database_sql_log_view_info b on sql_log.max_id = b.id");
		sql.append(" left join dem.dma_database_sql_log_view c on sql_log.max_id = c.id");
		sql.append(" where true");
		return select(sql.toString(),paramList,rsProcessor);
	}
	
	@Override
	public List<DatabaseSql> getDatabaseSqlLogFileHighFreq(DatabaseSqlFilter filter,long pageSize,long pageNum) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSql sql = new DatabaseSql();
            		// Columns are read by position, so this order must match the outer select
            		// list.
            		int columnIndex = 1;
            		sql.setId(rs.getLong(columnIndex++));
            		sql.setStartTime(rs.getLong(columnIndex++));
            		sql.setSqlText(rs.getString(columnIndex++));
            		sql.setSqlType(rs.getInt(columnIndex++));
            		sql.setEcptCode(rs.getString(columnIndex++));
            		sql.setMaxTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setMinTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setTotalTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setAvgTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setCount(rs.getLong(columnIndex++));
            		dbSqlList.add(sql);
                }  
                return dbSqlList;
            }
        };
        String topStr="";
        if(pageSize>0&&pageNum>0) {
        	topStr=new StringBuilder().append(pageSize*(pageNum-1)).append(", ").append(pageSize).toString();
        }
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		sql.append("select max_id, max_st, b.sql_text, b.sql_type, c.error_code, max_time, min_time, total_time, avg_time, cnt");
		sql.append(" from (");
		sql.append(new StringBuilder().append("SELECT TOP ").append(topStr).toString());
		sql.append(" sqlmd5, max(a.exec_time) max_time, min(a.exec_time) min_time,"); 
		sql.append(" sum(a.exec_time) total_time, avg(a.exec_time) avg_time,");
		sql.append(" count(1) cnt, max(a.id) max_id, max(a.start_time) max_st");
		sql.append(" from dem.dma_database_sql_log_file a where TRUE");
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter));
		sql.append(applyDatabaseSqlLogFileLatestFilter(paramList,filter));
		// High-frequency statements are ranked by execution count.
		sql.append(" group by a.sqlmd5 order by cnt desc");
		sql.append(") sql_log");
		sql.append(" left join dem.dma_database_sql_log_file_info b on sql_log.max_id = b.id");
		sql.append(" left join dem.dma_database_sql_log_file c on sql_log.max_id = c.id");
		sql.append(" where true");
		return select(sql.toString(),paramList,rsProcessor);
	}
	
	@Override
	public List<DatabaseSql> getDatabaseSqlLogViewHighFreq(DatabaseSqlFilter filter,long pageSize,long pageNum) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSql sql = new DatabaseSql();
            		// Columns are read by position, so this order must match the outer select
            		// list.
            		int columnIndex = 1;
            		sql.setId(rs.getLong(columnIndex++));
            		sql.setStartTime(rs.getLong(columnIndex++));
            		sql.setSqlText(rs.getString(columnIndex++));
            		sql.setSqlType(rs.getInt(columnIndex++));
            		sql.setEcptCode(rs.getString(columnIndex++));
            		sql.setMaxTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setMinTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setTotalTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setAvgTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setCount(rs.getLong(columnIndex++));
            		dbSqlList.add(sql);
                }  
                return dbSqlList;
            }
        };
        String topStr="";
        if(pageSize>0&&pageNum>0) {
        	topStr=new StringBuilder().append(pageSize*(pageNum-1)).append(", ").append(pageSize).toString();
        }
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		sql.append("select max_id, max_st, b.sql_text, b.sql_type, c.error_code, max_time, min_time, total_time, avg_time, cnt");
		sql.append(" from (");
		sql.append(new StringBuilder().append("SELECT TOP ").append(topStr).toString());
		sql.append(" sqlmd5, max(a.exec_time) max_time, min(a.exec_time) min_time,"); 
		sql.append(" sum(a.exec_time) total_time, avg(a.exec_time) avg_time,");
		sql.append(" count(1) cnt, max(a.id) max_id, max(a.start_time) max_st");
		sql.append(" from dem.dma_database_sql_log_view a where TRUE");
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter));
		sql.append(applyDatabaseSqlLogViewLatestFilter(paramList,filter));
		// High-frequency statements are ranked by execution count.
		sql.append(" group by a.sqlmd5 order by cnt desc");
		sql.append(") sql_log");
		sql.append(" left join dem.dma_database_sql_log_view_info b on sql_log.max_id = b.id");
		sql.append(" left join dem.dma_database_sql_log_view c on sql_log.max_id = c.id");
		sql.append(" where true");
		return select(sql.toString(),paramList,rsProcessor);
	}
	
	@Override
	public List<DatabaseSql> getDatabaseSqlLogFileError(DatabaseSqlFilter filter,long pageSize,long pageNum) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSql dbSql = new DatabaseSql();
            		int columnIndex = 1;
            		// Reads columns in the order of the select: sqlmd5, ID, START_TIME, sql_text,
            		// sql_type, error_code, errinfo.
            		dbSql.setSqlMd5(rs.getString(columnIndex++));
            		dbSql.setId(rs.getLong(columnIndex++));
            		dbSql.setStartTime(rs.getLong(columnIndex++));
            		dbSql.setSqlText(rs.getString(columnIndex++));
            		dbSql.setSqlType(rs.getInt(columnIndex++));
            		String errCode=rs.getString(columnIndex++);
            		String errInfo=rs.getString(columnIndex++);
            		// Combines the code and message as "[code]message". If the v$err_info join
            		// finds no match, StringBuilder appends the text "null" for the message.
            		dbSql.setEcptCode(new StringBuilder().append("[").append(errCode).append("]").append(errInfo).toString());
            		dbSqlList.add(dbSql);
                }  
                return dbSqlList;
            }
        };
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		// Returns at most the 100 most recent failing statements. The limit is fixed in the SQL.
		sql.append("SELECT TOP 100 a.sqlmd5, a.ID, a.START_TIME, b.sql_text, b.sql_type, a.error_code, err.errinfo");
		sql.append(" from dem.dma_database_sql_log_file a");
		sql.append(" left join dem.dma_database_sql_log_file_info b on a.id = b.id");
		// Joins the DM error dictionary view to turn a negative error code into its message text.
		sql.append(" left join v$err_info err on a.error_code = err.code");
		sql.append(" where true");
		sql.append(" and a.error_code < 0");
		// Passes true so the major filter keeps only negative error codes, whatever the
		// include-error setting is.
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter,true));
		sql.append(applyDatabaseSqlLogFileLatestFilter(paramList,filter));
		sql.append(" order by START_TIME desc;");
		return select(sql.toString(), paramList, rsProcessor);
	}
	
	@Override
	public List<DatabaseSql> getDatabaseSqlLogViewError(DatabaseSqlFilter filter,long pageSize,long pageNum) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSql dbSql = new DatabaseSql();
            		int columnIndex = 1;
            		// Reads columns in the order of the select: sqlmd5, ID, START_TIME, sql_text,
            		// sql_type, error_code, errinfo.
            		dbSql.setSqlMd5(rs.getString(columnIndex++));
            		dbSql.setId(rs.getLong(columnIndex++));
            		dbSql.setStartTime(rs.getLong(columnIndex++));
            		dbSql.setSqlText(rs.getString(columnIndex++));
            		dbSql.setSqlType(rs.getInt(columnIndex++));
            		String errCode=rs.getString(columnIndex++);
            		String errInfo=rs.getString(columnIndex++);
            		// Combines the code and message as "[code]message". If the v$err_info join
            		// finds no match, StringBuilder appends the text "null" for the message.
            		dbSql.setEcptCode(new StringBuilder().append("[").append(errCode).append("]").append(errInfo).toString());
            		dbSqlList.add(dbSql);
                }  
                return dbSqlList;
            }
        };
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		sql.append("SELECT TOP 100 a.sqlmd5, a.ID, a.START_TIME, b.sql_text, b.sql_type, a.error_code, err.errinfo");
		sql.append(" from dem.dma_database_sql_log_view a");
		sql.append(" left join dem.dma_database_sql_log_view_info b on a.id = b.id");
		sql.append(" left join v$err_info err on a.error_code = err.code");
		sql.append(" where true");
		sql.append(" and a.error_code < 0");
		// Passes true so the major filter keeps only negative error codes, whatever the
		// include-error setting is.
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter,true));
		sql.append(applyDatabaseSqlLogViewLatestFilter(paramList,filter));
		sql.append(" order by a.START_TIME desc;");
		return select(sql.toString(), paramList, rsProcessor);
	}
	
	
	/**
	 * Convenience overload for the non-error queries, so the error-code condition follows the
	 * configured include-error setting.
	 */
	private String applyDatabaseSqlMajorFilter(List<Object> paramList,DatabaseSqlFilter filter) {
		return applyDatabaseSqlMajorFilter(paramList,filter,false);
	}
	
	/**
	 * Returns a SQL fragment that starts with " and ", so callers must append it after a "where
	 * true". Each "?" it writes is matched by an add to paramList in the same order. A null filter
	 * yields an empty fragment and adds no parameters.
	 */
	private String applyDatabaseSqlMajorFilter(List<Object> paramList,DatabaseSqlFilter filter,boolean isError) {
		StringBuilder sql =new StringBuilder(32);
		if(filter!=null) {
			if(StringUtil.isNotEmpty(filter.getResId())){
				sql.append(" and a.db_id = ?");
				paramList.add(filter.getResId());
			}
			
			// Both the single resource id and the id list may be set. They are then combined with
			// AND, not OR.
			if(filter.getResIdList()!=null&&filter.getResIdList().size()>0){
				sql.append(" and a.db_id in (");
				// Builds one placeholder per id. For three ids the clause reads "in (?,?,?)",
				// joined by StringUtil.join, and the three ids are bound in list order.
				String[] paramSymbol = new String[filter.getResIdList().size()];
				Arrays.fill(paramSymbol, "?"); 
				sql.append(StringUtil.join(paramSymbol));
				sql.append(")");
				for(int i=0;i<filter.getResIdList().size();i++) {
					paramList.add(filter.getResIdList().get(i));
				}
			}
			
			// lastTime takes precedence. When it is positive, the start/end range is ignored even
			// if both ends are set. The range is applied only when both bounds are positive, and
			// both bounds are inclusive.
			if(filter.getLastTime()>0){
				sql.append(" and a.start_time > ? ");
				paramList.add(filter.getLastTime());
			}else if(filter.getStartTime()>0&&filter.getEndTime()>0){
				sql.append(" and a.start_time >= ? and a.start_time <= ?");
				paramList.add(filter.getStartTime());
				paramList.add(filter.getEndTime());
			}
			
			// Error queries keep only rows with a negative error code. The other queries drop
			// error rows only when the configuration flag is false.
			if(isError){
				sql.append(" and a.error_code < 0");
			}else if(!DEM.config.db_sqllog_include_error_sql.value) {
				sql.append(" and a.error_code is null");
			}
		}
		return sql.toString();
	}
	
	/**
	 * Restricts rows to ids from the newest ts batch of the file info table for filter.getResId().
	 * This must be appended after the major filter, because its "?" comes later in the SQL and its
	 * parameter is added to paramList after the major filter's.
	 */
	private String applyDatabaseSqlLogFileLatestFilter(List<Object> paramList,DatabaseSqlFilter filter){
		StringBuilder sql =new StringBuilder(32);
		if(filter!=null&&filter.getFilterType()==DatabaseSqlFilter.FILTER_TYPE_LATEST) {
			sql.append(" and a.id in");
			sql.append(" (select id from dem.dma_database_sql_log_file_info ids");
			sql.append(" where ids.ts = (select max(ts) from dem.dma_database_sql_log_file_info where db_id = ?)");
			sql.append(")");
			paramList.add(filter.getResId());
		}
		return sql.toString();
	}
	
	/**
	 * Same as the file variant, but it reads the view info table. The same placeholder-order rule
	 * applies.
	 */
	private String applyDatabaseSqlLogViewLatestFilter(List<Object> paramList,DatabaseSqlFilter filter){
		StringBuilder sql =new StringBuilder(32);
		if(filter!=null&&filter.getFilterType()==DatabaseSqlFilter.FILTER_TYPE_LATEST) {
			sql.append(" and a.id in");
			sql.append(" (select id from dem.dma_database_sql_log_view_info ids");
			sql.append(" where ids.ts = (select max(ts) from dem.dma_database_sql_log_view_info where db_id = ?)");
			sql.append(")");
			paramList.add(filter.getResId());
		}
		return sql.toString();
	}

    @Override
    public long getDatabaseDetailSqlFileCount(DatabaseSqlFilter filter) {
        // Passing 0 for both paging arguments drops the TOP clause, so every matching row is
        // loaded and then counted in memory.
        return getDatabaseDetailSqlLogFile(filter, 0, 0).size();
    }

    @Override
    public List<DatabaseSql> getDatabaseDetailSqlLogFile(DatabaseSqlFilter filter, long pageSize, long pageNum) {
        // 结果集处理器
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while (rs.next()) {
                    DatabaseSql dbSql = new DatabaseSql();
                    // Columns are read by position, so this order must match the SELECT list built
                    // below.
                    int columnIndex = 1;
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setExecTime(rs.getLong(columnIndex++));
                    dbSql.setEcptCode(rs.getString(columnIndex++));
                    dbSql.setUserName(rs.getString(columnIndex++));
                    dbSql.setAppName(rs.getString(columnIndex++));
                    dbSql.setIp(rs.getString(columnIndex++));
                    dbSql.setSqlText(rs.getString(columnIndex++));
                    dbSql.setSqlParams(rs.getString(columnIndex++));
                    dbSql.setSess(rs.getString(columnIndex++));
                    dbSql.setRowCount(rs.getLong(columnIndex++));
                    dbSqlList.add(dbSql);
                }
                return dbSqlList;
            }
        };

        String topStr = "";
        // 分页参数
        if (pageSize > 0 && pageNum > 0) {
            // TOP takes the number of rows to skip, then the number to return. With pageSize 20
            // and pageNum 3 this gives "40, 20": rows 41 to 60.
            topStr = new StringBuilder().append(pageSize * (pageNum - 1)).append(", ").append(pageSize).toString();
        }
        // sql参数
        List<Object> paramList = new ArrayList<Object>();
        // sql
        StringBuilder sql = new StringBuilder();
        // Paging applies only when both pageSize and pageNum are positive; otherwise all rows are
        // returned.
        if (StringUtil.isNotEmpty(topStr)) {
            sql.append(new StringBuilder().append("SELECT TOP ").append(topStr).toString());
        } else {
            sql.append("SELECT ");
        }
        sql.append(" a.id, a.START_TIME, a.EXEC_TIME, a.ERROR_CODE, a.EXEC_USER, a.APP_NAME, a.IP, b.SQL_TEXT, b.SQL_PARAMS, b.SESS, b.ROW_COUNT");
        sql.append(" from dem.dma_database_sql_log_file a");
        sql.append(" left join dem.dma_database_sql_log_file_info b on a.id = b.id");
        sql.append(" where true");
        // The filter appends its own " and ..." clauses, so "where true" keeps the SQL valid when
        // it adds nothing.
        sql.append(applyDatabaseSqlDetailFilter(paramList, filter));
        sql.append(" order by a.EXEC_TIME desc;");

        return select(sql.toString(), paramList, rsProcessor);

    }

    @Override
    public long getDatabaseDetailSqlViewCount(DatabaseSqlFilter filter) {
        // Passing 0 for both paging arguments drops the TOP clause, so every matching row is
        // loaded and then counted in memory.
        return getDatabaseDetailSqlLogView(filter, 0, 0).size();
    }

    @Override
    public List<DatabaseSql> getDatabaseDetailSqlLogView(DatabaseSqlFilter filter, long pageSize, long pageNum) {
        // 结果集处理器
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while (rs.next()) {
                    DatabaseSql dbSql = new DatabaseSql();
                    // Columns are read by position, so this order must match the SELECT list built
                    // below.
                    int columnIndex = 1;
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setExecTime(rs.getLong(columnIndex++));
                    dbSql.setEcptCode(rs.getString(columnIndex++));
                    dbSql.setUserName(rs.getString(columnIndex++));
                    dbSql.setAppName(rs.getString(columnIndex++));
                    dbSql.setIp(rs.getString(columnIndex++));
                    dbSql.setSessId(rs.getLong(columnIndex++));
                    dbSql.setSqlText(rs.getString(columnIndex++));
                    dbSqlList.add(dbSql);
                }
                return dbSqlList;
            }
        };

        String topStr = "";
        // 分页参数
        if (pageSize > 0 && pageNum > 0) {
            // TOP takes the number of rows to skip, then the number to return. With pageSize 20
            // and pageNum 3 this gives "40, 20": rows 41 to 60.
            topStr = new StringBuilder().append(pageSize * (pageNum - 1)).append(", ").append(pageSize).toString();
        }
        // sql参数
        List<Object> paramList = new ArrayList<Object>();
        // sql
        StringBuilder sql = new StringBuilder();
        if (StringUtil.isNotEmpty(topStr)) {
            sql.append(new StringBuilder().append("SELECT TOP ").append(topStr).toString());
        } else {
            sql.append("SELECT ");
        }
        sql.append(" a.id, a.START_TIME, a.EXEC_TIME, a.ERROR_CODE, a.EXEC_USER, a.APP_NAME, a.IP,  b.SESS_ID, b.SQL_TEXT");
        sql.append(" from dem.dma_database_sql_log_view a");
        sql.append(" left join dem.dma_database_sql_log_view_info b on a.id = b.id");
        sql.append(" where true");
        sql.append(applyDatabaseSqlDetailFilter(paramList, filter));
        sql.append(" order by a.EXEC_TIME desc;");

        return select(sql.toString(), paramList, rsProcessor);
    }

    /**
     * Builds the WHERE fragments for both detail queries and adds their bind values to paramList
     * in placeholder order. A null filter adds no condition.
     */
    private String applyDatabaseSqlDetailFilter(List<Object> paramList, DatabaseSqlFilter filter) {
        StringBuilder sql = new StringBuilder(32);
        if (filter != null) {
            // 根据id查询
            if (filter.isSingleDetailType()) {
                // A lookup by id returns at once, so any resource, time or key criteria on the
                // same filter are ignored.
                sql.append(" and a.id = ?");
                paramList.add(filter.getDbSqlId());
                return sql.toString();
            }
            if (StringUtil.isNotEmpty(filter.getResId())) {
                sql.append(" and\u3000a.db_id = ?");
                paramList.add(filter.getResId());
            }
            // lastTime takes precedence over the start/end range. The range applies only when both
            // ends are positive, and both bounds are inclusive.
            if (filter.getLastTime() > 0) {
                sql.append(" and a.start_time > ? ");
                paramList.add(filter.getLastTime());
            } else if (filter.getStartTime() > 0 && filter.getEndTime() > 0) {
                sql.append(" and a.start_time >= ? and a.start_time <= ?");
                paramList.add(filter.getStartTime());
                paramList.add(filter.getEndTime());
            }
            if (StringUtil.isNotEmpty(filter.getKey())) {
                // The key must match the whole SQL text exactly; this is not a substring search.
                sql.append(" and cast(b.sql_text as varchar) = ?");
                paramList.add(filter.getKey());
            }
        }
        return sql.toString();
    }

    @Override
    public DatabaseSql getDatabaseSqlLogFileById(long id) {
        // 结果集处理器
        ResultSetProcessor<DatabaseSql> rsProcessor = new ResultSetProcessor<DatabaseSql>() {
            @Override
            public DatabaseSql process(ResultSet rs) throws SQLException {
                // With the left join and no matching row, an empty DatabaseSql is returned rather
                // than null. If several rows match, the last one wins.
                DatabaseSql dbSql = new DatabaseSql();
                while (rs.next()) {
                    int columnIndex = 1;
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setExecTime(rs.getLong(columnIndex++));
                    dbSql.setEcptCode(rs.getString(columnIndex++));
                    dbSql.setSqlType(rs.getInt(columnIndex++));
                    dbSql.setSqlText(rs.getString(columnIndex++));
                }
                return dbSql;
            }
        };

        // sql
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT a.ID, a.START_TIME, a.EXEC_TIME, a.ERROR_CODE, b.SQL_TYPE, b.SQL_TEXT");
        sql.append(" from dem.dma_database_sql_log_file a");
        sql.append(" left join dem.dma_database_sql_log_file_info b on a.id = b.id");
        // id is a long, so only its digits are appended to the SQL.
        sql.append(new StringBuilder(" where a.id = ").append(id).toString());
        sql.append(";");
        return select(sql.toString(), rsProcessor);
    }

    @Override
    public DatabaseSql getDatabaseSqlLogViewById(long id) {
        // 结果集处理器
        ResultSetProcessor<DatabaseSql> rsProcessor = new ResultSetProcessor<DatabaseSql>() {
            @Override
            public DatabaseSql process(ResultSet rs) throws SQLException {
                // With the left join and no matching row, an empty DatabaseSql is returned rather
                // than null. If several rows match, the last one wins.
                DatabaseSql dbSql = new DatabaseSql();
                while (rs.next()) {
                    int columnIndex = 1;
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setExecTime(rs.getLong(columnIndex++));
                    dbSql.setEcptCode(rs.getString(columnIndex++));
                    dbSql.setSqlType(rs.getInt(columnIndex++));
                    dbSql.setSqlText(rs.getString(columnIndex++));
                }
                return dbSql;
            }
        };

        // sql
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT a.ID, a.START_TIME, a.EXEC_TIME, a.ERROR_CODE, b.SQL_TYPE, b.SQL_TEXT");
        sql.append(" from dem.dma_database_sql_log_view a");
        sql.append(" left join dem.dma_database_sql_log_view_info b on a.id = b.id");
        sql.append(new StringBuilder(" where a.id = ").append(id).toString());
        sql.append(";");
        return select(sql.toString(), rsProcessor);
    }

    @Override
    public List<GatherDatabase[]> getDatabaseGroupList(DatabaseGroupFilter filter) {
        // 结果集处理器
        ResultSetProcessor<List<GatherDatabase[]>> rsProcessor = new ResultSetProcessor<List<GatherDatabase[]>>() {
            @Override
            public List<GatherDatabase[]> process(ResultSet rs) throws SQLException {
                List<GatherDatabase[]> groupList = new ArrayList<GatherDatabase[]>();
                List<GatherDatabase> dbList = new ArrayList<GatherDatabase>();
                GatherDatabase db = null;
                GatherDatabase prevDb = null;
                while (rs.next()) {
                    int index = 0;
                    db = new GatherDatabase();

                    // Columns are read by position and must follow the SELECT list below.
                    db.setDbId(rs.getString(++index));
                    db.setType(rs.getString(++index));
                    db.setOuterIp(rs.getString(++index));
                    db.setHost(rs.getString(++index));
                    db.setPort(rs.getString(++index));
                    db.setUserName(rs.getString(++index));
                    // The stored password is decrypted before it is put on the model.
                    db.setPassword(StringUtil.decrypt(rs.getString(++index)));
                    db.setGid(rs.getString(++index));
                    db.setGtype(rs.getString(++index));
                    db.setConnParams(rs.getString(++index));
                    db.setInstName(rs.getString(++index));
                    db.setMode(rs.getString(++index));
                    db.setName(rs.getString(++index));

                    // rows arrive ordered by gid; a new gid closes the current group
                    if (prevDb != null) {
                        // Grouping relies on the "order by gid" below. For gids A, A, B the result
                        // is [[A, A], [B]].
                        if (!StringUtil.equals(db.getGid(), prevDb.getGid())) {
                            groupList.add(dbList.toArray(new GatherDatabase[0]));
                            dbList.clear();
                        }
                    }
                    dbList.add(db);

                    prevDb = db;
                }

                // The last group has no following gid to close it, so it is flushed here. An empty
                // result set gives an empty list.
                if (dbList.size() > 0) {
                    groupList.add(dbList.toArray(new GatherDatabase[0]));
                }
                return groupList;
            }
        };

        StringBuilder sql = new StringBuilder();

        sql.append("select");
        sql.append(" id, type, outer_ip, inner_ip, port, user_name, password, gid, gtype, conn_params, instance_name, mode, name");
        sql.append(" from dem.dma_valid_db_view db");
        sql.append(" left outer join dem.dma_database_info db_info on db_info.db_id = db.id");
        // The subquery selects the group ids that match. All members of each such group are then
        // returned, including members that do not match the resource or type condition themselves.
        sql.append(" where gid in (select distinct gid from dem.dma_valid_db_view where true");

        List<Object> paramList = new ArrayList<Object>();
        if (StringUtil.isNotEmpty(filter.getResId())) {
            sql.append(" and mf_id = ?");
            paramList.add(filter.getResId());
        }
        if (StringUtil.isNotEmpty(filter.getType())) {
            sql.append(" and gtype = ?");
            paramList.add(filter.getType());
        }

        // The closing parenthesis ends the gid subquery that was opened above.
        sql.append(") order by gid;");

        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public void saveDatabaseGroupDpcStat(DatabaseGroupDpcStat stat) {
        String sql = "insert into dem.dma_database_group_dpc_stat(ts, gid, tps, qps, ips, dps, ups, db_stat_info)values(?, ?, ?, ?, ?, ?, ?, ?);";

        List<Object> paramList = new ArrayList<Object>();
        // Values must stay in the same order as the column list in the insert.
        paramList.add(stat.getTs());
        paramList.add(stat.getResID());
        paramList.add(stat.tps);
        paramList.add(stat.qps);
        paramList.add(stat.ips);
        paramList.add(stat.dps);
        paramList.add(stat.ups);
        paramList.add(stat.dbStatListString);

        update(sql, paramList);
    }


    @Override
    public Map<String, Long> getMainframeMemByDbId(List<String> dbIdList) {
        // 结果集处理器
        ResultSetProcessor<Map<String, Long>> rsProcessor = new ResultSetProcessor<Map<String, Long>>() {
            @Override
            public Map<String, Long> process(ResultSet rs) throws SQLException {
                Map<String, Long> map = new HashMap<String, Long>();
                while (rs.next()) {
                    // Maps database id to mem_size. A database with no mainframe row yields 0,
                    // because getLong returns 0 for SQL NULL.
                    map.put(rs.getString(1), rs.getLong(2));
                }
                return map;
            }
        };

        StringBuilder sql = new StringBuilder();

        sql.append("select db.id, mf.mem_size from dem.dma_database db left join dem.dma_mainframe mf on db.mf_id = mf.id where true");

        List<Object> paramList = new ArrayList<Object>(16);
        // An empty id list adds no IN clause, so all databases are returned. Three ids produce "in
        // (  ?  ,  ?  ,  ?  )".
        if (dbIdList.size() > 0) {
            sql.append(" and db.id in ( ");
            for (int i = 0; i < dbIdList.size(); i++) {
                sql.append(" ? ");
                paramList.add(dbIdList.get(i));
                if (i != dbIdList.size() - 1) {
                    sql.append(" , ");
                }
            }
            sql.append(" )");
        }
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public Map<String, Long> getMainframeMemByGId(String gid) {
        // 结果集处理器
        ResultSetProcessor<Map<String, Long>> rsProcessor = new ResultSetProcessor<Map<String, Long>>() {
            @Override
            public Map<String, Long> process(ResultSet rs) throws SQLException {
                Map<String, Long> map = new HashMap<String, Long>();
                while (rs.next()) {
                    // Maps database id to mem_size. A missing mainframe yields 0, because getLong
                    // returns 0 for SQL NULL.
                    map.put(rs.getString(1), rs.getLong(2));
                }
                return map;
            }
        };

        StringBuilder sql = new StringBuilder();

        sql.append("select db.id, mf.mem_size from dem.dma_valid_db_view db left join dem.dma_mainframe mf on db.mf_id = mf.id where true");

        List<Object> paramList = new ArrayList<Object>(16);
        // An empty gid adds no condition, so every valid database is returned.
        if (CStringUtil.isNotEmpty(gid)) {
            sql.append(" and gid = ?");
            paramList.add(gid);
        }

        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseGroupDpcStat> getDatabaseGroupDpcStatList(DatabaseGroupDpcStatFilter filter) {
        // 结果集处理器
        ResultSetProcessor<List<DatabaseGroupDpcStat>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDpcStat>>() {
            @Override
            public List<DatabaseGroupDpcStat> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupDpcStat> dbGroupDpcStatList = new ArrayList<DatabaseGroupDpcStat>();
                while (rs.next()) {
                    DatabaseGroupDpcStat dbGroupDpcStat = new DatabaseGroupDpcStat();
                    dbGroupDpcStat.setTs(rs.getLong(1));
                    dbGroupDpcStat.setResID(rs.getString(2));
                    dbGroupDpcStat.tps = rs.getLong(3);
                    dbGroupDpcStat.qps = rs.getLong(4);
                    dbGroupDpcStat.ips = rs.getLong(5);
                    dbGroupDpcStat.dps = rs.getLong(6);
                    dbGroupDpcStat.ups = rs.getLong(7);
                    dbGroupDpcStat.dbStatListString = rs.getString(8);
                    // Negative rates read back from storage are clamped to 0 before they are
                    // returned.
                    if (dbGroupDpcStat.tps < 0) dbGroupDpcStat.tps = 0;
                    if (dbGroupDpcStat.qps < 0) dbGroupDpcStat.qps = 0;
                    if (dbGroupDpcStat.ips < 0) dbGroupDpcStat.ips = 0;
                    if (dbGroupDpcStat.ups < 0) dbGroupDpcStat.ups = 0;
                    if (dbGroupDpcStat.dps < 0) dbGroupDpcStat.dps = 0;
                    dbGroupDpcStatList.add(dbGroupDpcStat);
                }
                return dbGroupDpcStatList;
            }
        };

        // sql
        StringBuilder sql = new StringBuilder();
        sql.append("select ts, gid, tps, qps, ips, dps, ups, db_stat_info from dem.dma_database_group_dpc_stat");
        sql.append(" where true");

        List<Object> paramList = new ArrayList<Object>();
        applyDatabaseGrouoDpcStatFilter(sql, filter, paramList);

        // Rows are returned oldest first.
        sql.append(" order by ts");

        return select(sql.toString(), paramList, rsProcessor);
    }

    private void applyDatabaseGrouoDpcStatFilter(StringBuilder sql, DatabaseGroupDpcStatFilter filter, List<Object> paramList) {
        if (filter != null) {
            if (StringUtil.isNotEmpty(filter.getResId())) {
                sql.append(" and gid = ?");
                paramList.add(filter.getResId());
            }
            if (filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST) {
                sql.append(" and ts = (select max(ts) from dem.dma_database_group_dsc_stat where db_id = ?)");
                paramList.add(filter.getResId());
            }
            // last is a duration in milliseconds counted back from now. For example, 3600000
            // selects rows from the past hour.
            if (filter.getLast() > 0) {
                sql.append(" and ts >= ?");
                paramList.add(System.currentTimeMillis() - filter.getLast());
            } else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
                sql.append(" and ts >= ? and ts <= ?");
                // Dates must be in "yyyy-MM-dd HH:mm:ss" form to be parsed.
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        }
    }

    @Override
    public void saveDatabaseGroupDscStat(DatabaseGroupDscStat stat) {
        String sql = "insert into dem.dma_database_group_dsc_stat(ts, gid, tps, qps, ips, dps, ups, DB_STAT_INFO)values(?, ?, ?, ?, ?, ?, ?, ?);";

        List<Object> paramList = new ArrayList<Object>(16);
        // Values must stay in the same order as the column list in the insert.
        paramList.add(stat.getTs());
        paramList.add(stat.getResID());
        paramList.add(stat.tps);
        paramList.add(stat.qps);
        paramList.add(stat.ips);
        paramList.add(stat.dps);
        paramList.add(stat.ups);
        paramList.add(stat.dbStatListString);

        update(sql, paramList);
    }


    @Override
    public List<DatabaseGroupDscStat> getDatabaseGroupDscStatList(DatabaseGroupDscStatFilter filter) {
        // 结果集处理器
        ResultSetProcessor<List<DatabaseGroupDscStat>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDscStat>>() {
            @Override
            public List<DatabaseGroupDscStat> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupDscStat> dbGroupDscStatList = new ArrayList<DatabaseGroupDscStat>();
                while (rs.next()) {
                    DatabaseGroupDscStat dbGroupDscStat = new DatabaseGroupDscStat();
                    // Unlike the DPC list, these rates are returned as stored, with no clamping of
                    // negative values.
                    dbGroupDscStat.setTs(rs.getLong(1));
                    dbGroupDscStat.setResID(rs.getString(2));
                    dbGroupDscStat.tps = rs.getLong(3);
                    dbGroupDscStat.qps = rs.getLong(4);
                    dbGroupDscStat.ips = rs.getLong(5);
                    dbGroupDscStat.dps = rs.getLong(6);
                    dbGroupDscStat.ups = rs.getLong(7);
                    dbGroupDscStat.dbStatListString = rs.getString(8);
                    dbGroupDscStatList.add(dbGroupDscStat);
                }
                return dbGroupDscStatList;
            }
        };

        // sql
        StringBuilder sql = new StringBuilder();
        sql.append("select ts, gid, tps, qps, ips, dps, ups, db_stat_info from dem.dma_database_group_dsc_stat");
        sql.append(" where true");

        List<Object> paramList = new ArrayList<Object>();
        applyDatabaseGrouoDscStatFilter(sql, filter, paramList);

        sql.append(" order by ts");

        return select(sql.toString(), paramList, rsProcessor);
    }

	/**
	 * Builds the shared where-clause tail. The caller's SQL must already end in a where clause so
	 * each " and" appends validly, and each '?' is matched by exactly one added parameter, in
	 * order.
	 */
	private void applyDatabaseGrouoDscStatFilter(StringBuilder sql, DatabaseGroupDscStatFilter filter,
			List<Object> paramList) {
		if (filter != null) {
			if (StringUtil.isNotEmpty(filter.getResId())) {
				sql.append(" and gid = ?");
				paramList.add(filter.getResId());
			}
			if (filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST) {
				// Binds resId again for the subquery, so with an empty resId this binds an empty
				// value while the gid condition above is left out.
				sql.append(" and ts = (select max(ts) from dem.dma_database_group_dsc_stat where db_id = ?)");
				paramList.add(filter.getResId());
			}
			// last is a span in milliseconds back from now. Example: last 3600000 keeps rows with
			// ts no earlier than one hour ago. When last is set, startDate and endDate are
			// ignored.
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ?");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ?");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}
	
	@Override
	public void saveDatabaseGroupMppStat(DatabaseGroupMppStat stat) {
		// The column list and placeholders must stay in the same order as the paramList additions
		// below.
		String sql = "insert into dem.dma_database_group_mpp_stat"
				+ "(ts, gid, tps, qps, ips, dps, ups, db_stat_info)"
				+ "values(?, ?, ?, ?, ?, ?, ?, ?);";
		List<Object> paramList = new ArrayList<Object>(16);
		paramList.add(stat.getTs());
		paramList.add(stat.getResID());
		paramList.add(stat.tps);
		paramList.add(stat.qps);
		paramList.add(stat.ips);
		paramList.add(stat.dps);
		paramList.add(stat.ups);
		paramList.add(stat.dbStatListString);
		
		update(sql, paramList);
	}

	@Override
	public List<DatabaseGroupMppStat> getDatabaseGroupMppStatList(DatabaseGroupMppStatFilter filter) {
		// Columns are read by position, so they must follow the order in the select list below.
		ResultSetProcessor<List<DatabaseGroupMppStat>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupMppStat>>() {
			@Override
			public List<DatabaseGroupMppStat> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupMppStat> dbGroupDpcStatList = new ArrayList<DatabaseGroupMppStat>();
				DatabaseGroupMppStat dbGroupMppStat;
				while (rs.next()) {
					dbGroupMppStat = new DatabaseGroupMppStat();
					dbGroupMppStat.setTs(rs.getLong(1));
					dbGroupMppStat.setResID(rs.getString(2));
					dbGroupMppStat.tps = rs.getLong(3);
					dbGroupMppStat.qps = rs.getLong(4);
					dbGroupMppStat.ips = rs.getLong(5);
					dbGroupMppStat.dps = rs.getLong(6);
					dbGroupMppStat.ups = rs.getLong(7);
					dbGroupMppStat.dbStatListString = rs.getString(8);
					dbGroupDpcStatList.add(dbGroupMppStat);
				}
				return dbGroupDpcStatList;
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("select ts, gid, tps, qps, ips, dps, ups, db_stat_info"
				+ " from dem.dma_database_group_mpp_stat");
		// " where true" lets every filter clause start with " and", whether or not any clause is
		// added.
		sql.append(" where true");

		List<Object> paramList = new ArrayList<Object>();
		// The filter appends its conditions before order by, and a null filter returns every row.
		applyDatabaseGrouoMppStatFilter(sql, filter, paramList);

		sql.append(" order by ts");
		return select(sql.toString(), paramList, rsProcessor);
	}

	private void applyDatabaseGrouoMppStatFilter(StringBuilder sql, DatabaseGroupMppStatFilter filter,
			List<Object> paramList) {
		if (filter != null) {
			if (StringUtil.isNotEmpty(filter.getResId())) {
				sql.append(" and gid = ?");
				paramList.add(filter.getResId());
			}
			if (filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST) {
				sql.append(" and ts = (select max(ts) from dem.dma_database_group_mpp_stat where db_id = ?)");
				paramList.add(filter.getResId());
			}
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ?");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ?");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}

	@Override
	public void saveDatabaseGroupRwStat(DatabaseGroupRwStat stat) {
		String sql = "insert into dem.dma_database_group_rw_stat"
				+ "(ts, gid, tps, qps, ips, dps, ups, db_stat_info)"
				+ "values(?, ?, ?, ?, ?, ?, ?, ?);";
		List<Object> paramList = new ArrayList<Object>(16);
		paramList.add(stat.getTs());
		paramList.add(stat.getResID());
		paramList.add(stat.tps);
		paramList.add(stat.qps);
		paramList.add(stat.ips);
		paramList.add(stat.dps);
		paramList.add(stat.ups);
		paramList.add(stat.dbStatListString);
		
		update(sql, paramList);	
	}

	@Override
	public List<DatabaseGroupRwStat> getDatabaseGroupRwStatList(DatabaseGroupRwStatFilter filter) {
		ResultSetProcessor<List<DatabaseGroupRwStat>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupRwStat>>() {
			@Override
			public List<DatabaseGroupRwStat> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupRwStat> dbGroupRwStatList = new ArrayList<DatabaseGroupRwStat>();
				DatabaseGroupRwStat dbGroupRwStat;
				while (rs.next()) {
					dbGroupRwStat = new DatabaseGroupRwStat();
					dbGroupRwStat.setTs(rs.getLong(1));
					dbGroupRwStat.setResID(rs.getString(2));
					dbGroupRwStat.tps = rs.getLong(3);
					dbGroupRwStat.qps = rs.getLong(4);
					dbGroupRwStat.ips = rs.getLong(5);
					dbGroupRwStat.dps = rs.getLong(6);
					dbGroupRwStat.ups = rs.getLong(7);
					dbGroupRwStat.dbStatListString = rs.getString(8);
					dbGroupRwStatList.add(dbGroupRwStat);
				}
				return dbGroupRwStatList;
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("select ts, gid, tps, qps, ips, dps, ups, db_stat_info"
				+ " from dem.dma_database_group_rw_stat");
		sql.append(" where true");

		List<Object> paramList = new ArrayList<Object>();
		applyDatabaseGrouoRwStatFilter(sql, filter, paramList);

		sql.append(" order by ts");
		return select(sql.toString(), paramList, rsProcessor);
	}

	private void applyDatabaseGrouoRwStatFilter(StringBuilder sql, DatabaseGroupRwStatFilter filter,
			List<Object> paramList) {
		if (filter != null) {
			if (StringUtil.isNotEmpty(filter.getResId())) {
				sql.append(" and gid = ?");
				paramList.add(filter.getResId());
			}
			if (filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST) {
				sql.append(" and ts = (select max(ts) from dem.dma_database_group_rw_stat where db_id = ?)");
				paramList.add(filter.getResId());
			}
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ?");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ?");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}
	
	@Override
	public void saveDatabaseGroupDwStat(DatabaseGroupDwStat stat) {
		// Unlike the MPP and RW tables, this one adds an info column, which is filled from
		// standbyInfoListString.
		String sql = "insert into dem.dma_database_group_dw_stat"
				+ "(ts, gid, tps, qps, ips, dps, ups, info, db_stat_info)"
				+ "values(?, ?, ?, ?, ?, ?, ?, ?, ?);";
		List<Object> paramList = new ArrayList<Object>(16);
		paramList.add(stat.getTs());
		paramList.add(stat.getResID());
		paramList.add(stat.tps);
		paramList.add(stat.qps);
		paramList.add(stat.ips);
		paramList.add(stat.dps);
		paramList.add(stat.ups);
		paramList.add(stat.standbyInfoListString);
		paramList.add(stat.dbStatListString);
		
		update(sql, paramList);
	}

	@Override
	public List<DatabaseGroupDwStat> getDatabaseGroupDwStatList(DatabaseGroupDwStatFilter filter) {
		ResultSetProcessor<List<DatabaseGroupDwStat>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDwStat>>() {
			@Override
			public List<DatabaseGroupDwStat> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupDwStat> dbGroupDwStatList = new ArrayList<DatabaseGroupDwStat>();
				DatabaseGroupDwStat dbGroupDwStat;
				while (rs.next()) {
					dbGroupDwStat = new DatabaseGroupDwStat();
					dbGroupDwStat.setTs(rs.getLong(1));
					dbGroupDwStat.setResID(rs.getString(2));
					dbGroupDwStat.tps = rs.getLong(3);
					dbGroupDwStat.qps = rs.getLong(4);
					dbGroupDwStat.ips = rs.getLong(5);
					dbGroupDwStat.dps = rs.getLong(6);
					dbGroupDwStat.ups = rs.getLong(7);
					// Column 8 is info, the same value saved from standbyInfoListString.
					dbGroupDwStat.standbyInfoListString = rs.getString(8);
					dbGroupDwStat.dbStatListString = rs.getString(9);
					dbGroupDwStatList.add(dbGroupDwStat);
				}
				return dbGroupDwStatList;
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("select ts, gid, tps, qps, ips, dps, ups, info, db_stat_info"
				+ " from dem.dma_database_group_dw_stat");
		sql.append(" where true");

		List<Object> paramList = new ArrayList<Object>();
		applyDatabaseGrouoDwStatFilter(sql, filter, paramList);

		sql.append(" order by ts");
		return select(sql.toString(), paramList, rsProcessor);
	}

	private void applyDatabaseGrouoDwStatFilter(StringBuilder sql, DatabaseGroupDwStatFilter filter,
			List<Object> paramList) {
		if (filter != null) {
			if (StringUtil.isNotEmpty(filter.getResId())) {
				sql.append(" and gid = ?");
				paramList.add(filter.getResId());
			}
			if (filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST) {
				sql.append(" and ts = (select max(ts) from dem.dma_database_group_dw_stat where db_id = ?)");
				paramList.add(filter.getResId());
			}
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ?");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ?");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}
	
	@Override
	public long getDatabaseGroupSqlLogIncrementTs(String gid) {
		String sql = "select max(start_time) from dem.dma_database_group_dpc_sql where gid = ?;";
		ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
			@Override
			public Long process(ResultSet rs) throws SQLException {
				// An aggregate max returns one row even when no rows match, and getLong reads SQL
				// NULL as 0, so a gid with no rows gives 0 either way.
				return rs.next() ? rs.getLong(1): 0L;
			}
		};
		// The cast unboxes the Long that rsp always returns, so it cannot be null.
		return (long) this.select(sql.toString(), Arrays.asList(new Object[] { gid }), rsp);
	}

	@Override
	public void saveDatabaseGroupDpcSql(List<DatabaseGroupDpcSql> sqlList) {
		// One Object[] per entry, in the parameter order of the stored procedure call.
		List<Object[]> param_rows = new ArrayList<Object[]>();
		for (DatabaseGroupDpcSql dpcSql : sqlList) {
			List<Object> paramList = new ArrayList<Object>();
			paramList.add(dpcSql.resId);
			paramList.add(dpcSql.startTime);
			paramList.add(dpcSql.sqlMd5);
			paramList.add(dpcSql.timeUsed);
			paramList.add(dpcSql.ecptCode);
			paramList.add(dpcSql.logicRead);
			paramList.add(dpcSql.phyRead);
			paramList.add(dpcSql.affectedRows);
			paramList.add(dpcSql.commandType);
			paramList.add(dpcSql.getTs());
			paramList.add(dpcSql.sessId);
			paramList.add(dpcSql.trxId);
			paramList.add(dpcSql.sqlParams);
			
			paramList.add(dpcSql.topSqlText);
			paramList.add(dpcSql.sessInfo);
			param_rows.add(paramList.toArray());
		}
		// The guard comes after the loop, so an empty sqlList skips the batch call, but a null
		// sqlList still fails in the loop.
		if(param_rows.size() == 0) {
			return;
		}
		// The 15 placeholders must match the number and order of the values added per row above.
		String sql = "call DEM.SAVE_DMA_DATABASE_GROUP_DPC_SQL(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		executeBatch(sql, param_rows);
	}

	@Override
	public List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlSlow(DatabaseGroupDpcSqlFilter filter,
			long pageSize, long pageNum) {
		ResultSetProcessor<List<DatabaseGroupDpcSql>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDpcSql>>() {
			@Override
			public List<DatabaseGroupDpcSql> process(ResultSet rs) throws SQLException {
				Map<String, DatabaseGroupDpcSql> map = new HashMap<String, DatabaseGroupDpcSql>();
				while (rs.next()) {
					int columnIndex = 1;
					String sqlmd5 = rs.getString(columnIndex++);
					long execTime = rs.getLong(columnIndex++);
					// Rows come in descending EXEC_TIME order, so the first row seen for an sqlmd5
					// is normally its slowest run and later rows for it are skipped; a row with an
					// equal time replaces the earlier entry.
					if(map.containsKey(sqlmd5) && map.get(sqlmd5).timeUsed > execTime) {
						continue;
					}
					DatabaseGroupDpcSql sql = new DatabaseGroupDpcSql();
					sql.timeUsed = execTime;
					sql.id = rs.getLong(columnIndex++);
					sql.startTime = rs.getLong(columnIndex++);
					sql.topSqlText = rs.getString(columnIndex++);
					sql.sessInfo = rs.getString(columnIndex++);
					map.put(sqlmd5, sql);
					// Stops once pageSize distinct sqlmd5 keys are held; a pageSize of 0 or less
					// never matches, so all rows up to the 10000 cap are read.
					if(map.size() == pageSize) {
						break;
					}
				}
				// HashMap order is arbitrary, so the list is sorted again below by timeUsed,
				// slowest first.
				List<DatabaseGroupDpcSql> sqlList = new ArrayList<DatabaseGroupDpcSql>();
				for (Map.Entry<String, DatabaseGroupDpcSql> entry : map.entrySet()) {
					sqlList.add(entry.getValue());
				}
				Collections.sort(sqlList, new Comparator<DatabaseGroupDpcSql>() {
					@Override
					public int compare(DatabaseGroupDpcSql o1, DatabaseGroupDpcSql o2) {
						// The long difference is cast to int, so two timeUsed values more than
						// about 2.1 billion apart can wrap and give the wrong sign.
						return (int) (o2.timeUsed - o1.timeUsed);
					}
				});
				return sqlList;
			}
		};

		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		// TOP 10000 bounds how many rows the processor scans before grouping by sqlmd5; pageNum is
		// not used by this query.
		sql.append("SELECT TOP 10000 a.sqlmd5, a.EXEC_TIME, a.ID, a.START_TIME, b.sql_text, b.sess_info");
		sql.append(" from dem.dma_database_group_dpc_sql a");
		sql.append(" left join dem.dma_database_group_dpc_sql_info b on a.id = b.id");
		sql.append(" where true");
		// The major filter adds its own bound values to paramList while returning clause text, so
		// it must run before select is called.
		sql.append(applyDatabaseGroupDpcSqlMajorFilter(paramList, filter));
		sql.append(" order by a.EXEC_TIME desc");
		sql.append(";");
		
		return select(sql.toString(), paramList, rsProcessor);
	}

	@Override
	public List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlHighFreq(DatabaseGroupDpcSqlFilter filter,
			long pageSize, long pageNum) {
		ResultSetProcessor<List<DatabaseGroupDpcSql>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDpcSql>>() {
			@Override
			public List<DatabaseGroupDpcSql> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupDpcSql> dbSqlList = new ArrayList<DatabaseGroupDpcSql>();
				DatabaseGroupDpcSql sql;
				while (rs.next()) {
					sql = new DatabaseGroupDpcSql();
					int columnIndex = 1;
					sql.id = rs.getLong(columnIndex++);
					sql.startTime = rs.getLong(columnIndex++);
					sql.topSqlText = rs.getString(columnIndex++);
					sql.count = rs.getLong(columnIndex++);
					sql.sessInfo = rs.getString(columnIndex++);
					dbSqlList.add(sql);
				}
				return dbSqlList;
			}
		};

		// paging clause for TOP: "offset, count"
		String topStr = "";
		if (pageSize > 0 && pageNum > 0) {
			// Example: pageSize 20, pageNum 3 gives "40, 20", which skips 40 groups and returns
			// 20. If either value is 0 or less, topStr stays empty and no paging is applied.
			topStr = new StringBuilder("").append((pageSize * (pageNum - 1))).append(", ").append(pageSize).toString();
		}

		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		// Each result row stands for one sqlmd5 group: its highest id, its latest start time, the
		// execution count and that row's text.
		sql.append("select max_id, max_st, b.sql_text, cnt, b.sess_info");
		sql.append(" from (");
		// With an empty topStr this emits "SELECT TOP  sqlmd5", so the subquery's column list
		// follows TOP directly.
		sql.append(new StringBuilder("SELECT TOP ").append(topStr).toString());
		sql.append(" sqlmd5, count(1) cnt, max(a.id) max_id, max(a.start_time) max_st");
		sql.append(" from dem.dma_database_group_dpc_sql a where TRUE");
		// The filter conditions go inside the subquery, so they limit which rows are counted
		// before grouping.
		sql.append(applyDatabaseGroupDpcSqlMajorFilter(paramList, filter));
		// Paging is applied inside the subquery, to groups ordered by count. The outer select has
		// no order by, so the order of the returned rows is up to the database.
		sql.append(" group by a.sqlmd5 order by cnt desc");
		sql.append(") sql");
		// Joins on max(a.id), so each group shows the text and session info of its highest id row,
		// which may not be the row with the latest start_time.
		sql.append(" left join dem.dma_database_group_dpc_sql_info b on sql.max_id = b.id");
		sql.append(" where true");

		return select(sql.toString(), paramList, rsProcessor);
	}

    @Override
    public List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlAffectedRows(DatabaseGroupDpcSqlFilter filter, long pageSize, long pageNum) {
        // The processor builds one page of distinct statements, keyed by sqlmd5, each holding its
        // highest affected-row count, and returns them sorted from highest to lowest.
        ResultSetProcessor<List<DatabaseGroupDpcSql>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDpcSql>>() {
            @Override
            public List<DatabaseGroupDpcSql> process(ResultSet rs) throws SQLException {
                Map<String, DatabaseGroupDpcSql> map = new HashMap<String, DatabaseGroupDpcSql>();

                // 按 sqlmd5 去重, 保留数值最大的记录, 直到凑满 pageSize 条
                while (rs.next()) {
                    int columnIndex = 1;
                    String sqlmd5 = rs.getString(columnIndex++);
                    int affectedRows = rs.getInt(columnIndex++);
                    // Rows arrive in descending order, so the first row for a given sqlmd5 already
                    // holds its maximum. Later rows are skipped only when they are strictly
                    // smaller. An equal later row replaces the stored one, so the kept id, start
                    // time and text come from the last tied row read.
                    if (map.containsKey(sqlmd5) && map.get(sqlmd5).affectedRows > affectedRows) {
                        continue;
                    }

                    DatabaseGroupDpcSql sql = new DatabaseGroupDpcSql();
                    sql.affectedRows = affectedRows;
                    sql.id = rs.getLong(columnIndex++);
                    sql.startTime = rs.getLong(columnIndex++);
                    sql.topSqlText = rs.getString(columnIndex++);
                    sql.sessInfo = rs.getString(columnIndex++);
                    map.put(sqlmd5, sql);

                    // The read stops once pageSize distinct sqlmd5 values have been collected. If
                    // pageSize is zero or negative, the size never matches and every returned row
                    // is read. For example, with pageSize 10, reading stops at the tenth distinct
                    // sqlmd5, however many duplicates came before it.
                    if (map.size() == pageSize) {
                        break;
                    }
                }

                // A HashMap does not keep the database order, so the values are sorted again
                // below, highest count first.
                List<DatabaseGroupDpcSql> sqlList = new ArrayList<DatabaseGroupDpcSql>();
                for (Map.Entry<String, DatabaseGroupDpcSql> entry : map.entrySet()) {
                    sqlList.add(entry.getValue());
                }
                Collections.sort(sqlList, new Comparator<DatabaseGroupDpcSql>() {
                    @Override
                    public int compare(DatabaseGroupDpcSql o1, DatabaseGroupDpcSql o2) {
                        return o2.affectedRows - o1.affectedRows;
                    }
                });
                return sqlList;
            }
        };

        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        // TOP 10000 caps how many rows the processor can see, so the deduplicated page comes only
        // from the 10000 rows with the highest affected-row counts. The column order here must
        // match the positional reads in the processor: md5, value, id, start time, text, session
        // info.
        sql.append("SELECT TOP 10000 a.sqlmd5, a.AFFECTED_ROWS, a.ID, a.START_TIME, b.sql_text, b.sess_info");
        sql.append(" from dem.dma_database_group_dpc_sql a");
        sql.append(" left join dem.dma_database_group_dpc_sql_info b on a.id = b.id" );
        // "where true" lets every optional condition from the filter helper begin with " and "
        // whether or not an earlier condition was added.
        sql.append(" where true");
        // The filter helper appends its placeholders to paramList in the order they appear in the
        // SQL. It must run before any later placeholders are added, or the bound values would
        // shift.
        sql.append(applyDatabaseGroupDpcSqlMajorFilter(paramList, filter));
        sql.append(" and a.AFFECTED_ROWS > 0");
        sql.append(" order by a.AFFECTED_ROWS desc;");

        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlPhyRead(DatabaseGroupDpcSqlFilter filter, long pageSize, long pageNum) {
        ResultSetProcessor<List<DatabaseGroupDpcSql>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDpcSql>>() {
            @Override
            public List<DatabaseGroupDpcSql> process(ResultSet rs) throws SQLException {
                Map<String, DatabaseGroupDpcSql> map = new HashMap<String, DatabaseGroupDpcSql>();

                while (rs.next()) {
                    int columnIndex = 1;
                    String sqlmd5 = rs.getString(columnIndex++);
                    long phyRead = rs.getLong(columnIndex++);
                    // Same rule as for affected rows. Rows come in descending PHY_READ order, a
                    // smaller value for a known sqlmd5 is skipped, and an equal value replaces the
                    // stored record.
                    if (map.containsKey(sqlmd5) && map.get(sqlmd5).phyRead > phyRead) {
                        continue;
                    }

                    DatabaseGroupDpcSql sql = new DatabaseGroupDpcSql();
                    sql.phyRead = phyRead;
                    sql.id = rs.getLong(columnIndex++);
                    sql.startTime = rs.getLong(columnIndex++);
                    sql.topSqlText = rs.getString(columnIndex++);
                    sql.sessInfo = rs.getString(columnIndex++);
                    map.put(sqlmd5, sql);

                    // Stops after pageSize distinct statements. A non-positive pageSize never
                    // stops early.
                    if (map.size() == pageSize) {
                        break;
                    }
                }

                List<DatabaseGroupDpcSql> sqlList = new ArrayList<DatabaseGroupDpcSql>();
                for (Map.Entry<String, DatabaseGroupDpcSql> entry : map.entrySet()) {
                    sqlList.add(entry.getValue());
                }
                Collections.sort(sqlList, new Comparator<DatabaseGroupDpcSql>() {
                    @Override
                    public int compare(DatabaseGroupDpcSql o1, DatabaseGroupDpcSql o2) {
                        return Long.compare(o2.phyRead, o1.phyRead);
                    }
                });
                return sqlList;
            }
        };

        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 10000 a.sqlmd5, a.PHY_READ, a.ID, a.START_TIME, b.sql_text, b.sess_info");
        sql.append(" from dem.dma_database_group_dpc_sql a");
        sql.append(" left join dem.dma_database_group_dpc_sql_info b on a.id = b.id" );
        sql.append(" where true");
        sql.append(applyDatabaseGroupDpcSqlMajorFilter(paramList, filter));
        // Rows with zero physical reads are excluded, so statements that never read from disk do
        // not take page slots.
        sql.append(" and a.PHY_READ > 0");
        sql.append(" order by a.PHY_READ desc;");

        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlLogicRead(DatabaseGroupDpcSqlFilter filter, long pageSize, long pageNum) {
        ResultSetProcessor<List<DatabaseGroupDpcSql>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDpcSql>>() {
            @Override
            public List<DatabaseGroupDpcSql> process(ResultSet rs) throws SQLException {
                Map<String, DatabaseGroupDpcSql> map = new HashMap<String, DatabaseGroupDpcSql>();

                while (rs.next()) {
                    int columnIndex = 1;
                    String sqlmd5 = rs.getString(columnIndex++);
                    long logicRead = rs.getLong(columnIndex++);
                    // Same dedup rule, keyed by sqlmd5 on LOGIC_READ. The first row per key is the
                    // largest, and ties are overwritten by the later row.
                    if (map.containsKey(sqlmd5) && map.get(sqlmd5).logicRead > logicRead) {
                        continue;
                    }

                    DatabaseGroupDpcSql sql = new DatabaseGroupDpcSql();
                    sql.logicRead = logicRead;
                    sql.id = rs.getLong(columnIndex++);
                    sql.startTime = rs.getLong(columnIndex++);
                    sql.topSqlText = rs.getString(columnIndex++);
                    sql.sessInfo = rs.getString(columnIndex++);
                    map.put(sqlmd5, sql);

                    // Stops after pageSize distinct statements. A non-positive pageSize never
                    // stops early.
                    if (map.size() == pageSize) {
                        break;
                    }
                }

                List<DatabaseGroupDpcSql> sqlList = new ArrayList<DatabaseGroupDpcSql>();
                for (Map.Entry<String, DatabaseGroupDpcSql> entry : map.entrySet()) {
                    sqlList.add(entry.getValue());
                }
                Collections.sort(sqlList, new Comparator<DatabaseGroupDpcSql>() {
                    @Override
                    public int compare(DatabaseGroupDpcSql o1, DatabaseGroupDpcSql o2) {
                        return Long.compare(o2.logicRead, o1.logicRead);
                    }
                });
                return sqlList;
            }
        };

        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 10000 a.sqlmd5, a.LOGIC_READ, a.ID, a.START_TIME, b.sql_text, b.sess_info");
        sql.append(" from dem.dma_database_group_dpc_sql a");
        sql.append(" left join dem.dma_database_group_dpc_sql_info b on a.id = b.id" );
        sql.append(" where true");
        sql.append(applyDatabaseGroupDpcSqlMajorFilter(paramList, filter));
        // Only statements with at least one logical read are ranked.
        sql.append(" and a.LOGIC_READ > 0");
        sql.append(" order by a.LOGIC_READ desc;");

        return select(sql.toString(), paramList, rsProcessor);
    }

    /**
     * dpc sql 的过滤条件, filter 可以为空
     *
     * @param paramList
     * @param filter
     */
    private String applyDatabaseGroupDpcSqlMajorFilter(List<Object> paramList, DatabaseGroupDpcSqlFilter filter) {
        StringBuilder sql = new StringBuilder(32);
        if (filter != null) {
            // The resource id is matched against column gid of alias a, so callers must alias the
            // filtered table as a.
            if (StringUtil.isNotEmpty(filter.getResId())) {
                sql.append(" and a.gid = ?");
                paramList.add(filter.getResId());
            }
            // The time range is applied only when both ends are positive. One bound alone is
            // ignored. The bounds are inclusive on start_time. The start value is added before the
            // end value to match the placeholder order.
            if (filter.getStartTime()>0 && filter.getEndTime()>0) {
                sql.append(" and a.start_time >= ? and a.start_time <= ?");
                paramList.add(filter.getStartTime());
                paramList.add(filter.getEndTime());
            }
        }
        return sql.toString();
    }

    /**
     * 保存dpc的插件执行计划频率
     *
     * @param sqlPlanList
     */
    @Override
    public void saveDatabaseGroupDpcSqlPlan(List<DatabaseGroupDpcSqlPlan> sqlPlanList) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO DEM.DMA_DATABASE_GROUP_DPC_SQL_PLAN(GID, TS, SQL_ID, COUNT, SQL_TEXT)");
        sql.append(" VALUES(?, ?, ?, ?, ?); ");

        List<Object[]> param_rows = new ArrayList<Object[]>();
        for(DatabaseGroupDpcSqlPlan dpcSqlPlan : sqlPlanList){
            List<Object> paramList = new ArrayList<Object>();
            // The values are added in the column order GID, TS, SQL_ID, COUNT, SQL_TEXT of the
            // INSERT above.
            paramList.add(dpcSqlPlan.resId);
            paramList.add(dpcSqlPlan.ts);
            paramList.add(dpcSqlPlan.sqlId);
            paramList.add(dpcSqlPlan.count);
            paramList.add(dpcSqlPlan.sqlText);

            param_rows.add(paramList.toArray());
        }

        // A batch is sent only when there is at least one row, so an empty input list causes no
        // database call.
        if (param_rows.size() == 0){
            return;
        }
        executeBatch(sql.toString(), param_rows);
    }

    /**
     * 描述 获取执行计划中，高频sql top n
     * @param filter
     * @param pageSize
     * @param pageNum
     */
    @Override
    public List<DatabaseGroupDpcSqlPlan> getDatabaseGroupDpcSqlPlanHighFreq(DatabaseGroupDpcSqlPlanFilter filter, long pageSize, long pageNum) {
        ResultSetProcessor<List<DatabaseGroupDpcSqlPlan>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDpcSqlPlan>>() {
            @Override
            public List<DatabaseGroupDpcSqlPlan> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupDpcSqlPlan> sqlPlanList = new ArrayList<DatabaseGroupDpcSqlPlan>();
                while (rs.next()) {
                    DatabaseGroupDpcSqlPlan sqlPlan = new DatabaseGroupDpcSqlPlan();
                    int columnIndex = 1;
                    // The read order follows the select list: max_ts, sql_id, count, sql_text.
                    sqlPlan.ts = rs.getLong(columnIndex++);
                    sqlPlan.sqlId = rs.getInt(columnIndex++);
                    sqlPlan.count = rs.getLong(columnIndex++);
                    sqlPlan.sqlText = rs.getString(columnIndex++);
                    sqlPlanList.add(sqlPlan);
                }

                return sqlPlanList;
            }
        };

        String topStr = "";
        // When both values are positive, topStr becomes "offset, count" for TOP. For example,
        // pageSize 20 and pageNum 3 give "40, 20": skip 40 rows and return 20.
        if(pageSize > 0 && pageNum > 0){
            topStr = new StringBuilder(String.valueOf(pageSize*(pageNum - 1))).append(", ").append(pageSize).toString();
        }

        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append(new StringBuilder("select top ").append(topStr).toString());
        sql.append(" max_ts, sql_id, count, sql_text");
        sql.append(" from dem.dma_database_group_dpc_sql_plan plan, ");
        // The subquery finds the latest ts among plan rows that pass the filter. The outer query
        // then returns every plan row stamped with that exact ts, so the result is a single
        // snapshot ordered by count.
        sql.append(" ( select max(ts) max_ts from dem.dma_database_group_dpc_sql_plan a where true");
        // Filter conditions are placed inside the subquery, where alias a is defined, and their
        // parameters are the only ones bound.
        sql.append(applyDatabaseGroupDpcSqlPlanMajorFilter(paramList, filter));
        sql.append(" ) mts");
        sql.append(" where plan.ts = mts.max_ts");
        sql.append(" order by count desc");

        return select(sql.toString(), paramList, rsProcessor);
    }

    /**
     * 插件执行计划的过滤条件, filter 可以为空
     *
     * @param paramList
     * @param filter
     */
    private String applyDatabaseGroupDpcSqlPlanMajorFilter(List<Object> paramList, DatabaseGroupDpcSqlPlanFilter filter) {
        StringBuilder sql = new StringBuilder(32);
        if (filter != null) {
            if (StringUtil.isNotEmpty(filter.getResId())) {
                sql.append(" and a.gid = ?");
                paramList.add(filter.getResId());
            }
            if (filter.getStartTime()>0 && filter.getEndTime()>0) {
                // Same rule as the dpc sql filter, but applied to column ts. Both bounds must be
                // positive, and the range is inclusive.
                sql.append(" and a.ts >= ? and a.ts <= ?");
                paramList.add(filter.getStartTime());
                paramList.add(filter.getEndTime());
            }
        }
        return sql.toString();
    }

    /**
     * 保存dpc的会话数据
     *
     * @param sessList
     */
    @Override
    public void saveDatabaseGroupDpcSessionList(List<DatabaseGroupDpcSession> sessList) {
        // The 30 columns and 30 placeholders correspond one-to-one with the array built for each
        // session below. Adding a column means changing all three together in the same position.
        String sql = "insert into dem.dma_database_group_dpc_session(ts, gid, db_id, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname,state,sess_interval,sess_count, net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt,del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt,dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        List<Object[]> paramList = new ArrayList<Object[]>();
        for (DatabaseGroupDpcSession sess : sessList) {
            // dbSymbol is stored as its JSON text in db_symbol, the last column.
            paramList.add(new Object[] {sess.getTs(), sess.getGid(), sess.getDbId(), sess.getSessId(), sess.getSqlText(),
                    sess.getCreateTime(), sess.getUserName(), sess.getClntIp(), sess.getClntHost(), sess.getAppName(), sess.getState(),
                    sess.getSessInterval(), sess.getSessCount(), sess.getNetBytesR(), sess.getNetBytesS(), sess.getSelSqlCnt(),
                    sess.getInsSqlCnt(), sess.getDelSqlCnt(), sess.getUpdSqlCnt(), sess.getDdlSqlCnt(), sess.getSelInPlCnt(),
                    sess.getInsInPlCnt(), sess.getDelInPlCnt(),sess.getUpdInPlCnt(), sess.getDynExecCnt(), sess.getRuntimeObjSizeCnt(), sess.getIoWaitTime(), sess.getTabScanCnt(), sess.getHashJoinCnt(), JsonUtil.toJson(sess.getDbSymbol())});
        }
        this.executeBatch(sql, paramList);
    }

    /**
     * 保存dsc的会话数据
     *
     * @param sessList
     */
    @Override
    public void saveDatabaseGroupDscSessionList(List<DatabaseGroupDscSession> sessList) {
        // Same column layout as the dpc session insert, written to the dsc table. The array order
        // below must follow this column list.
        String sql = "insert into dem.dma_database_group_dsc_session(ts, gid, db_id, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname,state,sess_interval,sess_count, net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt,del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt,dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        List<Object[]> paramList = new ArrayList<Object[]>();
        for (DatabaseGroupDscSession sess : sessList) {
            paramList.add(new Object[] {sess.getTs(), sess.getGid(), sess.getDbId(), sess.getSessId(), sess.getSqlText(),
                    sess.getCreateTime(), sess.getUserName(), sess.getClntIp(), sess.getClntHost(), sess.getAppName(), sess.getState(),
                    sess.getSessInterval(), sess.getSessCount(), sess.getNetBytesR(), sess.getNetBytesS(), sess.getSelSqlCnt(),
                    sess.getInsSqlCnt(), sess.getDelSqlCnt(), sess.getUpdSqlCnt(), sess.getDdlSqlCnt(), sess.getSelInPlCnt(),
                    sess.getInsInPlCnt(), sess.getDelInPlCnt(),sess.getUpdInPlCnt(), sess.getDynExecCnt(), sess.getRuntimeObjSizeCnt(), sess.getIoWaitTime(), sess.getTabScanCnt(), sess.getHashJoinCnt(), JsonUtil.toJson(sess.getDbSymbol())});
        }
        this.executeBatch(sql, paramList);
    }

    /**
     * 保存mpp的会话数据
     *
     * @param sessList
     */
    @Override
    public void saveDatabaseGroupMppSessionList(List<DatabaseGroupMppSession> sessList) {
        // Same column layout as the dpc session insert, written to the mpp table. The array order
        // below must follow this column list.
        String sql = "insert into dem.dma_database_group_mpp_session(ts, gid, db_id, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname,state,sess_interval,sess_count, net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt,del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt,dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        List<Object[]> paramList = new ArrayList<Object[]>();
        for (DatabaseGroupMppSession sess : sessList) {
            paramList.add(new Object[] {sess.getTs(), sess.getGid(), sess.getDbId(), sess.getSessId(), sess.getSqlText(),
                    sess.getCreateTime(), sess.getUserName(), sess.getClntIp(), sess.getClntHost(), sess.getAppName(), sess.getState(),
                    sess.getSessInterval(), sess.getSessCount(), sess.getNetBytesR(), sess.getNetBytesS(), sess.getSelSqlCnt(),
                    sess.getInsSqlCnt(), sess.getDelSqlCnt(), sess.getUpdSqlCnt(), sess.getDdlSqlCnt(), sess.getSelInPlCnt(),
                    sess.getInsInPlCnt(), sess.getDelInPlCnt(),sess.getUpdInPlCnt(), sess.getDynExecCnt(), sess.getRuntimeObjSizeCnt(), sess.getIoWaitTime(), sess.getTabScanCnt(), sess.getHashJoinCnt(), JsonUtil.toJson(sess.getDbSymbol())});
        }
        this.executeBatch(sql, paramList);
    }

	@Override
	public void saveDatabaseGroupRwSessionList(List<DatabaseGroupRwSession> sessList) {
		// There are 30 columns and 30 placeholders. The Object[] built below must list its values
		// in exactly this column order, because binding is positional.
		String sql = "insert into dem.dma_database_group_rw_session(ts, gid, db_id, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname,state," + 
		         "sess_interval," + 
				 "sess_count, net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt," + 
		         "del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt," + 
		         "dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol) values" +
		         "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		List<Object[]> paramList = new ArrayList<>();
		for (DatabaseGroupRwSession sess : sessList) {
			// Values are placed in the column order of the insert above. db_symbol is written as
			// JSON text so the list queries can parse it back.
			paramList.add(new Object[] { 
					sess.getTs(), sess.getGid(), sess.getDbId(), sess.getSessId(), sess.getSqlText(), sess.getCreateTime(),
					sess.getUserName(), sess.getClntIp(), sess.getClntHost(), sess.getAppName(), sess.getState(),
		                        sess.getSessInterval(),
		                        sess.getSessCount(),  sess.getNetBytesR(),
					sess.getNetBytesS(), sess.getSelSqlCnt(), sess.getInsSqlCnt(), sess.getDelSqlCnt(),
					sess.getUpdSqlCnt(), sess.getDdlSqlCnt(), sess.getSelInPlCnt(), sess.getInsInPlCnt(),
					sess.getDelInPlCnt(), sess.getUpdInPlCnt(), sess.getDynExecCnt(), sess.getRuntimeObjSizeCnt(),
						sess.getIoWaitTime(), sess.getTabScanCnt(), sess.getHashJoinCnt(), 
						 JsonUtil.toJson(sess.getDbSymbol())				
			});
		}
		// All rows go in one batch call using the shared statement text.
		executeBatch(sql, paramList);
	}

	@Override
	public void saveDatabaseGroupDwSessionList(List<DatabaseGroupDwSession> sessList) {
		// There are 30 columns and 30 placeholders, bound by position. The array below must keep
		// this same order.
		String sql = "insert into dem.dma_database_group_dw_session(ts, gid, db_id, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname,state," + 
		         "sess_interval," + 
				 "sess_count, net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt," + 
		         "del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt," + 
		         "dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol) values" +
		         "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		List<Object[]> paramList = new ArrayList<>();
		for (DatabaseGroupDwSession sess : sessList) {
			// The order of values must match the column list. The symbol is serialized to JSON for
			// the db_symbol column.
			paramList.add(new Object[] { 
					sess.getTs(), sess.getGid(), sess.getDbId(), sess.getSessId(), sess.getSqlText(), sess.getCreateTime(),
					sess.getUserName(), sess.getClntIp(), sess.getClntHost(), sess.getAppName(), sess.getState(),
		                        sess.getSessInterval(),
		                        sess.getSessCount(), sess.getNetBytesR(),
					sess.getNetBytesS(), sess.getSelSqlCnt(), sess.getInsSqlCnt(), sess.getDelSqlCnt(),
					sess.getUpdSqlCnt(), sess.getDdlSqlCnt(), 
					sess.getSelInPlCnt(), sess.getInsInPlCnt(),
					sess.getDelInPlCnt(), sess.getUpdInPlCnt(), sess.getDynExecCnt(), sess.getRuntimeObjSizeCnt(),
						 sess.getIoWaitTime(), sess.getTabScanCnt(), sess.getHashJoinCnt(), 
						 JsonUtil.toJson(sess.getDbSymbol())				
			});
		}
		// All rows are sent in a single batch using the shared statement text.
		executeBatch(sql, paramList);
	}


	@Override
	public List<DatabaseGroupDpcSession> getDatabaseGroupDpcSessionStat(DatabaseGroupDpcSessionFilter filter) {
		List<Object> paramList = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		// The inner query takes one row per (ts, db_id): the largest sess_count as the total, and
		// the row count as active sessions. The outer query then sums those per ts. For example,
		// two databases at one ts with max counts 10 and 5 and with 3 and 2 rows give 15 total and
		// 5 active.
		sql.append("select sess.ts, sum(sess.sess_total), sum(sess.sess_active) from (");
		sql.append(" select ts, db_id, max(sess_count) as sess_total, count(1) as sess_active from dem.dma_database_group_dpc_session");
		sql.append(" where gid = ?");
		paramList.add(filter.getResId());
		// A positive "last" means a window ending now: ts >= now - last, in milliseconds. It takes
		// priority over the start and end dates. The dates apply only when both are non-empty.
		// With neither, there is no time bound.
		if (filter.getLast() > 0) {
			sql.append(" and ts >= ?");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			sql.append(" and ts >= ? and ts <= ?");
			paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		}
		sql.append(" group by ts, db_id ) sess");
		sql.append(" group by sess.ts order by sess.ts asc;");

		// Each result row becomes one time-series point: ts, summed total sessions, and summed
		// active sessions, read in select order.
		TimeSeriesResultSetProcessor<DatabaseGroupDpcSession> rsp = new TimeSeriesResultSetProcessor<DatabaseGroupDpcSession>(filter) {
			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {
				DatabaseGroupDpcSession session = new DatabaseGroupDpcSession();
				int index = 1;
				session.setTs(rs.getLong(index++));
				session.setSessCount(rs.getLong(index++));
				session.setActiveSessCount(rs.getLong(index++));
				return session;
			}
		};
		return select(sql.toString(), paramList.toArray(), rsp);
	}

	@Override
	public long getDatabaseGroupDpcSessionCount(DatabaseGroupDpcSessionFilter filter) {
		// The count is the size of the full unpaged list, so it loads every matching row. It
		// follows the same snapshot and ACTIVE-state rules as the list.
		return getDatabaseGroupDpcSessionList(filter, 0, 0).size();
	}

	@Override
	public List<DatabaseGroupDpcSession> getDatabaseGroupDpcSessionList(DatabaseGroupDpcSessionFilter filter, long pageSize, long pageNum) {
		List<Object> paramList = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		if (pageSize > 0 && pageNum > 0) {
			// Paging is pageSize rows after an offset of pageSize * (pageNum - 1); for example,
			// pageSize 20 and pageNum 3 give "top 40, 20", i.e. rows 41 to 60. A zero or negative
			// value in either argument drops paging and returns every matching row.
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		sql.append(" gid, ts, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname, sess_interval,");
		sql.append(" net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt, del_sql_cnt, upd_sql_cnt, ddl_sql_cnt,");
		sql.append(" sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt, dyn_exec_cnt,");
		sql.append(" runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol");
		sql.append(" from dem.dma_database_group_dpc_session where gid = ?");
		paramList.add(filter.getResId());
		if (filter.getTs() > 0) {
			sql.append(" and ts = ?");
			paramList.add(filter.getTs());
		} else {
			// With no explicit ts, the list shows the newest snapshot for this group inside the
			// time window. Only rows whose state is not null are considered, so a later snapshot
			// that has no state values cannot be picked. This parameter is the group id a second
			// time, for the subquery's own gid placeholder.
			sql.append(" and ts = ( select max(ts) from dem.dma_database_group_dpc_session where gid = ?");
			paramList.add(filter.getResId());
			// The window limits only the max(ts) search, so the chosen snapshot is the newest one
			// inside it.
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ? ");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ? ");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
			sql.append(" and state is not null )");
		}
		// The ACTIVE filter applies to the outer query in both branches, so an explicit ts still
		// returns only active sessions.
		sql.append(" and state = 'ACTIVE'");
		ResultSetProcessor<List<DatabaseGroupDpcSession>> rsp = new ResultSetProcessor<List<DatabaseGroupDpcSession>>() {
			@Override
			public List<DatabaseGroupDpcSession> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupDpcSession> list = new ArrayList<>();
				while (rs.next()) {
					int columnIndex = 1;
					DatabaseGroupDpcSession sess = new DatabaseGroupDpcSession();
					// Column 1 of the select list is gid, and it is read into the DbId field.
					// Every later read depends on the exact column order of the select above.
					sess.setDbId(rs.getString(columnIndex++));
					sess.setTs(rs.getLong(columnIndex++));
					sess.setSessId(rs.getString(columnIndex++));
					sess.setSqlText(rs.getString(columnIndex++));
					sess.setCreateTime(rs.getString(columnIndex++));
					sess.setUserName(rs.getString(columnIndex++));
					sess.setClntIp(rs.getString(columnIndex++));
					sess.setClntHost(rs.getString(columnIndex++));
					sess.setAppName(rs.getString(columnIndex++));
					sess.setSessInterval(rs.getLong(columnIndex++));
					sess.setNetBytesR(rs.getLong(columnIndex++));
					sess.setNetBytesS(rs.getLong(columnIndex++));
					sess.setSelSqlCnt(rs.getLong(columnIndex++));
					sess.setInsSqlCnt(rs.getLong(columnIndex++));
					sess.setDelSqlCnt(rs.getLong(columnIndex++));
					sess.setUpdSqlCnt(rs.getLong(columnIndex++));
					sess.setDdlSqlCnt(rs.getLong(columnIndex++));
					sess.setSelInPlCnt(rs.getLong(columnIndex++));
					sess.setInsInPlCnt(rs.getLong(columnIndex++));
					sess.setDelInPlCnt(rs.getLong(columnIndex++));
					sess.setUpdInPlCnt(rs.getLong(columnIndex++));
					sess.setDynExecCnt(rs.getLong(columnIndex++));
					sess.setRuntimeObjSizeCnt(rs.getLong(columnIndex++));
					sess.setIoWaitTime(rs.getLong(columnIndex++));
					sess.setTabScanCnt(rs.getLong(columnIndex++));
					sess.setHashJoinCnt(rs.getLong(columnIndex++));
					// db_symbol is stored as JSON text by the save methods, so it is parsed back
					// into a DatabaseSymbol here.
					sess.setDbSymbol(JsonUtil.fromJson(rs.getString(columnIndex++),DatabaseSymbol.class));
					list.add(sess);
				}
				return list;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public List<DatabaseGroupDscSession> getDatabaseGroupDscSessionStat(DatabaseGroupDscSessionFilter filter) {
		List<Object> paramList = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		// The inner query groups by ts and db_id even though db_id is not selected. The outer
		// query sums the per-database max and row counts for each ts, in ascending ts order.
		sql.append("select sess.ts, sum(sess.sess_total), sum(sess.sess_active) from (");
		sql.append(" select ts, max(sess_count) as sess_total, count(1) as sess_active from dem.dma_database_group_dsc_session");
		sql.append(" where gid = ?");
		paramList.add(filter.getResId());
		// This uses the same window precedence as the DPC stat: "last" first, then the date pair
		// only when both dates are set, otherwise no bound.
		if (filter.getLast() > 0) {
			sql.append(" and ts >= ?");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			sql.append(" and ts >= ? and ts <= ?");
			paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		}
		sql.append(" group by ts, db_id ) sess");
		sql.append(" group by sess.ts order by sess.ts asc;");

		// Each row maps to a point of ts, total sessions, and active sessions.
		TimeSeriesResultSetProcessor<DatabaseGroupDscSession> rsp = new TimeSeriesResultSetProcessor<DatabaseGroupDscSession>(filter) {
			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {
				DatabaseGroupDscSession session = new DatabaseGroupDscSession();
				int index = 1;
				session.setTs(rs.getLong(index++));
				session.setSessCount(rs.getLong(index++));
				session.setActiveSessCount(rs.getLong(index++));
				return session;
			}
		};
		return select(sql.toString(), paramList.toArray(), rsp);
	}

	@Override
	public long getDatabaseGroupDscSessionCount(DatabaseGroupDscSessionFilter filter) {
		// The count loads the whole unpaged list and returns its size, so it matches the list's
		// snapshot and ACTIVE filtering exactly.
		return getDatabaseGroupDscSessionList(filter, 0, 0).size();
	}

	@Override
	public List<DatabaseGroupDscSession> getDatabaseGroupDscSessionList(DatabaseGroupDscSessionFilter filter, long pageSize, long pageNum) {
		List<Object> paramList = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		if (pageSize > 0 && pageNum > 0) {
			// Same paging rule as the DPC list: pageSize 20 and pageNum 3 produce "top 40, 20",
			// and a value of 0 in either argument returns all rows.
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		sql.append(" gid, ts, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname, sess_interval,");
		sql.append(" net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt, del_sql_cnt, upd_sql_cnt, ddl_sql_cnt,");
		sql.append(" sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt, dyn_exec_cnt,");
		sql.append(" runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol");
		sql.append(" from dem.dma_database_group_dsc_session where gid = ?");
		paramList.add(filter.getResId());
		if (filter.getTs() > 0) {
			sql.append(" and ts = ?");
			paramList.add(filter.getTs());
		} else {
			// With no explicit ts, the newest snapshot in the window is chosen, using only rows
			// that have a state. The gid is bound again here for the subquery's placeholder.
			sql.append(" and ts = ( select max(ts) from dem.dma_database_group_dsc_session where gid = ?");
			paramList.add(filter.getResId());
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ? ");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ? ");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
			sql.append(" and state is not null )");
		}
		sql.append(" and state = 'ACTIVE'");
		ResultSetProcessor<List<DatabaseGroupDscSession>> rsp = new ResultSetProcessor<List<DatabaseGroupDscSession>>() {
			@Override
			public List<DatabaseGroupDscSession> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupDscSession> list = new ArrayList<>();
				while (rs.next()) {
					int columnIndex = 1;
					DatabaseGroupDscSession sess = new DatabaseGroupDscSession();
					// Column 1 is gid and is stored in DbId. The reads must follow the select list
					// order one column at a time.
					sess.setDbId(rs.getString(columnIndex++));
					sess.setTs(rs.getLong(columnIndex++));
					sess.setSessId(rs.getString(columnIndex++));
					sess.setSqlText(rs.getString(columnIndex++));
					sess.setCreateTime(rs.getString(columnIndex++));
					sess.setUserName(rs.getString(columnIndex++));
					sess.setClntIp(rs.getString(columnIndex++));
					sess.setClntHost(rs.getString(columnIndex++));
					sess.setAppName(rs.getString(columnIndex++));
					sess.setSessInterval(rs.getLong(columnIndex++));
					sess.setNetBytesR(rs.getLong(columnIndex++));
					sess.setNetBytesS(rs.getLong(columnIndex++));
					sess.setSelSqlCnt(rs.getLong(columnIndex++));
					sess.setInsSqlCnt(rs.getLong(columnIndex++));
					sess.setDelSqlCnt(rs.getLong(columnIndex++));
					sess.setUpdSqlCnt(rs.getLong(columnIndex++));
					sess.setDdlSqlCnt(rs.getLong(columnIndex++));
					sess.setSelInPlCnt(rs.getLong(columnIndex++));
					sess.setInsInPlCnt(rs.getLong(columnIndex++));
					sess.setDelInPlCnt(rs.getLong(columnIndex++));
					sess.setUpdInPlCnt(rs.getLong(columnIndex++));
					sess.setDynExecCnt(rs.getLong(columnIndex++));
					sess.setRuntimeObjSizeCnt(rs.getLong(columnIndex++));
					sess.setIoWaitTime(rs.getLong(columnIndex++));
					sess.setTabScanCnt(rs.getLong(columnIndex++));
					sess.setHashJoinCnt(rs.getLong(columnIndex++));
					// db_symbol holds JSON written by the save methods, and it is parsed back into
					// a DatabaseSymbol.
					sess.setDbSymbol(JsonUtil.fromJson(rs.getString(columnIndex++),DatabaseSymbol.class));
					list.add(sess);
				}
				return list;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public List<DatabaseGroupMppSession> getDatabaseGroupMppSessionStat(DatabaseGroupMppSessionFilter filter) {
		List<Object> paramList = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		// This follows the same two-level aggregation as the DPC stat: per-database
		// max(sess_count) and row count, then summed per ts.
		sql.append("select sess.ts, sum(sess.sess_total), sum(sess.sess_active) from (");
		sql.append(" select ts, max(sess_count) as sess_total, count(1) as sess_active from dem.dma_database_group_mpp_session");
		sql.append(" where gid = ?");
		paramList.add(filter.getResId());
		// "last" takes priority. The dates need both values in yyyy-MM-dd HH:mm:ss format. If
		// neither condition holds, all timestamps for the group are included.
		if (filter.getLast() > 0) {
			sql.append(" and ts >= ?");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			sql.append(" and ts >= ? and ts <= ?");
			paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		}
		sql.append(" group by ts, db_id ) sess");
		sql.append(" group by sess.ts order by sess.ts asc;");

		// Each row maps to a point of ts, total sessions, and active sessions, in select order.
		TimeSeriesResultSetProcessor<DatabaseGroupMppSession> rsp = new TimeSeriesResultSetProcessor<DatabaseGroupMppSession>(filter) {
			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {
				DatabaseGroupMppSession session = new DatabaseGroupMppSession();
				int index = 1;
				session.setTs(rs.getLong(index++));
				session.setSessCount(rs.getLong(index++));
				session.setActiveSessCount(rs.getLong(index++));
				return session;
			}
		};
		return select(sql.toString(), paramList.toArray(), rsp);
	}

    @Override
    public long getDatabaseGroupMppSessionCount(DatabaseGroupMppSessionFilter filter) {
        // The count is the size of the unpaged list, so it runs the full query and reads every
        // matching row; pageSize and pageNum of 0 turn paging off.
        return getDatabaseGroupMppSessionList(filter, 0, 0).size();
    }

    @Override
    public List<DatabaseGroupMppSession> getDatabaseGroupMppSessionList(DatabaseGroupMppSessionFilter mppSessionFilter, long pageSize, long pageNum) {
        List<Object> paramList = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        if (pageSize > 0 && pageNum > 0) {
            // "top offset, count" form: page 3 of 20 rows gives "top 40, 20", skipping 40 rows and
            // returning rows 41 to 60. Both numbers are concatenated into the SQL text, so they
            // are longs computed here, not bound parameters.
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }
        sql.append(" gid, ts, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname, sess_interval,");
        sql.append(" net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt, del_sql_cnt, upd_sql_cnt, ddl_sql_cnt,");
        sql.append(" sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt, dyn_exec_cnt,");
        sql.append(" runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol");
        sql.append(" from dem.dma_database_group_mpp_session where gid = ?");
        paramList.add(mppSessionFilter.getResId());

        if (mppSessionFilter.getTs() > 0) {
            sql.append(" and ts = ?");
            paramList.add(mppSessionFilter.getTs());
        } else {
            // With no explicit ts, the query picks the newest sampling instant for this gid,
            // limited to the last or start/end window when one is given. The inner "where gid = ?"
            // needs its own resId parameter, so paramList gets the id a second time, keeping
            // placeholders and values in step.
            sql.append(" and ts = ( select max(ts) from dem.dma_database_group_mpp_session where gid = ?");
            paramList.add(mppSessionFilter.getResId());

            // A positive last wins over start/end dates; both dates must be non-empty for the
            // range to apply. With neither, max(ts) is taken over all of this gid's rows.
            if (mppSessionFilter.getLast() > 0) {
                sql.append(" and ts >= ? ");
                // last is subtracted from System.currentTimeMillis(), so it is read as a span in
                // milliseconds back from now.
                paramList.add(System.currentTimeMillis() - mppSessionFilter.getLast());
            } else {
                if (StringUtil.isNotEmpty(mppSessionFilter.getStartDate()) && StringUtil.isNotEmpty(mppSessionFilter.getEndDate())) {
                    sql.append(" and ts >= ? and ts <= ? ");
                    paramList.add(DateUtil.getTime(mppSessionFilter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                    paramList.add(DateUtil.getTime(mppSessionFilter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
                }
            }
            // The subquery closes here, so the window conditions above apply only to choosing
            // max(ts), not to the outer rows. Rows with a null state never decide the latest ts.
            sql.append(" and state is not null )");
        }

        // Only ACTIVE sessions are returned, whether ts came from the filter or from the subquery.
        sql.append(" and state = 'ACTIVE'");

        ResultSetProcessor<List<DatabaseGroupMppSession>> rsp = new ResultSetProcessor<List<DatabaseGroupMppSession>>() {
            @Override
            public List<DatabaseGroupMppSession> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupMppSession> list = new ArrayList<>();
                while (rs.next()) {
                    // Columns are read by position, so this order must match the select list
                    // exactly; adding or moving a column there means changing these reads too.
                    int index = 1;
                    DatabaseGroupMppSession session = new DatabaseGroupMppSession();
                    // The gid column is stored into dbId.
                    session.setDbId(rs.getString(index++));
                    session.setTs(rs.getLong(index++));
                    session.setSessId(rs.getString(index++));
                    session.setSqlText(rs.getString(index++));
                    session.setCreateTime(rs.getString(index++));
                    session.setUserName(rs.getString(index++));
                    session.setClntIp(rs.getString(index++));
                    session.setClntHost(rs.getString(index++));
                    session.setAppName(rs.getString(index++));
                    session.setSessInterval(rs.getLong(index++));
                    session.setNetBytesR(rs.getLong(index++));
                    session.setNetBytesS(rs.getLong(index++));
                    session.setSelSqlCnt(rs.getLong(index++));
                    session.setInsSqlCnt(rs.getLong(index++));
                    session.setDelSqlCnt(rs.getLong(index++));
                    session.setUpdSqlCnt(rs.getLong(index++));
                    session.setDdlSqlCnt(rs.getLong(index++));
                    session.setSelInPlCnt(rs.getLong(index++));
                    session.setInsInPlCnt(rs.getLong(index++));
                    session.setDelInPlCnt(rs.getLong(index++));
                    session.setUpdInPlCnt(rs.getLong(index++));
                    session.setDynExecCnt(rs.getLong(index++));
                    session.setRuntimeObjSizeCnt(rs.getLong(index++));
                    session.setIoWaitTime(rs.getLong(index++));
                    session.setTabScanCnt(rs.getLong(index++));
                    session.setHashJoinCnt(rs.getLong(index++));
                    // db_symbol holds JSON and is parsed into a DatabaseSymbol for each row.
                    session.setDbSymbol(JsonUtil.fromJson(rs.getString(index++),
                            DatabaseSymbol.class));

                    list.add(session);
                }
                return list;
            }
        };

        // The list overload of select is used here; the time-series queries pass
        // paramList.toArray() instead.
        return select(sql.toString(), paramList, rsp);
    }

    @Override
    public List<DatabaseGroupRwSession> getDatabaseGroupRwSessionStat(DatabaseGroupRwSessionFilter filter) {

        List<Object> paramList = new ArrayList<>();

        StringBuilder sql = new StringBuilder();

        // Inner query: for each (ts, db_id), max(sess_count) is taken as the total and the row
        // count as the active sessions. Outer query: both are summed over all db_ids at each ts.
        // Two databases reporting 10 and 6 sessions with 3 and 2 rows at one ts give total 16 and
        // active 5.
        sql.append("select sess.ts, sum(sess.sess_total), sum(sess.sess_active) from (");
        sql.append("select ts, max(sess_count) as sess_total, count(1) as sess_active from dem.dma_database_group_rw_session");

        sql.append(" where gid = ?");
        paramList.add(filter.getResId());

        // Positive last wins over the date range; with neither, the whole history for this gid is
        // returned.
        if (filter.getLast() > 0) {
            sql.append(" and ts >= ?");
            paramList.add(System.currentTimeMillis() - filter.getLast());
        } else {
            if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
                sql.append(" and ts >= ? and ts <= ?");
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        }

        sql.append(" group by ts,db_id ) sess");
        // Rows are ordered by ts ascending, the order the time-series processor receives them in.
        sql.append(" group by sess.ts order by sess.ts asc;");

        // The processor is built with the filter; newData maps one row to one point.
        TimeSeriesResultSetProcessor<DatabaseGroupRwSession> rsp = new TimeSeriesResultSetProcessor<DatabaseGroupRwSession>(filter) {
            @Override
            public TimeSeriesData newData(ResultSet rs) throws SQLException {
                DatabaseGroupRwSession session = new DatabaseGroupRwSession();
                int index = 1;
                // Positions follow the outer select: ts, summed total, summed active.
                session.setTs(rs.getLong(index++));
                session.setSessCount(rs.getLong(index++));
                session.setActiveSessCount(rs.getLong(index++));
                return session;
            }
        };

        return select(sql.toString(), paramList.toArray(), rsp);
    }

    @Override
    public long getDatabaseGroupRwSessionCount(DatabaseGroupRwSessionFilter filter) {
        // Counts by loading the whole unpaged RW list and taking its size.
        return getDatabaseGroupRwSessionList(filter, 0, 0).size();
    }

    @Override
    public List<DatabaseGroupRwSession> getDatabaseGroupRwSessionList(DatabaseGroupRwSessionFilter rwSessionFilter, long pageSize, long pageNum) {
        List<Object> paramList = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        if (pageSize > 0 && pageNum > 0) {
            // Same paging as the MPP list, for example page 2 of 50 gives "top 50, 50".
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }
        sql.append(" gid, ts, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname, sess_interval,");
        sql.append(" net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt, del_sql_cnt, upd_sql_cnt, ddl_sql_cnt,");
        sql.append(" sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt, dyn_exec_cnt,");
        sql.append(" runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol");
        sql.append(" from dem.dma_database_group_rw_session where gid = ?");
        paramList.add(rwSessionFilter.getResId());

        if (rwSessionFilter.getTs() > 0) {
            sql.append(" and ts = ?");
            paramList.add(rwSessionFilter.getTs());
        } else {
            // Latest ts for this gid inside the optional window. The resId is bound a second time
            // for the subquery's own placeholder.
            sql.append(" and ts = ( select max(ts) from dem.dma_database_group_rw_session where gid = ?");
            paramList.add(rwSessionFilter.getResId());

            if (rwSessionFilter.getLast() > 0) {
                sql.append(" and ts >= ? ");
                paramList.add(System.currentTimeMillis() - rwSessionFilter.getLast());
            } else {
                if (StringUtil.isNotEmpty(rwSessionFilter.getStartDate()) && StringUtil.isNotEmpty(rwSessionFilter.getEndDate())) {
                    sql.append(" and ts >= ? and ts <= ? ");
                    paramList.add(DateUtil.getTime(rwSessionFilter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                    paramList.add(DateUtil.getTime(rwSessionFilter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
                }
            }
            sql.append(" and state is not null )");
        }

        // Only ACTIVE sessions are listed.
        sql.append(" and state = 'ACTIVE'");

        ResultSetProcessor<List<DatabaseGroupRwSession>> rsp = new ResultSetProcessor<List<DatabaseGroupRwSession>>() {
            @Override
            public List<DatabaseGroupRwSession> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupRwSession> list = new ArrayList<>();
                while (rs.next()) {
                    // Positional reads must follow the select column order.
                    int index = 1;
                    DatabaseGroupRwSession session = new DatabaseGroupRwSession();
                    session.setDbId(rs.getString(index++));
                    session.setTs(rs.getLong(index++));
                    session.setSessId(rs.getString(index++));
                    session.setSqlText(rs.getString(index++));
                    session.setCreateTime(rs.getString(index++));
                    session.setUserName(rs.getString(index++));
                    session.setClntIp(rs.getString(index++));
                    session.setClntHost(rs.getString(index++));
                    session.setAppName(rs.getString(index++));
                    session.setSessInterval(rs.getLong(index++));
                    session.setNetBytesR(rs.getLong(index++));
                    session.setNetBytesS(rs.getLong(index++));
                    session.setSelSqlCnt(rs.getLong(index++));
                    session.setInsSqlCnt(rs.getLong(index++));
                    session.setDelSqlCnt(rs.getLong(index++));
                    session.setUpdSqlCnt(rs.getLong(index++));
                    session.setDdlSqlCnt(rs.getLong(index++));
                    session.setSelInPlCnt(rs.getLong(index++));
                    session.setInsInPlCnt(rs.getLong(index++));
                    session.setDelInPlCnt(rs.getLong(index++));
                    session.setUpdInPlCnt(rs.getLong(index++));
                    session.setDynExecCnt(rs.getLong(index++));
                    session.setRuntimeObjSizeCnt(rs.getLong(index++));
                    session.setIoWaitTime(rs.getLong(index++));
                    session.setTabScanCnt(rs.getLong(index++));
                    session.setHashJoinCnt(rs.getLong(index++));
                    session.setDbSymbol(JsonUtil.fromJson(rs.getString(index++),
                            DatabaseSymbol.class));

                    list.add(session);
                }
                return list;
            }
        };

        return select(sql.toString(), paramList, rsp);
    }

    @Override
    public List<DatabaseGroupDwSession> getDatabaseGroupDwSessionStat(DatabaseGroupDwSessionFilter filter) {

        List<Object> paramList = new ArrayList<>();

        StringBuilder sql = new StringBuilder();

        // Same two-level sum as the RW stat, run against the DW session table.
        sql.append("select sess.ts, sum(sess.sess_total), sum(sess.sess_active) from (");
        sql.append("select ts, max(sess_count) as sess_total, count(1) as sess_active from dem.dma_database_group_dw_session");

        sql.append(" where gid = ?");
        paramList.add(filter.getResId());

        if (filter.getLast() > 0) {
            sql.append(" and ts >= ?");
            paramList.add(System.currentTimeMillis() - filter.getLast());
        } else {
            if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
                sql.append(" and ts >= ? and ts <= ?");
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        }

        sql.append(" group by ts, db_id ) sess");
        sql.append(" group by sess.ts order by sess.ts asc;");

        TimeSeriesResultSetProcessor<DatabaseGroupDwSession> rsp = new TimeSeriesResultSetProcessor<DatabaseGroupDwSession>(filter) {
            @Override
            public TimeSeriesData newData(ResultSet rs) throws SQLException {
                DatabaseGroupDwSession session = new DatabaseGroupDwSession();
                int index = 1;
                session.setTs(rs.getLong(index++));
                session.setSessCount(rs.getLong(index++));
                session.setActiveSessCount(rs.getLong(index++));
                return session;
            }
        };

        return select(sql.toString(), paramList.toArray(), rsp);
    }

    @Override
    public long getDatabaseGroupDwSessionCount(DatabaseGroupDwSessionFilter filter) {
        // Counts by loading the whole unpaged DW list.
        return getDatabaseGroupDwSessionList(filter, 0, 0).size();
    }

    @Override
    public List<DatabaseGroupDwSession> getDatabaseGroupDwSessionList(DatabaseGroupDwSessionFilter dwSessionFilter, long pageSize, long pageNum) {
        List<Object> paramList = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }
        sql.append(" gid, ts, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname, sess_interval,");
        sql.append(" net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt, del_sql_cnt, upd_sql_cnt, ddl_sql_cnt,");
        sql.append(" sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt, dyn_exec_cnt,");
        sql.append(" runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol");
        sql.append(" from dem.dma_database_group_dw_session where gid = ?");
        paramList.add(dwSessionFilter.getResId());

        if (dwSessionFilter.getTs() > 0) {
            sql.append(" and ts = ?");
            paramList.add(dwSessionFilter.getTs());
        } else {
            // Latest ts for this gid inside the optional window. resId is added again for the
            // subquery placeholder.
            sql.append(" and ts = ( select max(ts) from dem.dma_database_group_dw_session where gid = ?");
            paramList.add(dwSessionFilter.getResId());

            if (dwSessionFilter.getLast() > 0) {
                sql.append(" and ts >= ? ");
                paramList.add(System.currentTimeMillis() - dwSessionFilter.getLast());
            } else {
                if (StringUtil.isNotEmpty(dwSessionFilter.getStartDate()) && StringUtil.isNotEmpty(dwSessionFilter.getEndDate())) {
                    sql.append(" and ts >= ? and ts <= ? ");
                    paramList.add(DateUtil.getTime(dwSessionFilter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                    paramList.add(DateUtil.getTime(dwSessionFilter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
                }
            }
            sql.append(" and state is not null )");
        }

        sql.append(" and state = 'ACTIVE'");

        ResultSetProcessor<List<DatabaseGroupDwSession>> rsp = new ResultSetProcessor<List<DatabaseGroupDwSession>>() {
            @Override
            public List<DatabaseGroupDwSession> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupDwSession> list = new ArrayList<>();
                while (rs.next()) {
                    // Positional reads must follow the select column order.
                    int index = 1;
                    DatabaseGroupDwSession session = new DatabaseGroupDwSession();
                    session.setDbId(rs.getString(index++));
                    session.setTs(rs.getLong(index++));
                    session.setSessId(rs.getString(index++));
                    session.setSqlText(rs.getString(index++));
                    session.setCreateTime(rs.getString(index++));
                    session.setUserName(rs.getString(index++));
                    session.setClntIp(rs.getString(index++));
                    session.setClntHost(rs.getString(index++));
                    session.setAppName(rs.getString(index++));
                    session.setSessInterval(rs.getLong(index++));
                    session.setNetBytesR(rs.getLong(index++));
                    session.setNetBytesS(rs.getLong(index++));
                    session.setSelSqlCnt(rs.getLong(index++));
                    session.setInsSqlCnt(rs.getLong(index++));
                    session.setDelSqlCnt(rs.getLong(index++));
                    session.setUpdSqlCnt(rs.getLong(index++));
                    session.setDdlSqlCnt(rs.getLong(index++));
                    session.setSelInPlCnt(rs.getLong(index++));
                    session.setInsInPlCnt(rs.getLong(index++));
                    session.setDelInPlCnt(rs.getLong(index++));
                    session.setUpdInPlCnt(rs.getLong(index++));
                    session.setDynExecCnt(rs.getLong(index++));
                    session.setRuntimeObjSizeCnt(rs.getLong(index++));
                    session.setIoWaitTime(rs.getLong(index++));
                    session.setTabScanCnt(rs.getLong(index++));
                    session.setHashJoinCnt(rs.getLong(index++));
                    session.setDbSymbol(JsonUtil.fromJson(rs.getString(index++),
                            DatabaseSymbol.class));

                    list.add(session);
                }
                return list;
            }
        };


        return select(sql.toString(), paramList, rsp);
    }

    @Override
    public void saveDatabaseGroupMcopyStat(DatabaseGroupMcopyStat stat) {
        // The nine placeholders are bound in the column order ts, gid, tps, qps, ips, dps, ups,
        // info, db_stat_info. info takes standbyInfoListString and db_stat_info takes
        // dbStatListString, both as prebuilt strings.
        String sql = "insert into dem.dma_database_group_mcopy_stat(ts, gid, tps, qps, ips, dps, ups, info, db_stat_info)values(?, ?, ?, ?, ?, ?, ?, ?, ?);";
        List<Object> paramList = new ArrayList<>(16);
        paramList.add(stat.getTs());
        paramList.add(stat.getResID());
        paramList.add(stat.tps);
        paramList.add(stat.qps);
        paramList.add(stat.ips);
        paramList.add(stat.dps);
        paramList.add(stat.ups);
        paramList.add(stat.standbyInfoListString);
        paramList.add(stat.dbStatListString);
        update(sql, paramList);
    }
    @Override
    public List<DatabaseGroupMcopyStat> getDatabaseGroupMcopyStatList(DatabaseGroupMcopyStatFilter filter) {
        // Columns are read by position, so this must follow the column order of the select below.
        ResultSetProcessor<List<DatabaseGroupMcopyStat>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupMcopyStat>>() {
            @Override
            public List<DatabaseGroupMcopyStat> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupMcopyStat> statList = new ArrayList<DatabaseGroupMcopyStat>();
                while (rs.next()) {
                    DatabaseGroupMcopyStat stat = new DatabaseGroupMcopyStat();
                    stat.setTs(rs.getLong(1));
                    stat.setResID(rs.getString(2));
                    stat.tps = rs.getLong(3);
                    stat.qps = rs.getLong(4);
                    stat.ips = rs.getLong(5);
                    stat.dps = rs.getLong(6);
                    stat.ups = rs.getLong(7);
                    stat.standbyInfoListString = rs.getString(8);
                    stat.dbStatListString = rs.getString(9);
                    statList.add(stat);
                }
                return statList;
            }
        };
        StringBuilder sql = new StringBuilder();
        sql.append("select ts, gid, tps, qps, ips, dps, ups, info, db_stat_info from dem.dma_database_group_mcopy_stat");
        sql.append(" where true");
        List<Object> paramList = new ArrayList<>();
        this.applyDatabaseGrouoMcopyStatFilter(sql, filter, paramList);
        sql.append(" order by ts");
        return this.select(sql.toString(), paramList, rsProcessor);

    }

    private void applyDatabaseGrouoMcopyStatFilter(StringBuilder sql, DatabaseGroupMcopyStatFilter filter, List<Object> paramList) {
        // A null filter adds no conditions, so every row in the table is returned, ordered by ts.
        if (filter != null) {
            if (StringUtil.isNotEmpty(filter.getResId())) {
                sql.append(" and gid = ?");
                paramList.add(filter.getResId());
            }
            // The latest-ts subquery reuses the resource id as db_id, so it adds a second
            // placeholder. Parameters are appended in the same order as their placeholders, and
            // the two must stay in step.
            if(filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST){
                sql.append(" and ts = (select max(ts) from dem.dma_database_group_mcopy_stat where db_id = ?)");
                paramList.add(filter.getResId());
            }
            // For example, a "last" value of 3600000 keeps rows from the past hour. Once "last" is
            // positive, the start and end dates are ignored.
            if(filter.getLast() > 0) {
                sql.append(" and ts >= ?");
                paramList.add(System.currentTimeMillis() - filter.getLast());
            }else if(StringUtil.isNotEmpty(filter.getStartDate())&& StringUtil.isNotEmpty(filter.getEndDate())){
                sql.append(" and ts >= ? and ts <= ?");
                paramList.add(DateUtil.getTime(filter.getStartDate(),"yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(),"yyyy-MM-dd HH:mm:ss"));
            }
        }
    }
    @Override
    public void saveDatabaseGroupMcopySessionList(List<DatabaseGroupMcopySession> sessList) {
        // The column list and the order of the array elements below must stay in step. There are
        // 30 placeholders, and db_symbol is stored as JSON.
        String sql = "insert into dem.dma_database_group_mcopy_session(ts, gid, db_id, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname,state,sess_interval,sess_count, net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt,del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt,dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        List<Object[]> paramList = new ArrayList<>();
        // A null list throws an exception; an empty list sends an empty batch.
        for(DatabaseGroupMcopySession sess : sessList) {
            // Each session becomes one batch row. The order of values matches the insert column
            // list exactly.
            paramList.add(new Object[]{
                    sess.getTs(),
                    sess.getGid(),
                    sess.getDbId(),
                    sess.getSessId(),
                    sess.getSqlText(),
                    sess.getCreateTime(),
                    sess.getUserName(),
                    sess.getClntIp(),
                    sess.getClntHost(),
                    sess.getAppName(),
                    sess.getState(),
                    sess.getSessInterval(),
                    sess.getSessCount(),
                    sess.getNetBytesR(),
                    sess.getNetBytesS(),
                    sess.getSelSqlCnt(),
                    sess.getInsSqlCnt(),
                    sess.getDelSqlCnt(),
                    sess.getUpdSqlCnt(),
                    sess.getDdlSqlCnt(),
                    sess.getSelInPlCnt(),
                    sess.getInsInPlCnt(),
                    sess.getDelInPlCnt(),
                    sess.getUpdInPlCnt(),
                    sess.getDynExecCnt(),
                    sess.getRuntimeObjSizeCnt(),
                    sess.getIoWaitTime(),
                    sess.getTabScanCnt(),
                    sess.getHashJoinCnt(),
                    JsonUtil.toJson(sess.getDbSymbol())
            });
        }
        this.executeBatch(sql, paramList);

    }

    @Override
    public List<DatabaseGroupMcopySession> getDatabaseGroupMcopySessionStat(DatabaseGroupMcopySessionFilter filter) {
        List<Object> paramList = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // The inner query works per timestamp and database: it takes the largest recorded session
        // count as the total and the number of rows as the active count. The outer query then adds
        // these up across the databases of the group at each timestamp.
        sql.append("select sess.ts, sum(sess.sess_total), sum(sess.sess_active) from (");
        sql.append("select ts, max(sess_count) as sess_total, count(1) as sess_active from dem.dma_database_group_mcopy_session");
        sql.append(" where gid = ?");
        // The filter is dereferenced without a null check, so a filter and a resource id are
        // required.
        paramList.add(filter.getResId());
        // A positive "last" value, in milliseconds back from now, takes priority over the start
        // and end dates. The dates are used only when both are non-empty and must use the
        // "yyyy-MM-dd HH:mm:ss" format.
        if(filter.getLast() > 0) {
            sql.append(" and ts >= ?");
            paramList.add(System.currentTimeMillis() - filter.getLast());
        }else if(StringUtil.isNotEmpty(filter.getStartDate())&& StringUtil.isNotEmpty(filter.getEndDate())){
            sql.append(" and ts >= ? and ts <= ?");
            paramList.add(DateUtil.getTime(filter.getStartDate(),"yyyy-MM-dd HH:mm:ss"));
            paramList.add(DateUtil.getTime(filter.getEndDate(),"yyyy-MM-dd HH:mm:ss"));
        }
        sql.append(" group by ts, db_id ) sess");
        sql.append(" group by sess.ts order by sess.ts asc;");

        TimeSeriesResultSetProcessor<DatabaseGroupMcopySession> rsp = new TimeSeriesResultSetProcessor<DatabaseGroupMcopySession>(filter) {
            @Override
            public TimeSeriesData newData(ResultSet rs) throws SQLException {
                DatabaseGroupMcopySession session = new DatabaseGroupMcopySession();
                int index = 1;
                session.setTs(rs.getLong(index++));
                session.setSessCount(rs.getLong(index++));
                session.setActiveSessCount(rs.getLong(index++));
                return session;
            }
        };
        return this.select(sql.toString(), paramList.toArray(), rsp);
    }

    @Override
    public long getDatabaseGroupMcopySessionCount(DatabaseGroupMcopySessionFilter filter) {
        // Page size and number of 0 turn paging off, so every active session in the chosen
        // snapshot is loaded just to count them.
        return this.getDatabaseGroupMcopySessionList(filter, 0, 0).size();
    }

    @Override
    public List<DatabaseGroupMcopySession> getDatabaseGroupMcopySessionList(DatabaseGroupMcopySessionFilter filter, long pageSize, long pageNum) {
        List<Object> paramList = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // The "top offset, count" form skips (pageNum - 1) * pageSize rows and then returns
        // pageSize rows; for example pageNum 2 and pageSize 20 give "top 20, 20". Paging applies
        // only when both values are positive.
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append((pageNum - 1) * pageSize).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }
        sql.append(" gid, ts, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname, sess_interval,");
        sql.append(" net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt, del_sql_cnt, upd_sql_cnt, ddl_sql_cnt,");
        sql.append(" sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt, dyn_exec_cnt,");
        sql.append(" runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol");
        sql.append(" from dem.dma_database_group_mcopy_session where gid = ?");
        paramList.add(filter.getResId());
        // A positive ts selects that exact snapshot. Otherwise the latest snapshot for the group
        // inside the time window is used, counting only rows with a non-null state.
        if (filter.getTs() > 0 ) {
            sql.append(" and ts = ?");
            paramList.add(filter.getTs());
        } else {
            sql.append(" and ts = ( select max(ts) from dem.dma_database_group_mcopy_session where gid = ?");
            paramList.add(filter.getResId());
            if (filter.getLast() > 0) {
                sql.append(" and ts >= ? ");
                paramList.add(System.currentTimeMillis() - filter.getLast());
            } else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
                sql.append(" and ts >= ? and ts <= ? ");
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
            sql.append(" and state is not null )");
        }
        // Only active sessions are listed, whichever snapshot was chosen.
        sql.append(" and state = 'ACTIVE'");

        ResultSetProcessor<List<DatabaseGroupMcopySession>> rsp = new ResultSetProcessor<List<DatabaseGroupMcopySession>>() {
            @Override
            public List<DatabaseGroupMcopySession> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupMcopySession> list = new ArrayList<>();
                while (rs.next()) {
                    int columnIndex = 1;
                    DatabaseGroupMcopySession sess = new DatabaseGroupMcopySession();
                    // The first selected column is gid, but it is stored as the database id here.
                    sess.setDbId(rs.getString(columnIndex++));
                    sess.setTs(rs.getLong(columnIndex++));
                    sess.setSessId(rs.getString(columnIndex++));
                    sess.setSqlText(rs.getString(columnIndex++));
                    sess.setCreateTime(rs.getString(columnIndex++));
                    sess.setUserName(rs.getString(columnIndex++));
                    sess.setClntIp(rs.getString(columnIndex++));
                    sess.setClntHost(rs.getString(columnIndex++));
                    sess.setAppName(rs.getString(columnIndex++));
                    sess.setSessInterval(rs.getLong(columnIndex++));
                    sess.setNetBytesR(rs.getLong(columnIndex++));
                    sess.setNetBytesS(rs.getLong(columnIndex++));
                    sess.setSelSqlCnt(rs.getLong(columnIndex++));
                    sess.setInsSqlCnt(rs.getLong(columnIndex++));
                    sess.setDelSqlCnt(rs.getLong(columnIndex++));
                    sess.setUpdSqlCnt(rs.getLong(columnIndex++));
                    sess.setDdlSqlCnt(rs.getLong(columnIndex++));
                    sess.setSelInPlCnt(rs.getLong(columnIndex++));
                    sess.setInsInPlCnt(rs.getLong(columnIndex++));
                    sess.setDelInPlCnt(rs.getLong(columnIndex++));
                    sess.setUpdInPlCnt(rs.getLong(columnIndex++));
                    sess.setDynExecCnt(rs.getLong(columnIndex++));
                    sess.setRuntimeObjSizeCnt(rs.getLong(columnIndex++));
                    sess.setIoWaitTime(rs.getLong(columnIndex++));
                    sess.setTabScanCnt(rs.getLong(columnIndex++));
                    sess.setHashJoinCnt(rs.getLong(columnIndex++));
                    sess.setDbSymbol(JsonUtil.fromJson(rs.getString(columnIndex++),DatabaseSymbol.class));
                    list.add(sess);
                }
                return list;
            }
        };
        return this.select(sql.toString(), paramList, rsp);
    }
    @Override
    public void saveDatabaseLock(DatabaseLockStat lockStat) {
        String sql = "insert into dem.dma_database_lock(ts, db_id, tid_blocked_count, tid_total_count, object_blocked_count, object_total_count, info) values(?, ?, ?, ?, ?, ?, ?)";
        // The lock list is stored as a JSON array in info, which the lock queries parse back into
        // DatabaseLock objects.
        this.update(sql, new Object[]{
                lockStat.getTs(),
                lockStat.getResID(),
                lockStat.getTidLockBlockedCount(),
                lockStat.getTidLockTotalCount(),
                lockStat.getObjectLockBlockedCount(),
                lockStat.getObjectLockTotalCount(),
                JsonUtil.toJson(lockStat.getLockList())
        });
    }

    @Override
    public List<DatabaseLockStat> getDatabaseLockStatList(DatabaseLockFilter filter, long pageSize, long pageNum) {
        StringBuilder sql = new StringBuilder();
        List<Object> paramList = new ArrayList(4);
        ResultSetProcessor<List<DatabaseLockStat>> rsp = null;
        // Paging here counts stored rows, unlike getDatabaseLocks, which counts individual locks.
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append((pageNum - 1) * pageSize).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }
        sql.append(" ts, tid_blocked_count, tid_total_count, object_blocked_count, object_total_count, info from dem.dma_database_lock");
        sql.append(" where db_id = ?");
        paramList.add(filter.getResId());
        if (filter.getLast() > 0) {
            sql.append(" and ts >= ? ");
            paramList.add(System.currentTimeMillis() - filter.getLast());
        } else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
            sql.append(" and ts >= ? and ts <= ? ");
            paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
            paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
        }
        sql.append(" order by ts asc");
        rsp = new TimeSeriesResultSetProcessor<DatabaseLockStat>(filter) {
            @Override
            public TimeSeriesData newData(ResultSet rs) throws SQLException {
                DatabaseLockStat lockStat = new DatabaseLockStat();
                // The index starts at 0 and is pre-incremented, so the first read uses column 1,
                // ts.
                int index = 0;
                lockStat.ts = rs.getLong(++index);
                lockStat.setTidLockBlockedCount(rs.getLong(++index));
                lockStat.setTidLockTotalCount(rs.getLong(++index));
                lockStat.setObjectLockBlockedCount(rs.getLong(++index));
                lockStat.setObjectLockTotalCount(rs.getLong(++index));
                lockStat.setLockList(JsonUtil.arrayFromJson(rs.getString(++index), DatabaseLock.class));
                return lockStat;
            }
        };
        return this.select(sql.toString(), paramList, rsp);
    }
    @Override
    public long getDatabaseLockCount(DatabaseLockFilter filter) {
        // Passing -1 for both page arguments disables paging, so the count is the number of locks
        // matching the lock type, not the number of rows.
        return this.getDatabaseLocks(filter, -1l, -1l).size();
    }

    @Override
    public List<DatabaseLock> getDatabaseLocks(DatabaseLockFilter filter, long pageSize, long pageNum) {
        StringBuilder sql = new StringBuilder();
        List<Object> paramList = new ArrayList<>();
        sql.append(" select ts, info from dem.dma_database_lock");
        sql.append(" where db_id = ?");
        paramList.add(filter.getResId());
        // FILTER_TYPE_INFO reads one snapshot: the row at the given ts, or else the latest ts for
        // this database inside the time window. FILTER_TYPE_COUNT reads every row in the window.
        // Any other filter type applies no time condition at all.
        if (filter.getFilterType() == DatabaseLockFilter.FILTER_TYPE_INFO) {
            if (filter.getTs() > 0) {
                sql.append(" and ts = ?");
                paramList.add(filter.getTs());
            } else {
                // The subquery's closing parenthesis is added by whichever branch below runs, so
                // each branch must close it exactly once.
                sql.append(" and ts = ( select max(ts) from dem.dma_database_lock where db_id = ?");
                paramList.add(filter.getResId());
                if (filter.getLast() > 0) {
                    sql.append(" and ts >= ? )");
                    paramList.add(System.currentTimeMillis() - filter.getLast());
                } else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
                    sql.append(" and ts >= ? and ts <= ? )");
                    paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                    paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
                } else {
                    sql.append(" )");
                }
            }
        } else if (filter.getFilterType() == DatabaseLockFilter.FILTER_TYPE_COUNT) {
            if (filter.getLast() > 0) {
                sql.append(" and ts >= ?  ");
                paramList.add(System.currentTimeMillis() - filter.getLast());
            } else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
                sql.append(" and ts >= ? and ts <= ? ");
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        }
        sql.append(" order by ts asc");

        ResultSetProcessor<List<DatabaseLock>> rsp = new ResultSetProcessor<List<DatabaseLock>>() {
            @Override
            public List<DatabaseLock> process(ResultSet rs) throws SQLException {
                List<DatabaseLock> lockList = new ArrayList<>();
                DatabaseLockStat stat = null;
                int index = 0;
                long topStart = -1;
                long topSize = -1;
                // Paging is applied here in Java rather than with "top", because one stored row
                // holds a JSON array of many locks and the page is measured in locks.
                if (pageNum > 0 && pageSize > 0) {
                    topStart = (pageNum - 1) * pageSize;
                    topSize = pageSize;
                }
                int count = 0;
                List<DatabaseLock> templockList = null;
                // The loop stops reading rows once the page is full (count reaches topStart +
                // topSize); with no paging topStart stays -1 and every row is read. Paging counts
                // individual locks, not rows, so one row can span a page boundary.
                while ((topStart < 0 || count < topStart + topSize) && rs.next()) {
                    index = 0;
                    stat = new DatabaseLockStat();
                    stat.ts = rs.getLong(++index);
                    stat.setLockList(JsonUtil.arrayFromJson(rs.getString(++index), DatabaseLock.class));
                    templockList = stat.getLockList();
                    // Rows whose info is null or an empty array add nothing and do not count
                    // toward the page.
                    if (templockList == null || templockList.size() == 0) {
                        continue;
                    }
                    for (DatabaseLock lock : templockList) {
                        // Lock type 1 keeps only "TID" locks and 2 keeps only "OBJECT" locks; any
                        // other value matches no case, so every lock passes. The continue
                        // statements in the cases move to the next lock, not out of the switch.
                        switch (filter.getLockType()) {
                            case 1:
                                if (!StringUtil.equals(lock.getType(), "TID")) {
                                    continue;
                                }
                                break;
                            case 2:
                                if (!StringUtil.equals(lock.getType(), "OBJECT")) {
                                    continue;
                                }
                                break;
                        }
                        // Without paging every matching lock is kept. With paging the first
                        // topStart matching locks are skipped, then up to topSize are kept; for
                        // example pageNum 3 and pageSize 10 skip 20 locks and keep locks 21 to 30.
                        if (topStart < 0) {
                            lockList.add(lock);
                            continue;
                        } else if (count < topStart) {
                            count++;
                            continue;
                        } else if (count < topStart + topSize) {
                            lockList.add(lock);
                            count++;
                            continue;
                        } else {
                            break;
                        }
                    }
                }
                return lockList;
            }
        };
        return this.select(sql.toString(), paramList, rsp);
    }




    @Override
    public void saveDatabaseTrxWait(DatabaseTrxWaitStat trxWaitStat) {
        String sql = "insert into dem.dma_database_trx_wait(db_id, ts, info) values(?, ?, ?);";
        // A null wait list is stored as SQL null rather than as JSON text.
        String json = trxWaitStat.trxWaitList == null ? null : JsonUtil.toJson(trxWaitStat.trxWaitList);
        this.update(sql, new Object[]{trxWaitStat.resId, trxWaitStat.ts, json});
    }

	/**
	 * Query methods for database resources: paged transaction wait statistics, the DM ini
	 * settings map, and the list of database records with their related mainframe,
	 * subscription, alert and instance details.
	 */
	@Override
	public List<DatabaseTrxWaitStat> getDatabaseTrxWaitStatList(DatabaseTrxWaitFilter filter, long pageSize, long pageNum) {
		StringBuilder sql = new StringBuilder(64);
		List<Object> paramList = new ArrayList<>(4);
		ResultSetProcessor<List<DatabaseTrxWaitStat>> rsp = null;

		if (pageSize > 0 && pageNum > 0) {
			// DM "top offset, count" paging. Page 3 of size 20 gives "top 40, 20", which skips 40
			// rows and returns 20. Pages are 1-based, and a non-positive size or page returns
			// every row.
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		sql.append(" ts, info from dem.dma_database_trx_wait");

		// Every query is scoped to one database; the parameter order in paramList must match the
		// placeholder order in the SQL.
		sql.append(" where db_id = ?");
		paramList.add(filter.getResId());

		// A positive "last" window takes precedence over the date range. With last = 3600000, only
		// rows from the past hour are kept. The date range is applied only when both ends are
		// non-empty.
		if (filter.getLast() > 0) {
			sql.append(" and ts >= ? ");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			sql.append(" and ts >= ? and ts <= ? ");
			paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		}

		// Ascending time order keeps the series chronological for the time-series processor.
		sql.append(" order by ts asc");

		rsp = new TimeSeriesResultSetProcessor<DatabaseTrxWaitStat>(filter) {
			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {
				DatabaseTrxWaitStat trxWaitStat = new DatabaseTrxWaitStat();

				int index = 0;
				trxWaitStat.ts = rs.getLong(++index);

				String json = rs.getString(++index);
				// A null info column gives a null wait list rather than an empty one.
				trxWaitStat.trxWaitList = (json == null ? null : JsonUtil.arrayFromJson(json, DatabaseTrxWait.class));

				return trxWaitStat;
			}
		};

		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public Map<String, List<String>> getDmIniMap(String dbId) {
		ResultSetProcessor<Map<String, List<String>>> rsProcessor = new ResultSetProcessor<Map<String, List<String>>>() {
			@Override
			public Map<String, List<String>> process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					// Returns the first row's DM_INI JSON as an insertion-ordered map. If no row
					// matches the id, the result is null.
					return JsonUtil.fromJson(rs.getString(1), LinkedHashMap.class);
				}
				return null;
			}

		};

		StringBuilder sql = new StringBuilder();
		sql.append("select DM_INI from DEM.DMA_DATABASE_INFO where DB_ID = ?;");

		return select(sql.toString(), Arrays.asList(new Object[]{dbId}), rsProcessor);
	}

	@Override
	public List<Database> getPaneObjects(long userId, List<DatabaseFilter> filters) {
		// Columns are read strictly by position. Every getter here must stay in the same order as
		// the select list built below, or fields will be shifted silently.
		ResultSetProcessor<List<Database>> rsProcessor = new ResultSetProcessor<List<Database>>() {
			@Override
			public List<Database> process(ResultSet rs) throws SQLException {
				List<Database> dbList = new ArrayList<>();
				int index = 0;
				while (rs.next()) {
					index = 0;
					Database db = new Database();
					db.setId(rs.getString(++index));
					db.setName(rs.getString(++index));
					db.setHasName(rs.getBoolean(++index));
					db.setGmtCreate(rs.getString(++index));
					db.setGmtModify(rs.getString(++index));
					db.setMfId(rs.getString(++index));
					db.setPort(rs.getString(++index));
					db.setUserName(rs.getString(++index));
					// The stored password is decrypted as it is read.
					db.setPassword(StringUtil.decrypt(rs.getString(++index)));
					db.setDesc(rs.getString(++index));
					db.setOuterIp(rs.getString(++index));
					db.setInnerIp(rs.getString(++index));

					ResourceAlert alertInfo = new ResourceAlert(db.getName());
					// The alert_counts subquery joins pairs with "&-&", and each pair is level
					// "&!&" count. top_alerts holds up to 3 entries of gmt_create "&!&" level
					// "&!&" message.
					alertInfo.fillAlertCounts(rs.getString(++index));
					alertInfo.fillTopAlerts(rs.getString(++index));
					db.alertInfo = alertInfo;

					Group group = new Group();
					group.setId(rs.getString(++index));
					group.setGmtCreate(rs.getString(++index));
					group.setGmtModify(rs.getString(++index));
					group.setName(rs.getString(++index));
					group.setType(rs.getString(++index));
					group.setDesc(rs.getString(++index));
					db.setGroup(group);

					db.setEpSqno(rs.getInt(++index));
					db.setServiceName(rs.getString(++index));
					db.setBinPath(rs.getString(++index));
					db.setIniPath(rs.getString(++index));
					db.setDmdcrIniPath(rs.getString(++index));

					db.setType(rs.getString(++index));
					db.setDfsIniPath(rs.getString(++index));
					// auto_restart is a bit field. Bit 0x01 sets autoRestart and bit 0x10 sets
					// autoRestartBack. For example, 0x11 enables both.
					byte autoRestart = rs.getByte(++index);
					db.setAutoRestart((autoRestart &0x01) ==0x01);
					db.setAutoRestartBack((autoRestart&0x10) ==0x10);
					db.setStartParam(rs.getString(++index));
					db.setConnParams(rs.getString(++index));
					db.setBackupSeachPath(rs.getString(++index));

					// A database counts as subscribed if the user subscribes to either the
					// database itself or its group.
					boolean dbHasSubscription =  rs.getInt(++index) == 1;
					boolean groupHasSubscription = rs.getInt(++index) == 1;
					db.setHasSubscription(dbHasSubscription||groupHasSubscription);


					// The mainframe id and IPs come from the database row rather than the
					// mainframe view, so they are filled even when the mainframe join finds no
					// match.
					MainframeInfo mfInfo = new MainframeInfo();
					mfInfo.setMfId(db.getMfId());
					mfInfo.setOuterIp(db.getOuterIp());
					mfInfo.setInnerIp(db.getInnerIp());

					mfInfo.setHostName(rs.getString(++index));

					mfInfo.setOsName(rs.getString(++index));
					mfInfo.setOsVersion(rs.getString(++index));
					mfInfo.setOsVendor(rs.getString(++index));
					mfInfo.setOsArch(rs.getString(++index));
					mfInfo.setOsDataModel(rs.getString(++index));

					mfInfo.setMemSize(rs.getLong(++index));

					mfInfo.setCpuCount(rs.getInt(++index));
					mfInfo.setCpuDesc(rs.getString(++index));

					mfInfo.setTs(rs.getLong(++index));
					mfInfo.setIpList(JsonUtil.arrayFromJson(rs.getString(++index), MainframeIp.class));

					mfInfo.setAgentServicePort(rs.getInt(++index));
					mfInfo.setAgentHome(rs.getString(++index));

					db.setMfInfo(mfInfo);

					DatabaseInfo dbInfo = new DatabaseInfo();
					dbInfo.setTs(rs.getLong(++index));
					dbInfo.setDbId(rs.getString(++index));

					dbInfo.setInstanceName(rs.getString(++index));
					dbInfo.setSvrVersion(rs.getString(++index));
					dbInfo.setDbVersion(rs.getString(++index));
					dbInfo.setStartTime(rs.getString(++index));
					dbInfo.setStatus(rs.getString(++index));
					dbInfo.setMode(rs.getString(++index));
					dbInfo.setAlive(rs.getBoolean(++index));

					// wasNull refers to the alive column just read. A missing db_info row, or a
					// null alive value, gives an unknown status.
					if (rs.wasNull()) {
						db.setAliveStatus("未知");
					} else {
						// Alive status is trusted only while the sample is fresh. The sample's age
						// must be under db_invalid_time seconds, converted to ms, and the absolute
						// value also tolerates a clock skew in either direction. An older sample
						// reports unknown.
						if (Math.abs(System.currentTimeMillis() - dbInfo.getTs()) < DEM.config.db_invalid_time.value * 1000) {
							if (dbInfo.isAlive()) {
								db.setAliveStatus("成功");
							} else {
								db.setAliveStatus("失败");
							}
						} else {
							db.setAliveStatus("未知");
						}
					}
					dbInfo.setPrimaryId(rs.getString(++index));
					dbInfo.setEpSeqno(rs.getInt(++index));
					dbInfo.setEpState(rs.getString(++index));

					// The index is incremented inside the try. If parsing fails, the column is
					// still consumed and the later positions stay aligned.
					try {
						String archJson = rs.getString(++index);
						dbInfo.setArchList(JsonUtil.arrayFromJson(archJson, DatabaseArch.class));
					} catch (Exception e) {
						// 归档信息解析失败时忽略
					}

					// These columns are selected as deltas since the last reset (open_count -
					// open_count_reset), not as raw totals.
					dbInfo.setOpenCount(rs.getLong(++index));
					dbInfo.setSwitchCount(rs.getLong(++index));
					dbInfo.setLsnInfo(rs.getString(++index));
					dbInfo.setStandbyType(rs.getString(++index));
					dbInfo.setGroupName(rs.getString(++index));
					dbInfo.setOguid(rs.getInt(++index));
					String monDwIpStr = null;
					// Same as above: the increment happens before anything can throw, so a failure
					// here cannot shift the next columns.
					try {
						monDwIpStr = rs.getString(++index);
						if (StringUtil.isNotEmpty(monDwIpStr)) {
							// mon_dw_ips is a ';'-separated list. When it is empty, monDwIps is
							// left unset.
							dbInfo.setMonDwIps(monDwIpStr.split(";"));
						}
					}catch(Exception e){}
					dbInfo.setLicense(JsonUtil.fromJson(rs.getString(++index),DatabaseLicense.class));


					dbInfo.setAsmPorts(rs.getString(++index));


					dbInfo.setDcrOguid(rs.getInt(++index));
					dbInfo.setOnDdfs(rs.getInt(++index) == 1);

					dbInfo.setProcId(rs.getInt(++index));
					dbInfo.setProcName(rs.getString(++index));

					dbInfo.setTrxTotalCount(rs.getLong(++index));
					dbInfo.setLockCount(rs.getLong(++index));
					dbInfo.setReadTotalCount(rs.getLong(++index));
					dbInfo.setWriteTotalCount(rs.getLong(++index));

					dbInfo.setCreateTime(rs.getString(++index));
					dbInfo.setPageSize(rs.getInt(++index));
					dbInfo.setExtentSize(rs.getInt(++index));
					dbInfo.setCaseSensitive(rs.getInt(++index));
					dbInfo.setCharCode(rs.getInt(++index));
					dbInfo.setMicroSize(rs.getInt(++index));
					dbInfo.setGreatSize(rs.getInt(++index));
					dbInfo.setRegionSize(rs.getInt(++index));
					dbInfo.setTotalSize(rs.getInt(++index));
					dbInfo.setUnuseSize(rs.getInt(++index));
					dbInfo.setDrsGroup(rs.getString(++index));
					dbInfo.setDpcInfo(JsonUtil.fromJson(rs.getString(++index), DatabaseInfoInDpc.class));

					db.setDbInfo(dbInfo);

					dbList.add(db);
				}

				return dbList;
			}

		};

		List<Object> paramList = new ArrayList<>();
		StringBuilder sql = new StringBuilder(64);
		sql.append("select");
		sql.append(" db.id, db.name, db.has_name, db.gmt_create, db.gmt_modify, db.mf_id, db.port, db.user_name, db.password, db.description, db.outer_ip, db.inner_ip");
		// Counts the valid, flagged alerts of each level into one string. The separators must
		// match what ResourceAlert.fillAlertCounts splits on.
		sql.append(String.format(", (select listagg(level || '%s' || count(1), '%s') within group(order by level) from dem.dma_alert_his where res_id = db.id and flag = 1 and valid = 1 group by level) alert_counts", "&!&", "&-&"));
		// Takes the 3 newest alerts, then joins them ordered by their text. Because each entry
		// starts with gmt_create, text order is oldest first.
		sql.append(String.format(", (select listagg(top_alerts, '%s') within group(order by top_alerts) from (select gmt_create || '%s' || level || '%s' || message top_alerts from dem.dma_alert_his where res_id = db.id and flag = 1 and valid = 1 order by gmt_create desc limit %s)) top_alerts", "&-&", "&!&", "&!&", 3));
		sql.append(", db.gid, db.gcreate, db.gmodify, db.gname, db.gtype, db.gdescription, db.ep_seqno");
		sql.append(",db.service_name, db.bin_path, db.ini_path ");
		sql.append(",db.dmdcr_ini_path, db.type, db.dfs_ini_path, db.auto_restart, db.start_param ");
		sql.append(",db.conn_params, db.backup_search_path ");
		sql.append(",case when db_subscription.resource_id is not null then 1 else 0 end");
		sql.append(",case when group_subscription.resource_id is not null then 1 else 0 end");
		sql.append(",mf.host_name, ");
		sql.append("mf.os_name, mf.os_version, mf.os_vendor, mf.os_arch, mf.os_data_model, ");
		sql.append("mf.mem_size, ");
		sql.append("mf.cpu_count, mf.cpu_desc, ");
		sql.append("mf.ts, mf.ip_list,");
		sql.append("mf.dmagent_service_port, mf.dmagent_home ");
		sql.append(",db_info.ts, db_info.db_id, db_info.instance_name, db_info.svr_version, db_info.db_version,");
		// db_info.pid is read into setPrimaryId, by position.
		sql.append("db_info.start_time, db_info.status, db_info.mode, db_info.alive,db_info.pid,db_info.ep_seqno,db_info.ep_state,db_info.arch_status,db_info.open_count - db_info.open_count_reset, db_info.switch_count - db_info.switch_count_reset, db_info.lsn_info,db_info.standby_type ");
		sql.append(",db_info.group_name,db_info.oguid,db_info.mon_dw_ips,db_info.license,db_info.asm_ports,db_info.dcr_oguid ,db_info.on_ddfs, db_info.proc_id, db_info.proc_name, db_info.trx_total_count, db_info.lock_count, db_info.read_total_count, db_info.write_total_count, db_info.create_time ");
		sql.append(",db_info.page_size,db_info.extent_size,db_info.case_sensitive,db_info.char_code,db_info.dcs_micro_size,db_info.dcs_greate_size,db_info.dss_region_size,db_info.dss_total_size,db_info.dss_unuse_size,db_info.drs_group,db_info.dpc_info ");
		sql.append(" from dem.dma_valid_db_view db");
		// Both subscription joins restrict rows to this user's active subscriptions. resource_type
		// 0 matches the database id and 1 matches the group id. Each ? takes userId, in this
		// order.
		sql.append(" left join (select resource_id, user_id from dem.dma_subscription_resource where flag = 1 and resource_type = 0 and user_id = ? )db_subscription on db.id = db_subscription.resource_id ");
		paramList.add(userId);
		sql.append(" left join (select resource_id, user_id from dem.dma_subscription_resource where flag = 1 and resource_type = 1 and user_id = ? )group_subscription on db.gid = group_subscription.resource_id ");
		paramList.add(userId);
		sql.append(" left join");
		sql.append(" dem.dma_valid_mf_view mf");
		sql.append(" on db.mf_id = mf.id");
		sql.append(" left join");
		sql.append(" dem.dma_database_info db_info");
		sql.append(" on db.id = db_info.db_id");
		// A null or empty filter list applies no filtering. "where true" lets every condition be
		// appended with "and".
		if (filters!=null && filters.size()>0){
			sql.append(" where true ");
			for (DatabaseFilter filter:filters){
				// Filter types that are not handled here are ignored.
				if (filter.getFilterType() ==2){
					// 按数据库ID过滤
					sql.append(" and db.id = ?");
					paramList.add(filter.getFilterValue());
				}else  if (filter.getFilterType() ==18){
					// 排除指定分组（逗号分隔的分组ID）
					String[] valueArr = filter.getFilterValue().split(",");

					if(valueArr.length>0) {
						sql.append(" and ( db.gid not in ( ");

						for (int i = 0; i < valueArr.length; i++) {
							sql.append("?");
							paramList.add(valueArr[i].trim());

							if (i != valueArr.length - 1) {
								sql.append(" , ");
							}
						}

						// Databases without a group are kept, because NOT IN alone would drop rows
						// where gid is null.
						sql.append(" ) or db.gid is null) ");
					}
				}
			}

		}

		// Sorted by group type and group, then host IP, then ep_seqno, so the databases of one
		// group stay together.
		sql.append(" order by db.gtype, db.gid ");
		sql.append(", db.outer_ip");
		sql.append(",db_info.ep_seqno ");

		return select(sql.toString(), paramList, rsProcessor);
	}
}
