/*
 * Mutable record of a type code, length, precision, var flag and untyped comp_def.
 */
package dm.dtype;

import dm.OMG;

public class dtype_t extends OMG {

    public int dtype;
    public int len;
    public int prec;
    public boolean var;
    public Object comp_def;
}
