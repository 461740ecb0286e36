/*
 * Writes the type creation statements built by the base task into the SQL output file, then
 * flushes the writer.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCreateTypeTask;

public class CreateTypeTask extends BaseCreateTypeTask implements IToSqlTask {

	public CreateTypeTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
	}

	public void doRun() throws Throwable {
		// Passing true ends the batch with a flush instead of an extra separator line.
		writeFile(transformer, buildDestSql(), true);
	}
}
