/*
 * Holds three names for a tablespace move: the table's full name, the partition name and the
 * tablespace name, each starting as an empty string.
 */
package com.norrolix.manager.model;

/**
 * 	表空间移动信息对象类
 * 	定义表空间移动对象属性
 *
 */
public class TableSpaceMoveInfo extends  DatabaseObject {
	private  static final  long  serialVersionUID  =   2203584348390696335L;

	/*
	 *  表全名
	 */
	private String tableFullName = "";
	 
	/*
	 *  分区名
	 */
	private String partitionName = "";	
	
	/*
	 *  表空间名
	 */
	private String tableSpaceName = "";	
	
	public String getTableFullName() {
		return tableFullName;
	}

	public void setTableFullName(String tableFullName) {
		this.tableFullName = tableFullName;
	}

	public String getPartitionName() {
		return partitionName;
	}

	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}
	
	
	public String getTableSpaceName() {
		return tableSpaceName;
	}

	public void setTableSpaceName(String tableSpaceName) {
		this.tableSpaceName = tableSpaceName;
	}
	

	/**
	 * 深度克隆
	 */
	public TableSpaceMoveInfo clone() {
		// Copies only these three fields, each into a new String with null kept as null. Inherited
		// fields stay at a new instance's defaults.
		final TableSpaceMoveInfo obj = new TableSpaceMoveInfo();
		obj.tableFullName = (this.tableFullName != null) ? new String(this.tableFullName) : null;
		obj.partitionName = (this.partitionName != null) ? new String(this.partitionName) : null;
		obj.tableSpaceName = (this.tableSpaceName != null) ? new String(this.tableSpaceName) : null;
		return obj;
	}
	
	
}
