/*
 * Writes the directory drop statements built by the base task into the SQL output file; false adds
 * a separator line rather than flushing the writer.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDropDirectoryTask;

public class DropDirectoryTask extends BaseDropDirectoryTask implements IToSqlTask {
	public DropDirectoryTask(ITransformer transformer, BaseItem item) {
		super(transformer, item);
	}

	@Override
	public void doRun() throws Throwable {
		writeFile(transformer, buildDestSql(), false);
	}
}
