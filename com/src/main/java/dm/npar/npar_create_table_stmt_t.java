/*
 * Renders a table-creation statement into pts_para's buffer. A prefix chosen by table_type and
 * temp_type comes before TABLE and the qualified name. One of three tails follows: FROM a source
 * table when table_type is 4; a parenthesised element list with its options, or an external-file
 * source when table_type is 6; or, with no element list, options followed by LIKE, AS a query, or
 * OF a table. Private helpers add the ON COMMIT, WHEN ERROR and PARMS pieces. A failing status
 * from pts_qualified_name or pts_storage_tag ends decode with that code.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_table_stmt_t extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  public int       table_type;
  public int       temp_type;
  public dm_lst_t  full_table_name;
  public dm_lst_t  table_element_list;
  public int       on_commit_option;
  public npar_partition_act_t partition_act;
  public int       space_limit;
  public dm_lst_t  storage_list;
  public npar_compress_tag_t compress_tag;
  public boolean   disable_page_lock;
  public boolean   disable_row_lock;
  public boolean   enable_row_move;
  public npar_select_stmt_t without_into_select;
  public Object    datatype;
  public int       log_type;
  public int       error_action;
  public npar_distribute_t distribute;
  public boolean   use_ctl_flag;
  public String    external_file;
  public String    external_dir;
  public String    external_file_name;
  public dm_lst_t  snapshot_from_table_name;
  public String    logging_option;
  public boolean   isLike;
  public dm_lst_t  extn_param_lst;
  public boolean   adv_log;
  public boolean   write_rlog;
  public boolean   enable_orascn;
  public dm_lst_t  full_pgrp_name;

  public dm_lst_t  part_col_list;
  public dm_lst_t  subpart_col_list;
  public int       part_lock_hps;
  public long      auto_increment;


  public String toString()
  {
    return doToString();
  }


  protected int decode(pts_para_t pts_para)
  {
    dm_lst_node_t node;
    int code = 0;

    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " CREATE ");
    // table_type 7 and 4 write their own keyword and skip the temporary prefix. For any other
    // value, temp_type 1 or 2 writes GLOBAL or LOCAL TEMPORARY, and table_type 3 or 6 then adds
    // VERTICAL or EXTERNAL. So temp_type 1 with table_type 3 gives ' GLOBAL TEMPORARY  VERTICAL '.
    if (table_type == 7) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " HUGE ");
    } else if (table_type == 4) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " SNAPSHOT ");
    } else {
      if (temp_type != 0) {
        if (temp_type == 1)
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " GLOBAL TEMPORARY ");
        else if (temp_type == 2)
        {
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " LOCAL TEMPORARY ");
        }
      }
      if (table_type == 3) {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " VERTICAL ");
      } else if (table_type == 6) {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " EXTERNAL ");
      }

    }

    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TABLE ");
    code = pts_util.pts_qualified_name(pts_para, full_table_name);
    if (!DM_SUCCESS(code)) {
      return code;
    }
    // table_type 4 ends after the FROM source name, so no elements, storage or logging options are
    // rendered for it.
    if (table_type == 4) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " FROM ");
      code = pts_util.pts_qualified_name(pts_para, snapshot_from_table_name);
      if (!DM_SUCCESS(code)) {
        return code;
      }
    }
    else
    {
      if (table_element_list != null) {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " (");
        // Each node contributes its data text and then its flag text, both optional and joined
        // with no space. Nodes are separated by ', ', so a node whose data prints as A and flag as
        // B yields AB.
        for (node = (dm_lst_node_t) DM_LIST_GET_FIRST(table_element_list); node != null; node = (dm_lst_node_t) DM_LIST_GET_NEXT(node))
        {
          if (node.data != null) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, node.data.toString());
          }
          if (node.flag != null) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, node.flag.toString());
          }
          if (DM_LIST_GET_NEXT(node) != null) pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ", ");

        }

        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " )");

        // Non-external tables get options in this order: ON COMMIT, logging text, PARTITION BY,
        // space limit, storage, compression, row movement, log option, advanced and logic log,
        // WHEN ERROR, distribution. Of these, only pts_storage_tag's status can stop decode.
        if (table_type != 6) {
          pts_on_commit_option(pts_para, on_commit_option);
          if (logging_option != null) pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + logging_option);
          if (partition_act != null) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " PARTITION BY " + partition_act.toString());
          }

          pts_util.pts_space_limit(pts_para, space_limit);
          code = pts_util.pts_storage_tag(pts_para, storage_list);
          if (!DM_SUCCESS(code)) {
            return code;
          }
          if (compress_tag != null) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + compress_tag.toString());
          }
          if (enable_row_move) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ENABLE ROW MOVEMENT ");
          }
          pts_util.pts_ctab_log_option_null(pts_para, log_type);
          if (adv_log)
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " WITH ADVANCED LOG ");
          if (write_rlog) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ADD LOGIC LOG ");
          }
          pts_ctab_error_option_null(pts_para, error_action);

          if (distribute != null) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + distribute.toString());
          }

        }
        else if (use_ctl_flag) {
          if (external_dir != null)
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,
              " FROM DEFAULT DIRECTORY " + external_dir + " LOCATION ( " + external_file_name + " ) ");
          else {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "  FROM '" + external_file + "'");
          }
        }
        else {
          // Without use_ctl_flag the DATAFILE form is used: here external_file_name is
          // single-quoted inside LOCATION, and the PARMS list follows the source.
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "  FROM DATAFILE ");
          if (external_dir != null)
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DEFAULT DIRECTORY " + external_dir + " LOCATION ( '" +
              external_file_name + "' ) ");
          else {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "'" + external_file + "'");
          }

          pts_parameters_option_list_null(pts_para);
        }

      }
      else
      {
        // With no element list the options come first and the source clause comes last. Storage
        // and compression are written only for the AS form.
        pts_on_commit_option(pts_para, on_commit_option);
        if (logging_option != null) pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + logging_option);

        pts_util.pts_space_limit(pts_para, space_limit);
        pts_util.pts_ctab_log_option_null(pts_para, log_type);
        if (adv_log)
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " WITH ADVANCED LOG ");
        if (write_rlog) {
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ADD LOGIC LOG ");
        }
        pts_ctab_error_option_null(pts_para, error_action);

        // isLike takes precedence and reuses without_into_select as the LIKE source, so that field
        // must be non-null in that case. Otherwise a query gives AS, and with neither the OF
        // clause names snapshot_from_table_name.
        if (isLike)
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " LIKE " + this.without_into_select.toString());
        else if (without_into_select != null) {
          code = pts_util.pts_storage_tag(pts_para, storage_list);
          if (!DM_SUCCESS(code)) {
            return code;
          }
          if (compress_tag != null) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + compress_tag.toString());
          }
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " AS " + without_into_select.toString());
          if (distribute != null) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + distribute.toString());
          }
        }
        else
        {
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " OF ");
          code = pts_util.pts_qualified_name(pts_para, snapshot_from_table_name);
          if (!DM_SUCCESS(code)) {
            return code;
          }
          if (distribute != null) {
            pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + distribute.toString());
          }
        }
      }
    }
    return code;
  }

  /**
   * Only 2 (DELETE ROWS) and 1 (PRESERVE ROWS) append a clause; 0 or any other value writes
   * nothing.
   */
  private void pts_on_commit_option(pts_para_t pts_para, int on_commit_option) {
    if (on_commit_option == 2)
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ON COMMIT DELETE ROWS");
    if (on_commit_option == 1)
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ON COMMIT PRESERVE ROWS");
  }

  /**
   * -1 suppresses the clause. Any other value writes WHEN ERROR, followed by TRUNCATE for 1 or
   * DISABLE for 0, so a value such as 2 leaves a bare WHEN ERROR.
   */
  private void pts_ctab_error_option_null(pts_para_t pts_para, int error_action) {
    if (error_action != -1) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " WHEN ERROR ");
      if (error_action == 1)
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " TRUNCATE ");
      if (error_action == 0)
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " DISABLE ");
    }
  }

  /**
   * Each node holds a parameter name in data, printed by pts_id, and its value expression in flag,
   * printed by pts_nexp. Each name is followed by a space and its value, with commas between
   * pairs; a null list writes no PARMS at all.
   */
  private void pts_parameters_option_list_null(pts_para_t pts_para) {
    dm_lst_node_t node;
    if (extn_param_lst != null) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " PARMS(");
      for (node = (dm_lst_node_t) DM_LIST_GET_FIRST(extn_param_lst); node != null; node = (dm_lst_node_t) DM_LIST_GET_NEXT(node)) {
        pts_util.pts_id(pts_para, (String) node.data);
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ");
        pts_util.pts_nexp(pts_para, (nexp_t) node.flag);

        if (DM_LIST_GET_NEXT(node) != null) pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ",");

      }

      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, ")");
    }
  }
}
