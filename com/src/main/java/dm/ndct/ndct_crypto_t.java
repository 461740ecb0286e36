/*
 * Crypto record with name and path, loaded and inited flags, a list link, and a list of
 * ndct_cipher_t entries.
 */
package dm.ndct;

import dm.DM_LIST_BASE_NODE_T;
import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_crypto_t extends OMG {
	public ndct_hdr_t    	hdr;

	public int				id;         // local object number
	public String			name;

	public String			path;
	
	public boolean			loaded;
	public boolean			inited;

 	public DM_LIST_NODE_T<ndct_crypto_t>	link;
	public DM_LIST_BASE_NODE_T<ndct_cipher_t> 	lst_ciphers;
}
