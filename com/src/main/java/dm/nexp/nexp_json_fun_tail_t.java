/*
 * Holds five untyped references for returning, pretty, array wrapper, error handling and error
 * default, each null by default.
 */
package dm.nexp;

import dm.OMG;

public class nexp_json_fun_tail_t extends OMG {
    public java.lang.Object returning_null;
    public java.lang.Object pretty_null;
    public java.lang.Object array_wrapper_null;
    public java.lang.Object error_handle_null;
    public java.lang.Object error_def_null;
}
