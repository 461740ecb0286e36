/*
 * Runs as a background thread that takes LogInfo entries from a queue shared with a producer and
 * forwards them in batches to the configured log URL. prepare picks the transport once from the
 * URL scheme, and for rpc it also looks up the remote service. run then polls every 500 ms and
 * sends a batch of at most 100 entries when more than 100 are queued or 3 seconds have passed. A
 * single ShellLog, stamped with the ShellData id and prefix, carries every batch. After another
 * thread calls setStopFlag(true), the loop ends and the rest of the queue is sent.
 */
package com.norrolix.agent.plugin.service.impl;

import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.service.IAgentService;
import com.norrolix.agent.plugin.service.model.LogInfo;
import com.norrolix.agent.plugin.service.model.ShellData;
import com.norrolix.agent.plugin.service.model.ShellLog;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.rmi.RMIUtil;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 发送日志信息的线程类
 * 
 */
class LogInfoSendThread extends AgentThread {
	private static Log log = LogFactory.getLog(LogInfoSendThread.class);
	//待发送数据
	private ShellData shellData;
	//待返回的数据
	private ShellLog shellLog;
	/**
	 * Filled by the producer; this thread only drains it, through drainTo in addSendData.
	 */
	private LinkedBlockingQueue<LogInfo> infoQueue;
	//发送类型
	private String logUrlType;
	private IAgentService agentService = null;
	// 停止标志
	private volatile Boolean stopFlag = false;
	// 待发送数据量
	private int size = 0;
	
	/**
	 * 构造方法
	 * 
	 * @param shellData
	 * @param infoQueue
	 */
	public LogInfoSendThread(ShellData shellData,
			LinkedBlockingQueue<LogInfo> infoQueue) {
		this.shellData = shellData;
		this.infoQueue = infoQueue;
		// One ShellLog is reused for every batch: addSendData fills its send list and sendData
		// clears it.
		shellLog = new ShellLog();
		//ShellLog中的id
		shellLog.setId(this.shellData.getId());
		shellLog.setPrefix(this.shellData.getPrefix());
	}

	public void setStopFlag(Boolean stopFlag) {
		this.stopFlag = stopFlag;
	}

	// 运行方法
	public void run() {
		Long lastTime = System.currentTimeMillis();
		
		prepare();
		
		// For example, with 40 entries queued the batch waits until 3000 ms have passed; with 150
		// it goes at once, though only 100 are drained in that pass.
		while (!stopFlag) {
			Long currentTime = System.currentTimeMillis();
			if ((size = infoQueue.size()) > 100
					|| (currentTime - lastTime > 3000)) {
				addSendData();
				sendData();
				lastTime = currentTime;
			}
			MiscUtil.sleep(500);
		}
		// 关闭的时候把队列中剩余的话全部发送掉
		while ((size = infoQueue.size()) != 0) {
			addSendData();
			sendData();
		}
	}

	/**
	 * 为发送做准备
	 */
	private void prepare() {
		if (shellData.getLogUrl().startsWith("http://")) {
			logUrlType = "http://";
		} else if (shellData.getLogUrl().startsWith("rpc://")) {
			logUrlType = "rpc://";
			String[] logUrls = shellData.getLogUrl().split("://|:");
			String logUrlIp = logUrls[1];
			int logUrlPort = Integer.valueOf(logUrls[2]);
			try {
				agentService = RMIUtil.getService(logUrlIp, logUrlPort,
						IAgentService.class);
			} catch (Throwable e) {
				log.warn("execute error : failed to get RPC service.");
			}
		} else if (shellData.getLogUrl().startsWith("rmi://")) {
			logUrlType = "rmi://";
		} else {
			log.warn("execute error : undefined protocol type. HTTP, RPC, RMI are suportted.");
		}
	}

	/**
	 * 读取队列中数据加入待发送数据中
	 */
	private void addSendData() {
		// 防止一下读取队列中的太多数据，一次插入过多，影响系统运行
		size = (size > 100) ? 100 : size;
		// Appends to the send list, so entries left from a failed send are kept and go out with
		// this batch.
		infoQueue.drainTo(shellLog.getSendList(), size);
	}

	/**
	 * 发送数据
	 */
	private void sendData() {
		try {
			switch (logUrlType) {
			case "http://":
				ReqMsg reqMsg = new ReqMsg(160, shellLog);
				HttpUtil.request(shellData.getLogUrl(), reqMsg, RespMsg.class);
				break;
			case "rpc://":
				if (agentService != null) {
					shellLog.setHandleUrl(shellData.getLogHandleUrl());
					agentService.handleShellLog(shellLog);
				}
				break;
			case "rmi://":
				break;
			default:
				log.warn("execute error : undefined protocol type. HTTP, RPC, RMI are suportted.");
				break;
			}
			// The list is cleared only when no exception was thrown; after a failure the same
			// entries are sent again with the next batch.
			shellLog.getSendList().clear();
		} catch (Throwable e) {
			log.warn("execute error - sendData", e);
		}
	}
}
