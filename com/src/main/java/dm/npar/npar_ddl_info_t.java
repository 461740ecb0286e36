package dm.npar;

import dm.OMG;

/**
 * Shared by the DDL nodes above; the fields here are not read in the code shown.
 */
public class npar_ddl_info_t extends OMG {
    //ddl语句中ddl部分起始偏移
    public int ddl_offset;
    //ddl语句是否有IF NOT EXISTS
    public boolean not_exist_flag;
}
