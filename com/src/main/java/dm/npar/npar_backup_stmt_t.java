/*
 * Turns a backup statement node back into BACKUP statement text. decode writes the scope chosen by
 * range, then the target, location, description, size, password and encryption, compression, log,
 * trace, thread and parallel clauses, always in that order. All text goes into pts_para.dmstr
 * through pts_util.dmstr_append and related pts_util helpers. Two private helpers write the FULL
 * or INCREMENT options and the IDENTIFIED BY clause, and each returns 0.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_backup_stmt_t extends OMG {

    public npar_ddl_info_t ddl_info;
    /**
     * Read by pts_backup_option_null: 0 writes FULL, 1 writes INCREMENT, and any other value
     * writes neither.
     */
    public int type;
    public boolean cumulative;
    /**
     * Chooses the scope in decode: 1 is DATABASE, 2 TABLESPACE, 3 TABLE and 4 ARCHIVE LOG; any
     * other value writes nothing between BACKUP and the later clauses.
     */
    public int range;
    public String base_bakset_path;
    public dm_lst_t full_table_name;
    public dm_lst_t bak_path_lst;
    public String db_name;
    public String ts_name;
    public String bak_name;
    public String bak_path;
    public String desc;
    /**
     * A value of -1 leaves out MAXSIZE; any other value, 0 included, is written.
     */
    public int maxsize;
    public npar_pwd_info_t pwd_info;
    /**
     * A value of -1 writes IDENTIFIED BY with no WITH ENCRYPTION; any other value is written after
     * WITH ENCRYPTION once the clause is triggered.
     */
    public int encrypt_type;
    public String cipher_name;
    public int compr_level; 
    public boolean without_log;
    public boolean without_mirror;
    public String parallel_path;
    public String device_type;
    public String device_cmd;
    public npar_arch_spec_t spec;
    public String trace_path;
    public int trace_level;
    public int parallel_num;
    public int tsk_thread_num;
    public int bpar_fsize;
    public int bakset_type;
    public boolean for_gap;
    public int from_lsn;
    public int backup_version = 0xA4;
    public long read_speed;
    public long write_speed;

    public String toString() {
        return doToString();
    }

    /**
     * Each clause is written only when its field differs from the value treated as absent (null,
     * 0, -1, 1 or 4, depending on the clause), so fields must be preset to those values for a
     * minimal statement. A failing code from the scope or identified step returns at once and
     * leaves the text written so far in dmstr.
     */
    protected int decode(pts_para_t pts_para) {
        int code = 0;

        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "BACKUP ");
        
        if( range == 1 ){
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,	" DATABASE " );
        	code = pts_backup_option_null( pts_para );
        	if ( !DM_SUCCESS( code ) ) return code;
        	
        }
        else if( range == 2 ) {
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr," TABLESPACE ");
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ts_name );
        	
        	code = pts_backup_option_null( pts_para );
        	if ( !DM_SUCCESS( code ) ) return code;
        }
        else if ( range == 3 ) {
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,	" TABLE " );
        	
        	// TABLE scope writes the qualified name from full_table_name but, unlike DATABASE and
        	// TABLESPACE, no FULL or INCREMENT options.
        	code = pts_util.pts_qualified_name(pts_para, this.full_table_name );
        	if ( !DM_SUCCESS( code ) ) return code;
        }
        else if( range == 4 ) {
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr," ARCHIVE LOG ");
        	// With spec null, only ARCHIVE LOG is written for this scope.
        	if( this.spec != null ) {
        		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  spec.toString() );
        		
        		if( spec.not_baked_type != 0 ) {
        			if( spec.not_baked_type == 1 ) {
        					pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " NOT BACKED UP " );
        					// A count of 1 is implied, so only other counts appear; n_times 3
        					// gives " NOT BACKED UP 3 TIMES ".
        					if( spec.n_times != 1 )
        						pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, spec.n_times + " TIMES ");
        			}
        			else if( spec.not_baked_type == 2 ) {
        				pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr," NOT BACKED UP SINCE TIME " + spec.since_time );
        			}
        		}
            	
            	
            	if( spec.del_flag )
            		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr," DELETE INPUT ");
        	}
        	
        }

        if( bak_name != null )
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TO " + bak_name );
        
        
        // The default 0xA4 writes BAKFILE; any other version writes BACKUPSET, DEVICE TYPE and
        // PARMS.
        if( backup_version == 0xA4 ) {
        	if( bak_path != null )
        		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BAKFILE " + "'" + bak_path + "'"  );
        }
        else {
        	
        	
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BACKUPSET " );
        	
        	if( bak_path != null ) {
        		// Splitting this into three appends gives the same quoted 'path' as the single
        		// string in the BAKFILE branch.
        		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "'" );
        		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, this.bak_path );
        		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "'" );
        	}
        	
        	if( device_type != null )
        		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DEVICE TYPE " + this.device_type );
        	
        	if( device_cmd != null )
        		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " PARMS " + this.device_cmd  );
        
        }
        
        // desc goes through processSingleQuoteOfName before it is wrapped in single quotes.
        if( desc != null  )
	        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BACKUPINFO '" + processSingleQuoteOfName(desc) + "'" );
        
        if( maxsize != -1 )
	        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " MAXSIZE " + this.maxsize );
        
        // decode ends by returning this code, because no later step changes it; the helper always
        // returns 0.
        code = pts_backup_identified_null( pts_para );
        if( !DM_SUCCESS( code ) ) return code;
        
        if( compr_level != 0 ) {
        	// Level 1 is written as plain COMPRESSED; level 5, for example, gives " COMPRESSED
        	// LEVEL 5".
        	if( compr_level ==1)
        		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " COMPRESSED ");
        	else
        			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " COMPRESSED LEVEL " + this.compr_level );
        }

        if( without_log )
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " WITHOUT LOG " );
        
        // Level 1 writes only TRACE FILE, and only when a path is set. Any other level, 0
        // included, writes TRACE LEVEL n and then TRACE FILE if a path is set.
        if( trace_level == 1 ) {
        	if( trace_path != null )
        		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TRACE FILE " + this.trace_path  );
        }
        else {
        	
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " TRACE LEVEL "  + this.trace_level  );
        	if( this.trace_path != null )
        		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TRACE FILE " + this.trace_path  );
        }
     
        // A value of 4 is left out; any other value, 0 included, is written.
        if( this.tsk_thread_num != 4 )
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TASK THREAD  " + this.tsk_thread_num  );
        
        // parallel_path takes precedence over parallel_num. With no path, 0 writes nothing, 4
        // writes a bare PARALLEL, and 8, for example, writes " PARALLEL  8".
        if( parallel_path != null ) {
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " PARALLEL  " +	this.parallel_path  );
        }
        else {
        	if( this.parallel_num != 0 ) {
        		if( this.parallel_num == 4 )
        			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " PARALLEL  "   );
        		else
        			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " PARALLEL  " + this.parallel_num   );
        	}
        }
        
        return code;
    }

    /**
     * Writes the password clause when encrypt_type is non-zero or pwd_info is set. pwd_info is
     * read in both branches, so it must be set whenever this runs. With encrypt_type 0 and
     * pwd_info set, the else branch runs and writes " WITH ENCRYPTION 0". ENCRYPT WITH follows
     * only when cipher_name is set.
     */
    private int pts_backup_identified_null( pts_para_t pts_para ) {
    	int code = 0;
    	if( this.encrypt_type != 0 || this.pwd_info != null ) {
    		if( this.encrypt_type == -1 ) {
    			pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " IDENTIFIED BY \"" + processDoubleQuoteOfName(this.pwd_info.toString()) + "\""  );
              if( this.cipher_name != null )
            	  pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ENCRYPT WITH " + this.cipher_name ); 
    		}
	        else
	        {
	        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " IDENTIFIED BY \"" + processDoubleQuoteOfName(this.pwd_info.toString()) + "\"" + " WITH ENCRYPTION " + this.encrypt_type  );
	        	
	        	if( this.cipher_name != null )
	        		pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ENCRYPT WITH " + this.cipher_name ); 
		        }
    		}
    	
    	return code;
    }
    
    /**
     * Writes the FULL or INCREMENT options for the DATABASE and TABLESPACE scopes. DDL_CLONE is
     * added to FULL only when bakset_type is 1, and CUMULATIVE is added to INCREMENT when that
     * flag is set.
     */
    private int pts_backup_option_null( pts_para_t pts_para )
    {
    	int code = 0;
        
        if( type == 0 ) {
        	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " FULL ");
        	
        	if(this.bakset_type == 1 )
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DDL_CLONE " );
        }
	    else if ( type == 1 )
	    {
	    	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " INCREMENT " );
	    	
	    	if( cumulative )
		          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " CUMULATIVE "  );
	    	
	    	// bak_path_lst takes precedence over base_bakset_path. The list is written by
	    	// pts_dm_lst_t with ", " as the separator, and the base set path is written without
	    	// quotes.
	    	if( bak_path_lst != null )
	    	{
		          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " WITH BACKUPDIR " );
		          pts_util.pts_dm_lst_t( pts_para,  bak_path_lst, ", " ); 
	    	}
	        else if(base_bakset_path != null )
	        {
	            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " BASE ON BACKUPSET " + this.base_bakset_path  );
	        }
	    	
	    }

        return code;
    }
}
