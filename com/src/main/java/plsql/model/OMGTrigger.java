package plsql.model;

/**
 * the trigger object which can contain several child objects
 *
 */
public class OMGTrigger extends OMGBlock {}
