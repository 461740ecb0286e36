/*
 * Runs a sequence of ExecuteItems against the SQLExecutor's session, one at a time, on the thread
 * that calls run(). Before the loop, run() binds the session to the thread, matches the
 * connection's escape flag to the executor, and opens or ends a transaction to suit auto-commit.
 * Each item is a COMMIT, a ROLLBACK or SQL. SQL may be executed, explained or auto-traced, and its
 * outcome is wrapped in an ExecuteResult, reported to the message processor and then passed to the
 * result processor. After the loop, run() ends an idle transaction and restores the original
 * escape flag. stop() sets a flag that the loop checks before each item, and reset() clears the
 * counters and flags at the start of every run.
 */
package com.norrolix.dem.server.sql.executor;

import com.norrolix.common.event.AbstractNotifiable;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.dao.IJdbcDao;
import com.norrolix.common.persistence.jdbc.LazyResultSetProcessor;
import com.norrolix.common.persistence.jdbc.StatementPool;
import com.norrolix.common.persistence.model.SQLResultSet;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.persistence.transaction.TransactionException;
import com.norrolix.common.persistence.transaction.TransactionManager;
import com.norrolix.common.persistence.transaction.TransactionManagerFactory;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.tool.dao.IAutoTraceDao;
import com.norrolix.tool.dao.IExplainPlanDao;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * Extends AbstractNotifiable and sets its inherited isDone flag as the last step of run().
 */
public class SQLExecutorWorker extends AbstractNotifiable {
	private static final Log log = LogFactory.getLog(SQLExecutorWorker.class.getName());
	/**
	 * SQL执行器对象
	 */
	private SQLExecutor sqlExecutor;
	/**
	 * 消息处理器
	 */
	private IMessageProcessor messageProcessor;
	/**
	 * 结果处理器
	 */
	private IResultProcessor resultProcessor;
	/**
	 * 待执行项迭代器
	 */
	private Iterator<ExecuteItem> executeItemsIterator;
	/**
	 * sql执行器
	 */
	private IJdbcDao jdbcDao;
	/**
	 * Used for explain statements, for type 8 runs and for the show-explain-plan option.
	 */
	private IExplainPlanDao planDao;
	/**
	 * Used only when the executor type is 10 and its auto-trace level is nonzero.
	 */
	private IAutoTraceDao traceDao;
	/**
	 * 停止执行
	 */
	private boolean stop = false;
	/**
	 * sql执行成功计数
	 */
	private int totalSuccessCount = 0;
	/**
	 * Incremented together with totalSuccessCount in run(), and both are cleared by reset().
	 */
	private int successCount = 0;
	/**
	 * sql执行失败计数
	 */
	private int failCount = 0;
	/**
	 * 第一次执行结果
	 */
	private ExecuteResult firstExecuteResult;
	/**
	 * 子任务
	 */
	private List<SQLExecutorWorker> subWorkers;
	/**
	 * 上次连接时间
	 */
	private long lastConnectTime;
	/**
	 * 父任务
	 */
	private SQLExecutorWorker parent;
	/**
	 * 编码探测器
	 */
	private EncodingDetector encodingDetector;
	/**
	 * 是否提交或回滚操作
	 */
	private boolean isCommitOrRollback;

	/**
	 * The message and result processors are read from the executor once, here, and kept for the
	 * worker's lifetime.
	 */
	public SQLExecutorWorker(SQLExecutor sqlExecutor) {
		this.sqlExecutor = sqlExecutor;
		this.messageProcessor = sqlExecutor.getMessageProcessor();
		this.resultProcessor = sqlExecutor.getResultProcessor();
		this.jdbcDao = DaoFactory.getDao(IJdbcDao.class);
		this.planDao = DaoFactory.getDao(IExplainPlanDao.class);
		this.traceDao = DaoFactory.getDao(IAutoTraceDao.class);
		this.encodingDetector = new EncodingDetector();
	}
	
	/**
	 * Description: 设置带执行的sql列表
	 *
	 * @param executeItems 待执行sql列表
	 */
	public void setExecuteItems(List<ExecuteItem> executeItems) {
		this.executeItemsIterator = executeItems.iterator();
		if (executeItems.size() == 1) {
			ExecuteItem item = executeItems.get(0);
			// Compared by identity, so only the shared COMMIT and ROLLBACK instances match.
			this.isCommitOrRollback = (item == ExecuteItem.COMMIT) || (item == ExecuteItem.ROLLBACK);
		}
	}
	
	public void setExecuteItems(BlockingQueue<ExecuteItem> executeItems) {
		// Items are taken from the queue as the loop asks for them, so run() blocks until more
		// arrive; an item whose sql is null ends the loop.
		this.executeItemsIterator = new BlockingIterator(executeItems);
	}
	
	/**
	 * Description: 获取第一次执行结果
	 *
	 * @return 执行结果
	 */
	public ExecuteResult getFirstExecuteResult() {
		return firstExecuteResult;
	}
	
	/**
	 * 任务执行
	 */
	public void run() {
		// Clears the stop flag, counters and first result, so the same worker can be run again.
		reset();
		if (parent != null && parent.stop) {
			return;
		}
		// Only a top-level worker of type 2 creates the thread statement pool, and the same test
		// after the loop releases it.
		if ((sqlExecutor.getType() == 2) 
				&& (parent == null)) {
			// 为主任务时创建线程语句缓存池
			StatementPool.createThreadStatementPool(1);
		}

		Session session = sqlExecutor.getSession();
		// Must come before any TransactionManagerFactory lookup below; stop() binds the session
		// the same way before its reset.
		SessionContext.setCurrentSession(session);

		// 设置转义处理方式
		boolean escapeProcessing = (Boolean)ReflectUtil.executeMethod(session.getConnection(), "getEscape");
		if (escapeProcessing != sqlExecutor.isEscapeProcessing()) {
			ReflectUtil.executeMethod(session.getConnection(), "setEscape", 
					new Class[]{Boolean.class}, new Object[]{sqlExecutor.isEscapeProcessing()});
			StatementPool.removeConnection(session.getConnection());
		}
		
		// 事务管理
		// 判断session是否重建或重连，如果是则重置事务管理器为初始状态
		boolean sessionChanged = (lastConnectTime != -1) && (session.getConnectTime() > lastConnectTime);
		lastConnectTime = session.getConnectTime();
		if (sessionChanged) {
			TransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();
			transactionManager.reset();
		}
		// 开启事务
		if (!sqlExecutor.isAutoCommit()) {
			// 非自动提交模式，事务未开启时开启一个事务
			TransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();
			if (!transactionManager.isTransactionStarted()) {
				transactionManager.beginTransaction();
			}
		} else {
			// 自动提交模式，除commit、rollback操作外，结束已开启的事务
			if (!isCommitOrRollback) {
				TransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();
				if (transactionManager.isTransactionStarted()) {
					transactionManager.endTransaction();
				}
			}
		}
		
		ExecuteResult executeResult = null;
		Object sqlResult = null;
		String explainPlan = null;
		String autoTrace = null;
		// 0 表示尚未记录第一次执行结果
		int i = 0;
		while (executeItemsIterator.hasNext() && !stop 
				&& (parent == null || !parent.stop)) {	// 有语句待执行、未停止且父任务未停止时执行
			ExecuteItem executeItem = executeItemsIterator.next();
			
			if (executeItem == ExecuteItem.COMMIT) {
				// 提交事务
				TransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();
				try {
					// Any Exception here, including a suspended session, is reported as a commit
					// failure. The rollback branch below catches only TransactionException.
					session.assertNotSuspend();
					transactionManager.commitTransaction();
					transactionManager.endTransaction();
					// Message
					messageProcessor.message(executeItem, IMessageProcessor.MESSAGE_COMMIT_SUCCESS);
				} catch (Exception ex) {
					// Reports the underlying cause when there is one, so the user sees the
					// database error rather than the wrapper.
					Throwable t = ex.getCause();
					if (t == null) {
						t = ex;
					}
					log.info(t.getMessage(), t);
					// Message
					messageProcessor.error(null, IMessageProcessor.MESSAGE_COMMIT_FAIL, t.getMessage());
					executeResult = new ExecuteResult(false);
				} 
				// Skips result processing, firstExecuteResult and the stop-on-error check, so a
				// failed commit or rollback never ends the loop.
				continue;
			} else if (executeItem == ExecuteItem.ROLLBACK) {
				// 回滚事务
				TransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();
				try {
					transactionManager.rollbackTransaction();
					transactionManager.endTransaction();
					// Message
					messageProcessor.message(executeItem, IMessageProcessor.MESSAGE_ROLLBACK_SUCCESS);
				} catch (TransactionException ex) {
					Throwable t = ex.getCause();
					if (t == null) {
						t = ex;
					}
					log.info(t.getMessage(), t);
					// Message
					messageProcessor.error(null, IMessageProcessor.MESSAGE_ROLLBACK_FAIL, t.getMessage());
					executeResult = new ExecuteResult(false);
				} 
				continue;
			} else {
				// 执行sql
				String sql = executeItem.sql;
				// Cleared for each item so values from the previous statement cannot leak into
				// this result.
				sqlResult = null;
				explainPlan = null;
				autoTrace = null;
				
				// Message
				messageProcessor.one(executeItem);
				long beginTime = System.nanoTime();
				try {
					LazyResultSetProcessor resultSetProcessor = null;
					// 判断是否explain语句
					if (sql.length() > 7) {
						String sqlBegin = sql.substring(0, 7);
						if (sqlBegin.toLowerCase().startsWith("explain")) {
							explainPlan = planDao.getExplainPlan(sql.substring(7).trim());
						}
					}
					
					// Type 8 fetches only a plan and does not execute the statement. An explain
					// statement found above still reaches the later branches: with type 10 and a
					// nonzero trace level it is traced, otherwise it is executed as well.
					if (explainPlan == null && sqlExecutor.getType() == 8) {
						explainPlan = planDao.getExplainPlan(sql);
					} else if ((sqlExecutor.getType() == 10) 
							&& (sqlExecutor.getAutoTraceLevel() != 0)) {
						sqlResult = jdbcDao.execute("alter session set 'AUTOTRACE_LEVEL' = " + sqlExecutor.getAutoTraceLevel() + ";");
						try {
							autoTrace = traceDao.getAutoTrace(sql);
						} finally {
							// The finally block always sets the trace level back to 0, even when
							// tracing fails. sqlResult ends up holding the result of this reset
							// statement.
							sqlResult = jdbcDao.execute("alter session set 'AUTOTRACE_LEVEL' = 0;");
						}
					} else {
						
						// 闪回查看
						if ((!StringUtil.isEmpty(sqlExecutor.getFlashbackQueryContion())) && (sqlExecutor.getType() == 9)) {
							// Example: "select * from t;" with condition C becomes "select * from
							// t C;". The altered text is what setSql records below.
							if (sql.charAt(sql.length() - 1) == ';') {
								sql = sql.substring(0, sql.length() - 1);
							}
							sql = sql.concat(" ").concat(sqlExecutor.getFlashbackQueryContion()).concat(";");
						} 
						
						resultSetProcessor = new LazyResultSetProcessor();
						sqlResult = jdbcDao.execute(sql, resultSetProcessor);
						// For type 2, the statement is instead handed back to the thread pool near
						// the end of the loop body.
						if ((sqlExecutor.getType() == 2) && (sqlResult instanceof SQLResultSet)) {
							((SQLResultSet)sqlResult).setReturnStatement(false);
						}
					}
					
					long exeTime = 0;
					// Prefers the time measured by the result-set processor. Otherwise it uses
					// elapsed wall time in nanoseconds, which for plan and trace runs includes the
					// extra DAO calls.
					if (resultSetProcessor == null || resultSetProcessor.getExecTime() == null) {
						exeTime = System.nanoTime() - beginTime;
					} else {
						exeTime = resultSetProcessor.getExecTime();
					}
					
					executeResult = new ExecuteResult(true, exeTime);
					executeResult.setSql(sql);
					executeResult.setResult(sqlResult);
					
					// Message
					if (resultSetProcessor != null && resultSetProcessor.getData() != null) {
						String warning = resultSetProcessor.getWarning();
						if (warning == null) {
							messageProcessor.success(executeResult, resultSetProcessor.getData());
						} else {
							messageProcessor.success(executeResult, resultSetProcessor.getData(), warning);
						}
					} else {
						messageProcessor.success(executeResult);
					}
					successCount++;
					totalSuccessCount++;
					
					// An explain, or a statement whose whole text is commit or rollback, marks the
					// session as having no pending work. Any other statement marks it active in
					// manual-commit mode. Failures of the optional plan lookup are ignored and do
					// not affect success.
					if (explainPlan != null) {
						executeResult.setExplainPlan(explainPlan);
						session.setTransactionActive(false);
					} else if (!sql.equalsIgnoreCase("commit") && !sql.equalsIgnoreCase("rollback")) {
						if ((sqlResult != null) && sqlExecutor.isShowExplainPlan()) {
							// 执行计划查看
							try {
								explainPlan = planDao.getExplainPlan(sql);
								executeResult.setExplainPlan(explainPlan);
							} catch (Exception ex2) {
							}
						}
						if (!sqlExecutor.isAutoCommit()) {
							session.setTransactionActive(true);
						}
					} else {
						session.setTransactionActive(false);
					}
					if (autoTrace != null) {
		       			executeResult.setAutoTrace(autoTrace);
					}
				} catch (TransactionException ex) {
					// After a stop, transaction failures are not reported, since stop() resets the
					// transaction manager itself.
					if (!stop) {
						log.info(ex.getMessage(), ex);
						// Message
						messageProcessor.fail(executeItem, new RuntimeException(Messages.getMessage("isql.executor.s_q_l_executor_worker.transaction_commit_fail")));
					}
					// Commit failures in manual mode surface here and are shown with a generic
					// translated message instead of the raw exception.
					executeResult = new ExecuteResult(false);
					failCount++;
				} catch (Throwable t) {
					if (!stop) {
						log.info(t.getMessage(), t);
						// Message
						messageProcessor.fail(executeItem, t);
					}
					executeResult = new ExecuteResult(false);
					failCount++;
				} 
			}
			
			// Only SQL items reach this point, because COMMIT and ROLLBACK continue before it.
			executeResult.setExecuteItem(executeItem);
			
			// 结果处理
			try {
				// A failing result processor turns an otherwise successful result into a failure
				// and counts it, which can then stop the loop below.
				resultProcessor.process(executeResult);
			} catch (Throwable t) {
				if (!stop) {
					log.info(t.getMessage(), t);
					messageProcessor.fail(executeItem, t);
				}
				executeResult.setSuccessful(false);
				failCount++;
			} 
			// Stored after result processing, so the first result already reflects any processor
			// failure.
			if (i == 0) {
				firstExecuteResult = executeResult;
				i = -1;
			}
			
			// 异常处理，是否终止后续执行
			if (!executeResult.isSuccessful() && !sqlExecutor.isContinueWhenError()) {
				// 不继续执行
				break;
			}
			
			if ((sqlExecutor.getType() == 2) 
					&& (sqlResult instanceof SQLResultSet)) {
				StatementPool.returnStatement(session.getConnection(), ((SQLResultSet)sqlResult).getStatement());
			}
		}
		
		// 关闭事务
		if (!sqlExecutor.isAutoCommit() && !session.isTransactionActive()) {
			TransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();
			transactionManager.endTransaction();
		}
		
		// 设置转义处理方式
		if ((escapeProcessing != sqlExecutor.isEscapeProcessing()) 
				&& (session.getConnection() != null)) {
			ReflectUtil.executeMethod(session.getConnection(), "setEscape", 
					new Class[]{Boolean.class}, new Object[]{escapeProcessing});
			StatementPool.removeConnection(session.getConnection());
		}

		if ((sqlExecutor.getType() == 2) && (parent == null)) {
			// 释放线程语句缓存池
			StatementPool.releaseThreadStatementPool();
		}
		
		subWorkers = null;
		isDone = true;
	}
	
	/**
	 * 停止执行
	 */
	public void stop() {
		// Only sets the flag that the loop checks between items; a statement already executing is
		// not cancelled here.
		this.stop = true;
		// 停止子任务
		if (subWorkers != null) {
			for (SQLExecutorWorker worker : subWorkers) {
				worker.stop();
			}
		}
		
		Session session = sqlExecutor.getSession();
		SessionContext.setCurrentSession(session);		
		TransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();
		// Because the transaction manager is reset here, run() does not report the transaction
		// errors that follow a stop.
		transactionManager.reset();
	}
	
	@Override
	public void reset() {
		this.stop = false;
		this.isCommitOrRollback = false;
		this.totalSuccessCount = 0;
		this.successCount = 0;
		this.failCount = 0;
		this.firstExecuteResult = null;
		super.reset();
	}
	
	/**
	 * 获取执行成功数量
	 * 
	 * @return 执行成功数量
	 */
	public int getTotalSuccessCount() {
		return totalSuccessCount;
	}
	
	/**
	 * 获取执行成功数量
	 * 
	 * @return 执行成功数量
	 */
	public int getSuccessCount() {
		return successCount;
	}
	
	/**
	 * 获取执行失败数量
	 * 
	 * @return 执行失败数量
	 */
	public int getFailCount() {
		return failCount;
	}
	
	/**
	 * hasNext() does the blocking take and caches the item, and next() returns that cached item.
	 * Each hasNext() therefore consumes one item, and the two calls must alternate. An interrupt
	 * or an item with null sql ends iteration, and that end marker is consumed.
	 */
	class BlockingIterator implements Iterator<ExecuteItem> {

		private BlockingQueue<ExecuteItem> executeItems;
		private ExecuteItem currentExecuteItem;

		public BlockingIterator(BlockingQueue<ExecuteItem> executeItems) {
			this.executeItems = executeItems;
		}

		@Override
		public boolean hasNext() {
			try {
				currentExecuteItem = executeItems.take();
			} catch (InterruptedException e) {
				return false;
			}
			if (currentExecuteItem.sql != null) {
				return true;
			}
			return false;
		}

		@Override
		public ExecuteItem next() {
			return currentExecuteItem;
		}

		@Override
		public void remove() {
		}
		
	}
}
