/*
 * Holds a single int field, tableid, and adds no rendering of its own.
 */
package dm.npar;

import dm.OMG;

public class npar_create_tmp_btr_stmt_t extends OMG
{
  public int tableid;
}
