/*
 * Builds and runs SQL text for browsing and editing the rows of one table or view, using ROWID as
 * the row key for reads, updates and deletes. buildSql turns an array of QueryCondition into a
 * column list, a where clause and an order by clause through the three private helpers.
 * selectBrowseData runs that text with a result processor that normalizes each column's size and
 * scale. Edits either splice a value into the SQL text or bind a file's contents as a stream
 * parameter, and the single-column inserts return the new row's ROWID as text. Execution goes
 * through the select, update, insert and getConnection methods inherited from ToolJdbcDao.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.DefaultResultSetProcessor;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.ITvBrowseDao;
import com.norrolix.manager.model.QueryCondition;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

@Service
public class TvBrowseDao extends ToolJdbcDao implements ITvBrowseDao {

	public void checkPrivilege(Table tv) {		
		StringBuilder sql = new StringBuilder();
		sql.append(new StringBuilder("select top 1 * from ").append(tv.getFullName()).toString());
		// The false flag matches a query with no ROWID column; selectBrowseData passes true only
		// when its SQL contains one.
		DefaultResultSetProcessor rsp = new DefaultResultSetProcessor(false);
		rsp.setLevel(1);
		//请忽略返回的结果，如果报错，则表示没有权限
		select(sql.toString(), rsp);
	}
	
	public long getRowCount(Table tv,QueryCondition[] conditions) {
		String tvFullName = null;
		// Since tv is declared as Table, the first test holds for any non-null tv, so 0 is
		// returned only when tv is null.
		if (tv instanceof Table || tv instanceof View) {
			tvFullName = tv.getFullName();
		}else{
			return 0;
		}
		StringBuilder sql = new StringBuilder(64);
		sql.append("select count(*) from ");
		sql.append(tvFullName);
		String whereStr = "";
		if(conditions!=null&&conditions.length>0){
			whereStr = getWhereStr(conditions);
		}
		// getWhereStr can still return an empty string when no condition is a condition item, and
		// then no where keyword is added.
		if(whereStr.length() > 0){
			sql.append(" where ").append(whereStr);
		}
		// Reads only the first row of the count query and yields 0 when the result has no rows.
		ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>(){
			public Long process(ResultSet rs)throws SQLException {
				Long ret = new Long(0);
				if(rs.next()){
					ret = new Long(rs.getLong(1));
				}
				return ret;
			}
		};
		
		Long result = super.select(sql.toString(), rsp);
		
		return result.longValue();
	}

	public SQLTable selectBrowseData(Table tv, QueryCondition[] conditions, int pageSize, long pageNum) {
		String sql = buildSql(tv,conditions, pageSize, pageNum);

		// buildSql emits " ROWID, " or " ROWID, * " for tables and updatable views, so this is
		// false only for a view that cannot be updated.
		boolean useRowid = sql.contains(" ROWID,")?true:false;
		
		DefaultResultSetProcessor drsp = new DefaultResultSetProcessor(useRowid){
			@Override 
			protected void createColumnMap(ResultSet rs) throws SQLException{
				super.createColumnMap(rs);
				//规范各列的长度和精度，CLASS类型列的精度按0处理
				for(SQLColumn c:this.columns){
					int scale = 0;
					// Columns whose type name starts with CLASS, in any case, get scale 0 before
					// normalization, whatever scale the driver reported.
					if(c.getTypeName().toUpperCase().startsWith("CLASS")){
						scale = 0;
					}else{
						scale = c.getScale();
					}
					// The returned array holds the normalized size at index 0 and the normalized
					// scale at index 1.
					int[] sizeScale = SQLUtil.getSizeScale(c.getTypeName(), c.getSize(), scale);
					c.setSize(sizeScale[0]);
					c.setScale(sizeScale[1]);
				}
			}
		};
		drsp.setLevel(1);
		return select(sql, drsp);
	}
	
	public long updateBrowseData(String sql){
		return super.update(sql);
	}

	/**
	 * Writes one column of the row with the given ROWID, putting the value into the SQL text and
	 * binding only the ROWID; data must be non-null unless setNull is true, because toString is
	 * called on it.
	 */
	public long updateBrowseData(String fullTableName,String rowId,SQLColumn column,Object data, boolean setNull) {
		StringBuilder sql = new StringBuilder();
		sql.append("update ");
		sql.append(fullTableName);
		sql.append(" set ").append(new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(column.getName())).append("\"").append("=").toString());
		if(setNull){
			sql.append("null");
		}else if(SQLUtil.isStringValue(column.getType())){
			sql.append("'");
			sql.append(SQLUtil.processSingleQuoteOfName(data.toString()));
			sql.append("'");
		}else if(column.getType()==Types.STRUCT || column.getType()==Types.LONGVARBINARY || column.getType()==Types.BLOB){
			String dataStr = StringUtil.trimToEmpty(data.toString());
			if(StringUtil.isEmpty(dataStr)){
				sql.append("''");
			}else{
				sql.append(dataStr.replaceAll("\n", "").replaceAll("\r", ""));
			}
		}else{
			sql.append(data.toString());
		}
	    sql.append(" where ROWID=?");
		
	    return super.update(sql.toString(), new String[]{rowId});
	}
	
	/**
	 * Sets one column from the file at path: a byte stream when binary is true, otherwise a reader
	 * in the encoding FileUtil detects for the file.
	 */
	public long updateBrowseData(final String fullTableName,final String rowId,SQLColumn column, final String path, boolean setNull,final boolean binary) {
		StringBuilder sql = new StringBuilder();
		sql.append("update ");
		sql.append(fullTableName);
		sql.append(" set ").append(new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(column.getName())).append("\"").append("=").toString());
		if(setNull){
			sql.append("null");
		}else{
			sql.append("?");
		}
	    sql.append(" where ROWID=?");
		
	    List<Object> paramList = new ArrayList<Object>();
	    // Parameters follow the placeholders in order: with setNull there is only the ROWID,
	    // otherwise the file stream comes first and the ROWID second. Failures while opening the
	    // file are rethrown as DataAccessException.
	    if(setNull){
	    	paramList.add(rowId);
	    }else{
	    	try{
	    		if(binary){
	    			paramList.add(new FileInputStream(path));
	    		}else{
	    			File file = new File(path);
	    			paramList.add(new InputStreamReader(new FileInputStream(file),FileUtil.getFileEncode(file)));
	    		}
	    		paramList.add(rowId);
	    	}catch(Exception e){
	    		throw new DataAccessException(e);
	    	}
	    }
	    
	    return super.update(sql.toString(), paramList);
	}

	public String insertBrowseData(String sql){
		return insert(sql);
	}
	
	/**
	 * Inserts a row with only this column set, using the same value formatting as the single-value
	 * update, and returns whatever the inherited insert returns.
	 */
	public String insertBrowseData(String fullTableName,SQLColumn column,Object data, boolean setNull) {
		StringBuilder sql = new StringBuilder();
		sql.append("insert into ");
		sql.append(fullTableName);
		sql.append("(");
		sql.append(new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(column.getName())).append("\"").toString());
		sql.append(")");
		sql.append(" values(");
		if(setNull){
			sql.append("null");
		}else if(SQLUtil.isStringValue(column.getType())){
			sql.append("'");
			sql.append(SQLUtil.processSingleQuoteOfName(data.toString()));
			sql.append("'");
		}else if(column.getType()==Types.STRUCT || column.getType()==Types.LONGVARBINARY || column.getType()==Types.BLOB){
			String dataStr = StringUtil.trimToEmpty(data.toString());
			if(StringUtil.isEmpty(dataStr)){
				sql.append("''");
			}else{
				sql.append(dataStr.replaceAll("\n", "").replaceAll("\r", ""));
			}
		}else{
			sql.append(data.toString());
		}
		sql.append(")");
		
		return insert(sql.toString());
	}

	/**
	 * Runs its own prepared statement on getConnection() so that the ROWID of the new row can be
	 * read from the statement after execution.
	 */
	public String insertBrowseData(String fullTableName,SQLColumn column,final String path, boolean setNull,final boolean binary) {
		StringBuilder sql = new StringBuilder();
		sql.append("insert into ");
		sql.append(fullTableName);
		sql.append("(");
		sql.append(new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(column.getName())).append("\"").toString());
		sql.append(")");
		sql.append(" values(");
		if(setNull){
			sql.append("null");
		}else{
			sql.append("?");
		}
		sql.append(")");

		RowId rowid = null;
		PreparedStatement pstmt = null;
		try{
			pstmt = getConnection().prepareStatement(sql.toString());
			if(!setNull){
				if(binary){
					FileInputStream ins = new FileInputStream(path);
					// The stream length passed is ins.available() at the moment the file is
					// opened.
					pstmt.setBinaryStream(1, ins, ins.available());
				}else{
					File file = new File(path);
					pstmt.setCharacterStream(1,new InputStreamReader(new FileInputStream(file),FileUtil.getFileEncode(file)));
				}
			}
			pstmt.executeUpdate();
			// The RowId comes from calling getRowId on the statement through ReflectUtil, after
			// executeUpdate has run.
			rowid = (RowId) ReflectUtil.executeMethod(pstmt, "getRowId");
		}catch(Exception e){
			throw new DataAccessException(e);
		}finally{
			// Parameters are cleared and the statement closed even when execution failed;
			// SQLException from this cleanup is ignored so it cannot replace the original error.
			if(pstmt!=null){
				try{
					pstmt.clearParameters();
					pstmt.close();
				}catch (SQLException ignore) {}
			}
		}
		
		return rowid.toString();
	}


	/**
	 * Returns the first row matching the ROWID with ROWID selected first, or null when no row
	 * matches.
	 */
	public SQLRow getRow(Table table, String rowId){
		SQLRow row = null;
		StringBuilder sql = new StringBuilder();
		sql.append(new StringBuilder("select ROWID, * from ").append(table.getFullName()).append(" where ROWID = ?").toString());
		DefaultResultSetProcessor rsp = new DefaultResultSetProcessor(true);
		
		rsp.setLevel(1);
		SQLTable sqlTab = select(sql.toString(), new String[]{rowId}, rsp);
		if(sqlTab.getRowCount()>0){
			row = sqlTab.getRow(0);
		}
		return row;
	}
	
	/**
	 * Selects ROWID and one column for the given ROWID, quoting the name through
	 * addDoubleQuoteToName.
	 */
	public SQLTable getTableCell(Table table, String rowId, String columnName){

		StringBuilder sql = new StringBuilder();
		sql.append(new StringBuilder("select ROWID,").append(SQLUtil.addDoubleQuoteToName(columnName)).append(" from ").append(table.getFullName()).append(" where ROWID = ?").toString());
		DefaultResultSetProcessor rsp = new DefaultResultSetProcessor(true);
		
		rsp.setLevel(1);
		return select(sql.toString(), new String[]{rowId}, rsp);
	}
	
	public void deleteRow(Table table, String rowId){
		StringBuilder sql = new StringBuilder();
		sql.append(new StringBuilder("delete from ").append(table.getFullName()).append(" where ROWID = ?").toString());
		update(sql.toString(), new String[]{rowId});
	}

	/**
	 * Paging applies only when both pageSize and pageNum are above 0; for example pageSize 20 and
	 * pageNum 3 give "select top 40, 20", where 40 is the number of rows on the earlier pages, and
	 * pageNum 1 gives "top 0, 20".
	 */
	public String buildSql(Table model, QueryCondition[] condition, long pageSize, long pageNum) {
		String fullName = model.getFullName();
		String columnStr = "";
		String whereStr = "";
		String orderStr = "";
		if(condition!=null&&condition.length>0){
			columnStr = getColumnStr(condition);
			
			whereStr = getWhereStr(condition);
			orderStr = getOrderByStr(condition);
		}
		
		StringBuilder sql = new StringBuilder();
		if(pageSize > 0 && pageNum > 0){
			sql.append("select top ").append(pageSize*(pageNum-1)).append(", ").append(pageSize);
		}else{
			sql.append("select ");
		}
		
		String rowidStr1 = " ROWID, ";//这里前后加空格，防止与前后的内容连在一起
		String rowidStr2 = " ROWID, * ";
		
		if(model instanceof View && !((View)model).isUpdatable()){
			//如果视图不可修改，则不可选择ROWID
			rowidStr1 = " ";
			rowidStr2 = " * ";
		}
		
		// When no condition is marked for display, every column is selected with *.
		if(columnStr.length() > 0){
			sql.append(rowidStr1).append(columnStr);
		}else{
			sql.append(rowidStr2);
		}
		
		sql.append(" from ");
		sql.append(fullName);
		if(whereStr.length() > 0){
			sql.append(" where ").append(whereStr);
		}
		if(orderStr.length() > 0){
			sql.append(" order by ").append(orderStr);
		}
		
		return sql.toString();
	}
	
	/**
	 * Quotes each displayed column name and joins them with commas, for example columns a and b
	 * give "a","b"; returns an empty string when nothing is displayed.
	 */
	private String getColumnStr(QueryCondition[] conditions){
		StringBuilder columnStr = new StringBuilder();
		for (QueryCondition con : conditions) {
			if (con.isDisplay()) {
				columnStr.append(new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(con.getColumnName())).append("\",").toString());
			}
		}
		if (columnStr.length() != 0)
			columnStr.deleteCharAt(columnStr.length() - 1);
		return columnStr.toString();
	}

	
	/**
	 * Each condition item adds a quoted column, its ropt, an optional value and its lopt. For
	 * example column A with ropt =, numeric value 5 and lopt and gives ' "A" = 5 and'.
	 * String-typed values are wrapped in single quotes after processSingleQuoteOfName; others are
	 * inserted as given.
	 */
	private String getWhereStr(QueryCondition[] conditions) {
		StringBuilder whereStr = new StringBuilder();
		for (QueryCondition con : conditions) {
			if (con.isConditionItem()) {
				whereStr.append(new StringBuilder(" \"").append(SQLUtil.processDoubleQuoteOfName(con.getColumnName())).append("\"").toString());
				whereStr.append(new StringBuilder(" ").append(con.getRopt()).append(" ").toString());
				if(con.hasOptValue()){
					if(SQLUtil.isStringValue(SQLUtil.getDataType(con.getTypeName()))){
						whereStr.append('\'');
						whereStr.append(SQLUtil.processSingleQuoteOfName(con.getValue()));
						whereStr.append('\'');
					}else{
						whereStr.append(con.getValue());
					}
				}
				whereStr.append(new StringBuilder(" ").append(con.getLopt()).toString());
			}
		}
		String whereText = whereStr.toString();
		// The lopt of the last item is dropped so the clause does not end in a dangling and or or;
		// this check is case-sensitive.
		if (whereText.endsWith("and")) {
			whereStr.delete(whereStr.length() - 3, whereStr.length());
		} else if (whereText.endsWith("or")) {
			whereStr.delete(whereStr.length() - 2, whereStr.length());
		}
		return whereStr.toString();
	}

	/**
	 * Only orders equal, ignoring case, to ORDERS[1] (ASC) or ORDERS[2] (DESC) add a sort key, in
	 * array order, and any other value, including null, adds nothing.
	 */
	private String getOrderByStr(QueryCondition[] conditions) {
		if (conditions == null || conditions.length == 0) {
			return "";
		}
		String order = null;
		StringBuilder orderbyStr = new StringBuilder();
		for (QueryCondition condition : conditions) {
			order = condition.getOrder();
			if (StringUtil.equalsIgnoreCase(order,QueryCondition.ORDERS[1])) {
				orderbyStr.append(new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(condition.getColumnName())).append("\"").toString());
				orderbyStr.append(" ASC,");
			} else if (StringUtil.equalsIgnoreCase(order,QueryCondition.ORDERS[2])) {
				orderbyStr.append(new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(condition.getColumnName())).append("\"").toString());
				orderbyStr.append(" DESC,");
			}
		}

		if (orderbyStr.length() > 0
				&& orderbyStr.charAt(orderbyStr.length() - 1) == ',')
			orderbyStr.deleteCharAt(orderbyStr.length() - 1);

		return orderbyStr.toString();
	}

}
