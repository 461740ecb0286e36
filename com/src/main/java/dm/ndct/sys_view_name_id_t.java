/*
 * Pairs a view name with its integer view id.
 */
package dm.ndct;

import dm.OMG;

public class sys_view_name_id_t extends OMG {

public  String viewname;
public  int    vid;

}
