/*
 * Base debugger holding a session, a debug DAO, a message processor, execution info and a reusable
 * SQLDebuggerWorker that drives the run loop. execute calls the listener's before hook, prepares
 * the worker in before(), lets the subclass run it in doDebug, waits through waitForFinish unless
 * shut down, then calls the after hook. The step methods call the DAO directly, turn a thrown
 * exception into its SQL error code with SQLUtil, report it through showException, and let
 * processRetCode choose between the finish and debuging messages. stop, execDebug and the message
 * paths use the DAO and message processor directly, so both must be set before those calls.
 */
package com.norrolix.dem.server.debug;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.manager.debug.SQLDebugExecuteInfo;
import com.norrolix.manager.dao.IDebugDao;

import java.sql.SQLException;

/**
 * SQL调试器抽象类
 * 
 */
public abstract class SQLDebugger {
	protected Session session;

	/**
	 * Created lazily by before() and kept across runs; on later runs it is reset rather than
	 * replaced.
	 */
	protected SQLDebuggerWorker worker;

	/**
	 * Only shutdown assigns this, so once it is set every later execute skips waitForFinish.
	 */
	private boolean shutdown = false;

	// 调试消息处理器
	private IDebugMessageProcessor messageProcessor;

	// 调试DAO
	private IDebugDao debugDao;

	// 是否继续调试
	private boolean continueDebug = false;

	// SQL调试信息
	private SQLDebugExecuteInfo executeInfo;

	/**
	 * 构造方法
	 * 
	 * @param session
	 *            会话
	 */
	public SQLDebugger(Session session) {
		this.session = session;
	}

	/**
	 * 获取调试DAO
	 * 
	 * @return 调试DAO
	 */
	public IDebugDao getDebugDao() {
		return debugDao;
	}

	/**
	 * 设置调试DAO
	 * 
	 * @param debugDao
	 *            调试DAO
	 */
	public void setDebugDao(IDebugDao debugDao) {
		this.debugDao = debugDao;
	}

	/**
	 * 设置当前会话
	 * 
	 * @param session
	 *            会话信息
	 */
	public void setSession(Session session) {
		this.session = session;
	}

	/**
	 * 获取当前会话
	 * 
	 * @return 当前会话信息
	 */
	public Session getSession() {
		return session;
	}

	/**
	 * 是否继续调试
	 * 
	 * @return 是否继续调试
	 */
	public boolean isContinueDebug() {
		return continueDebug;
	}

	/**
	 * 设置是否继续调试
	 * 
	 * @param continueDebug
	 *            是否继续调试
	 */
	public void setContinueDebug(boolean continueDebug) {
		this.continueDebug = continueDebug;
	}

	/**
	 * 核心执行调试
	 */
	public void execute(IDebugListener debugListener) {
		// 调试开始
		if (debugListener != null) {
			debugListener.beforeDebuging();
		}
		// The base before() always returns true, so doDebug runs unless a subclass overrides
		// before().
		boolean pass = before();
		if (pass) {
			doDebug();
		}
		after();
		// 调试结束
		if (debugListener != null) {
			debugListener.afterDebuging();
		}
	}

	/**
	 * 进行调试
	 */
	protected abstract void doDebug();

	/**
	 * 开始调试前准备
	 * 
	 * @return 是否继续进行调试
	 */
	protected boolean before() {
		// A reused worker has its pause and stop flags cleared so that a paused or stopped
		// debugger can run again. The debugger is rebound on each run so that the worker picks up
		// the current message processor.
		if (worker == null) {
			worker = new SQLDebuggerWorker();
		} else {
			worker.reset();
		}
		worker.setDebugger(this);
		return true;
	}

	/**
	 * 调试后
	 */
	private void after() {

		if (shutdown) {
			return;
		}
		waitForFinish();
	}

	/**
	 * 等待调试结束
	 */
	public abstract void waitForFinish();

	/**
	 * 停止执行
	 */
	public void stop() {
		// This only raises the worker's flag, which the loop reads at its next condition check;
		// the DAO statements are closed and finish is sent right away.
		if (worker != null) {
			worker.stop();
		}
		// close the stmts when stop.
		try {
			// Close failures are ignored so that finish is still sent.
			debugDao.closeDebugStmts();
		} catch (Throwable e) {
		}

		messageProcessor.finish();
	}

	/**
	 * 暂停执行
	 */
	public void pause() {
		if (worker != null) {
			worker.pause();
		}
	}

	/**
	 * 显示异常信息
	 * 
	 * @param retCode
	 *            调试执行返回状态码
	 * @param e
	 *            异常信息
	 */
	public void showException(int retCode, SQLException e) {
		if (retCode != -9606 && retCode != 0 && retCode != -9603) {
			// 显示非调试状态下出现的异常.
			String message = e.getMessage();
			messageProcessor.message(message.substring(message.lastIndexOf(":") + 1, message.length()).trim());
			messageProcessor.message(SystemUtil.LINE_SEPARATOR);
			messageProcessor.message(SystemUtil.LINE_SEPARATOR);
		}
	}

	/**
	 * 处理执行信息返回码
	 * 
	 * @param retCode
	 *            返回码
	 */
	public void processRetCode(int retCode) {
		// -9606、-9603 表示调试仍在进行，其它返回码表示调试结束
		if (retCode != -9606 && retCode != -9603) {
			// Because a DAO call that returns normally leaves the code at 0, the debuging branch
			// is reached only through an exception carrying -9606 or -9603.
			messageProcessor.finish();
		} else {
			messageProcessor.debuging();
		}
	}

	/**
	 * 执行调试
	 * 
	 * @return 调试返回码
	 */
	public int execDebug() {
		int retCode = 0;
		try {
			debugDao.execDebug();
		} catch (Exception e) {
			// SQLUtil extracts the SQLException from the thrown exception, and its JDBC error code
			// becomes the return value.
			SQLException se = SQLUtil.getSqlException(e);
			retCode = se.getErrorCode();
			showException(retCode, se);
		}
		return retCode;
	}

	/**
	 * 执行单步执行入方法调试
	 */
	public void stepIn(IDebugListener debugListener) {

		// 调试开始
		if (debugListener != null) {
			debugListener.beforeDebuging();
		}
		// Without a DAO nothing is sent, but the listener hooks still run as a pair.
		if (debugDao != null) {
			int retCode = 0;
			try {
				debugDao.stepIn();
			} catch (Exception e) {
				SQLException se = SQLUtil.getSqlException(e);
				retCode = se.getErrorCode();
				showException(retCode, se);
			}
			processRetCode(retCode);
		}
		// 调试结束
		if (debugListener != null) {
			debugListener.afterDebuging();
		}
	}

	/**
	 * 执行单步越过方法调试
	 */
	public void stepOver(IDebugListener debugListener) {

		// 调试开始
		if (debugListener != null) {
			debugListener.beforeDebuging();
		}
		if (debugDao != null) {
			int retCode = 0;
			try {
				debugDao.stepOver();
			} catch (Exception e) {
				SQLException se = SQLUtil.getSqlException(e);
				retCode = se.getErrorCode();
				showException(retCode, se);
			}
			processRetCode(retCode);
		}
		// 调试结束
		if (debugListener != null) {
			debugListener.afterDebuging();
		}
	}

	/**
	 * 执行单步返回方法调试
	 */
	public void stepReturn(IDebugListener debugListener) {

		// 调试开始
		if (debugListener != null) {
			debugListener.beforeDebuging();
		}
		int retCode = 0;
		if (debugDao != null) {
			try {
				debugDao.stepReturn();
			} catch (Exception e) {
				SQLException se = SQLUtil.getSqlException(e);
				retCode = se.getErrorCode();
				showException(retCode, se);
			}
			processRetCode(retCode);
		}
		// 调试结束
		if (debugListener != null) {
			debugListener.afterDebuging();
		}
	}

	/**
	 * 终止调试
	 */
	public void shutdown() {
		// The flag is set first so that after() skips waitForFinish; the worker's flag makes its
		// loop return without sending any message.
		shutdown = true;
		if (worker != null) {
			worker.shutDown();
		}
	}

	/**
	 * 获取调试消息处理器
	 * 
	 * @return 调试消息处理器
	 */
	public IDebugMessageProcessor getMessageProcessor() {
		return messageProcessor;
	}

	/**
	 * 设置调试消息处理器
	 * 
	 * @param messageProcessor
	 *            调试消息处理器
	 */
	public void setMessageProcessor(IDebugMessageProcessor messageProcessor) {
		this.messageProcessor = messageProcessor;
	}

	/**
	 * 获取SQL调试信息
	 * 
	 * @return SQL调试信息
	 */
	public SQLDebugExecuteInfo getExecuteInfo() {
		return executeInfo;
	}

	/**
	 * 设置SQL调试信息
	 * 
	 * @param executeInfo
	 *            SQL调试信息
	 */
	public void setExecuteInfo(SQLDebugExecuteInfo executeInfo) {
		this.executeInfo = executeInfo;
	}

}
