/*
 * Hooks called before an execution and after it, with its success.
 */
package com.norrolix.dem.server.sql.executor;

public interface IExecuteListener
{
	void beforeExecuting();
	
	void afterExecuting(boolean isSuccess);
}
