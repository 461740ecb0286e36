package com.norrolix.manager.dao;

import com.norrolix.common.persistence.transaction.TransactionType;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Trigger;

import java.util.List;

/**
 * Some read methods are marked NO_TRANSACTION so they run outside a transaction. Methods without
 * the annotation keep the default transaction handling.
 */
public interface ITriggerDao {
	@TransactionType("NO_TRANSACTION")
	public List<Trigger> getDatabaseTriggers(Schema schema);

	@TransactionType("NO_TRANSACTION")
	public List<Trigger> getSchemaTriggers(Schema schema);

	@TransactionType("NO_TRANSACTION")
	public List<Trigger> getTableTriggers(Schema schema);

	public List<Trigger> getViewTriggers(Schema schema);

	@TransactionType("NO_TRANSACTION")
	public List<Trigger> getTriggers(String eventName, String status);

	/**
	 * Each filter comes as a triple: value, exact match, and whether it is a logic condition.
	 * triggerVersion is passed through to pick the query form.
	 */
	public List<Trigger> getTriggers(String name, boolean exactName, boolean isLogic, String owner, boolean exactOwner,
			boolean isLogicOwner, String table, boolean exactTable, boolean isLogicTable, String tiggerType,
			boolean exactType, boolean isLogicTriggerType, String triggerEvent, boolean exactEvent, boolean isLogicEvent,
			String status, boolean exactStatus, boolean isLogicStatus, long fromIndex, long count, int triggerVersion,
			OrderByObject orderByObject);

	/**
	 * Takes the same filters as the paged getTriggers, without the paging and ordering, so the two
	 * must stay in step.
	 */
	public int getTriggersCount(String name, boolean exactName, boolean isLogic, String owner, boolean exactOwner,
			boolean isLogicOwner, String table, boolean exactTable, boolean isLogicTable, String tiggerType,
			boolean exactType, boolean isLogicTriggerType, String triggerEvent, boolean exactEvent, boolean isLogicEvent,
			String status, boolean exactStatus, boolean isLogicStatus, int triggerVersion);

	public List<String> getTriggersByOwnerSchema(String ownerName);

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

	@TransactionType("NO_TRANSACTION")
	public String buildDDL(Trigger trigger, int triggerVersion);

	public String getDDL(Trigger trigger);

	public String getDDL(String eventName, String status);

	public void compileTrigger(Trigger trigger, boolean validate);

	public String buildCompileTriggerDDL(Trigger trigger, boolean validate);

	public String getSchemaOFTrigger(Trigger trigger);

	public String buildDropDDL(Trigger trigger);
}
