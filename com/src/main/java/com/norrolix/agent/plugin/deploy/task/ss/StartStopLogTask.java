/*
 * Polls the remote agent for each log file of an instance being started or stopped and forwards
 * the new log lines to the metadata's HTTP URL. Polling ends when any file reports finished, or
 * when a one-hour timer thread calls stop(). doService starts that timer thread, which also posts
 * a progress message every second. Each polled file replaces its slot in the endpoint's list, is
 * sent in chunks, and then has its entries cleared.
 */
package com.norrolix.agent.plugin.deploy.task.ss;

import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopEp;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopMetaData;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.osservice.dm.log.DmLogFile;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.util.Collections;

public class StartStopLogTask extends BaseDeployTask implements IStartStopTask{
	
	/**
	 * Counted in seconds by the timer thread, which sleeps one second per step, so 3600 steps is
	 * about an hour; the timeout message divides it by 3600 to print 1.
	 */
	private static final int MAX_WAIT_SEC = 60 * 60;//1小时
	
	private String demUrl;
	
	private boolean start;
	
	private StartStopEp ep;
	
	/**
	 * Written by the timer thread and read by the polling loop in doService, so it is volatile.
	 */
	private volatile boolean stopFlag;

	public StartStopLogTask(StartStopMetaData metaData,StartStopEp ep) {
		this.demUrl = metaData.getHttpUrl();
		this.start = metaData.isStart();
		this.ep = ep;
	}

	@Override
	public String getTaskName() {
		return "读取实例的运行日志";
	}

	@Override
	protected boolean doService() throws Throwable {
		String filePath = getFilePathDisplay();
		Thread timer = new AgentThread(false) {
			@Override
			public void run() {
				// An interrupt from doService's finally breaks this loop early; in either case
				// stop() runs after the loop ends.
				int waitedSec = 0;
				while (waitedSec < MAX_WAIT_SEC) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ie) {
						break;
					}
					waitedSec += 1;
					StringBuilder sb = new StringBuilder(100);
					sb.append("正在读取日志 ").append(filePath).append(" (已耗时").append(waitedSec).append("秒).");
					// After 600 seconds the progress message also warns of a possible fault and
					// says the task ends after an hour.
					if(waitedSec > 10*60) {
						sb.append("持续时间已超过10分钟,集群启停可能遇到了故障.1小时后任务将自动结束,或在页面中手动点击【停止所有任务】.");
					}
					taskUpdated(sb.toString());
				}
				StartStopLogTask.this.stop();
			}
		};
		timer.start();
		try {
			// Polls only while the list is non-null and no file is finished. With two files, the
			// loop exits once either one finishes. A null list skips polling and returns true.
			while (!stopFlag && (ep.getDmLogFiles() != null && !ep.getDmLogFiles().stream().anyMatch(dmLogFile -> dmLogFile.isFinish()))) {
				for (int i = 0; i < ep.getDmLogFiles().size(); i++) {
					try {
						// The file returned by the agent replaces the stored one, so the next poll
						// passes its updated state back.
						ep.getDmLogFiles().set(i, DMAgentClient.updateDmLogFile(ep.getAgentOuterIP(), ep.getAgentPort(),
								start, ep.getDmLogFiles().get(i)));
					} catch (Exception e) {
						log.error(new StringBuilder("Read log file of ").append(ep.getInstName()).append(" failed.").toString(), e);
						// A failed read marks the file finished, which ends the outer loop at its
						// next check instead of retrying forever.
						ep.getDmLogFiles().get(i).setFinish(true);
					}
					sendLogData(ep.getDmLogFiles().get(i));
					// Clears the entries just sent from the stored file object before the next
					// poll.
					ep.getDmLogFiles().get(i).setDmLogs(Collections.emptyList());
				}
				MiscUtil.sleep(500);
			}
			// 超过最大等待时间
			if (stopFlag) {
				// Only the timer thread calls stop(), so a set flag here means the hour ran out;
				// throwing makes the task fail.
				StringBuilder sb = new StringBuilder(50);
				sb.append("读取日志 ").append(filePath).append(" 已耗时" + (MAX_WAIT_SEC / 3600) + "小时,未读取到启动成功的关键日志,建议查看日志分析原因.");
				throw new Exception(sb.toString());
			}
			return true;
		} finally {
			// Ends the timer thread so progress messages stop once polling is over.
			timer.interrupt();
		}
	}

	@Override
	protected boolean rollbackService() throws Throwable {
		return true;
	}
	
	private void stop() {
		this.stopFlag = true;
	}
	
	private void sendLogData(DmLogFile logFile) throws Exception {
		// Nothing is sent without a target URL, all three ids, and at least one log line.
		if(StringUtil.isEmpty(demUrl, logFile.getDeployId(), logFile.getExecuteId(), logFile.getDbId())
				|| logFile.getDmLogs().isEmpty()) {
			return;
		}
		int start = 0, arraySize = logFile.getDmLogs().size();
		while(start < arraySize) {
			DmLogFile newLogFile = new DmLogFile();
			newLogFile.setDeployId(logFile.getDeployId());
			newLogFile.setExecuteId(logFile.getExecuteId());
			newLogFile.setDbId(logFile.getDbId());
			
			// Sends at most 300 lines per request: 650 lines go out as 0–300, 300–600 and 600–650,
			// in three requests.
			int end = Math.min(start + 300, arraySize);
			newLogFile.setDmLogs(logFile.getDmLogs().subList(start, end));
			start = end;
			ReqMsg req = new ReqMsg(803, newLogFile);
			HttpUtil.request(demUrl, req, RespMsg.class);
		}
	}
	
	/**
	 * Joins the file paths with ", " for messages; the result is empty when the list is null.
	 */
	private String getFilePathDisplay() {
		StringBuilder filePath = new StringBuilder(100);
		if(ep.getDmLogFiles() != null) {
			for(int i = 0; i < ep.getDmLogFiles().size(); i++) {
				DmLogFile dmLogFile = ep.getDmLogFiles().get(i);
				if(i > 0) {
					filePath.append(", ");
				}
				filePath.append(dmLogFile.getFilePath());
			}
		}
		return filePath.toString();
	}

	@Override
	public StartStopEp getEp() {
		return this.ep;
	}
}
