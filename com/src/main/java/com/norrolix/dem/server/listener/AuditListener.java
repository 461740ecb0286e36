/*
 * Collects audit records and writes them to the database in the background. addAudit filters
 * records by level and queues the rest on a bounded queue. A single daemon thread, started and
 * stopped with the servlet context, drains the queue into batches, saves each batch through
 * AuditDao on a fresh DEMSession, and then sleeps for the configured flush interval.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.client.model.admin.DemAudit;
import com.norrolix.dem.server.dao.admin.impl.AuditDao;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.shared.DEM;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class AuditListener implements ServletContextListener {

	public void contextDestroyed(ServletContextEvent sce) {
		AuditProcesser.getInstance().doStop();
		MiscUtil.waitThreadDead(AuditProcesser.getInstance(), 1000);
	}

	public void contextInitialized(ServletContextEvent sce) {
		AuditProcesser.getInstance().start();
	}

	public static void addAudit(DemAudit audit) {
		// Records with level 0, or with a level above the configured audit value, are dropped;
		// with audit set to 2, a level-3 record is never queued.
		if (audit == null || audit.getLevel() == 0
				|| DEM.config.audit.value < audit.getLevel()) {
			return;
		}
		AuditProcesser.getInstance().addAudit(audit);
	}

	static class AuditProcesser extends AbstractListenerThread {
		public static final int BATCH_SIZE = 1000;
		private LinkedBlockingQueue<DemAudit> queue = new LinkedBlockingQueue<DemAudit>(
				BATCH_SIZE);
		private AuditDao auditDao = new AuditDao();
		private List<DemAudit> auditList = new ArrayList<DemAudit>();

		private AuditProcesser() {
		}

		@Override
		public String getThreadName() {
			return "DMThread-Audit";
		}

		public static AuditProcesser getInstance() {
			return AuditProcesserHolder.instance;
		}

		private static class AuditProcesserHolder {
			private static final AuditProcesser instance = new AuditProcesser();
		}

		public void addAudit(DemAudit audit) {
			queue.offer(audit);
		}

		@Override
		public synchronized void start() {
			setStopFlag(false);
			super.start();
		}

		@Override
		public void doRun() {
			DemAudit audit = null;
			try {
				while ((audit = queue.poll()) != null) {
					auditList.add(audit);
					if (auditList.size() >= BATCH_SIZE) {
						// A batch is cleared only after a successful save; on failure it stays in
						// auditList and is retried, with more records added, on the next pass.
						if (saveAudits(auditList)) {
							auditList.clear();
						}
					}
				}
				if (auditList.size() > 0) {
					if (saveAudits(auditList)) {
						auditList.clear();
					}
				}
			} catch (Exception e) {
			}
			try {
				// The flush interval is in seconds from config; zero or a negative value falls
				// back to 60 seconds.
				Thread.sleep(DEM.config.audit_flush_freq.value > 0 ? DEM.config.audit_flush_freq.value * 1000
						: 60000);
			} catch (InterruptedException e) {
				this.setStopFlag(true);
			}
		}

		private boolean saveAudits(List<DemAudit> auditList) {
			Session session = null;
			try {
				session = dbConnect();
				auditDao.saveAudits(auditList);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (session != null) {
					session.close();
				}
			}
			return true;
		}

		private Session dbConnect() {
			DEMSession session = new DEMSession();
			session.connect();
			auditDao.setConnection(session.getConnection());
			return session;
		}
	}
}
