/*
 * Reads performance and tuning data from the database's dynamic views and system tables, and
 * issues a few tuning statements, through the select, execute and update methods inherited from
 * BaseDao. Most methods build their SQL in a StringBuilder, print it when Constant.DEBUG is set,
 * and hand it to select with an anonymous ResultSetProcessor that turns the rows into model
 * objects, SQLRow lists or a single value. When a site id is given, the query gets getMppHint()
 * and a filter on SF_GET_EP_SEQNO(rowid), so only that site's rows come back. Index listing is
 * chained: getIndexsByTableName resolves the table id with getTableIdByName, then calls
 * getIndexColumns once per index row. Text spliced into SQL string literals goes through
 * escapeQuote.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLProcedure;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.dao.IPerformanceTuningDao;
import com.norrolix.monitor.model.DataFile;
import com.norrolix.monitor.model.SysInfo;
import com.norrolix.monitor.model.TableSpace;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Service
public class PerformanceTuningDao extends BaseDao implements IPerformanceTuningDao {

	/**
	 * Returns one DataFile per data file row, joined to its tablespace and marked as not new. A
	 * null siteId lists every site; any other value must parse as a long, or Long.parseLong throws
	 * NumberFormatException before any query runs.
	 */
	@Override
	public List<DataFile> getDataFile(String siteId) {
		/* 处理查询结果 */
		ResultSetProcessor<List<DataFile>> rsProcessor = new ResultSetProcessor<List<DataFile>>() {
			@Override
			public List<DataFile> process(ResultSet rs) throws SQLException {
				List<DataFile> columnValues = new ArrayList<DataFile>();
				while (rs.next()) {
					long siteId = rs.getLong(1);
					int fileId = rs.getInt(2);
					String filePath = rs.getString(3);
					int fileGroupId = rs.getInt(4);
					// TOTAL_SIZE times PAGE_SIZE is divided by 1048576 with long division, so the
					// remainder is dropped: 2048 times 8192 gives 16777216 / 1048576 = 16.
					long fileSize = (rs.getLong(5) * rs.getLong(7))/(1024 * 1024); // 单位MB
					// Used share of TOTAL_SIZE: a total of 1000 and a free size of 250 give (1000
					// - 250) / 1000 = 0.75. The double free value makes the division floating
					// point, so a total of zero yields NaN or an infinity instead of an exception.
					double fileUseRatio = (rs.getInt(5) - rs.getDouble(6))/rs.getInt(5);
					
					DataFile dataFile = new DataFile();
					dataFile.setSiteId(siteId);
					dataFile.setFileId(fileId);
					dataFile.setFilePath(filePath);
					dataFile.setTableSpaceId(fileGroupId);
					dataFile.setFileSize(fileSize);
					dataFile.setFileUseRatio(fileUseRatio);
					dataFile.setNew(false);
					
					// Only the tablespace name is filled, which is the one field
					// modifyDataFileSize reads from it.
					TableSpace tableSpace = new TableSpace();
					tableSpace.setName(rs.getString(8));
					dataFile.setTableSpace(tableSpace);
					
					columnValues.add(dataFile);					
				}
				return columnValues;
			}
		};

		/* 拼查询sql */
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ");
		if (siteId!=null) sql.append(getMppHint());
		// The order of these columns must match the indexes 1 to 8 read by the processor above.
		sql.append(" SF_GET_EP_SEQNO(DF.rowid),DF.ID,DF.PATH,DF.\"GROUP_ID\",DF.TOTAL_SIZE,DF.REAL_FREE_SIZE,DF.PAGE_SIZE,TS.NAME");
		sql.append(" FROM  SYS.V$DATAFILE DF,SYS.V$TABLESPACE TS WHERE DF.\"GROUP_ID\" = TS.ID ");
		if (siteId!=null){
			long siteNo = Long.parseLong(siteId);
			// siteNo is a parsed long, so only a number reaches the SQL text. Both views are
			// filtered so that the join stays within one site.
			sql.append(" AND SF_GET_EP_SEQNO(DF.rowid)="+siteNo);
			sql.append(" AND SF_GET_EP_SEQNO(TS.rowid)="+siteNo);
		}

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());

		List<DataFile> datafileList = new ArrayList<DataFile>();
		// Any exception from the first query, not only a missing column, triggers one retry with
		// FREE_SIZE in place of REAL_FREE_SIZE. An exception from the retry is not caught and
		// reaches the caller.
		try {
			datafileList = super.select(sql.toString(), rsProcessor);
		} catch(Exception e) {
			datafileList = super.select(sql.toString().replace("DF.REAL_FREE_SIZE","DF.FREE_SIZE"), rsProcessor);
		}
		return datafileList;
	}
	
	@Override
	public List<SQLRow> getPerformancePara() {

		/* 处理查询结果 */
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					SQLRow row = new SQLRow(2);
					for(int i=0; i < 2; i++) {
						// String.valueOf turns a SQL NULL into the text "null" rather than a null
						// value.
						String value = String.valueOf(rs.getObject(i+1));
						row.setValue(i, value);
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};

		/* 拼查询sql */
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT NAME,STAT_VAL");
		sql.append(" FROM  SYS.V$SYSSTAT ");

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());
		
		// 执行查询动作
		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Returns one SQLRow per buffer pool holding name, size, hit rate and used rate. The site id
	 * is added as a leading value only when isSiteColumnExist is true.
	 */
	@Override
	public List<SQLRow> getBufferPool(String siteId, final boolean isSiteColumnExist) {

		/* 处理查询结果 */
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				// start shifts every slot down by one when the site value is left out: the row is
				// then 4 wide and the name lands at 0, while with the site value the row is 5 wide
				// and the name is at 1.
				int start = (isSiteColumnExist ? 0 : 1);
				while (rs.next()) {
					SQLRow row = new SQLRow(5-start);
					if (start == 0) {
						String siteId = rs.getString(1);
						row.setValue(0-start, siteId);
					}
					String name = rs.getString(2);
					// The 1024*1024.0 divisor makes the division floating point. The product
					// of PAGE_SIZE and N_TOTAL_PAGES is computed as a long first.
					double size = ((long) rs.getInt(3) * rs.getInt(4))/(1024 * 1024.0); 
					double hitRate = rs.getDouble(5);
					row.setValue(1-start, name);
					row.setValue(2-start, size);
					row.setValue(3-start, hitRate);
					// Non-free share of N_TOTAL_PAGES: 1000 total pages with 200 free give (1000 -
					// 200) / 1000 = 0.8.
					double usedRate = (rs.getDouble(4) - rs.getDouble(6))/rs.getDouble(4);
					row.setValue(4-start, usedRate);
					columnValues.add(row);
				}
				return columnValues;
			}
		};

		/* 拼查询sql */
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ");
		if (siteId!=null) sql.append(getMppHint());
		// The site expression is always selected, even when the processor skips column 1 because
		// no site value is wanted.
		sql.append(" SF_GET_EP_SEQNO(rowid),NAME,PAGE_SIZE,N_TOTAL_PAGES,RAT_HIT,FREE");
		sql.append(" FROM  SYS.V$BUFFERPOOL");
		if (siteId!=null)
			sql.append(" WHERE SF_GET_EP_SEQNO(rowid)="+Long.parseLong(siteId));
		

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());
		
		// 执行查询动作
		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Calls SP_SET_PARA_VALUE. scope and value are ints written as they are, and the name is
	 * placed in a string literal with its single quotes doubled.
	 */
	@Override
	public void setParaValue(int scope, String paraname, int value) {
		StringBuilder sql = new StringBuilder(64);
		sql.append("call SP_SET_PARA_VALUE (").append(scope).append(",")
		   .append("\'").append(escapeQuote(paraname)).append("\'").append(",")
		   .append(value).append(");");
		

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());
		
		super.execute(sql.toString());
	}
	
	/**
	 * Reads a parameter through SF_GET_PARA_VALUE. When there is no row the result is 0, so a 0
	 * does not tell a missing row from a stored 0.
	 */
	@Override
	public int getParaValue(int scope, String paraname) {
		/* 处理查询结果 */
		ResultSetProcessor<Integer> rsProcessor = new ResultSetProcessor<Integer>() {
			@Override
			public Integer process(ResultSet rs) throws SQLException {
				if(rs.next()){
					// JDBC getInt also returns 0 for a SQL NULL.
					return rs.getInt(1);					
				} else{
					return 0;
				}
			}
		};
		
		StringBuilder sql = new StringBuilder(64);
		sql.append("select SF_GET_PARA_VALUE (").append(scope).append(",")
		   .append("\'").append(escapeQuote(paraname)).append("\'").append(");");
		
	
		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());
		
		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Builds ALTER TABLESPACE "name" RESIZE DATAFILE 'path' TO size, where size is the value
	 * getFileSize holds. The DataFile must carry a tablespace, since getName is called on it. The
	 * name is processed for the double-quoted identifier and the path is passed through
	 * escapeQuote.
	 */
	@Override
	public void modifyDataFileSize(DataFile datafile) {
		
		StringBuilder sql = new StringBuilder(64);
		sql.append("ALTER TABLESPACE ")
		   .append("\"").append(SQLUtil.processDoubleQuoteOfName(datafile.getTableSpace().getName())).append("\"").append(" RESIZE DATAFILE ")
		   .append("\'").append(escapeQuote(datafile.getFilePath())).append("\'").append(" TO ").append(datafile.getFileSize());
		
	
		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());
		
		super.update(sql.toString());
		
	}

	/**
	 * Each entry is an index name followed directly by its key columns, such as IDX1(C1,C2). An
	 * unknown schema or table returns an empty list without querying any index.
	 */
	@Override
	public List<String> getIndexsByTableName(String schemaName, String tableName) {
		// query table id
	    final Long tableId = getTableIdByName(schemaName, tableName);
		if (tableId == null) {
			return new ArrayList<String>();
		}

		/* 处理查询结果 */
		ResultSetProcessor<List<String>> rsProcessor = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> indexs = new ArrayList<String>();
				while (rs.next()) {
					String indexName = rs.getString(1);
					long indexId = rs.getLong(2);
					String columnString = getIndexColumns(tableId, indexId);
					indexs.add(indexName+columnString);
				}
				return indexs;
			}
		};
		
		/* 拼查询sql */
		StringBuilder sql = new StringBuilder(64);
		// The join yields one row per key column of each index; DISTINCT collapses these into one
		// row per index. Indexes with no matching key column in the table are dropped.
		sql.append("select distinct IND_OBJ.NAME, IND_OBJ.ID").append(" from (select ID, NAME, PID from ")
		   .append("SYSOBJECTS where SUBTYPE$ = 'INDEX') IND_OBJ, ")
		   .append(" SYSINDEXES INDS, ")
		   .append("SYSCOLUMNS COLS where INDS.ID = IND_OBJ.ID and IND_OBJ.PID = ")
		   .append(tableId)
		   .append(" and COLS.ID = IND_OBJ.PID and SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1;");
		

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());

		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Looks up a user table (SUBTYPE$ 'UTAB') by exact schema and table name. It returns null when
	 * nothing matches, and the first row's id if several match.
	 */
	public Long getTableIdByName(String schemanName, String tableName) {
		/* 处理查询结果 */
		ResultSetProcessor<Long> rsProcessor = new ResultSetProcessor<Long>() {
			@Override
			public Long process(ResultSet rs) throws SQLException {
				if (rs.next()){
					// column 1 is table id.
					return rs.getLong(1);
				}
				return null;
			}
		};
		
		/* 拼查询sql */
		StringBuilder sql = new StringBuilder(64);
		sql.append("SELECT TAB.ID FROM SYSOBJECTS TAB,SYSOBJECTS SCH WHERE TAB.SUBTYPE$='UTAB' ")
		   .append("AND TAB.SCHID =SCH.ID AND SCH.TYPE$ = 'SCH' ")
		   .append("AND SCH.NAME ='").append(escapeQuote(schemanName)).append("' AND TAB.NAME='").append(escapeQuote(tableName)).append("';");

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());

		return super.select(sql.toString(), rsProcessor);
	}

	/* 转义SQL字符串常量中的单引号 */
	private static String escapeQuote(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns the key column names of one index, joined by commas in parentheses.
	 */
	public String getIndexColumns(long tableId, long indexId) {
		/* 处理查询结果 */
		ResultSetProcessor<String> rsProcessor = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				StringBuilder columns = new StringBuilder(64);
				columns.append("(");
				while (rs.next()) {					
					columns.append(rs.getString(1)).append(",");
				}
				// Removes the trailing comma. With no rows it removes the "(" instead, so the
				// result is just ")".
				columns.deleteCharAt(columns.length()-1);
				columns.append(")");
				return columns.toString();
			}
		};
		
		/* 拼查询sql */
		StringBuilder sql = new StringBuilder(64);
		sql.append("select COLS.NAME from SYSCOLUMNS COLS,SYSINDEXES INDS where ")
		   .append("INDS.ID=").append(indexId).append(" and COLS.ID =")
		   .append(tableId).append(" and SF_COL_IS_IDX_KEY(INDS.KEYNUM, INDS.KEYINFO, COLS.COLID)=1;");

		

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());

		return super.select(sql.toString(), rsProcessor);
	}
	

	/**
	 * Builds a single SysInfo. The scalar fields are overwritten by each row, so the last non-null
	 * value wins, while the driver values from every row are appended to three lists. Each size is
	 * divided by 1024 twice: 2147483648 becomes 2048.0.
	 */
	@Override
	public SysInfo getSysInfo(final String siteId) {
		/* 处理查询结果 */
		ResultSetProcessor<SysInfo> rsProcessor = new ResultSetProcessor<SysInfo>() {
			@Override
			public SysInfo process(ResultSet rs) throws SQLException {
				SysInfo sysInfo = new SysInfo();
				List<String> driverNames = new ArrayList<String>();
				List<Double> driver_total_sizes = new ArrayList<Double>();
				List<Double> driver_free_sizes = new ArrayList<Double>();
				while (rs.next()) {
					if (rs.getObject(1) != null)
						sysInfo.setSiteId(rs.getInt(1));
					if (rs.getObject(2) != null)
						sysInfo.setN_cpu(rs.getInt(2));
					if (rs.getObject(3) != null)
						sysInfo.setTotal_phy_size(rs.getDouble(3)/1024/1024);
					if (rs.getObject(4) != null)
						sysInfo.setFree_phy_size(rs.getDouble(4)/1024/1024);
					if (rs.getObject(5) != null)
						sysInfo.setTotal_vir_size(rs.getDouble(5)/1024/1024);
					if (rs.getObject(6) != null)
						sysInfo.setFree_vir_size(rs.getDouble(6)/1024/1024);
					if (rs.getObject(7) != null)
						sysInfo.setTotal_disk_size(rs.getDouble(7)/1024/1024);
					if (rs.getObject(8) != null)
						sysInfo.setFree_disk_size(rs.getDouble(8)/1024/1024);
					// Driver names skip null, empty and any-case "NULL" text. The three lists are
					// filtered separately, so their positions need not line up.
					if (!StringUtil.isEmpty(rs.getString(9)) && !"NULL".equalsIgnoreCase(rs.getString(9))) {
						driverNames.add(rs.getString(9));
					}
					if (rs.getObject(10) != null) {
						driver_total_sizes.add(rs.getDouble(10)/1024/1024);
					}
					if (rs.getObject(11) != null) {
						driver_free_sizes.add(rs.getDouble(11)/1024/1024);
					}
				}
				sysInfo.setDriverNames(driverNames);
				sysInfo.setDriver_total_sizes(driver_total_sizes);
				sysInfo.setDriver_free_sizes(driver_free_sizes);
				return sysInfo;
			}
		};
		
		/* 拼查询sql */
		StringBuilder sql = new StringBuilder(64);
		sql.append("select ");
		if (siteId != null) sql.append(getMppHint());
		sql.append(" SF_GET_EP_SEQNO(rowid),N_CPU,TOTAL_PHY_SIZE,FREE_PHY_SIZE,TOTAL_VIR_SIZE,")
		   .append("FREE_VIR_SIZE,TOTAL_DISK_SIZE,FREE_DISK_SIZE,DRIVER_NAME,DRIVER_TOTAL_SIZE,DRIVER_FREE_SIZE ") 
		   .append("from SYS.V$SYSTEMINFO");
		if (siteId!=null)
			sql.append(" WHERE SF_GET_EP_SEQNO(rowid)="+Long.parseLong(siteId));

		

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());

		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Returns one SQLRow with the id 92 value (aliased recv) at slot 0 and the id 93 value
	 * (aliased sent) at slot 1, both limited to the local site through sf_get_self_ep_seqno. With
	 * no row both slots stay unset; with several rows the last one wins.
	 */
	@Override
	public SQLRow getNetInfo() {

		/* 处理查询结果 */
		ResultSetProcessor<SQLRow> rsProcessor = new ResultSetProcessor<SQLRow>() {
			@Override
			public SQLRow process(ResultSet rs) throws SQLException {
				SQLRow row = new SQLRow(2);
				while (rs.next()) {
					// JDBC getLong returns 0 for a SQL NULL.
					row.setValue(0, rs.getLong(1));
					row.setValue(1, rs.getLong(2));
				}
				return row;
			}
		};

		/* 拼查询sql */
		StringBuilder sql = new StringBuilder(128);
		sql.append("select Stat_val as recv ,(");
		sql.append("select stat_val from sys.v$sysstat where id=93");
		sql.append(" and sf_get_ep_seqno(rowid)=sf_get_self_ep_seqno()");
		sql.append(") as sent from sys.v$sysstat where id=92");
		sql.append(" and sf_get_ep_seqno(rowid)=sf_get_self_ep_seqno()");
		

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());
		
		// 执行查询动作
		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Maps logical page number to physical page number for one index, whose id must parse as a
	 * long. A HashMap does not keep the ORDER BY sequence, and a repeated logical page keeps its
	 * last physical page.
	 */
	@Override
	public Map<Double, Double> getSegmentInfo(final String indexID) {

		/* 处理查询结果 */
		ResultSetProcessor<Map<Double, Double>> rsProcessor = new ResultSetProcessor<Map<Double, Double>>() {
			@Override
			public Map<Double, Double> process(ResultSet rs) throws SQLException {
				Map<Double, Double> xyPoints = new HashMap<Double, Double>();
				while (rs.next()) {
					xyPoints.put(rs.getDouble(1), rs.getDouble(2));
				}
				return xyPoints;
			}
		};

		/* 拼查询sql */
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT LOGIC_PAGE_NO,PHY_PAGE_NO ");
		sql.append(" FROM  SYS.V$SEGMENTINFO WHERE INDEX_ID = ");
		sql.append(Long.parseLong(indexID)+" ORDER BY LOGIC_PAGE_NO;");

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());
		
		// 执行查询动作
		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * The statement is run unchanged behind EXPLAIN FOR. The processor keeps ADVICE_INFO from rows
	 * whose trimmed OPERATION equals SLCT2, dropping empty values and "NULL" text.
	 */
	@Override
	public List<String> getAdviceInfos(String sql) {
		/* 处理查询结果 */
		ResultSetProcessor<List<String>> rsProcessor = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> adviceInfos = new ArrayList<String>();
				while (rs.next()) {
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
		// execute's result is cast to an Iterator of SQLProcedure. Each result overwrites the
		// list, so only the last procedure's list is returned, or an empty list if there is none.
		Iterator<?> iterator = (Iterator<?>) super.execute(sql, rsProcessor);
		List<String> adviceInfos = new ArrayList<String>();
		while (iterator.hasNext()) {
			SQLProcedure sqlProcedure = (SQLProcedure)iterator.next();
			adviceInfos = (List<String>)sqlProcedure.getResult();
		}
		return adviceInfos;
	}
}
