/*
 * Reads capture state and pre-return history from SYS.V$CAPTURE and SYS.V$PRE_RETURN_HISTORY, and
 * starts or stops capture by calling stored procedures through BaseDao. The two list methods
 * select the site number plus a column set from Util, add Util's filter and order text, and map
 * each row to fixed-width text SQLRows. isCaptureStart checks the capture view for rows on the
 * current site.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IOtherDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class OtherDao extends BaseDao implements IOtherDao {

	/**
	 * Column set 4 drives the select list, filter and ordering; without an order object, rows go
	 * by site and then STATE.
	 */
	@Override
	public List<SQLRow> getCapture(List<FilterCond> filterCondList, OrderByObject obj) {
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {			
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					SQLRow row = new SQLRow(9);
					// Reads exactly nine columns as text, so a SQL null becomes the text null, and
					// the query must return at least nine columns.
					for(int i=0;i<9;i++){ 
						String value = String.valueOf(rs.getObject(i+1));
						row.setValue(i, value);
					}
					columnValues.add(row);
				}
				
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT DISTINCT").append(this.getMppHint())
		.append(" SF_GET_EP_SEQNO(rowid)");

		List<ColumnInfo> columns = Util.getColumnInfos(4);
		for(ColumnInfo column: columns) {
			if("ROWID".equalsIgnoreCase(column.getColName())) {
				continue;
			}
			
			sql.append(",");
			sql.append(column.getColName());
		}
		
		sql.append("\r\n FROM SYS.V$CAPTURE ");
		sql.append("\r\n WHERE 100>99 ");
		String surfixSql = Util.getFilterSql(filterCondList, 4, null, null, null);
		sql.append(surfixSql);
		
		if(obj!=null){
			sql.append(Util.getOrderSql(obj, 4, null, null));
		} else {
			sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid),STATE");
		}
		
		if(Constant.DEBUG)
			System.out.println("[sql]:"+sql.toString());
		return super.select(sql.toString(), rsProcessor);
	}
	
	/**
	 * Follows the same pattern over column set 5 with ten text columns; the default order is site
	 * and then SEQNO.
	 */
	@Override
	public List<SQLRow> getPreReturnHistory(List<FilterCond> filterCondList, OrderByObject obj) {
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {			
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					SQLRow row = new SQLRow(10);
					for(int i=0;i<10;i++){ 
						String value = String.valueOf(rs.getObject(i+1));
						row.setValue(i, value);
					}
					columnValues.add(row);
				}
				
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT DISTINCT ").append(this.getMppHint()).append(" SF_GET_EP_SEQNO(rowid)");

		List<ColumnInfo> columns = Util.getColumnInfos(5);
		for(ColumnInfo column: columns) {
			if("ROWID".equalsIgnoreCase(column.getColName())) {
				continue;
			}
			
			sql.append(",");
			sql.append(column.getColName());
		}
		
		sql.append("\r\n FROM SYS.V$PRE_RETURN_HISTORY ");
		sql.append("\r\n WHERE 100>99 ");
		String surfixSql = Util.getFilterSql(filterCondList, 5, null, null, null);
		sql.append(surfixSql);
		
		if(obj!=null){
			sql.append(Util.getOrderSql(obj, 5, null, null));
		} else {
			sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid),SEQNO");
		}
		
		if(Constant.DEBUG)
			System.out.println("[sql]:"+sql.toString());
		return super.select(sql.toString(), rsProcessor);
	}
	
	@Override
	public void startCapture(String filePath,long time) {
		StringBuilder sql = new StringBuilder(128);
		// Single quotes in the path are processed before it is embedded in the quoted argument;
		// time is appended as a plain number.
		String escapedPath = filePath == null ? null : SQLUtil.processSingleQuoteOfName(filePath);
		sql.append("CALL SP_START_CAPTURE('"+escapedPath+"',"+time+")");
		if(Constant.DEBUG) 
			System.out.println("[sql]:"+sql.toString());
		super.execute(sql.toString());
	}
	
	@Override
	public void stopCapture() {
		StringBuilder sql = new StringBuilder(128);
		sql.append("CALL SP_STOP_CAPTURE()");
		if(Constant.DEBUG) 
			System.out.println("[sql]:"+sql.toString());
		super.execute(sql.toString());
	}
	
	/**
	 * Returns true when SYS.V$CAPTURE has at least one row whose site number equals
	 * SF_GET_SELF_EP_SEQNO, the site the session runs on.
	 */
	@Override
	public boolean isCaptureStart(Long siteId) {
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT *");
		sql.append(" FROM SYS.V$CAPTURE");
		sql.append(" WHERE SF_GET_EP_SEQNO(rowid)=SF_GET_SELF_EP_SEQNO");
		
		if(Constant.DEBUG)
			System.out.println("[sql]:"+sql.toString());
		// The result of execute is cast to SQLTable, so this select must come back as a table for
		// its row count to be read.
		SQLTable sqlTable = (SQLTable)super.execute(sql.toString());
		
		if(sqlTable.getRowCount() > 0){
			return true;
		} else {
			return false;
		}
	}
}
