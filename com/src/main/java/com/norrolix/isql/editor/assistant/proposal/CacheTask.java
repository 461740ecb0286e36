/*
 * A FutureTask that carries the key it loads for, so Cache can store the result under it, plus a
 * subclass cancle hook for stopping the underlying work.
 */
package com.norrolix.isql.editor.assistant.proposal;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class CacheTask<T> extends FutureTask<T> {
	protected CacheKey key;
	protected Callable<T> callable = null;
	
	public CacheTask(CacheKey key, Callable<T> callable) {
		super(callable);
		this.key = key;
		this.callable = callable;
	}
	
	public abstract void cancle();
	
	public CacheKey getKey() {
		return key;
	}
}
