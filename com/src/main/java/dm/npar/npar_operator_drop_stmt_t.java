package dm.npar;

import dm.OMG;
import dm.dm_lst_t;

/**
 * DROP OPERATOR statement with optional IF EXISTS.
 */
public class npar_operator_drop_stmt_t extends OMG
{
    public dm_lst_t full_oprt_name;            //list of names
    public dm_lst_t oprt_dtype_list;          //list of npar_local_vtype_t;
    public boolean if_exists_flag;
}
