/*
 * Plain holder for one data type's name, base name, type code, length and precision, all set by
 * the constructor; sql_pl_type stays 0.
 */
package dm.dtype;

import dm.OMG;

public class dtype_node extends OMG {

    public int type;
    public int sql_pl_type;
    public int len;
    public int prec;
    public String name;
    public String base_name;


    public dtype_node(String name, int type, String base_name, int len, int prec) {
        this.type = type;
        this.len = len;
        this.prec = prec;
        this.name = name;
        this.base_name = base_name;
    }
}
