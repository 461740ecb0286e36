/*
 * Spool sink for messages, executed items and labeled result rows, with save and close.
 */
package com.norrolix.dem.server.sql.executor;

import java.util.List;

public interface ISpoolProcessor
{
	void writeMessage(String msg);
	
	void writeExecuteItems(List<ExecuteItem> items);
	
	void writeResult(String[] columnLabels, Object[] data);
	
	void save();
	
	void close();
}
