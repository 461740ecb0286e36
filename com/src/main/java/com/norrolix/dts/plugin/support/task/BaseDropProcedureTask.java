/*
 * Drops a procedure or function in the destination. The stored Procedure decides the task label
 * and supplies the single drop statement, while the item's type decides the task type code.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropProcedureTask extends BaseTransformTask {

	protected Procedure procedure;

	public BaseDropProcedureTask(ITransformer transformer, BaseItem transformItem, Procedure procedure) {
		super(transformer, transformItem);
		this.procedure = procedure;
		// The label depends on the procedure's own type, whereas getTaskType checks the item's
		// type, so the two are chosen from different objects.
		if (procedure.getType() == 5) {
			setTaskName(createTaskName(Messages.getMessage("task.name.dropprocedure"),transformer.getDestDialect().getFullObjectName(procedure)));
		} else {
			setTaskName(createTaskName(Messages.getMessage("task.name.dropfunction"),transformer.getDestDialect().getFullObjectName(procedure)));
		}
	}

	@Override
	public int getTaskType() {
		// An item type of 5 gives 9, and any other value gives 43.
		if (item.getItemType() == 5)
			return 9;
		else
			return 43;
	}

	@Override
	public String[] buildDestSql() {
		return new String[] {transformer.getDestDialect().getDropPFSql(procedure)};
	}
}
