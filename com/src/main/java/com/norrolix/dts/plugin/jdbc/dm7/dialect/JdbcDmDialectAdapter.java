/*
 * Adapts column types, default values, precision, view bodies and check constraints from a generic
 * JDBC source to the destination. The type map holds a common set of entries plus at most one
 * driver-specific group, chosen by the source dialect's JDBC driver class name. The other
 * overrides clean up text read from the source catalog so it can be reused in destination DDL.
 * getDestTypeName and the other type lookups rely on the map built here.
 */
package com.norrolix.dts.plugin.jdbc.dm7.dialect;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.transformer.ITransformer;

public final class JdbcDmDialectAdapter extends DialectAdapter{

	public JdbcDmDialectAdapter(ITransformer transformer) {
		super(transformer);
	}
	
	@Override
	protected void initDataTypeMap() {
		//数据类型是公共的，先放这里
		dataTypeMap.put("COUNTER", "INT");
		dataTypeMap.put("LONGCHAR", "TEXT");
		dataTypeMap.put("LONGBINARY", "LONGVARBINARY");
		dataTypeMap.put("GUID", "BINARY");
		dataTypeMap.put("CURRENCY", "MONEY");
		dataTypeMap.put("BYTE", "SMALLINT");
		dataTypeMap.put("BOOL", "BIT");
		dataTypeMap.put("BOOLEAN", "BIT");
		// Driver names are compared exactly. A null dialect, a null driver name or any unlisted
		// driver leaves only the common entries above.
		if(sourceDialect!=null && sourceDialect.getJdbcDriver()!=null){
			if("com.microsoft.sqlserver.jdbc.SQLServerDriver".equals(sourceDialect.getJdbcDriver())
					|| "com.microsoft.jdbc.sqlserver.SQLServerDriver".equals(sourceDialect.getJdbcDriver())){ //SQLServer
				dataTypeMap.put("NCHAR", "CHAR");
				dataTypeMap.put("NVARCHAR", "VARCHAR");
				dataTypeMap.put("NTEXT", "TEXT");
				dataTypeMap.put("TINYINT", "SMALLINT");
				dataTypeMap.put("UNIQUEIDENTIFIER", "VARCHAR");
				dataTypeMap.put("SMALLDATETIME", "TIMESTAMP");
				dataTypeMap.put("DATETIME", "TIMESTAMP");
				dataTypeMap.put("SMALLMONEY", "MONEY");
				dataTypeMap.put("SQL_VARIANT", "TEXT");
			}else if("com.mysql.jdbc.Driver".equals(sourceDialect.getJdbcDriver())){ //MySql
				dataTypeMap.put("SET", "CHAR");
				dataTypeMap.put("ENUM", "CHAR");
				dataTypeMap.put("MEDIUMINT", "INT");
				dataTypeMap.put("DATATIME", "TIMESTAMP");
				dataTypeMap.put("YEAR","CHAR");
				dataTypeMap.put("MEDIUMBLOB", "BLOB");
				dataTypeMap.put("LONGBLOB", "BLOB");
				dataTypeMap.put("TINYBLOB", "BLOB");
				dataTypeMap.put("TINYTEXT", "CLOB");
				dataTypeMap.put("MEDIUMTEXT", "CLOB");
				dataTypeMap.put("LONGTEXT", "CLOB");
				dataTypeMap.put("TINYINT UNSIGNED", "INT");
				dataTypeMap.put("SMALLINT UNSIGNED", "INT");
				dataTypeMap.put("MEDIUMINT UNSIGNED", "INT");
				dataTypeMap.put("INT UNSIGNED", "INT");
				dataTypeMap.put("INTEGER UNSIGNED", "INT");
				dataTypeMap.put("BIGINT UNSIGNED", "BIGINT");
			}else if("oracle.jdbc.driver.OracleDriver".equals(sourceDialect.getJdbcDriver())){ //oracle
				dataTypeMap.put("VARCHAR2", "VARCHAR");
				dataTypeMap.put("NCHAR", "CHAR");
				dataTypeMap.put("NVARCHAR2", "VARCHAR");
				dataTypeMap.put("LONG", "TEXT");
				dataTypeMap.put("NUMBER", "NUMBER");
				dataTypeMap.put("RAW", "VARBINARY");
				dataTypeMap.put("LONG RAW", "LONGVARBINARY");
				dataTypeMap.put("NCLOB", "CLOB");
				dataTypeMap.put("BFILE", "LONGVARBINARY");
				dataTypeMap.put("NROWID", "VARBINARY");
				dataTypeMap.put("ROWID", "BINARY");
				dataTypeMap.put("DATE", "TIMESTAMP");
				dataTypeMap.put("UROWID", "VARBINARY");
				dataTypeMap.put("AQ$_SUBSCRIBERS", "LONGVARBINARY");
			}else if("org.postgresql.Driver".equals(sourceDialect.getJdbcDriver())){ //postgresql
				dataTypeMap.put("FLOAT4", "FLOAT");
				dataTypeMap.put("FLOAT8", "FLOAT");
				dataTypeMap.put("INT2", "SMALLINT");
				dataTypeMap.put("INT4", "INT");
				dataTypeMap.put("INT8", "BIGINT");
				dataTypeMap.put("BPCHAR", "CHAR");
				dataTypeMap.put("TEXT", "TEXT");
			}
		}
	}
	
	@Override
	public String getDestTypeName(int sourceTypeCode, String sourceTypeName, int sourcePrecision, int sourceScale, boolean sourceAutoIncrement){
		return super.getDestTypeName(sourceTypeCode, sourceTypeName, sourcePrecision, sourceScale, sourceAutoIncrement);
	}
	
	@Override
	public String getDefaultValue(BaseItem transformItem, Column sourceColumn,Column destColumn,String defaultValue) {
		defaultValue = super.getDefaultValue(transformItem, sourceColumn, destColumn, defaultValue);
		if(defaultValue == null) {
			return null;
		}
		// For numeric and bit columns the default is trimmed, and a default that trims to empty
		// becomes null. Then one trailing quote or parenthesis is removed, followed by one leading
		// quote or parenthesis. For example, "('5')" loses its ")" and then its "(", leaving
		// "'5'", so only one layer is stripped from each side.
		switch(sourceColumn.getColumnType()){
			case java.sql.Types.BIGINT:
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
			case java.sql.Types.INTEGER:
			case java.sql.Types.DOUBLE:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.REAL:
			case java.sql.Types.FLOAT:
			case java.sql.Types.BIT:
			case java.sql.Types.TINYINT:
				defaultValue = defaultValue.trim();
				int length = defaultValue.length();
				if(length == 0){
					return null;
				}
				if(defaultValue.charAt(length-1) == '\'' || defaultValue.charAt(length-1) == ')'){
					defaultValue = defaultValue.substring(0,length-1);
				}
				if(defaultValue.charAt(0) == '\'' || defaultValue.charAt(0) == '('){
					defaultValue = defaultValue.substring(1);
				}
				break;
			default:
				// For other types, an empty default becomes the literal '', and a default wrapped
				// in one pair of parentheses loses that pair. After that, a leading N' or n' loses
				// its N. For example, "(N'abc')" becomes "N'abc'" and then "'abc'". The value
				// comes back trimmed only when one of these branches changed it.
				if(defaultValue.length() == 0){
					//默认值为空字符串
					defaultValue = "''";
				}else if (defaultValue.trim().startsWith("(") && 
						defaultValue.trim().endsWith(")")) {
					 defaultValue = defaultValue.trim().substring(1, defaultValue.trim().length() - 1);
				}
				if(defaultValue.trim().startsWith("N'") || defaultValue.trim().startsWith("n'")) {
					defaultValue = defaultValue.trim().substring(1, defaultValue.trim().length());
			    }
		}
		return defaultValue;
	}

	@Override
	public int getDestPrecision(Column sourceColumn, Column destColumn) {
		int sourcePrecision = sourceColumn.getPrecision();
		String sourceColumnTypeName = sourceColumn.getColumnTypeName().toUpperCase();
		// The type name is compared in upper case. INTERVAL SECOND precision above 9 is capped at
		// 9, and every other column uses the base precision.
		if (sourceColumnTypeName.equals("INTERVAL SECOND") && sourcePrecision > 9) {
			return 9;
		}
		return super.getDestPrecision(sourceColumn, destColumn);
	}
	/**
	 * 源定义语句不是Create开头，是视图主体部分，直接返回
	 */
	@Override
	protected String getViewBody(String sourceViewDefinition){
		// The "create" test is case-insensitive and does not trim leading whitespace. Any other
		// text is taken as the view body itself, and a full CREATE statement gives null.
		if (!sourceViewDefinition.toLowerCase().startsWith("create")) {
			return sourceViewDefinition;
		} 
		return null;
	}
	
	@Override
	public String getDestCheckInfo(CheckConstraint sourceCheckConstraint) {
		  // Every "[", "]" and backtick is turned into a double quote, e.g. "[age] > 0" becomes
		  // "\"age\" > 0". When destination names are uppercased, the text goes to
		  // replaceAllToUpperCase with a pattern that matches double-quoted runs.
		  String checkInfo = sourceCheckConstraint.getCheckInfo();
          checkInfo = checkInfo.replaceAll("\\[","\"");//SQL SERVER
          checkInfo = checkInfo.replaceAll("]","\"");//SQL SERVER
          checkInfo = checkInfo.replaceAll("`","\"");//MYSQL
          if (transformer.getMetaData().isDestObjectNameToUpperCase()) {//目标库大小写敏感
            checkInfo = StringUtil.replaceAllToUpperCase(checkInfo, "\"[^\"]+\"",false);
          }
          return checkInfo;
	}

}
