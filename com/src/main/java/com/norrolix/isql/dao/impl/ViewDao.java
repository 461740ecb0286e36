/*
 * Lists the names of VIEW objects in SYSOBJECTS, either for the current schema or for a given
 * schema. In the schema query, a row is also kept only if SF_CHECK_PRIV_OPT returns 1 for it. No
 * ORDER BY is given, so each list is in the order the server returns it.
 */
package com.norrolix.isql.dao.impl;

import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.isql.dao.IViewDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class ViewDao extends JdbcDao implements IViewDao {
    @Override
    public List<String> getViewNames() {
        String sql = "select NAME from SYSOBJECTS where SCHID = CURRENT_SCHID() and SUBTYPE$ = 'VIEW'";
        return super.select(sql, new ResultSetProcessor<List<String>>() {
            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> viewNames = new ArrayList<String>();
                while(rs.next()){
                    viewNames.add(rs.getString(1));
                }
                return viewNames;
            }
        });
    }

    @Override
    public List<String> getSchemaViewNames(int id, int pid) {
        // id binds the first placeholder, the schema ID, and pid the second, the row whose INFO1
        // feeds SF_CHECK_PRIV_OPT.
        String sql = "select VIEW_OBJ.NAME from SYSOBJECTS VIEW_OBJ, SYSOBJECTS USER_OBJ where VIEW_OBJ.SCHID=? and USER_OBJ.ID = ? and VIEW_OBJ.SUBTYPE$='VIEW' "
                + "and SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), VIEW_OBJ.ID, USER_OBJ.ID, USER_OBJ.INFO1, VIEW_OBJ.ID) = 1";

        return super.select(sql, new Object[]{id, pid}, new ResultSetProcessor<List<String>>() {
            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> schemaViewNames = new ArrayList<String>();
                while(rs.next()){
                    schemaViewNames.add(rs.getString(1));
                }
                return schemaViewNames;
            }
        });
    }

}
