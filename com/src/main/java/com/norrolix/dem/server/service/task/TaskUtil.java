/*
 * Formats elapsed milliseconds with localized unit names, and records the current time per
 * executor in a map shared under its own lock.
 */
package com.norrolix.dem.server.service.task;

import com.norrolix.common.i18n.Messages;

import java.util.Map;

public class TaskUtil {

	/**
	 * Units that are zero are skipped, except milliseconds, which always appear for non-negative
	 * input. For example, 3723004 gives 1 hour, 2 minutes, 3 seconds and 4 milliseconds.
	 */
	public static String getTimeStr(long timeUsed) {
		long hours = timeUsed / (3600 * 1000);
		long minutes = (timeUsed % (3600 * 1000)) / (60 * 1000);
		long seconds = (timeUsed % (60 * 1000)) / 1000;
		// 计算余下的毫秒数
		long millisenconds = timeUsed % 1000;
		StringBuilder str = new StringBuilder();
		str.append(hours > 0 ? hours + Messages.getMessage("time.hour") : "").append(minutes > 0 ? minutes + Messages.getMessage("time.minute") : "")
		.append(seconds > 0 ? seconds + Messages.getMessage("time.second") : "").append(millisenconds >= 0 ? millisenconds + Messages.getMessage("time.millisecond") : "")
		.toString();
		return str.toString();
	}
	
	public static void recordTime(Map<String,Long> taskTimeMap,String executorId){
		synchronized (taskTimeMap) {
			taskTimeMap.put(executorId,  System.currentTimeMillis());
		}
	}
		
}
