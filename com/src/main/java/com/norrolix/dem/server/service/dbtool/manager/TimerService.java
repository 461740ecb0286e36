/*
 * Exposes timer operations to the client by passing each call straight to one ITimerDao, which is
 * taken from DaoFactory when the service is created. Listing, counting, creating, dropping,
 * opening and closing timers, and building their create and drop DDL, all go through that single
 * field. The session argument is never handed to the DAO.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ITimerService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.ITimerDao;
import com.norrolix.manager.model.Timer;

import java.util.List;

public class TimerService extends BaseToolService implements ITimerService {

	/**
	 * Fetched once per service instance; every method here reads it and none reassigns it.
	 */
	private ITimerDao timerDao = DaoFactory.getDao(ITimerDao.class);

	@Override
	public List<Timer> getTimers(HttpSession httpSession) {
		return timerDao.getTimers();
	}

	@Override
	public List<Timer> getTimers(HttpSession httpSession, String symbol, boolean name, boolean like, long pageSize,
			long pageNum) {
		return timerDao.getTimers(symbol, name, like, pageSize, pageNum);
	}

	@Override
	public long getTimerCount(HttpSession httpSession, String symbol, boolean name, boolean like) {
		return timerDao.getTimerCount(symbol, name, like);
	}

	@Override
	public Timer createTimer(HttpSession httpSession, Timer timer) {
		timerDao.createTimer(timer);
		// Returns the same instance it was given, so any state the DAO set on it reaches the
		// caller.
		return timer;
	}

	@Override
	public void dropTimer(HttpSession httpSession, Timer timer) {
		timerDao.dropTimer(timer);
	}

	@Override
	public void openTimer(HttpSession httpSession, Timer timer) {
		timerDao.openTimer(timer);
	}

	@Override
	public void closeTimer(HttpSession httpSession, Timer timer) {
		timerDao.closeTimer(timer);
	}

	@Override
	public String buildDDL(HttpSession httpSession, Timer timer) {
		return timerDao.buildDDL(timer);
	}

	@Override
	public String buildDropDDL(HttpSession httpSession, Timer timer) {
		return timerDao.buildDropDDL(timer);
	}

}
