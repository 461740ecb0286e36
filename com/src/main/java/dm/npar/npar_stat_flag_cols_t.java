package dm.npar;

import dm.OMG;

/**
 * The column part of a storage clause's statistics option (npar_storage_t.stat_flag_cols). It is
 * filled by grammar rules that are not in the tree, and nothing reads it here.
 */
public class npar_stat_flag_cols_t extends OMG {
}
