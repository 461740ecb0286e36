/*
 * Reads SYS.V$DB_OBJECT_CACHE and SYS.V$DB_CACHE and returns their rows as SQLRow lists whose
 * cells keep the objects returned by getObject. The object-cache query supports the Util filter
 * text, caller ordering and optional top-offset paging. Its count runs the same query unpaged and
 * returns the list size. The DB cache query selects a fixed column list and binds the optional
 * site as a parameter.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IDbCacheDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class DbCacheDao extends BaseDao implements IDbCacheDao {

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
    public List<SQLRow> getDbObjectCaches(List<FilterCond> filterCondList,
                                          OrderByObject obj, final long pageSize, long pageNum) {
        // Keeps 15 values per row, the first 15 selected columns starting with
        // SF_GET_EP_SEQNO(rowid). Cells are stored without conversion, so SQL NULL stays null.
        final int columnCount = 15;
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
            // When pageSize and pageNum are both positive, this emits "select top offset,
            // pageSize" with offset = pageSize*(pageNum-1). For example, the first 50-row page
            // gives "select top 0, 50". Any other input applies no limit.
            sql.append("select top ").append(pageSize * (pageNum - 1))
                    .append(", ").append(pageSize);
        } else {
            sql.append("select ");
        }
        sql.append(getMppHint());
        sql.append(" SF_GET_EP_SEQNO(rowid)");
        for (ColumnInfo column : Util.getColumnInfos(54)) {
            if ("ROWID".equalsIgnoreCase(column.getColName())) {
                continue;
            }

            sql.append(",");
            sql.append(column.getColName());
        }
        sql.append(" FROM  SYS.V$DB_OBJECT_CACHE");
        // 2>1 is always true, so the filter text can follow it whether or not it adds conditions.
        sql.append(" WHERE 2>1 ");
        String surfixSql = Util.getFilterSql(filterCondList, 54, null, null, null);
        sql.append(surfixSql);
        if (obj != null) {
            sql.append(Util.getOrderSql(obj, 54, null, null));
        } else {
            // Without an OrderByObject, rows are sorted only by SF_GET_EP_SEQNO(rowid), and the
            // order within one value is left to the database.
            sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid)");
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
    public long getDbObjectCachesCount(List<FilterCond> rowFilterCondList) {
        // Passing 0, 0 skips paging and null keeps the default order, so the count is the size of
        // the full filtered list.
        return getDbObjectCaches(rowFilterCondList, null, 0, 0).size();
    }

    /**
     * 获取缓存信息
     *
     * @param filterCondList - filterCondList
     * @param siteId         -  siteId
     * @return
     */
    @Override
    public List<SQLRow> getDbCache(List<FilterCond> filterCondList, Long siteId) {
        // Selects SF_GET_EP_SEQNO(rowid) plus 8 named columns, which match the 9 values copied per
        // row.
        final int columnCount = 9;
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
        sql.append("DB_ADDR,POOL_ID,TOTAL_SIZE,USED_SIZE,DICT_NUM,SIZE_LRU_DISCARD,LRU_DISCARD,DDL_DISCARD");
        sql.append(" FROM SYS.V$DB_CACHE ");
        List<Object> params = new ArrayList<Object>();
        if (siteId != null) {
            // A non-null siteId is bound to the ? placeholder. A null one leaves params empty and
            // returns every row.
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
