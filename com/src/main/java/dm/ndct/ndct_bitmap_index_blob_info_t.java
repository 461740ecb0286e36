/*
 * Locates bitmap index blob data by group, file, page and offset, with related table ids and
 * version fields.
 */
package dm.ndct;

import dm.OMG;

public class ndct_bitmap_index_blob_info_t extends OMG {
    public int group_id;
    public int file_id;
    public int page_no;
    public int offset;
    public int table_id;
    public int root_table_id;
    public int lob_data_version;
    public int blob_rec_stor;
}
