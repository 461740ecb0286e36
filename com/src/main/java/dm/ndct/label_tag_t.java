/*
 * Holds a process's user id, read, default, write and row labels, privilege bits and row tag. Each
 * new object allocates a groups array of LABEL_COMP_MAX_COUNT (2048) null slots, and link chains
 * entries into a list.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dm.dmbin_t;

public class label_tag_t extends OMG {
	public int pid;	/* 进程ID				*/
	public int uid;	/* 用户ID				*/
	public dmbin_t read_label;	/* 读标签				*/
	public dmbin_t def_label;	/* 默认标签				*/
	public dmbin_t write_label;/* 写标签				*/
	public dmbin_t row_label;	/* 行标签				*/
	public byte privs;/* 标签特权标记码		*/
	public ndct_group_t[] groups= new ndct_group_t[INDCT.LABEL_COMP_MAX_COUNT];
	public int n_group;
	public int row_tag;		/* 操作行标签值 */
	public int opt_type;
	public DM_LIST_NODE_T<label_tag_t> link;
}
