/*
 * Dw-group variant of DatabaseGroupSession with nothing added but its serialization version.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

public class DatabaseGroupDwSession extends DatabaseGroupSession {

	private static final long serialVersionUID = -5153629615737363521L;
}
