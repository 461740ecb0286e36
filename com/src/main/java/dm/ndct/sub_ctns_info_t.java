/*
 * Holds one connection's info for a split table: its number, internal and external table/index
 * pairs, its write segment and reply types, and a list link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

/* 分割表信息指针*/
public class sub_ctns_info_t extends OMG
{
	public  int                   cti_no;

    /* 内部分区索引,基表分区索引*/
	public  ndct_table_t          i_tab;
    public  ndct_index_t          i_index;

    /* 外部分区索引,引用独立放到为0*/
    public  ndct_table_t          n_tab;  
    public  ndct_index_t          n_index;
    
    public  int                   wseg_type;            /*该连接的写操作类型(即申请何号段)*/

    public int                   sync_type;            /* 接收方应答的方式*/

	/**
	 * Lets these records be chained in a list of the same type.
	 */
	public  DM_LIST_NODE_T<sub_ctns_info_t>  link;   
}
