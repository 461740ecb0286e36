/*
 * Group session record with no members beyond DatabaseGroupSession.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

public class DatabaseGroupMcopySession extends DatabaseGroupSession {
    private static final long serialVersionUID = 5545301147667168392L;

}
