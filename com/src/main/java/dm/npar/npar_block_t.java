/*
 * Declares npar_block_t as an nblk_t that adds and overrides nothing.
 */
package dm.npar;

import dm.nblk.nblk_t;

public class npar_block_t extends nblk_t {

}
