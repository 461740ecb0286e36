/*
 * Copies every row of a ResultSet into a list of Object arrays, one array element per column in
 * column order. It first tries to move to the last row to learn the row count and presize an
 * ArrayList. If the driver rejects this, as a forward-only result set may, it falls back to a
 * LinkedList.
 */
package com.norrolix.agent.plugin.smoke.db.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DefaultResultSetProcessor implements ResultSetProcessor<List<Object[]>> {

    @Override
    public List<Object[]> process(ResultSet rs) throws SQLException {
        int rowCount = -1;
        int colCount = rs.getMetaData().getColumnCount();
        List<Object[]> rows = null;

        try {
            // Example: three rows give getRow 3 and an ArrayList of capacity 3; an empty set gives
            // 0.
            rs.last();
            rowCount = rs.getRow();
            rs.beforeFirst();
        } catch (SQLException e) {
            rowCount = -1;
        }

        if (rowCount == -1) {
            rows = new LinkedList<>();
        } else {
            rows = new ArrayList<>(rowCount);
        }

        while (rs.next()) {
            Object[] columns = new Object[colCount];

            for (int i = 0; i < colCount; i++) {
                columns[i] = rs.getObject(i + 1);
            }
            rows.add(columns);
        }

        return rows;
    }
}
