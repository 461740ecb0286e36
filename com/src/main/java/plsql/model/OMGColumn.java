package plsql.model;

import plsql.DBObjectType;

/**
 * A column: of a created table (with its data type), or an item of a query's select list (with
 * the table, schema and alias it was written with).
 */
public class OMGColumn extends OMGObject 
{
	private String table;
	private String alias;
	private String dataType;

	public OMGColumn() 
	{
		super();
		type = DBObjectType.COLUMN;
	}

	public String getTable() 
	{
		return table;
	}

	public void setTable(String table) 
	{
		this.table = table;
	}

	public String getAlias() 
	{
		return alias;
	}

	public void setAlias(String alias) 
	{
		this.alias = alias;
	}

	public String getDataType() 
	{
		return dataType;
	}

	public void setDataType(String dataType) 
	{
		this.dataType = dataType;
	}
}
