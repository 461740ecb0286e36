/*
 * Serializable pair of public fields: a service name and its start command.
 */
package com.norrolix.agent.plugin.service.model;

import java.io.Serializable;

public class DatabaseEnvironment implements Serializable {
    
    private static final long serialVersionUID = 9209773512434022696L;
    
    public String serviceName;
    public String startCommand;
}
