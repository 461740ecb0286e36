package plsql.model;

import plsql.DBObjectType;

/**
 * A function: a procedure with a return value (its RETURN parameter).
 */
public class OMGFunction extends OMGProcedure 
{
	public OMGFunction() 
	{
		super();
		type = DBObjectType.FUNCTION;
	}
}
