/*
 * Carries the outcome of one executed statement: success flag, elapsed time, result data, plan and
 * trace text, plus the item and SQL it belongs to; fields other than the constructor arguments are
 * filled through setters.
 */
package com.norrolix.dem.server.sql.executor;

/**
 * 
 *
 *         This class is used for store the result
 *         
 */
public class ExecuteResult
{
	/**
	 * the executed item
	 */
	private ExecuteItem executeItem;
	
	/**
	 * Whether the execution succeeded
	 */
	private boolean successful;
	
	/**
	 * SQL string
	 */
	private String sql;
	
	/**
	 * the execution result data
	 */
	private Object result;
	
	/**
	 * explain plan text
	 */
	private String explainPlan;
	
	/**
	 * auto trace text
	 */
	private String autoTrace;
	
	/**
	 * the elapsed execution time
	 */
	private long elapsedTime;
	
	/**
	 * Elapsed time stays 0 and every object field null until set.
	 */
	public ExecuteResult(boolean successful)
	{
		this.successful=successful;
	}
	
	public ExecuteResult(boolean successful, long elapsedTime)
	{
		this.successful=successful;
		this.elapsedTime = elapsedTime;
	}

	public ExecuteItem getExecuteItem()
	{
		return executeItem;
	}
	
	public void setExecuteItem( ExecuteItem executeItem )
	{
		this.executeItem = executeItem;
	}
	
	public Object getResult()
	{
		return result;
	}
	
	public void setResult( Object result )
	{
		this.result = result;
	}
	
	public String getExplainPlan()
	{
		return explainPlan;
	}
	
	public void setExplainPlan(String explainPlan)
	{
		this.explainPlan = explainPlan;
	}
	
	public String getAutoTrace()
	{
		return autoTrace;
	}
	
	public void setAutoTrace(String autoTrace)
	{
		this.autoTrace = autoTrace;
	}
	
	public boolean isSuccessful()
	{
		return successful;
	}
	
	public void setSuccessful( boolean successful )
	{
		this.successful = successful;
	}
	
	public long getElapsedTime()
	{
		return this.elapsedTime;
	}
	
	public void setElapsedTime(long elapsedTime)
	{
		this.elapsedTime = elapsedTime;
	}
	
	public String getSql()
	{
		return sql;
	}
	
	/**
	 * Stored apart from the executeItem's own sql; setting one leaves the other unchanged.
	 */
	public void setSql(String sql)
	{
		this.sql=sql;
	}
}
