/*
 * Holds one tablespace alteration and renders only its clause, without the ALTER TABLESPACE
 * prefix, which npar_alter_tablespace_stmt_t writes before calling toString here. The tag decides
 * which fields decode reads: tag 2 uses both path lists, tags 3 and 9 use file_list, tag 8 uses
 * path and new_size, and tag 10 uses path.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_ts_action_stmt_t extends OMG{
    //1.RENAME_TS_2.RENAME_FILE_3.ADD_FILE_5.ONLINE_6.OFFLINE_7.CACHE_8.RESIZE_FILE_9.STMT_AUTOEXTEND_10.ADD_PATH_11.CORRUPT
    public int tag;
    
    /**
     * New name for tag 1, appended as is with no quoting.
     */
    public String new_tsname;
    
    /**
     * Source and target paths for tag 2, each printed in list order as a single-quoted string.
     */
    public dm_lst_t src_path_lst;
    public dm_lst_t dst_path_lst;
    
    /**
     * Files for tag 3, which are rendered by pts_file_list, and for tag 9, which are printed as
     * quoted paths.
     */
    public dm_lst_t file_list;
    
    public boolean online_flag;
    
    public String path;
    /**
     * Target size for tag 8, printed as a bare number after TO.
     */
    public int new_size;
    
    /**
     * Clause for tag 9. It must be non-null there, because its toString is called without a check.
     */
    public npar_autoextend_null_t autoextend;
    
    public String cache;
    
    public int opt_hpc_node;
    public boolean readonly_flag;
    public boolean keep_flag;
    public int size_flag;
	@Override
	public String toString() {
		return this.doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code=0;
        // No case exists for tag 4, so that tag and any unknown tag fall to default, append
        // nothing and return 0.
        switch(this.tag){
        case 1:
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "RENAME TO "+this.new_tsname);
            break;
        case 2:{
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "RENAME DATAFILE ");
            
            dm_lst_node_t lnode = (dm_lst_node_t)DM_LIST_GET_FIRST(this.src_path_lst);
            while(lnode!=null)
            {
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, new StringBuilder().append(" '").append(lnode.data.toString()).append("'").toString());
                lnode = (dm_lst_node_t)DM_LIST_GET_NEXT(lnode);
                // A comma is written only when another node follows, so n paths give n-1 commas.
                // For example, paths a and b give " 'a',  'b'".
                if(lnode!= null)
                {
                    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ", ");
                }
            }
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr," TO ");
            
            lnode = (dm_lst_node_t)DM_LIST_GET_FIRST(this.dst_path_lst);
            while(lnode!=null)
            {
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " '"+lnode.data.toString()+"'");
                lnode= (dm_lst_node_t)DM_LIST_GET_NEXT(lnode);
                if(lnode!= null)
                {
                    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ", ");
                }
            }
        }break;
        case 3:{
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,"ADD DATAFILE ");
            // Only this case passes a failure code back to the caller; every other case returns 0.
            code = pts_util.pts_file_list(pts_para, this.file_list);
            if(!DM_SUCCESS(code)){
                return code;
            }
        } break;
        case 5:{
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,"ONLINE ");           
        }break;
        case 6:{
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,"OFFLINE ");           
        }break;
        case 7:{
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,"CACHE = "+"\""+this.cache+"\"");           
        }break;
        case 8:{
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,"RESIZE DATAFILE "+"'"+this.path+"' "+"TO "+this.new_size);           
        }break;
        case 9:{
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,"DATAFILE ");
            dm_lst_node_t ll=(dm_lst_node_t)DM_LIST_GET_FIRST(this.file_list);
            while(ll!=null)
             {
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr," '"+ll.data.toString()+"'");
                ll=(dm_lst_node_t)DM_LIST_GET_NEXT(ll);
                if(ll!=null)
                    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,", ");
             }
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr," "+this.autoextend.toString());       
        }break;
        case 10:{
            
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr," ADD PATH "+"'"+this.path+"'");    
        }break;
        case 11:{
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,"CORRUPT");
        }break;
        default:break;
        }
		return code;
	}
}
