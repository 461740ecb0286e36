/*
 * Empties a destination table with the dialect's truncate statement instead of per-row deletes.
 * The constructor records whether the table has foreign keys and names the task after its full
 * name.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDeleteRowTask extends BaseTransformTask {
	
private boolean hasFk = false;
	
	private Table destTable;
	
	public BaseDeleteRowTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		destTable = transformItem.getDestTable();
		String destTableName = transformer.getDestDialect().getFullObjectName(destTable);
		// hasFk is true only when the foreign-key array is non-null and non-empty. A null
		// destination table would make this constructor throw.
		hasFk = destTable.getForeignKeys() != null && destTable.getForeignKeys().length > 0;
		setTaskName(createTaskName(Messages.getMessage("task.name.deleterows", destTableName)));
	}
	
	public boolean isHasFk() {
		return hasFk;
	}

	public Table getDestTable() {
		return destTable;
	}

	@Override
	public int getTaskType() {
		return 15;
	}

	@Override
	public boolean isAsync() {
		return true;
	}
	
	@Override
	public String[] buildDestSql() {
		// Exactly one statement is produced, and it is built from the item's destination table.
		return new String[] {transformer.getDestDialect().getTruncateSql(item.getDestTable())};
	}

}
