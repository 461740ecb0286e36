/*
 * Base for named daemon worker threads that call doRun repeatedly until doStop sets the volatile
 * stop flag and interrupts any blocking wait.
 */
package com.norrolix.dem.server.listener;

public abstract class AbstractListenerThread extends Thread {

	private volatile boolean stopFlag = false;

	public AbstractListenerThread() {
		setName(getThreadName());
		setDaemon(true);
	}
	
	public abstract String getThreadName();

	public abstract void doRun();

	@Override
	public void run() {
		while (!stopFlag) {
			doRun();
		}
	}

	public void doStop() {
		stopFlag = true;
		this.interrupt();
	}

	protected void setStopFlag(boolean b) {
		stopFlag = b;
	}
}
