/*
 * Schedules a daily job on a named Timer. The job opens a database session, lists the gather data
 * tables and asks the DAO to delete the data for each table whose save time setting is positive. A
 * failure on one table is logged and the loop moves on. A failure while connecting or listing ends
 * that run, and the session is closed either way. The Timer is created on first use and cancelled
 * when the context is destroyed.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.client.model.dma.GatherDataTable;
import com.norrolix.dem.server.dao.admin.ISYSMetadataDao;
import com.norrolix.dem.server.session.DEMSession;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 定期清理数据库中的采集数据
 */
public class SYSMetadataListener implements ServletContextListener {
	
	private static final Log log = LogFactory.getLog(SYSMetadataListener.class);

	/**
	 * Static, so it is shared by every instance of this listener in the class loader.
	 */
	private static Timer timer = null;
	
	public SYSMetadataListener() {
	}
	
	public static Timer getTimer(){
		// Creates the timer on the first call and returns that same instance on later calls.
		if( timer == null )
			timer = new Timer("DMThread-SYSData-Clear");
		return timer;
	}
	
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		if (timer != null){
			timer.cancel();
		}
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		
		if( timer == null ){
			getTimer();
		}
		
		TimerTask delGatherData = new TimerTask() {
			
			@Override
			public void run() {
				log.info("start to delete gather data from db");
				DEMSession session = null;
				try {
					session = new DEMSession();
					session.connect();
					// Registers the session for the timer thread before the DAO is fetched and
					// used.
					SessionContext.setCurrentSession(session);
					ISYSMetadataDao dao = DaoFactory.getDao(ISYSMetadataDao.class);
					List<GatherDataTable> list = dao.getGatherDataTables();
					
					for( GatherDataTable gatherDataTable : list ){
						// Tables with a save time of zero or less are skipped, so their data is
						// never deleted here.
						if( gatherDataTable.getSaveDateTime()>0 ){
							try{
								dao.deleteGatherData(gatherDataTable);
							}catch (Throwable e) {
								log.error("failed to delete gather data from db for "+gatherDataTable.getFullTableName(), e);
							}
						}
					}
				} catch (Throwable e) {
					log.error("failed to delete gather data from db", e);
				} finally {
					MiscUtil.close(session);
				}
			}
		};
		// The first run comes 60000 ms (one minute) after startup, then every 1000*60*60*24 =
		// 86,400,000 ms (24 hours). Timer.schedule uses a fixed delay, so a long run pushes later
		// runs back.
		timer.schedule(delGatherData, 60000, 1000 * 60 * 60 * 24);
	}

}
