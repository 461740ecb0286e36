/*
 * Keeps this proxy site's configuration in step with one or more management services over RMI. run
 * retries every second until the service at PSite.msip and PSite.msport returns a first
 * configuration, then enters an endless loop chosen by whether that configuration lists further
 * services. Each round gathers host figures into PSite.info, sends them, replaces the shared
 * PSite.config with the reply and refreshes the user held by each live processor. It then sleeps
 * for the configured interval.
 */
package com.norrolix.proxy.ps;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.rmi.RMIUtil;
import com.norrolix.proxy.ms.IService;
import com.norrolix.proxy.share.Obj;

import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Interactor extends Thread {
	private Logger logger = LogManager.getLogger(this.getClass());

	public Interactor() {
		super("PSite-Interactor");
	}

	@Override
	public void run() {
		while (true) {
			try {
				IService service = RMIUtil.getService(PSite.msip, PSite.msport, IService.class);
				PSite.config = service.interactive(PSite.name, PSite.info.touch());
				break;
			} catch (Throwable e) {
				logger.error("connect ms fail!");
				MiscUtil.sleep(1 * 1000);
			}
		}

		// A non-empty msList switches to polling every listed service; otherwise the single
		// service from PSite is used for good.
		if (PSite.config.msList.value != null && PSite.config.msList.value.size() > 0) {
			runWithMsList();
		} else {
			runWithMs();
		}
	}

	private void runWithMsList() {
		while (true) {
			// gather site info
			try {
				PSite.info.siteInfo.name = PSite.name;
				PSite.info.siteInfo.port = PSite.port;
				Obj.infoGatherIp(PSite.info.siteInfo);
				Obj.infoGatherCpuInfo(PSite.info.siteInfo);
				Obj.infoGatherMemInfo(PSite.info.siteInfo);
				Obj.infoGatherDiskData(PSite.info.siteInfo);
				Obj.infoGatherNetIOData(PSite.info.siteInfo);
			} catch (Throwable e) {
				logger.warn("Gather site info fail!");
			}

			// do interactive
			PSite.info.touch();
			// Each entry holds a host string and an Integer port; a failing service is skipped
			// silently, and the configuration from the last one that answers is the one kept.
			for (Object[] ms : PSite.config.msList.value) {
				try {
					IService service = RMIUtil.getService((String) ms[0], (Integer) ms[1], IService.class);
					PSite.config = service.interactive(PSite.name, PSite.info);
				} catch (Throwable e) {
				}
			}

			// update
			try {
				updateUserConfig();
			} catch (Throwable e) {
				logger.warn("update user config fail!!");
			}

			// sleep
			MiscUtil.sleep(PSite.config == null ? 5000 : PSite.config.interactiveFreq.value);
		}
	}

	private void runWithMs() {
		// Tracks the previous round's outcome so the reconnect message is logged once after a
		// failure, not every round.
		boolean connected = true;

		while (true) {
			// gather site info
			try {
				PSite.info.siteInfo.name = PSite.name;
				PSite.info.siteInfo.port = PSite.port;
				Obj.infoGatherIp(PSite.info.siteInfo);
				Obj.infoGatherCpuInfo(PSite.info.siteInfo);
				Obj.infoGatherMemInfo(PSite.info.siteInfo);
				Obj.infoGatherDiskData(PSite.info.siteInfo);
				Obj.infoGatherNetIOData(PSite.info.siteInfo);
			} catch (Throwable e) {
				logger.warn("Gather site info fail!");
			}

			// do interactive
			try {
				IService service = RMIUtil.getService(PSite.msip, PSite.msport, IService.class);
				if (!connected) {
					logger.info("Interactor reconnect msite succ.");
					connected = true;
				}
				PSite.config = service.interactive(PSite.name, PSite.info.touch());
			} catch (Throwable e) {
				logger.warn("Interactive with msite fail!");
				connected = false;
			}

			// update
			try {
				updateUserConfig();
			} catch (Throwable e) {
				logger.warn("update user config fail!!");
			}

			// sleep
			MiscUtil.sleep(PSite.config == null ? 5000 : PSite.config.interactiveFreq.value);
		}
	}

	/**
	 * Replaces each active processor's user with the entry of the same name in the current
	 * configuration, so edited user settings reach open sessions; a DM7 processor is checked
	 * before a DM6 one.
	 */
	private void updateUserConfig() {
		Collection<Processor> processors = Processor.processors.values();

		for (Processor processor : processors) {
			// The per-processor try keeps one failed lookup from stopping the rest.
			try {
				if (processor.dm7Processor != null && processor.dm7Processor.user != null) {
					processor.dm7Processor.user = PSite.config.usersDm7.usersDm7.value
							.get(processor.dm7Processor.user.name);
				} else if (processor.dm6Processor != null && processor.dm6Processor.user != null) {
					processor.dm6Processor.user = PSite.config.usersDm6.usersDm6.value
							.get(processor.dm6Processor.user.name);
				}
			} catch (Throwable e) {
				if (processor.dm7Processor != null && processor.dm7Processor.user != null) {
					logger.warn("update user info fail! " + processor.dm7Processor.user.name);
				} else if (processor.dm6Processor != null && processor.dm6Processor.user != null) {
					logger.warn("update user info fail! " + processor.dm6Processor.user.name);
				}
			}
		}
	}
}
