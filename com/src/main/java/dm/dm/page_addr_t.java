/*
 * Locates a page by three ints: group_id, file_id and page_no.
 */
package dm.dm;

import dm.OMG;

public class page_addr_t extends OMG {

    public int group_id;

    public int file_id;

    public int page_no;
}
