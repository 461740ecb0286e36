/*
 * Runs a background thread, started with the servlet context, that creates inspection reports once
 * they fall due. On each call of doRun the thread opens a DEMSession and registers it as current.
 * It then loads every inspection config and creates a report for each one that is not forbidden
 * and whose check passes. Afterwards it closes the session and sleeps five seconds. On shutdown
 * the listener asks the thread to stop and waits on it with MiscUtil.waitThreadDead.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.agent.shared.Freq;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.client.service.dma.IInspectService;
import com.norrolix.dem.server.service.dma.InspectService;
import com.norrolix.dem.server.session.DEMSession;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 
 * 巡检的监听类，如果巡检配置中的周期时间已到，则生成一个巡检报告
 *
 */
public class InspectListener implements ServletContextListener {
	private static final Log				log			= LogFactory.getLog(InspectListener.class);
	private InspectCheckThread				inspectCheckThread;

	public InspectListener() {
	}

	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
		if (inspectCheckThread != null)
			inspectCheckThread.doStop();
		MiscUtil.waitThreadDead(inspectCheckThread, 1000);
	}

	@Override
	public void contextInitialized(ServletContextEvent arg0) {
		inspectCheckThread = new InspectCheckThread();
		inspectCheckThread.start();
	}

	class InspectCheckThread extends AbstractListenerThread {
		private IInspectService	inspectService;

		public InspectCheckThread() {
			super();
			inspectService = new InspectService();
		}

		@Override
		public String getThreadName() {
			return "DMThread-Inspect-Checker";
		}

		@Override
		public void doRun() {
			// Declared outside the try so the finally block can close it even when construction or
			// connect fails.
			DEMSession session = null;
			try {
				session = new DEMSession();
				session.connect();
				// The session must be current before innerRun, because the service calls it makes
				// run inside this session.
				SessionContext.setCurrentSession(session);

				innerRun();
			}
			catch (Throwable t) {
				log.error("Error in InspectCheckThread!", t);
			}
			finally {
				MiscUtil.close(session);
				try {
					// The pause sits in finally so it also follows a failed pass, which keeps a
					// broken database from being polled without delay.
					Thread.sleep(5000);
				}
				catch (InterruptedException ie) {
					// An interrupt during the pause is how this loop learns to stop, so it is
					// turned into the stop flag.
					setStopFlag(true);
				}
			}
		}

		private void innerRun() throws Exception {
			List<Inspect> inspectCfgs = inspectService.getInspectConfigs(null, 0, 0);
			for (Inspect cfg : inspectCfgs) {
				// 仅处理此项非禁用且check函数返回真的巡检任务
				if (!cfg.isForbidden() && check(cfg)) {
					inspectService.createInspectReport(cfg, true);
				}
			}
		}

		/**
		 * A config is due when there is no start date or now is after it, and now is not before
		 * gmtPrev plus freq seconds; with gmtPrev 10:00:00 and freq 3600 it is due from 11:00:00
		 * on.
		 */
		private boolean check(Inspect cfg) throws ParseException {
			Freq freq = new Freq(cfg.getFreq());
			Date now = new Date();
			boolean ret = (freq.startDate == null || DateUtil.isAfter(now, freq.startDate))
					&& DateUtil.isNotBefore(now, DateUtil.offsetSecond(cfg.getGmtPrev(), freq.freq));
			if (log.isDebugEnabled()) {
				log.debug(cfg.getId() + " 当前时间       " + DateUtil.getDateTime(now));
				log.debug(cfg.getId() + " 上一次巡检时间  " + DateUtil.getDateTime(cfg.getGmtPrev()));
				log.debug(cfg.getId() + " check函数返回值 " + ret);
			}
			return ret;
		}
	}
}
