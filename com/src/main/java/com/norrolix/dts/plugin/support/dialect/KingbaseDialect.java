/*
 * Turns table metadata into a CREATE TABLE statement for this dialect's target database, and also
 * supplies the driver class, the connection URL and a paging wrapper for SELECT text. Both
 * table-definition methods start from getTableSqlHead and write one line per column, with a type
 * suffix chosen from the JDBC type code and the type name. Each then passes head and body to
 * setCreateTableSqlHeadAndBody before returning them joined. Only getTableDefinition adds primary
 * key, unique, foreign key and check clauses; the other closes the list right after the columns.
 * Key objects hold one-based positions into the table's column array.
 */
package com.norrolix.dts.plugin.support.dialect;

import java.sql.Types;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.UniqueKey;

public class KingbaseDialect extends Dialect {
    /**
     * Returns a fixed driver class name that pairs with the jdbc:kingbase prefix built by
     * getJdbcURL.
     */
    @Override
    public String getJdbcDriver() {
        return "com.kingbase.Driver";
    }

    @Override
    public String getJdbcURL(String host, int port, String database, String server) {
        if (StringUtil.isEmpty(database))
            return new StringBuilder("jdbc:kingbase://").append(host).append(":").append(port).append("/")
                    .append("SAMPLES").append("?ClientCursor=false&&defaultRowFetchSize=1000").toString();
        else
            return new StringBuilder("jdbc:kingbase://").append(host).append(":").append(port).append("/")
                    .append(database).append("?ClientCursor=false&defaultRowFetchSize=1000").toString();
    }

    /**
     * Every column line and every constraint clause ends with a comma, and the last comma is
     * replaced by a line break before the closing parenthesis, so clauses can be appended without
     * tracking which one comes last.
     */
    @Override
    public String getTableDefinition(Table destTable) {
        String quote = this.getQuote();
        String createTableSqlHead = getTableSqlHead(destTable);
        StringBuilder definitionClause = new StringBuilder();
        definitionClause.append('(');
        String defaultValue = null;
        Column[] destColumns = destTable.getColumns();
        for (Column column : destColumns) {
            definitionClause.append(StringUtil.LINE_SEPARATOR);
            // Column names go through processDoubleQuoteOfName before being wrapped in the
            // dialect's quote string.
            definitionClause.append("  ").append(quote)
                    .append(SQLUtil.processDoubleQuoteOfName(column.getColumnName())).append(quote);
            int typeCode = column.getColumnType();
            String typeName = column.getColumnTypeName();
            // The upper-cased type name is written before any suffix; the INTERVAL branch below
            // depends on this, because it removes exactly that many trailing characters to rewrite
            // the type.
            definitionClause.append("  ").append(typeName.toUpperCase());
            switch (typeCode) {
                // Length types take the precision as their size, so a VARCHAR column with
                // precision 20 is written as VARCHAR(20).
                case Types.VARBINARY:
                case Types.BINARY:
                case Types.CHAR:
                case Types.VARCHAR:
                    definitionClause.append('(').append(column.getPrecision()).append(')');
                    break;
                case Types.BIT:
                case Types.DECIMAL:
                case Types.NUMERIC:
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.BOOLEAN:
                    // Precision and scale are written only when precision is positive and scale is
                    // not negative; NUMERIC with precision 10 and scale 2 gives NUMERIC(10,2), and
                    // precision 0 leaves the bare name.
                    if (column.getPrecision() > 0 && column.getScale() >= 0) {
                        definitionClause.append('(').append(column.getPrecision()).append(',').append(column.getScale())
                                .append(')');
                    }
                    break;
                case Types.TIME:
                case Types.TIMESTAMP:
                    // A time-coded column whose type name is char gets a fixed width of 15;
                    // otherwise a positive scale becomes the fractional-second digits, as in
                    // TIMESTAMP(6), and scale 0 adds nothing.
                    if ("char".equalsIgnoreCase(typeName)) {
                        definitionClause.append("(15)");
                    } else if (column.getScale() > 0) {
                        definitionClause.append('(').append(column.getScale()).append(')');
                    }
                    break;
                default:
                    typeName = typeName.toUpperCase();
                    // The type name written before the switch is removed from the buffer, so the
                    // rebuilt INTERVAL text replaces it.
                    if (typeName.indexOf("INTERVAL ") != -1) {
                        definitionClause.delete(definitionClause.length() - typeName.length(),
                                definitionClause.length());
                        // The interval text is rebuilt from its leading field and any trailing
                        // field; for type interval day to second with precision 2 and scale 6, the
                        // name is cut out and INTERVAL DAY(2) TO SECOND(6) is written in its
                        // place.
                        if (typeName.startsWith("INTERVAL YEAR")) {
                            definitionClause.append("INTERVAL YEAR(").append(column.getPrecision()).append(")");
                            if (typeName.indexOf("MONTH") != -1)
                                definitionClause.append(" TO MONTH");
                        } else if (typeName.startsWith("INTERVAL MONTH")) {
                            definitionClause.append("INTERVAL MONTH(").append(column.getPrecision()).append(')');
                        } else if (typeName.startsWith("INTERVAL DAY")) {
                            definitionClause.append("INTERVAL DAY(").append(column.getPrecision()).append(')');
                            if (typeName.indexOf("SECOND") != -1)
                                definitionClause.append(" TO SECOND(").append(column.getScale()).append(')');
                            else if (typeName.indexOf("MINUTE") != -1)
                                definitionClause.append(" TO MINUTE");
                            else if (typeName.indexOf("HOUR") != -1) {
                                definitionClause.append(" TO HOUR");
                            }
                        } else if (typeName.startsWith("INTERVAL HOUR")) {
                            definitionClause.append("INTERVAL HOUR(").append(column.getPrecision()).append(')');
                            if (typeName.indexOf("SECOND") != -1)
                                definitionClause.append(" TO SECOND(").append(column.getScale()).append(')');
                            else if (typeName.indexOf("MINUTE") != -1)
                                definitionClause.append(" TO MINUTE");
                        } else if (typeName.startsWith("INTERVAL MINUTE")) {
                            definitionClause.append("INTERVAL MINUTE(").append(column.getPrecision()).append(')');
                            if (typeName.indexOf("SECOND") != -1)
                                definitionClause.append(" TO SECOND(").append(column.getScale()).append(')');
                        } else if (typeName.startsWith("INTERVAL SECOND")) {
                            // A single SECOND field carries both numbers in one pair, for example
                            // INTERVAL SECOND(2,6).
                            definitionClause.append("INTERVAL SECOND(").append(column.getPrecision()).append(",")
                                    .append(column.getScale()).append(')');
                        }
                    } else if ("varchar".equalsIgnoreCase(typeName)) {
                        definitionClause.append("(50)");
                    }
                    break;
            }
            defaultValue = column.getDefaultValue();
            // Empty defaults are skipped; others are trimmed and written after DEFAULT, followed
            // by a line break, so the NULL or NOT NULL marker starts the next line.
            if (defaultValue != null && !defaultValue.equals("")) {
                defaultValue = defaultValue.trim();
                definitionClause.append(" DEFAULT ").append(defaultValue);
                definitionClause.append(StringUtil.LINE_SEPARATOR);
            }
            // Nullability is always stated explicitly rather than left to the database's default.
            if (column.isNullable()) {
                definitionClause.append(" NULL");
            } else {
                definitionClause.append(" NOT NULL");
            }
            definitionClause.append(",");
        }

        // 产生PRIMARY KEY子句
        PrimaryKey primaryKey = destTable.getPrimaryKey();
        if (primaryKey != null) {
            // The primary key clause is written only when the key has at least one column; each
            // index is one-based, so index 1 names destColumns[0].
            int[] columnIndicies = primaryKey.getColumnIndicies();
            if (columnIndicies != null && columnIndicies.length > 0) {
                definitionClause.append(StringUtil.LINE_SEPARATOR);
                definitionClause.append("  ");
                // A clustered key gets the CLUSTER prefix before PRIMARY KEY.
                if (primaryKey.isClustered()) {
                    definitionClause.append("CLUSTER ");
                }
                definitionClause.append("PRIMARY KEY(");
                for (int columnIndex : columnIndicies) {
                    definitionClause.append(quote)
                            .append(SQLUtil.processDoubleQuoteOfName(destColumns[columnIndex - 1].getColumnName()))
                            .append(quote).append(',');
                }
                // Removes the comma after the last key column before the list is closed.
                definitionClause.deleteCharAt(definitionClause.length() - 1);
                definitionClause.append("),");
            }
        }

        // 产生UNIQUE KEY子句
        UniqueKey[] uniqueKeies = destTable.getUniqueKey();
        if (uniqueKeies != null) {
            for (UniqueKey uk : uniqueKeies) {
                // Each unique key becomes its own UNIQUE clause, and keys with no column indexes
                // are skipped.
                int[] columnIndices = uk.getColumnIndices();
                if (columnIndices != null && columnIndices.length > 0) {
                    definitionClause.append(StringUtil.LINE_SEPARATOR);
                    definitionClause.append("  ");
                    definitionClause.append("UNIQUE(");
                    for (int columnIndex : columnIndices) {
                        definitionClause.append(quote)
                                .append(SQLUtil.processDoubleQuoteOfName(destColumns[columnIndex - 1].getColumnName()))
                                .append(quote).append(',');
                    }
                    definitionClause.deleteCharAt(definitionClause.length() - 1);
                    definitionClause.append("),");
                }
            }
        }

        // 产生FOREIGN KEY子句
        ForeignKey[] foreignKeys = destTable.getForeignKeys();
        if (foreignKeys != null) {
            for (ForeignKey foreignKey : foreignKeys) {
                // Local columns come from one-based indexes, while referenced columns are given by
                // name and the referenced table name is built by getFullObjectName from its
                // catalog, schema and table.
                int[] columnIndicies = foreignKey.getFkColumnIndicies();
                String[] pkColumnNames = foreignKey.getPkColumnNames();
                if (columnIndicies != null && columnIndicies.length > 0) {
                    definitionClause.append(StringUtil.LINE_SEPARATOR);
                    definitionClause.append("  ");
                    definitionClause.append("FOREIGN KEY(");
                    for (int columnIndex : columnIndicies) {
                        definitionClause.append(quote)
                                .append(SQLUtil.processDoubleQuoteOfName(destColumns[columnIndex - 1].getColumnName()))
                                .append(quote).append(',');
                    }
                    definitionClause.deleteCharAt(definitionClause.length() - 1);
                    definitionClause.append(") REFERENCES ")
                            .append(this.getFullObjectName(foreignKey.getPkCatalogName(),
                                    foreignKey.getPkSchemaName(), foreignKey.getPkTableName()))
                            .append('(');
                    for (String columnName : pkColumnNames) {
                        definitionClause.append(quote).append(SQLUtil.processDoubleQuoteOfName(columnName)).append(quote)
                                .append(',');
                    }
                    // Removes the comma after the last referenced column before closing the
                    // REFERENCES list.
                    definitionClause.deleteCharAt(definitionClause.length() - 1);
                    definitionClause.append("),");
                }
            }
        }

        // 产生CONSTRAINT子句
        String checkClause = destTable.getCheckClause();
        // The check clause is appended as given, without a leading line break or indentation, and
        // gets the same trailing comma as the other clauses.
        if (checkClause != null) {
            definitionClause.append(checkClause).append(",");
        }

        int clauseLength = definitionClause.length();
        // With columns id and name and nothing else, the buffer ends in NOT NULL, and that final
        // comma becomes a line break before the closing parenthesis.
        definitionClause.replace(clauseLength - 1, clauseLength, StringUtil.LINE_SEPARATOR);
        definitionClause.append(')');

        String createTableSqlBody = definitionClause.toString();

        definitionClause = new StringBuilder();
        definitionClause.append(createTableSqlHead);
        definitionClause.append(createTableSqlBody);

        // The head and body are stored separately on the dialect as well as returned joined.
        this.setCreateTableSqlHeadAndBody(createTableSqlHead, createTableSqlBody);

        return definitionClause.toString();
    }

    /**
     * 获取不含约束的创建表定义字符串
     */
    @Override
    public String getTableDefinitionWithoutConstraints(Table destTable) {
        // Unlike getTableDefinition, this writes no key or check clauses and closes the column
        // list directly with a parenthesis in place of the last comma.
        String quote = this.getQuote();
        String createTableSqlHead = getTableSqlHead(destTable);
        StringBuilder definitionClause = new StringBuilder();
        definitionClause.append('(');
        String defaultValue = null;
        Column[] destColumns = destTable.getColumns();
        for (Column column : destColumns) {
            definitionClause.append(StringUtil.LINE_SEPARATOR);
            definitionClause.append("  ").append(quote)
                    .append(SQLUtil.processDoubleQuoteOfName(column.getColumnName())).append(quote);
            int typeCode = column.getColumnType();
            String typeName = column.getColumnTypeName();
            definitionClause.append("  ").append(typeName.toUpperCase());
            switch (typeCode) {
                case Types.VARBINARY:
                case Types.BINARY:
                case Types.CHAR:
                case Types.VARCHAR:
                    definitionClause.append('(').append(column.getPrecision()).append(')');
                    break;
                // Only DECIMAL and NUMERIC get precision and scale here; integer, BIT and BOOLEAN
                // codes fall to the default branch and keep their bare type name.
                case Types.DECIMAL:
                case Types.NUMERIC:
                    if (column.getPrecision() > 0 && column.getScale() >= 0) {
                        definitionClause.append('(').append(column.getPrecision()).append(',').append(column.getScale())
                                .append(')');
                    }
                    break;
                case Types.TIME:
                case Types.TIMESTAMP:
                    if ("char".equalsIgnoreCase(typeName)) {
                        definitionClause.append("(15)");
                    } else if (column.getScale() > 0) {
                        definitionClause.append('(').append(column.getScale()).append(')');
                    }
                    break;
                default:
                    // The original type name's length is used to cut it from the buffer before the
                    // interval is rewritten in upper case.
                    if (typeName.toUpperCase().indexOf("INTERVAL ") != -1) {
                        definitionClause.delete(definitionClause.length() - typeName.length(),
                                definitionClause.length());
                        typeName = typeName.toUpperCase();
                        // A name without a parenthesis gets the precision added in one pair, so
                        // INTERVAL SECOND with precision 3 and scale 6 becomes INTERVAL
                        // SECOND(3,6), and INTERVAL DAY with precision 3 becomes INTERVAL DAY(3).
                        int index = typeName.indexOf('(');
                        if (index == -1) {
                            definitionClause.append(typeName.toUpperCase()).append('(').append(column.getPrecision());
                            if (column.getScale() > 0 && typeName.toUpperCase().indexOf("SECOND") != -1) {
                                definitionClause.append(",").append(column.getScale());
                            }
                            definitionClause.append(')');
                        } else {
                            // A name with a parenthesis has the precision inserted after it;
                            // INTERVAL DAY() TO SECOND with precision 3 and scale 6 becomes
                            // INTERVAL DAY(3) TO SECOND(6).
                            definitionClause.append(typeName.substring(0, index + 1)).append(column.getPrecision())
                                    .append(typeName.substring(index + 1));
                            if (column.getScale() > 0 && typeName.toUpperCase().indexOf("SECOND") != -1) {
                                definitionClause.append("(").append(column.getScale()).append(")");
                            }
                        }
                    } else if ("varchar".equalsIgnoreCase(typeName)) {
                        definitionClause.append("(50)");
                    }
                    break;
            }
            defaultValue = column.getDefaultValue();
            if (defaultValue != null && !defaultValue.equals("")) {
                defaultValue = defaultValue.trim();
                definitionClause.append(" DEFAULT ").append(defaultValue);
                definitionClause.append(StringUtil.LINE_SEPARATOR);
            }
            if (column.isNullable()) {
                definitionClause.append(" NULL");
            } else {
                definitionClause.append(" NOT NULL");
            }
            definitionClause.append(",");
        }

        int clauseLength = definitionClause.length();
        // The last comma becomes the closing parenthesis, so the body ends on the final column
        // line without a trailing line break.
        definitionClause.replace(clauseLength - 1, clauseLength, ")");

        String createTableSqlBody = definitionClause.toString();

        definitionClause = new StringBuilder();
        definitionClause.append(createTableSqlHead);
        definitionClause.append(createTableSqlBody);

        this.setCreateTableSqlHeadAndBody(createTableSqlHead, createTableSqlBody);

        return definitionClause.toString();
    }

    /**
     * Wraps the query as a derived table; select a from x with offset 20 and limit 10 becomes
     * select * from (select a from x) t offset 20 limit 10.
     */
    @Override
    public String getLimitString(String originalSelect, long offset, long limit) {
        return new StringBuilder("select * from (").append(originalSelect).append(") t offset ").append(offset)
                .append(" limit ").append(limit).toString();
    }

    /**
     * Returns true, matching the offset and limit syntax written by getLimitString.
     */
    @Override
    public boolean supportsLimitOffset() {
        return true;
    }

    /**
     * The header uses only schema and table name, passing null as the catalog to
     * getFullObjectName, and ends with a line break so the column list starts on its own line.
     */
    @Override
    public String getTableSqlHead(Table destTable) {
        StringBuilder definitionClause = new StringBuilder();
        definitionClause.append("CREATE TABLE ").append(
                this.getFullObjectName(null, destTable.getSchemaName(), destTable.getName()));
        definitionClause.append(StringUtil.LINE_SEPARATOR);
        return definitionClause.toString();
    }

    /**
     * Returns a fixed true for every table.
     */
    @Override
    public boolean needSortWhenPage() {
        return true;
    }
}
