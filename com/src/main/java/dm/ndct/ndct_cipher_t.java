/*
 * Cipher entry with its crypto reference, ids, type, block, key and hash sizes and two default
 * flags; its link type matches ndct_crypto_t's cipher list.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_cipher_t extends OMG {
	public ndct_hdr_t		hdr;

	public ndct_crypto_t	crypto;

	public int				id;
	public int				inner_id;
	public String			name;
	public int				type;

	public int				block_size;
	public int				key_size;
	public int				hash_size;
	public boolean			is_default_comm_cipher;
	public boolean			is_default_pub_cipher;

	public DM_LIST_NODE_T<ndct_cipher_t>	link;
}
