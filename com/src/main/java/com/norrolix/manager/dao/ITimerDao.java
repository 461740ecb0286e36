package com.norrolix.manager.dao;

import com.norrolix.manager.model.Timer;

import java.util.List;

public interface ITimerDao {
	String buildDDL(Timer timer);
	String buildDropDDL(Timer timer);
	void closeTimer(Timer timer);
	void createTimer(Timer timer);
	void dropTimer(Timer timer);
	long getTimerCount(String symbol, boolean name, boolean like);
	List<Timer> getTimers();
	List<Timer> getTimers(String symbol, boolean name, boolean like, long pageSize, long pageNum);
	void openTimer(Timer timer);
}
