/*
 * Keeps an access-ordered, size-bounded map from generated key strings to timestamped values and
 * serves them through get, which also starts a reload from a subclass-made task when the entry is
 * missing or older than validTime ms. The task runs on a shared thread pool; get waits getTimeout
 * ms for it and, if it does not finish, hands it to a CancleTask that waits up to taskTimeout ms
 * more and then either stores the result or cancels the work. Any non-null result is stored
 * through put, and the previous value is returned whenever no new one arrives in time.
 */
package com.norrolix.isql.editor.assistant.proposal;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class Cache<T> {
	private LinkedHashMap<String, CacheItem> caches;
	private int validTime = 5000;
	private int getTimeout = 200;
	private int taskTimeout = 5000;
	private ExecutorService threadPool;
	
	public abstract CacheTask<T> createNewTask(CacheKey key);
	
	public Cache(String name, final int maxSize) {
		// With accessOrder true, every get counts as a use, and removeEldestEntry drops the least
		// recently used entry once size passes maxSize; with maxSize 100000, the 100001st distinct
		// key evicts the oldest one.
		caches = new LinkedHashMap<String,CacheItem>(maxSize,0.75f,true)
	    {
			private static final long serialVersionUID = 1L;
			@Override
	        protected boolean removeEldestEntry(Map.Entry<String,CacheItem> eldest)
	        {
	            if (size() > maxSize)
	            {
	                return true;
	            }
	            else
	            {
	                return false;
	            }
	        }
	    };
	    
	    threadPool = Executors.newCachedThreadPool();
	}
	
	public T get(CacheKey key) {
		CacheItem cacheItem = null;
		
		// An access-ordered LinkedHashMap reorders itself on get, so reads need the same lock as
		// put.
		synchronized (caches) {
			cacheItem = caches.get(key.generateKey());
		}
		
		T cacheValue = (cacheItem != null ? cacheItem.obj : null);
		T reloadValue = null;
		boolean reload = false;
		long currentTime = System.currentTimeMillis();
		
		if (cacheItem == null) {
			reload = true;
		} else if (currentTime - cacheItem.ts > validTime) {
			reload = true;
			// Resetting ts means callers in the next validTime ms see the entry as fresh and take
			// the old value instead of starting their own reload, even if this reload later fails;
			// e.g. an entry written 6000 ms ago with validTime 5000 triggers one reload.
			cacheItem.ts = currentTime;
		}
		
		if (reload) {
			CacheTask<T> task = createNewTask(key);
			threadPool.submit(task);
			try {
				// Timeout, interruption or a failed load all land in the catch; a null result is
				// not stored, and the old value is returned.
				reloadValue = task.get(getTimeout, TimeUnit.MILLISECONDS);
				if (reloadValue != null) {
					put(task.getKey(), reloadValue);
				}
			} catch (Exception e) {
				// The same task is only waited on again in the background, not run a second time.
				threadPool.submit(new CancleTask(task));
			}
		}
		
		// On a miss whose load is slower than getTimeout, this returns null.
		return (reloadValue == null ? cacheValue : reloadValue);
	}
	
	public void put(CacheKey key, T value) {
		synchronized (caches) {
			caches.put(key.generateKey(), new CacheItem(value, System.currentTimeMillis()));
		}
	}
	
	class CacheItem {
		T obj;
		long ts;
		public CacheItem(T obj, long ts) {
			this.obj = obj;
			this.ts = ts;
		}
	}
	
	class CancleTask implements Runnable {
		CacheTask<T> executeTask;
		CancleTask(CacheTask<T> executeTask) {
			this.executeTask = executeTask;
		}
		/**
		 * On timeout or failure, cancle() lets the subclass stop the work at its source before
		 * cancel(true) interrupts the pool thread.
		 */
		public void run() {
			try {
				T newValue = executeTask.get(taskTimeout, TimeUnit.MILLISECONDS);
				if (newValue != null) {
					put(executeTask.getKey(), newValue);
				}
				
			} catch (Exception e) {
				executeTask.cancle();
				executeTask.cancel(true);
			}
		}
	}

}
