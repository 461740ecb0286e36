/*
 * Group session record that inherits every member from DatabaseGroupSession.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

public class DatabaseGroupRwSession extends DatabaseGroupSession {
    private static final long serialVersionUID = -1522895978843280420L;

}
