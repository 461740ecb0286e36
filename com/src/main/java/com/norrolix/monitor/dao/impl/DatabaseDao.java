/*
 * Reads the SYS.V$DATABASE and SYS.V$INSTANCE views as lists of SQLRow. Each query takes its
 * column list from Util.getColumnInfos, narrows it with Util.getFilterSql, and orders it by the
 * caller's OrderByObject or by default on SF_GET_EP_SEQNO(rowid) then NAME. Instance rows are
 * copied as strings. Database rows become display values: status and mode codes turn into
 * localized messages, a zero limit turns into a message, and the product of two numeric columns is
 * divided by 1024 twice.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IDatabaseDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {

    /**
     * 查询列表
     *
     * @param filterCondList - 过滤条件
     * @param obj            - 排序列表
     * @return
     */
    @Override
    public List<SQLRow> getDatabase(List<FilterCond> filterCondList, OrderByObject obj) {
        // Each row keeps 9 values from the first 9 selected columns. Timestamp cells are re-read
        // with getString, so their text comes from the driver and not from Timestamp.toString.
        final int columnCount = 9;
        // 使用 ResultSetProcessor 处理查询结果集
        ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
            @Override
            public List<SQLRow> process(ResultSet rs) throws SQLException {
                List<SQLRow> columnValues = new ArrayList<SQLRow>();

                while (rs.next()) {
                    SQLRow row = new SQLRow(columnCount);
                    for (int i = 0; i < columnCount; i++) {
                        Object objValue = rs.getObject(i + 1);
                        String value = String.valueOf(objValue);
                        if (objValue instanceof Timestamp) {
                            value = rs.getString(i + 1);
                        }
                        // Indexes 5 and 6 read columns 6 and 7 as ints and look up message keys
                        // built from them, such as "sys.status1" for a code of 1. getInt reports
                        // SQL NULL as 0, so a null code looks up the key ending in 0.
                        if (i == 5) {
                            row.setValue(i,
                                    Messages.getMessage("sys.status" + rs.getInt(6)));
                        } else if (i == 6){
                            row.setValue(i,
                                    Messages.getMessage("sys.mode" + rs.getInt(7)));
                        } else if (i == 7){
                            // A value of 0, or NULL, which getLong also reports as 0, is shown as
                            // the tablespace.size.limit message. Any other value is stored as a
                            // Long.
                            if (rs.getLong(8) == 0){
                                row.setValue(i,
                                        Messages.getMessage("tablespace.size.limit"));
                            } else {
                                row.setValue(i, rs.getLong(8));
                            }
                        } else if (i == 8){
                            // Multiplies column 9 by column 10 in long arithmetic, then divides by
                            // 1024 twice with truncation. For example, 1000 and 8192 give
                            // 8,192,000, then 8000, then 7. Column 10 is read even though the row
                            // keeps only 9 values, so the select must return at least 10 columns;
                            // the trailing SF_GET_PAGE_SIZE() item is added for that.
                            row.setValue(i, rs.getLong(9) * rs.getInt(10)/1024/1024L);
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
        sql.append("SELECT " + getMppHint() + "SF_GET_EP_SEQNO(rowid)");

        for (ColumnInfo column : Util.getColumnInfos(14)) {
            if ("ROWID".equalsIgnoreCase(column.getColName())) {
                continue;
            }

            sql.append(",");
            sql.append(column.getColName());

        }
        sql.append(",SF_GET_PAGE_SIZE()");
        sql.append(" FROM SYS.V$DATABASE ");
        // The always-true 100>99 lets the filter text follow an existing WHERE clause. The leading
        // line break only changes how the printed statement looks.
        sql.append("\r\n WHERE 100>99 ");

        String surfixSql = Util.getFilterSql(filterCondList, 14, null, null, null);
        sql.append(surfixSql);
        if (obj != null) {
            sql.append(Util.getOrderSql(obj, 14, null, null));
        } else {
            sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid),NAME");
        }

        if (Constant.DEBUG) {
            System.out.println("[sql]:".concat(sql.toString()));
        }

        return super.select(sql.toString(), rsProcessor);
    }

    /**
     * 查询列表
     *
     * @param filterCondList - 过滤条件
     * @param obj            - 排序列表
     * @return
     */
    @Override
    public List<SQLRow> getInstance(List<FilterCond> filterCondList, OrderByObject obj) {
        // Copies the first 7 columns of each V$INSTANCE row as strings, and SQL NULL becomes the
        // text "null".
        final int columnCount = 7;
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
        sql.append("SELECT " + getMppHint() + "SF_GET_EP_SEQNO(rowid)");

        for (ColumnInfo column : Util.getColumnInfos(15)) {
            if ("ROWID".equalsIgnoreCase(column.getColName())) {
                continue;
            }

            sql.append(",");
            sql.append(column.getColName());

        }

        sql.append(" FROM SYS.V$INSTANCE");
        sql.append("\r\n WHERE 100>99 ");

        String surfixSql = Util.getFilterSql(filterCondList, 15, null, null, null);
        sql.append(surfixSql);
        if (obj != null) {
            sql.append(Util.getOrderSql(obj, 15, null, null));
        } else {
            sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid), NAME");
        }

        if (Constant.DEBUG) {
            System.out.println("[sql]:".concat(sql.toString()));
        }

        return super.select(sql.toString(), rsProcessor);
    }

}
