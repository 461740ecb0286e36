/*
 * Registers or removes a RAFT group and its member instances in the database reached through
 * spUrl, using stored procedure calls. isReg picks the direction: doService runs reg or unreg, and
 * rollbackService runs the other one, so a registration is undone by removal and a removal by
 * registration. reg looks up DPC_BP_RAFT and DPC_INSTANCE by name first and creates only what is
 * absent. unreg drops only the instances that exist, then drops the group. Each step opens its own
 * connection from spUrl and closes the statement and connection in finally.
 */
package com.norrolix.agent.plugin.deploy.task.redeploy.dpc;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.task.redeploy.BaseRedeployTask;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class RedeployDpcRegRaftTask extends BaseRedeployTask {
    protected DeployRaft raft;
    protected String spUrl;
    protected boolean isReg;

    public RedeployDpcRegRaftTask(DeployRaft raft, String spUrl, boolean isReg) {
        // No mainframe is passed to the base task; all work here goes to the database at spUrl.
        super((DeployMainframe)null);
        this.raft = raft;
        this.spUrl = spUrl;
        this.isReg = isReg;
    }

    public String getTaskName() {
        return this.isReg ? "注册RAFT组及组内实例" : "注销RAFT组及组内实例";
    }

    protected boolean doService() throws Throwable {
        if (this.isReg) {
            this.reg();
        } else {
            this.unreg();
        }

        return true;
    }

    protected boolean rollbackService() throws Throwable {
        if (this.isReg) {
            this.unreg();
        } else {
            this.reg();
        }

        return true;
    }

    protected void reg() throws Throwable {
        this.step("注册RAFT组及组内实例", () -> {
            String raftName = this.raft.getName();
            Connection conn = null;
            Statement stmt = null;

            try {
                conn = this.getConnection(this.spUrl);
                stmt = conn.createStatement();
                // The existence checks make reg repeatable: rerunning it, or running it as
                // rollback of a partial unreg, creates only the missing group and instances.
                if (!this.raftRegistered(stmt, raftName)) {
                    this.executeWithParams(conn, "SP_CREATE_DPC_RAFT(?, ?);", this.raft.getEpType().toString(), raftName);
                }

                for (DeployDpcEp ep : this.raft.getEpList()) {
                    if (!this.epRegistered(stmt, ep.getInstName())) {
                        String sql = "SP_CREATE_DPC_INSTANCE(?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                        // Mode and the numeric argument follow the group size. With two or more
                        // members each gets STANDBY, and the number is 2 for an SP instance and 0
                        // otherwise. A lone non-SP member gets NORMAL and 1, and a lone SP member
                        // gets NORMAL and 2. The last argument is the type name plus " instance".
                        this.executeWithParams(conn, sql, raftName, ep.getInstName(), ep.getEpType().toString(), ep.getApPortNum(), ep.getInstPort(), ep.getDeployMainframe().getInnerIp(), ep.getDeployMainframe().getOuterIp(), this.raft.getEpList().size() > 1 ? "STANDBY" : "NORMAL", ep.getEpType() == DeployEp.EpType.SP ? 2 : (this.raft.getEpList().size() > 1 ? 0 : 1), ep.getEpType().toString() + " instance");
                    }
                }
            } finally {
                MiscUtil.close(stmt);
                MiscUtil.close(conn);
            }

        });
    }

    protected void unreg() throws Throwable {
        this.step("注销RAFT组及组内实例", () -> {
            Connection conn = null;
            Statement stmt = null;

            try {
                conn = this.getConnection(this.spUrl);
                stmt = conn.createStatement();
                for (DeployEp ep : this.raft.getEpList()) {
                    if (this.epRegistered(stmt, ep.getInstName())) {
                        this.executeWithParams(conn, "SP_DROP_DPC_INSTANCE(?);", ep.getInstName());
                    }
                }

                // The group is dropped only after its instances, the reverse of the order reg
                // uses.
                this.executeWithParams(conn, "SP_DROP_DPC_BP_RAFT(?);", this.raft.getName());
            } finally {
                MiscUtil.close(stmt);
                MiscUtil.close(conn);
            }

        });
    }

    /**
     * Binds params in order to placeholders 1..n with setObject, so the argument count must match
     * the question marks in sql. The prepared statement is closed even when execution fails.
     */
    private void executeWithParams(Connection conn, String sql, Object... params) throws SQLException {
        PreparedStatement pstmt = null;

        try {
            pstmt = conn.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                pstmt.setObject(i + 1, params[i]);
            }
            pstmt.execute();
        } finally {
            MiscUtil.close(pstmt);
        }
    }

    /**
     * Uses stmt only for its connection and runs a parameterized lookup, returning true when any
     * DPC_BP_RAFT row has this name. epRegistered below does the same against DPC_INSTANCE.
     */
    protected boolean raftRegistered(Statement stmt, String raft) throws SQLException {
        ResultSet rs = null;
        PreparedStatement pstmt = null;

        boolean registered;
        try {
            pstmt = stmt.getConnection().prepareStatement("SELECT TOP 1 1 FROM DPC_BP_RAFT WHERE NAME=?;");
            pstmt.setString(1, raft);
            rs = pstmt.executeQuery();
            registered = rs.next();
        } finally {
            MiscUtil.close(rs);
            MiscUtil.close(pstmt);
        }

        return registered;
    }

    protected boolean epRegistered(Statement stmt, String epName) throws SQLException {
        ResultSet rs = null;
        PreparedStatement pstmt = null;

        boolean registered;
        try {
            pstmt = stmt.getConnection().prepareStatement("SELECT TOP 1 1 FROM DPC_INSTANCE WHERE NAME=?;");
            pstmt.setString(1, epName);
            rs = pstmt.executeQuery();
            registered = rs.next();
        } finally {
            MiscUtil.close(rs);
            MiscUtil.close(pstmt);
        }

        return registered;
    }
}
