/*
 * Writes an INDEX ... ON clause from a list-node name and a select without INTO. Optional NOSORT
 * and ONLINE keywords follow, and a semicolon always closes it on success.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_index_on_stmt_t extends OMG {
    /**
     * The name node is read in three parts: next.data, flag, and data, where data is the last part
     * written.
     */
    public dm_lst_node_t index_name;
    public npar_select_stmt_t without_into_select;
    public boolean no_sort_flag;      /* no sort by dm */
    public boolean online_flag;       /* online creating index */

    @Override
    public String toString() {
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        int code = 0;
        pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, "INDEX ");
        // The parts are written as next.data, then flag, then data, each joined by "."; for next
        // data S, flag null and data I, the text is "INDEX  S.I ON ".
        if (((dm_lst_node_t) index_name.next) != null) {
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ");
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr,  index_name.next.data.toString() );
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, ".");
        }
        if( index_name.flag != null ) {
         pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, index_name.flag.toString() );
         pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, "." );
     }
        pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, index_name.data.toString() );
        pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ON ");
        // A failing code from the select writer returns before NOSORT, ONLINE and the semicolon
        // are added.
        if ( DM_SUCCESS( code = pts_util.pts_without_into_select(  pts_para, without_into_select  ) ) ) ;
        else return( code );

        // When both flags are set, NOSORT is always written before ONLINE.
        if (no_sort_flag)
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " NOSORT"  );

        if (online_flag)
            pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ONLINE"  );

        pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, ";"  );
        return code;
    }

}
