/*
 * Stores and queries audit records in dem.admin_audit, left-joined with dem.admin_audit_info for
 * each audit's SQL text and description. Writes send one stored-procedure call per audit in a
 * single batch. Reads build SQL text and a positional parameter list and pass both to
 * BaseDao.select with a row processor. getAudits and getAuditCount share appendAuditFilterSql, so
 * a page and a count built from the same filters agree on which rows match.
 */
package com.norrolix.dem.server.dao.admin.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.dem.client.model.admin.DemAudit;
import com.norrolix.dem.client.model.admin.DemAuditFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.admin.IAuditDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class AuditDao extends BaseDao implements IAuditDao {

	/**
	 * Turns each audit into one row of 15 values and runs the whole list as one batch. A null list
	 * throws from the loop. The order of the params.add calls must match the parameter order of
	 * DEM.SAVE_AUDIT, because values bind by position.
	 */
	@Override
	public void saveAudits(final List<DemAudit> auditList) {
		List<Object[]> param_rows = new ArrayList<Object[]>();
		for (DemAudit httpAudit : auditList) {
			List<Object> params = new ArrayList<Object>();
			params.add(httpAudit.getTs());
			params.add(httpAudit.getUserId());
			params.add(httpAudit.getUserName());
			params.add(httpAudit.getUserIp());
			params.add(httpAudit.getClassName());
			params.add(httpAudit.getMethodName());
			params.add(httpAudit.getDbIp());
			params.add(httpAudit.getDbPort());
			params.add(httpAudit.getDbUser());
			params.add(httpAudit.isSuccFlag());
			params.add(httpAudit.getFailMsg());
			params.add(httpAudit.getName());
			params.add(httpAudit.getModule());
			params.add(httpAudit.getSql());
			params.add(httpAudit.getDescription());
			param_rows.add(params.toArray());
		}
		// Fifteen placeholders, one for each value added per audit above.
		String sql = "call DEM.SAVE_AUDIT(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

		executeBatch(sql, param_rows);
	}

	/**
	 * Pages only when pageNum and pageSize are both positive; otherwise every matching row is
	 * returned. The order here is pageNum then pageSize. Rows come back newest first by TS.
	 */
	@Override
	public List<DemAudit> getAudits(List<DemAuditFilter> filters, final long pageNum, long pageSize) {
		StringBuilder sql = new StringBuilder();
		List<Object> param = new ArrayList<Object>();
		sql.append("select ");
		if (pageNum > 0 && pageSize > 0) {
			// The first number is the count of rows on earlier pages: pageNum 3 with pageSize 20
			// gives "top 40, 20".
			sql.append("top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		}
		sql.append(" ID, TS, USER_ID, USER_NAME, USER_IP, DB_IP, DB_PORT, DB_USER, CLASS_NAME, METHOD_NAME, SUCC_FLAG, FAIL_MSG, NAME, OP_TYPE, ");
		sql.append(" info.sql, info.description ");
		// The constant true condition lets every filter clause start with " and", whatever its
		// position.
		sql.append(" from dem.admin_audit a left join dem.admin_audit_info info on info.audit_id = a.id where true ");
		appendAuditFilterSql(sql, filters, param);
		sql.append(" ORDER BY TS DESC");
		ResultSetProcessor<List<DemAudit>> rsp = new ResultSetProcessor<List<DemAudit>>() {
			@Override
			public List<DemAudit> process(ResultSet rs) throws SQLException {
				List<DemAudit> list = new ArrayList<DemAudit>();
				DemAudit audit = null;
				int i = 0;
				while (rs.next()) {
					// i is reset for each row and pre-incremented, so the reads follow the select
					// list from column 1. Reordering the select list means reordering these reads.
					i = 0;
					audit = new DemAudit();

					audit.setId(rs.getLong(++i));
					audit.setTs(rs.getLong(++i));
					audit.setUserId(rs.getLong(++i));
					audit.setUserName(rs.getString(++i));
					audit.setUserIp(rs.getString(++i));
					audit.setDbIp(rs.getString(++i));
					audit.setDbPort(rs.getString(++i));
					audit.setDbUser(rs.getString(++i));
					audit.setClassName(rs.getString(++i));
					audit.setMethodName(rs.getString(++i));
					audit.setSuccFlag(rs.getBoolean(++i));
					audit.setFailMsg(rs.getString(++i));
					audit.setName(rs.getString(++i));
					// The module is read from OP_TYPE, the fourteenth selected column.
					audit.setModule(rs.getString(++i));
					audit.setSql(rs.getString(++i));
					audit.setDescription(rs.getString(++i));
					list.add(audit);
				}
				return list;
			}
		};
		return select(sql.toString(), param, rsp);
	}

	/**
	 * Counts over the same join and filters as getAudits, without paging or ordering. Returns 0
	 * when no row comes back.
	 */
	@Override
	public long getAuditCount(List<DemAuditFilter> filters) {
		StringBuilder sql = new StringBuilder();
		List<Object> param = new ArrayList<Object>();
		sql.append("select count(1) ");
		sql.append(" from dem.admin_audit a left join dem.admin_audit_info info on info.audit_id = a.id where true ");
		appendAuditFilterSql(sql, filters, param);
		ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
			@Override
			public Long process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					return rs.getLong(1);
				}
				return 0l;
			}
		};

		return select(sql.toString(), param, rsp);
	}

	/**
	 * Appends one condition per filter, chosen by filter type, and adds its bind values to params
	 * in placeholder order. Unknown types add nothing, and a null or empty list leaves the query
	 * unfiltered. Contains-style types upper-case the value and wrap it in %, so "adm" binds as
	 * "%ADM%". Types 2, 3, 4, 7 and 8 bind the raw string. getFilterValue must be non-null for
	 * every type that calls toUpperCase.
	 */
	private void appendAuditFilterSql(StringBuilder sql, List<DemAuditFilter> filters, List<Object> params) {
		if (filters == null || filters.size() == 0) {
			return;
		}
		for (DemAuditFilter filter : filters) {
			// Type 1 matches the value anywhere in the upper-cased concatenation of the audit
			// name, the login name of the audit's user looked up in dem.admin_user, and the user
			// IP.
			if (filter.getFilterType() == 1) {
				// subject
				sql.append(" and (UPPER(name) || (select UPPER(login_name) from dem.admin_user where id = user_id) || UPPER(user_ip))  like ? ");
				params.add(new StringBuilder("%").append(filter.getFilterValue().toUpperCase()).append("%").toString());
			} else if (filter.getFilterType() == 2) {
				// start time
				sql.append(" and ts >= ?");
				params.add(filter.getFilterValue());
			} else if (filter.getFilterType() == 3) {
				// end time
				sql.append(" and ts <= ?");
				params.add(filter.getFilterValue());
			} else if (filter.getFilterType() == 4) {
				// 审计ID
				sql.append(" and a.id = ?");
				params.add(filter.getFilterValue());
			} else if (filter.getFilterType() == 5) {
				// 操作类型
				sql.append(" and UPPER(OP_TYPE) = ?");
				params.add((filter.getFilterValue()).toUpperCase());
			} else if (filter.getFilterType() == 6) {
				// 用户操作
				sql.append(" and (UPPER(METHOD_NAME) like ? OR UPPER(NAME) like ?)");
				// The type 6 clause has two placeholders, so the same pattern is bound twice.
				params.add(new StringBuilder("%").append(filter.getFilterValue().toUpperCase()).append("%").toString());
				params.add(new StringBuilder("%").append(filter.getFilterValue().toUpperCase()).append("%").toString());
			} else if (filter.getFilterType() == 10) {
				// Matches against DB_IP and DB_PORT joined with a colon, so one value can span
				// both parts.
				sql.append(" and UPPER(DB_IP || ':' || DB_PORT) like ?");
				params.add(new StringBuilder("%").append(filter.getFilterValue().toUpperCase()).append("%").toString());
			} else if (filter.getFilterType() == 11) {
				sql.append(" and UPPER(DB_USER) like ?");
				params.add(new StringBuilder("%").append(filter.getFilterValue().toUpperCase()).append("%").toString());
			} else if (filter.getFilterType() == 14) {
				sql.append(" and UPPER(info.description) like ?");
				params.add(new StringBuilder("%").append(filter.getFilterValue().toUpperCase()).append("%").toString());
			} else if (filter.getFilterType() == 13) {
				sql.append(" and UPPER(CLASS_NAME || '.' || METHOD_NAME) like ?");
				params.add(new StringBuilder("%").append(filter.getFilterValue().toUpperCase()).append("%").toString());
			} else if (filter.getFilterType() == 9) {
				sql.append(" and UPPER(USER_IP) like ?");
				params.add(new StringBuilder("%").append(filter.getFilterValue().toUpperCase()).append("%").toString());
			} else if (filter.getFilterType() == 12) {
				sql.append(" and UPPER(info.sql) like ?");
				params.add(new StringBuilder("%").append(filter.getFilterValue().toUpperCase()).append("%").toString());
			} else if (filter.getFilterType() == 8) {
				sql.append(" and USER_ID = ?");
				params.add(filter.getFilterValue());
			} else if (filter.getFilterType() == 15) {
				sql.append(" and UPPER(USER_NAME) = ?");
				// Type 15 is an exact, case-insensitive match on USER_NAME, unlike the contains
				// matches.
				params.add(filter.getFilterValue().toUpperCase());
			} else if (filter.getFilterType() == 7) {
				// success flag
				sql.append(" and SUCC_FLAG = ?");
				params.add(filter.getFilterValue());
			}
		}
	}

}
