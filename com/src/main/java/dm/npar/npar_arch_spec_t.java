/*
 * Renders the range part of an archive-log specification. Type 1 prints an LSN range and type 2 a
 * time range; each is open or closed depending on which bounds are given.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_arch_spec_t extends OMG{
	public int type;//1=BY_LSN, 2=BY_TIME
	/**
	 * -1 marks an absent LSN bound for decode.
	 */
	public long from_lsn;
	public long until_lsn;
	
	public String from_time;
	public String until_time;
	
	public int n_times;
	public int not_baked_type;
	public String since_time;
	public boolean del_flag;
	public String toString() {
		return doToString();
	}
	@Override
	protected int decode(pts_para_t pts_para) {
		int code=0;
		// For example, from_lsn 100 with until_lsn -1 gives "FROM LSN 100", bounds 100 and 200
		// give "LSN BETWEEN 100 AND 200", and both -1 give ALL.
		if(this.type==1){
            if(this.from_lsn==-1&&this.until_lsn==-1)
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALL");
            else if(this.from_lsn!=-1&&this.until_lsn==-1)
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "FROM LSN "+this.from_lsn);
            else if(this.from_lsn==-1&&this.until_lsn!=-1)
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "UNTIL LSN "+this.until_lsn);
            else if(this.from_lsn!=-1&&this.until_lsn!=-1)
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "LSN BETWEEN "+this.from_lsn+" AND "+this.until_lsn);
        }
        else if(this.type==2){
            // Absent times are null, and present times are appended verbatim without quotes. When
            // both are null nothing is written, unlike the LSN case, which writes ALL.
            if(this.from_time!=null&&this.until_time==null)
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "FROM TIME "+from_time);
            else if(this.from_time==null&&this.until_time!=null)
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "UNTIL TIME "+until_time);
            else if(this.from_time!=null&&this.until_time!=null)
                pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "TIME BETWEEN "+from_time+" AND "+until_time);
        }
		return code;
	}
}
