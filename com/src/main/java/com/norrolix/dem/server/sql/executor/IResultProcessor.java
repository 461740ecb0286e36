/*
 * Callback that takes an ExecuteResult for handling.
 */
package com.norrolix.dem.server.sql.executor;

public interface IResultProcessor
{
	void process(ExecuteResult result);
}
