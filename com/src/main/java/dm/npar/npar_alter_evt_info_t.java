package dm.npar;

import dm.OMG;
import dm.dm_lst_t;

/**
 * Event change details; disable selects disabling over enabling the event.
 */
public class npar_alter_evt_info_t extends OMG {
	public int evt_type;           /*修改事件类型, 包括ation, level,plevel, stop, desc, item, cond, affect*/
	public int item;               /* item值*/
	public int evt_code;                /*所设置事件的事件码*/
	public boolean disable;             /* TRUE: disable event. FALSE: enable event*/
	public dm_lst_t info_lst;     /* 修改的具体信息*/
}
