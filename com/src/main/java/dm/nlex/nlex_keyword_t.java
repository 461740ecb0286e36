/*
 * Describes one keyword entry: its text, token code and integer flags for reservation, identifier
 * use, masking and deletion.
 */
package dm.nlex;

import dm.OMG;

public class nlex_keyword_t extends OMG {
	public String keyword;         //关键字
	public int token;                //token值
	public int reserved;           //是否保留
	public int id_flag;                //是否可作为标识符
	public int extra_flag;           //是否可以屏蔽掉
	public int is_delete;          //记录是否删除的关键字
}
