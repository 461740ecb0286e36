/*
 * Identity column settings: seed, increment and current value kept both as long and as xdec_t,
 * plus type, overflow and dec_len, tied to colid.
 */
package dm.ndct;

import dm.OMG;
import dm.dm.xdec_t;

public class ndct_identity_t extends OMG{
	public ndct_hdr_t         hdr;
	public int                 id;
	public int                 colid;

	public long               seed;
	public long               increment;
	public long               cur;
	public int                 type;
	public int                 overflow;
	public int                 dec_len;

	public xdec_t          dec_seed;
	public xdec_t          dec_increment;
	public xdec_t          dec_cur;
}
