/*
 * Holds the string identifiers of the application's pages as public constants, and the class adds
 * no fields or methods of its own.
 */
package com.norrolix.dts.core.model;

public class PageName  extends BaseModel{
	private static final long serialVersionUID = 402799330767356705L;
	/**
	 * Constant names and their string values differ in form; for example, OBJECT_STRATEGY_PAGE is
	 * "Object_strategy". Code should refer to the constants rather than retype the strings.
	 */
	public final static String HOME_PAGE = "Home";
	public final static String SELECT_PAGE = "Select";
	public final static String SOURCE_PAGE = "Source";
	public final static String DESTINATION_PAGE = "Destination";
	public final static String MODE_PAGE = "Mode";
	public final static String QUERY_PAGE = "Query";
	public final static String OBJECT_PAGE = "Object";
	public final static String OBJECT_STRATEGY_PAGE = "Object_strategy";
	public final static String SUMMARY_PAGE = "Summay";
	public final static String EXECUTE_PAGE = "Execute";
	public final static String EXECUTE_TEXT_PAGE = "Execute_Text";
	public final static String EXECUTE_SUMMARY_PAGE = "Execute_Summary";
	public final static String FILEFORMAT_PAGE = "FileFormat";
	public final static String CONFIG_PAGE = "Config";
	public final static String RESULT_PAGE = "Result";
}
