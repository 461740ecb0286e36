/*
 * Declares a single public int constant with the value 255.
 */
package dm.hpc;

public interface IRESID {
	public static int RESID_EP_SEQNO_UNKNOWN = 255;
}
