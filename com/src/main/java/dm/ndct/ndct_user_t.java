package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.OMG;

/**
 * Dictionary record for one database user; the three list heads below are dummy nodes, so an empty
 * list is a head with no followers rather than null.
 */
public class ndct_user_t extends OMG 
{
    /* Node head of user tree */
  public ndct_hdr_t      hdr;

  public String              name;
  public int                uid;             /* user id */
  public int                type;
  /**
   * Holds the stored (encrypted) form; the plain text, when present, is kept separately in
   * key_plain.
   */
  public String                password;          /* encrypted user password */

  public int                authent_type;
  public String                authent_dn;

  public int                from_system_flag;
  public String                last_login_dt;           /* last login date time */
  public String                last_login_ip;           /* last login  client IP address*/
  /**
   * Counts failed logins so a warning can be raised; reset rules live with the login code.
   */
  public int                failed_attemps;   /* failed log in attemps for warning */

  public int                state;           /* account state */

  public ndct_user_res_t     res;             /* user resources */

  /* properties */
  public ndct_user_prop_t    prop;

  /* PASSWORD */
  public char[]                key_plain = new char[256];
  /**
   * Number of valid chars in key_plain; chars past key_len are not part of the password even
   * though the array is 256 long.
   */
  public int                key_len;

  /* CHK_POLICY */
  public DM_LIST_BASE_NODE_T<ndct_userpolicy_t>     lst_policies; /* dummy node of linked list of 
                                                                                                                                                 policy_infos */

  /* PASSWORD REUSE */
  public DM_LIST_BASE_NODE_T<ndct_pwdchg_t>         pwdchg_lst; /* dummy node of linked list of pwd 
                                                                                                                       changes */

  /* user mode */
  public DM_LIST_BASE_NODE_T<ndct_user_ini_t>         lst_user_ini; /* dummy node of linked list user 
                                                                                                                                initializations */

  public int                space_limit; /* limitation of using space */
  public int                def_ts_id; /* default table space id */
  /**
   * A session's current_schema takes priority over this default.
   */
  public int                def_sch_id; /* default schema id, the priority of
                                                                                                current_schema is higher than themself */

  public boolean                auto_rewrite; /* auto rebuild password */
}
