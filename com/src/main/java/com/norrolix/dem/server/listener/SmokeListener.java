/*
 * When the context starts, this listener starts a thread named DMThread-Smoke-Test. The thread
 * opens a database session, registers it as current, and calls ApiV2Test.init then ApiV2Test.run.
 * Any throwable is logged and the session is closed; shutdown does nothing.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.server.test.api.v2.ApiV2Test;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class SmokeListener implements ServletContextListener {
	private static final Log log = LogFactory.getLog(SmokeListener.class);

	public SmokeListener() {
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		SmokeThread smokeThread = new SmokeThread();
		// The tests run on their own thread so they don't hold up context startup. No reference to
		// the thread is kept, so shutdown never stops or joins it.
		new Thread(smokeThread, "DMThread-Smoke-Test").start();
	}
	
	class SmokeThread implements Runnable{
	
		@Override
		public void run() {
			DEMSession session = null;
			try{
				session = new DEMSession();
				session.connect();
				SessionContext.setCurrentSession(session);
				// init is called before run, in this order, on the same thread that holds the
				// session.
				ApiV2Test.init();
				ApiV2Test.run();
			}catch (Throwable t){
				log.error("Error in SmokeThread!", t);
			}finally {
				MiscUtil.close(session);
			}
		}
	}
}
