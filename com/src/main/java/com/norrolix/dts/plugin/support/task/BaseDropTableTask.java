/*
 * Drops the item's destination table. The constructor keeps the table and records whether it has
 * foreign keys, which callers can read through the getters.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropTableTask extends BaseTransformTask {

	private boolean hasFk = false;

	private Table destTable;

	public BaseDropTableTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		destTable = transformItem.getDestTable();
		String destTableName = transformer.getDestDialect().getFullObjectName(destTable);
		// The flag is true only for a non-null, non-empty foreign-key array, and a missing
		// destination table throws here.
		hasFk = destTable.getForeignKeys() != null && destTable.getForeignKeys().length > 0;
		setTaskName(createTaskName(Messages.getMessage("task.name.droptable",destTableName)));
	}

	public boolean isHasFk() {
		return hasFk;
	}

	public Table getDestTable() {
		return destTable;
	}

	@Override
	public int getTaskType() {
		return 3;
	}

	@Override
	public String[] buildDestSql() {
		// The SQL takes the table from the item again, not from the destTable field.
		return new String[] {transformer.getDestDialect().getDropTVSql(item.getDestTable())};
	}
}
