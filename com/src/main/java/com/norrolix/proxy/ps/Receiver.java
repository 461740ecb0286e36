/*
 * Polls one management endpoint forever. Each pass looks up IService through RMIUtil at ip:port
 * and asks receive for an instruction for PSite.name. Any instruction returned is queued on
 * PSite.iQueue for the Worker. A null reply means nothing is pending and waits
 * config.interactiveFreq milliseconds. Any failure logs a warning, marks the link down, waits the
 * same interval and retries.
 */
package com.norrolix.proxy.ps;

import com.norrolix.common.util.rmi.RMIUtil;
import com.norrolix.proxy.ms.IService;
import com.norrolix.proxy.share.Instruction;
import com.norrolix.proxy.share.Obj;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Receiver extends Thread {
	private Logger logger = LogManager.getLogger(getClass());
	private String ip;
	private int port;

	public Receiver(String ip, int port) {
		super("PSite-Receiver");
		this.ip = ip;
		this.port = port;
	}

	@Override
	public void run() {
		// Starts true, so the reconnect message is logged only after an earlier failure.
		boolean connected = true;
		while (true) {
			try {
				IService service = RMIUtil.getService(ip, port, IService.class);
				if (!connected) {
					logger.info("Receiver connect msite succ.");
					connected = true;
				}
				Instruction inst = service.receive(PSite.name);
				if (inst == null) {
					try {
						// Reads PSite.config, which start() has made non-null before creating any
						// Receiver.
						Thread.sleep(PSite.config.interactiveFreq.value);
					} catch (InterruptedException e) {
					}
					continue;
				}
				logger.info(new StringBuilder("receive instruction: ").append(Obj.inst2String(inst)).append(" from msite[")
						.append(ip).append(":").append(port).append("]").toString());
				PSite.iQueue.put(inst);
			} catch (Throwable e) {
				logger.warn(new StringBuilder("Receive from msite[").append(ip).append(":").append(port).append("] fail!").toString());
				connected = false;
				try {
					Thread.sleep(PSite.config.interactiveFreq.value);
				} catch (InterruptedException e1) {
				}
			}
		}
	}
}
