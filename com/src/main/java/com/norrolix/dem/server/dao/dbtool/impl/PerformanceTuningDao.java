/*
 * Reads database catalog and monitoring views to support performance tuning: it resolves schema
 * objects, lists long-running SQL, collects optimizer advice from EXPLAIN output, lists table
 * indexes with their key columns, reads index segment pages and builds CREATE INDEX scripts. Each
 * query method pairs a SQL string with an anonymous ResultSetProcessor that maps rows, then hands
 * both to the inherited select or execute. getIndexsByTableName first resolves the table id with
 * getTableIdByName, then runs getIndexColumns once for each index row, so listing indexes costs
 * one extra query per index.
 */
package com.norrolix.dem.server.dao.dbtool.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLProcedure;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexRecommend;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexSegmentInfo;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dbtool.IPerformanceTuningDao;
import com.norrolix.manager.model.DependObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Service
public class PerformanceTuningDao extends BaseDao implements
		IPerformanceTuningDao {
	@Override
	public DependObject getObject(String schemaName, String objName) {
		// Maps only the first row, in select order: object name, id, subtype$, schema name, schema
		// id; with no matching row the method returns null.
		ResultSetProcessor<DependObject> rsProcessor = new ResultSetProcessor<DependObject>() {
			@Override
			public DependObject process(ResultSet rs) throws SQLException {
				if (rs.next()) {
					DependObject dependObject = new DependObject();
					int index = 1;
					dependObject.setName(rs.getString(index++));
					dependObject.setId(rs.getString(index++));
					dependObject.setType(rs.getString(index++));
					dependObject.setSchName(rs.getString(index++));
					dependObject.setSchId(rs.getString(index++));
					return dependObject;
				}
				return null;
			}
		};
		StringBuilder sql = new StringBuilder(64);
		sql.append("select tv.name, tv.id, tv.subtype$, sch.name, sch.id, sch.type$");
		sql.append(" from sysobjects tv");
		// The schema is found by name in sysobjects and joined to the object through tv.schid.
		sql.append(" inner join ( select * from sysobjects where name = ?) sch");
		sql.append(" on tv.schid = sch.id");
		sql.append(" where tv.name = ?;");
		return super.select(sql.toString(), new Object[] { schemaName, objName },
				rsProcessor);
	}

	@Override
	public List<String[]> getLongExecSqlList() {
		ResultSetProcessor<List<String[]>> rsProcessor = new ResultSetProcessor<List<String[]>>() {
			
			@Override
			public List<String[]> process(ResultSet rs) throws SQLException {
				// Each entry is a two-element array: [0] the SQL text and [1] the user name, which
				// is null when no session history row matches because of the left join.
				List<String[]> sqlList = new ArrayList<String[]>();
				while (rs.next()) {
					String[] sql = new String[2];
					sql[0] = rs.getString(1);
					sql[1] = rs.getString(2);
					sqlList.add(sql);
				}
				return sqlList;
			}
		};
		StringBuilder sql = new StringBuilder(64);
		sql.append("select a.sql_text, b.user_name");
		sql.append(" from (");
		// Grouping by sql_text keeps one row per distinct statement; sess_id and sess_seq are
		// separate maxima, not necessarily taken from the same execution.
		sql.append(" select sql_text, max(sess_id) sess_id, max(sess_seq) sess_seq");
		sql.append(" from v$long_exec_sqls");
		sql.append(" group by sql_text");
		sql.append(" ) a");
		sql.append(" left join v$session_history b");
		sql.append(" on a.sess_id = b.sess_id and a.sess_seq = b.sess_seq;");
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public List<String> getAdviceInfos(String sql) {
		ResultSetProcessor<List<String>> rsProcessor = new ResultSetProcessor<List<String>>() {
			
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> adviceInfos = new ArrayList<String>();
				while (rs.next()) {
					// Only plan rows whose trimmed OPERATION is SLCT2 are read, and advice that is
					// empty or the literal text NULL in any case is dropped.
					if (rs.getString("OPERATION").trim().equals("SLCT2")) {
						String adviceInfo = rs.getString("ADVICE_INFO");
						if (!StringUtil.isEmpty(adviceInfo) && !adviceInfo.toUpperCase().equals("NULL")) {
							adviceInfos.add(adviceInfo);		
						}												
					}
				}
				return adviceInfos;
			}
		};
		sql = new StringBuilder("EXPLAIN FOR ").append(sql).toString();
		List<String> adviceInfos = new ArrayList<String>();
		// execute yields one SQLProcedure per statement result; the loop keeps the result of the
		// last one, and the method returns an empty list if there is none.
		Iterator<?> iterator = (Iterator<?>) execute(sql, rsProcessor);
		while (iterator.hasNext()) {
			SQLProcedure sqlProcedure = (SQLProcedure) iterator.next();
			adviceInfos = (List<String>) sqlProcedure.getResult();
		}
		return adviceInfos;
	}

	@Override
	public List<String> getIndexsByTableName(String schemaName, String tableName) {
		// An unknown schema or table yields an empty list before any index query runs.
		final Long tableId = getTableIdByName(schemaName, tableName);
		if (tableId == null) {
			return new ArrayList<String>();
		}
		
		ResultSetProcessor<List<String>> rsProcessor = new ResultSetProcessor<List<String>>() {
			
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> indexs = new ArrayList<String>();
				while (rs.next()) {
					String indexName = rs.getString(1);
					long indexId = rs.getLong(2);
					// Runs a separate query for each index row to get its key columns.
					String columnString = getIndexColumns(tableId,indexId);
					// Builds entries such as IDX_A(COL1,COL2); a null index name becomes the text
					// null through String.valueOf.
					indexs.add(new StringBuilder(String.valueOf(indexName)).append(columnString).toString());
				}
				return indexs;
			}
		};
		
		StringBuilder sql = new StringBuilder(64);
		sql.append("select distinct IND_OBJ.NAME, IND_OBJ.ID")
		.append(" from (select ID, NAME, PID from ")
		.append("SYSOBJECTS where SUBTYPE$ = 'INDEX') IND_OBJ, ")
		.append(" SYSINDEXES INDS, ")
		.append("SYSCOLUMNS COLS where INDS.ID = IND_OBJ.ID and IND_OBJ.PID = ")
		.append(tableId)
		.append(" and COLS.ID = IND_OBJ.PID and SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1;");
		
		return super.select(sql.toString(), rsProcessor);
	}
	
	private Long getTableIdByName(String schemanName, String tableName){
		ResultSetProcessor<Long> rsProcessor = new ResultSetProcessor<Long>() {
			
			@Override
			public Long process(ResultSet rs) throws SQLException {
				if(rs.next()){
					return rs.getLong(1);
				}
				return  null;
			}
		};
		StringBuilder sql = new StringBuilder(64);
		// Matches only user tables (UTAB) inside an object of type SCH with the given name; the
		// first matching id is returned.
		sql.append("SELECT TAB.ID FROM SYSOBJECTS TAB,SYSOBJECTS SCH WHERE TAB.SUBTYPE$='UTAB' ")
		.append("AND TAB.SCHID =SCH.ID AND SCH.TYPE$ = 'SCH' ")
		.append("AND SCH.NAME =? AND TAB.NAME=?;");
		
		return super.select(sql.toString(), new Object[] { schemanName, tableName }, rsProcessor);
	}
	
	private String getIndexColumns(long tableId,long indexId){
		ResultSetProcessor<String> rsProcessor = new ResultSetProcessor<String>() {
			
			@Override
			public String process(ResultSet rs) throws SQLException {
				// Joins column names as (A,B): each name is followed by a comma and the trailing
				// comma is removed before the closing parenthesis.
				StringBuilder columns = new StringBuilder(64);
				columns.append("(");
				while (rs.next()) {
					columns.append(rs.getString(1)).append(",");
				}
				columns.deleteCharAt(columns.length()-1);
				columns.append(")");
				return columns.toString();
			}
		};
		StringBuilder sql = new StringBuilder(64);
		sql.append("select COLS.NAME from SYSCOLUMNS COLS,SYSINDEXES INDS where INDS.ID=")
		.append(indexId)
		.append(" and COLS.ID =").append(tableId).append(" and SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1;");
		return super.select(sql.toString(), rsProcessor);
	}
	
	@Override
	public String buildIndex(List<IndexRecommend> indexRecommendList) {
		StringBuilder indexBuilder = new StringBuilder();
		for(IndexRecommend indexRecommend:indexRecommendList){
			// The recommended index text is expected to be wrapped in one character at each end;
			// for example (A,B) becomes A,B, the index name becomes INDEX_A_B and the statement is
			// create index "INDEX_A_B" on T("A","B"); with the column names quoted and the table
			// name appended as given.
			final String index = indexRecommend.getRecommendIndex().substring(1, indexRecommend.getRecommendIndex().length()-1);
			String[] cols = index.split(",");	
			String indexName = new StringBuilder("INDEX_").append(index.replace(',', '_')).toString();

			indexBuilder.append("create index \"");
			indexBuilder.append(indexName);
			indexBuilder.append("\" on ");
			indexBuilder.append(indexRecommend.getTableOrViewName());
			indexBuilder.append("(");
			for(int i=0;i<cols.length;i++){
				indexBuilder.append("\"");
				indexBuilder.append(cols[i]);
				indexBuilder.append("\"");
				if(i != cols.length-1){
					indexBuilder.append(",");
				}
			}
			indexBuilder.append(");");
			// Each statement ends with two line separators, so the script has a blank line between
			// statements.
			indexBuilder.append(SystemUtil.LINE_SEPARATOR);
			//语句之间空一行
			indexBuilder.append(SystemUtil.LINE_SEPARATOR);
		}
		return indexBuilder.toString();
	}

	@Override
	public List<IndexSegmentInfo> getIndexSegmentInfo(String indexId) {
		ResultSetProcessor<List<IndexSegmentInfo>> rsProcessor = new ResultSetProcessor<List<IndexSegmentInfo>>() {
			
			@Override
			public List<IndexSegmentInfo> process(ResultSet rs) throws SQLException {
				List<IndexSegmentInfo> indexSegmentInfoList = new ArrayList<IndexSegmentInfo>();
				while (rs.next()) {
					IndexSegmentInfo indexSegmentInfo = new IndexSegmentInfo();
					indexSegmentInfo.setLogicPageNo(rs.getDouble(1));
					indexSegmentInfo.setPhyPageNo(rs.getDouble(2));
					indexSegmentInfoList.add(indexSegmentInfo);
				}
				return indexSegmentInfoList;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT LOGIC_PAGE_NO,PHY_PAGE_NO ");
		sql.append(" FROM  SYS.V$SEGMENTINFO WHERE INDEX_ID = ");
		// Long.parseLong throws NumberFormatException for non-numeric input, so only a numeric id
		// reaches the SQL text.
		sql.append(new StringBuilder(String.valueOf(Long.parseLong(indexId))).append(" ORDER BY LOGIC_PAGE_NO;").toString());
		return super.select(sql.toString(), rsProcessor);
	}
}
