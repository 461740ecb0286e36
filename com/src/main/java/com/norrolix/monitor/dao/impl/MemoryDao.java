/*
 * Reads memory-pool statistics from the SYS.V$VPOOL, SYS.V$MEM_POOL and SYS.V$MEM_REGINFO views.
 * Each query method pairs an anonymous ResultSetProcessor with a StringBuilder that assembles the
 * SQL, then hands both to BaseDao.select. The processor turns every result row into a fixed-width
 * SQLRow. Site numbers come from SF_GET_EP_SEQNO applied to a row's rowid, and most queries put
 * getMppHint right after the select keyword.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IMemoryDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Service
public class MemoryDao extends BaseDao implements IMemoryDao {
	
	/**
	 * Returns one row per site with pool count, total, free and used size in units of 1024, plus a
	 * used percentage; paging applies only when both pageSize and pageNum are positive.
	 */
	@Override
	public List<SQLRow> getTotalMemory(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum) {
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {			
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					SQLRow row = new SQLRow(6);
					for(int i=0;i<5;i++){
						if(i!=1&&i!=0) {
							// Columns 2 to 4 (total, free, used) are divided by 1024 with integer
							// truncation, so 1536 becomes 1.
							row.setValue(i,rs.getLong(i+1)/1024);
						} else {
							// Site number and pool count are stored as text, so a SQL null becomes
							// the text null.
							String value = String.valueOf(rs.getObject(i+1));
							row.setValue(i, value);
						}
					}
					// The percentage uses the raw values before the 1024 division: column 3 is
					// SUM(V_SIZE) and column 5 is SUM(USED).
					double total = rs.getDouble(3);
					double cur = rs.getDouble(5);
					DecimalFormat valueFormater = new DecimalFormat("###.###");
					String text;
					// A zero total would divide by zero, so it reports 0% instead; otherwise total
					// 2048 and used 512 give 25%, with up to three decimals kept.
					if(total==0) {
						text = "0%";
					} else {
						text = valueFormater.format((cur/total)*100)+"%";
					}
					row.setValue(5, text);
					
					columnValues.add(row);
				}
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		if(pageSize>0 && pageNum>0) {
			// The first TOP number is the rows before the page and the second is the page size:
			// pageSize 20 and pageNum 3 give top 40, 20.
			sql.append("select DISTINCT top ").append(pageSize*(pageNum-1))
			.append(", ").append(pageSize);
		} else {
			sql.append("select DISTINCT ");
		}
		sql.append(this.getMppHint());
		sql.append("\r\n SF_GET_EP_SEQNO(SYS.V$VPOOL.rowid)");
		sql.append("," + "count(VPOOL_ID)");
		sql.append("," + "SUM(V_SIZE)");
		sql.append("," + "SUM(V_SIZE)" + "-" + "SUM(USED)");
		sql.append("," + "SUM(USED)");
		sql.append("," + "(SUM(USED)*1.0)/SUM(V_SIZE)");
		sql.append("\r\n FROM SYS.V$VPOOL ");
		sql.append("\r\n WHERE 100>99 ");
		// Grouping by site number makes each output row aggregate all pools of one site.
		String surfixSql = " GROUP BY SF_GET_EP_SEQNO(SYS.V$VPOOL.rowid)";
		sql.append(surfixSql);
		
		if(obj!=null){
			// Order type 0 means no choice was made, so it becomes ascending pool count, and this
			// change is written back into the caller's obj.
			if(obj.getOrderByType() == 0) {
				obj.setColIndex(1);
				obj.setOrderByType(1);
			}
			
			// Rows are always sorted by site first, so the chosen column only orders pools within
			// a site. A column index outside 1 to 5 sorts by site only.
			sql.append(" ORDER BY SF_GET_EP_SEQNO(SYS.V$VPOOL.rowid)");
			sql.append(",");
			switch(obj.getColIndex()) {
				case 1: 
					sql.append("count(VPOOL_ID)"); break;
				case 2: 
					sql.append("SUM(V_SIZE)"); break;
				case 3:
					sql.append("SUM(V_SIZE)" + "-" + "SUM(USED)"); break;
				case 4: 
					sql.append("SUM(USED)"); break;
				case 5: 
					sql.append("(SUM(USED)*1.0)/SUM(V_SIZE)"); break;
				default:
					// Removes the comma just appended, so the clause ends after the site
					// expression.
					sql.setLength(sql.length() - 1); break;
			}
			switch(obj.getOrderByType()) {
				case 1: sql.append(" ASC"); break;
				case 2: sql.append(" DESC"); break;
				default: break;
			}
		} else {
			// Without an order object, rows go by site and then pool count, with no explicit
			// direction.
			sql.append(" ORDER BY SF_GET_EP_SEQNO(SYS.V$VPOOL.rowid)");
			sql.append(",");
			sql.append("count(VPOOL_ID)");
		}
		
		if(Constant.DEBUG)
			System.out.println("[sql]:"+sql.toString());
		return super.select(sql.toString(), rsProcessor);
	}
	
	/**
	 * Returns virtual pool rows for one site, or for all sites when siteId is null, as nine-column
	 * rows with localized names and flags.
	 */
	@Override
	public List<SQLRow> getDetailMemory(Long siteId) {
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {			
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					SQLRow row = new SQLRow(9);
					for(int i=0;i<8;i++){
						if(i==1) {
							String value = String.valueOf(rs.getObject(i+1));
							// Known internal pool names, matched ignoring case, become localized
							// labels; any other name keeps the raw column object.
							if("RT_MEMOBJ_VPOOL".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("editor.memorypool.name.rtmemobj"));
							} else if("dict cache pool".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("editor.memory.detail.columnvalue.datadict"));
							} else if("LOCK SYS".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("editor.memorypool.name.locksys"));
							} else if("RT_HEAP".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("editor.memorypool.name.rtheap"));
							} else if("Virtual Machine".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("editor.memorypool.name.vm"));
							} else if("SESSION".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("editor.memorypool.name.session"));
							} else if("OBSERVE SYS".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("editor.memorypool.name.observesys"));
							} else if("SQL CACHE MANAGERMENT".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("editor.memorypool.name.sqlcache"));
							} else if("GBUF".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("editor.memorypool.name.gbuf"));
							} else {
								row.setValue(i, rs.getObject(i+1));
							}
						} else if(i==2 || i==3) {
							String value = String.valueOf(rs.getObject(i+1));
							// Only N (any case) maps to false, so any other value, including null,
							// shows as true.
							if("N".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("bool.false"));
							} else {
								row.setValue(i, Messages.getMessage("bool.true"));
							}
						} else if(i==6 || i==7){
							row.setValue(i, rs.getLong(i+1)/1024);
						} else {
							String value = String.valueOf(rs.getObject(i+1));
							row.setValue(i, value);
						}
					}
					row.setValue(8, "");//last column is left empty
					columnValues.add(row);
				}
				
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ");
		// The MPP hint is added only when a site is given, and it is placed right after SELECT.
		if(siteId!=null)
			sql.append(this.getMppHint());
		// Entries named ROWID are left out of the select list, and a comma follows every column
		// except the one at the last index.
		List<ColumnInfo> columns = Util.getColumnInfos(32);
		for(int i = 0; i < columns.size(); i++) {
			ColumnInfo column = columns.get(i);
			if("ROWID".equalsIgnoreCase(column.getColName())) {
				continue;
			}
			
			sql.append(column.getColName());
			if(i != columns.size()-1){
				sql.append(",");
			}
		}
		sql.append(" FROM SYS.V$VPOOL");
		if(siteId != null){
			// siteId is a Long, so its decimal text goes straight into the condition.
			sql.append(" WHERE SF_GET_EP_SEQNO(rowid)=" + siteId);
		}
		
		if(Constant.DEBUG)
			System.out.println("[sql]:"+sql.toString());
		return super.select(sql.toString(), rsProcessor);
	}
	
	/**
	 * Counts by running getDetailMemory for all sites and taking the list size, so every row is
	 * fetched and mapped just to be counted.
	 */
	@Override
	public long getMemoryTotalDetailsCount(List<FilterCond> rowFilterCondList) {
		
		return this.getDetailMemory(null).size();
	}
	
	/**
	 * Lists SYS.V$MEM_POOL rows with the site number first, using column set 10 for the select
	 * list, filter text and ordering.
	 */
	@Override
	public List<SQLRow> getMemPool(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum){
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {			
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					// Reads 24 text values, so the site column plus column set 10 must yield at
					// least 24 columns, or getObject throws an SQLException.
					SQLRow row = new SQLRow(24);
					for(int i=0;i<24;i++){
						String value = String.valueOf(rs.getObject(i+1));
						row.setValue(i, value);
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		if(pageSize>0 && pageNum>0) {
			sql.append("select DISTINCT top ").append(pageSize*(pageNum-1))
			.append(", ").append(pageSize);
		} else {
			sql.append("select DISTINCT ");
		}
		sql.append(this.getMppHint());
		sql.append("\r\n SF_GET_EP_SEQNO(rowid) ");

		List<ColumnInfo> columnInfos = Util.getColumnInfos(10);
		for(ColumnInfo columnInfo: columnInfos) {
			if("ROWID".equalsIgnoreCase(columnInfo.getColName())) {
				continue;
			}
			
			sql.append(",");
			sql.append(columnInfo.getColName());
		}

		sql.append("\r\n FROM SYS.V$MEM_POOL ");
		sql.append("\r\n WHERE 100>99 ");
		// Util.getFilterSql turns the conditions into SQL text that follows the always-true WHERE.
		String surfixSql = Util.getFilterSql(filterCondList, 10, null, null, null);
		sql.append(surfixSql);
		
		if(obj!=null){
			sql.append(Util.getOrderSql(obj, 10, null, null));
		} else {
			sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid)");
		}
		
		if(Constant.DEBUG) 
			System.out.println("[sql]:"+sql.toString());
		return super.select(sql.toString(), rsProcessor);
	}
	
	/**
	 * Returns register entries of one named pool, optionally limited to a site, as six raw column
	 * objects per row.
	 */
	@Override
	public List<SQLRow> getMemReginfo(Long siteId,String poolName) {
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {			
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					SQLRow row = new SQLRow(6);
					for(int i=0;i<6;i++){ 
						row.setValue(i, rs.getObject(i+1));
					}
					columnValues.add(row);
				}
				
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT P_T.\"POOL\",P_T.\"FNAME\",P_T.\"LINENO\",P_T.\"REFNUM\",P_T.\"RESERVED_SIZE\",P_T.\"DATA_SIZE\"");
		sql.append(" FROM SYS.V$MEM_REGINFO P_T WHERE  P_T.POOL='");
		// The pool name goes through SQLUtil.processSingleQuoteOfName before it is placed inside
		// the quoted literal.
		sql.append(SQLUtil.processSingleQuoteOfName(poolName)).append("' ");
		if(siteId != null){
			sql.append(" and SF_GET_EP_SEQNO(P_T.rowid)="+siteId);
		}
		if(Constant.DEBUG) 
			System.out.println("[sql]:"+sql.toString());
		return super.select(sql.toString(), rsProcessor);
	}
}
