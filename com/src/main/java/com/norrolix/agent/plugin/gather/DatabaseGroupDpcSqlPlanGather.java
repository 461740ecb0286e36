/*
 * Collects, for each DPC cluster group, SQL text that the database's plan view lists more than
 * once under one sql_id, and sends the combined list as message type 54. doGatherData walks the
 * groups, skips any not of type DPC, and asks getGroupSqlExplain for each one. That method tries
 * the group's SP members in order and stops at the first whose query succeeds. No window or
 * timestamp is stored between runs, so each run reports what the view holds at that moment.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSqlPlan;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库集群 - 监控 - 数据节点 - SQL</br>
 * 重复 SQL 分析。
 */
public class DatabaseGroupDpcSqlPlanGather extends BaseDatabaseGather<List<DatabaseGroupDpcSqlPlan>> {

    @Override
    public Freq getGatherFreq() {
        return Agent.config.gather_db_group_dpc_sql_plan_freq.value;
    }

    @Override
    protected List<DatabaseGroupDpcSqlPlan> doGatherData() throws Exception {
        // With no groups configured the method returns null rather than an empty list.
        if (null == groupList || groupList.size() == 0) {
            return null;
        }
        List<DatabaseGroupDpcSqlPlan> sqlExplainList = new ArrayList<>();
        for (GatherDatabase[] group : groupList) {
            if (isType(group, "DPC")) {
                // getGroupSqlExplain returns an empty list, never null, when no SP member answers,
                // so addAll needs no check.
                sqlExplainList.addAll(getGroupSqlExplain(group));
            }
        }
        return sqlExplainList;
    }

    @Override
    protected void beforeSendData() throws Exception {
        super.beforeSendData();
        reqMsg = new ReqMsg(54, data);
    }

    private List<DatabaseGroupDpcSqlPlan> getGroupSqlExplain(GatherDatabase[] group) {
        List<DatabaseGroupDpcSqlPlan> sqlPlanList = new ArrayList<>();
        for (GatherDatabase db: group) {
            if (db.isType("SP")) {
                try {
                    // If the query throws, this assignment never happens, so nothing from a failed
                    // node reaches the result.
                    sqlPlanList = getDatabaseSqlExplainList(db);
                    break;
                }catch (Exception e){
                    // The error is logged and the loop moves on to the next SP member; if none
                    // succeed, the initial empty list is returned.
                    printGatherDataException(e, db);
                }
            }
        }
        return sqlPlanList;
    }

    /**
     * Returns SQL text that appears more than once in v$sql_plan for the same sql_id, with its
     * count, leaving out the agent's own statements.
     */
    private List<DatabaseGroupDpcSqlPlan> getDatabaseSqlExplainList(GatherDatabase db) throws SQLException {
        List<DatabaseGroupDpcSqlPlan> sqlPlanList = new ArrayList<>();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select sql_id, sqlstr, count(*) from v$sql_plan");
        sqlBuilder.append(" where sql_id > 0");
        sqlBuilder.append(" AND sqlstr NOT LIKE ?");
        // Only pairs of sql_id and text seen at least twice are kept, e.g. three plan rows with
        // the same sql_id and text give one result with count 3.
        sqlBuilder.append(" group by sql_id, sqlstr having count(*) > 1;");
        Connection conn = null;
        // One timestamp taken before the query is used for every row in this batch.
        long ts = System.currentTimeMillis();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection(db);
            pstmt = prepareStatement(conn, sqlBuilder.toString());
            pstmt.setString(1, getSqlPrefix() + "%");
            rs = pstmt.executeQuery();
            while (rs.next()) {
                int columnIndex = 0;
                DatabaseGroupDpcSqlPlan sqlPlan = new DatabaseGroupDpcSqlPlan();
                sqlPlan.setTs(ts);
                sqlPlan.setResID(db.getGid());
                // Columns are read by position, so these reads must follow the select order:
                // sql_id, sqlstr, count.
                sqlPlan.sqlId = rs.getInt(++columnIndex);
                sqlPlan.sqlText = rs.getString(++columnIndex);
                sqlPlan.count = rs.getLong(++columnIndex);
                sqlPlanList.add(sqlPlan);
            }
        } finally {
            // Resources are closed even if the query throws.
            MiscUtil.close(rs);
            MiscUtil.close(pstmt);
            MiscUtil.close(conn);
        }
        return sqlPlanList;
    }

}
