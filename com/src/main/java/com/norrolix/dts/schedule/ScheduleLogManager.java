/*
 * Passes each log entry to every registered LogListener, in registration order and on the caller's
 * thread. logInfo and logError build a DtsLog with the same first argument and differ only in
 * whether a Throwable is attached.
 */
package com.norrolix.dts.schedule;

import com.norrolix.dts.core.log.DtsLog;

import java.util.ArrayList;
import java.util.List;

public class ScheduleLogManager {

	private List<LogListener> logListeners = new ArrayList<>();
	
	public void logInfo(String info) {
		addLog(new DtsLog(3, info, null, null, null));
	}
	
	public void logError(String info, Throwable e) {
		addLog(new DtsLog(3, info, e, null, null));
	}
	
	public void addLog(DtsLog log) {
		for (LogListener listener : logListeners) {
			listener.addLog(log);
		}
	}
	
	public void addLogListener(LogListener listener) {
		logListeners.add(listener);
	}

	public void removeLogListener(LogListener listener) {
		logListeners.remove(listener);
	}
}
