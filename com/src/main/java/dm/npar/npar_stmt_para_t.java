package dm.npar;

import dm.OMG;

/**
 * A statement parameter as the target of an assignment (npar_assign_obj_t of type 1). It is
 * filled by grammar rules that are not in the tree, and nothing reads it here.
 */
public class npar_stmt_para_t extends OMG {
}
