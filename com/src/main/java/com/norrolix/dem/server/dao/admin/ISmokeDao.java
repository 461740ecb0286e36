/*
 * Declares smoke case operations: running raw SQL statements singly or as a list, creating the
 * smoke case and smoke API case tables, and adding, updating, counting and paging cases. The count
 * and page methods for each table take the same SmokeCaseFilter list. The page methods take
 * pageNum before pageSize.
 */
package com.norrolix.dem.server.dao.admin;

import com.norrolix.dem.client.model.admin.SmokeCase;
import com.norrolix.dem.client.model.admin.SmokeCaseFilter;

import java.util.List;

public interface ISmokeDao {

	void executeSqls(List<String> sqls);
	
	void executeSql(String sql);
	
	void createSmokeCaseTable();
	
	void addSmokeCase(SmokeCase smokeCase);
	
	void addSmokeCases(List<SmokeCase> smokeCases);
	
	void updateSmokeCase(SmokeCase smokeCase);
	
	long getSmokeCaseCount(List<SmokeCaseFilter> filters);
	
	List<SmokeCase> getSmokeCases(long pageNum,long pageSize,List<SmokeCaseFilter> filters);
	
	void createSmokeApiCaseTable();
	
	void addSmokeApiCase(SmokeCase smokeCase);
	
	long getSmokeApiCaseCount(List<SmokeCaseFilter> filters);
	
	List<SmokeCase> getSmokeApiCases(long pageNum,long pageSize,List<SmokeCaseFilter> filters);
	
}
