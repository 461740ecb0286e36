package dm.npar;

import dm.OMG;
import dm.dm_lst_t;

public class npar_root_t extends OMG
{
	/**
	 * Only the field matching type is used: stmt_lst, single or lit_lst.
	 */
	public int type; /* 1 stmt_lst 2 single 3 literal */
	public boolean has_param; /* 只对type == 1 有用 是不是有参数 */
	
	/* 下面两个是存放格式话后的语句字符串信息,err 指向npar_stmt_err_t 
	 * 只需要对存储过程中stmt_lst里面的语句进行这样处理，其余type为2或者3的不需要处理*/
	/* org_str 应该是针对lst中的每个stmt都有一个 */
	public boolean has_comment; /* 原串是否还带有注解 */
	/**
	 * Holds an npar_stmt_err_t.
	 */
	public Object err;
	public String org_str; /* 原串 */
	
	public Object pha; /* 备用 */
	public dm_lst_t stmt_lst;
	public dm_lst_t lit_lst;
	public dm_lst_t param_lst; /* NWCHAR nwparams[NDCT_MAX_PARAM_COUNT] 里面是个nlex_token */

	/* 如果当前语句有指定计划名，则在这里存放计划名，在PSM递归展开时，子语句可以继承该计划名，也可以指定自已的计划名 */
	public String plan_name;
	
	public Object single;
}
