/*
 * Adapts SQL Server table definitions for a DM destination. initDataTypeMap supplies the type-name
 * mapping, and getDestTypeName applies size and identity rules before it defers to the superclass.
 * getDefaultValue and getDestCheckInfo rewrite SQL Server expression text. Length limits come from
 * the transformer's destination dialect, and the upper-casing choice comes from the transformer's
 * metadata.
 */
package com.norrolix.dts.plugin.sqlserver.dm7.dialect;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.transformer.IPluginer;

import java.sql.Types;

public class SQLServerDmDialectAdapter extends DialectAdapter {

	public SQLServerDmDialectAdapter(IPluginer transformer) {
		super(transformer);
	}

	@Override
	protected void initDataTypeMap() {

		dataTypeMap.put("NCHAR", "NCHAR");
		dataTypeMap.put("NVARCHAR", "NVARCHAR");
		dataTypeMap.put("NTEXT", "TEXT");
		dataTypeMap.put("TINYINT", "SMALLINT");
		dataTypeMap.put("UNIQUEIDENTIFIER", "VARCHAR");
		dataTypeMap.put("TIMESTAMP", "BINARY");
		dataTypeMap.put("SMALLDATETIME", "TIMESTAMP");
		dataTypeMap.put("DATETIME", "TIMESTAMP");
		dataTypeMap.put("DATETIME2", "TIMESTAMP");
		dataTypeMap.put("SMALLMONEY", "NUMERIC");
		dataTypeMap.put("SQL_VARIANT", "TEXT");
		dataTypeMap.put("MONEY", "DECIMAL");
		dataTypeMap.put("BOOL", "BIT");
		dataTypeMap.put("BOOLEAN", "BIT");
		dataTypeMap.put("XML", "TEXT");
		dataTypeMap.put("SYSNAME", "VARCHAR");
		dataTypeMap.put("DATETIMEOFFSET", "TIMESTAMP WITH TIME ZONE");
	}

	public boolean destObjectNameToUpperCase() {
		return true;
	}

	public String getDefaultValue(BaseItem transformItem, Column sourceColumn, Column destColumn, String defaultValue) {

		// The superclass result is written back into the parameter, and a null from it means there
		// is no default.
		if ((defaultValue = super.getDefaultValue(transformItem, sourceColumn, destColumn, defaultValue)) == null)
			return null;

		// SQLSERVER DEFAULT_DEFINATION字段值有括号，需要处理
		switch (sourceColumn.getColumnType()) {
		case Types.INTEGER:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.BIT:
			// Numeric defaults lose at most one closing quote or parenthesis, then one opening
			// one. For example, "(0)" becomes "0" and "'1'" becomes "1". A blank value returns
			// null.
			defaultValue = defaultValue.trim();
			int length = defaultValue.length();
			if (length == 0)
				return null;

			if (defaultValue.charAt(length - 1) == '\'' || defaultValue.charAt(length - 1) == ')') {
				defaultValue = defaultValue.substring(0, length - 1);
			} 
			
			if (defaultValue.charAt(0) == '\'' || defaultValue.charAt(0) == '(') {
				defaultValue = defaultValue.substring(1);
			}
			
			break;
		default:
			// An empty default becomes the literal '' so the empty-string default is kept.
			// Otherwise one outer pair of parentheses is removed, then a leading N or n. For
			// example, "(N'abc')" becomes "N'abc'" and then "'abc'".
			if (defaultValue.length() == 0) {
				defaultValue = "''";
				break;
			} else if(defaultValue.trim().startsWith("(") && defaultValue.trim().endsWith(")")){
				defaultValue = defaultValue.trim().substring(1,defaultValue.trim().length()-1);
			} 
			if(defaultValue.trim().startsWith("N'") || defaultValue.trim().startsWith("n'")){
				defaultValue = defaultValue.trim().substring(1,defaultValue.trim().length());
			}
		}

		return defaultValue;
	}

	public String getDestTypeName(int sourceTypeCode, String sourceTypeName, int sourcePrecision, int sourceScale, boolean sourceAutoIncrement) {
		switch (sourceTypeCode) {
		case Types.VARBINARY:
			// A non-positive maximum length disables this check. Longer VARBINARY columns become
			// IMAGE, and longer VARCHAR or NVARCHAR columns become TEXT.
			if (transformer.getDestDialect().getMaxCharLength() > 0 && sourcePrecision > transformer.getDestDialect().getMaxCharLength()) {
				return "IMAGE";
			}
			break;
		case Types.VARCHAR:
		case Types.NVARCHAR:
			if (transformer.getDestDialect().getMaxCharLength() > 0 && sourcePrecision > transformer.getDestDialect().getMaxCharLength()) {
				return "TEXT";
			}
			break;
		default:
			// For example, an identity NUMERIC(10,0) gives INT and NUMERIC(18,0) gives BIGINT.
			// Every other case falls through to the superclass.
			if (sourceAutoIncrement && sourceTypeCode == Types.NUMERIC && sourceScale == 0) {
				if (sourcePrecision <= 10) {
					return "INT";
				} else {
					return "BIGINT";
				}
			}
		}

		String destTypeName = super.getDestTypeName(sourceTypeCode, sourceTypeName, sourcePrecision, sourceScale, sourceAutoIncrement);

		return destTypeName;
	}

	@Override
	public int getDestPrecision(Column sourceColumn, Column destColumn) {
		int precision = super.getDestPrecision(sourceColumn, destColumn);
		return precision;
	}

	@Override
	public int getDestScale(Column sourceColumn, Column destColumn) {
		// Scale is copied from the source as is, unlike precision, which goes through the
		// superclass.
		return sourceColumn.getScale();
	}

	@Override
	public String getDestCheckInfo(CheckConstraint sourceCheckConstraint) {

		String checkInfo = sourceCheckConstraint.getCheckInfo();
		// Bracket quoting becomes double-quote quoting. For example, [Age] > 0 becomes "Age" > 0.
		checkInfo = checkInfo.replaceAll("\\[", "\"");
		checkInfo = checkInfo.replaceAll("]", "\"");

		// Each double-quoted span matched by the pattern goes through
		// StringUtil.replaceAllToUpperCase.
		if (transformer.getMetaData().isDestObjectNameToUpperCase()) {
			checkInfo = StringUtil.replaceAllToUpperCase(checkInfo, "\"[^\"]+\"", false);
		}

		return checkInfo;
	}

}
