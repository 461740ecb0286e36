/*
 * Describes a partitioning action: its columns, constraint, value, partition, template and storage
 * lists, interval and lock count. decode picks one of two writers by is_template:
 * pts_subpartion_template for the create form and pts_horizon_partition_act for the alter form.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_partition_act_t extends OMG {
	public int type;                                
	public String col_name;                         
	public String constraint_name;                  
	public dm_lst_t exp_list; 
	/** is first range */
	public boolean left_flag;
	public int partition_num;
	public dm_lst_t col_list;
	public dm_lst_t partition_list;
	public dm_lst_t sub_template_list;
	public dm_lst_t storage_list;
	public nexp_t interval_exp;
	/** is create stmts */
	public boolean is_template;  
	public int lock_partitions;  
	
	public String toString(){return doToString();}
	@Override
	protected int decode(pts_para_t pts_para){
		// Only is_template decides the writer here, and type is not read. A template object of any
		// type therefore still goes to the template writer.
		if(is_template)  // for create stmt  
		{
			return pts_util.pts_subpartion_template(pts_para, this);
		}
		else              // for alter stmt  
			return pts_util.pts_horizon_partition_act(pts_para, this);
		
	}
}
