package dm.nsym;

import dm.DM_LIST_BASE_NODE_T;

/**
 * The list holds the table and view nodes of one scope.
 */
public class nsym_tv_list_t extends DM_LIST_BASE_NODE_T<nsym_tvnode_t>
{
	/*  lst TABLE/VIEW of nsym_tvnode_t type  */
};
