package dm.npar;

import dm.OMG;
import dm.dm_lst_t;

/**
 * CREATE OPERATOR statement; ddl_info is created up front so it is never null at construction.
 */
public class npar_operator_create_stmt_t extends OMG
{
    public npar_ddl_info_t ddl_info = new npar_ddl_info_t();	
    public dm_lst_t full_oprt_name;    //list of names
    public dm_lst_t full_func_name;    //list of names
    public dm_lst_t oprt_dtype_list;   //list of npar_local_vtype_t;
}
