/*
 * Holds parsed fields only. Unlike the statement classes shown before it, it overrides neither
 * toString nor decode.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;

public class npar_create_part_group_stmt_t  extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  
  public dm_lst_t full_name;
  public npar_partition_act_t part_act;
  public dm_lst_t bp_lst;
  public int hashpartmapvalue;
}
