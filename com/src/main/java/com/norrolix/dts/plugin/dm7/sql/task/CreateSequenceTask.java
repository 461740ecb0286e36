/*
 * Writes the sequence definition that buildDestSql builds to the output file through writeFile,
 * passing true as the final argument. The constructor replaces the inherited task name with a
 * message built from the destination sequence's name.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCreateSequenceTask;

public class CreateSequenceTask extends BaseCreateSequenceTask implements IToSqlTask {

	public CreateSequenceTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		String destSequenceName = transformItem.getDestSequence().getName();
		this.setTaskName(createTaskName(Messages.getMessage("task.name.createsequencedef",
				destSequenceName)));
	}

	@Override
	public void doRun() throws Throwable {
		writeFile(this.transformer, buildDestSql(), true);
	}
}
