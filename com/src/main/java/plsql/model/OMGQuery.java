/*
 * Holds the columns and tables a query refers to as two plain lists, null until set. It has no
 * equality override, so the inherited comparison applies.
 */
package plsql.model;

import java.util.List;

public class OMGQuery extends OMGObject 
{
	List<OMGColumn> columnList = null;
	List<OMGTable> tableList = null;
	
	public List<OMGColumn> getColumnList() 
	{
		return columnList;
	}
	
	public void setColumnList(List<OMGColumn> columnList) 
	{
		this.columnList = columnList;
	}

	public List<OMGTable> getTableList() 
	{
		return tableList;
	}

	public void setTableList(List<OMGTable> tableList) 
	{
		this.tableList = tableList;
	}
}
