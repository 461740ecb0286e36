/*
 * Index definition holding identity, table, type and storage settings, its list of ndct_indexkey_t
 * keys, reference lists, statistics, locking options, and bitmap index details including blob
 * location.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.OMG;
import dm.dm_lst_t;

public class ndct_index_t extends OMG {
    public ndct_hdr_t   hdr;
    public String       name;
    public int          indexid;
    public int          schid;

    public int          tableid;
    public int          type;
    public boolean      is_pk;

    /**
     * This is a fixed three-char buffer, kept apart from the int type above.
     */
    public char index_type[] = new char[3];
    public int          init_extents;
    public int          batch_alloc;
    public int          min_extents;

    public DM_LIST_BASE_NODE_T<ndct_indexkey_t>    lst_indexkeys;

    public int          group_id;

    public int			ref_index_id;
    public dm_lst_t			lst_refs;
    public dm_lst_t			lst_invalid_refs;

    public int          row_count;
    public int          pages;
    public boolean      dis_allow_page_lock;
    public boolean      dis_allow_row_lock;

    public boolean      fast_search_flag;

    public int          fillfactor;
    public int          bufpool_id;

    public int				 flag;
    public boolean		 is_a;

    /**
     * It is typed as Object, so readers must cast it to the statistics type they expect.
     */
    public Object        stat_info;

    /* processing bitmap index */
    public dm_lst_t			fbi_col_lst;                   /* 该bitmap索引涉及的列 */
    public String			fbi_keys_str;
    public int			fbi_keys_str_len;
    public boolean		is_valid;                      /* 该bitmap索引是否可用 */

    /**
     * Gives where the bitmap index blob data lives, in the form described by
     * ndct_bitmap_index_blob_info_t.
     */
    public ndct_bitmap_index_blob_info_t  bitmap_index_blob_info;
}
