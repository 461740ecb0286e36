/*
 * Writes the drop statements for the given trigger object into the SQL output file; false appends
 * a separator line rather than flushing the writer.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDropTriggerTask;

public class DropTriggerTask extends BaseDropTriggerTask implements IToSqlTask {

	public DropTriggerTask(ITransformer transformer, BaseItem item, Trigger obj) {
		super(transformer, item, obj);
	}

	public void doRun() throws Throwable {
		writeFile(transformer, buildDestSql(), false);
	}

}
