/*
 * Adapts source column metadata for the destination dialect: it maps source type names to
 * destination types, keeps object names in their source case, strips quoting from default values
 * by JDBC type, gives DATETIME columns scale 0 and optionally upper-cases double-quoted text in
 * check constraints.
 */
package com.norrolix.dts.plugin.sybase.dm7.dialect;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.transformer.IPluginer;

import java.sql.Types;

public class SybaseDmDialectAdapter extends DialectAdapter {

    public SybaseDmDialectAdapter(IPluginer transformer) {
        super(transformer);
    }

    @Override
    protected void initDataTypeMap() {
        dataTypeMap.put("NCHAR", "NCHAR");
        dataTypeMap.put("NVARCHAR", "NVARCHAR");
        dataTypeMap.put("NTEXT", "TEXT");
        // 特殊map
        dataTypeMap.put("TINYINT", "SMALLINT");
        dataTypeMap.put("UNIQUEIDENTIFIER", "VARCHAR");
        dataTypeMap.put("TIMESTAMP", "VARBINARY");
        dataTypeMap.put("SMALLDATETIME", "TIMESTAMP");
        dataTypeMap.put("DATE", "DATE");
        dataTypeMap.put("DATETIME", "TIMESTAMP");
        dataTypeMap.put("SMALLMONEY", "NUMERIC");
        dataTypeMap.put("SQL_VARIANT", "TEXT");
        dataTypeMap.put("MONEY", "DECIMAL");
        dataTypeMap.put("BOOL", "BIT");
        dataTypeMap.put("BOOLEAN", "BIT");// 支持Boolean
        dataTypeMap.put("UNIVARCHAR", "VARCHAR");
        dataTypeMap.put("UNICHAR", "CHAR");
        dataTypeMap.put("UNSIGNED BIGINT", "NUMBER");
        dataTypeMap.put("UNSIGNED INT", "NUMBER");
        dataTypeMap.put("UNSIGNED SMALLINT", "NUMBER");
        dataTypeMap.put("UNITEXT", "TEXT");
    }

    @Override
    public boolean destObjectNameToUpperCase() {
        return false;
    }

    @Override
    public String getDefaultValue(BaseItem transformItem, Column sourceColumn, Column destColumn, String defaultValue) {
        defaultValue = super.getDefaultValue(transformItem, sourceColumn, destColumn, defaultValue);
        // A null from the base adapter means there is no default, and it is returned before the
        // column type is inspected.
        if (defaultValue == null) {
            return null;
        }
        switch (sourceColumn.getColumnType()) {
        case Types.BIT:
        case Types.FLOAT:
        case Types.DOUBLE:
        case Types.BIGINT:
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.TINYINT:
        case Types.REAL:
        case Types.NUMERIC:
        case Types.DECIMAL:
            // 去除首尾的引号或括号
            defaultValue = defaultValue.trim();
            int length = defaultValue.length();
            // A blank default on a numeric column is dropped rather than emitted as an empty
            // literal.
            if (length == 0) {
                return null;
            }
            if (defaultValue.charAt(length - 1) == '\'' || defaultValue.charAt(length - 1) == ')') {
                defaultValue = defaultValue.substring(0, length - 1);
            }
            if (defaultValue.charAt(0) == '\'' || defaultValue.charAt(0) == '(') {
                defaultValue = defaultValue.substring(1);
            }
            break;
        default:
            // For other types an empty default becomes the literal ''; otherwise one pair of
            // enclosing parentheses and then a leading N or n before a quote are removed, so
            // (N'abc') becomes 'abc'.
            if (defaultValue.length() == 0) {
                defaultValue = "''";
            } else {
                if (defaultValue.trim().startsWith("(") && defaultValue.trim().endsWith(")")) {
                    defaultValue = defaultValue.trim().substring(1, defaultValue.trim().length() - 1);
                }
                if (defaultValue.trim().startsWith("N'") || defaultValue.trim().startsWith("n'")) {
                    defaultValue = defaultValue.trim().substring(1, defaultValue.trim().length());
                }
            }
        }
        return defaultValue;
    }

    @Override
    public int getDestPrecision(Column sourceColumn, Column destColumn) {
        return super.getDestPrecision(sourceColumn, destColumn);
    }

    @Override
    public int getDestScale(Column sourceColumn, Column destColumn) {
        // Type names are compared upper-cased, so datetime also matches; every other column keeps
        // its source scale.
        String sourceColumnTypeName = sourceColumn.getColumnTypeName().toUpperCase();
        if (sourceColumnTypeName.equals("DATETIME")) {
            return 0;
        }
        return sourceColumn.getScale();
    }

    @Override
    public String getDestCheckInfo(CheckConstraint sourceCheckConstraint) {
        String str = sourceCheckConstraint.getCheckInfo();
        // Only when the destination metadata asks for upper-case names is each double-quoted run
        // in the check text upper-cased; a null check text is returned as null.
        if (transformer.getMetaData().isDestObjectNameToUpperCase() && str != null) {
            str = StringUtil.replaceAllToUpperCase(str, "\"[^\"]+\"", false);
        }
        return str;
    }

}
