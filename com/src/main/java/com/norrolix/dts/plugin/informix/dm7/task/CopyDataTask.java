/*
 * Copies Informix table rows to the destination by adapting the base copy task's SELECT and its
 * per-value reading. beforeExport reads the source charset once from the Informix dialect.
 * getValueFromRs consults that charset for every character column, so beforeExport has to run
 * before rows are read. buildSelectSql wraps spatial columns in st_asbinary or ST_SRID calls, and
 * getValueFromRs then returns those spatial values as raw bytes.
 */
package com.norrolix.dts.plugin.informix.dm7.task;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.dialect.InformixDialect;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *
 * 拷贝Informix表数据到DM
 */
public class CopyDataTask extends BaseDm7CopyDataTask{
   /**
    * Stays null until beforeExport runs, and while it is null character columns are read with
    * plain getString.
    */
   private String  dbCharset = null;

	public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
	}
	@Override
	protected void beforeExport() throws Exception{
		super.beforeExport();
		// The cast needs the transformer's source dialect to be an InformixDialect, as Transformer
		// supplies.
		InformixDialect sourceDilect = ((InformixDialect)transformer.getSourceDialect());
		dbCharset = sourceDilect.getDbCharset();
	}
	@Override
	protected Object getValueFromRs(Connection conn, ResultSet rs, int columnIndex,
			int columnType, String columnTypeName) throws SQLException {
		 switch(columnType){
		 	case java.sql.Types.CHAR:
		 	case java.sql.Types.VARCHAR:
		 		String value = null;
			 	// Conversion applies only when the charset equals this one literal, compared
			 	// case-insensitively. The base-read string is turned back into GBK bytes and
			 	// decoded again as UTF-8. If the encoding is unsupported, the stack trace is
			 	// printed and the unconverted string is returned.
			 	if(dbCharset !=null && dbCharset.equalsIgnoreCase("zh_CN.5488")){
		 				value = (String)super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
		 				if(value != null){
		 					try {
								value = new String(value.getBytes("GBK"),"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
		 				}
		 				return value;
		 		}
		 		value = rs.getString(columnIndex);
		 		return value;
		 	// Dates and timestamps are returned as Java toString text (yyyy-mm-dd, or yyyy-mm-dd
		 	// hh:mm:ss.f), and a null value stays null.
		 	case java.sql.Types.DATE:{
		 		java.sql.Date date = rs.getDate(columnIndex);
		 		return date==null?null:date.toString();
		 	}
		 	case java.sql.Types.TIME:{
		 		return rs.getString(columnIndex);
		 	}
		 	case java.sql.Types.TIMESTAMP:{
		 		java.sql.Timestamp ts = rs.getTimestamp(columnIndex);
		 		return ts==null?null:ts.toString();
		 	}
		 	case java.sql.Types.JAVA_OBJECT://空间列
		 		// A JAVA_OBJECT column that is not spatial falls through to the default branch.
		 		if(sourceIsGeo(columnTypeName)){
		 			return rs.getBytes(columnIndex);
		 		}
		 	default:
		 		return super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
		 }
	}


	@Override
	protected boolean sourceIsGeo(String columnTypeName) {
		if(columnTypeName.toLowerCase().startsWith("st_")){
			return true;
		}
		return false;
	}
	/**
	 * 
	 * 重写父类的buildSelectSql方法，内部将geo列转换为对应的dm格式
	 */
	@Override
	protected String buildSelectSql(String tableName, Column[] sourceColumns) {
		// Item type 0 returns getQuerySQL exactly as stored, so spatial wrapping and the "t" alias
		// do not apply.
		if(item.getItemType() == 0) {
			return item.getSourceTable().getQuerySQL();
		}
		String tableAsName = "t";
		 StringBuilder selectSql = new StringBuilder("SELECT ");
		 StringBuilder columns = new StringBuilder();
		 // Column positions are kept, and a column with an empty name becomes a literal null. For
		 // example, columns a, (empty) and g with geo type 1 give "SELECT
		 // t.a,null,st_asbinary(t.g) FROM tab as t", with names quoted by quotedColumnName.
		 for(Column sourceColumn : sourceColumns) {
			 if(StringUtil.isNotEmpty(sourceColumn.getColumnName())){
				 if(sourceColumn.getGeoColumnType() == 1){
					 columns.append(getWKBFun(tableAsName,quotedColumnName(sourceColumn.getColumnName()),null)).append(",");
				 }else if(sourceColumn.getGeoColumnType() == 2){
					 columns.append(getSRIDFun(tableAsName,quotedColumnName(sourceColumn.getColumnName()),null)).append(",");
				 }else {
					 columns.append(tableAsName).append(".").append(quotedColumnName(sourceColumn.getColumnName())).append(",");
				 }
			 }else{
				 columns.append("null").append(",");
			 }
		 }
		 // Removes the trailing comma. An empty sourceColumns array leaves nothing to remove, and
		 // deleteCharAt(-1) then throws.
		 columns.deleteCharAt(columns.length() - 1);
		 selectSql.append(columns);
		 selectSql.append(" FROM ").append(tableName).append(" as ").append(tableAsName);
		return selectSql.toString();
	}
	@Override
	protected String getWKBFun(String tableAsName,String columnName, String geoColumnTypeName) {
		StringBuilder sql = new StringBuilder();
		sql.append("st_asbinary(");
		if(tableAsName!=null){
			sql.append(tableAsName).append(".");
		}
		sql.append(columnName).append(")");
		return sql.toString();
	}

	@Override
	protected String getSRIDFun(String tableAsName,String columnName,	String geoColumnTypeName) {
		StringBuilder sql = new StringBuilder();
		sql.append("ST_SRID(");
		if(tableAsName!=null){
			sql.append(tableAsName).append(".");
		}
		sql.append(columnName).append(")");
		return sql.toString();
	}
}
