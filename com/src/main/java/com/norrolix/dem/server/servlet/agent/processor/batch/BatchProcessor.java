/*
 * Stores batch execution logs and status reported by agents, choosing by message type which model
 * the JSON payload is parsed into. Log messages become one BatchExecuteLog row per entry, and task
 * messages update the task record. Execute messages change the execution status and info and send
 * notifications. Types not matched fall through and still return true. Any parse or DAO exception
 * propagates to process, which marks the response as failed.
 */
package com.norrolix.dem.server.servlet.agent.processor.batch;

import com.norrolix.agent.plugin.batch.model.BatchShowableTask;
import com.norrolix.agent.plugin.batch.model.ExecuteMessage;
import com.norrolix.agent.plugin.batch.sql.model.SqlExecuteLog;
import com.norrolix.agent.plugin.batch.ssh.model.SshExecuteLog;
import com.norrolix.agent.plugin.service.model.LogInfo;
import com.norrolix.agent.plugin.service.model.ShellLog;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.client.model.NotifyEvent;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchExecuteLog;
import com.norrolix.dem.client.model.dbtool.batch.BatchFilter;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.dao.dbtool.IBatchDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BatchProcessor extends AbstractProcessor {

	protected final IBatchDao batchDao = DaoFactory.getDao(IBatchDao.class);
	protected final INotifyCenterDao notifyCenterDao = DaoFactory.getDao(INotifyCenterDao.class);

	@Override
	protected boolean doProcess(ReqMsg reqMsg, HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		String payload = reqMsg.payload;

		// 批处理
		if (reqMsg.type == 500) {
			ShellLog log = JsonUtil.fromJson(payload, ShellLog.class);
			// The execute id is the second hyphen-separated part of the log id, e.g. "x-42" gives
			// 42. An id without a hyphen throws ArrayIndexOutOfBoundsException, and a non-numeric
			// part makes Long.valueOf throw NumberFormatException.
			String executeId = log.getId().split("-")[1];
			String taskId = log.getPrefix();
			// Every entry in the send list is stored as its own row with the same execute and task
			// ids.
			for (LogInfo logInfo : log.getSendList()) {
				BatchExecuteLog batchExecuteLog = new BatchExecuteLog();
				batchExecuteLog.setExecuteId(Long.valueOf(executeId));
				batchExecuteLog.setTaskId(Long.valueOf(taskId));
				batchExecuteLog.setLevel(logInfo.getLogLevel());
				batchExecuteLog.setContent(logInfo.getContent());
				batchDao.addBatchExecuteLog(batchExecuteLog);
			}
			return true;
		} else if (reqMsg.type == 400) {
			SqlExecuteLog executeLog = JsonUtil.fromJson(payload, SqlExecuteLog.class);
			BatchExecuteLog batchExecuteLog = new BatchExecuteLog();
			batchExecuteLog.setExecuteId(executeLog.getExecuteId());
			batchExecuteLog.setTaskId(executeLog.getTaskId());
			batchExecuteLog.setLevel(executeLog.getLogLevel());
			batchExecuteLog.setContent(executeLog.getContent());
			batchDao.addBatchExecuteLog(batchExecuteLog);
		} else if (reqMsg.type == 900) {
			SshExecuteLog sshExecuteLog = JsonUtil.fromJson(payload, SshExecuteLog.class);
			for (LogInfo logInfo : sshExecuteLog.getLogInfoList()) {
				BatchExecuteLog batchExecuteLog = new BatchExecuteLog();
				batchExecuteLog.setExecuteId(sshExecuteLog.getExecuteId());
				batchExecuteLog.setTaskId(sshExecuteLog.getTaskId());
				batchExecuteLog.setLevel(logInfo.getLogLevel());
				batchExecuteLog.setContent(logInfo.getContent());
				batchDao.addBatchExecuteLog(batchExecuteLog);
			}
			return true;
			
		} else if (reqMsg.type == 1000
				|| reqMsg.type == 1100) {
			BatchShowableTask task = JsonUtil.fromJson(payload, BatchShowableTask.class);
			// 批处理相应任务信息更新
			batchDao.updateTask(task);
		} else if (reqMsg.type == 401
				|| reqMsg.type == 501
				|| reqMsg.type == 901
				|| reqMsg.type == 1001
				|| reqMsg.type == 1101) {
			// The start, running and finished flags are checked independently, so one message can
			// update status, info and notifications together.
			ExecuteMessage executeMessage = JsonUtil.fromJson(payload, ExecuteMessage.class);
			if (executeMessage.isStart()) {
				// 开始执行
				addNotifyEvent(executeMessage.getExecuteId(), executeMessage.getId(), TaskStatus.RUNNING);
				// 执行列表状态
				batchDao.modifyBatchExecuteStatus(executeMessage.getId(),
						String.valueOf(executeMessage.getExecuteId()), 1);
			}
			if (executeMessage.isRunning()) {
				// 批处理执行信息列表更新
				batchDao.modifyBatchExecuteInfo(executeMessage.getId(),
						String.valueOf(executeMessage.getExecuteId()), executeMessage.getSummaryInfo());
			}

			// On finish the status written is 3 for success and 2 otherwise, with FINISHED or
			// ERROR as the matching notify status; a start writes 1 with RUNNING.
			if (executeMessage.isFinished()) {
				// 执行完成
				addNotifyEvent(executeMessage.getExecuteId(), executeMessage.getId(),
						executeMessage.isSuccessful() ? TaskStatus.FINISHED : TaskStatus.ERROR);
				// 执行列表状态
				batchDao.modifyBatchExecuteStatus(executeMessage.getId(),
						String.valueOf(executeMessage.getExecuteId()),
						executeMessage.isSuccessful() ? 3 : 2);
			}
		}

		return true;
	}

	/**
	 * Records the notification in the notify center first, then builds a NotifyEvent holding the
	 * users to notify and the batch looked up by id. If no batch is found, the event is still
	 * sent, just without a notify model. The event goes to the client id equal to the batch id.
	 */
	private void addNotifyEvent(long executeId, long batchId, TaskStatus taskStatus) {
		// 消息中心添加记录
		notifyCenterDao.addTaskNotify(String.valueOf(batchId), String.valueOf(executeId),
				10, taskStatus.ordinal(), "");
		NotifyEvent event = new NotifyEvent();
		event.setUserIdList(batchDao.getNotifytUserIds(String.valueOf(batchId)));

		BatchFilter filter = new BatchFilter();
		filter.setFilterType(1);
		filter.setFilterValue(String.valueOf(batchId));
		List<Batch> batchs = batchDao.getBatches(Arrays.asList(filter));
		if (batchs != null && batchs.size() > 0) {
			Batch batch = batchs.get(0);
			// The first matching batch is given the new status and execute id so the event carries
			// the current run.
			batch.setTaskStatus(taskStatus);
			batch.setExecuteId(executeId);
			event.setNotifyModel(batch);
		}
		addEvent(String.valueOf(batchId), NotifyEvent.DOMAIN, event);
	}

}
