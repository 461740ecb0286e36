/*
 * One key column of an index with index id, colid, key number, an ascending or descending flag and
 * a link matching ndct_index_t's key list, plus fbi command and calculation fields.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_indexkey_t  extends OMG {
    public int             indexid;
    public int             colid;
    public int          keyno;

    public char         adflag;         /* Asc or Desc */

    public DM_LIST_NODE_T<ndct_indexkey_t> link; 


    public byte        fbi_cmd;
    public int          fbi_cmd_len;
    public int          fbi_calc_type;
    public int          fbi_calc_prec;
}
