package dm.jpath;

public class jpath_t {
	public int type_opt; // type cast/custom cast
	public int len;
	public int prec;     // decimal capacity
	public int wrapper_opt;
	public int pretty_opt;
	public int err_opt; // exception handling
	/**
	 * Value used when the path yields nothing.
	 */
	public dop_data_t def_val;// custom values

}
