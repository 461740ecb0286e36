package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.OMG;
import dm.dm.dmtime_t;
import dm.dm.xdec_t;
import dm.dm_lst_t;

/**
 * Table dictionary record; adding fields here also needs the log update side kept in step.
 */
public class ndct_table_t extends OMG {//FIXME: add member variable to update ndct_log_update.
	public ndct_hdr_t hdr ;
	public String name ;
	public int schid ;
	public int id ;
	public int uid ;
	public int ts_id ;
	/**
	 * Column array; cols_num gives how many entries it holds, with n_col_space kept alongside.
	 */
	public ndct_col_t cols_arr ;
	public int cols_num ;
	public int n_col_space ;
	public DM_LIST_BASE_NODE_T<ndct_tablepolicy_t> lst_policies ;
	/**
	 * Exactly two pseudo columns, each with a name and type buffer of 10 chars.
	 */
	public ndct_col_t[] pseudo_cols = new ndct_col_t[2] ;
	public char[][] pscol_names = new char[2][10] ;
	public char[][] pscol_types = new char[2][10] ;
	public ndct_idxnode_lst lst_idxs ;
	public dm_lst_t lst_conses ;
	public dm_lst_t lst_trigs ;
	public ndct_identity_t identity ;
	public boolean using_outtext ;
	public int fillfactor ;
	public boolean with_count_flag ;
	public int limit_space ;
	public int base_tab_type ;
	public int tab_type ;
	public boolean temp_type ;
	public int mpp_redis_state ;
	public int bufpool_id ;

	public boolean is_tmp_commit_preserve ;
	public ndct_table_blob_info_t blob_info ;
	public int log_type ;
	public int error_action ;
	public int disable_flag ;

	public int root_tbl_id ; /* root tbl id .*/
	/**
	 * A table is a sub-part table when base_tbl_id differs from id; root_tbl_id names the top of
	 * the tree.
	 */
	public int base_tbl_id ; /* if base_tbl_id != id, then, mean this table is sub part table. */
	public dm_lst_t lst_sub_tbl_ids ; /* the sub table ids include all part tables. */
	public dm_lst_t lst_part_colids ; /* the part colids of table. */
	/**
	 * Only meaningful for partitioned tables.
	 */
	public int n_values ; /* only for part table */
	public dm_lst_t lst_dis_colids ; /* the distribute colids of table for hash/list partitions */
	public dm_lst_t lst_dis_seqnos ; /* the distribute seqnos of table for hash/list partitions */
	/**
	 * Set when the partition must be inserted into the head node.
	 */
	public boolean hp_has_template ; /* flag if need insert to headnode */
	public int hp_seq_no ; /* sequence of hash/list partition */
	public dm_lst_t lst_cti_indexes ;	//FC需要建索引表。
	public ndct_table_branch_t branch_info ;
	public int write_llog ;
	public boolean rep_update_only ;
	public int section_size ;
	public boolean stat_flag ;
	public int filesize ;
	public boolean from_system ;
	public table_extn_info_t extn_info ;
	public String lnk_schname ;
	public boolean is_valid ;
	public boolean purge_type;
	public dmtime_t create_time ;	

	public dm_lst_t lst_dep_mv_infos ;

	public boolean read_only;
	/**
	 * Data and lob version counters kept apart so each can change on its own.
	 */
	public int data_version;	/* for DVC */
	public int lob_data_version;	/* for DVC */
	public boolean ext_enc_flag ;
	public int n_napp_cols;

	public int info_bits;
	/* special for interval partition */
	public int interval_hp_flag;
	public int interval_type;
	public xdec_t interval_value;
	public int first_interval_tid;
	public int first_part_tid;

}
