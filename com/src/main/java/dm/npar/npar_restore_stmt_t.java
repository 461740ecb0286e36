/*
 * Turns a parsed RESTORE statement back into SQL text by appending pieces to pts_para.dmstr
 * through pts_util. decode first writes the target from range (database, tablespace or table),
 * then the FROM source chosen by restore_version, then the shared IDENTIFIED BY and ENCRYPT WITH
 * clauses, and last the options that belong to the target. Two private helpers write the UNTIL and
 * TRACE clauses, and each target places them at a different point in the text. decode and its
 * helpers only read fields; none is assigned while printing.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_restore_stmt_t extends OMG
{
	public npar_ddl_info_t ddl_info; /* 审计信息 */
	/**
	 * A value other than 1, 2 or 3 writes no target keyword; such a value still reaches the WITH
	 * BACKUPDIR and WITH ARCHIVEDIR lists below, but gets none of the database or tablespace
	 * options.
	 */
	public int range;  /*  1 数据库 2 表空间 3 表 */
    public String ts_name;  /* 恢复的表空间名 */
    public String bak_name;  /* 恢复备份的名字 */
	public String bak_path;  /* 恢复备份的路径 */
	public String device_type; /* 备份设备类型 */
	public String device_cmd; /* 备份设备命令 */
	public dm_lst_t full_table_name; /* 全路径表名 */
    public boolean without_index;  /* 结构不带索引 */
    public boolean without_cons;  /* 结构不带约束 */
    public boolean for_prepare; /* 表的结构 */ 
    public npar_arch_spec_t spec; /* 归档说明 */
    public String destination;
    public String until_time;  /* 恢复到时间点,指定归档日志的恢复截止时间 */
	public long until_lsn;  /* 恢复到lsn，指定恢复的截至位置 */
    public dm_lst_t bak_path_lst;  /* 指定用户存取的备份文件的路径 */
    public dm_lst_t arch_path_lst;  /* 指定的用户存取的归档文件的路径 */
    public dm_lst_t db_fil_lst;  /* 恢复到新文件用 */
    public dm_lst_t mirror_lst;  /* 恢复到新镜像文件用 */
    public String mappedfile;
    public boolean arch_flag; /* 是否把归档重定到指定路径去 */
    public String def_arch_path;  /* 归档的路径 */
    public String def_bak_path; /* 备份的路径 */  
    public npar_pwd_info_t pwd_info; /* identified by clause */
    public String cipher_name; /* encrypt with cipher */
    public String trace_path;  /* 写日志信息到指定文件 */
    public int trace_level; /* 现在默认是1级 */
    public int tsk_thread_num; /* 默认是4 */
    public boolean res_parallel; /* 恢复是否使用并行 */
    public dm_lst_t res_dbf_id_lst; /* RESTORE TABLESPACE DATAFILE id */
    public dm_lst_t res_dbf_path_lst; /* RESTORE TABLESPACE DATAFILE '/home' */

    /**
     * At its default of 165, decode writes the bare bak_path, or BACKUP plus bak_name, after FROM.
     * Any other value writes a quoted BACKUPSET path with optional DEVICE TYPE and PARMS.
     */
    public int restore_version = 165;
    
    public String toString(){
    	return doToString();
    }
    
    /**
     * Returns 0 unless printing the table name fails. In that case it returns that code at once,
     * and the text written so far stays in dmstr.
     */
    protected int decode(pts_para_t pts_para){
        int code = 0;


        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "RESTORE ");

        if(range == 1)
        {
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DATABASE ");
        }
        else if(range == 2)
        {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TABLESPACE ");

            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ts_name);

            // The path list takes priority when both lists are set; the id list is printed only
            // when there is no path list. Entries in either list are joined with ", ".
            if(res_dbf_path_lst != null) /* by path */
            {
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DATAFILE ");
                pts_util.pts_dm_lst_t(pts_para, res_dbf_path_lst, ", ");
            }
            else if(res_dbf_id_lst != null)  /* by id */
            {
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DATAFILE ");
                pts_util.pts_dm_lst_t(pts_para, res_dbf_id_lst, ", ");
            }
        }
        else if(range == 3)
        {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TABLE ");

            // The table name is optional: a null list writes TABLE with no name and goes straight
            // on to the STRUCT and index options.
            if(full_table_name != null)
            {
            	code = pts_util.pts_qualified_name(pts_para, full_table_name);
                if(!DM_SUCCESS(code))
                {
                    return code;
                }
            }

            if(for_prepare){
            	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " STRUCT ");
            }
            // One of WITH or WITHOUT INDEX is always written, and likewise for constraints, so a
            // default object yields "WITH INDEX WITH CONSTRAINT".
            if(without_index){
            	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "  WITHOUT INDEX ");
            }else{
            	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "  WITH INDEX ");
            }
            if(without_cons){
            	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "  WITHOUT CONSTRAINT ");
            }
            else{
            	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "  WITH CONSTRAINT ");
            }
        }

        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " FROM ");

        // If both bak_path and bak_name are null in this branch, nothing follows FROM.
        if(restore_version == 165){
            if(bak_path != null){
            	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, bak_path);
            }
            else if(bak_name != null){
            	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BACKUP " + bak_name);
            }
		}
		else{
			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BACKUPSET '" + bak_path + "'");

			if(device_type != null){
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DEVICE TYPE " + device_type);
				
			}

			if(device_cmd != null){
				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " PARMS " + device_cmd);
			}
        }

		/* identified by syntax */
		if(pwd_info != null){
	        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " IDENTIFIED BY " + pwd_info.toString());
		}

		/* encrypt with clause */
		if(cipher_name != null)
		{
	        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ENCRYPT WITH " + cipher_name);
		}

		// Table restores get only the trace clause. Every other range value passes through the
		// directory lists below.
		if(range == 3)
		{
			pts_restore_trace_file_level_null(pts_para);
		}
		else
		{
			if(bak_path_lst != null)
			{
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " WITH BACKUPDIR ");
                pts_util.pts_dm_lst_t( pts_para, bak_path_lst, ", ");
			}

			if(arch_path_lst != null)
			{
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " WITH ARCHIVEDIR ");
                pts_util.pts_dm_lst_t(pts_para, arch_path_lst, ", ");
			}

			if(range == 1)
			{
				// For a database, UNTIL comes right after the directory lists and before DBFILE
				// and MIRROR; the tablespace branch writes it last.
				pts_res_until_null(pts_para);

				if(db_fil_lst != null)
				{
					// Each node holds a source in flag and a target in data. A comma goes between
					// entries but not after the last, so nodes (a,b) and (c,d) yield " DBFILE a TO
					// b,  DBFILE c TO d".
					for(dm_lst_node_t it = (dm_lst_node_t)DM_LIST_GET_FIRST(db_fil_lst); it != null; it = (dm_lst_node_t)DM_LIST_GET_NEXT(it))
					{
						pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DBFILE " + it.flag.toString() + " TO " + it.data.toString());

		                if(DM_LIST_GET_NEXT(it) != null)
		                    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ", ");
					}
				}
				if(mirror_lst != null)
				{
					for(dm_lst_node_t it = (dm_lst_node_t)DM_LIST_GET_FIRST(mirror_lst); it != null; it = (dm_lst_node_t)DM_LIST_GET_NEXT(it))
					{
						pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " MIRROR " + it.flag.toString() + " TO " + it.data.toString());

		                if(DM_LIST_GET_NEXT(it) != null)
		                    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ", ");
					}
				}

				// ARCHIVEDIR is written only inside ARCHIVELOG, so def_arch_path has no effect
				// unless arch_flag is set.
				if(arch_flag)
				{
					pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ARCHIVELOG ");

					if(def_arch_path != null)
					{
						pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ARCHIVEDIR " + def_arch_path);
					}
				}

				if(def_bak_path != null)
				{
					pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BACKUPDIR " + def_bak_path);
				}

				// Only the negative NOT PARALLEL is ever written; a true res_parallel adds
				// nothing.
				if(!res_parallel)
					pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " NOT PARALLEL ");
			}
			else if(range == 2)
			{
				if(db_fil_lst != null)
				{
					for(dm_lst_node_t it = (dm_lst_node_t)DM_LIST_GET_FIRST(db_fil_lst); it != null; it = (dm_lst_node_t)DM_LIST_GET_NEXT(it))
					{
						pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DBFILE " + it.flag.toString() + " TO " + it.data.toString());

		                if(DM_LIST_GET_NEXT(it) != null)
		                    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ", ");
					}
				}
				if(mirror_lst != null)
				{
					for(dm_lst_node_t it = (dm_lst_node_t)DM_LIST_GET_FIRST(mirror_lst); it != null; it = (dm_lst_node_t)DM_LIST_GET_NEXT(it))
					{
						pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " MIRROR " + it.flag.toString() + " TO " + it.data.toString());

		                if(DM_LIST_GET_NEXT(it) != null)
		                    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ", ");
					}
				}

				if(mappedfile != null){
					pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " MAPPED FILE " + mappedfile);
				}

				pts_restore_trace_file_level_null(pts_para);
				
				// A count of 4 is left out; any other count, 0 included, is written. For example,
				// 8 gives " TASK THREAD 8".
				if(tsk_thread_num != 4)
				{
					pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TASK THREAD " + tsk_thread_num);
				}

				if(!res_parallel)
					pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " NOT PARALLEL ");

				pts_res_until_null(pts_para);
			}
		}

		return code;
    }

    /**
     * until_time and until_lsn are checked separately, so UNTIL TIME and UNTIL LSN can both
     * appear.
     */
    private void pts_res_until_null(pts_para_t pts_para)
    {
        if(until_time != null){
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "  UNTIL TIME " + until_time);
        }

        // -1 is the only value that leaves out UNTIL LSN; for example, 1000 writes "  UNTIL LSN
        // 1000".
        if(until_lsn != -1){
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "  UNTIL LSN  " +  until_lsn);
        }
    }

    /**
     * Level 1 writes only the optional TRACE FILE. Every other level, 0 included, writes TRACE
     * LEVEL first, so level 3 with path /t gives " TRACE LEVEL 3 TRACE FILE /t".
     */
    private void pts_restore_trace_file_level_null(pts_para_t pts_para)
    {
    	if(trace_level == 1)
        {
            if(trace_path != null)
            {
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TRACE FILE " + trace_path);
            }
        }
        else
        {
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TRACE LEVEL " + trace_level);
            if(trace_path != null)
            {
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TRACE FILE " + trace_path);
            }
        }
    }
}
