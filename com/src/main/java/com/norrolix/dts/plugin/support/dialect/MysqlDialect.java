/*
 * Produces the MySQL flavour of the SQL that the Dialect base class asks for: the JDBC driver and
 * URL, paged queries, CREATE TABLE text with or without key constraints, index and primary key
 * clauses, truncate statements, and a test for lost connections. getTableDefinition builds its
 * text in a fixed order. It takes the head from getTableSqlHead, then the column lines from
 * getColumnSql, then the key and check clauses. The trailing comma is then trimmed, and the table
 * options are appended last. The engineType and charset fields are the only mutable state. Both
 * table-definition methods read them, and engineType also decides isBatchCommit. Several methods
 * change the constraint objects passed to them before delegating to the superclass.
 */
package com.norrolix.dts.plugin.support.dialect;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.UniqueKey;

import java.io.EOFException;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Generates MySQL DDL and paging SQL. Engine and charset are per-instance settings applied to
 * every CREATE TABLE this dialect emits.
 */
public class MysqlDialect extends Dialect {
    /**
     * Engine names offered to callers through getTableTypes; setEngineType does not check its
     * argument against this list.
     */
    private final String[] tableTypes = {"MyISAM", "InnoDB", "MERGE", "MEMORY", "BDB", "FEDERATED", "ARCHIVE", "CSV", "BLACKHOLE"};
    /**
     * Character set names offered through getCharsets; setCharset accepts any string, not only
     * these.
     */
    private final String[] charsets = {"ascii", "big5", "gbk", "gb2312", "latin1", "latin2", "utf8", "ucs2", "utf8mb4"};

    /**
     * Written after ENGINE in every generated CREATE TABLE, and compared with InnoDB by
     * isBatchCommit.
     */
    private String engineType = "MyISAM";
    /**
     * Written after CHARACTER SET; a null or empty value drops that clause from the generated DDL
     * entirely.
     */
    private String charset = "gbk";


    /**
     * Returns the field's own array, so a caller that writes into it changes the list for this
     * instance.
     */
    public String[] getCharsets() {
        return charsets;
    }

    @Override
    public boolean supportsSchema() {
        // Reporting no schemas matches the foreign key reference below, which is qualified by
        // catalog only and passes null for the schema.
        return false;
    }

    @Override
    public String getQuote() {
        // Backtick quoting is applied to every column, key and index name this class emits, after
        // processQuoteOfName has handled any quote already inside the name.
        return "`";
    }

    @Override
    public String getJdbcDriver() {
        // Driver class name that callers load before opening a connection from getJdbcURL.
        return "com.mysql.jdbc.Driver";
    }

    @Override
    public String getJdbcURL(String host, int port, String database, String server) {
        if (StringUtil.isEmpty(database)) {
            // With no database given, the URL points at the mysql system database so a connection
            // can still be opened. Both URL forms keep TINYINT(1) and BIT(1) as numbers rather
            // than booleans.
            return new StringBuilder("jdbc:mysql://").append(host).append(':').append(port).append("/mysql?tinyInt1isBit=false&transformedBit1sBoolean=false").toString();
        } else {
            return new StringBuilder("jdbc:mysql://").append(host).append(':').append(port).append('/').append(database).append("?tinyInt1isBit=false&transformedBit1sBoolean=false").toString();
        }
    }

    /**
     * Wraps the caller's query as a derived table aliased t, so any select can be paged without
     * parsing or editing its text.
     */
    @Override
    public String getLimitString(String originalSelect, long offset, long limit) {
        // MySQL's LIMIT takes offset first, then count: offset 20, limit 10 yields "limit 20,10",
        // rows 21 to 30.
        return new StringBuilder("select * from (").append(originalSelect).append(") t limit ").append(offset).append(",").append(limit).toString();
    }

    @Override
    public boolean supportsLimitOffset() {
        // True because getLimitString expresses both the start row and the row count in one LIMIT
        // clause.
        return true;
    }

    @Override
    public String getTestQuery() {

        // A statement that needs no table, so it can run on any open connection to check that it
        // works.
        return "select 1";
    }

    @Override
    public int getCommunitionErrorCode() {
        // Returns 0; this class recognizes lost connections by message text in its
        // isConnectionError overrides.
        return 0;
    }

    /**
     * Returns one definition line per column, each ending in a comma, including the last. The
     * caller strips or overwrites that trailing comma.
     */
    @Override
    public String getColumnSql(Table destTable, Column[] destColumns) {
        StringBuilder definitionClause = new StringBuilder();
        String quote = getQuote();

        int typeCode;
        String typeName;
        // Declared outside the loop and reassigned for each column, so one column's default never
        // carries over to the next.
        String defaultValue = null;
        for (Column column : destColumns) {
            // Each column starts on its own line with a two-space indent, giving lines like `id`
            // INT AUTO_INCREMENT NOT NULL,
            definitionClause.append(StringUtil.LINE_SEPARATOR);
            definitionClause.append("  ").append(quote).append(SQLUtil.processQuoteOfName(column.getColumnName(), quote)).append(quote);

            typeCode = column.getColumnType();
            typeName = column.getColumnTypeName();
            // Any type name reaching here must be non-null, because it is upper-cased
            // unconditionally.
            definitionClause.append("  ").append(typeName.toUpperCase()); // 类型均大写

            // Only the type groups below get a length or precision suffix; any other code, such as
            // INTEGER, keeps the bare upper-cased type name.
            switch (typeCode) {
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.BINARY:
                case Types.VARBINARY: {
                    // Character and binary types always get a length, even when the precision is
                    // 0.
                    definitionClause.append('(').append(column.getPrecision()).append(')');
                    break;
                }
                case Types.NUMERIC:
                case Types.DECIMAL: {
                    // The precision and scale are emitted only when both are known. Otherwise the
                    // bare type name is left to the server's default.
                    if (column.getPrecision() > 0 && column.getScale() >= 0) {
                        // Example: precision 10 and scale 2 give DECIMAL(10,2); precision 0 leaves
                        // plain DECIMAL.
                        definitionClause.append('(').append(column.getPrecision()).append(',');
                        definitionClause.append(column.getScale()).append(')');
                    }
                    break;
                }
                case Types.TIMESTAMP:
                case Types.TIME: {
                    int scale = column.getScale();
                    if (scale >= 0) {
                        // Fractional seconds are clamped to 6, the MySQL maximum: a source scale
                        // of 9 becomes (6). A negative scale emits no suffix.
                        if (scale > 6) {
                            scale = 6;
                        }
                        // Example: TIME with scale 3 becomes TIME(3), and scale 0 still emits
                        // TIME(0).
                        definitionClause.append('(').append(scale).append(')');
                    }
                    break;
                }
                default: {
                    break;
                }
            }

            // 如果是标识列，则指定该字段为Mysql的自增长类型
            if (column.isIdentity() && column.getSeed() != Integer.MIN_VALUE && column.getIncrement() != Integer.MIN_VALUE) {
                // Only an identity whose seed and increment both differ from Integer.MIN_VALUE is
                // marked; getTableDefinition repeats this test to choose the start value.
                definitionClause.append(" AUTO_INCREMENT");
            }
            defaultValue = column.getDefaultValue();
            if (!StringUtil.isEmpty(defaultValue)) {
                // A GETDATE call in any letter case is emitted as MySQL's CURRENT_TIMESTAMP, with the
                // column's fractional-second precision, which MySQL requires to match.
                if (defaultValue.toUpperCase().indexOf("GETDATE") != -1) {
                    defaultValue = "CURRENT_TIMESTAMP";
                    if (typeCode == Types.TIMESTAMP && column.getScale() > 0) {
                        // Example: a TIMESTAMP with scale 9 and default getdate() becomes DEFAULT
                        // CURRENT_TIMESTAMP(6); with scale 0 it stays CURRENT_TIMESTAMP.
                        defaultValue += "(" + Math.min(column.getScale(), 6) + ")";
                    }
                    definitionClause.append(" DEFAULT ").append(defaultValue);
                } else if (typeCode == Types.TIMESTAMP && defaultValue.toUpperCase().indexOf("CURRENT_TIMESTAMP") != -1) {

                } else {
                    // A TIMESTAMP whose default already mentions CURRENT_TIMESTAMP reaches the
                    // empty branch above and gets no DEFAULT clause. Any other non-empty default
                    // is copied verbatim, so a string literal must already carry its own quotes.
                    definitionClause.append(" DEFAULT ").append(defaultValue);
                }

                // Only columns with a default get this line break, which puts their NULL or NOT
                // NULL on the following line.
                definitionClause.append(StringUtil.LINE_SEPARATOR);
            }

            // Nullability is always written out, so the server default never decides it.
            if (column.isNullable()) {
                definitionClause.append(" NULL");
            } else {
                definitionClause.append(" NOT NULL");
            }

            // Only comments carrying this column's exact name attach to it. Several matches emit
            // several COMMENT clauses.
            if (destTable.getComments() != null) {
                for (Comment comment : destTable.getComments()) {
                    if (StringUtil.isNotEmpty(comment.getColumnName()) && StringUtil.equals(comment.getColumnName(), column.getColumnName())) {
                        definitionClause.append(" COMMENT '").append(SQLUtil.processSingleQuoteOfName(comment.getContent())).append("'");
                    }
                }
            }


            definitionClause.append(",");
        }
        return definitionClause.toString();
    }

    /**
     * Assembles the full CREATE TABLE with keys, check clause, table comment, engine, charset and
     * auto-increment start. It also records the head and body through
     * setCreateTableSqlHeadAndBody.
     */
    @Override
    public String getTableDefinition(Table destTable) {
        String quote = getQuote();

        // The head ends with a line break, so the opening parenthesis starts the body on its own
        // line.
        String createTableSqlHead = getTableSqlHead(destTable);
        StringBuilder definitionClause = new StringBuilder();
        definitionClause.append('(');

        Column[] destColumns = destTable.getColumns();

        // The column lines still end in commas here; the key clauses append after them and the
        // final comma is fixed further down.
        definitionClause.append(getColumnSql(destTable, destColumns));

        Column identityColumn = null;
        for (Column column : destColumns) {
            // If several columns qualify, the last one supplies the AUTO_INCREMENT start value.
            if (column.isIdentity() && column.getSeed() != Integer.MIN_VALUE && column.getIncrement() != Integer.MIN_VALUE) {
                identityColumn = column;
            }
        }
        // Primary, unique and foreign keys are written inline without constraint names;
        // getAddPrimaryKeyClause is the form that names one.
        PrimaryKey primaryKey = destTable.getPrimaryKey();
        if (primaryKey != null) {
            int[] columnIndicies = primaryKey.getColumnIndicies();
            if (columnIndicies != null && columnIndicies.length > 0) {
                definitionClause.append(StringUtil.LINE_SEPARATOR);
                definitionClause.append("  ");
                definitionClause.append("PRIMARY KEY(");

                for (int columnIndex : columnIndicies) {
                    // Key column indices are 1-based positions into getColumns(): index 1 is
                    // destColumns[0].
                    definitionClause.append(quote).append(SQLUtil.processQuoteOfName(destColumns[columnIndex - 1].getColumnName(), quote)).append(quote).append(',');
                }
                // Drops the comma after the last key column.
                definitionClause.deleteCharAt(definitionClause.length() - 1);
                definitionClause.append("),");
            }
        }


        UniqueKey[] uniqueKeies = destTable.getUniqueKey();
        if (uniqueKeies != null) {
            // Each unique key becomes its own UNIQUE(...) line; a key whose index array is null or
            // empty is skipped.
            for (UniqueKey uk : uniqueKeies) {
                int[] columnIndices = uk.getColumnIndices();
                if (columnIndices != null && columnIndices.length > 0) {
                    definitionClause.append(StringUtil.LINE_SEPARATOR);
                    definitionClause.append("  ");
                    definitionClause.append("UNIQUE(");


                    for (int columnIndex : columnIndices) {
                        definitionClause.append(quote).append(SQLUtil.processQuoteOfName(destColumns[columnIndex - 1].getColumnName(), quote)).append(quote).append(',');
                    }
                    definitionClause.deleteCharAt(definitionClause.length() - 1);
                    definitionClause.append("),");
                }
            }

        }

        ForeignKey[] foreignKeys = destTable.getForeignKeys();
        if (foreignKeys != null) {
            for (ForeignKey foreignKey : foreignKeys) {
                // Local columns come from 1-based indices as with the keys above, while the
                // referenced columns come by name from getPkColumnNames.
                int[] columnIndicies = foreignKey.getFkColumnIndicies();
                String[] pkColumnNames = foreignKey.getPkColumnNames();
                if (columnIndicies != null && columnIndicies.length > 0) {
                    definitionClause.append(StringUtil.LINE_SEPARATOR);
                    definitionClause.append("  ");
                    definitionClause.append("FOREIGN KEY(");

                    for (int columnIndex : columnIndicies) {
                        definitionClause.append(quote).append(SQLUtil.processQuoteOfName(destColumns[columnIndex - 1].getColumnName(), quote)).append(quote).append(',');
                    }
                    definitionClause.deleteCharAt(definitionClause.length() - 1);
                    // MySQL has no schemas, so the referenced table is qualified by catalog only.
                    definitionClause.append(") REFERENCES ").append(getFullObjectName(foreignKey.getPkCatalogName(),
                            null, foreignKey.getPkTableName())).append('(');
                    // Example: referenced columns id and code give REFERENCES catalog-qualified
                    // table(`id`,`code`), with no ON DELETE or ON UPDATE action.
                    for (String columnName : pkColumnNames) {
                        definitionClause.append(quote).append(SQLUtil.processQuoteOfName(columnName, quote)).append(quote).append(',');
                    }
                    definitionClause.deleteCharAt(definitionClause.length() - 1);
                    definitionClause.append("),");
                }
            }
        }
        String checkClause = destTable.getCheckClause();
        if (checkClause != null) {
            // The check clause is appended as given, with no line break or indentation.
            definitionClause.append(checkClause).append(",");
        }

        int length = definitionClause.length();
        // Replaces the last trailing comma with a line break. This relies on at least one column
        // or constraint having been appended.
        definitionClause.replace(length - 1, length, StringUtil.LINE_SEPARATOR);
        // The space after the parenthesis separates it from the table options that follow.
        definitionClause.append(") ");
        if (destTable.getComments() != null) {
            for (Comment comment : destTable.getComments()) {
                // Comments with an empty column name are table-level; getColumnSql attaches only
                // those whose name matches a column, so each comment is used once.
                if (StringUtil.isEmpty(comment.getColumnName())) {
                    definitionClause.append(" COMMENT '").append(SQLUtil.processSingleQuoteOfName(comment.getContent())).append("'");
                }
            }
        }
        // Table options follow a fixed order: table comment, ENGINE, CHARACTER SET, then the
        // AUTO_INCREMENT start.
        definitionClause.append(" ENGINE ").append(getEngineType());
        if (!StringUtil.isEmpty(getCharset())) {
            definitionClause.append(" CHARACTER SET ").append(getCharset());
        }
        if (identityColumn != null) {
            // The table counter starts at the identity seed, e.g. seed 1000 gives "AUTO_INCREMENT
            // = 1000".
            definitionClause.append(" AUTO_INCREMENT = ").append(identityColumn.getSeed());
        }
        // The body runs from the opening parenthesis to the last table option and never includes
        // the CREATE TABLE head.
        String createTableSqlBody = definitionClause.toString();
        definitionClause = new StringBuilder();
        definitionClause.append(createTableSqlHead);
        definitionClause.append(createTableSqlBody);

        // Head and body are stored separately before their concatenation is returned, so later
        // callers can reuse either part.
        setCreateTableSqlHeadAndBody(createTableSqlHead, createTableSqlBody);

        return definitionClause.toString();
    }

    /**
     * Builds the same CREATE TABLE without primary, unique, foreign key or check clauses,
     * repeating the column loop of getColumnSql inline. Here TIME and TIMESTAMP get no
     * fractional-second suffix, and a GETDATE default becomes plain CURRENT_TIMESTAMP.
     */
    @Override
    public String getTableDefinitionWithoutConstraints(Table destTable) {
        String quote = getQuote();

        String createTableSqlHead = getTableSqlHead(destTable);

        StringBuilder definitionClause = new StringBuilder();
        definitionClause.append('(');


        int typeCode;
        String typeName;
        String defaultValue = null;
        Column[] destColumns = destTable.getColumns();
        Column identityColumn = null; // 标识列字段，用于指定其为Mysql的自增长字段
        for (Column column : destColumns) {
            definitionClause.append(StringUtil.LINE_SEPARATOR);
            definitionClause.append("  ").append(quote).append(SQLUtil.processQuoteOfName(column.getColumnName(), quote)).append(quote);

            typeCode = column.getColumnType();
            typeName = column.getColumnTypeName();
            definitionClause.append("  ").append(typeName.toUpperCase()); // 类型均大写

            switch (typeCode) {
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.BINARY:
                case Types.VARBINARY: {
                    definitionClause.append('(').append(column.getPrecision()).append(')');
                    break;
                }
                case Types.NUMERIC:
                case Types.DECIMAL: {
                    if (column.getPrecision() > 0 && column.getScale() >= 0) {
                        definitionClause.append('(').append(column.getPrecision()).append(',');
                        definitionClause.append(column.getScale()).append(')');
                    }
                    break;
                }
                default: {
                    break;
                }
            }

            // 如果是标识列，则指定该字段为Mysql的自增长类型
            if (column.isIdentity() && column.getSeed() != Integer.MIN_VALUE && column.getIncrement() != Integer.MIN_VALUE) {
                definitionClause.append(" AUTO_INCREMENT");
                // Recorded during the column loop; with several qualifying columns, the last one
                // both gets the unique key below and supplies the start value.
                identityColumn = column;
            }
            defaultValue = column.getDefaultValue();
            if (!StringUtil.isEmpty(defaultValue)) {
                if (defaultValue.toUpperCase().indexOf("GETDATE") != -1) {
                    defaultValue = "CURRENT_TIMESTAMP";
                    definitionClause.append(" DEFAULT ").append(defaultValue);
                } else if (typeCode == Types.TIMESTAMP && defaultValue.toUpperCase().indexOf("CURRENT_TIMESTAMP") != -1) {

                } else {
                    definitionClause.append(" DEFAULT ").append(defaultValue);
                }

                definitionClause.append(StringUtil.LINE_SEPARATOR);
            }

            if (column.isNullable()) {
                definitionClause.append(" NULL");
            } else {
                definitionClause.append(" NOT NULL");
            }

            if (destTable.getComments() != null) {
                for (Comment comment : destTable.getComments()) {
                    if (StringUtil.isNotEmpty(comment.getColumnName()) && StringUtil.equals(comment.getColumnName(), column.getColumnName())) {
                        definitionClause.append(" COMMENT '").append(SQLUtil.processSingleQuoteOfName(comment.getContent())).append("'");
                    }
                }
            }


            definitionClause.append(",");
        }

        // No primary key is written here, so a unique key on the identity column is added, because
        // MySQL requires an AUTO_INCREMENT column to be indexed.
        if (identityColumn != null) {
            // The nanoTime suffix makes the generated key name differ between runs, e.g.
            // "id_123456789".
            String uniqueName = new StringBuilder().append(identityColumn.getColumnName()).append('_').append(System.nanoTime()).toString();
            // The key name is written unquoted while the column is quoted, and its trailing comma
            // is later replaced by the closing parenthesis.
            definitionClause.append(" UNIQUE  ").append(uniqueName).append(" (").append(quote).append(SQLUtil.processQuoteOfName(identityColumn.getColumnName(), quote)).append(quote).append("),");
        }

        int length = definitionClause.length();
        // Here the final comma becomes the closing parenthesis directly.
        definitionClause.replace(length - 1, length, ")");
        if (destTable.getComments() != null) {
            for (Comment comment : destTable.getComments()) {
                if (StringUtil.isEmpty(comment.getColumnName())) {
                    definitionClause.append(" COMMENT '").append(SQLUtil.processSingleQuoteOfName(comment.getContent())).append("'");
                }
            }
        }
        definitionClause.append(" ENGINE ").append(getEngineType());
        if (!StringUtil.isEmpty(getCharset())) {
            definitionClause.append(" CHARACTER SET ").append(getCharset());
        }
        // Example: seed 1000 gives AUTO_INCREMENT = 1000 after the engine and charset options.
        if (identityColumn != null) {
            definitionClause.append(" AUTO_INCREMENT = ").append(identityColumn.getSeed());
        }
        String createTableSqlBody = definitionClause.toString();
        definitionClause = new StringBuilder();
        definitionClause.append(createTableSqlHead);
        definitionClause.append(createTableSqlBody);

        setCreateTableSqlHeadAndBody(createTableSqlHead, createTableSqlBody);

        return definitionClause.toString();
    }

    /**
     * Returns null when the table has no primary key or the key lists no columns, so callers must
     * allow for a missing clause.
     */
    @Override
    protected String getAddPrimaryKeyClause(Table table, String primayKeyName) {
        PrimaryKey primaryKey = table.getPrimaryKey();
        if (primaryKey == null) {
            return null;
        }
        int[] columnIndicies = primaryKey.getColumnIndicies();
        if (columnIndicies != null && columnIndicies.length > 0) {
            Column[] destColumns = table.getColumns();
            StringBuilder definitionClause = new StringBuilder();
            // The constraint name is inserted unquoted, while the column names are quoted.
            definitionClause.append("ALTER TABLE ").append(getFullObjectName(table)).append(" ADD CONSTRAINT ").append(primayKeyName);
            definitionClause.append(" PRIMARY KEY(");

            for (int columnIndex : columnIndicies) {
                String columnName = destColumns[columnIndex - 1].getColumnName();
                // Names here go through getQuotedName rather than the inline quote-and-escape used
                // by the CREATE TABLE methods.
                columnName = getQuotedName(columnName);
                definitionClause.append(columnName).append(',');
            }
            definitionClause.deleteCharAt(definitionClause.length() - 1);
            definitionClause.append(")");
            return definitionClause.toString();
        } else {
            return null;
        }
    }

    /**
     * Example: a unique index ix on columns a and b, with b descending, gives create unique index
     * `ix` on the table name(`a`,`b` desc).
     */
    @Override
    public String getIndexDefinition(Index index, Table table) {

        StringBuilder definition = new StringBuilder();
        definition.append("create ");
        if (index.isUnique()) {
            definition.append("unique ");
        }
        definition.append("index ");

        // The index name is always quoted, and the table name includes catalog and schema through
        // getFullObjectName.
        definition.append(getQuote()).append(SQLUtil.processQuoteOfName(index.getIndexName(), getQuote())).append(getQuote()).append(" on ").
                append(getFullObjectName(table.getCatalogName(), table.getSchemaName(), table.getName()));
        definition.append('(');

        Column[] columns = table.getColumns();

        // 如果不是FBI或者FBI表达式为空
        if (!index.isFbi() || !StringUtil.isNotEmpty(index.getExpression())) {
            // isDesc is not reset per column, so a column with no matching index column inherits
            // the previous column's direction.
            boolean isDesc = false;
            // Column indices are 1-based positions into getColumns(), so index 2 selects
            // columns[1].
            for (int columnIndex : index.getColumnIndicies()) {
                Column column = columns[columnIndex - 1];
                for (Column indexColumn : index.getIndexColumns()) {
                    // Index columns are matched by name ignoring case, and the first match sets
                    // the direction.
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
            // Removes the comma after the last column before the closing parenthesis.
            definition.deleteCharAt(definition.length() - 1);
        } else { // FBI转换为表达式来创建
            // Used only when isFbi is true and an expression is present; getFbiExpression then
            // builds the whole list inside the parentheses.
            definition.append(getFbiExpression(index, columns));
        }
        definition.append(')');

        return definition.toString();
    }

    @Override
    public String getSchemaDefinition(String schema) {
        // Returns null, matching supportsSchema returning false.
        return null;
    }

    @Override
    public String getCascadeConstraintsString() {
        // Returns the CASCADE keyword with two leading spaces.
        return "  CASCADE";
    }


    public String[] getTableTypes() {
        // Returns the field's own array, as getCharsets does.
        return tableTypes;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        // The new value takes effect in the next generated CREATE TABLE and changes what
        // isBatchCommit returns.
        this.engineType = engineType;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        // Passing null or an empty string removes the CHARACTER SET clause from later DDL.
        this.charset = charset;
    }

    /**
     * The passed ForeignKey is changed in place, so the cleared flags remain set on it after this
     * call.
     */
    @Override
    protected String getAddForeignKeyClause(Table table, ForeignKey foreignKey, String foreignKeyName) {
        // Clears the validity and index flags before the shared builder runs, so the generic
        // clause is produced without them for MySQL.
        foreignKey.setValid(null);
        foreignKey.setEnableIndex(false);
        return super.getAddForeignKeyClause(table, foreignKey, foreignKeyName);
    }

    @Override
    public String getAddCheckClause(Table table, CheckConstraint checkConstraint, boolean destObjectNameToUpperCase) {
        if (checkConstraint != null) {
            // A null constraint skips the change and is handed to the superclass as is. A non-null
            // one keeps its cleared validity flag after the call.
            checkConstraint.setValid(null);
        }
        return super.getAddCheckClause(table, checkConstraint, destObjectNameToUpperCase);
    }

    @Override
    public String getTableSqlHead(Table destTable) {

        StringBuilder definitionClause = new StringBuilder();
        // getFullObjectName(destTable) supplies the qualified table name, followed by a line break
        // that separates it from the column body.
        definitionClause.append("CREATE TABLE ").append(getFullObjectName(destTable));
        definitionClause.append(StringUtil.LINE_SEPARATOR);
        return definitionClause.toString();
    }


    @Override
    public boolean isConnectionError(Throwable e) {
        // Only an EOFException whose message contains this text, in exactly this case, counts
        // here; every other throwable is classified by the superclass.
        if (e instanceof EOFException && e.getMessage() != null && e.getMessage().contains("connection was unexpectedly lost")) {
            return true;
        }
        return super.isConnectionError(e);
    }

    @Override
    protected boolean isConnectionError(SQLException e) {
        // Null messages are guarded, so only the superclass decides for an exception without text.
        String msg = e.getMessage();
        // An interrupted query is treated like a lost connection, so callers handle both the same
        // way.
        if (super.isConnectionError(e) || (msg != null && msg.contains("Query execution was interrupted"))) {
            return true;
        }
        return false;
    }


    @Override
    public String getTruncateSql(Table table) {
        PrimaryKey primaryKey = table.getPrimaryKey();
        boolean flag = false;
        // Truncation is wrapped in foreign key checks only when other tables reference this
        // primary key. Checks are switched off and back on in the same multi-statement string.
        if (primaryKey != null && primaryKey.getForeignKeyRefedTables() != null && primaryKey.getForeignKeyRefedTables().size() > 0) {
            flag = true;
        }
        // The name is built with a null catalog, the table's schema name and its table name.
        String sql = new StringBuilder().append("truncate table ").append(getFullObjectName(null, table.getSchemaName(), table.getName())).toString();
        if (flag) {
            // Example: a referenced table gives set foreign_key_checks = 0;truncate table name;set
            // foreign_key_checks = 1; sent as one string of three statements.
            sql = new StringBuilder().append("set foreign_key_checks = 0;").append(sql).append(";set foreign_key_checks = 1;").toString();
        }
        return sql;
    }

    //是否分批提交
    @Override
    public boolean isBatchCommit() {
        // Batches are committed in parts only on InnoDB, the transactional engine. The default
        // MyISAM returns false.
        return "InnoDB".equalsIgnoreCase(getEngineType());
    }
}
