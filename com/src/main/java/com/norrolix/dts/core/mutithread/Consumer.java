/*
 * Abstract queue worker: subclasses implement consume(no, buf), and getDesc returns "consumer" by
 * default.
 */
package com.norrolix.dts.core.mutithread;

import java.util.concurrent.BlockingQueue;

public abstract class Consumer<T> {
	public abstract void consume(int no,BlockingQueue<T> buf) throws Throwable;
	
	public String getDesc() {
		return "consumer";
	}
}
