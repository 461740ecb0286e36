/*
 * Runs a monitor session whose setup, teardown, message reading and command handling are supplied
 * by a subclass. start writes the ini text to disk, init calls initMon and then starts the command
 * thread, and startReceiveMessage then starts the receive thread. Commands from addCmd go through
 * a bounded queue to the command thread, which echoes each one, records it in a ten-entry history
 * and passes it to doExecuteCmd. Output from both threads goes through showMsg into
 * messageProcessor and on to the registered listeners.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.DmMonitorCmd;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.shared.ShowableException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public abstract class DmMonitor {
	private ReceiveMessageThread reciveMessageThread;
	private boolean inited = false;
	private ExecuteCmdThread executeCmdThread;
	private MonitorMessageProcessor messageProcessor = new MonitorMessageProcessor(100);
	/**
	 * Capped at MAX_HISTORY_CMD_COUNT by addHistoryCmd; getHistroyCmds returns this same list
	 * rather than a copy.
	 */
	private List<DmMonitorCmd> histroyCmds = new ArrayList<DmMonitorCmd>();
	private final int MAX_HISTORY_CMD_COUNT = 10;
	private Long recordTime = System.currentTimeMillis();//记录是否活动

	// 初始配置文件对应组的更新时间
	private String groupId;
	private String groupGmtModify;

	/**
	 * Set only after both init and the receive thread start have succeeded.
	 */
	boolean started = false;

	/** 开始dmmonitor */
	public synchronized void start(File monitorIniFile, String dmmonitorContent) {
		// A repeated call returns before the ini file is written again.
		if (started) {
			return;
		}

		try {
			// Missing parent directories are created so that the ini file can be written on first
			// use.
			if (!monitorIniFile.getParentFile().exists()) {
				monitorIniFile.getParentFile().mkdirs();
			}
			FileUtil.writeText(monitorIniFile, dmmonitorContent);
		} catch (IOException e) {
			throw new ShowableException("写" + monitorIniFile.getName() + "内容失败!");
		}

		// On any failure the ini file is deleted and close runs; close calls closeMon only if
		// initMon had returned. The error is rethrown as a RuntimeException when
		// getJniInvokeExeption finds a cause, and otherwise as a ShowableException carrying the
		// monitor name and message.
		try {
			init(monitorIniFile.getAbsolutePath(), monitorIniFile.getParent());
			startReceiveMessage();
			started = true;
		} catch (Throwable e) {
			try {
				FileUtil.delete(monitorIniFile);
			} catch (Exception e2) {
			}
			this.close();
			if (BaseService.getJniInvokeExeption(e) != null) {
				throw new RuntimeException(e);
			} else {
				throw new ShowableException(this.getMonitorName() + "初始化失败!" + "\r\n"
						+ e.getMessage());
			}

		}
	}

	public boolean isStarted() {
		return started;
	}

	/** 监控对象名称 */
	public abstract String getMonitorName();

	/**
	 * 初始化,由子类负责实现
	 */
	protected abstract void initMon(String iniPath, String logPath)
			throws Exception;

	/**
	 * 根据错误码取错误信息,由子类负责实现
	 */
	protected abstract String getErrorMessage(int errorCode);

	/**
	 * 关闭,由子类负责实现
	 */
	protected abstract void closeMon();

	/**
	 * 处理接受到的消息,由子类负责实现
	 */
	protected abstract void doReciveMessage(ReceiveMessageThread thread);

	/**
	 * 接受消息线程的名称,由子类负责实现
	 */
	protected abstract String getReceiveMessageThreadName();

	/**
	 * 执行命令线程的名称,由子类负责实现
	 */
	protected abstract String getExecuteCmdThreadName();

	/**
	 * 解析命令,由子类负责实现
	 */
	protected abstract int parseCmd(String cmd);

	/**
	 * 处理命令
	 */
	protected abstract void doExecuteCmd(int cmdType, DmMonitorCmd cmd);

	/**
	 * inited becomes true only after initMon returns, so a failed initMon leaves no command thread
	 * and makes close skip closeMon.
	 */
	private void init(String ini_path, String log_Path) throws Exception {
		try {
			initMon(ini_path, log_Path);
		} catch (Exception ex) {
			inited = false;
			throw ex;
		}
		inited = true;
		executeCmdThread = new ExecuteCmdThread();
		executeCmdThread.start();
	}

	public void addMessageListener(IMessageListener messageListener) {
		this.messageProcessor.addMessageListener(messageListener);
	}

	public void removeMessageListener(IMessageListener messageListener) {
		messageProcessor.removeMessageListener(messageListener);
	}

	/**
	 * 关闭数据库监控
	 */
	public void close() {
		if (this.executeCmdThread != null) {
			this.executeCmdThread.stopExecuteCmdThread();
		}
		if (inited) {
			closeMon();
			inited = false;
		}
	}

	protected void startReceiveMessage() {
		// Without a successful init no receive thread is created.
		if (inited) {
			reciveMessageThread = new ReceiveMessageThread();
			reciveMessageThread.start();
		}
	}

	/**
	 * 结束消息接收
	 */
	protected void endReceiveMessage() {
		if (reciveMessageThread != null) {
			// This only raises a flag, so doReciveMessage has to poll thread.isStop() to exit.
			reciveMessageThread.stopReceiveMessageThread();
			reciveMessageThread = null;
		}
	}

	public boolean isInited() {
		return inited;
	}

	private final int MAX_CMD_QUEUE_LEN = 10;
	private BlockingQueue<DmMonitorCmd> cmdQueue = new ArrayBlockingQueue<DmMonitorCmd>(
			MAX_CMD_QUEUE_LEN);

	/**
	 * Rejects once the queue holds MAX_CMD_QUEUE_LEN commands: with ten waiting, an eleventh is
	 * echoed to its panel with a "too many commands" message and dropped.
	 */
	public synchronized void addCmd(DmMonitorCmd cmd) {
		if (cmdQueue.size() >= MAX_CMD_QUEUE_LEN) {
			this.showMsg(escapeHtml(cmd.getCmd()) + "<br/>", true, cmd.getPanelId());
			this.showMsg("有太多命令在等待执行,请稍后再执行!", false, cmd.getPanelId());
			return;
		}
		try {
			cmdQueue.put(cmd);
		} catch (InterruptedException e) {
			this.showMsg(escapeHtml(cmd.getCmd()) + "<br/>", true, cmd.getPanelId());
			this.showMsg("执行命令出错!", false, cmd.getPanelId());
			return;
		}
	}

	/**
	 * Escapes command text before it goes into HTML messages. For example, a<b becomes a&lt;b.
	 * Null input returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public DmMonitorCmd[] getCmdsInQueue() {
		// Returns a snapshot array, so later queue changes do not affect it.
		return cmdQueue.toArray(new DmMonitorCmd[0]);
	}

	protected void showMsg(String msg) {
		this.showMsg(msg, false, null);
	}

	/**
	 * isCmd marks command echoes as opposed to result text; panelId is null for messages that have
	 * no target panel.
	 */
	protected void showMsg(String msg, boolean isCmd, String panelId) {
		this.messageProcessor.addMessage(msg, isCmd, panelId);
	}

	protected static final Log log = LogFactory.getLog(DmMonitor.class);

	protected String getSeperatorStr() {
		return "============================================================================================================="
				+ "<br/>";
	}

	protected void createSimpleTableHeader(StringBuffer message) {
		message.append("<table>");
		message.append("<tbody>");
	}

	protected void createTableHeader(StringBuffer message, boolean hasBorder,
			boolean leftMargin) {
		// A bare table is written when both flags are false. Otherwise a style attribute is added,
		// e.g. hasBorder=true with leftMargin=false gives style="border:1px dashed".
		if (!hasBorder && !hasBorder && !leftMargin) {
			message.append("<table>");
		} else {
			message.append("<table style=\"" + (leftMargin ? "margin-left:14px;"
					: "") + (hasBorder ? "border:1px dashed" : "") + "\">");
		}
		message.append("<tbody>");
	}

	protected void createTableFooter(StringBuffer message) {
		message.append("</tbody>");
		message.append("</table>");
	}

	/**
	 * content is appended as given, so callers must escape it themselves.
	 */
	protected void createTdStr(StringBuffer message, String content, int width) {
		message.append("<td  valign=\"top\" align=\"left\" width=\"" + width
				+ "\">");
		message.append(content);
		message.append("</td>");
	}

	/**
	 * widths is read by the same index as fields, so it must be at least as long as fields or an
	 * ArrayIndexOutOfBoundsException results.
	 */
	protected void create_first_tr(final StringBuffer msg,
			final String[] fields, final int[] widths) {
		msg.append("<tr class=\"firstRow\">");
		for (int i = 0; i < fields.length; i++) {
			createTdStr(msg, fields[i], widths[i]);
		}
		msg.append("</tr>");
	}

	protected void create_tr(StringBuffer msg, String[] fields, int[] widths) {
		msg.append("<tr>");
		for (int i = 0; i < fields.length; i++) {
			createTdStr(msg, fields[i], widths[i]);
		}
		msg.append("</tr>");
	}

	protected String getHelpGroupStr(String grpName) {
		StringBuffer str = new StringBuffer();
		// A non-empty name is framed by dashes between line breaks; a null or empty name gives a
		// single long dashed line instead.
		if (StringUtil.isNotEmpty(grpName)) {
			str.append("<br/>"
					+ "-----------------------------------------------------------"
					+ grpName
					+ "-----------------------------------------------------------"
					+ "<br/><br/>");
		} else {
			str.append("-------------------------------------------------------------------------------------------------------------------------------------------------------------"
					+ "<br/><br/>");
		}
		return str.toString();
	}

	/**
	 * A daemon thread that hands itself to doReciveMessage, which does all the reading and checks
	 * isStop.
	 */
	class ReceiveMessageThread extends Thread {
		private boolean stop = false;

		public ReceiveMessageThread() {
			this.setName(getReceiveMessageThreadName());
			this.setDaemon(true);
		}

		public void stopReceiveMessageThread() {
			stop = true;
		}

		public boolean isStop() {
			return stop;
		}

		public void run() {
			doReciveMessage(this);
		}
	}

	class ExecuteCmdThread extends Thread {
		private boolean stop = false;

		public ExecuteCmdThread() {
			this.setName(getExecuteCmdThreadName());
			this.setDaemon(true);
		}

		public void stopExecuteCmdThread() {
			// The flag is set before the offer, so once the thread wakes from take it sees stop on
			// its next loop.
			stop = true;
			if (cmdQueue != null) {
				// 放空命令,防止取命令一直在等.
				DmMonitorCmd cmd = new DmMonitorCmd();
				// 队列已满时取命令不会等待,线程会在下一轮看到stop.
				cmdQueue.offer(cmd);
			}
		}

		public void run() {
			while (true) {
				if (stop) {
					break;
				}
				if (stop) {
					break;
				}
				DmMonitorCmd cmd = null;
				try {
					// If interrupted, cmd stays null, and the loop goes back to check stop.
					cmd = cmdQueue.take();
				} catch (InterruptedException e) {
					showMsg("execute error<br/>");
				}

				if (cmd == null) {
					continue;
				}
				// A command with null text is the stop marker and ends the loop.
				if (cmd.getCmd() == null) {
					break;
				}
				// The echo is escaped so that command text cannot inject markup into the HTML
				// output.
				showMsg(escapeHtml(cmd.getCmd()) + "<br/>", true, null);

				addHistoryCmd(cmd);

				// Parsing uses trimmed, lower-cased text, e.g. "  SHOW X " becomes "show x", while
				// doExecuteCmd still receives the unaltered command object.
				int cmdType = parseCmd(cmd.getCmd().trim().toLowerCase());

				// Catching Throwable keeps one failing command from ending the thread.
				try {
					doExecuteCmd(cmdType, cmd);
				} catch (Throwable e) {
					showMsg("execute error<br/>");
				}
			}
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupGmtModify() {
		return groupGmtModify;
	}

	public void setGroupGmtModify(String groupGmtModify) {
		this.groupGmtModify = groupGmtModify;
	}

	public void recordTime() {
		// Refreshes the activity time that getRecordTime exposes.
		synchronized (this.recordTime) {
			this.recordTime = System.currentTimeMillis();
		}
	}

	public Long getRecordTime() {
		return recordTime;
	}
	public List<DmMonitorCmd> getHistroyCmds() {
		return histroyCmds;
	}

	public void addHistoryCmd(DmMonitorCmd cmd) {
		// Drops the oldest entry first, e.g. adding an eleventh command removes the first one
		// recorded.
		if (histroyCmds.size() >= MAX_HISTORY_CMD_COUNT) {
			histroyCmds.remove(0);
		}
		histroyCmds.add(cmd);
	}

}
