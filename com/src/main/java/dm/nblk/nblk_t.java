package dm.nblk;

import dm.OMG;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

/**
 * PL/SQL BLOCK语法解析树
 */
public class nblk_t extends OMG {

	@Override
	public String toString() {
		return doToString();
	}

	/**
	 * Decoding is handed to the shared pts_util routine for blocks.
	 */
	@Override
	protected int decode(pts_para_t pts_para) {
		return pts_util.pts_nblk(pts_para, this);
	}

	public nblk_t parent;
	public boolean finally_flag;
	public boolean begin_end_flag;// 是否是begin...end
	public boolean rtn_flag;// 当前子块是否是RETURN块，只有当P->curr_blk->xxxx_flag等于true

	// 有意义
	public Object try_stmt;// BEGIN...END BLOCK代表没有异常情形
	public Object except_sym;// BEGIN...END BLOCK代表没有异常情形
	public dm_lst_t stmt_list;
	public dm_lst_t label_stmt_list = new dm_lst_t();
	public dm_lst_t tmp_decl_stmt_lst = new dm_lst_t();
	public dm_lst_t lst_sub_blks = new dm_lst_t();
	public dm_lst_t breaks = new dm_lst_t();

	// 挂在快祖先名字列表
	public dm_lst_t name_lst = new dm_lst_t();
	public String end_option; // END之后可接的诸如: END id OPTION这个id
	public boolean auto_trx_flag;// 块是否是SP(begin...end -- start with start
									// sign)
	public boolean from_pkg_flag;// 块是否来自包中的标识
	public boolean local_trig_flag;// 本地触发器标记
	/**
	 * Kept apart from parent, which may refer to a different enclosing node.
	 */
	public nblk_t outter;// 当前块的外部块
	public boolean bulk_rowcount_flag;// SQL%BULK_ROWCOUNT标设
	/**
	 * New blocks count as subprograms unless this is cleared.
	 */
	public boolean is_subgram = true;

	public boolean inline_flag = false;// 当前解析的子程序是否是内联方式

	public int end_line_no;// 块结束行
	/**
	 * Holds one of the ILPCA mode codes.
	 */
	public byte plsql_mode;
}
