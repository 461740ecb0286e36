/*
 * Group session record that adds nothing to DatabaseGroupSession.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

public class DatabaseGroupMppSession extends DatabaseGroupSession{
    private static final long serialVersionUID = -6059119368421418330L;
}
