/*
 * Console logger for the smoke plugin: each method prints one prefixed line to standard output,
 * and error also prints a given throwable's stack trace.
 */
package com.norrolix.agent.plugin.smoke;

public class Log {
	public static void none(String log){
		System.out.println(log);	
	}
	public static void info(String log){
		System.out.println("[INFO]: " + log);	
	}
	public static void warn(String log){
		System.out.println("[WARN]: " + log);	
	}
	public static void error(String log){
		error(log, null);
	}
	public static void error(String log, Throwable t){
		System.out.println("[ERROR]: " + log);
		if(t != null) {
			t.printStackTrace();
		}
	}
}
