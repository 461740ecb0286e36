/*
 * Builds and runs SQL against the database's SQL-history, session-history and plan-node views,
 * turning each result row into an SQLRow or SQLFile. It also loads an SQL log file into a user
 * table. readFileByLines drops and recreates that table, joins each record's continuation lines
 * and passes every record to parseLogItem, which inserts the parsed fields. getSQLFiles then
 * groups the loaded statements by their first 4000 characters and reports max/min/avg time per
 * group, and dropTable removes the table afterwards. getSqlsCount reuses getSqlHistory without
 * paging and counts the rows in memory.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.ISqlDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.norrolix.monitor.model.SQLFile;
import com.norrolix.monitor.model.SqlFilter;
import com.norrolix.tool.Globals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class SqlDao extends BaseDao implements ISqlDao {

	/**
	 * Returns one page of SQL history joined to its session; pageSize or pageNum of zero or less
	 * fetches every matching row.
	 */
	@Override
	public List<SQLRow> getSqlHistory(List<FilterCond> rowFilterCondList,
			final SqlFilter sqlFilter, final OrderByObject orderByObj,
			final long pageSize, final long pageNum) {

		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {

			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();

				// Each row holds 18 positional values: the site sequence number first, then the
				// column list built below. All values become strings except index 8, which stays a
				// double; String.valueOf turns an SQL NULL into the text "null".
				while (rs.next()) {
					SQLRow row = new SQLRow(18);

					for (int i = 0; i < 18; i++) {
						if (i == 8) {
							// 毫秒转换成秒
							row.setValue(i, rs.getDouble(i + 1) / 1000.0);
						} else {
							String value = String.valueOf(rs.getObject(i + 1));
							row.setValue(i, value);
						}
					}

					columnValues.add(row);

				}

				return columnValues;
			}
		};
		

		StringBuilder sql = new StringBuilder(128);

		// For example, pageSize 20 and pageNum 3 give "select top 40, 20", which skips 40 rows and
		// returns the next 20.
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1))
					.append(", ").append(pageSize);// SELECT top
													// m,n
													// 跳过m行后查询n行数据
		} else {
			sql.append("select ");
		}

		sql.append(getMppHint()).append(" SF_GET_EP_SEQNO(A.rowid)");// order by需要
		// Column order here must match the 18 slots read by the processor above; ROWID is skipped,
		// so it adds no comma or slot.
		List<ColumnInfo> colInfos = Util.getColumnInfos(0);

		for (int i = 0; i < colInfos.size(); i++) {
			ColumnInfo column = colInfos.get(i);
			if (!"ROWID".equalsIgnoreCase(column.getColName())) {
				sql.append(",");
				// Entries from index 15 on come from the session view (alias B); earlier ones come
				// from the SQL view (alias A). The same split point 15 is passed to the filter and
				// order helpers so their aliases agree.
				if (i >= 15) {
					sql.append(new StringBuilder("B")
							.append(".").append(column.getColName()).toString());
				} else {
					sql.append(new StringBuilder("A")
							.append(".").append(column.getColName()).toString());
				}
			}
		}
		sql.append(" FROM SYS.V$SQL_HISTORY A,SYS.V$SESSION_HISTORY B  WHERE A.Sess_seq=B.SESS_seq ");

		String surfixSql = Util.getFilterSql(rowFilterCondList, 0,
				new String[] { "A", "B" }, null,
				new int[] { 15 });

		sql.append(surfixSql);
		// A null sqlFilter adds no tool-prefix conditions. Each hidden tool adds a "not like
		// '<prefix>%'" test on the statement's first text.
		if (sqlFilter != null) {
			if (!sqlFilter.isShowManagerSQL()) {// 过滤掉Manger相关的sql
				sql.append("  and ").append(
								"A.Top_sql_text ")
								.append(" not like '")
								.append(Globals.getToolPrefix(0))
								.append("%'");

			}
			if (!sqlFilter.isShowMonitorSQL()) {// 过滤掉Monitor相关的sql
				sql.append(" and ").append(
								"A.Top_sql_text ")
								.append(" not like '")
								.append(Globals.getToolPrefix(1))
								.append("%'");
			}

			if (!sqlFilter.isShowAnalyerSQL()) {// 过滤掉Analyer相关的sql
				sql.append("  and ").append(
								"A.Top_sql_text ")
								.append(" not like '")
								.append(Globals.getToolPrefix(3))
								.append("%'");
			}
			if (!sqlFilter.isShowDtsSQL()) {// 过滤掉dts相关的sql
				sql.append("  and ").append(
								"A.Top_sql_text ")
								.append(" not like '")
								.append(Globals.getToolPrefix(4)).append("%'");
			}
		}

		// With no explicit order, rows are grouped by site sequence number and then shown slowest
		// first.
		if (orderByObj != null) {
			sql.append(Util.getOrderSql(orderByObj, 0,
					new String[] { "A", "B" }, new int[] { 15 }));
		} else {
			sql.append(" ORDER BY SF_GET_EP_SEQNO(A.rowid),A.Time_used DESC");
		}
		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * 根据执行ID获取执行计划节点
	 */
	@Override
	public List<SQLRow> getSqlNodeHistory(final long execID, Long siteId) {

		// Same five-column row shape as getCurSqlNode: type, name, description, enter count and
		// time used, with index 4 kept as a double.
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {

			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();

				while (rs.next()) {
					SQLRow row = new SQLRow(5);

					for (int i = 0; i < 5; i++) {
						if (i == 4) {
							// 毫秒转换成秒
							row.setValue(i, rs.getDouble(i + 1) / 1000.0);
						} else {
							String value = String.valueOf(rs.getObject(i + 1));
							row.setValue(i, value);
						}
					}

					columnValues.add(row);

				}

				return columnValues;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ");

		// The MPP hint and both site filters are added only when a site is given; without one,
		// nodes from every site with this exec id are returned.
		if (siteId != null) {
			sql.append(getMppHint());
		}
		sql.append(" A.Type$,B.Name,B.Desc_content,A.N_enter,A.Time_used");

		sql.append(" FROM SYS.V$SQL_NODE_HISTORY A, SYS.V$SQL_NODE_NAME B");
		sql.append(" WHERE A.Type$ = B.Type$ AND");
		sql.append(" A.Exec_id =");
		sql.append(execID);

		if (siteId != null) {
			sql.append(new StringBuilder(" and SF_GET_EP_SEQNO(A.rowid)=")
					.append(siteId).toString());
			sql.append(new StringBuilder(" and SF_GET_EP_SEQNO(B.rowid)=")
					.append(siteId).toString());
		}
		// Slowest nodes come first.
		sql.append(" order by A.Time_used desc ;");
		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public List<SQLRow> getCurSqlNode(final long nodeID, Long siteId) {

		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {

			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();

				while (rs.next()) {
					SQLRow row = new SQLRow(5);

					for (int i = 0; i < 5; i++) {
						if (i == 4) {
							// 毫秒转换成秒
							row.setValue(i, rs.getDouble(i + 1) / 1000.0);
						} else {
							String value = String.valueOf(rs.getObject(i + 1));
							row.setValue(i, value);
						}
					}

					columnValues.add(row);

				}

				return columnValues;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ");

		if (siteId != null) {
			sql.append(getMppHint());
		}
		sql.append(" A.Type$,B.Name,B.Desc_content,A.N_enter,A.Time_used");

		sql.append(" FROM SYS.V$SQL_NODE_HISTORY A, SYS.V$SQL_NODE_NAME B");
		sql.append(" WHERE A.Type$ = B.Type$ AND");
		// Selects plan nodes by node number instead of exec id and adds no ORDER BY, so row order
		// is whatever the database returns.
		sql.append(" A.Node =");
		sql.append(nodeID);

		if (siteId != null) {
			sql.append(new StringBuilder(" and SF_GET_EP_SEQNO(A.rowid)=")
					.append(siteId).toString());
			sql.append(new StringBuilder(" and SF_GET_EP_SEQNO(B.rowid)=")
					.append(siteId).toString());
		}
		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}

	// 解析sqllog中的一条记录，格式如：
	// <时间> (sess:... thrd:... user:... trxid:... stmt:... appname:... ip:...) [...] <sql语句> EXECTIME: <时长>(ms).
	// 只有以"(ms)."结尾的记录才会插入表中
	private int parseLogItem(String lineContent, String insertSql) {
		String exetime = null;
		lineContent = StringUtil.trimToEmpty(lineContent);
		// Records without the "EXECTIME: n(ms)." trailer return 0 and insert nothing. st must be
		// above 0, so a record that begins with "EXECTIME:" is also skipped.
		if (lineContent.endsWith("(ms).")) {
			int st = lineContent.lastIndexOf("EXECTIME:");
			int end = lineContent.lastIndexOf("(ms).");
			if (st > 0 && end > 0 && end > st) {
				exetime = StringUtil.trimToEmpty(lineContent.substring(st
						+ "EXECTIME:".length(), end));
			}
		}
		if (exetime != null) {
			String starttime,sess,trxid,stmt,appname,ip,sqlstr;
			
			// The caller only starts a record at a line whose first '(' comes after a timestamp,
			// so st is positive here. The text before it is the start time, and the first ')'
			// closes the info block.
			int st = lineContent.indexOf('(');
			int end = lineContent.indexOf(')');
			starttime = StringUtil.trimToEmpty(lineContent.substring(0, st));
			sess = null;
			trxid = null;
			stmt = null;
			appname = null;
			ip = null;
			// end + 2 skips the ')' and one following space. For "T (sess:5 ip:NULL) [SEL] select
			// 1 EXECTIME: 3(ms).", the SQL text is "[SEL] select 1", and the bracket check below
			// cuts it to "select 1".
			sqlstr = StringUtil.trimToEmpty(lineContent.substring(end + 2,
					lineContent.lastIndexOf("EXECTIME:")));
			if (sqlstr.startsWith("[")) {
				sqlstr = sqlstr.substring(sqlstr.indexOf(" ") + 1);
			}

			// Info tokens are split on spaces and then on ':'. Only tokens with exactly one colon
			// count, so a value that itself holds a colon leaves its field null. An empty value or
			// the literal NULL also leaves the field null.
			String[] infos = lineContent.substring(st + 1, end).split(" ");

			for (String info : infos) {
				String[] tinfos = info.split(":");

				if (tinfos.length == 2) {
					tinfos[0] = StringUtil.trimToEmpty(tinfos[0]);
					tinfos[1] = StringUtil.trimToEmpty(tinfos[1]);
					if (StringUtil.equalsIgnoreCase(tinfos[0], "sess")) {
						if (StringUtil.isNotEmpty(tinfos[1])
								&& !StringUtil
										.equalsIgnoreCase(tinfos[1], "NULL")) {
							sess = tinfos[1];
						}
					} else if (StringUtil.equalsIgnoreCase(tinfos[0], "trxid")) {
						if (StringUtil.isNotEmpty(tinfos[1])
								&& !StringUtil
										.equalsIgnoreCase(tinfos[1], "NULL")) {
							trxid = tinfos[1];
						}
					} else if (StringUtil.equalsIgnoreCase(tinfos[0], "stmt")) {
						if (StringUtil.isNotEmpty(tinfos[1])
								&& !StringUtil
										.equalsIgnoreCase(tinfos[1], "NULL")) {
							stmt = tinfos[1];
						}
					} else if (StringUtil.equalsIgnoreCase(tinfos[0], "appname")) {
						if (StringUtil.isNotEmpty(tinfos[1])
								&& !StringUtil
										.equalsIgnoreCase(tinfos[1], "NULL")) {
							appname = tinfos[1];
						}
					} else if (StringUtil.equalsIgnoreCase(tinfos[0], "ip")) {
						if (StringUtil.isNotEmpty(tinfos[1])
								&& !StringUtil
										.equalsIgnoreCase(tinfos[1], "NULL")) {
							ip = tinfos[1];
						}
					}
				}
			}

			// The eight values follow the column order of insertSql. exetime is passed as text
			// into the float column.
			super.update(insertSql, new String[] { starttime, sess, trxid,
					stmt, appname, ip, sqlstr, exetime });
			return 1;
		}
		return 0;
	}

	// 行首带时间的行作为一条记录的开始，其后的行追加到该记录中
	@Override
	public int readFileByLines(String fileName, String tableName) {
		// Checks for an existing user table with this name so the load always starts from an
		// empty, freshly created table.
		String sql = new StringBuilder().append("select 1 from sysobjects where type$ = 'SCHOBJ'")
				.append("and subtype$ = 'UTAB' ").append(" and name = ?;").toString();
		SQLTable rstb = super.select(sql, new Object[] { tableName });
		if (rstb.getRowCount() > 0)// 表存在
		{
			String dropSql = new StringBuilder().append("DROP TABLE ").append(quoteIdentifier(tableName))
					.toString();
			super.execute(dropSql);
		}
		// sqlstr is a text column so multi-line statements of any length fit. getSQLFiles relies
		// on these column names.
		String createSql = new StringBuilder().append("create table ").append(quoteIdentifier(tableName))
				.append("(starttime varchar(30),sess varchar(200),")
				.append("trx varchar(200),stmt varchar(200),")
				.append("appname varchar(200),ip varchar(200),")
				.append("sqlstr text,exetime float);").toString();
		super.execute(createSql);
		String insertSql = new StringBuilder().append("insert into ").append(quoteIdentifier(tableName))
				.append("(starttime, sess, trx, stmt, appname, ip, sqlstr, exetime) ")
				.append("values(?,?,?,?,?,?,?,?)").toString();
		int ret = 0;
		File file = new File(fileName);
		BufferedReader br = null;
		try {
			EncodingDetector detector = new EncodingDetector();
			// detectEncoding returns an index into Encoding.javaname, which gives the charset used
			// to decode the whole file.
			InputStreamReader isr = new InputStreamReader(new FileInputStream(file),
					Encoding.javaname[detector.detectEncoding(file, 10000)]);
			br = new BufferedReader(isr);
			String lineContent = null;
			String logItem = null;
			boolean canBegin = false;
			while ((lineContent = br.readLine()) != null) {
				if (StringUtil.isNotEmpty(lineContent)) {
					// A line starts a new record only if the text before its first '(', minus one
					// character, parses as "yyyy-MM-dd HH:mm:ss". Any other line is a
					// continuation.
					int st = lineContent.indexOf('(');
					if (st > 0
							&& DateUtil.parse(
									lineContent.substring(0, st - 1),
									"yyyy-MM-dd HH:mm:ss") != null) {
						// Reaching the next record's start flushes the one gathered so far; ret
						// counts only records that parseLogItem actually inserted.
						if (StringUtil.isNotEmpty(logItem)) {
							ret = ret + parseLogItem(logItem, insertSql);
						}
						canBegin = true;
						logItem = lineContent;
					} else {
						// Lines before the first timestamped line are dropped, because canBegin is
						// still false.
						if (canBegin) {
							logItem = new StringBuilder().append(logItem).append(StringUtil.LINE_SEPARATOR).append(lineContent)
									.toString();
						}
					}
				} else {
					if (canBegin) {
						// 空行也保留在当前记录中
						logItem = new StringBuilder().append(logItem).append(StringUtil.LINE_SEPARATOR).append(lineContent)
								.toString();
					}
				}
			}
			// The last record has no following start line, so it is flushed here after the loop.
			if (StringUtil.isNotEmpty(logItem)) {
				ret = ret + parseLogItem(logItem, insertSql);
			}
		} catch (Exception e) {
			// The table has already been recreated at this point, so a failure mid-file leaves the
			// rows inserted so far in place.
			throw new RuntimeException(e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return ret;
	}

	@Override
	public List<SQLFile> getSQLFiles(String tableName, int exeTime, String content) {
		StringBuilder sql = new StringBuilder(128);

		// The outer query keeps one row per group and rounds the average time up with CEILING.
		sql.append("select starttime, sess, trx, stmt, appname, ip, s, max_tim, min_tim, CEILING(avg_tim), cnt from ");
		sql.append("(");
		sql.append("select starttime, sess, trx, stmt, appname, ip, s, ");
		sql.append("max(tim)over(partition by sub) max_tim, ");
		sql.append("min(tim)over(partition by sub) min_tim, ");
		sql.append("avg(tim)over(partition by sub) avg_tim, ");
		sql.append("count(1)over(partition by sub) cnt, ");

		// Within each group the slowest execution gets r = 1. Its start time, session and other
		// fields therefore represent the whole group.
		sql.append("row_number()over(partition by sub order by tim desc) r ");

		sql.append("from ");
		sql.append("(");
		sql.append("select /*+LKUP_CPU(5000)*/ starttime, sess, trx, stmt, appname, ip, ");
		sql.append("sqlstr s, ");
		sql.append("exetime tim, ");
		// Statements are grouped by their first 4000 characters, so two longer statements that
		// differ only after that point count as one group.
		sql.append("substrclb(sqlstr, 1, 4000) sub ");
		sql.append("from ");
		sql.append(quoteIdentifier(tableName));
		if (StringUtil.isNotEmpty(content)) {
			// Bind order is the time threshold first, then the LIKE pattern. Any % or _ inside
			// content also act as wildcards.
			sql.append(" where exetime >= ? and sqlstr like ?");
		} else {
			sql.append(" where exetime >= ?");
		}
		sql.append(")");
		sql.append(") ");
		sql.append("where r = 1 order by max_tim desc;");

		ResultSetProcessor<List<SQLFile>> rsProcessor = new ResultSetProcessor<List<SQLFile>>() {

			@Override
			public List<SQLFile> process(ResultSet rs) throws SQLException {
				List<SQLFile> sqlFiles = new ArrayList<SQLFile>();

				int i = 0;
				while (rs.next()) {
					SQLFile sqlFile = new SQLFile();

					// Ids are the 0-based position in the result, that is, in descending max-time
					// order.
					sqlFile.setId(new StringBuilder().append(i++).toString());
					sqlFile.setStartTime(rs.getString(1));
					sqlFile.setSess(rs.getString(2));
					sqlFile.setTrxid(rs.getString(3));
					sqlFile.setStmt(rs.getString(4));
					sqlFile.setAppname(rs.getString(5));
					sqlFile.setIp(rs.getString(6));
					sqlFile.setSqlStr(rs.getString(7));
					sqlFile.setMaxTime(rs.getFloat(8));
					sqlFile.setMinTime(rs.getFloat(9));
					sqlFile.setAvgTime(rs.getFloat(10));
					sqlFile.setCount(rs.getInt(11));

					sqlFiles.add(sqlFile);
				}

				return sqlFiles;
			}
		};
		if (StringUtil.isNotEmpty(content)) {
			return super.select(
					sql.toString(),
					new Object[] {
							exeTime,
							new StringBuilder().append("%").append(content).append("%")
									.toString() }, rsProcessor);
		} else {
			return super.select(sql.toString(), new Object[] { exeTime }, rsProcessor);
		}
	}

	@Override
	public void dropTable(String tableName) {
		StringBuilder sql = new StringBuilder(128);

		sql.append(new StringBuilder().append("drop table ").append(quoteIdentifier(tableName)).toString());

		super.execute(sql.toString());
	}

	/**
	 * Wraps the name in double quotes and doubles any embedded quote, so it is always read as one
	 * identifier; for example ab"c becomes "ab""c".
	 */
	private static String quoteIdentifier(String name) {
		return new StringBuilder().append("\"").append(name.replace("\"", "\"\""))
				.append("\"").toString();
	}

	@Override
	public long getSqlsCount(List<FilterCond> rowFilterCondList) {
		// pageSize 0 skips the TOP clause and a null sqlFilter adds no tool filters. The whole
		// history matching the row filters is fetched just to take its size.
		List<SQLRow> sqlRows = getSqlHistory(rowFilterCondList, null, null, 0, 0);
		return sqlRows.size();
	}
}
