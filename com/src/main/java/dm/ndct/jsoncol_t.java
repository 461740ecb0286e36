package dm.ndct;

import dm.OMG;
import dm.dm_lst_t;
import dm.nexp.nexp_t;

/**
 * One column of a JSON table expression, carrying its source expression and path.
 */
public class jsoncol_t extends OMG {
	public String	colname;	/* 关联的查询列名 */
	public Object 				datatype;	/* 列类型 */
	/**
	 * Holds one of the JSON_COL_TYPE_* codes.
	 */
	public int		type;		/* 解析列 的类型 */
	public int	on_err_type;/* error取值后的处理方式 */
	public nexp_t		def_exp;	/* json表达式 */
	public String		def_str;	/* json表达式 字符串 */
	public dm_lst_t		path_lst;	/* 路径节点链表 dm_lst_t */
	public dm_lst_t		col_lst;		

}
