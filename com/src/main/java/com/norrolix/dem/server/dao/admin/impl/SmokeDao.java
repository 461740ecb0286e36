/*
 * Manages the smoke-test tables DEM.SMOKE_SERVICE_CASE and DEM.SMOKE_API_CASE and runs arbitrary
 * SQL through the base DAO. The create methods drop and rebuild each table, so they come before
 * any insert. Service cases are added with a name and status, then updated by name as they run.
 * API cases are inserted in one call, and both kinds are read back in pages or counted through
 * appendFilters, which turns a filter list into AND clauses and adds positional parameters in
 * matching order.
 */
package com.norrolix.dem.server.dao.admin.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.SmokeCase;
import com.norrolix.dem.client.model.admin.SmokeCaseFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.admin.ISmokeDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class SmokeDao extends BaseDao implements ISmokeDao {
	/**
	 * Runs each statement separately in list order; a null list is skipped.
	 */
	@Override
	public void executeSqls(List<String> sqls) {
		if (sqls != null) {
			for (String sql : sqls) {
				executeSql(sql);
			}
		}
	}

	@Override
	public void executeSql(String sql) {
		execute(sql);
	}

	/**
	 * Drops the table first, so any existing service case rows are lost; the drop must run before
	 * the create for the create to succeed on a second call.
	 */
	@Override
	public void createSmokeCaseTable() {
		StringBuilder sql = new StringBuilder(256);
		sql.append("DROP TABLE IF EXISTS DEM.SMOKE_SERVICE_CASE; ");
		execute(sql.toString());

		sql.delete(0, sql.length());
		sql.append("CREATE TABLE DEM.SMOKE_SERVICE_CASE ");
		sql.append("(");
		sql.append("NAME VARCHAR(500),");
		sql.append("STATUS INT,");
		sql.append("RESULT INT,");
		sql.append("MESSAGE CLOB,");
		sql.append("RUNTIME BIGINT,");
		sql.append("GMT_START DATETIME(0),");
		sql.append("GMT_END DATETIME(0)");
		sql.append(");");
		execute(sql.toString());
	}

	@Override
	public void addSmokeCase(SmokeCase smokecase) {
		// Only name and status are set here; result, message, times and runtime stay empty until
		// updateSmokeCase fills them.
		String sql = "insert into dem.smoke_service_case(name, status) values(?,?)";
		update(sql, new Object[] { smokecase.getName(), smokecase.getStatus() });
	}

	@Override
	public void addSmokeCases(List<SmokeCase> smokecases) {
		for (SmokeCase smokecase : smokecases) {
			addSmokeCase(smokecase);
		}
	}

	/**
	 * Matches rows by name, so every row with that name receives the same values.
	 */
	@Override
	public void updateSmokeCase(SmokeCase smokecase) {
		String sql = "update dem.smoke_service_case set status=?, result=?, message=?, runtime=?, gmt_start=?, gmt_end=? where name=?;";
		update(sql, new Object[] { smokecase.getStatus(), smokecase.getResult(), smokecase.getMessage(),
				smokecase.getRuntime(), smokecase.getGmtStart(), smokecase.getGmtEnd(), smokecase.getName() });
	}

	@Override
	public long getSmokeCaseCount(List<SmokeCaseFilter> filters) {
		StringBuffer sql = new StringBuffer();
		sql.append("select count(1) from dem.smoke_service_case where 1=1 ");
		List<Object> paramList = new ArrayList<Object>();
		appendFilters(sql, filters, paramList);
		return Long.valueOf(select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());
	}

	@Override
	public List<SmokeCase> getSmokeCases(long pageSize, long pageNum, List<SmokeCaseFilter> filters) {
		StringBuffer sql = new StringBuffer(256);
		// When both values are positive, the clause holds an offset and a row count, e.g. pageSize
		// 20 and pageNum 3 give "top 40, 20", meaning 40 rows skipped then 20 returned; otherwise
		// all matching rows are returned.
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		sql.append(" name, status, result, message, runtime, gmt_start from dem.smoke_service_case where 1=1");

		List<Object> paramList = new ArrayList<Object>();
		appendFilters(sql, filters, paramList);

		// Ordering by name keeps page boundaries stable between calls.
		sql.append(" order by name asc");

		ResultSetProcessor<List<SmokeCase>> rsp = new ResultSetProcessor<List<SmokeCase>>() {
			@Override
			public List<SmokeCase> process(ResultSet rs) throws SQLException {
				List<SmokeCase> list = new ArrayList<SmokeCase>();
				SmokeCase smokecase = null;
				// The gmt_end column is not selected, so the returned cases leave it unset.
				while (rs.next()) {
					smokecase = new SmokeCase();
					smokecase.setName(rs.getString(1));
					smokecase.setStatus(rs.getInt(2));
					smokecase.setResult(rs.getInt(3));
					smokecase.setMessage(rs.getString(4));
					smokecase.setRuntime(rs.getLong(5));
					smokecase.setGmtStart(rs.getString(6));
					list.add(smokecase);
				}
				return list;
			}
		};

		return select(sql.toString(), paramList, rsp);
	}

	/**
	 * Recreates the table on each call; ID is an identity column starting at 1, so ids restart
	 * after every rebuild.
	 */
	@Override
	public void createSmokeApiCaseTable() {
		StringBuilder sql = new StringBuilder(256);
		sql.append("DROP TABLE IF EXISTS DEM.SMOKE_API_CASE; ");
		execute(sql.toString());

		sql.delete(0, sql.length());
		sql.append("CREATE TABLE DEM.SMOKE_API_CASE ");
		sql.append("(");
		sql.append("ID BIGINT IDENTITY(1,1),");
		sql.append("FILE VARCHAR(500),");
		sql.append("NAME VARCHAR(500),");
		sql.append("RESULT INT,");
		sql.append("MESSAGE CLOB,");
		sql.append("RUNTIME BIGINT,");
		sql.append("GMT_START DATETIME(0),");
		sql.append("GMT_END DATETIME(0)");
		sql.append(");");
		execute(sql.toString());
	}

	@Override
	public void addSmokeApiCase(SmokeCase smokecase) {
		// ID is left out so the identity column assigns it.
		String sql = "insert into dem.smoke_api_case(file, name, result, message, runtime, gmt_start, gmt_end) values(?,?,?,?,?,?,?)";
		update(sql,
				new Object[] { smokecase.getFile(), smokecase.getName(), smokecase.getResult(), smokecase.getMessage(),
						smokecase.getRuntime(), smokecase.getGmtStart(), smokecase.getGmtEnd() });
	}

	@Override
	public long getSmokeApiCaseCount(List<SmokeCaseFilter> filters) {
		StringBuffer sql = new StringBuffer();
		sql.append("select count(1) from dem.smoke_api_case where 1=1 ");
		List<Object> paramList = new ArrayList<Object>();
		appendFilters(sql, filters, paramList);
		return Long.valueOf(select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());
	}

	/**
	 * Same paging rule as getSmokeCases, but rows are ordered by start time and include the id and
	 * file.
	 */
	@Override
	public List<SmokeCase> getSmokeApiCases(long pageSize, long pageNum, List<SmokeCaseFilter> filters) {
		StringBuffer sql = new StringBuffer(256);
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		sql.append(" id, file, name, result, message, runtime, gmt_start from dem.smoke_api_case where 1=1");

		List<Object> paramList = new ArrayList<Object>();
		appendFilters(sql, filters, paramList);

		sql.append(" order by gmt_start asc");

		ResultSetProcessor<List<SmokeCase>> rsp = new ResultSetProcessor<List<SmokeCase>>() {
			@Override
			public List<SmokeCase> process(ResultSet rs) throws SQLException {
				List<SmokeCase> list = new ArrayList<SmokeCase>();
				SmokeCase smokecase = null;
				while (rs.next()) {
					smokecase = new SmokeCase();
					smokecase.setId(rs.getLong(1));
					smokecase.setFile(rs.getString(2));
					smokecase.setName(rs.getString(3));
					smokecase.setResult(rs.getInt(4));
					smokecase.setMessage(rs.getString(5));
					smokecase.setRuntime(rs.getLong(6));
					smokecase.setGmtStart(rs.getString(7));
					list.add(smokecase);
				}
				return list;
			}
		};

		return select(sql.toString(), paramList, rsp);
	}

	/**
	 * Filter types map to clauses: 1 exact name, 3 status, 4 result, 2 name or message containing
	 * the text, 5 file, name or message containing it; other types add nothing. Each placeholder
	 * gets one parameter appended in order, so a type-2 filter adds two and a type-5 filter adds
	 * three.
	 */
	private void appendFilters(StringBuffer sql, List<SmokeCaseFilter> filters, List<Object> paramList) {
		if (filters != null && filters.size() > 0) {
			for (SmokeCaseFilter filter : filters) {
				if (filter.getFilterType() == 1) {
					sql.append(" and name = ?");
					paramList.add(filter.getFilterStr());
				} else if (filter.getFilterType() == 3) {
					sql.append(" and status = ?");
					paramList.add(filter.getFilterStr());
				} else if (filter.getFilterType() == 4) {
					sql.append(" and result = ?");
					paramList.add(filter.getFilterStr());
				} else if (filter.getFilterType() == 2) {
					sql.append(" and (upper(name) like ? or upper(message) like ?)");
					// The search text is trimmed, a null becomes empty, and it is upper-cased and
					// wrapped in % so the match ignores case and position, e.g. " fail " becomes
					// "%FAIL%"; an empty text gives "%%", which matches every non-null value.
					paramList.add(
							"%" + StringUtil.trimToEmpty(filter.getFilterStr()).toUpperCase() + "%");
					paramList.add(
							"%" + StringUtil.trimToEmpty(filter.getFilterStr()).toUpperCase() + "%");
				} else if (filter.getFilterType() == 5) {
					sql.append(" and (upper(file) like ? or upper(name) like ? or upper(message) like ?)");
					paramList.add(
							"%" + StringUtil.trimToEmpty(filter.getFilterStr()).toUpperCase() + "%");
					paramList.add(
							"%" + StringUtil.trimToEmpty(filter.getFilterStr()).toUpperCase() + "%");
					paramList.add(
							"%" + StringUtil.trimToEmpty(filter.getFilterStr()).toUpperCase() + "%");
				}
			}
		}
	}

}
