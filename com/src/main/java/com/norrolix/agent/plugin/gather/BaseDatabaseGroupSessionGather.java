/*
 * Gathers per-session activity for a database group through a single query that joins v$sessions
 * with v$session_stat and v$instance on one connection to the given database. ACTIVE rows become
 * session objects whose subclass is picked by the group type. For DPC and MPP groups, each row's
 * instance name is looked up in the supplied member list to fill in that row's database identity;
 * other types take the identity of the connected database. Once the rows are read, each kept
 * session is stamped with the total row count. The SQL text is built once and cached in an
 * instance field.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopySession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses fix T and call getDatabaseGroupSessionList; getConnection, executeQuery and
 * printGatherDataException are inherited from BaseDatabaseGather.
 */
public abstract class BaseDatabaseGroupSessionGather<T> extends BaseDatabaseGather<T> {
	
	/**
	 * Cached query text, null until getInfoSql first builds it.
	 */
	private String infoSql;
	
	/**
	 * Returns a list that is never null and may be empty; ts and db's gid are copied onto every
	 * session. Example: 5 rows returned, 3 ACTIVE, one of whose instance names is not in dbList
	 * for an MPP group, gives 2 sessions, each with sessCount 5.
	 */
	protected List<DatabaseGroupSession> getDatabaseGroupSessionList(long ts, List<GatherDatabase> dbList, String type, GatherDatabase db) {
		List<DatabaseGroupSession> sessionList = new ArrayList<DatabaseGroupSession>();
		// Keyed by instance name, so a later dbList entry with the same name replaces an earlier
		// one; an empty map later means "use db" for identity.
		Map<String, GatherDatabase> dbMap = new HashMap<String, GatherDatabase>();
		// Only DPC and MPP sessions are mapped to a member database by instance name; other types
		// all report as the connected database.
		if (StringUtil.equals(type, "DPC") || StringUtil.equals(type, "MPP")) {
			for (GatherDatabase temp : dbList) {
				dbMap.put(temp.getInstName(), temp);
			}
		}

		Connection conn = null;
		ResultSet rs = null;
		
		try {
			long sessionCount = 0;
			// Both the connection and the result set are assigned inside the try so the finally
			// block can close whatever was opened before a failure.
			conn = getConnection(db);
			
			int columnIndex = 0;
			rs = executeQuery(conn, getInfoSql());
			while (rs.next()) {
				// Counts every returned session, including inactive ones, so sessCount is the
				// total while the list holds only ACTIVE sessions.
				sessionCount ++;
				
				// Column reads must follow the select order in getInfoSql; adding or moving a
				// column there shifts every later index here.
				columnIndex = 1;
				String state = rs.getString(columnIndex ++);
				if (!StringUtil.equals(state, "ACTIVE")) {
					// 只对执行状态的会话进行上送分析
            		continue;
            	}
				
				// A null type makes the switch inside this call throw NullPointerException, which
				// the SQLException handler does not catch.
				DatabaseGroupSession session = createDatabaseGroupSession(type);
				session.setTs(ts);
				session.setGid(db.getGid());
				
				DatabaseSymbol dbSymbol = new DatabaseSymbol();
                dbSymbol.setInstName(rs.getString(columnIndex ++));
                // Also taken for a DPC or MPP group whose dbList is empty, so those sessions fall
                // back to the connected database's identity.
                if (dbMap.size() == 0) {
                    dbSymbol.setId(db.getDbId());
                    dbSymbol.setName(db.getName());
                    dbSymbol.setOuterIp(db.getOuterIp());
                    dbSymbol.setPort(db.getPort());
                    dbSymbol.setType(db.getType());
                    dbSymbol.setMode(db.getMode());
                }
                else {
                	// Sessions whose returned instance name is not in dbList (or is missing) are
                	// skipped. The type is not set on this branch.
                	if (dbMap.get(dbSymbol.getInstName()) == null) {
                		continue;
                	}
                	// The map lookup is repeated per field; all of them hit the same entry found
                	// by the check above.
                	dbSymbol.setId(dbMap.get(dbSymbol.getInstName()).getDbId());
                	dbSymbol.setName(dbMap.get(dbSymbol.getInstName()).getName());
                	dbSymbol.setOuterIp(dbMap.get(dbSymbol.getInstName()).getOuterIp());
                	dbSymbol.setPort(dbMap.get(dbSymbol.getInstName()).getPort());
                	dbSymbol.setMode(dbMap.get(dbSymbol.getInstName()).getMode());
                }
                session.setDbSymbol(dbSymbol);
                
                // dbId mirrors the symbol's id, so it comes from the matched member for DPC/MPP
                // and from db otherwise.
                session.setDbId(session.getDbSymbol().getId());
                session.setSessId(rs.getString(columnIndex ++));
				
				String fullSqlText = rs.getString(columnIndex ++);
                String sqlText = rs.getString(columnIndex ++);
                // The full text from sf_get_session_sql is preferred; the view's sql_text is used
                // only when that is empty.
                session.setSqlText(StringUtil.isEmpty(fullSqlText) ? sqlText : fullSqlText);
                
                // Milliseconds since the session last received data; for a SQL NULL, getLong
                // yields 0, which also applies to the stat columns below when the left join finds
                // no v$session_stat row.
                session.setSessInterval(rs.getLong(columnIndex ++));
                session.setClntIp(rs.getString(columnIndex ++));
                session.setClntHost(rs.getString(columnIndex ++));
                session.setAppName(rs.getString(columnIndex ++));
                
                session.setUserName(rs.getString(columnIndex ++));
                session.setCreateTime(CDateUtil.toDatetimeString(rs.getTimestamp(columnIndex ++)));
                session.setState(state);
                
                session.setNetBytesR(rs.getLong(columnIndex ++));
                session.setNetBytesS(rs.getLong(columnIndex ++));
                
                session.setSelSqlCnt(rs.getLong(columnIndex ++));
                session.setInsSqlCnt(rs.getLong(columnIndex ++));
                session.setDelSqlCnt(rs.getLong(columnIndex ++));
                session.setUpdSqlCnt(rs.getLong(columnIndex ++));
                session.setDdlSqlCnt(rs.getLong(columnIndex ++));
                
                session.setSelInPlCnt(rs.getLong(columnIndex ++));
                session.setInsInPlCnt(rs.getLong(columnIndex ++));
                session.setDelInPlCnt(rs.getLong(columnIndex ++));
                session.setUpdInPlCnt(rs.getLong(columnIndex ++));
                
                session.setDynExecCnt(rs.getLong(columnIndex ++));
                session.setRuntimeObjSizeCnt(rs.getLong(columnIndex ++));
                session.setIoWaitTime(rs.getLong(columnIndex ++));
                
                session.setTabScanCnt(rs.getLong(columnIndex ++));
                session.setHashJoinCnt(rs.getLong(columnIndex ++));
				
				sessionList.add(session);
			}
			
			// 填充每个会话中的会话总数
            for (DatabaseGroupSession session : sessionList) {
                session.setSessCount(sessionCount);
            }
			
			return sessionList;
		}
		catch (SQLException e) {
			printGatherDataException(e, db);
			// On a query error the sessions gathered so far are returned, without sessCount filled
			// in.
			return sessionList;
		}
		finally {
			// The result set is closed before its connection.
			MiscUtil.close(rs);
			MiscUtil.close(conn);
		}
	}
	
	/**
	 * Protected, so a subclass can return its own session type; the returned object always has a
	 * non-null value for every type except null.
	 */
	protected DatabaseGroupSession createDatabaseGroupSession(String type) {
	    DatabaseGroupSession session = null;
        switch (type) {
        case "RW":
            session = new DatabaseGroupRwSession();
            break;
        case "DW":
            session = new DatabaseGroupDwSession();
            break;
        case "DSC":
            session = new DatabaseGroupDscSession();
            break;
        case "DPC":
            session = new DatabaseGroupDpcSession();
            break;
        case "MPP":
            session = new DatabaseGroupMppSession();
            break;
        case "MCOPY":
            session = new DatabaseGroupMcopySession();
            break;
        // Unknown types fall back to the plain base session class.
        default:
            session = new DatabaseGroupSession();
            break;
        }
        return session;
	}
	
	private String getInfoSql() {
		// Built once per instance and reused; the text does not change between calls.
		if (StringUtil.isEmpty(infoSql)) {
			StringBuilder sql = new StringBuilder();
			
			sql.append("select");
			// -- 会话信息
			sql.append(" sesss.state, ins.instance_name,");
			// The first columns are read in this exact order: state, instance_name, sess_id,
			// full_sql_text, sql_text, sess_interval.
			sql.append(" sesss.sess_id, sf_get_session_sql(sesss.sess_id) as full_sql_text, sesss.sql_text, bigdatediff(ms, sesss.last_recv_time, now) as sess_interval,");
			sql.append(" sesss.clnt_ip, sesss.clnt_host, sesss.appname, sesss.user_name, sesss.create_time,");
			// -- 会话统计信息
			sql.append(" sessStat.net_bytes_r, sessStat.net_bytes_s,");
			sql.append(" sessStat.sel_sql_cnt, sessStat.ins_sql_cnt, sessStat.del_sql_cnt, sessStat.upd_sql_cnt, sessStat.ddl_sql_cnt,");
			sql.append(" sessStat.sel_in_pl_cnt, sessStat.ins_in_pl_cnt, sessStat.del_in_pl_cnt, sessStat.upd_in_pl_cnt,");
			sql.append(" sessStat.dyn_exec_cnt, sessStat.runtime_obj_size_cnt, sessStat.io_wait_time, sessStat.tab_scan_cnt, sessStat.hash_join_cnt");
			// -- 基表
			sql.append(" from ( select sf_get_ep_seqno(rowid) raft, * from v$sessions where clnt_type != 'UNKNOWN' ) sesss");
			// -- 连接
			sql.append(" left join ( select * from v$session_stat ) sessStat on sesss.sess_id = sessstat.sessid");
			// Left join, so a session with no instance row matching its raft gets a null
			// instance_name: it is skipped for DPC/MPP and stored as null otherwise.
			sql.append(" left join ( select sf_get_ep_seqno(rowid) raft, * from v$instance ) ins on ins.raft = sesss.raft;");
			
			// Stored so that later calls return the same text without rebuilding it.
			infoSql = sql.toString();
		}
		
		return infoSql;
	}

}
