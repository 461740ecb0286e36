/*
 * Stores database groups in dem.dma_group, finds the member sites of a cluster from the engine's
 * system views, and loads per-group session and statistics history from the dem tables. Each
 * method builds its SQL text, collects any bound values in placeholder order, and passes both to
 * the inherited update or select helpers. An anonymous ResultSetProcessor then turns rows into
 * model objects by column position. The site lookups apply getSeqnoStr() to each system view, and
 * two of them retry with MAL_INST_* column names when the first query throws. The statistics
 * readers share applyGroupStatFilter and the session readers share getGroupSessionsSql, which
 * append placeholders and parameters together so both stay in step.
 */
package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupStandbyInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupStatistics;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.shared.Freq;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.GroupSession;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopyStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseStatFilter;
import com.norrolix.dem.client.model.dma.filter.GroupSessionFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IGroupDao;
import com.norrolix.dem.server.service.timeseries.TimeSeriesResultSetProcessor;
import com.norrolix.dem.shared.DEM;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so each call works only from its arguments, the database and the helpers
 * inherited from BaseDao.
 */
@Service
public class GroupDao extends BaseDao implements IGroupDao {

	/**
	 * The id from generateId() is set on the caller's group object before the insert, so the
	 * argument itself ends up carrying the new id. New rows get flag 1. The group is then read
	 * back through getGroupById, so the returned object is a separate instance whose timestamp
	 * columns come from the database rather than from the argument. It is null if the view yields
	 * no row for that id.
	 */
	@Override
	public Group createGroup(Group group) {
		group.setId(String.valueOf(generateId()));

		String sql = "insert into dem.dma_group(id, name, description, type,  flag) "
				+ "values(?, ?, ?, ?, 1)";
		update(sql, new Object[] { group.getId(), group.getName(),
				group.getDesc(), group.getType() });

		return getGroupById(group.getId());
	}

	/**
	 * Overwrites name, description and type on the row with oldGroupId and stamps gmt_modify with
	 * the database's sysdate. The id itself is kept, so any id on newGroup is ignored. The result
	 * is re-read through getGroupById and is null when the view has no row with that id.
	 */
	@Override
	public Group modifyGroup(String oldGroupId, Group newGroup) {
		String sql = "update dem.dma_group set name = ?, description = ?, type = ?, gmt_modify = sysdate where id = ?";
		update(sql, new Object[] { newGroup.getName(), newGroup.getDesc(),  newGroup.getType(), oldGroupId });

		return getGroupById(oldGroupId);
	}

	/**
	 * Deletion is logical. The group row and each database row whose gid equals the group id get
	 * flag 0 instead of being removed. The two updates run as separate calls, the group first,
	 * then its databases.
	 */
	@Override
	public void deleteGroup(String groupId) {
		String sql = "update dem.dma_group set flag = 0 where id = ?";
		update(sql, new Object[] { groupId });
		sql = "update dem.dma_database set flag = 0 where gid = ?";
		update(sql, new Object[] { groupId });
	}

	/**
	 * Lists primary sites by joining V$MPP_CFG_ITEM with V$DM_MAL_INI on instance name, ordered by
	 * ep_seqno ascending. Distinct drops repeated combinations. Each row becomes a Database with
	 * name, outer IP, port and sequence number.
	 */
	@Override
	public List<Database> getMppPrimarySites() {
		ResultSetProcessor<List<Database>> rsp = new ResultSetProcessor<List<Database>>() {

			@Override
			public List<Database> process(ResultSet rs) throws SQLException {
				List<Database> list = new ArrayList<Database>();
				Database db = null;
				while (rs.next()) {
					db = new Database();
					db.setInstName(rs.getString(1));
					db.setOuterIp(rs.getString(2));
					db.setPort(rs.getString(3));
					db.setEpSqno(rs.getInt(4));
					list.add(db);
				}
				return list;
			}
		};

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select distinct mailIni.inst_name, mailIni.INST_IP, mailIni.INST_PORT, mppItem.ep_seqno FROM");
			// getSeqnoStr() supplies the same condition text for both views; it is appended into
			// the SQL as text, not bound as a parameter.
			sql.append(
					new StringBuilder(" (select * from V$MPP_CFG_ITEM where ").append(getSeqnoStr()).append(") mppItem, ")
							.toString());
			sql.append(
					new StringBuilder(" (select * from V$DM_MAL_INI where ").append(getSeqnoStr()).append(") mailIni")
							.toString());
			sql.append(" WHERE mppItem.inst_name = mailIni.inst_name order by mppItem.ep_seqno asc;");

			return select(sql.toString(), rsp);

		} catch (Exception e) {
			// 查询失败时，改用 MAL_INST_* 列名重试
			StringBuilder sql = new StringBuilder();
			// Any Exception from the first attempt, not only an SQLException, leads here. An
			// exception thrown by this second select is not caught, so it reaches the caller.
			sql.append("SELECT DISTINCT MAILINI.MAL_INST_NAME, MAILINI.MAL_INST_HOST, MAILINI.MAL_INST_PORT, MPPITEM.EP_SEQNO FROM");
			sql.append(new StringBuilder(" (SELECT * FROM V$MPP_CFG_ITEM WHERE ").append(getSeqnoStr())
					.append(") MPPITEM, ").toString());
			sql.append(new StringBuilder(" (SELECT * FROM V$DM_MAL_INI WHERE ").append(getSeqnoStr())
					.append(") MAILINI").toString());
			sql.append(" WHERE MPPITEM.INST_NAME = MAILINI.MAL_INST_NAME ORDER BY MPPITEM.EP_SEQNO ASC;");
			return select(sql.toString(), rsp);

		}
	}

	/**
	 * Collects endpoints from three sources joined by union: DSC endpoints matched to V$DM_MAL_INI
	 * instances, then the CSS and ASM endpoints from sys.v$dcr_ep. The literal in the first column
	 * ('DB', 'CSS' or 'ASM') is stored as the Database type, so callers can tell the sources
	 * apart. Union also drops rows that repeat exactly.
	 */
	@Override
	public List<Database> getRacSites() {
		ResultSetProcessor<List<Database>> rsp = new ResultSetProcessor<List<Database>>() {

			@Override
			public List<Database> process(ResultSet rs) throws SQLException {
				List<Database> list = new ArrayList<Database>();
				Database db = null;
				while (rs.next()) {
					db = new Database();
					db.setType(rs.getString(1));
					db.setInstName(rs.getString(2));
					db.setOuterIp(rs.getString(3));
					db.setPort(rs.getString(4));
					db.setEpSqno(rs.getInt(5));
					list.add(db);
				}
				return list;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append(
				"SELECT DISTINCT 'DB',MAILINI.MAL_INST_NAME, MAILINI.MAL_INST_HOST, MAILINI.MAL_INST_PORT, RACITEM.EP_SEQNO FROM");
		sql.append(
				new StringBuilder(" (select * from V$DSC_EP_INFO where ").append(getSeqnoStr()).append(") RACITEM, ")
						.toString());
		sql.append(
				new StringBuilder(" (SELECT * FROM V$DM_MAL_INI WHERE ").append(getSeqnoStr()).append(") MAILINI")
						.toString());
		// Comparing upper() of both names makes the join ignore case, so an endpoint named node1
		// matches an instance entry NODE1.
		sql.append(" WHERE upper(racItem.ep_name) = upper(MAILINI.MAL_INST_NAME) ");
		sql.append(" union \n");
		// The group name comes from a subquery on sys.v$dcr_group filtered by group_type. If no
		// group has that type, the comparison matches nothing and this branch adds no rows.
		sql.append(" SELECT 'CSS', EP_NAME,EP_HOST,EP_PORT,EP_SEQNO FROM sys.v$dcr_ep where group_name=(select group_name from sys.v$dcr_group where group_type='CSS')");
		sql.append(" union \n");
		sql.append(" SELECT 'ASM', EP_NAME,EP_HOST,EP_PORT,EP_SEQNO FROM sys.v$dcr_ep where group_name=(select group_name from sys.v$dcr_group where group_type='ASM')");		return select(sql.toString(), rsp);
	}

	/**
	 * Lists standby sites by matching archive destinations in v$dm_arch_ini to instance names in
	 * V$DM_MAL_INI, ignoring case. Only name, outer IP and port are filled. As in
	 * getMppPrimarySites, a failure of the first query leads to a retry with the MAL_INST_*
	 * columns.
	 */
	@Override
	public List<Database> getStandbySites(String type) {
		ResultSetProcessor<List<Database>> rsp = new ResultSetProcessor<List<Database>>() {

			@Override
			public List<Database> process(ResultSet rs) throws SQLException {
				List<Database> list = new ArrayList<Database>();
				Database db = null;
				while (rs.next()) {
					db = new Database();
					db.setInstName(rs.getString(1));
					db.setOuterIp(rs.getString(2));
					db.setPort(rs.getString(3));
					list.add(db);
				}
				return list;
			}
		};

		try {
			StringBuilder sql = new StringBuilder();
			// When StringUtil.isNotEmpty(type) is false, no arch_type condition is added and
			// paramList stays empty. toArray() then passes a zero-length array, so destinations of
			// every type are returned.
			List<Object> paramList = new ArrayList<Object>();
			sql.append("select distinct mailIni.inst_name, mailIni.INST_IP, mailIni.INST_PORT from");
			sql.append(new StringBuilder(" (select * from v$dm_arch_ini where ").append(getSeqnoStr()).append(") archIni, ").toString());
			sql.append(new StringBuilder(" (select * from V$DM_MAL_INI where ").append(getSeqnoStr()).append(") mailIni ").toString());
			sql.append(" where upper(archIni.arch_dest) = upper(mailIni.inst_name) ");
			if (StringUtil.isNotEmpty(type)) {
				sql.append(" and archIni.arch_type = ?");
				paramList.add(type);
			}

			return select(sql.toString(), paramList.toArray(), rsp);
		} catch (Exception e) {
			// The fallback rebuilds both the SQL and its own paramList from scratch, so the type
			// is bound once and not carried over from the failed attempt.
			StringBuilder sql = new StringBuilder();
			List<Object> paramList = new ArrayList<Object>();
			sql.append("SELECT DISTINCT MAILINI.MAL_INST_NAME, MAILINI.MAL_INST_HOST, MAILINI.MAL_INST_PORT from");
			sql.append(
					new StringBuilder(" (select * from v$dm_arch_ini where ").append(getSeqnoStr()).append(") archIni, ")
							.toString());
			sql.append(new StringBuilder(" (SELECT * FROM V$DM_MAL_INI WHERE ").append(getSeqnoStr())
					.append(") MAILINI").toString());
			sql.append(" where upper(archIni.arch_dest) = upper(mailIni.MAL_INST_NAME) ");
			if (StringUtil.isNotEmpty(type)) {
				sql.append(" and archIni.arch_type = ?");
				paramList.add(type);
			}

			return select(sql.toString(), paramList.toArray(), rsp);
		}
	}

	/**
	 * Finds mainframe ids in dem.dma_valid_mf_view for a database's address. The outer IP is bound
	 * to both placeholders, so a row matches when either its outer_ip or its inner_ip equals that
	 * value. Several matches give several entries; none gives an empty list.
	 */
	@Override
	public List<MainframeInfo> scanMainframeId(Database db) {
		String sql = "select id,outer_ip from dem.dma_valid_mf_view where outer_ip = ? or inner_ip=?";

		ResultSetProcessor<List<MainframeInfo>> rsp = new ResultSetProcessor<List<MainframeInfo>>() {

			@Override
			public List<MainframeInfo> process(ResultSet rs) throws SQLException {
				List<MainframeInfo> list = new ArrayList<MainframeInfo>();
				while (rs.next()) {
					MainframeInfo info = new MainframeInfo();
					info.setMfId(rs.getString(1));
					info.setOuterIp(rs.getString(2));
					list.add(info);
				}
				return list;
			}
		};
		return select(sql, new Object[] { db.getOuterIp(), db.getOuterIp() }, rsp);
	}

	/**
	 * Returns instance_name from the first row v$instance yields under the getSeqnoStr()
	 * condition, or null when there is no row; further rows are ignored.
	 */
	@Override
	public String getInstName() {
		String sql = new StringBuilder("select instance_name from v$instance where ").append(getSeqnoStr()).toString();
		ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					return rs.getString(1);
				}
				return null;
			}

		};
		return select(sql, rsp);
	}

	/**
	 * Loads the groups in dem.dma_valid_group_view with id, name, type and description. An empty
	 * result returns null rather than an empty list, so callers must check for null before
	 * iterating.
	 */
	@Override
	public List<Group> getGroups() {
		String sql = "select id, name, type, description from dem.dma_valid_group_view";
		return select(sql, new ResultSetProcessor<List<Group>>() {
			@Override
			public List<Group> process(ResultSet rs) throws SQLException {
				List<Group> groupList = new ArrayList<Group>();
				Group group = null;
				int index = 0;

				while (rs.next()) {
					// index is reset for each row, so the pre-increments read columns 1 to 4 in
					// select order: id, name, type, description.
					index = 0;
					group = new Group();

					group.setId(rs.getString(++index));
					group.setName(rs.getString(++index));
					group.setType(rs.getString(++index));
					group.setDesc(rs.getString(++index));
					groupList.add(group);
				}
				return groupList.size() == 0 ? null : groupList;
			}
		});
	}

	/**
	 * Reads one group by id, including gmt_create and gmt_modify as strings. Only the first row is
	 * used, and null means no row has that id. Description comes before type in this select,
	 * unlike getGroups, and the pre-increment index follows this order.
	 */
	@Override
	public Group getGroupById(String groupId) {
		StringBuilder sb = new StringBuilder();
		sb.append(
				"select group_view.id, group_view.name, group_view.description, group_view.gmt_create, group_view.gmt_modify, group_view.type ");
		sb.append("from dem.dma_valid_group_view group_view ");
		sb.append("where group_view.id = ?");

		ResultSetProcessor<Group> rsp = new ResultSetProcessor<Group>() {

			@Override
			public Group process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					int index = 0;
					Group group = new Group();
					group.setId(rs.getString(++index));
					group.setName(rs.getString(++index));
					group.setDesc(rs.getString(++index));
					group.setGmtCreate(rs.getString(++index));
					group.setGmtModify(rs.getString(++index));
					group.setType(rs.getString(++index));
					return group;
				}
				return null;
			}
		};

		return select(sb.toString(), new Object[] { groupId }, rsp);
	}

	/**
	 * Builds a session time series for several databases. The inner query groups
	 * dem.dma_database_session rows by ts and db_id, taking max(sess_count) as the total and the
	 * number of rows as active. The outer query sums both across databases for each ts. Example:
	 * at one ts, database A with 3 rows and max sess_count 10, plus database B with 2 rows and max
	 * 5, gives total 15 and active 5.
	 */
	@Override
	public List<GroupSession> getGroupSessionsStat(GroupSessionFilter filter) {
		List<Object> paramList = new ArrayList<Object>();
		StringBuilder builder = new StringBuilder();
		// One "?," is appended per dbid and the trailing comma is removed, giving "?,?,?" for
		// three ids. The dbid list must not be empty, since with none deleteCharAt(-1) throws
		// StringIndexOutOfBoundsException.
		for (String dbid : filter.getDbids()) {
			builder.append("?,");
			paramList.add(dbid);
		}
		builder.deleteCharAt(builder.length() - 1);

		String sql = new StringBuilder(
				"select\r\n        sess.ts        ,\r\n        sum(sess.sess_total),\r\n        sum(sess.sess_active)\r\nfrom\r\n        (\r\n                select  ts,\r\n                        db_id                                        ,\r\n                        max(sess_count) as sess_total,\r\n                        count(1) as sess_active\r\n                from\r\n                dem.dma_database_session where db_id in (")
						.append(builder.toString()).append(") ").toString();

		// A positive last takes precedence over the date range and is subtracted from
		// System.currentTimeMillis(), so it counts milliseconds; last 3600000 keeps rows from the
		// past hour. The range applies only when both dates are non-empty, and they are parsed as
		// yyyy-MM-dd HH:mm:ss. With neither, no time condition is added.
		if (filter.getLast() > 0) {
			sql += " and ts >= ? ";
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			sql += " and ts >= ? and ts <= ? ";
			paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		}

		// The time conditions must be appended before this group by, because they belong to the
		// inner query's where clause and their parameters follow the dbids.
		sql += "\r\n group by\r\n  ts,db_id\r\n)\r\n  sess\r\ngroup by sess.ts";

		ResultSetProcessor<List<GroupSession>> rsp = new ResultSetProcessor<List<GroupSession>>() {
			@Override
			public List<GroupSession> process(ResultSet rs) throws SQLException {
				List<GroupSession> list = new ArrayList<GroupSession>();

				while (rs.next()) {
					int index = 1;
					GroupSession groupSession = new GroupSession();
					groupSession.setTs(rs.getLong(index++));
					groupSession.setTotalSessCount(rs.getLong(index++));
					groupSession.setActiveSessCount(rs.getLong(index++));
					list.add(groupSession);
				}

				return list;
			}

		};

		return select(sql, paramList.toArray(), rsp);
	}

	@Override
	public long getGroupSessionsCount(GroupSessionFilter filter) {
		List<Object> paramList = new ArrayList<Object>();
		// The count uses the same filter fragment as getGroupSessions, so both agree on which rows
		// match; only getGroupSessions adds the order by.
		String sql = new StringBuilder("select count(1) ").append(getGroupSessionsSql(filter, paramList)).toString();
		// Called without a processor, select returns a result whose first cell of the first row
		// holds the count. It is parsed from its string form with Long.valueOf.
		return Long.valueOf(select(sql, paramList.toArray(new Object[0])).getRow(0).getValue(0).toString());
	}

	/**
	 * Returns active sessions from the window set by getGroupSessionsSql, longest sess_interval
	 * first. When pageSize and pageNum are both positive, a top clause is added whose first number
	 * is pageSize * (pageNum - 1); pageSize 20 and pageNum 3 give "select top 40, 20". Otherwise
	 * every matching row is returned.
	 */
	@Override
	public List<DatabaseSession> getGroupSessions(GroupSessionFilter filter, long pageSize, long pageNum) {

		List<Object> paramList = new ArrayList<Object>();

		StringBuilder sql = new StringBuilder();

		if (pageSize > 0 && pageNum > 0) {
			// The paging numbers are written into the text directly, so paramList holds only the
			// values that getGroupSessionsSql adds.
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}

		// The select list has 26 columns, which the processor below reads by position, so adding
		// or moving a column means changing both places.
		sql.append(
				" db_id, ts,sess_id, sql_text,create_time, user_name,clnt_ip, clnt_host, appname,sess_interval ");
		sql.append(", net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt,del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt,dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt");
		sql.append(getGroupSessionsSql(filter, paramList)).append(" order by sess_interval desc");

		ResultSetProcessor<List<DatabaseSession>> rsp = new ResultSetProcessor<List<DatabaseSession>>() {
			@Override
			public List<DatabaseSession> process(ResultSet rs) throws SQLException {
				List<DatabaseSession> list = new ArrayList<DatabaseSession>();
				while (rs.next()) {
					int columnIndex = 1;

					DatabaseSession sess = new DatabaseSession();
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

					list.add(sess);
				}
				return list;
			}
		};

		return select(sql.toString(), paramList, rsp);
	}

	/**
	 * Builds the from/where fragment the session readers share and adds its values to paramList in
	 * placeholder order: each dbid, then the upper ts bound, then the lower one. The window
	 * excludes both ends and is one gather_db_session_freq interval wide: with freq.freq 60 and ts
	 * 1000000, rows with ts above 940000 and below 1000000 are kept. Only rows in state 'ACTIVE'
	 * are included.
	 */
	private String getGroupSessionsSql(GroupSessionFilter filter, List<Object> paramList) {

		Freq freq = DEM.config.gather_db_session_freq.value;

		StringBuilder builder = new StringBuilder();
		// As in getGroupSessionsStat, the dbid list must not be empty, or deleteCharAt(-1) throws.
		for (String dbid : filter.getDbids()) {
			builder.append("?,");
			paramList.add(dbid);
		}
		builder.deleteCharAt(builder.length() - 1);

		String sql = new StringBuilder(" from dem.dma_database_session where state = 'ACTIVE' and db_id in(")
				.append(builder.toString()).append(") and ts < ? and ts > ?").toString();
		paramList.add(filter.getTs());
		paramList.add(filter.getTs() - freq.freq * 1000);

		return sql;
	}

	/**
	 * Lists the servers recorded in sys.dfs_dcs_info, sys.dfs_rlog_server and
	 * sys.dfs_storage_server, joined by union. A kind tag in the first column is stored as the
	 * Database type. The DCS branch selects no host of its own, so the passed database's outer IP
	 * is bound as that host, and its name is null.
	 */
	@Override
	public List<Database> getDdfsSites(Database ddfsDb) {
		ResultSetProcessor<List<Database>> rsp = new ResultSetProcessor<List<Database>>() {

			@Override
			public List<Database> process(ResultSet rs) throws SQLException {
				List<Database> list = new ArrayList<Database>();
				Database db = null;
				while (rs.next()) {
					db = new Database();
					db.setType(rs.getString(1));
					db.setInstName(rs.getString(2));
					db.setOuterIp(rs.getString(3));
					db.setPort(rs.getString(4));
					list.add(db);
				}
				return list;
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT 'DCS',null,?,port_num FROM sys.dfs_dcs_info ");
		sql.append(" union ");
		// One table yields two tags: rows with mode$ 3 become 'DRAS' and the rest 'DRS'.
		sql.append(" select case when mode$=3 then 'DRAS' else 'DRS' end ,inst_name,ip_address,port  from sys.dfs_rlog_server ");
		sql.append(" union ");
		sql.append(" select 'DSS',name,ip_address,port from sys.dfs_storage_server ");
		return select(sql.toString(), new Object[] { ddfsDb.getOuterIp() }, rsp);

	}

	/**
	 * Lists the rows of sys.dpc_instance, storing dpc_mode as the Database type along with name,
	 * external IP and port; no parameters are bound.
	 */
	@Override
	public List<Database> getEmppSites() {
		ResultSetProcessor<List<Database>> rsp = new ResultSetProcessor<List<Database>>() {

			@Override
			public List<Database> process(ResultSet rs) throws SQLException {
				List<Database> list = new ArrayList<Database>();
				Database db = null;
				while (rs.next()) {
					db = new Database();
					db.setType(rs.getString(1));
					db.setInstName(rs.getString(2));
					db.setOuterIp(rs.getString(3));
					db.setPort(rs.getString(4));
					list.add(db);
				}
				return list;
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("select dpc_mode, name, ip_external, inst_port from sys.dpc_instance;");

		return select(sql.toString(), rsp);
	}


	//数据仓库-基表-统计信息
	@Override
	public List<DatabaseGroupDwStat> getDWStats(DatabaseGroupStatFilter filter) {

		// The table name is kept in a variable because applyGroupStatFilter also needs it for its
		// latest-ts subquery.
		String tableName = "dem.dma_database_group_dw_stat";

		// newData turns each row into one DatabaseGroupDwStat, and the
		// TimeSeriesResultSetProcessor built from the filter collects them. Columns 8 and 9 hold
		// JSON arrays of per-database stats and standby info. The group statistics are computed
		// over the decoded per-database list.
		ResultSetProcessor<List<DatabaseGroupDwStat>> rsProcessor = new TimeSeriesResultSetProcessor<DatabaseGroupDwStat>(
				filter) {

			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {

				DatabaseGroupDwStat gStat = new DatabaseGroupDwStat();
				gStat.setTs(rs.getLong(1));
				gStat.setResID(rs.getString(2));
				gStat.tps = rs.getLong(3);
				gStat.qps = rs.getLong(4);

				gStat.ips = rs.getLong(5);
				gStat.dps = rs.getLong(6);
				gStat.ups = rs.getLong(7);

				gStat.statList = JsonUtil.arrayFromJson(rs.getString(8), DatabaseStat.class);
				gStat.standbyInfoList = JsonUtil.arrayFromJson(rs.getString(9), DatabaseGroupStandbyInfo.class);

				// statistic() runs on the list decoded from the same row before the object is
				// returned, so the summary matches that row's statList.
				DatabaseGroupStatistics statistics = new DatabaseGroupStatistics();
				statistics.statistic(gStat.statList);
				gStat.statistics = statistics;

				return gStat;
			}

		};

		StringBuilder sql = new StringBuilder();
		sql.append(new StringBuilder("select ts, gid, tps, qps, ips, dps, ups, db_stat_info, info from ")
				.append(tableName).toString());
		// "where true" lets each condition from applyGroupStatFilter begin with " and", whether or
		// not an earlier one was added.
		sql.append(" where true");

		List<Object> paramList = new ArrayList<Object>();
		applyGroupStatFilter(sql, tableName, filter, paramList);

		sql.append(" order by ts");

		return select(sql.toString(), paramList, rsProcessor);
	}

	/**
	 * Appends the optional conditions of a group stats filter together with their values. A null
	 * filter adds nothing, so every row of the table is read. A non-empty resId restricts gid, and
	 * FILTER_TS_LATEST narrows the rows to the newest ts. After that, either a relative window or
	 * an absolute range applies, never both.
	 */
	private void applyGroupStatFilter(StringBuilder sql, String tableName, DatabaseGroupStatFilter filter,
			List<Object> paramList) {
		if (filter != null) {
			if (StringUtil.isNotEmpty(filter.getResId())) {
				sql.append(" and gid = ?");
				paramList.add(filter.getResId());
			}

			// With FILTER_TS_LATEST the subquery keeps only the newest ts. The same resId value is
			// bound again, this time for the subquery's gid column, so it adds a second parameter after the
			// gid one. Placeholders and paramList entries must be appended in the same order.
			if (filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST) {
				sql.append(" and ts = (select max(ts) from ").append(tableName).append(" where gid = ?)");
				paramList.add(filter.getResId());
			}

			// last is in milliseconds before now: last 86400000 keeps rows from the past day. The
			// date range is used only when last is not positive and both dates are non-empty,
			// parsed as yyyy-MM-dd HH:mm:ss.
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

	/**
	 * Same query shape as getDWStats, read from dem.dma_database_group_rw_stat without the info
	 * column, so standbyInfoList is not filled here. Rows come back in ts order.
	 */
	@Override
	public List<DatabaseGroupRwStat> getDatabaseGroupRWStats(DatabaseGroupRwStatFilter filter) {
		String tableName = "dem.dma_database_group_rw_stat";

		ResultSetProcessor<List<DatabaseGroupRwStat>> rsProcessor = new TimeSeriesResultSetProcessor<DatabaseGroupRwStat>(
				filter) {

			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {

				DatabaseGroupRwStat gStat = new DatabaseGroupRwStat();
				gStat.setTs(rs.getLong(1));
				gStat.setResID(rs.getString(2));
				gStat.tps = rs.getLong(3);
				gStat.qps = rs.getLong(4);

				gStat.ips = rs.getLong(5);
				gStat.dps = rs.getLong(6);
				gStat.ups = rs.getLong(7);

				gStat.statList = JsonUtil.arrayFromJson(rs.getString(8), DatabaseStat.class);

				DatabaseGroupStatistics statistics = new DatabaseGroupStatistics();
				statistics.statistic(gStat.statList);
				gStat.statistics = statistics;

				return gStat;
			}

		};

		StringBuilder sql = new StringBuilder();
		sql.append(new StringBuilder("select ts, gid, tps, qps, ips, dps, ups, db_stat_info from ").append(tableName)
				.toString());
		sql.append(" where true");

		List<Object> paramList = new ArrayList<Object>();
		applyGroupStatFilter(sql, tableName, filter, paramList);

		sql.append(" order by ts");

		return select(sql.toString(), paramList, rsProcessor);
	}

	/**
	 * Same shape on dem.dma_database_group_mpp_stat; only the per-database JSON in column 8 is
	 * decoded and summarised.
	 */
	@Override
	public List<DatabaseGroupMppStat> getDatabaseGroupMppStats(DatabaseGroupMppStatFilter filter) {
		String tableName = "dem.dma_database_group_mpp_stat";

		ResultSetProcessor<List<DatabaseGroupMppStat>> rsProcessor = new TimeSeriesResultSetProcessor<DatabaseGroupMppStat>(
				filter) {

			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {

				DatabaseGroupMppStat gStat = new DatabaseGroupMppStat();
				gStat.setTs(rs.getLong(1));
				gStat.setResID(rs.getString(2));
				gStat.tps = rs.getLong(3);
				gStat.qps = rs.getLong(4);

				gStat.ips = rs.getLong(5);
				gStat.dps = rs.getLong(6);
				gStat.ups = rs.getLong(7);

				gStat.statList = JsonUtil.arrayFromJson(rs.getString(8), DatabaseStat.class);

				DatabaseGroupStatistics statistics = new DatabaseGroupStatistics();
				statistics.statistic(gStat.statList);
				gStat.statistics = statistics;

				return gStat;
			}

		};

		StringBuilder sql = new StringBuilder();
		sql.append(new StringBuilder("select ts, gid, tps, qps, ips, dps, ups, db_stat_info from ").append(tableName)
				.toString());
		sql.append(" where true");

		List<Object> paramList = new ArrayList<Object>();
		applyGroupStatFilter(sql, tableName, filter, paramList);

		sql.append(" order by ts");

		return select(sql.toString(), paramList, rsProcessor);
	}

	/**
	 * Same shape on dem.dma_database_group_dsc_stat, again decoding only column 8.
	 */
	@Override
	public List<DatabaseGroupDscStat> getDatabaseGroupDscStats(DatabaseGroupDscStatFilter filter) {
		String tableName = "dem.dma_database_group_dsc_stat";

		ResultSetProcessor<List<DatabaseGroupDscStat>> rsProcessor = new TimeSeriesResultSetProcessor<DatabaseGroupDscStat>(
				filter) {

			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {

				DatabaseGroupDscStat gStat = new DatabaseGroupDscStat();
				gStat.setTs(rs.getLong(1));
				gStat.setResID(rs.getString(2));
				gStat.tps = rs.getLong(3);
				gStat.qps = rs.getLong(4);

				gStat.ips = rs.getLong(5);
				gStat.dps = rs.getLong(6);
				gStat.ups = rs.getLong(7);

				gStat.statList = JsonUtil.arrayFromJson(rs.getString(8), DatabaseStat.class);

				DatabaseGroupStatistics statistics = new DatabaseGroupStatistics();
				statistics.statistic(gStat.statList);
				gStat.statistics = statistics;

				return gStat;
			}

		};

		StringBuilder sql = new StringBuilder();
		sql.append(new StringBuilder("select ts, gid, tps, qps, ips, dps, ups, db_stat_info from ").append(tableName)
				.toString());
		sql.append(" where true");

		List<Object> paramList = new ArrayList<Object>();
		applyGroupStatFilter(sql, tableName, filter, paramList);

		sql.append(" order by ts");

		return select(sql.toString(), paramList, rsProcessor);
	}

	/**
	 * Like getDWStats, this decodes both JSON columns, here from
	 * dem.dma_database_group_mcopy_stat, so standby info is filled as well.
	 */
	@Override
	public List<DatabaseGroupMcopyStat> getDatabaseGroupMcopyStats(DatabaseGroupMcopyStatFilter filter) {
		String tableName = "dem.dma_database_group_mcopy_stat";

		ResultSetProcessor<List<DatabaseGroupMcopyStat>> rsProcessor = new TimeSeriesResultSetProcessor<DatabaseGroupMcopyStat>(
				filter) {

			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {

				DatabaseGroupMcopyStat gStat = new DatabaseGroupMcopyStat();
				gStat.setTs(rs.getLong(1));
				gStat.setResID(rs.getString(2));
				gStat.tps = rs.getLong(3);
				gStat.qps = rs.getLong(4);

				gStat.ips = rs.getLong(5);
				gStat.dps = rs.getLong(6);
				gStat.ups = rs.getLong(7);

				gStat.statList = JsonUtil.arrayFromJson(rs.getString(8), DatabaseStat.class);
				gStat.standbyInfoList = JsonUtil.arrayFromJson(rs.getString(9), DatabaseGroupStandbyInfo.class);

				DatabaseGroupStatistics statistics = new DatabaseGroupStatistics();
				statistics.statistic(gStat.statList);
				gStat.statistics = statistics;

				return gStat;
			}

		};

		StringBuilder sql = new StringBuilder();
		sql.append(new StringBuilder("select ts, gid, tps, qps, ips, dps, ups, db_stat_info, info from ")
				.append(tableName).toString());
		sql.append(" where true");

		List<Object> paramList = new ArrayList<Object>();
		applyGroupStatFilter(sql, tableName, filter, paramList);

		sql.append(" order by ts");

		return select(sql.toString(), paramList, rsProcessor);
	}

	/**
	 * Reads dem.dma_database_group_dpc_stat. Besides the group statistics, it splits the
	 * per-database stats by the type of each entry's dbSymbol.
	 */
	@Override
	public List<DatabaseGroupDpcStat> getDatabaseGroupDpcStats(DatabaseGroupDpcStatFilter filter) {
		String tableName = "dem.dma_database_group_dpc_stat";

		ResultSetProcessor<List<DatabaseGroupDpcStat>> rsProcessor = new TimeSeriesResultSetProcessor<DatabaseGroupDpcStat>(
				filter) {

			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {

				DatabaseGroupDpcStat gStat = new DatabaseGroupDpcStat();
				gStat.setTs(rs.getLong(1));
				gStat.setResID(rs.getString(2));
				gStat.tps = rs.getLong(3);
				gStat.qps = rs.getLong(4);

				gStat.ips = rs.getLong(5);
				gStat.dps = rs.getLong(6);
				gStat.ups = rs.getLong(7);

				gStat.statList = JsonUtil.arrayFromJson(rs.getString(8), DatabaseStat.class);

				// Entries go into spStatList, mpStatList or bpStatList for type "SP", "MP" or
				// "BP". Any other type stays only in statList, so it counts toward the overall
				// statistics but not toward any per-type ones. Each entry needs a non-null
				// dbSymbol, since getDbSymbol().getType() is called without a check.
				for (DatabaseStat dbStat : gStat.statList) {
					if (StringUtil.equals(dbStat.getDbSymbol().getType(), "SP")) {
						gStat.spStatList.add(dbStat);
					} else if (StringUtil.equals(dbStat.getDbSymbol().getType(), "MP")) {
						gStat.mpStatList.add(dbStat);
					} else if (StringUtil.equals(dbStat.getDbSymbol().getType(), "BP")) {
						gStat.bpStatList.add(dbStat);
					}
				}

				// Four separate summaries are computed: one over all entries and one for each type
				// list. A type with no entries still gets a statistics object computed over its
				// empty list.
				DatabaseGroupStatistics statistics = new DatabaseGroupStatistics();
				statistics.statistic(gStat.statList);
				gStat.statistics = statistics;

				DatabaseGroupStatistics bpStatistics = new DatabaseGroupStatistics();
				bpStatistics.statistic(gStat.bpStatList);
				gStat.bpStatistics = bpStatistics;

				DatabaseGroupStatistics spStatistics = new DatabaseGroupStatistics();
				spStatistics.statistic(gStat.spStatList);
				gStat.spStatistics = spStatistics;

				DatabaseGroupStatistics mpStatistics = new DatabaseGroupStatistics();
				mpStatistics.statistic(gStat.mpStatList);
				gStat.mpStatistics = mpStatistics;

				return gStat;
			}

		};

		StringBuilder sql = new StringBuilder();
		sql.append(new StringBuilder("select ts, gid, tps, qps, ips, dps, ups, db_stat_info from ").append(tableName)
				.toString());
		sql.append(" where true");

		List<Object> paramList = new ArrayList<Object>();
		applyGroupStatFilter(sql, tableName, filter, paramList);

		sql.append(" order by ts");

		return select(sql.toString(), paramList, rsProcessor);
	}
}
