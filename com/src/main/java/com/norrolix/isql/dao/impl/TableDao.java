/*
 * Lists the names of tables with subtype UTAB or STAB in SYSOBJECTS, either for the current schema
 * or for a given schema. In the schema query, a row is also kept only if SF_CHECK_PRIV_OPT returns
 * 1 for it. No ORDER BY is given, so each list is in the order the server returns it.
 */
package com.norrolix.isql.dao.impl;

import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.isql.dao.ITableDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class TableDao extends JdbcDao implements ITableDao {
    @Override
    public List<String> getTableNames() {
        String sql = "select NAME from SYSOBJECTS where SCHID = CURRENT_SCHID() and (SUBTYPE$ = 'UTAB' or SUBTYPE$ = 'STAB')";
        return super.select(sql, new ResultSetProcessor<List<String>>() {
            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> tableNames = new ArrayList<String>();
                while (rs.next()) {
                    tableNames.add(rs.getString(1));
                }
                return tableNames;
            }
        });
    }

    @Override
    public List<String> getSchemaTableNames(int id, int pid) {
        // The optimizer_mode hint travels inside the SQL text. id binds the schema ID and pid
        // binds the row whose INFO1 feeds SF_CHECK_PRIV_OPT.
        String sql = "select /*+optimizer_mode(1)*/ TAB_OBJ.NAME from SYSOBJECTS TAB_OBJ, SYSOBJECTS USER_OBJ where TAB_OBJ.SCHID=? and USER_OBJ.ID = ? and (TAB_OBJ.SUBTYPE$='UTAB' or TAB_OBJ.SUBTYPE$ = 'STAB') and SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), TAB_OBJ.ID, USER_OBJ.ID, USER_OBJ.INFO1, TAB_OBJ.ID) = 1";

        return super.select(sql, new Object[]{id, pid}, new ResultSetProcessor<List<String>>() {
            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> schemaTableNames = new ArrayList<String>();
                while (rs.next()) {
                    schemaTableNames.add(rs.getString(1));
                }
                return schemaTableNames;
            }
        });
    }

}
