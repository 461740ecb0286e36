package plsql.model;

/**
 * A declaration in a block's declare section (variable, constant, cursor, type, ...).
 */
public class SubDeclaration extends OMGObject 
{
}
