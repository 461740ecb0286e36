/*
 * Writes the sequence drop statements built by the base task into the SQL output file, ending the
 * batch with a separator line, not a flush.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDropSequenceTask;

public class DropSequenceTask extends BaseDropSequenceTask implements IToSqlTask {

	public DropSequenceTask(ITransformer transformer, BaseItem item) {
		super(transformer, item);
	}

	public void doRun() throws Throwable {
		writeFile(transformer, buildDestSql(), false);
	}

}
