package com.norrolix.agent.plugin.service.model;

import java.io.Serializable;

/**
 * One file of the agent's own logs, listed in {@link DMAgentLog}.
 */
public class DMAgentLogFile implements Serializable {

	private static final long serialVersionUID = 6188020419813436215L;
}
