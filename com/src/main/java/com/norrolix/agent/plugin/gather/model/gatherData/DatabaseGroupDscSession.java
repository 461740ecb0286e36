/*
 * DSC-group variant of DatabaseGroupSession with nothing added but its serialization version.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

public class DatabaseGroupDscSession extends DatabaseGroupSession {

	private static final long serialVersionUID = -4835242531784482443L;
}
