/*
 * Copies rows from SQL Server into DM on top of BaseDm7CopyDataTask. Large binary and character
 * columns are read as Blob and Clob objects, and a Clob bound to an ntext column is streamed;
 * other types go to the base class. buildSelectSql builds the column list and FROM clause, and
 * getPageSql hands a query to the source dialect for per-thread paging.
 */
package com.norrolix.dts.plugin.sqlserver.dm7.task;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class CopyDataTask extends BaseDm7CopyDataTask {

	public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
	}

	protected Object getValueFromRs(Connection conn, ResultSet rs, int columnIndex, int columnType, String columnTypeName) throws SQLException {
		// LOB columns come back as Blob or Clob handles, which is the type setPsParamValue casts
		// for ntext targets.
		switch (columnType) {
		case Types.LONGVARBINARY:
		case Types.BLOB:
			Blob blob = rs.getBlob(columnIndex);
			return blob;
		case Types.LONGVARCHAR:
		case Types.CLOB:
			Clob clob = rs.getClob(columnIndex);
			return clob;
		default:
			return super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
		}
	}

	protected void setPsParamValue(Connection destConnection, PreparedStatement ps, Object value, int paramIndex, int columnType, Column destColumn) throws Exception {

		// Nulls are bound with the source JDBC type code, not the destination column's type.
		if (value == null) {
			ps.setNull(paramIndex, columnType);
		} else {
			switch (columnType) {
			case Types.LONGVARCHAR:
			case Types.CLOB:
				// 仅当目标字段为NTEXT时，需要特殊处理
				if (destColumn.getColumnTypeName().equalsIgnoreCase("ntext")) {
					Clob clob = (Clob) value;
					// The Clob length is narrowed to int. Any other CLOB target gets setObject
					// with the source type code.
					ps.setCharacterStream(paramIndex, clob.getCharacterStream(), (int) clob.length());
				} else {
                    ps.setObject(paramIndex, value, columnType);
                }

				break;
			default:
			    super.setPsParamValue(destConnection, ps, value, paramIndex, columnType, destColumn);
			}
		}

	}
	
	@Override
	protected String buildSelectSql(String tableName,Column[] sourceColumns) {
		StringBuilder selectSql = new StringBuilder("SELECT ");
		StringBuilder columns = new StringBuilder();
		for(Column sourceColumn : sourceColumns) {
			// Bracketed names are kept as written, and other names are quoted by the source
			// dialect. An empty name becomes a null placeholder so column positions still line up.
			// For example, id, [Name] and an empty name give SELECT <quoted id>,[Name],null.
			if(StringUtil.isNotEmpty(sourceColumn.getColumnName())){
				if(sourceColumn.getColumnName().startsWith("[") && sourceColumn.getColumnName().endsWith("]")) {
					columns.append(sourceColumn.getColumnName()).append(",");
				} else {
					columns.append(transformer.getSourceDialect().getQuotedName(sourceColumn.getColumnName())).append(",");
				}
			}else {
				columns.append("null,");
			}
		}
		// Drops the trailing comma. With an empty column array there is nothing to delete, and
		// deleteCharAt(-1) throws StringIndexOutOfBoundsException.
		columns.deleteCharAt(columns.length() - 1);
		selectSql.append(columns);
		// item type 0: source is a query, wrap it as a subquery
		if(item.getItemType() == 0){
			selectSql.append(" FROM (").append(item.getSourceTable().getQuerySQL()).append(") a");
		}else{
			selectSql.append(" FROM ").append(tableName) ;
		}
		return selectSql.toString();
	}	

	/**
	 * Both arguments are ignored.
	 */
	protected boolean canParallelExport(Dialect dialect, String sortColumn) {
		// SQL-Server支持任意字段的并行分页查询
		return true;
	}

	protected boolean needRownumWhenPage() {
		// SQL-Server并行导出时无需添加rownum
		return false;
	}

	@Override
	protected String getPageSql(String querySql, int threadCount, int threadNum, long rowNum){
		String sql = querySql;
		// Query items are wrapped as derived table T so the dialect's paging is applied to a plain
		// SELECT.
		if(item.getItemType() == 0){
			sql = new StringBuilder("SELECT * FROM (").append(querySql).append(") T ").toString();
		}
		
		return transformer.getSourceDialect().getPageSql(sql, threadCount, threadNum, rowNum,0);
	}
}
