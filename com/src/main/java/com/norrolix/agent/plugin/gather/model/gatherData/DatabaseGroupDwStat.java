/*
 * Dw-group statistics: DatabaseGroupExtendStat unchanged except that it reports data type 51.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

public class DatabaseGroupDwStat extends DatabaseGroupExtendStat {

	private static final long serialVersionUID = -5790639720608661463L;

	@Override
	public int getDataType() {
		return 51;
	}
}
