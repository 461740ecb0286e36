/*
 * Cache statistics held as plain ints: current count, hit count, total and hit percentage.
 */
package dm.ndct;

import dm.OMG;

public class ndct_cache_info_t extends OMG {
    public int cur_num;        /* 当前数目 */
    public int n_hits;         /* 命中数 */
    public int total;          /* 总命中 */
    public int percent;        /* 命中百分比 */
}
