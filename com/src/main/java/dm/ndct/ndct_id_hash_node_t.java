package dm.ndct;

import dm.OMG;

/**
 * Holds only an id, used to find an object by its id.
 */
public class ndct_id_hash_node_t extends OMG{
	public int id; // to specify the object
}
