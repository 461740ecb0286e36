package dm.ndct;

import dm.OMG;
import dm.dm.dmtime_t;
import dm.dm_lst_t;

/**
 * Dictionary record for one view, including materialized-view state and the pseudo columns that
 * cannot live in cols_arr.
 */
public class ndct_view_t extends OMG 
{
  public ndct_hdr_t          hdr;

  /* definition */
  public String        name;        /* view name */
  public int        id;          /* view id */
  public int        schid;       /* schema id */
  public int        uid;         /* who create the view */

    public String                text;        /* query text */
    public String                definition;  /* the definition of view */
  public char               check_opt;   /* check option */
  public boolean              updatable;   /* if the view is updatable */

  /**
   * Only the MV_LOG system view uses this, to hold a temporary view id.
   */
  public int                base_tab_id; /* Only used in MV_LOG system view to hold temporary view id */
  /* column */
  public ndct_col_t[]             cols_arr;
  /**
   * Number of used entries in cols_arr.
   */
  public int                cols_num;

  /* pseudo column ID无法放到实际列中，需要在此处记录，单独处理 */
  public ndct_col_t[]               pseudo_cols = new ndct_col_t[2];
  /**
   * Fixed room for two pseudo columns; the name and type arrays run parallel to pseudo_cols, index
   * for index, 10 chars each.
   */
  public char[][]                   pscol_names = new char[2][10];
  public char[][]                   pscol_types = new char[2][10];

  /* trigger */
  public dm_lst_t              lst_trigs;

  /* dependency */
  public int                n_depends;   /* how many tables from which the view is
               * built */
  public int                dep_ids; /* save dependent table ids to check if the view */

  /* flag for INSTEAD OF TRIGGERS */
    public boolean                valid;       /* FALSE means the view is invalid */
  /**
   * valid stays FALSE while the view is invalid; INSTEAD OF trigger handling reads it.
   */
  public boolean                is_virtual;
  public boolean                encrypt_flag;

  /* materialized view */
  public int                mv_info;     /* base_table.tid|MV_IS_MATERIALIZED_VIEW or MV_LOG MARK */
    /**
     * mv_info packs base_table.tid together with the MV_IS_MATERIALIZED_VIEW or MV_LOG mark in one
     * int.
     */
    public byte                mv_status;
  /**
   * Holds one of: none, complete, fast or force refresh.
   */
  public byte                mv_last_refresh_type; /* NULL, refresh completely, refresh fast, refresh force */
  public dmtime_t                mv_refresh_time;

  //可重构的MV ,登记引用mv的不可重构视图计数, 在dml时只需判断此值即可
  //注意:非mv,不需要将此字段和mv同时登记
  public int n_real_depends; 

  /* create time */
  public dmtime_t                create_time; /* the time of creation*/
}
