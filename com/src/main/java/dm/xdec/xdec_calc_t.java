/*
 * Pairs a single byte value with its byte carry.
 */
package dm.xdec;

public class xdec_calc_t {
	public byte value;
	public byte carry;
}
