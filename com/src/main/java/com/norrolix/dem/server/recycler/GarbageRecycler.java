/*
 * Keeps a shared list of Recyclable objects and runs one background thread, started when the class
 * is first initialized. On each pass the thread asks every registered object for its ids, recycles
 * each id, and then sleeps 60 seconds. Registration and the pass lock the same list, so a
 * registration waits while a pass is running.
 */
package com.norrolix.dem.server.recycler;

import com.norrolix.dem.server.listener.AbstractListenerThread;

import java.util.List;
import java.util.Vector;

/**
 * 垃圾回收站<br>
 * 统一管理垃圾回收，使得垃圾回收只是在一条线程里面跑
 */
public class GarbageRecycler
{
	
	private static Vector<Recyclable> recycleableObjs = new Vector<Recyclable>();
	private static AbstractListenerThread garbageRecycleThread = null;
	static
	{
		// Started during static initialization, so the first use of the class starts the thread.
		garbageRecycleThread = new GarbageRecyclerThread();
		garbageRecycleThread.start();
	}
	/** 两次回收动作之间的间隔，60秒 */
	private static final int CHECK_INTERVAL = 60;

	public static AbstractListenerThread getGarbageRecycleThread()
	{
		return garbageRecycleThread;
	}
	
	/**
	 * 注册可回收
	 * @param ro :RecycleableObject
	 */
	public static void registerRecyclable(Recyclable ro)
	{
		synchronized (recycleableObjs)
		{
			recycleableObjs.add(ro);
		}
	}
	
	static class GarbageRecyclerThread extends AbstractListenerThread
	{
		public GarbageRecyclerThread()
		{
		
		}
		
		@Override
		public String getThreadName()
		{
			return "DMThread-Garbage-Recycle";
		}
		
		@Override
		public void doRun()
		{
			// Holding the Vector's lock for the whole pass keeps registration from changing it
			// during iteration, which would make the iterator throw
			// ConcurrentModificationException.
			synchronized (recycleableObjs)
			{
				for (Recyclable ro : recycleableObjs)
				{
					List<String> removeIds = ro.getRecycleObjIds();
					for (String id : removeIds)
					{
						ro.recycle(id);
					}
				}
			}
			
			try
			{
				Thread.sleep(CHECK_INTERVAL * 1000);
			}
			catch (InterruptedException e)
			{
				// An interrupt during the sleep sets the stop flag and is not rethrown.
				setStopFlag(true);
			}
		}
	}

}
