/*
 * Per-editor holder of the state a debug session needs: the session, the debug DAO, the execution
 * info, the attributes and a message processor. The constructor creates a DebugMessageProcessor
 * bound to this instance, so that processor reads the DAO and execution info set here at the
 * moment it sends. DebugEngine uses instances as map keys and copies the session, DAO and
 * execution info into the debugger on each execute.
 */
package com.norrolix.dem.server.debug;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.dem.client.model.dbtool.manager.debug.SQLDebugExecuteInfo;
import com.norrolix.manager.dao.IDebugDao;
import com.norrolix.manager.model.debug.DebugCMPTAttributes;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * SQL调试编辑器
 * 
 */
public class SqlDebugEditor implements Serializable {

	private static final long serialVersionUID = -3808163559420166616L;

	/**
	 * Starts as null and must be set before DebugEngine.execute; stop and pause skip a debugger
	 * whose session is null.
	 */
	private Session session;

	/**
	 * Replacing this after the first execute does not reach an existing debugger, which keeps the
	 * processor it was created with.
	 */
	private IDebugMessageProcessor messageProcessor;

	/**
	 * The DebugMessageProcessor reads this on every message, so it must be set before any
	 * debugging call.
	 */
	private IDebugDao debugDao;

	// 执行信息
	private SQLDebugExecuteInfo executeInfo;

	private DebugCMPTAttributes attributes;
	
	/**
	 * 构造函数
	 * 
	 * @param executeInfo
	 *            SQL调试执行信息
	 */
	public SqlDebugEditor(SQLDebugExecuteInfo executeInfo) {
		// The reference is dereferenced at once, while this object is strongly reachable, so get()
		// returns this and the processor holds an ordinary strong reference.
		WeakReference<SqlDebugEditor> sqlEditorWeakReference = new WeakReference<SqlDebugEditor>(this);
		messageProcessor = new DebugMessageProcessor(sqlEditorWeakReference.get());
		this.executeInfo = executeInfo;
	}
	
	/**
	 * 获取当前会话
	 * 
	 * @return 当前会话
	 */
	public Session getSession() {
		return session;
	}

	/**
	 * 设置当前会话
	 * 
	 * @param session
	 *            当前会话
	 */
	public void setSession(Session session) {
		this.session = session;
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
	 * 获取SQL调试执行信息
	 * 
	 * @return SQL调试执行信息
	 */
	public SQLDebugExecuteInfo getExecuteInfo() {
		return executeInfo;
	}

	/**
	 * 设置SQL调试执行信息
	 * 
	 * @param executeInfo
	 *            SQL调试执行信息
	 */
	public void setExecuteInfo(SQLDebugExecuteInfo executeInfo) {
		this.executeInfo = executeInfo;
	}

	/**
	 * 获取调试属性
	 * 
	 * @return 调试属性
	 */
	public DebugCMPTAttributes getAttributes() {
		return attributes;
	}

	/**
	 * 设置调试属性
	 * 
	 * @param attributes
	 *            调试属性
	 */
	public void setAttributes(DebugCMPTAttributes attributes) {
		this.attributes = attributes;
	}
	
}
