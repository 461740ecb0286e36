/*
 * Small index summary with root_tid, user id and index type.
 */
package dm.ndct;

import dm.OMG;

public class ndct_index_info_t extends OMG {
    public int                 root_tid;
    public int                 userid;
    public int                 index_type;
}
