/*
 * Reads live session data from the database's system views and turns each result row into an
 * SQLRow for the monitor. Each query method builds its SQL text, adds the MPP hint from BaseDao,
 * and passes the SQL and an anonymous ResultSetProcessor to super.select, which hands the
 * processor the result set. getSessions chooses its column list from the server version and
 * applies part of the filtering and paging in Java. getSessionsCount reuses getSessions, so both
 * apply the same filters. getSessionStat turns one statistics row into name/value pairs.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.ISessionDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class SessionDao extends BaseDao implements ISessionDao {

    @Override
    public List<SQLRow> getSessions(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum) {
        this.setDatabaseInfo();
        String version = ((Database) SessionContext.currentSession().get("DATABASE")).getServerVersion();
        long dbsvnNum = StringUtil.parseDBSvnNumber(version);
        // Picks the column set from the server version: the default is 1, 1001 when the parsed
        // number is at least 75656, and 1002 when versionSupport accepts the version, which
        // overrides 1001.
        int columnType = 1;
        if (dbsvnNum >= 75656L) {
            columnType = 1001;
        }
        if (StringUtil.versionSupport(version, 8, 122565L)) {
            columnType = 1002;
        }
        final List<ColumnInfo> columnInfos = Util.getColumnInfos(columnType);
        final int columnSize = columnInfos.size();
        // When a column-25 condition exists, rows are dropped in Java after the fetch. A SQL TOP
        // page would then shrink, so paging moves to Util.getPage after filtering instead.
        final boolean memPaging = Util.hasFilterOn(filterCondList, 25) && pageSize > 0 && pageNum > 0;
        ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
            @Override
            public List<SQLRow> process(ResultSet rs) throws SQLException {
                List<SQLRow> columnValues = new ArrayList<>();
                ColumnInfo column = null;
                // i counts only the columns that are in the select list. col walks every
                // ColumnInfo, so each row keeps a fixed width with null in unsupported slots while
                // reading stays aligned with the SQL.
                int i = -1;
                while (rs.next()) {
                    SQLRow row = new SQLRow(columnSize);
                    i = -1;
                    for(int col =0; col<columnSize; col++) {
                        column = columnInfos.get(col);
                        if (!column.isVersionSupport()) {
                            row.setValue(col, null);
                        } else {
                            i++;
                            if (column.getColName().equals("PROTOCOL_TYPE")) {
                                // Only the value 1 is mapped. Any other protocol value leaves this
                                // cell unset.
                                if (rs.getInt(i+1) == 1) {
                                    row.setValue(col, "TCP");
                                } 
                            } else if (column.getColName().equals("CONN_TYPE")) {
                                // The value is trimmed before the compare. Anything other than
                                // HOMOGENEOUS becomes an empty string.
                                if (rs.getString(i+1).trim().equals("HOMOGENEOUS")) {
                                    row.setValue(col, Messages.getMessage("session.type.homogeneous"));
                                } else {
                                    row.setValue(col, "");
                                }
                            } else if (column.getColName().equals("CONNECTED")) {
                                if (rs.getInt(i+1) == 1) {
                                    row.setValue(col, Messages.getMessage("session.type.connected"));
                                } else {
                                    row.setValue(col, Messages.getMessage("session.type.unconnected"));
                                }
                            } else if (column.getColName().equals("PORT_TYPE")) {
                                // A value of 2 maps to the TCP text and 13 maps to the UDP text.
                                // Every other value, including 0, is shown as closed.
                                if (rs.getInt(i+1) == 2) {
                                    row.setValue(col, Messages.getMessage("session.type.port_type_tcp"));
                                } else if (rs.getInt(i+1) == 13) {
                                    row.setValue(col, Messages.getMessage("session.type.port_type_udp"));
                                } else {
                                    row.setValue(col, Messages.getMessage("session.type.port_type_closed"));
                                }
                            } else {
                                Object value = rs.getObject(i+1);
                                row.setValue(col, value);
                            }
                        } 
                    }
                    // Each column-25 condition is checked against the text of the cell at index
                    // 25. Opt 8 rejects an equal value, opt 1 rejects an unequal one, opt 5
                    // rejects a value that contains the text, and opt 4 rejects one that does not.
                    // For example, opt 1 with "X" keeps a row whose cell is "X" and drops one
                    // whose cell is "Y". Conditions on other columns are left to the SQL.
                    if (filterCondList != null && filterCondList.size() > 0) {
                        // conditions on column 25 are checked against the fetched rows
                        boolean add = true;
                        for (FilterCond filterCond : filterCondList) {
                            int colNo = filterCond.getColNo();
                            if (colNo == 25) {
                                if (filterCond.getOpt() == 8 && row.getValue(colNo).toString().equals(filterCond.getValue())) {
                                    add = false;
                                    break;
                                } else if (filterCond.getOpt() == 1 && !row.getValue(colNo).toString().equals(filterCond.getValue())) {
                                    add = false;
                                    break;
                                } else if (filterCond.getOpt() == 5 && row.getValue(colNo).toString().contains(filterCond.getValue())) {
                                    add = false;
                                    break;
                                } else if (filterCond.getOpt() == 4 && !row.getValue(colNo).toString().contains(filterCond.getValue())) {
                                    add = false;
                                    break;
                                }
                            }
                        }
                        if (add) {
                            columnValues.add(row);
                        }
                    } else {
                        columnValues.add(row);
                    }
                } 
                // A page is cut from the filtered list only when memPaging is set. Otherwise the
                // list is already the SQL-limited page or the full result.
                return memPaging ? Util.getPage(columnValues, pageSize, pageNum) : columnValues;
            }
         };
         StringBuilder sql = new StringBuilder(128);
         // "top offset, count" skips the earlier pages in SQL. For example, pageSize 20 and
         // pageNum 3 give "top 40, 20". A zero or negative page size or number fetches all rows.
         if (pageSize>  0  &&  pageNum>0 && !memPaging) {
             sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
         } else {
             sql.append("select ");
         }
         sql.append(getMppHint());
         // The site sequence number always fills result position 1. Skipping the ROWID column
         // below keeps positions aligned only if the ROWID entry is the first supported column, so
         // its slot reads this value.
         sql.append(" SF_GET_EP_SEQNO(A.rowid)");
         for (int i = 0; i < columnSize; i++) {
             ColumnInfo column = columnInfos.get(i);
             if (!"ROWID".equalsIgnoreCase(column.getColName()) && column.isVersionSupport()) {
                 sql.append(",");
                 // These two columns come from V$CONNECT, aliased as B. All other columns come
                 // from V$SESSIONS, aliased as A.
                 if ("PROTOCOL_TYPE".equals(column.getColName()) || "IP_ADDR".equals(column.getColName())) {
                     sql.append(new StringBuilder("B.").append(column.getColName()).toString());
                 } else {
                     sql.append(new StringBuilder("A.").append(column.getColName()).toString());
                 }
             } 
         }
         sql.append(" FROM SYS.V$SESSIONS A ,SYS.V$CONNECT B where A.Sess_id= B.SADDR ");
         // The filter SQL gets the aliases of both joined views, plus the column arrays {25} and
         // {27}. Column 25 is matched in process as well.
         String surfixSql = Util.getFilterSql(filterCondList, 1, new String[]{"A","B"},new int[] {25}, new int[] {27});
         sql.append(surfixSql);
         if(obj != null) {
             sql.append(Util.getOrderSql(obj, 1, new String[]{"A","B"}, new int[] {27}));
         } else {
             // Without a caller order, rows are sorted by site and then by session id, which gives
             // paging a stable order.
             sql.append(" ORDER BY SF_GET_EP_SEQNO(A.rowid),A.Sess_id");
         }
         if (Constant.DEBUG) {
             System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
          }
        return super.select(sql.toString(), rsProcessor);
    }
    
    @Override
    public List<SQLRow> getSession_history(List<FilterCond> filterCondList, OrderByObject obj) {
        ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
            @Override
            public List<SQLRow> process(ResultSet rs) throws SQLException {
                List<SQLRow> columnValues = new ArrayList<>();
                while (rs.next()) {
                    // The width of 16 matches the select list: the site sequence number followed
                    // by 15 quoted columns. Index 15 is CONN_TYPE, which is shown as text.
                    SQLRow row = new SQLRow(16);
                    for (int i = 0; i < 16; i++) {
                        if (i==15) {
                            // Same CONN_TYPE mapping as in getSessions: HOMOGENEOUS becomes the
                            // localized label and anything else becomes an empty string.
                            if (rs.getString(i+1).trim().equals("HOMOGENEOUS")) {
                                row.setValue(i, Messages.getMessage("session.type.homogeneous"));
                            } else {
                                row.setValue(i, "");
                            }
                        } else {
                            Object value = rs.getObject(i+1);
                            row.setValue(i, value);
                        }
                    }
                    columnValues.add(row);
                } 
                return columnValues;
            }
         };
         StringBuilder sql = new StringBuilder(128);
         sql.append("SELECT ");
         sql.append(getMppHint());
         sql.append(" SF_GET_EP_SEQNO(rowid),");
         // The column list is fixed, and no filter or ORDER BY clause is added.
         sql.append("\"SESS_ID\",\"CURR_SCH\",\"USER_NAME\",\"CREATE_TIME\",\"CLNT_TYPE\",\"TIME_ZONE\",\"RDONLY\",\"DDL_AUTOCMT\",\"RS_FOR_QRY\",\"CHK_NET\",\"CLNT_HOST\",\"APPNAME\",\"CLNT_IP\",\"OSNAME\",\"CONN_TYPE\" FROM SYS.V$SESSION_HISTORY");
         if (Constant.DEBUG) {
             System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
         }
         return super.select(sql.toString(), rsProcessor);
    }
    
    @Override
    public List<SQLRow> getStmts(final long sessionID, Long siteId) {
        ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
            @Override
            public List<SQLRow> process(ResultSet rs) throws SQLException {
                List<SQLRow> columnValues = new ArrayList<>();
                while (rs.next()) {
                    SQLRow row = new SQLRow(17);
                    for (int i = 0; i < 17; i++) {
                            // String.valueOf turns a SQL NULL into the text "null", so every cell
                            // holds a String.
                            String value = String.valueOf(rs.getObject(i+1));
                            row.setValue(i, value);
                    }
                    columnValues.add(row);
                } 
                return columnValues;
            }
         };
         StringBuilder sql = new StringBuilder(128);
         sql.append("select ");
         // The MPP hint and the site condition are added only when a site is given. With a null
         // siteId, statements for the session id are read without a site restriction.
         if (siteId != null) {
             sql.append(getMppHint());
         }
         sql.append(" STMT_ID,SQL_TEXT,TYPE$,EXEC_DIRECT,PLN,DML_RCNT,REQ_RCNT,BATCH_FLAG,N_PARA_ROWS,NTH_PARA_ROW,CUR_PARA_OFF,PARA_BUF,CURSOR_FORWARD_ONLY,CURSOR_NAME,CURSOR_KEEP_NAME,CURSOR_REF_ID,CURSOR_REF_SEQNO");
         sql.append(" from SYS.V$STMTS WHERE SESS_ID = ");
         // sessionID is a long and is appended directly into the SQL text.
         sql.append(sessionID);
         if (siteId != null) {
             sql.append(" and SF_GET_EP_SEQNO(rowid)=").append(siteId);
         }
         sql.append(";");
         if (Constant.DEBUG) {
             System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
         }
         return super.select(sql.toString(), rsProcessor);
    }
    
    @Override
    public List<SQLRow> getSessionStat(final long sessionID, Long siteId) {
        // Column set 53 drives both the select list and the labels, so its order decides which
        // label goes with which value.
        final List<ColumnInfo> columnInfos = Util.getColumnInfos(53);
        final int columnSize = columnInfos.size();
        ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
            @Override
            public List<SQLRow> process(ResultSet rs) throws SQLException {
                List<SQLRow> columnValues = new ArrayList<>();
                // Each fetched row is turned into columnSize two-cell rows of display name and
                // value. For example, 3 columns and one matching row give 3 rows. If several sites
                // match, the pairs of each site follow one another.
                while (rs.next()) {
                    for (int i = 0; i < columnSize; i++) {
                        ColumnInfo column = columnInfos.get(i);
                        SQLRow row = new SQLRow(2);
                        row.setValue(0, column.getDisplayName());
                        String value = String.valueOf(rs.getObject(i+1));
                        row.setValue(1, value);
                        columnValues.add(row);
                    }
 
                } 
                return columnValues;
            }
         };
         StringBuilder sql = new StringBuilder(128);
         sql.append("select ");
         if (siteId != null) {
             sql.append(getMppHint());
         }
         sql.append(" ");
         // A comma goes after every column except the last, so an empty column set would leave
         // "select  from".
         for (int i = 0; i < columnSize; i++) {
             ColumnInfo column = columnInfos.get(i);
             sql.append(column.getColName());
             if (i != columnSize-1) {
                 sql.append(",");
             } 
         }
         sql.append(" from SYS.V$SESSION_STAT WHERE SESSID = ");
         sql.append(sessionID);
         if (siteId != null) {
             sql.append(" and SF_GET_EP_SEQNO(rowid)=").append(siteId);
         }
         sql.append(";");
         if (Constant.DEBUG) {
             System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
         }
        return super.select(sql.toString(), rsProcessor);
    }
	@Override
	public long getSessionsCount(List<FilterCond> rowFilterCondList) {
		// A page size and number of 0 turn off both the TOP clause and memPaging, so every row
		// that passes the filters is fetched and counted. The count is therefore taken in memory.
		return getSessions(rowFilterCondList,null,0,0).size();
	}
}
