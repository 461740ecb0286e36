/*
 * Lists the names of 'PROC' objects in SYSOBJECTS whose INFO1 low bit is 0, either for the current
 * schema or for a given schema. ProcDao runs the same queries with that bit equal to 1, so the two
 * classes split the PROC rows between them. No ORDER BY is given, so the names come back in the
 * order the server returns them.
 */
package com.norrolix.isql.dao.impl;

import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.isql.dao.IFunctionDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class FunctionDao extends JdbcDao implements IFunctionDao {
    @Override
    public List<String> getFunctionNames() {
        String sql = "select NAME from SYSOBJECTS where SCHID=CURRENT_SCHID() and SUBTYPE$ = 'PROC' and INFO1&0x01=0";
        return super.select(sql, new ResultSetProcessor<List<String>>() {
            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> procNames = new ArrayList<String>();
                while (rs.next()) {
                    procNames.add(rs.getString(1));
                }
                return procNames;
            }
        });
    }

    @Override
    public List<String> getSchemaFunctionNames(int id, int pid) {
        // id binds the first placeholder, the schema ID, and pid the second, the row whose INFO1
        // feeds SF_CHECK_PRIV_OPT; a row is kept only where that function returns 1.
        String sql = "select FUNC_OBJ.NAME from SYSOBJECTS FUNC_OBJ, SYSOBJECTS USER_OBJ where FUNC_OBJ.SCHID=? and USER_OBJ.ID=? and FUNC_OBJ.SUBTYPE$='PROC' AND FUNC_OBJ.INFO1&0x01=0 and SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), FUNC_OBJ.ID, USER_OBJ.ID, USER_OBJ.INFO1, FUNC_OBJ.ID) = 1";
        return super.select(sql, new Object[]{id, pid}, new ResultSetProcessor<List<String>>() {
            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> schemaProcNames = new ArrayList<String>();
                while (rs.next()) {
                    schemaProcNames.add(rs.getString(1));
                }
                return schemaProcNames;
            }
        });
    }
}
