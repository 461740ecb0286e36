/*
 * Builds one redo log record per database, skipping resources that are not DB or are of type SP.
 * Each record comes from two queries over a single connection: the one-row V$RLOG summary and
 * every V$RLOGFILE row. doGatherData catches the failure of each database on its own, so one
 * broken database does not stop the rest. beforeSendData wraps the gathered list in a ReqMsg with
 * code 34.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.MiscUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects redo log state and the list of redo log files for each database, skipping non-DB
 * resources and type SP.
 */
public class DatabaseRlogGather extends BaseDatabaseGather<List<DatabaseRlogStat>> {

  @Override
  protected Freq getGatherFreq() {
    return Agent.config.gather_db_rlog_freq.value;
  }

  @Override
  protected List<DatabaseRlogStat> doGatherData() throws Exception {
    if (dbList == null || dbList.size() == 0) {
      return null;
    }

    List<DatabaseRlogStat> dbRlogStatList = new ArrayList<>(16);
    for (GatherDatabase db : dbList) {
      if (!db.isDb() || db.isType("SP")) {
        continue;
      }

      try {
        // A thrown exception drops only this database's entry; when the call returns, its result
        // is added as is.
        dbRlogStatList.add(getDatabaseRlogStat(db));
      } catch (Throwable t) {
        printGatherDataException(t, db);
      }
    }
    // Null rather than an empty list when every database was skipped or failed.
    return dbRlogStatList.size() > 0 ? dbRlogStatList : null;
  }

  /**
   * Opens and closes its own connection, so callers need only the GatherDatabase; any query
   * failure other than the first V$RLOG query propagates to the caller.
   */
  public DatabaseRlogStat getDatabaseRlogStat(GatherDatabase db) throws Exception {
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      conn = getConnection(db);

      StringBuilder sql = new StringBuilder();
      sql.append("SELECT TOP 1 ");
      sql.append("CUR_LSN, ");
      sql.append("FLUSH_LSN, ");
      sql.append("FILE_LSN, ");
      sql.append("CKPT_LSN, ");
      // Page counts are multiplied by the page size so every value is in bytes.
      sql.append("TOTAL_FLUSH_PAGES * PAGE, ");
      sql.append("TOTAL_FLUSH_TIMES, ");
      sql.append("TOTAL_SPACE, ");
      sql.append("FREE_SPACE, ");
      sql.append("FLUSH_PAGES * PAGE, ");
      sql.append("FLUSHING_PAGES * PAGE ");
      sql.append("FROM V$RLOG ");
      sql.append("WHERE ").append(getMppSiteFilter()).append(";");

      int index;
      DatabaseRlogHistory dbRlogHistory = null;
      List<DatabaseRlogFile> dbRlogFileList = new ArrayList<>(4);

      stmt = conn.createStatement();

      // Older servers lack the total flush columns; fall back to zeros
      try {
        rs = executeQuery(stmt, sql.toString());
      } catch (Exception e) {
        MiscUtil.close(rs);
        
        sql = new StringBuilder();
        sql.append("SELECT TOP 1 ");
        sql.append("CUR_LSN, ");
        sql.append("FLUSH_LSN, ");
        sql.append("FILE_LSN, ");
        sql.append("CKPT_LSN, ");
        // The two literal zeros keep the ten-column layout, so the positional reads below work for
        // both queries and the total flush bytes and times become 0.
        sql.append("0, ");
        sql.append("0, ");
        sql.append("TOTAL_SPACE, ");
        sql.append("FREE_SPACE, ");
        sql.append("FLUSH_PAGES * PAGE, ");
        sql.append("FLUSHING_PAGES * PAGE ");
        sql.append("FROM V$RLOG ");
        sql.append("WHERE ").append(getMppSiteFilter()).append(";");
        
        rs = stmt.executeQuery(sql.toString());
      }
      
      index = 0;
      // With no row, the history stays null and only the file list is sent.
      if (rs.next()) {
        // Pre-increment reads columns 1 to 10 in select-list order, e.g. getLong(1) is CUR_LSN and
        // getLong(5) is TOTAL_FLUSH_PAGES * PAGE, so the setters must stay in the same order as
        // the select list.
        index = 0;
        dbRlogHistory = new DatabaseRlogHistory();
        dbRlogHistory.setCurLsn(rs.getLong(++index));
        dbRlogHistory.setFlushLsn(rs.getLong(++index));
        dbRlogHistory.setFileLsn(rs.getLong(++index));
        dbRlogHistory.setCkptLsn(rs.getLong(++index));
        dbRlogHistory.setTotalFlushBytes(rs.getLong(++index));
        dbRlogHistory.setTotalFlushTimes(rs.getLong(++index));
        dbRlogHistory.setTotalSpaceBytes(rs.getLong(++index));
        dbRlogHistory.setFreeSpaceBytes(rs.getLong(++index));
        dbRlogHistory.setFlushBytes(rs.getLong(++index));
        dbRlogHistory.setFlushingBytes(rs.getLong(++index));
      }
      MiscUtil.close(rs);

      // The file query reuses the same statement; the summary result set is closed just above,
      // before this query runs.
      sql = new StringBuilder();
      sql.append("select client_path, path, rlog_size from v$rlogfile");
      sql.append(" where ").append(getMppSiteFilter()).append(";");
      rs = executeQuery(stmt, sql.toString());
      while (rs.next()) {
        // Post-increment from 1 maps client_path to the file name, path to the file path and
        // rlog_size to the size.
        index = 1;
        DatabaseRlogFile dbRlogFile = new DatabaseRlogFile();
        dbRlogFile.setFileName(rs.getString(index++));
        dbRlogFile.setFilePath(rs.getString(index++));
        dbRlogFile.setFileSize(rs.getLong(index++));
        dbRlogFileList.add(dbRlogFile);
      }
      MiscUtil.close(rs);
      // Closing here and again in the finally block is expected to be harmless for MiscUtil.close.
      MiscUtil.close(stmt);

      DatabaseRlogStat dbRlogStat = new DatabaseRlogStat();
      dbRlogStat.setResID(db.getDbId());
      // The timestamp is taken after both queries, not before them.
      dbRlogStat.setTs(System.currentTimeMillis());
      dbRlogStat.setDbRlogHistory(dbRlogHistory);
      dbRlogStat.setDbRlogFileList(dbRlogFileList);
      return dbRlogStat;
    } finally {
      MiscUtil.close(rs);
      MiscUtil.close(stmt);
      MiscUtil.close(conn);
    }
  }

  @Override
  protected void beforeSendData() throws Exception {
    super.beforeSendData();
    reqMsg = new ReqMsg(34, data);
  }
}
