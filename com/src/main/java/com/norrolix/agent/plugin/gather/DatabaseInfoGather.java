/*
 * Collects status and configuration details for each managed database instance and its related
 * service processes, and hands them over as one list per gather round. Before each round it asks
 * the server for the resource list and the group list. doGatherData then routes each resource by
 * type: some get only a process check, DCS, DRS/DRAS and DSS are queried through the resource's
 * DdfsDb connection, and every other type gets a full set of JDBC queries against the instance
 * itself. Each per-resource builder returns a DatabaseInfo with its alive flag set, and can submit
 * an auto-restart when the process or connection is down. fillPrimaryId then links CSS and ASM
 * entries to the database that reported them, and beforeSendData wraps the result in the outgoing
 * message.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArch;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfoInDpc;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLicense;
import com.norrolix.agent.plugin.service.impl.FileService;
import com.norrolix.agent.plugin.service.impl.ServiceAndProcessService;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.dm.DmOsServiceUtil;
import com.norrolix.common.osservice.os.model.ProcessCmdLine;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.ProcessData;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * dbList, groupList, the connection helpers, executeQuery, getMppSiteFilter, log and
 * RESTART_PROCESSOR are not declared here and come from the superclass hierarchy. The payload type
 * is the list built by doGatherData.
 */
public class DatabaseInfoGather extends BaseDatabaseGather<List<DatabaseInfo>> {
	/**
	 * Finds processes by pid or by port/service/start parameters and parses their command lines.
	 * It is used by every resource type that needs a pid, bin path or ini path.
	 */
	ServiceAndProcessService serviceAndProcessService = new ServiceAndProcessService();
	/**
	 * Reads key=value pairs from the instance ini files listed in a watcher ini.
	 */
	FileService fileService = new FileService();

	@Override
	protected void beforeGatherData() throws Exception {
		// The parent's setup runs first. Then dbList and groupList are each replaced from a server
		// request, but only when the response and its payload are non-empty; otherwise the field
		// keeps its previous value.
		super.beforeGatherData();
		ReqMsg reqMsg = new ReqMsg(98);
		RespMsg respMsg = REQ_RESP(reqMsg);
		String respMsgInfo = respMsg != null ? respMsg.payload : null;
		if (StringUtil.isNotEmpty(respMsgInfo)) {
			dbList = JsonUtil.arrayFromJson(respMsgInfo, GatherDatabase.class);
		}
		reqMsg = new ReqMsg(55);
		respMsg = REQ_RESP(reqMsg);
		respMsgInfo = respMsg != null ? respMsg.payload : null;
		if (StringUtil.isNotEmpty(respMsgInfo)) {
			groupList = JsonUtil.arrayFromJson(respMsgInfo, GatherDatabase[].class);
		}
	}

	@Override
	protected List<DatabaseInfo> doGatherData() {
		// With no resources to gather, the method returns null rather than an empty list, and no
		// timestamps or cross-links are produced.
		if (dbList == null || dbList.size() == 0) {
			return null;
		}
		List<DatabaseInfo> dbInfoList = new ArrayList<DatabaseInfo>(dbList.size());
		// The map keys each resource to its result so that fillPrimaryId can cross-link entries
		// after the loop, while dbInfoList keeps the original order for sending.
		Map<GatherDatabase, DatabaseInfo> map = new HashMap<GatherDatabase, DatabaseInfo>();
		for (GatherDatabase db : dbList) {
			DatabaseInfo dbInfo = null;
			// MONITOR, ASM, WATCHER, CSS and CSSM get only a process check with no SQL connection.
			// DCS, DRS/DRAS and DSS go through the DdfsDb, and any other type is treated as a
			// database instance and connected to directly.
			switch (db.getType()) {
			case "MONITOR":
			case "ASM":
			case "WATCHER":
			case "CSS":
			case "CSSM":
				dbInfo = getProcInfo(db);
				break;
			case "DCS":
				dbInfo = getDcsInfo(db);
				break;
			case "DRAS":
			case "DRS":
				dbInfo = getDrsInfo(db);
				break;
			case "DSS":
				dbInfo = getDssInfo(db);
				break;
			default:
				// With eliminateException true, getDatabaseInfo converts connection failures into
				// an offline record itself, so this catch is entered when building that offline
				// record also fails.
				try {
					dbInfo = getDatabaseInfo(db, true);
				} catch (Exception e) {
					// ignore
				}
				break;
			}
			// Each resource is stamped when its own gather finishes, so entries in one round
			// differ by however long the earlier resources took.
			dbInfo.setTs(System.currentTimeMillis());
			map.put(db, dbInfo);
			dbInfoList.add(dbInfo);
		}
		// This must run after every resource is gathered, because a database's reported CSS/ASM
		// ports are matched against the other entries of the same round.
		fillPrimaryId(map);
		return dbInfoList;
	}

	@Override
	protected void beforeSendData() throws Exception {
		super.beforeSendData();
		// Replaces reqMsg, after the parent's preparation, with a request that carries data.
		reqMsg = new ReqMsg(20, data);
	}

	@Override
	public Freq getGatherFreq() {
		// The frequency is read from the agent config on every call rather than cached here.
		return Agent.config.gather_db_info_freq.value;
	}

	@Override
	public boolean offlineSaveLocal() {
		return false;
	}

	/**
	 * @param db
	 * @param eliminateException 是否消除异常
	 */
	public DatabaseInfo getDatabaseInfo(GatherDatabase db, boolean eliminateException) throws Exception {
		// Failures from getConnection, or anything thrown by the three-argument overload, are
		// logged. When eliminateException is true the caller gets an offline record built by the
		// isDbAlive=false path, which may submit an auto-restart; otherwise the exception is
		// rethrown. Because that overload catches Throwable around its queries, connection
		// failures are what normally land in this catch.
		Connection conn = null;
		try {
			conn = getConnection(db);
			return getDatabaseInfo(db, conn, true);
		} catch (Exception e) {
			printGatherDataException(e, db);
			if (eliminateException) {
				return getDatabaseInfo(db, conn, false);
			} else {
				throw e;
			}
		} finally {
			// The connection is closed here, after the overload has finished with it, on both the
			// success and fallback paths. conn is still null when getConnection failed.
			MiscUtil.close(conn);
		}
	}

	/**
	 * Builds one instance record. It starts as alive and is switched to false either when
	 * isDbAlive is false or when an uncaught query failure carries one of the two connection-loss
	 * error codes.
	 */
	private DatabaseInfo getDatabaseInfo(GatherDatabase db, Connection conn, boolean isDbAlive) {
		DatabaseInfo dbInfo = new DatabaseInfo();
		dbInfo.setResID(db.getDbId());
		dbInfo.setInstanceName(db.getInstName());
		dbInfo.setAlive(true);
		if (!isDbAlive) {
			// Both checks read the same flag. On every offline pass unsuppressAutoRestart runs
			// first and a restart task is submitted afterwards.
			if (db.isAutoRestart()) {
				unsuppressAutoRestart(db.getDbId());
			}
			if (db.isAutoRestart()) {
				autoRestart(db);// 如果进程不在线，则调用自动拉起
			}
			dbInfo.setAlive(false);
			// An offline record carries only the id, the configured instance name and alive=false.
			// conn is never touched on this path, so a null connection is acceptable.
			return dbInfo;
		}
		Statement stmt = null;
		ResultSet rs = null;
		// One Statement serves most of the queries below, and rs is reassigned by each of them.
		// The outer finally closes whichever rs and stmt remain.
		try {
			stmt = conn.createStatement();
			String sql = null;
			try {
				// Each view query appends the condition from getMppSiteFilter, and top 1 keeps
				// only the first matching row.
				sql = "select top 1 inst.name, inst.svr_version, inst.db_version, inst.start_time, inst.status$, inst.mode$, ";
				sql += " inst.oguid, PAGE(), SF_GET_EXTENT_SIZE(), CASE_SENSITIVE(), UNICODE()";
				sql += " from ";
				sql += " sys.v$instance inst where " + getMppSiteFilter();
				rs = executeQuery(stmt, sql);
				// Columns map by position: 1 to 7 come from v$instance, and 8 to 11 from the PAGE,
				// SF_GET_EXTENT_SIZE, CASE_SENSITIVE and UNICODE functions.
				if (rs.next()) {
					dbInfo.setInstanceName(rs.getString(1));
					dbInfo.setSvrVersion(rs.getString(2));
					dbInfo.setDbVersion(rs.getString(3));
					dbInfo.setStartTime(CDateUtil.toDatetimeString(rs.getTimestamp(4)));
					dbInfo.setStatus(rs.getString(5));
					dbInfo.setMode(rs.getString(6));
					dbInfo.setOguid(rs.getInt(7));
					dbInfo.setPageSize(rs.getInt(8));
					dbInfo.setExtentSize(rs.getInt(9));
					dbInfo.setCaseSensitive(rs.getInt(10));
					dbInfo.setCharCode(rs.getInt(11));
				}
			} catch (SQLException e) {
				// When the instance query fails, the error code picks a fallback: -510 records
				// status MOUNT and -710 records mode STANDBY. Other codes leave both fields unset,
				// and gathering continues either way.
				if (e.getErrorCode() == -510) {
					dbInfo.setStatus("MOUNT");
				}
				if (e.getErrorCode() == -710) {
					dbInfo.setMode("STANDBY");
				}
			}

			try {
				try {
					// The result is appended in parentheses to the server version, e.g. 1.2 with
					// result ABC gives 1.2(ABC). A null version is first made empty, so the result
					// is (ABC) rather than null(ABC).
					sql = "select id_code()";
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						if (dbInfo.getSvrVersion() == null) {
							dbInfo.setSvrVersion("");
						}
						dbInfo.setSvrVersion(
								dbInfo.getSvrVersion() + "(" + StringUtil.trimToEmpty(rs.getString(1)) + ")");
					}
				} catch (Exception e) {
					// When id_code() fails, the V$VERSION banner with at least three hyphens is
					// used instead. The length minus the length after removing hyphens counts
					// them, e.g. A-B-C-D has 3.
					sql = "select BANNER from V$VERSION where len(BANNER)-len(replace(BANNER,'-','')) >=3;";
					rs= executeQuery(stmt, sql);
					if (rs.next()) {
						if (dbInfo.getSvrVersion() == null) {
							dbInfo.setSvrVersion("");
						}
						dbInfo.setSvrVersion(
								dbInfo.getSvrVersion() + "(" + StringUtil.trimToEmpty(rs.getString(1)) + ")");
					}
				}

			}catch (Exception e){
				// If both version lookups fail, the failure is logged, the version stays as read
				// from v$instance, and gathering continues.
				printGatherDataException(e, db);
			}
			try {
				sql = "select top 1  db.create_time";
				sql += " from sys.v$database db where " + getMppSiteFilter();
				rs = executeQuery(stmt, sql);
				if (rs.next()) {
					dbInfo.setCreateTime(CDateUtil.toDatetimeString(rs.getTimestamp(1)));
				}
			} catch (SQLException e) {
				printGatherDataException(e, db);
			}
			try {
				sql = "select top 1  rlog.ckpt_lsn, rlog.file_lsn, rlog.flush_lsn, rlog.cur_lsn";
				sql += " from sys.v$rlog rlog where " + getMppSiteFilter();
				rs = executeQuery(stmt, sql);
				if (rs.next()) {
					// Example: values 10, 20, 30 and 40 produce CKPT(10), FILE(20), FLUSH(30),
					// CUR(40).
					dbInfo.setLsnInfo("CKPT(" + rs.getLong(1) + "), FILE(" + rs.getLong(2) + "), FLUSH("
							+ rs.getLong(3) + "), CUR(" + rs.getLong(4) + ")");
				}
			} catch (SQLException e) {
				printGatherDataException(e, db);
			}
			// This query and the archive query below have no local catch. A failure in either
			// jumps to the outer catch and skips every later field. The subquery reads the state
			// of the row whose ep_seqno equals this instance's SELF_EP_SEQNO.
			sql = "select SELF_EP_SEQNO,(select state from v$mpp_cfg_item inner_tab where inner_tab.ep_seqno=item_tab.SELF_EP_SEQNO and "
					+ getMppSiteFilter() + ") from v$mpp_cfg_sys item_tab where " + getMppSiteFilter() + ";";
			rs = executeQuery(stmt, sql);
			if (rs.next()) {
				dbInfo.setEpSeqno(rs.getInt(1));
				dbInfo.setEpState(rs.getString(2));
			}
			sql = "select arch_name, arch_type, arch_is_valid, arch_dest, arch_space_limit from v$dm_arch_ini where "
					+ getMppSiteFilter() + ";";
			rs = executeQuery(stmt, sql);
			List<DatabaseArch> archList = new ArrayList<DatabaseArch>();
			while (rs.next()) {
				DatabaseArch arch = new DatabaseArch();
				arch.setName(rs.getString(1));
				arch.setType(rs.getString(2));
				// Only the value Y marks an archive VALID; anything else, including null, becomes
				// INVALID.
				arch.setStatus("Y".equals(rs.getString(3)) ? "VALID" : "INVALID");
				arch.setDest(rs.getString(4));
				arch.setSpaceLimit(rs.getInt(5));
				archList.add(arch);
			}
			dbInfo.setArchList(archList);
			// rs is cleared so the finally block below can tell whether either counts query
			// produced a result set.
			rs = null;
			try {
				// The startup_count column is tried first, with open_count as the fallback. The
				// union labels each value so the loop can assign it regardless of row order.
				sql = "(select 'gather_open_counts', startup_count from v$database where " + getMppSiteFilter() + ")";
				sql += " union (select 'gather_switch_counts', switch_count from v$dmwatcher where "
						+ getMppSiteFilter() + ")";
				rs = executeQuery(stmt, sql);
			} catch (SQLException e) {
				try {
					sql = "(select 'gather_open_counts', open_count from v$database where " + getMppSiteFilter() + ")";
					sql += " union (select 'gather_switch_counts', switch_count from v$dmwatcher where "
							+ getMppSiteFilter() + ")";
					rs = executeQuery(stmt, sql);
				} catch (SQLException ignore) {
				}
			} finally {
				// The rows are read in finally so they are processed after whichever attempt
				// succeeded. If both attempts failed, rs is null and both counts stay unset.
				if (rs != null) {
					while (rs.next()) {
						String name = rs.getString(1);
						long value = rs.getLong(2);
						if (StringUtil.equals(name, "gather_open_counts")) {
							dbInfo.setOpenCount(value);
						} else if (StringUtil.equals(name, "gather_switch_counts")) {
							dbInfo.setSwitchCount(value);
						}
					}
					rs.close();
				}
			}
			// db.isDpc() comes from the configured resource, while setDpc further down records
			// what the instance's own DPC_MODE parameter reports.
			if (db.isDpc()) {
				DatabaseInfoInDpc dpcInfo = new DatabaseInfoInDpc();
				// Primary name, shadow flag and center id are read only for BP and MP. Of these,
				// only the center id query has its own catch, so a failure in either of the first
				// two aborts the rest of the record.
				if (db.isType("BP") || db.isType("MP")) {
					sql = "select top 1 primary_name from v$rapply_sys where " + getMppSiteFilter();
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						dbInfo.setPrimaryName(rs.getString(1));
					}
					MiscUtil.close(rs);
					sql = "select top 1 raft_shadow from v$rlog_raft_info where " + getMppSiteFilter();
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						// Only the value 1 sets the shadow flag.
						dpcInfo.setShadow(rs.getInt(1) == 1);
					}
					MiscUtil.close(rs);
					sql = "select top 1 self_center_id from v$rlog_raft_info where " + getMppSiteFilter();
					try {
						rs = executeQuery(stmt, sql);
						if (rs.next()) {
							dpcInfo.setSelfCenterId(rs.getInt(1));
						}
						MiscUtil.close(rs);
					} catch (Exception ignore) {
					}
				}
				{
					// Raft id and name, AP port and raft self id are read for every DPC type, plus
					// the MP port for MP. None of these queries has its own catch.
					sql = "select raft_id, name from v$dpc_edct_raft where raft_id=sf_get_self_ep_seqno();";
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						dpcInfo.setRaftId(rs.getInt(1));
						dpcInfo.setRaftName(rs.getString(2));
					}
					MiscUtil.close(rs);
					// The instance name is embedded as a quoted literal, with single quotes
					// doubled by escapeSqlLiteral.
					sql = "select xmal_port from v$dpc_edct_instance where name='" + escapeSqlLiteral(db.getInstName())
							+ "';";
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						dpcInfo.setApPort(rs.getInt(1));
					}
					MiscUtil.close(rs);
					if (db.isType("MP")) {
						sql = "select mp_port from v$dpc_mp_cfg where inst_name='" + escapeSqlLiteral(db.getInstName())
								+ "';";
						rs = executeQuery(stmt, sql);
						if (rs.next()) {
							dpcInfo.setMpPort(rs.getInt(1));
						}
						MiscUtil.close(rs);
					}
					sql = "select top 1 raft_self_id from v$arch_sys where " + getMppSiteFilter();
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						dpcInfo.setRaftSelfId(rs.getInt(1));
					}
					MiscUtil.close(rs);
				}
				dbInfo.setDpcInfo(dpcInfo);
			} else {
				try {
					// Non-DPC resources resolve the primary instance name to host:port through the
					// MAL config. The fallback uses the INST_NAME, inst_ip and inst_port column
					// names, and its own failure goes to the outer catch.
					sql = "select MAL_INST_HOST,MAL_INST_PORT  from v$dm_mal_ini where MAL_INST_NAME=("
							+ "select top 1 primary_name from v$rapply_sys where " + getMppSiteFilter() + ") and "
							+ getMppSiteFilter() + ";";
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						dbInfo.setPrimaryName(rs.getString(1) + ":" + rs.getString(2));
					}
				} catch (Exception e) {
					sql = "select inst_ip,inst_port  from v$dm_mal_ini where INST_NAME=("
							+ "select top 1 primary_name from v$rapply_sys where " + getMppSiteFilter() + ") and "
							+ getMppSiteFilter() + ";";
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						dbInfo.setPrimaryName(rs.getString(1) + ":" + rs.getString(2));
					}
				}
			}
			// Each parameter is read as an integer. DFS_INI and MPP_INI count as set only when
			// equal to 1, while DPC_MODE counts for any nonzero value.
			sql = "select PARA_VALUE from SYS.v$dm_ini where para_name ='DFS_INI';";
			rs = executeQuery(stmt, sql);
			if (rs.next()) {
				dbInfo.setOnDdfs(rs.getInt(1) == 1);
			}
			MiscUtil.close(rs);
			sql = "select /*+MPP_LOCAL*/ PARA_VALUE from SYS.v$dm_ini where para_name ='MPP_INI';";
			rs = executeQuery(stmt, sql);
			if (rs.next()) {
				dbInfo.setMpp(rs.getInt(1) == 1);
			}
			MiscUtil.close(rs);
			sql = "select /*+MPP_LOCAL*/ PARA_VALUE from SYS.v$dm_ini where para_name = 'DPC_MODE';";
			rs = executeQuery(stmt, sql);
			if (rs.next()) {
				dbInfo.setDpc(rs.getInt(1) != 0);
			}
			MiscUtil.close(rs);
			try {
				// Any row in v$rlog_raft_info marks the instance as mcopy. When the view is
				// missing, the error is swallowed and the flag is left unchanged.
				sql = "select state from SYS.v$rlog_raft_info";
				rs = executeQuery(stmt, sql);
				if (rs.next()) {
					dbInfo.setMcopy(true);
				}
				MiscUtil.close(rs);
			} catch (Exception e) {
				// 非mcopy环境,这个视图不存在,所以报错直接忽略掉
			}

			// A RAC_NODE or DSC_NODE value of 2 or more marks a cluster. When both parameters
			// exist, only the first returned row is checked.
			sql = "select PARA_VALUE from SYS.v$dm_ini where para_name ='RAC_NODE' OR para_name ='DSC_NODE';";
			rs = executeQuery(stmt, sql);
			boolean rac = false;
			if (rs.next()) {
				rac = rs.getInt(1) >= 2;
			}
			dbInfo.setDsc(rac);
			boolean isRacPs = false;
			if (rac) {
				// Inside a cluster, an archive entry whose type is neither LOCAL nor REMOTE sets
				// isRacPs. That routes the instance to the watcher/MAL branch below instead of the
				// DCR branch.
				sql = "select top 1 1 from SYS.V$DM_ARCH_INI where arch_type!='LOCAL' AND arch_type!='REMOTE';";
				rs = executeQuery(stmt, sql);
				isRacPs = rs.next();
				PreparedStatement ps = null;
				try {
					// The bound name is the one read from v$instance, or the configured name if
					// that query failed. It is used to find this node's CSS and ASM endpoints, and
					// for each group type the last row wins.
					sql = "SELECT  grp.group_type,ep.EP_NAME,ep.EP_PORT FROM sys.v$dcr_ep  ep, sys.v$dcr_group grp where ep.group_name =grp.group_name and (grp.group_type='CSS' or grp.group_type='ASM') and ep.ep_seqno=(select ep_seqno from sys.V$dsc_ep_info where ep_name=?)";
					ps = prepareStatement(conn, sql.toString());
					ps.setString(1, dbInfo.getInstanceName());
					rs = ps.executeQuery();
					while (rs.next()) {
						String gtype = rs.getString(1);
						if ("CSS".equals(gtype)) {
							String cssName = rs.getString(2);
							String cssPort = rs.getString(3);
							dbInfo.setCssName(cssName);
							dbInfo.setCssPort(cssPort);
						} else if ("ASM".equals(gtype)) {
							String asmName = rs.getString(2);
							String asmPort = rs.getString(3);
							dbInfo.setAsmName(asmName);
							dbInfo.setAsmPort(asmPort);
						}
					}
				} catch (Exception e) {
					// ignore
				} finally {
					MiscUtil.close(ps);
				}
				try {
					sql = "select UDP_OGUID from \"SYS\".\"V$DCR_INFO\";";
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						dbInfo.setDcrOguid(rs.getInt(1));
					}
				} catch (Exception e) {
					// ignore
				}
			}
			// Non-cluster instances, and clusters with isRacPs, read the watcher group and the MAL
			// endpoint list. Other clusters read CSS endpoints and ASM ports from the DCR views
			// instead.
			if (!rac || isRacPs) {
				try {
					sql = "SELECT GROUP_NAME from SYS.V$DMWATCHER where " + getMppSiteFilter();
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						dbInfo.setGroupName(rs.getString(1));
					}
				} catch (Exception e) {
					// ignore
				}
				try {
					sql = "SELECT MAL_INST_NAME, MAL_HOST, MAL_DW_PORT FROM SYS.v$dm_mal_ini where "
							+ getMppSiteFilter() + "";
					rs = executeQuery(stmt, sql);
					List<String> monDwIpList = new ArrayList<String>();
					while (rs.next()) {
						// Each entry has the form name:host:port, e.g. n1:h1:100.
						monDwIpList.add(rs.getString(1) + ":" + rs.getString(2) + ":" + rs.getInt(3));
					}
					dbInfo.setMonDwIps(monDwIpList.toArray(new String[monDwIpList.size()]));
				} catch (Exception e) {
					// Fallback that uses the INST_NAME and IP column names. A failure here reaches
					// the outer catch and ends the record early.
					sql = "SELECT INST_NAME, IP, MAL_DW_PORT FROM SYS.v$dm_mal_ini where " + getMppSiteFilter() + "";
					rs = executeQuery(stmt, sql);
					List<String> monDwIpList = new ArrayList<String>();
					while (rs.next()) {
						monDwIpList.add(rs.getString(1) + ":" + rs.getString(2) + ":" + rs.getInt(3));
					}
					dbInfo.setMonDwIps(monDwIpList.toArray(new String[monDwIpList.size()]));
				}
			} else {
				try {
					// Each non-DB DCR group endpoint is joined to the DB endpoint with the same
					// ep_seqno, so every row pairs a DB endpoint name with a CSS or ASM port.
					sql = "select db.EP_NAME,EP.EP_PORT,G.group_type from  \"SYS\".\"V$DCR_GROUP\" G,\"SYS\".\"V$DCR_EP\" EP, (select EP.EP_NAME,EP.EP_seqno from  SYS.V$DCR_GROUP G,SYS.V$DCR_EP EP where G.GROUP_NAME =EP.GROUP_NAME AND G.group_type='DB') DB where G.GROUP_NAME =EP.GROUP_NAME AND G.group_type!='DB' and ep.ep_seqno=db.ep_seqno;";
					rs = executeQuery(stmt, sql);
					List<String> monDwIpList = new ArrayList<String>();
					String groupType = "";
					StringBuffer portStrs = new StringBuffer();
					while (rs.next()) {
						groupType = rs.getString(3);
						if (StringUtil.equalsIgnoreCase(groupType, "CSS")) {
							monDwIpList.add(rs.getString(1) + ":" + rs.getInt(2));
						} else if (StringUtil.equalsIgnoreCase(groupType, "ASM")) {
							portStrs.append(rs.getInt(2));
							portStrs.append(";");
						}
					}
					// Drops the trailing separator, e.g. ports 100 and 200 become 100;200 instead
					// of 100;200;.
					if (portStrs.length() > 0) {
						portStrs.delete(portStrs.length() - 1, portStrs.length());
					}
					dbInfo.setMonDwIps(monDwIpList.toArray(new String[monDwIpList.size()]));
					dbInfo.setAsmPorts(portStrs.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				sql = "select SERIES_NO, SERVER_SERIES, EXPIRED_DATE, AUTHORIZED_CUSTOMER, AUTHORIZED_USER_NUMBER, EXPIRED_DATE - SYSDATE from V$LICENSE";
				rs = executeQuery(stmt, sql);
				DatabaseLicense license = new DatabaseLicense();
				if (rs.next()) {
					license.seriesNo = rs.getString(1);
					license.serverSeries = rs.getString(2);
					license.expiredDate = CDateUtil.toDateString(rs.getDate(3));
					license.authorizedCustomer = rs.getString(4);
					license.authorizedUserNumber = rs.getLong(5);
					// Days left is the fractional date difference truncated toward zero, e.g. 3.9
					// gives 3. wasNull refers to column 6, the last one read, so a null difference
					// stores Integer.MAX_VALUE.
					license.liveDays = (int) rs.getDouble(6);
					if (rs.wasNull()) {
						license.liveDays = Integer.MAX_VALUE;
					}
				}
				// A license object is set even when V$LICENSE returns no row, leaving its fields
				// at their defaults. A query error leaves the license unset.
				dbInfo.setLicense(license);
			} catch (Exception e) {
				// ignore
			}
			try {
				sql = "SELECT PNAME, PID FROM V$PROCESS WHERE " + getMppSiteFilter();
				rs = executeQuery(stmt, sql);
				// Only the first V$PROCESS row is used. Its pid drives fillBinAndIniPathByPid at
				// the end of the method.
				if (rs.next()) {
					dbInfo.setProcName(rs.getString(1));
					dbInfo.setProcId(rs.getInt(2));
				}
			} catch (Exception e) {
				// ignore
			}
			try {
				sql = "select name, stat_val, PAGE() from v$sysstat where " + getMppSiteFilter();
				rs = executeQuery(stmt, sql);
				while (rs.next()) {
					String name = rs.getString(1);
					if (StringUtil.equalsIgnoreCase(name, "transaction total count")) {
						dbInfo.setTrxTotalCount(rs.getLong(2));
					} else if (StringUtil.equalsIgnoreCase(name, "physical read count")) {
						// Read and write counts are multiplied by the PAGE() value on the same
						// row, e.g. 100 reads with a page value of 8192 give 819200.
						dbInfo.setReadTotalCount(rs.getLong(2) * rs.getLong(3));
					} else if (StringUtil.equalsIgnoreCase(name, "physical write count")) {
						dbInfo.setWriteTotalCount(rs.getLong(2) * rs.getLong(3));
					}
				}
			} catch (Exception e) {
				// ignore
			}
			try {
				sql = "select count(*) from v$lock WHERE " + getMppSiteFilter();
				rs = executeQuery(stmt, sql);
				if (rs.next()) {
					dbInfo.setLockCount(rs.getLong(1));
				}
			} catch (Exception e) {
				// ignore
			}
			try {
				sql = "SELECT PARA_NAME, PARA_VALUE, DEFAULT_VALUE FROM V$DM_INI WHERE " + getMppSiteFilter();
				rs = executeQuery(stmt, sql);
				// Insertion-ordered map from parameter name to [value, default]. The fallback
				// query stores single-element lists instead, so the list length is 2 or 1
				// depending on which query ran. A repeated name overwrites the earlier entry.
				Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
				while (rs.next()) {
					map.put(rs.getString(1), Arrays.asList(rs.getString(2), rs.getString(3)));
				}
				dbInfo.setDmIniMap(map);
			} catch (Exception e) {
				try {
					sql = "SELECT PARA_NAME, PARA_VALUE FROM V$DM_INI WHERE " + getMppSiteFilter();
					rs = executeQuery(stmt, sql);
					Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
					while (rs.next()) {
						map.put(rs.getString(1), Arrays.asList(rs.getString(2)));
					}
					dbInfo.setDmIniMap(map);
				} catch (Exception ignore) {
				}
			}
			// The instance statement is released before a second connection is opened below. The
			// outer finally repeats these closes.
			MiscUtil.close(rs);
			MiscUtil.close(stmt);

			// 获取DRS所在组名称
			if (db.getDdfsDb() != null && StringUtil.isNotEmpty(dbInfo.getInstanceName())) {
				Connection ddfsConn = null;
				try {
					// A separate DdfsDb connection is opened and closed in finally. Any failure
					// there is logged against the DdfsDb and leaves the rest of the record intact.
					ddfsConn = getDdfsDbConnect(db.getDdfsDb());
					PreparedStatement ps = prepareStatement(ddfsConn,
							"select g.name from sys.dfs_data_server d,sys.dfs_log_group  g where d.grp_id=g.id and d.inst_name=?");
					ps.setString(1, dbInfo.getInstanceName());
					ResultSet rs1 = ps.executeQuery();
					if (rs1.next()) {
						dbInfo.setDrsGroup(rs1.getString(1));
					}
					MiscUtil.close(rs1);
					MiscUtil.close(ps);
				} catch (Throwable e) {
					printGatherDataException(e, db.getDdfsDb());
				} finally {
					MiscUtil.close(ddfsConn);
				}
			}
			// 根据pid填充bin和ini路径
			if (dbInfo.getProcId() > 0) {
				// Skipped when the V$PROCESS query failed or returned a pid of zero or less.
				fillBinAndIniPathByPid(db, dbInfo.getProcId(), dbInfo);
			}

		} catch (Throwable e) {
			printGatherDataException(e, db);
			// Fields gathered before the failure are kept. Only the two connection-loss error
			// codes mark the record offline, and this path never submits an auto-restart.
			if (e instanceof SQLException) {
				SQLException sqlException = (SQLException) e;
				if (sqlException.getErrorCode() == ECJDBC_COMMUNICATION_ERROR
						|| sqlException.getErrorCode() == EC_LOSE_CONNECTION) {
					dbInfo.setAlive(false);
				}
			}
		} finally {
			MiscUtil.close(rs);
			MiscUtil.close(stmt);
		}
		return dbInfo;
	}

	/**
	 * For each record with a CSS port, finds the CSS resource in the same gid whose configured
	 * port matches. It then gives that CSS record the reported instance name and sets its
	 * primaryId to the reporting database's id; ASM works the same way. Each search stops at the
	 * first match and scans every entry, so the cost grows with the square of the resource count.
	 */
	private void fillPrimaryId(Map<GatherDatabase, DatabaseInfo> map) {
		for (Map.Entry<GatherDatabase, DatabaseInfo> entry : map.entrySet()) {
			GatherDatabase db = entry.getKey();
			DatabaseInfo dbInfo = entry.getValue();
			if (StringUtil.isNotEmpty(dbInfo.getCssPort())) {
				for (Map.Entry<GatherDatabase, DatabaseInfo> entry1 : map.entrySet()) {
					GatherDatabase tempDb = entry1.getKey();
					DatabaseInfo cssDbinfo = entry1.getValue();
					if (db.getGid().equals(tempDb.getGid()) && tempDb.isType("CSS") && cssDbinfo != null
							&& dbInfo.getCssPort().equals(tempDb.getPort())) {
						cssDbinfo.setInstanceName(dbInfo.getCssName());
						cssDbinfo.setPrimaryId(db.getDbId());
						break;
					}
				}
			}
			if (StringUtil.isNotEmpty(dbInfo.getAsmPort())) {
				for (Map.Entry<GatherDatabase, DatabaseInfo> entry1 : map.entrySet()) {
					GatherDatabase tempDb = entry1.getKey();
					DatabaseInfo asmDbinfo = entry1.getValue();
					if (db.getGid().equals(tempDb.getGid()) && tempDb.isType("ASM") && asmDbinfo != null
							&& dbInfo.getAsmPort().equals(tempDb.getPort())) {
						asmDbinfo.setInstanceName(dbInfo.getAsmName());
						asmDbinfo.setPrimaryId(db.getDbId());
						break;
					}
				}
			}
			if (dbInfo.getWatchInstPorts() != null && dbInfo.getWatchInstPorts().size() > 0) {
				for (String watchInstPort : dbInfo.getWatchInstPorts()) {
					for (Map.Entry<GatherDatabase, DatabaseInfo> entry1 : map.entrySet()) {
						GatherDatabase tempDb = entry1.getKey();
						DatabaseInfo instDbinfo = entry1.getValue();
						if (db.getGid().equals(tempDb.getGid()) && tempDb.isDb() && instDbinfo != null
								&& watchInstPort.equals(tempDb.getPort())) {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * DCS records start alive. The pid comes from the DdfsDb stat row with statid 122 when the
	 * DdfsDb is reachable, otherwise from fillInfoByPid's own process lookup. fillInfoByPid also
	 * sets the final alive flag from the process check.
	 */
	private DatabaseInfo getDcsInfo(GatherDatabase db) {
		DatabaseInfo dbInfo = new DatabaseInfo();
		dbInfo.setResID(db.getDbId());
		dbInfo.setInstanceName(db.getInstName());
		dbInfo.setAlive(true);
		boolean ddfsDbAlive = true;
		Connection conn = null;
		try {
			// A failed DdfsDb connection only skips the SQL part; liveness is still decided by the
			// process check.
			conn = getDdfsDbConnect(db.getDdfsDb());
		} catch (Throwable e) {
			printGatherDataException(e, db.getDdfsDb());
			ddfsDbAlive = false;
		}
		try {
			String pid = null;
			if (ddfsDbAlive) {
				Statement stmt = conn.createStatement();
				String sql = null;
				ResultSet rs = null;
				try {
					sql = "select stat_val from sys.dfs_cs_stat where statid=122;";
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						pid = rs.getString(1);
					}
				} catch (Exception e) {
				}
				if (!dbInfo.isAlive()) {
					return dbInfo;
				}
				try {
					sql = "select micro_size,great_size,page_size from sys.dfs_dcs_info";
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						dbInfo.setMicroSize(rs.getInt(1));
						dbInfo.setGreatSize(rs.getInt(2));
						dbInfo.setPageSize(rs.getInt(3));
					}
				} catch (Exception e) {
					printGatherDataException(e, db.getDdfsDb());
				}
				try {
					sql = "select top 1 version from sys.dfs_instance where type$='CS'";
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						dbInfo.setSvrVersion(rs.getString(1));
					}
				} catch (Exception e) {
					printGatherDataException(e, db.getDdfsDb());
				}
				MiscUtil.close(rs);
				MiscUtil.close(stmt);
			}
			// fillInfoByPid overwrites alive with the process check and returns the pid it used,
			// which may come from its own lookup. parseInt throws on a non-numeric pid, and the
			// outer catch logs it.
			pid = fillInfoByPid(db, pid, dbInfo);
			if (StringUtil.isNotEmpty(pid)) {
				dbInfo.setProcId(Integer.parseInt(pid));
			}
		} catch (Throwable e) {
			printGatherDataException(e, db);
		} finally {
			MiscUtil.close(conn);
		}
		return dbInfo;
	}

	/**
	 * Finds the log server row by port and by host or outer IP, then uses its svr_no to read the
	 * pid and the version. Liveness comes from fillInfoByPid, as for DCS.
	 */
	private DatabaseInfo getDrsInfo(GatherDatabase db) {
		DatabaseInfo dbInfo = new DatabaseInfo();
		dbInfo.setResID(db.getDbId());
		dbInfo.setInstanceName(db.getInstName());
		dbInfo.setAlive(true);
		boolean ddfsdbAlive = true;
		Connection conn = null;
		try {
			conn = getDdfsDbConnect(db.getDdfsDb());
		} catch (Throwable e) {
			printGatherDataException(e, db.getDdfsDb());
			ddfsdbAlive = false;
		}
		try {
			String pid = null;
			if (ddfsdbAlive) {
				Statement stmt = conn.createStatement();
				String sql = null;
				ResultSet rs = null;
				int rsID = -1;
				try {
					// The port is concatenated as is, while host and outer IP are escaped literals
					// joined by OR. With neither one set, the condition becomes an empty pair of
					// parentheses, the query errors into the empty catch, and rsID stays -1.
					sql = "select d.inst_name,d.svr_no,g.name ,d.mode$ from sys.dfs_rlog_server  d,sys.dfs_log_group g WHERE d.grp_id=g.id and d.port="
							+ db.getPort();
					sql += " and (";
					boolean addOr = false;
					if (StringUtil.isNotEmpty(db.getHost())) {
						sql += "d.ip_address='" + escapeSqlLiteral(db.getHost()) + "'";
						addOr = true;
					}
					if (StringUtil.isNotEmpty(db.getOuterIp())) {
						if (addOr) {
							sql += " or ";
						}
						sql += "  d.ip_address='" + escapeSqlLiteral(db.getOuterIp()) + "'";
					}
					sql += ")";
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						dbInfo.setInstanceName(rs.getString(1));
						rsID = rs.getInt(2);
						dbInfo.setGroupName(rs.getString(3));
						int mode = rs.getInt(4);
						// mode$ values 0 to 3 map to NORMAL, PRIMARY, STANDBY and DRAS; any other
						// value leaves mode unset.
						switch (mode) {
						case 0:
							dbInfo.setMode("NORMAL");
							break;
						case 1:
							dbInfo.setMode("PRIMARY");
							break;
						case 2:
							dbInfo.setMode("STANDBY");
							break;
						case 3:
							dbInfo.setMode("DRAS");
							break;
						default:
							break;
						}
					}
				} catch (Exception e) {
				}
				// rsID stays -1 when no server row matched. pid then remains null, and
				// fillInfoByPid falls back to its own process search.
				if (rsID != -1) {
					try {
						sql = "select stat_val from sys.dfs_rs_stat where statid=122 and rsid=" + rsID;
						rs = executeQuery(stmt, sql);
						if (rs.next()) {
							pid = rs.getString(1);
						}
					} catch (Exception e) {
						printGatherDataException(e, db.getDdfsDb());
					}
					try {
						sql = "select version from sys.dfs_instance where type$='RS' and id=" + rsID;
						rs = executeQuery(stmt, sql);
						if (rs.next()) {
							dbInfo.setSvrVersion(rs.getString(1));
						}
					} catch (Exception e) {
						printGatherDataException(e, db.getDdfsDb());
					}
				}
				MiscUtil.close(rs);
				MiscUtil.close(stmt);
			}
			pid = fillInfoByPid(db, pid, dbInfo);
			if (StringUtil.isNotEmpty(pid)) {
				dbInfo.setProcId(Integer.parseInt(pid));
			}
		} catch (Throwable e) {
			printGatherDataException(e, db);
		} finally {
			MiscUtil.close(conn);
		}
		return dbInfo;
	}

	/**
	 * Follows the same flow as getDrsInfo, but for a storage server row, and also records region
	 * size, domain name and total and unused capacity.
	 */
	private DatabaseInfo getDssInfo(GatherDatabase db) {
		DatabaseInfo dbInfo = new DatabaseInfo();
		dbInfo.setResID(db.getDbId());
		dbInfo.setInstanceName(db.getInstName());
		dbInfo.setAlive(true);
		boolean ddfsdbAlive = true;
		Connection conn = null;
		try {
			conn = getDdfsDbConnect(db.getDdfsDb());
		} catch (Throwable e) {
			printGatherDataException(e, db.getDdfsDb());
			ddfsdbAlive = false;
		}
		try {
			String pid = null;
			if (ddfsdbAlive) {
				Statement stmt = conn.createStatement();
				String sql = null;
				ResultSet rs = null;
				int ssID = -1;
				try {
					// Total and unused sizes are region counts times the domain's region size. A
					// region counts as unused when region_id and state are both 0, e.g. 10 such
					// regions of size 64 give 640. The left joins can yield nulls, which getInt
					// and getLong read as 0.
					sql = "select s.name,s.id,d.name,d.region_size,p.total_region_count*d.region_size,p.unuse_region_count*d.region_size\r\n";
					sql += " from (select * from sys.dfs_storage_server where port=" + db.getPort();
					sql += " and (";
					boolean addOr = false;
					if (StringUtil.isNotEmpty(db.getHost())) {
						sql += "ip_address='" + escapeSqlLiteral(db.getHost()) + "'";
						addOr = true;
					}
					if (StringUtil.isNotEmpty(db.getOuterIp())) {
						if (addOr) {
							sql += " or ";
						}
						sql += "  ip_address='" + escapeSqlLiteral(db.getOuterIp()) + "'";
					}
					sql += ")";
					sql += ") s left join sys.dfs_domain d on s.fd_id=d.id ";
					sql += "  left join (select NODE_ID, count(*) total_region_count,sum(case when region_id=0 and state = 0 then 1 else 0 end) unuse_region_count from sys.dfs_phy_region  group by NODE_ID) p on s.id=p.node_id;";
					rs = executeQuery(stmt, sql);
					if (rs.next()) {
						dbInfo.setInstanceName(rs.getString(1));
						ssID = rs.getInt(2);
						dbInfo.setGroupName(rs.getString(3));
						dbInfo.setRegionSize(rs.getInt(4));
						dbInfo.setTotalSize(rs.getLong(5));
						dbInfo.setUnuseSize(rs.getLong(6));
					}
				} catch (Exception e) {
					printGatherDataException(e, db.getDdfsDb());
				}
				if (ssID != -1) {
					try {
						sql = "select stat_val from sys.dfs_ss_stat where statid=122 and ssid=" + ssID;
						rs = executeQuery(stmt, sql);
						if (rs.next()) {
							pid = rs.getString(1);
						}
					} catch (Exception e) {
						printGatherDataException(e, db.getDdfsDb());
					}
					try {
						sql = "select version from sys.dfs_instance where type$='SS' and id=" + ssID;
						rs = executeQuery(stmt, sql);
						if (rs.next()) {
							dbInfo.setSvrVersion(rs.getString(1));
						}
					} catch (Exception e) {
						printGatherDataException(e, db.getDdfsDb());
					}
				}
				MiscUtil.close(rs);
				MiscUtil.close(stmt);
			}
			pid = fillInfoByPid(db, pid, dbInfo);
			if (StringUtil.isNotEmpty(pid)) {
				dbInfo.setProcId(Integer.parseInt(pid));
			}
		} catch (Throwable e) {
			printGatherDataException(e, db);
		} finally {
			MiscUtil.close(conn);
		}
		return dbInfo;
	}

	/**
	 * A process-only resource is alive exactly when fillInfoByPid's pid check succeeds. Watchers
	 * also get an ini path from their command line if none was set, and then the PORT_NUM of each
	 * instance ini it lists, stored as watchInstPorts.
	 */
	private DatabaseInfo getProcInfo(GatherDatabase db) {
		DatabaseInfo dbInfo = new DatabaseInfo();
		dbInfo.setAlive(true);
		dbInfo.setResID(db.getDbId());
		dbInfo.setInstanceName(db.getInstName());
		String pid = fillInfoByPid(db, null, dbInfo);
		if (StringUtil.isNotEmpty(pid)) {
			dbInfo.setProcId(Integer.parseInt(pid));
		}
		if(db.isType("WATCHER")) {
			// Retries the command-line read when fillInfoByPid left the ini path empty. Any
			// failure here is ignored, and the record stays as it was.
			if(StringUtil.isEmpty(dbInfo.getIniPath()) && StringUtil.isNotEmpty(pid)) {
				try {
					ProcessData processData = this.serviceAndProcessService.getProcessData(Integer.parseInt(pid), false);
					if(processData != null) {
						ProcessCmdLine processCmdLine = this.serviceAndProcessService.getProcessCmdLine(processData.getCmdLine());
						changeIniPath(db, dbInfo, processCmdLine.getParamMap());
					}
				}catch (Exception ignore) {}
			}
			if(StringUtil.isNotEmpty(dbInfo.getIniPath())) {
				try {
					dbInfo.setWatchInstPorts(readInstPortFromWatcherIni(dbInfo.getIniPath()));
				}catch (Exception ignore) {}
			}
		}
		return dbInfo;
	}
	
	/**
	 * The bin directory is chosen in this order. A bin path found on the command line overrides
	 * any earlier value. An empty value is otherwise taken from the executable's parent directory,
	 * e.g. /opt/x/bin/srv gives /opt/x/bin. A relative value is replaced the same way unless the
	 * executable path is itself relative.
	 */
	private void fillBinAndIniPathByPid(GatherDatabase db, int pid, DatabaseInfo dbInfo) {
		try {
			ProcessData processData = this.serviceAndProcessService.getProcessData(pid, false);
			if (processData != null) {
				ProcessCmdLine processCmdLine = this.serviceAndProcessService
						.getProcessCmdLine(processData.getCmdLine());
				if(StringUtil.isNotEmpty(processCmdLine.getBinDirPath())) { // 命令行中有bin路径时才覆盖之前获取的bin路径
					dbInfo.setBinDirPath(processCmdLine.getBinDirPath());
				}
				if (StringUtil.isEmpty(dbInfo.getBinDirPath())) {
					String path = processData.getPath();
					dbInfo.setBinDirPath(
							path.substring(0, path.lastIndexOf(SystemUtil.FILE_SEPARATOR)));
				}else if(CStringUtil.isRelativePath(dbInfo.getBinDirPath())){ //修复相对路径，bin根据进程路径处理
					String path = processData.getPath();
					if(!CStringUtil.isRelativePath(path)) { // 当进程路径为相对路径的时候，不需要处理
						dbInfo.setBinDirPath(
								path.substring(0, path.lastIndexOf(SystemUtil.FILE_SEPARATOR)));
					}
				}
				// The ini paths are set from the same parsed command line, whichever bin branch
				// ran.
				changeIniPath(db, dbInfo, processCmdLine.getParamMap());
			}
		} catch (Exception e) {
			log.info("填充BIN,INI信息失败!",e);
		}
	}

	/**
	 * Submits a task carrying the resource's id, service name, start parameters, port and type,
	 * with ensure set and verifyPwd cleared.
	 */
	private void autoRestart(GatherDatabase db) {
		RestartProcessor.Task restartTask = new RestartProcessor.Task();
		restartTask.id = db.getDbId();
		restartTask.service = db.getServiceName();
		restartTask.command = db.getStartParam();
		restartTask.port = db.getPort();
		restartTask.resourceType = db.getType();
		restartTask.ensure = true;
		restartTask.verifyPwd = false;
		RESTART_PROCESSOR.process(restartTask);
	}

	/**
	 * When no pid is given, one is looked up from the port, service name, start parameters and
	 * type; liveness is then decided only by checking that pid. With auto-restart enabled, every
	 * call unsuppresses it and submits a restart if the process is not running. Returns the pid
	 * string used, which is null only when it was null on entry and the lookup threw.
	 */
	private String fillInfoByPid(GatherDatabase db, String pid, DatabaseInfo dbInfo) {
		if (StringUtil.isEmpty(pid)) {
			try {
				pid = String.valueOf(this.serviceAndProcessService.getProcessId(db.getPort(), db.getServiceName(),
						db.getStartParam(), db.getType()));
			} catch (Exception e) {
				log.warn(getClassPrefix() + ":获取" + db.getServiceName() + "pid失败!", e);
			}
		}
		boolean isRunning = false;
		try {
			// 只根据pid判断进程是否存活
			if (StringUtil.isNotEmpty(pid)) {
				// A non-numeric pid makes valueOf throw. The failure is logged, and isRunning
				// stays false.
				isRunning = DmOsServiceUtil.checkProcessId(Integer.valueOf(pid), db.getType());
			}
		} catch (Exception e) {
			log.warn(getClassPrefix() + "(" + db + ") checkProcessId error!", e);
		}
		// 进程不在线时自动拉起
		if (db.isAutoRestart()) {
			unsuppressAutoRestart(db.getDbId());
			if (!isRunning) {
				autoRestart(db);
			}
		}
		// Overwrites whatever alive value the caller had set.
		dbInfo.setAlive(isRunning);
		if (StringUtil.isNotEmpty(pid)) {
			fillBinAndIniPathByPid(db, Integer.parseInt(pid), dbInfo);
		}
		return pid;
	}

	/**
	 * 读取dmwatcher.ini中各实例ini文件的端口
	 * 
	 * @param iniPath 文件路径
	 */
	private List<String> readInstPortFromWatcherIni(String iniPath) throws Exception {
		File dmwatcherIniFile = new File(iniPath);
		List<String> lineList = FileUtil.readLines(dmwatcherIniFile, FileUtil.getFileEncode(dmwatcherIniFile));
		List<String> instIniPaths = new ArrayList<>();
		for (String lineStr : lineList) {
			lineStr = StringUtil.trimToEmpty(lineStr);
			// Blank lines and full-line comments are skipped, and a trailing comment is cut, e.g.
			// inst_ini = /a/b.ini # main keeps only the part before #.
			if (StringUtil.isEmpty(lineStr) || lineStr.charAt(0) == '#') {
				continue;
			} else {
				if (lineStr.indexOf("#") != -1) {
					lineStr = lineStr.substring(0, lineStr.indexOf("#"));
				}
			}
			// Lines that do not split into exactly two parts on = are ignored, so a value that
			// itself contains = is dropped.
			String[] keyValue = lineStr.split("=");
			if (keyValue.length != 2) {
				continue;
			}
			// The key match ignores case, so INST_INI also counts. Each matching line adds one
			// path, duplicates included.
			String key = keyValue[0].trim().toLowerCase();
			if (!key.equals("inst_ini")) {
				continue;
			}
			String value = keyValue[1].trim();
			instIniPaths.add(value);
		}
		List<String> ports = new ArrayList<>();
		for (String instIniPath : instIniPaths) {
			// PORT_NUM is looked up with that exact key. Instance files without it add no port, so
			// the result can be shorter than the path list.
			Map<String, String> valueMap = fileService.getKeyValuesFromFile(instIniPath, "=");
			if (valueMap.get("PORT_NUM") != null) {
				ports.add(valueMap.get("PORT_NUM"));
			}
		}
		return ports;
	}

	private void changeIniPath(GatherDatabase model, DatabaseInfo dbInfo, Map<String, String> startParamMap) {
		// Picks the command-line parameter that holds the ini path: dmap_ini for AP, ini_path for
		// CSSM, and path for the other listed types and for databases. CSS and ASM get no ini path
		// here. A type that matches no branch leaves the field untouched, while a matched key
		// missing from the map stores null.
		if (model.isNotType("CSS") && model.isNotType("ASM")) {
			String iniPathKey = "";
			if (model.isType("AMON")) {
				iniPathKey = "path";
			} else if (model.isType("AP")) {
				iniPathKey = "dmap_ini";
			} else if (model.isType("CSSM")) {
				iniPathKey = "ini_path";
			} else if (model.isType("DCS")) {
				iniPathKey = "path";
			} else if (model.isType("DRAS")) {
				iniPathKey = "path";
			} else if (model.isType("DRS")) {
				iniPathKey = "path";
			} else if (model.isType("DSS")) {
				iniPathKey = "path";
			} else if (model.isDb()) {
				iniPathKey = "path";
			} else if (model.isType("MONITOR")) {
				iniPathKey = "path";
			} else if (model.isType("WATCHER")) {
				iniPathKey = "path";
			}
			if (StringUtil.isNotEmpty(iniPathKey)) {
				dbInfo.setIniPath(startParamMap.get(iniPathKey));
			}
		}
		// dcr_ini is read for CSS, ASM, AMON and database types; CSS also gets its dfs_ini path.
		String dcrIniPathKey = "";
		if (model.isType("CSS")) {
			dcrIniPathKey = "dcr_ini";
		} else if (model.isType("ASM")) {
			dcrIniPathKey = "dcr_ini";
		} else if (model.isType("AMON")) {
			dcrIniPathKey = "dcr_ini";
		} else if (model.isDb()) {
			dcrIniPathKey = "dcr_ini";
		}
		if (StringUtil.isNotEmpty(dcrIniPathKey)) {
			dbInfo.setDmdcrIniPath(startParamMap.get(dcrIniPathKey));
		}
		if (model.isType("CSS")) {
			dbInfo.setDfsIniPath(startParamMap.get("dfs_ini"));
		}
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSqlLiteral(String value) {
		// Example: a'b becomes a''b. A null value is returned as null, and the callers' string
		// concatenation then turns it into the text null.
		return value == null ? null : value.replace("'", "''");
	}
}
