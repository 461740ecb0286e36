/*
 * Creates one tablespace per raft name, stored on that raft, and can drop them again. doService
 * reads the names already taken from DPC_TABLESPACE and DPC_HTS, picks a free name per raft,
 * creates it and records it in createdTsNameSet. rollbackService drops the recorded names, or, in
 * a separate rollback run, names rebuilt from the database. Both methods open their own connection
 * through getConnection, from either the endpoint or a JDBC URL.
 */
package com.norrolix.agent.plugin.deploy.task.dpc;

import com.norrolix.agent.plugin.deploy.DeployPlugin;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

/**
 * 创建raft混合表空间
 */
public class DeployDpcCreateTsTask extends BaseDeployTask {
    private Set<String> raftSet;
    private String jdbcUrl;
    private String loginSslUrl;
    /**
     * Names created by this instance, added only after CREATE succeeds, so a failed create is
     * never dropped by an in-process rollback.
     */
    private Set<String> createdTsNameSet = new HashSet<String>();

    public DeployDpcCreateTsTask(DeployEp ep, Set<String> raftSet, String sslLoginUrl) {
        super(ep);
        this.raftSet = raftSet;
        this.loginSslUrl = sslLoginUrl;
    }

    /**
     * This constructor does not set deployEp, which makes getConnection use jdbcUrl instead.
     */
    public DeployDpcCreateTsTask(String jdbcUrl, Set<String> raftSet) {
        this.raftSet = raftSet;
        this.jdbcUrl = jdbcUrl;
    }


    @Override
    public String getTaskName() {
        return "为RAFT组创建混合表空间";
    }

    @Override
    protected boolean doService() throws Throwable {
        Connection conn = null;
        try {
            conn = getConnection();
            Set<String> existTsNameSet = getExistTablespaceNameSet(conn);
            for (String raftName : raftSet) {
                // Example: with TS_R1 and TS_R1_0 taken, the loop tries TS_R1_0 and settles on
                // TS_R1_1. The taken set is read once and not updated after each create.
                String tsName = new StringBuilder("TS_").append(raftName).toString();
                // 名称已存在时追加序号，直到得到未使用的表空间名
                for (int i = 0; existTsNameSet.contains(tsName) && i < Integer.MAX_VALUE; i++) {
                    tsName = new StringBuilder("TS_").append(raftName).append('_').append(i).toString();
                }
                // For raft R1 this builds CREATE TABLESPACE TS_R1 DATAFILE 'TS_R1.dbf' SIZE 128
                // WITH HUGE PATH 'HTS_R1' STORAGE (ON R1); the names are inserted without quoting.
                String sql = new StringBuilder("CREATE TABLESPACE ").append(tsName)
                        .append(" DATAFILE '").append(tsName).append(".dbf' SIZE 128 WITH HUGE PATH 'H")
                        .append(tsName).append("' STORAGE (ON ").append(raftName).append(");").toString();
                execSql(conn, sql);
                createdTsNameSet.add(tsName);
            }
        } finally {
            MiscUtil.close(conn);
        }

        return true;
    }

    @Override
    protected boolean rollbackService() throws Throwable {
        Connection conn = null;
        try {
            conn = getConnection();
            String sql;
            Set<String> tsNameSet = createdTsNameSet;
            if (DeployPlugin.rollback) {
                // A rollback run (-r) is a new process that created none of them; the one created
                // for a raft is the last taken name of TS_<raft>, TS_<raft>_0, TS_<raft>_1, ...
                tsNameSet = new HashSet<String>();
                Set<String> existTsNameSet = getExistTablespaceNameSet(conn);
                for (String raftName : raftSet) {
                    String tsName = new StringBuilder("TS_").append(raftName).toString();
                    // The scan stops at the first missing suffix: with TS_R1, TS_R1_0 and TS_R1_1
                    // present it picks TS_R1_1, and with no suffixed name it keeps TS_R1 whether
                    // or not that exists, which DROP ... IF EXISTS tolerates.
                    for (int i = 0; existTsNameSet.contains(new StringBuilder("TS_").append(raftName).append('_').append(i).toString()); i++) {
                        tsName = new StringBuilder("TS_").append(raftName).append('_').append(i).toString();
                    }
                    tsNameSet.add(tsName);
                }
            }
            for (String tsName : tsNameSet) {
                // Drops only the tablespaces this task created, including suffixed names.
                sql = new StringBuilder("DROP TABLESPACE IF EXISTS ").append(tsName).append(";").toString();
                execSql(conn, sql);
            }
        } catch (Throwable e) {
            MiscUtil.close(conn);
            return true;
        }
        MiscUtil.close(conn);
        return true;
    }

    private Connection getConnection() {
        Connection conn = null;
        try {
            if (deployEp != null)
                conn = connectEp(deployEp.getConnectHost(), String.valueOf(deployEp.getInstPort()), deployEp.getLoginUserName(), deployEp.getLoginPassword(), true, false, loginSslUrl, false);
            else conn = connectEpInner(null, null, jdbcUrl, true, false);
        } catch (Exception e) {

        }
        if (conn == null) {
            // Exceptions from connecting are swallowed above, so every failure surfaces here as
            // one RuntimeException naming the instance, or the JDBC URL when there is no endpoint.
            throw new RuntimeException(new StringBuilder(String.valueOf(deployEp != null ? deployEp.getInstName() : jdbcUrl))
                    .append("连接失败!").toString());
        }
        return conn;
    }

    private Set<String> getExistTablespaceNameSet(Connection conn) {
        Set<String> set = new HashSet<String>();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery("SELECT NAME FROM DPC_TABLESPACE UNION SELECT NAME FROM DPC_HTS;");
            while (rs.next()) {
                set.add(rs.getString(1));
            }
        } catch (Exception e) {
        } finally {
            MiscUtil.close(rs);
            MiscUtil.close(stmt);
        }
        return set;
    }
}
