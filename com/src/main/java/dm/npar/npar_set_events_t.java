package dm.npar;

import dm.DM_LIST_NODE_T;
import dm.OMG;

/*
 * 属性设置相关语法树结构定义
 */
/*
 * 事件属性的语法数结构
 */
public class npar_set_events_t extends OMG
{
	public String name;							/* 属性名称 */
	public int    code; 						/* 属性behavior */
    public String item;							/* 属性值 */
    /**
     * n_level is a long, though valid levels run from 1 to 3.
     */
    public long   n_level;  					/* 与事件相关的级别(1~3) */
    public int    dump_fmt;
    public String file_path;					/* 如果属性为dump时，存放dump文件路径*/
    public boolean disable;              		/* 置标记，相应属性使能与否 */
    public boolean synchro;						/* 置标记，是否同一会话中减少又增加 */
    public int    limit_levels;					/* 事件记录最大深度数 */
    /**
     * Per the field note, the event turns itself off after this many triggers.
     */
    public int    limit_nums;					/* 事件促发次数 触发over nums次后自动关闭，无限制 */
    
	/**
	 * Links this setting into a list of event settings.
	 */
	public DM_LIST_NODE_T<npar_set_events_t> link;
}
