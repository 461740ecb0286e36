/*
 * Declares trigger access: listing database, schema, table and view triggers, a heavily filtered
 * paged search with its count, and creating, modifying, dropping, enabling, disabling, compiling
 * and scripting triggers. Six methods, mostly lookups plus fillTrigger and buildDDL, are marked
 * NO_TRANSACTION. Every changing method is left unmarked.
 */
package com.norrolix.manager.dao;

import com.norrolix.common.persistence.transaction.TransactionType;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Trigger;

import java.util.List;

public interface ITriggerDao {
	@TransactionType("NO_TRANSACTION")
	public List<Trigger> getDatabaseTriggers(Schema schema);

	@TransactionType("NO_TRANSACTION")
	public List<Trigger> getSchemaTriggers(Schema schema);

	@TransactionType("NO_TRANSACTION")
	public List<Trigger> getTableTriggers(Schema schema);

	public List<Trigger> getViewTriggers(Schema schema);

	@TransactionType("NO_TRANSACTION")
	public List<Trigger> getTriggers(String schemaName, String tableName);

	/**
	 * Each filter comes as a triple: value, exact match, and whether it is a logic condition.
	 * trigTypeSymbol is passed through to pick the query form.
	 */
	public List<Trigger> getTriggers(String schSymbol, boolean schName, boolean schLike, String tabSchSymbol, boolean tabSchName,
			boolean tabSchLike, String tabSymbol, boolean tabName, boolean tabLike, String viewSchSymbol,
			boolean viewSchName, boolean viewSchLike, String viewSymbol, boolean viewName, boolean viewLike,
			String symbol, boolean name, boolean like, long pageNum, long pageSize, int trigTypeSymbol,
			OrderByObject obj);

	/**
	 * Takes the same filters as the paged getTriggers, without paging or ordering. The paged form
	 * takes pageNum before pageSize, the reverse of the order used by the other paged lookups.
	 */
	public int getTriggersCount(String schSymbol, boolean schName, boolean schLike, String tabSchSymbol, boolean tabSchName,
			boolean tabSchLike, String tabSymbol, boolean tabName, boolean tabLike, String viewSchSymbol,
			boolean viewSchName, boolean viewSchLike, String viewSymbol, boolean viewName, boolean viewLike,
			String symbol, boolean name, boolean like, int trigTypeSymbol);

	public List<String> getTriggersByOwnerSchema(String ownerSchema);

	@TransactionType("NO_TRANSACTION")
	public boolean fillTrigger(Trigger trigger);

	public void createTrigger(Trigger trigger);

	public void modifyTrigger(Trigger trigger);

	public void dropTrigger(Trigger trigger);

	public void enableTrigger(Trigger trigger);

	public void disableTrigger(Trigger trigger);

	public void enableAllTriggers(Table table);

	public void disableAllTriggers(Table table);

	public void enableAllEventTrigger();

	public void disableAllEventTrigger();

	/**
	 * Takes the kind of statement as an int actionType, rather than having one method per kind
	 * like buildDropDDL and buildCompileTriggerDDL.
	 */
	@TransactionType("NO_TRANSACTION")
	public String buildDDL(Trigger trigger, int actionType);

	public String getDDL(Trigger trigger);

	/**
	 * This overload takes the schema and trigger names directly instead of a Trigger object.
	 */
	public String getDDL(String schemaName, String triggerName);

	public void compileTrigger(Trigger trigger, boolean debug);

	public String buildCompileTriggerDDL(Trigger trigger, boolean debug);

	public String getSchemaOFTrigger(Trigger trigger);

	public String buildDropDDL(Trigger trigger);
}
