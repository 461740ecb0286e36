package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * Table or view reference that may also carry a database link, an index, or a partition target;
 * pts_full_tv_name renders it.
 */
public class npar_full_tv_name_t extends OMG {
	public int            						type;//NTYPE_TRUNKO  or NTYPE_RESOURCE
	public dm_lst_t						qualified_name;
	public String        			         	dblink_schname;
	public String 							dblink_name;
	public String 							index_name;

	public String        			         	part_name;//partition field name
	public String        			        	sub_part_name;//subpartition field name
	public dm_lst_t      				part_value_list;//values_list
	/**
	 * Partition kind of part_name, stored as a single character.
	 */
	public char							partition_type;/* R(RANGE) or L(LIST) or H(HASH) partition type of part_name */
	
	public String toString(){
		return doToString();
	}

	@Override
	
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_full_tv_name(pts_para, this);					
	}
	
}
