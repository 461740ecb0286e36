/*
 * Runs a user-supplied list of SQL statements against the inspected database over a new JDBC
 * connection. It stores the results in the report's customized-task map under this task's name.
 * Each result-set statement becomes one table of string rows, with a header row of column names
 * first. The statement, result set and connection are closed in the finally block whether the run
 * succeeds or fails.
 */
package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CustomizedTask extends BaseGroupTask {
    private List<String> taskSqlList;

    public CustomizedTask(TaskMetaData metaData, String taskName, List<String> taskSqlList) {
        super(metaData, taskName);
        this.taskSqlList = taskSqlList;
    }

    @Override
    public int getTaskType() {
        return 98;
    }

    @Override
    protected void doRun() throws Throwable {
        InspectReport.InspectReportContent content = getMetaData().getContent();
        // Stored under the inherited task name, replacing any earlier result for that name. If any
        // statement fails, the exception propagates and nothing is stored.
        content.getCustomizedTaskMap().put(taskName, getCustomizedTaskResult());
    }

    private List<List<String[]>> getCustomizedTaskResult() throws ClassNotFoundException, SQLException {
        InspectDatabase db = getMetaData().getDb();
        List<List<String[]>> ret = new ArrayList<>(taskSqlList.size());
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            // Loads the DM JDBC driver class; this throws ClassNotFoundException if the driver is
            // not on the classpath.
            Class.forName("dm.jdbc.driver.DmDriver");
            conn = DriverManager.getConnection(db.getUrlForConn(), db.getUserName(), db.getPassword());
            stmt = conn.createStatement();
            for (String taskSql : taskSqlList) {
                List<String[]> sqlResult = new LinkedList<>();
                // execute returns false for an update count or an empty result, so that statement
                // adds no table, and later tables sit one index lower than their SQL in
                // taskSqlList.
                if (!stmt.execute(taskSql)) {
                    continue;
                }
                rs = stmt.getResultSet();
                int columnCount = rs.getMetaData().getColumnCount();
                String[] columnNames = new String[columnCount];
                for(int i=0; i<columnCount; i++){
                    columnNames[i] = rs.getMetaData().getColumnName(i + 1);
                }
                // Header row first: a two-column query returning two rows gives a table of three
                // arrays, the column names and then each row. SQL NULL values become null entries.
                sqlResult.add(columnNames);
                while(rs.next()){
                    String[] row = new String[columnCount];
                    for(int i=0; i<columnCount; i++){
                        row[i] = rs.getString(i + 1);
                    }
                    sqlResult.add(row);
                }
                ret.add(sqlResult);
                // Closing here frees each result set before the next execute; the finally block
                // closes it again, which JDBC treats as a no-op.
                rs.close();
            }
            return ret;
        } finally {
            MiscUtil.close(rs);
            MiscUtil.close(stmt);
            MiscUtil.close(conn);
        }
    }
}
