/*
 * Gathers one sub-table's state: its id, the data, aux and raux table/index pairs, untyped control
 * and column-store handles, the last inserted rowid, and a sub_ctns_info_t for connections
 * received repeatedly.
 */
package dm.ndct;

import dm.OMG;

public class sub_table_cell_t extends OMG
{
    /* sub table id ,每次set ctl后分配，以便ncon_get_sub中判断此表是否有效*/
	public  int                  sub_table_id;

    /* data表索引*/
	public  ndct_table_t          sub_table;
	public  ndct_index_t         sub_indexes;

    /* in-line lob data表*/
	public  ndct_table_t         aux_table;
	public  ndct_index_t         aux_index;
    public  ndct_table_t         raux_table; 
    public  ndct_index_t         raux_index;

    /* 记录自身的connection控制信息*/   
	public  Object                cti_info;

    /* 记录自身的表字段控制信息*/
	public  Object               ncol_ctl;

    /* 列存相关*/
	public  Object               hfs_common;
	/**
	 * These Object fields carry no type, so each reader must cast back to whatever type was
	 * stored.
	 */
	public  Object               hdta_cache;
	public  Object               hldr_tab_info;
	public  int                 hfs_last_sec_id;
	public  int                 hfs_last_sec_acount;
	/**
	 * Rowids here are kept as 64-bit long values.
	 */
	public  long               hfs_raux_rowid;  

    /* 该分区的最后一次插入的rowid*/
	public  long               last_ins_rowid;

	public  Object			   fins_info;

    /* 记录拆分分割表N端多次接收自身的connection控制信息*/
    public  sub_ctns_info_t       ctns_info;

    /* 记录hpm_t类型*/
	public  Object		   hpm_info;   /* HPM extension */
}
