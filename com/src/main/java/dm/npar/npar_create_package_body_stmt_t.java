package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_package_body_stmt_t extends OMG
{
    public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
    
    public int tag; // package body or type body statement
    public boolean replace_option;
    public boolean for_compile;  // if it is used to compile
    public dm_lst_t full_name;
    public dm_lst_t def_list;
    public npar_block_t body_init;      // initialize part of package body
    public char pkg_type;
    public String end_option;
    public boolean with_encryption;
    public String cipher_txt; // encrypted part.
    
    public int flag;
    
    public dm_lst_t super_name;
    public dm_lst_t final_inst_list_null;
    
    public String toString(){
        return doToString();
    }

    /**
     * All rendering is handed to pts_util.pts_cpkg_body_stmt with this object. Its return code is
     * passed back unchanged, so field order and rules live there.
     */
    protected int decode(pts_para_t pts_para){
        return pts_util.pts_cpkg_body_stmt(pts_para,this);
    }

}
