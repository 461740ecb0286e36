/*
 * Counts rows in tables chosen by the receiving side. beforeGatherData sends the configured
 * databases in a request and parses the JSON reply into tabList. doGatherData then runs a count
 * query for each listed table whose dbId belongs to a database-kind target. beforeSendData wraps
 * the results as message type 31, and a failure on one table is logged and skipped.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseTableGather extends BaseDatabaseGather<List<DatabaseTableStat>> {
    /**
     * Only replaced when a reply has a non-empty payload, so a failed or empty reply leaves the
     * previous cycle's list in place.
     */
    private List<DatabaseTable> tabList;

    @Override
    protected Freq getGatherFreq() {
        return Agent.config.gather_db_table_freq.value;
    }

    @Override
    protected void beforeGatherData() throws Exception {
        super.beforeGatherData();
        if (this.dbList != null && this.dbList.size() > 0) {
            ReqMsg reqMsg = new ReqMsg(96, dbList);
            RespMsg respMsg = REQ_RESP(reqMsg);
            String respMsgInfo = respMsg != null ? respMsg.payload : null;
            if (StringUtil.isNotEmpty(respMsgInfo)) {
                tabList = JsonUtil.arrayFromJson(respMsgInfo, DatabaseTable.class);
            }
        }
    }

    @Override
    protected List<DatabaseTableStat> doGatherData() throws Exception {
        if (this.dbList == null || this.dbList.size() == 0) {
            return null;
        }

        if (this.tabList == null || this.tabList.size() == 0) {
            return null;
        }

        // Only targets whose isDb() is true are indexed by dbId; if two share an id, the later one
        // wins. Tables whose dbId is not in the map are skipped without any log entry.
        Map<String, GatherDatabase> dbMap = new HashMap<>();
        for (GatherDatabase db : dbList) {
            if (!db.isDb()) {
                continue;
            }
            dbMap.put(db.getDbId(), db);
        }

        List<DatabaseTableStat> tabStatList = new ArrayList<>();
        DatabaseTableStat tabStat;
        for (DatabaseTable tab : tabList) {
            if (dbMap.containsKey(tab.getDbId())) {
                try {
                    tabStat = getTabStat(tab, dbMap.get(tab.getDbId()));
                    if (tabStat != null) {
                        tabStatList.add(tabStat);
                    }
                } catch (Throwable e) {
                    printGatherDataException(e, dbMap.get(tab.getDbId()));
                }
            }
        }
        // Null rather than an empty list means nothing to send.
        return tabStatList.size() > 0 ? tabStatList : null;
    }

    @Override
    protected void beforeSendData() throws Exception {
        super.beforeSendData();
        reqMsg = new ReqMsg(31, data);
    }

    /**
     * Opens a new connection for each table and closes it in finally. The table's full name is
     * appended into the count query as it is. If the query returns no row, the row count keeps its
     * default.
     */
    private DatabaseTableStat getTabStat(DatabaseTable tab, GatherDatabase db) throws SQLException {
        Connection dbConn = null;
        DatabaseTableStat tabStat = new DatabaseTableStat();
        try {
            dbConn = this.getConnection(db);
            Statement stmt = dbConn.createStatement();
            tabStat.setTabFullName(tab.getFullName());
            tabStat.setTs(System.currentTimeMillis());
            ResultSet rs = null;

            // 表记录数
            rs = executeQuery(stmt, new StringBuilder("select count(1) from ").append(tab.getFullName()).toString());
            if (rs.next()) {
                tabStat.setRowCount(rs.getLong(1));
            }

            tabStat.setResID(db.getDbId());
            tabStat.setTabId(tab.getTabId());
            MiscUtil.close(rs);
            MiscUtil.close(stmt);
        } finally {
            MiscUtil.close(dbConn);
        }
        return tabStat;
    }

}
