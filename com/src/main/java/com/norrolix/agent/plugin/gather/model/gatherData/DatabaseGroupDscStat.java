/*
 * DSC-group statistics: DatabaseGroupStat unchanged except that it reports data type 45.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

public class DatabaseGroupDscStat extends DatabaseGroupStat {

	private static final long serialVersionUID = -8939387544635229197L;

	@Override
	public int getDataType() {
		return 45;
	}
}
