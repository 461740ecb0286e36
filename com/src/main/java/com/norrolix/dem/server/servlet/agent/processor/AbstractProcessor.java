/*
 * Base class for handlers of agent request messages: process runs beforeProcess, the subclass's
 * doProcess and afterProcess in that order, and logs any Throwable instead of passing it on. When
 * session injection is on, beforeProcess takes a session from the servlet and afterProcess closes
 * it. afterProcess then writes a RespMsg built from respData and the success flag. Subclasses also
 * get addEvent to push events to a client's event executor service.
 */
package com.norrolix.dem.server.servlet.agent.processor;

import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.server.servlet.BaseServlet;
import com.norrolix.dem.server.session.DEMSession;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.service.EventExecutorService;
import de.novanic.eventservice.service.EventExecutorServiceFactory;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractProcessor {

	protected Log log = LogFactory.getLog(getClass());

	/**
	 * Must be set before process is called, since beforeProcess dereferences it whenever
	 * shouldInjectSession returns true.
	 */
	public BaseServlet servlet;
	protected DEMSession session;
	/**
	 * Sent as the data of the RespMsg; it stays null unless a subclass assigns it before
	 * afterProcess runs.
	 */
	protected Object respData;

	public void process(ReqMsg reqMsg, HttpServletRequest request, HttpServletResponse response) {

		/***** 响应封装 *****/
		boolean isReqSuccess = false;

		/** 处理前准备 */
		try {
			beforeProcess();
		} catch (Throwable t) {
			/** 该异常不应发生, 采集节点对错误无感知, 仅服务端日志记录 */

			log.error(String.format("Before process fail, {%s}!", this.reqInfo(reqMsg)), t);
			// Returning here skips afterProcess, so no RespMsg is written and no session is
			// closed.
			return;
		}

		/** 处理ReqMsg */
		try {
			isReqSuccess = this.doProcess(reqMsg, request, response);
		} catch (Throwable t) {
			/** 处理失败时仍输出响应, 结果标记为失败 */

			log.error(String.format("Do process fail, {%s}!", this.reqInfo(reqMsg)), t);
			// This return still runs the finally block, so afterProcess writes the response with
			// isReqSuccess left false.
			return;
		} finally {
			/** 输出RespMsg */
			try {
				afterProcess(isReqSuccess, response);
			} catch (Throwable t) {
				/** 该异常不应发生, 采集节点对错误无感知, 仅服务端日志记录 */

				log.error(String.format("After process fail, {%s}!", this.reqInfo(reqMsg)), t);
			}
		}
	}

	/********************************* Require ***********************************/
	protected abstract boolean doProcess(ReqMsg reqMsg, HttpServletRequest request,
			HttpServletResponse response) throws Exception;

	/********************************** Option ************************************/
	protected boolean shouldInjectSession() {
		return true;
	}

	protected void beforeProcess() {
		if (shouldInjectSession()) {
			session = servlet.getDEMSession();
		}
	}

	protected void afterProcess(boolean isReqSuccess, HttpServletResponse response) throws IOException {
		if (shouldInjectSession()) {
			MiscUtil.close(session);
		}

		HttpUtil.response(response, new RespMsg(respData, isReqSuccess));
	}

	/************************************ Utility *********************************/
	private String reqInfo(ReqMsg reqMsg) {
		if (reqMsg == null) {
			// A null message appears as the text null in the error log lines.
			return null;
		}
		return String.format("agent_id: %s, agent_version: %s, msg_type: %s, msg_payload: %s",
				reqMsg.agentId, reqMsg.version, reqMsg.type, reqMsg.payload);
	}

	protected void addEvent(String clientId, Domain domain, Event event) {
		// The executor service is looked up from the factory singleton on each call, keyed by
		// clientId.
		getEventExecutorService(clientId).addEvent(domain, event);
	}

	private EventExecutorService getEventExecutorService(String clientId) {
		EventExecutorServiceFactory theEventExecutorServiceFactory = EventExecutorServiceFactory.getInstance();
		return theEventExecutorServiceFactory.getEventExecutorService(clientId);
	}
}
