/*
 * Callback that receives each DtsLog broadcast by ScheduleLogManager.
 */
package com.norrolix.dts.schedule;

import com.norrolix.dts.core.log.DtsLog;

public interface LogListener {
	void addLog(DtsLog log);
}
