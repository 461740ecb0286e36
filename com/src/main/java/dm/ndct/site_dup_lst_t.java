/*
 * Wraps a single list base node whose entries are ndct_site_dup_t records.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.OMG;

public class site_dup_lst_t extends OMG {

public  DM_LIST_BASE_NODE_T<ndct_site_dup_t>  dup_lst;


}
