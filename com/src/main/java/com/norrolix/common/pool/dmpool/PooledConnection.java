/*
 * Wraps one physical JDBC connection for the pool and hands borrowers a proxy whose close() gives
 * the connection back instead of closing it, while every other call goes straight to the real
 * connection. A reference count, read under the pool's monitor, tracks open borrows, and
 * increaseReferenceCount raises it and cancels any pending removal. When close() on the proxy
 * brings the count to zero, pending work is committed, auto-commit restored and pool waiters
 * woken. If no one is waiting and the pool is above its core size, a task on a shared daemon Timer
 * removes the connection after the keep-alive time unless it is borrowed again first.
 */
package com.norrolix.common.pool.dmpool;

import com.norrolix.common.aop.AopProxy;
import com.norrolix.common.aop.AopProxyFactory;
import com.norrolix.common.aop.Interceptor;
import com.norrolix.common.aop.Invocation;
import com.norrolix.common.aop.MethodInterceptor;
import com.norrolix.common.aop.MethodInvocation;
import com.norrolix.common.aop.ProxyConfig;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 连接缓池
 *
 */

public class PooledConnection implements MethodInterceptor
{
	private static final long serialVersionUID = -6243830350261585960L;
	/**
	 * Number of open borrows of the proxy; zero means idle.
	 */
	private AtomicInteger referenceCount = new AtomicInteger(0);
	private Connection conn;
	private Connection proxy;
	private ConnectionPool pool;
	/**
	 * Shared by every instance and created lazily; the daemon flag keeps it from holding the JVM
	 * open.
	 */
	private static volatile Timer destoryTimer;
	/**
	 * Counts cancelled tasks across all instances; at 50 the timer is purged so cancelled tasks
	 * leave its queue.
	 */
	private static volatile int cancelldTaskCount = 0;
	/**
	 * Pending idle-removal task for this connection, or null when none is scheduled.
	 */
	private volatile DestoryTask destoryTask;
	private static final Log log = LogFactory.getLog(PooledConnection.class);
	volatile boolean exclusive;

	/**
	 * 构造函数
	 * @param connection 
	 * @param pool 
	 */
	public PooledConnection(Connection connection, ConnectionPool pool)
	{
		conn = connection;
		this.pool = pool;
	}

	/**
	 * 是否正在使用
	 */
	public boolean isInUse()
	{
		// Reads under the pool's monitor, the same lock invoke and the removal task hold while
		// changing state.
		synchronized (pool)
		{
			return referenceCount.get() > 0;
		}
	}

	/**
	 * 关闭
	 */
	public void close() throws SQLException
	{
		// Closes the physical connection directly, bypassing the proxy's return-to-pool handling.
		conn.close();
		log.info("Connection closed!");
	}

	public Object invoke(Invocation invocation) throws Throwable
	{
		MethodInvocation methodInvocation = (MethodInvocation) invocation;
		if ("close".equals(methodInvocation.getMethod().getName()))
		{
			synchronized (pool)
			{
				// The pool no longer holds this connection, so the last close() really closes it
				// and earlier ones only decrement.
				if (!pool.contains(this))
				{
					log.debug("Connection closed!");
					if (referenceCount.decrementAndGet() == 0)
					{
						return methodInvocation.proceed();
					}
					return null;
				}
				log.debug("Connection returned");
				// Wakes threads blocked on the pool's monitor waiting for a free connection.
				pool.notifyAll();
				if (referenceCount.decrementAndGet() == 0)
				{
					try
					{
						// Leaves the connection in auto-commit mode for the next borrower; a
						// failure here is only logged so the return still completes.
						if (!conn.getAutoCommit())
						{
							conn.commit();
							conn.setAutoCommit(true);
						}
					}
					catch (Throwable e)
					{
						log.warn("Set connection auto commit fail!", e);
					}
					exclusive = false;

					int corePoolSize = pool.getDataSourceParam().getCorePoolSize();
					// Configured in seconds; 60 becomes 60000 ms. A negative value schedules
					// nothing.
					long keepAliveTime = pool.getDataSourceParam().getKeepAliveTime() * 1000L;
					// Shrinks only when no one waits and the pool is above core size; with core 5,
					// size 7 and no waiters, removal is scheduled.
					if (pool.getWaitCount() == 0 && pool.size() > corePoolSize)
					{
						if (keepAliveTime > 0)
						{
							if (destoryTimer == null)
							{
								destoryTimer = new Timer(true);
							}
							destoryTask = new DestoryTask();
							destoryTimer.schedule(destoryTask, keepAliveTime);
						}
						else if (keepAliveTime == 0)
						{
							removeSelfIfIdle();
						}
					}
				}
				else if (referenceCount.get() < 0)
				{
					referenceCount.set(0);
					log.warn("Connection already returned");
				}
				return null;
			}
		}
		else
		{
			return methodInvocation.proceed();
		}
	}

	/**
	 * 连接测试
	 */
	public void test(String sql) throws SQLException
	{
		// An empty statement skips the test; execution errors propagate while close errors are
		// swallowed.
		if (StringUtil.isEmpty(sql))
			return;
		Statement st = null;
		try
		{
			st = conn.createStatement();
			st.execute(sql);
		}
		finally
		{
			if (st != null)
			{
				try
				{
					st.close();
				}
				catch (SQLException e)
				{
				}
			}
		}
	}

	/**
	 * 获得代理connection
	 */
	public Connection getConnection()
	{
		// Built once and cached, with this object as the sole interceptor over conn.
		if (proxy == null)
		{
			ProxyConfig proxyConfig = new ProxyConfig();
			proxyConfig.setTarget(conn);
			proxyConfig.setProxiedInterfaces(new Class[] { Connection.class });
			proxyConfig.setInterceptors(new Interceptor[] { this });
			AopProxy aopProxy = AopProxyFactory.getAopProxy();
			aopProxy.setProxyConfig(proxyConfig);
			proxy = (Connection) aopProxy.getProxy();
		}
		return proxy;
	}

	public Connection getTarget()
	{
		return conn;
	}

	/**
	 * 获得引用计数
	 */
	public int getReferenceCount()
	{
		synchronized (pool)
		{
			return referenceCount.get();
		}
	}

	/**
	 * 增加引用计数
	 */
	void increaseReferenceCount()
	{
		// Only the move from 0 to 1 can meet a scheduled task, since tasks exist only for idle
		// connections.
		if (referenceCount.incrementAndGet() == 1)
		{
			if (destoryTask != null)
			{
				destoryTask.cancel();
				destoryTask = null;
				cancelldTaskCount++;
				if (cancelldTaskCount == 50)
				{
					destoryTimer.purge();
					cancelldTaskCount = 0;
				}
			}
		}
	}

	private class DestoryTask extends TimerTask
	{
		public void run()
		{
			// Runs on the timer thread; holding the pool's monitor keeps the check and removal
			// from racing a borrow or return.
			synchronized (pool)
			{
				removeSelfIfIdle();
			}
		}
	}

	private void removeSelfIfIdle()
	{
		// The connection may have been borrowed again after the task was scheduled.
		if (referenceCount.get() > 0)
		{
			return;
		}
		// Re-checked because other removals may already have brought the pool down to core size.
		if (pool.size() > pool.getDataSourceParam().getCorePoolSize())
		{
			try
			{
				conn.close();
			}
			catch (SQLException e)
			{
				log.error("Close connection fail!", e);
			}
			// The pool is given the proxy, the object borrowers hold, not the raw connection.
			pool.removeConnection(proxy);
			log.debug("Idle connection closed!");
		}
	}
}
