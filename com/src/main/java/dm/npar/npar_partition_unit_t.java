/*
 * Holds one partition unit's value lists, alias and storage options. decode passes it to
 * pts_util.pts_partition_unit, which writes it into the buffer in pts_para.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_partition_unit_t extends OMG{
	/** list of nexp_list_t */
	public dm_lst_t col_list;
	public Object alias_name;
        public dm_lst_t storage_list;
	public String toString(){return doToString();}	
        protected int decode(pts_para_t pts_para){
                return pts_util.pts_partition_unit(pts_para, this);
        }
}
