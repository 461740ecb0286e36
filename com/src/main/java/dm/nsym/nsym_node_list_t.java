package dm.nsym;

import dm.DM_LIST_BASE_NODE_T;

/**
 * Nodes drawn from every table in one statement are linked into this single list.
 */
public class nsym_node_list_t extends DM_LIST_BASE_NODE_T<nsym_node_t>
{
/*  all nsym node in the list  belongs to a statement like select * from t1,t2,t3
	the nsym_node of t1 ,t2 's col(may more than one cols) and t3 's col are linked  */
};
