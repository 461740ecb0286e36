/*
 * Data holder pairing a destructor name with an npar_block_t.
 */
package dm.npar;

import dm.OMG;

public class npar_destructor_declare_t extends OMG {
    // char*
    public String name;

    public npar_block_t block;
}
