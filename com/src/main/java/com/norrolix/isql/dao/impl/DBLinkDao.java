/*
 * Lists database link names in one list sorted by name. Links that have no schema appear bare, and
 * schema-owned links appear as "SCHEMA.LINK".
 */
package com.norrolix.isql.dao.impl;

import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.StringUtil;
import com.norrolix.isql.dao.IDBLinkDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class DBLinkDao extends JdbcDao implements IDBLinkDao {
    @Override
    public List<String> getLinkNames() {
        ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {

            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> linkList = new ArrayList<String>();
                while (rs.next()) {
                    // Column 1 holds the link name and column 2 its schema name; the first branch
                    // of the union sets column 2 to NULL.
                    String schName = rs.getString(2);
                    String linkName = rs.getString(1);
                    if (StringUtil.isEmpty(schName)) {
                        linkList.add(linkName);
                    } else {
                        linkList.add(schName + "." + linkName);
                    }
                }
                return linkList;
            }
        };

        // The first branch selects GDBLINK rows with no schema; the second joins DBLINK objects to
        // their owning schema row through SCHID.
        String sql = "(select NAME, NULL from SYSOBJECTS where TYPE$ = 'GDBLINK')"
                + "union(select LINKS.NAME, SCHS.NAME from (select ID, NAME, SCHID from SYSOBJECTS where SUBTYPE$ = 'DBLINK') LINKS, (select ID, NAME from SYSOBJECTS where TYPE$='SCH') SCHS where LINKS.SCHID = SCHS.ID) order by NAME;";

        return super.select(sql, rsp);

    }
}
