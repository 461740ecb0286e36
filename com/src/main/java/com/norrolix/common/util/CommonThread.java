package com.norrolix.common.util;

/**
 * 线程：缺省为守护线程、普通优先级。
 */
public class CommonThread extends Thread {

	public CommonThread() {
		this(true, Thread.NORM_PRIORITY);
	}

	public CommonThread(boolean daemon) {
		this(daemon, Thread.NORM_PRIORITY);
	}

	public CommonThread(boolean daemon, int priority) {
		setDaemon(daemon);
		setPriority(priority);
	}
}
