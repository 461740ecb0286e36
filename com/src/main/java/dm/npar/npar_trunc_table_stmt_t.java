/*
 * Rebuilds a truncate statement into args.dmstr, choosing its shape by which names are present. A
 * non-empty sub_part_name wins and gives ALTER TABLE t TRUNCATE SUBPARTITION s. Otherwise the
 * result is TRUNCATE TABLE t with an optional PARTITION p, or TRUNCATE PARTITION p when there is
 * no table.
 */
package dm.npar;

import com.norrolix.common.util.StringUtil;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_trunc_table_stmt_t extends OMG {
    
    public dm_lst_t       full_table_name;
   
    public String    part_name;
   
    public String    sub_part_name;
   
    public boolean               cascade_flag;
	
	@Override
	public String toString(){
		return doToString();
	}
	
	
	@Override
	protected int decode(pts_para_t args){
		
		int code = 0;
		// On this path part_name is ignored even when it is set.
		if(StringUtil.isNotEmpty(sub_part_name)) {
		    // Without a table name the output is just "TRUNCATE SUBPARTITION s".
		    if (full_table_name != null) {
		        pts_util.dmstr_append(args.mem_obj,args.dmstr,"ALTER TABLE ");
		        code = pts_util.pts_qualified_name(args,full_table_name);
		   		if (!DM_SUCCESS(code))
		   			return code;
		   		pts_util.dmstr_append(args.mem_obj,args.dmstr," ");
		    }		
		    pts_util.dmstr_append(args.mem_obj,args.dmstr,"TRUNCATE SUBPARTITION ");
		    pts_util.dmstr_append(args.mem_obj,args.dmstr,sub_part_name);
		}
		else {
		    if (full_table_name != null) {
		        pts_util.dmstr_append(args.mem_obj,args.dmstr,"TRUNCATE TABLE ");
		        code = pts_util.pts_qualified_name(args,full_table_name);
		   		if (!DM_SUCCESS(code))
		   			return code;
		        if(StringUtil.isNotEmpty(part_name)) {
		        	pts_util.dmstr_append(args.mem_obj,args.dmstr," PARTITION ");
		        	pts_util.dmstr_append(args.mem_obj,args.dmstr,part_name);
		        }
		    } else {
		        // With neither a table nor part_name nothing is written and 0 is returned.
		        if (StringUtil.isNotEmpty(part_name)) {
		        	pts_util.dmstr_append(args.mem_obj,args.dmstr,"TRUNCATE PARTITION ");
		        	pts_util.dmstr_append(args.mem_obj,args.dmstr,part_name);
		        }
		    }
		}
		// Holds 0 or the status of a successful pts_qualified_name call, since failures return
		// early above.
		return code;
	}
}
