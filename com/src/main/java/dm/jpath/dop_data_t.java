/*
 * Holds one public int field, null_flag, with no behaviour.
 */
package dm.jpath;

public class dop_data_t {
	public int null_flag;

}
