/*
 * One servlet listener that creates and drives the application's other listeners in a fixed order.
 * Startup always brings up i18n, config reload, the application context (with the transformer
 * registry handler) and auditing. Outside TOOL mode it first loads system configuration from the
 * database into DEM.config, then starts the alert, audit-record, SNMP, inspection, resource and
 * notification listeners. The integrated manager starts only when DEM.IM_ENABLE is set, and the
 * smoke listener only in SMOKE mode. Shutdown follows the same run-mode split, then stops the
 * garbage recycler thread and deregisters the jdbc:dm driver.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.jdbc.StatementPool;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.registry.IRegistryHandler;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.server.dao.admin.ISYSConfigDao;
import com.norrolix.dem.server.listener.snmp.SnmpListener;
import com.norrolix.dem.server.recycler.GarbageRecycler;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;
import com.norrolix.dmasm.DmASMDLL;
import com.norrolix.dts.core.transformer.TransformerRegistryHandler;
import com.norrolix.web.listener.ApplicationContextListener;

import java.io.File;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class DemListener implements ServletContextListener {
	/**
	 * Package-private and null until contextInitialized creates them; which ones exist depends on
	 * the run mode.
	 */
	ApplicationContextListener applicationContextListener;
	MessageI18nListener messageI18nListener;
	SYSConfigListener configReloadListener;
	AuditListener auditListener;
	DMAAlertNotifyListener dmaAlertNotifyListener;
	DMAAlertCheckListener dmaAlertCheckListener;
	SubscriptionResourceListener subscriptionResourceListener;
	UDPDatabaseListener udpDatabaseListener;
	DatabaseAuditRecordListener sendDatabaseAuditRecordListener;
	SYSMetadataListener timerListener;
	SnmpListener snmpAgentListen;
	InspectListener inspectListener;
	IntegratedManagerListener integratedManagerListener;
	ResourcePkgListener resourcePkgListener;
	NotifyListener notifyListener;
	SmokeListener smokeListener;

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		// In TOOL mode startup creates only these four listeners, so only they are destroyed here.
		if (DEM.RUN_MODE == RunMode.TOOL) {
			applicationContextListener.contextDestroyed(event);
			messageI18nListener.contextDestroyed(event);
			this.configReloadListener.contextDestroyed(event);
			if (this.auditListener != null) {
				this.auditListener.contextDestroyed(event);
			}
		} else {
			applicationContextListener.contextDestroyed(event);
			messageI18nListener.contextDestroyed(event);
			this.configReloadListener.contextDestroyed(event);
			if (this.dmaAlertCheckListener != null) {
				this.dmaAlertCheckListener.contextDestroyed(event);
			}
			if (this.dmaAlertNotifyListener != null) {
				this.dmaAlertNotifyListener.contextDestroyed(event);
			}
			if (this.auditListener != null) {
				this.auditListener.contextDestroyed(event);
			}
			if (this.subscriptionResourceListener != null) {
				this.subscriptionResourceListener.contextDestroyed(event);
			}
			if (this.udpDatabaseListener != null) {
				this.udpDatabaseListener.contextDestroyed(event);
			}
			if (this.sendDatabaseAuditRecordListener != null) {
				this.sendDatabaseAuditRecordListener.contextDestroyed(event);
			}
			if (this.timerListener != null) {
				this.timerListener.contextDestroyed(event);
			}
			if (this.snmpAgentListen != null) {
				this.snmpAgentListen.contextDestroyed(event);
			}
			if (this.inspectListener != null) {
				this.inspectListener.contextDestroyed(event);
			}
			// integratedManagerListener is created in every non-TOOL mode but initialized only
			// when IM_ENABLE is set, so the same flag guards its teardown.
			if (DEM.IM_ENABLE && this.integratedManagerListener != null) {
				this.integratedManagerListener.contextDestroyed(event);
			}
			if (this.resourcePkgListener != null) {
				this.resourcePkgListener.contextDestroyed(event);
			}
			if (this.notifyListener != null) {
				this.notifyListener.contextDestroyed(event);
			}
			// smokeListener is created only in SMOKE mode, so the mode check stands in for a null
			// check.
			if (DEM.RUN_MODE == RunMode.SMOKE) {
				this.smokeListener.contextDestroyed(event);
			}
		}

		// The recycler is not started in this class but is stopped here in every mode if its
		// thread exists, waiting up to 1000 ms.
		if (GarbageRecycler.getGarbageRecycleThread() != null) {
			GarbageRecycler.getGarbageRecycleThread().doStop();
			MiscUtil.waitThreadDead(GarbageRecycler.getGarbageRecycleThread(), 1000L);
		}
		try {
			// Looks up whichever registered driver accepts this URL prefix; if none does, the
			// SQLException is printed and shutdown ends normally.
			Driver driver = DriverManager.getDriver("jdbc:dm://");
			if (driver != null) {
				DriverManager.deregisterDriver(driver);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		//动态库预加载
		MiscUtil.execute(() -> new DmASMDLL());
		// This static switch is set before any DEMSession is opened below.
		StatementPool.enable = false;
		// i18n and config reload come up before the application context and before any database
		// access.
		messageI18nListener = new MessageI18nListener();
		messageI18nListener.contextInitialized(event);
		configReloadListener = new SYSConfigListener();
		configReloadListener.contextInitialized(event);
		applicationContextListener = new ApplicationContextListener() {
			@Override
			protected IRegistryHandler[] getRegistryHandlers() {
				return new IRegistryHandler[] { new TransformerRegistryHandler() };
			}
		};
		applicationContextListener.contextInitialized(event);
		if (DEM.RUN_MODE != RunMode.TOOL) {
			DEMSession session = null;
			try {
				session = new DEMSession();
				session.connect();
				// The session is bound only for the config read and closed in finally before the
				// workers start. A failure here propagates and skips the remaining listeners.
				SessionContext.setCurrentSession(session);
				ISYSConfigDao configDao = DaoFactory.getDao(ISYSConfigDao.class);
				// Workers created below read DEM.config only after it holds the database values.
				DEM.config.reset(configDao.getConfig(new SYSConfigFilter()), new String[0]);
			} finally {
				MiscUtil.close(session);
			}
			// All listeners are constructed first and initialized afterwards in a fixed order, so
			// a failed initialization leaves later ones created but not started.
			dmaAlertNotifyListener = new DMAAlertNotifyListener();
			dmaAlertCheckListener = new DMAAlertCheckListener();
			subscriptionResourceListener = new SubscriptionResourceListener();
			udpDatabaseListener = new UDPDatabaseListener();
			sendDatabaseAuditRecordListener = new DatabaseAuditRecordListener();
			timerListener = new SYSMetadataListener();
			snmpAgentListen = new SnmpListener();
			inspectListener = new InspectListener();
			integratedManagerListener = new IntegratedManagerListener();
			resourcePkgListener = new ResourcePkgListener();

			this.dmaAlertNotifyListener.contextInitialized(event);
			this.dmaAlertCheckListener.contextInitialized(event);
			this.subscriptionResourceListener.contextInitialized(event);
			this.udpDatabaseListener.contextInitialized(event);
			this.sendDatabaseAuditRecordListener.contextInitialized(event);
			this.timerListener.contextInitialized(event);
			this.snmpAgentListen.contextInitialized(event);
			this.inspectListener.contextInitialized(event);
			if (DEM.IM_ENABLE) {
				this.integratedManagerListener.contextInitialized(event);
			}
			this.resourcePkgListener.contextInitialized(event);
			notifyListener = new NotifyListener();
			this.notifyListener.contextInitialized(event);
			if (DEM.RUN_MODE == RunMode.SMOKE) {
				smokeListener = new SmokeListener();
				this.smokeListener.contextInitialized(event);
			}
		}
		// Audit starts in every mode and last among the listeners, after the mode-specific ones.
		this.auditListener = new AuditListener();
		this.auditListener.contextInitialized(event);

		// An externally set driver directory wins; otherwise webapp/jdbcdriver is used only if it
		// exists and holds at least one file.
		if (StringUtil.isEmpty(System.getProperty("norrolix.dts.drivers.dir"))) {
			File jdbcDriverDirFile = new File(PathUtil.getWebAppPath(), "jdbcdriver");
			if (jdbcDriverDirFile.exists() && jdbcDriverDirFile.listFiles().length > 0) {
				System.setProperty("norrolix.dts.drivers.dir", jdbcDriverDirFile.getPath());
			}
		}
	}
}
