/*
 * Turns deploy tasks into DeployShowableTask snapshots for reporting, and formats durations in
 * milliseconds as readable text.
 */
package com.norrolix.agent.plugin.deploy;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;

public class DeployConverter {

	/**
	 * Copies the name, level, needRun flag and status from the task; deployId is stored as the
	 * task object id, and the id and extra come from the caller.
	 */
	public static DeployShowableTask toDeployShowableTask(BaseDeployTask task, String deployId, String executeId, String taskId, DeployShowableTask.Extra extra) {

		DeployShowableTask iTask = new DeployShowableTask();
		iTask.setId(taskId);
		iTask.setTaskObjId(deployId);
		iTask.setExecuteId(executeId);
		iTask.setTaskName(task.getTaskName());
		iTask.setTaskLevel(task.getTaskLevel());
		iTask.setNeedRun(task.isNeedRun());
		iTask.setTaskStatus(task.getTaskStatus());

		iTask.setExtra(extra);

		return iTask;
	}

	
	/**
	 * Omits zero hours, minutes and seconds but always adds milliseconds for input that is not
	 * negative: 3723045 gives 1时2分3秒45毫秒, and 0 gives 0毫秒.
	 */
	public static String getTimeStr(long timeUsed) {
		long hours = timeUsed / (1000 * 60 * 60);
		long minutes = (timeUsed % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (timeUsed % (1000 * 60)) / 1000;
		long millisenconds = timeUsed % 1000;

		StringBuilder sb = new StringBuilder();
		if (hours > 0) {
			sb.append(hours).append("时");
		}
		if (minutes > 0) {
			sb.append(minutes).append("分");
		}
		if (seconds > 0) {
			sb.append(seconds).append("秒");
		}
		if (millisenconds >= 0) {
			sb.append(millisenconds).append("毫秒");
		}
		return sb.toString();
	}

}
