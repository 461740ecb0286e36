/*
 * Produces the destination SQL that adds one check constraint to a table. The constraint comes
 * from the item's data, the dialect renders it, and the result is wrapped as a one-statement
 * array.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.transformer.ITransformer;

public  class BaseAddCheckTask extends BaseTransformTask {

	protected CheckConstraint checkConstraint;

	public BaseAddCheckTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		// The item's data must be a CheckConstraint; any other type fails here with a
		// ClassCastException.
		checkConstraint = (CheckConstraint) transformItem.getData();
		setTaskName(
				createTaskName(Messages.getMessage("task.name.addcheck", transformer.getDestDialect().getFullObjectName(transformItem.getDestTable()))));

	}

	@Override
	public int getTaskType() {
		return 20;
	}

	@Override
	public String[] buildDestSql() {
		Dialect dialect = transformer.getDestDialect();
		Table destTable = item.getDestTable();
		String sql = dialect.getAddCheckClause(destTable, checkConstraint,
				transformer.getMetaData().isDestObjectNameToUpperCase());
		// A null clause from the dialect yields null rather than a one-element array holding null.
		if (sql == null) {
			return null;
		}
		return new String[] { sql };
	}

	@Override
	public String getTransformerObjectMsg() {
		return checkConstraint.getCheckInfo();
	}

}
