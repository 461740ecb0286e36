/*
 * Session event reporting the progress of a run over several connections: an int result code, the
 * total execution count and the current number.
 */
package com.norrolix.dem.client.model.dbtool.manager;

/**
 * 多连接返回结果
 */
public interface IMultiConnExecReturn extends ISessionEvent{

	int getExecReturn();

	void setExecReturn(int execReturn);

	int getTotalExecNum();

	void setTotalExecNum(int totalExecNum);

	int getCurrentNum();

	void setCurrentNum(int currentNum);

}
