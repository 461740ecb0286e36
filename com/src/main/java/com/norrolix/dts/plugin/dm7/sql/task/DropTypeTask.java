/*
 * Writes the drop statements for the given type object into the SQL output file; passing false
 * adds a separator line instead of flushing.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDropTypeTask;

public class DropTypeTask extends BaseDropTypeTask implements IToSqlTask {

	public DropTypeTask(ITransformer transformer, BaseItem item, DMType type) {
		super(transformer, item, type);
	}

	public void doRun() throws Throwable {
		writeFile(transformer, buildDestSql(), false);
	}

}
