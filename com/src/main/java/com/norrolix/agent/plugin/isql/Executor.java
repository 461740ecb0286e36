/*
 * Runs SQL typed into an ISQL console against the plugin's current connection and prints results
 * through the plugin's prompt. execute chooses a path from the first one or two tokens. desc lists
 * column metadata, explain (but not "explain for") asks a DmdbConnection for a plan, and a leading
 * backtick runs each statement of a file back through execute. Any other input runs as a plain
 * statement, which is retried as a prepared statement with prompted values if the database says it
 * needs parameters. Result sets print in batches, with sizes and paging taken from Agent.config.
 */
package com.norrolix.agent.plugin.isql;

import com.norrolix.agent.Agent;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.util.DBType;
import com.norrolix.common.util.JdbcUtil;
import com.norrolix.common.util.LVal;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;

import dm.jdbc.driver.DmdbConnection;
import dm.jdbc.driver.DmdbStatement;
import dm.jdbc.util.MiscUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Executor implements Closeable {

    /**
     * Shared plugin that holds the connection (isql.db), the console reader and the prompt output;
     * every method works through it.
     */
    private ISQLPlugin isql;

    public Executor(ISQLPlugin isql) {
        this.isql = isql;
    }

    @Override
    public void close() {

    }

    public void execute(String sql, boolean reconnect) {
        // Only the first two tokens are needed to pick a command.
        List<LVal> lvalList = StringUtil.lexN(sql, 2, new LVal.Type[]{LVal.Type.LITERAL});
        String first = lvalList.size() > 0 ? lvalList.get(0).value : null;
        String second = lvalList.size() > 1 ? lvalList.get(1).value : null;
        try {
            if (StringUtil.equalsIgnoreCase(first, "desc")) {
                doDesc(sql);
            } else if (StringUtil.equalsIgnoreCase(first, "explain") && !StringUtil.equalsIgnoreCase(second, "for")) {
                doExplain(sql);
            } else if (StringUtil.equalsIgnoreCase(first, "`")) {
                doExecuteFile(sql);
            } else {
                doExecute(sql);
            }
        } catch (SQLException ex) {
            // The retry passes reconnect=false, so a second connection failure is prompted instead
            // of looping. If connect() returns false, nothing further happens.
            if (reconnect && isql.isConnectException(ex)) {
                if (isql.db.connect()) {
                    isql.prompt("< CONNECTION RESET >", null);
                    execute(sql, false);
                }
            } else {
                isql.prompt(ex);
            }
        } catch (Exception ex) {
            isql.prompt(ex);
        }
    }

    private void doExecute(String sql) throws SQLException {
        // Auto-commit is set from config before every plain execution, so a changed setting
        // applies to the next statement.
        isql.db.connection.setAutoCommit(Agent.config.isql_auto_commit.value);
        // For Oracle, one trailing semicolon is removed, e.g. "select 1 from dual;" becomes
        // "select 1 from dual".
        if (isql.db.type == DBType.Oracle && sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }
        Statement stmt = isql.db.connection.createStatement();
        try {
            doExecute(stmt, sql);
            return;
        } catch (SQLException e) {
            // Only the needs-parameters error falls through. The finally block still closes stmt
            // before the prepared retry starts.
            if (!isql.isNeedParametersException(e)) {
                throw e;
            }
        } finally {
            MiscUtil.close(stmt);
        }
        // the statement needs bind parameters: ask for each one and run it as a prepared statement
        PreparedStatement pstmt = isql.db.connection.prepareStatement(sql);
        try {
            ParameterMetaData pmd = pstmt.getParameterMetaData();
            int pcount = pmd.getParameterCount();
            String[] params = new String[pcount];
            for (int i = 0; i < pcount; i++) {
                // Prompts are numbered from 1 to match JDBC parameter indexes, and each answer is
                // later bound with setString.
                params[i] = isql.reader.readLine("Parameter " + (i + 1) + ": ");
            }
            doExecute(pstmt, sql, params);
        } finally {
            MiscUtil.close(pstmt);
        }
    }

    private void doExecute(Statement stmt, String sql, String... params) throws SQLException {
        // The timing covers only the execute call, not fetching or display. A prepared statement
        // ignores sql because its text was bound when it was prepared.
        long start = System.currentTimeMillis();
        if (stmt instanceof PreparedStatement) {
            for (int i = 0; i < params.length; i++) {
                ((PreparedStatement) stmt).setString(i + 1, params[i]);
            }
            ((PreparedStatement) stmt).execute();
        } else {
            stmt.execute(sql);
        }
        long end = System.currentTimeMillis();
        int effectRows = stmt.getUpdateCount();
        // getUpdateCount gives -1 when the first result is a result set, so it is shown as 0.
        if (effectRows < 0) {
            effectRows = 0;
        }
        int rsId = 0, fetchRows = 0;
        // rsId numbers result sets from 1 for the titles. The loop stops at a null result set, or
        // when getMoreResults reports that the next result is not a result set.
        while (true) {
            ResultSet rs = stmt.getResultSet();
            if (rs == null) {
                break;
            }
            try {
                rsId++;
                fetchRows += display(rs, rsId, null);
            } finally {
                MiscUtil.close(rs);
            }
            if (!stmt.getMoreResults()) {
                break;
            }
        }
        // With 12 ms, no updates and 3 rows fetched, this gives "escapes: 12ms, effect rows: 0,
        // fetch rows: 3". A DmdbStatement also gets its execute id appended.
        String summary = "escapes: " + (end - start) + "ms, effect rows: " + effectRows + ", fetch rows: " + fetchRows;
        if (stmt instanceof DmdbStatement) {
            summary += ", execute id: " + ((DmdbStatement) stmt).getExecuteId() + ".";
        } else {
            summary += ".";
        }
        isql.prompt(summary, null);
    }

    private void doExecuteFile(String sql) throws IOException {
        // The backtick is dropped and the rest is trimmed to form the path, e.g. "` init.sql"
        // gives "init.sql".
        File file = new File(StringUtil.trimToEmpty(sql.substring(1)));
        if (!file.exists()) {
            isql.prompt("< FILE NOT EXISTS >", null);
            return;
        }
        SQLLexer lexer = null;
        String encoding = Agent.config.isql_file_encoding.value;
        // An empty encoding setting falls back to FileReader, which uses the platform default
        // charset.
        if (StringUtil.isEmpty(encoding)) {
            lexer = new SQLLexer(new FileReader(file));
        } else {
            lexer = new SQLLexer(new InputStreamReader(new FileInputStream(file), encoding));
        }
        lexer.setIncrement(true);
        lexer.setSqlLexerListener(new SQLLexer.SQLLexerListener() {
            @Override
            public void sqlStatementFound(String sql, SQLLexer.SqlPosition sqlPosition) {
                // Each statement found goes through execute with reconnect on. Because execute
                // prompts its own errors, a failing statement does not stop the parse, and desc,
                // explain or backtick lines inside the file work too.
                execute(sql, true);
            }

            @Override
            public void parseEnd() {

            }
        });
        lexer.parse();
    }

    private void doExplain(String sql) {
        if (!(isql.db.connection instanceof DmdbConnection)) {
            isql.prompt("< NOT SUPPORT >", null);
            return;
        }
        // substring(7) drops the seven characters of "explain". The rest is passed by reflection
        // to the connection's getExplainInfo method.
        String plan = (String) ReflectUtil.executeMethod((DmdbConnection) isql.db.connection, "getExplainInfo",
                new Class[]{String.class}, new String[]{sql.substring(7)});
        isql.prompt(plan, null);
    }

    private void doDesc(String sql) throws SQLException {
        String[] names = splitObjectName(sql);
        // Any empty part, as in "desc a..b", is rejected before metadata is queried.
        if (names == null || names.length == 0 || StringUtil.hasEmpty(names)) {
            isql.prompt("< INVALID OBJECT NAME >", null);
            return;
        }
        ResultSet rs = null;
        try {
            StringBuilder catalog = new StringBuilder();
            StringBuilder schema = new StringBuilder();
            StringBuilder table = new StringBuilder();
            StringBuilder column = new StringBuilder();
            fillObjectName(isql.db.type, names, catalog, schema, table, column);
            DatabaseMetaData metaData = isql.db.connection.getMetaData();
            // Empty builders become null through objectName. Under JDBC, a null catalog or schema
            // means that part does not narrow the search.
            rs = metaData.getColumns(objectName(catalog), objectName(schema), objectName(table), objectName(column));
            String[] columns = null;
            // DM and Oracle show no catalog column, MySQL shows no schema column, and all other
            // types show both.
            if (isql.db.type == DBType.DM || isql.db.type == DBType.Oracle) {
                columns = new String[]{"TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "TYPE_NAME", "COLUMN_SIZE", "CHAR_OCTET_LENGTH", "DECIMAL_DIGITS", "IS_NULLABLE", "IS_AUTOINCREMENT"};
            } else if (isql.db.type == DBType.MySQL) {
                columns = new String[]{"TABLE_CAT", "TABLE_NAME", "COLUMN_NAME", "TYPE_NAME", "COLUMN_SIZE", "CHAR_OCTET_LENGTH", "DECIMAL_DIGITS", "IS_NULLABLE", "IS_AUTOINCREMENT"};
            } else {
                columns = new String[]{"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "TYPE_NAME", "COLUMN_SIZE", "CHAR_OCTET_LENGTH", "DECIMAL_DIGITS", "IS_NULLABLE", "IS_AUTOINCREMENT"};
            }
            display(rs, 1, columns);
        } finally {
            MiscUtil.close(rs);
        }
    }

    /**
     * Returns the number of rows fetched. Rows print in batches of isql_rs_batch_show_size: with
     * 100 and 250 rows, the titles are RS1[1-100], RS1[101-200] and then RS1[201-250]. With paging
     * on, null input after a batch returns the rows read so far. An exact multiple, such as 200,
     * leaves rowList empty, which prints "< NO MORE >".
     */
    public int display(ResultSet rs, int rsId, String[] columns) throws SQLException {
        int maxWidth = Agent.config.isql_col_max_width.value;
        boolean autoWrap = Agent.config.isql_col_auto_wrap.value;
        boolean escape = Agent.config.isql_col_escape.value;
        if (columns == null || columns.length == 0) {
            columns = JdbcUtil.getResultSetColumns(rs);
        }
        int rows = 0, startRow = 1, endRow = 0;
        List<Map> rowList = new ArrayList<>();
        while (rs.next()) {
            rows++;
            endRow++;
            rowList.add(JdbcUtil.getResultSetRow(rs, columns));
            if (rows % Agent.config.isql_rs_batch_show_size.value.intValue() == 0) {
                String gtitle = getResultSetTitle(rsId, startRow, rows);
                // startRow moves to the first row of the next batch so its title range carries on
                // from here.
                startRow = rows + 1;
                isql.prompt(Formatter.format(rowList, columns, columns, maxWidth, autoWrap, escape, gtitle), null);
                rowList.clear();
                if (Agent.config.isql_rs_batch_show.value) {
                    String input = isql.reader.readLine("\"Ctrl + C\" to interrupt, \"Enter\" for more result?", Character.valueOf((char) 0));
                    if (input == null) {
                        return rows;
                    }
                }
            }
        }
        if (rows == 0) {
            isql.prompt("< EMPTY >", null);
            return rows;
        }
        if (rowList.size() == 0) {
            if (Agent.config.isql_rs_batch_show.value) {
                isql.prompt("< NO MORE >", null);
            }
        } else {
            String gtitle = getResultSetTitle(rsId, startRow, endRow);
            isql.prompt(Formatter.format(rowList, columns, columns, maxWidth, autoWrap, escape, gtitle), null);
        }
        return rows;
    }

    private String getResultSetTitle(int id, int startRow, int endRow) {
        // For example, id 1 with rows 1 to 100 gives " < RS1[1-100] > ".
        return String.format(" < RS%s[%s-%s] > ", id, startRow, endRow);
    }

    /**
     * Drops the leading four-character "desc" and keeps only the first line, then strips trailing
     * semicolons and splits on dots. Quoted parts lose their quotes, have doubled quotes collapsed
     * and keep their case, while bare parts are upper-cased, e.g. desc app."Emp" gives ["APP",
     * "Emp"].
     */
    public static final String[] splitObjectName(String sql) {
        String fullName = sql;
        int idx = fullName.indexOf('\n');
        if (idx > 0) {
            fullName = StringUtil.trimToEmpty(fullName.substring(4, idx));
        } else {
            fullName = StringUtil.trimToEmpty(fullName.substring(4));
        }
        while (fullName.endsWith(";")) {
            fullName = StringUtil.trimToEmpty(fullName.substring(0, fullName.length() - 1));
        }
        String[] names = StringUtil.trimToEmpty(fullName.split("\\."));
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            if (name.startsWith("\"") && name.endsWith("\"")) {
                name = name.substring(1, name.length() - 1);
                name = name.replaceAll("\"\"", "\"");
            } else if (name.startsWith("`") && name.endsWith("`")) {
                name = name.substring(1, name.length() - 1);
                name = name.replaceAll("``", "`");
            } else if (name.startsWith("[") && name.endsWith("]")) {
                // Bracketed names lose their brackets but have no escape collapsed.
                name = name.substring(1, name.length() - 1);
            }
            // A name that came through unchanged was not quoted, so it is upper-cased.
            if (StringUtil.equals(name, names[i])) {
                names[i] = name.toUpperCase();
            } else {
                names[i] = name;
            }
        }
        return names;
    }

    /**
     * Assigns name parts by count. Two parts are catalog.table on MySQL and schema.table
     * elsewhere. Three parts are schema.table.column on DM or Oracle, catalog.table.column on
     * MySQL and catalog.schema.table otherwise. Four or more are catalog.schema.table.column, and
     * any extra parts are ignored.
     */
    public static final void fillObjectName(DBType dbType, String[] names, StringBuilder catalog, StringBuilder schema, StringBuilder table, StringBuilder column) {
        switch (names.length) {
            case 0:
                break;
            case 1:
                table.append(names[0]);
                break;
            case 2:
                if (dbType == DBType.MySQL) {
                    catalog.append(names[0]);
                    table.append(names[1]);
                } else {
                    schema.append(names[0]);
                    table.append(names[1]);
                }
                break;
            case 3:
                if (dbType == DBType.DM || dbType == DBType.Oracle) {
                    schema.append(names[0]);
                    table.append(names[1]);
                    column.append(names[2]);
                } else if (dbType == DBType.MySQL) {
                    catalog.append(names[0]);
                    table.append(names[1]);
                    column.append(names[2]);
                } else {
                    catalog.append(names[0]);
                    schema.append(names[1]);
                    table.append(names[2]);
                }
                break;
            default:
                catalog.append(names[0]);
                schema.append(names[1]);
                table.append(names[2]);
                column.append(names[3]);
                break;
        }
    }

    /**
     * Converts a null or empty builder to null so that getColumns receives no value for that part.
     */
    public static final String objectName(StringBuilder name) {
        String objectName = name == null ? null : name.toString();
        return StringUtil.isEmpty(objectName) ? null : objectName;
    }
}
