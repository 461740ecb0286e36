package plsql.model;

import java.util.ArrayList;
import java.util.List;

import plsql.DBObjectType;

/**
 * A table: a created one with its columns, or one named in a query's FROM list with its alias.
 */
public class OMGTable extends OMGObject 
{
	private String alias;
	private List<OMGColumn> columnList = new ArrayList<OMGColumn>();

	public OMGTable() 
	{
		super();
		type = DBObjectType.TABLE;
	}

	public String getAlias() 
	{
		return alias;
	}

	public void setAlias(String alias) 
	{
		this.alias = alias;
	}

	public List<OMGColumn> getColumnList() 
	{
		return columnList;
	}

	public void setColumnList(List<OMGColumn> columnList) 
	{
		this.columnList = columnList;
	}
}
