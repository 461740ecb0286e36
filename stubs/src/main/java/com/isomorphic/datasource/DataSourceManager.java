/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: looks data
 * sources up by ID. This application defines no server data sources, so no ID is found.
 */
package com.isomorphic.datasource;

public class DataSourceManager {
	/** Always null: there are no data source definitions to find. */
	public static DataSource get(String dataSourceId, DSRequest request) {
		return null;
	}
}
