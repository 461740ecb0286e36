/*
 * Keeps only the newest summary object for one plugin type and, every two seconds, replaces the
 * file with a serialized copy of it. The queue holds a single element, and addQueue swaps out any
 * waiting value under queueLock, so summaries that arrive faster than the writes are dropped in
 * favour of the newest. When the thread stops, clearQueue writes whatever is still queued and sets
 * queueLock to null; from then on addQueue and pollFromQueue do nothing.
 */
package com.norrolix.dts.core.log.task;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dts.core.log.data.DataWriter;
import com.norrolix.dts.core.model.PluginType;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 按照插件类型保存信息
 *
 */
public class SummaryWriter extends DataWriter {

	private static long FLUSH_INTERVAL = 1000*2;
	private ReentrantLock queueLock = new ReentrantLock();

	public SummaryWriter(String path, PluginType pluginType) {
		super(path, -1, pluginType.getName().toUpperCase() +"-"+"SUMMARY", false);
	}

	@Override
	public void run() {
		try {
			while (!stop) {
				try {
					// 插件信息只记录一份
					Object summarys = pollFromQueue();
					if (summarys != null) {
						doWrite(summarys);
					}
					// The sleep runs after every pass, so at most one summary per FLUSH_INTERVAL
					// reaches disk.
					Thread.sleep(FLUSH_INTERVAL);
				} catch (Exception e) { 
					e.printStackTrace();
				}
			}
		} finally {
			clearQueue();
		}
	}
	
	/**
	 * Deletes and recreates the file before writing one object, so the file holds only the latest
	 * summary, never a history.
	 */
	private void doWrite(Object summarys) {
		// 先删除文件
		FileUtil.delete(logFile);
		try {
			logFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			logWriter = new ObjectOutputStream(new FileOutputStream(logFile));
			logWriter.writeObject(summarys);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			MiscUtil.close(logWriter);
		}
	}

	private Object pollFromQueue() {
		if (queueLock == null) {
			return null;
		}
		queueLock.lock();
		try {
			return queue.poll();
		} finally {
			queueLock.unlock();
		}
	}

	@Override
	protected void clearQueue() {
		try {
			Object summarys = null;
			while ((summarys = pollFromQueue()) != null) {
				//写文件
				doWrite(summarys);
			}
			// 因为锁会阻塞队列
			queueLock = null;
		} catch (Throwable ex) {
			// Error when clear ,ignore
		}
	}

	@Override
	protected int getQueueCapacity() {
		return 1;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addQueue(Object log) {
		if (queueLock == null) {
			return;
		}
		try {
			queueLock.lock();
			try {
				// Removing before put keeps the one-slot queue from blocking: the caller never
				// waits, and the older unwritten summary is discarded.
				if(!queue.isEmpty()) {
					queue.remove();//移除旧数据
				}
				queue.put(log);
			} finally {
				queueLock.unlock();
			}
		} catch (InterruptedException e) {
		}
	}
}
