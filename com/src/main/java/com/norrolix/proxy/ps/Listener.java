/*
 * Accepts client connections on the given server socket and starts a new Processor for each; a
 * closed socket ends the thread, while other accept failures are logged and accepting goes on.
 */
package com.norrolix.proxy.ps;

import java.net.ServerSocket;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Listener extends Thread {
	private Logger logger = LogManager.getLogger(this.getClass());
	private ServerSocket serverSocket;

	public Listener(ServerSocket serverSocket) {
		super("PSite-Listener");
		this.serverSocket = serverSocket;
	}

	@Override
	public void run() {
		while (true) {
			try {
				new Processor(serverSocket.accept()).start();
			} catch (Throwable e) {
				if (serverSocket.isClosed()) {
					return;
				}
				logger.warn("Listener accept fail!");
			}
		}
	}
}
