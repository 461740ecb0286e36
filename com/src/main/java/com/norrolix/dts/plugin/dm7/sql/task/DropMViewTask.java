/*
 * Writes the materialized view drop statements from the base task into the SQL output file, ending
 * with a separator line instead of a flush.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDropMViewTask;

public class DropMViewTask extends BaseDropMViewTask implements IToSqlTask {

	public DropMViewTask(ITransformer transformer, BaseItem item) {
		super(transformer, item);
	}

	public void doRun() throws Throwable {
		writeFile(transformer, buildDestSql(), false);
	}
}
