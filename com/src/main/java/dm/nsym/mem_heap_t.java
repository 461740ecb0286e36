package dm.nsym;

import dm.OMG;

/**
 * The memory heap a symbol table allocates its nodes from. Java allocates nodes with new, so the
 * heap carries nothing; it only keeps the field of nsym_tbl_t typed.
 */
public class mem_heap_t extends OMG {
}
