/*
 * Declares operations over GatherDataTable objects: listing and modifying them, deleting their
 * data, applying a save time to named tables and reading a table's DDL.
 */
package com.norrolix.dem.server.dao.admin;

import com.norrolix.dem.client.model.dma.GatherDataTable;

import java.util.List;

public interface ISYSMetadataDao {
	
	void deleteGatherData(final GatherDataTable table);
	
	List<GatherDataTable> getGatherDataTables();
	
	void modifyGatherDataTables(final List<GatherDataTable> tables);
	
	void applySaveDateTime(final List<String> tablenames,final long dayTime);
	
	String getGatherDataTableDDL(final String schemaname,final String tablename);

}
