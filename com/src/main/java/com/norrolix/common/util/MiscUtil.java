package com.norrolix.common.util;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 杂项工具：静默关闭、休眠、等待、执行时吞掉异常等。
 */
public class MiscUtil {

	private static final Log log = LogFactory.getLog(MiscUtil.class);

	/** 可抛出任何异常的无返回值操作 */
	public interface ThrowableExecute {
		void execute() throws Throwable;
	}

	/** 执行操作，出错时只记录日志 */
	public static void execute(ThrowableExecute execute) {
		if (execute == null) {
			return;
		}
		try {
			execute.execute();
		} catch (Throwable t) {
			log.warn("execute fail!", t);
		}
	}

	/** 执行操作并返回结果，出错时只记录日志并返回null */
	public static <T> T execute(Callable<T> callable) {
		try {
			return callable.call();
		} catch (Throwable t) {
			log.warn("execute fail!", t);
			return null;
		}
	}

	/** 关闭，忽略null与关闭时的异常 */
	public static void close(AutoCloseable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Throwable t) {
		}
	}

	/** 中止HTTP请求 */
	public static void abort(HttpRequestBase request) {
		if (request != null) {
			request.abort();
		}
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/** 休眠；被中断时提前返回该中断异常（并保留中断状态），否则返回null */
	public static InterruptedException sleep(long millis) {
		try {
			Thread.sleep(millis);
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return e;
		}
	}

	/** 等待计数归零，被中断时提前返回 */
	public static void await(CountDownLatch latch) {
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** 放入队列，被中断时放弃 */
	public static <T> void put(BlockingQueue<T> queue, T value) {
		try {
			queue.put(value);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** 从队列取出，被中断时返回null */
	public static <T> T take(BlockingQueue<T> queue) {
		try {
			return queue.take();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** 最多等待millis毫秒直到线程结束 */
	public static void waitThreadDead(Thread thread, long millis) {
		if (thread == null) {
			return;
		}
		try {
			thread.join(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
