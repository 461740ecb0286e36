package com.norrolix.dem.server.sql.executor;

/**
 * 
 *
 *         This class is used for store the parse result
 *         
 */
public class ExecuteItem
{
	/**
	 * using for identify it is commit operation
	 */
	public static final ExecuteItem COMMIT = new ExecuteItem();
	/**
	 * using for identify it is rollback operation
	 */
	public static final ExecuteItem ROLLBACK = new ExecuteItem();

	/**
	 * When set, this item is nested and its index text is prefixed by the parent's.
	 */
	public ExecuteItem parent;
	/**
	 * SQL string
	 */
	public String sql;

	/**
	 * current execute index
	 */
	public int index;
	
	/**
	 * current sql's start offset in whole sqls string
	 */
	public int startOffset;
	/**
	 * current sql's end offset in whole sqls string
	 */
	public int endOffset;

	/**
	 * Builds a dotted path from the root down, e.g. parent index 2 and own index 3 gives "2-3".
	 */
	public String getIndexText()
	{
		return parent!=null?parent.getIndexText()+"-"+index:String.valueOf(index);
	}
}
