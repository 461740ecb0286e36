/*
 * Type for exception handlers that adds no state or behaviour beyond OMGObject.
 */
package plsql.model;

public class SubException extends OMGObject {}
