package com.norrolix.manager.dao;

import com.norrolix.manager.model.MView;
import com.norrolix.manager.model.MViewLog;
import com.norrolix.manager.model.MViewTable;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;

import java.util.List;

/**
 * Materialized views and their logs; each build...DDL method returns the statements its matching
 * action works with.
 */
public interface IMViewDao {
	List<MView> getMViews(Schema schema, String mviewName, boolean showSystem);
	List<MView> getMViews(String name, boolean enabledOnly, boolean isEdition, String schema, boolean includeChildren, boolean includeGrand, boolean isAdmin, long pageSize, long offset, OrderByObject orderByObject);
	int getMViewsCount(String name, boolean enabledOnly, boolean isAdmin, String schemaName, boolean includeChildren, boolean isAll);
	List<Table> getMViewTables(Schema schema, String ownerName, boolean isAdmin, boolean showTable);
	List<Table> getMViewTables(String name, boolean enabledOnly, boolean isEdition, String schema, boolean includeChilds, boolean includeGrand,  boolean isAdmin, long pageSize, long offset, OrderByObject orderByObject);
	/**
	 * Takes isAdmin twice; keep the argument order exactly as declared.
	 */
	int getMViewTablesCount(String name, boolean enabledOnly, boolean isAdmin, String schemaName, boolean includeChildren, boolean isAll, boolean isAdmin2);
	MViewTable getMViewTable(MView mview);
	void createMViewLog(MViewLog mViewLog);
	List<String> buildMViewLogCreateDDL(MViewLog mViewLog);
	void dropMViewLog(MViewLog mViewLog);
	String buildMViewLogDropDDL(MViewLog mViewLog);
	void createMView(MView mViewObj);
	List<String> buildMViewCreateDDL(MView mViewObj);
	void modifyMView(MView oldMView, MView newMView);
	List<String> buildMViewModifyDDL(MView sourceMView, MView destMView);
	void dropMView(MView mView, boolean cascade);
	String buildMViewDropDDL(MView mvObj, boolean cascade);
	/**
	 * The refresh flags are passed the same way to buildMViewRefreshDDL so the preview matches
	 * execution.
	 */
	void refreshMView(MView mViewObj, boolean isRefreshAll, boolean isRefreshComplete, boolean isMethodA, boolean isMethodD, boolean isMethodF, boolean isComplete);
	String buildMViewRefreshDDL(MView mViewObj, boolean isRefreshAll, boolean isRefreshComplete, boolean isMethodA, boolean isMethodD, boolean isMethodF, boolean isComplete);
	void purgeMViewLog(MViewLog mViewLog);
}
