/*
 * Builds SQL text for a database that pages with ROWNUM, splits rows with ORA_HASH and selects
 * from DUAL: CREATE TABLE statements, ALTER TABLE constraint clauses, indexes, comments,
 * truncation, paging and DROP statements. A CREATE TABLE statement is made of a head from
 * getTableSqlHead and a body from getColumnSql plus inline constraints. Before returning the
 * joined text, both table builders pass the head and body to setCreateTableSqlHeadAndBody.
 * Constraint and index builders refer to columns by 1-based indices into the table's column array.
 * Identifiers are wrapped with getQuote after SQLUtil has escaped any embedded quote characters.
 */
package com.norrolix.dts.plugin.support.dialect;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.UniqueKey;

import java.io.UnsupportedEncodingException;
import java.sql.Array;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.TimeZone;

/**
 * Dialect for the database reached through the thin JDBC driver; the base class supplies quoting,
 * separators and the type registry that this class fills.
 */
public class OracleDialect extends Dialect {

    /**
     * Holds whatever was last passed to setTimeZone; null until then.
     */
    private TimeZone timeZone;

    /**
     * Registers JDBC type codes against database type names. Several codes share the name NUMBER,
     * and some codes (VARCHAR, CHAR, CLOB) are registered more than once under different names;
     * how repeats are resolved is up to the base class's registerColumnType.
     */
    public OracleDialect() {
        super();

        registerColumnType(Types.DECIMAL,   "NUMBER");
        registerColumnType(Types.BIT,    "NUMBER");
        registerColumnType(Types.BIGINT,    "NUMBER");
        registerColumnType(Types.SMALLINT,  "NUMBER");
        registerColumnType(Types.TINYINT,   "NUMBER");
        registerColumnType(Types.INTEGER,   "NUMBER");
        registerColumnType(Types.BIGINT,   "NUMBER");
        registerColumnType(Types.NUMERIC,   "NUMBER");

        registerColumnType(Types.CHAR,     "CHAR");
        registerColumnType(Types.VARCHAR,  "VARCHAR");
        registerColumnType(Types.VARCHAR,  "VARCHAR2");
        registerColumnType(Types.VARBINARY,    "RAW");
        registerColumnType(Types.LONGVARCHAR,    "LONG");
        registerColumnType(Types.LONGVARBINARY,    "LONG RAW");

        registerColumnType(Types.FLOAT,  "FLOAT");
        registerColumnType(Types.DOUBLE, "DOUBLE PRECISION");

        registerColumnType(Types.DATE,   "DATE");
        registerColumnType(Types.TIME,   "DATE");
        registerColumnType(Types.TIMESTAMP, "TIMESTAMP");

        registerColumnType(Types.BLOB,   "BLOB");
        registerColumnType(Types.CLOB,   "CLOB");
        registerColumnType(Types.CHAR,     "NCHAR");


        registerColumnType(Types.VARCHAR,   "NVARCHAR2");

        registerColumnType(Types.CLOB,   "NCLOB");


        // 非标准 JDBC 类型代码
        registerColumnType(-104, "INTERVAL DAY TO SECOND");
        registerColumnType(-103, "INTERVAL YEAR TO MONTH");
        registerColumnType(-13, "BFILE");
    }

    /**
     * The dialect reports that identity columns are not supported.
     */
    public boolean supportsIdentity() {
        return false;
    }

    /**
     * No catalog support, which is why getFullObjectName ignores its catalog argument.
     */
    public boolean supportsCatalog() {
        return false;
    }

    public String getJdbcDriver() {
        return "oracle.jdbc.driver.OracleDriver";
    }

    public String getJdbcURL(String host, int port, String database, String server) {
        if (StringUtil.isEmpty(database)) {
            return new StringBuilder("jdbc:oracle:thin:@").append(host).append(":").append(port).toString();
        }
        else {
            return new StringBuilder("jdbc:oracle:thin:@//").append(host).append(":").append(port).append("/").append(database).toString();
        }
    }

    /**
     * Wraps the query twice: the inner select numbers rows with ROWNUM and cuts at offset+limit,
     * and the outer one keeps rows from offset+1. For example, offset 20 and limit 10 give ROWNUM
     * <= 30 and RN >= 21, so rows 21 to 30 are returned (1-based). The extra RN column appears in
     * the result.
     */
    public String getLimitString(String originalSelect, long offset, long limit) {
        return new StringBuilder("SELECT * FROM (SELECT A.*, ROWNUM RN FROM (").append(originalSelect).append(") A WHERE ROWNUM <= ").append(offset + limit)
                .append(") WHERE RN >= ").append(offset + 1).toString();
    }

    /**
     * 数据量拆分查询实现
     */
    @Override
    public String getPageSql(String querySql, int threadCount, int threadNum, long rowNum, int dbVersion) {
        // The result is querySql with a WHERE clause appended, so querySql must not already
        // contain a WHERE. Each thread gets the rows whose ROWID hash equals its threadNum.
        String oraHash = "";
        // For version 10 and above, ORA_HASH(ROWID, threadCount-1) yields buckets 0 to
        // threadCount-1. For example, 4 threads give ORA_HASH(ROWID,3)=2 for thread 2. Older
        // versions use GET_HASH_VALUE with base 0 and size threadCount, which yields the same
        // range, so threadNum is expected to be 0 to threadCount-1.
        if (dbVersion >= 10) {
            oraHash = MessageFormat.format("  WHERE ORA_HASH(ROWID,{0})={1}", threadCount - 1, threadNum);
        } else {
            oraHash = MessageFormat.format("  WHERE DBMS_UTILITY.GET_HASH_VALUE(ROWID,{0},{1})={2}", 0, threadCount, threadNum);
        }
        return new StringBuilder(String.valueOf(querySql)).append(oraHash).toString();
    }

    /**
     * Pairs with getLimitString, which does the ROWNUM offset wrapping.
     */
    public boolean supportsLimitOffset() {
        return true;
    }

    /**
     * DUAL always has exactly one row, so this query is a cheap way to check a connection.
     */
    public String getTestQuery() {
        return "select 1 from dual";
    }

    public int getCommunitionErrorCode() {
        return 17410;
    }

    /**
     * Matching is case-insensitive, so "number" is accepted too; other type names fall back to the
     * base rule. The type name must not be null, because toUpperCase is called on it.
     */
    public boolean canModifyPrecision(String typeName) {
        typeName = typeName.toUpperCase();
        if (typeName.equals("NUMBER"))
            return true;
        return super.canModifyPrecision(typeName);
    }

    public boolean canModifyScale(String typeName) {
        typeName = typeName.toUpperCase();
        if (typeName.equals("NUMBER"))
            return true;
        return super.canModifyScale(typeName);
    }

    /**
     * The catalog is ignored. The schema prefix is added only when the schema is non-empty. Each
     * part is escaped with processQuoteOfName, then wrapped in getQuote and joined with
     * getSchemaSeparator, e.g. schema S and object T give "S"."T" when the quote is a double quote
     * and the separator is a dot.
     */
    public String getFullObjectName(String catalogName, String schemaName, String objectName) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isEmpty(schemaName)) {
            schemaName = SQLUtil.processQuoteOfName(schemaName, getQuote());
            sb.append(getQuote()).append(schemaName).append(getQuote()).append(getSchemaSeparator());
        }
        objectName = SQLUtil.processQuoteOfName(objectName, getQuote());

        sb.append(getQuote()).append(objectName).append(getQuote());
        return sb.toString();
    }

    /**
     * Builds the full CREATE TABLE: the column list from getColumnSql, then the primary key,
     * unique keys, foreign keys and check clause inline. Every piece ends with a comma, and the
     * final comma is swapped for a line break before ')' is added. Constraint columns are 1-based
     * indices into destTable.getColumns().
     */
    public String getTableDefinition(Table destTable) {
        String quote = getQuote();
        String createTableSqlHead = getTableSqlHead(destTable);
        StringBuilder definitionClause = new StringBuilder();
        definitionClause.append('(');
        Column[] destColumns = destTable.getColumns();
        definitionClause.append(getColumnSql(destTable, destColumns));


        // 主键
        PrimaryKey primaryKey = destTable.getPrimaryKey();
        if (primaryKey != null) {
            int[] columnIndicies = primaryKey.getColumnIndicies();
            if (columnIndicies != null && columnIndicies.length > 0) {
                definitionClause.append(StringUtil.LINE_SEPARATOR);
                definitionClause.append("  ");
                // A clustered primary key is written with a leading CLUSTER keyword.
                if (primaryKey.isClustered()) {
                    definitionClause.append("CLUSTER ");
                }
                definitionClause.append("PRIMARY KEY(");
                for (int columnIndex : columnIndicies) {
                    definitionClause.append(quote).append(SQLUtil.processDoubleQuoteOfName(destColumns[columnIndex - 1].getColumnName())).append(quote).append(',');
                }
                // Removes the comma left after the last key column before closing the column list.
                definitionClause.deleteCharAt(definitionClause.length() - 1);
                definitionClause.append("),");
            }
        }

        // 唯一键
        UniqueKey[] uniqueKeies = destTable.getUniqueKey();
        if (uniqueKeies != null) {
            for (UniqueKey uk : uniqueKeies) {
                int[] columnIndices = uk.getColumnIndices();
                if (columnIndices != null && columnIndices.length > 0) {
                    definitionClause.append(StringUtil.LINE_SEPARATOR);
                    definitionClause.append("  ");
                    definitionClause.append("UNIQUE(");
                    for (int columnIndex : columnIndices) {
                        definitionClause.append(quote).append(SQLUtil.processDoubleQuoteOfName(destColumns[columnIndex - 1].getColumnName())).append(quote).append(',');
                    }
                    definitionClause.deleteCharAt(definitionClause.length() - 1);
                    definitionClause.append("),");
                }
            }
        }

        // 外键
        ForeignKey[] foreignKeys = destTable.getForeignKeys();
        if (foreignKeys != null) {
            for (ForeignKey foreignKey : foreignKeys) {
                int[] columnIndicies = foreignKey.getFkColumnIndicies();
                String[] pkColumnNames = foreignKey.getPkColumnNames();
                // Foreign keys are written only when they have local columns. The referenced table
                // is qualified through getFullObjectName, and its columns are taken by name from
                // getPkColumnNames, paired by position with the local columns.
                if (columnIndicies != null && columnIndicies.length > 0) {
                    definitionClause.append(StringUtil.LINE_SEPARATOR);
                    definitionClause.append("  ");
                    definitionClause.append("FOREIGN KEY(");
                    for (int columnIndex : columnIndicies) {
                        definitionClause.append(quote).append(SQLUtil.processDoubleQuoteOfName(destColumns[columnIndex - 1].getColumnName())).append(quote).append(',');
                    }
                    definitionClause.deleteCharAt(definitionClause.length() - 1);
                    definitionClause.append(") REFERENCES ").append(getFullObjectName(foreignKey.getPkCatalogName(), foreignKey.getPkSchemaName(), foreignKey.getPkTableName())).append('(');
                    for (String columnName : pkColumnNames) {
                        definitionClause.append(quote).append(SQLUtil.processDoubleQuoteOfName(columnName)).append(quote).append(',');
                    }
                    definitionClause.deleteCharAt(definitionClause.length() - 1);
                    definitionClause.append("),");
                }
            }
        }

        // 检查约束
        String checkClause = destTable.getCheckClause();
        // The check clause is appended exactly as stored, with no quoting or validation, and
        // followed by the shared trailing comma.
        if (checkClause != null) {
            definitionClause.append(checkClause).append(",");
        }

        // Every column and constraint ends with ','. Replacing the last character with a line
        // break removes the final comma, so the list stays valid wherever it ends.
        int length = definitionClause.length();
        definitionClause.replace(length - 1, length, StringUtil.LINE_SEPARATOR);
        definitionClause.append(')');
        // 处理临时表ON COMMIT选项
        definitionClause.append(getCommitOptionSql(destTable));


        String createTableSqlBody = definitionClause.toString();
        definitionClause = new StringBuilder();
        definitionClause.append(createTableSqlHead);
        definitionClause.append(createTableSqlBody);
        // Stores the head and body separately in the base class, as well as returning them joined.
        setCreateTableSqlHeadAndBody(createTableSqlHead, createTableSqlBody);
        return definitionClause.toString();
    }

    /**
     * Same as getTableDefinition but keeps only the column list; keys and checks are expected to
     * be added later, for example through getAddPrimaryKeyClause and getAddForeignKeyClause.
     */
    public String getTableDefinitionWithoutConstraints(Table destTable) {
        StringBuilder definitionClause = new StringBuilder();
        String createTableSqlHead = getTableSqlHead(destTable);
        definitionClause.append('(');
        Column[] destColumns = destTable.getColumns();
        definitionClause.append(getColumnSql(destTable, destColumns));
        int length = definitionClause.length();
        // The trailing comma of the last column is replaced directly by ')', with no line break
        // before it.
        definitionClause.replace(length - 1, length, ")");
        // 处理临时表ON COMMIT选项
        definitionClause.append(getCommitOptionSql(destTable));

        String createTableSqlBody = definitionClause.toString();
        definitionClause = new StringBuilder();
        definitionClause.append(createTableSqlHead);
        definitionClause.append(createTableSqlBody);
        setCreateTableSqlHeadAndBody(createTableSqlHead, createTableSqlBody);
        return definitionClause.toString();
    }

    @Override
    public String getColumnSql(Table destTable, Column[] destColumns) {
        StringBuilder definitionClause = new StringBuilder();
        String defaultValue = null;
        String quote = getQuote();
        // 列
        for (Column column : destColumns) {
            definitionClause.append(StringUtil.LINE_SEPARATOR);
            definitionClause.append("  ").append(quote).append(SQLUtil.processDoubleQuoteOfName(column.getColumnName())).append(quote);
            // 类别
            int typeCode = column.getColumnType();
            String typeName = column.getColumnTypeName();
            typeName = typeName.toUpperCase();
            definitionClause.append("  ");
            switch (typeCode) {
                case Types.BIGINT:
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.TINYINT:
                case Types.DECIMAL:
                case Types.BIT:
                case Types.BOOLEAN:
                // Precision and scale are written only when precision is positive and scale is not
                // negative, e.g. NUMBER(10,2); otherwise the bare name is written.
                case Types.NUMERIC: {
                    definitionClause.append(typeName);
                    if (column.getPrecision() > 0 && column.getScale() >= 0) {
                        definitionClause.append('(').append(column.getPrecision()).append(',').append(column.getScale()).append(')');
                    }
                    break;
                }
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.CHAR:
                // Length is always written from precision, e.g. RAW(16) or CHAR(10), even when it
                // is zero.
                case Types.VARCHAR: {
                    definitionClause.append(typeName);
                    definitionClause.append('(').append(column.getPrecision()).append(')');
                    break;
                }
                case Types.TIME:
                case Types.TIMESTAMP: {
                    definitionClause.append(typeName);
                    // DATE takes no fractional part, so only other names get the scale, e.g.
                    // TIMESTAMP with scale 6 becomes TIMESTAMP(6).
                    if (!"DATE".equals(typeName) && column.getScale() >= 0) {
                        definitionClause.append('(').append(column.getScale()).append(')');
                    }
                }
                break;
                default: {
                    // INTERVAL types are rebuilt from their leading field, with precision for the
                    // leading field and scale for fractional seconds. For example, "INTERVAL DAY
                    // TO SECOND" with precision 2 and scale 6 becomes INTERVAL DAY(2) TO
                    // SECOND(6). The trailing field is tested in the order SECOND, MINUTE, HOUR,
                    // using substring checks on the type name.
                    if (typeName.indexOf("INTERVAL ") != -1) {
                        if (typeName.startsWith("INTERVAL YEAR")) {
                            definitionClause.append("INTERVAL YEAR");

                            // 处理年精度
                            if (column.getPrecision() > 0) {
                                definitionClause.append("(").append(column.getPrecision()).append(")");
                            }

                            // 处理月份
                            if (typeName.indexOf("MONTH") != -1) {
                                definitionClause.append(" TO MONTH");
                            }
                        } else if (typeName.startsWith("INTERVAL MONTH")) {
                            definitionClause.append("INTERVAL MONTH");

                            // 处理月精度
                            if (column.getPrecision() > 0) {
                                definitionClause.append("(").append(column.getPrecision()).append(")");
                            }
                        } else if (typeName.startsWith("INTERVAL DAY")) {
                            definitionClause.append("INTERVAL DAY");

                            // 处理天精度
                            if (column.getPrecision() > 0) {
                                definitionClause.append("(").append(column.getPrecision()).append(")");
                            }

                            // 处理其他精度
                            if (typeName.indexOf("SECOND") != -1) {
                                definitionClause.append(" TO SECOND");

                                // 处理秒精度
                                if (column.getScale() > 0) {
                                    definitionClause.append("(").append(column.getScale()).append(")");
                                }
                            } else if (typeName.indexOf("MINUTE") != -1) {
                                definitionClause.append(" TO MINUTE");
                            } else if (typeName.indexOf("HOUR") != -1) {
                                definitionClause.append(" TO HOUR");
                            }
                        } else if (typeName.startsWith("INTERVAL HOUR")) {
                            definitionClause.append("INTERVAL HOUR");

                            // 处理小时精度
                            if (column.getPrecision() > 0) {
                                definitionClause.append("(").append(column.getPrecision()).append(")");
                            }

                            // 处理其他精度
                            if (typeName.indexOf("SECOND") != -1) {
                                definitionClause.append(" TO SECOND");

                                // 处理秒精度
                                if (column.getScale() > 0) {
                                    definitionClause.append("(").append(column.getScale()).append(")");
                                }
                            } else if (typeName.indexOf("MINUTE") != -1) {
                                definitionClause.append(" TO MINUTE");
                            }
                        } else if (typeName.startsWith("INTERVAL MINUTE")) {
                            definitionClause.append("INTERVAL MINUTE");

                            // 处理分钟精度
                            if (column.getPrecision() > 0) {
                                definitionClause.append("(").append(column.getPrecision()).append(")");
                            }

                            // 处理其他精度
                            if (typeName.indexOf("SECOND") != -1) {
                                definitionClause.append(" TO SECOND");

                                // 处理秒精度
                                if (column.getScale() > 0) {
                                    definitionClause.append("(").append(column.getScale()).append(")");
                                }
                            }
                        } else if (typeName.startsWith("INTERVAL SECOND")) {
                            // A single-field INTERVAL SECOND takes both values in one pair, e.g.
                            // precision 2 and scale 3 become INTERVAL SECOND(2,3). The scale is
                            // written only when precision is also positive.
                            definitionClause.append("INTERVAL SECOND");

                            // 处理其他精度
                            if (column.getPrecision() > 0) {
                                definitionClause.append("(").append(column.getPrecision());
                                // 处理秒精度
                                if (column.getScale() > 0) {
                                    definitionClause.append(",").append(column.getScale());
                                }
                                definitionClause.append(")");
                            }
                        }
                    }
                    else if (typeName.equals("TIME WITH TIME ZONE")) {
                        definitionClause.append("TIME");
                        if (column.getScale() >= 0) {
                            definitionClause.append('(').append(column.getScale()).append(')');
                        }
                        definitionClause.append(" WITH TIME ZONE");
                    }
                    else if (typeName.equals("TIMESTAMP WITH TIME ZONE") || typeName.equals("TIMESTAMP WITH LOCAL TIME ZONE")) {
                        definitionClause.append("TIMESTAMP");
                        if (column.getScale() >= 0) {
                            definitionClause.append('(').append(column.getScale()).append(')');
                        }
                        definitionClause.append(typeName.substring(typeName.indexOf(" WITH")));
                    }
                    else {
                        definitionClause.append(typeName);
                    }
                    break;
                }
            }
            // 缺省值
            defaultValue = column.getDefaultValue();
            // For a virtual column the default value is the generation expression: a non-empty
            // value becomes as(expr), null becomes as(null), and an empty string becomes as('').
            if (column.isVirtual()) {
                if (StringUtil.isNotEmpty(defaultValue)) {
                    defaultValue = defaultValue.trim();
                    definitionClause.append(" as(").append(defaultValue).append(")");
                    definitionClause.append(StringUtil.LINE_SEPARATOR);
                }
                else if (defaultValue == null) {
                    definitionClause.append(" as(").append("null").append(")");
                    definitionClause.append(StringUtil.LINE_SEPARATOR);
                }
                else if (defaultValue.equals("")) {
                    definitionClause.append(" as(").append("'").append("").append("'").append(")");
                    definitionClause.append(StringUtil.LINE_SEPARATOR);
                }

            }
            else {
                // A non-virtual column gets DEFAULT only when the value is non-empty; it is
                // trimmed before it is written.
                if (StringUtil.isNotEmpty(defaultValue)) {
                    defaultValue = defaultValue.trim();
                    definitionClause.append(" DEFAULT ").append(defaultValue);
                    definitionClause.append(StringUtil.LINE_SEPARATOR);
                }
            }

            // 不为空
            if (column.isNullable())
                definitionClause.append(" NULL");
            else {
                definitionClause.append(" NOT NULL");
            }

            definitionClause.append(",");
        }
        return definitionClause.toString();
    }

    /**
     * Commit option 2 gives ON COMMIT DELETE ROWS and 3 gives ON COMMIT PRESERVE ROWS. Any other
     * value adds nothing.
     */
    private String getCommitOptionSql(Table destTable) {
        if (destTable.getCommitOption() == 2) {
            return " ON COMMIT DELETE ROWS ";
        }
        else if (destTable.getCommitOption() == 3) {
            return " ON COMMIT PRESERVE ROWS ";
        }
        return "";
    }

    /**
     * Returns null when the table has no primary key or the key has no columns. The constraint
     * name is written unquoted when given. Columns come from 1-based indices and are quoted
     * through getQuotedName.
     */
    protected String getAddPrimaryKeyClause(Table table, String primayKeyName) {
        PrimaryKey primaryKey = table.getPrimaryKey();
        if (primaryKey == null)
            return null;
        int[] columnIndicies = primaryKey.getColumnIndicies();
        if (columnIndicies != null && columnIndicies.length > 0) {
            Column[] destColumns = table.getColumns();
            StringBuilder definitionClause = new StringBuilder();
            definitionClause.append("ALTER TABLE ").append(getFullObjectName(table)).append(" ADD");
            if (StringUtil.isNotEmpty(primayKeyName)) {
                definitionClause.append(" CONSTRAINT ").append(primayKeyName);
            }
            definitionClause.append(" PRIMARY KEY(");
            for (int columnIndex : columnIndicies) {
                String columnName = destColumns[columnIndex - 1].getColumnName();
                columnName = getQuotedName(columnName);
                definitionClause.append(columnName).append(',');
            }
            definitionClause.deleteCharAt(definitionClause.length() - 1);
            definitionClause.append(")");
            return definitionClause.toString();
        }
        return null;
    }

    /**
     * Builds CREATE INDEX. Bitmap takes precedence over unique, so a bitmap unique index is
     * written only as bitmap. The table is qualified by schema only.
     */
    public String getIndexDefinition(Index index, Table table) {
        StringBuilder definition = new StringBuilder();
        definition.append("create ");
        if (index.isBitmap()) {
            definition.append("bitmap ");
        } else if (index.isUnique()) {
            definition.append("unique ");
        }
        definition.append("index ");
        definition.append(getQuote()).append(SQLUtil.processQuoteOfName(index.getIndexName(), getQuote())).append(getQuote())
                .append(" on ").append(getFullObjectName(null, table.getSchemaName(), table.getName()));
        definition.append('(');
        Column[] columns = table.getColumns();
        // A function-based index with a non-empty expression uses getFbiExpression instead of the
        // column list.
        if (index.isFbi() && StringUtil.isNotEmpty(index.getExpression())) {
            definition.append(getFbiExpression(index, columns));
        } else {
            boolean isDesc = false;
            for (int columnIndex : index.getColumnIndicies()) {
                Column column = columns[columnIndex - 1];
                // The descending flag comes from the index column whose name matches the table
                // column, ignoring case.
                for (Column indexColumn : index.getIndexColumns()) {
                    if (indexColumn.getColumnName().equalsIgnoreCase(column.getColumnName())) {
                        isDesc = indexColumn.isDesc();
                        break;
                    }
                }
                definition.append(getQuote()).append(SQLUtil.processQuoteOfName(column.getColumnName(), getQuote())).append(getQuote());
                if (isDesc) {
                    definition.append(" desc");
                }
                definition.append(',');
            }
            definition.deleteCharAt(definition.length() - 1);
        }
        definition.append(')');

        return definition.toString();
    }

    public String getSchemaDefinition(String schema) {
        // The schema name is always wrapped in double quotes, with embedded double quotes escaped,
        // regardless of getQuote.
        return new StringBuilder("CREATE SCHEMA \"").append(SQLUtil.processDoubleQuoteOfName(schema)).append('"').toString();
    }

    @Override
    public String getCascadeConstraintsString() {
        return "  CASCADE CONSTRAINTS";
    }

    /**
     * Returns null when the foreign key has no local columns. Local columns come from 1-based
     * indices and referenced columns by name, both quoted through getQuotedName.
     */
    protected String getAddForeignKeyClause(Table table, ForeignKey foreignKey, String foreignKeyName) {
        int[] columnIndicies = foreignKey.getFkColumnIndicies();
        if (columnIndicies != null && columnIndicies.length > 0) {
            Column[] destColumns = table.getColumns();
            StringBuilder definitionClause = new StringBuilder();
            definitionClause.append("ALTER TABLE ").append(getFullObjectName(table)).append(" ADD");
            if (StringUtil.isNotEmpty(foreignKeyName)) {
                definitionClause.append(" CONSTRAINT ").append(foreignKeyName);
            }
            definitionClause.append(" FOREIGN KEY(");
            for (int columnIndex : columnIndicies) {
                String columnName = destColumns[columnIndex - 1].getColumnName();
                columnName = getQuotedName(columnName);
                definitionClause.append(columnName).append(',');
            }
            definitionClause.deleteCharAt(definitionClause.length() - 1);
            definitionClause.append(") REFERENCES ").append(getFullObjectName(foreignKey.getPkCatalogName(), foreignKey.getPkSchemaName(), foreignKey.getPkTableName())).append('(');
            String[] pkColumnNames = foreignKey.getPkColumnNames();
            for (String columnName : pkColumnNames) {
                columnName = getQuotedName(columnName);
                definitionClause.append(columnName).append(',');
            }
            definitionClause.deleteCharAt(definitionClause.length() - 1);
            definitionClause.append(")");
            // Only cascade and set-null delete rules add a clause. Every other rule adds nothing,
            // leaving the database's own default in place.
            switch (foreignKey.getDeleteRule()) {
                case DatabaseMetaData.importedKeyCascade: {
                    definitionClause.append(" ON DELETE CASCADE ");
                    break;
                }
                case DatabaseMetaData.importedKeySetNull: {
                    definitionClause.append(" ON DELETE SET NULL ");
                    break;
                }
                default: {
                    break;
                }
            }
            return definitionClause.toString();
        }
        return null;
    }

    /**
     * Schema and table are always double-quoted and escaped. The column name is wrapped in quotes
     * without escaping, and uppercased only when destObjectNameToUpperCase is set. Single quotes
     * in the comment text are escaped. For example: COMMENT ON COLUMN "S"."T"."C" IS 'text'.
     */
    public String getCommentDefinition(Comment comment, Table table, boolean destObjectNameToUpperCase) {
        StringBuilder commentDef = new StringBuilder();
        commentDef.append("COMMENT ON ");
        String columnName = comment.getColumnName();
        if (StringUtil.isNotEmpty(columnName)) {
            commentDef.append("COLUMN ");
        } else {
            commentDef.append("TABLE ");
        }
        commentDef.append("\"");
        commentDef.append(SQLUtil.processDoubleQuoteOfName(table.getSchemaName()));
        commentDef.append("\".\"");
        commentDef.append(SQLUtil.processDoubleQuoteOfName(table.getName()));
        commentDef.append('"');
        if (StringUtil.isNotEmpty(columnName)) {
            if (destObjectNameToUpperCase) {
                columnName = columnName.toUpperCase();
            }
            commentDef.append(".\"").append(columnName).append('"');
        }
        commentDef.append(" IS ").append("'").append(SQLUtil.processSingleQuoteOfName(comment.getContent())).append("'");
        return commentDef.toString();
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Renders a Struct or Array value as constructor-like text by recursing into its members. For
     * example, a struct of type ADDR with attributes "Main" and null gives ADDR(Main,NULL). Any
     * other object is appended through string conversion without quoting, and an empty attribute
     * list gives ADDR().
     */
    public String convertStructTOstr(Object obj) throws SQLException {
        String str = "";
        if (obj instanceof Struct) {
            str += ((Struct) obj).getSQLTypeName();
            str += "(";
            Object[] attrs = ((Struct) obj).getAttributes();
            if (attrs != null && attrs.length > 0) {
                for (int i = 0; i < attrs.length; i++) {
                    if (attrs[i] != null) {
                        str += convertStructTOstr(attrs[i]);
                    } else {
                        str += "NULL";
                    }
                    str += ",";
                }
                // Drops the comma left after the last attribute.
                if (str.endsWith(",")) {
                    str = str.substring(0, str.length() - 1);
                }
            }
            str += ")";
        } else if (obj instanceof Array) {
            Object sqlType = null;
            // The driver's array class may expose getSQLTypeName; it is called by reflection, and
            // any failure is swallowed so that getBaseTypeName is used instead.
            try {
                sqlType = ReflectUtil.executeMethod(obj, "getSQLTypeName");
            } catch (Exception ee) {
            }
            if (sqlType != null) {
                str += sqlType;
            } else {
                str += ((Array) obj).getBaseTypeName();
            }
            str += "(";
            Object[] attrs = (Object[]) ((Array) obj).getArray();
            if (attrs != null && attrs.length > 0) {
                for (int i = 0; i < attrs.length; i++) {
                    if (attrs[i] != null) {
                        str += convertStructTOstr(attrs[i]);
                    } else {
                        str += "NULL";
                    }
                    str += ",";
                }
                if (str.endsWith(",")) {
                    str = str.substring(0, str.length() - 1);
                }
            }
            str += ")";
        } else {
            str += obj;
        }
        return str;
    }

    /**
     * Temp type 1 gives GLOBAL TEMPORARY and 2 gives LOCAL TEMPORARY; any other value gives a
     * plain table. The head ends with a line break, so the body's '(' starts on the next line.
     */
    public String getTableSqlHead(Table destTable) {
        StringBuilder definitionClause = new StringBuilder();
        definitionClause.append("CREATE");
        // 类别
        if (destTable.getTempType() == 1) {
            definitionClause.append(" GLOBAL TEMPORARY ");
        } else if (destTable.getTempType() == 2) {
            definitionClause.append(" LOCAL TEMPORARY ");
        }
        definitionClause.append(" TABLE ");
        definitionClause.append(getFullObjectName(null, destTable.getSchemaName(), destTable.getName()));
        definitionClause.append(StringUtil.LINE_SEPARATOR);
        String createTableSqlHead = definitionClause.toString();
        return createTableSqlHead;
    }

    /**
     * Decodes the bytes as GB18030 and returns null for null input. If the charset is unavailable,
     * the original byte array is returned, so callers may receive either a String or byte[].
     */
    public Object convertUS7ASCIIString(byte[] bytes) {
        try {
            return bytes == null ? null : new String(bytes, "GB18030");
        } catch (UnsupportedEncodingException e) {
            return bytes;
        }
    }

    /**
     * Treats the exception as a connection error when the base class does, or when its SQL state
     * matches one of four codes, ignoring case.
     */
    protected boolean isConnectionError(SQLException e) {
        if (!super.isConnectionError(e) && !StringUtil.equalsIgnoreCase(e.getSQLState(), "61000") && !StringUtil.equalsIgnoreCase(e.getSQLState(), "66000")
                && !StringUtil.equalsIgnoreCase(e.getSQLState(), "69000") && !StringUtil.equalsIgnoreCase(e.getSQLState(), "82119")) {
            return false;
        }
        return true;
    }

    /**
     * Uses TRUNCATE unless the primary key is referenced by other tables' foreign keys, because
     * the database rejects TRUNCATE on a parent table with enabled referencing keys. In that case
     * DELETE FROM is used, which removes rows one by one.
     */
    public String getTruncateSql(Table table) {
        PrimaryKey primaryKey = table.getPrimaryKey();
        String sql = new StringBuilder("TRUNCATE TABLE ").append(getFullObjectName(null, table.getSchemaName(), table.getName())).toString();
        if (primaryKey != null && primaryKey.getForeignKeyRefedTables() != null && primaryKey.getForeignKeyRefedTables().size() > 0) {
            sql = new StringBuilder("DELETE FROM ").append(getFullObjectName(null, table.getSchemaName(), table.getName())).toString();
        }
        return sql;
    }

    public String getDropContextSql(Context context) {
        return new StringBuilder("DROP CONTEXT ").append(getFullObjectName(context)).toString();
    }

    public String getDropDirectorySql(Directory directory) {
        return new StringBuilder("DROP DIRECTORY ").append(getFullObjectName(directory)).toString();
    }

    public String getDropSequenceSql(Sequence sequence) {
        return new StringBuilder("DROP SEQUENCE ").append(getFullObjectName(sequence)).toString();
    }

    public String getDropSynonymSql(Synonym synonym) {
        return new StringBuilder("DROP SYNONYM ").append(getFullObjectName(synonym)).toString();
    }

    public String getDropTriggerSql(Trigger trigger) {
        return new StringBuilder("DROP TRIGGER ").append(getFullObjectName(trigger)).toString();
    }

    /**
     * Type 5 is dropped as a PROCEDURE; any other type is dropped as a FUNCTION.
     */
    public String getDropPFSql(Procedure pf) {
        StringBuilder sql = new StringBuilder(32);
        sql.append("DROP ");
        if (pf.getType() == 5) {
            sql.append("PROCEDURE ");
        } else {
            sql.append("FUNCTION ");
        }
        sql.append(getFullObjectName(pf.getCatalogName(), pf.getSchemaName(), pf.getName()));

        return sql.toString();
    }

    public String getDropTypeSql(DMType dmType) {
        return new StringBuilder("DROP TYPE ").append(getFullObjectName(dmType)).toString();
    }

    /**
     * Builds the parameter list and return clause. For example, an input a NUMBER plus a return
     * parameter of VARCHAR2 gives (a NUMBER) RETURN VARCHAR2. If there are several type-4
     * parameters, the last one is used. Parameter names are escaped but not wrapped in quotes.
     */
    public String getProcedureParamClause(Parameter[] params) {
        // With no parameter no clause is produced at all, neither parentheses nor RETURN.
        if (params.length == 0) {
            return "";
        }
        Parameter retParam = null;
        StringBuilder clause = new StringBuilder();
        clause.append('(');
        for (Parameter p : params) {
            if (p.getParaType() == 4) { //返回值
                retParam = p;
            } else {
                clause.append(SQLUtil.processDoubleQuoteOfName(p.getParaName()) + " ");
                clause.append(p.getDataType());
                clause.append(',');
            }
        }

        // If only a return parameter was seen, the buffer holds just '(', so it is cleared and the
        // result is only " RETURN type".
        if (clause.length() > 1) {
            clause.deleteCharAt(clause.length() - 1);
            clause.append(')');
        } else {
            clause.setLength(0);
        }

        if (retParam != null) {
            clause.append(" RETURN ").append(retParam.getDataType());
        }
        return clause.toString();
    }

    @Override
    public boolean needSortWhenPage() {
        return false;
    }
}
