/*
 * Declares the materialized view operations. Views are looked up by schema, or paged by schema and
 * name filters with matching counts, and tables are listed with a log flag. The table behind a
 * view can be read. Create, modify, drop, refresh and purge actions sit beside DDL builders, and
 * modify takes the new view with the original one.
 */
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
	List<MView> getMViews(Schema schema, String symbol, boolean name);
	/**
	 * The comment flag appears only in this paged query; getMViewsCount takes the other filter
	 * flags without paging or sort.
	 */
	List<MView> getMViews(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, boolean comment, long pageSize, long pageNum, OrderByObject obj);
	int getMViewsCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like);
	/**
	 * The log flag is passed with the table filters, and the paged form and getMViewTablesCount
	 * take it too.
	 */
	List<Table> getMViewTables(Schema schema, String symbol, boolean name, boolean log);
	List<Table> getMViewTables(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like,  boolean log, long pageSize, long pageNum, OrderByObject obj);
	int getMViewTablesCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, boolean log);
	MViewTable getMViewTable(MView mview);
	void createMViewLog(MViewLog mvlog);
	List<String> buildMViewLogCreateDDL(MViewLog mvlog);
	void dropMViewLog(MViewLog mvlog);
	String buildMViewLogDropDDL(MViewLog mvlog);
	void createMView(MView mview);
	List<String> buildMViewCreateDDL(MView mview);
	void modifyMView(MView mview, MView orgMview);
	List<String> buildMViewModifyDDL(MView mview, MView orgMview);
	/**
	 * dropMView and buildMViewDropDDL share the cascade flag.
	 */
	void dropMView(MView mview, boolean cascade);
	String buildMViewDropDDL(MView mview, boolean cascade);
	/**
	 * The refresh flags are passed the same way to buildMViewRefreshDDL so the preview matches
	 * execution.
	 */
	void refreshMView(MView mview, boolean fast, boolean complete, boolean force, boolean def, boolean truncate, boolean delete);
	String buildMViewRefreshDDL(MView mview, boolean fast, boolean complete, boolean force, boolean def, boolean truncate, boolean delete);
	/**
	 * purgeMViewLog has no build counterpart in this interface.
	 */
	void purgeMViewLog(MViewLog mviewLog);
}
