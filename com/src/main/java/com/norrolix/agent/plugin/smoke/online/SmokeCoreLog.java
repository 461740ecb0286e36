/*
 * A SmokeLog that also carries the core value for the SMOKE_CORE_LOG table.
 */
package com.norrolix.agent.plugin.smoke.online;

public class SmokeCoreLog extends SmokeLog{

	private static final long serialVersionUID = 1l;
	
	public String core;
}
