package plsql.model;

import dm.lexer.Position;

import java.util.List;

import plsql.DBObjectType;

/**
 * An object found in parsed SQL (table, view, procedure, package, statement, ...): its name,
 * schema, kind and where it is in the text.
 */
public class OMGObject 
{
	protected String name;
	protected String schema;
	protected DBObjectType type;
	protected Position startPosition;
	protected Position endPosition;

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getSchema() 
	{
		return schema;
	}

	public void setSchema(String schema) 
	{
		this.schema = schema;
	}

	public DBObjectType getType() 
	{
		return type;
	}

	public void setType(DBObjectType type) 
	{
		this.type = type;
	}

	public Position getStartPosition() 
	{
		return startPosition;
	}

	public void setStartPosition(Position startPosition) 
	{
		this.startPosition = startPosition;
	}

	public Position getEndPosition() 
	{
		return endPosition;
	}

	public void setEndPosition(Position endPosition) 
	{
		this.endPosition = endPosition;
	}

	/** The name shown for the object in a tree: its name. */
	public String getDisplayName()
	{
		return name;
	}

	/** Two lists are equal when both are null or both hold equal elements in order. */
	protected boolean equals(List<?> list1, List<?> list2)
	{
		return list1 == null ? list2 == null : list1.equals(list2);
	}

	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((schema == null) ? 0 : schema.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	/** Equal when of the same class with the same name, schema and kind. */
	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		OMGObject other = (OMGObject) obj;
		return type == other.type && (name == null ? other.name == null : name.equals(other.name))
				&& (schema == null ? other.schema == null : schema.equals(other.schema));
	}
}
