/*
 * Changes one database parameter at runtime through the database at spUrl. It calls
 * SP_SET_PARA_VALUE with the first argument fixed at 1 and the stored name and value bound as
 * strings. Rollback returns success without touching the parameter. getValueInDb reads the current
 * value with SF_GET_PARA_VALUE, using the same fixed first argument.
 */
package com.norrolix.agent.plugin.deploy.task.redeploy.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.task.redeploy.BaseRedeployTask;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class RedeployDpcSetParaValueTask extends BaseRedeployTask {
    public static final String BAK_USE_AP = "BAK_USE_AP";
    protected String spUrl;
    protected String paraName;
    protected String paraValue;

    public RedeployDpcSetParaValueTask(String spUrl, String paraName, String paraValue) {
        // No mainframe is given; the task only needs the connection made from spUrl.
        super((DeployMainframe)null);
        this.spUrl = spUrl;
        this.paraName = paraName;
        this.paraValue = paraValue;
    }

    public String getTaskName() {
        return new StringBuilder("动态修改ini: ").append(this.paraName).append("=").append(this.paraValue).toString();
    }

    protected boolean doService() throws Throwable {
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = this.getConnection(this.spUrl);
            stmt = conn.prepareStatement("SP_SET_PARA_VALUE(1, ?, ?)");
            stmt.setString(1, this.paraName);
            stmt.setString(2, this.paraValue);
            // Any SQL error propagates out of doService after the finally block closes the
            // statement and connection.
            stmt.execute();
        } finally {
            MiscUtil.close(stmt);
            MiscUtil.close(conn);
        }

        return true;
    }

    protected boolean rollbackService() throws Throwable {
        return true;
    }

    /**
     * Borrows the connection of stmt and returns the first column of the first row, or null when
     * the query yields no row.
     */
    private String getValueInDb(Statement stmt) throws SQLException {
        ResultSet rs = null;
        PreparedStatement pstmt = null;

        String result;
        try {
            pstmt = stmt.getConnection().prepareStatement("SELECT SF_GET_PARA_VALUE(1, ?)");
            pstmt.setString(1, this.paraName);
            rs = pstmt.executeQuery();
            String valueInDb = null;
            if (rs.next()) {
                valueInDb = rs.getString(1);
            }

            result = valueInDb;
        } finally {
            MiscUtil.close(rs);
            MiscUtil.close(pstmt);
        }

        return result;
    }
}
