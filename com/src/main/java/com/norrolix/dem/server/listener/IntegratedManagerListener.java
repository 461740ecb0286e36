/*
 * Schedules a daily job on a static Timer. The first run is at the next 10:00 local time, and
 * later runs follow at 24-hour intervals. Each run loads every database with its mainframe, info
 * and stat parts and turns each one into a RequestBody. It groups these into RequestData batches
 * of at most 500, each carrying JSON, and posts every batch to DEM.IM_URL. A batch is re-posted
 * until the reply code is 200 or 24 hours have passed since posting began. Posts are throttled to
 * ten per second. Each run opens its own DEMSession and closes it in finally, and shutdown cancels
 * the timer.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.shared.DEM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Gathers database data once a day and posts it to the integrated manager.
 * 
 */
public class IntegratedManagerListener implements ServletContextListener {

	private static final Log log = LogFactory.getLog(IntegratedManagerListener.class);
	/**
	 * Posts allowed in one one-second window; reaching it makes the loop sleep a second before the
	 * next post.
	 */
	private static final int MAX_REQUEST_PER_SECOND = 10;
	/**
	 * Largest number of RequestBody entries serialized into one batch body.
	 */
	private static final int MAX_DATA_NUMBER = 500;
	/**
	 * Hour of day, 24-hour clock, at which the first run is scheduled.
	 */
	private static final int TIME_HOUR = 10;
	/**
	 * 24*60*60*1000 = 86,400,000 ms; it is used both as the timer period and as the retry
	 * deadline.
	 */
	private static final long PERIOD_DAY = 24 * 60 * 60 * 1000;
	/**
	 * Shared by all listener instances and created lazily by getTimer.
	 */
	private static Timer timer;

	public static Timer getTimer() {
		if (timer == null)
			return (timer = new Timer());
		else
			return timer;
	}

	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void contextInitialized(ServletContextEvent arg0) {
		if (timer == null) {
			getTimer();
		}

		// set gather data time
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, TIME_HOUR);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Date date = calendar.getTime();
		// If 10:00 has already passed today the first run moves a day on: started at 14:30 it
		// first runs tomorrow at 10:00, started at 09:15 it runs today at 10:00.
		if (date.before(new Date())) {
			date = this.addDay(date, 1);
		}

		TimerTask integratedManagerTask = new TimerTask() {
			public void run() {
				log.info("Start to query database data from db and post it.");

				// gather data from each database
				DEMSession session = null;
				try {
					session = new DEMSession();
					session.connect();
					SessionContext.setCurrentSession(session);

					// get gather data
					IDatabaseDao databaseDao = DaoFactory.getDao(IDatabaseDao.class);
					// The OR of the three property flags asks for the mainframe, info and stat
					// parts that getMfInfo, getDbInfo and getDbStat read below.
					List<Database> databaseList = databaseDao.getDatabases(0, 0, null, Database.PROP_MFINFO.intValue()
							| Database.PROP_DBINFO.intValue() | Database.PROP_DBSTAT.intValue());

					// every 500 data become a json
					List<RequestData> requestDataList = new ArrayList<RequestData>();
					RequestData requestData = new RequestData();
					List<RequestBody> requestBodyList = new ArrayList<RequestBody>();
					int dataNumCount = 0;
					for (Database database : databaseList) {
						++dataNumCount;
						// Counts 1, 501, 1001… open a new batch with its own pch timestamp; with
						// 1200 databases, batches cover 1–500, 501–1000 and 1001–1200.
						if (dataNumCount % MAX_DATA_NUMBER == 1) {
							requestData = new RequestData();
							requestData.setSystem(DEM.IM_SYSTEM);
							requestData.setAuthcode(DEM.IM_AUTHCODE);
							requestData.setOrgan(DEM.IM_ORGAN);
							requestData.setPch(String.valueOf(System.currentTimeMillis()));
							requestBodyList = new ArrayList<RequestBody>();
						}

						// mac
						String mac = "";
						// If several IP entries match the outer IP the last one's MAC wins; if
						// none match, the MAC stays an empty string.
						for (MainframeIp mfIp : database.getMfInfo().getIpList()) {
							if (mfIp.getName().equals(database.getOuterIp()))
								mac = mfIp.getMac();
						}

						// create request for every data
						RequestBody requestBody = new RequestBody();
						requestBody.setIp(database.getOuterIp() + ":" + database.getPort());
						requestBody.setMac(mac);
						requestBody.setInstance(database.isAlive() ? RequestBody.INSTANCE_ALIVE
								: RequestBody.INSTANCE_NOT_ALIVE);
						requestBody.setSession(database.getDbStat().getSessionCount());
						requestBody.setTransaction(database.getDbInfo().getTrxTotalCount());
						requestBody.setLock(database.getDbInfo().getLockCount());
						requestBodyList.add(requestBody);
						// At each exact multiple of 500 the open batch is complete, so it is
						// serialized and queued here.
						if (dataNumCount % MAX_DATA_NUMBER == 0) {
							// split data list per MAX_DATA_NUMBER, and set data into RequestData.body
							requestData.setBody(JsonUtil.toJson(requestBodyList));
							requestDataList.add(requestData);
						}
					}
					// set the last split data that is not above 500 constraint
					if (dataNumCount == 0 || dataNumCount % MAX_DATA_NUMBER != 0) {
						if (dataNumCount == 0) {
							requestData.setSystem(DEM.IM_SYSTEM);
							requestData.setAuthcode(DEM.IM_AUTHCODE);
							requestData.setOrgan(DEM.IM_ORGAN);
							requestData.setPch(String.valueOf(System.currentTimeMillis()));
						}
						requestData.setBody(JsonUtil.toJson(requestBodyList));
						requestDataList.add(requestData);
					}

					// post each request until it succeeds or one daily period has passed, pausing a second when the per-second limit is reached
					{
						int count = 0; // requests sent in the current second
						long start = System.currentTimeMillis();
						long deadline = start + PERIOD_DAY;
						for (RequestData data : requestDataList) {
							boolean success = false; // response's boolean success
							do {
								// The window runs from start. When ten posts have gone out inside
								// it, or once it is a second or more old, the code sleeps a full
								// second and opens a new window.
								if ((System.currentTimeMillis() - start < 1000 && count == MAX_REQUEST_PER_SECOND)
										|| (System.currentTimeMillis() - start >= 1000)) {
									MiscUtil.sleep(1000);
									count = 0;
									start = System.currentTimeMillis();
								}
								// A null reply or a code other than 200 leaves success false, so
								// the same batch is posted again.
								ResponseData responseData = HttpUtil.request(DEM.IM_URL, data, ResponseData.class);
								count++;
								if (responseData != null && responseData.getCode() == 200) {
									success = true;
								}
							} while (!success && System.currentTimeMillis() < deadline);
						}
					}

				} catch (Exception e) {
					log.error("Faied to query database data from db or post it", e);
				} finally {
					if (session != null) {
						session.close();
					}
				}
			}
		};
		// This is fixed-delay scheduling, so a run that spends hours retrying pushes the following
		// runs later.
		timer.schedule(integratedManagerTask, date, PERIOD_DAY);
	}

	// 增加或减少天数
	private Date addDay(Date date, int num) {
		Calendar start = Calendar.getInstance();
		start.setTime(date);
		start.add(Calendar.DAY_OF_MONTH, num);
		return start.getTime();
	}
}
