package com.norrolix.dts.plugin.odbc.dm7.dialect;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.transformer.ITransformer;

import java.sql.Types;

public class OdbcDmDialectAdapter extends DialectAdapter {

    public OdbcDmDialectAdapter(ITransformer transformer) {
        super(transformer);
    }

    @Override
    protected void initDataTypeMap() {
        // Base mappings apply to every ODBC source; refreshDataTypeMap adds dialect-specific
        // entries on top of them.
        dataTypeMap.put("COUNTER", "INT");
        dataTypeMap.put("LONGCHAR", "TEXT");
        dataTypeMap.put("LONGBINARY", "LONGVARBINARY");
        dataTypeMap.put("GUID", "BINARY");
        dataTypeMap.put("CURRENCY", "MONEY");
        dataTypeMap.put("BYTE", "SMALLINT");
        dataTypeMap.put("BOOL", "BIT");
        dataTypeMap.put("BOOLEAN", "BIT");
    }

    /**
     * The name is compared exactly and case-sensitively; an unknown name adds nothing, and a null
     * name throws. Entries are only added, never removed, so calling this for two dialects leaves
     * the mappings of both in place.
     */
    public void refreshDataTypeMap(String dbType) {
        if (dbType.equals("SQLServer")) {
            dataTypeMap.put("NCHAR", "CHAR");
            dataTypeMap.put("NVARCHAR", "VARCHAR");
            dataTypeMap.put("NTEXT", "TEXT");
            dataTypeMap.put("TINYINT", "SMALLINT");
            dataTypeMap.put("UNIQUEIDENTIFIER", "VARCHAR");
            dataTypeMap.put("TIMESTAMP", "BINARY");
            dataTypeMap.put("SMALLDATETIME", "TIMESTAMP");
            dataTypeMap.put("DATETIME", "TIMESTAMP");
            dataTypeMap.put("SMALLMONEY", "MONEY");
            dataTypeMap.put("SQL_VARIANT", "TEXT");
        } else if (dbType.equals("MySQL")) {
            dataTypeMap.put("SET", "CHAR");
            dataTypeMap.put("ENUM", "CHAR");
            dataTypeMap.put("MEDIUMINT", "INT");
            // The key is spelled as written, so only a source type name spelled the same way
            // matches it.
            dataTypeMap.put("DATATIME", "TIMESTAMP");
            dataTypeMap.put("YEAR", "CHAR");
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
        } else if (dbType.equals("Oracle")) {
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
        } else if (dbType.equals("Postgresql")) {
            dataTypeMap.put("FLOAT4", "FLOAT");
            dataTypeMap.put("FLOAT8", "FLOAT");
            dataTypeMap.put("INT2", "SMALLINT");
            dataTypeMap.put("INT4", "INT");
            dataTypeMap.put("INT8", "BIGINT");
            dataTypeMap.put("BPCHAR", "CHAR");
        }
    }

    @Override
    public String getDefaultValue(BaseItem transformItem, Column sourceColumn, Column destColumn, String defaultValue) {
        // The base class resolves the value first; a null result means there is no default.
        defaultValue = super.getDefaultValue(transformItem, sourceColumn, destColumn, defaultValue);
        if (defaultValue == null)
            return null;
        switch (sourceColumn.getColumnType()) {
            case Types.BIT:
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE: {
                //数值类型去掉两端的引号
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
            }
            default: {
                if (defaultValue.length() == 0) {
                    // An empty non-numeric default is turned into an empty string literal.
                    defaultValue = "''";
                    break;
                }
                // One pair of enclosing parentheses is removed, then an N or n prefix on a literal
                // is dropped, so (N'abc') becomes 'abc'. The result is returned trimmed only when
                // one of these rules applied.
                if (defaultValue.trim().startsWith("(") && defaultValue.trim().endsWith(")")) {
                    defaultValue = defaultValue.trim().substring(1, defaultValue.trim().length() - 1);
                }
                if (defaultValue.trim().startsWith("N'") || defaultValue.trim().startsWith("n'")) {
                    defaultValue = defaultValue.trim().substring(1, defaultValue.trim().length());
                }
            }
            break;
        }
        return defaultValue;
    }

    @Override
    public int getDestPrecision(Column sourceColumn, Column destColumn) {
        return super.getDestPrecision(sourceColumn, destColumn);
    }

    @Override
    protected String getViewBody(String sourceViewDefinition) {
        // A definition that starts with "create" (case-insensitive) is not treated as a view body
        // and gives null; any other text is returned unchanged as the body.
        return !sourceViewDefinition.toLowerCase().startsWith("create") ? sourceViewDefinition : null;
    }

    @Override
    public void convertTable(TransformItem transformItem, Table sourceTable, Table destTable) {
        super.convertTable(transformItem, sourceTable, destTable);
        // Keeps the source table's storage type, temporary type and commit option, which the base
        // conversion does not carry over.
        destTable.setTableDbType(sourceTable.getTableDbType());
        destTable.setTempType(sourceTable.getTempType());
        destTable.setCommitOption(sourceTable.getCommitOption());
    }

    @Override
    public String getDestCheckInfo(CheckConstraint sourceCheckConstraint) {
        String str = sourceCheckConstraint.getCheckInfo();
        // Bracket and backtick quoting is turned into double quotes, so [col] and `col` both
        // become "col". A closing bracket inside a literal is replaced as well.
        str = str.replaceAll("\\[", "\"");
        str = str.replaceAll("]", "\"");
        str = str.replaceAll("`", "\"");
        if (transformer.getMetaData().isDestObjectNameToUpperCase())
            str = StringUtil.replaceAllToUpperCase(str, "\"[^\"]+\"", false);
        return str;
    }
}
