/*
 * Models a synonym as the schema and object names it refers to. Unlike the other models, its
 * object type comes from the constructor argument instead of being fixed. Neither name is checked
 * when set.
 */
package plsql.model;

import plsql.DBObjectType;

public class OMGSynonym extends OMGObject 
{
	private String relatedSchemaName;
	private String relatedObjectName;


	public OMGSynonym(DBObjectType dbObjectType)
	{
		super();
		this.type=dbObjectType;
	}



	public void setRelatedSchemaName(String relatedSchemaName) 
	{
		this.relatedSchemaName = relatedSchemaName;
	}
	
	public String getRelatedSchemaName() 
	{
		return relatedSchemaName;
	}

	
	public void setRelatedObjectName(String relatedObjectName) 
	{
		this.relatedObjectName = relatedObjectName;
	}
	
	public String getRelatedObjectName()
	{
		return relatedObjectName;
	}
}
