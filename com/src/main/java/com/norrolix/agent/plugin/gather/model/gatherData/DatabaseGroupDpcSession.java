/*
 * DPC-group variant of DatabaseGroupSession that adds nothing but its own serialization version.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

public class DatabaseGroupDpcSession extends DatabaseGroupSession {

	private static final long serialVersionUID = -1568500242857064424L;

}
