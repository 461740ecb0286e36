/*
 * Produces the SQL that adds one unique constraint to the destination table. The constraint is
 * taken from the item's data, and its name appears in the task name and the object message.
 * buildDestSql asks the dialect for the named clause and buildReplaceDestSql for the nameless one;
 * both return a one-element array, or null when the dialect returns null.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.transformer.ITransformer;

public  class BaseAddUniqueTask extends BaseTransformTask {

	protected UniqueKey uniqueKey;

	public BaseAddUniqueTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		// The item data must be a UniqueKey, or the cast throws ClassCastException. The name is
		// read right away, so a null key fails in the constructor.
		uniqueKey = (UniqueKey) transformItem.getData();
		setTaskName(createTaskName(Messages.getMessage("task.name.addunique", transformer.getDestDialect()
				.getFullObjectName(transformItem.getDestTable()), uniqueKey.getName())));
	}

	public UniqueKey getUniqueKey() {
		return uniqueKey;
	}

	@Override
	public int getTaskType() {
		return 19;
	}

	@Override
	public String[] buildDestSql() {
		Dialect dialect = transformer.getDestDialect();
		Table destTable = item.getDestTable();
		String sql = dialect.getAddUniqueClause(destTable, uniqueKey);
		if (sql == null) {
			return null;
		}
		return new String[] { sql };
	}
	
	@Override
	public String[] buildReplaceDestSql() {
		Dialect dialect = transformer.getDestDialect();
		Table destTable = item.getDestTable();
		String sql = dialect.getAddUniqueClauseWithoutName(destTable, uniqueKey);
		if (sql == null) {
			return null;
		}
		return new String[] { sql };
	}

	@Override
	public String getTransformerObjectMsg() {
		return uniqueKey.getName();
	}

}
