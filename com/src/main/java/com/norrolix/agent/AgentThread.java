/*
 * Base thread for agent work: a daemon at normal priority unless told otherwise, named
 * "AgentThread-" plus the runtime subclass's simple name.
 */
package com.norrolix.agent;

import com.norrolix.common.util.CommonThread;

public class AgentThread extends CommonThread {

	public AgentThread() {
		this(true, Thread.NORM_PRIORITY);
	}
	public AgentThread(boolean dameon) {
		this(dameon, Thread.NORM_PRIORITY);
	}
	public AgentThread(int priority) {
		this(true, priority);
	}
	public AgentThread(boolean daemon, int priority) {
		super(daemon, priority);
		setName(new StringBuilder(AgentThread.class.getSimpleName()).append("-").append(this.getClass().getSimpleName()).toString());
	}

}
