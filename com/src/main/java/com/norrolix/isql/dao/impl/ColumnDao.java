/*
 * Reads column metadata through JdbcDao.select, each time with a processor that turns the result
 * set into the return value. Column names come from the result-set metadata of an empty query
 * against the named object. A column's comment comes from SYSCOLUMNCOMMENTS, matched by schema,
 * object and column name.
 */
package com.norrolix.isql.dao.impl;

import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.isql.dao.IColumnDao;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class ColumnDao extends JdbcDao implements IColumnDao {
    @Override
    public List<String> getColumnNames(String name) {
        String sql = null;
        // Splits on the first dot only, so "S.T.X" gives schema "S" and table "T.X"; a null name
        // throws NullPointerException here.
        int index = name.indexOf('.');
        if(index != -1){
            String schemaName = name.substring(0, index);
            String tableName = name.substring(index + 1);
            schemaName = SQLUtil.processDoubleQuoteOfName(schemaName);
            tableName = SQLUtil.processDoubleQuoteOfName(tableName);
            // Top 0 makes the query return no rows, so only its metadata is used.
            sql = new StringBuilder("select top 0 * from ").append('"').append(schemaName).append("\".\"").append(tableName).append('"').toString();
        } else {
            name = SQLUtil.processDoubleQuoteOfName(name);
            sql = new StringBuilder("select top 0  * from ").append('"').append(name).append("\"").toString();
        }
        return super.select(sql, new ResultSetProcessor<List<String>>() {
            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> columnNames = new ArrayList<String>();
                ResultSetMetaData rsmd = rs.getMetaData();
                int columnCount = rsmd.getColumnCount();
                // Metadata columns are numbered from 1, so the loop runs from 1 to columnCount
                // inclusive.
                for (int i = 1; i <= columnCount; i++) {
                    columnNames.add(rsmd.getColumnName(i));
                }
                return columnNames;
            }
        });
    }

    @Override
    public String getColumnComment(final String schName, final String tvName, final String colName) {
        ResultSetProcessor<String> rsp =  new ResultSetProcessor<String>() {
            @Override
            public String process(ResultSet rs) throws SQLException {
                String comment = null;
                // Only the first row is read; when no row matches, the result is null.
                if( rs.next() ) {
                    comment = rs.getString(1);
                }
                return comment;
            }
        };
        StringBuilder sql = new StringBuilder();
        sql.append("select COMMENT$ from SYSCOLUMNCOMMENTS where");
        // Each name is passed through processSingleQuoteOfName before it is placed inside single
        // quotes.
        sql.append(new StringBuilder(" SCHNAME='").append(SQLUtil.processSingleQuoteOfName(schName)).append("'").toString());
        sql.append(new StringBuilder(" and TVNAME='").append(SQLUtil.processSingleQuoteOfName(tvName)).append("'").toString());
        sql.append(new StringBuilder(" and COLNAME='").append(SQLUtil.processSingleQuoteOfName(colName)).append("'").toString());
        return super.select(sql.toString(), rsp);
    }

}
