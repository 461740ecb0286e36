/*
 * Renders the action part of an ALTER DATABASE or ALTER SYSTEM statement into pts_para.dmstr, with
 * tag choosing the clause: log files, mount and open states, primary or standby role, archive log
 * settings or log switching. Each case reads only its own fields, so a caller fills the fields
 * that match the tag it sets. Only ADD LOGFILE calls a helper that returns a code; every other
 * path returns 0.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_alter_database_action_t extends OMG {
	public int tag;
	public dm_lst_t file_list;              //FILE_LIST <npar_file_t>
	public dm_lst_t pathname_list_src;      //NPAR_STRING_LIST_T
	public dm_lst_t pathname_list_dst;      //NPAR_STRING_LIST_T
	public String pathname;
	public String ts_name;
	public int size;
	public boolean archivelog_flag;
	public boolean force_flag;
	public String arch_info_str;            //ALTER ARCHIVELOG 的附加信息
	public int arch_op_type;                //ALTER ARCHIVELOG 操作类型
	public int alter_log_type;              //ARHIVELOG SWITCH时类型
	
	/**
	 * Values of alter_log_type that case 12 matches; any other value makes that case append
	 * nothing.
	 */
	public final static  int ALTER_LOG_TYPE_ARCHIVE_LOG_CURRENT = 0x1; //ARCHIVE LOG CURRENT的语法
	public final static  int ALTER_LOG_TYPE_SWITCH_LOGFILE = 0x2;      //SWITCH logfile的语法
	public final static  int ALTER_LOG_TYPE_ARCHIVELOG_CURRENT = 0x3;  //ARCHIVELOG CURRENT的语法
	@Override
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code = 0;
		// An unknown tag reaches default, appends nothing and returns 0.
		switch(tag){
		case 1: //ADD LOGFILE
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ADD LOGFILE");
			code = pts_util.pts_file_list(pts_para, file_list);
			if (!OMG.DM_SUCCESS(code))
				return code;
			break;
		case 2: //RENAME LOGFILE
		{
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "RENAME LOGFILE ");
			// Source paths are appended as given, with no quoting, each with a leading space and a
			// ", " between items. For ["a","b"] this gives "RENAME LOGFILE  a,  b".
			dm_lst_node_t node = (dm_lst_node_t)DM_LIST_GET_FIRST(pathname_list_src);
			while (node != null) {
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + node.data.toString());
				node = (dm_lst_node_t)DM_LIST_GET_NEXT(node);
				if (node != null)
					 pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ", ");
			}
			// TO is appended even when both lists are empty, giving "RENAME LOGFILE  TO ".
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TO ");
			node = (dm_lst_node_t)DM_LIST_GET_FIRST(pathname_list_dst);
			while (node != null) {
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + node.data.toString());
				node = (dm_lst_node_t)DM_LIST_GET_NEXT(node);
				if (node != null)
					 pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ", ");
			}
			break;
		}
		case 3: //RESIZE LOGFILE
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "RESIZE LOGFILE ");
			// The single path is quoted here, after passing through processSingleQuoteOfName,
			// unlike the unquoted RENAME lists. For pathname p and size 64, the text is "RESIZE
			// LOGFILE 'p' TO 64".
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "'"
					+ processSingleQuoteOfName(pathname) + "'");
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TO "+size);
			break;
		case 4: //MOUNT
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "MOUNT");
			break;
		case 5: //OPEN
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "OPEN ");
			if (force_flag)
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " FORCE");
			break;
		case 6: //SUSPEND
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "SUSPEND");
			break;
		case 7: //NORMAL
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "NORMAL");
			break;
		case 8: //PRIMARY
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "PRIMARY");
			break;
		case 9: //STANDBY
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "STANDBY");
			break;
		case 10: //ALTER ARCHIVELOG
			// arch_info_str is appended as is after the verb; an arch_op_type other than 1, 2 or 3
			// appends nothing.
			if (arch_op_type == 0x1) {
				//插入
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, 
						"ADD ARCHIVELOG " + arch_info_str);
			} else if (arch_op_type == 0x2) {
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, 
						"DELETE ARCHIVELOG " + arch_info_str);
			} else if (arch_op_type == 0x3) {
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, 
						"MODIFY ARCHIVELOG " + arch_info_str);
			}
			break;
		case 11: //ARCHIVELOG / NOARCHIVELOG
			// This one flag picks between the two keywords, so this case always appends exactly
			// one of them.
			if (archivelog_flag)
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ARCHIVELOG");
			else
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "NOARCHIVELOG");
			break;
		case 12: //日志切换
			if (alter_log_type == ALTER_LOG_TYPE_ARCHIVE_LOG_CURRENT)
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ARCHIVE LOG CURRENT");
			else if (alter_log_type == ALTER_LOG_TYPE_SWITCH_LOGFILE)
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "SWITCH LOGFILE");
			else if (alter_log_type == ALTER_LOG_TYPE_ARCHIVELOG_CURRENT)
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ARCHIVELOG CURRENT");
			break;
		default:
			break;
		}
		
		return code;
	}
}
