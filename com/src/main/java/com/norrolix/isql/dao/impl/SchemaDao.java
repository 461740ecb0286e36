/*
 * Reads schema rows from SYSOBJECTS. One method builds a map from each schema name to its ID and
 * PID; the other returns the current schema's ID.
 */
package com.norrolix.isql.dao.impl;

import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.isql.dao.ISchemaDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

@Service
public class SchemaDao extends JdbcDao implements ISchemaDao {

    @Override
    public Map<String, Integer[]> getSchNameIdPid() {
        String sql = "select NAME, ID, PID from SYSOBJECTS where TYPE$='SCH'";

        return super.select(sql, new ResultSetProcessor<Map<String, Integer[]>>() {
            @Override
            public Map<String, Integer[]> process(ResultSet rs) throws SQLException {
                Map<String, Integer[]> schemaNames = new HashMap<String, Integer[]>();
                while (rs.next()) {
                    // The value array is {ID, PID}; if a name repeats, only the last row's pair is
                    // kept.
                    schemaNames.put(rs.getString(1), new Integer[]{rs.getInt(2), rs.getInt(3)});
                }
                return schemaNames;
            }
        });
    }

    @Override
    public int getCurrentSchID() {
        String sql = "select CURRENT_SCHID()";
        // Takes the first cell of the first row and casts it, so the driver must return this value
        // as an Integer.
        return (Integer) super.select(sql).getRow(0).getValue(0);
    }

}
