package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;
import dm.dm.dmbin_t;

/**
 * Per-user binding to one security policy; the link node threads it into the owning user's
 * lst_policies list.
 */
public class ndct_userpolicy_t extends OMG
{
  public ndct_hdr_t  hdr;
  /**
   * min_lid, def_lid and max_lid are level ids of the same policy; the labels below hold the
   * matching binary labels.
   */
  public int            max_lid;      /* maximum security level id of user */
  public int            min_lid;      /* minimum security level id of user */
  public int            def_lid;      /* default security level id of user */
  public int            row_lid;      /* the row security level id */
  public dmbin_t      read_label;      /* read security level label */
  public dmbin_t      def_label;       /* default security level lable*/
  public dmbin_t      write_label;     /* write security level lable */
  public dmbin_t      row_label;       /* row security level label */
  public int            privs;        /* allowed privileges of user */
  /**
   * Back reference to the user whose lst_policies list holds this entry.
   */
  public ndct_user_t    user;
  public int            policyid;     /* policy id*/
  public DM_LIST_NODE_T<ndct_userpolicy_t> link;
}
