/*
 * Holds a disk group name and a disk path, with no rendering logic.
 */
package dm.npar;

import dm.OMG;

public class npar_alter_diskgroup_stmt_t extends OMG {
	public String group_name;         //磁盘组名
	public String disk_path;      //磁盘路径
}
