/*
 * Holds compression settings (level, type, an except flag and a column list) and turns them into
 * text through pts_util.pts_compress_tag.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_compress_tag_t extends OMG {

	public int cpr_lvl;
	public String cpr_type;
	public boolean except_flag;
	public dm_lst_t column_list;

	public String toString() {
		return doToString();
	}

	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_compress_tag(pts_para, this);
	}

}
