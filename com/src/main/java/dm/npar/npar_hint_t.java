/*
 * Wraps one hint as a type code plus an info holder that has one field for each hint unit class.
 * decode passes the whole object, type and info included, to pts_util.pts_hint, so the rendering
 * is done there.
 */
package dm.npar;

import dm.OMG;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_hint_t extends OMG {
    public int type;
    

    public static class npar_hint_struct$info {
        public npar_hint_parallel_t hint_parallel;
        public npar_hint_join_t hint_join;
        public npar_hint_join_method_unit_t hint_join_method;
        public npar_hint_index_unit_t hint_index;
        public npar_hint_join_order_t hint_join_order;
        public npar_hint_ini_t hint_ini;
        public npar_hint_first_unit_t hint_first;
        public npar_hint_stat_unit_t hint_stat;
    }

    /**
     * Created with the object, so info itself is never null, but each of its fields starts null
     * until it is set.
     */
    public npar_hint_struct$info info = new npar_hint_struct$info();
    
    @Override
    public String toString() {
       
        return doToString();
    }

    @Override
    protected int decode(pts_para_t pts_para) {
        return pts_util.pts_hint(pts_para, this);
    }
}
