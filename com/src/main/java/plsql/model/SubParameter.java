package plsql.model;

/**
 * A parameter of a procedure or function; a function's return value is the parameter named
 * RETURN.
 */
public class SubParameter extends OMGObject 
{
}
