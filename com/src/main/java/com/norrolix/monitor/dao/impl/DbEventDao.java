/*
 * Reads SYS.V$DANGER_EVENT as SQLRow lists, with the column list and filter text from
 * Util.getColumnInfos(41) and Util.getFilterSql, plus optional top-offset paging. Rows default to
 * SF_GET_EP_SEQNO(rowid) then OPTIME order. The count method runs the same query again without
 * paging and returns the list size.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IDbEventDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class DbEventDao extends BaseDao implements IDbEventDao {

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
    public List<SQLRow> getDbEvents(List<FilterCond> filterCondList,
                                    OrderByObject obj, final long pageSize, long pageNum) {
        // Only the first 4 selected columns are kept per row, starting with
        // SF_GET_EP_SEQNO(rowid), and each is stored as returned by getObject.
        final int columnCount = 4;
        // 使用 ResultSetProcessor 处理查询结果集
        ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
            @Override
            public List<SQLRow> process(ResultSet rs) throws SQLException {
                List<SQLRow> columnValues = new ArrayList<SQLRow>();

                while (rs.next()) {
                    SQLRow row = new SQLRow(columnCount);
                    for (int i = 0; i < columnCount; i++) {
                        Object value = rs.getObject(i + 1);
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
            // Paging applies only when both values are positive. pageSize 10 and pageNum 2 give
            // "select top 10, 10", which skips the 10 rows of the first page.
            sql.append("select top ").append(pageSize * (pageNum - 1))
                    .append(", ").append(pageSize);
        } else {
            sql.append("select ");
        }
        sql.append(getMppHint());
        sql.append(" SF_GET_EP_SEQNO(rowid)");
        for (ColumnInfo column : Util.getColumnInfos(41)) {
            if ("ROWID".equalsIgnoreCase(column.getColName())) {
                continue;
            }

            sql.append(",");
            sql.append(column.getColName());
        }
        sql.append(" FROM  SYS.V$DANGER_EVENT");
        // 2>1 is always true, so the Util.getFilterSql text can follow it whether or not it adds
        // conditions.
        sql.append(" WHERE 2>1 ");
        String surfixSql = Util.getFilterSql(filterCondList, 41, null, null, null);
        sql.append(surfixSql);
        if (obj != null) {
            sql.append(Util.getOrderSql(obj, 41, null, null));
        } else {
            sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid),OPTIME");
        }

        if (Constant.DEBUG) {
            System.out.println("[sql]:".concat(sql.toString()));
        }

        return super.select(sql.toString(), rsProcessor);
    }

    /**
     * 获取面板条数
     *
     * @param rowFilterCondList
     * @return
     */
    @Override
    public long getDbEventsCount(List<FilterCond> rowFilterCondList) {
        // Counting builds the whole unpaged, filtered list in memory just to read its size.
        return getDbEvents(rowFilterCondList, null, 0, 0).size();
    }

}
