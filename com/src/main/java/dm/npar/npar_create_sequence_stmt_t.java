/*
 * Renders a CREATE or ALTER SEQUENCE statement into pts_para's buffer in a fixed clause order:
 * name, INCREMENT BY, START WITH, MAXVALUE, MINVALUE, CYCLE, CACHE, ORDER, LOCAL. Expression
 * clauses are printed by pts_util.pts_nexp, and the first failing status ends decode with that
 * code. Absent bounds are written explicitly as NOMAXVALUE or NOMINVALUE, so the output always
 * states a bound, cycle, cache and order choice.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_t;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_sequence_stmt_t extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  public boolean  create_flag;
  public dm_lst_t full_sequence_name;
  /**
   * These fields are typed Object, but decode casts each non-null expression field to nexp_t. The
   * exception is cache_exp, which it tests as an Integer.
   */
  public Object   increment_exp;
  public Object   start_exp;
  public Object   curr_exp;
  public Object   max_exp;
  public Object   min_exp;
  public int      cycle_val;
  public Object   cache_exp;
  public boolean  has_cache_flag;
  public int      order_val;
  public boolean  local_flag;


  public String toString()
  {
    return doToString();
  }


  protected int decode(pts_para_t pts_para)
  {
    int code = 0;

    if (create_flag) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "CREATE ");
    } else {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "ALTER ");
    }
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " SEQUENCE ");
    code = pts_util.pts_qualified_name(pts_para, full_sequence_name);
    if (!DM_SUCCESS(code)) {
      return code;
    }

    if (increment_exp != null) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " INCREMENT BY ");
      code = pts_util.pts_nexp(pts_para, (nexp_t) increment_exp);
      if (!DM_SUCCESS(code)) {
        return code;
      }
    }
    if (start_exp != null) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " START WITH ");
      code = pts_util.pts_nexp(pts_para, (nexp_t) start_exp);
      if (!DM_SUCCESS(code)) {
        return code;
      }
    }
    if (max_exp != null) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " MAXVALUE ");
      code = pts_util.pts_nexp(pts_para, (nexp_t) max_exp);
      if (!DM_SUCCESS(code)) {
        return code;
      }
    } else {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " NOMAXVALUE ");
    }

    if (min_exp != null) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " MINVALUE ");
      code = pts_util.pts_nexp(pts_para, (nexp_t) min_exp);
      if (!DM_SUCCESS(code)) {
        return code;
      }
    } else {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " NOMINVALUE ");
    }

    // Only the value 1 gives CYCLE; 0 or any other value renders NOCYCLE. order_val chooses
    // between ORDER and NOORDER the same way.
    if (cycle_val == 1) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " CYCLE ");
    } else {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " NOCYCLE ");
    }

    // CACHE is written only for a nonzero Integer; for example, 20 yields ' CACHE 20'. A null, a
    // zero, or a value of any other type, such as an nexp_t, falls through to NOCACHE.
    if (cache_exp != null && ((cache_exp instanceof Integer) && (((Integer) cache_exp).intValue() != 0))) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " CACHE ");
      // the cache size is a plain Integer here, not an expression node
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, cache_exp.toString());
    }
    else {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " NOCACHE ");
    }

    if (order_val == 1) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " ORDER ");
    } else
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " NOORDER ");

    if (local_flag) {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " LOCAL ");
    }
    return code;
  }
}
