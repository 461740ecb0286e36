/*
 * Data holder for four untyped cycle-clause parts; it has no decode.
 */
package dm.npar;

import dm.OMG;

public class npar_cycle_clause_t extends OMG {
    public Object key_lst;
    public Object dup_name;
    public Object cycle_exp;
    public Object nocycle_exp;
};
