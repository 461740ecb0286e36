/*
 * Holds a decimal's parts; the byte sign can take XDEC_SIGN_ZERO or XDEC_SIGN_POSITIVE only
 * through a cast, as -128 or -63.
 */
package dm.dm;

import dm.OMG;

public class xdec_t extends OMG {

    public byte sign;

    public byte ndigits;

    public byte rscale;

    public int weight;

    public byte len;

    public char[] value;

    public String v;

}
