package dm.npar;

import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * PL/SQL data type; info is allocated eagerly so callers can set its fields without a null check.
 */
public class npar_plsql_datatype_t extends npar_local_vtype_t {
    public int type;
    /** For table row types: spec of link user[blink] */
    public String dblink_name;	
    /** For array types */
    public int n_rank;	

    /** For object types */
    public static class npar_plsql_datatype_struct$info
    {
        public Object/*nexp_t*/ datatype;
        public dm_lst_t qname;
    }
    public npar_plsql_datatype_struct$info info = new npar_plsql_datatype_struct$info();

    public String toString(){return doToString();}    
    @Override
    protected int decode(pts_para_t pts_para){
            return pts_util.pts_plsql_datatype(pts_para, this);
    }

}
