package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArch;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfoInDpc;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLicense;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWait;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWaitStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.ResourceAlert;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTrxWaitFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.service.timeseries.TimeSeriesResultSetProcessor;
import com.norrolix.dem.shared.DEM;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Query methods for database resources: paged transaction wait statistics, the DM ini
 * settings map, and the list of database records with their related mainframe,
 * subscription, alert and instance details.
 */
@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {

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
