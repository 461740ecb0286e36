/*
 * Writes the synonym drop statements built by the base task into the SQL output file; passing
 * false adds a separator line instead of flushing.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDropSynonymTask;

/**
 * 删除同义词
 */
public class DropSynonymTask extends BaseDropSynonymTask implements IToSqlTask {

	public DropSynonymTask(ITransformer transformer, BaseItem item) {
		super(transformer, item);
	}

	public void doRun() throws Throwable {
		writeFile(transformer, buildDestSql(), false);
	}
}
