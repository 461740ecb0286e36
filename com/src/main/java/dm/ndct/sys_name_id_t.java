/*
 * Pairs a table name and id with an index name and id.
 */
package dm.ndct;

import dm.OMG;

public class sys_name_id_t extends OMG {

public  String      tablename;
public  int      tid;
public  String      indexname;
public  int      indexid;

}
