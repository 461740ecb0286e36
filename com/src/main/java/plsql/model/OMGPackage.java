package plsql.model;

import plsql.DBObjectType;

/**
 * A package: a block whose procedures and declarations are its members.
 */
public class OMGPackage extends OMGBlock 
{
	public OMGPackage() 
	{
		super();
		type = DBObjectType.PACKAGE;
	}
}
