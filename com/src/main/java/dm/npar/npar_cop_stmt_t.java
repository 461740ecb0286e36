/*
 * Holds only an is_fake flag and overrides neither toString nor decode.
 */
package dm.npar;

import dm.OMG;

public class npar_cop_stmt_t extends OMG {

    public boolean is_fake;

    public npar_cop_stmt_t() {
        super();
    }
}
