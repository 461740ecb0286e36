/*
 * Drains PSite.iQueue on one thread and acts only on KILL_SESSION instructions; other types are
 * taken and dropped. killSession needs infos[0] to equal this site's name and infos[1] to be a
 * numeric session id. It then destroys the matching Processor.
 */
package com.norrolix.proxy.ps;

import com.norrolix.common.util.StringUtil;
import com.norrolix.proxy.share.Instruction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Worker extends Thread {
	private Logger logger = LogManager.getLogger(getClass());

	public Worker() {
		super("PSite-Worker");
	}

	@Override
	public void run() {
		while (true) {
			try {
				// take() blocks until an instruction is queued, so this loop does not spin.
				Instruction inst = PSite.iQueue.take();
				if (inst == null) {
					try {
						Thread.sleep(PSite.config.interactiveFreq.value);
					} catch (InterruptedException e) {
					}
					continue;
				}
				if (StringUtil.equals(inst.type, "KILL_SESSION")) {
					killSession(inst);
				}
			} catch (InterruptedException e) {
				logger.error("take instruction fail", e);
				try {
					Thread.sleep(PSite.config.interactiveFreq.value);
				} catch (InterruptedException e1) {
				}
			}
		}
	}

	/**
	 * 销毁会话
	 * @param inst
	 */
	private void killSession(Instruction inst) {
		// Malformed instructions are dropped silently.
		if (inst.infos == null || inst.infos.length < 2 || inst.infos[0] == null || inst.infos[1] == null) {
			return;
		}
		// Instructions naming another site are ignored.
		if (!StringUtil.equals(PSite.name, inst.infos[0].toString())) {
			return;
		}
		long sessId = 0;
		try {
			// Example: infos {"ps1","42"} with PSite.name "ps1" targets processor 42; a value such
			// as "abc" fails to parse and returns.
			sessId = Long.valueOf(inst.infos[1].toString());
		} catch (Exception e) {
			return;
		}
		Processor processor = Processor.processors.get(sessId);
		if (processor == null) { // 不存在有效连接
			return;
		} else {
			// Runs on this thread while the processor's own thread may be in I/O on the same
			// socket, which destory closes.
			processor.destory();
		}

		logger.info(new StringBuilder("kill session ").append("：").append(sessId).toString());
	}
}
