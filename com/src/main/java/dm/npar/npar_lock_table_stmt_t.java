/*
 * Holds a LOCK TABLE statement's table name list, optional dblink name, lock mode and nowait flag,
 * plus ndct schema, table and dblink objects. It renders through pts_util.pts_lock_table_stmt.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.ndct.ndct_dblink_t;
import dm.ndct.ndct_schema_t;
import dm.ndct.ndct_table_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_lock_table_stmt_t extends OMG {

    public dm_lst_t full_table_name;
    public String dblink_name;
    public int lock_mode; 
    public boolean is_nowait;
    public ndct_schema_t sch;
    public ndct_table_t table;
    public ndct_dblink_t dblink;

    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {

        return pts_util.pts_lock_table_stmt(pts_para , this);
    }
}
