/*
 * Base class holding the pid file name MSite passes to ProcessUtil.createPidFile.
 */
package com.norrolix.proxy;

public class Site {
	protected static final String PID_FILE = "pid.file";
}
