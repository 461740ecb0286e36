/*
 * Reads the cache system views SYS.V$CACHEITEM, V$CACHESQL, V$CACHERS, V$CACHEPLN and V$SCP_CACHE
 * and returns their rows as lists of SQLRow. Each query method builds its SQL text in a
 * StringBuilder and passes it, with an anonymous ResultSetProcessor that turns rows into SQLRow
 * objects, to the inherited select. The result-set and plan lookups turn a column of
 * whitespace-separated table IDs into comma-joined table names, running one extra SYSOBJECTS query
 * per ID through getTableName. The item count runs the unpaged item query again and returns the
 * list size. The class has no fields, so calls share no state.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.ICacheDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class CacheDao extends BaseDao implements ICacheDao {

    /**
     * 查询列表
     *
     * @param filterCondList - 过滤条件
     * @param obj            - 排序列表
     * @param pageSize       - 分页大小
     * @param pageNum        - 页码
     * @return
     */
    @Override
    public List<SQLRow> getCacheItem(List<FilterCond> filterCondList,
                                     OrderByObject obj, final long pageSize, long pageNum) {
        // Builds a SELECT over SYS.V$CACHEITEM with optional paging, the filter text from Util and
        // either the caller's ordering or a default of SF_GET_EP_SEQNO(rowid) then Address. The
        // processor keeps only the first 8 selected columns of each row, in select order, so the
        // leading SF_GET_EP_SEQNO(rowid) value is index 0. Any change to the entries returned by
        // Util.getColumnInfos(6) changes which values fill the row.
        final int columnCount = 8;
        // 使用 ResultSetProcessor 处理查询结果集
        ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
            @Override
            public List<SQLRow> process(ResultSet rs) throws SQLException {
                List<SQLRow> columnValues = new ArrayList<SQLRow>();

                while (rs.next()) {
                    SQLRow row = new SQLRow(columnCount);
                    for (int i = 0; i < columnCount; i++) {
                        // String.valueOf turns a SQL NULL into the text "null", so every cell
                        // holds a non-null String and callers see "null" rather than a missing
                        // value.
                        String value = String.valueOf(rs.getObject(i + 1));
                        row.setValue(i, value);
                    }
                    columnValues.add(row);
                }

                return columnValues;
            }
        };
        // 使用 StringBuilder 构建 SQL 语句
        StringBuilder sql = new StringBuilder(128);

        // 分页
        if (pageSize > 0 && pageNum > 0) {
            // Paging applies only when both values are positive. For pageSize 20 and pageNum 3
            // this emits "select top 40, 20": the 40 rows of pages 1 and 2, then a 20-row page. A
            // zero or negative argument selects every matching row, and getCachesCount depends on
            // that. The product uses long arithmetic.
            sql.append("select top ").append(pageSize * (pageNum - 1))
                    .append(", ").append(pageSize);
        } else {
            sql.append("select ");
        }

        sql.append(getMppHint() + " SF_GET_EP_SEQNO(rowid)");

        // Entries named ROWID are skipped, compared without regard to case. Every other entry is
        // prefixed with a comma because the first select item is already written.
        for (ColumnInfo column : Util.getColumnInfos(6)) {
            if ("ROWID".equalsIgnoreCase(column.getColName())) {
                continue;
            }

            sql.append(",");
            sql.append(column.getColName());
        }
        sql.append(" FROM SYS.V$CACHEITEM ");
        // The always-true 2>1 gives the Util.getFilterSql text an existing WHERE clause to follow,
        // so the statement is complete whether or not that text adds conditions.
        sql.append(" WHERE 2>1");
        String surfixSql = Util.getFilterSql(filterCondList, 6, null, null, null);
        sql.append(surfixSql);
        if (obj != null) {
            sql.append(Util.getOrderSql(obj, 6, null, null));
        } else {
            sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid),Address");
        }

        // When Constant.DEBUG is set, the full statement is printed to standard output before it
        // runs.
        if (Constant.DEBUG) {
            System.out.println("[sql]:".concat(sql.toString()));
        }

        return super.select(sql.toString(), rsProcessor);
    }

    /**
     * 查询列表
     *
     * @param cacheItem - cache_item
     * @return
     */
    @Override
    public List<SQLRow> getCacheSQL(long cacheItem, Long siteId) {
        // Lists the V$CACHESQL rows of one cache item and reads 4 columns per row as strings. With
        // a null siteId both the hint and the site condition are left out, so rows for every
        // SF_GET_EP_SEQNO value come back. cacheItem and siteId are written into the SQL text as
        // decimal numbers, not bound as parameters.
        final int columnCount = 4;
        // 使用 ResultSetProcessor 处理查询结果集
        ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
            @Override
            public List<SQLRow> process(ResultSet rs) throws SQLException {
                List<SQLRow> columnValues = new ArrayList<SQLRow>();

                while (rs.next()) {
                    SQLRow row = new SQLRow(columnCount);
                    for (int i = 0; i < columnCount; i++) {
                        String value = String.valueOf(rs.getObject(i + 1));
                        row.setValue(i, value);
                    }
                    columnValues.add(row);
                }

                return columnValues;
            }
        };
        // 使用 StringBuilder 构建 SQL 语句
        StringBuilder sql = new StringBuilder(128);
        sql.append("SELECT ");
        if (siteId != null) {
            sql.append(getMppHint());
        }
        List<ColumnInfo> columns = Util.getColumnInfos(28);
        // A comma follows every emitted column except the one at the list's last index.
        for (int i = 0; i < columns.size(); i++) {
            ColumnInfo column = columns.get(i);
            if ("ROWID".equalsIgnoreCase(column.getColName())) {
                continue;
            }
            sql.append(column.getColName());

            if (i != columns.size() - 1) {
                sql.append(",");
            }
        }

        sql.append(" FROM SYS.V$CACHESQL WHERE Cache_item = ");
        sql.append(cacheItem);
        if (siteId != null) {
            sql.append(" AND SF_GET_EP_SEQNO(rowid)=" + siteId);
        }
        if (Constant.DEBUG) {
            System.out.println("[sql]:".concat(sql.toString()));
        }
        return super.select(sql.toString(), rsProcessor);
    }

    /**
     * 查询列表
     *
     * @param cacheItem - cache_item
     * @return
     */
    @Override
    public List<SQLRow> getCacheRs(long cacheItem, Long siteId) {
        // Works like getCacheSQL against SYS.V$CACHERS, except that the last of the 4 columns
        // holds table IDs and is rewritten into table names.
        final int columnCount = 4;
        // 使用 ResultSetProcessor 处理查询结果集
        ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
            @Override
            public List<SQLRow> process(ResultSet rs) throws SQLException {
                List<SQLRow> columnValues = new ArrayList<SQLRow>();

                while (rs.next()) {
                    SQLRow row = new SQLRow(columnCount);
                    for (int i = 0; i < columnCount; i++) {
                        String value = String.valueOf(rs.getObject(i + 1));
                        // Only the last column, index 3, is rewritten. A non-null, non-blank value
                        // is split on runs of whitespace, each token is parsed as a long and
                        // looked up through getTableName with the same siteId, and the names are
                        // joined with commas. For "12  34" the cell becomes the name for 12, a
                        // comma, then the name for 34. NULL keeps the text "null", and a blank
                        // string is stored unchanged.
                        if (i == (columnCount - 1)) {
                            if (rs.getObject(i + 1) != null && !StringUtil.isEmpty(value.trim())) {
                                String[] tableIds = value.trim().split("\\s+");
                                String tableName = "";
                                for (String tableID : tableIds) {
                                    // Each ID costs one more query while the outer result set is
                                    // still being read. An ID with no matching SYSOBJECTS row adds
                                    // an empty name, so "12 99" with no match for 99 gives the
                                    // name for 12 followed by a lone comma. A token that is not a
                                    // number makes Long.parseLong throw NumberFormatException out
                                    // of process.
                                    tableName += getTableName(Long.parseLong(tableID), siteId) + ",";
                                }
                                // Drops the comma after the last name. Splitting a trimmed,
                                // non-blank string always yields at least one token, so a comma is
                                // always there to remove.
                                tableName = tableName.substring(0, tableName.length() - 1);
                                row.setValue(i, tableName);
                            } else {
                                row.setValue(i, value);
                            }
                        } else {
                            row.setValue(i, value);
                        }
                    }
                    columnValues.add(row);
                }

                return columnValues;
            }
        };
        // 使用 StringBuilder 构建 SQL 语句
        StringBuilder sql = new StringBuilder(128);
        sql.append("SELECT ");
        if (siteId != null) {
            sql.append(getMppHint());
        }
        List<ColumnInfo> columns = Util.getColumnInfos(27);
        for (int i = 0; i < columns.size(); i++) {
            ColumnInfo column = columns.get(i);
            if ("ROWID".equalsIgnoreCase(column.getColName())) {
                continue;
            }
            sql.append(column.getColName());

            if (i != columns.size() - 1) {
                sql.append(",");
            }
        }

        sql.append(" FROM SYS.V$CACHERS WHERE Cache_item = ");
        sql.append(cacheItem);
        if (siteId != null) {
            sql.append(" AND SF_GET_EP_SEQNO(rowid)=" + siteId);
        }
        if (Constant.DEBUG) {
            System.out.println("[sql]:".concat(sql.toString()));
        }
        return super.select(sql.toString(), rsProcessor);
    }

    /**
     * 查询列表
     *
     * @param cacheItem - cache_item
     * @return
     */
    @Override
    public List<SQLRow> getCachePln(long cacheItem, Long siteId) {
        // Lists the V$CACHEPLN rows of one cache item with 19 string columns per row. The column
        // at index 9, the tenth one selected, goes through the same ID split, name lookup and
        // trailing-comma removal as in getCacheRs.
        final int columnCount = 19;
        // 使用 ResultSetProcessor 处理查询结果集
        ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
            @Override
            public List<SQLRow> process(ResultSet rs) throws SQLException {
                List<SQLRow> columnValues = new ArrayList<SQLRow>();

                while (rs.next()) {
                    SQLRow row = new SQLRow(columnCount);
                    for (int i = 0; i < columnCount; i++) {
                        String value = String.valueOf(rs.getObject(i + 1));
                        if (i == 9) {
                            if (rs.getObject(i + 1) != null && !StringUtil.isEmpty(value.trim())) {
                                String[] tableIds = value.trim().split("\\s+");
                                String tableName = "";
                                for (String tableID : tableIds) {
                                    tableName += getTableName(Long.parseLong(tableID.trim()), siteId) + ",";
                                }
                                tableName = tableName.substring(0, tableName.length() - 1);
                                row.setValue(i, tableName);
                            } else {
                                row.setValue(i, value);
                            }
                        } else {
                            row.setValue(i, value);
                        }
                    }
                    columnValues.add(row);
                }

                return columnValues;
            }
        };
        // 使用 StringBuilder 构建 SQL 语句
        StringBuilder sql = new StringBuilder(128);
        sql.append("SELECT ");
        if (siteId != null) {
            sql.append(getMppHint());
        }
        List<ColumnInfo> columns = Util.getColumnInfos(26);
        for (int i = 0; i < columns.size(); i++) {
            ColumnInfo column = columns.get(i);
            if ("ROWID".equalsIgnoreCase(column.getColName())) {
                continue;
            }
            sql.append(column.getColName());

            if (i != columns.size() - 1) {
                sql.append(",");
            }
        }

        sql.append(" FROM SYS.V$CACHEPLN WHERE Cache_item = ");
        sql.append(cacheItem);
        if (siteId != null) {
            sql.append(" AND SF_GET_EP_SEQNO(rowid)=" + siteId);
        }
        if (Constant.DEBUG) {
            System.out.println("[sql]:".concat(sql.toString()));
        }
        return super.select(sql.toString(), rsProcessor);
    }

    /**
     * Returns the NAME of the first SYSOBJECTS row whose ID equals tableID and whose SUBTYPE$
     * contains TAB, or an empty string if no row matches. With a siteId the hint is added and the
     * row must also have that SF_GET_EP_SEQNO(rowid) value; without one the ID alone decides.
     * Unlike the other statements in this class, this one ends with a semicolon.
     */
    private String getTableName(long tableID, Long siteId) {
        ResultSetProcessor<String> rsp = new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {

                if (rs.next()) {
                    return rs.getString(1);
                }

                return "";
            }

        };
        // 使用 StringBuilder 构建 SQL 语句
        StringBuilder sql = new StringBuilder(128);
        sql.append("select ");
        if (siteId != null) {
            sql.append(getMppHint());
        }
        sql.append(" NAME ");
        sql.append(" from SYSOBJECTS where SUBTYPE$ like '%TAB%' and ID = ");

        sql.append(tableID);

        if (siteId != null) {
            sql.append(" AND SF_GET_EP_SEQNO(rowid)=" + siteId);
        }
        sql.append(";");
        return super.select(sql.toString(), rsp);
    }

    /**
     * 获取缓存项条数
     *
     * @param rowFilterCondList
     * @return
     */
    @Override
    public long getCachesCount(List<FilterCond> rowFilterCondList) {
        // Passes 0, 0 to skip paging and null to keep the default ORDER BY, then builds the whole
        // filtered list only to return its size.
        return getCacheItem(rowFilterCondList, null, 0, 0).size();
    }

    /**
     * 获取缓存信息
     *
     * @param filterCondList - filterCondList
     * @param siteId         -  siteId
     * @return
     */
    @Override
    public List<SQLRow> getScpCache(List<FilterCond> filterCondList, Long siteId) {
        // Selects SF_GET_EP_SEQNO(rowid) plus 10 named columns, which are exactly the 11 values
        // copied per row. Cells keep the object returned by getObject and are not turned into
        // strings, so SQL NULL stays null here.
        final int columnCount = 11;
        // 使用 ResultSetProcessor 处理查询结果集
        ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
            @Override
            public List<SQLRow> process(ResultSet rs) throws SQLException {
                List<SQLRow> columnValues = new ArrayList<SQLRow>();

                while (rs.next()) {
                    SQLRow row = new SQLRow(columnCount);
                    for (int i = 0; i < columnCount; i++) {
                        row.setValue(i, rs.getObject(i + 1));
                    }
                    columnValues.add(row);
                }

                return columnValues;
            }
        };
        // 使用 StringBuilder 构建 SQL 语句
        StringBuilder sql = new StringBuilder(128);
        sql.append("select ");
        sql.append(getMppHint() + " SF_GET_EP_SEQNO(rowid),");
        sql.append("SCP_ADDR,PLN_CNT,RS_CNT,SQL_CNT,PKGINFO_CNT,LRU_SIZE,DISABLE_SIZE,DISCARD,DISCARD_MEM,N_ADD_FAIL");
        sql.append(" FROM SYS.V$SCP_CACHE ");
        List<Object> params = new ArrayList<Object>();
        if (siteId != null) {
            // A non-null siteId is bound to the ? placeholder through params. A null siteId leaves
            // params empty, and every row comes back ordered by SF_GET_EP_SEQNO(rowid).
            sql.append(" WHERE SF_GET_EP_SEQNO(rowid)=?");
            params.add(siteId);
        }
        sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid)");

        if (Constant.DEBUG) {
            System.out.println("[sql]:".concat(sql.toString()));
        }
        return super.select(sql.toString(), params, rsProcessor);
    }
}
